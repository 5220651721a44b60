/*
 * Binds OrderInfo entries into focusable order tiles showing a name, an optional price block, an
 * optional corner icon and a struck-through original price. onBindViewHolder sets these per item,
 * then wires focus and click listeners that forward to the optional CallBack. It then either shows
 * the arrow on the row set by SetArrowPostion or requests focus on the row set by
 * setSelectedPosition. The isVip flag fixed at construction, together with system properties,
 * chooses between the regular and VIP price in setPrice.
 */
package com.welrirel.fxc.account.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.foxconn.lib.util.SystemPropUtil;
import com.welrirel.fxc.account.FxcConstant;
import com.welrirel.fxc.account.R;
import com.welrirel.fxc.account.paymentplus.OrderInfo;

import java.math.BigDecimal;
import java.util.ArrayList;

public class PaymentNewOrdersRecyclerViewPlusAdapter extends RecyclerView.Adapter<PaymentNewOrdersRecyclerViewPlusAdapter.ViewHolder> {

    private ArrayList<OrderInfo> mPackageList = new ArrayList<OrderInfo>();
    private Context context;
    private int mPosition;
    private Activity mActivity;
    /**
     * Row that shows the arrow image when bound; -1 matches no adapter position, so no arrow
     * appears until SetArrowPostion is called.
     */
    private int arrowPostion = -1;
    private boolean isVip;

    private CallBack mCallBack;
    public interface CallBack {
        void onFocusChange(View v, boolean hasFocus);
        void onClick(View v);
    }

    public PaymentNewOrdersRecyclerViewPlusAdapter(Context context, Activity activity, boolean isVip) {
        this.context = context;
        this.mPosition = 0;
        this.mActivity = activity;
        this.isVip = isVip;
    }

    public void setPackagelist(ArrayList<OrderInfo> packageList) {
        this.mPackageList = packageList;
    }

    public void setSelectedPosition(int position) {
        this.mPosition = position;
    }

    public void setCallBack(CallBack callBack) {
        this.mCallBack = callBack;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.neworderitem, parent, false);
        ViewHolder holder = new ViewHolder(view);
        view.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(final PaymentNewOrdersRecyclerViewPlusAdapter.ViewHolder holder, final int position) {
        if (mActivity.isDestroyed()) {
            return;
        }
        final OrderInfo item = mPackageList.get(position);
        setTitle(holder, item);
        // Items without a vipUUID hide the whole price block and never reach setPrice.
        if(TextUtils.isEmpty(item.getVipUUID())){
            holder.mPriceLayout.setVisibility(View.GONE);
        }else{
            holder.mPriceLayout.setVisibility(View.VISIBLE);
            setPrice(holder, item);
        }
        if(item.getSubScript()){
            holder.mIcon.setVisibility(View.VISIBLE);
        }else{
            holder.mIcon.setVisibility(View.GONE);
        }
        if(item.getShowSubPrice()){
            holder.mOriginalPriceTxt.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.mOriginalPriceTxt.setVisibility(View.VISIBLE);
        }else{
            holder.mOriginalPriceTxt.setVisibility(View.GONE);
        }
        holder.rootView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (mActivity.isDestroyed()) {
                    return;
                }
                if (context == null) return;
                holder.mItemlayout.setSelected(hasFocus);

                //onFocusChange-set layout_main scaleValue
                if (hasFocus) {
                    holder.mItemlayout.animate().scaleX(FxcConstant.enlargeRatio).scaleY(FxcConstant.enlargeRatio).start();
                    // Gaining focus hides the arrow, and nothing in this listener shows it again;
                    // only a rebind at arrowPostion brings it back.
                    holder.mArrow.setVisibility(View.GONE);
                } else {
                    holder.mItemlayout.animate().scaleX(1.0f).scaleY(1.0f).start();
                }
                // The callback runs last, so the host sees the updated selected state and scale
                // request; it is not called at all when context is null.
                if (mCallBack != null) {
                    mCallBack.onFocusChange(v, hasFocus);
                }

            }
        });

        holder.rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mActivity.isDestroyed()) {
                    return;
                }
                if (mCallBack != null) {
                    mCallBack.onClick(v);
                }
            }
        });

        // The arrow row takes precedence: when arrowPostion equals mPosition, the arrow shows and
        // that row does not request focus.
        if (position == arrowPostion) {
            holder.mArrow.setVisibility(View.VISIBLE);
        } else if (position == mPosition) {
            holder.rootView.requestFocus();
        }

    }

    private void setTitle(ViewHolder holder, OrderInfo item) {
        holder.mTitle.setText(item.getItemName());
    }

    /**
     * When the persist.sys.fxc.sdk property contains the marker checked below, isVip alone picks
     * the VIP price. Otherwise a VIP user gets it only if persist.sys.fxc.vipprice is also "1".
     * For example, isVip true with vipprice "0" and no marker shows the regular price.
     */
    private void setPrice(ViewHolder holder, OrderInfo item) {
        if(SystemPropUtil.getprop("persist.sys.fxc.sdk", "").contains("MGTV")){
            if(isVip){
                holder.mPriceTxt.setText(getPrice(String.valueOf(item.getVipPrice())));
            }else{
                holder.mPriceTxt.setText(getPrice(String.valueOf(item.getPrice())));
            }
        }else{
            if(isVip && SystemPropUtil.getprop("persist.sys.fxc.vipprice","0").equalsIgnoreCase("1")){
                holder.mPriceTxt.setText(getPrice(String.valueOf(item.getVipPrice())));
            }else{
                holder.mPriceTxt.setText(getPrice(String.valueOf(item.getPrice())));
            }
        }

    }

    /**
     * Converts hundredths to display text the same way as the package adapter: 1250 becomes
     * "12.5", and 300 becomes 3.0 and then "3".
     */
    private String getPrice(String price) {
        int pricenew = Integer.valueOf(price).intValue();
        double dd = pricenew;
        dd = dd / 100;
        String price2 = Double.toString(dd);
        BigDecimal dd2 = new BigDecimal(price2);
        return dd2.stripTrailingZeros().toPlainString();
    }

    @Override
    public int getItemCount() {
        return mPackageList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        View mItemlayout;
        View mPriceLayout;
        ImageView mIcon;
        TextView mTitle;
        TextView mPriceTxt;
        TextView mOriginalPriceTxt;
        TextView mMarkTxt;
        ImageView mArrow;

        ViewHolder(View v) {
            super(v);
            this.rootView = v;
            mItemlayout = v.findViewById(R.id.layout_main);
            mPriceLayout = v.findViewById(R.id.priceLayout);
            mIcon = v.findViewById(R.id.icon);
            mTitle = v.findViewById(R.id.title);
            mPriceTxt = v.findViewById(R.id.priceTxt);
            mOriginalPriceTxt = v.findViewById(R.id.originalPriceTxt);
            mArrow = v.findViewById(R.id.image_arrow);
        }
    }

    /**
     * Takes effect only on rows bound afterwards; rows already on screen change only after the
     * adapter is notified.
     */
    public void SetArrowPostion(int position) {
        this.arrowPostion = position;
    }

}
