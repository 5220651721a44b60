/*
 * Runs the purchase page for packages or for a single title. It loads the local account, asks the
 * server which packages can be bought, and builds a tab row, a package list and a bottom action
 * list. For the focused package it shows a payment QR code, then polls order status until an order
 * reaches a final state. Control starts in onCreateView and goes through startgeneratePackagelist
 * and startgenerateUI into checkVipCt or choisePaymentType, which end in buyVipVod, buyMixTypeVod
 * or buyOrderVod. Network replies arrive in callbacks, so view work is posted with runOnUiThread,
 * and most callbacks return early once getActivity() is null. allDatum, mAllOrderInfo and
 * allPayOrderList are indexed by tab, with currentTab and mSelectedPosition picking entries from
 * them.
 */
package com.welrirel.fxc.account.paymentplus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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
import com.foxconn.lib.receiver.ImpCallback;
import com.foxconn.lib.tools.ScreenParameter;
import com.foxconn.lib.util.SharedPreferenceUtil;
import com.foxconn.lib.util.SystemPropUtil;
import com.foxconn.lib.widget.divider.SpaceItemDecoration;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.welrirel.fxc.account.R;
import com.welrirel.fxc.account.activation.ActivationCodeActivity;
import com.welrirel.fxc.account.adapter.PackagelistRecyclerViewNewPlusAdapter;
import com.welrirel.fxc.account.adapter.PaymentPageNewRecyclerViewAdapter;
import com.welrirel.fxc.account.adapter.PaymentPageTabRecyclerViewAdapter;
import com.welrirel.fxc.account.base.PaymentPlusBaseFragment;
import com.welrirel.fxc.account.dialog.BaseHintDlg;
import com.welrirel.fxc.account.dialog.BuyVipHintPlusDlg;
import com.welrirel.fxc.account.dialog.ReLoginDlg;
import com.welrirel.fxc.account.utils.EncryptUtils;
import com.welrirel.fxc.account.utils.GlideApp;
import com.welrirel.fxc.analytics.Analytics;
import com.welrirel.fxc.api.login.api.Account;
import com.welrirel.fxc.api.login.api.AccountDB;
import com.welrirel.fxc.api.login.api.FxcAccountAPI;
import com.welrirel.fxc.api.login.api.callback.IBuyVipCallBack;
import com.welrirel.fxc.api.login.api.callback.IGetClientIDCallBack;
import com.welrirel.fxc.api.login.api.callback.IGetLocalAccountDataCallBack;
import com.welrirel.fxc.api.login.api.callback.IGetPayOrderStatusCallBack;
import com.welrirel.fxc.api.login.api.callback.IGetPurchasabilityCallBack;
import com.welrirel.fxc.api.login.api.callback.IGetQRcodeImgCallBack;
import com.welrirel.fxc.api.login.api.callback.ILocalLogOutCallBack;
import com.welrirel.fxc.api.login.api.callback.ILoginStatusCallBack;
import com.welrirel.fxc.api.login.api.callback.IQueryMovieSellingWayCallBack;
import com.welrirel.fxc.api.login.api.callback.ISignInToServerCallBack;
import com.welrirel.fxc.api.login.gson.GetPurchasability_v2.NewDatum;
import com.welrirel.fxc.api.login.gson.GetPurchasability_v2.NewGetPurchasabilityV2;
import com.welrirel.fxc.api.login.gson.GetPurchasability_v2.PackageList;
import com.welrirel.fxc.api.login.gson.QueryMovieSellingWay.QueryMovieSellingWay;
import com.welrirel.fxc.api.login.gson.querydevicerights.CDRight;
import com.welrirel.fxc.api.login.gson.querydevicerights.QueryDeviceRights;
import com.welrirel.fxc.lib.cms.api.CMSApi;
import com.welrirel.fxc.lib.cms.api.callback.ApiResponse;
import com.welrirel.fxc.lib.cms.api.parser.video.info.VideoInfo;
import com.welrirel.fxc.qqtv.QqtvInfo;
import com.welrirel.fxc.qqtv.gson.Playable;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyVodPlusNewFragment extends PaymentPlusBaseFragment implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Delay in milliseconds between order-status polls. It is static, so every instance shares it.
     * startTimer sets it back to 2000, and when the five-minute countdown finishes it is raised to
     * 5000.
     */
    private static int LOOP_CHECK_DURATION = 2000;
    /**
     * Delay in milliseconds before a queued buy or QR-render message runs. buyVip and
     * generateQrcode each remove an earlier pending message of their kind first, so focus moves
     * within this window lead to a single server call.
     */
    private static int callbuyvip_time = 500;
    /**
     * Handler message codes. A fourth code, 7, is sent inline from the package focus callback and
     * makes the handler recheck VIP state for a position.
     */
    private static final int GetOrderStatus = 1;
    private static final int CallBuyVipApi = 2;
    private static final int GenerateQrcode = 3;
    /**
     * Layout that onCreateView inflates. It is protected, so a subclass can set it before the view
     * is created.
     */
    protected int mLayoutID = R.layout.fragment_buyvodnewplus;
    public ArrayList<OrderInfo> mPackageList = new ArrayList<>();
    protected RecyclerView packageRecyclerView;
    protected PackagelistRecyclerViewNewPlusAdapter packagelistRecyclerViewAdapter;
    protected View mRootView;
    /**
     * Cached local account; null means signed out or not yet loaded. Several methods fetch it
     * again only while it is null, and localLogOut clears it so that the next load refetches. Each
     * successful load also copies it to the activity's mAccountDB.
     */
    private AccountDB mAccountDB;
    private RelativeLayout payQrCodelayout;
    private RelativeLayout payQrCodeErrorlayout;
    private ImageView img_qrcode;
    private LinearLayout layouthelfRight;
    private TextView txtHintPayUsedQRcode;
    private TextView txtAgreementHint;
    private TextView hintLogin;
    private TextView hintLogintent;
    private TextView txtPriceQRcode;
    private ImageView hintpayUsedQRTextImg;
    private Button loginBtn;
    private Button ToploginBtn;
    private TextView accountName;
    private TextView accountRights;
    private ImageView accountVIPIcon;
    private ImageView accountIcon;
    private RelativeLayout accountIconLayout;
    private View QrcodeLoadingBar;
    public String mEpgUuid;
    /**
     * Copied from the activity in onCreateView. choisePaymentType sends 3 and unknown values to
     * the package list, 4 to the mixed path and 5 or 6 to the single-title order. obtainBottomlist
     * adds the order entry for values 4 to 6.
     */
    private int mPaymentType;
    /**
     * Single-title order that addOrderPackage or addQQTVInfoToOrderPackage fill in and
     * startPayOrderBill opens. The same instance is reused, so each fetch overwrites the previous
     * values.
     */
    private OrderInfo mOrder = new OrderInfo();
    public VideoInfo mFxcVideoInfo = new VideoInfo();
    public String fpath = null;
    private String mVid;
    private String mProductId;
    private String mPicUrl;
    private String mCid;
    private String mTitle;
    private QqtvInfo mQqtvInfo;
    private int mVodType;
    private Playable mQQTVPlayable;
    private CMSApi cmsApi;
    /**
     * Index of the focused or preselected package within the current tab. Focus callbacks and
     * setRecyclerView set it. Together with currentTab it picks both the OrderInfo and the
     * PayOrder used for the QR code.
     */
    private int mSelectedPosition = 0;
    private Context mContext;
    private String ServerBackground_url = "";
    private ArrayList<PayOrder> PayOrderList = new ArrayList<>();
    /**
     * Lets onResume skip its refresh on the first resume, because onCreateView has just started
     * the same loading.
     */
    private boolean firstCreate = true;
    /**
     * Server colours for the current tab. getServerSetting overwrites them only with non-empty
     * values, and the login-button focus listeners are installed only when all four are set.
     */
    private String txtFocusColor = "";
    private String txtNormalColor = "";
    private String btnFocusColor = "";
    private String btnNormalColor = "";
    private String AlertImagePath = "";
    private Integer AlertProbability = 0;
    /**
     * Set once the user answers the buy-VIP hint dialog. From then on showBuyVipHintDlg skips the
     * dialog and goes straight to generatePaymentOrders for this fragment.
     */
    private boolean hadShowOne = false;
    /**
     * Launch source copied from the activity's FromActivity; each status poll sends it along.
     */
    private String SourceId = "";
    private RecyclerView mlistRecyclerView;
    /**
     * Bottom action entries built by obtainBottomlist. Only their titles are set, and
     * intentToAdPage dispatches on that text. buyMixTypeVod may remove entries from the front.
     */
    private ArrayList<IntentData> mlist = new ArrayList<>();
    protected PaymentPageNewRecyclerViewAdapter listRecyclerViewAdapter;

    /**
     * Chooses which QR link is shown, which buy call is used, and whether a poll checks orders or
     * first checks sign-in. checkUserVipStatus sets it, and UserLoginedByPaymentpage sets it once
     * a sign-in is found.
     */
    private boolean isAccountLogin = false;
    /**
     * Client id, fetched once through asyncGetClientID and then reused for the purchasability
     * request, signed-out orders and the sign-in check.
     */
    private String mClientID = "";
    /**
     * onStop nulls it and onResume creates a new one, so queued jobs and the poll loop run only
     * while the fragment is started.
     */
    private BuyVodHandler mHandler = new BuyVodHandler();
    /**
     * Hint text and hint image URL shown under the QR code. They are copied from the PayOrder
     * being rendered and read by updateQRcodeUI.
     */
    private String mQrCodeText = "";
    private String mQrCodeTextUrl = "";

    private String mSite = "";
    /**
     * Set when a login screen is opened from this page. The next header draw clears it, and if
     * that draw is signed in it also moves focus to the package list.
     */
    private boolean loginFromButton = false;
    /**
     * Copied from the activity in checkVipCt. Value 1 makes checkVipCt query how the title is sold
     * and value 3 goes straight to the single-title order. getVstVideoInfo also uses it to pick
     * the order type.
     */
    private int vipCt = 0;
    /**
     * Starts true and is cleared when getVstVideoInfo opens its first vipCt order. Once false,
     * checkVipCt skips the selling-way query and getVstVideoInfo builds a plain type "2" order.
     */
    private boolean firstTimeGoVipOrder = true;

    private ImageView tabLine;
    private RecyclerView tabListRecyclerView;
    protected PaymentPageTabRecyclerViewAdapter tablistRecyclerViewAdapter;
    /**
     * Tab requested by the activity: "Diamond", "Tvbc", "Vip" or empty. checkTabType turns it into
     * currentTab, and checkVipCt may set it to "Diamond" and copy it back to the activity.
     */
    private String mTabPage = "";
    /**
     * Index of the selected tab into allDatum, mAllOrderInfo and allPayOrderList. Key handlers
     * keep it between 0 and allDatum.size() - 1.
     */
    private Integer currentTab = 0;
    /**
     * Whole purchasability reply. Besides the tabs, getServerSetting reads the alert and
     * quit-reminder settings from it.
     */
    private NewGetPurchasabilityV2 allData;
    /**
     * One NewDatum per tab, in server order. Each holds the tab's package type, colours,
     * background and package list.
     */
    private ArrayList<NewDatum> allDatum = new ArrayList<>();
    private ArrayList<NewDatum> pkgInfo = new ArrayList<>();
    /**
     * Per-tab OrderInfo lists built from allDatum by getAllPackageList. Each OrderInfo stores its
     * index within its tab as Position.
     */
    private ArrayList<TabOrderInfo> mAllOrderInfo = new ArrayList<>();
    /**
     * Per-tab PayOrder lists that line up with mAllOrderInfo. Each entry starts as an empty
     * PayOrder and is replaced once an order is created. An empty Qrcode marks a package that has
     * no order yet.
     */
    private ArrayList<PagePayOrder> allPayOrderList = new ArrayList<>();
    private ImageView leftArrow;
    private ImageView rightArrow;
    /**
     * Set when the activity came from an order view. The order entry is then left out of the
     * bottom list, and startgenerateUI goes straight to buyVipVod.
     */
    private boolean mFromOrder = false;

    /**
     * Signs the account out locally; the handler calls it when order creation reports an invalid
     * token. On success it clears the cached account, redraws the header as signed out and offers
     * the re-login dialog. A failure is only logged.
     */
    private void localLogOut() {
        Account.getInstance().asyncSetLocalLoginOut(mContext, new ILocalLogOutCallBack() {
            @Override
            public void onError(String errorMessage) {
                if (getActivity() == null) {
                    return;
                }
                LogUtil.d(String.format("LocalLogOut Fail, RootCause = %s", errorMessage));
            }

            @Override
            public void onLocalLogOutStatus(boolean status) {
                if (getActivity() == null) {
                    return;
                }

                // The progress bar is hidden whether or not the sign-out succeeded, as long as the
                // activity still exists.
                showProgressBar(false);

                if (status) {
                    // Clearing the cache matters, because getLocalAccounInfo and
                    // startgeneratePackagelist fetch the account again only while this field is
                    // null.
                    mAccountDB = null;
                    showAccountName();
                    ShowReLoginDlg();
                }
                LogUtil.d(String.format("onLocalLogOutStatus status = %s", status));
            }
        });
    }

    /**
     * Shows the re-login dialog on the UI thread. A successful login follows the same path as a
     * sign-in found while polling. A failed one rebuilds the page from startgeneratePackagelist.
     */
    private void ShowReLoginDlg() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final ReLoginDlg dlg = new ReLoginDlg(getActivity(), new ReLoginDlg.PriorityListener() {
                    @Override
                    public void LoginSuccess() {
                        UserLoginedByPaymentpage();
                    }

                    @Override
                    public void LoginFail() {
                        startgeneratePackagelist();
                    }
                });
                dlg.show();
            }
        });
    }

    /**
     * Makes sure a client id exists before asking for purchasable packages. With a cached id it
     * calls getPurchasability_v2 at once; otherwise it calls it from the asyncGetClientID reply.
     * An empty id only shows a toast, and nothing more is loaded.
     */
    private void startbuyVip() {
        if (TextUtils.isEmpty(mClientID)) {
            Account.getInstance().asyncGetClientID(mContext, new IGetClientIDCallBack() {
                @Override
                public void onResponseClientId(String clientId, String errorMessage) {
                    if (getActivity() == null) {
                        return;
                    }
                    if (TextUtils.isEmpty(clientId)) {
                        // The server error goes in parentheses after the local text: local text M
                        // and error E show as "M(E)".
                        errorMessage = getResources().getString(R.string.fxc_sharp_error_qrcodecreatefail) + "(" + errorMessage + ")";
                        FxcToast.makeText(mContext, errorMessage, false).show();
                        return;
                    } else {
                        mClientID = clientId;
                        getPurchasability_v2();
                    }
                }
            });
        } else {
            getPurchasability_v2();
        }
    }

    /**
     * Creates an order through the client-id call, used while no account is signed in, and passes
     * the activity's account version. On success setOrderData parses the reply and goes on to the
     * QR code. On failure the spinner gives way to the error layout and the server text is
     * toasted.
     */
    private void callBuyVip_v2(String ClientID, OrderInfo orderInfo, String mAliUuid) {
        String version = ((PaymentPlusActivity) getActivity()).getAccountVersion();
        Account.getInstance().asyncBuyVip_v2(mContext, ClientID, orderInfo.getPackageId(), "", "", orderInfo.getProvider(), "", orderInfo.getIsAuto(), mAliUuid, version, new IBuyVipCallBack() {
            @Override
            public void onResponseBuyVip(boolean status, String code, String json) {
                if (getActivity() == null) {
                    return;
                }

                if (status) {
                    setOrderData(json, orderInfo);
                } else {
                    showQrcodeLoadingBar(false);
                    showQrcodeMessageError(true);
                    FxcToast.makeText(mContext, json, false).show();
                }
            }
        });
    }

    /**
     * Poll step used while signed out. It asks the server whether the client id has been signed
     * in, for example by scanning the code. If so it switches to the signed-in flow. Either way it
     * queues the next poll, so the loop goes on until the handler is cleared.
     */
    private void checkAccountLoginStatus() {
        Account.getInstance().asyncGetLoginStatus_v2(mContext, mClientID, "", new ISignInToServerCallBack() {
            @Override
            public void onResponseLoginStatus(boolean status, String code, String json) {
                if (getActivity() == null) {
                    return;
                }

                if (status) {
                    UserLoginedByPaymentpage();
                }
                retryGetPayOrderStatus();
            }
        });
    }

    /**
     * Switches the page to the signed-in state. It marks the state, broadcasts the sign-in,
     * reloads the account and makes the QR code again, which now prefers the signed-in link.
     * createPackageQRcode reuses the stored order for the current position when there is one.
     */
    private void UserLoginedByPaymentpage() {
        isAccountLogin = true;
        Account.getInstance().sendSignInOrOutBroadcast(mContext, true);
        FxcToast.makeText(mContext, getString(R.string.LoginSuccess), false).show();//播放登录成功Toast
        getLocalAccounInfo();
        createPackageQRcode();
    }

    /**
     * Both login buttons open the account login with the host activity's simple class name. They
     * also set loginFromButton so that focus can move to the package list after sign-in.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ToploginBtn:
                loginFromButton = true;
                Account.getInstance().startSharpAccountLogin(getContext(), mActivity.getClass().getSimpleName());
                break;
            case R.id.loginBtn:
                loginFromButton = true;
                Account.getInstance().startSharpAccountLogin(getContext(), mActivity.getClass().getSimpleName());
                break;
        }
    }

    /**
     * On every resume after the first, reloads the account and, when the current tab has PayOrder
     * entries, restarts status polling. The handler is created again first, because onStop threw
     * it away.
     */
    @Override
    public void onResume() {
        LogUtil.v("onResume");
        super.onResume();

        if (firstCreate) {
            firstCreate = false;
        } else {
            getLocalAccounInfo();

            if (mHandler == null) {
                mHandler = new BuyVodHandler();
            }
            // getAllPackageList adds one PayOrder per package, so this holds whenever the current
            // tab has packages, not only when an order exists. checkPayOrderStatus then sends only
            // entries that have a QR code.
            if (allPayOrderList != null && !allPayOrderList.isEmpty() && allPayOrderList.get(currentTab) != null && !allPayOrderList.get(currentTab).getPayOrders().isEmpty()) {
                retryGetPayOrderStatus();
            }
        }
    }

    /**
     * Clears the activity's right-key lock, drops all pending handler messages and nulls the
     * handler. This stops the buy, render and poll loop until onResume. The catch only logs.
     */
    @Override
    public void onStop() {
        LogUtil.v("onStop");
        super.onStop();
        ((PaymentPlusActivity) getActivity()).lockRightKey = false;
        try {
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the layout and copies the launch parameters from the host PaymentPlusActivity into
     * fields. It then binds views and listeners, builds the bottom list and starts loading. The
     * order matters: obtainBottomlist needs mContext and mPaymentType, and the later steps draw
     * into the views that findView binds.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil.v("onCreateView");

        mRootView = inflater.inflate(mLayoutID, container, false);
        mContext = getActivity();
        PaymentPlusActivity mPayMentPlusActivity = (PaymentPlusActivity) getActivity();
        SourceId = mPayMentPlusActivity.FromActivity;
        mPaymentType = ((PaymentPlusActivity) mActivity).mPaymentType;
        mQqtvInfo = new QqtvInfo(mContext);
        // Site string from the system property. Later code branches on which site token it
        // contains.
        mSite = SystemPropUtil.getprop("persist.sys.fxc.sdk", "");
        mVodType = ((PaymentPlusActivity) getActivity()).vodType;
        mCid = ((PaymentPlusActivity) getActivity()).cid;
        mVid = ((PaymentPlusActivity) getActivity()).vid;
        mPicUrl = ((PaymentPlusActivity) getActivity()).picUrl;
        mTitle = ((PaymentPlusActivity) getActivity()).title;
        mTabPage = ((PaymentPlusActivity) getActivity()).tabPage;
        mFromOrder = ((PaymentPlusActivity) getActivity()).fromOrder;
        LogUtil.v("account mVodType = " + mVodType + ", mCid = " + mCid + ", mVid = " + mVid + ", mTitle = " + mTitle + ", mPicUrl = " + mPicUrl);
        // Cleared in case the view is created again on the same instance, so entries are not added
        // twice.
        mlist.clear();
        allDatum.clear();
        findView();
        setlistener();
        obtainBottomlist();
        startgeneratePackagelist();
        // Copies price fields from the activity for one site only. For other sites those fields
        // keep their defaults, and addOrderPackage then takes prices from the CMS title.
        getMgtvVodInfo();
        return mRootView;
    }

    /**
     * Builds the bottom action entries. Payment types 4 to 6 get an order entry unless the page
     * came from an order view, and then one entry is added for each site token found in the SDK
     * property. Only the titles are set.
     */
    private void obtainBottomlist() {
        if (mPaymentType == 4 || mPaymentType == 5 || mPaymentType == 6) {
            IntentData intentData = new IntentData();
            intentData.setItemTitle(mContext.getResources().getString(R.string.paymentorder));
            if (!mFromOrder) {
                mlist.add(intentData);
            }
        }
        // Each token is checked on its own, so a property containing several tokens adds several
        // entries.
        if (SystemPropUtil.getprop("persist.sys.fxc.sdk", "").contains("ALI")) {
            IntentData intentData = new IntentData();
            intentData.setItemTitle(mContext.getResources().getString(R.string.cibn_bind));
            mlist.add(intentData);
        }
        if (SystemPropUtil.getprop("persist.sys.fxc.sdk", "").contains("IQIYI")) {
            IntentData intentData = new IntentData();
            intentData.setItemTitle(mContext.getResources().getString(R.string.iqyvip));
            mlist.add(intentData);
        }
        if (SystemPropUtil.getprop("persist.sys.fxc.sdk", "").contains("BESTV")) {
            IntentData intentData = new IntentData();
            intentData.setItemTitle(mContext.getResources().getString(R.string.bestv_nba));
            mlist.add(intentData);
        }
    }

    /**
     * Both login buttons report clicks to onClick. Their focus listeners are added later in
     * getServerSetting, and only when all server colours are known.
     */
    private void setlistener() {
        loginBtn.setOnClickListener(this);
        ToploginBtn.setOnClickListener(this);
    }

    /**
     * Chooses the first page path. For the one site that has a title id from the activity, vipCt 1
     * asks how the title is sold and branches on the reply, and vipCt 3 goes to the single-title
     * order. Other vipCt values return here without a further call. Every other case ends in
     * choisePaymentType.
     */
    private void checkVipCt() {
        if (mSite.contains("IQIYI")) {
            vipCt = ((PaymentPlusActivity) getActivity()).iqiyiVipCt;
            String mQueryMovieSellingWayUuid = ((PaymentPlusActivity) getActivity()).epgVid;
            LogUtil.v("checkVipCt vipCt = " + vipCt);
            LogUtil.v("checkVipCt epgVid = " + mQueryMovieSellingWayUuid);
            if (!TextUtils.isEmpty(mQueryMovieSellingWayUuid)) {
                // After the first vipCt order has opened, later visits skip the query and use the
                // plain payment type.
                if (firstTimeGoVipOrder == false) {
                    choisePaymentType();
                    return;
                }
                if (vipCt == 1) {
                    Account.getInstance().asyncQueryMovieSellingWay(mContext, mQueryMovieSellingWayUuid, new IQueryMovieSellingWayCallBack() {
                        @Override
                        public void onResponseQueryMovieSellingWayCall(boolean status, String json) {
                            // When the query fails, the error is shown only to a signed-in user,
                            // and then the plain payment path runs.
                            if (status == false) {
                                if (mAccountDB != null) {
                                    showErrorToast(json);
                                }
                                choisePaymentType();
                                return;
                            }
                            // The parsed reply is also stored in the activity's MovieSellingWay
                            // before this method branches on it.
                            QueryMovieSellingWay mMovieSellingWay = new Gson().fromJson(json, QueryMovieSellingWay.class);

                            ((PaymentPlusActivity) getActivity()).MovieSellingWay = mMovieSellingWay;
                            // No account, an empty VIP account status, or any value other than "0",
                            // goes through the lock checks. Status "0" skips the checks and opens
                            // the VIP page. It uses the Diamond tab when the reply lists neither
                            // package nor VOD structures.
                            if (mAccountDB == null || TextUtils.isEmpty(mAccountDB.getVIPAccountStatus()) || !mAccountDB.getVIPAccountStatus().equals("0")) {
                                // Only locked content is looked at further; any other lockContent
                                // value goes to choisePaymentType.
                                if (mMovieSellingWay.lockContent.lockContent == 1) {
                                    // Unlockable values 1 and 2 look at the VIP structures, 3
                                    // closes the activity, and any other value falls back to the
                                    // plain path.
                                    if (mMovieSellingWay.lockContent.vodUnLockable == 1 || mMovieSellingWay.lockContent.vodUnLockable == 2) {
                                        if (mMovieSellingWay.vipStructureResList.size() > 0) {
                                            // function keeps the parity of the count of "5"
                                            // entries. Each "5" adds one, and each "54" maps the
                                            // value to function % 2 + 2, which keeps the parity.
                                            // For example ["5","54"] gives 1 and then 3 (odd),
                                            // ["54"] gives 2 (even) and ["5","5"] gives 2 (even).
                                            int function = 0;
                                            for (int b = 0; b < mMovieSellingWay.vipStructureResList.size(); b++) {
                                                if (mMovieSellingWay.vipStructureResList.get(b).supportVipType.equals("54")) {
                                                    function = function % 2 + 2;
                                                } else if (mMovieSellingWay.vipStructureResList.get(b).supportVipType.equals("5")) {
                                                    function++;
                                                }
                                            }
                                            LogUtil.v("function = " + function);
                                            // An odd count opens the package list on the Diamond
                                            // tab. An even count also selects Diamond, but goes to
                                            // the single-title order when the reply has a package
                                            // structure or a VOD structure.
                                            if (function % 2 == 1) {
                                                mTabPage = "Diamond";
                                                ((PaymentPlusActivity) mActivity).tabPage = mTabPage;
                                                buyVipVod();
                                            } else {
                                                if (mMovieSellingWay.productPacketStructureRes == null && mMovieSellingWay.vodStructureRes == null) {
                                                    mTabPage = "Diamond";
                                                    ((PaymentPlusActivity) mActivity).tabPage = mTabPage;
                                                    buyVipVod();
                                                } else {
                                                    mTabPage = "Diamond";
                                                    ((PaymentPlusActivity) mActivity).tabPage = mTabPage;
                                                    buyOrderVod();
                                                }
                                            }
                                        } else {
                                            choisePaymentType();
                                        }
                                    } else if (mMovieSellingWay.lockContent.vodUnLockable == 3) {
                                        LogUtil.v("vodUnLock is true, finish()");
                                        // Value 3 closes the whole activity without showing any
                                        // purchase page.
                                        getActivity().finish();
                                    } else {
                                        choisePaymentType();
                                    }
                                } else {
                                    choisePaymentType();
                                }
                            } else {
                                if (mMovieSellingWay.productPacketStructureRes == null && mMovieSellingWay.vodStructureRes == null) {
                                    mTabPage = "Diamond";
                                    ((PaymentPlusActivity) mActivity).tabPage = mTabPage;
                                }
                                buyVipVod();
                            }
                        }
                    });
                } else if (vipCt == 3) {
                    buyOrderVod();
                }
                return;
            }
        }
        choisePaymentType();
    }

    /**
     * Runs after a paid order on the VIP tab when vipCt is 1. It asks again how the title is sold,
     * stores the reply on the activity and continues to the single-title order. On other sites it
     * does nothing.
     */
    private void updateVipCt() {
        if (mSite.contains("IQIYI")) {
            String mQueryMovieSellingWayUuid = ((PaymentPlusActivity) getActivity()).epgVid;
            Account.getInstance().asyncQueryMovieSellingWay(mContext, mQueryMovieSellingWayUuid, new IQueryMovieSellingWayCallBack() {
                @Override
                public void onResponseQueryMovieSellingWayCall(boolean status, String json) {
                    LogUtil.v("updateVipCt response");
                    QueryMovieSellingWay mMovieSellingWay = new Gson().fromJson(json, QueryMovieSellingWay.class);
                    ((PaymentPlusActivity) getActivity()).MovieSellingWay = mMovieSellingWay;
                    buyOrderVod();
                }
            });
        }
    }

    /**
     * Shows the page progress and makes sure mAccountDB is loaded before startgenerateUI runs. A
     * load error still goes on with a null account, so the page builds in the signed-out state.
     * The re-login dialog's failure path also starts here.
     */
    private void startgeneratePackagelist() {
        showProgressBar(true);
        if (mAccountDB == null) {
            Account.getInstance().asyncGetLocalAccountData(mContext, new IGetLocalAccountDataCallBack() {
                @Override
                public void onAccountDataPrepared(AccountDB db) {
                    if (getActivity() == null) {
                        return;
                    }
                    mAccountDB = db;
                    ((PaymentPlusActivity) getActivity()).mAccountDB = mAccountDB;
                    startgenerateUI();
                }

                @Override
                public void onError(String errorMessage) {
                    if (getActivity() == null) {
                        return;
                    }
                    LogUtil.v("---------asyncGetLocalAccountData Fail,RootCause = " + errorMessage);
                    mAccountDB = null;
                    startgenerateUI();
                }
            });
        } else {
            startgenerateUI();
        }
    }

    /**
     * Reloads the account and redraws the header. With no cached account, a newly found account
     * also rechecks the focused package. For vipCt 1 it then goes on by status: "1" opens the
     * single-title order and "2" closes the activity. With a cached account it only reloads and
     * redraws.
     */
    private void getLocalAccounInfo() {
        if (mAccountDB == null) {
            Account.getInstance().asyncGetLocalAccountData(mContext, new IGetLocalAccountDataCallBack() {
                @Override
                public void onAccountDataPrepared(AccountDB db) {
                    LogUtil.v("onAccountDataPrepared, vipCt = " + vipCt);
                    if (getActivity() == null) {
                        return;
                    }
                    mAccountDB = db;
                    ((PaymentPlusActivity) getActivity()).mAccountDB = mAccountDB;
                    showAccountName();
                    // Guards against tabs that are not built yet. mSelectedPosition is taken as an
                    // index into the current tab's list.
                    if (mAllOrderInfo.size() > 0 && mAllOrderInfo.get(currentTab).getTabOrderInfo().size() > 0) {
                        checkUserVipStatus(mAllOrderInfo.get(currentTab).getTabOrderInfo().get(mSelectedPosition));

                        if (vipCt == 1) {
                            // Only statuses "1" and "2" act here; any other status leaves the page
                            // as it is.
                            if (mAccountDB.getVIPAccountStatus().equals("1")) {
                                buyOrderVod();
                            } else if (mAccountDB.getVIPAccountStatus().equals("2")) {
                                getActivity().finish();
                            }
                        }
                    }
                }

                @Override
                public void onError(String errorMessage) {
                    if (getActivity() == null) {
                        return;
                    }
                    LogUtil.v("---------asyncGetLocalAccountData Fail,RootCause = " + errorMessage);
                    mAccountDB = null;
                    showAccountName();
                }
            });
        } else {
            Account.getInstance().asyncGetLocalAccountData(mContext, new IGetLocalAccountDataCallBack() {
                @Override
                public void onAccountDataPrepared(AccountDB db) {
                    LogUtil.v("onAccountDataPrepared, vipCt = " + vipCt);
                    if (getActivity() == null) {
                        return;
                    }
                    mAccountDB = db;
                    ((PaymentPlusActivity) getActivity()).mAccountDB = mAccountDB;
                    showAccountName();
                }

                @Override
                public void onError(String errorMessage) {
                    if (getActivity() == null) {
                        return;
                    }
                    LogUtil.v("---------asyncGetLocalAccountData Fail,RootCause = " + errorMessage);
                    // Unlike the branch above, an error here keeps the cached account instead of
                    // clearing it.
                    showAccountName();
                }
            });
        }
    }

    /**
     * Picks the page path once the account state is known: straight to the package list when the
     * page came from an order view, otherwise through checkVipCt. The header is drawn at once from
     * whatever data exists, and later callbacks draw it again.
     */
    private void startgenerateUI() {
        if (mFromOrder) {
            buyVipVod();
        } else {
            checkVipCt();
        }
        showAccountName();
    }

    /**
     * Draws the account header on the UI thread. Two near-identical branches differ by tab type. A
     * tab with package type "10" uses the activity's obtainTvbcVipExpired and one fixed icon.
     * Every other case, including no tabs yet, uses obtainVipExpired and an icon chosen by account
     * status. When signed out it hides the account views and shows the top login button.
     */
    private void showAccountName() {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                // The checks are short-circuited, so get(currentTab) never runs when the tabs are
                // missing or currentTab is past the end.
                if (allDatum == null || allDatum.size() == 0 || allDatum.size() <= currentTab || allDatum.get(currentTab) == null || !allDatum.get(currentTab).getPackageType().equals("10")) {
                    if (getActivity() == null) {
                        return;
                    }

                    layouthelfRight.setVisibility(View.VISIBLE);
                    if (mAccountDB != null) {

                        accountIconLayout.setVisibility(View.VISIBLE);
                        accountRights.setVisibility(View.VISIBLE);
                        String str = mAccountDB.getAccount();
                        // Masks the account: characters 0 to 2 are kept, the phonemark string
                        // replaces characters 3 to 6, and the rest is kept, so "abcdefghijk"
                        // becomes "abc" + mark + "hijk". An account shorter than seven characters
                        // makes substring throw.
                        String account = str.substring(0, 3) + getString(R.string.phonemark) + str.substring(7, str.length());
                        accountName.setText(account);
                        String vipperiod = ((PaymentPlusActivity) mActivity).obtainVipExpired(mAccountDB);
                        LogUtil.v("VipExpired =" + vipperiod);
                        // An empty expiry means no active VIP. An empty or "1" new-account flag
                        // shows the never-VIP text, and any other value shows the expired text.
                        if (TextUtils.isEmpty(vipperiod)) {
                            accountRights.setTextColor(getContext().getResources().getColor(R.color.account_rights_color));
                            if (TextUtils.isEmpty(mAccountDB.getIsNewAccount())) {
                                accountRights.setText(getContext().getResources().getString(R.string.player_status_account_no_vip));
                            } else if (mAccountDB.getIsNewAccount().equals("1")) {
                                accountRights.setText(getContext().getResources().getString(R.string.player_status_account_no_vip));
                            } else {
                                accountRights.setText(getContext().getResources().getString(R.string.player_status_account_end_vip));
                            }
                            accountVIPIcon.setVisibility(View.GONE);
                        } else {
                            LogUtil.v("getVIPAccountStatus =" + mAccountDB.getVIPAccountStatus());
                            // Statuses "2" and "1" pick the two icons; any other status leaves the
                            // icon's earlier background in place.
                            if (mAccountDB.getVIPAccountStatus().equals("2")) {
                                accountVIPIcon.setBackgroundResource(R.drawable.img_vipframe_vvip_small);
                            } else if (mAccountDB.getVIPAccountStatus().equals("1")) {
                                accountVIPIcon.setBackgroundResource(R.drawable.img_vipframe_vip_small);
                            }
                            accountRights.setTextColor(getResources().getColor(R.color.account_rights_vip_color));
                            accountRights.setText(vipperiod);
                            accountVIPIcon.setVisibility(View.VISIBLE);
                        }
                        accountName.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(mAccountDB.getHeadimgurl())) {
                            // Loads the head picture circle-cropped, with a placeholder while
                            // loading; thumbnail(0.1f) shows a one-tenth-size version first.
                            RequestOptions options = RequestOptions.circleCropTransform().placeholder(R.drawable.img_mydata_account_photo_signed_in);
                            GlideApp.with(mContext).load(mAccountDB.getHeadimgurl()).apply(options).thumbnail(0.1f).into(accountIcon);
                        }

                        // Once signed in, the top login button is hidden. Only the signed-out
                        // branch shows it again.
                        ToploginBtn.setVisibility(View.GONE);
                        //如果点击的是上帝登录按钮，登录成功第一时间将Button定位到MainItem
                        if (loginFromButton) {
                            loginFromButton = false;
                            packageRecyclerView.requestFocus();
                        }
                    } else {
                        accountIconLayout.setVisibility(View.GONE);
                        accountName.setVisibility(View.GONE);
                        accountRights.setVisibility(View.GONE);

                        ToploginBtn.setVisibility(View.VISIBLE);

                        // The flag is reset here too, so it only affects the first header draw
                        // after the button was pressed.
                        if (loginFromButton) {
                            loginFromButton = false;
                        }
                    }
                } else {
                    if (getActivity() == null) {
                        return;
                    }

                    layouthelfRight.setVisibility(View.VISIBLE);
                    if (mAccountDB != null) {

                        accountIconLayout.setVisibility(View.VISIBLE);
                        accountRights.setVisibility(View.VISIBLE);
                        String str = mAccountDB.getAccount();
                        String account = str.substring(0, 3) + getString(R.string.phonemark) + str.substring(7, str.length());
                        accountName.setText(account);
                        String vipperiod = ((PaymentPlusActivity) mActivity).obtainTvbcVipExpired(mAccountDB);
                        LogUtil.v("TvbcVipExpired =" + vipperiod);
                        if (TextUtils.isEmpty(vipperiod)) {
                            accountRights.setTextColor(getContext().getResources().getColor(R.color.account_rights_color));
                            if (TextUtils.isEmpty(mAccountDB.getIsNewAccount())) {
                                accountRights.setText(getContext().getResources().getString(R.string.player_status_account_no_vip));
                            } else if (mAccountDB.getIsNewAccount().equals("1")) {
                                accountRights.setText(getContext().getResources().getString(R.string.player_status_account_no_vip));
                            } else {
                                accountRights.setText(getContext().getResources().getString(R.string.player_status_account_end_vip));
                            }
                            accountVIPIcon.setVisibility(View.GONE);
                        } else {
                            // This tab type always uses one fixed icon, whatever the account
                            // status.
                            accountVIPIcon.setBackgroundResource(R.drawable.img_tvbc_vipframe_vip_small);
                            accountRights.setTextColor(getResources().getColor(R.color.account_rights_vip_color));
                            accountRights.setText(vipperiod);
                            accountVIPIcon.setVisibility(View.VISIBLE);
                        }
                        accountName.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(mAccountDB.getHeadimgurl())) {
                            RequestOptions options = RequestOptions.circleCropTransform().placeholder(R.drawable.img_mydata_account_photo_signed_in);
                            GlideApp.with(mContext).load(mAccountDB.getHeadimgurl()).apply(options).thumbnail(0.1f).into(accountIcon);
                        }

                        ToploginBtn.setVisibility(View.GONE);
                        //如果点击的是上帝登录按钮，登录成功第一时间将Button定位到MainItem
                        if (loginFromButton) {
                            loginFromButton = false;
                            packageRecyclerView.requestFocus();
                        }
                    } else {
                        accountIconLayout.setVisibility(View.GONE);
                        accountName.setVisibility(View.GONE);
                        accountRights.setVisibility(View.GONE);

                        ToploginBtn.setVisibility(View.VISIBLE);
                        if (loginFromButton) {
                            loginFromButton = false;
                        }
                    }
                }
            }
        });
    }

    /**
     * Binds all views and sets up the three lists: a horizontal bottom list, a vertical package
     * list with a spacing of -30 scaled by calculationSize, and a horizontal tab row. The tab row
     * starts with its children unfocusable, and the tab arrows start hidden.
     */
    private void findView() {
        packageRecyclerView = mRootView.findViewById(R.id.packagelist);
        payQrCodelayout = mRootView.findViewById(R.id.payqrcodelayout);
        img_qrcode = mRootView.findViewById(R.id.id_img_qrcode);
        txtHintPayUsedQRcode = mRootView.findViewById(R.id.hintpayUsedQRcode);
        txtPriceQRcode = mRootView.findViewById(R.id.priceQRcode);
        layouthelfRight = mRootView.findViewById(R.id.layoutQRcode);
        loginBtn = mRootView.findViewById(R.id.loginBtn);
        ToploginBtn = mRootView.findViewById(R.id.ToploginBtn);
        accountName = mRootView.findViewById(R.id.accountName);
        accountRights = mRootView.findViewById(R.id.accountRights);
        accountIcon = mRootView.findViewById(R.id.accountIcon);
        accountVIPIcon = mRootView.findViewById(R.id.accountVIPIcon);
        accountIconLayout = mRootView.findViewById(R.id.accountIconLayout);
        txtAgreementHint = mRootView.findViewById(R.id.txtAgreementHint);
        hintLogin = mRootView.findViewById(R.id.hintLogin);
        hintLogintent = mRootView.findViewById(R.id.hintLogintent);
        QrcodeLoadingBar = mRootView.findViewById(R.id.QrcodeProgressBar);
        payQrCodeErrorlayout = mRootView.findViewById(R.id.payqrcodelayout_error);
        hintpayUsedQRTextImg = mRootView.findViewById(R.id.hintpayUsedQRcodeImg);
        mlistRecyclerView = mRootView.findViewById(R.id.managerlist);
        mlistRecyclerView.setHasFixedSize(true);
        mlistRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        SpaceItemDecoration dividerItemDecoration2 = new SpaceItemDecoration(RecyclerView.HORIZONTAL, 0);
        mlistRecyclerView.addItemDecoration(dividerItemDecoration2);

        packageRecyclerView.setHasFixedSize(true);//明确改变RecyclerView大小不受内容变化的大小影响.
        packageRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // calculationSize scales the given size for the screen, and the result sets the space
        // between package items.
        SpaceItemDecoration dividerItemDecoration = new SpaceItemDecoration(RecyclerView.VERTICAL, ScreenParameter.calculationSize(-30));
        packageRecyclerView.addItemDecoration(dividerItemDecoration);

        tabListRecyclerView = mRootView.findViewById(R.id.tablist);
        tabListRecyclerView.setHasFixedSize(true);//明确改变RecyclerView大小不受内容变化的大小影响.
        // Blocking descendants keeps D-pad focus out of the tabs. The up key on the first package
        // and topBtnUnFocus switch the row to FOCUS_BEFORE_DESCENDANTS when a tab should take
        // focus, and the down key on a tab blocks it again.
        tabListRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        tabListRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        SpaceItemDecoration dividerItemDecoration1 = new SpaceItemDecoration(RecyclerView.HORIZONTAL, 0);
        tabListRecyclerView.addItemDecoration(dividerItemDecoration1);
        tabLine = mRootView.findViewById(R.id.tabLine);
        leftArrow = mRootView.findViewById(R.id.leftarrow);
        rightArrow = mRootView.findViewById(R.id.rightarrow);
        leftArrow.setVisibility(View.GONE);
        rightArrow.setVisibility(View.GONE);
    }

    /**
     * Maps mPaymentType to a page: 4 goes to buyMixTypeVod, 5 and 6 to buyOrderVod, and 3 or any
     * other value to buyVipVod.
     */
    private void choisePaymentType() {
        LogUtil.v("choisePaymentType mPaymentType=" + mPaymentType);
        switch (mPaymentType) {
            case 3:
                buyVipVod();
                break;
            case 4:
                buyMixTypeVod();
                break;
            case 5:
            case 6:
                buyOrderVod();
                break;
            default:
                buyVipVod();
                break;
        }
    }

    /**
     * Shows the package list. If any of the three per-tab lists is still empty it loads data
     * through startbuyVip, whose reply builds the lists and adapters. Otherwise it only rebuilds
     * the adapters from the data already held.
     */
    private void buyVipVod() {
        LogUtil.v("buyVipVod allDatum.size() =" + allDatum.size());
        LogUtil.v("buyVipVod mAllOrderInfo.size() =" + mAllOrderInfo.size());
        LogUtil.v("buyVipVod allPayOrderList.size() =" + allPayOrderList.size());
        if (allDatum.size() == 0 || mAllOrderInfo.size() == 0 || allPayOrderList.size() == 0) {
            startbuyVip();
        } else {
            setTabListRecyclerView();
            setRecyclerView();
            setListRecyclerView();
            setBackground();
            showProgressBar(false);
        }
    }

    /**
     * Asks the activity to load the current tab's background picture with the "VOD" tag. Nothing
     * happens before tabs exist.
     */
    private void setBackground() {
        if (getActivity() != null && allDatum != null && allDatum.size() > 0) {
            ((PaymentPlusActivity) getActivity()).setNewbackgroundImg(allDatum.get(currentTab).getBgPic(), "VOD", currentTab);
        }
    }

    /**
     * Requests the purchasable packages: "1,6,10" for one provider and "1" for all others. From
     * the reply it builds the tabs, the starting tab, the header, the per-tab orders and the
     * server colours, then the three lists and the background. checkTabType runs before the lists
     * are built, because they all read currentTab. A failed reply is toasted and closes the
     * activity.
     */
    private void getPurchasability_v2() {
        String mProvider = getProvider();
        String packageTypes;
        if (mProvider.equals("IQIYI")) {
            packageTypes = "1,6,10"; //Vip,Diamond,Tvbc
        } else {
            packageTypes = "1";
        }
        String version = ((PaymentPlusActivity) getActivity()).getAccountVersion();
        Account.getInstance().asyncGetPurchasability_v2(mContext, packageTypes, version, mClientID, new IGetPurchasabilityCallBack() {
            @Override
            public void onResponseGetPurchasability(boolean status, String json) {
                if (getActivity() == null) {
                    return;
                }
                LogUtil.d("onResponseGetPurchasability msg = " + json);
                if (status) {
                    getTabList(json);
                    checkTabType();
                    showAccountName();
                    getAllPackageList();
                    getServerSetting();
                    setRecyclerView();
                    setListRecyclerView();
                    setTabListRecyclerView();
                    setBackground();

                    showProgressBar(false);
                } else {
                    FxcToast.makeText(mContext, json, false).show();
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            }
        });
    }

    /**
     * Copies the current tab's background and colours into fields. Button and text colours are
     * applied only when all four colours are known. The alert image and the quit reminder are
     * passed to the activity only when both parts of each are set.
     */
    private void getServerSetting() {
        if (allDatum != null && !allDatum.isEmpty()) {
            if (!TextUtils.isEmpty(allDatum.get(currentTab).getBgPic())) {
                ServerBackground_url = allDatum.get(currentTab).getBgPic();
            }
            if (!TextUtils.isEmpty(allDatum.get(currentTab).getBtnFocus())) {
                btnFocusColor = allDatum.get(currentTab).getBtnFocus();
            }
            if (!TextUtils.isEmpty(allDatum.get(currentTab).getBtnNormal())) {
                btnNormalColor = allDatum.get(currentTab).getBtnNormal();
            }
            if (!TextUtils.isEmpty(allDatum.get(currentTab).getTxtFocus())) {
                txtFocusColor = allDatum.get(currentTab).getTxtFocus();
            }
            if (!TextUtils.isEmpty(allDatum.get(currentTab).getTxtNormal())) {
                txtNormalColor = allDatum.get(currentTab).getTxtNormal();
            }
            // If any colour is missing, the login buttons get no focus listener and keep the look
            // from their resources.
            if (!TextUtils.isEmpty(txtFocusColor) && !TextUtils.isEmpty(txtNormalColor) && !TextUtils.isEmpty(btnFocusColor) && !TextUtils.isEmpty(btnNormalColor)) {
                loginBtn.setOnFocusChangeListener(this);
                ToploginBtn.setOnFocusChangeListener(this);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        setBtnStyle();
                        setTextStyle();
                    }
                });
            }

            LogUtil.v("allData =" + allData);
            // A zero probability or an empty image path leaves the activity's alert settings
            // unset.
            if (!TextUtils.isEmpty(allData.getAlertImagePath()) && allData.getAlertProbability() != 0) {
                AlertImagePath = allData.getAlertImagePath();
                AlertProbability = allData.getAlertProbability();
                ((PaymentPlusActivity) getActivity()).setAlertData(AlertImagePath, AlertProbability);
            }
            LogUtil.v("getQuitRemindUrl =" + allData.getQuitRemindUrl() + ", getQuitRemind = " + allData.getQuitRemind());
            if (!TextUtils.isEmpty(allData.getQuitRemindUrl()) && allData.getQuitRemind() != 0) {
                ((PaymentPlusActivity) getActivity()).setQuitRemindata(allData.getQuitRemindUrl(), allData.getQuitRemind());
            }
        }
    }

    /**
     * Colours the three hint texts with the tab's normal text colour. When that colour is empty,
     * it uses the resource colour for the tab's package type. Color.parseColor throws
     * IllegalArgumentException on a value it cannot parse.
     */
    private void setTextStyle() {
        if (allDatum != null && !allDatum.get(currentTab).getTxtNormal().isEmpty()) {
            txtAgreementHint.setTextColor(Color.parseColor(allDatum.get(currentTab).getTxtNormal()));
            hintLogin.setTextColor(Color.parseColor(allDatum.get(currentTab).getTxtNormal()));
            hintLogintent.setTextColor(Color.parseColor(allDatum.get(currentTab).getTxtNormal()));
        } else if(allDatum != null){
            if (allDatum.get(currentTab).getPackageType().equalsIgnoreCase("1")) {
                txtAgreementHint.setTextColor(mContext.getResources().getColor(R.color.selector_payment_text_vip));
                hintLogin.setTextColor(mContext.getResources().getColor(R.color.selector_payment_text_vip));
                hintLogintent.setTextColor(mContext.getResources().getColor(R.color.selector_payment_text_vip));
            } else if (allDatum.get(currentTab).getPackageType().equalsIgnoreCase("6")) {
                txtAgreementHint.setTextColor(mContext.getResources().getColor(R.color.selector_payment_text_diamond));
                hintLogin.setTextColor(mContext.getResources().getColor(R.color.selector_payment_text_diamond));
                hintLogintent.setTextColor(mContext.getResources().getColor(R.color.selector_payment_text_diamond));
            }
            // This check is separate from the chain above, so a tab with package type "10" gets
            // the VIP text colour.
            if (allDatum.get(currentTab).getPackageType().equalsIgnoreCase("10")) {
                txtAgreementHint.setTextColor(mContext.getResources().getColor(R.color.selector_payment_text_vip));
                hintLogin.setTextColor(mContext.getResources().getColor(R.color.selector_payment_text_vip));
                hintLogintent.setTextColor(mContext.getResources().getColor(R.color.selector_payment_text_vip));
            }
        }
    }

    /**
     * Colours both login buttons with one drawable built from btn_payment_n. The check looks at
     * the normal text colour, but the first branch parses both the normal button colour and the
     * normal text colour, so the server must send both.
     */
    private void setBtnStyle() {
        GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.btn_payment_n);
        if (allDatum != null && !allDatum.get(currentTab).getTxtNormal().isEmpty()) {
            drawable.setColor(Color.parseColor(allDatum.get(currentTab.intValue()).getBtnNormal()));
            loginBtn.setTextColor(Color.parseColor(allDatum.get(currentTab).getTxtNormal()));
            loginBtn.setBackground(drawable);
            ToploginBtn.setTextColor(Color.parseColor(allDatum.get(currentTab).getTxtNormal()));
            ToploginBtn.setBackground(drawable);
        } else if(allDatum != null) {
            if (allDatum.get(currentTab).getPackageType().equalsIgnoreCase("1")) {
                drawable.setColor(mContext.getResources().getColor(R.color.selector_payment_btn_vip));

                loginBtn.setBackground(drawable);
                loginBtn.setTextColor(mContext.getResources().getColor(R.color.selector_payment_text_vip));
                ToploginBtn.setBackground(drawable);
                ToploginBtn.setTextColor(mContext.getResources().getColor(R.color.selector_payment_text_vip));
            } else if (allDatum.get(currentTab).getPackageType().equalsIgnoreCase("6")) {
                drawable.setColor(mContext.getResources().getColor(R.color.selector_payment_btn_diamond));

                loginBtn.setBackground(drawable);
                loginBtn.setTextColor(mContext.getResources().getColor(R.color.selector_payment_text_diamond));
                ToploginBtn.setBackground(drawable);
                ToploginBtn.setTextColor(mContext.getResources().getColor(R.color.selector_payment_text_diamond));
            } else if (allDatum.get(currentTab).getPackageType().equalsIgnoreCase("10")) {
                drawable.setColor(mContext.getResources().getColor(R.color.selector_payment_btn_vip));

                loginBtn.setBackground(drawable);
                loginBtn.setTextColor(mContext.getResources().getColor(R.color.selector_payment_text_vip));
                ToploginBtn.setBackground(drawable);
                ToploginBtn.setTextColor(mContext.getResources().getColor(R.color.selector_payment_text_vip));
            }
        }
    }

    /**
     * Restyles the page after a tab change made from the tab row. It updates the header, colours,
     * background, bottom list and arrows, then tells the package and bottom adapters to redraw for
     * currentTab. On one site the bottom list is hidden for tabs with package type "10" and shown
     * for the others.
     */
    private void tabNotifyItem() {
        LogUtil.d("tabNotifyItem");
        showAccountName();
        setBtnStyle();
        setTextStyle();
        setBackground();
        setListRecyclerViewBg();
        setLeftRightArrowStyle();

        packagelistRecyclerViewAdapter.setPackagelist(mAllOrderInfo);
        packagelistRecyclerViewAdapter.setArrowStyle(allDatum);
        packagelistRecyclerViewAdapter.setCurrentTab(currentTab);
        packageRecyclerView.setItemAnimator(null);
        // The range covers the new tab's package count, and with the item animator removed the
        // items redraw without the change animation.
        packagelistRecyclerViewAdapter.notifyItemRangeChanged(0, mAllOrderInfo.get(currentTab).getTabOrderInfo().size());

        mlistRecyclerView.setItemAnimator(null);
        listRecyclerViewAdapter.setCurrentTab(currentTab);
        listRecyclerViewAdapter.setlist(mlist);
        listRecyclerViewAdapter.setlistStyle(allDatum);
        listRecyclerViewAdapter.notifyDataSetChanged();

        if (SystemPropUtil.getprop("persist.sys.fxc.sdk", "").contains("IQIYI")) {
            if (!allDatum.get(currentTab).getPackageType().equals("10")) {
                LogUtil.d("pkgNotifyItem not type 10 need bottomButton");
                isNeedBottomButton(true);
            } else {
                LogUtil.d("pkgNotifyItem  type 10 no need bottomButton");
                isNeedBottomButton(false);
            }
        }
    }

    /**
     * Does the same redraw as tabNotifyItem, but is triggered by left or right on a package. It
     * also redraws the tab row, marks the change in the package adapter and, after the next
     * layout, moves focus to the first package.
     */
    private void pkgNotifyItem() {
        LogUtil.d("pkgNotifyItem");
        showAccountName();
        setBtnStyle();
        setTextStyle();
        setBackground();
        setTabLineStyle(false);
        setListRecyclerViewBg();
        setLeftRightArrowStyle();

        packagelistRecyclerViewAdapter.setPackagelist(mAllOrderInfo);
        packagelistRecyclerViewAdapter.setArrowStyle(allDatum);
        packagelistRecyclerViewAdapter.setCurrentTab(currentTab);
        packagelistRecyclerViewAdapter.setIsPkgChange(true);
        packageRecyclerView.setItemAnimator(null);
        packagelistRecyclerViewAdapter.notifyItemRangeChanged(0, mAllOrderInfo.get(currentTab).getTabOrderInfo().size());

        mlistRecyclerView.setItemAnimator(null);
        listRecyclerViewAdapter.setCurrentTab(currentTab);
        listRecyclerViewAdapter.setlist(mlist);
        listRecyclerViewAdapter.setlistStyle(allDatum);
        listRecyclerViewAdapter.notifyDataSetChanged();

        if (SystemPropUtil.getprop("persist.sys.fxc.sdk", "").contains("IQIYI")) {
            if (!allDatum.get(currentTab).getPackageType().equals("10")) {
                LogUtil.d("pkgNotifyItem not type 10 need bottomButton");
                isNeedBottomButton(true);
            } else {
                LogUtil.d("pkgNotifyItem  type 10 no need bottomButton");
                isNeedBottomButton(false);
            }
        }
        tabListRecyclerView.setItemAnimator(null);
        tablistRecyclerViewAdapter.setTablist(allDatum);
        tablistRecyclerViewAdapter.setCurrentTab(currentTab);
        tablistRecyclerViewAdapter.notifyItemRangeChanged(0, allDatum.size());
        tabListRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        // One-shot layout listener. Once position 0 is laid out it scrolls there, calls that
        // item's focus callback so its selected look shows, and requests focus. It removes itself
        // after the first layout whether or not the item exists.
        packageRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                View child = packageRecyclerView.getLayoutManager().findViewByPosition(0);
                if (child != null) {
                    packageRecyclerView.smoothScrollToPosition(0);
                    LogUtil.v("FOCUS_CURRENT_PREVIEW_ITEM,child !=null");
                    child.getOnFocusChangeListener().onFocusChange(child, true);
                    child.invalidate();
                    child.requestFocusFromTouch();
                }
                packageRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Shows or hides the bottom action list; hiding uses GONE, so the list takes no space.
     */
    private void isNeedBottomButton(boolean b) {
        if (b) {
            mlistRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mlistRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Creates a new package adapter for currentTab on the UI thread and sets the starting
     * selection. Focus on a package records its position and sends message 7, so the handler
     * rechecks VIP state and makes the QR code. Up on the first package opens focus to the tab
     * row, and left or right switch tabs.
     */
    private void setRecyclerView() {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (getActivity() == null) {
                    return;
                }

                packagelistRecyclerViewAdapter = new PackagelistRecyclerViewNewPlusAdapter(BuyVodPlusNewFragment.this.mContext, getActivity());
                packagelistRecyclerViewAdapter.setPackagelist(mAllOrderInfo);
                packagelistRecyclerViewAdapter.setArrowStyle(allDatum);
                packagelistRecyclerViewAdapter.setCurrentTab(currentTab);
                packagelistRecyclerViewAdapter.setReadServerData(true);
                packagelistRecyclerViewAdapter.setCallBack(new PackagelistRecyclerViewNewPlusAdapter.CallBack() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus, int position) {
                        if (hasFocus) {
                            // The position comes from the layout. A negative value, for a view
                            // that is not laid out, leaves mSelectedPosition unchanged and sends 0
                            // in message 7 instead.
                            int position2 = packageRecyclerView.getChildLayoutPosition(v);
                            LogUtil.v("position =" + position2);

                            if (position2 >= 0) {
                                mSelectedPosition = position2;
                            }
                            if (mHandler != null) {
                                Message mMessage = new Message();
                                mMessage.what = 7;//框显示
                                if (position2 >= 0) {
                                    mMessage.obj = position2;
                                } else {
                                    mMessage.obj = 0;
                                }
                                mHandler.sendMessage(mMessage);
                            }
                            ((PaymentPlusActivity) mActivity).lockRightKey = false;
                        }
                    }

                    @Override
                    public void onClick(View v) {
                    }

                    @Override
                    public boolean onKey(View v, int keycode, KeyEvent event) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            LogUtil.v("mSelectedPosition =" + mSelectedPosition);
                            if (keycode == KeyEvent.KEYCODE_DPAD_UP) {
                                // Only the top package hands focus up to the tab row. The top
                                // login button is made unfocusable so that focus lands on the
                                // current tab.
                                if (mSelectedPosition == 0) {
                                    ToploginBtn.setFocusable(false);
                                    tabListRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
                                    View child = tabListRecyclerView.getLayoutManager().findViewByPosition(currentTab);
                                    if (null != child) {
                                        if (child.hasFocus()) {
                                            child.getOnFocusChangeListener().onFocusChange(child, true);
                                            child.postInvalidate();
                                        } else {
                                            child.requestFocus();
                                        }
                                    }
                                }
                            } else if (keycode == KeyEvent.KEYCODE_DPAD_LEFT) {
                                // Left on the first tab is consumed, so focus stays on the list.
                                if (currentTab == 0) {
                                    return true;
                                } else {
                                    currentTab = currentTab - 1;
                                    pkgNotifyItem();
                                }
                            } else if (keycode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                                // On the last tab, right is consumed, so currentTab never goes
                                // past allDatum.size() - 1.
                                if (currentTab + 1 == allDatum.size()) {
                                    tabListRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                                    return true;
                                } else {
                                    currentTab = currentTab + 1;
                                    pkgNotifyItem();
                                }
                            }
                        }
                        // Returning false for other keys lets the list move focus in the usual
                        // way.
                        return false;
                    }
                });
                //预选第一个带有PayCodeInfo的套餐
                if (mAllOrderInfo != null && mAllOrderInfo.size() > 0) {
                    // Preselects the first package that has PayCodeInfo. If none has it,
                    // mSelectedPosition keeps its previous value, which may come from another tab.
                    for (int i = 0; i < mAllOrderInfo.get(currentTab).getTabOrderInfo().size(); i++) {
                        if (!TextUtils.isEmpty(mAllOrderInfo.get(currentTab).getTabOrderInfo().get(i).getPayCodeInfo())) {
                            mSelectedPosition = i;
                            LogUtil.v("find mSelectedPosition =" + mSelectedPosition);
                            break;
                        }
                    }
                }
                packagelistRecyclerViewAdapter.setSelectedPosition(mSelectedPosition);
                packageRecyclerView.setAdapter(packagelistRecyclerViewAdapter);
            }
        });

    }

    /**
     * Entry point for making a QR code for a package. Signed-in users go through a device-rights
     * check first, which may show a hint dialog; signed-out users go straight to
     * generatePaymentOrders. transviprights picks which rights check runs. An error is only
     * logged, and no code is made.
     */
    private void checkUserVipStatus(final OrderInfo orderInfo) {
        Account.getInstance().asyncGetLocalLoginStatus(mContext, new ILoginStatusCallBack() {
            @Override
            public void onLoginStatus(boolean isLogin) {
                LogUtil.v("checkUserVipStatus onLoginStatus");
                if (getActivity() == null) {
                    return;
                }
                LogUtil.d("asyncGetLocalLoginStatus onLoginStatus , isLogin = " + isLogin);
                if (isLogin) {
                    isAccountLogin = true;
                    if (FxcAccountAPI.transviprights()) {
                        checkDeviceRightsPlus(orderInfo);
                    } else {
                        checkDeviceRights(orderInfo);
                    }
                } else {
                    isAccountLogin = false;
                    generatePaymentOrders(orderInfo);
                }
            }

            @Override
            public void onError(String errorMessage) {
                LogUtil.v("checkUserVipStatus onError");
                if (getActivity() == null) {
                    return;
                }
                LogUtil.v("asyncGetLocalLoginStatus onError, RootCause = " + errorMessage);
            }
        });
    }

    /**
     * Shows the hint dialog when the device VIP status is "1". Any other or missing status makes
     * the QR code at once.
     */
    private void checkDeviceRights(final OrderInfo orderInfo) {
        if (mAccountDB != null && !TextUtils.isEmpty(mAccountDB.getVIPDeviceStatus())) {
            if (mAccountDB.getVIPDeviceStatus().equalsIgnoreCase("1")) {
                showBuyVipHintDlg(orderInfo);
            } else {
                generatePaymentOrders(orderInfo);
            }
        } else {
            generatePaymentOrders(orderInfo);
        }
    }

    /**
     * Works like checkDeviceRights, except that when the activity's MeetTheTransRequirements
     * accepts the account, the hint is skipped and the QR code is made directly.
     */
    private void checkDeviceRightsPlus(final OrderInfo orderInfo) {
        if (mAccountDB != null && !TextUtils.isEmpty(mAccountDB.getVIPDeviceStatus())) {
            if (!((PaymentPlusActivity) getActivity()).MeetTheTransRequirements(mAccountDB)) {
                if (mAccountDB.getVIPDeviceStatus().equalsIgnoreCase("1")) {
                    showBuyVipHintDlg(orderInfo);
                } else {
                    generatePaymentOrders(orderInfo);
                }
            } else {
                generatePaymentOrders(orderInfo);
            }
        } else {
            generatePaymentOrders(orderInfo);
        }
    }

    /**
     * Shows the hint dialog at most once per fragment. Cancelling goes on to the QR code. A button
     * click goes on only when isChecked is false; otherwise no code is made for this package.
     */
    private void showBuyVipHintDlg(final OrderInfo orderInfo) {
        if (!hadShowOne) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) {
                        return;
                    }
                    final BuyVipHintPlusDlg dlg = new BuyVipHintPlusDlg(mContext, new BaseHintDlg.PriorityListener() {
                        @Override
                        public void ResponseBtnClick(boolean isChecked) {
                            hadShowOne = true;
                            if (!isChecked) {
                                generatePaymentOrders(orderInfo);
                            }
                        }

                        @Override
                        public void ResponseCancel() {
                            hadShowOne = true;
                            generatePaymentOrders(orderInfo);
                        }
                    });
                    dlg.show();
                }
            });
        } else {
            LogUtil.v("showBuyVipHintDlg hadShowOne true");
            generatePaymentOrders(orderInfo);
        }
    }

    /**
     * Records the package on the activity, where status polling and the result page read it, then
     * makes or reuses its QR code.
     */
    private void generatePaymentOrders(OrderInfo orderInfo) {
        ((PaymentPlusActivity) mActivity).orderInfo = orderInfo;
        createPackageQRcode();
    }

    /**
     * Turns a price in hundredths into display text with no trailing zeros and no exponent. "1990"
     * becomes 19.9 and then "19.9". "2000" becomes "20.0", stripTrailingZeros gives 2E+1, and
     * toPlainString gives "20". A string that is not an integer makes Integer.valueOf throw
     * NumberFormatException.
     */
    private String getPrice(String price) {
        int oldprice1 = Integer.valueOf(price).intValue();
        double oldprice = oldprice1 / 100.0;
        String oldprice2 = Double.toString(oldprice);
        //使用BigDecimal转换科学计数法
        BigDecimal mBigDecimal = new BigDecimal(oldprice2);
        return mBigDecimal.stripTrailingZeros().toPlainString();
    }

    /**
     * Shows the selected package's price and either reuses the stored order for that position,
     * going straight to generateQrcode, or creates a new one through buyVip. A fresh PayOrder has
     * an empty Qrcode, so a position with no stored order, or past the stored list, gets a new
     * order.
     */
    private void createPackageQRcode() {
        PayOrder payOrder = new PayOrder();
        final OrderInfo orderInfo = mAllOrderInfo.get(currentTab).getTabOrderInfo().get(mSelectedPosition);
        // The size check keeps get(mSelectedPosition) inside the stored list.
        if (allPayOrderList != null && !allPayOrderList.isEmpty() && allPayOrderList.get(currentTab).getPayOrders() != null && !allPayOrderList.get(currentTab).getPayOrders().isEmpty() && allPayOrderList.get(currentTab).getPayOrders().size() > mSelectedPosition) {
            LogUtil.d("getPayOrders.size() = " + allPayOrderList.get(currentTab).getPayOrders().size());
            LogUtil.d("mSelectedPosition: " + mSelectedPosition);
            payOrder = allPayOrderList.get(currentTab).getPayOrders().get(mSelectedPosition);
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                txtPriceQRcode.setText(getPrice(String.valueOf(orderInfo.getPrice())));
            }
        });
        if (payOrder.getQrcode().isEmpty()) {
            LogUtil.d("!!!!! create new Package order form");
            buyVip(orderInfo);
        } else {
            LogUtil.d("!!!!! used old Package order form");
            generateQrcode(payOrder);
        }
    }

    /**
     * Shows the QR spinner and queues order creation callbuyvip_time milliseconds later. Removing
     * any earlier CallBuyVipApi message first means only the last package focused within that
     * window creates an order.
     */
    private void buyVip(OrderInfo orderInfo) {

        showQrcodeLoadingBar(true);
        showQrcodeMessageError(false);

        Message mMessage = new Message();
        mMessage.what = CallBuyVipApi;
        mMessage.obj = orderInfo;
        mHandler.removeMessages(CallBuyVipApi);
        mHandler.sendMessageDelayed(mMessage, callbuyvip_time);
    }

    /**
     * Parses an order reply into a new PayOrder for the package's Position and passes it to
     * generateQrcode. A "Status" other than "OK" does nothing. Missing hint text, order id or
     * signed-in link are allowed, but a missing "fzforderid" or "qrcode" drops the whole reply in
     * the outer catch. Each order also sends a select_package event.
     */
    private void setOrderData(String json, OrderInfo orderInfo) {
        try {
            PayOrder payOrder = new PayOrder();
            payOrder.setPosition(orderInfo.getPosition());
            JSONObject jobjTemp = new JSONObject(json);
            if (jobjTemp.getString("Status").equals("OK")) {
                JSONObject jobjResult = jobjTemp.getJSONObject("Data").getJSONObject("result");
                String orderid = jobjResult.getString("fzforderid");
                try {
                    // These keys are read from the top level, not from "result". If either is
                    // missing, the PayOrder keeps empty hint fields, although the first may
                    // already have been copied into mQrCodeText.
                    mQrCodeText = jobjTemp.getString("QrcodeTextBottom");
                    mQrCodeTextUrl = jobjTemp.getString("QrcodeTextBottomBgPic");
                    payOrder.setQrcodeString(mQrCodeText);
                    payOrder.setQrcodeTextBgPic(mQrCodeTextUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                payOrder.setPayOrderId(orderid);

                String orderId = null;
                try {
                    // getString throws for a missing key, and the catch leaves orderId null.
                    // qrcode_logined below is handled the same way.
                    if (!TextUtils.isEmpty(jobjResult.getString("fxcorderid"))) {
                        orderId = jobjResult.getString("fxcorderid");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                payOrder.setOrderId(orderId);

                String qrcode_url = jobjResult.getString("qrcode");

                String qrcode_logined = null;
                try {
                    if (!TextUtils.isEmpty(jobjResult.getString("qrcode_logined"))) {
                        qrcode_logined = jobjResult.getString("qrcode_logined");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtil.d("tbt for test setQrcode data qrcode_url:" + qrcode_url);
                payOrder.setQrcode(qrcode_url);
                payOrder.setLoginedQrcode(qrcode_logined);
                generateQrcode(payOrder);

                try {
                    Analytics.onEvent(getActivity(), "select_package", getPaymentAnalytic(orderInfo));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void generatePaymentQrcode(PayOrder payOrder) {
        // Position equals the package's index in its tab, so this replaces that package's
        // placeholder in the list of the tab that is current when the message runs.
        allPayOrderList.get(currentTab).getPayOrders().set(payOrder.getPosition(), payOrder);

        String qrcode_url = "";

        LogUtil.v("generatePaymentQrcode isAccountLogin=" + isAccountLogin);
        LogUtil.v("payOrder.getLoginedQrcode()=" + payOrder.getLoginedQrcode() + ",payOrder.getQrcode()=" + payOrder.getQrcode());
        if (isAccountLogin) {
            if (!TextUtils.isEmpty(payOrder.getLoginedQrcode())) {
                qrcode_url = payOrder.getLoginedQrcode();
            } else if (!TextUtils.isEmpty(payOrder.getQrcode())) {
                qrcode_url = payOrder.getQrcode();
            }
        } else {
            qrcode_url = payOrder.getQrcode();
        }

        mQrCodeText = payOrder.getQrcodeString();
        mQrCodeTextUrl = payOrder.getQrcodeTextBgPic();

        // With no link at all, no image is requested and the spinner stays as it is.
        if (!TextUtils.isEmpty(qrcode_url)) {
            Account.getInstance().GetQRcodeImg(mContext, qrcode_url, ScreenParameter.calculationSize(465), ScreenParameter.calculationSize(465), new IGetQRcodeImgCallBack() {
                @Override
                public void onResponseGetQRcodeImg(boolean status, String msg, String qrcode_url, Bitmap bitmap) {
                    if (getActivity() == null) {
                        return;
                    }

                    showQrcodeLoadingBar(false);
                    showQrcodeMessageError(false);

                    if (status) {
                        try {
                            // The reply link is compared with both links of the selected package's
                            // order. If the user has moved to another package, the error layout is
                            // shown instead of a code that no longer matches. Any exception in the
                            // check still queues a status poll.
                            if (allPayOrderList.get(currentTab).getPayOrders().get(mSelectedPosition).getQrcode().equalsIgnoreCase(qrcode_url) || allPayOrderList.get(currentTab).getPayOrders().get(mSelectedPosition).LoginedQrcode.equalsIgnoreCase(qrcode_url)) {
                                updateQRcodeUI(bitmap);
                                // Polling starts only once a matching code is on screen.
                                retryGetPayOrderStatus();
                            } else {
                                showQrcodeMessageError(true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            retryGetPayOrderStatus();
                        }
                    }
                }
            });
        }
    }

    /**
     * Shows the QR bitmap, then the hint under it. If an image URL is set and the activity is
     * alive, the server image is shown. Otherwise the server text is shown with a fixed phrase
     * removed, or the default hint when there is no text.
     */
    private void updateQRcodeUI(Bitmap bitmap) {
        LogUtil.d("updateQRcodeUI");
        LogUtil.d("mQrCodeText = " + mQrCodeText);
        LogUtil.d("mQrCodeTextUrl = " + mQrCodeTextUrl);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                img_qrcode.setImageBitmap(bitmap);
                payQrCodelayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(mQrCodeTextUrl)) {
                    if (!isDestroy(getActivity()) && getContext() != null) {
                        GlideApp.with(getContext())
                                .load(mQrCodeTextUrl)
                                .thumbnail(0.1f)
                                .transition(new DrawableTransitionOptions().dontTransition())
                                .apply((new RequestOptions().transforms(new CenterCrop())))
                                .into(hintpayUsedQRTextImg);
                        txtHintPayUsedQRcode.setVisibility(View.INVISIBLE);
                        hintpayUsedQRTextImg.setVisibility(View.VISIBLE);
                    }
                } else {
                    hintpayUsedQRTextImg.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(mQrCodeText)) {
                        txtHintPayUsedQRcode.setText(mQrCodeText.replaceAll("扫码支付", ""));
                        txtHintPayUsedQRcode.setVisibility(View.VISIBLE);
                    } else {
                        txtHintPayUsedQRcode.setText(getResources().getString(R.string.hint_payTextSupport));
                        txtHintPayUsedQRcode.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Sends each order of the current tab that has a QR code and stores the status returned for
     * each. Status 4 records rights and pay picture, broadcasts the purchase and sends analytics.
     * Statuses 3, 6, 7, 8 and 9 open the result page. If no entry reached one of these, the next
     * poll is queued. Failed replies and parse errors also queue a poll.
     */
    private void checkPayOrderStatus() {

        // Removes any queued poll, so only one loop runs while this request is in flight.
        mHandler.removeMessages(GetOrderStatus);
        String mOrderList = getOrderLists(allPayOrderList.get(currentTab).getPayOrders());
        Account.getInstance().asyncGetPayOrderStatusList(mContext, mOrderList, SourceId, new IGetPayOrderStatusCallBack() {
            @Override
            public void onResponsePayOrderStatus(boolean status, String json) {
                if (getActivity() == null) {
                    return;
                }

                LogUtil.v("checkPayOrderStatus status=" + status);
                if (status) {
                    try {
                        JSONObject jobjTemp = new JSONObject(json);
                        JSONArray jsonArray = jobjTemp.getJSONObject("Data").getJSONArray("VipOrderlist");
                        boolean StatusPaid = false;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String payOrderId = jsonArray.getJSONObject(i).getString("PayOrderId");
                            String orderId = jsonArray.getJSONObject(i).getString("OrderId");
                            int orderStatus = jsonArray.getJSONObject(i).getInt("OrderStatus");
                            LogUtil.d("VipOrderlist idx = " + i);
                            LogUtil.d("PayOrderId = " + payOrderId);
                            LogUtil.d("OrderId = " + orderId);
                            LogUtil.d("OrderStatus = " + orderStatus);
                            for (int b = 0; b < allPayOrderList.get(currentTab).getPayOrders().size(); b++) {
                                // Matching on both ids makes each reply entry update only its own
                                // stored order.
                                if (allPayOrderList.get(currentTab).getPayOrders().get(b).getPayOrderId().equals(payOrderId) && allPayOrderList.get(currentTab).getPayOrders().get(b).getOrderId().equals(orderId)) {
                                    allPayOrderList.get(currentTab).getPayOrders().get(b).setOrderStatus(orderStatus);
                                    break;
                                }
                            }
                            LogUtil.v("currentTab = " + String.valueOf(currentTab) + ", getPackageType = " + allDatum.get(currentTab).getPackageType());
                            // The kind of rights recorded follows the current tab's package type:
                            // "1" records VIP, "6" DIAMOND and "10" TVBC.
                            if (orderStatus == 4) {
                                JSONObject jobjQueryDeviceRights = jobjTemp.getJSONObject("QueryDeviceRights");
                                try {
                                    JSONObject jobjQueryPayPic = jsonArray.getJSONObject(i).getJSONObject("QueryPayPic");
                                    ((PaymentPlusActivity) mActivity).updatePayPic(jobjQueryPayPic.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (allDatum.get(currentTab).getPackageType().equals("1")) {
                                    ((PaymentPlusActivity) mActivity).updateDeviceRightsbyPayOrderStatus(jobjQueryDeviceRights.toString(), "VIP");
                                    // On the VIP tab with vipCt 1, a paid order asks again how the
                                    // title is sold and goes on to the single-title order.
                                    if (vipCt == 1) {
                                        updateVipCt();
                                    }
                                } else if (allDatum.get(currentTab).getPackageType().equals("6")) {
                                    ((PaymentPlusActivity) mActivity).updateDeviceRightsbyPayOrderStatus(jobjQueryDeviceRights.toString(), "DIAMOND");
                                } else if (allDatum.get(currentTab).getPackageType().equals("10")) {
                                    ((PaymentPlusActivity) mActivity).updateDeviceRightsbyPayOrderStatus(jobjQueryDeviceRights.toString(), "TVBC");
                                }
                                ((PaymentPlusActivity) mActivity).sendBuyStatusBroadcast(true);
                                OrderInfo mOrderInfo = ((PaymentPlusActivity) mActivity).orderInfo;
                                //如果是IQIYI,且购买的是会员
                                if (FxcAccountAPI.iqyplatform() && !TextUtils.isEmpty(mOrderInfo.getPackageId())) {
                                    // On one platform, an order whose package id is set also
                                    // stores a flag in shared preferences.
                                    SharedPreferenceUtil.getInstance(mContext).saveSharedPreference("buyIqiyiVip", 1);
                                }
                                if (!TextUtils.isEmpty(mOrderInfo.getPackageId())) {
                                    getLocalAccounInfo(mOrderInfo);
                                }
                                StatusPaid = true;
                            } else if (orderStatus == 3 || orderStatus == 6 || orderStatus == 7 || orderStatus == 8 || orderStatus == 9) {
                                boolean paymentStatus = false;
                                showPaymentResult(paymentStatus, orderStatus, json);
                                StatusPaid = true;
                            }
                        }
                        // Once any entry has reached a final status, no further poll is queued
                        // from here.
                        if (!StatusPaid) {
                            retryGetPayOrderStatus();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        retryGetPayOrderStatus();
                    }
                } else {
                    retryGetPayOrderStatus();
                    FxcToast.makeText(mContext, json, false).show();
                }
            }
        });
    }

    /**
     * Builds a JSON array of PayOrderId and OrderId objects for the orders that have a QR code,
     * skipping placeholders. With no such orders it returns "[]".
     */
    private String getOrderLists(ArrayList<PayOrder> payOrderList) {
        JSONArray mArray = new JSONArray();
        for (int i = 0; i < payOrderList.size(); i++) {
            if (!payOrderList.get(i).getQrcode().isEmpty()) {
                mArray.put(payOrderList.get(i).getOrderJSONObject());
            }
        }

        return mArray.toString();
    }

    /**
     * Queues one status poll after LOOP_CHECK_DURATION milliseconds and replaces any pending one,
     * so polls never stack. After onStop the handler is null and nothing is queued.
     */
    private void retryGetPayOrderStatus() {
        if (mHandler != null) {
            Message mMessage = new Message();
            mMessage.what = GetOrderStatus;//check pay order status
            mHandler.removeMessages(mMessage.what);
            mHandler.sendMessageDelayed(mMessage, LOOP_CHECK_DURATION);
        }
    }

    /**
     * Replaces the main frame with the result fragment. It passes the package type of the
     * activity's order, the paid flag, the status code and the raw reply. commitAllowingStateLoss
     * lets the switch happen even after state is saved, and a destroyed fragment manager skips it.
     */
    private void showPaymentResult(boolean status, int orderStatus, String json) {
        LogUtil.d("showPaymentResult");

        fManager = ((PaymentPlusActivity) mActivity).getSupportFragmentManager();
        if (fManager.isDestroyed()) {
            return;
        }
        PaymentResultPlusFragment fragment = new PaymentResultPlusFragment();
        Bundle bundle = new Bundle();
        bundle.putString("PackageType", ((PaymentPlusActivity) mActivity).orderInfo.getPackageType());
        bundle.putBoolean("PaymentStatus", status);
        bundle.putInt("OrderStatus", orderStatus);
        bundle.putString("OrderStatusMsg", json);
        fragment.setArguments(bundle);
        fTransaction = fManager.beginTransaction();
        fTransaction.replace(R.id.payment_mainframeLayout, fragment, "TAG_PaymentResultFragment");
        fTransaction.commitAllowingStateLoss();
    }

    /**
     * Opens the order fragment for a single title and adds the switch to the back stack. An order
     * without a CDId does nothing. Analytics failures are caught, so they cannot stop the switch.
     */
    private void startPayOrders(OrderInfo orderInfo) {
        if (TextUtils.isEmpty(orderInfo.getCDId())) {
            return;
        }

        ((PaymentPlusActivity) mActivity).orderInfo = orderInfo;
        try {
            Analytics.onEvent(getActivity(), "select_package", getPaymentAnalytic(orderInfo));
        } catch (Exception e) {
            e.printStackTrace();
        }

        fManager = ((PaymentPlusActivity) mActivity).getSupportFragmentManager();
        if (fManager.isDestroyed()) {
            return;
        }
        PaymentOrdersPlusFragment fragment = new PaymentOrdersPlusFragment();
        fTransaction = fManager.beginTransaction();
        fTransaction.replace(R.id.payment_mainframeLayout, fragment, "TAG_PaymentOrdersFragment");
        fTransaction.addToBackStack(null);
        fTransaction.commitAllowingStateLoss();
    }

    /**
     * Works like startPayOrders but opens PaymentNewOrdersFragment. It is used for single-title
     * orders and for the bottom order entry.
     */
    private void startPayNewOrders(OrderInfo orderInfo) {
        if (TextUtils.isEmpty(orderInfo.getCDId())) {
            return;
        }
        ((PaymentPlusActivity) mActivity).orderInfo = orderInfo;

        try {
            Analytics.onEvent(getActivity(), "select_package", getPaymentAnalytic(orderInfo));
        } catch (Exception e) {
            e.printStackTrace();
        }

        fManager = ((PaymentPlusActivity) mActivity).getSupportFragmentManager();
        if (fManager.isDestroyed()) {
            return;
        }
        PaymentNewOrdersFragment fragment = new PaymentNewOrdersFragment();
        fTransaction = fManager.beginTransaction();
        fTransaction.replace(R.id.payment_mainframeLayout, fragment, "TAG_PaymentNewOrdersFragment");
        fTransaction.addToBackStack(null);
        fTransaction.commitAllowingStateLoss();
    }

    /**
     * Builds the analytics payload: the account number when known, the site, the package type and
     * the price. Package type "2" adds the title name and id, and other types add the month count.
     * The launch source is added when set. Any exception returns null.
     */
    public JSONObject getPaymentAnalytic(OrderInfo orderInfo) {
        try {
            JSONObject jobjtemp = new JSONObject();
            if (mAccountDB != null && !TextUtils.isEmpty(mAccountDB.getAccountNumber())) {
                jobjtemp.put("account", mAccountDB.getAccountNumber());
            }
            jobjtemp.put("site", SystemPropUtil.getprop("persist.sys.fxc.sdk", ""));
            jobjtemp.put("packagetype", orderInfo.getPackageType());
            jobjtemp.put("price", orderInfo.getPrice());
            if (orderInfo.getPackageType().equalsIgnoreCase("2")) {
                jobjtemp.put("cdname", orderInfo.getCDName());
                jobjtemp.put("cdid", orderInfo.getCDId());
            } else {
                jobjtemp.put("month", orderInfo.getMonth());
            }
            if (!TextUtils.isEmpty(PaymentPlusActivity.FromActivity)) {
                jobjtemp.put("FromActivity", PaymentPlusActivity.FromActivity);
            }
            return jobjtemp;
        } catch (Exception e) {
            LogUtil.d("getPaymentAnalysis Fail");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sets currentTab from the requested tab name. With no name it uses the account: status "0" or
     * "1" gives tab 0, and "2" gives the Diamond tab. Each loop keeps the last matching tab, so if
     * two tabs share a type the later one wins. If nothing matches, currentTab keeps its value.
     */
    private void checkTabType() {
        if (mTabPage.isEmpty()) {
            if (mAccountDB != null) {
                if (mAccountDB.getVIPAccountStatus().equalsIgnoreCase("0") || mAccountDB.getVIPAccountStatus().equalsIgnoreCase("1")) {
                    currentTab = 0;
                } else if (mAccountDB.getVIPAccountStatus().equalsIgnoreCase("2")) {
                    if (allDatum != null) {
                        for (int i = 0; i < allDatum.size(); i++) {
                            if (allDatum.get(i).getPackageType().equals("6")) {
                                currentTab = i;
                                LogUtil.d("set currentTab:" + currentTab);
                            }
                        }
                    }
                }
            }
        } else if (mTabPage.equals("Diamond")) {
            if (allDatum != null) {
                for (int i = 0; i < allDatum.size(); i++) {
                    if (allDatum.get(i).getPackageType().equals("6")) {
                        currentTab = i;
                        LogUtil.d("set Diamond currentTab:" + currentTab);
                    }
                }
            }
        } else if (mTabPage.equals("Tvbc")) {
            if (allDatum != null) {
                for (int i = 0; i < allDatum.size(); i++) {
                    if (allDatum.get(i).getPackageType().equals("10")) {
                        currentTab = i;
                        LogUtil.d("set Tvbc currentTab:" + currentTab);
                    }
                }
            }
        } else if (mTabPage.equals("Vip")) {
            currentTab = 0;
        }
    }

    /**
     * Parses the reply into allData and copies its tabs into allDatum in order. A parse error
     * leaves allDatum empty, so the later steps see no tabs.
     */
    private void getTabList(String msg) {
        allDatum.clear();
        try {
            allData = new Gson().fromJson(msg, NewGetPurchasabilityV2.class);
            if (allData.getData().size() != 0) {
                LogUtil.v("allData.getData().size() =" + allData.getData().size());
                for (int i = 0; i < allData.getData().size(); i++) {
                    allDatum.add(allData.getData().get(i));
                }
            }
            LogUtil.v("allDatum.size() =" + allDatum.size());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * For every tab, turns each PackageList into an OrderInfo with its index as Position and adds
     * a matching empty PayOrder. This keeps mAllOrderInfo and allPayOrderList lined up by tab and
     * by package. pkgInfo gets a copy of each tab's package list.
     */
    private void getAllPackageList() {
        pkgInfo.clear();
        mAllOrderInfo.clear();
        try {
            if (allDatum.size() != 0) {
                for (int i = 0; i < allDatum.size(); i++) {
                    NewDatum mNewDatum = new NewDatum();
                    mNewDatum.setPackageLists(allDatum.get(i).getPackageLists());
                    pkgInfo.add(mNewDatum);
                }
                LogUtil.v("pkgInfo.size() =" + pkgInfo.size());
                for (int i = 0; i < allDatum.size(); i++) {
                    LogUtil.v("allDatum.size() =" + allDatum.size());
                    LogUtil.v("getPackageLists().size() =" + allDatum.get(i).getPackageLists().size());
                    ArrayList<OrderInfo> mOrderList = new ArrayList<>();
                    ArrayList<PayOrder> mPayOrderList = new ArrayList<>();
                    ArrayList<PackageList> mPkgList = new ArrayList<>();
                    LogUtil.v("mPkgList.size() =" + mPkgList.size());
                    for (int b = 0; b < allDatum.get(i).getPackageLists().size(); b++) {
                        mPkgList.add(allDatum.get(i).getPackageLists().get(b));
                        OrderInfo mOrderInfo = new OrderInfo();
                        mOrderInfo.setDay(mPkgList.get(b).getDay());
                        mOrderInfo.setMonth(mPkgList.get(b).getMonth());
                        mOrderInfo.setProvider(mPkgList.get(b).getProvider());
                        mOrderInfo.setPackageId(mPkgList.get(b).getPackageid());
                        mOrderInfo.setPackageType(mPkgList.get(b).getPackageType());
                        mOrderInfo.setPrice(mPkgList.get(b).getPrice());
                        mOrderInfo.setPic_url(mPkgList.get(b).getPic());
                        mOrderInfo.setFocus_pic_url(mPkgList.get(b).getFocuspic());
                        mOrderInfo.setPackageName(mPkgList.get(b).getName());
                        // Optional fields are copied only when present; otherwise OrderInfo keeps
                        // its own defaults.
                        if (mPkgList.get(b).getIsAuto() != null) {
                            mOrderInfo.setIsAuto(mPkgList.get(b).getIsAuto());
                        }
                        if (mPkgList.get(b).getImages() != null) {
                            //NormalImages
                            mOrderInfo.setImagesOrgprice(mPkgList.get(b).getImages().getImagesOrgprice());
                            mOrderInfo.setImagesPackagename(mPkgList.get(b).getImages().getImagesPackagename());
                            mOrderInfo.setImagesPackagedesc(mPkgList.get(b).getImages().getImagesPackagedesc());
                            mOrderInfo.setImagesTextcolor(mPkgList.get(b).getImages().getImagesTextcolor());
                            //FocusImages
                            mOrderInfo.setFocusImagesOrgprice(mPkgList.get(b).getImages().getFocusImagesOrgprice());
                            mOrderInfo.setFocusImagesTextcolor(mPkgList.get(b).getImages().getFocusImagesTextcolor());
                            mOrderInfo.setFocusImagesPackagename(mPkgList.get(b).getImages().getFocusImagesPackagename());
                            mOrderInfo.setFocusImagesPackagedesc(mPkgList.get(b).getImages().getFocusImagesPackagedesc());
                        }
                        if (mPkgList.get(b).getPayCodeInfo() != null) {
                            mOrderInfo.setPayCodeInfo(mPkgList.get(b).getPayCodeInfo());
                        }
                        mOrderInfo.setPosition(b);
                        mOrderList.add(mOrderInfo);
                        mPayOrderList.add(new PayOrder());
                    }
                    LogUtil.v("mPkgList.size() =" + mPkgList.size());
                    TabOrderInfo tabOrderInfo = new TabOrderInfo();
                    tabOrderInfo.setTabOrderInfo(mOrderList);
                    LogUtil.v("tabOrderInfo.getTabOrderInfo().size() =" + tabOrderInfo.getTabOrderInfo().size());
                    mAllOrderInfo.add(tabOrderInfo);
                    LogUtil.v("mAllOrderInfo.get(0).getTabOrderInfo().size() =" + mAllOrderInfo.get(0).getTabOrderInfo().size());
                    PagePayOrder pagePayOrder = new PagePayOrder();
                    pagePayOrder.setPayOrders(mPayOrderList);
                    allPayOrderList.add(pagePayOrder);
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * For payment type 4 with an account, removes the first bottom entry when the device or
     * account already has VIP, or when a stored right matches this title. One site matches by
     * product id and the others by title id. Index 0 is the order entry whenever obtainBottomlist
     * added one. It then loads the title if the package lists are missing, and otherwise rebuilds
     * the views.
     */
    private void buyMixTypeVod() {
        mEpgUuid = ((PaymentPlusActivity) mActivity).mEpgUuid;
        if (mPaymentType == 4 && mAccountDB != null) {
            if (!TextUtils.isEmpty(mAccountDB.getVIPDeviceStatus()) && mAccountDB.getVIPDeviceStatus().equalsIgnoreCase("1")) {
                mlist.remove(0);
            } else if (!TextUtils.isEmpty(mAccountDB.getVIPAccountStatus())) {
                if (mAccountDB.getVIPAccountStatus().equalsIgnoreCase("1")) {
                    mlist.remove(0);
                } else if (mAccountDB.getVIPAccountStatus().equalsIgnoreCase("2")) {
                    mlist.remove(0);
                } else {
                    try {
                        QueryDeviceRights queryDeviceRights = new Gson().fromJson(mAccountDB.getDeviceRights(), QueryDeviceRights.class);
                        LogUtil.d("buyMixTypeVod mDeviceRights cd rights size = " + queryDeviceRights.getData().getAccountRights().getCDRights().size());
                        if (queryDeviceRights.getData().getAccountRights().getCDRights().size() > 0) {
                            // Each matching right removes one more entry from the front of the
                            // list.
                            for (int i = 0; i < queryDeviceRights.getData().getAccountRights().getCDRights().size(); i++) {
                                CDRight mCDRight = queryDeviceRights.getData().getAccountRights().getCDRights().get(i);
                                LogUtil.d("buyMixTypeVod cdRight.getProductId() = " + mCDRight.getProductId());
                                LogUtil.d("buyMixTypeVod mEpgUuid = " + mEpgUuid);
                                if (mSite.contains("MGTV")) {
                                    if (mCDRight.getProductId().equalsIgnoreCase(mProductId)) {
                                        mlist.remove(0);
                                    }
                                } else {
                                    if (mCDRight.getCDId().equalsIgnoreCase(mEpgUuid)) {
                                        mlist.remove(0);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A failure while reading the stored rights is logged, and the list keeps
                        // whatever removals were already made.
                        e.printStackTrace();
                    }
                }
            }
        }

        if (allDatum.size() == 0 || mAllOrderInfo.size() == 0 || mAllOrderInfo.get(currentTab).getTabOrderInfo().size() == 0) {
            if (mSite.contains("TENCENT")) {
                getQQTVApiAccessToken();
            } else {
                getVstVideoInfo(mEpgUuid);
            }
        } else {
            setRecyclerView();
            setListRecyclerView();
            setTabListRecyclerView();
            setBackground();
            showProgressBar(false);
        }
    }

    /**
     * Loads the title for a single-title order. One site gets the price through an API token, and
     * the others read the CMS title info.
     */
    private void buyOrderVod() {
        mEpgUuid = ((PaymentPlusActivity) mActivity).mEpgUuid;
        if (mSite.contains("TENCENT")) {
            getQQTVApiAccessToken();
        } else {
            getVstVideoInfo(mEpgUuid);
        }
    }

    /**
     * Fetches title info through CMSApi, created once and reused, and fills mOrder from it. The
     * order type depends on the stage. vipCt 1 on the first pass makes a type "4" unlock order.
     * vipCt 3 on the first pass, any later pass, or any other vipCt makes a type "2" order. The
     * first-pass vipCt orders always open the order page. Otherwise type 4 reloads packages
     * through startbuyVip and other types open the order page. Any exception closes the activity.
     */
    private void getVstVideoInfo(String mEpgUuid) {
        if (cmsApi == null) {
            cmsApi = new CMSApi();
        }
        cmsApi.getVideoInfo(new ApiResponse<VideoInfo>() {
            @Override
            public void onStart() {
                LogUtil.v("ViedoInfo.onStart");
            }

            @Override
            public void onLoading() {
            }

            @Override
            public void onSuccess(VideoInfo data) {
                LogUtil.v("ViedoInfo.onSuccess");
                try {
                    LogUtil.d("VST_VIDEOINFO = " + data + ",mPaymentType:" + mPaymentType + ",vipCt:" + vipCt);
                    mFxcVideoInfo = data;
                    addOrderPackage();
                    LogUtil.d(" getVstVideoInfo order.vipuuid:" + mOrder.getVipUUID() + ",price:" + mOrder.getPrice() + ",vipPrice:" + mOrder.getVipPrice());
                    if (firstTimeGoVipOrder == false) {
                        mOrder.setPackageType("2");
                        mOrder.setItemName(getResources().getString(R.string.order_single));
                        if (mPaymentType == 4) {
                            startbuyVip();
                        } else {
                            startPayOrderBill();
                        }
                    } else if (vipCt == 1) {
                        mOrder.setPackageType("4");
                        mOrder.setItemName(getResources().getString(R.string.order_episode_unlock));
                        firstTimeGoVipOrder = false;
                        startPayOrderBill();
                    } else if (vipCt == 3) {
                        mOrder.setPackageType("2");
                        mOrder.setItemName(getResources().getString(R.string.order_single));
                        firstTimeGoVipOrder = false;
                        startPayOrderBill();
                    } else {
                        mOrder.setPackageType("2");
                        mOrder.setItemName(getResources().getString(R.string.order_single));
                        if (mPaymentType == 4) {
                            startbuyVip();
                        } else {
                            startPayOrderBill();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.d("VST_VIDEOINFO Exception ");
                    getActivity().finish();
                }
            }

            @Override
            public void onParamError() {
                LogUtil.v("ViedoInfo.onParamError");
                // Parameter, busy and no-result replies show a toast; onError only logs.
                showErrorToast(getString(R.string.error_parameter));
            }

            @Override
            public void onBusy() {
                LogUtil.v("ViedoInfo.onBusy");
                showErrorToast(getString(R.string.error_serverbusy));
            }

            @Override
            public void onNoResult() {
                LogUtil.v("ViedoInfo.onNoResult");
                showErrorToast(getString(R.string.error_nodata));
            }

            @Override
            public void onError(Throwable ex) {
                LogUtil.v("ViedoInfo.onError");
            }

            @Override
            public void onFinally() {
            }

            @Override
            public void onComplete() {
                LogUtil.v("ViedoInfo.onComplete");
            }
        }, mEpgUuid);
    }

    /**
     * Applies the focused look to a login button: server focus colours when both are set,
     * otherwise resource colours by package type. A disabled button gets alpha 127 out of 255.
     */
    private void topBtnOnFocus(View view) {
        GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.btn_payment_f);
        if (!TextUtils.isEmpty(allDatum.get(currentTab).getBtnFocus()) && !TextUtils.isEmpty(allDatum.get(currentTab).getTxtFocus())) {
            ((Button) view).setTextColor(Color.parseColor(allDatum.get(currentTab.intValue()).getTxtFocus()));
            drawable.setColor(Color.parseColor(allDatum.get(currentTab.intValue()).getBtnFocus()));
        } else if (allDatum.get(currentTab).getPackageType().equalsIgnoreCase("1")) {
            ((Button) view).setTextColor(mContext.getResources().getColor(R.color.tabTxtFocusColor_Vip));
            drawable.setColor(mContext.getResources().getColor(R.color.tabPayFocusColor_Vip));
        } else if (allDatum.get(currentTab).getPackageType().equalsIgnoreCase("6")) {
            ((Button) view).setTextColor(mContext.getResources().getColor(R.color.tabTxtFocusColor_Diamond));
            drawable.setColor(mContext.getResources().getColor(R.color.tabPayFocusColor_Diamond));
        } else if (allDatum.get(currentTab).getPackageType().equalsIgnoreCase("10")) {
            ((Button) view).setTextColor(mContext.getResources().getColor(R.color.tabTxtFocusColor_Diamond));
            drawable.setColor(mContext.getResources().getColor(R.color.tabPayFocusColor_Diamond));
        }
        drawable.setAlpha(view.isEnabled() ? 255 : 127);
        view.setBackground(drawable);
    }

    /**
     * Restores the normal look of a login button. When the current tab has packages, it then hands
     * focus to the current tab in the tab row, opening the row to focus first. If that tab already
     * has focus, its focus callback runs again so its style refreshes.
     */
    private void topBtnUnFocus(View view) {
        GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.btn_payment_n);
        if (!allDatum.get(currentTab).getBtnNormal().isEmpty() && !allDatum.get(currentTab).getTxtNormal().isEmpty()) {
            ((Button) view).setTextColor(Color.parseColor(allDatum.get(currentTab.intValue()).getTxtNormal()));
            drawable.setColor(Color.parseColor(allDatum.get(currentTab.intValue()).getBtnNormal()));
        } else if (allDatum.get(currentTab).getPackageType().equalsIgnoreCase("1")) {
            drawable.setColor(mContext.getResources().getColor(R.color.tabPaySelectColor_Vip));
            ((Button) view).setTextColor(mContext.getResources().getColor(R.color.tabTxtNormalColor_Vip));
        } else if (allDatum.get(currentTab).getPackageType().equalsIgnoreCase("6")) {
            drawable.setColor(mContext.getResources().getColor(R.color.tabPaySelectColor_Diamond));
            ((Button) view).setTextColor(mContext.getResources().getColor(R.color.tabTxtNormalColor_Diamond));
        } else if (allDatum.get(currentTab).getPackageType().equalsIgnoreCase("10")) {
            drawable.setColor(mContext.getResources().getColor(R.color.tabPaySelectColor_Vip));
            ((Button) view).setTextColor(mContext.getResources().getColor(R.color.tabTxtNormalColor_Vip));
        }
        drawable.setAlpha(view.isEnabled() ? 255 : 127);
        view.setBackground(drawable);

        LogUtil.v("mAllOrderInfo.size() =" + mAllOrderInfo.size());
        if (mAllOrderInfo.size() > 0) {
            LogUtil.v("mAllOrderInfo.get(currentTab).getTabOrderInfo().size() =" + mAllOrderInfo.get(currentTab).getTabOrderInfo().size());
            if (mAllOrderInfo.get(currentTab).getTabOrderInfo().size() > 0) {
                tabListRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
                View child = tabListRecyclerView.getLayoutManager().findViewByPosition(currentTab);
                if (null != child) {
                    if (child.hasFocus()) {
                        child.getOnFocusChangeListener().onFocusChange(child, true);
                        child.postInvalidate();
                    } else {
                        child.requestFocus();
                    }
                }
            }
        }
    }

    /**
     * Focus listener for the two login buttons, installed only when all server colours exist. It
     * does nothing until tabs are loaded.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (allDatum != null && allDatum.size() > 0) {
            if (hasFocus) {
                topBtnOnFocus(view);
            } else {
                topBtnUnFocus(view);
            }
        }
    }

    /**
     * Resets the poll interval to 2000 ms and starts a 1000 * 60 * 5 = 300000 ms countdown. The
     * timer field is set only here, and the handler starts it only while it is null, so the
     * countdown runs once per fragment, from the first signed-in poll.
     */
    private void startTimer() {
        LOOP_CHECK_DURATION = 2000;
        //300秒后将轮询支付状态的间隔改为5秒
        timer = new PaymentCountDownTimer(1000 * 60 * 5, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                LOOP_CHECK_DURATION = 5000;
                LogUtil.d("CountDownTimer is finished,now LOOP_CHECK_DURATION = " + LOOP_CHECK_DURATION);
            }
        }.start();

    }

    private CountDownTimer timer;

    /**
     * On one site, copies the price, VIP price, VIP uuid, valid time and product id from the
     * activity. addOrderPackage uses them in place of CMS values for payment types 5 and 6, and
     * buyMixTypeVod compares rights with mProductId.
     */
    private void getMgtvVodInfo() {
        LogUtil.d("tbt for test getMgtvVodInfo");
        if (mSite.contains("MGTV")) {
            vipUuid = ((PaymentPlusActivity) getActivity()).vipUuid;
            validTime = ((PaymentPlusActivity) getActivity()).validTime;
            price = ((PaymentPlusActivity) getActivity()).price;
            vipPrice = ((PaymentPlusActivity) getActivity()).vipPrice;
            mProductId = ((PaymentPlusActivity) getActivity()).mProductId;
            LogUtil.d("tbt for test mgtv for test mProductId:" + mProductId + ", " + " vipUuid:" + vipUuid + ", mPicUrl :" + mPicUrl + ",price  :" + price + ", vipPrice :" + vipPrice);
        }
    }

    private String validTime;
    private int price;
    private String vipUuid;
    private int vipPrice;

    /**
     * Fills mOrder from the CMS title. For one site with payment type 5 or 6 it uses the
     * activity's prices instead. Every order gets day 2 and the provider from getProvider.
     */
    private void addOrderPackage() {
        mOrder.setCDId(mFxcVideoInfo.getData().getUuid());
        LogUtil.d("tbt for test mPaymentType:" + mPaymentType + ",price:" + price + ",vipPrice:" + vipPrice);
        if (mSite.contains("MGTV") && (mPaymentType == 5 || mPaymentType == 6)) {
            LogUtil.d("tbt for test  2 mPaymentType:" + mPaymentType + ",price:" + price + ",vipPrice:" + vipPrice);
            mOrder.setVipUUID(vipUuid);
            mOrder.setPrice(price);
            mOrder.setVipPrice(vipPrice);
            mOrder.setValidTime(validTime);
            mOrder.setCDName(mFxcVideoInfo.getData().getTitle());
            mOrder.setPic_url(mFxcVideoInfo.getData().getPic());
        } else {
            mOrder.setCDName(mFxcVideoInfo.getData().getTitle());
            mOrder.setVipUUID(mFxcVideoInfo.getData().getVipuuid());
            mOrder.setPic_url(mFxcVideoInfo.getData().getPic());
            mOrder.setPrice(mFxcVideoInfo.getData().getPrice());
            mOrder.setVipPrice(mFxcVideoInfo.getData().getVipPrice());
            mOrder.setValidTime(mFxcVideoInfo.getData().getValidTime());
        }
        mOrder.setDay(2);

        mOrder.setProvider(getProvider());
    }

    /**
     * Maps the SDK property to a provider name. Each known site matches with or without a "TEST_"
     * prefix, ignoring case; any other value gives "". Unlike the contains checks elsewhere, this
     * needs the whole property to match.
     */
    private String getProvider() {
        String mProvider = "";
        String mAppStr = SystemPropUtil.getprop("persist.sys.fxc.sdk", "");
        if (mAppStr.equalsIgnoreCase("BESTV") || mAppStr.equalsIgnoreCase("TEST_BESTV")) {
            mProvider = "BESTV";
        } else if (mAppStr.equalsIgnoreCase("IQIYI") || mAppStr.equalsIgnoreCase("TEST_IQIYI")) {
            mProvider = "IQIYI";
        } else if (mAppStr.equalsIgnoreCase("ALI") || mAppStr.equalsIgnoreCase("TEST_ALI")) {
            mProvider = "YOUKU";
        } else if (mAppStr.equalsIgnoreCase("TENCENT") || mAppStr.equalsIgnoreCase("TEST_TENCENT")) {
            mProvider = "QQTV";
        } else if (mAppStr.equalsIgnoreCase("MGTV") || mAppStr.equalsIgnoreCase("TEST_MGTV")) {
            mProvider = "MGTV";
        }
        return mProvider;
    }

    private void startPayOrderBill() {
        startPayNewOrders(mOrder);
    }

    /**
     * Returns true when the text parses as a JSON object. A JSON array or other text makes the
     * constructor throw, and the method returns false.
     */
    private boolean CheckResultIsJson(String jsonStr) {
        try {
            new JSONObject(jsonStr);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The toast is shown only while the fragment is attached, because callbacks may arrive after
     * it has left its activity.
     */
    private void showErrorToast(String str) {
        if (getActivity() != null) {
            com.foxconn.lib.log.FxcToast.makeText(mContext, str, false).show();
        }
    }

    /**
     * Cancels the countdown when the view goes away. LOOP_CHECK_DURATION keeps whatever value it
     * had.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Runs the page's timed jobs on the looper of the thread that created it. Each case reads
     * fields when the message runs, so currentTab, mSelectedPosition and isAccountLogin have their
     * values at run time, not at send time.
     */
    @SuppressLint("HandlerLeak")
    class BuyVodHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.v("handleMessage msg.what=" + msg.what);
            Gson gson = new Gson();
            switch (msg.what) {
                case GetOrderStatus:
                    // When signed in, it starts the countdown once and checks order status; when
                    // signed out, it first checks whether the client id has been signed in.
                    if (isAccountLogin) {
                        if (timer == null) {
                            startTimer();
                        }
                        checkPayOrderStatus();
                    } else {
                        checkAccountLoginStatus();
                    }
                    break;
                case CallBuyVipApi:
                    final OrderInfo orderItem = (OrderInfo) msg.obj;
                    String mAliUuid = ((PaymentPlusActivity) mActivity).mAliUuid;
                    if (isAccountLogin) {
                        // Signed-in orders use the account session and the package's PayCodeInfo.
                        // The error code "InvaliadToken" signs out locally and offers the re-login
                        // dialog; other errors are toasted.
                        Account.getInstance().asyncBuyVip(mContext, orderItem.getPackageId(), "", "", orderItem.getProvider(), "", orderItem.getIsAuto(), mAliUuid, orderItem.getPayCodeInfo(), new IBuyVipCallBack() {
                            @Override
                            public void onResponseBuyVip(boolean status, String errorCode, String json) {
                                if (getActivity() == null) {
                                    return;
                                }
                                if (status) {
                                    LogUtil.d("tbt for test asyncBuyVip");
                                    setOrderData(json, orderItem);
                                } else {
                                    showQrcodeLoadingBar(false);
                                    showQrcodeMessageError(true);

                                    if (errorCode.equalsIgnoreCase("InvaliadToken")) {
                                        localLogOut();
                                    } else {
                                        FxcToast.makeText(mContext, json, false).show();
                                    }
                                }
                            }
                        });
                    } else {
                        // Signed-out orders need a client id and go through callBuyVip_v2.
                        if (TextUtils.isEmpty(mClientID)) {
                            Account.getInstance().asyncGetClientID(mContext, new IGetClientIDCallBack() {
                                @Override
                                public void onResponseClientId(String clientId, String errorMessage) {
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    if (TextUtils.isEmpty(clientId)) {
                                        errorMessage = getResources().getString(R.string.fxc_sharp_error_qrcodecreatefail) + "(" + errorMessage + ")";
                                        FxcToast.makeText(mContext, errorMessage, false).show();
                                        return;
                                    } else {
                                        mClientID = clientId;
                                        LogUtil.d("tbt for test callBuyVip_v2");
                                        callBuyVip_v2(mClientID, orderItem, mAliUuid);
                                    }
                                }
                            });
                        } else {
                            LogUtil.d("tbt for test callBuyVip_v2 222");
                            callBuyVip_v2(mClientID, orderItem, mAliUuid);
                        }
                    }
                    break;
                case GenerateQrcode:
                    PayOrder payOrder = (PayOrder) msg.obj;
                    try {
                        generatePaymentQrcode(payOrder);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showQrcodeLoadingBar(false);
                        showQrcodeMessageError(true);
                    }
                    break;
                case 7:
                    // msg.obj holds the focused position, boxed by the focus callback.
                    int pos = (int) msg.obj;
                    LogUtil.d("mAllOrderInfo.isEmpty() = " + mAllOrderInfo.isEmpty());
                    LogUtil.d("getTabOrderInfo().isEmpty() = " + mAllOrderInfo.get(currentTab).getTabOrderInfo().isEmpty());
                    LogUtil.d("Pos = " + pos);
                    if (!mAllOrderInfo.isEmpty() && !mAllOrderInfo.get(currentTab).getTabOrderInfo().isEmpty() && pos >= 0) {
                        LogUtil.v("HANDLER_CHECK_VIPSTATUS, getTabOrderInfo size = " + mAllOrderInfo.get(currentTab).getTabOrderInfo().size() + ", pos = " + pos);
                        try {
                            // The position is checked only for being non-negative. An index past
                            // the tab's list throws, and the catch shows the error layout.
                            checkUserVipStatus(mAllOrderInfo.get(currentTab).getTabOrderInfo().get(pos));
                        } catch (Exception e) {
                            e.printStackTrace();
                            showQrcodeLoadingBar(false);
                            showQrcodeMessageError(true);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Toggles the QR error layout on the UI thread. Hiding uses INVISIBLE, so the layout keeps its
     * space.
     */
    public void showQrcodeMessageError(boolean isShow) {
        if (isShow) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    payQrCodeErrorlayout.setVisibility(View.VISIBLE);
                }
            });
        } else {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    payQrCodeErrorlayout.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    /**
     * Returns true for a null activity, a finishing one, or, on API 17 and above, a destroyed one.
     * The API check is needed because isDestroyed was added in API 17.
     */
    public static boolean isDestroy(Activity mActivity) {
        if (mActivity == null || mActivity.isFinishing() || (Build.VERSION.SDK_INT >= 17 && mActivity.isDestroyed())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Showing the spinner also hides the QR layout. Hiding the spinner leaves the QR layout
     * hidden, and updateQRcodeUI shows it again when a code arrives.
     */
    public void showQrcodeLoadingBar(boolean isShow) {
        LogUtil.v("showQrcodeLoadingBar show=" + isShow);
        if (isShow) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    payQrCodelayout.setVisibility(View.INVISIBLE);
                    QrcodeLoadingBar.setVisibility(View.VISIBLE);
                }
            });
        } else {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    QrcodeLoadingBar.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Shows the spinner and queues rendering of the order's code callbuyvip_time milliseconds
     * later, replacing any pending render.
     */
    private void generateQrcode(PayOrder payOrder) {
        showQrcodeLoadingBar(true);
        showQrcodeMessageError(false);

        Message msg = new Message();
        msg.what = GenerateQrcode;
        msg.obj = payOrder;
        mHandler.removeMessages(GenerateQrcode);
        mHandler.sendMessageDelayed(msg, callbuyvip_time);
    }

    /**
     * Colours the bottom list background with the tab's normal button colour, or with the resource
     * colour for its package type when that colour is empty.
     */
    private void setListRecyclerViewBg() {
        GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.btn_payment_operate_n);
        if (allDatum != null && !allDatum.get(currentTab).getBtnNormal().isEmpty()) {
            drawable.setColor(Color.parseColor(allDatum.get(currentTab.intValue()).getBtnNormal()));
            mlistRecyclerView.setBackground(drawable);
        } else if(allDatum != null) {
            if (allDatum.get(currentTab).getPackageType().equalsIgnoreCase("1")) {
                drawable.setColor(mContext.getResources().getColor(R.color.selector_payment_btn_vip));

                mlistRecyclerView.setBackground(drawable);
            } else if (allDatum.get(currentTab).getPackageType().equalsIgnoreCase("6")) {
                drawable.setColor(mContext.getResources().getColor(R.color.selector_payment_btn_diamond));

                mlistRecyclerView.setBackground(drawable);
            } else if (allDatum.get(currentTab).getPackageType().equalsIgnoreCase("10")) {
                drawable.setColor(mContext.getResources().getColor(R.color.selector_payment_btn_vip));

                mlistRecyclerView.setBackground(drawable);
            }
        }
    }

    /**
     * Builds the bottom action adapter on the UI thread, only when there are entries; clicks go to
     * intentToAdPage. The list is hidden for tabs with package type "10". With no entries,
     * whatever adapter was set before stays.
     */
    private void setListRecyclerView() {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (getActivity() == null) {
                    return;
                }

                //设置订单按钮
                if (!mlist.isEmpty()) {
                    listRecyclerViewAdapter = new PaymentPageNewRecyclerViewAdapter(BuyVodPlusNewFragment.this.mContext);
                    listRecyclerViewAdapter.setlist(mlist);
                    listRecyclerViewAdapter.setCurrentTab(currentTab);
                    listRecyclerViewAdapter.setlistStyle(allDatum);
                    listRecyclerViewAdapter.setOprateColor(txtFocusColor, txtNormalColor, btnFocusColor, btnNormalColor);
                    listRecyclerViewAdapter.setCallBack(new PaymentPageNewRecyclerViewAdapter.CallBack() {
                        public void onClick(IntentData data) {
                            if (getActivity() == null) {
                                return;
                            }
                            intentToAdPage(data);
                        }

                        @Override
                        public void onKey(View v, int keyCode, KeyEvent event) {

                        }
                    });
                    setListRecyclerViewBg();
                    mlistRecyclerView.setAdapter(listRecyclerViewAdapter);
                    if (allDatum.get(currentTab).getPackageType().equals("10")) {
                        mlistRecyclerView.setVisibility(View.GONE);
                    } else {
                        mlistRecyclerView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Colours the line under the tabs with the tab's focus or selected colour from the server.
     * When that colour is empty, it uses the resource colour for the tab's package type.
     */
    private void setTabLineStyle(boolean hasFocus) {
        if (hasFocus) {
            if (!allDatum.get(currentTab).getTabFocus().isEmpty()) {
                tabLine.setBackgroundColor(Color.parseColor(allDatum.get(currentTab).getTabFocus()));
            } else if (allDatum.get(currentTab).getPackageType().equalsIgnoreCase("1")) {
                tabLine.setBackgroundColor(mContext.getResources().getColor(R.color.tabPayFocusColor_Vip));
            } else if (allDatum.get(currentTab).getPackageType().equalsIgnoreCase("6")) {
                tabLine.setBackgroundColor(mContext.getResources().getColor(R.color.tabPayFocusColor_Diamond));
            } else if (allDatum.get(currentTab).getPackageType().equalsIgnoreCase("10")) {
                tabLine.setBackgroundColor(mContext.getResources().getColor(R.color.tabPayFocusColor_Vip));
            }
        } else {
            if (!allDatum.get(currentTab).getTabSelect().isEmpty()) {
                tabLine.setBackgroundColor(Color.parseColor(allDatum.get(currentTab).getTabSelect()));
            } else if (allDatum.get(currentTab).getPackageType().equalsIgnoreCase("1")) {
                tabLine.setBackgroundColor(mContext.getResources().getColor(R.color.tabPaySelectColor_Vip));
            } else if (allDatum.get(currentTab).getPackageType().equalsIgnoreCase("6")) {
                tabLine.setBackgroundColor(mContext.getResources().getColor(R.color.tabPaySelectColor_Diamond));
            } else if (allDatum.get(currentTab).getPackageType().equalsIgnoreCase("10")) {
                tabLine.setBackgroundColor(mContext.getResources().getColor(R.color.tabPaySelectColor_Vip));
            }
        }
    }

    /**
     * Shows the arrows only when there are at least two tabs. On the first tab the left arrow is
     * dark, on the last tab the right arrow is dark, and tabs in between have both light. With a
     * single tab the arrows stay hidden, as findView left them.
     */
    private void setLeftRightArrowStyle() {
        if (allDatum != null && allDatum.size() > 1) {
            leftArrow.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.VISIBLE);
            if (currentTab == 0) {
                leftArrow.setBackgroundResource(R.drawable.icon_hint_arrow_large_left_dark);
                rightArrow.setBackgroundResource(R.drawable.icon_hint_arrow_large_right_light);
            } else if (currentTab + 1 == allDatum.size()) {
                leftArrow.setBackgroundResource(R.drawable.icon_hint_arrow_large_left_light);
                rightArrow.setBackgroundResource(R.drawable.icon_hint_arrow_large_right_dark);
            } else {
                leftArrow.setBackgroundResource(R.drawable.icon_hint_arrow_large_left_light);
                rightArrow.setBackgroundResource(R.drawable.icon_hint_arrow_large_right_light);
            }
        }
    }

    /**
     * Builds the tab row on the UI thread. Down on a tab makes it currentTab and closes the row to
     * focus again. Up lets focus reach the top login button only when signed out. Left and right
     * switch tabs, restyle the page and recheck VIP state for mSelectedPosition, which carries
     * over from the previous tab.
     */
    private void setTabListRecyclerView() {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (getActivity() == null) {
                    return;
                }

                if (!allDatum.isEmpty()) {
                    setLeftRightArrowStyle();
                    tablistRecyclerViewAdapter = new PaymentPageTabRecyclerViewAdapter(BuyVodPlusNewFragment.this.mContext);
                    tablistRecyclerViewAdapter.setCurrentTab(currentTab);
                    tablistRecyclerViewAdapter.setTablist(allDatum);
                    tablistRecyclerViewAdapter.setOprateColor(txtFocusColor, txtNormalColor, btnFocusColor, btnNormalColor);
                    setTabLineStyle(false);
                    tablistRecyclerViewAdapter.setCallBack(new PaymentPageTabRecyclerViewAdapter.CallBack() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus, int position) {
                            setTabLineStyle(hasFocus);
                            // With a single tab, focusing it sets the activity's lockRightKey.
                            // Package focus and onStop clear it again.
                            if (hasFocus && allDatum.size() == 1) {
                                ((PaymentPlusActivity) mActivity).lockRightKey = true;
                            }
                        }

                        @Override
                        public void onKey(View v, int keycode, KeyEvent event, int position) {
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                LogUtil.v("currentTab =" + String.valueOf(currentTab));
                                if (keycode == KeyEvent.KEYCODE_DPAD_DOWN) {
                                    currentTab = position;
                                    setTabLineStyle(false);
                                    tabListRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                                } else if (keycode == KeyEvent.KEYCODE_DPAD_UP) {
                                    if (isAccountLogin) {
                                        ToploginBtn.setFocusable(false);
                                    } else {
                                        ToploginBtn.setFocusable(true);
                                        tabListRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                                    }
                                } else if (keycode == KeyEvent.KEYCODE_DPAD_LEFT) {
                                    if (currentTab == 0) {
                                        return;
                                    } else {
                                        currentTab = currentTab - 1;
                                        tabNotifyItem();
                                        if (mAllOrderInfo.size() > 0 && mAllOrderInfo.get(currentTab).getTabOrderInfo().size() > 0) {
                                            checkUserVipStatus(mAllOrderInfo.get(currentTab).getTabOrderInfo().get(mSelectedPosition));
                                        }
                                    }
                                } else if (keycode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                                    if (currentTab + 1 == allDatum.size()) {
                                        return;
                                    } else {
                                        currentTab = currentTab + 1;
                                        tabNotifyItem();
                                        if (mAllOrderInfo.size() > 0 && mAllOrderInfo.get(currentTab).getTabOrderInfo().size() > 0) {
                                            checkUserVipStatus(mAllOrderInfo.get(currentTab).getTabOrderInfo().get(mSelectedPosition));
                                        }
                                    }
                                }
                            }
                        }
                    });
                    tabListRecyclerView.setAdapter(tablistRecyclerViewAdapter);
                    tabListRecyclerView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Bottom action entry. In this class only ItemTitle is set and read.
     */
    public static class IntentData {
        private String ItemTitle;
        private String IntentActionName;
        private String IntentParams;
        private String IntentExtras;

        public String getItemTitle() {
            return ItemTitle;
        }

        public void setItemTitle(String itemTitle) {
            this.ItemTitle = itemTitle;
        }

        public String getIntentActionName() {
            return IntentActionName;
        }

        public void setIntentActionName(String intentActionName) {
            this.IntentActionName = intentActionName;
        }

        public String getIntentParams() {
            return IntentParams;
        }

        public void setIntentParams(String intentParams) {
            this.IntentParams = intentParams;
        }

        public String getIntentExtras() {
            return IntentExtras;
        }

        public void setIntentExtras(String IntentExtras) {
            this.IntentExtras = IntentExtras;
        }
    }

    /**
     * Dispatches a bottom entry by comparing its title with string resources. It opens the VIP
     * dialog, with its first flag true on any tab after the first, or the order page when signed
     * in, or the login screen when not. It can also open the activation code page or the bind
     * dialog. A title that matches none of these is ignored.
     */
    private void intentToAdPage(IntentData data) {
        if (!TextUtils.isEmpty(data.getItemTitle()) && data.getItemTitle().equalsIgnoreCase(getResources().getString(R.string.iqyvip))) {
            if (currentTab == 0) {
                ((PaymentPlusActivity) mActivity).showIqyVipDlg(false, false);
            } else {
                ((PaymentPlusActivity) mActivity).showIqyVipDlg(true, false);
            }
        } else if (!TextUtils.isEmpty(data.getItemTitle()) && data.getItemTitle().equalsIgnoreCase(getResources().getString(R.string.paymentorder))) {
            if (mAccountDB != null) {
                startPayNewOrders(mOrder);
            } else {
                loginFromButton = true;
                Account.getInstance().startSharpAccountLogin(getContext(), mActivity.getClass().getSimpleName());
            }
        } else if (!TextUtils.isEmpty(data.getItemTitle()) && data.getItemTitle().equalsIgnoreCase(getResources().getString(R.string.activationcode))) {
            openActivationCodePage();
        } else if (!TextUtils.isEmpty(data.getItemTitle()) && data.getItemTitle().equalsIgnoreCase(getResources().getString(R.string.cibn_bind))) {
            ((PaymentPlusActivity) mActivity).showCibnVipDlg(false);
        }
    }

    private void openActivationCodePage() {
        Intent intent = new Intent(getActivity(), ActivationCodeActivity.class);
        startActivity(intent);
    }

    /**
     * Sends the payment_success event for a paid order, loading the account first when needed so
     * that the payload can include the account number. Package type "10" adds the "TVBC" argument.
     * Unlike the other overload, this one never redraws the header.
     */
    private void getLocalAccounInfo(final OrderInfo orderInfo) {
        LogUtil.i("mAccountDB ? " + mAccountDB);
        if (mAccountDB == null) {
            Account.getInstance().asyncGetLocalAccountData(getContext(), new IGetLocalAccountDataCallBack() {
                @Override
                public void onAccountDataPrepared(AccountDB db) {
                    if (getActivity() == null) {
                        return;
                    }
                    mAccountDB = db;
                    try {
                        boolean isTvbcPakage = orderInfo.getPackageType().equals("10");
                        LogUtil.i("is Tvbc package ? " + isTvbcPakage);
                        if (isTvbcPakage) {
                            Analytics.onEvent(getActivity(), "payment_success", getPaymentAnalytic(orderInfo), "TVBC");
                        } else {
                            Analytics.onEvent(getActivity(), "payment_success", getPaymentAnalytic(orderInfo));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String errorMessage) {
                    if (getActivity() == null) {
                        return;
                    }
                    LogUtil.v("---------asyncGetLocalAccountData Fail,RootCause = " + errorMessage);
                    mAccountDB = null;
                }
            });
        } else {
            try {
                boolean isTvbcPakage = orderInfo.getPackageType().equals("10");
                LogUtil.i("is Tvbc package ? " + isTvbcPakage);
                if (isTvbcPakage) {
                    Analytics.onEvent(getActivity(), "payment_success", getPaymentAnalytic(orderInfo), "TVBC");
                } else {
                    Analytics.onEvent(getActivity(), "payment_success", getPaymentAnalytic(orderInfo));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Queries playable info for the title with the token, then copies its price into mOrder.
     * Payment type 4 then reloads packages, and other types open the order page. On error, types 5
     * and 6 still open the order page without the price from this query, and other types stop
     * here.
     */
    private void getQQInfo(String accessToken) {
        mQqtvInfo.QueryPlayableInfo(accessToken, mVodType, mCid, mVid, new ImpCallback() {
            @Override
            public void onSuccess(String msg) {
                mQQTVPlayable = new Gson().fromJson(msg, Playable.class);
                LogUtil.v("---------getQQInfo onSuccess  mPaymentType = " + mPaymentType);
                addQQTVInfoToOrderPackage();
                if (mPaymentType == 4) {
                    startbuyVip();
                } else {
                    startPayOrderBill();
                }
            }

            @Override
            public void onError(int code, String msg) {
                LogUtil.v("---------getQQInfo onError  errorCode = " + code + ", MSG = " + msg);
                if (mPaymentType == 5 || mPaymentType == 6) {
                    addQQTVInfoToOrderPackage();
                    startPayOrderBill();
                }
            }
        });
    }

    /**
     * Gets an API token and then queries the title. An empty token or an error is only logged, and
     * nothing further is called.
     */
    private void getQQTVApiAccessToken() {
        mQqtvInfo.getApiAccessToken(new ImpCallback() {
            @Override
            public void onSuccess(String accessToken) {
                LogUtil.v("getQQTVApiAccessToken onSuccess!!");
                if (!accessToken.isEmpty()) {
                    getQQInfo(accessToken);
                } else {
                    LogUtil.v("accessToken is Empty!!");
                }
            }

            @Override
            public void onError(int code, String msg) {
                LogUtil.v("[" + code + "]" + msg);
            }
        });
    }

    /**
     * Builds mOrder from values copied from the activity as a type "2" order for day 2. When the
     * reply has a Tvod part, it also takes the price, VIP price, lifetime and an encrypted VIP
     * uuid from it.
     */
    private void addQQTVInfoToOrderPackage() {
        mOrder.setCDId(mEpgUuid);
        mOrder.setCDName(mTitle);
        mOrder.setPackageType("2");
        mOrder.setPic_url(mPicUrl);
        mOrder.setDay(2);
        mOrder.setProvider(getProvider());
        if (mQQTVPlayable == null) {
            LogUtil.v("QQTVInfo Data is null");
        } else {
            if (mQQTVPlayable.Data.Tvod != null) {
                mOrder.setPrice(mQQTVPlayable.Data.Tvod.Price);
                mOrder.setVipPrice(mQQTVPlayable.Data.Tvod.VipPrice);
                mOrder.setValidTime(QQTVLifetimeTransForm(mQQTVPlayable.Data.Tvod.Lifetime));
                mOrder.setVipUUID(GetQQTVVipUUID());
            } else {
                LogUtil.v("QQTVInfo Tvod is null");
            }
        }
    }

    /**
     * For payment types above 3, joins cid, type, price, VIP price, price again and lifetime with
     * commas and encrypts the result. Cid C, type 5, prices 300 and 200 and lifetime 7200 give
     * "C,5,300,200,300,2h" before EncryptUtils. Type 3 or below gives "".
     */
    private String GetQQTVVipUUID() {
        String str = "";
        if (mPaymentType > 3) {
            String mVipUuid = mCid + "," + mPaymentType + "," + mQQTVPlayable.Data.Tvod.Price + "," + mQQTVPlayable.Data.Tvod.VipPrice + "," + mQQTVPlayable.Data.Tvod.Price + "," + QQTVLifetimeTransForm(mQQTVPlayable.Data.Tvod.Lifetime);
            str = EncryptUtils.encryptUUID(mVipUuid);
        }
        return str;
    }

    /**
     * Turns seconds into whole hours followed by "h": 7200 gives "2h", and 5400 gives "1h" because
     * integer division drops the remainder.
     */
    private String QQTVLifetimeTransForm(int lifeTime) {
        int second = lifeTime;
        String str = String.valueOf(second / 3600) + "h";
        return str;
    }

    /**
     * One tab's PayOrder list, indexed the same way as that tab's OrderInfo list.
     */
    private class PagePayOrder {
        private ArrayList<PayOrder> payOrders;

        public ArrayList<PayOrder> getPayOrders() {
            return payOrders;
        }

        public void setPayOrders(ArrayList<PayOrder> payOrders) {
            this.payOrders = payOrders;
        }
    }

    /**
     * One created order with its two QR links and hint data. A new instance holds empty strings,
     * and an empty Qrcode is how the code recognises a package with no order yet.
     */
    private class PayOrder {
        private String PayOrderId = "";
        private String OrderId = "";
        private String Qrcode = "";
        private String LoginedQrcode = "";
        private Integer OrderStatus = 0;
        private Integer Position = 0;
        private String QrcodeText = "";
        private String QrcodeTextBgPic = "";

        public PayOrder() {
        }

        /**
         * Builds the id pair sent in a status poll. org.json's put with a null value removes the
         * key, so a null OrderId is left out.
         */
        public JSONObject getOrderJSONObject() {
            JSONObject jobjTemp = new JSONObject();
            try {
                jobjTemp.put("PayOrderId", PayOrderId);
                jobjTemp.put("OrderId", OrderId);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return jobjTemp;
        }


        public String getPayOrderId() {
            return PayOrderId;
        }

        public void setPayOrderId(String payOrderId) {
            PayOrderId = payOrderId;
        }

        public String getOrderId() {
            return OrderId;
        }

        public void setOrderId(String orderId) {
            OrderId = orderId;
        }

        public String getQrcode() {
            return Qrcode;
        }

        public void setQrcode(String qrcode) {
            Qrcode = qrcode;
        }

        public Integer getOrderStatus() {
            return OrderStatus;
        }

        public void setOrderStatus(Integer orderStatus) {
            OrderStatus = orderStatus;
        }

        public Integer getPosition() {
            return Position;
        }

        public void setPosition(Integer position) {
            Position = position;
        }

        public String getLoginedQrcode() {
            return LoginedQrcode;
        }

        public void setLoginedQrcode(String loginedQrcode) {
            LoginedQrcode = loginedQrcode;
        }

        public String getQrcodeString() {
            return QrcodeText;
        }

        public void setQrcodeString(String qrcodeStr) {
            QrcodeText = qrcodeStr;
        }

        public String getQrcodeTextBgPic() {
            return QrcodeTextBgPic;
        }

        public void setQrcodeTextBgPic(String qrcodeTextBgPic) {
            QrcodeTextBgPic = qrcodeTextBgPic;
        }
    }

    /**
     * CountDownTimer whose callbacks do nothing; startTimer overrides onFinish to slow the poll
     * interval.
     */
    private class PaymentCountDownTimer extends CountDownTimer {
        public PaymentCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long v) {
        }

        @Override
        public void onFinish() {
        }
    }
}
