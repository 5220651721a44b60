/*
 * Displays a list of Record objects taken from the hosting OrderRecordActivity in a vertical
 * RecyclerView, with a top button that opens the activity's payment page and a banner image above
 * it. onCreateView sets the order: initView binds views and listeners, the list's emptiness
 * decides focusability and the empty-state view, setRecyclerView attaches the adapter whose item
 * click starts a video player, and downLoadImage fills the banner. The banner URL is shared with
 * the activity through vip_image_url: a cached value is loaded directly, otherwise a CMS request
 * runs and its first result is stored there and loaded with Glide.
 */
package com.welrirel.fxc.account.orderrecord;

import android.content.Context;
import android.content.Intent;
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

/**
 * Acts as its own focus listener, registered on the main layout in initView to redirect first
 * focus to the top button.
 */
public class SellingListFragment extends Fragment implements View.OnFocusChangeListener{
    private Context mContext;
    protected int mLayoutID = R.layout.fragment_vodrecordlist;
    protected View mRootView;
    /**
     * Same list object as the activity's mSellingRecordList, not a copy; the item click handler
     * indexes into it by layout position, so it has to be the list the adapter displays.
     */
    public ArrayList<Record> mSellingRecordList;

    protected View layoutMain;
    protected View layoutNoService;

    protected View TopButton;
    protected TextView titleNameVod;
    protected ImageView imgTop;
    protected LinearLayout OrderRecyclerlayout;
    protected LinearLayout VodRecyclerlayout;
    protected RecyclerView listRecyclerView;

    /**
     * getActivity() is dereferenced directly, so this needs an attached activity; runOnUiThread
     * runs the change at once when already on the UI thread, as it is from onCreateView.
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
            mSellingRecordList = ((OrderRecordActivity) getActivity()).mSellingRecordList;
        }
        // initView has to run before the emptiness check because it binds listRecyclerView and
        // layoutNoService.
        initView();
        // An empty list makes the RecyclerView unfocusable, which the top button's key listener
        // checks to swallow DPAD_DOWN, and shows the empty-state layout; a non-empty list reverses
        // both.
        if (mSellingRecordList.isEmpty()){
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
        layoutMain = mRootView.findViewById(R.id.main);
        layoutNoService = mRootView.findViewById(R.id.layoutNoService);

        OrderRecyclerlayout = mRootView.findViewById(R.id.orderRecyclerlayout);

        listRecyclerView = mRootView.findViewById(R.id.serviceslistVod);
        VodRecyclerlayout = mRootView.findViewById(R.id.vodRecyclerlayout);


        TopButton = mRootView.findViewById(R.id.btnTop);
        //set Focus Effect
        TopButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    // Scales the button to 103% while focused as a highlight and back to 100% when
                    // focus leaves.
                    v.animate().scaleX(1.03f).scaleY(1.03f).start();
                }else{
                    v.animate().scaleX(1f).scaleY(1f).start();
                }
            }
        });

        TopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OrderRecordActivity)getActivity()).openPaymentPage();
            }
        });

        TopButton.setOnKeyListener(new View.OnKeyListener() {
            // consume DPAD_DOWN while the list cannot take focus
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The key action is not checked, so both the down and up events of DPAD_DOWN are
                // consumed; other keys, or a focusable list, return false and get default focus
                // movement.
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && listRecyclerView.isFocusable() == false) {
                    return true;
                }
                return false;
            }
        });


        //set subtitle
        titleNameVod = mRootView .findViewById(R.id.titleNameVod);
        titleNameVod.setText(getResources().getString(R.string.order_record_titleNameOrder));
        imgTop = mRootView .findViewById(R.id.imgTop);

        // The layout holds two list containers; only the vod one is shown here and the order one
        // stays hidden.
        OrderRecyclerlayout.setVisibility(View.GONE);
        VodRecyclerlayout.setVisibility(View.VISIBLE);
        // Focus arriving on the main layout triggers the one-time jump to TopButton in
        // onFocusChange.
        layoutMain.setOnFocusChangeListener(this);
    }

    private void setRecyclerView() {
        listRecyclerView.setHasFixedSize(true);
        listRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL,false));
        VodRecordlistRecyclerViewAdapter  vodRecordlistRecyclerViewAdapter = new VodRecordlistRecyclerViewAdapter(mContext);
        vodRecordlistRecyclerViewAdapter.setlist(mSellingRecordList);
        vodRecordlistRecyclerViewAdapter.setCallBack(VodRecordCallBack);
        listRecyclerView.setAdapter(vodRecordlistRecyclerViewAdapter);
    }

    private VodRecordlistRecyclerViewAdapter.CallBack VodRecordCallBack = new VodRecordlistRecyclerViewAdapter.CallBack() {

        @Override
        public void onClick(View view) {
            // The clicked row's layout position indexes mSellingRecordList; for example tapping
            // the third row gives position 2 and reads the record at index 2.
            int position = listRecyclerView.getChildLayoutPosition(view);
            String uuid = mSellingRecordList.get(position).getCDid();
            String title = mSellingRecordList.get(position).getProduct();
            // 點選播放
            // Play button is clicked
            if (TextUtils.isEmpty(uuid)) {
                LogUtil.d("onClick No uuid");
            } else {
                LogUtil.d("UUID = "+uuid);
                LogUtil.d("title = "+title);
                // Launches the player by implicit action with NEW_TASK and SINGLE_TOP, passing the
                // record's CDid as uuid and its product as caption.
                Intent intent = new Intent("com.welrirel.fxc.intent.action.VideoPlayer");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("uuid",uuid);
                intent.putExtra("caption",title);
                startActivity(intent);
            }
        }

        // Focus changes on list items are ignored.
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
        }

    };

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Acts only when focus arrives and the activity's flag is set; clearing the flag
        // afterwards makes the redirect happen once until the activity sets it again.
        if (hasFocus && ((OrderRecordActivity) getActivity()).subFragmentGoFirstFoucs == true) {
            LogUtil.v("onFocusChange subFragmentGoFirstFoucs = true");
            TopButton.requestFocus();
            ((OrderRecordActivity) getActivity()).subFragmentGoFirstFoucs = false;
        }
    }

    private void downLoadImage(){
        // A non-empty URL cached by an earlier successful request is reused, so the CMS is queried
        // only while nothing is cached.
        String URL = ((OrderRecordActivity)getActivity()).vip_image_url;
        if(TextUtils.isEmpty(URL)) {
            CMSApi cmsApi = new CMSApi();
            ApiResponse<SysPic> callBack = sysPicApiCallBack();
            // Throws NullPointerException if the fragment is detached, before any request is sent.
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
                // Null or empty data returns early and leaves the banner untouched.
                if(sysPic.getData() == null) {
                    LogUtil.v("data.getData is null");
                    return;
                }
                LogUtil.v("data.getData size = " + sysPic.getData().size());
                if (sysPic.getData().size() == 0)
                    return;

                // Only the first DataItem is used; its image URL is cached on the activity and
                // then loaded. Any exception here, such as a failed cast to DataItem, is logged
                // and leaves the banner unchanged.
                try {
                    LogUtil.v("getImg : " + ((DataItem) sysPic.getData().get(0)).getImg());
                    ((OrderRecordActivity) getActivity()).vip_image_url = ((DataItem) sysPic.getData().get(0)).getImg();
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
        // Returns silently when detached; otherwise the load is posted to the UI thread, where an
        // empty URL is ignored.
        if(getActivity() == null)return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!TextUtils.isEmpty(URL)){
                    // Requests a thumbnail at 10% of full size first, skips the crossfade, and
                    // center-crops the image into imgTop.
                    GlideApp.with(SellingListFragment.this.getContext())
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
