/*
 * Shows a renewal screen for the signed-in account and lets the user either cancel an active
 * automatic renewal or go buy one. onCreate binds the views, copies the sign-right image URLs from
 * the intent extras, then asks Account for the local account data; that callback fills the user
 * header and the renewal card. The isRenewals flag is set by whether the extras carry a renewal
 * name, and it decides what the single button does: open a confirm dialog that leads to the
 * asynchronous cancel call, or launch the payment screen and close. After a confirmed cancel, a
 * success dialog appears and the card and button switch to the no-renewal state on the UI thread.
 */
package com.welrirel.fxc.account.manager;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.foxconn.lib.log.FxcToast;
import com.foxconn.lib.log.LogUtil;
import com.foxconn.lib.util.SystemPropUtil;
import com.welrirel.fxc.account.FxcConstant;
import com.welrirel.fxc.account.R;
import com.welrirel.fxc.account.base.FxcAccountBaseActivity;
import com.welrirel.fxc.account.dialog.BaseHintDlg;
import com.welrirel.fxc.account.dialog.CancelRenewalsDlg;
import com.welrirel.fxc.account.dialog.CancelRenewalsSuccessDlg;
import com.welrirel.fxc.account.utils.GlideApp;
import com.welrirel.fxc.account.utils.RightsUtil;
import com.welrirel.fxc.analytics.Analytics;
import com.welrirel.fxc.api.login.api.Account;
import com.welrirel.fxc.api.login.api.AccountDB;
import com.welrirel.fxc.api.login.api.callback.ICancelRenewalsCallBack;
import com.welrirel.fxc.api.login.api.callback.IGetLocalAccountDataCallBack;
import com.welrirel.fxc.api.login.gson.querydevicerights.Img;

import org.json.JSONObject;

/**
 * Reads its intent extras in several methods without a null check, so it must be started with an
 * extras bundle; the keys used are RenewalName, RenewalPrice, RenewalOldPrice, RenewalPayType,
 * RenewalNextPaytime, RenewalPackageType and the three RenewalSignRightImg keys.
 */
public class CancelRenewalsActivity extends FxcAccountBaseActivity implements View.OnClickListener {

    /**
     * Set to this activity in onCreate, before any method that passes it to dialogs, toasts or
     * Glide.
     */
    private Context context;

    private View progressBar;
    private RelativeLayout LayoutMain,accountIconLayout,mRenewalsInfo,mRenewalsInfo_bg,mRenewalsInfo_frame;
    private TextView txtAccountName, txtNickName ,Price,OriginalPrice,PaymentMethod,NextPayDate;
    private ImageView imgUserIcon,imgUserVIPIcon;
    private Button btnCancelRenewals;
    /**
     * Starts empty and is replaced by the instance from asyncGetLocalAccountData; until then, any
     * method that reads it sees this empty one.
     */
    private AccountDB mAccountDB = new AccountDB();

    /**
     * True only while the card shows an active renewal. showRenewalsAccountInfo sets or clears it
     * and showUpdateRenewals clears it. Because it starts false, a click before the account data
     * arrives opens the payment page.
     */
    private boolean isRenewals = false;
    /**
     * Target scale for the renewal frame, applied in both branches of showRenewalsAccountInfo.
     */
    private float enlargeRatio = FxcConstant.enlargeRatio;
    /**
     * Holds the three background image URLs from the extras; an empty URL makes the matching card
     * use a bundled drawable instead.
     */
    private Img mSignRightImg = new Img();

    @Override
    public void onClick(View v) {
        // Only the renewal button is registered, and isRenewals picks between cancelling and
        // buying.
        if (v.getId() == R.id.btnCancelRenewals) {
            if(isRenewals) {
                callCancelRenewalsDlg();
            }else{
                openPaymentPage();
            }
        }
    }

    /**
     * Builds and shows the confirm dialog on the UI thread, so it can be called from any thread.
     */
    private void callCancelRenewalsDlg(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CancelRenewalsDlg CancelRenewalsDlg = new CancelRenewalsDlg(context, new BaseHintDlg.PriorityListener() {
                    @Override
                    public void ResponseCancel() {
                    }
                    @Override
                    public void ResponseBtnClick(boolean isCancel) {
                        // Only a ResponseBtnClick with isCancel false sends the cancel request;
                        // ResponseCancel does nothing.
                        if (!isCancel) {
                            CancelRenewals();
                        }
                    }
                });
                CancelRenewalsDlg.show();
            }
        });
    }

    private void CancelRenewals(){
        // The progress bar stays visible until the callback, which hides it on every path except
        // when the activity is already finishing.
        showProgressBar(true);
        Account.getInstance().asyncCancelRenewals(CancelRenewalsActivity.this, new ICancelRenewalsCallBack() {
            @Override
            public void onResponseCancelRenewals(boolean success, int SubType, int PackageType, String errorString) {

                // Skips all UI work once the activity is closing, since the dialogs and views
                // belong to it.
                if (isFinishing()) {
                    return;
                }

                showProgressBar(false);

                if (success) {
                    // A successful response counts as cancelled only when SubType is 1. Any other
                    // SubType is handled like a failure: errorString is shown in a toast and the
                    // card is left unchanged.
                    if (SubType == 1) {
                        showCancelSuccess();
                        // Both calls post to the UI thread in this order, so the success dialog is
                        // shown before the card is reset.
                        showUpdateRenewals();
                    } else {
                        FxcToast.makeText(context, errorString, false).show();
                    }
                } else {
                    FxcToast.makeText(context, errorString, false).show();
                }
            }
        });
    }

    private void showCancelSuccess(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stays empty when RenewalPackageType is neither 1 nor 6, and the dialog then gets
                // an empty date. For 1 the VIP expiry is used, for 6 the diamond VIP expiry. Each
                // is a numeric string, and Long.parseLong throws NumberFormatException if it is
                // not a number.
                String Expire="";
                Bundle bundle = getIntent().getExtras();
                if (bundle.getInt("RenewalPackageType", 0) == 1) {
                    Expire = RightsUtil.regulateExprieTime(Long.parseLong(mAccountDB.getVIPAccountExpire()));
                } else if (bundle.getInt("RenewalPackageType", 0) == 6) {
                    Expire = RightsUtil.regulateExprieTime(Long.parseLong(mAccountDB.getDiamondVIPAccountExpire()));
                }

                CancelRenewalsSuccessDlg CancelRenewalsSuccessDlg = new CancelRenewalsSuccessDlg(context, Expire, new BaseHintDlg.PriorityListener() {
                    @Override
                    public void ResponseCancel() {
                    }
                    @Override
                    public void ResponseBtnClick(boolean isCancel) {
                    }
                });
                CancelRenewalsSuccessDlg.show();
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Keeps the display on while this activity's window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_newrenewals);

        // initView must run first because every later step writes to the views. initBundleData
        // fills mSignRightImg before the data callback reads it in showRenewalsAccountInfo.
        initView();
        initBundleData();
        initData();
        setlistener();
    }

    private void initView() {
        txtAccountName = findViewById(R.id.txtAccountName);
        txtNickName = findViewById(R.id.txtNickName);
        imgUserIcon = findViewById(R.id.imgUserIcon);
        imgUserVIPIcon = findViewById(R.id.imgUserVIPIcon);
        accountIconLayout = findViewById(R.id.accountIconLayout);

        LayoutMain = findViewById(R.id.layoutMain);
        mRenewalsInfo_frame = findViewById(R.id.renewalsInfo_frame);
        mRenewalsInfo_bg = findViewById(R.id.renewalsInfo_bg);
        mRenewalsInfo = findViewById(R.id.renewalsInfo);
        Price = findViewById(R.id.price);
        OriginalPrice = findViewById(R.id.originalprice);
        PaymentMethod = findViewById(R.id.payment_method);
        NextPayDate = findViewById(R.id.date);
        btnCancelRenewals = findViewById(R.id.btnCancelRenewals);
        progressBar = findViewById(R.id.progressBar);
    }

    /**
     * Missing image keys become empty strings, which select the bundled backgrounds later.
     */
    private void initBundleData() {
        Bundle bundle = getIntent().getExtras();
        mSignRightImg.setSignRightImg(bundle.getString("RenewalSignRightImg", ""));
        mSignRightImg.setSignRightImgVip(bundle.getString("RenewalSignRightImgVip", ""));
        mSignRightImg.setSignRightImgSvip(bundle.getString("RenewalSignRightImgSvip", ""));
    }

    private void initData() {
        Account.getInstance().asyncGetLocalAccountData(CancelRenewalsActivity.this, new IGetLocalAccountDataCallBack() {
            @Override
            public void onAccountDataPrepared(AccountDB accountDB) {
                // Replaces the empty initial AccountDB, so showCancelSuccess and the analytics
                // payload read the loaded data.
                mAccountDB = accountDB;
                updateAccountUI();
                showRenewalsAccountInfo();
            }

            @Override
            public void onError(String rootCause) {
                LogUtil.v("asyncGetLocalAccountData Fail,RootCause = " + rootCause);
                // Without account data the screen cannot be filled, so it closes.
                finish();
            }
        });
    }

    /**
     * Wrapped in runOnUiThread so the callback can arrive on any thread; on the UI thread it runs
     * at once.
     */
    private void updateAccountUI() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setUserName();
                setUserRightsText();
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void setUserName(){
        // Masks the account number by keeping its first three characters and everything from index
        // 7 on, with the phonemark string between them. An 11-character number keeps characters 0
        // to 2 and 7 to 10. A non-empty number shorter than 7 characters makes substring throw
        // StringIndexOutOfBoundsException.
        if (!TextUtils.isEmpty(mAccountDB.getAccountNumber())) {
            txtAccountName.setText(mAccountDB.getAccountNumber().substring(0, 3) + context.getString(R.string.phonemark) + mAccountDB.getAccountNumber().substring(7, mAccountDB.getAccountNumber().length()));
            txtAccountName.setVisibility(View.VISIBLE);
        }
        // Sets the nickname line by precedence: nickname first, then account name, then the raw
        // account number. When the account number is used there, the masked line is hidden so it
        // does not appear twice.
        if (!TextUtils.isEmpty(mAccountDB.getAccountName())) {
            txtNickName.setText(mAccountDB.getAccountName());
        } else {
            txtNickName.setText(mAccountDB.getAccountNumber());
            txtAccountName.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mAccountDB.getNickname())) {
            txtNickName.setText(mAccountDB.getNickname());
        }
    }

    @SuppressLint("SetTextI18n")
    private void setUserRightsText() {
        // Hidden first, so the badge shows only when one of the status branches below matches.
        imgUserVIPIcon.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(mAccountDB.getHeadimgurl())) {
            LogUtil.d("getHeadimgurl = "+mAccountDB.getHeadimgurl());
            // The avatar is circle-cropped and shows img_accountpic until the load finishes;
            // thumbnail(0.1f) first shows a copy at a tenth of the size.
            RequestOptions requestOptions = RequestOptions.circleCropTransform().placeholder(R.drawable.img_accountpic);
            GlideApp.with(context)
                    .load(mAccountDB.getHeadimgurl())
                    .apply(requestOptions)
                    .thumbnail( 0.1f )
                    .into(imgUserIcon);
        }

        // Account VIP status wins over device VIP status. "1" gives the VIP frame and "2" the vvip
        // frame. Any other non-empty value leaves the badge hidden and skips the branches below.
        if(!TextUtils.isEmpty(mAccountDB.getVIPAccountStatus())){
            if(mAccountDB.getVIPAccountStatus().equalsIgnoreCase("1")) {
                imgUserVIPIcon.setBackgroundResource(R.drawable.img_vipframe_vip_small);
                imgUserVIPIcon.setVisibility(View.VISIBLE);
            }else if(mAccountDB.getVIPAccountStatus().equalsIgnoreCase("2")){
                imgUserVIPIcon.setBackgroundResource(R.drawable.img_vipframe_vvip_small);
                imgUserVIPIcon.setVisibility(View.VISIBLE);
            }
        }else if(!TextUtils.isEmpty(mAccountDB.getVIPDeviceStatus()) && mAccountDB.getVIPDeviceStatus().equalsIgnoreCase("1")){
            // This branch changes the avatar's own background and reveals the badge with whatever
            // background it already has.
            imgUserIcon.setBackgroundResource(R.drawable.img_accountpic_vip);
            imgUserVIPIcon.setVisibility(View.VISIBLE);
        }else if(!TextUtils.isEmpty(mAccountDB.getAccountNumber()) && TextUtils.isEmpty(mAccountDB.getNickname()) && TextUtils.isEmpty(mAccountDB.getAccountName())){
            txtNickName.setText(mAccountDB.getAccountNumber());
            txtAccountName.setVisibility(View.GONE);
        }
    }

    private void showUpdateRenewals(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Acts only once, because isRenewals is cleared at the end; a repeat call leaves
                // the card as it is.
                if(isRenewals) {
                    showRenewalsNone();
                    mRenewalsInfo.setVisibility(View.GONE);
                    // Matches the no-renewal layout of showRenewalsAccountInfo, except for the
                    // frame scaling, which was already applied.
                    btnCancelRenewals.setText(getResources().getString(R.string.GoRenewalButton));
                    buttonScaleAnimation();
                    isRenewals = false;
                }
            }
        });
    }

    private void showRenewalsAccountInfo() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = getIntent().getExtras();
                // A non-empty RenewalName is the only test for an active renewal. Price, date and
                // type come from their own keys, with defaults when they are missing.
                if(!TextUtils.isEmpty(bundle.getString("RenewalName", ""))) {
                    isRenewals = true;
                    mRenewalsInfo.setVisibility(View.VISIBLE);
                    Price.setText(getString(R.string.order_pay_money)+bundle.getString("RenewalPrice", ""));
                    // setFlags replaces every paint flag, which clears anti-aliasing, so the next
                    // line sets it again.
                    OriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    OriginalPrice.getPaint().setAntiAlias(true);
                    OriginalPrice.setText(getString(R.string.renewals_ori_price)+bundle.getString("RenewalOldPrice", ""));
                    // A missing RenewalPayType defaults to 2, which obtainPayType maps to its
                    // first named payment string.
                    PaymentMethod.setText(obtainPayType(bundle.getInt("RenewalPayType", 2)));
                    NextPayDate.setText(bundle.getString("RenewalNextPaytime", "----/--/--"));
                    btnCancelRenewals.setText(getResources().getString(R.string.cancel_renewals));
                    // Enlarges the frame to enlargeRatio with a default ViewPropertyAnimator.
                    mRenewalsInfo_frame.animate().scaleX(enlargeRatio).scaleY(enlargeRatio).start();

                    // RenewalPackageType 1 selects the VIP card and 6 the diamond card. Each uses
                    // the server image when its URL is set, and falls back to its bundled drawable
                    // when the URL is empty or the load fails.
                    if (bundle.getInt("RenewalPackageType", 0) == 1) {
                        if(TextUtils.isEmpty(mSignRightImg.getSignRightImgVip())) {
                            mRenewalsInfo_bg.setBackgroundResource(R.drawable.renewal_vip);
                            LogUtil.d("showRenewalsAccountInfo getSignRightImgVip = null");
                        }else{
                            GlideApp.with(context)
                                    .load(mSignRightImg.getSignRightImgVip())
                                    .thumbnail( 0.1f )
                                    .into(new SimpleTarget<Drawable>() {
                                        @Override
                                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                            mRenewalsInfo_bg.setBackground(resource);
                                            LogUtil.d("showRenewalsAccountInfo getSignRightImgVip onResourceReady");
                                        }
                                        @Override
                                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                            mRenewalsInfo_bg.setBackgroundResource(R.drawable.renewal_vip);
                                            LogUtil.d("showRenewalsAccountInfo getSignRightImgVip onLoadFailed");
                                        }
                                    });
                        }
                    } else if (bundle.getInt("RenewalPackageType", 0) == 6) {
                        if(TextUtils.isEmpty(mSignRightImg.getSignRightImgSvip())) {
                            mRenewalsInfo_bg.setBackgroundResource(R.drawable.renewal_diamond);
                            LogUtil.d("showRenewalsAccountInfo getSignRightImgSvip = null");
                        }else{
                            GlideApp.with(context)
                                    .load(mSignRightImg.getSignRightImgSvip())
                                    .thumbnail( 0.1f )
                                    .into(new SimpleTarget<Drawable>() {
                                        @Override
                                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                            mRenewalsInfo_bg.setBackground(resource);
                                            LogUtil.d("showRenewalsAccountInfo getSignRightImgSvip onResourceReady");
                                        }
                                        @Override
                                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                            mRenewalsInfo_bg.setBackgroundResource(R.drawable.renewal_diamond);
                                            LogUtil.d("showRenewalsAccountInfo getSignRightImgSvip onLoadFailed");
                                        }
                                    });
                        }
                    } else {
                        // Any other package type keeps the renewal details visible but uses the
                        // no-renewal background.
                        LogUtil.d("showRenewalsAccountInfo getSignRightImg = null");
                        showRenewalsNone();
                    }
                }else{
                    LogUtil.d("showRenewalsAccountInfo RenewalName = null");
                    // No-renewal state: details are hidden, the button switches to the buy label
                    // and starts pulsing, and the frame is still enlarged.
                    isRenewals = false;
                    mRenewalsInfo.setVisibility(View.GONE);
                    showRenewalsNone();
                    btnCancelRenewals.setText(getResources().getString(R.string.GoRenewalButton));
                    buttonScaleAnimation();
                    mRenewalsInfo_frame.animate().scaleX(enlargeRatio).scaleY(enlargeRatio).start();
                }
            }
        });
    }

    /**
     * Types 2, 3 and 5 map to their named payment strings; any other value, such as 4, falls back
     * to cancel_paytype_other.
     */
    private String obtainPayType(int Type){
        if(Type == 2) {
            return getString(R.string.cancel_paytype_wechat);
        }else if(Type == 3){
            return getString(R.string.cancel_paytype_alipay);
        }else if(Type == 5){
            return getString(R.string.cancel_paytype_union);
        }else {
            return getString(R.string.cancel_paytype_other);
        }
    }

    private void setlistener() {
        btnCancelRenewals.setOnClickListener(this);
    }

    /**
     * Both branches post to the UI thread because this is called both before the request and from
     * the cancel callback.
     */
    private void showProgressBar(boolean isShow) {
        if (isShow) {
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

    private void openPaymentPage(){
        // Implicit intent resolved by its action string; FLAG_ACTIVITY_NEW_TASK starts the target
        // in a new task.
        Intent intent = new Intent("com.foxconn.intent.action.paymentbase");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        // FromActivity names AccountManagerActivity, not this class.
        bundle.putString("FromActivity", AccountManagerActivity.class.getSimpleName());
        intent.putExtras(bundle);
        startActivity(intent);

        // Analytics errors are caught and printed, so finish() still runs.
        try {
            Analytics.onEvent(CancelRenewalsActivity.this, "buy_entrance", getPaymentAnalytic());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Closes this screen once the payment page has been started.
        finish();
    }

    /**
     * Builds the buy_entrance event payload with account, site, a fixed paymenttype of 3 and the
     * Renewals_buy entrance. The account comes from mAccountDB, so it is the empty instance's
     * value if data has not loaded. On any exception it logs and returns null, and
     * Analytics.onEvent then receives null.
     */
    public JSONObject getPaymentAnalytic() {
        try {
            JSONObject data = new JSONObject();
            data.put("account", mAccountDB.getAccount());
            // An unset system property gives an empty string.
            data.put("site", SystemPropUtil.getprop("persist.sys.fxc.sdk", ""));
            data.put("paymenttype", 3);
            data.put("entrance","Renewals_buy");
            return data;
        } catch (Exception e) {
            LogUtil.d("getPaymentAnalysis Fail");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Press effect on the renewal frame, which scales from 1.08 down to 0.9 and back up to 1.08.
     */
    public void ViewPressAnimation(){
        float scaleStart = (float) 1.08;
        float scaleMid = (float) 0.9;
        float scaleEnd = (float) 1.08;
        aniScalePress(scaleStart, scaleMid, scaleEnd,225);
    }

    private void aniScalePress(float scaleStart,float scaleMid,float scaleEnd,long duration) {
        // Four ObjectAnimators drive scaleX and scaleY of mRenewalsInfo_frame, one pair for each
        // half of the bounce.
        ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(mRenewalsInfo_frame, "scaleX", scaleStart, scaleMid);
        ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(mRenewalsInfo_frame, "scaleY", scaleStart, scaleMid);
        ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(mRenewalsInfo_frame, "scaleX", scaleMid, scaleEnd);
        ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(mRenewalsInfo_frame, "scaleY", scaleMid, scaleEnd);
        AnimatorSet scaleDown = new AnimatorSet();
        scaleDown.setDuration(duration / 2);
        // setDuration on the set applies duration / 2 to every child animator, so 225 gives 112 ms
        // each because of integer division. The scale-up pair starts when the scale-down pair
        // ends.
        scaleDown.play(scaleDownX).with(scaleDownY);
        scaleDown.play(scaleUpX).with(scaleUpY).after(scaleDownX);
        scaleDown.start();
    }

    public void buttonScaleAnimation(){
        // Scales from 1.0 to 1.08 about the button centre. Each run lasts 900 ms, and 9 repeats in
        // REVERSE mode give 10 runs: five grow-and-shrink cycles over 9 s, ending at normal size.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, (float) 1.08, 1.0f, (float) 1.08, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(900);
        scaleAnimation.setRepeatCount(9);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        btnCancelRenewals.startAnimation(scaleAnimation);
    }

    private void showRenewalsNone(){
        // Uses the generic sign-right image as the background, or renewal_none when its URL is
        // empty or fails to load.
        if(TextUtils.isEmpty(mSignRightImg.getSignRightImg())) {
            LogUtil.d("showUpdateRenewals getSignRightImg = null");
            mRenewalsInfo_bg.setBackgroundResource(R.drawable.renewal_none);
        }else{
            GlideApp.with(context)
                    .load(mSignRightImg.getSignRightImg())
                    .thumbnail( 0.1f )
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            mRenewalsInfo_bg.setBackground(resource);
                            LogUtil.d("showUpdateRenewals getSignRightImg onResourceReady");
                        }
                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            mRenewalsInfo_bg.setBackgroundResource(R.drawable.renewal_none);
                            LogUtil.d("showUpdateRenewals getSignRightImg onLoadFailed");
                        }
                    });
        }
    }
}
