/*
 * Displays the activity's mVodRecordList records in a vertical RecyclerView under a top button
 * that opens the payment page, with a banner image above. onCreateView binds views in initView,
 * sets list focusability and the empty-state view from the list size, attaches the adapter, then
 * loads the banner. The banner URL is shared with the hosting OrderRecordActivity through
 * vip_image_url: a cached value is loaded directly, otherwise the first result of a CMS request is
 * stored there and loaded with Glide. No item click callback is attached here, and the first-focus
 * redirect listens on the RecyclerView instead of a main layout.
 */
package com.welrirel.fxc.account.orderrecord;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.foxconn.lib.log.LogUtil;
import com.welrirel.fxc.account.R;
import com.welrirel.fxc.account.adapter.VodRecordlistRecyclerViewAdapter;
import com.welrirel.fxc.account.utils.GlideApp;
import com.welrirel.fxc.api.login.gson.QueryPurchaseRecords.Record;
import com.welrirel.fxc.lib.cms.api.CMSApi;
import com.welrirel.fxc.lib.cms.api.callback.ApiResponse;
import com.welrirel.fxc.lib.cms.api.parser.syspic.DataItem;
import com.welrirel.fxc.lib.cms.api.parser.syspic.SysPic;

import java.util.ArrayList;
import java.util.Objects;

public class VipOrderListFragment extends Fragment implements View.OnFocusChangeListener{
    private Context mContext;
    protected int mLayoutID = R.layout.fragment_vodrecordlist;
    protected View mRootView;
    /**
     * Same list object as the activity's mVodRecordList; the adapter is given this reference.
     */
    public ArrayList<Record> mVodRecordList;

    protected View layoutNoService;

    protected View TopButton;
    protected TextView titleNameVod;
    protected ImageView imgTop;
    protected LinearLayout OrderRecyclerlayout;
    protected LinearLayout VodRecyclerlayout;
    protected RecyclerView listRecyclerView;


    /**
     * Needs an attached activity since getActivity() is dereferenced; runOnUiThread runs the
     * change immediately when called on the UI thread, as from onCreateView.
     */
    private void showNoServiceView(boolean show) {
        if(show){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    layoutNoService.setVisibility(View.VISIBLE);
                }
            });
        }else{
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    layoutNoService.setVisibility(View.GONE);
                }
            });
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(mLayoutID, container,false);
        mContext = getActivity();
        if(getActivity() != null) {
            mVodRecordList = ((OrderRecordActivity) getActivity()).mVodRecordList;
        }
        // initView must come first because the emptiness check uses listRecyclerView and
        // layoutNoService bound there.
        initView();
        // An empty list makes the RecyclerView unfocusable, which the top button's key listener
        // reads to swallow DPAD_DOWN, and shows the empty-state layout.
        if (mVodRecordList.isEmpty()){
            listRecyclerView.setFocusable(false);
            showNoServiceView(true);
        }else{
            listRecyclerView.setFocusable(true);
            showNoServiceView(false);
        }
        setRecyclerView();
        downLoadImage();

        return mRootView;
    }

    private void initView(){
        layoutNoService = mRootView.findViewById(R.id.layoutNoService);

        VodRecyclerlayout = mRootView.findViewById(R.id.vodRecyclerlayout);

        listRecyclerView = mRootView.findViewById(R.id.serviceslistVod);
        OrderRecyclerlayout = mRootView.findViewById(R.id.orderRecyclerlayout);

        TopButton = mRootView.findViewById(R.id.btnTop);
        TopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OrderRecordActivity)getActivity()).openPaymentPage();
            }
        });
        //set Focus Effect
        TopButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    // Grows the button to 103% while focused and restores 100% when focus leaves.
                    v.animate().scaleX(1.03f).scaleY(1.03f).start();
                }else{
                    v.animate().scaleX(1f).scaleY(1f).start();
                }
            }
        });
        TopButton.setOnKeyListener(new View.OnKeyListener() {
            // consume DPAD_DOWN while the list cannot take focus
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Both down and up events of DPAD_DOWN match since the action is not checked;
                // everything else returns false and keeps default focus navigation.
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && listRecyclerView.isFocusable() == false) {
                    return true;
                }
                return false;
            }
        });
        //set subtitle
        titleNameVod = mRootView .findViewById(R.id.titleNameVod);
        titleNameVod.setText(getResources().getString(R.string.order_record_titleNameVod));
        imgTop = mRootView .findViewById(R.id.imgTop);

        // Of the layout's two list containers, only the vod one is shown.
        OrderRecyclerlayout.setVisibility(View.GONE);
        VodRecyclerlayout.setVisibility(View.VISIBLE);
        // When the list itself first receives focus, onFocusChange below may send focus back up to
        // TopButton.
        listRecyclerView.setOnFocusChangeListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only on focus gain with the activity's flag set; the flag is cleared so the redirect
        // fires once until the activity sets it again.
        if (hasFocus && ((OrderRecordActivity) getActivity()).subFragmentGoFirstFoucs == true) {
            TopButton.requestFocus();
            ((OrderRecordActivity) getActivity()).subFragmentGoFirstFoucs = false;
        }
    }


    private void setRecyclerView() {
        listRecyclerView.setHasFixedSize(true);
        listRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL,false));
        VodRecordlistRecyclerViewAdapter  vodRecordlistRecyclerViewAdapter = new VodRecordlistRecyclerViewAdapter(mContext);
        // No click callback is set, so selecting a row starts nothing from this fragment.
        vodRecordlistRecyclerViewAdapter.setlist(mVodRecordList);
        listRecyclerView.setAdapter(vodRecordlistRecyclerViewAdapter);
    }


    private void downLoadImage(){
        // A URL cached on the activity by an earlier successful request skips the CMS query.
        String URL = ((OrderRecordActivity)getActivity()).vip_image_url;
        if(TextUtils.isEmpty(URL)) {
            CMSApi cmsApi = new CMSApi();
            ApiResponse<SysPic> callBack = sysPicApiCallBack();
            // Throws NullPointerException if the fragment is already detached, before the request
            // is issued.
            Objects.requireNonNull((OrderRecordActivity) getActivity());
            cmsApi.getSysPic(callBack, 26, "");
        }else{
            //show cms image
            UpdateTopImag(URL);
        }
    }

    private ApiResponse<SysPic> sysPicApiCallBack() {
        return new ApiResponse<SysPic>() {
            @Override
            public void onComplete() {
                LogUtil.v("onComplete");
            }

            @Override
            public void onStart() {
                LogUtil.v("onStart");
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.v("onError");
            }

            @Override
            public void onSuccess(SysPic sysPic) {
                // Null or empty data ends the callback with the banner unchanged.
                if(sysPic.getData() == null) {
                    LogUtil.v("data.getData is null");
                    return;
                }
                LogUtil.v("data.getData size = " + sysPic.getData().size());
                if (sysPic.getData().size() == 0)
                    return;

                try {
                    LogUtil.v("getImg : " + ((DataItem) sysPic.getData().get(0)).getImg());
                    // Caching is skipped when detached; UpdateTopImag then returns on its own. Any
                    // exception in this block, such as a failed DataItem cast, is only logged.
                    if (getActivity() != null) {
                        ((OrderRecordActivity) getActivity()).vip_image_url = ((DataItem) sysPic.getData().get(0)).getImg();
                    }
                    UpdateTopImag(((DataItem) sysPic.getData().get(0)).getImg());
                }catch (Exception e){
                    LogUtil.v("getImg Exception, no Image");
                    e.printStackTrace();
                }
            }

            @Override
            public void onParamError() {
                LogUtil.v("onParamError");
            }

            @Override
            public void onBusy() {
                LogUtil.v("onBusy");
            }

            @Override
            public void onNoResult() {
                LogUtil.v("onNoResult");
            }

            @Override
            public void onFinally() {
                LogUtil.v("onFinally");
            }

            @Override
            public void onLoading() {
                LogUtil.v("onLoading");
            }
        };
    }

    public void UpdateTopImag(String URL){
        // Detached fragments return here; the load itself is posted to the UI thread and ignores
        // an empty URL.
        if(getActivity() == null)return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!TextUtils.isEmpty(URL)){
                    // Shows a 10%-size thumbnail first, with no crossfade, then center-crops the
                    // full image into imgTop.
                    GlideApp.with(VipOrderListFragment.this.getContext())
                            .load(URL)
                            .thumbnail(0.1f)
                            .transition(new DrawableTransitionOptions().dontTransition())
                            .apply(new RequestOptions().transforms(new CenterCrop()))
                            .into(imgTop);
                    LogUtil.v("UpdateTopImag on cms");
                }
            }
        });
    }
}
