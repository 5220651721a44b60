/*
 * Shows a list of CDRight entries in a RecyclerView, one row per entry, with its name and an
 * expiry time formatted by RightsUtil. onCreateViewHolder inflates a row and its ViewHolder looks
 * up the views once; onBindViewHolder fills them from the entry at that position and attaches
 * listeners. Focus changes and clicks go to an optional CallBack set through setCallBack, and
 * focus also toggles the selected state of the row's views. The rows come from the list given to
 * setlist, which is read again on every count and bind.
 */
package com.welrirel.fxc.account.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrirel.fxc.account.R;
import com.welrirel.fxc.account.utils.RightsUtil;
import com.welrirel.fxc.api.login.gson.querydevicerights.CDRight;

import java.util.ArrayList;

public class OrderlistRecyclerViewAdapter extends RecyclerView.Adapter<OrderlistRecyclerViewAdapter.ViewHolder> {
    private Context context;
    private CallBack mCallBack;
    /**
     * Starts as an empty list, so getItemCount returns 0 until setlist is called.
     */
    private ArrayList<CDRight> list = new ArrayList<CDRight>();

    public OrderlistRecyclerViewAdapter(Context context){
        this.context = context;

    }

    /**
     * Keeps the caller's list object itself, so getItemCount and onBindViewHolder read whatever
     * that list holds at the time; passing null makes getItemCount throw.
     */
    public void setlist(ArrayList<CDRight> list){
        this.list = list;

    }

    public void setCallBack(CallBack callBack){
        mCallBack = callBack;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        CDRight cdRight = list.get(position);

        setTitle(holder, cdRight);
        setDate(holder, cdRight);

        // Listeners are set on every bind, so a recycled holder's old listeners are replaced; the
        // final holder is captured so the listener changes this row's views.
        holder.rootView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(mCallBack != null) {
                    mCallBack.onFocusChange(v, hasFocus);
                }
                // The layout and both texts follow focus through their selected state, which lets
                // selector drawables or colours mark the focused row.
                holder.mItemlayout.setSelected(hasFocus);
                holder.mTitle.setSelected(hasFocus);
                holder.mDate.setSelected(hasFocus);
            }
        });

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCallBack != null) {
                    mCallBack.onClick(v);
                }
            }
        });
    }


    /**
     * Falls back to an empty string so a recycled row never keeps the previous entry's title.
     */
    private void setTitle(ViewHolder holder, CDRight cdRight){
        // An empty or null name clears the title text.
        if(!TextUtils.isEmpty(cdRight.getCDName())){
            holder.mTitle.setText(cdRight.getCDName());
        } else {
            holder.mTitle.setText("");
        }

    }


    private void setDate(ViewHolder holder, CDRight cdRight){
        // The raw value from getExpire is passed as is; its text form depends entirely on
        // RightsUtil.regulateExprieTimeTomin.
        holder.mDate.setText(RightsUtil.regulateExprieTimeTomin(cdRight.getExpire()));
    }

    @Override
    public OrderlistRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyclerview_listitem, parent, false);
        OrderlistRecyclerViewAdapter.ViewHolder holder = new OrderlistRecyclerViewAdapter.ViewHolder(view);
        // The tag stores the holder, so code that has only the row view can get the holder back
        // with getTag.
        view.setTag(holder);

        return holder;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        RelativeLayout mItemlayout;
        TextView mTitle, mDate;

        ViewHolder(View view) {
            super(view);
            rootView = view;
            mItemlayout = view.findViewById(R.id.layout_main);
            mTitle = view.findViewById(R.id.title);
            mDate = view.findViewById(R.id.date);
        }
    }

    public interface CallBack{
        public void onClick(View v);
        public void onFocusChange(View view, final boolean hasFocus);
    }

}
