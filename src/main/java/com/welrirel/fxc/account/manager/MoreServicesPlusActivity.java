/*
 * Shows a rights screen: a left column of category buttons drives one fragment in the right frame,
 * and moving focus onto a button switches it. Each onResume moves focus back to the selected
 * button and queries device rights again. A successful reply is split into public lists for VIP,
 * NBA, sign and device-VIP rights and for CD rights, and the fragment for the focused button is
 * then redrawn. A failed reply shows a toast and closes the activity. SelectedBtn and the buttons'
 * selected state together record which category is current, and key events are swallowed while the
 * spinner is visible.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.foxconn.lib.log.FxcToast;
import com.foxconn.lib.util.SharedPreferenceUtil;
import com.foxconn.lib.util.SystemPropUtil;
import com.google.gson.Gson;
import com.welrirel.fxc.account.R;
import com.welrirel.fxc.account.base.FxcBaseFragmentActivity;
import com.welrirel.fxc.api.login.api.Account;
import com.welrirel.fxc.api.login.api.callback.IQueryDeviceRightsCallBack;
import com.welrirel.fxc.api.login.gson.querydevicerights.CDRight;
import com.welrirel.fxc.api.login.gson.querydevicerights.QueryDeviceRights;
import com.welrirel.fxc.api.login.gson.querydevicerights.SignRight;
import com.welrirel.fxc.api.login.gson.querydevicerights.VipRight;

import java.util.ArrayList;

/**
 * One instance handles key and focus events for all five buttons and for the left list container,
 * branching on view id.
 */
public class MoreServicesPlusActivity extends FxcBaseFragmentActivity
        implements View.OnKeyListener, View.OnFocusChangeListener {
    /**
     * All fragment swaps share this tag, so only one category fragment is ever in the right frame.
     */
    private static final String TagRecyclerView = "TagRecyclerView";

    private Context context;
    private RelativeLayout LayoutMain;

    private LinearLayout LayoutLeftList;
    public Fragment mCurrentFrgment;
    private Button btnVip;
    private Button btnOrder;
    private Button btnNBA;
    private Button btnPptvSport;
    private Button btnIqiyiVip;
    private View progressBar;

    /**
     * These public lists are rebuilt on each successful query, which runs on every resume.
     */
    public ArrayList<CDRight> mOrderList = new ArrayList<>();
    public ArrayList<VipRight> mVipList = new ArrayList<>();
    public ArrayList<VipRight> mNBAList = new ArrayList<>();
    public ArrayList<VipRight> mDeviceVipList = new ArrayList<>();
    public ArrayList<SignRight> mSignRightList = new ArrayList<>();
    /**
     * Holds the view id of the most recently selected category; initData compares it with the
     * IqiyiVip button to decide whether to hide the spinner.
     */
    private int SelectedBtn;

    private RelativeLayout LayoutIqiyiGift;
    private View hintPoint;
    /**
     * Set from the stored "buyIqiyiVip" value in initView and read by checkhintPoint.
     */
    public boolean hadbuyIqiyiVip = false;

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // While the spinner is visible every key is consumed, which blocks navigation until the
        // data has loaded.
        if (progressBar.isShown()) {
            return true;
        }

        // A right D-pad press marks the current button as selected and records it, so its
        // highlight stays once focus moves into the fragment.
        if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT){
            switch (v.getId()) {
                case R.id.VipBtn:
                    btnVip.setSelected(true);
                    SelectedBtn = btnVip.getId();
                    break;
                case R.id.OrderBtn:
                    btnOrder.setSelected(true);
                    SelectedBtn = btnOrder.getId();
                    break;
                case R.id.PptvSportBtn:
                    btnPptvSport.setSelected(true);
                    SelectedBtn = btnPptvSport.getId();
                    break;
                case R.id.IqiyiVipBtn:
                    btnIqiyiVip.setSelected(true);
                    SelectedBtn = btnIqiyiVip.getId();
                    break;
                case R.id.NbaBtn:
                    btnNBA.setSelected(true);
                    SelectedBtn = btnNBA.getId();
                    break;
                default:
                    break;
            }
        }
        // Returning false lets the platform still move focus for the key.
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus alone switches category: landing on a button clears every highlight, selects that
        // button and swaps the fragment.
        switch (v.getId()) {
            case R.id.VipBtn:
                // The isSelected check stops a refocus of the current category, such as coming
                // back from the fragment, from rebuilding the fragment it already shows.
                if (hasFocus && !btnVip.isSelected()) {
                    clearSelectedView();
                    btnVip.setSelected(true);
                    refreshVipList();
                }
                break;
            case R.id.OrderBtn:
                if (hasFocus && !btnOrder.isSelected()) {
                    clearSelectedView();
                    btnOrder.setSelected(true);
                    refreshOrderList();
                }
                break;
            case R.id.NbaBtn:
                if (hasFocus && !btnNBA.isSelected()) {
                    clearSelectedView();
                    btnNBA.setSelected(true);
                    refreshNBAList();
                }
                break;
            case R.id.PptvSportBtn:
                if (hasFocus && !btnPptvSport.isSelected()) {
                    clearSelectedView();
                    btnPptvSport.setSelected(true);
                    refreshPptvSportList();
                }
                break;
            case R.id.IqiyiVipBtn:
                if (hasFocus && !btnIqiyiVip.isSelected()) {
                    clearSelectedView();
                    btnIqiyiVip.setSelected(true);
                    refreshIqiyiVipPage();
                }
                break;
            case R.id.layout_leftlist:
                // hand focus from the list container to the selected button
                if(hasFocus){
                    // The checks run in a fixed order: Vip, Order, NBA, PptvSport, IqiyiVip.
                    // clearSelectedView normally leaves only one button selected, so the order
                    // matters only if more than one is.
                    if(btnVip.isSelected()){
                        btnVip.requestFocus();
                    }else if(btnOrder.isSelected()){
                        btnOrder.requestFocus();
                    }else if(btnNBA.isSelected()){
                        btnNBA.requestFocus();
                    }else if(btnPptvSport.isSelected()){
                        btnPptvSport.requestFocus();
                    }else if(btnIqiyiVip.isSelected()){
                        btnIqiyiVip.requestFocus();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Unselects all five buttons so the next setSelected(true) leaves exactly one highlighted.
     */
    private void clearSelectedView(){
        btnVip.setSelected(false);
        btnOrder.setSelected(false);
        btnNBA.setSelected(false);
        btnPptvSport.setSelected(false);
        btnIqiyiVip.setSelected(false);
    }

    /**
     * The choice goes by which button holds focus, not by selection, so if focus is elsewhere, for
     * example inside the fragment, the frame is not rebuilt.
     */
    private void refreshRightView(){
        if(btnVip.isFocused()){
            refreshVipList();
        }
        else if(btnOrder.isFocused()){
            refreshOrderList();
        }else if(btnNBA.isFocused()){
            refreshNBAList();
        }
        else if(btnPptvSport.isFocused()){
            refreshPptvSportList();
        }
        else if(btnIqiyiVip.isFocused()){
            refreshIqiyiVipPage();
        }
    }

    /**
     * SelectedBtn is recorded before the swap, so a reply arriving later sees the category that is
     * now showing.
     */
    private void refreshVipList() {
        SelectedBtn = btnVip.getId();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        Fragment f = fragmentManager.findFragmentByTag(TagRecyclerView);
        if (f == null) {
            ft.add(R.id.rightFrame, new VipRightsFragment(), TagRecyclerView);
        } else {
            ft.replace(R.id.rightFrame, new VipRightsFragment(), TagRecyclerView);
        }

        // Allowing state loss lets the commit go through when the swap happens from the async
        // reply after the state is saved.
        ft.commitAllowingStateLoss();
    }

    private void refreshOrderList() {
        SelectedBtn = btnOrder.getId();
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

    private void refreshNBAList() {
        SelectedBtn = btnNBA.getId();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        Fragment f = fragmentManager.findFragmentByTag(TagRecyclerView);
        if (f == null) {
            ft.add(R.id.rightFrame, new NBARightsFragment(), TagRecyclerView);
        } else {
            ft.replace(R.id.rightFrame, new NBARightsFragment(), TagRecyclerView);
        }

        ft.commitAllowingStateLoss();
    }

    private void refreshPptvSportList() {
        SelectedBtn = btnPptvSport.getId();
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

    private void refreshIqiyiVipPage() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moreservicesplus);
        context = this;
        // The views must be looked up before the wallpaper and the listeners use them; the data is
        // loaded in onResume, not here.
        initView();
        useSystemWallpaper();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focus is restored before the query, so when the reply comes refreshRightView finds a
        // focused button to redraw.
        changeFocusBtn();
        initData();
    }

    private void initView() {
        LayoutMain = (RelativeLayout) findViewById(R.id.layoutMain);
        LayoutLeftList = (LinearLayout) findViewById(R.id.layout_leftlist);
        btnVip = (Button) findViewById(R.id.VipBtn);
        btnOrder = (Button) findViewById(R.id.OrderBtn);
        btnNBA = (Button) findViewById(R.id.NbaBtn);
        btnPptvSport = (Button) findViewById(R.id.PptvSportBtn);
        // The PptvSport button is always hidden here, so it cannot take focus through normal
        // navigation.
        btnPptvSport.setVisibility(View.GONE);
        progressBar = findViewById(R.id.progressBar);

        LayoutIqiyiGift = (RelativeLayout) findViewById(R.id.layout_iqiyigift);
        btnIqiyiVip = (Button) findViewById(R.id.IqiyiVipBtn);
        hintPoint = findViewById(R.id.hintPoint);
        // The gift layout is shown only when the persist.sys.fxc.sdk system property contains the
        // string checked here; the property defaults to an empty string.
        if (SystemPropUtil.getprop("persist.sys.fxc.sdk", "").contains("IQIYI")) {
            LayoutIqiyiGift.setVisibility(View.VISIBLE);
            // A stored value of 1 marks a past purchase; any other value, including 0 written by
            // checkhintPoint, leaves the hint hidden.
            int hadbuynum = SharedPreferenceUtil.getInstance(this).readSharedPreference_int("buyIqiyiVip");
            if(hadbuynum == 1){
                hadbuyIqiyiVip = true;
                showHintPoint(true);
            }
        }
        
        // The NBA button is hidden unless the same property contains the second token checked
        // here.
        if (!SystemPropUtil.getprop("persist.sys.fxc.sdk", "").contains("BESTV")) {
            btnNBA.setVisibility(View.GONE);
        }

        // Vip starts selected, so the first onResume focuses it and the focus listener skips the
        // refresh; the first fragment comes from refreshRightView once the data arrives.
        btnVip.setSelected(true);
        SelectedBtn = btnVip.getId();
    }

    private void useSystemWallpaper() {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        LayoutMain.setBackground(wallpaperManager.getDrawable());
    }

    private void setListener() {
        btnVip.setOnFocusChangeListener(this);
        btnOrder.setOnFocusChangeListener(this);
        btnNBA.setOnFocusChangeListener(this);
        btnPptvSport.setOnFocusChangeListener(this);
        btnIqiyiVip.setOnFocusChangeListener(this);

        btnVip.setOnKeyListener(this);
        btnOrder.setOnKeyListener(this);
        btnNBA.setOnKeyListener(this);
        btnPptvSport.setOnKeyListener(this);
        btnIqiyiVip.setOnKeyListener(this);

        // The container gets the focus listener as well, so focus landing on the list itself is
        // passed on to the selected button.
        LayoutLeftList.setOnFocusChangeListener(this);
    }

    private void initData() {
        // Runs on every resume, so coming back to this screen always reloads the rights and shows
        // the spinner again.
        showProgressBar(true);
        Account.getInstance().asyncQueryDeviceRights(context, new IQueryDeviceRightsCallBack() {
            @Override
            public void onResponseQueryDeviceRights(boolean success, String responseCode, String data) {
                if (MoreServicesPlusActivity.this.isFinishing()) {
                    return;
                }
                if (success) {
                    // When the IqiyiVip category is current, the spinner is left visible on
                    // success, which keeps blocking keys through onKey.
                    if(SelectedBtn != btnIqiyiVip.getId()) {
                        showProgressBar(false);
                    }
                    updateListData(data);
                    // The lists are rebuilt before the fragment is redrawn, so the new fragment is
                    // created after the lists hold the new data.
                    refreshRightView();
                } else {
                    showProgressBar(false);
                    showQueryDataFailUI(data);
                    // On failure the activity closes right after posting the toast, instead of
                    // staying on a screen with no data.
                    finish();
                }
            }
        });
    }

    /**
     * Public and posted through runOnUiThread, so it is safe to call from the query callback on
     * any thread.
     */
    public void showProgressBar(final boolean show) {
        if (show) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.VISIBLE);
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
    }

    private void updateListData(String jsonStr) {
        updateVipList(jsonStr);
        updateOrderList(jsonStr);
    }

    private void updateVipList(String jsonStr) {
        // All four lists are emptied first, so a parse that throws leaves stale rows in none of
        // them.
        mVipList.clear();
        mNBAList.clear();
        mSignRightList.clear();
        mDeviceVipList.clear();
        try {
            Gson gson = new Gson();
            QueryDeviceRights queryDeviceRights = null;
            queryDeviceRights = gson.fromJson(jsonStr, QueryDeviceRights.class);
            // Each account VIP right goes to one list by package type, and any other type is
            // dropped; for example types 1, 3 and 2 put one entry in mVipList and one in mNBAList.
            if (!queryDeviceRights.getData().getAccountRights().getVipRights().isEmpty()) {
                // package type 1 is a VIP package, 3 is an NBA package
                for(int i=0;i<queryDeviceRights.getData().getAccountRights().getVipRights().size();i++){
                    VipRight tmpVipRight = queryDeviceRights.getData().getAccountRights().getVipRights().get(i);
                    if(tmpVipRight.getPackageType() == 1){
                        mVipList.add(tmpVipRight);
                    }else if(tmpVipRight.getPackageType() == 3){
                        mNBAList.add(tmpVipRight);
                    }
                }
            }

            // Sign rights are copied whole; isRenewalsVip reports whether any exist.
            if(!queryDeviceRights.getData().getAccountRights().getSignRights().isEmpty()){
                mSignRightList.addAll(queryDeviceRights.getData().getAccountRights().getSignRights());
            }

            // These come from the device-rights branch of the reply, not the account branch used
            // above.
            if(!queryDeviceRights.getData().getDeviceRights().getVipRights().isEmpty()){
                mDeviceVipList.addAll(queryDeviceRights.getData().getDeviceRights().getVipRights());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateOrderList(String jsonStr) {
        // Parsed separately from the VIP lists, so a failure there does not block the CD rights.
        mOrderList.clear();
        try {
            Gson gson = new Gson();
            QueryDeviceRights queryDeviceRights = null;
            queryDeviceRights = gson.fromJson(jsonStr, QueryDeviceRights.class);
            if (queryDeviceRights.getData().getAccountRights().getCDRights().size() == 0) {
                return;
            } else {
                mOrderList.addAll(queryDeviceRights.getData().getAccountRights().getCDRights());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showQueryDataFailUI(final String errCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FxcToast.makeText(context, errCode, false).show();
            }
        });
    }

    /**
     * Public and posted through runOnUiThread, so it can be called from off the UI thread.
     */
    public void showHintPoint(final boolean show){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(show){
                    hintPoint.setVisibility(View.VISIBLE);
                }else {
                    hintPoint.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Uses the same Vip, Order, NBA, PptvSport, IqiyiVip order as the container focus handler, so
     * focus returns to the first selected button.
     */
    public void changeFocusBtn(){
        if(btnVip.isSelected()){
            btnVip.requestFocus();
        }else if(btnOrder.isSelected()){
            btnOrder.requestFocus();
        }else if(btnNBA.isSelected()){
            btnNBA.requestFocus();
        }else if(btnPptvSport.isSelected()){
            btnPptvSport.requestFocus();
        }else if(btnIqiyiVip.isSelected()){
            btnIqiyiVip.requestFocus();
        }
    }

    /**
     * True when the last parsed reply held at least one sign right; before any reply, or after a
     * parse failure, it is false.
     */
    public boolean isRenewalsVip(){
        if(mSignRightList.isEmpty()){
            return false;
        }else {
            return true;
        }
    }

    /**
     * Writes 0 to the stored flag and hides the hint; hadbuyIqiyiVip itself stays true, so later
     * calls write 0 again.
     */
    public void checkhintPoint(){
        if(hadbuyIqiyiVip) {
            SharedPreferenceUtil.getInstance(this).saveSharedPreference("buyIqiyiVip", 0);
            showHintPoint(false);
        }
    }
}
