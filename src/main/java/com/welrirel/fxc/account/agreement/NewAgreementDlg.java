/*
 * Shows the agreement screen as tabs, with a tab layout linked to a pager. onCreate binds the
 * views, installs the tab key handling and requests the agreement list from the server. A parsed
 * response is filtered and sorted by sortProtocals, and the result becomes one
 * DynamicAgreementTextPage per entry under DynamicPagerAdapter. A failed request, bad JSON or an
 * empty filtered list falls back to setData, which builds pages from bundled text under
 * MyPagerAdapter. Both adapters read mTitles, which must hold one title per page in the same
 * order. Work started in the network callback is posted to the UI thread before it touches views.
 */
package com.welrirel.fxc.account.agreement;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.foxconn.lib.log.LogUtil;
import com.foxconn.lib.util.FileUtil;
import com.foxconn.lib.util.SystemPropUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.welrirel.fxc.account.R;
import com.welrirel.fxc.account.base.FxcBaseFragmentActivity;
import com.welrirel.fxc.api.login.api.Account;
import com.welrirel.fxc.api.login.api.FxcAccountAPI;
import com.welrirel.fxc.api.login.api.callback.IQueryProtocolsCallBack;
import com.welrirel.fxc.api.login.gson.queryProtocolsBySite.Datum;
import com.welrirel.fxc.api.login.gson.queryProtocolsBySite.QueryProtocolsBySite;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NewAgreementDlg extends FxcBaseFragmentActivity {
    ViewPager viewPager;
    private MyPagerAdapter mAdapter;
    private DynamicPagerAdapter dynamicPagerAdapter;
    private ArrayList<NewAgreementTextPage> agreementTextPageList;
    private ArrayList<DynamicAgreementTextPage> dynamicTextPageList;
    private Context mContext;
    private View progressBar;
    /**
     * Filtered and sorted server entries, replaced by showData. The dynamic pages are built from
     * it by index.
     */
    private ArrayList<Datum> mProtocalList = new ArrayList<>();
    private QueryProtocolsBySite newProtocals;
    private QueryProtocolsBySite oldProtocals;
    /**
     * Tab titles, filled in step with whichever page list is active. Both adapters index into it
     * by position.
     */
    private ArrayList<String> mTitles = new ArrayList<String>();
    /**
     * Name of the local file that storedNewProtocals writes and checkModifyTime reads back for
     * comparison.
     */
    private String fileName = "protocolsJson";
    SlidingTabLayout slidingTabLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.dialog_newagreement);
        setView();
        setlistener();
        queryProtocals();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ending the activity when it stops means that leaving the screen closes it, and a later
        // visit starts a fresh query.
        finish();
    }

    /**
     * 查询协议名称列表
     */
    private void queryProtocals() {
        showProgressBar(true);
        Account.getInstance().asyncQueryProtocolsBySite(this, new IQueryProtocolsCallBack() {
            @Override
            public void onResponseQueryProtocols(boolean success, String code, String result) {
                // The callback can arrive after the activity has finished, and building pages then
                // would touch a dead window.
                if (isFinishing()) return;
                if (success) {
                    try {
                        Gson gson = new Gson();
                        // Keeps the parsed response in newProtocals. A JsonSyntaxException takes
                        // the bundled-text path instead.
                        newProtocals = gson.fromJson(result, QueryProtocolsBySite.class);
                        showData(newProtocals);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setData();
                            }
                        });
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setData();
                        }
                    });
                }
                // Runs after every branch, so the spinner is hidden whether the server pages or
                // the fallback pages were built.
                showProgressBar(false);
            }
        });
    }

    /**
     * Stores the raw response JSON under fileName. This is the data checkModifyTime later parses
     * as the old list.
     */
    private void storedNewProtocals(String result) {
        FileUtil.WriteJson2File(fileName, result, getBaseContext());
    }

    /**
     * 刷新UI界面
     */
    private void showData(QueryProtocolsBySite data) {
        // Runs on the callback's thread. Only list work happens here, and page building is posted
        // to the UI thread.
        ArrayList<Datum> mTempList = new ArrayList<Datum>();
        mTempList.clear();
        mTempList.addAll(data.getData());
        mProtocalList.clear();

        mProtocalList = sortProtocals(mTempList);
        // An empty list after site and type filtering would give a pager with no tabs, so the
        // bundled pages are used instead.
        if (mProtocalList.isEmpty()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setData();
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setProtocalPageData();
                }
            });
        }
    }

    private void setProtocalPageData() {
        LogUtil.d(" =======setProtocalPageData======= ");
        LogUtil.d("mProtocalList.size = " + mProtocalList.size());
        // Titles and pages are rebuilt together from mProtocalList, so index i in both refers to
        // the same entry.
        mTitles.clear();
        if (dynamicTextPageList == null) dynamicTextPageList = new ArrayList<DynamicAgreementTextPage>();
        dynamicTextPageList.clear();
        for (int i = 0; i < mProtocalList.size(); i++) {
            mTitles.add(mProtocalList.get(i).getFskProtocolTitle());
            dynamicTextPageList.add(DynamicAgreementTextPage.getInstance(mProtocalList.get(i)));
        }

        // Two tabs get width 480 and three or more get 320. A single tab keeps the width the
        // layout gives it.
        if (!dynamicTextPageList.isEmpty() && dynamicTextPageList.size() == 2) {
            slidingTabLayout.setTabWidth(480.0f);

        } else if (!dynamicTextPageList.isEmpty() && dynamicTextPageList.size() >= 3) {
            slidingTabLayout.setTabWidth(320.0f);
        }

        // A new adapter is made on each call. It reads dynamicTextPageList and mTitles when the
        // pager asks for items.
        dynamicPagerAdapter = new DynamicPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(dynamicPagerAdapter);
        slidingTabLayout.setViewPager(viewPager);
        viewPager.requestFocus();
    }

    /**
     * sort Protocals order
     */
    private ArrayList<Datum> sortProtocals(ArrayList<Datum> orignallist) {
        LogUtil.d("sortProtocals------mProtocalList size = " + orignallist.size());
        ArrayList<Datum> list = new ArrayList<Datum>();
        list.clear();
        String server = SystemPropUtil.getprop("persist.sys.fxc.sdk", "");
        for (int i = 0; i < orignallist.size(); i++) {
            if (server.contains(orignallist.get(i).getFskProtocolSite())) {
                list.add(orignallist.get(i));
            }
        }
        LogUtil.d("sortProtocals------list size = " + list.size());

        ArrayList<Datum> list2 = new ArrayList<Datum>();
        list2.clear();

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getFskProtocolType() == 0) {
                list2.add(list.get(i));
            } else if (list.get(i).getFskProtocolType() == 1) {
                if (FxcAccountAPI.vipShowRenewals()) {
                    list2.add(list.get(i));
                }
            }
        }

        LogUtil.d("sortProtocals------list2 size = " + list2.size());

        ArrayList<Datum> list3 = new ArrayList<Datum>();
        list3.clear();

        list3 = Sort(list2);
        LogUtil.d("sortProtocals------list3 size = " + list3.size());
        return list3;
    }

    /**
     * bubble sort the protocols order
     */
    public static ArrayList<Datum> Sort(ArrayList<Datum> a) {
        int N = a.size();
        for (int i = N - 1; i > 0; i--) {
            for (int j = 0; j < i; j++) {
                int sort0 = a.get(j).getFskProtocolSort();
                int sort1 = a.get(j + 1).getFskProtocolSort();
                if (sort0 > sort1) {
                    Swap(a, j, j + 1);
                }
            }
        }
        return a;
    }

    private static void Swap(ArrayList<Datum> a, int j, int k) {
        Datum temp = a.get(j);
        a.set(j, a.get(k));
        a.set(k, temp);
    }

    /**
     * 判断是否需要更新
     */
    private boolean checkModifyTime(String result) {
        String oldJson = FileUtil.ReadFile2Json(fileName, getBaseContext());
        boolean needUpdate = true;
        try {
            Gson gson = new Gson();
            newProtocals = gson.fromJson(result, QueryProtocolsBySite.class);

            if (!TextUtils.isEmpty(oldJson)) {
                oldProtocals = new Gson().fromJson(oldJson, QueryProtocolsBySite.class);

                Date date = getDate(oldProtocals.getModifyTime());
                // Both times are cut to the day by getDate, so two changes on the same calendar
                // day compare equal and give false.
                needUpdate = getDate(newProtocals.getModifyTime()).after(date);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        LogUtil.d("needUpdate: " + needUpdate);
        return needUpdate;
    }

    /**
     * Formats the millisecond time as yyyyMMdd in the default time zone and parses it back, which
     * gives midnight of that day. If parsing fails, the current time is returned.
     */
    public Date getDate(Long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String datetime = sdf.format(time);
        Date date = new Date();
        try {
            date = sdf.parse(datetime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 重写 dispatchKeyEvent，在两端停止，不循环
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (slidingTabLayout.getCurrentTab() == slidingTabLayout.getTabCount() - 1) {
                return true;
            } else {
                return super.dispatchKeyEvent(event);
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (slidingTabLayout.getCurrentTab() == 0) {
                return true;
            } else {
                return super.dispatchKeyEvent(event);
            }
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Moves the tab once per key-down, using selectNextTab.
     */
    private void setlistener() {
        slidingTabLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // One move a press: key up would move the tab a second time.
                if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    selectNextTab(1);
                } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                    selectNextTab(-1);
                }
                // Returning false lets the view's default key handling continue after the tab has
                // moved.
                return false;
            }
        });
    }

    private void selectNextTab(int increment) {
        // Despite its name, this holds the current tab index. With 3 tabs at index 2, +1 gives 3,
        // which is not less than 3, so nothing moves.
        int tabCount = slidingTabLayout.getCurrentTab();
        if (tabCount + increment < 0 || tabCount + increment >= slidingTabLayout.getTabCount())
            return;

        slidingTabLayout.setCurrentTab(tabCount + increment);
    }

    private void setView() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        slidingTabLayout = (SlidingTabLayout) findViewById(R.id.agreementTab);
        progressBar = findViewById(R.id.progressBar);
    }

    /**
     * Backs the server-built pages. Count, items and titles come from dynamicTextPageList and
     * mTitles, which must be the same length.
     */
    private class DynamicPagerAdapter extends FragmentPagerAdapter {
        public DynamicPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return dynamicTextPageList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return dynamicTextPageList.get(position);
        }
    }

    /**
     * Fallback pages from bundled text. The system property is checked against two markers in
     * order: the first gets the general page, the optional renewals page and a third page of its
     * own. The second gets the same first two pages and a different third page. Any other value
     * gets only the first two. mTitles is appended to here, not cleared.
     */
    private void setData() {
        if (agreementTextPageList == null) agreementTextPageList = new ArrayList<NewAgreementTextPage>();
        agreementTextPageList.clear();

        String server = SystemPropUtil.getprop("persist.sys.fxc.sdk", "");
        if (server.contains("IQIYI")) {
            mTitles.add(mContext.getString(R.string.agreement_flnet));
            agreementTextPageList.add(NewAgreementTextPage.getInstance(NewAgreementTextPage.PAGE_FLNET));
            if (FxcAccountAPI.vipShowRenewals()) {
                mTitles.add(mContext.getString(R.string.agreement_renewals));
                agreementTextPageList.add(NewAgreementTextPage.getInstance(NewAgreementTextPage.PAGE_RENEWALS));
            }
            mTitles.add(mContext.getString(R.string.agreement_phonevip));
            agreementTextPageList.add(NewAgreementTextPage.getInstance(NewAgreementTextPage.PAGE_PHONEVIP));
        } else if (server.contains("ALI")) {
            mTitles.add(mContext.getString(R.string.agreement_flnet));
            agreementTextPageList.add(NewAgreementTextPage.getInstance(NewAgreementTextPage.PAGE_FLNET));
            if (FxcAccountAPI.vipShowRenewals()) {
                mTitles.add(mContext.getString(R.string.agreement_renewals));
                agreementTextPageList.add(NewAgreementTextPage.getInstance(NewAgreementTextPage.PAGE_RENEWALS));
            }
            mTitles.add(mContext.getString(R.string.agreement_phonecibnvip));
            agreementTextPageList.add(NewAgreementTextPage.getInstance(NewAgreementTextPage.PAGE_PHONECIBNVIP));
        } else {
            mTitles.add(mContext.getString(R.string.agreement_flnet));
            agreementTextPageList.add(NewAgreementTextPage.getInstance(NewAgreementTextPage.PAGE_FLNET));
            if (FxcAccountAPI.vipShowRenewals()) {
                mTitles.add(mContext.getString(R.string.agreement_renewals));
                agreementTextPageList.add(NewAgreementTextPage.getInstance(NewAgreementTextPage.PAGE_RENEWALS));
            }
        }

        // Same width rule as the server pages: two tabs get 480 and three or more get 320.
        if (!agreementTextPageList.isEmpty() && agreementTextPageList.size() == 2) {
            slidingTabLayout.setTabWidth(480.0f);
        } else if (!agreementTextPageList.isEmpty() && agreementTextPageList.size() >= 3) {
            slidingTabLayout.setTabWidth(320.0f);
        }

        mAdapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mAdapter);
        slidingTabLayout.setViewPager(viewPager);
        viewPager.requestFocus();
    }

    /**
     * View pager adapter
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return agreementTextPageList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return agreementTextPageList.get(position);
        }

    }

    /**
     * Posts the visibility change to the UI thread, because the query callback calls it from its
     * own thread.
     */
    public void showProgressBar(boolean isShow) {
        if (isShow) {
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

}
