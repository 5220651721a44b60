/*
 * Shows purchase Record entries as list rows with a title, a price and the pay time.
 * onBindViewHolder fills the three texts through setTitle, setPrice and setDate, then wires focus
 * and click listeners. On a focus change the CallBack is told first, and then the selected state
 * of the row layout, title and date follows focus. The holder is kept as the row view's tag.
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
import com.welrirel.fxc.account.utils.Utils;
import com.welrirel.fxc.api.login.gson.QueryPurchaseRecords.Record;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;

public class VodRecordlistRecyclerViewAdapter extends RecyclerView.Adapter<VodRecordlistRecyclerViewAdapter.ViewHolder> {
    private ArrayList<Record> list = new ArrayList<Record>();
    private Context context;
    private CallBack mCallBack;

    public VodRecordlistRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list reference without notifying the view, so the caller refreshes afterwards.
     * A null list makes getItemCount throw.
     */
    public void setlist(ArrayList<Record> list) {
        this.list = list;
    }

    public void setCallBack(VodRecordlistRecyclerViewAdapter.CallBack callBack) {
        this.mCallBack = callBack;
    }

    /**
     * Looks up the row's title, price and date views once, so each bind only sets their text.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        RelativeLayout mItemlayout;
        TextView mTitle;
        TextView mPrice;
        TextView mDate;

        ViewHolder(View view) {
            super(view);
            this.rootView = view;
            mItemlayout = view.findViewById(R.id.layout_main);
            mTitle = view.findViewById(R.id.contenttitle);
            mPrice = view.findViewById(R.id.contentPrice);
            mDate = view.findViewById(R.id.contentdate);
        }
    }

    @Override
    public VodRecordlistRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_recordlistitem, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // Storing the holder as the tag lets code that gets only the row view, such as a CallBack,
        // reach its text views.
        view.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Record record = list.get(position);
        setTitle(holder, record);
        setPrice(holder, record);
        setDate(holder, record);

        // The listeners capture the holder rather than the position, so they act on the row's
        // current views.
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
     * The package type text is joined to the product name with no separator, so "A" and "B" show
     * as "AB". An empty product clears the title.
     */
    private void setTitle(final ViewHolder holder, final Record record) {
        if (!TextUtils.isEmpty(record.getProduct())) {
            if (!TextUtils.isEmpty(record.getPackageTypeInterpret())) {
                holder.mTitle.setText(record.getPackageTypeInterpret() + record.getProduct());
            } else {
                holder.mTitle.setText(record.getProduct());
            }
        } else {
            holder.mTitle.setText("");
        }
    }

    /**
     * Appends the price_unit string to the price text exactly as received, with no numeric
     * formatting. An empty price clears the text.
     */
    private void setPrice(final ViewHolder holder, final Record record) {
        if (!TextUtils.isEmpty(record.getPrice())) {
            holder.mPrice.setText(record.getPrice() + context.getResources().getString(R.string.price_unit));
        } else {
            holder.mPrice.setText("");
        }
    }

    /**
     * Shows the record's pay time.
     */
    private void setDate(final ViewHolder holder, Record record) {
        String time = regulateExprieTime(record.getPayTime());
        holder.mDate.setText(time);
    }

    /**
     * A null pay time throws when it is unboxed for the Date. The value passes through
     * Utils.calculateDayTime with 0 and then Utils.getFormatDate, whose pattern adds hours and
     * minutes after year, month and day, each of those three followed by its unit character.
     */
    private String regulateExprieTime(Long vipRight) {
        Date gdate = new Date(vipRight);
        Timestamp time = new Timestamp(gdate.getTime());
        String exprieTime = Utils.getFormatDate(Utils.calculateDayTime(time, 0), "yyyy年MM月dd日 HH:mm");
        return exprieTime;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Receives clicks and focus changes for every row; the adapter only checks that it is set.
     */
    public interface CallBack {
        void onClick(View view);

        void onFocusChange(View view, boolean isFocused);
    }
}
