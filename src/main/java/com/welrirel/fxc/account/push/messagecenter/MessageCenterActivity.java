/*
 * Shows the signed-in account's pushed messages as a two-column, D-pad driven grid and acts on
 * them. Each onResume either refreshes the last focused item or, before the first load finishes,
 * shows a loading dialog and starts a load. The load chain is: account lookup builds mAccountID,
 * LoadPageData starts a thread, that thread starts GetWebTimestampTask, and the task deletes
 * expired rows using the server's HTTP Date (or the device clock), reads the rows into msgItemList
 * and posts UPDATE_MSG_UI so mHandler rebuilds the grid. The MENU key toggles a delete mode in
 * which a click removes a message. Outside that mode, a click builds and launches an Intent from
 * the message's fields.
 */
package com.welrirel.fxc.account.push.messagecenter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.foxconn.lib.log.LogUtil;
import com.foxconn.lib.tools.AndroidVuid;
import com.foxconn.lib.tools.AppTools;
import com.foxconn.lib.unit.ComponentContext;
import com.foxconn.lib.util.AppUtil;
import com.nshmura.snappysmoothscroller.SnapType;
import com.nshmura.snappysmoothscroller.SnappyGridLayoutManager;
import com.welrirel.fxc.account.R;
import com.welrirel.fxc.account.activity.GlideBaseActivity;
import com.welrirel.fxc.account.push.db.FxcPushMessageDBOption;
import com.welrirel.fxc.account.push.db.PushMessageDB;
import com.welrirel.fxc.account.push.messagecenter.holder.MessageItem;
import com.welrirel.fxc.account.push.messagecenter.unit.recyclerview.FxcMsgRecyclerView;
import com.welrirel.fxc.analytics.Analytics;
import com.welrirel.fxc.analytics.log.FxcSharpInit;
import com.welrirel.fxc.analytics.logcat.LogcatHelper;
import com.welrirel.fxc.api.login.api.Account;
import com.welrirel.fxc.api.login.api.AccountDB;
import com.welrirel.fxc.api.login.api.callback.IGetLocalAccountDataCallBack;
import com.welrirel.fxc.share.dialog.DialogLoadingIcon;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * The load path started from onResume uses state that onCreate sets up (views,
 * PushMessageDB_Option, sysTime), so onCreate must have run first.
 */
public class MessageCenterActivity extends GlideBaseActivity {
    private static final String TAG = "MessageCenterActivity";
    protected Context mContext;
    /**
     * Code of the only message mHandler acts on. Sending it rebuilds the empty-state views and the
     * grid from the current msgItemList.
     */
    private static final int UPDATE_MSG_UI = 100;
    /**
     * 移动速度
     */
    public static final int mDuration = 300;
    /**
     * Rows in adapter order, so an index into this list is also an adapter position; onClick and
     * DelOneMessag rely on that. It stays null until the first getDBMessage.
     */
    protected ArrayList<MessageItem> msgItemList;
    protected boolean bLoadingDatabase = false;
    protected DialogLoadingIcon mDialogLoadingIcon;
    protected PushMessageDB pushMessageDB;
    protected FxcPushMessageDBOption PushMessageDB_Option;
    protected boolean isDelMode = false;
    /**
     * Shared by every click and rebuilt on each one before launching; the finish check after the
     * launch reads it back.
     */
    protected Intent mIntent;
    /**
     * Key for DB queries and rows. It is empty until the account lookup callback sets it, and that
     * happens before any load begins.
     */
    private String mAccountID = "";
    /**
     * Both values are milliseconds since the epoch, with -1 meaning unknown. sysTime is taken once
     * in onCreate; webTime comes from the HTTP Date header.
     */
    public long sysTime = -1;
    public long webTime = -1;
    /**
     * Adapter position of the item that last gained focus or was clicked. onResume refreshes and
     * refocuses it.
     */
    public int lastposition = 0;
    protected MessageListRecyclerViewAdapter mMessageListAdapter;
    private ImageView mMsgEmptyIcon;
    private TextView mEmptyText;
    private TextView mMenuText;
    private ImageView mMenuIcon;
    private RelativeLayout layoutMain;
    private FxcMsgRecyclerView mRecyclerView;
    protected Thread mThread;
    /**
     * Runs on the main looper because it is created on the main thread with the activity. That is
     * why the grid is rebuilt here rather than on the loading thread.
     */
    private NoLeakHandler mHandler = new NoLeakHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            // Order matters: iniEmptyView reads msgItemList, and initView replaces the adapter
            // with one built on that same list.
            if (msg.what == UPDATE_MSG_UI) {
                LogUtil.v("msgItemList.size() =" + msgItemList.size());
                iniEmptyView();
                initView();
                // Dismisses the loading dialog 200 ms after the rebuild rather than at once, so
                // the dialog stays up while the new grid lays out.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mDialogLoadingIcon != null && mDialogLoadingIcon.isShowing()) {
                            mDialogLoadingIcon.dismiss();
                        }
                    }
                }, 200);
            }
        }
    };
    /**
     * Body of the loader thread; all it does is start the timestamp task.
     */
    protected Runnable mLoadPageDataRunnable = new Runnable() {
        @Override
        public void run() {
            getWebTime("https://www.baidu.com/");
        }
    };

    @Override
    protected void initHandler() {
    }

    private SnappyGridLayoutManager snappyGridLayoutManager;

    /**
     * Keeps the activity only through a WeakReference. The message handling used here comes from
     * the anonymous subclass assigned to mHandler, because this class's own handleMessage just
     * defers to Handler.
     */
    private static class NoLeakHandler extends Handler {
        private WeakReference<MessageCenterActivity> mActivity;

        public NoLeakHandler(MessageCenterActivity activity) {
            mActivity = new WeakReference<MessageCenterActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context outlives this activity. It is what the account lookup and
        // chkIsNeedEnterAppInfo receive.
        mContext = getApplicationContext();
        setContentView(R.layout.activity_messagecenter);
        layoutMain = (RelativeLayout) findViewById(R.id.layoutMain);
        mMsgEmptyIcon = (ImageView) findViewById(R.id.msg_empty);
        mEmptyText = (TextView) findViewById(R.id.msg_empty_text);
        mMenuText = (TextView) findViewById(R.id.menu_delete_text);
        mMenuIcon = (ImageView) findViewById(R.id.icon_menu_delete);
        useSystemWallpaper();
        PushMessageDB_Option = new FxcPushMessageDBOption(this);
        // Taken once, so a load started long after creation still uses the creation time as its
        // fallback clock.
        sysTime = GetTodayDate();
        ComponentContext.setContext(this);
        FxcSharpInit.getInstance().initAppConfig(getApplicationContext());
        //LogCat log check
        LogcatHelper.init(this);
    }

    /**
     * Each call drops the old Thread reference and starts a new thread. Calls in quick succession
     * can therefore overlap, each ending in its own UPDATE_MSG_UI.
     */
    public void LoadPageData() {
        mThread = null;
        mThread = new Thread(mLoadPageDataRunnable);
        // 3 is below Thread.NORM_PRIORITY (5), so the loader yields to normal-priority work.
        mThread.setPriority(3);
        mThread.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.v("lastposition" + lastposition + " ,mMessageListAdapter" + mMessageListAdapter + ", mRecyclerView" + mRecyclerView);
        LogUtil.v("mAccountID = " + mAccountID);
        // lastposition starts at 0, so whether a full load runs depends on the adapter and view
        // existing. On the first resume both are null and the else branch loads; later resumes
        // only rebind the last focused item, for example after returning from a launched app.
        if (lastposition > -1 && mMessageListAdapter != null && mRecyclerView != null) {
            LogUtil.v("onResume");
            ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            mRecyclerView.getItemAnimator().setChangeDuration(0);
            mMessageListAdapter.notifyItemChanged(lastposition);
            mRecyclerView.setDefaultSelect(lastposition);
        } else {
            // a resume while the list still loads replaces the dialog, so the old one goes first
            if (mDialogLoadingIcon != null) mDialogLoadingIcon.dismiss();
            // Shown until mHandler's delayed runnable dismisses it once the load completes.
            mDialogLoadingIcon = new DialogLoadingIcon(this);
            mDialogLoadingIcon.show();
            obtainLocalAccountData();
        }
    }

    private void iniEmptyView() {
        // A null list counts as non-empty and hides the empty hint. Only a loaded list with 0 rows
        // shows it.
        if (msgItemList != null && msgItemList.size() == 0) {
            mMsgEmptyIcon.setVisibility(View.VISIBLE);
            mEmptyText.setVisibility(View.VISIBLE);
        } else {
            mMsgEmptyIcon.setVisibility(View.INVISIBLE);
            mEmptyText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * msgItemList is replaced with a new list on every load. setIndex numbers rows from 1 in
     * cursor order.
     */
    private void getDBMessage() {
        int intCount = 0;
        LogUtil.v("mAccountID = " + mAccountID);
        msgItemList = new ArrayList<>();
        try {
            // Only a NullPointerException is caught, so any other failure while reading the cursor
            // propagates to the caller, onPostExecute.
            Cursor cursor = PushMessageDB_Option.QueryAllMessage(mAccountID);
            if ((cursor != null) && (cursor.getCount() > 0)) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    msgItemList.add(getMessageItem(cursor));
                    intCount = intCount + 1;
                    msgItemList.get(msgItemList.size() - 1).setIndex(intCount);
                    cursor.moveToNext();
                }
            }
            // Closed after the loop whether or not it had rows.
            if (cursor != null) cursor.close();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on every load, so it creates a new layout manager and adapter each time. The adapter
     * takes the current isDelMode and sysTime.
     */
    private void initView() {
        mRecyclerView = (FxcMsgRecyclerView) findViewById(R.id.rv_message);
        mRecyclerView.setHasFixedSize(true);
        // The adapter is null only on the first build, so the spacing decoration is added once and
        // does not stack up across reloads.
        if (mMessageListAdapter == null)
            mRecyclerView.addItemDecoration(new SpaceItemDecoration(16));
        snappyGridLayoutManager = new SnappyGridLayoutManager(MessageCenterActivity.this, 2,
                GridLayoutManager.VERTICAL, false);
        snappyGridLayoutManager.setSnapType(SnapType.CENTER);
        // Every item takes 1 of the 2 spans, so items fill the rows left then right. Position p
        // sits in row p / 2 and column p % 2, which the arrow-key arithmetic in onKey depends on.
        snappyGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        snappyGridLayoutManager.setSmoothScrollbarEnabled(true);
        // Both durations are in milliseconds: 600 for seek scrolls and mDuration (300) for the
        // final snap to centre.
        snappyGridLayoutManager.setSeekDuration(600);
        snappyGridLayoutManager.setSnapDuration(mDuration);
        mRecyclerView.setLayoutManager(snappyGridLayoutManager);
        LogUtil.v("size = " + msgItemList.size());
        LogUtil.v("webTime = " + webTime);
        LogUtil.v("sysTime = " + sysTime);
        mMessageListAdapter = new MessageListRecyclerViewAdapter(this, msgItemList);
        mMessageListAdapter.setTime(sysTime);
        mMessageListAdapter.setIsDelmode(isDelMode);
        mMessageListAdapter.setCallBack(mLeftCallBack);
        mRecyclerView.setAdapter(mMessageListAdapter);
    }

    /**
     * Adds 4 px above and below every item, plus horizontal padding on the outer side of each
     * column.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.top = 4;
            outRect.bottom = 4;
            // With space 16, position 4 (even, left column) gets left = 16 and position 5 (odd,
            // right column) gets right = 16. The gutter between columns gets no extra space.
            if (parent.getChildLayoutPosition(view) % 2 == 0) {
                outRect.left = space;
            }
            if (parent.getChildLayoutPosition(view) % 2 == 1) {
                outRect.right = space;
            }
        }
    }


    private void useSystemWallpaper() {
    }

    /**
     * SET_FLAGS is the only column read as an int; the rest are read as strings. The argument
     * order must match MessageItem's constructor exactly, since all the string arguments share one
     * type and a swap would not fail to compile.
     */
    private MessageItem getMessageItem(Cursor cursor) {
        return new MessageItem(cursor.getString(cursor.getColumnIndex("ACCOUNT_ID")),
                cursor.getString(cursor.getColumnIndex("MESSAGE_ID")),
                cursor.getString(cursor.getColumnIndex("MESSAGE_TYPE")),
                cursor.getString(cursor.getColumnIndex("IS_SYSTEM")),
                cursor.getString(cursor.getColumnIndex("HAS_READ")),
                cursor.getString(cursor.getColumnIndex("TITLE")),
                cursor.getString(cursor.getColumnIndex("CONTENT")),
                cursor.getString(cursor.getColumnIndex("IMG")),
                cursor.getString(cursor.getColumnIndex("ACTION_TYPE")),
                cursor.getInt(cursor.getColumnIndex("SET_FLAGS")),
                cursor.getString(cursor.getColumnIndex("ACTION_NAME")),
                cursor.getString(cursor.getColumnIndex("PACKAGE_NAME")),
                cursor.getString(cursor.getColumnIndex("COMPONENT_NAME")),
                cursor.getString(cursor.getColumnIndex("URI")),
                cursor.getString(cursor.getColumnIndex("ENCODE_URI")),
                cursor.getString(cursor.getColumnIndex("UUID")),
                cursor.getString(cursor.getColumnIndex("VERSION_CODES")),
                cursor.getString(cursor.getColumnIndex("EXTRA")),
                cursor.getString(cursor.getColumnIndex("PARAM")),
                cursor.getString(cursor.getColumnIndex("PUSH_DATE")),
                cursor.getString(cursor.getColumnIndex("EXPIRE_DATE")),
                cursor.getString(cursor.getColumnIndex("GET_TIME")));
    }

    /**
     * Bridges item views to the activity. It tracks focus, maps D-pad keys to grid moves and mode
     * changes, and handles clicks.
     */
    private MessageListRecyclerViewAdapter.CallBack mLeftCallBack = new MessageListRecyclerViewAdapter.CallBack() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // This is a layout position. It can be RecyclerView.NO_POSITION (-1) for a view that
            // is not laid out, which onResume's "> -1" check then skips.
            int pos = mRecyclerView.getChildLayoutPosition(view);
            if (hasFocus) {
                LogUtil.v("position = " + pos);
                lastposition = pos;
                LogUtil.v("position = " + lastposition);
            }
        }

        @Override
        public boolean onKey(View v, KeyEvent keyEvent, int position) {
            LogUtil.v("KeyEvent =" + keyEvent + "position" + position);
            // Only key-down events are handled. Key-up and any key not matched below return false
            // and fall through to the view's default handling.
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyEvent.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_CENTER://select
                    {
                        // Not consumed, so the centre key goes on to the view's normal click
                        // handling and reaches onClick.
                        break;
                    }
                    case KeyEvent.KEYCODE_BACK://back
                    {
                        // In delete mode BACK only leaves the mode and keeps the activity open.
                        // Otherwise it closes the screen.
                        if (isDelMode) {
                            LogUtil.v("isDelMode");
                            mMessageListAdapter.setIsDelmode(false);
                            isDelMode = false;
                            mMenuText.setText("菜单键删除讯息");
                            mMenuIcon.setBackgroundResource(R.drawable.icon_msg_menu);
                            // The bounds check guards notifyItemChanged after a delete-mode click
                            // may have shrunk the list below position.
                            if (position < mMessageListAdapter.getItemCount()) {
                                LogUtil.v("isDelMode");
                                mMessageListAdapter.notifyItemChanged(position);
                                mRecyclerView.setDefaultSelect(position);
                            }
                            return true;
                        } else {
                            finish();
                            return true;
                        }
                    }
                    // LEFT and RIGHT move one adapter position, wrapping between rows. For
                    // example, RIGHT from 1 goes to 2, the start of the next row. They stop at 0
                    // and at getItemCount() - 1.
                    case KeyEvent.KEYCODE_DPAD_LEFT: {
                        if (position > 0) {
                            mRecyclerView.smoothScrollToPosition(position - 1);
                            mRecyclerView.setDefaultSelect(position - 1);
                        }
                        return true;
                    }
                    case KeyEvent.KEYCODE_DPAD_RIGHT: {
                        if (position < mMessageListAdapter.getItemCount() - 1) {
                            mRecyclerView.smoothScrollToPosition(position + 1);
                            mRecyclerView.setDefaultSelect(position + 1);
                        }
                        return true;
                    }
                    // UP moves two positions, which is the row above in a two-column grid; for
                    // example, 5 goes to 3. Positions 0 and 1 are in the first row, so nothing
                    // happens there.
                    case KeyEvent.KEYCODE_DPAD_UP: {
                        if (position > 1) {
                            mRecyclerView.smoothScrollToPosition(position - 2);
                            mRecyclerView.setDefaultSelect(position - 2);
                        }
                        return true;
                    }
                    case KeyEvent.KEYCODE_DPAD_DOWN: {
                        // Held-down repeats are consumed without moving when chkRepeatKeyDelay
                        // reports too soon. A focus target that is missing or outside the list
                        // leaves the result to DownOverScroll.
                        if (mRecyclerView.chkRepeatKeyDelay()) return true;
                        View nextView = mRecyclerView.focusSearch(v, View.FOCUS_DOWN);
                        if (nextView == null) {
                            return mRecyclerView.DownOverScroll(keyEvent);
                        } else if (mRecyclerView.indexOfChild(nextView) < 0) {
                            return mRecyclerView.DownOverScroll(keyEvent);
                        } else
                            nextView.requestFocus();

                        // DOWN is two positions, the item directly below; for example, 3 goes to
                        // 5.
                        mRecyclerView.smoothScrollToPosition(position + 2);
                        mRecyclerView.setDefaultSelect(position + 2);

                        return true;
                    }
                    // MENU toggles delete mode. Only the focused item is rebound at once; other
                    // items show the adapter's mode when they are next bound.
                    case KeyEvent.KEYCODE_MENU://MENU
                    {
                        LogUtil.v("isDelMode = " + isDelMode);
                        if (isDelMode) {
                            mMessageListAdapter.setIsDelmode(false);
                            isDelMode = false;
                            mMenuText.setText("菜单键删除讯息");
                            mMenuIcon.setBackgroundResource(R.drawable.icon_msg_menu);
                            // Rebinds only the focused item so its look switches to the new mode
                            // without animation.
                            if (position < mMessageListAdapter.getItemCount()) {
                                ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
                                mRecyclerView.getItemAnimator().setChangeDuration(0);
                                mMessageListAdapter.notifyItemChanged(position);
                                mRecyclerView.setDefaultSelect(position);
                            }
                        } else {
                            mMessageListAdapter.setIsDelmode(true);
                            isDelMode = true;
                            mMenuText.setText("返回键离开删除模式");
                            mMenuIcon.setBackgroundResource(R.drawable.icon_back);
                            if (position < mMessageListAdapter.getItemCount()) {
                                ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
                                mRecyclerView.getItemAnimator().setChangeDuration(0);
                                mMessageListAdapter.notifyItemChanged(position);
                                mRecyclerView.setDefaultSelect(position);
                            }
                        }
                        return true;
                    }
                    default:
                        break;
                }
            }
            return false;
        }

        @Override
        public void onClick(View view) {
            // The clicked view's position, stored as lastposition so focus comes back to the same
            // slot after deleting or returning.
            final int position = mRecyclerView.getChildLayoutPosition(view);
            lastposition = position;
            if (isDelMode) {
                LogUtil.v("onClick =" + position);
                // The DB row has to be deleted before msgItemList.remove, because DelOneMessag
                // looks up the IDs through msgItemList.get(position).
                DelOneMessag(position);

                msgItemList.remove(position);//這是真正刪除數據的地方
                mMessageListAdapter.notifyItemRemoved(position);//刪除動畫
                // Rebinds every item from position onward after the removal, so items bound with
                // an earlier position are refreshed. For example, removing 2 from 5 items rebinds
                // positions 2 to 5.
                mMessageListAdapter.notifyItemRangeChanged(position, msgItemList.size());
                mRecyclerView.setDefaultSelect(lastposition);
                LogUtil.v("msgItemList.size() =" + msgItemList.size());
                // Shows the empty hint once the last message is deleted.
                iniEmptyView();
            } else {
                try {
                    LogUtil.v("IsSystemMsg = " + msgItemList.get(position).getIsSystemMsg());
                    LogUtil.v("IsSystemMsg false");
                    LogUtil.v("Uuid = " + msgItemList.get(position).getUuid());
                    LogUtil.v("VerCode = " + msgItemList.get(position).getVerCode());
                    LogUtil.v("PackageName = " + msgItemList.get(position).getPackageName());
                    // The first matching rule wins. A non-empty UUID goes to the store detail page
                    // when chkIsNeedEnterAppInfo says so; only after that is ACTION_TYPE checked.
                    if (!(msgItemList.get(position).getUuid().isEmpty()) &&
                            chkIsNeedEnterAppInfo(mContext, msgItemList.get(position).getVerCode(), msgItemList.get(position).getPackageName())) {
                        mIntent = new Intent("com.welrirel.fxc.intent.action.AppsStoreDetail");
                        mIntent.putExtra("pid", msgItemList.get(position).getUuid());
                        mIntent.putExtra("appNewInfo", 0);
                    } else if (msgItemList.get(position).getActionType().equalsIgnoreCase("packageName")) {
                        LogUtil.v("packageName =" + msgItemList.get(position).getActionName());
                        mIntent = getApplicationContext().getPackageManager()
                                .getLaunchIntentForPackage(msgItemList.get(position).getPackageName());
                    } else if (msgItemList.get(position).getActionType().equalsIgnoreCase("componentName")) {
                        LogUtil.v("componentName =" + msgItemList.get(position).getComponentName());
                        mIntent = new Intent(Intent.ACTION_MAIN);
                        mIntent.setComponent(new ComponentName(msgItemList.get(position).getPackageName(),
                                msgItemList.get(position).getComponentName()));
                    } else if (msgItemList.get(position).getActionType().equalsIgnoreCase("uri")) {
                        LogUtil.v("uri =" + msgItemList.get(position).getUri());
                        mIntent = new Intent(Intent.ACTION_VIEW);
                        mIntent.setData(Uri.parse(msgItemList.get(position).getUri()));
                    } else if (msgItemList.get(position).getActionType().equalsIgnoreCase("encodeUri")) {
                        LogUtil.v("encodeUri =" + msgItemList.get(position).getEncodeUri());
                        mIntent = new Intent(Intent.ACTION_VIEW);
                        // The value from ENCODE_URI is form-encoded and appended to URI. For
                        // example, a URI ending in "q=" with value "a b" gives "q=a+b".
                        String encodeUri = URLEncoder.encode(msgItemList.get(position).getEncodeUri());
                        mIntent.setData(Uri.parse(msgItemList.get(position).getUri() + encodeUri));
                    } else if (msgItemList.get(position).getActionType().equalsIgnoreCase("actionName")) {
                        LogUtil.v("actionName =" + msgItemList.get(position).getActionName());
                        mIntent = new Intent(msgItemList.get(position).getActionName());
                    } else {
                        LogUtil.v("ActionType is Empty");
                        return;
                    }
                    // System messages ("1") targeting the upgrade package replace the Intent with
                    // the upgrade action. Other system messages get setFlags, which replaces any
                    // flags set earlier.
                    if (msgItemList.get(position).getIsSystemMsg().equals("1")) {
                        if (msgItemList.get(position).getPackageName().equalsIgnoreCase("com.welrirel.fxc.upgrade")) {
                            mIntent = new Intent("com.welrirel.fxc.upgrade.action.UpgradeActivity");
                            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        } else {
                            LogUtil.v("default flag");
                            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        }
                    } else {
                        // A non-system message whose ACTION_NAME is ACTION_MAIN goes to the home
                        // screen. Otherwise flags stored with the message are used when positive,
                        // and the default pair when not.
                        if (msgItemList.get(position).getActionName().equalsIgnoreCase(Intent.ACTION_MAIN)) {
                            LogUtil.v("go to launcher top category page");
                            mIntent.addCategory(Intent.CATEGORY_HOME);
                            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        } else if (msgItemList.get(position).getSetFlags() > 0) {
                            LogUtil.v("set DB flag");
                            // Stored flags are added with the four URI-permission grant bits
                            // cleared, so a message cannot make this launch grant URI access.
                            mIntent.addFlags(msgItemList.get(position).getSetFlags()
                                    & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                        } else {
                            LogUtil.v("default flag");
                            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        }
                    }
                    // EXTRA holds comma-separated keys and PARAM the matching values. Both must be
                    // non-empty for extras to be added.
                    if (!TextUtils.isEmpty(msgItemList.get(position).getExtra()) && !TextUtils.isEmpty(msgItemList.get(position).getParam())) {
                        Bundle bundle = new Bundle();
                        List<String> Extra = Arrays.asList(msgItemList.get(position).getExtra().split(","));
                        List<String> Param = Arrays.asList(msgItemList.get(position).getParam().split(","));
                        try {
                            // More params than keys: join the surplus params into the last key's value
                            if (Extra.size() > 0 && Extra.size() < Param.size()) {
                                // For example, EXTRA "a,b" and PARAM "x,y,z": the list from index
                                // 1 to the end, "y,z", becomes the value at index 1, so the bundle
                                // gets a=x and b=y,z. List.set works on Arrays.asList lists; add
                                // would not.
                                String last = TextUtils.join(",", Param.subList(Extra.size() - 1, Param.size()));
                                Param.set(Extra.size() - 1, last);
                            }
                            // If there are fewer params than keys, Param.get throws
                            // IndexOutOfBoundsException. The catch then skips putExtras, so the
                            // Intent gets none of the extras.
                            for (int i = 0; i < Extra.size(); i++) {
                                LogUtil.v("Extra.get(i)=" + Extra.get(i) + ",Param.get(i)=" + Param.get(i));
                                bundle.putString(Extra.get(i), Param.get(i));
                            }
                            mIntent.putExtras(bundle);
                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        if (mIntent != null) {
                            // The message is marked read in the DB and in memory before the
                            // launch. A launch that throws still leaves it marked as read.
                            if (msgItemList.get(position).getHadRead().equals("0")) {
                                PushMessageDB_Option.updateRead(msgItemList.get(position).getAccountID(),
                                        msgItemList.get(position).getMessageID(), msgItemList.get(position).getIsSystemMsg());
                                msgItemList.get(position).setHadRead("1");
                            }
                            // An exception here (for example, no activity found) is caught by the
                            // inner catch. In that case the analytics event and the finish check
                            // are skipped.
                            MessageCenterActivity.this.startActivity(mIntent);
                            AnalyticPushMsgClick(MessageCenterActivity.this,
                                    msgItemList.get(position).getMessageID(),
                                    msgItemList.get(position).getIsSystemMsg());
                            // Intent.toString() starts with "Intent {", so a match can never be at
                            // index 0 and "> 0" means "contains". Launching home or the upgrade
                            // screen also closes the message center; other apps return to it.
                            if (mIntent.toString().indexOf(Intent.CATEGORY_HOME) > 0 ||
                                    mIntent.toString().indexOf("com.welrirel.fxc.upgrade.action.UpgradeActivity") > 0) {
                                LogUtil.v("mIntent" + mIntent.toString());
                                finish();
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.v("Action error");
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    LogUtil.v("Action error or Data error");
                    e.printStackTrace();
                }
            }
            // Runs after both branches, except the early return for an unknown action type.
            ViewPress(view);
        }
    };

    /**
     * Deletes by account ID, message ID and system flag taken from the list row at position. The
     * row must still be in msgItemList when this is called.
     */
    private void DelOneMessag(Integer position) {
        PushMessageDB_Option.DeleteMessage(msgItemList.get(position).getAccountID(),
                msgItemList.get(position).getMessageID(),
                msgItemList.get(position).getIsSystemMsg());
    }

    /**
     * The time is in milliseconds since the epoch, from the web Date header or the device clock.
     * It is passed to the DB helper's expiry deletion.
     */
    private void DelOverExpireMessage(Long time) {
        LogUtil.v("time = " + time);
        PushMessageDB_Option.DelExpireMessage(time);
    }

    private void obtainLocalAccountData() {
        final Context context = mContext;
        Account.getInstance().asyncGetLocalAccountData(context, new IGetLocalAccountDataCallBack() {
            // Computed once when the callback object is created. The Ethernet MAC loses its
            // colons, so "aa:bb:cc" becomes "aabbcc".
            public final String DeviceEthMac = AndroidVuid.getEth0Mac().replaceAll(":", "");

            @Override
            public void onAccountDataPrepared(AccountDB accountDB) {
                // For example, MAC "aabbcc" and UID "42" give "aabbcc_42". Messages are stored and
                // read per device and user.
                mAccountID = (DeviceEthMac + "_" + accountDB.getUID());
                LogUtil.v("mAccountID = " + mAccountID);
                LoadPageData();
            }

            @Override
            public void onError(String rootCause) {
                // When the account is unavailable, the key falls back to the MAC alone, so a
                // different set of rows is shown than for any signed-in user.
                mAccountID = DeviceEthMac;
                LoadPageData();
                LogUtil.v("mAccountID = " + mAccountID);
                LogUtil.d("obtainLocalAccountData Fail,RootCause = " + rootCause);
            }
        });
    }

    /**
     * Called from the loader thread. It creates a new task on each call, because an AsyncTask can
     * execute only once.
     */
    private void getWebTime(String web) {
        GetWebTimestampTask getWebTimestampTask = new GetWebTimestampTask();
        getWebTimestampTask.execute(web);
    }

    @SuppressLint("StaticFieldLeak")
    private class GetWebTimestampTask extends AsyncTask<String, Void, Long> {
        @Override
        protected Long doInBackground(String... params) {
            try {
                URL url = new URL(params[0]);//取得资源对象
                URLConnection uc = url.openConnection();//生成连接对象
                // The 30-second limit covers connecting only. No read timeout is set.
                uc.setConnectTimeout(30000);//设置Timeout
                uc.connect();
                // getDate reads the Date response header. Only the headers are needed.
                long ld = uc.getDate();//取得网站日期时间
                // The body is never read; the stream is opened and closed to finish the exchange.
                uc.getInputStream().close();
                return ld;//返回时间
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // -1 is the failure sentinel that onPostExecute checks for.
            return (long) -1;
        }

        @Override
        protected void onPostExecute(Long aLong) {
            // Both branches run the same steps: delete expired rows, reload the list, post a
            // rebuild. They differ only in the reference time, webTime when the fetch worked and
            // otherwise sysTime.
            if (aLong != -1) {
                LogUtil.v("Use WebTime");
                webTime = aLong;
                LogUtil.v("webTime = " + webTime);
                LogUtil.v("lastposition = " + lastposition);
                DelOverExpireMessage(webTime);
                getDBMessage();
                if (mHandler != null) {
                    // Any pending rebuild is removed first, so overlapping loads collapse into one
                    // queued UPDATE_MSG_UI.
                    mHandler.removeMessages(UPDATE_MSG_UI);
                    mHandler.sendEmptyMessage(UPDATE_MSG_UI);
                }
            } else {
                LogUtil.v("Use SystemTime");
                DelOverExpireMessage(sysTime);
                getDBMessage();
                if (mHandler != null) {
                    mHandler.removeMessages(UPDATE_MSG_UI);
                    mHandler.sendEmptyMessage(UPDATE_MSG_UI);
                }
            }
        }
    }

    /**
     * Returns the current wall-clock time in milliseconds, not cut to the start of a day.
     */
    public Long GetTodayDate() {
        long timeNow = System.currentTimeMillis();
        LogUtil.v("GetTodayDate" + timeNow);
        return timeNow;
    }


    @Override
    protected void onPause() {
        // Leaves delete mode on pause, so a return always starts in normal mode. The flag is
        // cleared even if the grid was never built.
        if (isDelMode && mMessageListAdapter != null) {
            mMessageListAdapter.setIsDelmode(false);
            mMenuText.setText("菜单键删除讯息");
            mMenuIcon.setBackgroundResource(R.drawable.icon_msg_menu);
        }
        isDelMode = false;
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns true if the package is not installed, or if the server version number is higher than
     * the local one. For example, serverVer "12" with local 10 returns true. An empty serverVer
     * returns false.
     */
    protected static boolean chkIsNeedEnterAppInfo(Context context, String serverVer, String packageName) {
        LogUtil.v("chkIsNeedEnterAppInfo =" + packageName);
        if (!AppUtil.isInstalled(context, packageName)) {
            return true;
        }
        if (serverVer.isEmpty()) {
            return false;
        }
        int localNum = AppTools.getAppStoreVersion(context, packageName);
        // A non-numeric serverVer throws NumberFormatException. The exception is caught by
        // onClick's outer catch, so nothing is launched.
        int serverNum = Integer.valueOf(serverVer);
        Log.d("localNum+serverNum", localNum + "##" + serverNum);
        if (serverNum > localNum) {
            return true;
        }
        return false;
    }

    /**
     * Press feedback: scales from 1.1 down to 0.9 and back to 1.1, over 150 ms in total.
     */
    public static void ViewPress(View v) {
        aniScalePress(v, 1.1f, 0.9f, 1.1f, 150);
    }

    public static void aniScalePress(View v, float valueStart, final float valueMiddle, float valueEnd, long duration) {
        ObjectAnimator animation_scale_x_press_intoSmall =
                ObjectAnimator.ofFloat(v, "scaleX", valueStart, valueMiddle);
        ObjectAnimator animation_scale_y_press_intoSmall =
                ObjectAnimator.ofFloat(v, "scaleY", valueStart, valueMiddle);

        ObjectAnimator animation_scale_x_press_springBack =
                ObjectAnimator.ofFloat(v, "scaleX", valueMiddle, valueEnd);
        ObjectAnimator animation_scale_y_press_springBack =
                ObjectAnimator.ofFloat(v, "scaleY", valueMiddle, valueEnd);

        AnimatorSet animatorSet_press_down_up = new AnimatorSet();
        // The AnimatorSet duration overrides each child's own duration. With duration 150, the
        // shrink and the spring-back take 75 ms each.
        animatorSet_press_down_up.setDuration(duration / 2);
        animatorSet_press_down_up
                .play(animation_scale_x_press_intoSmall).with(animation_scale_y_press_intoSmall);
        // The spring-back pair starts only after the shrink pair ends. Both axes move together in
        // each phase.
        animatorSet_press_down_up
                .play(animation_scale_x_press_springBack).with(animation_scale_y_press_springBack)
                .after(animation_scale_x_press_intoSmall);
        animatorSet_press_down_up.start();
    }

    /**
     * Reports a click as a "message_center_click" event with the message ID, the system flag and
     * the click time in milliseconds. Any Throwable is printed and swallowed, so reporting never
     * interrupts the click path.
     */
    public static void AnalyticPushMsgClick(Activity activity, String messageID, String isSystemMsg) {
        try {
            JSONObject jsons = new JSONObject();
            jsons.put("messageID", messageID);
            jsons.put("isSystem", isSystemMsg);
            jsons.put("click_time", System.currentTimeMillis());
            Analytics.onEvent(activity, "message_center_click", jsons);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
