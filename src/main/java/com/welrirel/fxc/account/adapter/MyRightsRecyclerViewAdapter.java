/*
 * Binds a list of RightDM entries into focusable cards, each styled by comparing its title and
 * data with string resources. onBindViewHolder runs separate setters for title, icon, data text
 * and button note, then wires focus and click listeners that forward to an optional CallBack. A
 * paused state, computed by checkVipPause from the first two list entries, changes colours, the
 * icon and whether the button or a pause label shows. So the contents of the whole list affect how
 * a single item looks. setMyRightsData replaces the list outright, and the adapter does not notify
 * itself, so callers must trigger the refresh.
 */
package com.welrirel.fxc.account.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrirel.fxc.account.FxcConstant;
import com.welrirel.fxc.account.R;
import com.welrirel.fxc.account.utils.RightDM;

import java.util.ArrayList;

public class MyRightsRecyclerViewAdapter extends RecyclerView.Adapter<MyRightsRecyclerViewAdapter.ViewHolder>{

    /**
     * Used only to resolve strings, colours and resources for the title and data comparisons and
     * for styling.
     */
    private Context mContext;
    /**
     * Starts empty, so getItemCount is 0 before data arrives; setMyRightsData stores the caller's
     * list itself, so later edits by the caller show on the next bind.
     */
    private ArrayList<RightDM> mMyRightsList = new ArrayList<RightDM>();
    /**
     * Optional; every use is null-checked, so without one focus still drives selection and
     * scaling.
     */
    private CallBack mCallBack;



    public MyRightsRecyclerViewAdapter(Context context){
        mContext = context;
    }

    public void setMyRightsData(ArrayList<RightDM> list){
        mMyRightsList = list;
    }

    public void setCallBack(CallBack callBack){
        mCallBack = callBack;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.rightsitem, parent, false);
        ViewHolder holder = new ViewHolder(itemView);
        itemView.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // position is captured at bind time, and the focus listener reports that value, not the
        // item's current place.
        final RightDM item = mMyRightsList.get(position);

        setTitle(holder,item);
        setIcon(holder,item);
        setDate(holder,item);
        setNote(holder,item);

        // On a focus change the callback hears first. Then every styled child gets the same
        // selected state so their selectors switch together, and the card scales to
        // FxcConstant.enlargeRatio, or back to 1.0 when focus is lost.
        holder.rootView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (mCallBack != null) {
                    mCallBack.onFocusChange(v, hasFocus, position);
                }
                holder.mItemlayout.setSelected(hasFocus);
                holder.mRightsBK.setSelected(hasFocus);
                holder.txtRightsTitle.setSelected(hasFocus);
                holder.txtRightsData.setSelected(hasFocus);
                holder.mButtonLayout.setSelected(hasFocus);
                holder.txtRightsButton.setSelected(hasFocus);

                if (hasFocus) {
                    holder.mItemlayout.animate().scaleX(FxcConstant.enlargeRatio).scaleY(FxcConstant.enlargeRatio).start();
                } else {
                    holder.mItemlayout.animate().scaleX(1.0f).scaleY(1.0f).start();
                }
            }
        });
        // Clicks are forwarded without a position; the receiver must work out the item from the
        // view.
        holder.rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mCallBack != null) {
                    mCallBack.onClick(v);
                }
            }

        });



    }
    /**
     * Picks the card background by exact title match. Titles 3 and 6 share the elite background,
     * and only they also switch the button to the green selector. rightsTitle8 shows the pause
     * variant when checkVipPause holds. A title that matches none leaves whatever background the
     * recycled holder already had.
     */
    private void setIcon(ViewHolder holder,RightDM mitem){
        if (mitem.mTitle.equals(mContext.getString(R.string.rightsTitle7))){
            holder.mRightsBK.setBackgroundResource(R.drawable.btn_data_vvip);
        }else if (mitem.mTitle.equals(mContext.getString(R.string.rightsTitle8))){
            if (checkVipPause(mitem.mTitle)) {
                holder.mRightsBK.setBackgroundResource(R.drawable.btn_data_vip_pause);
            }else {
                holder.mRightsBK.setBackgroundResource(R.drawable.btn_data_vip);
            }
        }else if (mitem.mTitle.equals(mContext.getString(R.string.rightsTitle1))){
            holder.mRightsBK.setBackgroundResource(R.drawable.btn_data_vip);
        }else if (mitem.mTitle.equals(mContext.getString(R.string.rightsTitle9))){
            holder.mRightsBK.setBackgroundResource(R.drawable.btn_data_preemption);
        }else if (mitem.mTitle.equals(mContext.getString(R.string.rightsTitle2))){
            holder.mRightsBK.setBackgroundResource(R.drawable.btn_data_payment);
        }else if (mitem.mTitle.equals(mContext.getString(R.string.rightsTitle4))){
            holder.mRightsBK.setBackgroundResource(R.drawable.btn_data_nba);
        }else if (mitem.mTitle.equals(mContext.getString(R.string.rightsTitle3))){
            holder.mRightsBK.setBackgroundResource(R.drawable.btn_data_elite_vip);
            holder.mButtonLayout.setBackgroundResource(R.drawable.selector_btn_rightsitem_green_sub);
        }else if (mitem.mTitle.equals(mContext.getString(R.string.rightsTitle6))){
            holder.mRightsBK.setBackgroundResource(R.drawable.btn_data_elite_vip);
            holder.mButtonLayout.setBackgroundResource(R.drawable.selector_btn_rightsitem_green_sub);
        }else if (mitem.mTitle.equals(mContext.getString(R.string.rightsTitle10))){
            holder.mRightsBK.setBackgroundResource(R.drawable.btn_data_vip_mdd);
        }
    }
    /**
     * The title uses colour 5 when paused and colour 3 otherwise; an empty title leaves the
     * holder's previous text and colour.
     */
    private void setTitle(ViewHolder holder,RightDM mitem){
        if (!TextUtils.isEmpty(mitem.mTitle)){
            holder.txtRightsTitle.setText(mitem.mTitle);
            if (checkVipPause(mitem.mTitle)){
                holder.txtRightsTitle.setTextColor(mContext.getApplicationContext().getResources().getColor(R.color.my_rights_color_5));
            }else {
                holder.txtRightsTitle.setTextColor(mContext.getApplicationContext().getResources().getColor(R.color.my_rights_color_3));
            }
        }
    }
    /**
     * Sets the plain data text first and may then replace it with a styled span. Any of the six
     * no-data strings is shown grey and returns early. Otherwise the colour follows the pause
     * state, and each title group wraps the data in a template with a coloured span, sometimes
     * also sized.
     */
    private void setDate(ViewHolder holder,RightDM mitem){
        if (!TextUtils.isEmpty(mitem.mData)){
            String mData  = mitem.mData;
            holder.txtRightsData.setText(mData);

            //无数据时显示灰色
            if (mitem.mData.equals(mContext.getString(R.string.rightsnoOlder))
                  || mitem.mData.equals(mContext.getString(R.string.rightsnoOpen))
                  || mitem.mData.equals(mContext.getString(R.string.rightsnoTicket))
                  || mitem.mData.equals(mContext.getString(R.string.rightsnoIqiyiVIP))
                  || mitem.mData.equals(mContext.getString(R.string.rightsnoData6))
                  || mitem.mData.equals(mContext.getString(R.string.rightsnoData7))
                    ){
                holder.txtRightsData.setTextColor(mContext.getApplicationContext().getResources().getColor(R.color.my_rights_color_2));
                return;
            }
             /* 显示的颜色设置*/

            if (checkVipPause(mitem.mTitle)){
                holder.txtRightsData.setTextColor(mContext.getApplicationContext().getResources().getColor(R.color.my_rights_color_5));
            }else {
                holder.txtRightsData.setTextColor(mContext.getApplicationContext().getResources().getColor(R.color.my_rights_color_3));
            }

            // Stays empty for titles that none of the blocks below handle, and the empty check at
            // the end then keeps the plain text.
            SpannableString sp = new SpannableString("");
            //小于2位数按照倒计时显示格式
            if (mitem.mTitle.equals(mContext.getString(R.string.rightsTitle1))
                    || mitem.mTitle.equals(mContext.getString(R.string.rightsTitle4))
                    || mitem.mTitle.equals(mContext.getString(R.string.rightsTitle7))
                    || mitem.mTitle.equals(mContext.getString(R.string.rightsTitle8))
                    || mitem.mTitle.equals(mContext.getString(R.string.rightsTitle10)))
            {
                // Example: data "365" (3 chars) takes this branch, and with a prefix of length 4
                // the span covers 4 to 7, exactly the data; data "12" goes to the template branch
                // instead.
                if (mitem.mData.length()>2){
                    mData = mContext.getString(R.string.rightsnoData1)+mitem.mData;
                    sp = new SpannableString(mData);
                    //颜色设置
                    int firstIndex = mContext.getString(R.string.rightsnoData1).length();
                    int lastIndex =  firstIndex+mitem.mData.length();
                    // Reads items 0 and 1 when the list holds both.
                    if (mMyRightsList.size() > 1 && mMyRightsList.get(0).mTitle.equals(mContext.getString(R.string.rightsTitle7))
                            && mMyRightsList.get(0).mData.contains("月")
                            && mMyRightsList.get(1).mData.contains("月")){
                        // Colour 4 applies only when the first entry is rightsTitle7 and the data
                        // of the first two entries both pass the character test above; every other
                        // case uses colour 1.
                        sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.my_rights_color_4)),firstIndex,lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }else {
                        sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.my_rights_color_1)),firstIndex,lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }else{
                    // %s in rightsnoData5 becomes the data, and the spans start at 3, so they
                    // cover the data only if the placeholder sits at index 3 of the template; data
                    // "12" gives a span from 3 to 5.
                    mData = mContext.getString(R.string.rightsnoData5).replace("%s",mitem.mData);
                    sp = new SpannableString(mData);
                    int end = 3+mitem.mData.length();
                    if (checkVipPause(mitem.mTitle)){
                        sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.my_rights_color_4)), 3,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }else {
                        sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.my_rights_color_1)), 3,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    // AbsoluteSizeSpan with a single int takes the size in pixels, so this is 42px
                    // regardless of screen density.
                    sp.setSpan(new AbsoluteSizeSpan(42), 3,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            }
            if (mitem.mTitle.equals(mContext.getString(R.string.rightsTitle2))){
                // Same scheme, with the placeholder assumed at index 2 of rightsnoData4: data "30"
                // gives a span from 2 to 4, always in colour 1 whatever the pause state.
                mData = mContext.getString(R.string.rightsnoData4).replace("%s",mitem.mData);
                sp = new SpannableString(mData);
                int end = 2+mitem.mData.length();
                //设置颜色
                sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.my_rights_color_1)), 2,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new AbsoluteSizeSpan(42), 2,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (mitem.mTitle.equals(mContext.getString(R.string.rightsTitle3))){
                // Data longer than 9 characters uses rightsnoData8 and is only coloured, from
                // index 6 (10 chars gives 6 to 16). Shorter data uses rightsnoData9 and is
                // coloured and sized from index 8 ("99" gives 8 to 10).
                if (mitem.mData.length()>9){
                    mData = mContext.getString(R.string.rightsnoData8).replace("%s",mitem.mData);
                    sp = new SpannableString(mData);
                    int start =6;
                    int end = 6+mitem.mData.length();
                    sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.my_rights_color_1)), start,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }else {
                    mData = mContext.getString(R.string.rightsnoData9).replace("%s",mitem.mData);
                    sp = new SpannableString(mData);
                    int start =8;
                    int end = 8+mitem.mData.length();
                    sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.my_rights_color_1)), start,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sp.setSpan(new AbsoluteSizeSpan(42), 8,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            if (mitem.mTitle.equals(mContext.getString(R.string.rightsTitle6))){
                // Identical to the rightsTitle3 block above; keep the two in step when changing
                // either.
                if (mitem.mData.length()>9){
                    mData = mContext.getString(R.string.rightsnoData8).replace("%s",mitem.mData);
                    sp = new SpannableString(mData);
                    int start =6;
                    int end = 6+mitem.mData.length();
                    sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.my_rights_color_1)), start,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }else {
                    mData = mContext.getString(R.string.rightsnoData9).replace("%s",mitem.mData);
                    sp = new SpannableString(mData);
                    int start =8;
                    int end = 8+mitem.mData.length();
                    sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.my_rights_color_1)), start,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sp.setSpan(new AbsoluteSizeSpan(42), 8,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }




            // Only a styled result replaces the plain text set at the start of this method.
            if (!TextUtils.isEmpty(sp)){
                holder.txtRightsData.setText(sp);
            }
        }
    }
    /**
     * With a note, paused items hide the button and show the pause label, while the rest show the
     * note on the button and hide the label; without a note both are hidden.
     */
    private void setNote(ViewHolder holder,RightDM mitem){
        if (!TextUtils.isEmpty(mitem.mNote)){
            if (checkVipPause(mitem.mTitle)){
                holder.mButtonLayout.setVisibility(View.GONE);
                holder.txtVipPause.setVisibility(View.VISIBLE);
            }else {
                holder.mButtonLayout.setVisibility(View.VISIBLE);
                holder.txtRightsButton.setText(mitem.mNote);
                holder.txtVipPause.setVisibility(View.GONE);
            }
        }else {
            holder.mButtonLayout.setVisibility(View.GONE);
            //设置显示暂停状态
            holder.txtVipPause.setVisibility(View.GONE);
        }

    }

    /**
     * True only for a rightsTitle8 title (ignoring case) when entry 0 is rightsTitle7 and the
     * notes of entries 0 and 1 both contain the rightsbutton1 text. It indexes entries 0 and 1
     * directly, so a bound rightsTitle8 item relies on the list holding at least two entries.
     */
    private boolean checkVipPause(String title){
        boolean state = false;
        if (title.equalsIgnoreCase(mContext.getString(R.string.rightsTitle8))){
            if (mMyRightsList.get(0).mTitle.equals(mContext.getString(R.string.rightsTitle7))
                    && mMyRightsList.get(0).mNote.contains(mContext.getResources().getString(R.string.rightsbutton1))
                    && mMyRightsList.get(1).mNote.contains(mContext.getResources().getString(R.string.rightsbutton1))){
                state = true;
            }
        }
        return state;
    }



    @Override
    public int getItemCount() {
        return mMyRightsList.size();
    }


    /**
     * Looks up the card's child views once per inflated layout, so binding does not repeat
     * findViewById.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        RelativeLayout mItemlayout;
        TextView txtRightsTitle;
        TextView txtRightsData;
        ImageView mRightsBK;
        LinearLayout mButtonLayout;
        TextView txtRightsButton;
        TextView txtVipPause;


        ViewHolder(View view) {
            super(view);
            rootView = view;
            mItemlayout = rootView.findViewById(R.id.rightsLayout);
            mRightsBK = rootView.findViewById(R.id.imageRightsbk);
            txtRightsTitle = rootView.findViewById(R.id.txtRightsTitle);
            txtRightsData = rootView.findViewById(R.id.txtRighstData);
            mButtonLayout = rootView.findViewById(R.id.btRightsLayout);
            txtRightsButton = rootView.findViewById(R.id.textRighstbutton);
            txtVipPause = rootView.findViewById(R.id.textVipPause);
        }
    }

    /**
     * Implemented by the hosting screen to react to focus moves, which come with the bound
     * position, and to clicks.
     */
    public interface CallBack {

        void onFocusChange(View v, boolean hasFocus, int position);

        void onClick(View v);

    }
}
