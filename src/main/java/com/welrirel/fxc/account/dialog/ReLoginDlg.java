/*
 * Shows a QR code for signing in again and polls the server until that code has been used.
 * onCreate builds a QRcodeHandler, then createQRcode fetches the image asynchronously and posts it
 * to the handler. The handler displays the image and starts the polling chain: each CheckFastLogin
 * message calls checkFastLogin, and a failed check schedules the next message. Success reports
 * LoginSuccess, records analytics and dismisses the dialog. cancel() reports LoginFail unless a
 * login already succeeded, then stops the polling.
 */
package com.welrirel.fxc.account.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.foxconn.lib.log.FxcToast;
import com.foxconn.lib.log.LogUtil;
import com.foxconn.lib.unit.ComponentContext;
import com.welrirel.fxc.account.R;
import com.welrirel.fxc.analytics.Analytics;
import com.welrirel.fxc.analytics.log.FxcSharpInit;
import com.welrirel.fxc.api.login.api.Account;
import com.welrirel.fxc.api.login.api.callback.IGetQRcodeImgCallBack;
import com.welrirel.fxc.api.login.api.callback.IQueryDeviceRightsCallBack;
import com.welrirel.fxc.api.login.api.callback.ISignInToServerCallBack;

import org.json.JSONObject;

public class ReLoginDlg extends Dialog {


    /**
     * Message codes that every background callback posts to QRcodeHandler. View updates and poll
     * scheduling therefore all run on the handler's thread.
     */
    private static final int CheckFastLogin = 1;
    private static final int ShowProgress = 2;
    private static final int HideProgress = 3;
    private static final int DOWNLOAD_SUCCESS = 4;
    /**
     * Static, so every instance shares it. It holds 2000 ms during the first five minutes of
     * polling and 5000 ms once the timer in startTimer finishes.
     */
    private static int LOOP_CHECK_DURATION = 2000;
    private PriorityListener listener;
    private QRcodeHandler mHandler = null;
    /**
     * Set only when a status check succeeds. cancel() reads it to decide whether to report
     * LoginFail.
     */
    private boolean logined = false;

    public ReLoginDlg(Activity mActivity, PriorityListener listener) {
        super(mActivity, R.style.Theme_Dialog_info);
        this.mActivity = mActivity;
        this.listener = listener;
    }

    private Activity mActivity;
    ImageView imageView;
    private View progressBar;
    private String mClientId;
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_relogin);
        ComponentContext.setContext(mActivity);
        //根据当前环境重新初始化一次日志组件。
        FxcSharpInit.getInstance().initAppConfig(mActivity);
        imageView = findViewById(R.id.loginQrcode);
        progressBar = findViewById(R.id.progressBar);
        // A new handler is made on each onCreate. Its no-argument constructor binds it to the
        // looper of the thread running onCreate, so its messages may touch views.
        if (mHandler != null) {
            mHandler = null;
        }
        mHandler = new QRcodeHandler();
        // This must run after mHandler is assigned. With a null handler, showProgressBar and
        // onGetFastLoginQrCode post nothing.
        createQRcode();
    }


    private void createQRcode() {
        showProgressBar(true);
        Account.getInstance().asyncGetLoginQRcodeImg(getContext(), new IGetQRcodeImgCallBack() {
            @Override
            public void onResponseGetQRcodeImg(boolean isSuccessful, String RootCause, String QRcodeUrl, Bitmap QRcodeBitmap) {
                // The response can arrive after the dialog has closed; in that case no UI work is
                // done.
                if (!isShowing()) {
                    return;
                }
                showProgressBar(false);
                if (isSuccessful) {
                    LogUtil.d("QRcodeUrl = " + QRcodeUrl);
                    onGetFastLoginQrCode(QRcodeBitmap);
                } else {
                    FxcToast.makeText(getContext(), QRcodeUrl, false).show();
                }
            }
        });
    }

    /**
     * Passes the bitmap through the handler instead of setting it here. If cancel() has already
     * cleared mHandler, the bitmap is dropped and polling never starts.
     */
    private void onGetFastLoginQrCode(Bitmap QRcodeBitmap) {
        Message message = Message.obtain();
        message.what = DOWNLOAD_SUCCESS;
        message.obj = QRcodeBitmap;
        if (mHandler != null) {
            mHandler.sendMessage(message);
            showProgressBar(false);
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        if (!logined) {
            listener.LoginFail();
        }
        if (mHandler != null) {
            // Clearing pending messages stops any scheduled CheckFastLogin. Nulling the handler
            // turns every later post from the async callbacks into a no-op.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (timer != null) {
            timer.cancel();
        }
    }


    /**
     * 开始查询是否已经登录成功
     */
    private void startLoopCheckLogin() {
        String clientId = Account.getInstance().obtainClientID(getContext());
        LogUtil.d("test", "clientId = " + clientId);
        // Polling starts only when a client id is available. With an empty id the QR code stays on
        // screen but is never checked.
        if (!TextUtils.isEmpty(clientId)) {
            mClientId = clientId;
            //发送一个查询消息
            if (mHandler != null) {
                // Dropping pending messages first keeps a single poll chain alive.
                mHandler.removeCallbacksAndMessages(null);
                mHandler.sendEmptyMessage(CheckFastLogin);
            }
        }
    }

    private void startTimer() {
        // Reset because the static may still hold 5000 from an earlier instance whose timer
        // finished.
        LOOP_CHECK_DURATION = 2000;
        // 5 * 60 * 1000 = 300000 ms, so polling runs every 2 s for five minutes and every 5 s
        // afterwards. The 1 s ticks do nothing.
        timer = new CountDownTimer(5 * 60 * 1000, 1000) {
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


    /**
     * 显示或者隐藏进度条
     *
     * @param show true-显示，false-隐藏
     */
    public void showProgressBar(boolean show) {
        if (mHandler != null) {
            if (show) {
                mHandler.sendEmptyMessage(ShowProgress);
            } else {
                mHandler.sendEmptyMessage(HideProgress);
            }
        }
    }


    private void checkFastLogin() {
        LogUtil.d("---------checkFastLogin---------");
        Account.getInstance().asyncGetLoginStatus_v2(getContext(), mClientId, "", new ISignInToServerCallBack() {
            @Override
            public void onResponseLoginStatus(boolean isSuccessful, String root_cause, String email) {
                if (!isShowing()) {
                    return;
                }
                if (isSuccessful) {
                    // Set before dismiss(). dismiss() does not go through cancel(), so LoginFail
                    // is not reported on this path.
                    logined=true;
                    // 此处需要通知账号集成库更新device_rights 。
                    updateDeviceRights();
                    sendLoginSuccessAnalytics("QRCODE_LOGIN");
                    // 登录成功后，通知应用界面，启动应用首页功能。
                    listener.LoginSuccess();
                    if (timer != null) {
                        timer.cancel();
                    }
                    dismiss();
                } else {
                    // 此处需要继续查询直至登录成功。
                    if (mHandler != null) {
                        mHandler.removeCallbacksAndMessages(null);
                        // Example: a failed check two minutes in queues the next CheckFastLogin
                        // 2000 ms later.
                        mHandler.sendEmptyMessageDelayed(CheckFastLogin, LOOP_CHECK_DURATION);
                    }
                }
            }
        });
    }

    /**
     * 应用在登录成功后，调用账号集成库的账号更新接口-asyncQueryDeviceRights更新登录态。
     */
    public void updateDeviceRights() {
        Account.getInstance().asyncQueryDeviceRights(getContext(), new IQueryDeviceRightsCallBack() {
            @Override
            public void onResponseQueryDeviceRights(boolean isSucceed, String RootCause, String device_rights) {
                // The dialog dismisses right after this request is made, so a response that
                // arrives once it is closed returns without logging.
                if (!isShowing()) {
                    return;
                }
                if (!isSucceed) {
                    LogUtil.d("updateDeviceRights fail, RootCause = " + device_rights);
                }
            }
        });
    }

    @SuppressLint("HandlerLeak")
    class QRcodeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CheckFastLogin:
                    // Only the first CheckFastLogin creates the timer. Later polls reuse it, so
                    // the five-minute window is not restarted on every check.
                    if (timer == null) {
                        startTimer();
                    }
                    checkFastLogin();
                    break;
                case ShowProgress:
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case HideProgress:
                    progressBar.setVisibility(View.GONE);
                    break;
                case DOWNLOAD_SUCCESS:
                    Bitmap b = (Bitmap) msg.obj;
                    imageView.setImageBitmap(b);
                    //启动轮询任务
                    startLoopCheckLogin();
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Sends a "record_login" event whose JSON carries the login type and the source "ReLoginDlg".
     * Any exception is printed and swallowed, so the success path continues.
     */
    public void sendLoginSuccessAnalytics(String loginType) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("record_login", loginType);
            jsonObject.put("FromActivity", "ReLoginDlg");
            Analytics.onEvent(mActivity, "record_login", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * LoginSuccess is called from checkFastLogin on a successful check; LoginFail is called from
     * cancel() when no login happened.
     */
    public interface PriorityListener {
        //登录成功
        void LoginSuccess();

        //登录失败
        void LoginFail();
    }
}
