/*
 * Summarises the user's VIP rights for the hosting activity and offers either a purchase or
 * renewal management. onCreateView gathers three lists from the host: account VIP rights, device
 * VIP rights and sign rights. It then looks up the views, wires the click listener and calls
 * setData. setData picks one of six display states from which lists are empty, and it uses only
 * element 0 of any list it reads. onClick derives the button's action again from the same lists:
 * buy when there are no account VIP rights, renewal management when a sign right exists.
 */
package com.welrirel.fxc.account.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welrirel.fxc.account.R;
import com.welrirel.fxc.account.utils.RightsUtil;
import com.welrirel.fxc.api.login.gson.querydevicerights.SignRight;
import com.welrirel.fxc.api.login.gson.querydevicerights.VipRight;

import java.util.ArrayList;

public class VipRightsFragment extends Fragment implements View.OnClickListener {

    protected int mLayoutID = R.layout.fragment_viprights;
    private Context mContext;

    protected View mRootView;

    //VIP服务
    private TextView mTxtMsg;
    private TextView mNextPayTime;
    private TextView mTxtMsgSecond;
    private Button mBtnMsg;
    // mVipList 获取VIP权益列表， mDeviceVipList获取设备端权益列表
    public ArrayList<VipRight> mVipList, mDeviceVipList;
    // 获取签约权益列表
    public ArrayList<SignRight> mSignRightList;

    //按钮点击事件
    @Override
    public void onClick(View v) {

        int id = v.getId();
        switch (id) {
            //VIP权益查看
            case R.id.btnMsg:
                // The button is visible only in setData cases 1, 3 and 6. Case 1 has an empty
                // mVipList and cases 3 and 6 have a non-empty mSignRightList, so each visible
                // button leads to a page.
                if (mVipList.isEmpty()) {
                    //直接跳转到VIP立即购买页面
                    intentToBuyVipPage();

                } else{
                    if (!mSignRightList.isEmpty()) {
                        //跳转到续订管理
                        intentToRenewalManagementPage();
                    }
                }
                break;
            default:
                break;
        }

    }

    //直接跳转到VIP购买页面
    private void intentToBuyVipPage() {
        // Besides FROM, here VOD, it passes PAYMENTTYPE 3; FLAG_ACTIVITY_NEW_TASK starts the page
        // in a new task.
        Intent intent = new Intent("com.foxconn.intent.action.paymentbase");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putInt("PAYMENTTYPE", 3);
        bundle.putString("FROM", "VOD");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    //直接跳转到取消续订页面
    private void intentToRenewalManagementPage() {
        // Passes the first SignRight's fields as extras: the price converted with toString, pay
        // type and package type as ints, and the rest as strings. This intent sets no task flags.
        Intent intent = new Intent("com.welrirel.fxc.intent.action.CancelRenewals");
        Bundle bundle = new Bundle();
        bundle.putString("RenewalPrice", mSignRightList.get(0).getPrice().toString());
        bundle.putString("RenewalOldPrice", mSignRightList.get(0).getOldPrice());
        bundle.putString("RenewalNextPaytime", mSignRightList.get(0).getNextPaytime());
        bundle.putInt("RenewalPayType", mSignRightList.get(0).getPayType());
        bundle.putString("RenewalName", mSignRightList.get(0).getName());
        bundle.putInt("RenewalPackageType", mSignRightList.get(0).getPackageType());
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
        // MoreServicesActivity keeps no sign or device rights: it shows them as empty.
        if (getActivity() instanceof MoreServicesPlusActivity) {
            // All three fields share the activity's list objects.
            mVipList =
                    ((MoreServicesPlusActivity)getActivity()).mVipList;
            mSignRightList =
                    ((MoreServicesPlusActivity)getActivity()).mSignRightList;
            mDeviceVipList =
                    ((MoreServicesPlusActivity)getActivity()).mDeviceVipList;
        } else if (getActivity() != null) {
            mVipList = ((MoreServicesActivity) getActivity()).mVipList;
            // With the sign and device lists empty, setData can reach only case 1 or case 2, and
            // onClick can take only the buy path.
            mSignRightList = new ArrayList<>();
            mDeviceVipList = new ArrayList<>();
        }

        // initView and setlistener must run before setData, which writes to the views and shows or
        // hides them.
        initView();
        setlistener();
        setData();
        return mRootView;
    }

    /*初始化控件*/
    private void initView() {
        mBtnMsg = (Button) mRootView.findViewById(R.id.btnMsg);
        mTxtMsg = (TextView) mRootView.findViewById(R.id.txtMsg);
        mNextPayTime = (TextView) mRootView.findViewById(R.id.nextPayTime);
        mTxtMsgSecond = (TextView) mRootView.findViewById(R.id.txtMsgSecond);
    }

    /*设置控件监听*/
    private void setlistener() {
        //添加button监听
        mBtnMsg.setOnClickListener(this);
    }

    //设置控件
    @SuppressLint("SetTextI18n")
    private void setData() {

        // 1.未购买VIP权益
        if (mVipList.isEmpty() && mDeviceVipList.isEmpty()) {
            //显示“目前您还没有购买任何服务”
            mTxtMsg.setText(getString(R.string.no_viprights));
            // The four outer conditions cover every empty and non-empty pairing of mVipList and
            // mDeviceVipList, so exactly one branch runs. Case 1 leaves mNextPayTime as the layout
            // declares it.
            mTxtMsg.setTextColor(getResources().getColor(R.color.txt_content));
            mTxtMsg.setVisibility(View.VISIBLE); // 显示文字
            // 显示立即购买按钮
            mBtnMsg.setText(getString(R.string.buy_rightnow));
            mBtnMsg.setVisibility(View.VISIBLE);

            mTxtMsgSecond.setVisibility(View.GONE);

        }else if(!mVipList.isEmpty() && mDeviceVipList.isEmpty()){
            // The inner test splits the account-VIP state into case 2, with no renewal, and case
            // 3, with a renewal found.
            if (mSignRightList.isEmpty()) {
                //2.已购买VIP，未找到VIP续订
                RightsUtil mRightsBean = obtainVipRightsInfo(mVipList.get(0));
                //显示购买了VIP以及该服务失效日期
                mTxtMsg.setText(mRightsBean.getProductName()+"\n"+getString(R.string.valid_time)+mRightsBean.getExpireDate());
                // The text is the product name, a line break, then valid_time directly followed by
                // the expiry date, with no space between.
                mTxtMsg.setTextColor(getResources().getColor(R.color.txt_content));
                mTxtMsg.setVisibility(View.VISIBLE);

                // 隐藏续定时间
                mNextPayTime.setVisibility(View.GONE);

                // 隐藏按钮
                mBtnMsg.setVisibility(View.GONE);
            } else {
                //3.已购买续期VIP，已找到VIP续订
                RightsUtil mRightsBean = obtainVipRightsInfo(mVipList.get(0));

                //显示购买了VIP以及该服务失效日期
                mTxtMsg.setText(getString(R.string.renewals_valid)+"\n"+getString(R.string.valid_time)+mRightsBean.getExpireDate());
                // Case 3 replaces the product name with the renewals_valid string; the line below
                // reads "(" plus renewals_date plus the first SignRight's next-pay time plus ")".
                mTxtMsg.setTextColor(getResources().getColor(R.color.txt_content));
                mTxtMsg.setVisibility(View.VISIBLE);

                //显示续订管理按钮
                mBtnMsg.setText(getString(R.string.renewals_management));
                mBtnMsg.setVisibility(View.VISIBLE);

                //设置续订日期文案
                mNextPayTime.setText("("+getString(R.string.renewals_date)+mSignRightList.get(0).getNextPaytime()+")");
                mNextPayTime.setVisibility(View.VISIBLE);
            }

            // Runs for both case 2 and case 3, since the second line is only for device rights.
            mTxtMsgSecond.setVisibility(View.GONE);
        }else if (mVipList.isEmpty() && !mDeviceVipList.isEmpty()){
            //4.设备端已购买VIP
            RightsUtil mRightsBean = obtainVipRightsInfo(mDeviceVipList.get(0));
            //显示购买了VIP以及该服务失效日期
            mTxtMsg.setText(getString(R.string.productTvVip)+"\n"+getString(R.string.valid_time)+mRightsBean.getExpireDate());
            // Case 4 takes the expiry from element 0 of mDeviceVipList and shows the productTvVip
            // string in place of a product name.
            mTxtMsg.setTextColor(getResources().getColor(R.color.txt_content));
            mTxtMsg.setVisibility(View.VISIBLE);
            // 隐藏续定时间
            mNextPayTime.setVisibility(View.GONE);
            // 隐藏按钮
            mBtnMsg.setVisibility(View.GONE);

            //隐藏第二行提示文字
            mTxtMsgSecond.setVisibility(View.GONE);
        }else if (!mVipList.isEmpty() && !mDeviceVipList.isEmpty()){
            // Cases 5 and 6 repeat cases 2 and 3 using mVipList; both then add the device-rights
            // second line below.
            if (mSignRightList.isEmpty()) {
                //5.已购买VIP权益，设备端也已购买VIP权益
                //显示当前购买的VIP以及服务失效日期
                RightsUtil mRightsBean = obtainVipRightsInfo(mVipList.get(0));
                mTxtMsg.setText(mRightsBean.getProductName()+"\n"+getString(R.string.valid_time)+ mRightsBean.getExpireDate());
                mTxtMsg.setTextColor(getResources().getColor(R.color.txt_content));
                mTxtMsg.setVisibility(View.VISIBLE);

                // 隐藏续定时间
                mNextPayTime.setVisibility(View.GONE);

                mBtnMsg.setVisibility(View.GONE);
            } else {
                //6.已购买续期VIP，设备端也已购买VIP权益
                //显示当前购买的VIP以及服务失效日期
                RightsUtil mRightsBean = obtainVipRightsInfo(mVipList.get(0));
                mTxtMsg.setText(getString(R.string.renewals_valid)+"\n"+getString(R.string.valid_time)+mRightsBean.getExpireDate());
                mTxtMsg.setTextColor(getResources().getColor(R.color.txt_content));
                mTxtMsg.setVisibility(View.VISIBLE);
                //显示续订管理按钮
                mBtnMsg.setText(getString(R.string.renewals_management));
                mBtnMsg.setVisibility(View.VISIBLE);

                //设置续订日期文案
                mNextPayTime.setText("("+getString(R.string.renewals_date)+mSignRightList.get(0).getNextPaytime()+")");
                mNextPayTime.setVisibility(View.VISIBLE);
            }
            //设置设备端VIP提示
            RightsUtil mRightsBean = obtainVipRightsInfo(mDeviceVipList.get(0));
            // The second line shows, in parentheses, the StillhaveTvVip string followed by the
            // expiry of element 0 of mDeviceVipList.
            mTxtMsgSecond.setText("("+getString(R.string.StillhaveTvVip)+mRightsBean.getExpireDate()+")");
            mTxtMsgSecond.setTextColor(getResources().getColor(R.color.txt_content));
            mTxtMsgSecond.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Takes the VipRight as a parameter, so the same mapping serves both lists; product name and
     * package type both come from getPackageType.
     */
    private RightsUtil obtainVipRightsInfo(VipRight viprights) {
        //获取点播VIP权益
        RightsUtil mRightsBean = new RightsUtil(mContext);
        //获取产品名称
        mRightsBean.setProductName(viprights.getPackageType());
        //商品名称
        mRightsBean.setPackageType(viprights.getPackageType());
        //获取失效日期
        mRightsBean.setExpireDate(viprights.getExpire());
        //服务提供商字段
        mRightsBean.setProvider(viprights.getProvider());
        return mRightsBean;
    }
}
