/*
 * Shows the NBA rights of the user of the hosting MoreServicesPlusActivity, or offers a purchase
 * when there are none. onCreateView inflates the layout and takes the activity's mNBAList. It then
 * calls initView, setlistener and setData in that order, because the later two use the views
 * initView looks up. setData picks one of two states from whether the list is empty, and only the
 * first VipRight is ever displayed. The button is visible only in the empty state and opens the
 * payment page through an implicit intent.
 */
package com.welrirel.fxc.account.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welrirel.fxc.account.R;
import com.welrirel.fxc.account.utils.RightsUtil;
import com.welrirel.fxc.api.login.gson.querydevicerights.VipRight;

import java.util.ArrayList;

public class NBARightsFragment extends Fragment implements View.OnClickListener, View.OnKeyListener {

    protected int mLayoutID = R.layout.fragment_nbarights;
    private Context mContext;

    protected View mRootView;

    //NBA权益
    private TextView mTxtMsg;
    private Button mBtnMsg;

    /**
     * Holds the activity's own list object, not a copy, so it reflects that field's contents;
     * setData expects it to be non-null.
     */
    public ArrayList<VipRight> mNBAList;


    private void requestfocusLeftList() {

    }

    //按钮点击事件
    @Override
    public void onClick(View v) {
        // Only btnMsg is handled; clicks from any other view reach default and do nothing.
        int id = v.getId();
        switch (id) {
            case R.id.btnMsg:
                //直接跳转购买页面
                intentToBuyNBAPage();
                break;
            default:
                break;
        }

    }

    // 按钮按键事件
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returning false consumes no key, so the button's normal key handling still runs,
        // including the click it fires.
        return false;
    }

    //直接跳转购买页面
    private void intentToBuyNBAPage() {
        // Starts the payment screen by action name only, in a new task, with FROM set to NBA as
        // the sole extra.
        Intent intent = new Intent("com.foxconn.intent.action.paymentbase");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putString("FROM", "NBA");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    //Fragment的布局加载完成时执行
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(mLayoutID, container, false);
        //获取接口传值
        mContext = getActivity();
        if (getActivity() != null) {
            mNBAList =
                    ((MoreServicesPlusActivity)getActivity()).mNBAList;
        }

        // setData must run last: it reads mNBAList and writes into the views that initView found.
        initView();
        setlistener();
        setData();
        return mRootView;
    }


    /*初始化控件*/
    private void initView() {
        mBtnMsg = (Button) mRootView.findViewById(R.id.btnMsg);
        mTxtMsg = (TextView) mRootView.findViewById(R.id.txtMsg);
    }

    /*设置控件监听*/
    private void setlistener() {
        //添加button监听
        mBtnMsg.setOnClickListener(this);
        mBtnMsg.setOnKeyListener(this);
    }

    //设置控件内容
    private void setData() {
        if(mNBAList.isEmpty()){
            //显示“目前您还没有购买任何服务”
            mTxtMsg.setText(getString(R.string.no_nbarights));
            mTxtMsg.setTextColor(getResources().getColor(R.color.txt_content));
            mBtnMsg.setText(getString(R.string.buy_rightnow));
            mBtnMsg.setVisibility(View.VISIBLE);
        }else {
            // Only element 0 is shown: the product name, a line break, the valid_time text, a
            // space, then the expiry date.
            RightsUtil mRightsBean = obtainVipRightsInfo();
            //显示已购买的服务以及该服务失效日期
            mTxtMsg.setText(mRightsBean.getProductName()+"\n"+getString(R.string.valid_time)+" "+mRightsBean.getExpireDate());
            mTxtMsg.setTextColor(getResources().getColor(R.color.white));
            mBtnMsg.setVisibility(View.GONE);
        }
    }

    /**
     * Copies element 0 of mNBAList into a RightsUtil; product name and package type both come from
     * getPackageType. It is called only from the non-empty branch of setData, so index 0 exists.
     */
    private RightsUtil obtainVipRightsInfo() {
        //获取NBA VIP权益
        RightsUtil mRightsBean = new RightsUtil(mContext);
        //获取产品名称
        mRightsBean.setProductName(mNBAList.get(0).getPackageType());
        //商品名称
        mRightsBean.setPackageType(mNBAList.get(0).getPackageType());
        //获取失效日期
        mRightsBean.setExpireDate(mNBAList.get(0).getExpire());
        //服务提供商字段
        mRightsBean.setProvider(mNBAList.get(0).getProvider());
        return mRightsBean;
    }
}
