/*
 * Builds the row of payment tabs for a D-pad screen, binding each tab's label and coloring its
 * background drawable and text from the tab's own color strings or, when those are missing, from
 * resource colors chosen by package type. The host passes the list with setTablist and the index
 * to mark selected with setCurrentTab before binding. Focus and key listeners then switch each tab
 * among three looks (focused, selected, normal) and forward every focus change and key event to
 * the registered CallBack with the item position.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.foxconn.lib.log.LogUtil;
import com.welrirel.fxc.account.R;
import com.welrirel.fxc.api.login.gson.GetPurchasability_v2.NewDatum;

import java.util.ArrayList;

public class PaymentPageTabRecyclerViewAdapter extends RecyclerView.Adapter<PaymentPageTabRecyclerViewAdapter.ViewHolder> {
    private int mPosition =0;
    private Context context;
    /**
     * Index that onBindViewHolder marks selected; it is read only at bind time, so changing it
     * takes effect only when the affected items are bound again.
     */
    private int mCurrentTab;
    /**
     * Starts empty so getItemCount returns 0 until setTablist is called; setTablist keeps the
     * caller's list reference rather than a copy.
     */
    private ArrayList<NewDatum> mtablist = new ArrayList<>();
    private String txtFocusColor="";
    private String txtNormalColor="";
    private String btnFocusColor="";
    private String btnNormalColor="";
    private String tabText="";
    public PaymentPageTabRecyclerViewAdapter(Context context) {
        this.context = context;
        mPosition =0;
    }
    public void setCurrentTab(int currentTab) {
        mCurrentTab = currentTab;
    }
    /**
     * Does not notify the adapter, so the caller must call a notify method after replacing the
     * list.
     */
    public void setTablist(ArrayList<NewDatum> tablist) {
        mtablist = tablist;
    }
    public void setOprateColor(String nTxtFocusColor,String nTxtNormalColor,String nBtnFocusColor,String nBtnNormalColor) {
        txtFocusColor = nTxtFocusColor;
        txtNormalColor = nTxtNormalColor;
        btnFocusColor = nBtnFocusColor;
        btnNormalColor = nBtnNormalColor;
    }



    private CallBack mCallBack;
    public void setCallBack(CallBack mCallBack) {
        this.mCallBack = mCallBack;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_tab_payment, parent, false);
        ViewHolder mViewHolder = new ViewHolder(view);
        view.setTag(mViewHolder);
        return mViewHolder;
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // 绑定数据
        final NewDatum item = mtablist.get(position);

        // The selected flag on tabBg is the state that setTabColor and the focus listener read
        // later to choose the selected or normal look, so it must be set before setTabColor runs.
        if (position == mCurrentTab){
            holder.tabBg.setSelected(true);
        }else {
            holder.tabBg.setSelected(false);
        }

        setItemText(holder, item);
        setTabColor(holder, item);


        // The listener captures this bind's position and item, and rebinding a recycled holder
        // replaces it, so callbacks always report the position the holder was last bound to.
        holder.rootView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (mCallBack != null) {
                    mCallBack.onFocusChange(view, hasFocus, position);
                }

                if (hasFocus) {
                    setTabFocus(holder, item);
                } else {
                    // On focus loss the selected flag, set at bind or by the key listener, picks
                    // the look: leaving with DPAD_DOWN or DPAD_UP marks the tab selected first, so
                    // it keeps the selected colors; leaving sideways clears the flag and shows the
                    // normal colors.
                    if (holder.tabBg.isSelected()) {
                        setTabSelect(holder, item);
                    } else {
                        setTabUnfocus(holder, item);
                    }
                }

            }
        });
        // Key events reach this view before focus moves away, which is why the selected flag set
        // here is already in place when onFocusChange(false) runs; the flag is only changed when a
        // CallBack is registered.
        holder.rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (mCallBack != null) {
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        if (i==KeyEvent.KEYCODE_DPAD_DOWN){
                            holder.tabBg.setSelected(true);
                        }else if(i==KeyEvent.KEYCODE_DPAD_UP){
                            holder.tabBg.setSelected(true);
                        }else{
                            holder.tabBg.setSelected(false);
                        }
                    }
                    mCallBack.onKey(view, i, keyEvent, position);
                }
                // Returning false leaves the key unconsumed so the system still performs focus
                // navigation.
                return false;
            }
        });

    }

    private void setTabColor(ViewHolder holder, NewDatum item) {

        // Colors are applied only when both select colors are present; otherwise the background
        // and text color stay as the layout or an earlier bind left them.
        if (!TextUtils.isEmpty(item.getTabSelect())&&!TextUtils.isEmpty(item.getTabTextSelect())) {
            if (holder.tabBg.isSelected()) {

                setTabSelect(holder, item);
            } else {
                setTabUnfocus(holder, item);
            }
        }
    }

    private void setItemText(ViewHolder holder, NewDatum item) {
        LogUtil.v("setItemText =" + item.getTabText());
        holder.tabText.setText(item.getTabText());
    }

    private void setTabFocus(ViewHolder holder, NewDatum item) {
        GradientDrawable drawable = (GradientDrawable) context.getResources().getDrawable(R.drawable.tab_payment_operate_f);
        // Item colors win when both focus colors are non-empty; Color.parseColor accepts forms
        // such as "#RRGGBB" or "#AARRGGBB" and throws IllegalArgumentException on anything it
        // cannot parse.
        if(!TextUtils.isEmpty(item.getTabFocus())&&!TextUtils.isEmpty(item.getTabTextFocus())) {
            drawable.setColor(Color.parseColor(item.getTabFocus()));
            holder.tabBg.setBackground(drawable);
            holder.tabText.setTextColor(Color.parseColor(item.getTabTextFocus()));
        }else{
            // Fallback handles only package types "1" and "6", compared ignoring case; any other
            // type leaves the tab's background and text unchanged, and a null type throws
            // NullPointerException.
            if (item.getPackageType().equalsIgnoreCase("1")){
                drawable.setColor(context.getResources().getColor(R.color.tabPayFocusColor_Vip));
                holder.tabBg.setBackground(drawable);
                holder.tabText.setTextColor(context.getResources().getColor(R.color.tabTxtFocusColor_Vip));
            }else if(item.getPackageType().equalsIgnoreCase("6")){
                drawable.setColor(context.getResources().getColor(R.color.tabPayFocusColor_Diamond));
                holder.tabBg.setBackground(drawable);
                holder.tabText.setTextColor(context.getResources().getColor(R.color.tabTxtFocusColor_Diamond));
            }
        }

    }

    private void setTabSelect(ViewHolder holder, NewDatum item) {
        GradientDrawable drawable = (GradientDrawable) context.getResources().getDrawable(R.drawable.tab_payment_operate_s);
        if(!TextUtils.isEmpty(item.getTabSelect())&&!TextUtils.isEmpty(item.getTabTextSelect())){
            drawable.setColor(Color.parseColor(item.getTabSelect()));
            holder.tabBg.setBackground(drawable);
            holder.tabText.setTextColor(Color.parseColor(item.getTabTextSelect()));
        }else{
            if (item.getPackageType().equalsIgnoreCase("1")){
                drawable.setColor(context.getResources().getColor(R.color.tabPaySelectColor_Vip));
                holder.tabBg.setBackground(drawable);
                holder.tabText.setTextColor(context.getResources().getColor(R.color.tabTxtSelectColor_Vip));
            }else if(item.getPackageType().equalsIgnoreCase("6")){
                drawable.setColor(context.getResources().getColor(R.color.tabPaySelectColor_Diamond));
                holder.tabBg.setBackground(drawable);
                holder.tabText.setTextColor(context.getResources().getColor(R.color.tabTxtSelectColor_Diamond));
            }
        }

    }

    private void setTabUnfocus(ViewHolder holder, NewDatum item) {
        // mutate() gives this drawable its own state, so setColor below does not alter other
        // drawables loaded from the same resource.
        GradientDrawable drawable = (GradientDrawable) context.getResources().getDrawable(R.drawable.tab_payment_operate_n).mutate();
        if(!TextUtils.isEmpty(item.getTabUnfocus())&&!TextUtils.isEmpty(item.getTabTextUnfocus())) {
            drawable.setColor(Color.parseColor(item.getTabUnfocus()));
            holder.tabBg.setBackground(drawable);
            holder.tabText.setTextColor(Color.parseColor(item.getTabTextUnfocus()));
        }else{
            if (item.getPackageType().equalsIgnoreCase("1")){
                drawable.setColor(context.getResources().getColor(R.color.tabPayNormalColor_Vip));
                holder.tabBg.setBackground(drawable);
                // In the fallback the normal look reuses the select-state text colors, so only the
                // background differs from setTabSelect.
                holder.tabText.setTextColor(context.getResources().getColor(R.color.tabTxtSelectColor_Vip));
            }else if(item.getPackageType().equalsIgnoreCase("6")){
                drawable.setColor(context.getResources().getColor(R.color.tabPayNormalColor_Diamond));
                holder.tabBg.setBackground(drawable);
                holder.tabText.setTextColor(context.getResources().getColor(R.color.tabTxtSelectColor_Diamond));
            }
        }
    }
    @Override
    public int getItemCount() {
        return mtablist.size();
    }
    /**
     * Caches the item's background image and label; rootView is the inflated item view that
     * carries the focus and key listeners.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout mItemlayout;
        ImageView tabBg;
        TextView tabText;
        private View rootView;
        ViewHolder(View v) {
            super(v);
            rootView = v;
            mItemlayout = v.findViewById(R.id.layout_main);
            tabBg = v.findViewById(R.id.tabbg);
            tabText = v.findViewById(R.id.tabtext);
        }
    }
    //创建CallBack来处理ItemView的按键和焦点变化
    public interface CallBack {
        /**
         * b is the hasFocus value from the item view's focus listener; position is the adapter
         * position captured when the item was bound.
         */
        public void onFocusChange(View view, boolean b, int position);
        public void onKey(View v, int keyCode, KeyEvent event, int position);

    }
}
