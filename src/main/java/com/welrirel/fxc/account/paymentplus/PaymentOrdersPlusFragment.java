/*
 * Shows one pending purchase as a payment QR code, places the order, then polls the server until
 * the order settles. Once the fragment's view exists, onCreateView loads the local account (or,
 * failing that, a client ID) and calls getPackageData. getPackageData reads the order from the
 * host PaymentPlusActivity and starts buyOrder for package type "2" or buyVip for any other type.
 * A successful purchase response goes through setOrderData, which fetches and shows the QR bitmap
 * and makes the first checkPayOrderStatus call. Pending statuses are re-queued through
 * PaymentHandler: every 2 s for the first five minutes of polling, every 5 s after that. A settled
 * status either opens PaymentResultPlusFragment or pushes the new rights back to the activity.
 */
package com.welrirel.fxc.account.paymentplus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.foxconn.lib.log.FxcToast;
import com.foxconn.lib.log.LogUtil;
import com.foxconn.lib.tools.ScreenParameter;
import com.foxconn.lib.util.SharedPreferenceUtil;
import com.foxconn.lib.util.SystemPropUtil;
import com.google.gson.Gson;
import com.welrirel.fxc.account.R;
import com.welrirel.fxc.account.base.PaymentPlusBaseFragment;
import com.welrirel.fxc.account.dialog.ReLoginDlg;
import com.welrirel.fxc.account.utils.GlideApp;
import com.welrirel.fxc.account.utils.GlideRequest;
import com.welrirel.fxc.account.utils.RightsUtil;
import com.welrirel.fxc.analytics.Analytics;
import com.welrirel.fxc.api.login.api.Account;
import com.welrirel.fxc.api.login.api.AccountDB;
import com.welrirel.fxc.api.login.api.FxcAccountAPI;
import com.welrirel.fxc.api.login.api.callback.IBuyVipCallBack;
import com.welrirel.fxc.api.login.api.callback.IGetClientIDCallBack;
import com.welrirel.fxc.api.login.api.callback.IGetLocalAccountDataCallBack;
import com.welrirel.fxc.api.login.api.callback.IGetPayOrderStatusCallBack;
import com.welrirel.fxc.api.login.api.callback.IGetQRcodeImgCallBack;
import com.welrirel.fxc.api.login.api.callback.IKnowledgePurchasabilityCallBack;
import com.welrirel.fxc.api.login.api.callback.ILocalLogOutCallBack;
import com.welrirel.fxc.api.login.gson.GetPurchasability_v2.Datum;
import com.welrirel.fxc.api.login.gson.querydevicerights.CDRight;
import com.welrirel.fxc.api.login.gson.querydevicerights.QueryDeviceRights;

import java.math.BigDecimal;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Needs a PaymentPlusActivity host: most methods cast mActivity or getActivity() to it to read the
 * order, the account, tokens and the payment type, and to push updated rights back.
 */
public class PaymentOrdersPlusFragment extends PaymentPlusBaseFragment {
    /**
     * Message "what" code for a queued order-status poll; PaymentHandler ignores any other code.
     */
    private final static int GetOrderStatus = 1;
    /**
     * Delay in milliseconds between status polls. It is static, so every instance shares it.
     * startTimer resets it to 2000 and the timer's onFinish raises it to 5000.
     */
    private static int LOOP_CHECK_DURATION = 2000;
    protected View mRootView;
    /**
     * Layout inflated in onCreateView.
     */
    protected int mLayoutID = R.layout.fragment_paymentorder;
    /**
     * Fallback package card. setImg fills it and shows it only when there is no picture URL to
     * load, or when the system property it checks is "1".
     */
    protected View packageImg;
    private ImageView orderImg;
    private ImageView payQrcode;
    private View packagePriceLayout;
    private ImageView packageIcon;
    private ImageView packagePic;
    private ImageView packageBackgroundPic;

    private TextView packageImgTitle;
    private TextView ImgpriceTxt;
    private TextView monthAverageTxt;
    private TextView txtHintbuyVip;
    private TextView txtHintPayUsedQRcode;
    private TextView packageTitle;
    private TextView packageValidTime;
    private TextView packagePrice;
    private Context mContext;
    private PaymentHandler mHandler = null;
    private int orderType = 0;
    /**
     * Copied from the activity in getPackageData and passed unchanged to every buy call.
     */
    public String AliUUID;
    /**
     * Set from PaymentPlusActivity.FromActivity and sent with each status query. When it is
     * non-empty, a completed order also forwards the response's QueryPayPic object to the
     * activity.
     */
    private String SourceId = "";
    /**
     * Optional caption from the buy response ("QrcodeTextBottom"). Shown under the QR code only
     * when it is non-empty.
     */
    private String mQRcodeText = "";
    /**
     * True when the order is free and the sdk property matches one of two values (see
     * checkKnowledge). In that mode the real price and validity arrive later from
     * getKnowledgePurchasability, so the first price render is skipped.
     */
    private boolean mIsKnowledge = false;
    /**
     * True when either the account's VIP status or its device-rights string is exactly "1". It
     * selects the VIP price for display and for analytics.
     */
    private boolean mIsVIP = false;


    /**
     * Only fetched and used when no local account is available; the "_v2" buy calls then identify
     * the device by this ID instead of by the account.
     */
    private String mClientID = "";

    public OrderInfo orderInfo;
    /**
     * Null until the local account loads, and stays null if loading fails. Null selects the "_v2"
     * purchase calls and skips payment-success analytics.
     */
    private AccountDB mAccountDB;
    /**
     * Drives the status-poll loop on the main thread. Each queued GetOrderStatus message carries
     * the two order IDs in its data bundle.
     */
    @SuppressLint("HandlerLeak")
    class PaymentHandler extends Handler {
        /**
         * Starts the five-minute slow-down timer on the first queued poll only. The poll made
         * straight from setOrderData does not pass through here, so the timer counts from the
         * first retry.
         */
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == GetOrderStatus) {
                if(timer == null){
                    startTimer();
                }
                String PayOrderId = msg.getData().getString("PayOrderId");
                String OrderId = msg.getData().getString("OrderId");
                checkPayOrderStatus(PayOrderId, OrderId, "1");
            }
        }
    }
    /**
     * Drops any pending poll and nulls the handler. Because retryGetPayOrderStatus does nothing
     * while mHandler is null, this ends the polling loop.
     */
    private void cleanHandler() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * Stopping the fragment ends status polling. A status response that is already in flight can
     * still open the result screen or update rights.
     */
    @Override
    public void onStop() {
        cleanHandler();
        super.onStop();
    }
    /**
     * Order matters here: findView must create the handler and bind the views before
     * getlocalAccount, whose callbacks call getPackageData and write to those views.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(mLayoutID, container, false);
        mContext = getActivity();
        findView();
        getlocalAccount();
        return mRootView;
    }

    private void findView() {
        mHandler = new PaymentHandler();
        orderImg = mRootView.findViewById(R.id.orderImg);
        payQrcode = mRootView.findViewById(R.id.payQrcode);

        packageImg = mRootView.findViewById(R.id.packageImg);
        packagePriceLayout = packageImg.findViewById(R.id.priceLayout);
        packageIcon = packageImg.findViewById(R.id.icon);
        packagePic = mRootView.findViewById(R.id.packagePic);
        packageImgTitle = packageImg.findViewById(R.id.packageTitle);
        ImgpriceTxt = packageImg.findViewById(R.id.priceTxt);
        monthAverageTxt = packageImg.findViewById(R.id.monthAverageTxt);

        txtHintbuyVip = mRootView.findViewById(R.id.txtHintbuyVip);
        txtHintPayUsedQRcode = mRootView.findViewById(R.id.hintpayUsedQRcode);

        View packageInfo = mRootView.findViewById(R.id.packageInfo);
        packageTitle = packageInfo.findViewById(R.id.packageTitle);
        packageValidTime = packageInfo.findViewById(R.id.packageValidTime);
        packagePrice = packageInfo.findViewById(R.id.packagePrice);
        packageBackgroundPic = mRootView.findViewById(R.id.packageBackgroundPic);
    }

    /**
     * Resolves which identity to buy with, then hands off to getPackageData. Both callbacks return
     * early once the fragment is detached.
     */
    private void getlocalAccount() {
        Account.getInstance().asyncGetLocalAccountData(
                mContext,
                new IGetLocalAccountDataCallBack() {
                    @Override
                    public void onAccountDataPrepared(AccountDB accountDB) {
                        if(getActivity() == null){
                            return;
                        }
                        mAccountDB = accountDB;
                        ((PaymentPlusActivity)getActivity()).mAccountDB = mAccountDB;
                        mIsVIP = false;
                        // The two checks are OR-ed: either field equal to "1" marks the user as
                        // VIP. Empty or null values leave mIsVIP false.
                        if(!TextUtils.isEmpty(mAccountDB.getVIPAccountStatus()) && mAccountDB.getVIPAccountStatus().equals("1")){
                            mIsVIP = true;
                        }
                        if(!TextUtils.isEmpty(mAccountDB.getDeviceRights()) && mAccountDB.getDeviceRights().equals("1")){
                            mIsVIP = true;
                        }
                        getPackageData();
                    }

                    @Override
                    public void onError(String RootCause) {
                        if (getActivity() == null){
                            return;
                        }
                        LogUtil.v("---------asyncGetLocalAccountData Fail,RootCause = " + RootCause);
                        // A client ID is requested only once. If one is already cached,
                        // getPackageData runs again straight away with mAccountDB still null.
                        if(TextUtils.isEmpty(mClientID)){
                            Account.getInstance().asyncGetClientID(
                                    mContext,
                                    new IGetClientIDCallBack() {
                                        @Override
                                        public void onResponseClientId(String ClientID, String ErrorCode) {
                                            if (getActivity() == null) {
                                                return;
                                            }
                                            // An empty client ID stops the flow here. The toast
                                            // carries the returned error code, and no purchase is
                                            // attempted.
                                            if (TextUtils.isEmpty(ClientID)) {
                                                String errorMsg = getResources().getString(R.string.fxc_sharp_error_qrcodecreatefail) + "(" + ErrorCode + ")";
                                                FxcToast.makeText(mContext, errorMsg, false).show();
                                            } else {
                                                mClientID = ClientID;
                                                getPackageData();
                                            }
                                        }
                                    });
                        }else{
                            getPackageData();
                        }
                    }
                });

    }
    /**
     * Starts the purchase and fills the summary views. It is reached from the account or client-ID
     * callbacks and so may run off the main thread, which is why each view update is posted with
     * runOnUiThread.
     */
    @SuppressLint("SetTextI18n")
    public void getPackageData() {
        orderInfo = ((PaymentPlusActivity) mActivity).orderInfo;
        AliUUID = ((PaymentPlusActivity) mActivity).mAliUuid;
        SourceId = PaymentPlusActivity.FromActivity;
        // Package type "2" is a single item bought by its CD id and name. Every other type is
        // bought as a package through buyVip.
        if (orderInfo.getPackageType().equalsIgnoreCase("2")) {
            // buyOrder calls checkKnowledge synchronously before its network call, so mIsKnowledge
            // already holds its final value when the runnables below read it.
            buyOrder(orderInfo);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    packageTitle.setText(orderInfo.getCDName());
                    // In knowledge mode the validity is left blank here; updateprice fills it
                    // after the purchasability response.
                    if(!mIsKnowledge){
                        packageValidTime.setText(mContext.getString(R.string.effective_date)+ "  " +orderValidTime(orderInfo));
                    }
                    txtHintbuyVip.setVisibility(View.GONE);

                }
            });
        } else {
            buyVip(orderInfo);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    packageTitle.setText(getTypeName(orderInfo));
                    packageValidTime.setText(mContext.getString(R.string.effective_time)+ "  " +orderInfo.getMonth()+mContext.getString(R.string.price_title));

                }
            });

            mAccountDB = ((PaymentPlusActivity) mActivity).mAccountDB;
            // The buy-VIP hint stays visible only when an account is present, its VIP device
            // status is non-empty and not "0", and the package type is not "3".
            if(mAccountDB == null || TextUtils.isEmpty(mAccountDB.getVIPDeviceStatus()) || mAccountDB.getVIPDeviceStatus().equalsIgnoreCase("0") || orderInfo.getPackageType().equalsIgnoreCase("3")){
                txtHintbuyVip.setVisibility(View.GONE);
            }
            // When the transfer-rights feature is on, an account that meets the activity's
            // transfer requirements also hides the hint.
            if(FxcAccountAPI.transviprights()){
                if(mAccountDB != null && ((PaymentPlusActivity) getActivity()).MeetTheTransRequirements(mAccountDB) ){
                    txtHintbuyVip.setVisibility(View.GONE);
                }
            }

        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!mIsKnowledge){
                    // The VIP price is shown only when the user is VIP and the system property
                    // equals "1". Otherwise the regular price is shown. Both are integer amounts
                    // that getPrice divides by 100.
                    if(mIsVIP && SystemPropUtil.getprop("persist.sys.fxc.vipprice","0").equalsIgnoreCase("1")){
                        packagePrice.setText(mContext.getString(R.string.pricemark)+" " + String.valueOf(getPrice(orderInfo.getVipPrice())));
                    }else{
                        packagePrice.setText(mContext.getString(R.string.pricemark)+" " + String.valueOf(getPrice(orderInfo.getPrice())));
                    }
                }
                // setImg runs in the same posted runnable so that the image views are touched on
                // the main thread.
                setImg(orderInfo);
            }
        });
    }

    /**
     * Turns a validity code into display text and also stores it on the order via
     * setDateValidTime. The number before a trailing "M", "d" or "h" is parsed; for example, "3M"
     * gives 3 plus the month string and "12h" gives 12 plus the hour string. An empty or
     * unrecognised code falls back to the two-day string.
     */
    private String orderValidTime(OrderInfo orderInfo) {
        String date = "";
        String validtime = "";
        if(!TextUtils.isEmpty(orderInfo.getValidTime())){
            validtime = orderInfo.getValidTime();
        }
        if(validtime.endsWith("M")){
             date = (Integer.valueOf(validtime.split("M")[0]))+ getString(R.string.month);
        }else if(validtime.endsWith("d")){
             date =  (Integer.valueOf(validtime.split("d")[0]))+ getString(R.string.day);
        }else if(validtime.endsWith("h")){
             date = (Integer.valueOf(validtime.split("h")[0]))+ getString(R.string.hour);
        }else{
            date =  getString(R.string.two_day);
        }
        orderInfo.setDateValidTime(date);
        return date;
    }

    /**
     * Converts an integer amount in hundredths to units rounded to one decimal. For example, 1999
     * becomes 19.99 and then 20.0, and 1250 stays 12.5.
     */
    private float getPrice(Integer price) {
        double dPrice = price;
        dPrice /= 100;
        dPrice = round(dPrice, 1);
        return (float) dPrice;
    }

    /**
     * Rounds half-up to the given number of decimals. Going through Double.toString avoids the
     * binary expansion of the double, so round(2.25, 1) gives 2.3. A null value gives 0.0, and a
     * negative scale throws.
     */
    public static double round(Double v, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        BigDecimal b = null == v ? new BigDecimal("0.0") : new BigDecimal(
                Double.toString(v));
        BigDecimal one = new BigDecimal("1");
        // Dividing by one with an explicit scale and rounding mode is what applies the rounding.
        return b.divide(one, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Picks which image view is visible. It must run on the main thread because it changes views
     * and starts Glide loads.
     */
    @SuppressLint("SetTextI18n")
    private void setImg(OrderInfo orderInfo) {
        // A remote picture is used only when its URL is non-empty and the system property is not
        // "1". Otherwise the built-in package card is shown.
        if(!TextUtils.isEmpty(orderInfo.getPic_url()) && !SystemPropUtil.getprop("persist.sys.fxc.cert.cibn","0" ).equalsIgnoreCase(("1"))){
            if (orderInfo.getPackageType().equalsIgnoreCase("2")){
                GlideApp.with(mContext).load(orderInfo.getPic_url()).placeholder(R.drawable.img_default).thumbnail(0.1f).into(orderImg);
                orderImg.setVisibility(View.VISIBLE);
                packageImg.setVisibility(View.GONE);
                packagePic.setVisibility(View.GONE);
                // Type "2" also gets a blurred copy of the same picture as the page background.
                // The 0.1 thumbnail shows a low-resolution pass first.
                GlideRequest<Drawable> requestpackagePic = GlideApp.with(mContext).load(orderInfo.getPic_url()).thumbnail(0.1f);
                requestpackagePic.apply(RequestOptions.bitmapTransform(new BlurTransformation()))
                        .into(packageBackgroundPic);

            }else{
                GlideApp.with(mContext).load(orderInfo.getPic_url()).placeholder(R.drawable.img_default).thumbnail(0.1f).into(packagePic);
                orderImg.setVisibility(View.GONE);
                packageImg.setVisibility(View.GONE);
                packagePic.setVisibility(View.VISIBLE);
            }
        }else{
            packageIcon.setBackgroundResource(R.drawable.img_purchase_plan_default);
            // The fallback card shows months plus the price label and the regular (non-VIP) price,
            // even when the summary shows the VIP price.
            packageImgTitle.setText(orderInfo.getMonth()+mContext.getString(R.string.price_title));
            ImgpriceTxt.setText(String.valueOf(getPrice(orderInfo.getPrice())));
            orderImg.setVisibility(View.GONE);
            packageImg.setVisibility(View.VISIBLE);
        }
    }

    private float getAverage(Datum datum) {
        return (float) (datum.getPrice().intValue() / 100) / datum.getMonth().intValue();
    }

    /**
     * Builds the title for non-type-"2" orders. Type "1" with auto-renew (getIsAuto() == 1) is
     * prefixed with the package name, or with the renewal label when that name is empty. Type "3"
     * maps to its own product string, and any other type gets an empty title.
     */
    private String getTypeName(OrderInfo orderInfo) {

        if (orderInfo.getPackageType().equalsIgnoreCase("1")) {  //Vod
            if(orderInfo.getIsAuto() == 1){
                if(TextUtils.isEmpty(orderInfo.getPackageName())){
                    return mContext.getString(R.string.renewalsPackage) + " " +mContext.getString(R.string.productVod);
                }else{
                    return orderInfo.getPackageName() + " " +mContext.getString(R.string.productVod);
                }
            }
            return mContext.getString(R.string.productVod);
        }else if (orderInfo.getPackageType().equalsIgnoreCase("3")) {  //NBA
            return   mContext.getString(R.string.productNBA);
        } else {
            return "";
        }

    }

    /**
     * Places a type-"2" order and shows the spinner until the response comes back. With a local
     * account it calls asyncBuyVip with -1 in the auto-renew slot; without one it calls
     * asyncBuyVip_v2 with the cached client ID and the order's own auto-renew flag.
     */
    private void buyOrder(final OrderInfo orderInfo) {
         showProgressBar(true);
         // Must run before the request, because the callback branches on mIsKnowledge.
         checkKnowledge(this.orderInfo);
        if (mAccountDB != null) {
            LogUtil.v("buyOrder mAccountDB != null ");
            Account.getInstance().asyncBuyVip(mContext, "", orderInfo.getCDId(), orderInfo.getCDName(), orderInfo.getProvider(), orderInfo.getVipUUID(), -1,
                    AliUUID, new IBuyVipCallBack() {
                        @Override
                        public void onResponseBuyVip(boolean isSuccess, String RootCause, String sResult) {
                            if (getActivity() == null) {
                                return;
                            }
                            // In knowledge mode the spinner stays up, and
                            // getKnowledgePurchasability hides it once the price arrives. That
                            // request is issued whether or not the purchase itself succeeded.
                            if(mIsKnowledge){
                                LogUtil.v("do ---------getKnowledgePurchasability " );
                                getKnowledgePurchasability(orderInfo);
                            }else{
                                LogUtil.v("not need getKnowledgePurchasability " );
                                showProgressBar(false);
                            }

                            if (isSuccess) {
                                setOrderData(sResult);
                            } else {
                                // Only the exact root cause "InvaliadToken" (case-insensitive)
                                // leads to the re-login flow. Any other failure shows the server
                                // text and leaves the page.
                                if (RootCause.equalsIgnoreCase("InvaliadToken")) {
                                    reLoginAction();
                                } else {
                                    FxcToast.makeText(mContext, sResult, false).show();
                                    onBackPressed();

                                }
                            }
                        }
                    });
        } else {
            LogUtil.v("buyOrder mAccountDB = null ");
            Account.getInstance().asyncBuyVip_v2(mContext, mClientID, "", orderInfo.getCDId(), orderInfo.getCDName(), orderInfo.getProvider(), orderInfo.getVipUUID(), orderInfo.getIsAuto(),
                    AliUUID, new IBuyVipCallBack() {
                        @Override
                        public void onResponseBuyVip(boolean isSuccess, String RootCause, String sResult) {
                            if (getActivity() == null) {
                                return;
                            }
                            if (isSuccess) {
                                setOrderData(sResult);
                            } else {
                                FxcToast.makeText(mContext, sResult, false).show();
                            }
                        }
                    });
        }

    }

    /**
     * Clears the local login first. The re-login dialog appears only when that succeeds, and a
     * failed logout is only logged.
     */
    private void reLoginAction(){
        Account.getInstance().asyncSetLocalLoginOut(getContext(),
                new ILocalLogOutCallBack() {
                    @Override
                    public void onLocalLogOutStatus(boolean isLogoutSuccess) {
                        if(isLogoutSuccess){
                            ShowReLoginDlg();
                        }
                    }

                    @Override
                    public void onError(String ErrorMessage) {
                        LogUtil.d("asyncSetLocalLoginOut Fail, RootCause = " + ErrorMessage);
                    }
                });
    }
    /**
     * A successful login in the dialog reruns buyOrder with the same order, which requests a new
     * purchase and a new QR code.
     */
    private void ShowReLoginDlg() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new ReLoginDlg(
                        getActivity(),
                        new ReLoginDlg.PriorityListener() {

                            @Override
                            public void LoginSuccess() {
                                buyOrder(orderInfo);
                            }

                            @Override
                            public void LoginFail() {
                                FxcToast.makeText(mContext,
                                        getString(R.string.exitpagerelogin), false).show();
                            }
                        }).show();
            }
        });
    }

    /**
     * Places a package (non-type-"2") purchase by package id and provider, passing empty strings
     * for the item fields. Either path leaves the page on failure.
     */
    private void buyVip(final OrderInfo orderInfo) {
        showProgressBar(true);
        if (mAccountDB != null) {
            LogUtil.v("buyVip mAccountDB != null ");
            Account.getInstance().asyncBuyVip(mContext, orderInfo.getPackageId(), "", "", orderInfo.getProvider(), "", orderInfo.getIsAuto(),
                    AliUUID, new IBuyVipCallBack() {
                        @Override
                        public void onResponseBuyVip(boolean isSuccess, String RootCause, String sResult) {
                            if (getActivity() == null) {
                                return;
                            }
                            showProgressBar(false);
                            if (isSuccess) {
                                setOrderData(sResult);
                            } else {
                                FxcToast.makeText(mContext, sResult, false).show();
                                onBackPressed();
                            }
                        }
                    });
        } else {
            LogUtil.v("buyVip mAccountDB = null ");
            Account.getInstance().asyncBuyVip_v2(mContext, mClientID, orderInfo.getPackageId(), "", "", orderInfo.getProvider(), "", orderInfo.getIsAuto(),
                    AliUUID, new IBuyVipCallBack() {
                        @Override
                        public void onResponseBuyVip(boolean isSuccess, String RootCause, String sResult) {
                            if (getActivity() == null) {
                                return;
                            }
                            if (isSuccess) {
                                setOrderData(sResult);
                            } else {
                                FxcToast.makeText(mContext, sResult, false).show();
                                onBackPressed();
                            }
                        }
                    });
        }
    }

    /**
     * Parses the purchase response: Status must be "OK", and Data.result must hold "fzforderid"
     * and a "qrcode" URL. "QrcodeTextBottom" at the top level and "fxcorderid" are optional; a
     * missing or empty "fxcorderid" leaves the order id null. A missing required key is caught by
     * the outer handler, so no QR code is shown and no polling starts.
     */
    private void setOrderData(String sResult) {
        try {
            JSONObject Data = new JSONObject(sResult);
            String Status = Data.getString("Status");
            if (Status.equals("OK")) {
                JSONObject orderData = Data.getJSONObject("Data").getJSONObject("result");
                try {
                     mQRcodeText = Data.getString("QrcodeTextBottom");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String PayOrderId = orderData.getString("fzforderid");
                String fxcOrderId = null;
                try {
                    if(!TextUtils.isEmpty(orderData.getString("fxcorderid"))){
                        fxcOrderId = orderData.getString("fxcorderid");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String QRcodeImgURL = orderData.getString("qrcode");
                if (!TextUtils.isEmpty(QRcodeImgURL)) {
                    String OrderId = fxcOrderId;
                    // Requests the QR bitmap at 370 scaled to the screen for both sides. Only a
                    // successful image load starts polling, so a failed image means no status
                    // checks.
                    Account.getInstance().GetQRcodeImg(
                            mContext,
                            QRcodeImgURL,
                            ScreenParameter.calculationSize(370),
                            ScreenParameter.calculationSize(370),
                            new IGetQRcodeImgCallBack() {
                                @Override
                                public void onResponseGetQRcodeImg(boolean isSuccess,
                                                                   String RootCause, String errorMessage, Bitmap bitmap) {
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    if (isSuccess) {
                                        updateQRcodeUI(bitmap,mQRcodeText);
                                        // First status check, with ReturnVipRights "1" so that a
                                        // completed response carries the new device rights.
                                        checkPayOrderStatus(PayOrderId, OrderId, "1");
                                    }
                                }
                            });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the payment_success event body. The VIP price is used only under the same rule as the
     * displayed price, and in knowledge mode the price is the one set by getKnowledgePrice. Type
     * "2" adds the item name and id; other types add the month count. Any failure, such as a null
     * account, returns null.
     */
    public JSONObject getPaymentAnalytic(){
        JSONObject body = new JSONObject();
        try {
            body.put("account",mAccountDB.getAccountNumber());
            body.put("site",SystemPropUtil.getprop("persist.sys.fxc.sdk",""));
            body.put("packagetype",orderInfo.getPackageType());
            if(!mIsKnowledge){
                if(mIsVIP && SystemPropUtil.getprop("persist.sys.fxc.vipprice","0").equalsIgnoreCase("1"))
                {
                    body.put("price",orderInfo.getVipPrice());
                }else{
                    body.put("price",orderInfo.getPrice());
                }
            }else{
                body.put("price",orderInfo.getPrice());
            }
            if(orderInfo.getPackageType().equalsIgnoreCase("2"))
            {
                body.put("cdname",orderInfo.getCDName());
                body.put("cdid",orderInfo.getCDId());
            }else{
                body.put("month",orderInfo.getMonth());
            }
            if(!TextUtils.isEmpty(PaymentPlusActivity.FromActivity)){
                body.put("FromActivity",PaymentPlusActivity.FromActivity);
            }
            return body;
        } catch (Exception e) {
            LogUtil.d("getPaymentAnalysis Fail");
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Posts the bitmap and the optional caption to the main thread. An empty caption keeps
     * whatever hint text the layout already shows.
     */
    private void updateQRcodeUI(Bitmap bitmap,String QRcodeText) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                payQrcode.setImageBitmap(bitmap);
                if(!TextUtils.isEmpty(QRcodeText)) {
                    txtHintPayUsedQRcode.setText(QRcodeText);
                }
            }
        });
    }

    /**
     * Queries one order's status and decides whether to keep polling. Codes 1 and 2 re-queue,
     * codes 3 and 6 to 9 open the failure screen, and code 4 applies the purchase. Any other code
     * ends polling without further UI.
     */
    private void checkPayOrderStatus(final String PayOrderId,
                                     final String OrderId, final String ReturnVipRights) {
        Account.getInstance().asyncGetPayOrderStatus(
                mContext,
                PayOrderId,
                OrderId,
                ReturnVipRights,
                SourceId,
                new IGetPayOrderStatusCallBack() {
                    @Override
                    public void onResponsePayOrderStatus(
                            boolean isSuccess, String sResult) {
                        if (getActivity() == null) {
                            return;
                        }
                        if (isSuccess) {
                            JSONObject Status;
                            try {
                                Status = new JSONObject(sResult);
                                JSONObject OrderStatus = Status
                                        .getJSONObject("Data");
                                int OrderStatusCode = OrderStatus.getInt("OrderStatus");
                                // These ids from the response shadow the parameters and are the
                                // ones re-queued. The catch and failure branches below fall back
                                // to the original parameters.
                                String PayOrderId = OrderStatus.getString("PayOrderId");
                                String OrderId = OrderStatus.getString("OrderId");
                                if (OrderStatusCode == 1) { //訂單未完成
                                    retryGetPayOrderStatus(PayOrderId, OrderId);
                                }
                                  else if (OrderStatusCode == 2) {
                                     retryGetPayOrderStatus(PayOrderId, OrderId);
                                }
                                else if (OrderStatusCode == 3 // Fail dont need check
                                        || OrderStatusCode == 6
                                        || OrderStatusCode == 7
                                        || OrderStatusCode == 8
                                        || OrderStatusCode == 9) {
                                    showPaymentResult(false, OrderStatusCode, sResult);
                                } else if (OrderStatusCode == 4) { //订单完成
                                    // With "1", the response must contain a QueryDeviceRights
                                    // object. If it is missing, the JSONException reaches the
                                    // outer catch and polling resumes.
                                    if (ReturnVipRights.equalsIgnoreCase("1")) {
                                        LogUtil.d("PaymentOrderFragment-----------ReturnVipRights = 1");
                                        JSONObject vipRights = Status
                                                .getJSONObject("QueryDeviceRights");
                                        JSONObject QueryPayPic;
                                        try {
                                             // QueryPayPic is optional. Its absence is swallowed
                                             // here, so the rights update below still runs.
                                             if(!TextUtils.isEmpty(SourceId)){
                                                 QueryPayPic = Status
                                                         .getJSONObject("QueryPayPic");
                                                 ((PaymentPlusActivity) mActivity)
                                                         .updatePayPic(QueryPayPic.toString());
                                             }
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }

                                        ((PaymentPlusActivity) mActivity)
                                                .updateDeviceRightsbyPayOrderStatus(vipRights.toString(),"ORDER");

                                    } else {
                                        LogUtil.d("PaymentOrderFragment-----------ReturnVipRights = 0");
                                        ((PaymentPlusActivity) mActivity)
                                                .updateDeviceRights("ORDER");
                                    }
                                    // On that platform, a purchase that has a package id records a
                                    // shared-preference flag set to 1.
                                    if(FxcAccountAPI.iqyplatform() && !TextUtils.isEmpty(orderInfo.getPackageId())){
                                        SharedPreferenceUtil.getInstance(mContext).saveSharedPreference("buyIqiyiVip", 1);
                                    }
                                    // Analytics is sent only with a local account, because
                                    // getPaymentAnalytic reads the account number.
                                    if(mAccountDB != null){
                                        try {
                                            Analytics.onEvent(getActivity(),"payment_success",getPaymentAnalytic());
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }

                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                                retryGetPayOrderStatus(PayOrderId, OrderId);
                            }
                        } else {
                            // A failed request is retried and also shown as a toast, so a lasting
                            // error repeats the toast on every poll.
                            retryGetPayOrderStatus(PayOrderId, OrderId);
                            FxcToast.makeText(mContext, sResult, false)
                                    .show();
                        }
                    }
                });
    }

    /**
     * Keeps at most one poll pending: earlier messages are cleared before the new one is queued
     * with the current LOOP_CHECK_DURATION. Once cleanHandler has run, nothing is queued.
     */
    private void retryGetPayOrderStatus(String PayOrderId, String OrderId) {
        if (mHandler != null) {
            Message m = new Message();
            m.what = GetOrderStatus;
            Bundle data = new Bundle();
            data.putString("PayOrderId", PayOrderId);
            data.putString("OrderId", OrderId);
            m.setData(data);
            mHandler.removeCallbacksAndMessages(null);
            mHandler.sendMessageDelayed(m, LOOP_CHECK_DURATION);
        }
    }

    /**
     * Replaces the payment container with the result screen and adds the change to the back stack.
     * commitAllowingStateLoss lets the commit go through even when a status callback arrives after
     * the activity saved its state, where a plain commit would throw.
     */
    private void showPaymentResult(boolean isSuccess, int ORDER_SEATTLED_STATUS, String sResult) {

        fManager = ((PaymentPlusActivity) mActivity).getSupportFragmentManager();
        if (fManager.isDestroyed()) {
            return;
        }
        PaymentResultPlusFragment paymentResultFragment = new PaymentResultPlusFragment();
        Bundle bundle = new Bundle();
        bundle.putString("PackageType", orderInfo.getPackageType());
        bundle.putBoolean("PaymentStatus", isSuccess);
        bundle.putInt("OrderStatus", ORDER_SEATTLED_STATUS);
        bundle.putString("OrderStatusMsg", sResult);
        // Only type "2" orders pass an expiry, read from the stored device rights.
        if (orderInfo.getPackageType().equalsIgnoreCase("2")){
            bundle.putString("DateValidTime", generateValidTime(orderInfo));
        }
        paymentResultFragment.setArguments(bundle);
        fTransaction = fManager.beginTransaction();
        fTransaction.replace(R.id.payment_mainframeLayout, paymentResultFragment,
                "TAG_PaymentResultFragment");
        fTransaction.addToBackStack(null);
        fTransaction.commitAllowingStateLoss();
    }

    /**
     * Looks up the item's expiry in the account's device-rights JSON by CD id, case-insensitively.
     * If several entries match, the last one wins. Any parse error or missing data, including a
     * null account, yields "".
     */
    private String generateValidTime(OrderInfo orderInfo) {
        String DateValidTime = "";
        try {
            QueryDeviceRights queryRights = new Gson().fromJson(
                    mAccountDB.getDeviceRights(), QueryDeviceRights.class);
            for (int n = 0; n < queryRights.getData().getAccountRights()
                    .getCDRights().size(); n++) {
                CDRight cdRright = queryRights.getData().getAccountRights()
                        .getCDRights().get(n);
                if (cdRright.getCDId().equalsIgnoreCase(
                        orderInfo.getCDId())) {
                    DateValidTime = RightsUtil.regulateExprieTimeTomin(cdRright.getExpire());
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return DateValidTime;
    }

    @Override
    public boolean onBackPressed() {
        // Payment types 5 and 6 close the whole activity instead of letting the base class handle
        // back. Failure paths elsewhere call this, so for these types a failed purchase exits the
        // activity.
        if(((PaymentPlusActivity)mActivity).mPaymentType == 5) {
            mActivity.finish();
            return true;
        }
        if (((PaymentPlusActivity)mActivity).mPaymentType == 6) {
            mActivity.finish();
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * Countdown whose tick and finish do nothing. startTimer subclasses it to change the poll
     * interval when it finishes. The first-countdown flag is only stored and returned.
     */
    private class PaymentCountDownTimer extends CountDownTimer {
        private boolean firstCountDown = true;
        public boolean isFirstCountDown() {
            return firstCountDown;
        }
        public void setFirstCountDown(boolean firstCountDown) {
            this.firstCountDown = firstCountDown;
        }
        public PaymentCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            firstCountDown = true;
        }
        @Override
        public void onTick(long millisUntilFinished) {
        }
        @Override
        public void onFinish() {

        }
    }
    private CountDownTimer  timer;
    /**
     * Starts a five-minute countdown with one-second ticks. When it finishes, later polls wait
     * 5000 ms instead of 2000 ms.
     */
    private void startTimer(){
        LOOP_CHECK_DURATION = 2000;
        // After five minutes of polling, slow the status checks down
        timer = new PaymentCountDownTimer(300 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                LOOP_CHECK_DURATION = 5000;
                LogUtil.d("CountDownTimer is finished,now LOOP_CHECK_DURATION = " + LOOP_CHECK_DURATION);
            }

        };
        timer.start();
    }

    /**
     * Cancels the countdown so that its onFinish does not change the shared interval after the
     * view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(timer != null){
            timer.cancel();
        }
    }

    /**
     * Knowledge mode needs a price of exactly 0 and the sdk property equal to one of the two
     * literal values. Every call overwrites the flag, so a reused fragment never keeps a stale
     * value.
     */
    private void checkKnowledge(OrderInfo orderInfo) {
        if(orderInfo.getPrice() == 0 && (SystemPropUtil.getprop("persist.sys.fxc.sdk","").equals("TEST_ALI") || SystemPropUtil.getprop("persist.sys.fxc.sdk","").equals("ALI"))){
            mIsKnowledge = true;
        }else{
            mIsKnowledge = false;
        }
    }

    /**
     * Fetches the real price and validity for a knowledge-mode item using the token and EPG id
     * held by the activity. The spinner is hidden whatever the result. A failure toasts the root
     * cause and goes back.
     */
    private void getKnowledgePurchasability(OrderInfo orderInfo) {
         String AliPlayerToken = ((PaymentPlusActivity)mActivity).AliPlayerToken;
         String EpgVid = ((PaymentPlusActivity)mActivity).epgVid;
         Account.getInstance().asyncGetKnowledgePurchasability(
                mContext,
                orderInfo.getVipUUID(),AliPlayerToken,EpgVid,
                new IKnowledgePurchasabilityCallBack() {
                    @Override
                    public void onResponseKnowledgePurchasability(
                            boolean isSuccess, String RootCause,String sResult) {
                        showProgressBar(false);
                        if(isSuccess){
                             getKnowledgePrice(sResult);
                        }else{
                            FxcToast.makeText(mContext, RootCause, false).show();
                            onBackPressed();
                        }
                    }
                });
    }

    /**
     * Expects Status "OK" with Data.UnitPrice as an integer string in hundredths and
     * Data.ValidDuration in the "<n>M/d/h" form read by orderValidTime. Both are written into
     * orderInfo before updateprice, so the display and analytics use them. A non-numeric UnitPrice
     * throws NumberFormatException, which this catch does not handle.
     */
    private void  getKnowledgePrice(String sResult){
        try {
            JSONObject Data = new JSONObject(sResult);
            String Status = Data.getString("Status");
            if (Status.equals("OK")) {
                JSONObject ResultData = Data.getJSONObject("Data");
                String Price = ResultData.getString("UnitPrice");
                String Date = ResultData.getString("ValidDuration");
                LogUtil.v("---------getKnowledgePrice price = " + Price + ", date = " +Date );
                orderInfo.setPrice(Integer.valueOf(Price));
                orderInfo.setValidTime(Date);
                LogUtil.v("---------getKnowledgePrice orderInfo price = " + orderInfo.getPrice() + ", date = " +orderInfo.getValidTime() );
                updateprice();
            }else{
                String errorMsg = Data.getString("msg");
                FxcToast.makeText(mContext, errorMsg, false).show();
                onBackPressed();
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            FxcToast.makeText(mContext, getString(R.string.Error_Msg_IOException), false).show();
            onBackPressed();
        }
    }

    /**
     * Shows the knowledge-mode price without the VIP branch and recomputes the validity text,
     * which also stores it on the order.
     */
    private void updateprice() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                packagePrice.setText(mContext.getString(R.string.pricemark)+" " + String.valueOf(getPrice(orderInfo.getPrice())));
                packageValidTime.setText(mContext.getString(R.string.effective_date)+ "  " +orderValidTime(orderInfo));
            }
        });
    }

}
