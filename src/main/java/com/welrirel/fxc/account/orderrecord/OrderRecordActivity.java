/*
 * Hosts the purchase record screen: a left column of three tab buttons (Vod, Order and Selling,
 * with Selling hidden) and a right frame that shows one list fragment at a time. On the first
 * onResume it focuses the selected button and fetches purchase records through Account with the
 * arguments "1" and "99". It then splits them into three public lists that the fragments read
 * directly. Focus and key listeners on the buttons decide which fragment goes into the right
 * frame, and the focusInRight flag separates a real tab change from focus coming back out of the
 * right frame. Public fields such as order_image_url and subFragmentGoFirstFoucs are state shared
 * with the fragments.
 */
package com.welrirel.fxc.account.orderrecord;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.foxconn.lib.log.FxcToast;
import com.foxconn.lib.log.LogUtil;
import com.google.gson.Gson;
import com.welrirel.fxc.account.R;
import com.welrirel.fxc.account.base.FxcBaseFragmentActivity;
import com.welrirel.fxc.analytics.Analytics;
import com.welrirel.fxc.api.login.api.Account;
import com.welrirel.fxc.api.login.api.callback.IQueryPurchaseRecordsCallBack;
import com.welrirel.fxc.api.login.gson.QueryPurchaseRecords.QueryPurchaseRecords;
import com.welrirel.fxc.api.login.gson.QueryPurchaseRecords.Record;

import java.util.ArrayList;

import org.json.JSONObject;

public class OrderRecordActivity extends FxcBaseFragmentActivity implements View.OnKeyListener, View.OnFocusChangeListener {
    /**
     * Tag given to whichever list fragment is in the right frame; all three refresh methods look
     * it up and reuse it.
     */
    private static final String recyclerView = "TagRecyclerView";
    private Context context;

    /**
     * Image type codes for the CMS picture request; OrderListFragment passes
     * TYPE_RECORD_ORDER_IMG.
     */
    public final int TYPE_RECORD_VIP_IMG= 26;
    public final int TYPE_RECORD_ORDER_IMG= 27;

    /**
     * These lists are filled by updateVodRecordList. They are cleared and refilled, never
     * reassigned here, so fragments holding references keep seeing the current data.
     */
    public ArrayList<Record> mVodRecordList = new ArrayList<>();
    public ArrayList<Record> mOrderRecordList = new ArrayList<>();
    public ArrayList<Record> mSellingRecordList = new ArrayList<>();

    private Button btnVod;
    private Button btnOrder;
    private Button btnSelling;
    private RelativeLayout layoutMain;
    private LinearLayout layoutLeftList;
    private View progressBar;
    /**
     * Set when DPAD_RIGHT leaves a left button, and consumed by the next focus gain on a left
     * button. That focus gain then skips rebuilding the right frame.
     */
    private boolean focusInRight = false;

    private String accountnumber = "";
    /**
     * Cached banner URLs; an empty string means not fetched yet, and fragments fill them in.
     */
    public String vip_image_url = "";
    public String order_image_url = "" ;

    /**
     * Set at the end of onCreate, so the first onResume loads data exactly once and later resumes
     * do not fetch again.
     */
    private boolean isFirstTime = false;

    /**
     * Set on each DPAD_RIGHT from a left button; OrderListFragment reads and clears it to move
     * focus onto its banner.
     */
    public boolean subFragmentGoFirstFoucs = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderrecord);
        context = this;
        initView();
        // accountnumber is used only in the payment analytics payload and stays empty without that
        // extra.
        initBundleData();
        useSystemWallpaper();
        setListener();
        isFirstTime = true;
    }

    private void initView() {
        layoutMain = (RelativeLayout) findViewById(R.id.layoutMain);
        layoutLeftList = (LinearLayout) findViewById(R.id.layout_leftlist);

        btnVod = (Button) findViewById(R.id.VodBtn);
        // Vod starts selected, so changeFocusBtn focuses it first and it becomes the initial tab.
        btnVod.setSelected(true);

        btnOrder = (Button) findViewById(R.id.OrderBtn);

        progressBar = findViewById(R.id.progressBar);
        btnSelling = (Button) findViewById(R.id.SellingBtn);

        // Selling stays hidden, though the listeners are still attached to it in setListener.
        btnSelling.setVisibility(View.GONE);
    }

    private void initBundleData() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            accountnumber = bundle.getString("accountnumber", "");
        }
    }

    private void useSystemWallpaper() {
    }

    private void setListener() {
        btnVod.setOnFocusChangeListener(this);
        btnVod.setOnKeyListener(this);
        btnOrder.setOnFocusChangeListener(this);
        btnOrder.setOnKeyListener(this);
        btnSelling.setOnFocusChangeListener(this);
        btnSelling.setOnKeyListener(this);
        // The left column container forwards any focus it gets to the selected button; see
        // onFocusChange.
        layoutLeftList.setOnFocusChangeListener(this);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        // While data is loading, every key on the buttons is consumed, so the user cannot switch
        // tabs mid-request.
        if (progressBar.isShown()) {
            return true;
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // On DPAD_RIGHT the pressed button is marked selected and focusInRight is set before
            // focus leaves. The method still returns false, so focus search moves into the right
            // frame.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                int id = v.getId();
                if (id == R.id.VodBtn) {
                    btnVod.setSelected(true);
                    focusInRight = true;
                } else if (id == R.id.OrderBtn) {
                    btnOrder.setSelected(true);
                    focusInRight = true;
                } else if (id == R.id.SellingBtn) {
                    btnSelling.setSelected(true);
                    focusInRight = true;
                }
                subFragmentGoFirstFoucs = true;
            }

            // Down key is blocked on the Selling button
            if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN){
                if(v.getId() == R.id.SellingBtn)
                    return true;
            }
        }
        return false;
    }

    /**
     * Example: after RIGHT from the Order tab, focus landing straight back on OrderBtn clears the
     * flag and returns without a rebuild. If it lands on VodBtn instead, the flag is cleared and
     * focus is sent to OrderBtn. That branch then runs with the flag false and rebuilds the order
     * list.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        if (id == R.id.VodBtn) {
            if (hasFocus) {
                if (focusInRight && btnOrder.isSelected()) {
                    focusInRight = false;
                    btnOrder.requestFocus();
                    return;
                }
                if (focusInRight && btnSelling.isSelected()) {
                    focusInRight = false;
                    btnSelling.requestFocus();
                    return;
                }

                // A normal tab change clears all selections, selects this button and replaces the
                // right frame, unless focus is coming back from the right side.
                clearSelectedView();
                btnVod.setSelected(true);
                if (focusInRight) {
                    focusInRight = false;
                    return;
                }
                refreshVipList();
            }
        } else if (id == R.id.OrderBtn) {
            if (hasFocus) {
                if (focusInRight && btnVod.isSelected()) {
                    focusInRight = false;
                    btnVod.requestFocus();
                    return;
                }
                if (focusInRight && btnSelling.isSelected()) {
                    focusInRight = false;
                    btnSelling.requestFocus();
                    return;
                }

                clearSelectedView();
                btnOrder.setSelected(true);
                if (focusInRight) {
                    focusInRight = false;
                    return;
                }
                refreshOrderList();
            }
        } else if (id == R.id.SellingBtn) {
            if (hasFocus) {
                if (focusInRight && btnOrder.isSelected()) {
                    focusInRight = false;
                    btnOrder.requestFocus();
                    return;
                }
                if (focusInRight && btnVod.isSelected()) {
                    focusInRight = false;
                    btnVod.requestFocus();
                    return;
                }

                clearSelectedView();
                btnSelling.setSelected(true);
                if (focusInRight) {
                    focusInRight = false;
                    return;
                }
                refreshSellingList();
            }
        } else if (id == R.id.layout_leftlist) {
            if (hasFocus) {
                if (btnVod.isSelected()) {
                    btnVod.requestFocus();
                } else if (btnOrder.isSelected()) {
                    btnOrder.requestFocus();
                } else if (btnSelling.isSelected()) {
                    btnSelling.requestFocus();
                }
            }
        }
    }

    private void clearSelectedView() {
        btnVod.setSelected(false);
        btnOrder.setSelected(false);
        btnSelling.setSelected(false);
    }

    private void refreshVipList() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Each call builds a new fragment instance, so it re-reads the lists in onCreateView.
        // commitAllowingStateLoss does not throw after state is saved, but the change may be lost
        // on restore. The first list replaces too: an earlier add may still be pending, unseen by
        // findFragmentByTag.
        Fragment fragment = fragmentManager.findFragmentByTag(recyclerView);
        if (fragment == null) {
            Fragment newFragment = new VipOrderListFragment();
            fragmentTransaction.replace(R.id.rightFrame, newFragment, recyclerView);
        } else {
            fragment = new VipOrderListFragment();
            fragmentTransaction.replace(R.id.rightFrame, fragment, recyclerView);
        }

        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Same pattern as refreshVipList: a new OrderListFragment replaces the tagged fragment and
     * reads mOrderRecordList in its onCreateView.
     */
    private void refreshOrderList() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag(recyclerView);
        if (fragment == null) {
            Fragment newFragment = new OrderListFragment();
            fragmentTransaction.replace(R.id.rightFrame, newFragment, recyclerView);
        } else {
            fragment = new OrderListFragment();
            fragmentTransaction.replace(R.id.rightFrame, fragment, recyclerView);
        }

        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Same pattern again, for SellingListFragment.
     */
    private void refreshSellingList() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag(recyclerView);
        if (fragment == null) {
            Fragment newFragment = new SellingListFragment();
            fragmentTransaction.replace(R.id.rightFrame, newFragment, recyclerView);
        } else {
            fragment = new SellingListFragment();
            fragmentTransaction.replace(R.id.rightFrame, fragment, recyclerView);
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(isFirstTime){
            // Order matters: focusing VodBtn runs onFocusChange, which shows the Vod fragment with
            // still-empty lists. After the query returns, refreshRightView rebuilds it with data.
            changeFocusBtn();
            initData();
            isFirstTime = false;
        }
    }

    public void changeFocusBtn(){
        if (btnVod.isSelected()) {
            btnVod.requestFocus();
        } else if (btnOrder.isSelected()) {
            btnOrder.requestFocus();
        } else if (btnSelling.isSelected()) {
            btnSelling.requestFocus();
        }
    }

    private void initData() {
        showProgressBar(true);
        // The callback does its UI work through runOnUiThread, and it returns early once the
        // activity is finishing.
        Account.getInstance().asyncQueryPurchaseRecords(context, "1", "99", new IQueryPurchaseRecordsCallBack() {
            @Override
            public void onResponseQueryPurchaseRecords(boolean success, String resultCode, String dataOrResult) {
                if (isFinishing()) {
                    return;
                }
                // Hiding the progress bar also ends the key blocking in onKey.
                showProgressBar(false);
                if (success) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The lists must be filled before refreshRightView creates the
                            // fragment that reads them in onCreateView.
                            updateListData(dataOrResult);
                            refreshRightView();
                        }
                    });
                } else {
                    showQueryDataFailUI(dataOrResult);
                }
            }
        });
    }

    private void updateListData(String data) {
        updateVodRecordList(data);
    }

    /**
     * All three lists are cleared first, so an empty or unparseable response leaves them empty
     * rather than stale.
     */
    private void updateVodRecordList(String data) {
        mVodRecordList.clear();
        mOrderRecordList.clear();
        mSellingRecordList.clear();
        try {
            QueryPurchaseRecords queryPurchaseRecords = new Gson().fromJson(data, QueryPurchaseRecords.class);
            if (queryPurchaseRecords.getData().getRecords().isEmpty()) {
                return;
            }
            for (int i = 0; i < queryPurchaseRecords.getData().getRecords().size(); i++) {
                // Package types 1, 6 and 10 go to the Vod list whatever their type string. Other
                // records are sorted by matching their type against the two resource strings, and
                // records matching neither are dropped.
                if (queryPurchaseRecords.getData().getRecords().get(i).getPackageType() == 1 ||
                        queryPurchaseRecords.getData().getRecords().get(i).getPackageType() == 6 ||
                        queryPurchaseRecords.getData().getRecords().get(i).getPackageType() == 10) {
                    mVodRecordList.add(queryPurchaseRecords.getData().getRecords().get(i));
                }else {
                    if (queryPurchaseRecords.getData().getRecords().get(i).getType()
                            .equals(getResources().getString(R.string.order_record_type1))) {
                        mSellingRecordList.add(queryPurchaseRecords.getData().getRecords().get(i));
                    } else if (queryPurchaseRecords.getData().getRecords().get(i).getType()
                            .equals(getResources().getString(R.string.order_record_type2))) {
                        mOrderRecordList.add(queryPurchaseRecords.getData().getRecords().get(i));
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void showProgressBar(boolean show) {
        if(show)
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.VISIBLE);
                }
            });
        else
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                }
            });
    }

    /**
     * Chooses by focus, not selection: when no left button holds focus, the right frame is not
     * rebuilt.
     */
    private void refreshRightView() {
        if (btnVod.isFocused()) {
            refreshVipList();
        } else if (btnOrder.isFocused()) {
            refreshOrderList();
        } else if (btnSelling.isFocused()){
            refreshSellingList();
        }
    }

    /**
     * On failure, the query's result text is shown as the toast message.
     */
    private void showQueryDataFailUI(String dataOrResult) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FxcToast.makeText(context, dataOrResult, false).show();
            }
        });
    }

    /**
     * Called from OrderListFragment's banner button.
     */
    public void openMyCDrightsActivityPage() {
        Intent intent = new Intent("com.welrirel.fxc.intent.action.MyCdRights");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Starts the payment page, then logs the analytics event; any analytics exception is caught,
     * so it cannot undo the navigation.
     */
    public void openPaymentPage() {
        Intent intent = new Intent("com.foxconn.intent.action.paymentbase");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putString("FromActivity", OrderRecordActivity.class.getSimpleName());
        intent.putExtras(bundle);
        startActivity(intent);
        try {
            Analytics.onEvent(this, "buy_entrance", getPaymentAnalytic());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when any put fails; otherwise the payload holds the account number, the payment
     * type and the entrance name.
     */
    public JSONObject getPaymentAnalytic() {
        JSONObject paymentanaly = null;
        try {
            paymentanaly = new JSONObject();
            paymentanaly.put("account", accountnumber);
            paymentanaly.put("paymenttype", 3);
            paymentanaly.put("entrance", "order_record_buy");
        } catch (Exception e) {
            LogUtil.d("getPaymentAnalysis Fail");
            e.printStackTrace();
            return null;
        }
        return paymentanaly;
    }
}
