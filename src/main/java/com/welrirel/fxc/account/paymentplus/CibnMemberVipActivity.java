/*
 * This activity shows whether the logged-in member is bound to a CIBN account and is a VIP, and
 * offers a QR code for binding when needed. Each resume checks local login, loads the account data
 * once, asks the account service for user-info QR data, and then shows one of five layouts: bound
 * after purchase, bound without VIP, not bound and not VIP, the QR code, or a QR failure. While
 * the QR code is in use, it polls the scan status through Handler messages. A scan triggers a
 * modify call, an expired code is regenerated, and a bound account ends the activity with a
 * broadcast. View changes from the service callbacks go through runOnUiThread.
 */
package com.welrirel.fxc.account.paymentplus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.foxconn.lib.log.FxcToast;
import com.foxconn.lib.log.LogUtil;
import com.foxconn.lib.tools.ScreenParameter;
import com.google.gson.Gson;
import com.welrirel.fxc.account.R;
import com.welrirel.fxc.account.loginplus.LoginPlusLauncherActivity;
import com.welrirel.fxc.analytics.Analytics;
import com.welrirel.fxc.api.login.api.Account;
import com.welrirel.fxc.api.login.api.AccountDB;
import com.welrirel.fxc.api.login.api.callback.ICheckUserInfoQrcodeCallBack;
import com.welrirel.fxc.api.login.api.callback.IGenUserInfoQrcodeCallBack;
import com.welrirel.fxc.api.login.api.callback.IGetLocalAccountDataCallBack;
import com.welrirel.fxc.api.login.api.callback.IGetQRcodeImgCallBack;
import com.welrirel.fxc.api.login.api.callback.ILoginStatusCallBack;
import com.welrirel.fxc.api.login.api.callback.IModifyUserInfoQrcodeCallBack;
import com.welrirel.fxc.api.login.gson.GenUserInfoQrcode.GenUserInfoQrcode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields hold the layouts and the service results between the chained asynchronous callbacks, so
 * each callback reads state that an earlier one wrote.
 */
public class  CibnMemberVipActivity extends Activity {

    /**
     * This is the message code for the delayed status poll. retrycheckCIBNQrCodeStatus removes any
     * pending copy before it posts a new one.
     */
    public final static int HANDLER_CHECK_CIBN_QRCODESTATUS = 1;

    private RelativeLayout layoutNoBindNoVip;
    private RelativeLayout layoutBindSuccessVIP;
    private RelativeLayout layoutBindNoVIP;
    private RelativeLayout layoutCibnBindQrCode;
    private RelativeLayout layoutBindQRcodeFail;
    private ImageView QrCodeImage;
    private TextView QrCodeText;
    private TextView QrCodeError;
    private TextView QrCodeNote;

    private TextView bindNoVIPText;
    private TextView bindSuccessVIPText;


    private View progressBar;

    /**
     * The first resume without a login opens the login screen. A later resume that is still not
     * logged in finishes the activity instead of opening login again.
     */
    private boolean firstCreate = true;
    /**
     * This comes from the "buysuccess" extra. It decides between the bound-success layout and the
     * bound-no-VIP layout, and between the failure layout and the QR error view in QRcodeFail.
     */
    private boolean isbuysuccess = false;

    /**
     * This is the QR identifier passed to both the check and modify calls. It is set only in the
     * VIP branch of getCIBNUserInfo.
     */
    private String mCIBNQrcode = "";
    private String mCIBNQrcodeUrl = "";
    /**
     * This is the result code shown in QrCodeError when the QR path fails. An empty value hides
     * that text.
     */
    private String mCIBNCode = "";
    private String mCIBNMsg = "";
    private String mCIBNAccount = "";

    /**
     * This stays null until the local account data arrives. A non-null value lets later resumes
     * skip the reload in checkVipStatus.
     */
    private AccountDB mAccountDB;
    private boolean isGoPayment = true;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cibnmembervip);
        initBundleData(getIntent());
        initView();
    }

    private void initView() {
        progressBar = findViewById(R.id.progressBar);
        layoutCibnBindQrCode = (RelativeLayout)findViewById(R.id.layoutCibnBindVip);
        layoutNoBindNoVip = (RelativeLayout)findViewById(R.id.layoutNoBindNoVIP);
        layoutBindQRcodeFail = (RelativeLayout)findViewById(R.id.layoutBindQRcodeFail);
        layoutBindSuccessVIP = (RelativeLayout)findViewById(R.id.layoutBindSuccessVIP);
        layoutBindNoVIP = (RelativeLayout)findViewById(R.id.layoutBindNoVIP);

        QrCodeImage = (ImageView) findViewById(R.id.QrCode);
        QrCodeText = (TextView)findViewById(R.id.QrCodeText);
        QrCodeError = (TextView)findViewById(R.id.QrCodeError);
        QrCodeNote = (TextView)findViewById(R.id.QrCodeNote);
        bindNoVIPText = (TextView)findViewById(R.id.bindNoVIPText);
        bindSuccessVIPText = (TextView)findViewById(R.id.bindSuccessVIPText);

        // The colour span covers characters 2 up to 11 exclusive of the note string. The resource
        // text must be at least 11 characters long, or setSpan throws IndexOutOfBoundsException.
        String str = getResources().getString(R.string.qrcodecibnnote);
        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.cibn_qrcode_note)),2,11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        QrCodeNote.setText(spannableString);
        // All five layouts start hidden so nothing shows until the service answer picks one.
        clearLayout();
    }

    private void initBundleData(Intent intent) {
        Bundle bundle = intent.getExtras();
        // With no extras, both flags keep their initial values: isbuysuccess false and isGoPayment
        // true. The same defaults apply when a key is missing.
        if (bundle != null) {
            isbuysuccess = bundle.getBoolean("buysuccess", false);
            isGoPayment = bundle.getBoolean("isgopayment", true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The progress bar is shown on every resume, and dispatchKeyEvent swallows the navigation
        // and confirm keys while it is visible.
        showProgressBar(true);
        checkLoginStatus();
    }

    private void checkLoginStatus() {
        Account.getInstance().asyncGetLocalLoginStatus(this, new ILoginStatusCallBack() {
            @Override
            public void onLoginStatus(boolean isLogin) {

                // The callback can arrive after the activity has begun finishing, so nothing more
                // is started.
                if (isFinishing()) {
                    return;
                }

                if (isLogin) {
                    checkVipStatus();
                } else {
                    // For example, on the first resume with no login, the login screen opens and
                    // firstCreate becomes false. Coming back here still logged out leads onResume
                    // to the finish branch.
                    if (firstCreate) {
                        Intent intent = new Intent(CibnMemberVipActivity.this, LoginPlusLauncherActivity.class);
                        startActivity(intent);
                        firstCreate = false;
                    } else {
                        finish();
                    }
                }
            }

            @Override
            public void onError(String rootCause) {
                if (isFinishing()) {
                    return;
                }

                // Any error reading the login state closes the activity.
                LogUtil.v("asyncGetLocalLoginStatus onError, RootCause = " + rootCause);
                finish();
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // While loading, navigation and confirm keys are swallowed
        if (progressBar != null && progressBar.getVisibility() != View.GONE) {

            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                return true;
            }

            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                return true;
            }

            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                return true;
            }

            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                return true;
            }
            // Keys other than the ones listed, such as back, still pass through while loading, so
            // the user can leave.
            return super.dispatchKeyEvent(event);
        } else if (event.getAction() == KeyEvent.ACTION_DOWN && ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER))) {
            // isShown needs the layout and all its ancestors to be visible. The payment choice
            // applies only to the two layouts where the member is not VIP.
            if (!layoutNoBindNoVip.isShown()&&!layoutBindNoVIP.isShown()) {
                finish();
            }else{
                if(isGoPayment){
                    openPaymentPage();
                }else {
                    finish();
                }

            }
            return super.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    private void checkVipStatus() {
        // On the first resume, the account data is loaded and getCIBNUserInfo runs with its access
        // token. Later resumes reuse the cached data.
        if (mAccountDB == null) {
            Account.getInstance().asyncGetLocalAccountData(getApplicationContext(), new IGetLocalAccountDataCallBack() {
                @Override
                public void onAccountDataPrepared(AccountDB accountDB) {
                    mAccountDB = accountDB;
                    getCIBNUserInfo(accountDB.getAccessToken());

                }

                @Override
                public void onError(String rootCause) {

                    LogUtil.v("---------asyncGetLocalAccountData Fail,RootCause = " + rootCause);
                    // Clearing the cache means a later resume would try the load again, but
                    // finish() ends the activity right away.
                    mAccountDB = null;
                    FxcToast.makeText(getApplicationContext(), rootCause);
                    finish();
                }
            });

        } else {
            // The layout chosen on an earlier resume is still in place, so only the progress bar
            // needs hiding.
            showProgressBar(false);
            // onStop removed the pending poll message, so the poll restarts here when the QR code
            // is still on screen.
            if (layoutCibnBindQrCode.getVisibility() == View.VISIBLE && QrCodeImage.getVisibility() == View.VISIBLE) {
                retrycheckCIBNQrCodeStatus();
            }
        }
    }

    private void clearLayout() {
        layoutNoBindNoVip.setVisibility(View.GONE);
        layoutBindQRcodeFail.setVisibility(View.GONE);
        layoutCibnBindQrCode.setVisibility(View.GONE);
        layoutBindNoVIP.setVisibility(View.GONE);
        layoutBindSuccessVIP.setVisibility(View.GONE);

    }

    /**
     * The change is posted to the UI thread so that service callbacks can call this directly.
     */
    public void showProgressBar(boolean b) {
        if (b) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.VISIBLE);
                }
            });

        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
    }

    private void openPaymentPage() {
        // The payment screen is reached through an implicit action, with FromActivity set to this
        // class's simple name. The activity finishes after starting it.
        Intent intent = new Intent("com.foxconn.intent.action.paymentbase");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putString("FromActivity", CibnMemberVipActivity.class.getSimpleName());
        intent.putExtras(bundle);
        startActivity(intent);
        // An analytics failure is caught so that finish() still runs.
        try {
            Analytics.onEvent(this, "buy_entrance", getPaymentAnalytic());
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    /**
     * This builds the event fields: the account, payment type 3, and the entrance tag. It returns
     * null if building them throws.
     */
    public JSONObject getPaymentAnalytic() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("account", mAccountDB.getAccount());
            jsonObject.put("paymenttype", 3);
            jsonObject.put("entrance","cibn_bind_buy");
            return jsonObject;
        } catch (Exception e) {
            LogUtil.d("getPaymentAnalysis Fail");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The checks run in order: an empty QR URL fails, a bound account shows a bound layout, a VIP
     * account gets a QR code and a poll, and anything else shows the not-bound-not-VIP layout.
     */
    private void getCIBNUserInfo(final String AccessToken) {
        Account.getInstance().asyncGenUserInfoQrcode(getApplicationContext(),AccessToken, new IGenUserInfoQrcodeCallBack() {
            @Override
            public void onResponseGenUserInfoQrcode(boolean isSuccess, String Code, String Msg) {
                if(isSuccess) {
                    try {
                        Gson gson = new Gson();
                        GenUserInfoQrcode mGenUserInfoQrcode = gson.fromJson(Msg, GenUserInfoQrcode.class);
                        mCIBNQrcodeUrl = mGenUserInfoQrcode.getContent().getUrl();
                        // When the URL is empty, the callback's own Code becomes the error text
                        // shown by QRcodeFail.
                        if(TextUtils.isEmpty(mCIBNQrcodeUrl)) {
                            mCIBNCode = Code;
                            QRcodeFail();
                        } else if(mGenUserInfoQrcode.getContent().getExtData().getHasLoginType()) {
                            // The hidden mobile is preferred, and the hidden nickname is used when
                            // the mobile is empty.
                            if(!TextUtils.isEmpty(mGenUserInfoQrcode.getContent().getExtData().getHiddenMobile())) {
                                mCIBNAccount = mGenUserInfoQrcode.getContent().getExtData().getHiddenMobile();
                            } else{
                                mCIBNAccount =mGenUserInfoQrcode.getContent().getExtData().getHiddenNickName();
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(isbuysuccess) {
                                        bindSuccessVIPText.setText(mCIBNAccount);
                                        layoutBindSuccessVIP.setVisibility(View.VISIBLE);
                                    }else{
                                        // Names longer than 11 characters keep their first 5 plus
                                        // five dots. For example, a 12-character name becomes a
                                        // 10-character text.
                                        if(mCIBNAccount.length() > 11 ) {
                                            mCIBNAccount= mCIBNAccount.substring(0, 5)+".....";
                                        }
                                        String msgstr =getResources().getString(R.string.cibnbindnovip);
                                        // A plain text replace puts the account in place of "%s"
                                        // instead of using String.format.
                                        msgstr = msgstr.replace("%s", mCIBNAccount);
                                        SpannableString spannable = new SpannableString(msgstr);
                                        // The highlight assumes the placeholder starts at index 8
                                        // of the resource string. For example, a 10-character
                                        // account gets a span from 8 to 18.
                                        int end = 8 + mCIBNAccount.length();
                                        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.my_rights_color_1)),8, end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        bindNoVIPText.setText(spannable);
                                        layoutBindNoVIP.setVisibility(View.VISIBLE);
                                    }
                                    showProgressBar(false);
                                }
                            });

                        } else if(mAccountDB != null && mAccountDB.getVIPAccountStatus().equals("1")) {
                            mCIBNQrcode = mGenUserInfoQrcode.getContent().getQrCode();
                            mCIBNQrcodeUrl = mGenUserInfoQrcode.getContent().getUrl();
                            mCIBNCode = String.valueOf(mGenUserInfoQrcode.getResultCode());
                            mCIBNMsg = mGenUserInfoQrcode.getResultMsg();
                            generateUserInfoQrcode(mCIBNQrcodeUrl);
                            checkCIBNQrCodeStatus(mAccountDB.getAccessToken());
                        }else{
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    layoutNoBindNoVip.setVisibility(View.VISIBLE);
                                    showProgressBar(false);
                                }
                            });
                        }
                        } catch (Exception e) {
                        QRcodeFail();
                        e.printStackTrace();
                    }
                } else{
                    // A failed call carries a JSON body whose resultCode becomes the shown error.
                    // If the body is not JSON, the callback's Code is used instead.
                    try {
                        JSONObject jsonObject = new JSONObject(Msg);
                        mCIBNCode = jsonObject.getString("resultCode");
                        mCIBNMsg = jsonObject.getString("resultMsg");
                        QRcodeFail();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mCIBNCode = Code;
                        QRcodeFail();
                    }
                }
            }
        });
    }

    private void generateUserInfoQrcode(final String Url) {
        // An empty URL makes no request and changes no view.
        if (!TextUtils.isEmpty(Url)) {
            Account.getInstance().GetQRcodeImg(
                    getApplicationContext(),
                    Url,
                    ScreenParameter.calculationSize(312),
                    ScreenParameter.calculationSize(312),
                    new IGetQRcodeImgCallBack() {
                        @Override
                        public void onResponseGetQRcodeImg(boolean IsSuccess, String Code, String Msg, Bitmap bitmap) {
                            LogUtil.d("onResponseGetQRcodeImg");
                            if (IsSuccess) {
                                try {
                                    // When the QR layout is already visible, for example after an
                                    // expired code is regenerated, only the bitmap is swapped.
                                    if(layoutCibnBindQrCode.isShown()) {
                                        RefreshQRcode(bitmap);
                                    } else{
                                        updateQRcodeUI(bitmap);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    QRcodeFail();
                                }
                            } else{
                                QRcodeFail();
                            }
                        }
                    });
        }
    }

    /**
     * This shows the QR layout with the image and note, and hides the text and error views that
     * QRcodeFail may have shown.
     */
    private void updateQRcodeUI(final Bitmap bitmap) {
            LogUtil.d("updateQRcodeUI");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    QrCodeText.setVisibility(View.GONE);
                    QrCodeError.setVisibility(View.GONE);
                    QrCodeImage.setImageBitmap(bitmap);
                    QrCodeImage.setVisibility(View.VISIBLE);
                    QrCodeNote.setVisibility(View.VISIBLE);
                    layoutCibnBindQrCode.setVisibility(View.VISIBLE);
                    showProgressBar(false);
                }
            });

    }

    private void QRcodeFail(){
        LogUtil.d("QRcodeFail");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A non-VIP account gets the not-bound layout, a purchase flow gets the dedicated
                // failure layout, and otherwise the QR layout switches to its text and error
                // views.
                if(!mAccountDB.getVIPAccountStatus().equals("1")){
                    layoutNoBindNoVip.setVisibility(View.VISIBLE);
                }else if(isbuysuccess) {
                    layoutBindQRcodeFail.setVisibility(View.VISIBLE);
                }else{
                    QrCodeImage.setVisibility(View.GONE);
                    QrCodeNote.setVisibility(View.GONE);
                    QrCodeText.setVisibility(View.VISIBLE);
                    // The error code is shown only when one was recorded.
                    if (!TextUtils.isEmpty(mCIBNCode)) {
                        QrCodeError.setText(mCIBNCode);
                        QrCodeError.setVisibility(View.VISIBLE);
                    } else
                        QrCodeError.setVisibility(View.GONE);
                    layoutCibnBindQrCode.setVisibility(View.VISIBLE);
                }
            showProgressBar(false);
            }
            });
    }

    private void checkCIBNQrCodeStatus(final String AccessToken) {
        Account.getInstance().asyncCheckUserInfoQrcode(getApplicationContext(), mCIBNQrcode, AccessToken, new ICheckUserInfoQrcodeCallBack() {
            // Each check call creates a new callback, so this flag starts true on every poll
            // round. It stays true unless a branch below hands control to another call.
            Boolean isRetry = true;
            @Override
            public void onResponseCheckUserInfoQrcodee(boolean isSuccess, String Code, String Msg) {
                if(isSuccess) {
                    try {
                        JSONObject jsonObject = new JSONObject(Msg);
                        JSONObject content = jsonObject.getJSONObject("content");
                        JSONObject ExtData = content.getJSONObject("extData");
                        String status = content.getString("status");
                        // After a scan, the modify call takes over and checks again as soon as it
                        // succeeds. On expiry, getCIBNUserInfo fetches new QR data and starts its
                        // own check.
                        if(status.equals("SCAN")) {
                            isRetry = false;
                            ModifyUserInfoQrcode(mAccountDB.getAccessToken());
                        }else if(status.equals("EXPIRE")) {
                            isRetry = false;
                            getCIBNUserInfo(mAccountDB.getAccessToken());
                        }
                        // The login-type flag is read as text and tested after the status,
                        // whatever the status was. Binding ends the poll, tells listeners, and
                        // closes the activity.
                        if(ExtData.getString("hasLoginType").equals("true")) {
                            isRetry = false;
                            sendBroadcastBindSuccess();
                            FxcToast.makeText(getApplicationContext(),getResources().getString(R.string.bindsuccess));
                            finish();
                        }
                    } catch (JSONException e) {
                        // A malformed reply shows the failure view. Polling still continues unless
                        // a branch above has already cleared isRetry.
                        QRcodeFail();
                        e.printStackTrace();
                    }
                }else{
                    // A failed check only records the code and message. The layout stays as it is
                    // and the poll keeps going.
                    try {
                        JSONObject jsonObject = new JSONObject(Msg);
                        mCIBNCode = jsonObject.getString("resultCode");
                        mCIBNMsg = jsonObject.getString("resultMsg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The next check runs 3000 ms later through mHandler.
                if(isRetry) {
                    retrycheckCIBNQrCodeStatus();
                }
            }
        });

    }

    private void ModifyUserInfoQrcode(final String AccessToken) {
        Account.getInstance().asyncModifyUserInfoQrcode(getApplicationContext(), mCIBNQrcode,AccessToken, new IModifyUserInfoQrcodeCallBack() {
            @Override
            public void onResponseModifyUserInfoQrcode(boolean isSuccess, String Code, String Msg) {
                if(isSuccess) {
                    // A successful modify checks the status again right away instead of through
                    // the delayed poll.
                    checkCIBNQrCodeStatus(mAccountDB.getAccessToken());
                    LogUtil.d("onResponseModifyUserInfoQrcode " + Code);
                }else{
                    try {
                        JSONObject jsonObject = new JSONObject(Msg);
                        mCIBNCode = jsonObject.getString("resultCode");
                        mCIBNMsg = jsonObject.getString("resultMsg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        FxcToast.makeText(getApplicationContext(),"Msg = " + Code);
                    }
                    // Every failed modify reply shows the failure view, whether or not its body
                    // was JSON.
                    QRcodeFail();
                }
            }
        });
    }

    /**
     * Only the image changes here. The text, error, and note views keep whatever state they had.
     */
    private void RefreshQRcode(final Bitmap bitmap){
        LogUtil.d("RefreshQRcode");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                QrCodeImage.setImageBitmap(bitmap);
                QrCodeImage.setVisibility(View.VISIBLE);
            }
            });
    }

    private void retrycheckCIBNQrCodeStatus() {
        if(mHandler != null) {
            Message message = new Message();
            message.what = HANDLER_CHECK_CIBN_QRCODESTATUS;
            // Removing the pending message first keeps at most one poll queued, so overlapping
            // callers cannot start parallel polls.
            mHandler.removeMessages(message.what);
            mHandler.sendMessageDelayed(message,3000);
        }
    }

    /**
     * This Handler is created during construction with the no-argument constructor, so it uses the
     * main looper that builds the activity. Each message runs a status check with the current
     * access token.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == HANDLER_CHECK_CIBN_QRCODESTATUS) {
                checkCIBNQrCodeStatus(mAccountDB.getAccessToken());
            }
        }
    };
    // The same handler, kept so that onStart can put it back after onStop cleared mHandler.
    private final Handler mPollHandler = mHandler;

    @Override
    protected void onStart() {
        super.onStart();
        if (mHandler == null) {
            mHandler = mPollHandler;
        }
    }

    @Override
    protected void onStop() {
        if(mHandler != null) {
            // Clearing pending messages stops the status poll when the activity leaves the screen.
            // mHandler stays null until onStart puts it back, so retry calls made while stopped do nothing.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onStop();
    }

    /**
     * The broadcast carries only its action and no extras.
     */
    private void sendBroadcastBindSuccess() {
        LogUtil.d("sendBroadcastBindSuccess");
        Intent intent = new Intent("com.welrirel.fxc.broadcast.bindsuccess");
        sendBroadcast(intent);
    }
}
