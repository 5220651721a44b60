/*
 * Shows Vip rights and single-content orders as one list. setVipAndOrderlist copies both inputs
 * into VodList rows: Vip entries first and in their order, then orders, each order tagged with
 * package type 2 and named by getCDName. onBindViewHolder picks the icon from that package type,
 * shows the product name as the title and the expiry as "yyyy-MM-dd". It also wires focus and
 * click listeners that report to the CallBack and mirror focus as the selected state of the row,
 * title and date.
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
import com.welrirel.fxc.api.login.gson.querydevicerights.CDRight;
import com.welrirel.fxc.api.login.gson.querydevicerights.VipRight;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;

public class VodlistRecyclerViewAdapter extends RecyclerView.Adapter<VodlistRecyclerViewAdapter.ViewHolder> {
    private ArrayList<VipRight> mViplist = new ArrayList<VipRight>();
    private ArrayList<CDRight> mOrderlist = new ArrayList<CDRight>();
    /**
     * The rows actually shown; getItemCount and onBindViewHolder read only this list, never the
     * two source lists.
     */
    private ArrayList<VodList> mVipAndOrderlist = new ArrayList<VodList>();
    private Context context;
    private CallBack mCallBack;

    public VodlistRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    /**
     * The merged list is cleared and rebuilt from both lists on each call. Either argument being
     * null throws. The view is not notified here.
     */
    public void setVipAndOrderlist(ArrayList<VipRight> vipright, ArrayList<CDRight> order) {
        this.mViplist = vipright;
        this.mOrderlist = order;

        mVipAndOrderlist.clear();
        mergeVipListAndOrderList();
    }

    /**
     * Appends without clearing, so it relies on setVipAndOrderlist to clear first; calling it
     * twice would duplicate rows. For example, 2 Vip rights and 3 orders give 5 rows, with the
     * orders at positions 2 to 4.
     */
    private void mergeVipListAndOrderList() {
        for (int i = 0; i < mViplist.size(); i++) {
            VodList vl = new VodList();
            vl.setExpire(mViplist.get(i).getExpire());
            vl.setPackageType(mViplist.get(i).getPackageType());
            // The name comes from the package type, not from the Vip entry's own text, so an
            // unknown type leaves the row untitled.
            vl.setProductName(getTypeName(mViplist.get(i).getPackageType()));
            vl.setProvider(mViplist.get(i).getProvider());
            mVipAndOrderlist.add(vl);
        }
        for (int j = 0; j < mOrderlist.size(); j++) {
            VodList vl = new VodList();
            vl.setExpire(mOrderlist.get(j).getExpire());
            // 2 marks an order row; setIcon reads it to choose the single icon.
            vl.setPackageType(2);
            vl.setProductName(mOrderlist.get(j).getCDName());
            vl.setProvider(mOrderlist.get(j).getProvider());
            mVipAndOrderlist.add(vl);
        }
    }

    /**
     * Maps 1 to productVod and 3 to productNBA. Anything else gives an empty name, which setTitle
     * then shows as a blank title.
     */
    private String getTypeName(Integer packageType) {
        // A null packageType throws when the comparison unboxes it.
        String str = "";
        if (packageType == 1) {
            //点播
            str = context.getString(R.string.productVod);
        } else if (packageType == 3) {
            str = context.getString(R.string.productNBA);
        }
        return str;
    }

    public void setCallBack(VodlistRecyclerViewAdapter.CallBack callBack) {
        this.mCallBack = callBack;
    }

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
    public VodlistRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_listitem, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // Stored as the tag, so code that has only the row view can reach its holder.
        view.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        VodList vodList = mVipAndOrderlist.get(position);
        setIcon(holder, vodList);
        setTitle(holder, vodList);
        setDate(holder, vodList);

        // Listeners are replaced on each bind. The CallBack is told first, then the selected
        // states follow focus.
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

    /**
     * Type 2 gets the single icon and every other type the vip icon, so a Vip entry whose own
     * package type is 2 also shows the single icon.
     */
    private void setIcon(final ViewHolder holder, VodList vodList) {
        if (vodList.getPackageType() == 2) {
            holder.imgIcon.setBackgroundResource(R.drawable.icon_account_myrights_single);
        } else {
            holder.imgIcon.setBackgroundResource(R.drawable.icon_account_myrights_vip);
        }
    }

    /**
     * Null and empty names both clear the title.
     */
    private void setTitle(final ViewHolder holder, final VodList vodList) {
        if (!TextUtils.isEmpty(vodList.getProductName())) {
            holder.mTitle.setText(vodList.getProductName());
        } else {
            holder.mTitle.setText("");
        }
    }

    private void setDate(final ViewHolder holder, VodList vodList) {
        String time = regulateExprieTime(vodList.getExpire());
        holder.mDate.setText(time);
    }

    /**
     * A null expire throws when it is unboxed for the Date. The value passes through
     * Utils.calculateDayTime with 0 and is formatted by Utils.getFormatDate as yyyy-MM-dd.
     */
    private String regulateExprieTime(Long vipRight) {
        Date gdate = new Date(vipRight);
        Timestamp time = new Timestamp(gdate.getTime());
        String exprieTime = Utils.getFormatDate(Utils.calculateDayTime(time, 0), "yyyy-MM-dd");
        return exprieTime;
    }

    @Override
    public int getItemCount() {
        return mVipAndOrderlist.size();
    }

    public interface CallBack {
        void onClick(View view);

        void onFocusChange(View view, boolean isFocused);
    }

    /**
     * One display row built by mergeVipListAndOrderList from either source type; it also keeps the
     * provider, next to the fields that bind reads.
     */
    private class VodList {
        private Integer packageType;
        private Long expire;
        private String productName;
        private String provider;

        public Long getExpire() {
            return expire;
        }

        public void setExpire(Long expire) {
            this.expire = expire;
        }

        public String getProvider() {
            return provider;
        }

        public void setProvider(String provider) {
            this.provider = provider;
        }

        public Integer getPackageType() {
            return packageType;
        }

        public void setPackageType(Integer packageType) {
            this.packageType = packageType;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }
    }
}
