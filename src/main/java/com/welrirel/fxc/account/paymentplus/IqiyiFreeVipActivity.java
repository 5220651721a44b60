/*
 * Shows which of five free-VIP gift states applies to the signed-in account and, where a gift is
 * available, a QR code for claiming it. onResume starts a chain of asynchronous calls, each
 * callback starting the next: local login status, local account data, the gift history, then (when
 * no qualifying history entry exists) the gift query, and finally a QR image of the gift URL.
 * Intent extras set the purchase-success, diamond-tier and go-to-payment flags, which pick the
 * panel and its background. A progress bar covers the chain and blocks D-pad and Enter keys while
 * it is visible. Once loading ends, Enter either opens the payment screen or closes the activity.
 */
package com.welrirel.fxc.account.paymentplus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import com.welrirel.fxc.account.utils.Utils;
import com.welrirel.fxc.analytics.Analytics;
import com.welrirel.fxc.api.login.api.Account;
import com.welrirel.fxc.api.login.api.AccountDB;
import com.welrirel.fxc.api.login.api.callback.IGetLocalAccountDataCallBack;
import com.welrirel.fxc.api.login.api.callback.IGetQRcodeImgCallBack;
import com.welrirel.fxc.api.login.api.callback.IIqiyiGiftVipCallBack;
import com.welrirel.fxc.api.login.api.callback.ILoginStatusCallBack;
import com.welrirel.fxc.api.login.api.callback.IPresentHistoryCallBack;
import com.welrirel.fxc.api.login.gson.PresentHistory.PresentHistory;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class IqiyiFreeVipActivity extends Activity{

    /**
     * Panel identifiers passed to LayoutShow; each value selects one of the five RelativeLayout
     * panels below and the drawable used as its background.
     */
    private final int ObtainGiftVip = 0;
    private final int NoBindNoVip = 1;
    private final int BindQRcodeFail = 2;
    private final int BindSuccessVIP = 3;
    private final int BindNoVIP = 4;

    private View progressBar;

    private RelativeLayout layoutObtainGiftVip;
    private RelativeLayout layoutNoBindNoVip;
    private RelativeLayout layoutBindQRcodeFail;
    private RelativeLayout layoutBindSuccessVIP;
    private RelativeLayout layoutBindNoVIP;

    private ImageView QrCode;
    private TextView QrCodeText;
    private TextView QrCodeError;
    private TextView QrCodeNote;
    private TextView bindNoVIPText;
    private TextView bindSuccessVIPText;

    private AccountDB mAccountDB;

    /**
     * Gift details filled by obtainGiftVipPage from the query response; only the receive URL is
     * read back, to build the QR code.
     */
    IqiyiGiftVip mIqiyiGiftVip = new IqiyiGiftVip();
    /**
     * True until the login screen has been launched once; a later resume that is still signed out
     * finishes instead of launching it again.
     */
    private boolean firstCreate = true;
    private String mQrcode = "";
    private String mQrcodeUrl = "";
    private String mCode = "";
    private String mMsg = "";
    private String mIqiyiAccount = "";

    /**
     * Defaults used when the intent has no extras: not a purchase success, not the diamond tier,
     * and Enter goes to payment. isDiamond is also overwritten from the account's VIP status once
     * the gift query succeeds.
     */
    private boolean isbuysuccess = false;
    private boolean isDiamond = false;
    private boolean isGoPayment = true;

    /**
     * Plain holder for the three gift fields, each starting as an empty string so the getters
     * return non-null text before any response arrives.
     */
    private class IqiyiGiftVip {
        private String gift_receive_deadline = "";
        private String gift_receive_time = "";
        private String gift_receive_url = "";
        /**
         * Set true as soon as the gift query answers, whatever the result.
         */
        private boolean Queried = false;

        public String getGift_receive_deadline() {
            return gift_receive_deadline;
        }

        public void setGift_receive_deadline(String gift_receive_deadline) {
            this.gift_receive_deadline = gift_receive_deadline;
        }

        public String getGift_receive_time() {
            return gift_receive_time;
        }

        public void setGift_receive_time(String gift_receive_time) {
            this.gift_receive_time = gift_receive_time;
        }

        public String getGift_receive_url() {
            return gift_receive_url;
        }

        public void setGift_receive_url(String gift_receive_url) {
            this.gift_receive_url = gift_receive_url;
        }

        public boolean isQueried() {
            return Queried;
        }

        public void setQueried(boolean queried) {
            Queried = queried;
        }
    }

    /**
     * While the progress bar is visible, arrow, center and Enter events (both press and release)
     * are consumed so nothing in the layout reacts during loading; other keys, such as Back, pass
     * through. Once loading ends, a center or Enter press on either not-bound panel opens payment
     * when isGoPayment is set, and on any other state it simply closes the screen. The event is
     * still handed to super after finish or openPaymentPage.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (progressBar != null && progressBar.getVisibility() != View.GONE) {
            if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) || (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) ||
                    (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) || (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) ||
                    (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) || (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                // Returning true marks the event handled, so it never reaches the focused view.
                return true;
            } else {
                return super.dispatchKeyEvent(event);
            }
        } else {
            // Only ACTION_DOWN is acted on, so one press opens payment or finishes once, not again
            // on release.
            if (event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER)) {
                if (layoutNoBindNoVip.isShown() || layoutBindNoVIP.isShown()) {
                    if (isGoPayment) {
                        openPaymentPage();
                    } else {
                        finish();
                        return super.dispatchKeyEvent(event);
                    }
                } else {
                    finish();
                }
            }
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Views are bound and all panels hidden here; the data queries wait for onResume so they run
     * again when the login screen returns.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iqiyifreevip);

        initBundleData(getIntent());
        initView();
    }

    /**
     * Reads the three flags; with no extras bundle the field defaults stay.
     */
    private void initBundleData(Intent intent){
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            isbuysuccess =  bundle.getBoolean("buysuccess", false);
            isDiamond =  bundle.getBoolean("isdiamond", false);
            isGoPayment = bundle.getBoolean("isgopayment", true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkLoginStatus();
    }

    /**
     * Asks for the stored login state. A signed-in user moves on to the account lookup. A
     * signed-out user is sent to the login screen once; if this activity resumes still signed out,
     * it finishes. On error only a log line is written, so every panel stays hidden.
     */
    private void checkLoginStatus() {
        Account.getInstance().asyncGetLocalLoginStatus(this, new ILoginStatusCallBack() {
            @Override
            public void onLoginStatus(boolean loginstatus) {
                // The answer can arrive after the user has left; returning here avoids starting
                // screens or queries for a closing activity.
                if (IqiyiFreeVipActivity.this.isFinishing()){
                    return;
                }
                if (loginstatus) {
                    checkVipStatus();
                } else {
                    if (firstCreate) {
                        // The login activity is started on top; when it returns, onResume runs
                        // this check again.
                        Intent intent = new Intent(IqiyiFreeVipActivity.this, LoginPlusLauncherActivity.class);
                        startActivity(intent);
                        firstCreate = false;
                    } else {
                        finish();
                    }
                }
            }

            @Override
            public void onError(String RootCause) {
                if (IqiyiFreeVipActivity.this.isFinishing()){
                    return;
                }
                LogUtil.v("asyncGetLocalLoginStatus onError, RootCause = " + RootCause);
            }
        });
    }

    /**
     * Loads local account data only while mAccountDB is null, so the history and gift queries run
     * once per activity instance and later resumes do nothing further. If loading fails, the
     * message is toasted and the activity closes.
     */
    private void checkVipStatus() {
        if (mAccountDB == null) {
            Account.getInstance().asyncGetLocalAccountData(getApplicationContext(), new IGetLocalAccountDataCallBack() {

                @Override
                public void onAccountDataPrepared(AccountDB accountDB) {
                    mAccountDB = accountDB;
                    checkIqiyiAccountName();
                }

                @Override
                public void onError(String RootCause) {
                    LogUtil.v("---------asyncGetLocalAccountData Fail,RootCause = " + RootCause);
                    mAccountDB = null;
                    FxcToast.makeText(getApplicationContext(), RootCause);
                    finish();
                }
            });
        }
    }

    /**
     * Posts to the UI thread, picks the diamond or regular background for the requested panel and
     * makes it visible. It hides no other panel, so it relies on clearLayout having hidden all
     * five and on each flow showing just one. An ID outside 0 to 4 does nothing.
     */
    private void LayoutShow(final int layoutID){
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (isDiamond) {
                    switch (layoutID){
                        case ObtainGiftVip:
                            layoutObtainGiftVip.setBackground(getResources().getDrawable(R.drawable.iqiyi_bind_qrcode_diamond));
                            layoutObtainGiftVip.setVisibility(View.VISIBLE);
                            break;
                        case NoBindNoVip:
                            layoutNoBindNoVip.setBackground(getResources().getDrawable(R.drawable.iqiyi_no_bind_no_diamond));
                            layoutNoBindNoVip.setVisibility(View.VISIBLE);
                            break;
                        case BindQRcodeFail:
                            layoutBindQRcodeFail.setBackground(getResources().getDrawable(R.drawable.iqiyi_diamond_qrcode_fail));
                            layoutBindQRcodeFail.setVisibility(View.VISIBLE);
                            break;
                        case BindSuccessVIP:
                            layoutBindSuccessVIP.setBackground(getResources().getDrawable(R.drawable.iqiyi_diamond_bind_success));
                            layoutBindSuccessVIP.setVisibility(View.VISIBLE);
                            break;
                        case BindNoVIP:
                            layoutBindNoVIP.setBackground(getResources().getDrawable(R.drawable.iqiyi_bind_no_diamond));
                            layoutBindNoVIP.setVisibility(View.VISIBLE);
                            break;
                    }
                } else {
                    switch (layoutID){
                        case ObtainGiftVip:
                            layoutObtainGiftVip.setBackground(getResources().getDrawable(R.drawable.iqiyi_bind_qrcode_vip));
                            layoutObtainGiftVip.setVisibility(View.VISIBLE);
                            break;
                        case NoBindNoVip:
                            layoutNoBindNoVip.setBackground(getResources().getDrawable(R.drawable.iqiyi_no_bind_no_vip));
                            layoutNoBindNoVip.setVisibility(View.VISIBLE);
                            break;
                        case BindQRcodeFail:
                            layoutBindQRcodeFail.setBackground(getResources().getDrawable(R.drawable.iqiyi_vip_qrcode_fail));
                            layoutBindQRcodeFail.setVisibility(View.VISIBLE);
                            break;
                        case BindSuccessVIP:
                            layoutBindSuccessVIP.setBackground(getResources().getDrawable(R.drawable.iqiyi_vip_bind_success));
                            layoutBindSuccessVIP.setVisibility(View.VISIBLE);
                            break;
                        case BindNoVIP:
                            layoutBindNoVIP.setBackground(getResources().getDrawable(R.drawable.iqiyi_bind_no_vip));
                            layoutBindNoVIP.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Queries the gift state for the account; any answer hides the progress bar. A failed call or
     * a code other than "A00000" leads to noGiftVipPage. On "A00000", isDiamond is refreshed from
     * the stored VIP status (status "2" sets it true, any other non-empty status sets it false, an
     * empty one keeps the intent value) before the QR page is built from the raw response.
     */
    private void checkIqiyiFreeVip(){
    Account.getInstance().asyncIqiyiGiftVip(this, new IIqiyiGiftVipCallBack() {
        @Override
        public void onResponseIqiyiGiftVip(boolean response, String code, String msg) {
            if (IqiyiFreeVipActivity.this.isFinishing()){
                return;
            }
            showProgressBar(false);
            mIqiyiGiftVip.setQueried(true);
            LogUtil.d("------onResponseIqiyiGiftVip, status = " + code + ", msg = " + msg);
            if (!response) {
                noGiftVipPage();
            } else {
                // "A00000" is the success code, checked here on the callback's code and again
                // inside obtainGiftVipPage on the JSON body.
                if (code.equalsIgnoreCase("A00000")) {
                    if (!TextUtils.isEmpty(mAccountDB.getVIPAccountStatus())) {
                        if (mAccountDB.getVIPAccountStatus().equalsIgnoreCase("2")) {
                            isDiamond = true;
                        } else {
                            isDiamond = false;
                        }
                    }
                    obtainGiftVipPage(msg);
                } else {
                    noGiftVipPage();
                }
            }
        }
    });
}

    /**
     * Parses the raw gift response again; the three data fields are copied only when its own
     * "code" is "A00000". It then requests a QR bitmap of the receive URL, 400 units square after
     * ScreenParameter scaling, and shows it only when the image call reports success. A missing
     * field throws JSONException, which is printed, so no QR request is made and no panel appears.
     */
    private void obtainGiftVipPage(String msg){
        try {
            JSONObject jsonBody = new JSONObject(msg);
            if (jsonBody.getString("code").equalsIgnoreCase("A00000")) {
                JSONObject obj = jsonBody.getJSONObject("data");
                mIqiyiGiftVip.setGift_receive_deadline(obj.getString("gift_receive_deadline"));
                mIqiyiGiftVip.setGift_receive_time(obj.getString("gift_receive_time"));
                mIqiyiGiftVip.setGift_receive_url(obj.getString("gift_receive_url"));
            }
            Account.getInstance().GetQRcodeImg(this, mIqiyiGiftVip.getGift_receive_url(),
                    ScreenParameter.calculationSize(400),
                    ScreenParameter.calculationSize(400),
                    240, 240, 240, new IGetQRcodeImgCallBack() {
                @Override
                public void onResponseGetQRcodeImg(boolean status, String msg, String code, Bitmap qrImg) {
                    if (IqiyiFreeVipActivity.this.isFinishing()){
                        return;
                    }
                    if (status) {
                        updateQRcodeUI(qrImg);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the QR panel on the UI thread: shows the image, hides the placeholder and error texts,
     * colors the note by the current isDiamond, then shows ObtainGiftVip and hides the progress
     * bar.
     */
    private void updateQRcodeUI(final Bitmap qrImg){
        if (this.isFinishing()){
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                QrCode.setImageBitmap(qrImg);
                QrCodeText.setVisibility(View.GONE);
                QrCodeError.setVisibility(View.GONE);
                QrCode.setVisibility(View.VISIBLE);
                if (isDiamond){
                    QrCodeNote.setTextColor(getResources().getColor(R.color.textIqiyiQrcode_Diamond));
                }
                else {
                    QrCodeNote.setTextColor(getResources().getColor(R.color.textIqiyiQrcode_golden));
                }
                QrCodeNote.setVisibility(View.VISIBLE);

                // isDiamond is recomputed from the stored status the same way checkIqiyiFreeVip
                // did, just before LayoutShow reads it for the background.
                if (!TextUtils.isEmpty(mAccountDB.getVIPAccountStatus())) {
                    if (mAccountDB.getVIPAccountStatus().equalsIgnoreCase("2")) {
                        isDiamond = true;
                    } else {
                        isDiamond = false;
                    }
                }
                LayoutShow(ObtainGiftVip);
                showProgressBar(false);
            }
        });
    }

    /**
     * Turns a seconds timestamp string into text in the default time zone by appending "000" to
     * get milliseconds, so "12" becomes 12000 ms. Text that is not a whole number, including null,
     * which becomes "null000", returns an empty string.
     */
    private String getDateTime(String time){
        SimpleDateFormat df_format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        String result = "";
        try {
            result = df_format.format(new Date(Long.parseLong(time + "000")));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "";
        }
        return result;
    }

    /**
     * A buyer who still has no gift sees the QR-failure panel; anyone else sees the not-bound,
     * no-VIP panel.
     */
    private void noGiftVipPage(){
        if (isbuysuccess) {
            LayoutShow(BindQRcodeFail);
        }
        else {
            LayoutShow(NoBindNoVip);
        }
    }

    private void queryFailPage(String msg, String code){
    }


    /**
     * Binds every view used later. It has to run before any callback touches a panel, and onCreate
     * calls it before onResume can start the queries.
     */
    private void initView(){
        progressBar = findViewById(R.id.progressBar);
        layoutObtainGiftVip = (RelativeLayout) findViewById(R.id.layoutObtainGiftVip);
        layoutNoBindNoVip = (RelativeLayout) findViewById(R.id.layoutNoBindNoVIP);
        layoutBindQRcodeFail = (RelativeLayout) findViewById(R.id.layoutBindQRcodeFail);
        layoutBindSuccessVIP = (RelativeLayout) findViewById(R.id.layoutBindSuccessVIP);
        layoutBindNoVIP = (RelativeLayout) findViewById(R.id.layoutBindNoVIP);
        QrCode = (ImageView) findViewById(R.id.QrCode);
        QrCodeText = (TextView) findViewById(R.id.QrCodeText);
        QrCodeError = (TextView) findViewById(R.id.QrCodeError);
        QrCodeNote = (TextView) findViewById(R.id.QrCodeNote);
        bindNoVIPText = (TextView) findViewById(R.id.bindNoVIPText);
        bindSuccessVIPText = (TextView) findViewById(R.id.bindSuccessVIPText);

        clearLayout();
    }

    /**
     * Hides all five panels so the first LayoutShow call leaves exactly one visible.
     */
    private void clearLayout(){
        layoutNoBindNoVip.setVisibility(View.GONE);
        layoutBindQRcodeFail.setVisibility(View.GONE);
        layoutObtainGiftVip.setVisibility(View.GONE);
        layoutBindNoVIP.setVisibility(View.GONE);
        layoutBindSuccessVIP.setVisibility(View.GONE);
    }

    /**
     * Both branches post to the UI thread, so callbacks can call this from any thread. The
     * visibility set here is also what dispatchKeyEvent checks to block keys.
     */
    public void showProgressBar(boolean show){
        if (show){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.VISIBLE);
                }
            });
        }else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Launches the payment screen through an implicit action in a new task, tagging the extras
     * with this class's simple name as FromActivity. The analytics call is wrapped so a failure
     * there still lets finish run, which closes this screen behind the payment one.
     */
    private void openPaymentPage(){
        Intent intent = new Intent("com.foxconn.intent.action.paymentbase");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putString("FromActivity", IqiyiFreeVipActivity.class.getSimpleName());
        intent.putExtras(bundle);
        startActivity(intent);
        try {
            Analytics.onEvent(this, "buy_entrance",getPaymentAnalytic());
        }catch (Exception e){
            e.printStackTrace();
        }
        finish();
    }

    /**
     * Builds the "buy_entrance" event payload: an empty account, payment type 3 and the entrance
     * name. Returns null if building fails.
     */
    public JSONObject getPaymentAnalytic(){
        try{
            JSONObject mAnalytic = new JSONObject();
            mAnalytic.put("account","");
            mAnalytic.put("paymenttype",3);
            mAnalytic.put("entrance","Iqiyi_free_vip_buy");
            return mAnalytic;
        }catch (Exception e){
            LogUtil.d("getPaymentAnalysis Fail");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Clearing the five backgrounds drops this activity's references to the panel drawables when
     * the screen goes away; System.gc only requests a collection.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        layoutObtainGiftVip.setBackground(null);
        layoutNoBindNoVip.setBackground(null);
        layoutBindQRcodeFail.setBackground(null);
        layoutBindSuccessVIP.setBackground(null);
        layoutBindNoVIP.setBackground(null);
        System.gc();
    }

    /**
     * Shows the progress bar and fetches the gift history. A failed call toasts the message and
     * finishes. Otherwise the JSON is mapped with Gson, and each entry with status 0 whose take
     * time passes Utils.IsAutoGetIqiyiFreeVip sets mIqiyiAccount to its take mobile; later matches
     * overwrite earlier ones, so the last one wins. With no match the gift query runs; with a
     * match the bound panel is shown directly.
     */
    private void checkIqiyiAccountName(){
        showProgressBar(true);
        Account.getInstance().asyncPresentHistory(getApplicationContext(), new IPresentHistoryCallBack() {
            JSONObject jsonObject = null;
            @Override
            public void onResponsePresentHistoryCall(boolean response, String msg) {
                LogUtil.d("------onResponsePresentHistoryCall, response = " + response + ", msg = " + msg);
                if (!response) {
                    FxcToast.makeText(getApplicationContext(), msg);
                    finish();
                } else {
                    try {
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        PresentHistory mPresentHistory = new Gson().fromJson(msg, PresentHistory.class);
                        if (mPresentHistory.getData() == null){
                            LogUtil.d("------mPresentHistory, getData = null ");
                        } else if (mPresentHistory.getData().getHistory() == null){
                            LogUtil.d("------mPresentHistory, getHistory = null ");
                        } else {
                            for (int i = 0 ; i < mPresentHistory.getData().getHistory().size(); i++) {
                                if (mPresentHistory.getData().getHistory().get(i).getStatus() == 0) {
                                    if (Utils.IsAutoGetIqiyiFreeVip(mPresentHistory.getData().getHistory().get(i).getTakeTime())){
                                        mIqiyiAccount = mPresentHistory.getData().getHistory().get(i).getTakeMobile();
                                        LogUtil.d("mIqiyiAccount = " + mIqiyiAccount);
                                    }
                                }
                            }
                        }
                        // An empty account means no entry qualified, so the flow goes on to query
                        // the gift itself, which also hides the progress bar.
                        if (TextUtils.isEmpty(mIqiyiAccount)) {
                            checkIqiyiFreeVip();
                        } else {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // After a purchase, the full account goes on the success
                                    // panel; otherwise it is shortened and highlighted on the
                                    // bound-but-no-VIP panel.
                                    if (isbuysuccess) {
                                        bindSuccessVIPText.setText(mIqiyiAccount);
                                        LayoutShow(BindSuccessVIP);
                                    }
                                    else {
                                        // Accounts over 11 characters keep their first five
                                        // characters plus five dots, so "abcdefghijklm" (13
                                        // characters) becomes "abcde....." (10 characters).
                                        if (mIqiyiAccount.length() > 11){
                                            mIqiyiAccount = mIqiyiAccount.substring(0,5) + ".....";
                                        }
                                        // The account replaces every "%s" in the string resource.
                                        String showAccount = getResources().getString(R.string.iqiyibindnovip).replace("%s", mIqiyiAccount);
                                        SpannableString str =new SpannableString(showAccount);
                                        // highlight the account name, which starts at offset 9 of the message
                                        int startLen = 9;
                                        // The span end uses the length after shortening, so for
                                        // "abcde....." it covers offsets 9 to 19 of the message.
                                        int endLen = startLen + mIqiyiAccount.length();
                                        str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.my_rights_color_1)),
                                                startLen, endLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        bindNoVIPText.setText(str);
                                        LayoutShow(BindNoVIP);
                                    }
                                    showProgressBar(false);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
