/*
 * Builds a row of payment buttons, one per IntentData entry, all styled from the NewDatum of the
 * currently selected tab. onBindViewHolder sizes each button from the number of entries, applies
 * the normal style and title, and wires click, key and focus listeners. Clicks hand the bound item
 * to the CallBack, and focus switches between setItemFocusStyle and setItemStyle. setlist,
 * setlistStyle and setCurrentTab must all be called before binding, since every bind reads both
 * lists.
 */
package com.welrirel.fxc.account.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.foxconn.lib.tools.ScreenParameter;
import com.welrirel.fxc.account.R;
import com.welrirel.fxc.account.paymentplus.BuyVodPlusNewFragment;
import com.welrirel.fxc.api.login.gson.GetPurchasability_v2.NewDatum;

import java.util.ArrayList;

public class PaymentPageNewRecyclerViewAdapter extends RecyclerView.Adapter<PaymentPageNewRecyclerViewAdapter.ViewHolder> {

    private ArrayList<BuyVodPlusNewFragment.IntentData> mlist = new ArrayList<BuyVodPlusNewFragment.IntentData>();
    private ArrayList<NewDatum> mlistStyle = new ArrayList<NewDatum>();
    private Context context;
    /**
     * Index into mlistStyle, not into mlist; every button in the row uses the style entry at this
     * index.
     */
    private int mCurrentTab;
    private String txtFocusColor = "";
    private String txtNormalColor = "";
    private String btnFocusColor = "";
    private String btnNormalColor = "";

    private CallBack mCallBack;
    public interface CallBack {
        void onKey(View v, int keyCode, KeyEvent event);
        void onClick(BuyVodPlusNewFragment.IntentData data);
    }

    public PaymentPageNewRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    public void setCurrentTab(int position) {
        this.mCurrentTab = position;
    }

    /**
     * Stored by reference; getItemCount and onBindViewHolder read it directly, so it must be
     * non-null.
     */
    public void setlist(ArrayList<BuyVodPlusNewFragment.IntentData> list) {
        this.mlist = list;
    }

    public void setlistStyle(ArrayList<NewDatum> listStyle) {
        this.mlistStyle = listStyle;
    }

    public void setOprateColor(String txtFocusColor, String txtNormalColor, String btnFocusColor, String btnNormalColor) {
        this.txtFocusColor = txtFocusColor;
        this.txtNormalColor = txtNormalColor;
        this.btnFocusColor = btnFocusColor;
        this.btnNormalColor = btnNormalColor;
    }

    public void setCallBack(CallBack callBack) {
        this.mCallBack = callBack;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_paymentbtn, parent, false);
        ViewHolder holder = new ViewHolder(view);
        view.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final BuyVodPlusNewFragment.IntentData item = mlist.get(position);
        // Every bind indexes mlistStyle with mCurrentTab, so the style list needs more than
        // mCurrentTab entries, or get throws IndexOutOfBoundsException.
        final NewDatum itemStyle = mlistStyle.get(mCurrentTab);
        ViewGroup.LayoutParams lp = holder.operateBtn.getLayoutParams();
        // Widths split one span evenly before scaling through ScreenParameter.calculationSize: 870
        // for one button, 435 for two, 290 each for three or more. With four or more buttons the
        // row grows past 870, for example 4 × 290 = 1160.
        if(mlist.size() == 1){
            lp.width = ScreenParameter.calculationSize(870);
            lp.height = ScreenParameter.calculationSize(90);
        }else if(mlist.size() == 2){
            lp.width = ScreenParameter.calculationSize(435);
            lp.height = ScreenParameter.calculationSize(90);
        }else{
            lp.width = ScreenParameter.calculationSize(290);
            lp.height = ScreenParameter.calculationSize(90);
        }
        holder.operateBtn.setLayoutParams(lp);
        // The normal style is applied on every bind, so a recycled holder that last had focus
        // starts from the normal colors.
        setItemStyle(holder, item, itemStyle);
        setItemText(holder, item);
        holder.operateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mCallBack != null){
                    mCallBack.onClick(item);
                }
            }
        });
        holder.operateBtn.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning false after the callback leaves the key unconsumed, so default
                // handling such as focus movement still runs.
                if(mCallBack != null){
                    mCallBack.onKey(v, keyCode, event);
                }
                return false;
            }
        });

        // Focus changes only restyle the button; the callback hears only keys and clicks.
        holder.operateBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    setItemFocusStyle(holder, item, itemStyle);
                }else{
                    setItemStyle(holder, item, itemStyle);
                }
            }
        });
    }

    private void setItemFocusStyle(ViewHolder holder, BuyVodPlusNewFragment.IntentData item, NewDatum itemStyle) {
        // The focus colors decide whether server colors are used here. When both are set, they
        // must be valid color strings, or Color.parseColor throws
        // IllegalArgumentException.
        GradientDrawable drawable = (GradientDrawable) context.getResources().getDrawable(R.drawable.btn_payment_operate_f);
        if(TextUtils.isEmpty(itemStyle.getBtnFocus()) || TextUtils.isEmpty(itemStyle.getTxtFocus())) {
            // The fallback uses app color resources by package type: "1" and "10" both take the
            // VIP colors, and any other type sets nothing, so the button keeps its previous look.
            if (itemStyle.getPackageType().equalsIgnoreCase("1")) {//VIP
                drawable.setColor(context.getResources().getColor(R.color.tabPayFocusColor_Vip));
                holder.operateBtn.setBackground(drawable);
                holder.operateBtn.setTextColor(context.getResources().getColor(R.color.tabTxtFocusColor_Vip));
            } else if (itemStyle.getPackageType().equalsIgnoreCase("6")) {//Diamond
                drawable.setColor(context.getResources().getColor(R.color.tabPayFocusColor_Diamond));
                holder.operateBtn.setBackground(drawable);
                holder.operateBtn.setTextColor(context.getResources().getColor(R.color.tabTxtFocusColor_Diamond));
            } else if (itemStyle.getPackageType().equalsIgnoreCase("10")) {//VIP
                drawable.setColor(context.getResources().getColor(R.color.tabPayFocusColor_Vip));
                holder.operateBtn.setBackground(drawable);
                holder.operateBtn.setTextColor(context.getResources().getColor(R.color.tabTxtFocusColor_Vip));
            }
        }else{
            drawable.setColor(Color.parseColor(itemStyle.getBtnFocus()));
            holder.operateBtn.setTextColor(Color.parseColor(itemStyle.getTxtFocus()));
            holder.operateBtn.setBackground(drawable);
        }
    }

    /**
     * Works like setItemFocusStyle but uses the normal drawable, the normal color resources, and
     * the normal server strings, which must both be non-empty to apply. They must then parse with
     * Color.parseColor.
     */
    private void setItemStyle(ViewHolder holder, BuyVodPlusNewFragment.IntentData item, NewDatum itemStyle) {
        GradientDrawable drawable = (GradientDrawable) context.getResources().getDrawable(R.drawable.btn_payment_operate_n);
        if(TextUtils.isEmpty(itemStyle.getBtnNormal()) || TextUtils.isEmpty(itemStyle.getTxtNormal())) {
            if (itemStyle.getPackageType().equalsIgnoreCase("1")) {//VIP
                drawable.setColor(context.getResources().getColor(R.color.btnPayNormalColor_Vip));
                holder.operateBtn.setBackground(drawable);
                holder.operateBtn.setTextColor(context.getResources().getColor(R.color.tabTxtNormalColor_Vip));
            } else if (itemStyle.getPackageType().equalsIgnoreCase("6")) {//Diamond
                drawable.setColor(context.getResources().getColor(R.color.btnPayNormalColor_Diamond));
                holder.operateBtn.setBackground(drawable);
                holder.operateBtn.setTextColor(context.getResources().getColor(R.color.tabTxtNormalColor_Diamond));
            } else if (itemStyle.getPackageType().equalsIgnoreCase("10")) {//VIP
                drawable.setColor(context.getResources().getColor(R.color.btnPayNormalColor_Vip));
                holder.operateBtn.setBackground(drawable);
                holder.operateBtn.setTextColor(context.getResources().getColor(R.color.tabTxtNormalColor_Vip));
            }
        }else {
            drawable.setColor(Color.parseColor(itemStyle.getBtnNormal()));
            holder.operateBtn.setTextColor(Color.parseColor(itemStyle.getTxtNormal()));
            holder.operateBtn.setBackground(drawable);
        }
    }

    private void setItemText(ViewHolder holder, BuyVodPlusNewFragment.IntentData item) {
        holder.operateBtn.setText(item.getItemTitle());
    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        Button operateBtn;
        RelativeLayout mItemlayout;

        ViewHolder(View v) {
            super(v);
            operateBtn = v.findViewById(R.id.operatebtn);
            mItemlayout = v.findViewById(R.id.layout_main);
        }
    }

}
