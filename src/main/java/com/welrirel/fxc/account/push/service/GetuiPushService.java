/*
 * Receives Getui push callbacks: it stores and rebroadcasts the client id, and turns each
 * pass-through payload into a PushMessageInfo that is shown as a window, saved to a local database
 * or launched as an intent. For window types other than 3 and 4, a one-second delayed Handler
 * message starts an AsyncTask that reads a web server's Date header to check expiry before
 * WindowUtils adds the message, while a worker thread reports an analytics event and writes type 0
 * messages to the database. Types 3 and 4 go straight to pushDoIntent, type 4 only when the named
 * component is the top activity. Command results for tags, aliases and feedback are mapped to
 * string resources and logged. The field info holds the latest parsed message and is read by the
 * Handler, the task and pushDoIntent, so each new push replaces what they see.
 */
package com.welrirel.fxc.account.push.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.foxconn.lib.ipc.SysDataHelper;
import com.foxconn.lib.log.FxcToast;
import com.foxconn.lib.log.LogUtil;
import com.foxconn.lib.tools.AppTools;
import com.foxconn.lib.util.AppUtil;
import com.google.gson.Gson;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.BindAliasCmdMessage;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.igexin.sdk.message.UnBindAliasCmdMessage;
import com.welrirel.fxc.account.R;
import com.welrirel.fxc.account.push.db.FxcPushMessageDBOption;
import com.welrirel.fxc.account.push.floatwindow.PushMessageInfo;
import com.welrirel.fxc.account.push.floatwindow.WindowUtils;
import com.welrirel.fxc.analytics.Analytics;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * 继承 GTIntentService 接收来自个推的消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */
public class GetuiPushService extends GTIntentService {
    private static final String TAG = "GetuiPushService";
    private static final int PUSH_MESSAGE_WINDOW = 1;
    private static final int PUSH_DO_INTENT = 2;
    /**
     * Static and empty until readSharedPreferences runs on a worker thread; it is read by
     * writePUSHMessageDB and by the task's onPostExecute as the last value read.
     */
    private static String mlocalPushAccount = "";
    public static String cid = "";
    public static String isCIDOnLine = "";
    /**
     * Set by each onReceiveMessageData parse and set again by the Handler from the message it
     * delivers; pushDoIntent reads it directly, so it must hold the current message before that
     * call.
     */
    private PushMessageInfo info;
    protected Intent mIntent;
    /**
     * Created on the first database write and reused for later pushes.
     */
    protected FxcPushMessageDBOption pushMessageDB;
    /**
     * Written only by the task, as the web server time in milliseconds, when that fetch succeeded.
     */
    private String mCurrentTime;
    /**
     * Read flag passed to the database insert: "1" when the message has no button, "0" otherwise.
     */
    private String mRead;
    /**
     * Device receive time in milliseconds, stored as the last column of the database row.
     */
    private String mSysTime;
    /**
     * Set by the Handler from the delayed message's expiry date; the task copies it when it is
     * created.
     */
    private String mExpireTime;
    private String site = "";
    /**
     * Value of the system property persist.sys.fxc.sdk, default empty; a message belongs to this
     * device when its site equals this or is empty.
     */
    private String mLocalSite = "";
    private static final String searchActivity = "com.welrirel.fxc.one.search.SearchCMSActivity";
    public static Context appContext;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the service; only
     * PUSH_MESSAGE_WINDOW is acted on and any other what is ignored.
     */
    private Handler mStepHandeler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PUSH_MESSAGE_WINDOW:
                    // the popup this message was sent for, not a later push of another window type
                    info = (PushMessageInfo) msg.obj;
                    mExpireTime = info.getExpireDate();
                    // The page is fetched only for its Date header, so expiry is checked against
                    // server time rather than the device clock.
                    getWebTime("https://www.baidu.com/");
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onReceiveServicePid(Context context, int pid) {

    }

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        LogUtil.v(TAG, "onReceiveClientId =" + clientId);
        // commit() writes the preference synchronously before the broadcast goes out, so a
        // receiver reacting to the broadcast can already read push_clientId.
        writePUSHClientId(context, clientId);
        passClientId(context, clientId);
    }

    private void passClientId(Context context, String clientId) {
        Intent broadIntent = new Intent();
        // Receivers listen for this action and read the id from the PushClientId extra.
        broadIntent.setAction("com.welrirel.fxc.pushClientId");
        broadIntent.putExtra("PushClientId", clientId);
        context.sendBroadcast(broadIntent);
    }

    private void writePUSHClientId(Context context, String clientId) {
        SharedPreferences prefereces = context.getSharedPreferences("MyPUSHClientId", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefereces.edit();
        editor.putString("push_clientId", clientId);
        editor.commit();
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        // 第三方回执调用接口
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        // The feedback with action id 90001 is sent before the payload is checked, so null or
        // unparsable payloads are acknowledged too.
        LogUtil.v(TAG, "call sendFeedbackMessage = " + (result ? "success" : "failed"));

        LogUtil.v(TAG, "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = "
                + messageid + "\npkg = " + pkg + "\ncid = " + cid);

        if (payload == null) {
            LogUtil.v(TAG, "receiver payload = null");
            return;
        } else {
            // Decodes with the platform default charset, which is UTF-8 on Android.
            String data = new String(payload);
            LogUtil.v(TAG, "receiver payload = " + data);
            try {
                Gson gson = new Gson();
                // A JSON literal null yields a null info and skips every branch below; a parse
                // error returns before info is assigned, so the previous message stays in the
                // field.
                info = gson.fromJson(data, PushMessageInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

        if (info != null) {
            mSysTime = getCurrentTime();
            // Any non-null type other than 3 and 4 takes the window path, and of these only type 0
            // is also written to the database; a null window type matches no branch and the push
            // is dropped.
            if (info.getWindowType() != null && !info.getWindowType().equals("3")
                    && !info.getWindowType().equals("4")) {
                // Add Msg into Db
                mStepHandeler.removeMessages(PUSH_MESSAGE_WINDOW);
                // Removing pending messages first means pushes arriving within the one-second
                // delay collapse to the last one, which alone reaches the Handler.
                mStepHandeler.sendMessageDelayed(mStepHandeler.obtainMessage(PUSH_MESSAGE_WINDOW, info), 1000);
                site = info.getSite();
                // Read here before the worker starts so writePUSHMessageDB and the later task
                // compare against this value.
                mLocalSite = SysDataHelper.getProp(this, "persist.sys.fxc.sdk", "");
                // the thread keeps this message: a push that arrives meanwhile replaces info
                final PushMessageInfo message = info;
                // Analytics and the database write run off the calling thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.v("Do Analytic and write DB");
                        AnalyticPushGetMessage(context, message.getMessageID());
                        obtainLocalAccountData(context, message);
                    }
                }).start();
            } else if (info.getWindowType() != null && info.getWindowType().equals("3")) {
                // Type 3 launches at once, with no expiry or site check.
                pushDoIntent(context);
            } else if (info.getWindowType() != null && info.getWindowType().equals("4")) {
                // Type 4 launches only when the foreground activity's class name equals the
                // message's componentName; otherwise a toast from R.string.top_not_search is shown
                // and nothing is launched.
                if (isTopActivity(context, info.getActiontype().getComponentName())) {
                    LogUtil.v("Top activity is searchActivity");
                    pushDoIntent(context);
                } else {
                    LogUtil.v("Top activity is not searchActivity");

                    FxcToast.makeText(context, this.getResources().getString(R.string.top_not_search),
                            3000).show();
                }
            }
        }
    }

    /**
     * Check the top Activity
     */
    private static boolean isTopActivity(Context context, String topActivityName) {
        // Returns false when there is no ActivityManager or no top activity name, so an empty name
        // never matches.
        LogUtil.i(TAG, "isTopActivity");
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            // getRunningTasks(1) asks for at most the single foreground task; the platform may
            // restrict this deprecated call to the caller's own tasks.
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
            String currentTopActivity = "";
            if (runningTaskInfos != null) {
                currentTopActivity = (runningTaskInfos.get(0).topActivity).getClassName();
                LogUtil.v("TopActivity = " + currentTopActivity);
            }
            if (currentTopActivity.equals("")) {
                return false;
            } else {
                return currentTopActivity.equals(topActivityName);
            }
        } else {
            return false;
        }
    }

    /**
     * do push intent.
     */
    protected void pushDoIntent(Context context) {
        // Picks one target in priority order: the app store detail page when a uuid is set and the
        // app is missing or older, then the action type compared case-insensitively; any
        // RuntimeException from null fields, a bad version code or a failed start ends in the
        // catch with nothing launched.
        LogUtil.v(TAG, "PUSH_DO_INTENT");
        try {
            LogUtil.v("packageName =" + info.getActiontype().getType());
            if (!info.getActiontype().getUuid().isEmpty()
                    && chkIsNeedEnterAppInfo(context, info.getActiontype().getVerCode(),
                    info.getActiontype().getPackageName())) {
                // The detail page receives the uuid as pid and appNewInfo 0.
                mIntent = new Intent(
                        "com.welrirel.fxc.intent.action.AppsStoreDetail");
                mIntent.putExtra("pid", info.getActiontype().getUuid());
                mIntent.putExtra("appNewInfo", 0);
            } else if (info.getActiontype().getType()
                    .equalsIgnoreCase("actionName")) {
                mIntent = new Intent(info.getActiontype().getActionName());
            } else if (info.getActiontype().getType()
                    .equalsIgnoreCase("packageName")) {
                mIntent = getApplicationContext().getPackageManager()
                        .getLaunchIntentForPackage(
                                info.getActiontype().getPackageName());
            } else if (info.getActiontype().getType()
                    .equalsIgnoreCase("componentName")) {
                mIntent = new Intent("android.intent.action.MAIN");
                mIntent.setComponent(new ComponentName(info.getActiontype()
                        .getPackageName(), info.getActiontype()
                        .getComponentName()));
            } else if (info.getActiontype().getType()
                    .equalsIgnoreCase("uri")) {
                mIntent = new Intent(Intent.ACTION_VIEW);
                mIntent.setData(Uri.parse(info.getActiontype().getUri()));
            } else if (info.getActiontype().getType()
                    .equalsIgnoreCase("encodeUri")) {
                mIntent = new Intent(Intent.ACTION_VIEW);
                String notificationUri = URLEncoder.encode(info
                        .getActiontype().getEncodeUri());
                mIntent.setData(Uri.parse(info.getActiontype()
                        .getUri() + notificationUri));
            } else {
                // ActionType is Empty
                LogUtil.v("ActionType is Empty");
                return;
            }
            // build extras from the comma separated key and value lists
            Bundle bundle = new Bundle();
            // Extras are added only when both the key list and the value list are present.
            if (info.getActiontype().getExtra() != null && info.getActiontype().getParam() != null) {
                // Arrays.asList gives a fixed-size list that still supports set, which the merge
                // below needs.
                List<String> Extra = Arrays.asList(info.getActiontype().getExtra().split(","));
                List<String> Param = Arrays.asList(info.getActiontype().getParam().split(","));

                if (Extra.size() > 0) {
                    // E.g. extra "k1,k2" with param "a,b,c": index 1 becomes "b,c", so k1=a and
                    // k2=b,c; with fewer params than keys, Param.get below throws and the catch
                    // drops the launch.
                    if (Extra.size() < Param.size()) {
                        //combine the params beyond the last key into its one value
                        Param.set(Extra.size() - 1, TextUtils.join(",", Param.subList(Extra.size() - 1, Param.size())));
                    }
                }

                for (int i = 0; i < Extra.size(); i++) {
                    LogUtil.v("Extra.get(i)=" + Extra.get(i) + ",Param.get(i)=" + Param.get(i));
                    bundle.putString(Extra.get(i), Param.get(i));
                }
            }

            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a Service context;
            // setFlags replaces any flags already on the intent.
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mIntent.putExtras(bundle);
            startActivity(mIntent);

        } catch (RuntimeException e) {
            // also a package that isn't installed (no launch intent) or an action nothing handles
            LogUtil.v(TAG, "PUSH DO INTENT Error");
            e.printStackTrace();
        }
    }

    /**
     * True when the package is not installed; false when installed and the server version is
     * empty; otherwise true only if the server code is higher, e.g. "12" against local 10 gives
     * true and "10" gives false. A non-numeric code throws NumberFormatException, which
     * pushDoIntent's catch absorbs.
     */
    protected static boolean chkIsNeedEnterAppInfo(Context mainContext, String newVersion, String pkgName) {
        LogUtil.i("chkIsNeedEnterAppInfo = " + pkgName);
        if (!AppUtil.isInstalled(mainContext, pkgName)) {
            return true;
        } else {
            if (newVersion.isEmpty()) {
                return false;
            }

            int localNum = AppTools.getAppStoreVersion(mainContext,
                    pkgName);
            int serverNum = Integer.valueOf(newVersion);
            Log.d("localNum+serverNum", localNum + "##" + serverNum);
            return serverNum > localNum;
        }
    }

    /**
     * Writes the static account field that the window task also reads; an absent preference leaves
     * it empty.
     */
    private void readSharedPreferences(Context context) {
        SharedPreferences prefereces = context.getSharedPreferences(
                "MyPUSHAccount", Context.MODE_PRIVATE);
        mlocalPushAccount = prefereces.getString("push_account", "");
        LogUtil.v("mlocalPushAccount =" + mlocalPushAccount);
    }

    /**
     * Runs on the worker thread, reading the account before the insert so each row is stored under
     * the current account.
     */
    private void obtainLocalAccountData(Context context, PushMessageInfo info) {
        LogUtil.v("obtainLocalAccountData");
        readSharedPreferences(context);
        writePUSHMessageDB(mlocalPushAccount, context, info);
    }

    private void writePUSHMessageDB(String account, Context context, PushMessageInfo info) {
        LogUtil.v("writePUSHMessageDB");
        LogUtil.v("site = " + info.getSite());
        LogUtil.v("mLocalSite = " + mLocalSite);
        // A null site skips the write entirely; an empty site matches every device.
        if (info.getSite() != null && (info.getSite().equals(mLocalSite) || info.getSite().isEmpty())) {
            if (info.getWindowType() != null && info.getWindowType().equals("0")) {
                LogUtil.v("WindowType is PopupWindowView");
                // E.g. a message with an empty hasButton is stored as already read ("1").
                if (info.getHasButton().isEmpty()) {
                    mRead = "1";
                } else {
                    mRead = "0";
                }
                // Add msg into DB immediately
                LogUtil.v("save JSON message to DB");
                if (pushMessageDB == null) {
                    LogUtil.v("PushMessageDB_Option == null");
                    pushMessageDB = new FxcPushMessageDBOption(context);
                }

                // Arguments follow insertPushMessage's parameter order; the fourth is always "0"
                // and the last is the receive time from onReceiveMessageData.
                pushMessageDB.insertPushMessage(account,
                        info.getMessageID(), info.getMessageType(), "0",
                        mRead, info.getTitle(), info.getContent(),
                        info.getImg(), info.getActiontype().getType(),
                        info.getActiontype().getSetFlags(),
                        info.getActiontype().getActionName(), info
                                .getActiontype().getPackageName(), info
                                .getActiontype().getComponentName(), info
                                .getActiontype().getUri(), info.getActiontype().getEncodeUri(), info.getActiontype().getUuid(),
                        info.getActiontype().getVerCode(), info
                                .getActiontype().getExtra(), info.getActiontype()
                                .getParam(), info.getPushDate(), info
                                .getExpireDate(), mSysTime);

                LogUtil.v("save JSON message to DB finished");
            } else {
                LogUtil.v("JSONObject is null or WindowType is SliceView");
            }
        }
    }
    /**
     * Device clock in milliseconds as a decimal string.
     */
    public String getCurrentTime() {
        LogUtil.i("getCurrentTime()");
        return String.valueOf(System.currentTimeMillis());
    }
    private void getWebTime(String webUrl){
        LogUtil.v("getWebTime");
        // execute() runs these tasks one at a time on AsyncTask's serial executor.
        new GetWebTimestampTask().execute(webUrl);
    }

    //Async task to get the Date-Time header from a Web URL for the current date and time
    @SuppressLint("StaticFieldLeak")
    private class GetWebTimestampTask extends AsyncTask<String, Void, Long> {
        // The message as it was when the task started: a push that arrives meanwhile replaces the
        // service's fields.
        private final PushMessageInfo info = GetuiPushService.this.info;
        private final String mExpireTime = GetuiPushService.this.mExpireTime;
        private final String site = GetuiPushService.this.site;

        @Override
        protected Long doInBackground(String... urls) {
            // -1 marks a failed fetch; getDate returns 0 when the header is missing, so 0 counts
            // as success and passes any positive expiry.
            long timestamp = -1;
            try {
                URL url = new URL(urls[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // The Date header is returned in milliseconds since the epoch, the unit the expiry
                // is compared in.
                timestamp = connection.getDate();
                if (connection instanceof HttpURLConnection) {
                    ((HttpURLConnection) connection).disconnect();
                }
                return timestamp;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return timestamp;
        }

        @Override
        protected void onPostExecute(Long timestamp) {
            LogUtil.v("mCurrentTime =" + timestamp);
            LogUtil.v("mExpireTime =" + mExpireTime);
            LogUtil.v("mAccountID =" + mlocalPushAccount);
            // With a server time, the window is added only before expiry, e.g. expire "5000" at
            // time 4000 is added and at 6000 is not; without one, it is added whenever an expiry
            // is set, with no time comparison.
            if (timestamp != -1) {
                mCurrentTime = String.valueOf(timestamp);
                // Long.valueOf expects the expiry as decimal milliseconds.
                if (mExpireTime != null && !mExpireTime.isEmpty() && timestamp < Long.valueOf(mExpireTime)) {
                    //Run Add Message
                    LogUtil.v("Add notExecute message");
                    // The captured site is compared with the service's current mLocalSite.
                    if (site != null && (site.equals(mLocalSite) || site.isEmpty())) {
                        WindowUtils.addMessage(getBaseContext(), info, mlocalPushAccount);
                    }

                }
            } else {
                //Run Add Message
                LogUtil.v("Add Execute message");
                if (mExpireTime != null && !mExpireTime.isEmpty() && site != null && (site.equals(mLocalSite) || site.isEmpty())) {
                    WindowUtils.addMessage(getBaseContext(), info, mlocalPushAccount);
                }
            }

        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        LogUtil.v(TAG, "onReceiveCommandResult -> " + cmdMessage);

        // Action codes other than these four are ignored.
        int action = cmdMessage.getAction();

        // 10009: set tag, 10010: bind alias, 10011: unbind alias, 10006: third-party feedback
        if (action == 10009) {
            setTagResult((SetTagCmdMessage) cmdMessage);
        } else if (action == 10010) {
            bindAliasResult((BindAliasCmdMessage) cmdMessage);
        } else if (action == 10011) {
            unbindAliasResult((UnBindAliasCmdMessage) cmdMessage);
        } else if (action == 10006) {
            feedbackResult((FeedbackCmdMessage) cmdMessage);
        }
    }

    private void setTagResult(SetTagCmdMessage setTagCmdMsg) {
        String sn = setTagCmdMsg.getSn();
        String code = setTagCmdMsg.getCode();

        int text = R.string.add_tag_unknown_exception;
        // The code string is parsed as an int; codes not listed keep the unknown-exception text,
        // and the text is used only in the log line.
        switch (Integer.valueOf(code)) {
            case 0:
                text = R.string.add_tag_success;
                break;

            case 20001:
                text = R.string.add_tag_error_count;
                break;

            case 20002:
                text = R.string.add_tag_error_frequency;
                break;

            case 20003:
                text = R.string.add_tag_error_repeat;
                break;

            case 20004:
                text = R.string.add_tag_error_unbind;
                break;

            case 20005:
                text = R.string.add_tag_unknown_exception;
                break;

            case 20006:
                text = R.string.add_tag_error_null;
                break;

            case 20008:
                text = R.string.add_tag_error_not_online;
                break;

            case 20009:
                text = R.string.add_tag_error_black_list;
                break;

            case 20010:
                text = R.string.add_tag_error_exceed;
                break;

            case 20011:
                text = R.string.add_tag_error_tagIllegal;
                break;

            default:
                break;
        }

        LogUtil.v(TAG, "settag result sn = " + sn + ", code = " + code + ", text = " + getResources().getString(text));
    }

    private void bindAliasResult(BindAliasCmdMessage bindAliasCmdMessage) {
        String sn = bindAliasCmdMessage.getSn();
        String code = bindAliasCmdMessage.getCode();

        int text = R.string.bind_alias_unknown_exception;
        // Codes 30001 to 30008 except 30004 have their own text; the same mapping is used for
        // unbinding below.
        switch (Integer.valueOf(code)) {
            case 0:
                text = R.string.bind_alias_success;
                break;
            case 30001:
                text = R.string.bind_alias_error_frequency;
                break;
            case 30002:
                text = R.string.bind_alias_error_param_error;
                break;
            case 30003:
                text = R.string.bind_alias_error_request_filter;
                break;
            case 30005:
                text = R.string.bind_alias_error_cid_lost;
                break;
            case 30006:
                text = R.string.bind_alias_error_connect_lost;
                break;
            case 30007:
                text = R.string.bind_alias_error_alias_invalid;
                break;
            case 30008:
                text = R.string.bind_alias_error_sn_invalid;
                break;
            default:
                break;
        }

        LogUtil.v(TAG, "bindAlias result sn = " + sn + ", code = " + code + ", text = " + getResources().getString(text));
    }

    private void unbindAliasResult(UnBindAliasCmdMessage unBindAliasCmdMessage) {
        String sn = unBindAliasCmdMessage.getSn();
        String code = unBindAliasCmdMessage.getCode();

        int text = R.string.unbind_alias_unknown_exception;
        // Same code table as bindAliasResult, with the unbind string resources.
        switch (Integer.valueOf(code)) {
            case 0:
                text = R.string.unbind_alias_success;
                break;
            case 30001:
                text = R.string.unbind_alias_error_frequency;
                break;
            case 30002:
                text = R.string.unbind_alias_error_param_error;
                break;
            case 30003:
                text = R.string.unbind_alias_error_request_filter;
                break;
            case 30005:
                text = R.string.unbind_alias_error_cid_lost;
                break;
            case 30006:
                text = R.string.unbind_alias_error_connect_lost;
                break;
            case 30007:
                text = R.string.unbind_alias_error_alias_invalid;
                break;
            case 30008:
                text = R.string.unbind_alias_error_sn_invalid;
                break;
            default:
                break;
        }

        LogUtil.v(TAG, "unbindAlias result sn = " + sn + ", code = " + code + ", text = " + getResources().getString(text));
    }

    /**
     * Only logs the feedback receipt fields; nothing is stored.
     */
    private void feedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
        String appid = feedbackCmdMsg.getAppid();
        String taskId = feedbackCmdMsg.getTaskId();
        String actionId = feedbackCmdMsg.getActionId();
        String result = feedbackCmdMsg.getResult();
        long timestamp = feedbackCmdMsg.getTimeStamp();
        LogUtil.v(TAG, "onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskId + "\nactionid = " + actionId
                + "\nresult = " + result + "\ncid = " + feedbackCmdMsg.getClientId() + "\ntimestamp = " + timestamp);

    }

    /**
     * Notification arrivals and clicks are ignored; only pass-through payloads drive windows and
     * intents.
     */
    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {

    }
    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
    }

    /**
     * Catches Throwable so an analytics failure cannot end the worker thread before the database
     * write that follows.
     */
    public static void AnalyticPushGetMessage(Context context, String messageID) {
        try {
            JSONObject payload = new JSONObject();
            payload.put("messageID", messageID);
            // get_time is the device clock in milliseconds at reporting time.
            payload.put("get_time", System.currentTimeMillis());
            Analytics.handleEvent(context, "push_get_message", payload);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }
}
