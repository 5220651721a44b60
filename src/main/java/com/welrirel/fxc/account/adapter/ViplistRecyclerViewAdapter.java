/*
 * Shows VipRight entries as list rows, each with the same vip icon, the rights type as its title
 * and the expiry date as "yyyy-MM-dd". onBindViewHolder fills a row through setIcon, setTitle and
 * setDate. It then wires focus and click listeners that report to the CallBack and mirror focus as
 * the selected state of the row layout, title and date.
 */
package com.welrirel.fxc.account.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrirel.fxc.account.R;
import com.welrirel.fxc.account.utils.Utils;
import com.welrirel.fxc.api.login.gson.querydevicerights.VipRight;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;

public class ViplistRecyclerViewAdapter extends RecyclerView.Adapter<ViplistRecyclerViewAdapter.ViewHolder> {
    private ArrayList<VipRight> mViplist = new ArrayList<VipRight>();
    private Context context;
    private CallBack mCallBack;

    public ViplistRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list reference without notifying the view. A null list makes getItemCount
     * throw.
     */
    public void setViplist(ArrayList<VipRight> mViplist) {
        this.mViplist = mViplist;
    }

    public void setCallBack(ViplistRecyclerViewAdapter.CallBack callBack) {
        this.mCallBack = callBack;
    }

    /**
     * Keeps the row's root view, which receives the listeners, and the child views filled on each
     * bind, so they are looked up only once.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        RelativeLayout mItemlayout;
        TextView mTitle;
        TextView mDate;
        ImageView imgIcon;

        ViewHolder(View view) {
            super(view);
            this.rootView = view;
            mItemlayout = view.findViewById(R.id.layout_main);
            mTitle = view.findViewById(R.id.title);
            mDate = view.findViewById(R.id.date);
            imgIcon = view.findViewById(R.id.icon);
        }
    }

    @Override
    public ViplistRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_listitem, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // The holder is stored as the view's tag, so a CallBack that receives the row view can get
        // its holder back.
        view.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        VipRight vipRight = mViplist.get(position);
        setIcon(holder);
        setTitle(holder, vipRight);
        setDate(holder, vipRight);
        // Set on every bind. The CallBack is told first, then the selected states follow focus.
        holder.rootView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (mCallBack != null) {
                    mCallBack.onFocusChange(view, hasFocus);
                }
                holder.mItemlayout.setSelected(hasFocus);
                holder.mTitle.setSelected(hasFocus);
                holder.mDate.setSelected(hasFocus);
            }
        });
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallBack != null) {
                    mCallBack.onClick(view);
                }
            }
        });
    }

    private void setIcon(final ViewHolder holder) {
        // Every row gets the vip icon, whatever the entry holds.
        holder.imgIcon.setBackgroundResource(R.drawable.icon_account_myrights_vip);
    }

    /**
     * An empty rights type clears the title, so a reused row shows no earlier title.
     */
    private void setTitle(final ViewHolder holder, final VipRight vipRight) {
        if (!TextUtils.isEmpty(vipRight.getRightsType())) {
            holder.mTitle.setText(vipRight.getRightsType());
        } else {
            holder.mTitle.setText("");
        }
    }

    private void setDate(final ViewHolder holder, VipRight vipRight) {
        String time = regulateExprieTime(vipRight.getExpire());
        holder.mDate.setText(time);
    }

    /**
     * A null expire throws when it is unboxed for the Date. The milliseconds pass through
     * Utils.calculateDayTime with 0 and are formatted by Utils.getFormatDate with the pattern
     * yyyy-MM-dd.
     */
    private String regulateExprieTime(Long vipRight) {
        Date gdate = new Date(vipRight);
        Timestamp time = new Timestamp(gdate.getTime());
        String exprieTime = Utils.getFormatDate(Utils.calculateDayTime(time, 0), "yyyy-MM-dd");
        return exprieTime;
    }

    @Override
    public int getItemCount() {
        return mViplist.size();
    }

    public interface CallBack {
        void onClick(View view);

        void onFocusChange(View view, boolean isFocused);
    }
}
