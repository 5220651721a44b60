/*
 * Shows a grid of the account's CD-rights videos followed by a VIP video list. On every resume it
 * reads the local account data and compares the stored rights with mOrderList. After a change or a
 * failed load, it fetches video info for each order one at a time, with each request started from
 * the previous one's success. After the last order, it sorts by expiry and adds titles;
 * getSignalvideolistV2 then appends the VIP list, and CDrightGrid binds mCDRightVideoList to the
 * grid. Any failure shows mLoadingFaileLayout, which forces a rebuild on the next resume.
 */
package com.welrirel.fxc.account.cdrights;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.foxconn.lib.log.FxcToast;
import com.foxconn.lib.log.LogUtil;
import com.foxconn.lib.unit.ComponentContext;
import com.foxconn.lib.widget.FxcRecyclerView;
import com.foxconn.lib.widget.divider.SpaceItemDecoration;
import com.google.gson.Gson;
import com.nshmura.snappysmoothscroller.SnapType;
import com.nshmura.snappysmoothscroller.SnappyGridLayoutManager;
import com.welrirel.fxc.account.R;
import com.welrirel.fxc.account.adapter.SingleVideoRecyclerViewAdapter;
import com.welrirel.fxc.account.base.FxcAccountBaseActivity;
import com.welrirel.fxc.account.cdrights.parser.SingleVideoInfo;
import com.welrirel.fxc.analytics.log.FxcSharpInit;
import com.welrirel.fxc.api.login.api.Account;
import com.welrirel.fxc.api.login.api.AccountDB;
import com.welrirel.fxc.api.login.api.callback.IGetLocalAccountDataCallBack;
import com.welrirel.fxc.api.login.gson.querydevicerights.CDRight;
import com.welrirel.fxc.api.login.gson.querydevicerights.QueryDeviceRights;
import com.welrirel.fxc.lib.cms.api.CMSApi;
import com.welrirel.fxc.lib.cms.api.callback.ApiResponse;
import com.welrirel.fxc.lib.cms.api.parser.video.info.VideoInfo;
import com.welrirel.fxc.lib.cms.api.parser.video.list.VideoList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MyCdRightsActivity extends FxcAccountBaseActivity {
    /**
     * Video tiles take one column each, so a row holds six tiles; headers and titles span all six.
     */
    private static final int COLUMN_SPAN_SIZE = 6;
    private RelativeLayout layoutMain;
    private Context mContext;
    private View mProgressBar;
    private FxcRecyclerView mMyCdRightsRecyclerView;
    private SingleVideoRecyclerViewAdapter mCDrightVideoRecyclerViewAdapter;
    private RelativeLayout mLoadingFaileLayout;
    private SnappyGridLayoutManager snappyGridLayoutManager;
    protected SpaceItemDecoration mSpaceItemDecoration;
    private TextView mTextTopVideo;

    /**
     * Replaced by the callback result on each load, so updateOrderList always parses the latest
     * stored rights JSON.
     */
    private AccountDB mLocalAccountData = new AccountDB();
    /**
     * Cached copy of the rights list from the last rebuild; updateOrderList compares against it
     * and refills it.
     */
    public ArrayList<CDRight> mOrderList = new ArrayList<>();
    /**
     * Backing list handed to the adapter: type 0 is a title, 1 a header and 2 a video, as marked
     * where items are built.
     */
    public ArrayList<SingleVideoInfo> mCDRightVideoList = new ArrayList<>();
    private CMSApi cmsApi = null;
    /**
     * CD id of the last order; getOrderDate stops chaining when a returned video uuid equals it.
     */
    private String mCDRightLastUuid = "";
    /**
     * Index into mOrderList of the order whose video info is being fetched; it is reset to 0 at
     * the start of each rebuild.
     */
    private int mCDrightIndex = 0;
    /**
     * Adapter position of the most recently focused tile, written by mCDrightGridCallback and read
     * by dispatchKeyEvent.
     */
    private int mCDrightPostion = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById can only see views of the
        // inflated layout.
        setContentView(R.layout.activity_cdrights);
        ComponentContext.setContext(this);
        mContext = this;

        final Window window = getWindow();
        // The screen stays on for as long as this activity's window is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        FxcSharpInit.getInstance().initAppConfig(this);
        initView();
    }

    private void useSystemWallpaper() {
    }

    private void initView() {
        this.layoutMain = findViewById(R.id.layoutMain);
        mMyCdRightsRecyclerView = findViewById(R.id.mainRecyclerview);
        mLoadingFaileLayout = findViewById(R.id.loadingFail);
        mProgressBar = findViewById(R.id.progressBar);
        // The spinner shows from creation; the data load itself starts in onResume through
        // initData.
        showProgressBar(true);
        useSystemWallpaper();
    }

    private void initData() {
        showProgressBar(true);
        obtainLocalAccountData();
    }

    private void obtainLocalAccountData() {
        Account.getInstance().asyncGetLocalAccountData(mContext, new IGetLocalAccountDataCallBack() {
            @Override
            public void onAccountDataPrepared(AccountDB localAccountData) {
                // A finishing activity gets no view or list changes from a late callback.
                if (isFinishing()){
                    return;
                }
                mLocalAccountData = localAccountData;
                // There are three paths. Changed orders, or a last load that failed, rebuild the
                // list from the first order. With no orders (for example, no CD rights) and such a
                // change, failure or an empty list, only the header, title and VIP list are built.
                // Otherwise the list is already built and only the spinner is hidden.
                boolean reload = updateOrderList()
                        || mLoadingFaileLayout.getVisibility() == View.VISIBLE;
                if (reload && mOrderList.size() > 0) {
                    mLoadingFaileLayout.setVisibility(View.GONE);
                    mCDRightVideoList.clear();
                    mCDrightIndex = 0;
                    int orderLen = mOrderList.size() - 1;
                    // For example, with orders A, B and C this stores C, then requests A, B and C
                    // in turn through getOrderDate.
                    mCDRightLastUuid = mOrderList.get(orderLen).getCDId();
                    getOrderDate(mOrderList.get(mCDrightIndex).getCDId());
                } else if (reload || mCDRightVideoList.size() < 1) {
                    mLoadingFaileLayout.setVisibility(View.GONE);
                    mCDRightVideoList.clear();
                    // Only this path adds the type 1 header item; the order path starts its list
                    // with a title instead.
                    SingleVideoInfo singleVideoInfo = new SingleVideoInfo();
                    singleVideoInfo.setType(1);// header
                    mCDRightVideoList.add(singleVideoInfo);
                    SingleVideoInfo myrightsTitle = new SingleVideoInfo();
                    myrightsTitle.setTitle(getResources().getString(R.string.mycdrights_topvideo));
                    myrightsTitle.setType(0);// title
                    mCDRightVideoList.add(myrightsTitle);
                    getSignalvideolistV2();
                } else {
                    // The list and grid are already built from an earlier load, so only the
                    // spinner is cleared.
                    showProgressBar(false);
                }
            }

            @Override
            public void onError(String rootCause) {
                // The spinner is hidden even when finishing, so an error never leaves it running.
                showProgressBar(false);
                if (isFinishing()){
                    return;
                }
                LogUtil.d("obtainLocalAccountData Fail,RootCause = " + rootCause);
            }
        });
    }


    /**
     * Parses the stored device-rights JSON. Returns true when the rights list differs from
     * mOrderList in size or in any CD id, including a change to an empty list.
     */
    private boolean updateOrderList() {
        // For example, cached [A, B] against stored [A, C] has the same size but differs at index
        // 1, so the result is true and mOrderList becomes [A, C]. Stored [A] differs in size, so
        // it also returns true.
        boolean isHaveNewOrder = false;
        QueryDeviceRights queryOrderBean;
        try {
            queryOrderBean = new Gson().fromJson
                    (mLocalAccountData.getDeviceRights(), QueryDeviceRights.class);
            // An empty rights list replacing cached entries counts as a change.
            int len = mOrderList.size();
            // If parsing or any step of this getter chain throws, the exception is printed and the
            // current isHaveNewOrder is returned, which is false when the throw comes before the
            // comparison.
            if (queryOrderBean.getData().getAccountRights().getCDRights().size() == len) {
                for (int i = 0; i < len; i++) {
                    if (!TextUtils.equals(queryOrderBean.getData().getAccountRights()
                            .getCDRights().get(i).getCDId(), mOrderList.get(i).getCDId())) {
                        isHaveNewOrder = true;
                    }
                }
            } else {
                isHaveNewOrder = true;
            }
            if (isHaveNewOrder) {
                // The cache is replaced wholesale so its order matches the stored list exactly,
                // which the index-by-index comparison relies on next time.
                mOrderList.clear();
                for (int i = 0; i < queryOrderBean.getData().getAccountRights().getCDRights()
                        .size(); i++) {
                    LogUtil.d("updateOrderList i = " + i);
                    mOrderList.add(queryOrderBean.getData().getAccountRights().getCDRights().get
                            (i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isHaveNewOrder;
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The load runs on every resume, so returning from the player re-checks the rights;
        // updateOrderList keeps an unchanged list from being rebuilt.
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.d("onNewIntent ");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consume DPAD_RIGHT while the list has focus on the item at mCDRightVideoList.size() - 2
        if ((event.getAction() == KeyEvent.ACTION_DOWN)
                && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT)
                && (mCDrightPostion == mCDRightVideoList.size() - 2)
                && (mMyCdRightsRecyclerView.hasFocus())) {
            // The last item is the blank type 0 title added by getSignalvideolistV2, so size - 2
            // is the last video tile. With 10 entries, right on position 8 is swallowed so focus
            // does not move to the blank row.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public void getOrderDate(String mUuid) {
        // A single CMSApi is created lazily and shared by both fetch methods.
        if (cmsApi == null) {
            cmsApi = new CMSApi();
        }
        cmsApi.getVideoInfo(new ApiResponse<VideoInfo>() {
            @Override
            public void onLoading() {
            }

            @Override
            public void onStart() {
                LogUtil.v("ViedoInfo.onStart");
            }

            @Override
            public void onComplete() {
                LogUtil.v("ViedoInfo.onComplete");
            }

            @Override
            public void onError(Throwable mThrowable) {
                showProgressBar(false);
                // Showing the fail layout here makes the next onAccountDataPrepared treat the list
                // as needing a rebuild.
                mLoadingFaileLayout.setVisibility(View.VISIBLE);
                FxcToast.makeText(getApplicationContext(), getString(R.string.error_serverbusy),
                        3000).show();
                LogUtil.v("ViedoInfo.onError");
            }

            @Override
            public void onSuccess(VideoInfo mInformationData) {
                LogUtil.v("ViedoInfo.onSuccess");
                LogUtil.v("title = " + mInformationData.getData().getTitle());
                SingleVideoInfo singleVideoInfo = new SingleVideoInfo();
                singleVideoInfo.setPic(mInformationData.getData().getPic());
                singleVideoInfo.setMark(mInformationData.getData().getMark());
                singleVideoInfo.setPrevue(mInformationData.getData().getPrevue());
                singleVideoInfo.setTitle(mInformationData.getData().getTitle());
                // Expiry comes from the order at mCDrightIndex rather than the response, so it is
                // only correct because requests run one at a time in order.
                singleVideoInfo.setExpire(mOrderList.get(mCDrightIndex).getExpire());
                singleVideoInfo.setUuid(mInformationData.getData().getUuid());
                singleVideoInfo.setVipCt(mInformationData.getData().getVipCt());
                singleVideoInfo.setType(2);// video hitems
                singleVideoInfo.setSubTitle(mInformationData.getData().getSubtitle());
                mCDRightVideoList.add(singleVideoInfo);
                // The end of the chain is found by matching the returned video uuid against the
                // last order's CD id.
                if (mCDRightLastUuid.equals(singleVideoInfo.getUuid())) {
                    // Sorts by expiry ascending so the soonest-expiring right comes first; for
                    // example, 300, 100, 200 becomes 100, 200, 300. At this point the list holds
                    // only the order videos.
                    Collections.sort(mCDRightVideoList, new Comparator<SingleVideoInfo>() {
                        @Override
                        public int compare(SingleVideoInfo lhs, SingleVideoInfo rhs) {
                            Long long1 = lhs.getExpire();
                            Long long2 = rhs.getExpire();
                            return long1.compareTo(long2);
                        }
                    });
                    SingleVideoInfo myrightsTitle = new SingleVideoInfo();
                    myrightsTitle.setTitle(getResources().getString(R.string.mycdrights_title));
                    myrightsTitle.setType(0);// video header
                    // The title is inserted at index 0 after the sort so the sort cannot move it.
                    mCDRightVideoList.add(0, myrightsTitle);
                    SingleVideoInfo seriesvideoTitle = new SingleVideoInfo();
                    seriesvideoTitle.setTitle(getResources().getString(R.string.mycdrights_topvideo));
                    seriesvideoTitle.setType(0);// video header
                    // This title is added after the sorted CD videos, and the VIP items fetched
                    // next follow it.
                    mCDRightVideoList.add(seriesvideoTitle);
                    getSignalvideolistV2();
                } else {
                    mCDrightIndex++;
                    // The next request starts only from this success, so a failure anywhere stops
                    // the chain with a partial list and the fail layout shown.
                    getOrderDate(mOrderList.get(mCDrightIndex).getCDId());
                }

            }

            @Override
            public void onParamError() {
                LogUtil.v("ViedoInfo.onParamError");
                showProgressBar(false);
                mLoadingFaileLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onBusy() {
                LogUtil.v("ViedoInfo.onBusy");
                showProgressBar(false);
                mLoadingFaileLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNoResult() {
                LogUtil.v("ViedoInfo.onNoResult");
                showProgressBar(false);
                mLoadingFaileLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinally() {
            }
        }, mUuid);
    }

    public void getSignalvideolistV2() {
        if (cmsApi == null) {
            cmsApi = new CMSApi();
        }
        cmsApi.getVideoListVip(new ApiResponse<VideoList>() {
            @Override
            public void onLoading() {
                LogUtil.v("getVideoListVip.onLoading");
            }

            @Override
            public void onStart() {
                LogUtil.v("getVideoListVip.onStart");
            }

            @Override
            public void onComplete() {
                LogUtil.v("getVideoListVip.onComplete");
            }

            @Override
            public void onError(Throwable mThrowable) {
                LogUtil.v("getVideoListVip.onError");
                FxcToast.makeText(getApplicationContext(), getString(R.string.error_serverbusy),
                        3000).show();
                showProgressBar(false);
                mLoadingFaileLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(VideoList mInformationData) {
                LogUtil.v("getVideoListVip.onSuccess");
                LogUtil.v("date size = " + mInformationData.getData().size());
                // Each VIP entry is copied with the response's paging info, so every item carries
                // the same page values.
                for (int i = 0; i < mInformationData.getData().size(); i++) {
                    SingleVideoInfo singleVideoInfo = new SingleVideoInfo();
                    singleVideoInfo.setCid(mInformationData.getData().get(i).getCid());
                    singleVideoInfo.setImg(mInformationData.getData().get(i).getImg());
                    singleVideoInfo.setIndex(mInformationData.getData().get(i).getIndex());
                    singleVideoInfo.setMark(mInformationData.getData().get(i).getMark());
                    singleVideoInfo.setPic(mInformationData.getData().get(i).getPic());
                    singleVideoInfo.setPrevue(mInformationData.getData().get(i).getPrevue());
                    singleVideoInfo.setTitle(mInformationData.getData().get(i).getTitle());
                    singleVideoInfo.setUuid(mInformationData.getData().get(i).getUuid());
                    singleVideoInfo.setTotal(mInformationData.getData().get(i).getTotal());
                    // Info
                    singleVideoInfo.setCurrPage(mInformationData.getInfo().getCurrPage());
                    singleVideoInfo.setTotalPages(mInformationData.getInfo().getTotalPages());
                    singleVideoInfo.setTotalResults(mInformationData.getInfo().getTotalResults());

                    // VIP items have no order expiry, so 0 is stored in place of one.
                    singleVideoInfo.setExpire(0L);
                    singleVideoInfo.setVipCt(mInformationData.getData().get(i).getVipCt());
                    singleVideoInfo.setType(2);// video hitems
                    singleVideoInfo.setSubTitle(mInformationData.getData().get(i).getSubtitle());
                    mCDRightVideoList.add(singleVideoInfo);
                }
                // This blank full-row title is always appended last; the DPAD_RIGHT check in
                // dispatchKeyEvent depends on it being the final item.
                SingleVideoInfo singleVideoInfo = new SingleVideoInfo();
                singleVideoInfo.setTitle("");
                singleVideoInfo.setType(0);
                mCDRightVideoList.add(singleVideoInfo);
                CDrightGrid();
            }

            @Override
            public void onParamError() {
                LogUtil.v("getVideoListVip.onParamError");
                showErrorToast(getString(R.string.error_param));
            }

            @Override
            public void onBusy() {
                LogUtil.v("getVideoListVip.onBusy");
                showErrorToast(getString(R.string.error_service_busy));
            }

            @Override
            public void onNoResult() {
                LogUtil.v("getVideoListVip.onNoResult");
                showErrorToast(getString(R.string.error_no_result));
            }

            @Override
            public void onFinally() {
                LogUtil.v("getVideoListVip.onFinally");
            }
        }, 1, 0, 0, 200, "2");
    }

    /**
     * The toast is skipped when the activity is finishing, but the spinner is still hidden and the
     * fail layout shown, so the next resume reloads.
     */
    public void showErrorToast(String message) {
        if (!isFinishing()) {
            FxcToast.makeText(this, message, 2000).show();
        }
        showProgressBar(false);
        mLoadingFaileLayout.setVisibility(View.VISIBLE);
    }

    public void CDrightGrid() {
        LogUtil.v("CDrightGrid");
        // A new layout manager and adapter are built on each call, so a rebuild replaces the whole
        // grid state rather than updating it.
        snappyGridLayoutManager = new SnappyGridLayoutManager(this, COLUMN_SPAN_SIZE,
                SnappyGridLayoutManager.VERTICAL, false);
        snappyGridLayoutManager.setSnapType(SnapType.CENTER);
        snappyGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int viewType) {
                // video items take one column, headers and titles span the full row
                boolean headerFlag = mCDRightVideoList.get(viewType).getType() == 2;
                if (headerFlag) {
                    return 1;
                } else {
                    return COLUMN_SPAN_SIZE;
                }
            }
        });
        if (mSpaceItemDecoration == null) {
            mSpaceItemDecoration = new SpaceItemDecoration(
                    RecyclerView.VERTICAL, 30);
        }
        // The decoration is removed before being added, so repeated calls do not stack the 30
        // spacing.
        mMyCdRightsRecyclerView.removeItemDecoration(mSpaceItemDecoration);
        mMyCdRightsRecyclerView.addItemDecoration(mSpaceItemDecoration);
        mMyCdRightsRecyclerView.setHasFixedSize(false);
        mMyCdRightsRecyclerView.setLayoutManager(snappyGridLayoutManager);
        mCDrightVideoRecyclerViewAdapter = new SingleVideoRecyclerViewAdapter(this);
        // The adapter gets the list itself, so later changes to mCDRightVideoList affect it
        // directly.
        mCDrightVideoRecyclerViewAdapter.setMyRightsData(mCDRightVideoList);
        mCDrightVideoRecyclerViewAdapter.setCallBack(mCDrightGridCallback);
        mMyCdRightsRecyclerView.setAdapter(mCDrightVideoRecyclerViewAdapter);
        mMyCdRightsRecyclerView.setVisibility(View.VISIBLE);
        showProgressBar(false);
    }

    private void showProgressBar(boolean show) {
        // runOnUiThread runs at once when called on the UI thread and posts otherwise, so network
        // callbacks can call this from any thread.
        if (show) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressBar.setVisibility(View.GONE);
                }
            });
        }
    }

    private SingleVideoRecyclerViewAdapter.CallBack mCDrightGridCallback =
            new SingleVideoRecyclerViewAdapter.CallBack() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // getChildAdapterPosition can return -1 for a view without a position; the
                    // range check below keeps such values from being scrolled to.
                    mCDrightPostion = mMyCdRightsRecyclerView.getChildAdapterPosition(v);
                    LogUtil.d("hasFocus = " + hasFocus + " , mCDrightPostion = " + mCDrightPostion);
                    if (hasFocus && mCDrightPostion >= 0 && mCDrightPostion < mCDRightVideoList
                            .size()) {
                        mMyCdRightsRecyclerView.smoothScrollToPosition(mCDrightPostion);
                    }
                }

                @Override
                public void onClick(View v) {
                    int positon = mMyCdRightsRecyclerView.getChildLayoutPosition(v);
                    // Layout position is used here, while focus tracking uses adapter position.
                    String mUuid = mCDRightVideoList.get(positon).getUuid();
                    String mTitle = mCDRightVideoList.get(positon).getTitle();
                    // Headers and titles carry no uuid, so clicks on them do nothing.
                    if (TextUtils.isEmpty(mUuid)) {
                        LogUtil.d("onClick No uuid");
                        return;
                    }
                    // The player is started through this implicit action, with NEW_TASK and
                    // SINGLE_TOP set; the uuid and title go in as the uuid and caption extras, and
                    // site is always "0".
                    Intent videoIntent = new Intent("com.welrirel.fxc.intent.action.VideoPlayer");
                    videoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent
                            .FLAG_ACTIVITY_SINGLE_TOP);
                    videoIntent.putExtra("uuid", mUuid);
                    videoIntent.putExtra("caption", mTitle);
                    videoIntent.putExtra("site", "0");
                    startActivity(videoIntent);
                }
            };
}
