/*
 * Lists the CDRight orders kept by the hosting activity. onCreateView takes mOrderList from
 * MoreServicesPlusActivity when that is the host, and from MoreServicesActivity otherwise. It then
 * looks up the views and swaps between the no-service panel and the list panel by whether the list
 * is empty. It attaches the adapter in either case. The panel swap is posted through
 * runOnUiThread.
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
import com.welrirel.fxc.account.adapter.OrderlistRecyclerViewAdapter;
import com.welrirel.fxc.api.login.gson.querydevicerights.CDRight;

import java.util.ArrayList;

public class OrderListFragment extends Fragment{

    protected  View layoutNoService;
    protected LinearLayout Recyclerlayout;
    protected RecyclerView listRecyclerView;

    protected int mLayoutID = R.layout.fragment_morelist;
    private Context mContext;

    protected View mRootView;

    public ArrayList<CDRight> mOrderList;

    //显示或隐藏“当前无适用服务”界面
    private void showNoServiceView(boolean res){
        // true shows only the no-service panel and false shows only the list panel, so exactly one
        // of the two is visible afterwards.
        if(res){
            // This is called from onCreateView on the main thread, so Activity.runOnUiThread runs
            // the Runnable at once rather than queuing it.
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
        // The Plus activity is tested first; any other non-null host is cast to
        // MoreServicesActivity.
        if (getActivity() instanceof MoreServicesPlusActivity) {
            mOrderList =
                    ((MoreServicesPlusActivity)getActivity()).mOrderList;
        } else if (getActivity() != null) {
            mOrderList = ((MoreServicesActivity) getActivity()).mOrderList;
        }
        
        // Must precede showNoServiceView and setRecyclerView, which use the views found here.
        initView();

        if (mOrderList.isEmpty()) {
            //显示“当前无适用服务”提示
            showNoServiceView(true);

        }else {
            //隐藏“当前无适用服务”提示
            showNoServiceView(false);
        }

        //设置时下单服务
        setRecyclerView();
        return mRootView;
    }

    /*初始化控件*/
    private void initView() {
        layoutNoService = mRootView.findViewById(R.id.layoutNoService);
        Recyclerlayout = (LinearLayout)mRootView.findViewById(R.id.Recyclerlayout);

        //时下单服务
        listRecyclerView = (RecyclerView) mRootView.findViewById(R.id.serviceslist);
    }

    /*设置时下单服务列表*/
    private void setRecyclerView() {
        listRecyclerView.setHasFixedSize(true);
        listRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayout.VERTICAL, false));

        // The adapter gets the same list object the activity holds; an empty list still gets an
        // adapter, inside the hidden list panel.
        OrderlistRecyclerViewAdapter adapter = new OrderlistRecyclerViewAdapter(mContext);
        // 传入时下单列表
        adapter.setlist(mOrderList);
        listRecyclerView.setAdapter(adapter);
    }
}
