/*
 * Drives a login screen in which focus on three buttons switches between two QR code login modes
 * and a manual login page shown by the hosting activity. Focusing btnWeChat or btnPhone fetches a
 * QR code through Account, or reuses a cached one, shows it, and then starts polling the login
 * status through QRcodeHandler. A successful poll hands off to the activity's rights update and
 * analytics. The apiNotQueryNow flag lets only one QR request run at a time, and selectButton
 * decides which mode a finished request actually displays. A broadcast receiver registered between
 * onResume and onStop retries the QR fetch or the polling when the network comes back, and a CMS
 * call fills the top banner.
 */
package com.welrirel.fxc.account.loginplus;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.foxconn.lib.log.FxcToast;
import com.foxconn.lib.log.LogUtil;
import com.foxconn.lib.tools.ScreenParameter;
import com.foxconn.lib.util.SystemPropUtil;
import com.welrirel.fxc.account.FxcConstant;
import com.welrirel.fxc.account.R;
import com.welrirel.fxc.account.utils.GlideApp;
import com.welrirel.fxc.api.login.api.Account;
import com.welrirel.fxc.api.login.api.callback.IGetQRcodeImgCallBack;
import com.welrirel.fxc.api.login.api.callback.ISignInToServerCallBack;
import com.welrirel.fxc.lib.cms.api.CMSApi;
import com.welrirel.fxc.lib.cms.api.callback.ApiResponse;
import com.welrirel.fxc.lib.cms.api.parser.syspic.DataItem;
import com.welrirel.fxc.lib.cms.api.parser.syspic.SysPic;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Expects to be hosted by LoginPlusLauncherActivity. Most methods cast getActivity() to that class
 * to read or write its shared flags: subFragmentFocus, updateSubFragment, lockBackKey and
 * FromSetupWiz.
 */
public class NewLoginMainFragment extends Fragment implements View.OnClickListener, View.OnKeyListener, View.OnFocusChangeListener {

    private View layoutQRcode;
    private View layoutWechatHint;
    private View layoutPhoneHint;
    private View qrcodelayout;
    private View QrcodeProgressBar;
    private View layoutQrcodeProgressBar;
    private View layoutUsedRecordLogin;
    private Button btnPhone;
    private Button btnWeChat;
    private Button btnRC;
    private ImageView imageTop;
    private ImageView imageQrcode;
    private ImageView imageArrow;
    private TextView txtqrcodefailtitle;
    private TextView txtBrandhint;


    /**
     * Inflated in onCreateView. It is protected and not final, so it can be replaced before the
     * view is created.
     */
    protected int mLayoutID = R.layout.fragment_loginmain;

    protected View mRootView;
    /**
     * Created by the first CheckLogin message and never reset to null, so the five minute
     * fast-poll window runs once per fragment instance. It is cancelled in onDestroy.
     */
    private CountDownTimer timer;
    /**
     * Delay in milliseconds between login status polls: 2000 right after the timer starts, and
     * 5000 once its five minutes run out. Being static, the value is shared by every instance of
     * this fragment.
     */
    private static int LOOP_CHECK_DURATION = 2000;
    /**
     * The only message code QRcodeHandler acts on; each one triggers a single status poll.
     */
    private static final int CheckLogin = 1;

    /**
     * Set by startLoopCheckLogin only when Account returns a non-empty id; it is sent with every
     * status poll.
     */
    private String mClientId;
    /**
     * Id of the button that last gained focus; the default 0 matches none of them. Finished QR
     * requests compare against it to decide whether to display their result or switch to the other
     * mode, and checkLoginStatus uses it to choose the analytics label.
     */
    private int selectButton;

    /**
     * Picture type passed to CMSApi.getSysPic to ask for the login banner image.
     */
    private final int TYPE_LOGIN_TOP_IMG = 25;

    private FxcNetWorkReceiver mFxcNetWorkReceiver = new FxcNetWorkReceiver();
    /**
     * Created in onResume and nulled by cleanHandler in onStop. While it is null, poll callbacks
     * and startLoopCheckLogin do not schedule anything.
     */
    private QRcodeHandler mHandler = null;

    // true while no QR code request is in progress
    private boolean apiNotQueryNow = true;
    /**
     * Set when a bitmap is put on screen and cleared when a first-stage request fails. onResume
     * and the network receiver use it to choose between fetching a code and only restarting the
     * polling.
     */
    private boolean haveQRcode = false;
    /**
     * Data from the first successful request for each mode. Once it is non-empty, later calls skip
     * that request and go straight to the cached bitmap or to a render of this value.
     */
    private String QRcodePhoneUrl = "";
    private String QRcodeWeChatUrl = "";
    /**
     * Copied from the activity on every onResume.
     */
    private boolean FromSetupWiz =false;
    /**
     * Cached bitmaps let refocusing a mode show its code at once, without a network call.
     */
    private Bitmap bitmapWeChat = null;
    private Bitmap bitmapPhone = null;

    /**
     * Replaced in onCreateView by the activity's list. A non-empty list shows
     * layoutUsedRecordLogin and lets DPAD_UP on btnWeChat go back.
     */
    ArrayList<Account.AccountPassword> accountArray = new ArrayList();
    /**
     * Read once when the fragment is constructed, with an empty default. Substrings of it choose
     * the brand hint text and the default banner drawable.
     */
    private String prop = SystemPropUtil.getprop("persist.sys.fxc.sdk", "");


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil.d("---------onCreateView---------");
        mRootView = inflater.inflate(mLayoutID, container, false);
        accountArray = ((LoginPlusLauncherActivity) getActivity()).accountArray;
        // findView must run first, because setlistener, choiseBrandTxt and the banner callback all
        // use the fields it fills.
        findView();
        setlistener();
        choiseBrandTxt();
        // Asynchronous; the banner is set later through UpdateTopImag, from the CMS callback.
        downLoadTopImage();

        return mRootView;
    }


    private void findView() {
        layoutQRcode = mRootView.findViewById(R.id.layoutQRcode);
        layoutWechatHint = mRootView.findViewById(R.id.layoutWechatHint);
        layoutPhoneHint = mRootView.findViewById(R.id.layoutPhoneHint);
        layoutQrcodeProgressBar = mRootView.findViewById(R.id.qrcodeProgressBarlayout);
        layoutUsedRecordLogin = mRootView.findViewById(R.id.layoutUsedRecordLogin);
        txtqrcodefailtitle = mRootView.findViewById(R.id.qrcodefailtitle);
        QrcodeProgressBar = mRootView.findViewById(R.id.qrcodeProgressBar);
        qrcodelayout = mRootView.findViewById(R.id.qrcodelayout);

        imageTop = mRootView.findViewById(R.id.imageTop);
        imageQrcode = mRootView.findViewById(R.id.Qrcode);
        imageArrow = mRootView.findViewById(R.id.imageArrow);

        btnWeChat = mRootView.findViewById(R.id.btnWeChat);
        btnPhone = mRootView.findViewById(R.id.btnPhone);
        btnRC = mRootView.findViewById(R.id.btnRC);
        txtBrandhint = mRootView.findViewById(R.id.txtbrandhint);
    }

    private void setlistener() {
        btnWeChat.setOnFocusChangeListener(this);
        btnWeChat.setOnKeyListener(this);
        btnPhone.setOnFocusChangeListener(this);
        btnPhone.setOnKeyListener(this);
        btnRC.setOnFocusChangeListener(this);
        btnRC.setOnKeyListener(this);
        // Gives btnWeChat the initial focus, so the screen opens in the WeChat mode.
        btnWeChat.requestFocus();
    }

    @Override
    public void onResume() {
        LogUtil.d("---------onResume---------");
        // Besides the network actions, the filter carries the custom "REQUESTFOCUS" action, which
        // the receiver uses to move focus back to btnRC.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);//监听网络广播
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);//监听wifi是打开还是关闭
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        LoginPlusLauncherActivity loginPlusLauncherActivity = (LoginPlusLauncherActivity) getActivity();
        intentFilter.addAction("REQUESTFOCUS");
        FromSetupWiz = ((LoginPlusLauncherActivity) getActivity()).FromSetupWiz;
        ((LoginPlusLauncherActivity) getActivity()).subFragmentFocus = false;
        // Re-evaluated on each resume, because the activity may have changed the shared account
        // list while the fragment was stopped.
        if (accountArray.isEmpty()) {
            layoutUsedRecordLogin.setVisibility(View.GONE);
        } else {
            layoutUsedRecordLogin.setVisibility(View.VISIBLE);
        }
        // Registration is wrapped in try so a failure is only logged and does not stop the resume.
        try {
            getActivity().registerReceiver(mFxcNetWorkReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
        // Recreated here because onStop discards the handler. The Handler constructor binds it to
        // the looper of the main thread, which calls onResume.
        if (mHandler == null) {
            mHandler = new QRcodeHandler();
        }

        // Fetches the WeChat code only when the network is up and no code is shown yet. After a QR
        // request has failed, a resume therefore tries again.
        if (getActivity() != null && ((LoginPlusLauncherActivity) getActivity()).isHaveNetWork() && !haveQRcode) {
            createWechatQrCode();
        }
    }

    @Override
    public void onStop() {
        LogUtil.d("---------onStop---------");
        // Stops the polling before the receiver goes away; otherwise queued CheckLogin messages
        // would keep calling the server while the fragment is stopped.
        cleanHandler();
        super.onStop();

        try {
            getActivity().unregisterReceiver(mFxcNetWorkReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.d("---------onDestroy---------");
        ((LoginPlusLauncherActivity) getActivity()).showSubFrameLayout(false);
        super.onDestroy();
        // The countdown is cancelled only when the fragment is destroyed, not when it stops.
        if (timer != null) timer.cancel();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            boolean subFragmentFocus = ((LoginPlusLauncherActivity) getActivity()).subFragmentFocus;
            LogUtil.d("---------onFocusChange--------- true, subFragmentFocus = " + subFragmentFocus);
            int id = v.getId();
            if (id == R.id.btnWeChat) {
                    LogUtil.d("---------btnWeChat onFocus---------");
                    // subFragmentFocus is true while focus is moving back from the manual login
                    // page. The focus event is then ignored, so the QR panel stays hidden.
                    if (subFragmentFocus)
                        return;

                    // btnRC is selected only after DPAD_RIGHT on it (see onKey). Focus landing
                    // here in that state is sent back to btnRC, and the mark is cleared.
                    if (btnRC.isSelected()) {
                        btnRC.requestFocus();
                        btnRC.setSelected(false);
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            layoutPhoneHint.setVisibility(View.GONE);
                            layoutWechatHint.setVisibility(View.VISIBLE);

                            layoutQRcode.setBackground(getResources().getDrawable(R.drawable.img_login_qrframe_wechat));
                            // The panel is hidden after btnRC had focus. Showing it again also
                            // tells the activity to hide the sub frame.
                            if (!layoutQRcode.isShown()) {
                                ((LoginPlusLauncherActivity) getActivity()).showSubFrameLayout(false);
                                layoutQRcode.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    // The request is started before selectButton is updated. A phone request
                    // already in flight makes this call return at once; when that request
                    // finishes, it sees selectButton equal to btnWeChat and chains into
                    // createWechatQrCode itself.
                    createWechatQrCode();
                    selectButton = R.id.btnWeChat;

            } else if (id == R.id.btnPhone) {
                    LogUtil.d("---------btnPhone onFocus---------");
                    if (subFragmentFocus)
                        return;

                    if (btnRC.isSelected()) {
                        btnRC.requestFocus();
                        btnRC.setSelected(false);
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            layoutWechatHint.setVisibility(View.GONE);
                            layoutPhoneHint.setVisibility(View.VISIBLE);

                            layoutQRcode.setBackground(getResources().getDrawable(R.drawable.img_login_qrframe_phone));
                            if (!layoutQRcode.isShown()) {
                                ((LoginPlusLauncherActivity) getActivity()).showSubFrameLayout(false);
                                layoutQRcode.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    createPhoneQrCode();
                    // Marks the manual page for a reload, which happens the next time btnRC gains
                    // focus.
                    selectButton = R.id.btnPhone;
                    ((LoginPlusLauncherActivity) getActivity()).updateSubFragment = true;

            } else if (id == R.id.btnRC) {
                    LogUtil.d("---------btnRC onFocus---------");
                    // btnRC hides the QR panel and shows the activity's sub frame. The manual
                    // login page is rebuilt only when updateSubFragment was set, which happens
                    // when btnPhone gains focus.
                    layoutQRcode.setVisibility(View.GONE);
                    ((LoginPlusLauncherActivity) getActivity()).showSubFrameLayout(true);
                    if (((LoginPlusLauncherActivity) getActivity()).updateSubFragment) {
                        ((LoginPlusLauncherActivity) getActivity()).showManualLoginPage();
                        ((LoginPlusLauncherActivity) getActivity()).updateSubFragment = false;
                    }
                    selectButton = R.id.btnRC;
                    btnRC.setSelected(false);
                    if (mHandler != null) {
                        // No QR code is visible in this mode, so pending status polls are dropped.
                        mHandler.removeCallbacksAndMessages(null);
                    }
                    imageArrow.setVisibility(View.GONE);
            }

            // The focused view grows by FxcConstant.enlargeRatio and the activity's back-key lock
            // is released. A view losing focus scales back to 1.
            if (v.getId()!= R.id.layoutLeftList){
                v.animate().scaleX(FxcConstant.enlargeRatio).scaleY(FxcConstant.enlargeRatio).start();
                ((LoginPlusLauncherActivity)getActivity()).lockBackKey = false;
            }
        } else {
            LogUtil.d("---------onFocusChange--------- false,  view id = " + v.getId());
            v.animate().scaleX(1f).scaleY(1f).start();
        }
    }
    @Override
    public void onClick(View v) {
    }

    /**
     * Starts a five minute countdown whose ticks do nothing. It only resets the poll interval to
     * 2000 ms now and raises it to 5000 ms when it finishes.
     */
    private void startTimer() {
        LOOP_CHECK_DURATION = 2000;
        timer = new CountDownTimer(5 * 60 * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                LOOP_CHECK_DURATION = 5 * 1000;
                LogUtil.d("CountDownTimer is finished,now LOOP_CHECK_DURATION = " + LOOP_CHECK_DURATION);
            }
        };
        timer.start();
    }

    private void checkLoginStatus() {
        LogUtil.d("---------checkLoginStatus---------");
        // Sends one poll with the stored client id and an empty second argument. Success ends the
        // loop, because nothing is rescheduled in that case.
        Account.getInstance().asyncGetLoginStatus_v2(getContext(), mClientId, "", new ISignInToServerCallBack() {
            @Override
            public void onResponseLoginStatus(boolean success, String code, String data) {
                // The fragment is no longer attached, so the result is dropped and the loop stops.
                if (getActivity() == null)
                    return;
                if (success) {
                    ((LoginPlusLauncherActivity) getActivity()).updateDeviceRights();
                    // Any selection other than btnPhone, including btnRC or none, reports the
                    // WeChat label.
                    if (selectButton == R.id.btnPhone)
                        ((LoginPlusLauncherActivity) getActivity()).sendLoginSuccessAnalytics("QRCODE_LOGIN");
                    else
                        ((LoginPlusLauncherActivity) getActivity()).sendLoginSuccessAnalytics("WECHAT_LOGIN");

                } else {
                    if (mHandler != null) {
                        // Clearing first keeps exactly one CheckLogin pending. The next poll then
                        // runs after the current LOOP_CHECK_DURATION, for example 2000 ms within
                        // the first five minutes.
                        mHandler.removeCallbacksAndMessages(null);
                        mHandler.sendEmptyMessageDelayed(CheckLogin, LOOP_CHECK_DURATION);
                    }
                }
            }
        });
    }

    private void startLoopCheckLogin() {
        // An empty id means no polling starts and mClientId keeps its previous value.
        String clientId = Account.getInstance().obtainClientID(getContext());
        LogUtil.d("test", "clientId = " + clientId);

        if (!TextUtils.isEmpty(clientId)) {
            mClientId = clientId;

            if (mHandler != null) {
                // Dropping queued messages first stops a restart from running two poll loops side
                // by side. The first poll is then sent at once.
                mHandler.removeCallbacksAndMessages(null);
                mHandler.sendEmptyMessage(CheckLogin);
            }
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back on any of the three buttons closes the whole activity.
            if (keyCode==KeyEvent.KEYCODE_BACK)
                getActivity().finish();

            // With saved accounts present, DPAD_UP from the top button goes back to the previous
            // page through the activity.
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP && !accountArray.isEmpty() && v.getId() == R.id.btnWeChat) {
                getActivity().onBackPressed();
            }
            // DPAD_RIGHT on btnRC hands focus to the manual login page. The flags make the
            // btnWeChat and btnPhone focus handlers ignore or redirect focus until the page gives
            // it back, and they lock the back key.
            if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && v.getId() == R.id.btnRC){
                btnRC.setSelected(true);
                imageArrow.setVisibility(View.VISIBLE);
                ((LoginPlusLauncherActivity) getActivity()).subFragmentGoFirstFoucs=true;
                ((LoginPlusLauncherActivity) getActivity()).subFragmentFocus = true;
                ((LoginPlusLauncherActivity) getActivity()).lockBackKey = true;
            }
            if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN && v.getId() == R.id.btnRC){
                // Consuming DPAD_DOWN keeps focus from leaving btnRC downward.
                return true;
            }
        }
        // Keys not consumed here keep their default focus navigation.
        return false;
    }

    private void createPhoneQrCode() {
        // The guard lets only one QR request run at a time. A call made while another is running
        // is dropped, and the running request picks the right mode on completion.
        if (apiNotQueryNow == false)
            return;
        apiNotQueryNow = false;
        // First stage: the phone code has not been requested yet, so Account returns both its data
        // and a bitmap.
        if (TextUtils.isEmpty(QRcodePhoneUrl)) {
            showQrCodeProgressBar(true);
            Account.getInstance().asyncGetLoginQRcodeImg(getContext(), new IGetQRcodeImgCallBack() {
                @Override
                public void onResponseGetQRcodeImg(boolean success, String code, String data, android.graphics.Bitmap bitmap) {
                    if (getActivity() == null)
                        return;
                    if (success) {
                        QRcodePhoneUrl = data;
                        bitmapPhone = bitmap;
                        // The user moved to btnWeChat while this ran. The phone result stays
                        // cached, the flag is released, and the WeChat request starts instead.
                        if (selectButton == R.id.btnWeChat) {
                            apiNotQueryNow = true;
                            createWechatQrCode();
                            return;
                        } else {
                            onGetLoginQrCode(bitmap);
                            startLoopCheckLogin();
                        }
                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                txtqrcodefailtitle.setVisibility(View.VISIBLE);
                                QrcodeProgressBar.setVisibility(View.GONE);
                            }
                        });
                        // A failed first stage clears haveQRcode, shows the failure title and
                        // toasts the returned data.
                        haveQRcode = false;
                        FxcToast.makeText(getContext(), data, false).show();
                    }
                    // Released after every outcome of the first stage, including the failure
                    // branch.
                    apiNotQueryNow = true;
                }
            });
        } else {
            // Second stage, when the data is already known: a cached bitmap is shown at once and
            // polling restarts.
            if (bitmapPhone != null) {
                onGetLoginQrCode(bitmapPhone);
                startLoopCheckLogin();
                apiNotQueryNow = true;
                LogUtil.d("bitmapPhone show ");
                return;
            }
            showQrCodeProgressBar(true);
            // Renders the stored data into a new bitmap, 450 units on each side scaled through
            // ScreenParameter.calculationSize.
            Account.getInstance().GetQRcodeImg(getContext(), QRcodePhoneUrl, ScreenParameter.calculationSize(450),
                    ScreenParameter.calculationSize(450), new IGetQRcodeImgCallBack() {
                        @Override
                        public void onResponseGetQRcodeImg(boolean success, String code, String data, android.graphics.Bitmap bitmap) {
                            if (getActivity() == null)
                                return;
                            if (success) {
                                bitmapPhone = bitmap;
                                if (selectButton == R.id.btnWeChat) {
                                    apiNotQueryNow = true;
                                    createWechatQrCode();
                                } else {
                                    onGetLoginQrCode(bitmap);
                                    startLoopCheckLogin();
                                    apiNotQueryNow = true;
                                }
                            } else {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        txtqrcodefailtitle.setVisibility(View.VISIBLE);
                                        QrcodeProgressBar.setVisibility(View.GONE);
                                    }
                                });
                                apiNotQueryNow = true;
                            }
                        }
                    });
        }
    }


    /**
     * Mirrors createPhoneQrCode with the roles of the two modes swapped. A WeChat result that
     * arrives while btnPhone is selected is cached and chains into the phone request.
     */
    private void createWechatQrCode() {
        if (apiNotQueryNow == false)
            return;
        apiNotQueryNow = false;
        if (TextUtils.isEmpty(QRcodeWeChatUrl)) {
            showQrCodeProgressBar(true);
            Account.getInstance().asyncGetLoginQRcodeWeChatImg(getContext(), new IGetQRcodeImgCallBack() {
                @Override
                public void onResponseGetQRcodeImg(boolean success, String code, String data, android.graphics.Bitmap bitmap) {
                    if (getActivity() == null)
                        return;
                    if (success) {
                        QRcodeWeChatUrl = data;
                        bitmapWeChat = bitmap;
                        if (selectButton == R.id.btnPhone) {
                            apiNotQueryNow = true;
                            createPhoneQrCode();
                            return;
                        } else {
                            onGetLoginQrCode(bitmap);
                            startLoopCheckLogin();
                        }
                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                txtqrcodefailtitle.setVisibility(View.VISIBLE);
                                QrcodeProgressBar.setVisibility(View.GONE);
                            }
                        });
                        haveQRcode = false;
                        // Unlike the phone variant, the WeChat second stage also toasts the
                        // returned data when rendering fails.
                        FxcToast.makeText(getContext(), data, false).show();
                    }
                    apiNotQueryNow = true;
                }
            });
        } else {
            if (bitmapWeChat != null) {
                onGetLoginQrCode(bitmapWeChat);
                startLoopCheckLogin();
                apiNotQueryNow = true;
                LogUtil.d("bitmapWeChat show ");
                return;
            }
            showQrCodeProgressBar(true);
            Account.getInstance().GetQRcodeImg(getContext(), QRcodeWeChatUrl, ScreenParameter.calculationSize(450),
                    ScreenParameter.calculationSize(450), new IGetQRcodeImgCallBack() {
                        @Override
                        public void onResponseGetQRcodeImg(boolean success, String code, String data, android.graphics.Bitmap bitmap) {
                            if (getActivity() == null)
                                return;
                            if (success) {
                                bitmapWeChat = bitmap;
                                if (selectButton == R.id.btnPhone) {
                                    apiNotQueryNow = true;
                                    createPhoneQrCode();
                                } else {
                                    onGetLoginQrCode(bitmap);
                                    startLoopCheckLogin();
                                    apiNotQueryNow = true;
                                }
                            } else {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        txtqrcodefailtitle.setVisibility(View.VISIBLE);
                                        QrcodeProgressBar.setVisibility(View.GONE);
                                    }
                                });
                                FxcToast.makeText(getContext(), data, false).show();
                                apiNotQueryNow = true;
                            }
                        }
                    });
        }
    }


    /**
     * Sets haveQRcode on the calling thread before posting the image. The image is posted to the
     * UI thread because Account callbacks may arrive on other threads.
     */
    private void onGetLoginQrCode(Bitmap bitmap) {
        haveQRcode = true;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imageQrcode.setImageBitmap(bitmap);
            }
        });
        showQrCodeProgressBar(false);
    }

    /**
     * Each CheckLogin message starts the fast-poll timer if none exists yet, then sends one status
     * poll. A failed poll posts the next message, so the loop continues.
     */
    @SuppressLint("HandlerLeak")
    class QRcodeHandler extends Handler {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CheckLogin:
                    if (timer == null)
                        startTimer();
                    checkLoginStatus();
                    break;
            }
        }
    }

    /**
     * Nulling the handler also stops a poll callback that is still in flight from scheduling the
     * next message.
     */
    private void cleanHandler() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * Both branches post to the UI thread. Showing the spinner hides the QR image and any earlier
     * failure title; hiding it brings the QR image back.
     */
    private void showQrCodeProgressBar(boolean show) {
        if (show) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    qrcodelayout.setVisibility(View.GONE);
                    layoutQrcodeProgressBar.setVisibility(View.VISIBLE);
                    txtqrcodefailtitle.setVisibility(View.GONE);
                    QrcodeProgressBar.setVisibility(View.VISIBLE);
                }
            });
        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    layoutQrcodeProgressBar.setVisibility(View.GONE);
                    qrcodelayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    private void choiseBrandTxt() {
        // The tags are checked in order and the first match wins. With no match, the hint is
        // hidden.
        if (prop.contains("IQIYI"))
            txtBrandhint.setText(R.string.gitv_hint);
        else if (prop.contains("ALI"))
            txtBrandhint.setText(R.string.cibn_hint);
        else if (prop.contains("MGTV"))
            txtBrandhint.setText(R.string.mgtv_hint);
        else
            txtBrandhint.setVisibility(View.GONE);
    }

    private void downLoadTopImage() {
        // A new CMSApi is used for each request; the result arrives through sysPicApiCallBack.
        CMSApi api = new CMSApi();
        api.getSysPic(sysPicApiCallBack(), TYPE_LOGIN_TOP_IMG, "");
    }

    /**
     * Error, parameter error, busy and no-result all fall back to the default banner by passing an
     * empty url.
     */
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
            public void onError(Throwable throwable) {
                LogUtil.v("onError");
                UpdateTopImag("");
            }

            @Override
            public void onFinally() {
                LogUtil.v("onFinally");
            }

            @Override
            public void onLoading() {
                LogUtil.v("onLoading");
            }

            @Override
            public void onSuccess(SysPic data) {
                // A null or empty list returns without calling UpdateTopImag, so no banner is set
                // at all.
                if (data.getData() == null) {
                    LogUtil.v("data.getData is null");
                    return;
                }
                LogUtil.v("data.getData size = " + data.getData().size());
                if (data.getData().size() == 0) {
                    return;
                }

                // Only the first item's image is used. Any exception while reading it, such as a
                // failed cast, falls back to the default banner.
                try {
                    LogUtil.v("getImg : " + ((DataItem) data.getData().get(0)).getImg());
                    UpdateTopImag(((DataItem) data.getData().get(0)).getImg());
                } catch (Exception e) {
                    LogUtil.v("getImg Exception, used default Image");
                    e.printStackTrace();
                    UpdateTopImag("");
                }
            }

            @Override
            public void onParamError() {
                LogUtil.v("onParamError");
                UpdateTopImag("");
            }

            @Override
            public void onBusy() {
                LogUtil.v("onBusy");
                UpdateTopImag("");
            }

            @Override
            public void onNoResult() {
                LogUtil.v("onNoResult");
                UpdateTopImag("");
            }
        };
    }

    /**
     * An empty url selects the default drawable, which depends on prop. Any other url is loaded
     * with Glide, with a 10% thumbnail, no transition and a center crop. The try block catches
     * exceptions raised while posting.
     */
    public void UpdateTopImag(final String url) {
        try {
            if (getActivity() == null)
                return;

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(url)) {
                        if (prop.contains("MGTV"))
                            imageTop.setBackground(getResources().getDrawable(R.drawable.img_login_banner_mgtv));
                        else
                            imageTop.setBackground(getResources().getDrawable(R.drawable.img_login_banner));
                        LogUtil.v("UpdateTopImag default");
                    } else {
                        GlideApp.with(getContext()).load(url)
                                .thumbnail(0.1f)
                                .transition(new DrawableTransitionOptions().dontTransition())
                                .apply(new RequestOptions().transforms(new CenterCrop()))
                                .into(imageTop);
                        LogUtil.v("UpdateTopImag on cms");
                    }
                }
            });
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    public class FxcNetWorkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts to connectivity and Wi-Fi state broadcasts; "REQUESTFOCUS" is handled below.
            if (Objects.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION) ||
                    Objects.equals(intent.getAction(), WifiManager.WIFI_STATE_CHANGED_ACTION) ||
                    Objects.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)) {

                if (getActivity() == null)
                    return;

                // Acts only when the activity reports a network without showing its dialog.
                if (((LoginPlusLauncherActivity) getActivity()).isHaveNetWorkNoShowDialog()) {
                    // With no code shown, the request is retried for the current mode; btnRC or no
                    // selection retries nothing. With a code shown, only the polling restarts.
                    if (!haveQRcode) {
                        mHandler.removeCallbacksAndMessages(null);
                        if (selectButton == R.id.btnWeChat) {
                            createWechatQrCode();
                        } else if (selectButton == R.id.btnPhone) {
                            createPhoneQrCode();
                        }
                    } else {
                        startLoopCheckLogin();
                    }
                }
            }

            // Runs for every broadcast. "REQUESTFOCUS" gives focus back to btnRC and clears
            // subFragmentFocus first, so the focus handlers act normally again.
            String action = intent.getAction();
            LoginPlusLauncherActivity loginPlusLauncherActivity = (LoginPlusLauncherActivity) getActivity();
            if (action.equals("REQUESTFOCUS")) {
                ((LoginPlusLauncherActivity) getActivity()).subFragmentFocus = false;
                btnRC.requestFocus();
            }
        }
    }
}
