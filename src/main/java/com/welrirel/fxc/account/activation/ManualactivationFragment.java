/*
 * Shows an activation-code redemption screen for the current account. On each resume it loads
 * local account data asynchronously, caches it in mAccountDB and hands it to the host
 * ActivationCodeActivity, then showAccountName switches between a signed-in layout (name, avatar,
 * VIP expiry text, enabled code input) and a signed-out layout (input disabled, login button
 * focused). The "persist.sys.fxc.sdk" system property selects the IQIYI or ALI rules for code
 * length, hint text and validation. The enter button and the keyboard Done action both lead to
 * ObtainVip, which validates the code, shows the activity's progress bar, submits the code through
 * Account, and maps the failure cause to a message. A key listener sends D-pad Up back or to the
 * login button, and Enter or Center clears the error line.
 */
package com.welrirel.fxc.account.activation;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.foxconn.lib.log.LogUtil;
import com.foxconn.lib.util.SystemPropUtil;
import com.welrirel.fxc.account.R;
import com.welrirel.fxc.account.utils.GlideApp;
import com.welrirel.fxc.account.utils.Utils;
import com.welrirel.fxc.api.login.api.Account;
import com.welrirel.fxc.api.login.api.AccountDB;
import com.welrirel.fxc.api.login.api.callback.IAsyncActCodeConversionNewCallBack;
import com.welrirel.fxc.api.login.api.callback.IGetLocalAccountDataCallBack;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.sql.Timestamp;
import java.util.Date;

/**
 * The fragment is its own click, key and editor-action listener, and every callback casts
 * getActivity() to ActivationCodeActivity, so it must be hosted by that activity.
 */
public class ManualactivationFragment  extends Fragment implements View.OnKeyListener, View.OnClickListener, TextView.OnEditorActionListener{
    private Button btnEnter;
    private ActivationCodeEditText activationCodeEdit;
    private TextView activationHint;
    protected View mRootView;
    protected int mLayoutID = R.layout.fragment_manualactivation;


    private TextView accountName;
    private TextView accountRights;
    private Button ToploginBtn;//登录
    private TextView loginHintMsg;//未登录时显示

    private RelativeLayout accountIconLayout;//头像区域
    private ImageView accountIcon;
    private TextView ErrorMessage;
    private ImageView accountVIPIcon;
    /**
     * Set from getActivity() in onCreateView, and used later for the account calls and Glide
     * loads.
     */
    private Context mContext;


    /**
     * findView must run before setlistener, because setlistener dereferences the views that
     * findView looks up.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final LayoutInflater mInflater = inflater;
        View view = null;
        view = mInflater.inflate(mLayoutID, container, false);
        mContext = this.getActivity();
        mRootView = view;
        findView();
        setlistener();
        return view;
    }
    /**
     * The login button also gets the key listener so that D-pad Up on it can leave the screen.
     */
    private void setlistener(){
        ToploginBtn.setOnClickListener(this);
        btnEnter.setOnClickListener(this);
        activationCodeEdit.setOnEditorActionListener(this);
        activationCodeEdit.setOnKeyListener(this);
        ToploginBtn.setOnKeyListener(this);

    }
    private void findView() {
        activationCodeEdit = (ActivationCodeEditText)mRootView.findViewById(R.id.activationCodeEdit);
        // An empty default matches neither tag, which leaves the XML length and hint unchanged.
        // IQIYI is tested first, so a value containing both tags follows the IQIYI rules.
        String sdk = SystemPropUtil.getprop("persist.sys.fxc.sdk", "");
        if (sdk.contains("IQIYI")) {//爱奇艺
            // 19 characters fits the 16 alphanumerics that ObtainVip requires after removing
            // dashes, plus up to three dashes.
            activationCodeEdit.setMaxLength(19);
            activationCodeEdit.setHint(getResources().getString(R.string.hintinputactivationcode));
        } else if (sdk.contains("ALI")) {//cibn
            // 20 matches the upper bound of the 12 to 20 character ALI check, though any dashes
            // typed here also count toward the limit.
            activationCodeEdit.setMaxLength(20);
            activationCodeEdit.setHint(getResources().getString(R.string.hintinputactivationcode_cibn));
        }
        btnEnter = (Button) mRootView.findViewById(R.id.btnEnter);
        activationHint = (TextView) mRootView.findViewById(R.id.activationHint);
        //账户头像，等级显示区域,账户名
        accountName = (TextView)mRootView.findViewById(R.id.accountName);
        accountRights = (TextView)mRootView.findViewById(R.id.accountRights);
        accountVIPIcon = (ImageView)mRootView.findViewById(R.id.accountVIPIcon);
        accountIcon = (ImageView)mRootView.findViewById(R.id.accountIcon);
        accountIconLayout = (RelativeLayout)mRootView.findViewById(R.id.accountIconLayout);
        //登录入口，已登录时隐藏
        ToploginBtn = (Button) mRootView.findViewById(R.id.ToploginBtn);
        loginHintMsg = (TextView) mRootView.findViewById(R.id.loginHintMsg);
        ErrorMessage = (TextView)mRootView.findViewById(R.id.ErrorMessage);

        // The whole notice text is read from a raw resource. The finally block closes the stream
        // even if reading throws.
        InputStream inputStream=this.getResources().openRawResource(R.raw.activationusedneedknow);
        String activationusedneedknow;
        try {
            activationusedneedknow= ManualactivationFragment.getString(inputStream);
        } finally {
            Utils.closeIO(inputStream);
        }
        activationHint.setText(activationusedneedknow);
    }
    /**
     * Decodes the stream as UTF-8 line by line and appends "\n" after every line, so "a\nb" comes
     * back as "a\nb\n". Read errors are only printed, and the text gathered so far is returned.
     * The stream is not closed here, so the caller must close it.
     */
    public static String getString(InputStream inputStream){
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
        }catch(UnsupportedEncodingException e1){
            e1.printStackTrace();
        }
        BufferedReader reader=new BufferedReader(inputStreamReader);
        StringBuffer sb =new StringBuffer("");
        String line;
        try{
            while((line=reader.readLine())!=null){
                sb.append(line);
                sb.append("\n");
            }
        }catch(IOException e){
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * A null value means the data is not loaded yet or the last load failed. Once set, later
     * resumes redraw from this cache without asking Account again.
     */
    private AccountDB mAccountDB = null;
    //先判断账号信息是否能获取
    private void startgetlocalaccount() {

        // 无缓存账号数据时异步获取，有则直接显示
        if (mAccountDB == null) {
            Account.getInstance().asyncGetLocalAccountData(mContext, new IGetLocalAccountDataCallBack() {
                @Override
                public void onAccountDataPrepared(AccountDB accountDB) {
                    // The callback can arrive after the fragment has detached, so it drops the
                    // result when there is no activity.
                    if (getActivity() == null){
                        return;
                    }
                    // Copying the result into the activity's field lets the activity see the same
                    // account data.
                    mAccountDB = accountDB;
                    ((ActivationCodeActivity)getActivity()).mAccountDB = mAccountDB;
                    showAccountName();
                }

                @Override
                public void onError(String rootCause) {
                    if (getActivity() == null){
                        return;
                    }
                    LogUtil.v("---------asyncGetLocalAccountData Fail,RootCause = " + rootCause);
                    // Clearing the cache on failure makes showAccountName draw the signed-out
                    // layout, and the next resume tries the load again.
                    mAccountDB = null;
                    showAccountName();
                }
            });
        } else {
            showAccountName();
        }
    }
    /**
     * 显示用户名
     */
    private void showAccountName() {
        // Posting to the UI thread lets the async callbacks update views from whatever thread they
        // run on.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again inside the Runnable because the fragment may detach before the
                // posted code runs.
                if (getActivity() == null){
                    return;
                }
                if (mAccountDB != null) {
                    accountIconLayout.setVisibility(View.VISIBLE);
                    accountRights.setVisibility(View.VISIBLE);

                    //账户名显示
                    String phoneNum = mAccountDB.getAccount();
                    accountName.setText(phoneNum);
                    //vip 有效才取，无效不取
                    String vipexpirefullText =  obtainVipExpired(mAccountDB);
                    // An empty result means obtainVipExpired found neither an account expiry nor a
                    // device expiry.
                    if (TextUtils.isEmpty(vipexpirefullText)){
                        //空说明账号与设备都没有效期数据
                        accountRights.setTextColor(getContext().getResources().getColor(R.color.account_rights_color));
                        // An empty flag or "1" gets the no-VIP text. Any other value gets the
                        // VIP-ended text.
                        if((TextUtils.isEmpty(mAccountDB.getIsNewAccount()))){
                            accountRights.setText(getContext().getResources().getString(R.string.player_status_account_no_vip));
                        }else
                        if(mAccountDB.getIsNewAccount().equals("1")){
                            accountRights.setText(getContext().getResources().getString(R.string.player_status_account_no_vip));
                        }else {
                            accountRights.setText(getContext().getResources().getString(R.string.player_status_account_end_vip));
                        }
                        accountVIPIcon.setVisibility(View.GONE);
                    }else{//有数据直接显示
                        LogUtil.v("getVIPAccountStatus ="+mAccountDB.getVIPAccountStatus());
                        // Status "2" selects the larger VIP frame and "1" the regular one. Any
                        // other status leaves the icon's current background as it is.
                        if("2".equals(mAccountDB.getVIPAccountStatus())){
                            accountVIPIcon.setBackgroundResource(R.drawable.img_vipframe_vvip_small);//服务器账号等级说明
                        }else if("1".equals(mAccountDB.getVIPAccountStatus())){
                            accountVIPIcon.setBackgroundResource(R.drawable.img_vipframe_vip_small);//服务器账号等级说明
                        }

                        accountRights.setTextColor(getResources().getColor(R.color.account_rights_vip_color));
                        accountRights.setText(vipexpirefullText);
                        accountVIPIcon.setVisibility(View.VISIBLE);
                    }

                    accountName.setVisibility(View.VISIBLE);
                    // The avatar is loaded only when a URL is present; otherwise the layout's own
                    // image stays. The 0.1f thumbnail first shows a tenth-size preview, then the
                    // circle-cropped full image.
                    if (!TextUtils.isEmpty(mAccountDB.getHeadimgurl())) {
                        RequestOptions requestOptions = RequestOptions.circleCropTransform()
                                .placeholder(R.drawable.img_mydata_account_photo_signed_in);
                        GlideApp.with(mContext)
                                .load(mAccountDB.getHeadimgurl())
                                .apply(requestOptions)
                                .thumbnail( 0.1f)
                                .into(accountIcon);

                    }

                    //登录身份验证区域隐藏掉
                    ToploginBtn.setVisibility(View.GONE);
                    loginHintMsg.setVisibility(View.GONE);
                    //输入框显示
                    activationCodeEdit.setFocusable(true);
                    // Enabling and focusing the input only in the signed-in state means only a
                    // signed-in user can start submission from the field or the button.
                    activationCodeEdit.setEnabled(true);
                    btnEnter.setFocusable(true);
                    btnEnter.setEnabled(true);
                    //输入框获取焦点
                    activationCodeEdit.requestFocus();


                }else {//未登录
                    //未登录无数据，区域布局不显示
                    accountIconLayout.setVisibility(View.GONE);
                    accountName.setVisibility(View.GONE);
                    accountRights.setVisibility(View.GONE);
                    //不可输入，不可点击
                    activationCodeEdit.setFocusable(false);
                    activationCodeEdit.setEnabled(false);
                    btnEnter.setEnabled(false);
                    btnEnter.setFocusable(false);
                    //登录验证
                    ToploginBtn.setVisibility(View.VISIBLE);
                    loginHintMsg.setVisibility(View.VISIBLE);
                    ToploginBtn.requestFocus();
                }
            }
        });
    }
    // 取账号与设备VIP有效期中较晚者
    private String obtainVipExpired(AccountDB accountDB){
        Long account_times = 0L;
        Long device_times = 0L;

        LogUtil.v("getVIPAccountStatus ="+accountDB.getVIPAccountStatus());
        if (!TextUtils.isEmpty(accountDB.getVIPAccountStatus()) && !accountDB.getVIPAccountStatus().equalsIgnoreCase("0")) { // vip 有效时间

            LogUtil.v("getVIPAccountExpire ="+accountDB.getVIPAccountExpire());
            LogUtil.v("getDiamondVIPAccountExpire ="+accountDB.getDiamondVIPAccountExpire());
            if (accountDB.getVIPAccountStatus().equalsIgnoreCase("1") ) { // vip
                if (accountDB.getVIPAccountExpire() != null) {
                    account_times = Long.parseLong(accountDB.getVIPAccountExpire());
                }
            } else if (accountDB.getVIPAccountStatus().equalsIgnoreCase("2")) {//svip
                if (accountDB.getDiamondVIPAccountExpire() != null) {
                    account_times = Long.parseLong(accountDB.getDiamondVIPAccountExpire());
                }
            }
        }

        LogUtil.v("account_times ="+account_times);
        LogUtil.v("device_times ="+device_times);
        if (!TextUtils.isEmpty(accountDB.getVIPDeviceStatus()) && accountDB.getVIPDeviceStatus().equalsIgnoreCase("1") && !TextUtils.isEmpty(accountDB.getVIPDeviceExpire())) {
            device_times = Long.parseLong(accountDB.getVIPDeviceExpire());
        }
        if (account_times == 0 && device_times == 0) {
            return "";
        }
        if(account_times > device_times){
            return formatExprieTime(account_times);
        }else {
            return formatExprieTime(device_times);
        }
    }

    /**
     * Despite its name, sec holds epoch milliseconds, because currentTimeMillis is subtracted from
     * it before dividing by 1000 to get seconds left. Past expiries get the ended text. Under
     * 604800 seconds (7 days) it shows whole days left: 302400 seconds gives 302400/86400 = 3, and
     * less than one day gives 0. Anything longer gets the validity prefix and a date.
     */
    private String formatExprieTime(Long sec) {
        long newMillis = System.currentTimeMillis();
        long nowtimeSec = (sec - newMillis) / 1000;
        if (nowtimeSec < 0) {
            return getContext().getResources().getString(R.string.player_status_account_end_vip);

        } else if (nowtimeSec < 604800) { // 不足一周显示剩余天数
            return getContext().getResources().getString(R.string.player_status_account_end_of_vip).replace("%s", String.valueOf(nowtimeSec/86400));
        }
        return getContext().getResources().getString(R.string.player_status_account_vip_validity_period) +regulateExprieTime(sec);
    }

    // 时间戳单位为毫秒
    private String regulateExprieTime(Long expire) {
        // The expiry is passed to Utils.calculateDayTime as a Timestamp with an offset of 0, and
        // the result is formatted as yyyy/MM/dd.
        Date date = new Date(expire);
        return Utils.getFormatDate(Utils.calculateDayTime(new Timestamp(date.getTime()), 0), "yyyy/MM/dd");
    }

    @Override
    public void onClick(View v) {
        // Any click clears the previous error before the new action can set another.
        ErrorMessage.setText(null);
        int id = v.getId();
        if (id == R.id.btnEnter) {
            ObtainVip();
        } else if (id == R.id.ToploginBtn) {
            // The login flow receives the host activity's simple class name.
            Account.getInstance().startSharpAccountLogin(getContext(),getActivity().getClass().getSimpleName());
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so returning from login refreshes the layout. With a cached
        // account it only redraws.
        startgetlocalaccount();
    }

    //激活
    public void ObtainVip() {
        LogUtil.d("ObtainVip");
        String editString = activationCodeEdit.getText().toString();
        if (TextUtils.isEmpty(editString)) {
            LogUtil.d("editString is empty ");
            // An empty code gets the IQIYI error text only when the property contains IQIYI, and
            // the CIBN text in every other case.
            String sdk = SystemPropUtil.getprop("persist.sys.fxc.sdk", "");
            if (sdk.contains("IQIYI")) {//爱奇艺
                showErrorMsg(getResources().getString(R.string.texterror));
            } else {
                showErrorMsg(getResources().getString(R.string.texterror_cibn));
            }
            return;
        }
        String texterror = editString;
        String sdk = SystemPropUtil.getprop("persist.sys.fxc.sdk", "");
        if (sdk.contains("IQIYI")) {//爱奇艺
            texterror = editString.replace("-", "");
            // Exactly 16 letters or digits after dash removal: "ABCD-EFGH-1234-5678" passes, while
            // "ABCD-EFGH" (8 characters) fails.
            if (!(texterror.matches("[a-zA-Z0-9]{16}"))) {
                showErrorMsg(getResources().getString(R.string.texterror));
                return;
            }

            LogUtil.d("editString = " + editString);//符合激活码规格
            ((ActivationCodeActivity) getActivity()).showProgressBar(true);
            Account.getInstance().asyncActCodeConversionNew_v2(mContext, editString, new IAsyncActCodeConversionNewCallBack() {
                @Override
                public void onResponseAsyncActCodeConversionNew(boolean isSuccess, String rootCause, String errCode) {
                    if (getActivity() == null){
                        return;
                    }
                    if (isSuccess) {
                        ((ActivationCodeActivity) getActivity()).updateDeviceRightsAndFinish();
                    } else {
                        ((ActivationCodeActivity) getActivity()).showProgressBar(false);
                        // The cause is compared without regard to case. Pay, parameter and token
                        // failures ask the user to log in again. Internal and account errors, and
                        // any unlisted cause, ask for a retry. An invalid code and an already-used
                        // code each get their own message.
                        if (rootCause.equalsIgnoreCase("PayFail")
                                ||rootCause.equalsIgnoreCase("ParameterError")||rootCause.equalsIgnoreCase("InvaliadToken")
                                ) {
                            showErrorMsg(getResources().getString(R.string.activationFailrelogin));//需要登录
                        }else if(rootCause.equalsIgnoreCase("InternalError")||rootCause.equalsIgnoreCase("InvalidAccount")){
                            showErrorMsg(getResources().getString(R.string.activationFailretry));
                        }else if (rootCause.equalsIgnoreCase("InvalidActCode")){//非法的激活码
                            showErrorMsg(getResources().getString(R.string.invalidactivation));
                        }else if (rootCause.equalsIgnoreCase("AlreadyRedeemed")){//激活码已被使用
                            showErrorMsg(getResources().getString(R.string.activationFailhasused));
                        }
                        else{
                            showErrorMsg(getResources().getString(R.string.activationFailretry));
                        }
                    }
                }

            });
        } else if (sdk.contains("ALI")) {//cibn
            texterror = editString.replace("-", "");
            //激活码，字母+数字，12到20位长度
            if (!(texterror.matches("[a-zA-Z0-9]{12,20}"))) {
                showErrorMsg(getResources().getString(R.string.texterror_cibn));
                return;
            }

            LogUtil.d("editString = " + editString);//符合激活码规格
            ((ActivationCodeActivity) getActivity()).showProgressBar(true);
            // Same progress handling and failure-cause mapping as the IQIYI branch.
            Account.getInstance().asyncActCodeConversionNew_v2(mContext, editString, new IAsyncActCodeConversionNewCallBack() {
                @Override
                public void onResponseAsyncActCodeConversionNew(boolean isSuccess, String rootCause, String errCode) {
                    if (getActivity() == null){
                        return;
                    }
                    if (isSuccess) {
                        ((ActivationCodeActivity) getActivity()).updateDeviceRightsAndFinish();
                    } else {
                        ((ActivationCodeActivity) getActivity()).showProgressBar(false);
                        if (rootCause.equalsIgnoreCase("PayFail")
                                ||rootCause.equalsIgnoreCase("ParameterError")||rootCause.equalsIgnoreCase("InvaliadToken")
                                ) {
                            showErrorMsg(getResources().getString(R.string.activationFailrelogin));//需要登录
                        }else if(rootCause.equalsIgnoreCase("InternalError")||rootCause.equalsIgnoreCase("InvalidAccount")){
                            showErrorMsg(getResources().getString(R.string.activationFailretry));
                        } else if (rootCause.equalsIgnoreCase("InvalidActCode")){//非法的激活码
                            showErrorMsg(getResources().getString(R.string.invalidactivation));
                        }else if (rootCause.equalsIgnoreCase("AlreadyRedeemed")){
                            showErrorMsg(getResources().getString(R.string.activationFailhasused));
                        }
                        else{
                            showErrorMsg(getResources().getString(R.string.activationFailretry));
                        }
                    }
                }

            });
        }

    }

    /**
     * Runs the text update on the UI thread, so the async submission callbacks can call this
     * directly.
     */
    private void showErrorMsg(final String msg) {
       getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {

                ErrorMessage.setText(msg);
            }
        });
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // Only the Done action from the code field submits. Returning false lets the keyboard's
        // default handling continue.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (textView.getId() == R.id.activationCodeEdit){
                ObtainVip();
            }
        }
        return false;
    }
    @Override
    public boolean onKey(View mv, int i, KeyEvent keyEvent) {
        // Only the key-down of D-pad Up is handled. A visible login button means the signed-out
        // state, so Up from the field moves to it; when signed in, Up leaves the screen.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && i == KeyEvent.KEYCODE_DPAD_UP) {
            if (mv.getId() == ToploginBtn.getId()) {//如果当前是登录按钮则弹回上一个界面
                getActivity().onBackPressed();
            } else if (mv.getId() == activationCodeEdit.getId()) {//当前焦点是在输入框，按键向上操作有两个状态
                //未登录时向上是登录按钮，已登录时向上弹回
                if (ToploginBtn.isShown()) {//未登录流程，登录按钮显示
                    ToploginBtn.requestFocus();
                } else {
                    //已登录流程接收事件
                    getActivity().onBackPressed();
                }
            }
        } else if ((i == KeyEvent.KEYCODE_ENTER)||(i == KeyEvent.KEYCODE_DPAD_CENTER)) {//清除错误内容
            ErrorMessage.setText(null);
        }
        // Returning false leaves the key unconsumed, so normal focus movement and clicks still
        // happen.
        return false;
    }
}
