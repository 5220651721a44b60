/*
 * Queues incoming push messages in a static list and shows the head one at a time as a full-screen
 * overlay added through the WindowManager. addMessage appends unexpired messages. When the queue
 * holds only the new one, setData copies its fields into static fields and chkMessagePostionType
 * either schedules display on mHandler after one second or moves it to retrymessageList and
 * re-offers it 30 minutes later through mRetryHandler. showPopupWindow builds one of three
 * MessageView layouts, chosen by mWindowType, and schedules an automatic close after 15 seconds.
 * hidePopupWindow removes the view, drops the head and walks the queue to the next showable
 * message. The button key listeners turn the message's action type into an Intent, start it and
 * then hide, and every step reads the static fields, so setData must run before any view is built.
 */
package com.welrirel.fxc.account.push.floatwindow;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.foxconn.lib.log.LogUtil;
import com.foxconn.lib.tools.AppTools;
import com.foxconn.lib.tools.ScreenParameter;
import com.foxconn.lib.util.AppUtil;
import com.welrirel.fxc.account.R;
import com.welrirel.fxc.account.push.db.FxcPushMessageDBOption;
import com.welrirel.fxc.account.utils.GlideApp;
import com.welrirel.fxc.analytics.Analytics;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Keeps all popup state in static fields, so it serves one overlay per process. The isShown guard
 * in showPopupWindow stops a second window while one is on screen.
 */
public class WindowUtils {
    private static final String LOG_TAG = "WindowUtils";

    /**
     * Rebuilt at the top of every showPopupWindow call, even when the call then returns early, and
     * filled in by the setUp and init methods below.
     */
    public static MessageView messageView;
    /**
     * Taken from the stored application context in showPopupWindow and reused by hidePopupWindow
     * to remove the same view.
     */
    private static WindowManager mWindowManager;
    /**
     * Application context saved by addMessage when a message becomes the only queued one. The
     * handlers, showPopupWindow and isTopActivity all read it, so addMessage must have run once
     * before any of them.
     */
    private static Context mContext;
    /**
     * Overlay view added by showPopupWindow and removed by hidePopupWindow. hidePopupWindow resets
     * isShown only when this is non-null.
     */
    private static View mView;
    /**
     * This field and those down to mPopPostion are copies of the current message written by
     * setData. The view builders read these copies rather than the PushMessageInfo they are
     * passed.
     */
    public static String mTitle;
    public static String mContent;
    public static String mImg;
    public static String mMessageID;
    public static String mMessageType;//用這個判斷顯示的 icon.
    /**
     * "0" selects the popup card, "1" the slice with poster and "2" the full-screen slice. It also
     * picks fixed or message-supplied button colors in initBtnFocus and initBtnUnFocus.
     */
    public static String mWindowType;
    /**
     * When this equals "1", the message may only be shown while the launcher activity is on top;
     * otherwise chkMessagePostionType defers it.
     */
    public static String mPostionType;
    /**
     * Empty means no text buttons, and the single special button takes focus instead. Non-empty
     * text becomes the positive button's label and also shortens popup content to one line.
     */
    public static String mHasButton;
    /**
     * These four color strings go to Color.parseColor for slice-window buttons. The slice path
     * applies them only when all four are non-empty.
     */
    public static String btnFocusColor ="";
    public static String btnNormalColor = "";
    public static String txtFocusColor ="";
    public static String txtNormalColor = "";
    /**
     * Numeric string 0 to 9 that picks the card's gravity and margins in initPushWindowPostion; an
     * empty string is treated as "0".
     */
    public static String mPopPostion;

    public static String uri;
    public static String encodeUri;

    public static String param;
    public static String extra;
    public static Integer setFlags;
    public static Long mDate = 0l;
    public static String mExpireDate = "";
    public static Integer mRetryTimes = 0;
    /**
     * Scratch copy of the deferred message's retry count, read before the count is decremented.
     */
    public static Integer retryTimes = 0;
    /**
     * Created anew on each confirm in a popup-type window and used only to mark the message read.
     */
    public static FxcPushMessageDBOption PushMessageDB_Option;
    /**
     * Account id from the most recent addMessage call; the read update sends it with mMessageID.
     */
    public static String PushAccountID = "";
    /**
     * Set each time showPopupWindow runs and reported as show_time when the window closes.
     */
    public static Long mShowMessageTime = 0l;

    /**
     * Set before the view is built and cleared only in hidePopupWindow, after a non-null view has
     * been removed.
     */
    public static Boolean isShown = false;

    /**
     * Pending messages, oldest first; index 0 is treated as the message on screen or about to be
     * shown. addMessage creates the list lazily, so the handlers and hidePopupWindow rely on it
     * already existing.
     */
    public static List<PushMessageInfo> messageList = null;
    /**
     * Deferred messages. Each entry has a matching 30-minute delayed message on mRetryHandler, and
     * the handler always takes index 0, so entries come back in the order they were deferred.
     */
    public static List<PushMessageInfo> retrymessageList = null;

    /**
     * Whether the launcher activity was on top at the latest setData call; chkMessagePostionType
     * reads it.
     */
    public static boolean isLauncher = false;

    /**
     * The no-argument Handler binds to the looper of the thread that first initializes this class,
     * so that thread needs a looper. what 0 shows the queue head and what 1 closes it after the
     * timeout. The head is read before the switch, so this handler must only receive messages
     * while messageList is non-empty.
     */
    private static Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            final PushMessageInfo pushdata = messageList.get(0);
            switch (msg.what)
            {
                case 0:
                    LogUtil.v("mHandler:showPopupWindow");
                    // pushdata is the queue head, but the builders draw their text and settings
                    // from the static copies made by setData.
                    showPopupWindow(mContext, pushdata);
                    break;

                case 1:
                    LogUtil.v("mHandler:hidePopupWindow");
                    hidePopupWindow();
                    // After a timeout close, the same new-message broadcast is sent as after a
                    // back-key close.
                    mContext.sendBroadcast(new Intent("com.welrirel.fxc.intent.newmessage"));
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Fires 30 minutes after a deferral and hands the oldest deferred message back to messageList
     * if it has not expired.
     */
    private static Handler mRetryHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            // Read before the switch, so every retry message needs a matching entry in
            // retrymessageList.
            final PushMessageInfo pushdata = retrymessageList.get(0);
            switch (msg.what)
            {
                case 0:
                    LogUtil.v("messageList.size() = " + messageList.size());
                    // When something is already queued, the retried message goes in at index 1. It
                    // leaves the current head alone and will be offered next: [A, B] becomes [A,
                    // R, B].
                    if (messageList.size() != 0) {
                        LogUtil.v("notPassExpiryDate = " + notPassExpiryDate(pushdata.getExpireDate()));
                        // An expired retry is dropped from both lists without being offered again.
                        if(notPassExpiryDate(pushdata.getExpireDate()))
                            messageList.add(1, pushdata);
                        retrymessageList.remove(0);
                    }else {
                        LogUtil.v("notPassExpiryDate = " + notPassExpiryDate(pushdata.getExpireDate()));
                        // With an empty queue, the retried message becomes the head, and
                        // chkMessageSize starts display because the size is now 1. If the message
                        // had expired, the size stays 0 and nothing further happens.
                        if (notPassExpiryDate(pushdata.getExpireDate()))
                            messageList.add(pushdata);
                        retrymessageList.remove(0);
                        chkMessageSize(pushdata);
                    }
                    break;


                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private CountDownTimer mCountDownTimer;

    /**
     * Adds the overlay for the current static fields and returns early while one is already shown.
     * It is normally reached through mHandler what 0, one second after chkMessagePostionType
     * approves the head.
     */
    public static void showPopupWindow(Context context, PushMessageInfo pushdata) {
        messageView = new MessageView(context, mWindowType);

        if (isShown) {
            LogUtil.i(LOG_TAG, "return cause already shown");
            return;
        }
        // Marked as shown before the view exists, so any later call returns early until
        // hidePopupWindow removes a view.
        isShown = true;
        LogUtil.i(LOG_TAG, "showPopupWindow");

        // Get application's context instead of activity context
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        LogUtil.i(LOG_TAG,"mWindowType = "+mWindowType);
        // All three builders fill and return the same messageView. The popup and slice builders
        // also position the card inside the full-screen window.
        if (mWindowType.equals("0"))
            mView = setUpPopupWindowView(context, pushdata);
        else if (mWindowType.equals("1"))
            mView = setUpSliceView(context, pushdata);
        else if (mWindowType.equals("2"))
            mView = setUpSliceFullView(context, pushdata);

        // Set the layout parameters of the window
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        // From API 26 an app overlay must use TYPE_APPLICATION_OVERLAY, and older releases use
        // TYPE_SYSTEM_ALERT. Both need the overlay permission granted to the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params.flags = WindowManager.LayoutParams.FLAG_LOCAL_FOCUS_MODE;
        // TRANSLUCENT lets the area outside the card show the screen beneath it.
        params.format = PixelFormat.TRANSLUCENT;
        // The window covers the whole screen, and the card's placement comes from the gravity and
        // margins set inside messageView.
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        // Position the window
        params.gravity = Gravity.TOP | Gravity.LEFT;
        LogUtil.i(LOG_TAG, "mView = " + mView);
        // A view is added only when mWindowType matched one of the three layouts.
        if (mView != null) {
            mWindowManager.addView(mView, params);
        }
        // Recorded when the window is added, and reported as show_time by
        // AnalyticPushCloseMessage.
        mShowMessageTime = System.currentTimeMillis();
        LogUtil.i(LOG_TAG, "add view");
        // Queues what 1 after 15 * 1000 = 15,000 ms. hidePopupWindow removes this message, so a
        // manual close cancels the timeout.
        if (isShown && mView != null) {
            LogUtil.i("After 15 sec close window -->"+ mWindowType);
            mHandler.sendEmptyMessageDelayed(1, 15*1000);
        }
    }

    /**
     * Entry point for a new push. It queues the message if unexpired and starts display only when
     * it is the sole queued message; later messages wait until hidePopupWindow advances the queue.
     */
    public static void addMessage(Context context, PushMessageInfo pushdata, String AccountID) {
        LogUtil.i(LOG_TAG, "addMessage");
        new Intent("com.foxconn.intent.action.paymentbase").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PushAccountID = AccountID;
        LogUtil.v("PushAccountID =" + PushAccountID);
        // Both lists are created on first use and kept for the rest of the process.
        if(messageList == null)
        {
            messageList = new ArrayList<PushMessageInfo>();
        }
        if(retrymessageList == null)
        {
            retrymessageList = new ArrayList<PushMessageInfo>();
        }

        LogUtil.v("notPassExpiryDate = " + notPassExpiryDate(pushdata.getExpireDate()));
        // notPassExpiryDate parses the expire date as epoch milliseconds, so a non-numeric date
        // makes addMessage throw NumberFormatException. An expired message is never queued.
        if(notPassExpiryDate(pushdata.getExpireDate()))
            messageList.add(pushdata);
        LogUtil.v("messageList.size() = " + messageList.size());
        // The identity check confirms the list was empty and this message was accepted. If an
        // older message is still queued, nothing happens here.
        if (messageList.size() == 1 && messageList.get(0) == pushdata) {
            // mContext is set only on this path, which comes before setData because setData's
            // isTopActivity call needs it.
            mContext = context.getApplicationContext();
            setData(pushdata);
            chkMessagePostionType(pushdata);

        }
    }

    /**
     * Decides the fate of the queue head, which callers always pass as pushdata. It returns true
     * when display is scheduled and false when the message was taken off the queue.
     * hidePopupWindow's loop relies on that result.
     */
    public static boolean chkMessagePostionType(final PushMessageInfo pushdata)
    {
        LogUtil.v("chkMessagePostionType");
        // Defers only when position type is "1" and the launcher was not on top at the last
        // setData; every other position type is shown at once.
        if (mPostionType.equals("1") && isLauncher == false )
        {
            try {

                // Removing index 0 assumes pushdata is the head, which holds for every caller
                // shown.
                messageList.remove(0);
                retryTimes = pushdata.getRetryTimes();
                LogUtil.v("retryTimes = " +retryTimes);
                // The decremented count is stored on the message, and it is retried only while the
                // count before decrementing is non-zero. Starting at 2, it is deferred with 1,
                // then with 0, and the third deferral drops it.
                pushdata.setRetryTimes(retryTimes - 1);
                if(retryTimes != 0)
                {
                    retrymessageList.add(pushdata);
                    // 30 * 60 * 1000 = 1,800,000 ms, so a deferred message is offered again after
                    // 30 minutes.
                    mRetryHandler.sendEmptyMessageDelayed(0, 30 * 60 * 1000);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
         }

        // After one second, mHandler what 0 shows the head message.
        mHandler.sendEmptyMessageDelayed(0, 1000);
        return true;

    }

    /**
     * Called by the retry handler after it puts a message into an empty queue. Display starts only
     * when exactly one message is queued.
     */
    public static void chkMessageSize(PushMessageInfo pushdata)
    {
        LogUtil.i(LOG_TAG, "chkMessageSize");
        LogUtil.i(LOG_TAG, "messageList.size() = " + messageList.size());
        if (messageList.size() == 1) {
            setData(messageList.get(0));
            chkMessagePostionType(pushdata);
        }
    }

    /**
     * Closes the current window and moves to the next message. It is reached from the 15-second
     * timeout and from every close or confirm key path.
     */
    public static void hidePopupWindow() {
        LogUtil.i(LOG_TAG, "hide " + isShown + ", " + mView);
        // Cancels a pending show and the pending timeout, so neither fires after a manual close.
        mHandler.removeMessages(0);
        mHandler.removeMessages(1);

        if (isShown && mView != null) {
            LogUtil.i(LOG_TAG, "hidePopupWindow");
            mWindowManager.removeView(mView);

            // The close event is logged before the head is removed.
            AnalyticPushCloseMessage(mContext,messageList.get(0).getMessageID());

            isShown = false;
        }


        // Runs whether or not a window was shown, so each call consumes one queued message and
        // needs the list to be non-empty.
        messageList.remove(0);
        boolean chkShow = false;
        LogUtil.i(LOG_TAG, "chkShow = " +chkShow);
        LogUtil.i(LOG_TAG, "messageList.size() = " + messageList.size());
        // Each new head is loaded with setData and checked. Deferred heads are removed inside
        // chkMessagePostionType, so the loop stops at the first head scheduled for display or at
        // an empty queue. For example, [B (type "1", launcher not on top), C] defers B and
        // schedules C.
        while (messageList.size() != 0 && !chkShow)
        {
            setData(messageList.get(0));
            chkShow = chkMessagePostionType(messageList.get(0));
        }

    }

    /**
     * Must run before a message is shown, because every builder and listener reads these statics.
     * It also refreshes isLauncher for chkMessagePostionType.
     */
    public static void setData(PushMessageInfo pushdata)
    {
        LogUtil.i(LOG_TAG, "setData");
        // Needs mContext to be set, since isTopActivity uses it to reach the ActivityManager.
        isLauncher = isTopActivity("com.welrirel.launcher3.LauncherActivity");
        LogUtil.i(LOG_TAG, "isTopActivity = " + isLauncher);

        mMessageID = pushdata.getMessageID();
        mMessageType = pushdata.getMessageType();
        mWindowType = pushdata.getWindowType();
        mPostionType = pushdata.getPostionType();
        mTitle = pushdata.getTitle();
        mContent = pushdata.getContent();
        mImg = pushdata.getImg();
        mHasButton = pushdata.getHasButton();
        btnFocusColor = pushdata.getBtnFocusColor();
        btnNormalColor = pushdata.getBtnNormalColor();
        txtFocusColor =pushdata.getBtnTextFocusColor();
        txtNormalColor = pushdata.getBtnTextNormalColor();
        mPopPostion = pushdata.getPostion();
        mExpireDate =pushdata.getExpireDate();
        mRetryTimes =pushdata.getRetryTimes();

    }

    /**
     * Builds the popup card: position, title, content, buttons and type icon, plus a key listener
     * on the card itself.
     */
    private static View setUpPopupWindowView(Context context, PushMessageInfo pushdata) {
        LogUtil.i(LOG_TAG, "setUp setUpPopupWindowView");

        // Runs first so the card height can depend on whether button text and content are present.
        initPushWindowPostion();
        // mTitle must be non-null here.
        LogUtil.v("mTitle.length = " + mTitle.length());
        messageView.mPushTitleText.setText(mTitle);
        if (!TextUtils.isEmpty(mContent)) {
            // With button text the content gets one line, and without it two lines, leaving room
            // for the buttons.
            if (!mHasButton.toString().isEmpty()) {
                messageView.mPushContentText.setLines(1);
                messageView.mPushContentText.setText(mContent);
            } else {
                messageView.mPushContentText.setLines(2);
                messageView.mPushContentText.setText(mContent);
            }
            messageView.mPushContentText.setVisibility(View.VISIBLE);
        } else {
            messageView.mPushContentText.setVisibility(View.GONE);
        }

        initPopupWindowButton(context, pushdata);
        // Popup windows show a fixed icon chosen by message type; the slice layouts load the
        // message image into the same view instead.
        initFlagImg();

        // This listener fires only when the card itself has focus, since key events go first to
        // the focused button. Center or enter just closes, while back also logs a click and
        // broadcasts.
        messageView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keycode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    LogUtil.v("KeyEvent.ACTION_DOWN");

                    switch (keycode) {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            LogUtil.v("KEYCODE_DPAD_CENTER");
                            // Unlike the back key, this close sends no click event and no
                            // new-message broadcast.
                            hidePopupWindow();
                            return true;

                        case KeyEvent.KEYCODE_BACK:
                            LogUtil.v("KEYCODE_BACK");
                            AnalyticPushMsgClick(context, "取消");
                            hidePopupWindow();
                            context.sendBroadcast(new Intent("com.welrirel.fxc.intent.newmessage"));
                            return true;
                    }
                }
                return false;
            }
        });

        return messageView;
    }

    /**
     * Slice layout: the card is positioned, the message image is loaded as a poster and
     * slice-style buttons are set up.
     */
    private static View setUpSliceView(Context context, PushMessageInfo pushdata) {
        LogUtil.i(LOG_TAG, "setUpSliceView");
        // Card heights are set only for popup-type windows, so here only gravity and margins
        // apply.
        initPushWindowPostion();
        initPoster(context);
        initSliceButton(context, pushdata);

        return messageView;
    }

    /**
     * Full-screen slice: no positioning, only the poster and a single special button that runs the
     * message action.
     */
    private static View setUpSliceFullView(Context context, PushMessageInfo pushdata) {
        LogUtil.i(LOG_TAG, "setUp setUpSliceFullView");
        initPoster(context);
        initfullViewButton(context, pushdata);
        return messageView;
    }

    /**
     * The margin is 33 units scaled by ScreenParameter.calculationSize and applied on the sides
     * facing the anchored edges.
     */
    private static void initPushWindowPostion() {
        LogUtil.i(LOG_TAG, "initPushWindowPostion");
        int margin = ScreenParameter.calculationSize(33);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) messageView.mPopupWindowView.getLayoutParams();
        LogUtil.i("setUp view = " + mPopPostion);
        // A non-numeric position other than the empty string makes Integer.valueOf below throw
        // NumberFormatException.
        if(mPopPostion.equals("")) {
            mPopPostion="0";
        }

        switch (Integer.valueOf(mPopPostion)) {
            case 0: // 右上
                messageView.mPushPopups.setGravity(Gravity.RIGHT | Gravity.TOP);
                // Only popup-type cards get a fixed height, chosen by which of button text and
                // content are present: content only 249, button only 237, neither 168, both 285,
                // all before scaling. Cases 3 and default repeat this block.
                if (mWindowType.equals("0"))
                {
                    if (mHasButton.isEmpty() && !mContent.isEmpty())
                    {
                        layoutParams.height = ScreenParameter.calculationSize(249);
                    } else if (!mHasButton.isEmpty() && mContent.isEmpty()) {
                        layoutParams.height = ScreenParameter.calculationSize(237);
                    } else if (mHasButton.isEmpty() && mContent.isEmpty()) {
                        layoutParams.height = ScreenParameter.calculationSize(168);
                    }else
                        layoutParams.height = ScreenParameter.calculationSize(285);

                }
                // setMargins takes left, top, right, bottom, so this offsets the card from the top
                // and right edges.
                layoutParams.setMargins(0, margin, margin, 0);
                messageView.mPopupWindowView.setLayoutParams(layoutParams);

                break;
            case 1:  // 左上
                messageView.mPushPopups.setGravity(Gravity.LEFT | Gravity.TOP);
                layoutParams.setMargins(margin, margin, 0, 0);
                messageView.mPopupWindowView.setLayoutParams(layoutParams);

                break;
            case 2:  // 正上
                messageView.mPushPopups.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                layoutParams.setMargins(0, margin, 0, 0);
                messageView.mPopupWindowView.setLayoutParams(layoutParams);
                break;
            case 3:  // 右上
                messageView.mPushPopups.setGravity(Gravity.RIGHT | Gravity.TOP);
                if (mWindowType.equals("0"))
                {
                    if (mHasButton.isEmpty() && !mContent.isEmpty())
                    {
                        layoutParams.height = ScreenParameter.calculationSize(249);
                    } else if (!mHasButton.isEmpty() && mContent.isEmpty()) {
                        layoutParams.height = ScreenParameter.calculationSize(237);
                    } else if (mHasButton.isEmpty() && mContent.isEmpty()) {
                        layoutParams.height = ScreenParameter.calculationSize(168);
                    }else
                        layoutParams.height = ScreenParameter.calculationSize(285);

                }
                layoutParams.setMargins(0, margin, margin, 0);
                messageView.mPopupWindowView.setLayoutParams(layoutParams);
                break;

            case 4: // 左中
                messageView.mPushPopups.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                layoutParams.setMargins(margin, 0, 0, 0);
                messageView.mPopupWindowView.setLayoutParams(layoutParams);
                break;
            case 5://正中
                // Centered cards keep their existing layout params, so no margin or height is
                // applied.
                messageView.mPushPopups.setGravity(Gravity.CENTER);
                break;
            case 6: // 右中
                messageView.mPushPopups.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                layoutParams.setMargins(0, 0, margin, 0);
                messageView.mPopupWindowView.setLayoutParams(layoutParams);
                break;
            case 7: // 左下
                messageView.mPushPopups.setGravity(Gravity.LEFT | Gravity.BOTTOM);
                layoutParams.setMargins(margin, 0, 0, margin);
                messageView.mPopupWindowView.setLayoutParams(layoutParams);
                break;
            case 8: // 正下
                messageView.mPushPopups.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                layoutParams.setMargins(0, 0, 0, margin);
                messageView.mPopupWindowView.setLayoutParams(layoutParams);
                break;
            case 9:// 右下
                messageView.mPushPopups.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
                layoutParams.setMargins(0, 0, margin, margin);
                messageView.mPopupWindowView.setLayoutParams(layoutParams);
                break;
            default:// 右上
                messageView.mPushPopups.setGravity(Gravity.RIGHT | Gravity.TOP);
                if (mWindowType.equals("0"))
                {
                    if (mHasButton.isEmpty() && !mContent.isEmpty())
                    {
                        layoutParams.height = ScreenParameter.calculationSize(249);
                    } else if (!mHasButton.isEmpty() && mContent.isEmpty()) {
                        layoutParams.height = ScreenParameter.calculationSize(237);
                    } else if (mHasButton.isEmpty() && mContent.isEmpty()) {
                        layoutParams.height = ScreenParameter.calculationSize(168);
                    }else
                        layoutParams.height = ScreenParameter.calculationSize(285);

                }
                layoutParams.setMargins(0, margin, margin, 0);
                messageView.mPopupWindowView.setLayoutParams(layoutParams);

                break;
        }
    }

    /**
     * Chooses the popup icon by message type 0 to 4 and falls back to the app icon for any other
     * number. A non-numeric type throws NumberFormatException.
     */
    protected static void initFlagImg() {
        LogUtil.i(LOG_TAG, "initFlagImg");

        switch (Integer.valueOf(mMessageType)) {
            case 0:
                messageView.mIcon.setBackgroundResource(R.drawable.img_notice_popup_campaign);
                break;
            case 1:
                messageView.mIcon.setBackgroundResource(R.drawable.img_notice_popup_notice);
                break;
            case 2:
                messageView.mIcon.setBackgroundResource(R.drawable.img_notice_popup_recommend);
                break;
            case 3:
                messageView.mIcon.setBackgroundResource(R.drawable.img_notice_popup_remind);
                break;
            case 4:
                messageView.mIcon.setBackgroundResource(R.drawable.img_notice_popup_others);
                break;
            default:
                // Other
                messageView.mIcon.setBackgroundResource(R.drawable.ic_launcher);
                break;
        }
    }

    /**
     * Returns true when the store detail page should open instead of the action: the package is
     * not installed, or the server version code is higher than the local one. For example, local
     * 12 and verCode "15" give true, while "12" gives false.
     */
    protected static boolean chkIsNeedEnterInfo(Context context,String verCode,String packageName) {
        LogUtil.i(LOG_TAG, "chkIsNeedEnterInfo = " + packageName);
        if (!AppUtil.isInstalled(context,packageName)) {
            return true;
        } else {
            // An installed app with no version code on the message never counts as needing an
            // update.
            if(verCode.isEmpty()){
                return false;
            }else{
                // Uses the stored application context rather than the context argument.
                int localNum =AppTools.getAppStoreVersion(mContext, packageName);
                // A non-numeric verCode throws here, and the callers' outer catch ends the key
                // handling after logging.
                int serverNum = Integer.valueOf(verCode);
                Log.d("localNum+serverNum", localNum + "##" + serverNum);
                if(serverNum > localNum){
                    return true;
                }else
                    return false;
            }

        }
    }

    /**
     * Full-screen layout has only the special button, and confirming on it runs the message
     * action; the same steps appear in the slice and popup positive buttons.
     */
    protected static void initfullViewButton(final Context context, final PushMessageInfo mesgInfo) {
        LogUtil.i(LOG_TAG, "initfullViewButton");

        messageView.mspecialBtn.setVisibility(View.VISIBLE);
        messageView.mspecialBtn.setSelected(true);
        // Focus must land here so D-pad center and back reach this listener.
        messageView.mspecialBtn.requestFocus();

        messageView.mspecialBtn.setOnKeyListener(new View.OnKeyListener() {
            // Created on the first confirm and kept for the listener's lifetime. Once it is
            // non-null, later presses build no extras for their intent.
            Bundle bundle = null;
            @Override
            public boolean onKey(View v, int keycode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    LogUtil.v("KeyEvent.ACTION_DOWN");

                    switch (keycode) {
                        case KeyEvent.KEYCODE_DPAD_CENTER: // 中橋按鍵
                        case KeyEvent.KEYCODE_ENTER:
                            LogUtil.v("KEYCODE_DPAD_CENTER");
                            try {
                                Intent actionIntent = null;
                                LogUtil.v("uuid"+mesgInfo.getActiontype().getUuid());
                                LogUtil.v("Action Type"+mesgInfo.getActiontype().getType());
                                // A non-empty uuid whose app is missing or outdated sends the user
                                // to the store detail page; otherwise the action type chooses the
                                // intent.
                                if(!mesgInfo.getActiontype().getUuid().isEmpty() && chkIsNeedEnterInfo(context,mesgInfo.getActiontype().getVerCode(),mesgInfo.getActiontype().getPackageName()))
                                {

                                    LogUtil.v("VerCode = "+ mesgInfo.getActiontype().getVerCode());
                                    actionIntent = new Intent("com.welrirel.fxc.intent.action.AppsStoreDetail");
                                    actionIntent.putExtra("pid",mesgInfo.getActiontype().getUuid());
                                    actionIntent.putExtra("appNewInfo",0);
                                }
                                else
                                {
                                    // Action types are matched without regard to case.
                                    if(mesgInfo.getActiontype().getType().equalsIgnoreCase("packageName"))
                                    {
                                        LogUtil.v("packageName");
                                        PackageManager packageManager = context.getPackageManager();
                                        // getLaunchIntentForPackage returns null when the package
                                        // has no launch activity. The null check below then skips
                                        // flags and extras.
                                        actionIntent = packageManager.getLaunchIntentForPackage(mesgInfo.getActiontype().getPackageName());
                                    }
                                    else if(mesgInfo.getActiontype().getType().equalsIgnoreCase("componentName"))
                                    {
                                        LogUtil.v("componentName");
                                        actionIntent = new Intent(Intent.ACTION_MAIN);
                                        ComponentName cn = new ComponentName(mesgInfo.getActiontype().getPackageName(), mesgInfo.getActiontype().getComponentName());
                                        actionIntent.setComponent(cn);
                                    }
                                    else if(mesgInfo.getActiontype().getType().equalsIgnoreCase("uri"))
                                    {
                                        LogUtil.v("uri");
                                        actionIntent = new Intent(Intent.ACTION_VIEW);
                                        actionIntent.setData(Uri.parse(mesgInfo.getActiontype().getUri()));
                                    }
                                    else if(mesgInfo.getActiontype().getType().equalsIgnoreCase("encodeUri"))
                                    {
                                        LogUtil.v("encodeUri");
                                        actionIntent = new Intent(Intent.ACTION_VIEW);
                                        String encode = URLEncoder.encode(mesgInfo.getActiontype().getEncodeUri());
                                        actionIntent.setData(Uri.parse(mesgInfo.getActiontype().getUri()+encode));
                                    }
                                    else if(mesgInfo.getActiontype().getType().equalsIgnoreCase("actionName"))
                                    {
                                        LogUtil.v("actionName");
                                        actionIntent = new Intent(mesgInfo.getActiontype().getActionName());
                                    }
                                    else{
                                        LogUtil.v("ActionType is Empty");
                                        // An unknown or empty type consumes the key without
                                        // closing, so the window stays until the timeout or back.
                                        return true;
                                    }
                                }
                                if(actionIntent != null)
                                {
                                    // Checked for every intent, including the store detail one:
                                    // action name MAIN adds the home category and replaces the
                                    // flags with clear-top, single-top and new-task.
                                    if(mesgInfo.getActiontype().getActionName().equalsIgnoreCase("android.intent.action.MAIN"))
                                    {
                                        LogUtil.v("go to launcher top category page");
                                        actionIntent.addCategory(Intent.CATEGORY_HOME);
                                        actionIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                | Intent.FLAG_ACTIVITY_SINGLE_TOP  //将要跳到的Activity放在task的最上面
                                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    }else if (mesgInfo.getActiontype().getSetFlags() > 0)
                                    {
                                        LogUtil.v("set DB flag");
                                        // addFlags keeps any flags the intent already carries and
                                        // adds the stored value on top.
                                        actionIntent.addFlags(mesgInfo.getActiontype().getSetFlags());
                                    }else {
                                        LogUtil.v("default flag");
                                        // NEW_TASK is needed because the activity is started from
                                        // a non-activity context.
                                        actionIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                                    }

                                    // Extras are built only when both the comma-separated key list
                                    // and the comma-separated value list are non-empty.
                                    if(bundle == null && !TextUtils.isEmpty(mesgInfo.getActiontype().getExtra()) && !TextUtils.isEmpty(mesgInfo.getActiontype().getParam()))
                                    {
                                        bundle = new Bundle();
                                        List<String> Extra = Arrays.asList(mesgInfo.getActiontype().getExtra().split(","));
                                        List<String> Param = Arrays.asList(mesgInfo.getActiontype().getParam().split(","));
                                        try {

                                            // Extra values beyond the key count are merged into the last value
                                            if(Extra.size() > 0 &&  Extra.size() < Param.size())
                                            {
                                                // Arrays.asList allows set but not add or remove.
                                                // Keys "a,b" with values "1,2,3" give subList(1, 3)
                                                // joined as "2,3", so a=1 and b="2,3". With fewer
                                                // values than keys, Param.get throws and the catch
                                                // skips putExtras.
                                                String last = TextUtils.join(",", Param.subList(Extra.size()-1, Param.size()));
                                                Param.set(Extra.size()-1,last);
                                            }
                                            for (int i = 0; i < Extra.size(); i++)
                                            {
                                                LogUtil.v("Extra.get(i)="+Extra.get(i) + ",Param.get(i)=" + Param.get(i));
                                                bundle.putString(Extra.get(i), Param.get(i));
                                            }
                                            actionIntent.putExtras(bundle);

                                        } catch (IndexOutOfBoundsException e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                try {
                                    // The confirm click is logged before the start attempt, and
                                    // startActivity swallows its own failures.
                                    AnalyticPushMsgClick(context, "確認");
                                    startActivity(context, actionIntent);
                                }catch (Exception e)
                                {
                                    LogUtil.v("Action error");
                                    e.printStackTrace();
                                }

                            } catch (Exception e) {
                                LogUtil.v("Action error");
                                e.printStackTrace();
                            }
                            // Reached after any action outcome, including caught exceptions, so a
                            // confirm always closes the window unless the type was unknown.
                            hidePopupWindow();
                            return true;

                        case KeyEvent.KEYCODE_BACK:
                            LogUtil.v("KEYCODE_BACK");
                            AnalyticPushMsgClick(context, "取消");
                            hidePopupWindow();
                            // Back logs a click with the same label the negative button uses,
                            // closes and broadcasts, as every back handler here does.
                            context.sendBroadcast(new Intent("com.welrirel.fxc.intent.newmessage"));
                            return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Styles the positive button. Popup windows use fixed colors, and other types use the
     * message's focus colors, which must parse with Color.parseColor. initSliceButton calls this
     * only when all four colors are set.
     */
    protected static void initBtnFocus() {
        LogUtil.i(LOG_TAG, "initBtnFocus =" + mWindowType);
        if (mWindowType.equals("0")) {

            Drawable drawable = messageView.mPositiveBtn.getResources().getDrawable(R.drawable.shape_pushwindow_btn_focus);
            messageView.mPositiveBtn.setTextColor(Color.parseColor("#4181f0"));   // 設定text color
            ((GradientDrawable) drawable).setColor(Color.parseColor("#ffffff"));
            ((GradientDrawable) drawable).setAlpha(messageView.mPositiveBtn.isEnabled() ? 0xff : 0x7f);
            messageView.mPositiveBtn.setBackground(drawable); // 設定button color。
        } else {

            Drawable drawable = messageView.mPositiveBtn.getResources().getDrawable(R.drawable.shape_slicewindow_btn_focus);
            messageView.mPositiveBtn.setTextColor(Color.parseColor(txtFocusColor));   // 設定text color
            ((GradientDrawable) drawable).setColor(Color.parseColor(btnFocusColor));
            ((GradientDrawable) drawable).setAlpha(messageView.mPositiveBtn.isEnabled() ? 0xff : 0x7f);
            messageView.mPositiveBtn.setBackground(drawable); // 設定button color。
        }
    }

    /**
     * Mirror of initBtnFocus for the negative button, using the normal-state resource and colors.
     */
    protected static void initBtnUnFocus() {
        LogUtil.i(LOG_TAG, "initBtnUnFocus =" + mWindowType);
        if (mWindowType.equals("0")) {

            Drawable drawable = messageView.mNegativeBtn.getResources().getDrawable(R.drawable.shape_pushwindow_btn_normal);
            messageView.mNegativeBtn.setTextColor(Color.parseColor("#99ffffff"));   // 設定text color
            ((GradientDrawable) drawable).setColor(Color.parseColor("#33ffffff"));
            ((GradientDrawable) drawable).setAlpha(messageView.mNegativeBtn.isEnabled() ? 0xff : 0x7f);
            messageView.mNegativeBtn.setBackground(drawable); // 設定button color。
        } else {
            Drawable drawable = messageView.mNegativeBtn.getResources().getDrawable(R.drawable.shape_slicewindow_btn_normal);
            messageView.mNegativeBtn.setTextColor(Color.parseColor(txtNormalColor));   // 設定text color
            ((GradientDrawable) drawable).setColor(Color.parseColor(btnNormalColor));
            ((GradientDrawable) drawable).setAlpha(messageView.mNegativeBtn.isEnabled() ? 0xff : 0x7f);
            messageView.mNegativeBtn.setBackground(drawable); // 設定button color。
        }
    }

    /**
     * Sets up popup-card buttons. With button text, the positive and negative buttons show and the
     * positive one takes focus; without it, only the special button shows.
     */
    protected static void initPopupWindowButton(final Context context, final PushMessageInfo mesgInfo) {
        LogUtil.i(LOG_TAG, "initPopupWindowButton = " + mHasButton.toString().isEmpty());

        if (!mHasButton.toString().isEmpty()) {
            LogUtil.i(LOG_TAG, "initPopupWindowButton = " + mHasButton.toString().isEmpty());
            messageView.mPositiveBtn.setText(mHasButton);

            messageView.mPositiveBtn.setVisibility(View.VISIBLE);
            messageView.mNegativeBtn.setVisibility(View.VISIBLE);
            initBtnFocus();
            initBtnUnFocus();
            messageView.mspecialBtn.setVisibility(View.GONE);

            messageView.mPositiveBtn.setSelected(true);
            messageView.mPositiveBtn.requestFocus();
        } else {
            LogUtil.i(LOG_TAG, "initPopupWindowButton = " + mHasButton.toString().isEmpty());

            messageView.mPositiveBtn.setVisibility(View.GONE);
            messageView.mNegativeBtn.setVisibility(View.GONE);

            messageView.mspecialBtn.setVisibility(View.VISIBLE);
            messageView.mspecialBtn.setSelected(true);
            messageView.mspecialBtn.requestFocus();
        }

        // Swaps both text buttons between fixed focused and unfocused popup colors as focus moves,
        // so only the focused button looks highlighted.
        View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    LogUtil.v("123:" + v.getId() + ":focus");
                    Button message_Button = (Button) v;
                    message_Button.setSelected(true);
                    message_Button.setTextColor(Color.parseColor("#4181f0"));
                    Drawable drawable = message_Button.getResources().getDrawable(R.drawable.shape_pushwindow_btn_focus);
                    ((GradientDrawable) drawable).setColor(Color.parseColor("#ffffff"));
                    ((GradientDrawable) drawable).setAlpha(v.isEnabled() ? 0xff : 0x7f);
                    v.setBackground(drawable);
                } else {
                    LogUtil.v("123:" + v.getId() + ":unfocus");
                    Button message_Button = (Button) v;
                    message_Button.setSelected(false);
                    message_Button.setTextColor(Color.parseColor("#99ffffff"));
                    Drawable drawable = message_Button.getResources().getDrawable(R.drawable.shape_pushwindow_btn_normal);
                    ((GradientDrawable) drawable).setColor(Color.parseColor("#33ffffff"));
                    ((GradientDrawable) drawable).setAlpha(v.isEnabled() ? 0xff : 0x7f);
                    v.setBackground(drawable);
                }
            }
        };

        // In the popup card, confirming on the special button does nothing and only back closes
        // it.
        messageView.mspecialBtn.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keycode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    LogUtil.v("KeyEvent.ACTION_DOWN");
                    switch (keycode) {
                        case KeyEvent.KEYCODE_DPAD_CENTER: // 中橋按鍵
                        case KeyEvent.KEYCODE_ENTER:
                            LogUtil.v("KEYCODE_DPAD_CENTER");
                            return true;

                        case KeyEvent.KEYCODE_BACK:
                            LogUtil.v("KEYCODE_BACK");
                            AnalyticPushMsgClick(context, "取消");
                            hidePopupWindow();
                            context.sendBroadcast(new Intent("com.welrirel.fxc.intent.newmessage"));
                            return true;
                    }
                }
                return false;
            }
        });

        messageView.mPositiveBtn.setOnFocusChangeListener(focusListener);
        messageView.mPositiveBtn.setOnKeyListener(new View.OnKeyListener() {
            // Kept for the listener's lifetime, so extras are built only on the first confirm.
            Bundle bundle = null;
            @Override
            public boolean onKey(View v, int keycode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keycode) {
                        case KeyEvent.KEYCODE_DPAD_CENTER: // 中橋按鍵
                        case KeyEvent.KEYCODE_ENTER:

                            LogUtil.v("KEYCODE_DPAD_CENTER");

                            try {
                                Intent actionIntent = null;
                                LogUtil.v("uuid"+mesgInfo.getActiontype().getUuid());
                                LogUtil.v("Action Type"+mesgInfo.getActiontype().getType());
                                if(!mesgInfo.getActiontype().getUuid().isEmpty() && chkIsNeedEnterInfo(context,mesgInfo.getActiontype().getVerCode(),mesgInfo.getActiontype().getPackageName()))
                                {

                                    LogUtil.v("VerCode = "+ mesgInfo.getActiontype().getVerCode());
                                    actionIntent = new Intent("com.welrirel.fxc.intent.action.AppsStoreDetail");
                                    actionIntent.putExtra("pid",mesgInfo.getActiontype().getUuid());
                                    actionIntent.putExtra("appNewInfo",0);
                                }
                                else
                                {
                                    if(mesgInfo.getActiontype().getType().equalsIgnoreCase("packageName"))
                                    {
                                        LogUtil.v("packageName");
                                        PackageManager packageManager = context.getPackageManager();
                                        actionIntent = packageManager.getLaunchIntentForPackage(mesgInfo.getActiontype().getPackageName());
                                    }
                                    else if(mesgInfo.getActiontype().getType().equalsIgnoreCase("componentName"))
                                    {
                                        LogUtil.v("componentName");
                                        actionIntent = new Intent(Intent.ACTION_MAIN);
                                        ComponentName cn = new ComponentName(mesgInfo.getActiontype().getPackageName(), mesgInfo.getActiontype().getComponentName());
                                        actionIntent.setComponent(cn);
                                    }
                                    else if(mesgInfo.getActiontype().getType().equalsIgnoreCase("uri"))
                                    {
                                        LogUtil.v("uri");
                                        actionIntent = new Intent(Intent.ACTION_VIEW);
                                        actionIntent.setData(Uri.parse(mesgInfo.getActiontype().getUri()));
                                    }
                                    else if(mesgInfo.getActiontype().getType().equalsIgnoreCase("encodeUri"))
                                    {
                                        LogUtil.v("encodeUri");
                                        actionIntent = new Intent(Intent.ACTION_VIEW);
                                        String encode = URLEncoder.encode(mesgInfo.getActiontype().getEncodeUri());
                                        actionIntent.setData(Uri.parse(mesgInfo.getActiontype().getUri()+encode));
                                    }
                                    else if(mesgInfo.getActiontype().getType().equalsIgnoreCase("actionName"))
                                    {
                                        LogUtil.v("actionName");
                                        actionIntent = new Intent(mesgInfo.getActiontype().getActionName());
                                    }
                                    else{
                                        LogUtil.v("ActionType is Empty");
                                        return true;
                                    }
                                }
                                if(actionIntent != null)
                                {
                                    if(mesgInfo.getActiontype().getActionName().equalsIgnoreCase("android.intent.action.MAIN"))
                                    {
                                        LogUtil.v("go to launcher top category page");
                                        actionIntent.addCategory(Intent.CATEGORY_HOME);
                                        actionIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                | Intent.FLAG_ACTIVITY_SINGLE_TOP  //将要跳到的Activity放在task的最上面
                                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    }else if (mesgInfo.getActiontype().getSetFlags() > 0)
                                    {
                                        LogUtil.v("set DB flag");
                                        actionIntent.addFlags(mesgInfo.getActiontype().getSetFlags());
                                    }else {
                                        LogUtil.v("default flag");
                                        actionIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                                    }

                                    if(bundle == null && !TextUtils.isEmpty(mesgInfo.getActiontype().getExtra()) && !TextUtils.isEmpty(mesgInfo.getActiontype().getParam()))
                                    {
                                        bundle = new Bundle();
                                        List<String> Extra = Arrays.asList(mesgInfo.getActiontype().getExtra().split(","));
                                        List<String> Param = Arrays.asList(mesgInfo.getActiontype().getParam().split(","));
                                        try {

                                                        // Extra values beyond the key count are merged into the last value
                                                        if(Extra.size() > 0 &&  Extra.size() < Param.size())
                                                        {
                                                            String last = TextUtils.join(",", Param.subList(Extra.size()-1, Param.size()));
                                                            Param.set(Extra.size()-1,last);
                                                        }
                                                        for (int i = 0; i < Extra.size(); i++)
                                                        {
                                                            LogUtil.v("Extra.get(i)="+Extra.get(i) + ",Param.get(i)=" + Param.get(i));
                                                            bundle.putString(Extra.get(i), Param.get(i));
                                                        }
                                                        actionIntent.putExtras(bundle);
                                        } catch (IndexOutOfBoundsException e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                try {
                                    // Popup-type windows also mark the message read in the local
                                    // database, using the account id and message id copied
                                    // earlier.
                                    if(mWindowType.equals("0") && PushAccountID != null && mMessageID != null)
                                    {
                                        PushMessageDB_Option =new FxcPushMessageDBOption(context);
                                        PushMessageDB_Option.updateRead(PushAccountID,mMessageID,"0");
                                    }
                                    AnalyticPushMsgClick(context, "確認");
                                    startActivity(context, actionIntent);
                                }
                                catch (Exception e)
                                {
                                    LogUtil.v("Action error");
                                    e.printStackTrace();
                                }

                            } catch (Exception e) {

                                LogUtil.v("Action error");
                                e.printStackTrace();
                            }
                            hidePopupWindow();
                            return true;

                        case KeyEvent.KEYCODE_BACK:
                            LogUtil.v("KEYCODE_BACK");
                            AnalyticPushMsgClick(context, "取消");
                            hidePopupWindow();
                            context.sendBroadcast(new Intent("com.welrirel.fxc.intent.newmessage"));
                            return true;
                    }
                }
                return false;
            }
        });

        messageView.mNegativeBtn.setOnFocusChangeListener(focusListener);
        // On the negative button, both confirm and back log a click, close and broadcast.
        messageView.mNegativeBtn.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keycode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    LogUtil.v("KeyEvent.ACTION_DOWN");
                    switch (keycode) {
                        case KeyEvent.KEYCODE_DPAD_CENTER: // 中橋按鍵
                        case KeyEvent.KEYCODE_ENTER:

                            LogUtil.v("KEYCODE_DPAD_CENTER");

                            AnalyticPushMsgClick(context, "取消");
                            hidePopupWindow();
                            context.sendBroadcast(new Intent("com.welrirel.fxc.intent.newmessage"));
                            return true;

                        case KeyEvent.KEYCODE_BACK:
                            LogUtil.v("KEYCODE_BACK");
                            AnalyticPushMsgClick(context, "取消");
                            hidePopupWindow();
                            context.sendBroadcast(new Intent("com.welrirel.fxc.intent.newmessage"));
                            return true;
                    }
                }
                return false;
            }
        });

    }

    /**
     * Same button structure as initPopupWindowButton, but colors come from the message and are
     * applied only when all four strings are non-empty; otherwise the layout's own look stays.
     */
    protected static void initSliceButton(final Context context, final PushMessageInfo mesgInfo) {
        LogUtil.i(LOG_TAG, "initSliceButton");

        if (!mHasButton.toString().isEmpty()) {
            messageView.mPositiveBtn.setText(mHasButton);
            messageView.mPositiveBtn.setVisibility(View.VISIBLE);
            messageView.mNegativeBtn.setVisibility(View.VISIBLE);
            if (!txtFocusColor.toString().isEmpty() && !btnFocusColor.toString().isEmpty() && !txtNormalColor.toString().isEmpty() && !btnNormalColor.toString().isEmpty()) {
                initBtnFocus();
                initBtnUnFocus();
            }
            messageView.mspecialBtn.setVisibility(View.GONE);

            messageView.mPositiveBtn.setSelected(true);
            messageView.mPositiveBtn.requestFocus();
        } else {
            messageView.mPositiveBtn.setVisibility(View.GONE);
            messageView.mNegativeBtn.setVisibility(View.GONE);
            messageView.mspecialBtn.setVisibility(View.VISIBLE);
            messageView.mspecialBtn.setSelected(true);
            messageView.mspecialBtn.requestFocus();

        }

        // Selection state always follows focus, but the colors change only when the message
        // supplied all four.
        View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    LogUtil.v("onFocusChange" + v.getId() + ":focus");
                    Button message_Button = (Button) v;
                    message_Button.setSelected(true);

                    if (!txtFocusColor.toString().isEmpty() && !btnFocusColor.toString().isEmpty() && !txtNormalColor.toString().isEmpty() && !btnNormalColor.toString().isEmpty()) {

                        message_Button.setTextColor(Color.parseColor(txtFocusColor));
                        Drawable drawable = message_Button.getResources().getDrawable(R.drawable.shape_slicewindow_btn_focus);
                        ((GradientDrawable) drawable).setColor(Color.parseColor(btnFocusColor));
                        ((GradientDrawable) drawable).setAlpha(v.isEnabled() ? 0xff : 0x7f);
                        v.setBackground(drawable);
                    }
                } else {
                    LogUtil.v("onFocusChange" + v.getId() + ":unfocus");
                    Button message_Button = (Button) v;
                    message_Button.setSelected(false);

                    if (!txtFocusColor.toString().isEmpty() && !btnFocusColor.toString().isEmpty() && !txtNormalColor.toString().isEmpty() && !btnNormalColor.toString().isEmpty()) {

                        message_Button.setTextColor(Color.parseColor(txtNormalColor));
                        Drawable drawable = message_Button.getResources().getDrawable(R.drawable.shape_slicewindow_btn_normal);
                        ((GradientDrawable) drawable).setColor(Color.parseColor(btnNormalColor));
                        ((GradientDrawable) drawable).setAlpha(v.isEnabled() ? 0xff : 0x7f);
                        v.setBackground(drawable);
                    }
                }
            }
        };

        messageView.mPositiveBtn.setOnFocusChangeListener(focusListener);
        // Runs the same action as the full-view button, without the database read update the popup
        // path does.
        messageView.mPositiveBtn.setOnKeyListener(new View.OnKeyListener() {
            Bundle bundle = null;
            @Override
            public boolean onKey(View v, int keycode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keycode) {
                        case KeyEvent.KEYCODE_DPAD_CENTER: // 中橋按鍵
                        case KeyEvent.KEYCODE_ENTER:
                            LogUtil.v("KEYCODE_DPAD_CENTER");
                            try {
                                Intent actionIntent = null;
                                LogUtil.v("uuid"+mesgInfo.getActiontype().getUuid());
                                LogUtil.v("Action Type"+mesgInfo.getActiontype().getType());
                                if(!mesgInfo.getActiontype().getUuid().isEmpty() && chkIsNeedEnterInfo(context,mesgInfo.getActiontype().getVerCode(),mesgInfo.getActiontype().getPackageName()))
                                {

                                    LogUtil.v("VerCode = "+ mesgInfo.getActiontype().getVerCode());
                                    actionIntent = new Intent("com.welrirel.fxc.intent.action.AppsStoreDetail");
                                    actionIntent.putExtra("pid",mesgInfo.getActiontype().getUuid());
                                    actionIntent.putExtra("appNewInfo",0);
                                }
                                else
                                {
                                    if(mesgInfo.getActiontype().getType().equalsIgnoreCase("packageName"))
                                    {
                                        LogUtil.v("packageName");
                                        PackageManager packageManager = context.getPackageManager();
                                        actionIntent = packageManager.getLaunchIntentForPackage(mesgInfo.getActiontype().getPackageName());
                                    }
                                    else if(mesgInfo.getActiontype().getType().equalsIgnoreCase("componentName"))
                                    {
                                        LogUtil.v("componentName");
                                        actionIntent = new Intent(Intent.ACTION_MAIN);
                                        ComponentName cn = new ComponentName(mesgInfo.getActiontype().getPackageName(), mesgInfo.getActiontype().getComponentName());
                                        actionIntent.setComponent(cn);
                                    }
                                    else if(mesgInfo.getActiontype().getType().equalsIgnoreCase("uri"))
                                    {
                                        LogUtil.v("uri");
                                        actionIntent = new Intent(Intent.ACTION_VIEW);
                                        actionIntent.setData(Uri.parse(mesgInfo.getActiontype().getUri()));
                                    }
                                    else if(mesgInfo.getActiontype().getType().equalsIgnoreCase("encodeUri"))
                                    {
                                        LogUtil.v("encodeUri");
                                        actionIntent = new Intent(Intent.ACTION_VIEW);
                                        String encode = URLEncoder.encode(mesgInfo.getActiontype().getEncodeUri());
                                        actionIntent.setData(Uri.parse(mesgInfo.getActiontype().getUri()+encode));
                                    }
                                    else if(mesgInfo.getActiontype().getType().equalsIgnoreCase("actionName"))
                                    {
                                        LogUtil.v("actionName");
                                        actionIntent = new Intent(mesgInfo.getActiontype().getActionName());
                                    }
                                    else{
                                        LogUtil.v("ActionType is Empty");
                                        return true;
                                    }
                                }
                                if(actionIntent != null)
                                {
                                    if(mesgInfo.getActiontype().getActionName().equalsIgnoreCase("android.intent.action.MAIN"))
                                    {
                                        LogUtil.v("go to launcher top category page");
                                        actionIntent.addCategory(Intent.CATEGORY_HOME);
                                        actionIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                | Intent.FLAG_ACTIVITY_SINGLE_TOP  //将要跳到的Activity放在task的最上面
                                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    }else if (mesgInfo.getActiontype().getSetFlags() > 0)
                                    {
                                        LogUtil.v("set DB flag");
                                        actionIntent.addFlags(mesgInfo.getActiontype().getSetFlags());
                                    }else {
                                        LogUtil.v("default flag");
                                        actionIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                                    }

                                    if(bundle == null && !TextUtils.isEmpty(mesgInfo.getActiontype().getExtra()) && !TextUtils.isEmpty(mesgInfo.getActiontype().getParam()))
                                    {
                                        bundle = new Bundle();
                                        List<String> Extra = Arrays.asList(mesgInfo.getActiontype().getExtra().split(","));
                                        List<String> Param = Arrays.asList(mesgInfo.getActiontype().getParam().split(","));
                                        try {

                                            // Extra values beyond the key count are merged into the last value
                                            if(Extra.size() > 0 &&  Extra.size() < Param.size())
                                            {
                                                String last = TextUtils.join(",", Param.subList(Extra.size()-1, Param.size()));
                                                Param.set(Extra.size()-1,last);
                                            }
                                            for (int i = 0; i < Extra.size(); i++)
                                            {
                                                LogUtil.v("Extra.get(i)="+Extra.get(i) + ",Param.get(i)=" + Param.get(i));
                                                bundle.putString(Extra.get(i), Param.get(i));
                                            }
                                            actionIntent.putExtras(bundle);

                                        } catch (IndexOutOfBoundsException e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                try {
                                    AnalyticPushMsgClick(context, "確認");
                                    startActivity(context, actionIntent);
                                }catch (Exception e)
                                {
                                    LogUtil.v("Action error");
                                    e.printStackTrace();
                                }

                            } catch (Exception e) {
                                LogUtil.v("Action error");
                                e.printStackTrace();
                            }
                            hidePopupWindow();
                            return true;

                        case KeyEvent.KEYCODE_BACK:
                            LogUtil.v("KEYCODE_BACK");
                            AnalyticPushMsgClick(context, "取消");
                            hidePopupWindow();
                            context.sendBroadcast(new Intent("com.welrirel.fxc.intent.newmessage"));
                            return true;
                    }
                }
                return false;
            }
        });

        messageView.mNegativeBtn.setOnFocusChangeListener(focusListener);
        messageView.mNegativeBtn.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keycode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    LogUtil.v("KeyEvent.ACTION_DOWN");
                    switch (keycode) {
                        case KeyEvent.KEYCODE_DPAD_CENTER: // 中橋按鍵
                        case KeyEvent.KEYCODE_ENTER:

                            LogUtil.v("KEYCODE_DPAD_CENTER");

                            AnalyticPushMsgClick(context, "取消");
                            hidePopupWindow();
                            context.sendBroadcast(new Intent("com.welrirel.fxc.intent.newmessage"));
                            return true;

                        case KeyEvent.KEYCODE_BACK:
                            LogUtil.v("KEYCODE_BACK");
                            AnalyticPushMsgClick(context, "取消");
                            hidePopupWindow();
                            context.sendBroadcast(new Intent("com.welrirel.fxc.intent.newmessage"));
                            return true;
                    }
                }
                return false;
            }
        });

        // As in the popup card, confirming on the special button is consumed with no action.
        messageView.mspecialBtn.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keycode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    LogUtil.v("KeyEvent.ACTION_DOWN");
                    switch (keycode) {
                        case KeyEvent.KEYCODE_DPAD_CENTER: // 中橋按鍵
                        case KeyEvent.KEYCODE_ENTER:
                            LogUtil.v("KEYCODE_DPAD_CENTER");
                            return true;
                        case KeyEvent.KEYCODE_BACK:
                            LogUtil.v("KEYCODE_BACK");
                            AnalyticPushMsgClick(context, "取消");
                            hidePopupWindow();
                            context.sendBroadcast(new Intent("com.welrirel.fxc.intent.newmessage"));
                            return true;
                    }
                }
                return false;
            }
        });

    }

    /**
     * Glide loads mImg into the icon view, which serves as the poster in slice layouts. Nothing is
     * loaded when the context, image or view is null.
     */
    protected static void initPoster(Context context) {
        LogUtil.i(LOG_TAG, "initPoster");
        if (context != null && mImg != null && messageView.mIcon !=null)
            GlideApp.with(context).load(mImg).into(messageView.mIcon);
    }

    /**
     * Any exception from startActivity, such as a missing target activity, is printed and ignored,
     * so the caller still closes the window.
     */
    private static void startActivity(Context context, Intent intent) {
        LogUtil.i(LOG_TAG, "startActivity");
        try {
            context.startActivity(intent);
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Compares the class name of the top activity in the most recent task with cmdName. On newer
     * platforms getRunningTasks reports only the caller's own tasks.
     */
    private static boolean isTopActivity(String cmdName) {
        LogUtil.i(LOG_TAG, "isTopActivity");
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null)
            return false;
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = manager.getRunningTasks(1);
        String cmpNameTemp = "";
        if (runningTaskInfo != null) {
            cmpNameTemp = (runningTaskInfo.get(0).topActivity).getClassName();
            LogUtil.v("TopActivity = "+cmpNameTemp);
        }
        // An empty name means no task information was read, and counts as not on top.
        if (cmpNameTemp.equals("")) {
            return false;
        } else {
            return cmpNameTemp.equals(cmdName);
        }
    }

    /**
     * The date string is epoch milliseconds and is still valid when it is at or after the current
     * time. For example, "1000" is long past and returns false. A null or non-numeric string
     * throws NumberFormatException.
     */
    public static boolean notPassExpiryDate(String date) {
        LogUtil.i(LOG_TAG, "notPassExpiryDate");
        Long time;
        long today = System.currentTimeMillis();

        time = Long.parseLong(date);

        if(time >= today)
            return true;
        else
            return false;
    }

    /**
     * Sends a push_close_message event with the current message id, show time and close time. Any
     * Throwable is caught, so logging can never interrupt hidePopupWindow.
     */
    public static void AnalyticPushCloseMessage(final Context context,String label)
    {
        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("messageID",mMessageID);
            jsonObject.put("show_time",mShowMessageTime);
            jsonObject.put("close_time",System.currentTimeMillis());
            Analytics.handleEvent(context,"push_close_message",jsonObject);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Sends a push_message_click event with the current message id, the click label and the click
     * time. Failures are printed and ignored.
     */
    public static void AnalyticPushMsgClick(final Context context,final String type)
    {
        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("messageID",mMessageID);
            jsonObject.put("click_type",type);
            jsonObject.put("click_time",System.currentTimeMillis());
            Analytics.handleEvent(context,"push_message_click",jsonObject);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
