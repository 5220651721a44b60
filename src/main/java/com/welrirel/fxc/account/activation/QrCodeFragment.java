/*
 * Shows an activation QR code and polls the server until the device is signed in or activated,
 * then hands control back to ActivationCodeActivity. On resume it requests a code once, calling
 * getQrCode with the locally stored account name, or with an empty name when that lookup fails. An
 * empty name leads to login polling by client ID. When that login reports an account number, a new
 * code is fetched for it and polling switches to activation status. Polling runs through
 * QRcodeHandler, which each failed check re-arms with a delayed message, so onStop ends the loop
 * by clearing and dropping the handler and onResume starts it again. The flags haveQRcode and
 * apiNotQueryNow keep a shown code from being fetched again and stop overlapping requests, and
 * pressing down on the code area moves to the manual entry page.
 */
package com.welrirel.fxc.account.activation;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import android.widget.ImageView;

import com.foxconn.lib.log.FxcToast;
import com.foxconn.lib.log.LogUtil;
import com.foxconn.lib.tools.ScreenParameter;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.welrirel.fxc.account.R;
import com.welrirel.fxc.api.login.api.Account;
import com.welrirel.fxc.api.login.api.AccountDB;
import com.welrirel.fxc.api.login.api.callback.IAsyncQueryActCodeStatusCallBack;
import com.welrirel.fxc.api.login.api.callback.IGetLocalAccountDataCallBack;
import com.welrirel.fxc.api.login.api.callback.IGetQRcodeImgCallBack;
import com.welrirel.fxc.api.login.api.callback.ISignInToServerCallBack;
import com.welrirel.fxc.api.login.gson.getloginstatus_v2.GetLoginStatusV2;

public class QrCodeFragment extends Fragment implements View.OnKeyListener{

    /**
     * Delay in milliseconds before the next status check; each failed login or activation check
     * re-posts its message after this long, so while the page is visible a check runs about every
     * 3 seconds.
     */
    private static	int		LOOP_CHECK_DURATION	= 3000;

    /**
     * Message codes for QRcodeHandler: CheckFastLogin runs a login-status query for mClientId,
     * CheckActivationStatus re-queries activation for accountName.
     */
    private static final int    CheckFastLogin = 0x01;
    private static final int    CheckActivationStatus = 0x02;

    protected View mRootView;
    protected int mLayoutID = R.layout.fragment_activationqrcode;

    private ImageView img_qrcode;
    private View layoutQRcode;

    private String		mClientId;

    /**
     * Address of the current code, taken from the message of a successful
     * asyncObtainActivationQrCode reply; together with accountName it lets createQrCode draw the
     * image again without asking for a new code.
     */
    private String      QRcodeUrl = "";
    /**
     * Set once a bitmap has been shown; onResume only calls createQrCode while it is false, and it
     * is cleared on a failed request and when leaving for the manual page.
     */
    private boolean     haveQRcode = false;

    /**
     * Cleared while createQrCode has a request running so that another onResume does not start a
     * second one; the reply callbacks set it back to true.
     */
    private boolean     apiNotQueryNow = true;
    private String      accountName = "";

    /**
     * Created in onResume and dropped in onStop; the polling code checks it for null, so replies
     * that arrive after onStop schedule no further check.
     */
    private QRcodeHandler mHandler = null;

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down is handled, so one press moves pages once and not again on release;
        // returning false still lets the event reach other listeners.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode){
                case KeyEvent.KEYCODE_DPAD_DOWN:{
                    moveToNextPage();
                    break;
                }
            }
        }

        return false;
    }

    public void moveToNextPage(){
        // Cleared so that coming back to this fragment fetches a fresh code in onResume.
        haveQRcode = false;
        ((ActivationCodeActivity)getActivity()).moveToManualPage();
        return;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(mLayoutID, container, false);
        mRootView = v;

        findView();

        setlistener();

        return v;
    }

    private void findView(){
        img_qrcode = ((ImageView) mRootView.findViewById(R.id.id_img_qrcode));

        layoutQRcode = mRootView.findViewById(R.id.layoutQRcode);
        // Focus is put on the code area so its key listener receives the D-pad down press.
        layoutQRcode.requestFocus();
    }

    private void setlistener(){
        layoutQRcode.setOnKeyListener(this);
    }

    private void createQrCode(){
        if(apiNotQueryNow) {
            apiNotQueryNow = false;

            // Either value missing means no code has been obtained for an account yet, so the
            // local account is read first and getQrCode asks for a new code; otherwise the known
            // URL is only rendered again.
            if (TextUtils.isEmpty(QRcodeUrl) || TextUtils.isEmpty(accountName)) {
                ((ActivationCodeActivity) getActivity()).showProgressBar(true);
                Account.getInstance().asyncGetLocalAccountData(getContext(), new IGetLocalAccountDataCallBack() {
                    @Override
                    public void onAccountDataPrepared(AccountDB accountDB) {
                        getQrCode(accountDB.getAccount());
                        apiNotQueryNow = true;
                    }

                    @Override
                    public void onError(String errorMsg) {
                        getQrCode("");
                        apiNotQueryNow = true;
                    }
                });
            } else {
                ((ActivationCodeActivity) getActivity()).showProgressBar(true);
                // The URL is rendered at 450 by 450 units scaled by ScreenParameter; on success
                // polling resumes for the same account name, and on failure only the progress bar
                // is hidden.
                Account.getInstance().GetQRcodeImg(getContext(), QRcodeUrl,
                        ScreenParameter.calculationSize(450), ScreenParameter.calculationSize(450), new IGetQRcodeImgCallBack() {

                            @Override
                            public void onResponseGetQRcodeImg(boolean success, String code, String message,
                                                               Bitmap bitmap) {
                                // A reply that arrives once the fragment is detached is dropped.
                                if (getActivity() == null)
                                    return;

                                if (success) {
                                    onGetQrCode(bitmap);

                                    if (TextUtils.isEmpty(accountName)) {
                                        startLoopCheckLogin();
                                    } else {
                                        startLoopCheckActivation(accountName);
                                    }
                                } else {
                                    ((ActivationCodeActivity) getActivity()).showProgressBar(false);
                                }
                                apiNotQueryNow = true;
                            }
                        });
            }
        }
    }

    public void getQrCode(final String accountName){
        // Stored before the request so that the handler's CheckActivationStatus message and later
        // createQrCode calls use the same account.
        this.accountName = accountName;
        Account.getInstance().asyncObtainActivationQrCode(getContext(), accountName, new IGetQRcodeImgCallBack() {
            @Override
            public void onResponseGetQRcodeImg(boolean success, String code, String message, Bitmap bitmap) {
                if (getActivity() == null)
                    return;

                if (success) {
                    // On success the message carries the code's URL, kept for later redraws by
                    // createQrCode.
                    QRcodeUrl = message;
                    onGetQrCode(bitmap);
                    // An empty name means no account is known yet, so login is polled by client
                    // ID; otherwise activation of that account is polled.
                    if (TextUtils.isEmpty(accountName)) {
                        startLoopCheckLogin();
                    } else {
                        startLoopCheckActivation(accountName);
                    }
                } else {
                    ((ActivationCodeActivity) getActivity()).showProgressBar(false);
                    haveQRcode = false;
                    FxcToast.makeText(getContext(), message, false).show();
                }
                apiNotQueryNow = true;
            }
        });
    }

    private void onGetQrCode(final Bitmap bitmap){
        haveQRcode = true;
        // The bitmap is set through runOnUiThread, so the view is only touched on the main thread,
        // whichever thread delivers the reply.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                img_qrcode.setImageBitmap(bitmap);
            }
        });
        ((ActivationCodeActivity) getActivity()).showProgressBar(false);
    }

    private void startLoopCheckLogin(){
        String clientId = Account.getInstance().obtainClientID(getContext());
        LogUtil.d("test", "clientId = " + clientId);
        // Without a client ID no login check is started.
        if (!TextUtils.isEmpty(clientId)) {
            mClientId = clientId;
            if (mHandler != null) {
                // Pending checks are removed first so only one polling chain runs, and the first
                // login check then runs at once instead of after the delay.
                mHandler.removeCallbacksAndMessages(null);
                mHandler.sendEmptyMessage(CheckFastLogin);
            }
        }
    }

    private void startLoopCheckActivation(final String accountNumber){
        // Each call is a single query; repetition comes only from the delayed message posted on
        // failure.
        Account.getInstance().asyncQueryActCodeStatus(getContext(), accountNumber,
                new IAsyncQueryActCodeStatusCallBack() {
                    @Override
                    public void onResponseAsyncActCodeConversionNew(boolean success, String errCode, String message) {
                        if (getActivity() == null)
                            return;

                        // Success ends polling by having the activity update device rights and
                        // finish.
                        if (success) {
                            ((ActivationCodeActivity)getActivity()).updateDeviceRightsAndFinish();
                        } else {
                            // An errCode of NoResult is retried without a toast; any other failure
                            // is shown before the next check is scheduled.
                            if (!errCode.equalsIgnoreCase("NoResult")) {
                                FxcToast.makeText(getContext(), message, false).show();
                            }

                            if (mHandler != null) {
                                mHandler.removeCallbacksAndMessages(null);
                                mHandler.sendEmptyMessageDelayed(CheckActivationStatus, LOOP_CHECK_DURATION);
                            }
                        }
                    }
                });
    }

    private void initBundleData(Intent intent){
    }

    //---------------------------------------------------------------------------- Handler
    @SuppressLint("HandlerLeak")
    class QRcodeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the looper of the thread that created the handler, the main thread in
            // onResume; each case starts one query whose reply may post the next message.
            switch (msg.what) {
                case CheckFastLogin:
                    checkFastLogin();
                    break;

                case CheckActivationStatus:
                    startLoopCheckActivation(accountName);
                    break;
            }
        }
    }

    private void checkFastLogin() {
        LogUtil.d("---------checkFastLogin---------");
        Account.getInstance().asyncGetLoginStatus_v2(getContext(), mClientId, "", new ISignInToServerCallBack() {

            @Override
            public void onResponseLoginStatus(boolean success, String code, String message) {
                if (getActivity() == null)
                    return;

                // On success the device rights are refreshed, then the JSON in message gives the
                // account number, and getQrCode fetches a code for that account and moves polling
                // to activation status.
                if (success) {
                    ((ActivationCodeActivity)getActivity()).updateDeviceRights();
                    try {
                        Gson gson = new Gson();
                        GetLoginStatusV2 gsonData = gson.fromJson(message, GetLoginStatusV2.class);
                        getQrCode(gsonData.getReturnObject().getAccountNumber());
                    } catch (JsonSyntaxException e) {
                        // Malformed JSON is only logged, and no further check is scheduled from
                        // this reply.
                        e.printStackTrace();
                    }
                } else {
                    if (mHandler != null) {
                        mHandler.removeCallbacksAndMessages(null);
                        // Not signed in yet: the same check is queued again after
                        // LOOP_CHECK_DURATION.
                        mHandler.sendEmptyMessageDelayed(CheckFastLogin, LOOP_CHECK_DURATION);
                    }
                }
            }
        });
    }

    private void cleanHandler(){
        if(mHandler != null) {
            // Removing queued messages stops the polling loop; onResume creates a new handler.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mHandler == null) {
            mHandler = new QRcodeHandler();
        }

        // A request starts only while the fragment is attached and shows no code yet.
        if((getActivity() != null) && haveQRcode == false)
            createQrCode();
    }

    @Override
    public void onStop() {
        // Clearing the handler here stops polling while the fragment is not visible.
        cleanHandler();
        super.onStop();
    }
}
