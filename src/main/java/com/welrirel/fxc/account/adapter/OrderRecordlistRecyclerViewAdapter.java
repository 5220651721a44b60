/*
 * Shows purchase records as focusable rows with product title, price, payment time and an optional
 * expiry time. onBindViewHolder fills these fields from a Record and then wires focus and click
 * listeners to an optional CallBack. The title, price and end-date setters clear or hide their
 * view when the value is missing, so recycled rows don't keep stale text. Both timestamps go
 * through regulateExprieTime, which formats epoch milliseconds.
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

public class OrderRecordlistRecyclerViewAdapter extends RecyclerView.Adapter<OrderRecordlistRecyclerViewAdapter.ViewHolder>{



    /**
     * setlist replaces this outright and stores the caller's list; the adapter does not notify
     * itself of the change.
     */
    private ArrayList<Record> list = new ArrayList<Record>();
    private Context context;
    private CallBack mCallBack;


    public OrderRecordlistRecyclerViewAdapter(Context context){
        this.context = context;
    }

    public void setlist(ArrayList<Record> records){
        list = records;
    }

    public void setCallBack(CallBack callBack){
        mCallBack = callBack;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.recyclerview_recordorderlistitem, parent, false);
        ViewHolder holder = new ViewHolder(itemView);
        itemView.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final Record item = list.get(position);

        setTitle(holder,item);
        setPrice(holder,item);
        setDateStart(holder,item);
        setDateEnd(holder,item);



        // Only the row, title and start date take the selected state on focus; price and end date
        // keep their look.
        holder.rootView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (mCallBack != null) {
                    mCallBack.onFocusChange(v, hasFocus);
                }
               holder.mItemlayout.setSelected(hasFocus);
               holder.mTitle.setSelected(hasFocus);
               holder.mDateStart.setSelected(hasFocus);

            }
        });
        holder.rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mCallBack != null) {
                    mCallBack.onClick(v);
                }
            }

        });


    }

    private void setTitle(ViewHolder holder,Record mItem){
        if (!TextUtils.isEmpty(mItem.getProduct())){
             // A sub id that is empty or "1" shows the product alone; any other value appends
             // vcd_name with %s replaced, so sub id "2" puts "2" into that suffix.
             if (!TextUtils.isEmpty(mItem.getSubCDid()) && !mItem.getSubCDid().equals("1")){
                 holder.mTitle.setText(mItem.getProduct()+context.getResources().getString(R.string.vcd_name).replace("%s", mItem.getSubCDid()));
             }else {
                 holder.mTitle.setText(mItem.getProduct());
             }
        }else {
            holder.mTitle.setText("");
        }
    }
    private void setPrice (ViewHolder holder,Record mItem){
        if (!TextUtils.isEmpty(mItem.getPrice())){
            // The stored price text gets the price_unit string appended, with no numeric
            // formatting.
            holder.mPrice.setText(mItem.getPrice()+context.getResources().getString(R.string.price_unit));
        }else {
            holder.mPrice.setText("");
        }
    }
    private void setDateStart (ViewHolder holder,Record mItem){

        // Unlike the other fields there is no empty check here, so the pay time is always
        // formatted.
        String strStart = regulateExprieTime(mItem.getPayTime());

        holder.mDateStart.setText(strStart);
    }
    private void setDateEnd (ViewHolder holder,Record mItem){
        // A limit date that is null, zero or below hides the field; a positive one is shown and
        // compared with the current clock in milliseconds.
        if (mItem.getlimitdate()!=null  && (mItem.getlimitdate()> 0) ){

            String strEnd = regulateExprieTime(mItem.getlimitdate());
            // Expired once the current time passes the limit; a time exactly equal to it counts as
            // not expired.
            boolean exprie =  System.currentTimeMillis() > mItem.getlimitdate();

            if (exprie){
                strEnd = strEnd + context.getResources().getString(R.string.expired);
            }

            holder.mDateEnd.setText(strEnd);
            holder.mDateEnd.setVisibility(View.VISIBLE);

        }else {
            holder.mDateEnd.setVisibility(View.GONE);
        }
    }



    /**
     * Wraps the millisecond value in a Timestamp, passes it to Utils.calculateDayTime with an
     * offset of 0, and formats the result with a year-month-day hour:minute pattern.
     */
    private String regulateExprieTime(Long Time) {



        Date time = new Date(Time);
        Timestamp timestamp = new Timestamp(time.getTime());
        Timestamp tsNextDay = Utils.calculateDayTime(timestamp, 0);
        return Utils.getFormatDate(tsNextDay,"yyyy年MM月dd日 HH:mm");
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private View rootView;

        RelativeLayout mItemlayout;
        TextView mTitle ;
        TextView mPrice ;
        TextView mDateStart ;
        TextView mDateEnd ;
        ViewHolder(View view) {
            super(view);
            rootView = view;
            mItemlayout = rootView.findViewById(R.id.layout_main);
            mTitle = rootView.findViewById(R.id.contenttitle);
            mPrice = rootView.findViewById(R.id.contentPrice);
            mDateStart = rootView.findViewById(R.id.contentstart);
            mDateEnd = rootView.findViewById(R.id.contentend);
        }
    }

    /**
     * Same role as in the rights adapter, but focus changes carry no position.
     */
    public interface CallBack {

        void onFocusChange(View v, boolean hasFocus);

        void onClick(View v);
    }
}
