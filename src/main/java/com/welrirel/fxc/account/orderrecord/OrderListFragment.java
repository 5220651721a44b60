/*
 * Shows the purchase records that the host OrderRecordActivity has already sorted into its order
 * list, in a vertical RecyclerView with a banner button above it. onCreateView takes the
 * activity's mOrderRecordList, binds the views, chooses between the empty-state layout and the
 * list, attaches the adapter and then loads the banner image. The banner URL is cached in the
 * activity's order_image_url, and the CMS API is asked for it only while that cache is empty.
 * Focus is coordinated with the activity through its subFragmentGoFirstFoucs flag, and clicking a
 * row starts a video player intent.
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

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.foxconn.lib.log.LogUtil;
import com.welrirel.fxc.account.R;
import com.welrirel.fxc.account.adapter.OrderRecordlistRecyclerViewAdapter;
import com.welrirel.fxc.account.utils.GlideApp;
import com.welrirel.fxc.api.login.gson.QueryPurchaseRecords.Record;
import com.welrirel.fxc.lib.cms.api.CMSApi;
import com.welrirel.fxc.lib.cms.api.callback.ApiResponse;
import com.welrirel.fxc.lib.cms.api.parser.syspic.SysPic;

import java.util.ArrayList;

/**
 * Implements OnFocusChangeListener so that it can react when its own RecyclerView gains focus.
 */
public class OrderListFragment extends Fragment implements View.OnFocusChangeListener {
    protected View mRootView ;
    private Context mContext;
    protected View TopButton;
    protected ImageView imgTop;
    protected View layoutNoService;
    protected RecyclerView listRecyclerView;
    protected LinearLayout OrderRecyclerlayout, VodRecyclerlayout;
    /**
     * The inflated layout holds both a VOD section and an order section; initView hides the first
     * and shows the second.
     */
    protected int mLayoutID =R.layout.fragment_vodrecordlist;
    /**
     * Holds a reference to the activity's list object, so the activity's clear-and-refill in
     * updateVodRecordList shows up here without any copying.
     */
    public ArrayList<Record> mOrderRecordList;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(mLayoutID, container, false);
        mContext = getActivity();

        // The list is read again on every onCreateView. After new data arrives, the activity
        // replaces this fragment with a new instance, and that instance sees the refreshed list.
        if(getActivity()!= null)
            mOrderRecordList = ((OrderRecordActivity)getActivity()).mOrderRecordList;
        initView() ;

        // An empty list makes the RecyclerView unfocusable. TopButton's key listener checks this
        // flag and swallows DPAD_DOWN, so focus cannot move into an empty list.
        if(mOrderRecordList.isEmpty()) {
            showNoServiceView(true);
            listRecyclerView.setFocusable(false);
        }
        else{
            // clear no service view when the list has data
            showNoServiceView(false);
            listRecyclerView.setFocusable(true);
        }

        // The adapter is attached in both cases, so an empty list simply renders no rows.
        setRecyclerView();
        downLoadImage();
        return mRootView;
    }

    private void initView(){
        layoutNoService = mRootView.findViewById(R.id.layoutNoService);
        OrderRecyclerlayout = (LinearLayout) mRootView.findViewById(R.id.orderRecyclerlayout);
        listRecyclerView = (RecyclerView) mRootView.findViewById(R.id.serviceslistOrder);
        VodRecyclerlayout = (LinearLayout) mRootView.findViewById(R.id.vodRecyclerlayout);
        TopButton=mRootView.findViewById(R.id.btnTop);
        // Clicking the banner opens the MyCDrights page through the host activity, which must be
        // an OrderRecordActivity.
        TopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((OrderRecordActivity)getActivity()).openMyCDrightsActivityPage();
            }
        });
        TopButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus) {
                    // The banner grows by 3% while focused and returns to its normal size when
                    // focus leaves.
                    view.animate().scaleX(1.03f).scaleY(1.03f).start();
                }
                else{
                    view.animate().scaleX(1.0f).scaleY(1.0f).start();
                }
            }
        });
        TopButton.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning true consumes DPAD_DOWN only when the list is unfocusable, which means
                // it is empty. Returning false lets the normal focus search move into the list.
                if (event.getKeyCode()== KeyEvent.KEYCODE_DPAD_DOWN) {
                    if(!listRecyclerView.isFocusable()){
                        return true;
                    }
                }
                return false;
            }
        });

        imgTop = (ImageView) mRootView.findViewById(R.id.imgTop);
        VodRecyclerlayout.setVisibility(View.GONE);
        OrderRecyclerlayout.setVisibility(View.VISIBLE);

        // The fragment itself receives the list's focus changes; see onFocusChange below.
        listRecyclerView.setOnFocusChangeListener(this );
    }

    /**
     * Both branches go through runOnUiThread. When called on the main thread, as onCreateView is,
     * the visibility change runs at once.
     */
    private void showNoServiceView(boolean show) {
        if(show) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    layoutNoService.setVisibility(View.VISIBLE);
                }
            });
        }
        else{
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    layoutNoService.setVisibility(View.GONE);
                }
            });
        }
    }

    private void setRecyclerView() {
        listRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext,
                LinearLayoutManager.VERTICAL, false);
        listRecyclerView.setLayoutManager(layoutManager);

        OrderRecordlistRecyclerViewAdapter adapter = new OrderRecordlistRecyclerViewAdapter(mContext);
        adapter.setlist(mOrderRecordList);
        adapter.setCallBack(OrderRecordCallBack);
        listRecyclerView.setAdapter(adapter);
    }

    /**
     * Row callback supplied to the adapter; only clicks are handled, and focus changes are
     * ignored.
     */
    private OrderRecordlistRecyclerViewAdapter.CallBack OrderRecordCallBack = new OrderRecordlistRecyclerViewAdapter.CallBack() {
        @Override
        public void onClick(View v) {
            // The clicked child's layout position is used as an index into mOrderRecordList, so
            // the adapter rows must follow that list's order.
            int index = listRecyclerView.getChildLayoutPosition(v);
            String uuid = mOrderRecordList.get(index).getCDid();
            String title = mOrderRecordList.get(index).getProduct();
            // A record with an empty CDid is logged and ignored, and no player is started.
            if (TextUtils.isEmpty(uuid)) {
                LogUtil.d("onClick No uuid");
                return ;
            }

            LogUtil.d( "albumid = " + uuid);
            LogUtil.d( "title = " + title);

            // Implicit action intent; the player receives the record's CDid as "uuid" and its
            // product name as "caption".
            Intent intent = new Intent("com.welrirel.fxc.intent.action.VideoPlayer");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("uuid", uuid);
            intent.putExtra("caption", title);
            startActivity(intent);
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
        }
    };

    /**
     * The activity sets subFragmentGoFirstFoucs when DPAD_RIGHT leaves a left button. The first
     * time the list then gains focus, focus is sent to TopButton instead and the flag is cleared,
     * so later moves into the list stay in the list.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if(((OrderRecordActivity) getActivity()).subFragmentGoFirstFoucs){
                    TopButton.requestFocus();
                    ((OrderRecordActivity) getActivity()).subFragmentGoFirstFoucs = false;
            }
        }
    }

    /**
     * Uses the URL cached on the activity when one exists. Otherwise it requests the image of type
     * TYPE_RECORD_ORDER_IMG, and the callback stores the result in that cache.
     */
    private void downLoadImage() {
        String savedURL = ((OrderRecordActivity)getActivity()).order_image_url;
        if(TextUtils.isEmpty(savedURL)) {
            CMSApi cmsApi = new CMSApi();
            cmsApi.getSysPic(sysPicApiCallBack(),
                    ((OrderRecordActivity) getActivity()).TYPE_RECORD_ORDER_IMG, "");
        }else{
            UpdateTopImag(savedURL);
        }

    }

    /**
     * Every callback except onSuccess only logs, so on error, busy or no result the banner keeps
     * the image set in its layout.
     */
    private ApiResponse<SysPic> sysPicApiCallBack() {

        ApiResponse<SysPic> sysPicApiCallBack = new ApiResponse<SysPic>() {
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
            public void onSuccess(SysPic data) {
                // Null or empty data leaves the banner unchanged. Otherwise the first entry's
                // image is used.
                if (data.getData()==null) {
                    LogUtil.v("data.getData is null");
                    return ;
                }
                LogUtil.v("data.getData size = " + data.getData().size());
                if( data.getData().size() == 0 )

                    return ;

                try {
                    LogUtil.v("getImg : " + data.getData().get(0).getImg());
                    ((OrderRecordActivity) getActivity()).order_image_url = data.getData().get(0).getImg();
                    UpdateTopImag(data.getData().get(0).getImg());

                }catch(Exception e){
                    LogUtil.v("getImg Exception, used default Image");
                    e.printStackTrace();
                    return ;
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

        return sysPicApiCallBack;
    }

    /**
     * Does nothing when the fragment has no activity or the URL is empty. Glide shows a 10%
     * thumbnail first, without a crossfade, and center-crops the image into imgTop.
     */
    public void UpdateTopImag(final String url ){
        if(getActivity()!= null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(!TextUtils.isEmpty(url)) {
                        GlideApp.with(getContext())
                                .load(url)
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
