/*
 * Shows account VIP rights and CDRight orders together in one list for a MoreServicesActivity
 * host. onCreateView reads both lists from that activity and looks up the views. It shows the
 * no-service panel only when both lists are empty. The adapter is attached only in the non-empty
 * case and receives both lists in one call.
 */
package com.welrirel.fxc.account.manager;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welrirel.fxc.account.R;
import com.welrirel.fxc.account.adapter.VodlistRecyclerViewAdapter;
import com.welrirel.fxc.api.login.gson.querydevicerights.CDRight;
import com.welrirel.fxc.api.login.gson.querydevicerights.VipRight;

import java.util.ArrayList;

public class VodListFragment extends Fragment {

    //展示无消息界面与已购买列表界面
    protected View layoutNoService;
    protected LinearLayout Recyclerlayout;
    protected RecyclerView listRecyclerView;

    protected int mLayoutID = R.layout.fragment_morelist;
    private Context mContext;

    protected View mRootView;

    /**
     * Both fields are the activity's own list objects; the list panel appears when at least one of
     * them is non-empty.
     */
    public ArrayList<VipRight> mVipList;
    public ArrayList<CDRight> mOrderList;

    //显示或隐藏“当前无适用服务”界面
    private void showNoServiceView(boolean res){
        // true hides the list panel and shows the no-service panel; false does the reverse.
        if(res){
            // onCreateView calls this on the main thread, where runOnUiThread runs the Runnable
            // immediately.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Recyclerlayout.setVisibility(View.GONE);
                    layoutNoService.setVisibility(View.VISIBLE);
                }
            });

        }else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Recyclerlayout.setVisibility(View.VISIBLE);
                    layoutNoService.setVisibility(View.GONE);
                }
            });

        }
    }

    //Fragment的布局加载完成时执行
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(mLayoutID, container, false);
        //获取接口传值
        mContext = getActivity();
        // The host is always cast to MoreServicesActivity; there is no MoreServicesPlusActivity
        // branch here.
        if (getActivity() != null) {
            mVipList =
                    ((MoreServicesActivity)getActivity()).mVipList;
            mOrderList =
                    ((MoreServicesActivity)getActivity()).mOrderList;
        }

        initView();

        // Example: one VipRight and no orders still counts as non-empty, so the list panel is
        // shown and the adapter is set.
        if (mVipList.isEmpty() && mOrderList.isEmpty()) {
            //显示“当前无适用服务”提示
            showNoServiceView(true);
        }else {
            //隐藏“当前无适用服务”提示
            showNoServiceView(false);

            //设置时下单服务
            setRecyclerView();
        }
        return mRootView;
    }

    /*初始化控件*/
    private void initView() {
        layoutNoService = mRootView.findViewById(R.id.layoutNoService);
        Recyclerlayout = (LinearLayout)mRootView.findViewById(R.id.Recyclerlayout);
        //时下单服务
        listRecyclerView = (RecyclerView) mRootView.findViewById(R.id.serviceslist);
    }

    /*设置VIP权益+时下单服务列表*/
    private void setRecyclerView() {
        // A fixed size lets RecyclerView skip measuring itself again when adapter contents change;
        // items stack vertically and are not reversed.
        listRecyclerView.setHasFixedSize(true);
        listRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayout.VERTICAL, false));

        // The adapter receives both lists in one call and shows VIP rights and orders in the same
        // RecyclerView.
        VodlistRecyclerViewAdapter adapter = new VodlistRecyclerViewAdapter(mContext);
        // 传入VIP权益和时下单服务列表
        adapter.setVipAndOrderlist(mVipList, mOrderList);
        listRecyclerView.setAdapter(adapter);
    }
}
