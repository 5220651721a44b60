/*
 * Shows a login QR code and polls the server until that code is used to sign in, reporting success
 * to the hosting LoginPlusLauncherActivity. onResume registers a network receiver and creates the
 * polling Handler, then requests the QR image if one is not already on screen. When the image
 * arrives, startLoopCheckLogin reads a client id and posts a CheckFastLogin message, and
 * QRcodeHandler calls checkFastLogin. Each failed check reposts the message after
 * LOOP_CHECK_DURATION, so polling continues until a login succeeds or onStop clears the handler.
 * The network receiver re-runs the QR request or restarts polling when connectivity changes.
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

import com.foxconn.lib.log.FxcToast;
import com.foxconn.lib.log.LogUtil;
import com.foxconn.lib.tools.ScreenParameter;
import com.foxconn.lib.util.SystemPropUtil;
import com.welrirel.fxc.account.R;
import com.welrirel.fxc.api.login.api.Account;
import com.welrirel.fxc.api.login.api.callback.IGetQRcodeImgCallBack;
import com.welrirel.fxc.api.login.api.callback.ISignInToServerCallBack;

import java.util.ArrayList;
import java.util.Objects;

public class LoginQRcodeFragment extends Fragment implements View.OnClickListener, View.OnKeyListener {
    protected int mLayoutID = R.layout.fragment_loginqrcode;
    protected View mRootView;
    /**
     * Message code for one login-status poll, handled by QRcodeHandler.
     */
    private static final int CheckFastLogin = 1;
    private Button btnRecordLogin, btnUsedOtherAccount, btnLeaveLogin;
    private ImageView qrcodeImg;
    private TextView txtBrandhint, txtQrCode, txtTitle2;
    private View layoutWechat, layoutQRcode;

    private CountDownTimer timer;
    /**
     * Poll interval in milliseconds: startTimer sets it to 2000 and raises it to 5000 after five
     * minutes. It is static, so every instance of this fragment shares one value.
     */
    private static int LOOP_CHECK_DURATION = 2 * 1000;
    private String mClientId;
    /**
     * True once a QR bitmap has been set on the image view; onResume and the network receiver only
     * request a new code while it is false.
     */
    private boolean haveQRcode = false;
    /**
     * Holds the QR content string returned by the first request; once set, later requests render
     * this string locally and skip fetching a new code.
     */
    private String QRcodeUrl = "";
    /**
     * This guard keeps only one QR request in flight. It is cleared when a request starts and set
     * again in the callback. The cached-URL path sets it again on success and on failure.
     */
    private boolean apiNotQueryNow = true;
    /**
     * Created in onResume and nulled in onStop, so polling only runs while the fragment is
     * started; callbacks check it for null before posting.
     */
    private QRcodeHandler mHandler = null;
    ArrayList<Account.AccountPassword> accountArray = new ArrayList<>();
    private FxcNetWorkReceiver mFxcNetWorkReceiver = new FxcNetWorkReceiver();
 /**
  * Copied from the host in onResume; it controls the leave button, the right-key dialog and
  * whether back is consumed.
  */
 private boolean FromSetupWiz=false;
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnUsedOtherAccount) {
            ToManualLoginPage();
        }
    }

    private void ToManualLoginPage() {
        // Clearing the flag makes the next onResume draw the QR code again, using the cached
        // content rather than a new request.
        haveQRcode = false;
        ((LoginPlusLauncherActivity) getActivity()).moveToManualLoginPage();
    }

    /**
     * Only layoutQRcode gets this listener; it is the view that findView focuses.
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                // Down opens manual login only when the alternate brand layout is hidden; that
                // layout also hides the other-account button.
                if (!layoutWechat.isShown())
                    ToManualLoginPage();
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                if (layoutWechat.isShown())
                    return true;
                // With saved accounts, up goes back through the activity, and the event is still
                // not consumed.
                if (!accountArray.isEmpty()) {
                    getActivity().onBackPressed();
                    return false;
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if(FromSetupWiz){
                    ShowLeaveDialogFromWiz();
                }
            }
            else if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back is swallowed during the setup-wizard flow, so the user has to leave through
                // the dialog opened with the right key.
                if(FromSetupWiz){
                    return true;
                }
            }
        }
        return false;
    }

    private void ShowLeaveDialogFromWiz() {
        ((LoginPlusLauncherActivity)getActivity()).ShowLeaveDialogFromWiz();
    }

    @Override
    public void onResume() {
        LogUtil.d( "---------onResume---------");
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION); // 监听WiFi断开/连接广播
        // Read on every resume so the leave button follows the host's current setup-wizard flag.
        FromSetupWiz=((LoginPlusLauncherActivity)getActivity()).FromSetupWiz;
        if(FromSetupWiz){
            btnLeaveLogin.setVisibility(View.VISIBLE);
        }
        else{btnLeaveLogin.setVisibility(View.GONE);}
        // A failure to register is only logged; the fragment still resumes without the network
        // receiver.
        try {
            getActivity().registerReceiver(mFxcNetWorkReceiver, mFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
        // Recreated after onStop nulled it, which lets a new poll start when the code is shown
        // again.
        if (mHandler == null) {
            mHandler = new QRcodeHandler();
        }

        // With no network nothing is requested here; the receiver starts the request once
        // connectivity changes.
        if (getActivity() != null) {
            if (((LoginPlusLauncherActivity) getActivity()).isHaveNetWork()) {
                if (!haveQRcode) {
                    createQrCode();
                }
            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer keeps running across stop and start, and is only cancelled when the fragment
        // is destroyed.
        if (timer != null) {
            timer.cancel();
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil.d("---------onCreateView---------");
        mRootView = inflater.inflate(mLayoutID, container, false);
        // The activity's saved-account list has to be assigned before findView, which hides the
        // saved-account button when the list is empty.
        accountArray = ((LoginPlusLauncherActivity) getActivity()).accountArray;
        findView();
        setlistener();
        choiseBrandTxt();
        return mRootView;
    }

    private void setlistener() {
        layoutQRcode.setOnKeyListener(this);
    }

    private void findView() {
        layoutQRcode = mRootView.findViewById(R.id.layoutQRcode);
        btnRecordLogin = mRootView.findViewById(R.id.btnUsedRecordLogin);
        qrcodeImg = mRootView.findViewById(R.id.id_img_qrcode);
        txtBrandhint = mRootView.findViewById(R.id.txtbrandhint);
        btnLeaveLogin = mRootView.findViewById(R.id.btnLeaveLogin);
        txtQrCode = mRootView.findViewById(R.id.txt_qrcode);
        txtTitle2 = mRootView.findViewById(R.id.idTitle2);
        layoutWechat = mRootView.findViewById(R.id.layout_wechat);
        btnUsedOtherAccount = mRootView.findViewById(R.id.btnUsedOtherAccount);

        if (accountArray.isEmpty()) {
            btnRecordLogin.setVisibility(View.GONE);
        }
        // Gives the QR layout initial focus so its key listener receives the D-pad events.
        layoutQRcode.requestFocus();
    }

    private void choiseBrandTxt() {
        // Chooses hint texts and layout from a system property; the branches are checked in order
        // and the first brand tag the value contains wins, while an empty or unknown value hides
        // the hint.
        String otaBrand = SystemPropUtil.getprop("persist.sys.fxc.sdk", "");
        if (otaBrand.contains("IQIYI")) {
            txtBrandhint.setText(R.string.gitv_hint);
            layoutWechat.setVisibility(View.GONE);

        } else if (otaBrand.contains("ALI")) {
            txtBrandhint.setText(R.string.cibn_hint);
            layoutWechat.setVisibility(View.GONE);

        } else if (otaBrand.contains("TENCENT")) {
            // This brand shows the alternate layout and hides the QR caption, the other-account
            // button and the saved-account button, which also changes how onKey treats down and
            // up.
            txtTitle2.setText(R.string.fxc_welcome_joinsharp_wechat_content);
            txtBrandhint.setText(R.string.qqtv_hint);
            txtQrCode.setVisibility(View.GONE);
            layoutWechat.setVisibility(View.VISIBLE);
            btnUsedOtherAccount.setVisibility(View.GONE);
            btnRecordLogin.setVisibility(View.GONE);
        } else if (otaBrand.contains("MGTV")) {
            txtBrandhint.setText(R.string.mgtv_hint);
            layoutWechat.setVisibility(View.GONE);

        } else {
            txtBrandhint.setVisibility(View.GONE);
            layoutWechat.setVisibility(View.GONE);
        }
    }

    /**
     * Skips the call while a request is already running; otherwise it either fetches a new QR code
     * or redraws the cached content at 450 scaled pixels.
     */
    private void createQrCode() {
        if (apiNotQueryNow) {
            apiNotQueryNow = false;
            if (TextUtils.isEmpty(QRcodeUrl)) {
                ((LoginPlusLauncherActivity) getActivity()).showProgressBar(true);
                Account.getInstance().asyncGetLoginQRcodeImg(getContext(), new IGetQRcodeImgCallBack() {
                    @Override
                    public void onResponseGetQRcodeImg(boolean isSuccess, String code, String errMsg, final Bitmap bitmap) {
                        if (getActivity() == null) {
                            return;
                        }
                        if (isSuccess) {
                            // On success the service returns the QR content in the message
                            // argument, and it is cached here for the local-render path.
                            QRcodeUrl = errMsg;
                            onGetFastLoginQrCode(bitmap);
                            // Polling starts only after the bitmap is on screen, so the client id
                            // is read for the code the user can actually scan.
                            startLoopCheckLogin();
                        } else {
                            ((LoginPlusLauncherActivity) getActivity()).showProgressBar(false);
                            // Left false so the next resume or network change tries again.
                            haveQRcode = false;
                            FxcToast.makeText(getContext(), errMsg, false).show();
                        }
                        apiNotQueryNow = true;
                    }
                });
            } else {
                ((LoginPlusLauncherActivity) getActivity()).showProgressBar(true);
                // Renders the cached content locally; a failure here clears haveQRcode but shows
                // no toast.
                Account.getInstance().
                        GetQRcodeImg(getContext(), QRcodeUrl,
                                ScreenParameter.calculationSize(450),
                                ScreenParameter.calculationSize(450), new IGetQRcodeImgCallBack() {
                                    @Override
                                    public void onResponseGetQRcodeImg(boolean isSuccess, String code, String errMsg, final Bitmap bitmap) {
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        if (isSuccess) {
                                            onGetFastLoginQrCode(bitmap);
                                            startLoopCheckLogin();
                                        } else {
                                            ((LoginPlusLauncherActivity) getActivity()).showProgressBar(false);
                                            haveQRcode = false;
                                        }
                                        apiNotQueryNow = true;
                                    }
                                });
            }


        }
    }

    private void onGetFastLoginQrCode(final Bitmap bitmap) {
        haveQRcode = true;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                qrcodeImg.setImageBitmap(bitmap);
            }
        });
        ((LoginPlusLauncherActivity) getActivity()).showProgressBar(false);
    }

    /**
     * Restarts polling from scratch: earlier pending polls are removed first, so only one poll
     * chain is queued. An empty client id means no poll is started.
     */
    private void startLoopCheckLogin() {
        String clientID = Account.getInstance().obtainClientID(getContext());
        LogUtil.d("test", "clientId = " + clientID);

        if (!TextUtils.isEmpty(clientID)) {
            mClientId = clientID;
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler.sendEmptyMessage(CheckFastLogin);
            }
        }
    }

    /**
     * Called once per fragment instance, because the handler only starts it while timer is null
     * and timer is never reset; the 2000 reset therefore happens only on that first call.
     */
    private void startTimer() {
        LOOP_CHECK_DURATION = 2000;
        // After five minutes the login status is polled less often
        timer = new CountDownTimer(5 * 60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // From here on every rescheduled poll waits five seconds instead of two.
                LOOP_CHECK_DURATION = 5000;
                LogUtil.d("CountDownTimer is finished,now LOOP_CHECK_DURATION = " + LOOP_CHECK_DURATION);
            }
        }.start();
    }

    /**
     * On success the host updates device rights and records a QR-code login; in that case nothing
     * is reposted, so polling ends.
     */
    private void checkFastLogin() {
        LogUtil.d( "---------checkFastLogin---------");
        Account.getInstance().asyncGetLoginStatus_v2(getContext(), mClientId, "", new ISignInToServerCallBack() {
            @Override
            public void onResponseLoginStatus(boolean isSuccess, String code, String errMsg) {
                if (getActivity() == null) {
                    return;
                }
                if (isSuccess) {
                    ((LoginPlusLauncherActivity) getActivity()).updateDeviceRights();
                    ((LoginPlusLauncherActivity)getActivity()).sendLoginSuccessAnalytics("QRCODE_LOGIN");
                } else {
                    if (mHandler != null) {
                        mHandler.removeCallbacksAndMessages(null);
                        // Clears any pending poll before queueing the next one, keeping a single
                        // delayed poll in the queue.
                        mHandler.sendEmptyMessageDelayed(CheckFastLogin, LOOP_CHECK_DURATION);
                    }
                }
            }
        });
    }

    /**
     * Nulling the handler also makes later poll callbacks skip rescheduling, which stops the loop.
     */
    private void cleanHandler() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * Created on the main thread in onResume, so polls are dispatched there; the first message
     * also starts the backoff timer.
     */
    @SuppressLint("HandlerLeak")
    class QRcodeHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CheckFastLogin:
                    if (timer == null) {
                        startTimer();
                    }
                    checkFastLogin();
                    break;
            }
        }
    }

    @Override
    public void onStop() {
        // Stops polling before the fragment goes to the background; onResume rebuilds the handler.
        cleanHandler();
        super.onStop();
        // Unregistering a receiver that was never registered throws, so the failure is caught and
        // logged.
        try {
            getActivity().unregisterReceiver(mFxcNetWorkReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Inner class that uses the fragment's state; it is registered in onResume and unregistered in
     * onStop.
     */
    public class FxcNetWorkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Objects.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION) ||
                    Objects.equals(intent.getAction(), WifiManager.WIFI_STATE_CHANGED_ACTION) ||
                    Objects.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (getActivity() != null && ((LoginPlusLauncherActivity) getActivity()).isHaveNetWorkNoShowDialog()) {
                    // A missing code is requested again, and an existing one restarts polling,
                    // whose previous chain may have stopped on a failed network call.
                    if (!haveQRcode) {
                        createQrCode();
                    } else {
                        startLoopCheckLogin();
                    }

                }
            }
        }
    }
}
