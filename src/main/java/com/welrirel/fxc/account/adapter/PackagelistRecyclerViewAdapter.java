package com.welrirel.fxc.account.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.foxconn.lib.util.SystemPropUtil;
import com.welrirel.fxc.account.FxcConstant;
import com.welrirel.fxc.account.R;
import com.welrirel.fxc.account.paymentplus.OrderInfo;
import com.welrirel.fxc.account.utils.GlideApp;

import java.math.BigDecimal;
import java.util.ArrayList;

public class PackagelistRecyclerViewAdapter extends RecyclerView.Adapter<PackagelistRecyclerViewAdapter.ViewHolder> {
    private Context context;
    private CallBack mCallBack;
    /**
     * Defaults to 0, so the first row takes focus when bound unless setSelectedPosition chose
     * another row.
     */
    private int mPosition;
    private ArrayList<OrderInfo> mPackageList = new ArrayList<OrderInfo>();

    public PackagelistRecyclerViewAdapter(Context context){
        this.context = context;

    }

    public void setPackagelist(ArrayList<OrderInfo> packagelist){
        mPackageList = packagelist;

    }

    public void setSelectedPosition(int position){
        mPosition = position;
    }

    public void setCallBack(CallBack callBack){
        mCallBack = callBack;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        OrderInfo orderInfo = mPackageList.get(position);

        setIcon(holder, orderInfo);
        // This is the exact opposite of the picture branch in setIcon, so title and price are
        // filled only when the built-in card is the one shown. getPackageType must not be null,
        // since equalsIgnoreCase is called on it.
        if(SystemPropUtil.getprop("persist.sys.fxc.cert.cibn", "0").equalsIgnoreCase("1") ||
                TextUtils.isEmpty(orderInfo.getPic_url())||
                orderInfo.getPackageType().equalsIgnoreCase("2")){
            setTitle(holder, orderInfo);
            setPrice(holder, orderInfo);
        }

        holder.rootView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(mCallBack != null) {
                    mCallBack.onFocusChange(v, hasFocus);
                }

                if (hasFocus) {
                    // The animation runs from the current scale, so quickly moving focus in and
                    // out blends smoothly; losing focus returns the card to 1.0.
                    holder.mItemlayout.animate().scaleX(FxcConstant.enlargeRatio).scaleY(FxcConstant.enlargeRatio).start();
                } else {
                    holder.mItemlayout.animate().scaleX(1.0f).scaleY(1.0f).start();
                }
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

        // Focus is requested only when that row is bound, that is when it is laid out on screen,
        // not when setSelectedPosition is called.
        if(position == mPosition){
            holder.rootView.requestFocus();
        }
    }

    /**
     * Three cases: type "2" shows the built-in card with the purchase-plan icon; a non-empty
     * pic_url with the property not "1" shows the loaded picture; anything else shows the built-in
     * card with the default icon.
     */
    private void setIcon(ViewHolder holder, OrderInfo orderInfo){
        if(orderInfo.getPackageType().equalsIgnoreCase("2")){
            holder.mPackagePic.setVisibility(View.GONE);
            holder.imgIcon.setBackgroundResource(R.drawable.img_purchase_plan_370_f);
            holder.packageVod.setVisibility(View.VISIBLE);
        }else if(!TextUtils.isEmpty(orderInfo.getPic_url()) && !SystemPropUtil.getprop("persist.sys.fxc.cert.cibn", "0").equalsIgnoreCase("1")) {
            // img_default shows while loading and on error, and a 10% size thumbnail appears
            // first. The image is centre-cropped and then given corners of radius 6 pixels.
            GlideApp
                    .with(context)
                    .load(orderInfo.getPic_url())
                    .placeholder(R.drawable.img_default)
                    .error(R.drawable.img_default)
                    .thumbnail( 0.1f)
                    .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(6)))
                    .into(holder.mPackagePic);
            holder.mPackagePic.setVisibility(View.VISIBLE);
            holder.packageVod.setVisibility(View.GONE);
        }else {
            holder.imgIcon.setBackgroundResource(R.drawable.img_purchase_plan_default);
            holder.mPackagePic.setVisibility(View.GONE);
            holder.packageVod.setVisibility(View.VISIBLE);
        }

    }

    @SuppressLint("SetTextI18n")
    private void setTitle(ViewHolder holder, OrderInfo orderInfo){
        if(orderInfo.getPackageType().equalsIgnoreCase("2")){
            holder.mPackageTitle.setText(context.getString(R.string.payment_order));
        }else {
            // With a month value of 12 the title becomes "12 " followed by the price_title string;
            // a null month would throw here.
            holder.mPackageTitle.setText(orderInfo.getMonth().toString() + " " + context.getString(R.string.price_title));
        }
    }

    private void setPrice(ViewHolder holder, OrderInfo orderInfo){
        holder.mPriceTxt.setText(String.valueOf(getPrice(orderInfo.getPrice())));
    }

    private float getPrice(Integer price){
        // For example, 1999 becomes 19.99, then half-up at one decimal gives 20.0, shown as
        // "20.0". A null price throws when it is unboxed.
        return (float)round((double)price/100,1);
    }

    private void setAveragePrice(ViewHolder holder, OrderInfo orderInfo){
        holder.mMonthAverageTxt.setText(context.getString(R.string.Average_month_price) + " " + String.valueOf(getAverage(orderInfo)));
    }
    private float getAverage(OrderInfo orderInfo){
        // For example, a price of 3600 over 12 months gives 36.0 / 12 = 3.0. A month of 0 gives
        // Infinity, which round's BigDecimal cannot parse.
        return (float)round((double)orderInfo.getPrice()/100/orderInfo.getMonth(),1);
    }

    /**
     * Builds the BigDecimal from Double.toString rather than the raw double, so it rounds the
     * shortest decimal form. At scale 2, 2.675 then becomes 2.68, not the 2.67 its binary value
     * would give. Null counts as 0.0, and a negative scale is rejected.
     */
    public static double round(Double v,int scale){

        if(scale<0){
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        BigDecimal b ;
        if(v == null){
            b = new BigDecimal("0.0");
        }else {
            b = new BigDecimal(Double.toString(v));
        }

        BigDecimal one = new BigDecimal("1");
        // Dividing by one at a fixed scale performs only the rounding: 0.25 at scale 1 gives 0.3.
        BigDecimal decimal = b.divide(one, scale, BigDecimal.ROUND_HALF_UP);
        return decimal.doubleValue();
    }

    @Override
    public PackagelistRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.package_item, parent, false);
        PackagelistRecyclerViewAdapter.ViewHolder holder = new PackagelistRecyclerViewAdapter.ViewHolder(view);
        view.setTag(holder);

        return holder;
    }

    @Override
    public int getItemCount() {
        return mPackageList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        View mItemlayout, mPriceLayout,packageVod;
        ImageView mPackagePic, imgIcon;
        TextView mPackageTitle, mPriceTxt, mMonthAverageTxt;

        ViewHolder(View view) {
            super(view);
            rootView = view;
            mItemlayout = view.findViewById(R.id.layout_main);
            mPackagePic = view.findViewById(R.id.packagePic);
            packageVod = view.findViewById(R.id.packageVod);
            // These views sit inside packageVod, so the lookups search only that subtree.
            mPriceLayout = packageVod.findViewById(R.id.priceLayout);
            mPackageTitle = packageVod.findViewById(R.id.packageTitle);
            mPriceTxt = packageVod.findViewById(R.id.priceTxt);
            mMonthAverageTxt = packageVod.findViewById(R.id.monthAverageTxt);
            imgIcon = packageVod.findViewById(R.id.icon);
        }
    }

    public interface CallBack{
        public void onClick(View v);
        public void onFocusChange(View view, final boolean hasFocus);
    }

}
