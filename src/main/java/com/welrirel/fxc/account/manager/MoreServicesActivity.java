/*
 * Shows a screen with four buttons on the left and one swappable fragment in the right frame,
 * filled from a device-rights query made once in onCreate. The activity is the click, key and
 * focus listener for its buttons and tells them apart by view id. When the query succeeds, the
 * JSON reply is parsed into the public VIP and CD-right lists, and the Vod fragment is then shown.
 * When it fails, a toast shows the returned data. Every fragment swap goes through one shared tag,
 * so only one list fragment is ever in the frame.
 */
package com.welrirel.fxc.account.manager;

import android.app.WallpaperManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.foxconn.lib.log.FxcToast;
import com.google.gson.Gson;
import com.welrirel.fxc.account.R;
import com.welrirel.fxc.account.base.FxcBaseFragmentActivity;
import com.welrirel.fxc.api.login.api.Account;
import com.welrirel.fxc.api.login.api.callback.IQueryDeviceRightsCallBack;
import com.welrirel.fxc.api.login.gson.querydevicerights.CDRight;
import com.welrirel.fxc.api.login.gson.querydevicerights.QueryDeviceRights;
import com.welrirel.fxc.api.login.gson.querydevicerights.VipRight;

import java.util.ArrayList;

/**
 * A single instance serves as the click, key and focus listener, so each callback must branch on
 * the view id it receives.
 */
public class MoreServicesActivity extends FxcBaseFragmentActivity implements View.OnClickListener, View.OnKeyListener, View.OnFocusChangeListener {
    /**
     * Each of the four refresh methods uses this one tag, so findFragmentByTag finds whichever
     * list fragment is currently in the frame.
     */
    private static final String TagRecyclerView = "TagRecyclerView";

    private Context context;
    private RelativeLayout LayoutMain;

    private Button btnVod;
    private Button btnVip;
    private Button btnOrder;
    private Button btnPptvSport;
    private View progressBar;

    /**
     * These public lists are cleared and refilled on each successful query, and stay empty if
     * parsing fails.
     */
    public ArrayList<CDRight> mOrderList = new ArrayList<>();
    public ArrayList<VipRight> mVipList = new ArrayList<>();

    @Override
    public void onClick(View v) {
        // A click swaps the right-hand fragment to the list for that button; ids not in the switch
        // do nothing.
        switch (v.getId()) {
            case R.id.VodBtn:
                refreshVodList();
                break;
            case R.id.VipBtn:
                refreshVipList();
                break;
            case R.id.OrderBtn:
                refreshOrderList();
                break;
            case R.id.PptvSportBtn:
                refreshPptvSportList();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only a right D-pad press marks the button as selected, so it keeps its highlight once
        // focus leaves the left column for the fragment.
        if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT){
            switch (v.getId()) {
                case R.id.VodBtn:
                    btnVod.setSelected(true);
                    break;
                case R.id.VipBtn:
                    btnVip.setSelected(true);
                    break;
                case R.id.OrderBtn:
                    btnOrder.setSelected(true);
                    break;
                case R.id.PptvSportBtn:
                    btnPptvSport.setSelected(true);
                    break;
                default:
                    break;
            }
        }
        // Returning false leaves the key unconsumed, so normal focus navigation still runs after
        // the selection change.
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the Vod button has this listener, which is set in initListener.
        if(v.getId() == R.id.VodBtn) {
            // The highlight is inverted against focus: while focused the button is not selected,
            // and once focus leaves it the button shows as selected.
            btnVod.setSelected(!hasFocus);
        }
    }

    /**
     * The first call adds the fragment because the frame is empty; later calls replace whatever
     * holds the shared tag, so fragments never stack.
     */
    private void refreshVodList() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        Fragment f = fragmentManager.findFragmentByTag(TagRecyclerView);
        if (f == null) {
            ft.add(R.id.rightFrame, new VodListFragment(), TagRecyclerView);
        } else {
            ft.replace(R.id.rightFrame, new VodListFragment(), TagRecyclerView);
        }

        // Allowing state loss lets the swap commit even after the state is saved, for example when
        // the async reply comes in late; a plain commit would throw there.
        ft.commitAllowingStateLoss();
    }

    private void refreshVipList() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        Fragment f = fragmentManager.findFragmentByTag(TagRecyclerView);
        if (f == null) {
            ft.add(R.id.rightFrame, new VipRightsFragment(), TagRecyclerView);
        } else {
            ft.replace(R.id.rightFrame, new VipRightsFragment(), TagRecyclerView);
        }

        ft.commitAllowingStateLoss();
    }

    private void refreshOrderList() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        Fragment f = fragmentManager.findFragmentByTag(TagRecyclerView);
        if (f == null) {
            ft.add(R.id.rightFrame, new OrderListFragment(), TagRecyclerView);
        } else {
            ft.replace(R.id.rightFrame, new OrderListFragment(), TagRecyclerView);
        }

        ft.commitAllowingStateLoss();
    }

    private void refreshPptvSportList() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        Fragment f = fragmentManager.findFragmentByTag(TagRecyclerView);
        if (f == null) {
            ft.add(R.id.rightFrame, new PptvSportListFragment(), TagRecyclerView);
        } else {
            ft.replace(R.id.rightFrame, new PptvSportListFragment(), TagRecyclerView);
        }

        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moreservices);
        context = this;

        // initView must run first, because the wallpaper and listener steps use the views it looks
        // up, and initData is last so its callback finds every field set.
        initView();
        useSystemWallpaper();
        initListener();
        initData();
    }

    private void initView() {
        LayoutMain = (RelativeLayout)findViewById(R.id.layoutMain);
        btnVod = (Button)findViewById(R.id.VodBtn);
        btnVip = (Button)findViewById(R.id.VipBtn);
        btnOrder = (Button)findViewById(R.id.OrderBtn);
        btnPptvSport = (Button)findViewById(R.id.PptvSportBtn);
        progressBar = findViewById(R.id.progressBar);
    }

    private void useSystemWallpaper(){
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        // The root layout's background is the current system wallpaper drawable.
        LayoutMain.setBackground(wallpaperManager.getDrawable());
    }

    private void initListener() {
        btnVod.setOnFocusChangeListener(this);
        // All four buttons share the click and key handling; only the Vod button also gets the
        // focus listener, set above.
        for (View btn : new View[]{btnVod, btnVip, btnOrder, btnPptvSport}) {
            btn.setOnClickListener(this);
            btn.setOnKeyListener(this);
        }
    }

    private void initData(){
        // The spinner stays visible until the callback hides it, whether the query succeeds or
        // fails.
        showProgressBar(true);
        Account.getInstance().asyncQueryDeviceRights(context, new IQueryDeviceRightsCallBack() {
            @Override
            public void onResponseQueryDeviceRights(boolean success, String responseCode, String data) {
                // If the activity is already finishing when the reply arrives, the UI is not
                // touched at all.
                if(MoreServicesActivity.this.isFinishing()){
                    return;
                }
                showProgressBar(false);
                if(success){
                    // The lists are filled before the Vod fragment is attached, so they hold the
                    // parsed rights when the swap is committed.
                    updateListData(data);
                    refreshVodList();
                }else{
                    showQueryDataFailUI(data);
                }
            }
        });
    }

    /**
     * The visibility change is posted through runOnUiThread, so this can be called from the query
     * callback on any thread.
     */
    private void showProgressBar(final boolean show){
        if(show){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.VISIBLE);
                }
            });
        }else{
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
    }

    private void updateListData(String jsonStr){
        updateVipList(jsonStr);
        updateOrderList(jsonStr);
    }

    private void updateVipList(String jsonStr){
        // Clearing first means a parse failure leaves the list empty instead of holding data from
        // an earlier reply.
        mVipList.clear();
        try {
            Gson gson = new Gson();
            QueryDeviceRights queryDeviceRights = null;
            queryDeviceRights = gson.fromJson(jsonStr, QueryDeviceRights.class);
            // Any null along the data, account-rights or VIP-rights chain throws, and the catch
            // below absorbs it; an empty list returns with the list still cleared.
            if(queryDeviceRights.getData().getAccountRights().getVipRights().size() == 0){
                return;
            }else {
                mVipList.addAll(queryDeviceRights.getData().getAccountRights().getVipRights());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateOrderList(String jsonStr) {
        // The JSON is parsed again on its own here, so a failure in the VIP parse does not stop
        // the CD rights from loading.
        mOrderList.clear();
        try {
            Gson gson = new Gson();
            QueryDeviceRights queryDeviceRights = null;
            queryDeviceRights = gson.fromJson(jsonStr, QueryDeviceRights.class);
            if(queryDeviceRights.getData().getAccountRights().getCDRights().size() == 0){
                return;
            }else {
                mOrderList.addAll(queryDeviceRights.getData().getAccountRights().getCDRights());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showQueryDataFailUI(final String errCode){
        // The toast is posted to the UI thread and shows the response data string as its text.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FxcToast.makeText(context, errCode, false).show();
            }
        });
    }
}
