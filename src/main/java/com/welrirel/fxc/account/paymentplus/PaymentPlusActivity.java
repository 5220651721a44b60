/*
 * Runs a payment screen that reads its launch extras into public fields, restores a persisted
 * exit-prompt countdown, starts a background fetch of the server clock, places the purchase
 * fragment, and sends an open analytics event plus a device-rights refresh. Fragments call the
 * public methods back to report paid orders, swap background images, and set exit-prompt and
 * post-payment picture data. Back presses go to the fragment registered through
 * setSelectedFragment first, then to the fragment back stack, and only then to the exit dialogs or
 * finish. The static counters and ServerTime are shared state read by the back handling and the
 * VIP date checks, which also format expiry text from AccountDB values.
 */
package com.welrirel.fxc.account.paymentplus;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.foxconn.lib.log.FxcToast;
import com.foxconn.lib.log.LogUtil;
import com.foxconn.lib.util.SharedPreferenceUtil;
import com.foxconn.lib.util.SystemPropUtil;
import com.welrirel.fxc.account.R;
import com.welrirel.fxc.account.agreement.NewAgreementDlg;
import com.welrirel.fxc.account.base.FxcBaseFragmentActivity;
import com.welrirel.fxc.account.dialog.LeavePaymentDlg;
import com.welrirel.fxc.account.dialog.QuitRemindDlg;
import com.welrirel.fxc.account.manager.BackHandledFragment;
import com.welrirel.fxc.account.manager.BackHandledInterface;
import com.welrirel.fxc.account.utils.GlideApp;
import com.welrirel.fxc.account.utils.Utils;
import com.welrirel.fxc.analytics.Analytics;
import com.welrirel.fxc.api.login.api.Account;
import com.welrirel.fxc.api.login.api.AccountDB;
import com.welrirel.fxc.api.login.api.FxcAccountAPI;
import com.welrirel.fxc.api.login.api.callback.IAccessTokenCallBack;
import com.welrirel.fxc.api.login.api.callback.ILoginStatusCallBack;
import com.welrirel.fxc.api.login.api.callback.IQueryDeviceRightsCallBack;
import com.welrirel.fxc.api.login.api.callback.ISignInToServerCallBack;
import com.welrirel.fxc.api.login.gson.QueryMovieSellingWay.QueryMovieSellingWay;
import com.welrirel.fxc.api.login.http.OkHttpsHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements BackHandledInterface so the active fragment can register itself and get the first
 * chance to consume a back press.
 */
public class PaymentPlusActivity extends FxcBaseFragmentActivity implements BackHandledInterface {
	private static final String TAG = PaymentPlusActivity.class.getSimpleName();
	/**
	 * Gates obtainServerTime in onCreate and onNewIntent; if it were false, ServerTime would stay
	 * -1 and getServerTime would use the device clock.
	 */
	public static final boolean readServerData = true;
	private AgreementDlg agreementDlg;
	/**
	 * Holds the fragment most recently passed to setSelectedFragment; while it is null,
	 * onBackPressed skips straight to the activity's own handling.
	 */
	private BackHandledFragment mBackHandedFragment;
	
	/**
	 * While this view is not GONE, dispatchKeyEvent swallows D-pad and Enter keys so nothing is
	 * pressed during a pending request.
	 */
	private View progressBar;
	private ImageView backgroundImg;
	private LinearLayout SalesCall;
	
	private class AgreementDlg extends Dialog {
		private TextView txt_info;

		public AgreementDlg(Context context) {
			super(context, R.style.Theme_Dialog_info);
			setContentView(R.layout.dialog_agreement);
			txt_info = (TextView) findViewById(R.id.id_info);

			// A missing system property reads as the empty string, which contains no tag and
			// therefore shows the second raw text.
			if (SystemPropUtil.getprop("persist.sys.fxc.sdk", "").contains("IQIYI")) { // iqy
				txt_info.setText(getString(getResources().openRawResource(R.raw.gitv)));
			} else {
				txt_info.setText(getString(getResources().openRawResource(R.raw.all)));
			}
		}
	}
	
	/**
	 * Both branches post to the UI thread, so network callbacks on worker threads may call this
	 * directly.
	 */
	public void showProgressBar(boolean bshow) {
		if (bshow) {
			runOnUiThread(new Runnable() {
				public void run() {
					progressBar.setVisibility(View.VISIBLE);
				}
			});
		} else {
			runOnUiThread(new Runnable() {
				public void run() {
					progressBar.setVisibility(View.GONE);
				}
			});
		}
	}

	/**
	 * These public fields are filled from the launch extras by initBundleData and are read
	 * directly by the fragments; missing extras become "" or 0.
	 */
	public String mFrom;
	public String mAliUuid;
	public String mEpgUuid;
	public String AliPlayerToken;
	/**
	 * Static, so it outlives this instance and is reported under two keys by sendOpenAnalytics.
	 */
	public static String FromActivity = "";
	public String title, picUrl, vipUuid, validTime, mProductId, cid, vid, tabPage;
	/**
	 * iqiyiVipCt equal to 1 keeps the screen open after a VIP purchase in
	 * updateDeviceRightsbyPayOrderStatus and skips the free-VIP screen in
	 * toSuccessfulPaymentPoerated.
	 */
	public int price, vipPrice, mPaymentType, vodType, iqiyiVipCt = 0, iqiyiEpgIdx = 0;
	public String epgVid = "";
	public OrderInfo orderInfo = new OrderInfo();
	public OrderInfo oldorderInfo = new OrderInfo();
	/**
	 * -1 means the server time is not known yet; GetWebTimestampTask replaces it only with a
	 * nonzero header date.
	 */
	public long ServerTime = -1;
	public AccountDB mAccountDB = new AccountDB();
	public boolean mFromAccountManager = false;
	public QueryMovieSellingWay MovieSellingWay = null;

	/**
	 * AlertProbability is the number of root back presses between leave dialogs, and
	 * currentProbabilityTimes counts down toward the next one; it is persisted under
	 * "ProbabilityTimes". For example, a stored 2 becomes 1 on a back press, with no dialog, and
	 * is saved on exit; on the next visit, 1 becomes 0, the dialog shows, and the counter resets
	 * to AlertProbability.
	 */
	public static Integer AlertProbability = 0;
	public static Integer currentProbabilityTimes = 0;
	/**
	 * An empty path disables the leave dialog whatever the countdown says.
	 */
	public String AlertImagePath = "";
	/**
	 * Restored by readSharedPreference from the url that saveSharedPreference stored on the last
	 * exit.
	 */
	public String oldQuitRemindUrl = "";
	
	/**
	 * Filled together by updatePayPic; a non-empty pic sends a successful payment to
	 * SuccessfulPaymentOperateActivity instead of the site-specific membership screens.
	 */
	private String aim = "";
	private String param = "";
	private String extra = "";
	private String pic = "";
	private String AccountVersion = "";
	
	public String getAccountVersion() {
		return AccountVersion;
	}

	public boolean fromOrder = false;
	/**
	 * Set by setQuitRemindata; the quit-remind dialog needs a non-empty url and QuitRemind equal
	 * to 1.
	 */
	public String QuitRemindUrl = "";
	public int QuitRemind = 0;
	/**
	 * When true, dispatchKeyEvent consumes D-pad right presses, but only while the progress bar is
	 * hidden.
	 */
	public boolean lockRightKey = false;

	@Override
	public void onBackPressed() {
		// The registered fragment gets the first chance at the press; only when it is absent or
		// returns false does the activity pop its own stack or consider exiting.
		if (mBackHandedFragment == null || !mBackHandedFragment.onBackPressed()) {
			FragmentManager fm = getSupportFragmentManager();
			// Popping or reading the back stack of a destroyed manager throws, so the press is
			// dropped instead.
			if (fm.isDestroyed()) {
				return;
			}
			if (fm.getBackStackEntryCount() == 0) {
				// The countdown drops on every root back press, even when the quit-remind dialog
				// is the one that shows.
				currentProbabilityTimes--;
				LogUtil.d("currentProbabilityTimes = " + currentProbabilityTimes);
				LogUtil.d("AlertProbability = " + AlertProbability);
				LogUtil.d("QuitRemindUrl = " + QuitRemindUrl);
				LogUtil.d("QuitRemind = " + QuitRemind);
				// The quit-remind dialog takes precedence; the leave dialog is considered only
				// when no quit reminder is configured.
				if (!TextUtils.isEmpty(QuitRemindUrl) && QuitRemind == 1) {
					showQuitRemindDialog();
				} else if (!TextUtils.isEmpty(AlertImagePath) && currentProbabilityTimes <= 0) {
					showLeaveDialog();
				} else {
					// The countdown and url are saved before super.onBackPressed finishes the
					// activity, so the next visit continues the same countdown.
					saveSharedPreference();
					super.onBackPressed();
				}
			} else {
				fm.popBackStack();
			}
		}
	}
	
	/**
	 * Writes the two values that readSharedPreference loads when the screen next opens.
	 */
	private void saveSharedPreference() {
		SharedPreferenceUtil.getInstance(this).saveSharedPreference("ProbabilityTimes", currentProbabilityTimes.intValue());
		SharedPreferenceUtil.getInstance(this).saveSharedPreference("OldQuitRemindUrl", QuitRemindUrl);
	}

	private void showLeaveDialog() {
		// The reset happens before the dialog shows, so choosing to stay still starts a fresh
		// cycle; with AlertProbability 0, the next root back press drops the count to -1 and shows
		// the dialog again.
		currentProbabilityTimes = AlertProbability;
		if (!TextUtils.isEmpty(AlertImagePath)) {
			new LeavePaymentDlg(this, AlertImagePath, new LeavePaymentDlg.PriorityListener() {
				@Override
				public void ResponseBtnClick(boolean isStay) {
					// Only leaving persists and finishes; staying simply dismisses the dialog with
					// the screen still open.
					if (!isStay) {
						saveSharedPreference();
						PaymentPlusActivity.this.finish();
					}
				}

				@Override
				public void ResponseCancel() {
				}
			}).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	protected void onStop() {
		super.onStop();
	}

	/**
	 * Ordering matters here: initView must run before choisePage because setdefaultBackground
	 * loads into backgroundImg, and initBundleData must run before choisePage because mFrom is
	 * null until extras are read.
	 */
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window keeps the screen on for as long as the payment screen is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_payment);
		initView();
		initBundleData(getIntent());
		if (isFinishing()) return; // no extras: the screen just closes
		// The countdown is restored before fragments call setAlertData, which seeds it only when
		// it is zero.
		readSharedPreference();
		if (readServerData) obtainServerTime();// obtain Server Time
		choisePage();
		sendOpenAnalytics();
		sendQueryDeviceRights();
	}

	/**
	 * A relaunch reuses this instance, so existing fragments are removed first; otherwise
	 * startBuyVipVOD would add a second purchase fragment on top of the old one.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		cleanAllFragments();
		initBundleData(intent);
		readSharedPreference();
		if (readServerData) obtainServerTime();// obtain Server Time
		choisePage();
		sendOpenAnalytics();
		sendQueryDeviceRights();
	}

	/**
	 * Removes every fragment the manager holds in one transaction; plain commit throws if called
	 * after the activity state is saved.
	 */
	private void cleanAllFragments() {
		FragmentManager fm = getSupportFragmentManager();
		if (fm.isDestroyed()) {
			return;
		}
		FragmentTransaction ft = fm.beginTransaction();
		List<Fragment> localList = fm.getFragments();
		for (Fragment f : localList) {
			ft.remove(f);
		}
		ft.commit();
	}
	
	/**
	 * Refreshes the device rights kept by Account only when the local login status says logged in;
	 * the query result is ignored here.
	 */
	private void sendQueryDeviceRights() {
		Account.getInstance().asyncGetLocalLoginStatus(this, new ILoginStatusCallBack() {
			@Override
			public void onLoginStatus(boolean isLogin) {
    			// The status callback can arrive after the screen is closing, so it does nothing
    			// then.
    			if(isFinishing()) {
    				return;
    			}
				if (isLogin) {
					Account.getInstance().asyncQueryDeviceRights(PaymentPlusActivity.this.getBaseContext(), new IQueryDeviceRightsCallBack() {
						@Override
						public void onResponseQueryDeviceRights(boolean success, String errorCode, String errorMsg) {
						}
					});
				}
			}

			@Override
			public void onError(String RootCause) {
    			if(isFinishing()) {
    				return;
    			}
				LogUtil.v("asyncGetLocalLoginStatus onError, RootCause = " + RootCause);
			}
		});
	}

	private void readSharedPreference() {
		currentProbabilityTimes = SharedPreferenceUtil.getInstance(this).readSharedPreference_int("ProbabilityTimes");
		oldQuitRemindUrl = SharedPreferenceUtil.getInstance(this).readSharedPreference("OldQuitRemindUrl");
	}

	private void initView() {
		progressBar = (View) findViewById(R.id.progressBar);
		backgroundImg = (ImageView) findViewById(R.id.backgroundImg);
	}

	/**
	 * With no extras the activity finishes (onCreate stops there), and every field keeps its
	 * previous or default value.
	 */
	private void initBundleData(Intent intent) {
		Bundle data = intent.getExtras();
		if (data != null) {
			mPaymentType = data.getInt("PAYMENTTYPE", 0);
			mEpgUuid = data.getString("EPGUUID", "");
			mFromAccountManager = data.getBoolean("FromAccountManager", false);
			mFrom = data.getString("FROM", "");
			mAliUuid = data.getString("ALIUUID", "");
			// Runs right after mAliUuid is read so the fallback sees the value from this intent.
			checkALiUUID();
			FromActivity = data.getString("FromActivity", "");
			title = data.getString("TITLE", "");
			picUrl = data.getString("PIC_URL", "");
			vipUuid = data.getString("VIP_UUID", "");
			price = data.getInt("PRICE", 0);
			vipPrice = data.getInt("VIP_PRICE", 0);
			validTime = data.getString("VALID_TIME", "");
			mProductId = data.getString("PRODUCTID", "");
			cid = data.getString("CID", "");
			vid = data.getString("VID", "");
			vodType = data.getInt("VODTYPE", 0);
			iqiyiVipCt = data.getInt("VIP_CT", 0);
			epgVid = data.getString("EPG_VID", "");
			iqiyiEpgIdx = data.getInt("EPG_IDX", 0);
			tabPage = data.getString("TABPAGE", "");
			LogUtil.i("tabPage : " + tabPage);
			AliPlayerToken = data.getString("PToken", "");

			// Recomputed on every intent that carries extras.
			AccountVersion = obtainAccountVersion();
		} else {
			finish();
		}
	}

	/**
	 * Only when the sdk property contains the checked tag: the extra is used first, then the
	 * stored "AliUUID" preference, and if both are empty a query broadcast is sent. The method
	 * does not wait for a reply, so mAliUuid is still empty when it returns.
	 */
	private void checkALiUUID() {
		String site = SystemPropUtil.getprop("persist.sys.fxc.sdk", "");
		if (site.contains("ALI")) {
			if (TextUtils.isEmpty(mAliUuid)) {
				mAliUuid = SharedPreferenceUtil.getInstance(this).readSharedPreference("AliUUID");
			}
			if (TextUtils.isEmpty(mAliUuid)) {
				sendQueryAliUuidBroadcast(); // send query AliUuid broadcast
			}
		}
	}

	private void sendQueryAliUuidBroadcast() {
		// APPUUID
		sendBroadcast(new Intent("com.welrirel.fxc.mediainfo.intent.action.infoupdate"));
		LogUtil.d("========== send query AliUuid(APPUUID) broadcast ==========");
	}

	/**
	 * Both branches currently pick the VOD background and the same purchase fragment, because
	 * startShowAllPackage delegates to startBuyVipVOD; mFrom must be non-null, which
	 * initBundleData ensures with its "" default.
	 */
	private void choisePage() {
		if (mFrom.equalsIgnoreCase("VOD")) {
			setdefaultBackground("VOD");
			startBuyVipVOD();
		} else {
			setdefaultBackground("VOD");
			startShowAllPackage();
		}
	}
	
	/**
	 * Public so a fragment can rebuild the page; clearing first keeps exactly one purchase
	 * fragment in the frame.
	 */
	public void reChoisePage() {
		cleanAllFragments();
		if (mFrom.equalsIgnoreCase("VOD")) {
			setdefaultBackground("VOD");
			startBuyVipVOD();
		} else {
			setdefaultBackground("VOD");
			startShowAllPackage();
		}
	}

	/**
	 * The fragment is added rather than replaced, so callers clear the frame first;
	 * commitAllowingStateLoss lets this run even after the state is saved.
	 */
	private void startBuyVipVOD() {
		FragmentManager fm = getSupportFragmentManager();
		if (fm.isDestroyed()) {
			return;
		}
		FragmentTransaction ft = fm.beginTransaction();
		Fragment myFragment = new BuyVodPlusNewFragment();
		String site = SystemPropUtil.getprop("persist.sys.fxc.sdk", "");
		ft.add(R.id.payment_mainframeLayout, myFragment, "TAG_BuyVodPlusNewFragment");
		ft.commitAllowingStateLoss();
	}

	private void startShowAllPackage() {
		startBuyVipVOD();
	}
	
	/**
	 * Toasts either the purchase text for packageType or the server error message, and finishes in
	 * both cases once the rights query answers.
	 */
	public void updateDeviceRights(final String packageType) {
		Account.getInstance().asyncQueryDeviceRights(getBaseContext(), new IQueryDeviceRightsCallBack() {
			@Override
			public void onResponseQueryDeviceRights(boolean success, String errorCode, String errorMsg) {
    			if(isFinishing()) {
    				return;
    			}
				if (success) {
					showPaymentSuccess(packageType);
				} else {
					FxcToast.makeText(getBaseContext(), errorMsg, false).show();
				}
				PaymentPlusActivity.this.finish();
			}
		});
	}

	/**
	 * Only a parseable response with Status "Ok" is cached; malformed JSON is logged and the
	 * success steps still run. For example, "DIAMOND" finishes at the end, "VIP" with iqiyiVipCt 0
	 * finishes, and "VIP" with iqiyiVipCt 1 stays open.
	 */
	public void updateDeviceRightsbyPayOrderStatus(String QueryDeviceRights, final String packageType) {
		LogUtil.d("updateDeviceRightsbyPayOrderStatus function, QueryDeviceRights = " + QueryDeviceRights);

		try {
			JSONObject jsobj = new JSONObject(QueryDeviceRights);
			String Status = jsobj.getString("Status");
			if (Status.equalsIgnoreCase("Ok")) {
				Account.getInstance().saveDeviceRightsToData(PaymentPlusActivity.this, QueryDeviceRights);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// A paid order tells a caller that started payment for a result (AccountServiceActivity).
		setResult(RESULT_OK);

		// The toast comes first, then the follow-up screen, then the finish rule; the follow-up
		// step may already have finished the activity.
		showPaymentSuccess(packageType);
		toSuccessfulPaymentPoerated(packageType);
		LogUtil.d("packageType : " + packageType + " ,iqiyiVipCt : " + iqiyiVipCt);
		if (packageType.equalsIgnoreCase("VIP")) {
			if (iqiyiVipCt != 1) {// not get greatvip, close activity
				finish();
			}
		} else {
			finish();
		}
	}

	/**
	 * Read once when the instance is constructed, not on each call.
	 */
	public String site = SystemPropUtil.getprop("persist.sys.fxc.sdk", "");

	/**
	 * With a picture from updatePayPic, the operate screen opens with CLEAR_TOP and SINGLE_TOP and
	 * the activity finishes only if startActivity succeeds. Otherwise each site tag in the sdk
	 * property, checked independently, may open its own membership screen, and ORDER purchases
	 * skip all of them.
	 */
	private void toSuccessfulPaymentPoerated(final String packageType) {
		LogUtil.d("pic : " + pic + " , packageType : " + packageType + " , site : " + site);
		if (!TextUtils.isEmpty(pic)) {
			Intent intent = new Intent(PaymentPlusActivity.this, SuccessfulPaymentOperateActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			Bundle mBundle = new Bundle();
			mBundle.putString("aim", aim);
			mBundle.putString("param", param);
			mBundle.putString("extra", extra);
			mBundle.putString("pic", pic);
			mBundle.putString("packageType", packageType);
			intent.putExtras(mBundle);
			try {
				startActivity(intent);
				finish();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			// For TVBC, finish runs first, so the showIqyVipDlg call below sees isFinishing and
			// starts nothing; DIAMOND passes isDiamond true, and every other type passes false.
			if (site.contains("IQIYI") && !packageType.equalsIgnoreCase("ORDER")) {
				if (packageType.equalsIgnoreCase("TVBC")) {
					finish();
				}
				if (iqiyiVipCt != 1) {// not get greatvip, show dialog
					if (packageType.equalsIgnoreCase("DIAMOND")) {
						showIqyVipDlg(true, true);
					} else {
						showIqyVipDlg(false, true);
					}
					finish();
				} else if (packageType.equalsIgnoreCase("DIAMOND")) finish();
			}
			// showCibnVipDlg returns without starting anything if an earlier branch already
			// finished the activity.
			if (site.contains("ALI") && !packageType.equalsIgnoreCase("ORDER")) {
				showCibnVipDlg(true);
			}
			if (site.contains("MGTV") && !packageType.equalsIgnoreCase("ORDER")) {
				showMgtvVipDlg();
			}
		}
	}

	/**
	 * Fields are assigned one by one, so if PicData lacks a later key such as "pic", the earlier
	 * fields keep their new values, pic keeps its old one, and the exception is only logged.
	 */
	public void updatePayPic(String pagedata) {
		try {
			JSONObject pagejson = new JSONObject(pagedata);
			int PicCode = pagejson.getInt("PicCode");
			if (PicCode == 1) {
				JSONObject picdata = pagejson.getJSONObject("PicData");
				aim = picdata.getString("aim");
				param = picdata.getString("param");
				extra = picdata.getString("extra");
				pic = picdata.getString("pic");
			} else {
				LogUtil.d("updatePayPic Fail, cause: PicCode = " + PicCode);
			}
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
	}

	/**
	 * Fetches an access token, then checks the login status with it; failures are only logged, and
	 * a failed status check also shows errorMsg as a toast.
	 */
	public void updateAccountUsedAccessToken() {
		Account.getInstance().asyncGetAccessToken(getBaseContext(), new IAccessTokenCallBack() {
			@Override
			public void onAccessTokenPrepared(String access_token) {
    			if(isFinishing()) {
    				return;
    			}
				Account.getInstance().asyncGetLoginStatus_v2(getBaseContext(), "", access_token, new ISignInToServerCallBack() {
					@Override
					public void onResponseLoginStatus(boolean success, String errorCode, String errorMsg) {
		    			if(isFinishing()) {
		    				return;
		    			}
						if (!success) {
							if (errorCode.equalsIgnoreCase("TokenExpired")) {
								LogUtil.d(TAG, "Error ----- TokenExpired");
							} else if (errorCode.equalsIgnoreCase("LoginFailure")) { 
								LogUtil.d(TAG, "Error ----- Server LoginFailure");
							}
							LogUtil.d(TAG, "GetLoginStatus Fail,RootCause = " + errorMsg);
							FxcToast.makeText(getBaseContext(), errorMsg, false).show();
						}
					}
				});
			}

			@Override
			public void onError(String RootCause) {
    			if(isFinishing()) {
    				return;
    			}
				LogUtil.d(TAG, "GetAccessToken Fail,RootCause = " + RootCause);
			}
		});
	}
	
	/**
	 * The latest registration wins; onBackPressed consults only this fragment.
	 */
	@Override
	public void setSelectedFragment(BackHandledFragment selectedFragment) {
		this.mBackHandedFragment = selectedFragment;
	}

	/**
	 * Reached from a MENU key press in dispatchKeyEvent.
	 */
	public void showAgreementDlg() {
		if (isFinishing()) {
			return;
		}
		Intent intent = new Intent(this, NewAgreementDlg.class);
		startActivity(intent);
		
	}

	/**
	 * The receiving activity gets three booleans, and isgopayment is always false from this
	 * screen.
	 */
	public void showIqyVipDlg(boolean isDiamond, boolean buySuccess) {
		if (isFinishing()) {
			return;
		}
		Intent intent = new Intent(this, IqiyiFreeVipActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putBoolean("isdiamond", isDiamond);
		mBundle.putBoolean("buysuccess", buySuccess);
		mBundle.putBoolean("isgopayment", false);
		intent.putExtras(mBundle);
		startActivity(intent);
	}
	
	public void showCibnVipDlg(boolean buySuccess) {
		if (isFinishing()) {
			return;
		}
		Intent intent = new Intent(this, CibnMemberVipActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putBoolean("buysuccess", buySuccess);
		mBundle.putBoolean("isgopayment", false);
		intent.putExtras(mBundle);
		startActivity(intent);
	}
	
	public void showMgtvVipDlg() {
		if (isFinishing()) {
			return;
		}
		Intent intent = new Intent(this, MgtvMemberVipActivity.class);
		startActivity(intent);
	}

	/**
	 * Prefers the background url cached by setbackgroundImg or setNewbackgroundImg under
	 * "NBA_BgUrl" or "VOD_BgUrl", and falls back to the bundled drawable; any type other than
	 * "NBA" uses the VOD keys.
	 */
	private void setdefaultBackground(final String type) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (type.equalsIgnoreCase("NBA")) {
					String imgurl = SharedPreferenceUtil.getInstance(PaymentPlusActivity.this.getBaseContext()).readSharedPreference("NBA_BgUrl");
					if (!TextUtils.isEmpty(imgurl)) {
						GlideApp.with(getBaseContext()).load(imgurl).thumbnail(0.1f).transition(new DrawableTransitionOptions().crossFade()).error(R.drawable.bg_purchase_nba)
								.apply(new RequestOptions().transforms(new CenterCrop())).into(backgroundImg);
					} else {
						GlideApp.with(getBaseContext()).load(R.drawable.bg_purchase_nba).thumbnail(0.1f)
								.transition(new DrawableTransitionOptions().crossFade()).error(R.drawable.bg_purchase_nba).apply(new RequestOptions().transforms(new CenterCrop()))
								.into(backgroundImg);
					}
				} else {
					String imgurl = SharedPreferenceUtil.getInstance(PaymentPlusActivity.this.getBaseContext()).readSharedPreference("VOD_BgUrl");
					if (!TextUtils.isEmpty(imgurl)) {
						GlideApp.with(getBaseContext()).load(imgurl).thumbnail(0.1f).transition(new DrawableTransitionOptions().crossFade()).error(R.drawable.bg_page_pricing_vip)
								.apply(new RequestOptions().transforms(new CenterCrop())).into(backgroundImg);
					} else {
						GlideApp.with(getBaseContext()).load(R.drawable.bg_page_pricing_vip).thumbnail(0.1f).transition(new DrawableTransitionOptions().crossFade())
								.error(R.drawable.bg_page_pricing_vip).apply(new RequestOptions().transforms(new CenterCrop())).into(backgroundImg);
					}
				}
			}
		});
	}
	
	/**
	 * When the cert property is "1", nothing is loaded or cached. A non-empty url is loaded with
	 * no error drawable and cached for setdefaultBackground; an empty one shows the bundled image
	 * and clears the cache.
	 */
	public void setbackgroundImg(final String imgurl, final String packageType) {
		runOnUiThread(new Runnable() {
			public void run() {
				String cert_cibn = SystemPropUtil.getprop("persist.sys.fxc.cert.cibn", "0");
				if (cert_cibn.equalsIgnoreCase("1")) {
					return;
				}
				if (packageType.equalsIgnoreCase("NBA")) {
					if (!TextUtils.isEmpty(imgurl)) {
						GlideApp.with(getBaseContext()).load(imgurl).thumbnail(0.1f).transition(new DrawableTransitionOptions().crossFade()).apply(new RequestOptions().transforms(new CenterCrop()))
								.into(backgroundImg);
						SharedPreferenceUtil.getInstance(getBaseContext()).saveSharedPreference("NBA_BgUrl", imgurl);
					} else {
						GlideApp.with(getBaseContext()).load(R.drawable.bg_purchase_nba).thumbnail(0.1f).transition(new DrawableTransitionOptions().crossFade()).error(R.drawable.bg_purchase_nba)
								.apply(new RequestOptions().transforms(new CenterCrop())).into(backgroundImg);
						SharedPreferenceUtil.getInstance(getBaseContext()).saveSharedPreference("NBA_BgUrl", "");
					}
				} else {
					if (!TextUtils.isEmpty(imgurl)) {
						GlideApp.with(getBaseContext()).load(imgurl).thumbnail(0.1f).transition(new DrawableTransitionOptions().crossFade()).apply(new RequestOptions().transforms(new CenterCrop()))
								.into(backgroundImg);
						SharedPreferenceUtil.getInstance(getBaseContext()).saveSharedPreference("VOD_BgUrl", imgurl);
					} else {
						GlideApp.with(getBaseContext()).load(R.drawable.bg_page_pricing_vip).thumbnail(0.1f).transition(new DrawableTransitionOptions().crossFade())
								.error(R.drawable.bg_page_pricing_vip).apply(new RequestOptions().transforms(new CenterCrop())).into(backgroundImg);
						SharedPreferenceUtil.getInstance(getBaseContext()).saveSharedPreference("VOD_BgUrl", "");
					}
				}
			}
		});
	}
	
	/**
	 * Behaves like setbackgroundImg except that, with an empty url outside NBA, tabposition
	 * chooses the bundled image.
	 */
	public void setNewbackgroundImg(final String imgurl, final String packageType, final int tabposition) {
		runOnUiThread(new Runnable() {
			public void run() {
				String cert_cibn = SystemPropUtil.getprop("persist.sys.fxc.cert.cibn", "0");
				if (cert_cibn.equalsIgnoreCase("1")) {
					return;
				}
				if (packageType.equalsIgnoreCase("NBA")) {
					if (!TextUtils.isEmpty(imgurl)) {
						GlideApp.with(getBaseContext()).load(imgurl).thumbnail(0.1f).transition(new DrawableTransitionOptions().crossFade()).apply(new RequestOptions().transforms(new CenterCrop()))
								.into(backgroundImg);
						SharedPreferenceUtil.getInstance(getBaseContext()).saveSharedPreference("NBA_BgUrl", imgurl);
					} else {
						GlideApp.with(getBaseContext()).load(R.drawable.bg_purchase_nba).thumbnail(0.1f).transition(new DrawableTransitionOptions().crossFade()).error(R.drawable.bg_purchase_nba)
								.apply(new RequestOptions().transforms(new CenterCrop())).into(backgroundImg);
						SharedPreferenceUtil.getInstance(getBaseContext()).saveSharedPreference("NBA_BgUrl", "");
					}
				} else {
					if (!TextUtils.isEmpty(imgurl)) {
						GlideApp.with(getBaseContext()).load(imgurl).thumbnail(0.1f).transition(new DrawableTransitionOptions().crossFade()).apply(new RequestOptions().transforms(new CenterCrop()))
								.into(backgroundImg);
						SharedPreferenceUtil.getInstance(getBaseContext()).saveSharedPreference("VOD_BgUrl", imgurl);
					} else {
						// Position 1 gives the diamond image; position 0 and any other position
						// give the VIP image.
						int DRAWABLEID = R.drawable.bg_page_pricing_vip;
						if (tabposition == 0) {// vip
							DRAWABLEID = R.drawable.bg_page_pricing_vip;
						} else if (tabposition == 1) {// diamond
							DRAWABLEID = R.drawable.bg_page_pricing_diamond;
						}
						GlideApp.with(getBaseContext()).load(DRAWABLEID).thumbnail(0.1f).transition(new DrawableTransitionOptions().crossFade()).error(DRAWABLEID)
								.apply(new RequestOptions().transforms(new CenterCrop())).into(backgroundImg);
						SharedPreferenceUtil.getInstance(getBaseContext()).saveSharedPreference("VOD_BgUrl", "");
					}
				}
			}
		});
	}

	/**
	 * A nonzero persisted countdown is kept, and only zero is reseeded: a stored 2 with a new
	 * probability of 5 stays 2, while a stored 0 becomes 5.
	 */
	public void setAlertData(String path, Integer AlertProbability2) {
		AlertImagePath = path;
		AlertProbability = AlertProbability2;
		if (currentProbabilityTimes == 0) currentProbabilityTimes = AlertProbability;
	}

	/**
	 * Decodes the stream as UTF-8 line by line and appends "\n" after every line, including the
	 * last, so "a\r\nb" becomes "a\nb\n"; the reader is always closed.
	 */
	public static String getString(InputStream inputStream) {
		InputStreamReader inputStreamReader = null;
		try {
			inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		BufferedReader reader = new BufferedReader(inputStreamReader);
		StringBuffer sb = new StringBuffer("");
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
				sb.append("\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			Utils.closeIO(reader);
		}
		return sb.toString();
	}

	public void sendBuyStatusBroadcast(boolean isBuyVip) {
		Account.getInstance().sendPaymentResultBroadcast(PaymentPlusActivity.this.getBaseContext(), isBuyVip);
	}

	/**
	 * The server time comes from the response Date header; getDate gives 0 when the header is
	 * absent, and the method returns -1 on an exception. onPostExecute runs on the UI thread and
	 * ignores both values.
	 */
	@SuppressLint("StaticFieldLeak")
	private class GetWebTimestampTask extends AsyncTask<String, Void, Long> {
		protected Long doInBackground(String... urls) {
			long timestamp = -1;
			try {
				URL url = new URL(urls[0]);
				URLConnection uc = url.openConnection();
				uc.setConnectTimeout(OkHttpsHelper.ConnectionTimeout);
				uc.connect();
				timestamp = uc.getDate();
				// Only HTTP connections have a disconnect method, so other URL types are left as
				// they are.
				if (uc instanceof HttpURLConnection) ((HttpURLConnection) uc).disconnect();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return timestamp;
		}

		protected void onPostExecute(Long timestamp) {
			if (timestamp != -1 && timestamp != 0) {
				ServerTime = timestamp;
				LogUtil.v("ServerTime = " + ServerTime);
			}
		}
	}

	/**
	 * Fires without waiting, so date checks made before the task finishes see ServerTime as -1 and
	 * use the device clock.
	 */
	private void obtainServerTime() {
		GetWebTimestampTask gettime = new GetWebTimestampTask();
		gettime.execute(new FxcAccountAPI(this).getURL_Server());
	}

	/**
	 * Returns true only when the device VIP status is "1", the account VIP status is not "1", and
	 * more than one month has passed since the device VIP start; a null db returns false.
	 */
	public boolean MeetTheTransRequirements(AccountDB accountdb) {
		if (accountdb == null) return false;
		/* (1) Device is VIP effective status
		(2) Account is NOT-VIP effective status
		(3) The DEVICE_VIP_START is over than one month */
		if (accountdb.getVIPDeviceStatus().equalsIgnoreCase("1") && !accountdb.getVIPAccountStatus().equalsIgnoreCase("1")
				&& DeviceVipOverHadOneMonth(accountdb.getVIPDeviceStart())) return true;
		else
			return false;
	}

	/**
	 * Both dates are cut to local midnight, and Calendar.add clamps the month end, so day 31 plus
	 * a month in a 30-day month gives day 30. On exactly that day, after() is false; from the next
	 * day on, it is true. getServerTime is not cut to midnight when ServerTime is -1.
	 */
	private boolean DeviceVipOverHadOneMonth(String deviceStart) {
		if (TextUtils.isEmpty(deviceStart)) return false;
		Date today_time = getServerTime();
		Date deviceStart_time = getDateTime(deviceStart);
		Calendar cal = Calendar.getInstance();
		cal.setTime(deviceStart_time);
		cal.add(Calendar.MONTH, 1);// 月份
		Date deviceStart_add_onemonth = cal.getTime();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String sTime = sdf.format(today_time);
		String deviceStart_add_onemon = sdf.format(deviceStart_add_onemonth);
		LogUtil.d("sTime = " + sTime);
		LogUtil.d("deviceVipStartTime = " + deviceStart_add_onemon);
		if (today_time.after(deviceStart_add_onemonth)) {
			LogUtil.d("DeviceVipOverHadOneMonth is true");
			return true;
		} else {
			LogUtil.d("DeviceVipOverHadOneMonth is false");
			return false;
		}
	}

	/**
	 * The input is epoch milliseconds as text, formatted and parsed back to get local midnight of
	 * that day. Only ParseException is caught, so non-numeric text throws NumberFormatException to
	 * the caller.
	 */
	private Date getDateTime(String deviceVipStart) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date vipDeviceStart = new Date();
		try {
			String deviceVipStartTime = sdf.format(Long.parseLong(deviceVipStart));
			LogUtil.d("vipDeviceStart time = " + deviceVipStartTime);
			vipDeviceStart = sdf.parse(deviceVipStartTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return vipDeviceStart;
	}

	/**
	 * With no server time it returns the current device time including the time of day; otherwise
	 * it returns the server date at local midnight.
	 */
	public Date getServerTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		if (ServerTime == -1) {
			Calendar cal = Calendar.getInstance();
			return cal.getTime();
		}
		String s_today = sdf.format(ServerTime);
		LogUtil.d("today time = " + s_today);
		Date today_time = new Date();
		try {
			today_time = sdf.parse(s_today);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return today_time;
	}

	/**
	 * Set when the quit-remind dialog opens and used to time how long the user takes to answer.
	 */
	long startTime = 0;

	/**
	 * Uses the four-argument event form when the TVBC tab opened the screen; any failure is only
	 * logged.
	 */
	private void sendOpenAnalytics() {
		try {
			JSONObject jsobj = new JSONObject();
			jsobj.put("FromActivity", FromActivity);
			jsobj.put("payment_open", FromActivity);
			boolean isTvbc = isTvbc();
			LogUtil.i("isTvbc ? " + isTvbc);
			if (isTvbc) {
				Analytics.onEvent(this, "payment_open", jsobj, "TVBC");
			} else {
				Analytics.onEvent(this, "payment_open", jsobj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static final String VIP = "VIP";
	public static final String DIAMOND = "DIAMOND";
	public static final String TVBC = "TVBC";
	public static final String VODCOUPON = "VODCOUPON";
	public static final String ORDER = "ORDER";

	private static final String Tvbc = "Tvbc";

	/**
	 * Matches tabPage exactly and case-sensitively against "Tvbc", unlike the case-insensitive
	 * package type checks elsewhere.
	 */
	private boolean isTvbc() {
		if (TextUtils.isEmpty(tabPage)) {
			return false;
		}
		return TextUtils.equals(Tvbc, tabPage);
	}

	/**
	 * While the progress bar shows, navigation and Enter keys are consumed without reaching super,
	 * and other keys return super's result. Otherwise, MENU opens the agreements but is still
	 * dispatched, and a right-key down press is consumed when lockRightKey is set.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (progressBar != null && progressBar.getVisibility() != View.GONE) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
					|| event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER || super.dispatchKeyEvent(event))
				return true;
		} else {
			// MENU opens the agreements on its press only.
			if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
				showAgreementDlg();
			}

			if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) { // KEYCODE_DPAD_RIGHT
				if (lockRightKey) return true;
			}
			return super.dispatchKeyEvent(event);
		}
		return false;
	}

	/**
	 * Any type not listed, including ORDER, gets the generic order success text.
	 */
	private void showPaymentSuccess(final String packageType) {
		if (packageType.equalsIgnoreCase("VIP")) {
			FxcToast.makeText(getBaseContext(), getResources().getString(R.string.buyVipSuccess), false).show();
		} else if (packageType.equalsIgnoreCase("DIAMOND")) {
			FxcToast.makeText(getBaseContext(), getResources().getString(R.string.buyDiamondVipSuccess), false).show();
		} else if (packageType.equalsIgnoreCase("VODCOUPON")) {
			FxcToast.makeText(getBaseContext(), getResources().getString(R.string.order_coupon_success), false).show();
		} else if (packageType.equalsIgnoreCase("TVBC")) {
			FxcToast.makeText(getBaseContext(), getResources().getString(R.string.buyTvbcVipSuccess), false).show();
		} else {
			FxcToast.makeText(getBaseContext(), getResources().getString(R.string.buyOrderSuccess), false).show();
		}
	}

	/**
	 * Expiry values are epoch milliseconds as text. Account status "1" reads the VIP expiry, "2"
	 * reads the diamond expiry, and device status "1" reads the device expiry; the later of the
	 * two is formatted. For example, an account value of 5000 and a device value of 9000 gives the
	 * text for 9000, and both zero gives "".
	 */
	public String obtainVipExpired(AccountDB accountdb) {
		LogUtil.v("obtainVipExpired");
		Long account_times = 0L, device_times = 0L;
		LogUtil.v("getVIPAccountStatus =" + accountdb.getVIPAccountStatus());
		if (!TextUtils.isEmpty(accountdb.getVIPAccountStatus()) && !accountdb.getVIPAccountStatus().equalsIgnoreCase("0")) {
			LogUtil.v("getVIPAccountExpire =" + accountdb.getVIPAccountExpire());
			LogUtil.v("getDiamondVIPAccountExpire =" + accountdb.getDiamondVIPAccountExpire());
			// Read the expiry of either the great vip or the diamond account type
			if (accountdb.getVIPAccountStatus().equalsIgnoreCase("1")) { // great vip
				if (accountdb.getVIPAccountExpire() != null) {
					account_times = Long.parseLong(accountdb.getVIPAccountExpire());
				}
			} else if (accountdb.getVIPAccountStatus().equalsIgnoreCase("2")) { // diamond vip
				if (accountdb.getDiamondVIPAccountExpire() != null) {
					account_times = Long.parseLong(accountdb.getDiamondVIPAccountExpire());
				}
			}
		}
		LogUtil.v("account_times =" + account_times);
		LogUtil.v("device_times =" + device_times);
		if (!TextUtils.isEmpty(accountdb.getVIPDeviceStatus()) && accountdb.getVIPDeviceStatus().equalsIgnoreCase("1") && !TextUtils.isEmpty(accountdb.getVIPDeviceExpire()))
			device_times = Long.parseLong(accountdb.getVIPDeviceExpire());

		if (account_times == 0 && device_times == 0) return "";

		if (account_times > device_times)
			return formatExprieTime(account_times);
		else
			return formatExprieTime(device_times);
	}

	/**
	 * Only status "1" yields an expiry; any other status, or a missing expiry, returns "".
	 */
	public String obtainTvbcVipExpired(AccountDB accountdb) {
		LogUtil.v("obtainTvbcVipExpired");
		Long account_times = 0L;
		LogUtil.v("getTvbcVIPAccountStatus =" + accountdb.getTvbcVIPAccountStatus());
		if (!TextUtils.isEmpty(accountdb.getTvbcVIPAccountStatus()) && !accountdb.getTvbcVIPAccountStatus().equalsIgnoreCase("0")) {
			LogUtil.v("getTvbcVIPAccountExpire =" + accountdb.getTvbcVIPAccountExpire());
			if (accountdb.getTvbcVIPAccountStatus().equalsIgnoreCase("1")) { // tvbc vip
				if (accountdb.getTvbcVIPAccountExpire() != null) {
					account_times = Long.parseLong(accountdb.getTvbcVIPAccountExpire());
				}
			}
		}
		LogUtil.v("tvbc account_times =" + account_times);
		if (account_times == 0) return "";
		return formatExprieTime(account_times);
	}

	/**
	 * lefttime is in whole seconds. A negative value gives the ended text, under 604800 fills "%s"
	 * with whole days rounded down (3.5 days shows 3, and under a day shows 0), and anything
	 * longer shows the validity prefix followed by a date.
	 */
	private String formatExprieTime(Long ExpireTime) {
		LogUtil.v("formatExprieTime");
		String strTime = "";
		long currenttime = System.currentTimeMillis();
		long lefttime = (ExpireTime - currenttime) / 1000;
		if (lefttime < 0) { // over timeout
			strTime = getResources().getString(R.string.player_status_account_end_vip);
		} else if (lefttime < 7 * 24 * 60 * 60) { // expires in less than seven days
			strTime = getResources().getString(R.string.player_status_account_end_of_vip).replace("%s", String.valueOf(lefttime / (24 * 60 * 60)));
		} else {
			strTime = getResources().getString(R.string.player_status_account_vip_validity_period) + regulateExprieTime(ExpireTime);
		}
		return strTime;
	}

	/**
	 * Converts the millisecond value to a Timestamp and formats it with the yyyy/MM/dd pattern
	 * through Utils.
	 */
	private String regulateExprieTime(Long endTime) {
		LogUtil.v("regulateExprieTime");
		Date time = new Date(endTime);
		Timestamp ts = new Timestamp(time.getTime());
		return Utils.getFormatDate(Utils.calculateDayTime(ts, 0), "yyyy/MM/dd");
	}

	/**
	 * isExit is unboxed into the int field, and only 1 enables the dialog.
	 */
	public void setQuitRemindata(String Url, Integer isExit) {
		QuitRemindUrl = Url;
		QuitRemind = isExit;
	}

	/**
	 * The dialog's answer is reported with the elapsed seconds and a refuse or accept label; only
	 * a refusal finishes the screen.
	 */
	private void showQuitRemindDialog() {
		startTime = System.currentTimeMillis();
		if (!TextUtils.isEmpty(QuitRemindUrl)) {
			new QuitRemindDlg(this, QuitRemindUrl, new QuitRemindDlg.PriorityListener() {
				@Override
				public void finishActivity(boolean isFinish) {
					// The cast applies to the millisecond difference before division, so 2500 ms
					// gives 2 seconds and 400 ms gives 0, which the next line raises to 1.
					int time = (int) (System.currentTimeMillis() - startTime) / 1000;
					if (time == 0) time = 1;
					if (isFinish) {
						try {
							Analytics.onEvent(PaymentPlusActivity.this, "no_buy_remain_click", getResources().getString(R.string.quit_remind_refuse), time);
						} catch (Exception e) {
							e.printStackTrace();
						}
						PaymentPlusActivity.this.finish();
					} else {
						try {
							Analytics.onEvent(PaymentPlusActivity.this, "no_buy_remain_click", getResources().getString(R.string.quit_remind_accept), time);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					LogUtil.v("isFinish =" + isFinish);
				}
			}).show();
		}
	}

	/**
	 * Returns a fixed string, which initBundleData stores in AccountVersion.
	 */
	private String obtainAccountVersion() {
		return "Taitum_321";
	}

}
