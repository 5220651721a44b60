/*
 * Builds the rows of a focus-driven message list: each row shows a message's title, text, type
 * icon, optional picture, push date and read state, and reacts to focus, click and key input.
 * onBindViewHolder wires listeners to the recycled row and then calls the ini* helpers, which read
 * the same MessageItem from the shared adpMsgInfo list. Focus and the delete-mode flag together
 * choose between the normal and delete-overlay styling. Call setTime before rows with a push date
 * are bound, because convertTimeToFormat compares each push time against that stored current time.
 */
package com.welrirel.fxc.account.push.messagecenter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.foxconn.lib.FxcDefine;
import com.foxconn.lib.log.LogUtil;
import com.foxconn.lib.page.FxcFragmentActivity;
import com.welrirel.fxc.account.R;
import com.welrirel.fxc.account.push.messagecenter.holder.MessageItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The adapter only reads the list it is given and never changes it, so the owner must call the
 * RecyclerView notify methods after editing that list.
 */
public class MessageListRecyclerViewAdapter extends RecyclerView.Adapter<MessageListRecyclerViewAdapter.ViewHolder> {
    private final static String TAG = "MessageList";
    protected static Handler sHandler = new Handler();
    private CallBack mCallBack;
    private int mFoucsPostion = 0;
    protected FxcFragmentActivity fxcFragmentActivity;
    private ArrayList<MessageItem> adpMsgInfo;
    private Context mContext;
    /**
     * Holds the current time in seconds, set by setTime from milliseconds. It stays null until
     * setTime runs, and unboxing a null here while binding a dated row throws.
     */
    private Long getTime;
    /**
     * Only changes styling on later binds or focus changes; setIsDelmode itself does not redraw
     * rows that are already shown.
     */
    private boolean mIsDelMode = false;

    public MessageListRecyclerViewAdapter(FxcFragmentActivity fxcFragmentActivity, ArrayList<MessageItem> msgInfo) {
        LogUtil.v("MessageListRecyclerViewAdapter");
        this.fxcFragmentActivity = fxcFragmentActivity;
        mContext = fxcFragmentActivity;
        adpMsgInfo = msgInfo;
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LogUtil.v("onCreateViewHolder");
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.inner_layout_message_center_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageListRecyclerViewAdapter.ViewHolder holder, final int position) {
        LogUtil.v("onBindViewHolder");
        LogUtil.v(TAG, "  AdapterChannelinfo  =" + adpMsgInfo.size() + ", postion = "+position);

        // The listener is set again on every bind, so a recycled view never keeps the listener of
        // the item it showed before; the external callback runs before the local styling.
        holder.rootView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                LogUtil.v("onFocusChange item = " + holder.getAdapterPosition() + ", hasFocus = " + hasFocus);
                if (null != mCallBack) {
                    LogUtil.v("mCallBack");
                    mCallBack.onFocusChange(view, hasFocus);
                }
                LogUtil.v("mIsDelMode = " + mIsDelMode);
                if (hasFocus) {
                    //fucous
                    if (mIsDelMode) {
                        iniDelBgFocus(holder);
                    }
                    // On focus the row grows by 3% with an overshoot over 400 ms, and on blur it
                    // shrinks back to 1.0 over 200 ms; the selected state on mfram lets its
                    // drawable selector follow focus.
                    holder.mItemlayout.animate().scaleX(1.03f).scaleY(1.03f).setInterpolator(new OvershootInterpolator(3.3f)).setDuration(400).start();
                    holder.mfram.setSelected(true);
                } else {
                    //unfocus
                    if (mIsDelMode) {
                        iniDelBgUnfocus(holder);
                    }
                    holder.mItemlayout.animate().scaleX(1.0f).scaleY(1.0f).setDuration(200).start();
                    holder.mfram.setSelected(false);
                }
            }
        });

        holder.rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                LogUtil.v("onClick item");
                if(mCallBack != null) {
                    mCallBack.onClick(view);
                }
                FxcDefine.aniScalePress(view, 1.03f, 1.0f, 1.03f, 225L);
            }
        });

        // The listener is installed only to forward keys: with no callback every key goes
        // unhandled and the default focus navigation continues.
        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                if(mCallBack != null) {
                    LogUtil.v("onKey");
                    if(event.getAction() == KeyEvent.ACTION_DOWN && ( keyCode ==  KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)){
                        FxcDefine.aniScalePress(v, 1.03f, 1.0f, 1.03f, 225L);
                    }
                    // Passes the position captured at bind time; a true return consumes the key,
                    // so the press animation above plays even when the callback then rejects the
                    // key.
                    handled = mCallBack.onKey(v, event, position);
                }
                return handled;
            }
        });

        // Each helper reads adpMsgInfo.get(position) itself, so position must be inside the list
        // or these calls throw.
        iniTitle(holder, position);
        iniInfo(holder, position);
        iniImgIcon(holder, position);
        iniImg(holder, position);
        iniDateAndRead(holder, position);
        iniJumpText(holder, position);

        LogUtil.v("position = "+position);
        LogUtil.v("mIsDelMode = "+mIsDelMode);
        LogUtil.v("hasFocus = "+holder.itemView.hasFocus());
        // Recycled rows can carry the delete styling from an earlier item, so every bind resets to
        // the unfocused look unless delete mode is on and this row already holds focus.
        if (mIsDelMode && holder.itemView.hasFocus()) {
            iniDelBgFocus(holder);
        }else {
            iniDelBgUnfocus(holder);
        }

    }

    /**
     * Colors use the #RRGGBB or #AARRGGBB form; here the text is opaque white on the focus
     * background.
     */
    public void iniBgFocus(ViewHolder viewHolder) {
        viewHolder.mMsgBg.setBackgroundColor(Color.parseColor("#4181f0"));
        viewHolder.mTitle.setTextColor(Color.parseColor("#FFFFFF"));
        viewHolder.mContent.setTextColor(Color.parseColor("#FFFFFF"));
        viewHolder.mDate.setTextColor(Color.parseColor("#FFFFFF"));
        viewHolder.mHasReadDate.setTextColor(Color.parseColor("#FFFFFF"));
    }

    /**
     * The 99 alpha prefix makes the text partly transparent white, which dims unfocused rows.
     */
    public void iniBgUnfocus(ViewHolder viewHolder) {
        viewHolder.mMsgBg.setBackgroundColor(Color.parseColor("#353574"));
        viewHolder.mTitle.setTextColor(Color.parseColor("#99FFFFFF"));
        viewHolder.mContent.setTextColor(Color.parseColor("#99FFFFFF"));
        viewHolder.mDate.setTextColor(Color.parseColor("#99FFFFFF"));
        viewHolder.mHasReadDate.setTextColor(Color.parseColor("#99FFFFFF"));
    }

    /**
     * Shows the delete background, icon and hint text, and swaps the jump hint to its focused
     * drawable.
     */
    public void iniDelBgFocus(ViewHolder viewHolder) {
        LogUtil.v("mIsDelMode iniDelBgfocus");
        viewHolder.imgDelBg.setVisibility(View.VISIBLE);
        viewHolder.imgDelIcon.setVisibility(View.VISIBLE);
        viewHolder.mDelclick.setVisibility(View.VISIBLE);
        viewHolder.mMsgBg.setBackgroundColor(Color.parseColor("#54549e"));
        viewHolder.mTitle.setTextColor(Color.parseColor("#FFFFFF"));
        viewHolder.mContent.setTextColor(Color.parseColor("#FFFFFF"));
        viewHolder.mDate.setTextColor(Color.parseColor("#FFFFFF"));
        viewHolder.mHasReadDate.setTextColor(Color.parseColor("#FFFFFF"));
        viewHolder.imgJump.setBackgroundResource(R.drawable.hint_go_focus);

    }

    /**
     * Uses INVISIBLE rather than GONE, so the delete views keep their space and the row layout
     * does not shift when delete mode toggles.
     */
    public void iniDelBgUnfocus(ViewHolder viewHolder) {
        LogUtil.v("mIsDelMode iniDelBgUnfocus");
        viewHolder.imgDelBg.setVisibility(View.INVISIBLE);
        viewHolder.imgDelIcon.setVisibility(View.INVISIBLE);
        viewHolder.mDelclick.setVisibility(View.INVISIBLE);
        viewHolder.mMsgBg.setBackgroundColor(Color.parseColor("#353574"));
        viewHolder.mTitle.setTextColor(Color.parseColor("#99FFFFFF"));
        viewHolder.mContent.setTextColor(Color.parseColor("#99FFFFFF"));
        viewHolder.mDate.setTextColor(Color.parseColor("#99FFFFFF"));
        viewHolder.mHasReadDate.setTextColor(Color.parseColor("#99FFFFFF"));
        viewHolder.imgJump.setBackgroundResource(R.drawable.hint_go_normal);
    }

    public void iniDateAndRead(ViewHolder viewHolder, int position) {
        String pushDate = null;
        if (adpMsgInfo.get(position).getPushDate() != null) {
            pushDate = adpMsgInfo.get(position).getPushDate();
        }

        if (adpMsgInfo.get(position).getPushDate() != null && viewHolder.mDate != null && viewHolder.mHasReadDate != null) {
            // pushDate is a millisecond count in decimal text; dividing by 1000 gives seconds, the
            // unit getTime also uses, and a non-numeric string makes Long.valueOf throw.
            viewHolder.mDate.setText(convertTimeToFormat(Long.valueOf(pushDate) / 1000,getTime ));
            viewHolder.mHasReadDate.setText(convertTimeToFormat(Long.valueOf(pushDate) / 1000,getTime));
        }

        // Both date views already hold the same text, so read state only toggles which one is
        // visible: "1" shows mHasReadDate and hides the unread marker, and any other value shows
        // mDate with the marker.
        if (viewHolder.mHasReadDate != null && adpMsgInfo.get(position).getHadRead() != null) {
            if (adpMsgInfo.get(position).getHadRead().equals("1")) {
                viewHolder.mDate.setVisibility(View.INVISIBLE);
                viewHolder.imgHasRead.setVisibility(View.INVISIBLE);
                viewHolder.mHasReadDate.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mDate.setVisibility(View.VISIBLE);
                viewHolder.imgHasRead.setVisibility(View.VISIBLE);
                viewHolder.mHasReadDate.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void iniTitle(ViewHolder viewHolder, int position) {
        LogUtil.v("iniTitle");
        if (viewHolder.mTitle != null && adpMsgInfo.get(position).getTitle() != null) {
            viewHolder.mTitle.setText(adpMsgInfo.get(position).getTitle());
            viewHolder.mTitle.setVisibility(View.VISIBLE);
        }
    }

    public void iniInfo(ViewHolder viewHolder, int position) {
        LogUtil.v("iniInfo");
        // A null content skips the whole step, and empty content is set as text but never made
        // visible; this method never hides mContent.
        if (viewHolder.mContent != null && adpMsgInfo.get(position).getContent() != null) {
            viewHolder.mContent.setText(adpMsgInfo.get(position).getContent());

            if (!adpMsgInfo.get(position).getContent().isEmpty()) {
                viewHolder.mContent.setVisibility(View.VISIBLE);
            }
        }
    }

    public void iniImgIcon(ViewHolder viewHolder, int position) {
        LogUtil.v("iniImgIcon");
        if (viewHolder.imgIcon != null && adpMsgInfo.get(position).getMessageType() != null) {
            String msgType = adpMsgInfo.get(position).getMessageType();

            // Only the codes "0" to "4" pick a drawable; any other code leaves whatever background
            // the recycled view already had.
            if (msgType.equals("0")) {
                viewHolder.imgIcon.setBackgroundResource(R.drawable.img_msg_campaign);
            } else if (msgType.equals("1")) {
                viewHolder.imgIcon.setBackgroundResource(R.drawable.img_msg_notice);
            } else if (msgType.equals("2")) {
                viewHolder.imgIcon.setBackgroundResource(R.drawable.img_msg_recommend);
            } else if (msgType.equals("3")) {
                viewHolder.imgIcon.setBackgroundResource(R.drawable.img_msg_remind);
            } else if (msgType.equals("4")) {
                viewHolder.imgIcon.setBackgroundResource(R.drawable.img_msg_others);
            }
        }
    }

    public void iniImg(ViewHolder viewHolder, int position) {
        LogUtil.v("iniImg");
        String imgUrl = null;
        imgUrl = adpMsgInfo.get(position).getImage();
        // A null URL clears the picture so a recycled row does not keep the previous item's image.
        if (viewHolder.imgPic != null && imgUrl != null) {
            LogUtil.v("holder.imgPic");
            fxcFragmentActivity.autoDetectGlideLoadingImage(imgUrl,viewHolder.imgPic);
        } else if (viewHolder.imgPic != null) {
            viewHolder.imgPic.setImageDrawable(null);
        }
    }

    public void iniJumpText(ViewHolder viewHolder, int position) {
        String jumpUrl = adpMsgInfo.get(position).getActionType();
        // An empty action type hides the jump hint and any other value shows it.
        if (viewHolder.imgJump != null && !jumpUrl.isEmpty() ) {
            viewHolder.imgJump.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imgJump.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return adpMsgInfo.size();
    }

    /**
     * Stores the value only; nothing in this adapter reads mFoucsPostion.
     */
    public void setFocusPostion(int postion) {
        mFoucsPostion = postion;
    }

    /**
     * @param time
     * @return yyyyMMdd format
     */
    public static Long timeStampToStr(long time) {
        // Takes seconds, formats them in the default time zone as an eight-digit yyyyMMdd number,
        // so two days can be compared by subtraction.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String data = sdf.format(time * 1000);
        return Long.valueOf(data);
    }

    public static Long monthTimeStampToStr(long time) {
        // Returns the month, 1 to 12, of a time in seconds in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("MM");
        String data = sdf.format(time * 1000);
        return Long.valueOf(data);
    }

    public void setTime(Long pGetTime) {
        // Converts milliseconds to seconds so it matches the pushDate / 1000 values passed to
        // convertTimeToFormat.
        getTime = pGetTime / 1000;
    }

    /**
     * Both arguments are seconds; the result is the label for today, the label for yesterday, or
     * the message's month and day.
     */
    public static String convertTimeToFormat(long pMessageTime,long pCurrentTime){
        LogUtil.v("convertTimeToFormat");
        long currentDate = timeStampToStr(pCurrentTime);
        long messageDate = timeStampToStr(pMessageTime);
        long dateDiff = currentDate - messageDate;
        long currentMonthDay = monthTimeStampToStr(pCurrentTime);

        // currentMonthDay holds the current month, so this is 0 for even months and 1 for odd
        // ones.
        long mcurrentMonth = currentMonthDay % 2;

        // This month-and-day text is the fallback when no branch below matches.
        SimpleDateFormat ntime = new SimpleDateFormat("MM月dd日");
        String msgTime = ntime.format(new Date(pMessageTime * 1000));

        // Differences of yyyyMMdd values across a month or year boundary that still mean "yesterday"
        if(currentDate == messageDate ){
            msgTime = "今天";
        }else if(dateDiff == 1){

            // Within one month, consecutive days differ by exactly 1, for example 15 − 14 in the
            // day digits.
            msgTime = "昨天";
        }else if(dateDiff == 8870){

            // Across a year change, day 1 of month 1 minus day 31 of month 12 of the year before
            // gives 10000 + 101 − 1231 = 8870.
            msgTime = "昨天";

        }else if(currentMonthDay == 3 && (dateDiff >= 72 && dateDiff <= 73)) {

            // In month 3, the first day minus the last day of month 2 gives 301 − 229 = 72 or 301
            // − 228 = 73.
            msgTime = "昨天";

        }else {

            // The first day of a month minus the 30th or 31st of the previous month gives 70 or
            // 71, and the branches below choose by current month.
            if(currentMonthDay < 10){

                if((currentMonthDay == 9 || mcurrentMonth == 0) && dateDiff == 70){

                    // For month 9 or an even month, the previous month ended on the 31st; for
                    // example, 401 − 331 = 70.
                    msgTime = "昨天";

                }else if((currentMonthDay == 5 || currentMonthDay == 7) && dateDiff == 71){

                    // Months 5 and 7 follow 30-day months, so 501 − 430 = 71.
                    msgTime = "昨天";
                }

            }else if(currentMonthDay >= 10){

                // Months 10 and 12 follow 30-day months: 1001 − 930 = 71 and 1201 − 1130 = 71.
                if(mcurrentMonth == 0  && dateDiff == 71){

                    msgTime = "昨天";
                }else if(mcurrentMonth == 1 && dateDiff == 70){

                    // Month 11 follows a 31-day month: 1101 − 1031 = 70.
                    msgTime = "昨天";

                }
            }

        }

        // Any other gap, including messages dated after the current time, keeps the formatted
        // month and day.
        return msgTime;
    }


    public void setIsDelmode(boolean pDelMode) {
        mIsDelMode = pDelMode;
    }


    /**
     * Looks up every child view once per inflated row; the ini* helpers null-check several of
     * these fields before use.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgIcon;
        ImageView imgPic;
        ImageView imgHasRead;
        ImageView imgJump;
        ImageView imgDelBg;
        ImageView imgDelIcon;
        TextView mTitle;
        TextView mContent;
        TextView mDate;
        TextView mHasReadDate;
        TextView mDelclick;
        RelativeLayout mMsgBg;
        RelativeLayout mfram;
        RelativeLayout mItemlayout;
        private View rootView;

        ViewHolder(View view) {
            super(view);
            this.rootView = view;
            mMsgBg = view.findViewById(R.id.msg_bg);
            mItemlayout = (RelativeLayout) view.findViewById(R.id.main_layout);
            mTitle = view.findViewById(R.id.msg_title);
            mContent = view.findViewById(R.id.msg_content);
            imgHasRead = view.findViewById(R.id.msg_hasread);
            imgIcon = view.findViewById(R.id.message_icon);
            imgPic = view.findViewById(R.id.msg_img);
            imgJump = view.findViewById(R.id.img_msg_jump);
            mfram = (RelativeLayout) view.findViewById(R.id.msg_frame_layout);
            mDate = view.findViewById(R.id.msg_date);
            mHasReadDate = view.findViewById(R.id.msg_date_hasread);
            imgDelBg = view.findViewById(R.id.del_bg);
            imgDelIcon = view.findViewById(R.id.del_icon);
            mDelclick = view.findViewById(R.id.del_click_text);
        }
    }
    /**
     * Lets the owning screen react to row input; onKey's return value decides whether the key
     * press is consumed.
     */
    public interface CallBack {
        public void onFocusChange(View view, boolean hasFocus);
        public void onClick( View view );
        public boolean onKey( View view, KeyEvent event, int postion);
    }

}
