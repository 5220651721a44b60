/*
 * Shows a payment screen for one order: a list of purchasable rows, the order's title and picture,
 * a price and a payment QR code, then polls the order status until the payment ends. onCreateView
 * picks the order from the hosting PaymentPlusActivity, loads the local account, and
 * getPackageData builds rows according to the package type. A buy call (buyOrder, buyVip or
 * buyVCD) returns JSON that setOrderData turns into a QR bitmap cached per row.
 * checkPayOrderStatus and PaymentHandler then form a loop that reschedules itself through
 * mHandler. The loop stops when the handler is cleared in onStop or when the order reaches a final
 * status.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.foxconn.lib.log.FxcToast;
import com.foxconn.lib.log.LogUtil;
import com.foxconn.lib.tools.ScreenParameter;
import com.foxconn.lib.util.SharedPreferenceUtil;
import com.foxconn.lib.util.SystemPropUtil;
import com.foxconn.lib.widget.divider.SpaceItemDecoration;
import com.google.gson.Gson;
import com.welrirel.fxc.account.R;
import com.welrirel.fxc.account.adapter.PaymentNewOrdersRecyclerViewPlusAdapter;
import com.welrirel.fxc.account.base.PaymentPlusBaseFragment;
import com.welrirel.fxc.account.dialog.ReLoginDlg;
import com.welrirel.fxc.account.utils.EncryptUtils;
import com.welrirel.fxc.account.utils.GlideApp;
import com.welrirel.fxc.account.utils.GlideRequest;
import com.welrirel.fxc.account.utils.RightsUtil;
import com.welrirel.fxc.analytics.Analytics;
import com.welrirel.fxc.api.login.api.Account;
import com.welrirel.fxc.api.login.api.AccountDB;
import com.welrirel.fxc.api.login.api.FxcAccountAPI;
import com.welrirel.fxc.api.login.api.callback.IBuyVCDCallBack;
import com.welrirel.fxc.api.login.api.callback.IBuyVipCallBack;
import com.welrirel.fxc.api.login.api.callback.IGetClientIDCallBack;
import com.welrirel.fxc.api.login.api.callback.IGetLocalAccountDataCallBack;
import com.welrirel.fxc.api.login.api.callback.IGetPayOrderStatusCallBack;
import com.welrirel.fxc.api.login.api.callback.IGetQRcodeImgCallBack;
import com.welrirel.fxc.api.login.api.callback.IKnowledgePurchasabilityCallBack;
import com.welrirel.fxc.api.login.api.callback.ILocalLogOutCallBack;
import com.welrirel.fxc.api.login.api.callback.IVodCouponCallBack;
import com.welrirel.fxc.api.login.gson.QueryMovieSellingWay.QueryMovieSellingWay;
import com.welrirel.fxc.api.login.gson.querydevicerights.CDRight;
import com.welrirel.fxc.api.login.gson.querydevicerights.QueryDeviceRights;

import java.math.BigDecimal;
import java.util.ArrayList;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single instance serves one order. Its fields are written from asynchronous account callbacks,
 * and every view change is posted to the UI thread through runOnUiThread.
 */
public class PaymentNewOrdersFragment extends PaymentPlusBaseFragment{
    /**
     * Message code for PaymentHandler that asks for one more order-status query. The message
     * Bundle carries PayOrderId and OrderId.
     */
    private static final int GetOrderStatus = 1;
    private RecyclerView mPackageRecyclerView;
    private ImageView hintpayUsedQRTextImg;
    private TextView txtHintPayUsedQRcode;
    private ImageView payQrcode;
    private ImageView orderImg;
    private RelativeLayout payQrCodelayout;
    private RelativeLayout payQrCodelayout_error;
    private TextView packageTitle;
    private TextView packageValidTime;
    private TextView priceQRcode;
    private View QrcodeLoadingBar;
    private ImageView packageBackgroundPic;
    /**
     * The rows shown by the adapter. Index positions here match RecyclerView positions and the
     * keys of qrCodeInfoList. A row with an empty selling way (the diamond entry) never gets a QR
     * code of its own.
     */
    public  ArrayList<OrderInfo> mPackageList = new ArrayList<>();
    private PaymentNewOrdersRecyclerViewPlusAdapter listRecyclerViewAdapter;
    protected View mRootView;
    protected int mLayoutID = R.layout.fragment_paymentneworder;

    /**
     * Set to null in onStop. Any later retry or focus change then sends nothing, which is what
     * ends the polling loop.
     */
    private PaymentHandler mHandler = null;
    private int orderType=0;
    private String SourceId="";
    private RelativeLayout mPackageOrderLayout;
    private RelativeLayout mPackageVipLayout;
    private TextView packageVipValidTime;
    private TextView packageVipTitle;
    private ImageView vipImg;
    private Button mCoupon;
    /**
     * Hint text and hint background URL from the last successful buy response. setOrderData copies
     * them into each cached QrCodeInfo.
     */
    private String mQRcodeText = "";
    private String mQrCodeTextUrl = "";
    private Context mContext;
    /**
     * The order this screen sells. Several paths change it in place: price, item name, selling
     * way, VIP UUID and date valid time. The same object is often also a row in mPackageList.
     */
    public OrderInfo orderInfo;
    /**
     * Set by checkKnowledge just before a purchase. When true, the price comes from
     * getKnowledgePrice rather than from orderInfo as first shown.
     */
    private boolean mIsKnowledge = false;
    /**
     * True when the account's VIP status is "1" or "2", or when its device rights string equals
     * "1". It selects the VIP price and the single-item name on the site branch.
     */
    private boolean mIsVIP = false;
    /**
     * Stays null when the local account could not be loaded. In that case the purchase calls use
     * the _v2 variants with mClientID, and payment analytics are skipped.
     */
    private AccountDB mAccountDB;
    /**
     * Fetched only when the account load fails. It identifies the device to the _v2 buy calls.
     */
    private String mClientID="";
    private String mEpgVid="";
    private LinearLayout mlayoutQRcode;
    private Button ToploginBtn;

    /**
     * Copied from the activity. The value 3 enables the VIP coupon path for type "2" orders. The
     * value 1 enables focus-driven QR switching and makes back finish the activity.
     */
    private int iqiyiVipCt =0;
    private int iqiyiEpgIdx =0;
    public String AliUUID;
    private QueryMovieSellingWay movieSellingWay;

    private boolean isAccountLogin = false;
    /**
     * RecyclerView position of the last focused row. It starts at -1, and both ChangeQRcode and
     * setOrderData treat -1 as row 0.
     */
    private int mPosition = -1;
    /**
     * Cached QR results keyed by row index. Key -1 holds the code for purchases not tied to a VCD
     * row. SparseArray accepts negative keys.
     */
    private SparseArray<QrCodeInfo> qrCodeInfoList = new SparseArray<QrCodeInfo>();
    private RelativeLayout accountIconLayout;
    private TextView accountName;
    private TextView accountRights;
    private ImageView accountIcon;
    private ImageView accountVIPIcon;
    /**
     * Read once when the fragment is constructed. Later changes to the system property do not
     * affect this instance.
     */
    private String prop = SystemPropUtil.getprop("persist.sys.fxc.sdk","");
    /**
     * Delay between status polls in milliseconds. It is static, so startTimer's reset to 2000 and
     * the timer's change to 5000 apply to every instance.
     */
    private static int LOOP_CHECK_DURATION = 2000;
    private CountDownTimer timer;
    /**
     * Message code sent when a row gains focus. msg.obj holds the row index, boxed as an Integer.
     */
    private static final int ChangeQRcode = 2;
    @Override
    public void onStop() {
        cleanHandler();
        super.onStop();
    }
    private void cleanHandler() {
        if (mHandler != null) {
            // Dropping all callbacks and messages with a null token removes pending status polls
            // and pending ChangeQRcode switches alike.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil.v("---------onCreateView = ");
        mRootView = inflater.inflate(mLayoutID, container, false);
        mContext = getActivity();

        // fromOrder is set by startBuyVipVOD before the diamond page replaces this one. When this
        // fragment is recreated, it restores the saved order and clears the flag so the next visit
        // reads the current orderInfo again.
        if(((PaymentPlusActivity)mActivity).fromOrder){
            orderInfo = ((PaymentPlusActivity)mActivity).oldorderInfo;
            ((PaymentPlusActivity)mActivity).fromOrder = false;
        }else{
            orderInfo = ((PaymentPlusActivity)mActivity).orderInfo;
        }

        iqiyiVipCt = ((PaymentPlusActivity)mActivity).iqiyiVipCt;
        mEpgVid = ((PaymentPlusActivity)mActivity).epgVid;
        iqiyiEpgIdx = ((PaymentPlusActivity)mActivity).iqiyiEpgIdx;

        // findView must come first. getlocalAccount's callbacks touch the views and mHandler that
        // findView creates.
        findView();
        getlocalAccount();

        return mRootView;
    }

    private void findView() {
        // A new handler is made on every view creation, so polling can resume after onStop nulled
        // the previous one.
        mHandler = new PaymentHandler();
        mlayoutQRcode = (LinearLayout)mRootView.findViewById(R.id.layoutQRcode);
        orderImg = (ImageView)mRootView.findViewById(R.id.orderImg);
        payQrcode = (ImageView) mRootView.findViewById(R.id.payQrcode);
        packageTitle = (TextView) mRootView.findViewById(R.id.packageTitle);
        packageValidTime = (TextView) mRootView.findViewById(R.id.packageValidTime);
        packageBackgroundPic = (ImageView)mRootView.findViewById(R.id.packageBackgroundPic);
        priceQRcode = (TextView) mRootView.findViewById(R.id.priceQRcode);
        txtHintPayUsedQRcode = (TextView) mRootView.findViewById(R.id.hintpayUsedQRcode);
        hintpayUsedQRTextImg = (ImageView) mRootView.findViewById(R.id.hintpayUsedQRcodeImg);
        payQrCodelayout = (RelativeLayout) mRootView.findViewById(R.id.payqrcodelayout);
        payQrCodelayout_error = (RelativeLayout) mRootView.findViewById(R.id.payqrcodelayout_error);
        QrcodeLoadingBar = mRootView.findViewById(R.id.QrcodeProgressBar);
        mPackageRecyclerView = (RecyclerView)mRootView.findViewById(R.id.packagelist);

        vipImg = (ImageView) mRootView.findViewById(R.id.vipImg);
        packageVipTitle = (TextView) mRootView.findViewById(R.id.packageVipTitle);
        packageVipValidTime = (TextView) mRootView.findViewById(R.id.packageVipValidTime);
        mPackageOrderLayout = (RelativeLayout) mRootView.findViewById(R.id.packageOrderLayout);
        mPackageVipLayout = (RelativeLayout) mRootView.findViewById(R.id.packageVipLayout);
        mCoupon = (Button)mRootView.findViewById(R.id.packageVipButton);
        // Redeems a coupon for the current content. On success the activity refreshes device
        // rights tagged "VODCOUPON". On failure a fixed error toast is shown. The progress bar is
        // hidden in either case.
        mCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressBar(true);
                Account.getInstance().asyncVodCoupon (mContext, mEpgVid, orderInfo.getCDId(), orderInfo.getCDName(),new IVodCouponCallBack(){
                    @Override
                    public void onResponseVodCouponCall(boolean success, String errorMsg) {
                        showProgressBar(false);
                        if(success){
                            ((PaymentPlusActivity)mActivity).updateDeviceRights("VODCOUPON");
                        }else{
                            FxcToast.makeText(mContext, getResources().getString (R.string.order_coupon_error), false).show();
                        }
                    }
                });
            }
        });

        ToploginBtn=(Button)mRootView.findViewById(R.id.ToploginBtn);
        accountName = (TextView)mRootView.findViewById(R.id.accountName);
        accountRights = (TextView)mRootView.findViewById(R.id.accountRights);
        accountIcon = (ImageView)mRootView.findViewById(R.id.accountIcon);
        accountVIPIcon = (ImageView) mRootView.findViewById(R.id.accountVIPIcon);
        accountIconLayout = (RelativeLayout) mRootView.findViewById(R.id.accountIconLayout);

        // The coupon layout starts hidden. Only the type "2" branch with iqiyiVipCt 3 and VIP
        // status "2" shows it, in place of the order layout.
        mPackageVipLayout.setVisibility(View.GONE);

    }

    private void getlocalAccount() {
        // On success the loaded account is also stored on the activity, where the VIP price check
        // and other pages read it. getPackageData runs only after mIsVIP is settled.
        Account.getInstance().asyncGetLocalAccountData(mContext, new IGetLocalAccountDataCallBack() {
            @Override
            public void onAccountDataPrepared(AccountDB mDB) {
                if(getActivity() == null)return;
                mAccountDB = mDB;
                ((PaymentPlusActivity)getActivity()).mAccountDB = mDB;
                mIsVIP = false;
                showAccountName();
                // Example: a VIP status of "2" gives true. A status of "0" with device rights "1"
                // also gives true. An empty status and empty rights give false.
                if (!TextUtils.isEmpty(mAccountDB.getVIPAccountStatus())&&(mAccountDB.getVIPAccountStatus().equals("1") ||  mAccountDB.getVIPAccountStatus().equals("2"))){
                    mIsVIP = true;
                }
                if(!TextUtils.isEmpty(mAccountDB.getDeviceRights())){
                    if(mAccountDB.getDeviceRights().equals("1"))
                        mIsVIP = true;
                }

                getPackageData();

            }

            @Override
            public void onError(String rootCause) {
                if(getActivity() == null)return;
                LogUtil.v("---------asyncGetLocalAccountData Fail,RootCause = "+rootCause);
                showAccountName();

                // With no account, getPackageData needs a client ID for the _v2 buy calls. An
                // empty ID ends with a QR-creation error toast that includes the error code, and
                // no rows are built.
                if(TextUtils.isEmpty(mClientID)){
                    Account.getInstance().asyncGetClientID(mContext, new IGetClientIDCallBack() {
                        @Override
                        public void onResponseClientId(String clientId, String errorCode) {
                            if(getActivity() == null)return;
                            if(TextUtils.isEmpty(clientId)){
                                String errorMsg = getResources().getString(R.string.fxc_sharp_error_qrcodecreatefail)+"("+
                                        errorCode+")";
                                FxcToast.makeText(mContext,errorMsg, false).show();
                            }else{
                                mClientID =clientId;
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

    @SuppressLint("SetTextI18n")
    public void getPackageData() {
        // getPackageData can run more than once, for example after a coupon or login refresh.
        // Clearing first keeps rows from accumulating.
        mPackageList.clear();

        AliUUID = ((PaymentPlusActivity)mActivity).mAliUuid;
        SourceId = PaymentPlusActivity.FromActivity;
        LogUtil.v("getPackageData EpgVid = "+mEpgVid);
        LogUtil.v("getPackageData getPackageType = "+orderInfo.getPackageType());
        // Package type "2" is a single item. The order itself becomes row 0 with no sub-price and
        // no corner mark, and its QR code is requested at once through buyOrder.
        if(orderInfo.getPackageType().equalsIgnoreCase("2")){
            //vod
            orderInfo.setShowSubPrice(false);
            orderInfo.setSubScript(false);
            if(prop.contains("MGTV")){
                LogUtil.d("mIsVip:"+mIsVIP);
                if(mIsVIP){
                    orderInfo.setItemName(getResources().getString(R.string.order_single_vip));
                }else {
                    orderInfo.setItemName(getResources().getString(R.string.order_single_no_vip));
                }
            }
            mPackageList.add(0,orderInfo);

            // With iqiyiVipCt 3, accounts whose VIP status is "2" get the coupon layout and no QR
            // code. All other accounts get an extra diamond row under the item.
            if(iqiyiVipCt == 3) {
                    if(mAccountDB != null && !TextUtils.isEmpty(mAccountDB.getVIPAccountStatus()) &&
                            mAccountDB.getVIPAccountStatus().equals("2")) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mPackageOrderLayout.setVisibility(View.GONE);
                                mPackageVipLayout.setVisibility(View.VISIBLE);

                                packageVipTitle.setText(orderInfo.getCDName());
                                packageVipValidTime.setText(mContext.getString(R.string.effective_date)+"  "+orderValidTime(orderInfo));

                                setVipImg(orderInfo);
                                mCoupon.requestFocus();
                            }
                        });
                        // Returning here skips setRecyclerView, buyOrder and the shared price and
                        // image block at the end of this method. The coupon button is then the
                        // only action on the screen.
                        return;
                    }
                // The diamond row has only an item name. The onClick handler recognises it by that
                // name and opens the diamond page instead of a QR code.
                OrderInfo diamond = new OrderInfo();
                diamond.setItemName(getResources().getString(R.string.order_diamond2));
                mPackageList.add(diamond);
            }
            // buyOrder runs after the list is posted. Its reply shows the QR code for key -1,
            // which matches the first row.
            setRecyclerView();
            buyOrder(orderInfo);

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    packageTitle.setText(orderInfo.getCDName());
                    packageValidTime.setText(mContext.getString(R.string.effective_date)+"  "+orderValidTime(orderInfo));
                }
            });

        }
        else if(orderInfo.getPackageType().equalsIgnoreCase("4")){
            //VCD
            LogUtil.v("getPackageType 4 ");
            // Package type "4" sells parts of a multi-part title using the selling options held by
            // the activity. No purchase starts here: the QR code for each row is bought when that
            // row gains focus and the handler calls buyVCD.
            movieSellingWay = ((PaymentPlusActivity)mActivity).MovieSellingWay;
            // When vodUnLockable is 2, up to two rows are offered. A new "all" row for the whole
            // title comes first, then orderInfo as the single-episode row. The config corner mark
            // "2" or "1" decides which of them carries the subscript.
            if(movieSellingWay.lockContent.vodUnLockable == 2){
                if(movieSellingWay.productPacketStructureRes != null) {
                    OrderInfo all = new OrderInfo();
                    all.setPrice(movieSellingWay.productPacketStructureRes.price);
                    all.setItemName(getResources().getString(R.string.order_full_unlock));
                    all.setSellingWay("all");
                    all.setShowSubPrice(false);
                    if(movieSellingWay.config.getCornerMark().equals("2"))
                        all.setSubScript(true);
                    all.setCDId(orderInfo.getCDId());
                    all.setCDName(orderInfo.getCDName());

                    // The UUID bundles the price set of the full-title product so the buy call can
                    // name it. generateVipUUID shows the joined format.
                    all.setVipUUID(generateVipUUID(mEpgVid,
                            movieSellingWay.productPacketStructureRes.price,
                            movieSellingWay.productPacketStructureRes.vipPrice,
                            movieSellingWay.productPacketStructureRes.costPrice,
                            movieSellingWay.productPacketStructureRes.pid));
                    mPackageList.add(all);
                }
                if(movieSellingWay.vodStructureRes != null) {
                    orderInfo.setPrice(movieSellingWay.vodStructureRes.price);
                    orderInfo.setItemName(getResources().getString(R.string.order_episode_unlock));
                    orderInfo.setShowSubPrice(false);
                    if(movieSellingWay.config.getCornerMark().equals("1"))
                        orderInfo.setSubScript(true);

                    // The selling way of an episode row is the episode index as text, for example
                    // "12". getVCDName turns that into the episode wording, while "all" selects
                    // the full-title wording.
                    orderInfo.setSellingWay(String.valueOf(iqiyiEpgIdx));
                    orderInfo.setVipUUID(generateVipUUID(mEpgVid,
                            movieSellingWay.vodStructureRes.price,
                            movieSellingWay.vodStructureRes.vipPrice,
                            movieSellingWay.vodStructureRes.costPrice,
                            movieSellingWay.vodStructureRes.pid));
                    mPackageList.add(orderInfo);
                }

            }else{
                // Without vodUnLockable 2, only a full-title row can be offered. orderInfo itself
                // is reused as that row and a fixed toast explains that only a full unlock is
                // possible.
                if(movieSellingWay.productPacketStructureRes != null) {
                    orderInfo.setPrice(movieSellingWay.productPacketStructureRes.price);
                    orderInfo.setItemName(getResources().getString(R.string.order_full_unlock));
                    orderInfo.setShowSubPrice(false);
                    if(movieSellingWay.config.getCornerMark().equals("2"))
                        orderInfo.setSubScript(true);

                    orderInfo.setSellingWay("all");
                    orderInfo.setVipUUID(generateVipUUID(mEpgVid,
                            movieSellingWay.productPacketStructureRes.price,
                            movieSellingWay.productPacketStructureRes.vipPrice,
                            movieSellingWay.productPacketStructureRes.costPrice,
                            movieSellingWay.productPacketStructureRes.pid));
                    mPackageList.add(orderInfo);

                    FxcToast.makeText(mContext,getResources().getString(R.string.order_vod_unlock_toast), false).show();

                }

            }

            //diamond
            OrderInfo diamond = new OrderInfo();

            // Corner mark "3" puts the subscript on the diamond row. The config's values "1", "2"
            // and "3" each mark one kind of row.
            if(movieSellingWay.config.getCornerMark().equals("3"))
                diamond.setSubScript(true);

            diamond.setItemName(getResources().getString(R.string.order_diamond));
            mPackageList.add(diamond);
            setRecyclerView();

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    packageTitle.setText(orderInfo.getCDName());
                    packageValidTime.setVisibility(View.GONE);

                    // If neither selling structure was present, the diamond row ends up first.
                    // There is then nothing to pay by QR code, so the whole QR area is hidden.
                    if(mPackageList.get(0).getItemName().equals(getResources().getString(R.string.order_diamond)))
                        mlayoutQRcode.setVisibility(View.GONE);
                }
            });

        }else{
            //vip
            buyVip(orderInfo);

            // For any other package type the purchase starts first. The title then comes from
            // getTypeName and the valid time reads as the month count plus a fixed suffix.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    packageTitle.setText(getTypeName(orderInfo));
                    packageValidTime.setText(mContext.getString(R.string.effective_time) +"  "+orderInfo.getMonth()+mContext.getString(R.string.price_title));
                }
            });

            // The VIP path reads the account from the activity again, which may hold a newer value
            // than this fragment's own copy.
            mAccountDB = ((PaymentPlusActivity) mActivity).mAccountDB;
        }

        // Price text for every branch except the early coupon return. Knowledge orders skip it
        // here because their price arrives later through updateprice. On the site branch the VIP
        // price is shown to any VIP. Elsewhere it also needs the vipprice property set to "1".
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!mIsKnowledge) {
                    if(prop.contains("MGTV")) {
                        if (mIsVIP) {
                            priceQRcode.setText(getPrice(String.valueOf(orderInfo.getVipPrice())));
                        } else {
                            priceQRcode.setText(getPrice(String.valueOf(orderInfo.getPrice())));
                        }
                    }else{
                        if (mIsVIP && SystemPropUtil.getprop("persist.sys.fxc.vipprice","0")
                                .equalsIgnoreCase("1")) {
                            priceQRcode.setText(getPrice(String.valueOf(orderInfo.getVipPrice())));
                        } else {
                            priceQRcode.setText(getPrice(String.valueOf(orderInfo.getPrice())));
                        }
                    }
                }
                setImg(orderInfo);
            }
        });

    }
    /**
     * Converts a validity code into display text and also writes that text into this.orderInfo,
     * even when called with another order. Empty or unmatched codes give the fixed two-day text.
     */
    private String orderValidTime(OrderInfo orderInfo) {
        String obtainValidTimes = "";

        if(!TextUtils.isEmpty(orderInfo.getValidTime())){
            obtainValidTimes = orderInfo.getValidTime();
        }

        String validTimes;
        // Example: "3M" splits to "3" and becomes 3 plus the month word. "48h" becomes 48 plus the
        // hour word. A non-numeric prefix such as "xM" makes Integer.valueOf throw.
        if(obtainValidTimes.endsWith("M")){
            validTimes = Integer.valueOf(obtainValidTimes.split("M")[0])+getString(R.string.month);
        }else if(obtainValidTimes.endsWith("d")){
            validTimes = Integer.valueOf(obtainValidTimes.split("d")[0])+getString(R.string.day);
        }else if(obtainValidTimes.endsWith("h")){
            validTimes = Integer.valueOf(obtainValidTimes.split("h")[0])+getString(R.string.hour);
        }else{
            validTimes = getString(R.string.two_day);
        }
        this.orderInfo.setDateValidTime(validTimes);
        return validTimes;
    }

    /**
     * Turns a price in hundredths into display text without trailing zeros. Example: "1990"
     * becomes 19.9, then "19.9". "1000" becomes 10.0, then "10".
     */
    private String getPrice(String price){
        BigDecimal b;
        String newPrice;

        // The input must be an integer string, since all callers pass String.valueOf of an int.
        // Any other text throws NumberFormatException.
        int iPrice = Integer.valueOf(price);

        double dPrice = iPrice;
        dPrice = dPrice/100;
        newPrice = Double.toString(dPrice);
        b = new BigDecimal(newPrice);

        // Going through BigDecimal with toPlainString keeps values such as 10.0 from showing a
        // trailing ".0" or exponent notation.
        newPrice = b.stripTrailingZeros().toPlainString();

        return newPrice;
    }

    /**
     * Rounds half up to the given number of decimal places. Example: 2.345 with scale 2 gives
     * 2.35. A null value gives 0.0, and a negative scale throws IllegalArgumentException.
     */
    public static double round(Double value ,
                               int scale) {
        if( scale < 0 ) {
            throw
                    new IllegalArgumentException( "The scale must be a positive "
                            + "integer or zero") ;
        }
        BigDecimal   b   ;
        // Building the BigDecimal from Double.toString keeps the short decimal form, so 2.345 is
        // not taken as its slightly smaller binary value.
        if( value   ==   null ) { b   =   new BigDecimal( "0.0" ) ; } else {
            b   =   new BigDecimal(Double.toString(value.doubleValue())) ;
        }   BigDecimal one   =   new BigDecimal(1) ;
        return   b.divide(one,
                scale,
                BigDecimal.ROUND_HALF_UP)
                .doubleValue() ;
    }



    @SuppressLint("SetTextI18n")
    private void setImg(OrderInfo orderInfo){
        // A picture is loaded only when the order has a URL and the cert property is not "1".
        // Otherwise the title falls back to the month count and the price is set again from
        // this.orderInfo.
        if (!TextUtils.isEmpty(orderInfo.getPic_url())&&
                !SystemPropUtil.getprop("persist.sys.fxc.cert.cibn","0").equalsIgnoreCase("1")) {
            if (orderInfo.getPackageType().equalsIgnoreCase("2")
                    || orderInfo.getPackageType().equalsIgnoreCase("4")) {
                GlideApp.with(mContext).load(orderInfo.getPic_url())
                        .placeholder(R.drawable.img_default)
                        .thumbnail(0.1f)
                        .into(orderImg);
                orderImg.setVisibility(View.VISIBLE);


                // Single items (types "2" and "4") also get a blurred copy of the same picture as
                // the page background. Other types show only the sharp picture.
                GlideRequest<Drawable> glideRequest = GlideApp.with(mContext).load(orderInfo.getPic_url()).thumbnail(0.1f);
                RequestOptions requestOptions = new RequestOptions();
                glideRequest.apply(RequestOptions.bitmapTransform(new BlurTransformation()))
                        .into(packageBackgroundPic);
            }else{
                GlideApp.with(mContext).load(orderInfo.getPic_url())
                        .placeholder(R.drawable.img_default)
                        .thumbnail(0.1f)
                        .into(orderImg);
                orderImg.setVisibility(View.VISIBLE);
            }
        }else{
                packageTitle.setText(orderInfo.getMonth()+mContext.getString(R.string.price_title));
                priceQRcode.setText(getPrice(String.valueOf(this.orderInfo.getPrice())));

                orderImg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same image rule as setImg, but aimed at the coupon layout's picture and title. The blurred
     * background is drawn only when a picture is loaded.
     */
    private void setVipImg(OrderInfo orderInfo){
        if (!TextUtils.isEmpty(orderInfo.getPic_url())&&
                !SystemPropUtil.getprop("persist.sys.fxc.cert.cibn","0").equalsIgnoreCase("1")) {

            GlideApp.with(mContext).load(orderInfo.getPic_url())
                    .placeholder(R.drawable.img_default)
                    .thumbnail(0.1f)
                    .into(vipImg);
            vipImg.setVisibility(View.VISIBLE);


            GlideRequest<Drawable> glideRequest = GlideApp.with(mContext).load(orderInfo.getPic_url()).thumbnail(0.1f);
            RequestOptions requestOptions = new RequestOptions();
            glideRequest.apply(RequestOptions.bitmapTransform(new BlurTransformation()))
                    .into(packageBackgroundPic);
        }else{
                packageVipTitle.setText(orderInfo.getMonth()+mContext.getString(R.string.price_title));


            vipImg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Title text for VIP-style packages. Type "1" with auto-renew uses the package name, or a
     * default renewal label when the name is empty, followed by the product word. Type "1" without
     * auto-renew gives the product word alone. Type "3" gives its own label, and any other type
     * gives an empty string.
     */
    private String getTypeName(OrderInfo orderItem){
        String typeName = "";
        if(orderItem.getPackageType().equalsIgnoreCase("1")) {
            if(orderItem.getIsAuto()==1){
                if(TextUtils.isEmpty(orderItem.getPackageName())){
                    typeName = mContext.getString(R.string.renewalsPackage) +" "+
                            mContext.getString(R.string.productVod);
                }else{
                    typeName = orderItem.getPackageName() +" "+
                            mContext.getString(R.string.productVod);
                }
            }else{
                typeName = mContext.getString(R.string.productVod);
            }

        }else if(orderItem.getPackageType().equalsIgnoreCase("3")) {
            typeName = mContext.getString(R.string.productNBA);
        }
        return typeName;
    }

    /**
     * Buys a single item and shows its QR code under key -1. The branch depends on the account:
     * logged-in knowledge orders, other logged-in orders, or _v2 with the client ID when no
     * account loaded. The logged-in calls pass an empty package ID and an auto-buy flag of -1.
     */
    private void buyOrder(final OrderInfo orderItem) {
        showProgressBar(true);
        // This must run before the branch below, because it sets mIsKnowledge from the current
        // price and site.
        checkKnowledge(orderInfo);
        String packageId = "";
        int iAutoBuy = -1;

        if( mAccountDB != null ){
            LogUtil.v("buyOrder mAccountDB != null ");
            // For knowledge orders the purchase reply always triggers getKnowledgePurchasability,
            // whether or not it succeeded. That call then hides the progress bar and loads the
            // real price.
            if (mIsKnowledge) {
                Account.getInstance().asyncBuyVip( mContext, packageId, orderItem.getCDId(), orderItem.getCDName(),
                        orderItem.getProvider(),  orderItem.getVipUUID(), iAutoBuy,AliUUID,
                        "" , mEpgVid,  new IBuyVipCallBack() {
                    @Override
                    public void onResponseBuyVip(boolean success, String errorCode, String message) {
                        if(getActivity() == null)return;
                        LogUtil.v("do ---------getKnowledgePurchasability ");
                        getKnowledgePurchasability( orderItem);
                        if(success) {
                            setOrderData(message);
                        }else{
                            // An expired token leads to a local logout and a re-login dialog that
                            // calls buyOrder again. Any other failure shows the message and leaves
                            // the page.
                            if(errorCode.equalsIgnoreCase("InvaliadToken")){
                                reLoginAction();
                            }else{
                                FxcToast.makeText(mContext, message, false).show();
                                onBackPressed();
                            }
                        }
                    }
                });

            } else {
                Account.getInstance().asyncBuyVip( mContext, packageId, orderItem.getCDId(), orderItem.getCDName(),
                        orderItem.getProvider(),  orderItem.getVipUUID(), iAutoBuy,AliUUID,
                        new IBuyVipCallBack() {
                    @Override
                    public void onResponseBuyVip(boolean success, String errorCode, String message) {
                        if(getActivity() == null)return;
                        LogUtil.v("not need getKnowledgePurchasability ");
                        showProgressBar(false);
                        if (success) {
                            setOrderData(message);
                        } else {
                            if(errorCode.equalsIgnoreCase("InvaliadToken")){
                                reLoginAction();
                            }else{
                                FxcToast.makeText(mContext, message, false).show();
                                onBackPressed();
                            }
                        }
                    }
                });
            }
        }else{
            // The _v2 path passes the order's own auto-renew flag and the account version. Unlike
            // the logged-in paths, a failure here only shows a toast and keeps the page open.
            LogUtil.v("buyOrder mAccountDB = null ");
            String accountVersion = ((PaymentPlusActivity)getActivity()).getAccountVersion();
            Account.getInstance().asyncBuyVip_v2(mContext,mClientID,packageId, orderItem.getCDId(), orderItem.getCDName(),
                    orderItem.getProvider(), orderItem.getVipUUID(),orderItem.getIsAuto(),AliUUID,
                    accountVersion,new IBuyVipCallBack() {
                        @Override
                        public void onResponseBuyVip(boolean success,String errorCode, String message) {
                            if(getActivity() == null)return;
                            if(success) {
                                setOrderData(message);
                            }else{
                                FxcToast.makeText(mContext, message, false).show();
                            }
                        }
                    });
        }


    }

    /**
     * The re-login dialog appears only when the local logout reports success. A logout error is
     * only logged.
     */
    private void reLoginAction() {
        Account.getInstance().asyncSetLocalLoginOut(getContext(), new ILocalLogOutCallBack() {
            @Override
            public void onLocalLogOutStatus(boolean logOutStatus) {

                if(logOutStatus){
                    ShowReLoginDlg();
                }
            }

            @Override
            public void onError(String error) {
                LogUtil.d("asyncSetLocalLoginOut Fail, RootCause = "+error);
            }
        });
    }

    private void ShowReLoginDlg() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // After a successful login the whole single-item purchase is repeated for
                // orderInfo, whichever buy path ran into the token error.
                ReLoginDlg reLoginDlg = new ReLoginDlg(getActivity(), new ReLoginDlg.PriorityListener() {
                    @Override
                    public void LoginSuccess() { buyOrder(orderInfo); }
                    @Override
                    public void LoginFail() {
                        FxcToast.makeText(
                                mContext,
                                getString(R.string.exitpagerelogin),
                                false).show();
                    }
                });
                reLoginDlg.show();
            }
        });

    }

    /**
     * Buys a VIP-style package by package ID with empty content fields and the order's auto-renew
     * flag. In both branches a success shows the QR code under key -1, and a failure shows the
     * message and backs out.
     */
    private void buyVip(OrderInfo orderItem) {
        showProgressBar(true);

        if(mAccountDB != null) {
            LogUtil.v("buyVip mAccountDB != null ");
            Account.getInstance().asyncBuyVip( mContext, orderItem.getPackageId(), "", "",
                    orderItem.getProvider(), "", orderItem.getIsAuto(), AliUUID, new IBuyVipCallBack() {
                        @Override
                        public void onResponseBuyVip(boolean success,String errorCode, String message) {
                            if(getActivity() == null)return;
                            showProgressBar(false);
                            if (success) {
                                setOrderData(message);
                            } else {
                                FxcToast.makeText(mContext, message, false).show();
                                onBackPressed();
                            }
                        }
                    });
        }else{
            LogUtil.v("buyVip mAccountDB = null ");
            String accountVersion = ((PaymentPlusActivity)getActivity()).getAccountVersion();
            Account.getInstance().asyncBuyVip_v2(mContext,mClientID,orderItem.getPackageId(), "", "",
                    orderItem.getProvider(), "",orderItem.getIsAuto(),AliUUID,new IBuyVipCallBack() {
                @Override
                public void onResponseBuyVip(boolean success,String errorCode, String message) {
                    if(getActivity() == null)return;
                    if(success) {
                        setOrderData(message);
                    }else{
                        FxcToast.makeText(mContext, message, false).show();
                        onBackPressed();
                    }

                }
            });
        }

    }

    /**
     * Used by purchases not tied to a list row. Key -1 makes the code show at once.
     */
    private void setOrderData(final String response) {
        setOrderData(response, -1);
    }

    /** As above, the code kept under the VCD row it was ordered for (-1: none). */
    private void setOrderData(final String response, final int row) {
        // Expects Status "OK" and a Data.result object with "fzforderid" and "qrcode". Any other
        // status or a missing required key shows the QR error layout. An empty qrcode string
        // leaves the screen as it is.
        try {
            JSONObject jsonObj = new JSONObject(response);
            if (jsonObj.getString("Status").equals("OK")) {
                JSONObject Data = jsonObj.getJSONObject("Data");
                JSONObject result = Data.getJSONObject("result");

                // The hint text and hint picture are optional. If the first key is missing,
                // neither field changes. If only the second is missing, the text is still updated.
                try {
                    mQRcodeText = jsonObj.getString("QrcodeTextBottom");
                    mQrCodeTextUrl = jsonObj.getString("QrcodeTextBottomBgPic");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                final String PayOrderId = result.getString("fzforderid");
                // The second order ID is optional and stays null when absent or empty. The status
                // query receives it as is.
                String fxcOrderId = null;
                try {
                    if (!TextUtils.isEmpty(result.getString("fxcorderid"))) {
                        fxcOrderId = result.getString("fxcorderid");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                final String OrderId = fxcOrderId;

                final String QRcode = result.getString("qrcode");
                if (!TextUtils.isEmpty(QRcode)) {
                    // The QR bitmap is requested at a square size that ScreenParameter scales from
                    // 543.
                    Account.getInstance().GetQRcodeImg(mContext,QRcode,ScreenParameter.calculationSize(543),ScreenParameter.calculationSize(543),
                            new IGetQRcodeImgCallBack() {
                        @Override
                        public void onResponseGetQRcodeImg( boolean success,  String message, String tag, Bitmap bmp) {
                            if(getActivity() == null)return;
                            if (success) {
                                QrCodeInfo item =  new QrCodeInfo(bmp,mQRcodeText,mQrCodeTextUrl,PayOrderId,OrderId);
                                // ChangeQRcode looks entries up by row; a row's code is shown and
                                // polled while that row has focus (ChangeQRcode sends -1 as 0).
                                qrCodeInfoList.put(row, item);
                                // Example: buyVCD for row 1 finishes after focus has moved to row
                                // 0 (mPosition 0). The code is cached under key 1 but neither
                                // shown nor polled. Focusing row 1 later finds it in the cache.
                                if (row >= 0 && row != Math.max(mPosition, 0)) return;
                                updateQRcodeUI(item);
                                checkPayOrderStatus(PayOrderId,OrderId,"1");
                            } else {
                                showQrcodeError();
                            }
                        }
                    });
                }
            } else {
                showQrcodeError();
            }
        } catch (JSONException e) {
            showQrcodeError();
            e.printStackTrace();
        }
    }


    /**
     * Builds the payment_success event fields. The price follows the non-site rule of the display.
     * Type "2" adds the content name and ID, while other types add the month count. Any exception,
     * including a null account, makes this return null.
     */
    public JSONObject getPaymentAnalytic(){
        JSONObject analyticsObj = null;
        try {
            analyticsObj = new JSONObject();
            analyticsObj.put("account",mAccountDB.getAccountNumber());
            analyticsObj.put("site",prop);
            analyticsObj.put("packagetype",orderInfo.getPackageType());
            if(!mIsKnowledge) {
                if(mIsVIP && SystemPropUtil.getprop("persist.sys.fxc.vipprice","0")
                        .equalsIgnoreCase("1")){
                    analyticsObj.put("price",orderInfo.getVipPrice());
                }else{
                    analyticsObj.put("price",orderInfo.getPrice());
                }

            }else {
                analyticsObj.put("price",orderInfo.getPrice());
            }
            if(orderInfo.getPackageType().equalsIgnoreCase("2")) {
                analyticsObj.put("cdname",orderInfo.getCDName());
                analyticsObj.put("cdid",orderInfo.getCDId());
            }else {
                analyticsObj.put("month",orderInfo.getMonth());
            }
            if(!TextUtils.isEmpty(PaymentPlusActivity.FromActivity)){
                analyticsObj.put("FromActivity",
                        PaymentPlusActivity.FromActivity);
            }
        }catch (Exception e){
            LogUtil.d("getPaymentAnalysis Fail");
            e.printStackTrace();
            return null;
        }
        return analyticsObj;
    }

    /**
     * Shows a cached QR code. A hint background URL takes precedence over hint text. If neither is
     * present, a default hint is used.
     */
    private void  updateQRcodeUI(final QrCodeInfo qrCodeInfo) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("updateQRcodeUI");
                String QrcodeText = qrCodeInfo.QrcodeText;
                String QrCodeTextUrl = qrCodeInfo.QrCodeTextUrl;
                showQrcodeLoadingBar(false);
                payQrcode.setImageBitmap(qrCodeInfo.QrcodeBitmap);
                payQrCodelayout_error.setVisibility(View.GONE);
                payQrCodelayout.setVisibility(View.VISIBLE);

                if(!TextUtils.isEmpty(QrCodeTextUrl)) {
                    GlideApp.with(getContext())
                            .load(QrCodeTextUrl)
                            .thumbnail(0.1f)
                            .transition(new DrawableTransitionOptions().dontTransition())//取消淡入动画
                            .apply(new RequestOptions().transforms(new CenterCrop()))
                            .into(hintpayUsedQRTextImg);
                    txtHintPayUsedQRcode.setVisibility(View.INVISIBLE);
                    hintpayUsedQRTextImg.setVisibility(View.VISIBLE);
                }else{
                    hintpayUsedQRTextImg.setVisibility(View.GONE);

                    // A fixed phrase is removed from the server hint before display, so only the
                    // rest of the sentence is shown.
                    if(!TextUtils.isEmpty(QrcodeText)){
                        txtHintPayUsedQRcode.setText(
                                QrcodeText.replaceAll("扫码支付",""));
                        txtHintPayUsedQRcode.setVisibility(View.VISIBLE);
                    }else{
                        txtHintPayUsedQRcode.setText(
                                getResources().getString(R.string.hint_payTextSupport));
                        txtHintPayUsedQRcode.setVisibility(View.VISIBLE);
                    }
                }
            }
        });


    }

    /**
     * Asks the server for the order state and decides whether to poll again. Callers here always
     * pass "1" for ReturnVipRights, so a successful payment carries the updated rights in the same
     * response.
     */
    private void checkPayOrderStatus(final String PayOrderId, final String OrderId,final String ReturnVipRights) {

        Account.getInstance().asyncGetPayOrderStatus(mContext,PayOrderId, OrderId,ReturnVipRights,SourceId, new IGetPayOrderStatusCallBack() {
            @Override
            public void onResponsePayOrderStatus( boolean success,  String response) {
                if(getActivity() == null)return;

                if (success) {

                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        JSONObject Data = jsonObj.getJSONObject("Data");
                        final int OrderStatus = Data.getInt("OrderStatus");
                        // The next poll uses the IDs echoed in this response, not the ones passed
                        // in.
                        final String PayOrderId = Data.getString("PayOrderId");
                        final String OrderId = Data.getString("OrderId");

                        // Statuses 1 and 2 poll again after LOOP_CHECK_DURATION. Statuses 3, 6, 7,
                        // 8 and 9 open the failure result page. Status 4 updates rights. Any other
                        // status ends the loop silently, because nothing is rescheduled.
                        if (OrderStatus == 1) {
                            retryGetPayOrderStatus(PayOrderId,OrderId);
                        } else if (OrderStatus == 2) {
                            retryGetPayOrderStatus(PayOrderId,OrderId);
                        } else if (OrderStatus == 3 || OrderStatus == 6 || OrderStatus == 7 || OrderStatus == 8 || OrderStatus == 9) {//支付失败
                             showPaymentResult(false,OrderStatus, response);
                        } else if (OrderStatus == 4) {//支付成功

                            // On success no poll is rescheduled. The activity receives the rights
                            // JSON from the response (or refreshes them itself) and a purchase
                            // broadcast goes out.
                            if(ReturnVipRights.equalsIgnoreCase("1")){
                                LogUtil.d("PaymentOrderFragment-----------ReturnVipRights = 1");
                                JSONObject dectectedVipRight = jsonObj.getJSONObject("QueryDeviceRights");
                                try{
                                    // The pay picture is forwarded only when the page was opened
                                    // with a source. A failure there is caught on its own so the
                                    // rights update below still runs.
                                    if(!TextUtils.isEmpty(SourceId)){
                                        JSONObject payPic = jsonObj.getJSONObject("QueryPayPic");
                                        ((PaymentPlusActivity)mActivity).updatePayPic(payPic.toString());
                                    }

                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                                ((PaymentPlusActivity)mActivity).updateDeviceRightsbyPayOrderStatus(
                                        dectectedVipRight.toString(),"ORDER");
                            }else{
                                LogUtil.d("PaymentOrderFragment-----------ReturnVipRights = 0");
                                ((PaymentPlusActivity)mActivity).updateDeviceRights("ORDER");

                            }
                            ((PaymentPlusActivity)mActivity).sendBuyStatusBroadcast(true);

                            // Records a VIP purchase in shared preferences only on the platform
                            // checked by iqyplatform and only for orders that have a package ID.
                            if(FxcAccountAPI.iqyplatform() &&
                                    !TextUtils.isEmpty(orderInfo.getPackageId())){
                                SharedPreferenceUtil.getInstance(mContext).saveSharedPreference("buyIqiyiVip",1);
                            }

                            // Analytics need the account number, so the event is sent only when
                            // the account was loaded.
                            if(mAccountDB != null){
                                try {
                                    Analytics.onEvent(getActivity(), "payment_success",getPaymentAnalytic());
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }



                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed response is treated as still pending and polled again with
                        // the original IDs.
                        retryGetPayOrderStatus(PayOrderId, OrderId);
                    }
                } else {
                    // A failed request also keeps polling, and shows the raw response text as a
                    // toast.
                    retryGetPayOrderStatus(PayOrderId, OrderId);
                    FxcToast.makeText(mContext,
                            response,
                            false).show();
                }
            }
        });

    }

    /**
     * Schedules exactly one status query. It does nothing once mHandler has been cleared.
     */
    private void retryGetPayOrderStatus(String PayOrderId,String OrderId) {
        if (mHandler != null) {
            Message msg = new Message();
            msg.what = GetOrderStatus;
            Bundle bundle = new Bundle();
            bundle.putString("PayOrderId",PayOrderId);
            bundle.putString("OrderId",OrderId);
            msg.setData(bundle);
            // Clearing the queue first leaves at most one pending poll. As a side effect it also
            // drops a ChangeQRcode that has not run yet.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.sendMessageDelayed(msg, LOOP_CHECK_DURATION);
        }
    }

    /**
     * Runs on the thread that created it in findView, which is the UI thread during onCreateView.
     * Both message kinds are therefore serialized with focus events.
     */
    @SuppressLint("HandlerLeak")
    class PaymentHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GetOrderStatus:

                    // The first poll starts the five-minute timer that later slows polling.
                    // Because timer stays set afterwards, the timer is created once per instance.
                    if(timer == null){
                        startTimer();
                    }
                    Bundle bundle = msg.getData();
                    String PayOrderId = bundle.getString("PayOrderId");
                    String OrderId = bundle.getString("OrderId");
                    checkPayOrderStatus(PayOrderId,OrderId,"1");
                    break;
                case ChangeQRcode:
                    int pos = (int) msg.obj;
                    // Only rows with a selling way get QR codes. The diamond row has none, so
                    // focusing it leaves the last code on screen.
                    if(!mPackageList.isEmpty()&& pos>=0
                            &&!TextUtils.isEmpty(mPackageList.get(pos).getSellingWay())){
                        // A cached row is shown and polled again at once. An uncached row is
                        // bought now, and setOrderData later stores its code under this same
                        // index.
                        if(qrCodeInfoList.get(pos) != null){
                            updateQRcodeUI(qrCodeInfoList.get(pos));
                            checkPayOrderStatus(qrCodeInfoList.get(pos).PayOrderId,
                                    qrCodeInfoList.get(pos).OrderId,"1");
                        }else{
                            buyVCD(mPackageList.get(pos));
                        }

                        // The price shown follows the focused row. On the site branch VIP accounts
                        // see the row's VIP price, while elsewhere the regular price is shown.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if(prop.contains("MGTV")) {
                                    if (mIsVIP) {
                                        priceQRcode.setText(getPrice(String.valueOf(mPackageList.get(pos).getVipPrice())));
                                    } else {
                                        priceQRcode.setText(getPrice(String.valueOf(mPackageList.get(pos).getPrice())));
                                    }
                                }else{
                                    priceQRcode.setText(getPrice(String.valueOf(mPackageList.get(pos).getPrice())));
                                }
                            }
                        });

                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Replaces this page with the result page and adds it to the back stack. It returns without
     * action if the activity's fragment manager is already destroyed.
     */
    private void showPaymentResult(boolean paymentStatus, int orderstatus,String orderStatusMsg) {
        fManager = ((PaymentPlusActivity)mActivity).getSupportFragmentManager();
        if(fManager.isDestroyed()){
            return ;
        }

        PaymentResultPlusFragment fragment = new PaymentResultPlusFragment();
        Bundle bundle = new Bundle();
        bundle.putString("PackageType",orderInfo.getPackageType());
        bundle.putBoolean("PaymentStatus", paymentStatus);
        bundle.putInt("OrderStatus",orderstatus);
        bundle.putString("OrderStatusMsg",orderStatusMsg);
        // Only single items (type "2") get an expiry text, taken from the account's rights for
        // this content.
        if(orderInfo.getPackageType().equalsIgnoreCase("2"))
            bundle.putString("DateValidTime",generateValidTime(orderInfo));
        fragment.setArguments(bundle);

        fTransaction = fManager.beginTransaction();
        fTransaction.replace(R.id.payment_mainframeLayout, fragment, "TAG_PaymentResultFragment");
        fTransaction.addToBackStack(null);
        // Allowing state loss lets the result page open even when the status reply arrives after
        // the activity saved its state.
        fTransaction.commitAllowingStateLoss();
    }

    /**
     * Parses the account's device rights JSON and looks up the entry whose CD ID matches the
     * order, ignoring case. If several entries match, the last one wins. Any parse or lookup error
     * gives an empty string.
     */
    private String generateValidTime(OrderInfo orderInfo){
        String validTime = "";
        try {
            QueryDeviceRights queryDeviiceRights = new Gson().fromJson(mAccountDB.getDeviceRights(), QueryDeviceRights.class);
            for(int i = 0; i<queryDeviiceRights.getData().getAccountRights().getCDRights().size();i++){
                CDRight cd  = (CDRight) queryDeviiceRights.getData().getAccountRights().getCDRights().get(i);
                if(cd.getCDId().equalsIgnoreCase(orderInfo.getCDId())){
                    validTime = RightsUtil.regulateExprieTimeTomin(cd.getExpire());

                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return validTime;
    }

    /**
     * Payment types 5 and 6, and iqiyiVipCt 1, close the whole activity. Every other case uses the
     * base class's back handling.
     */
    @Override
    public boolean onBackPressed() {
        if(((PaymentPlusActivity)mActivity).mPaymentType == 5
                || ((PaymentPlusActivity)mActivity).mPaymentType == 6
                || iqiyiVipCt ==1){
            mActivity.finish();
            return true;
        }else{
            return super.onBackPressed();
        }
    }

    private void startTimer(){
        //默认两秒循环获取订单状态，五分钟后为五秒循环获取订单状态
        LOOP_CHECK_DURATION =2000;
        // Runs for 300000 ms with 1-second ticks that do nothing. Only onFinish matters: it moves
        // the poll interval from 2000 to 5000 ms.
        timer = new PaymentCountDownTimer(300000,1000L){
            @Override
            public void onFinish() {
                LOOP_CHECK_DURATION = 5000;
                LogUtil.d("CountDownTimer is finished,now LOOP_CHECK_DURATION = "+LOOP_CHECK_DURATION);
            }

            @Override
            public void onTick(long l) {

            }
        }.start();
    }

    /**
     * Cancelling keeps the timer from changing the shared poll interval after this view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if(timer!= null)
            timer.cancel();
    }

    /**
     * A CountDownTimer carrying a firstCountDown flag that starts true. startTimer's anonymous
     * subclass supplies the tick and finish behaviour.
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
            this.firstCountDown =true;
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {

        }
    }

    /**
     * Marks the order as a knowledge purchase only when its price is 0 and prop equals one of the
     * two site values compared here.
     */
    private void checkKnowledge(OrderInfo orderInfo) {
        int knowledgePrice = 0;
        if (orderInfo.getPrice() == knowledgePrice
                && (prop.equals("TEST_ALI")||prop.equals("ALI"))) {
            mIsKnowledge = true;
        } else {
            mIsKnowledge = false;
        }
    }

    /**
     * Asks for the knowledge item's real price and validity using the VIP UUID, the activity's
     * player token and the episode ID. Failure shows the message and backs out.
     */
    private void getKnowledgePurchasability(OrderInfo orderItem) {
        String aliPlayerToken=((PaymentPlusActivity)mActivity).AliPlayerToken;

        LogUtil.d("vipuuid "+orderItem.getVipUUID());
        LogUtil.d("ptoken set: "+!TextUtils.isEmpty(aliPlayerToken));
        LogUtil.d("Epgvid "+mEpgVid);
        Account.getInstance().asyncGetKnowledgePurchasability(mContext,orderItem.getVipUUID(),aliPlayerToken,mEpgVid,
                new IKnowledgePurchasabilityCallBack() {

            @Override
            public void onResponseKnowledgePurchasability(boolean success,
                                                          String errorMsg,String data) {

                // This hides the progress bar shown by buyOrder, because the knowledge purchase
                // reply does not hide it.
                showProgressBar(false);
                if (success) {
                    getKnowledgePrice(data);
                } else {
                    FxcToast.makeText(mContext, errorMsg, false).show();
                    onBackPressed();
                }
            }
        });
    }

    /**
     * Expects Status "OK" with UnitPrice (an integer string in hundredths) and ValidDuration in
     * the form orderValidTime reads, such as "48h". Any other status shows the "msg" field and
     * backs out.
     */
    private void getKnowledgePrice(String response) {
        final String Status = "OK";
        try {
            JSONObject jsonObj = new JSONObject(response);
            final String StatusMsg = jsonObj.getString("Status");
            if (StatusMsg.equals(Status)) {
                final String price = jsonObj.getString("UnitPrice");
                final String date = jsonObj.getString("ValidDuration");
                LogUtil.v("---------getKnowledgePrice price = " + price +
                        ", date = " + date);


                        orderInfo.setPrice(Integer.valueOf(price));
                        orderInfo.setValidTime(date);
                        // The list is reduced to the single updated order, which drops any diamond
                        // row added earlier. updateprice then refreshes row 0.
                        mPackageList.clear();
                        mPackageList.add(0,orderInfo);

                        LogUtil.v("---------getKnowledgePrice orderInfo price = " + orderInfo.getPrice() +
                        ", date = " + orderInfo.getValidTime());

                        updateprice();

            } else {
                final String msg = jsonObj.getString("msg");
                FxcToast.makeText(mContext, msg, false).show();
                onBackPressed();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            FxcToast.makeText(mContext,
                    getString(R.string.Error_Msg_IOException),
                    false).show();
            onBackPressed();
        }

    }

    /**
     * Shows the knowledge price and validity. orderValidTime also stores the formatted validity on
     * orderInfo.
     */
    private void updateprice(){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                priceQRcode.setText(getPrice(String.valueOf(orderInfo.getPrice())));
                packageValidTime.setText(mContext.getString(R.string.effective_date)+"  "+orderValidTime(orderInfo));

                listRecyclerViewAdapter.notifyItemChanged(0);
            }
        });

    }

    /**
     * Showing the bar hides both QR layouts. Hiding it touches only the bar, so updateQRcodeUI
     * reveals the code afterwards.
     */
    public void showQrcodeLoadingBar(boolean isshow) {
        if(isshow){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    payQrCodelayout.setVisibility(View.GONE);
                    payQrCodelayout_error.setVisibility(View.GONE);
                    QrcodeLoadingBar.setVisibility(View.VISIBLE);
                }
            });
        }else{
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    QrcodeLoadingBar.setVisibility(View.GONE);

                }
            });
        }
    }

    /**
     * Builds a new adapter over mPackageList on each call, passing the VIP flag for pricing. It is
     * posted to the UI thread because getPackageData can run from account callbacks.
     */
    private void setRecyclerView() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPackageRecyclerView.setHasFixedSize(true);
                mPackageRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
                //调整间距
                SpaceItemDecoration itemDecoration =
                        new SpaceItemDecoration(RecyclerView.VERTICAL, ScreenParameter.calculationSize(-30));
                mPackageRecyclerView.addItemDecoration(itemDecoration);
                listRecyclerViewAdapter = new PaymentNewOrdersRecyclerViewPlusAdapter(mContext, getActivity(),mIsVIP);
                listRecyclerViewAdapter.setPackagelist(mPackageList);





                listRecyclerViewAdapter.setCallBack(new PaymentNewOrdersRecyclerViewPlusAdapter.CallBack() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // Focus switching applies only when iqiyiVipCt is 1. Every other mode
                        // keeps the single code from buyOrder or buyVip.
                        if (hasFocus) {
                            if(iqiyiVipCt == 1) {
                                mPosition = mPackageRecyclerView.getChildLayoutPosition(v);

                                // When the last row (the diamond row) has focus, the arrow moves
                                // to the row above, which is then redrawn with payload -1. Any
                                // other row clears the arrow.
                                if(mPackageList.size()>1){
                                    //vod-diamond
                                    if(mPosition == mPackageList.size()-1){
                                        listRecyclerViewAdapter.SetArrowPostion(mPosition-1);
                                        listRecyclerViewAdapter.notifyItemChanged(mPosition-1,-1);
                                    }else{
                                        listRecyclerViewAdapter.SetArrowPostion(-1);
                                    }
                                }

                                if (mHandler != null) {
                                    LogUtil.v("onFocusChange ChangeQRcode");
                                    Message msg = new Message();
                                    msg.what = ChangeQRcode;
                                    // A position of -1 (view not laid out) is sent as row 0.
                                    if(mPosition >=0){
                                        msg.obj = mPosition;
                                    }else{
                                        msg.obj = 0;
                                    }


                                    mHandler.sendMessage(msg);
                                }
                            }
                        }
                    }

                    @Override
                    public void onClick(View v) {
                        // Only diamond rows react to a click, matched by either diamond item name.
                        // They open the diamond purchase page.
                        int Pos = mPackageRecyclerView.getChildLayoutPosition(v);
                        if(mPackageList.get(Pos).getItemName().equals(getResources().getString(R.string.order_diamond)) ||
                                mPackageList.get(Pos).getItemName().equals(getResources().getString(R.string.order_diamond2)))
                        startBuyVipVOD();

                    }
                });

                mPackageRecyclerView.setAdapter(listRecyclerViewAdapter);
            }
        });

    }

    /**
     * Joins the five values with commas and encrypts the result. Example: "v1", 990, 690, 500,
     * "p9" gives "v1,990,690,500,p9" before encryption.
     */
    private String generateVipUUID(String epgid,int price, int vipPrice,int costPrice,String pid) {
        LogUtil.v("generateIqiyiVipUUID");
        String uuid = epgid+","+price+","+
                vipPrice+","+costPrice+","+pid;

        uuid = EncryptUtils.encryptUUID(uuid);

        return uuid;

    }

    /**
     * Buys one VCD row and caches its QR code under that row's index. Without a loaded account the
     * page is left at once.
     */
    private void buyVCD(OrderInfo orderItem) {
        showQrcodeLoadingBar(true);

        if( mAccountDB != null ) {
            LogUtil.v("buyVCD mAccountDB != null ");
                Account.getInstance().asyncBuyVCD(mContext,orderItem.getSellingWay(),orderItem.getCDId(),
                        getVCDName(orderItem.getCDName(),orderItem.getSellingWay(),iqiyiEpgIdx),
                        orderItem.getVipUUID(),new IBuyVCDCallBack(){
                            @Override
                            public void onResponseBuyVCDCall(boolean success, String errorCode) {
                                if(getActivity() == null)return ;
                                showProgressBar(false);
                                if(success){
                                    // The success reply arrives in the parameter named errorCode.
                                    // Its row is found with indexOf on the row object that was
                                    // bought.
                                    setOrderData(errorCode, mPackageList.indexOf(orderItem));
                                }else{
                                    if(errorCode.equalsIgnoreCase("InvaliadToken")){
                                        reLoginAction();
                                    }else{
                                        FxcToast.makeText(mContext, errorCode, false).show();
                                        onBackPressed();
                                    }
                                }
                            }
                        });

        }else{
            LogUtil.v("buyVCD mAccountDB = null ");
            onBackPressed();
        }


    }

    /**
     * Builds the purchase name from the content name passed as cdid. "all" selects the full-title
     * wording. Otherwise the episode index replaces "%s", and indices above 9999 use a separate
     * wording.
     */
    private String getVCDName(String cdid,String epidx,int idx){
        String VCDName = "";
        if(epidx.equals("all")){
            VCDName = cdid +getResources().getString(R.string.vcd_name2);
        }else{
            if(idx>9999){
                VCDName = cdid + getResources().getString(R.string.vcd_name1).
                        replace("%s",String.valueOf(idx));

            }else{
                VCDName = cdid + getResources().getString(R.string.vcd_name).
                        replace("%s",String.valueOf(idx));

            }

        }


        return VCDName;

    }

    /**
     * Fills the header with the account's masked name, rights text, VIP badge and photo, or shows
     * the login button when no account is loaded.
     */
    private void showAccountName() {
        LogUtil.v("showAccountName");
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(getActivity() == null)return;

                if (mAccountDB != null){
                    accountIconLayout.setVisibility(View.VISIBLE);
                    accountRights.setVisibility(View.VISIBLE);
                    String account = mAccountDB.getAccount();
                    // Masks characters 3 to 6 of the account with a fixed mark. The account must
                    // be at least 7 characters long. Example: a 10-character account keeps its
                    // first 3 and last 3 characters.
                    String replaceText = account.substring(0,3)+mContext.getString(R.string.phonemark)+
                            account.substring(7,account.length());
                    accountName.setText(replaceText);
                    String VipExpired = ((PaymentPlusActivity)mActivity).obtainVipExpired(mAccountDB);
                    LogUtil.v("VipExpired ="+VipExpired);
                    if(TextUtils.isEmpty(VipExpired)){
                        accountRights.setTextColor(getContext(). getResources().
                                getColor(R.color.account_rights_color));
                        // Without a VIP expiry, an empty or "1" new-account flag shows the
                        // never-VIP text. Any other value shows the expired-VIP text.
                        if(TextUtils.isEmpty(mAccountDB.getIsNewAccount())){
                            accountRights.setText(getContext().getResources().
                                    getString(R.string.player_status_account_no_vip));
                        }else if(mAccountDB.getIsNewAccount().equals("1")){
                            accountRights.setText(getContext().getResources().
                                    getString(R.string.player_status_account_no_vip));
                        }else{
                            accountRights.setText(getContext().getResources().
                                    getString(R.string.player_status_account_end_vip));
                        }
                        accountVIPIcon.setVisibility(View.GONE);
                    } else {
                        LogUtil.v("getVIPAccountStatus ="+ mAccountDB.getVIPAccountStatus());
                        // Status "2" and status "1" get different small frames. Any other status
                        // keeps the previous background while the icon is still made visible.
                        if (mAccountDB.getVIPAccountStatus().equals("2")) {
                            accountVIPIcon.setBackgroundResource(R.drawable.img_vipframe_vvip_small);
                        } else if (mAccountDB.getVIPAccountStatus().equals("1")) {
                            accountVIPIcon.setBackgroundResource(R.drawable.img_vipframe_vip_small);
                        }

                        accountRights.setTextColor(getResources().
                                getColor(R.color.account_rights_vip_color));
                        accountRights.setText(VipExpired);
                        accountVIPIcon.setVisibility(View.VISIBLE);
                    }
                    accountName.setVisibility(View.VISIBLE);
                    if(!TextUtils.isEmpty(mAccountDB.getHeadimgurl())){

                        RequestOptions options = RequestOptions.circleCropTransform()
                                .placeholder(R.drawable.img_mydata_account_photo_signed_in);
                        GlideApp.with(mContext).load(mAccountDB.getHeadimgurl()).apply(options)
                                .thumbnail(0.1f).into(accountIcon);
                    }

                    ToploginBtn.setVisibility(View.GONE);
                }else {
                    accountIconLayout.setVisibility(View.GONE);
                    accountName.setVisibility(View.GONE);
                    accountRights.setVisibility(View.GONE);
                    ToploginBtn.setVisibility(View.VISIBLE);
                }
            }
        });

    }


    /**
     * Saves the current order on the activity and sets fromOrder, so that onCreateView restores
     * this order when the user comes back from the diamond page.
     */
    private void startBuyVipVOD() {
        ((PaymentPlusActivity)mActivity).fromOrder=true;
        ((PaymentPlusActivity)mActivity).tabPage = "Diamond";
        ((PaymentPlusActivity)mActivity).oldorderInfo = orderInfo;
        fManager = ((PaymentPlusActivity)mActivity).getSupportFragmentManager();
        if(fManager.isDestroyed()){
            return ;
        }

        BuyVodPlusNewFragment fragment = new BuyVodPlusNewFragment();

        fTransaction = fManager.beginTransaction();
        fTransaction.replace(R.id.payment_mainframeLayout, fragment, "TAG_BuyVodPlusNewFragment");
        fTransaction.addToBackStack(null);
        fTransaction.commitAllowingStateLoss();
    }


    /**
     * Hides the QR code and shows the error layout. The loading bar is not hidden here.
     */
    private void showQrcodeError() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                payQrCodelayout.setVisibility(View.GONE);
                payQrCodelayout_error.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * One row's QR result: the bitmap, its hint text and picture, and the two order IDs needed to
     * resume status polling when the row regains focus.
     */
    private class QrCodeInfo {
        private String QrcodeText = "";
        private String QrCodeTextUrl = "";
        private Bitmap QrcodeBitmap = null;
        private String PayOrderId;
        private String OrderId;

        public QrCodeInfo(Bitmap bitmap, String mQRcodeText, String mQrCodeTextUrl,String payOrderId,String orderId) {
            this.QrcodeBitmap = bitmap;
            this.QrcodeText = mQRcodeText;
            this.QrCodeTextUrl = mQrCodeTextUrl;
            this.PayOrderId = payOrderId;
            this.OrderId = orderId;
        }
    }
}
