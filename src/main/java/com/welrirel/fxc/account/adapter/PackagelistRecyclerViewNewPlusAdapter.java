/*
 * Shows the orders of the selected tab as focusable package cards in a RecyclerView, styled by
 * package type and by server-supplied images, text and colours. The caller sets the tab list, the
 * tab index, the initial position and the callback, and getItemCount and onBindViewHolder both
 * read mPackageList.get(mCurrentTab), so the tab index must be valid whenever the list is
 * non-empty. Each bind styles the card, starts a Glide load for its normal image, fills in title,
 * price and promotional text, and attaches focus, click and key listeners. A focus change swaps in
 * the focus image and focus text and scales the card. Images loaded into a custom target are
 * applied only if the card's tag still names the same order, because holders are recycled.
 */
package com.welrirel.fxc.account.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.foxconn.lib.log.LogUtil;
import com.foxconn.lib.util.SystemPropUtil;
import com.welrirel.fxc.account.FxcConstant;
import com.welrirel.fxc.account.R;
import com.welrirel.fxc.account.paymentplus.OrderInfo;
import com.welrirel.fxc.account.paymentplus.TabOrderInfo;
import com.welrirel.fxc.account.utils.GlideApp;
import com.welrirel.fxc.api.login.gson.GetPurchasability_v2.NewDatum;

import java.math.BigDecimal;
import java.util.ArrayList;

public class PackagelistRecyclerViewNewPlusAdapter extends RecyclerView.Adapter<PackagelistRecyclerViewNewPlusAdapter.ViewHolder>{
    /**
     * Tabs of orders, where each TabOrderInfo holds the rows shown while that tab is current;
     * setPackagelist stores the caller's list reference in place of this empty default.
     */
    private ArrayList<TabOrderInfo> mPackageList=new ArrayList<>();
    private ArrayList<NewDatum> mArrowStyle=new ArrayList<>();

    private Context context;
    /**
     * Adapter position that gets focus on the first bind; on later binds this row only has its
     * selected state cleared.
     */
    private int mPosition;
    /**
     * Index into mPackageList that picks whose orders are counted and bound.
     */
    private int mCurrentTab;
    private CallBack mCallBack;
    private Activity mActivity;
    /**
     * Passed to Glide's thumbnail(float), which first shows the same image loaded at half size
     * while the full one loads.
     */
    private float thumbnailSize = 0.5f;
    /**
     * When false, isShowDefaultImg returns true for every order, so no remote images are loaded
     * and focus only toggles selection.
     */
    private boolean readServerData;
    /**
     * Cleared once the row at mPosition has been bound and focused, so initial focus is requested
     * once per adapter instance.
     */
    private boolean firsttime = true;
    /**
     * One-shot flag that the next bind after the first focus consumes to move focus to the row
     * being bound.
     */
    private boolean isPkgChange = false;

    /**
     * Server images are read by default, and the first row gets initial focus unless
     * setSelectedPosition changes it before binding.
     */
    public PackagelistRecyclerViewNewPlusAdapter(Context context,Activity mActivity) {
        this.context = context;
        this.readServerData=true;
        this.mPosition=0;
        this.mActivity = mActivity;
    }

    /**
     * Takes a boxed Boolean, so passing null throws NullPointerException when it is unboxed into
     * the field.
     */
    public void setIsPkgChange(Boolean isPkgChange) {
        this.isPkgChange = isPkgChange;
    }

    /**
     * Only stores the index; the adapter does not notify itself, so rows change only when the
     * caller triggers a rebind.
     */
    public void setCurrentTab(int mCurrentTab){
        this.mCurrentTab=mCurrentTab;
    }

    public void setPackagelist(ArrayList<TabOrderInfo> packages){
        this.mPackageList=packages;
    }

    public void setArrowStyle(ArrayList<NewDatum> arrowStyle){
        this.mArrowStyle=arrowStyle;
    }

    /**
     * Read only by the focus logic at the end of onBindViewHolder.
     */
    public void setSelectedPosition(int position){
        this.mPosition=position;
    }

    public void setReadServerData(boolean readServerData){
        this.readServerData=readServerData;
    }

    /**
     * May stay null; every listener checks it before calling.
     */
    public void setCallBack(CallBack callBack){
        this.mCallBack=callBack;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the item view itself.
        View itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.package_itemnewplus,parent,false);
        ViewHolder viewHolder=new ViewHolder(itemView);
        itemView.setTag(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Once the hosting activity is destroyed, the bind touches no views and starts no image
        // loads.
        if (mActivity.isDestroyed())
            return;
        // position indexes the current tab's order list, whose size getItemCount reported.
        final OrderInfo item = mPackageList.get(mCurrentTab).getTabOrderInfo().get(position);

        // Styling runs before text so that UpdateText's server colour, when present, overrides the
        // type-based colour lists set here.
        setPackageDefaultStyle(holder,item);
        setIcon(holder,item);

        setTitle(holder,item);
        setPrice(holder,item);
        // Applies the unfocused strings; the focus strings are applied later from setItemSelected.
        UpdateText(holder,item,false);

        // The listener captures the position given at bind time, and that value is what the
        // callback receives.
        holder.rootView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(mActivity.isDestroyed())
                    return;
                if(mCallBack!=null) {
                    mCallBack.onFocusChange(view, hasFocus, position);
                }
                // Checked after the callback, so the callback still hears about focus changes when
                // there is no context for the visual update.
                if(context==null) {
                    return;
                }

                setItemSelected(holder,item,hasFocus);

                // Gaining focus hides the arrow and enlarges the card by FxcConstant.enlargeRatio;
                // losing focus scales it back to 1 but leaves the arrow to the key handler.
                if (hasFocus){
                    holder.mPackageArrow.setVisibility(View.INVISIBLE);
                    holder.mItemlayout.setSelected(true);
                    holder.mItemlayout.animate().scaleX(FxcConstant.enlargeRatio).scaleY(FxcConstant.enlargeRatio).start();
                } else {
                    holder.mItemlayout.setSelected(false);
                    holder.mItemlayout.animate().scaleX(1f).scaleY(1f).start();
                }
            }
        });

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mActivity.isDestroyed())
                    return;
                if(mCallBack!=null)
                    mCallBack.onClick(view);
            }
        });

        // The callback's return value is ignored. Left and right on key-down are consumed so focus
        // cannot leave the card sideways, while up and down return false so the list's normal
        // vertical focus search still runs.
        holder.rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if(mCallBack!=null) {
                    mCallBack.onKey(view, keyCode, keyEvent);
                }
                if(keyEvent.getAction()== KeyEvent.ACTION_DOWN){
                    if(keyCode== KeyEvent.KEYCODE_DPAD_RIGHT){
                        return true;
                    }else if(keyCode== KeyEvent.KEYCODE_DPAD_LEFT){
                        return true;
                    } else if(keyCode== KeyEvent.KEYCODE_DPAD_DOWN){
                        LogUtil.v("ZAA", "KEYCODE_DPAD_DOWN position="+position);
                        if(mPackageList.size()>0) {
                            if (mPackageList.get(mCurrentTab).getTabOrderInfo().size()>0) {
                                // Down from the first row hides the arrow when more rows follow
                                // and shows it when the row is alone; down on the last row shows
                                // it. Example: with 3 rows, down at position 2 makes it visible.
                                if (position == 0) {
                                    if (mPackageList.get(mCurrentTab).getTabOrderInfo().size() > 1) {
                                        holder.mPackageArrow.setVisibility(View.INVISIBLE);
                                    }else{
                                        holder.mPackageArrow.setVisibility(View.VISIBLE);
                                    }
                                } else if (position == mPackageList.get(mCurrentTab).getTabOrderInfo().size() - 1) {
                                    holder.mPackageArrow.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                    else if(keyCode== KeyEvent.KEYCODE_DPAD_UP){
                        if(mPackageList.size()>0) {
                            if (mPackageList.get(mCurrentTab).getTabOrderInfo().size()>0) {
                                // Up on the first row shows the arrow and up on the last hides it;
                                // a single row matches the first case, so it shows.
                                if (position == 0) {
                                    holder.mPackageArrow.setVisibility(View.VISIBLE);
                                } else if (position == mPackageList.get(mCurrentTab).getTabOrderInfo().size() - 1) {
                                    holder.mPackageArrow.setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                    }
                }
                return false;
            }
        });

        // Rows bound before mPosition leave firsttime set. Only the bind of mPosition requests
        // focus and ends the first-time phase.
        if(firsttime){
            if(position==mPosition){
                holder.rootView.requestFocus();
                firsttime=false;
            }
        } else {
            // After that phase, a pending package change gives focus and the selected state to
            // whichever row binds next, then clears the flag.
            if (isPkgChange) {
                LogUtil.v("isPkgChange ="+isPkgChange);
                holder.rootView.requestFocus();
                holder.packageVod.setSelected(true);
                isPkgChange = false;
            } else {
                if (position == mPosition) {
                    holder.rootView.setSelected(false);
                }
            }
        }
    }

    /**
     * Only types "1" and "6" get their own background and text colour lists; any other type keeps
     * what the recycled view already had.
     */
    private void setPackageDefaultStyle(ViewHolder holder, OrderInfo item){
        if(item.getPackageType().equalsIgnoreCase("1")){//Vip
            holder.packageVod.setBackgroundResource(R.drawable.selector_package);
            holder.mPackageTitle.setTextColor(context.getResources().getColorStateList(R.color.selector_payment_text_vip));
            holder.mPriceTxt.setTextColor(context.getResources().getColorStateList(R.color.selector_payment_text_vip));
        }
        else if(item.getPackageType().equalsIgnoreCase("6")){
            holder.packageVod.setBackgroundResource(R.drawable.selector_package_diamond);
            holder.mPackageTitle.setTextColor(context.getResources().getColorStateList(R.color.selector_payment_text_diamond));
            holder.mPriceTxt.setTextColor(context.getResources().getColorStateList(R.color.selector_payment_text_diamond));
        }
    }

    private void setIcon(final ViewHolder holder, final OrderInfo item){
        // The order is tagged on packageVod before any async load so that the callbacks can tell
        // whether the holder was rebound meanwhile.
        holder.packageVod.setTag(R.id.packageVod, item);
        // For default-image orders nothing is loaded and the visibility of the two views is left
        // as it is.
        if (isShowDefaultImg(item)){
            return;
        }

        if (mActivity.isDestroyed())
            return;

        // There are two display modes. With no image package name, the picture goes into
        // mPackagePic and replaces packageVod once it loads. With one, the picture becomes
        // packageVod's background and the text stays on top.
        if(!TextUtils.isEmpty(item.getPic_url())){
            if(TextUtils.isEmpty(item.getImagesPackagename())){
                GlideApp.with(context)
                        .load(item.getPic_url())
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                LogUtil.v("onLoadFailed");
                                holder.mPackagePic.setVisibility(View.GONE);
                                holder.packageVod.setVisibility(View.VISIBLE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                LogUtil.v("onResourceReady");
                                holder.mPackagePic.setVisibility(View.VISIBLE);
                                holder.packageVod.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .transition(new DrawableTransitionOptions().crossFade())
                        .thumbnail(thumbnailSize)
                        .into(holder.mPackagePic);
            }else{
                GlideApp.with(context)
                        .load(item.getPic_url())
                        .transition(new DrawableTransitionOptions().crossFade())
                        .thumbnail(thumbnailSize)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                LogUtil.v("getPic_url onResourceReady");
                                // Applied only while the card is unfocused and still bound to this
                                // order, so a late normal image cannot replace a focus image or
                                // land on a recycled row.
                                if(!holder.mItemlayout.isSelected() && holder.packageVod.getTag(R.id.packageVod) == item){
                                    holder.packageVod.setBackground(resource);
                                    holder.packageVod.setVisibility(View.VISIBLE);
                                    holder.mPackagePic.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                LogUtil.v("getPic_url onLoadFailed");
                                holder.packageVod.setVisibility(View.VISIBLE);
                                holder.mPackagePic.setVisibility(View.GONE);
                            }
                        });
            }
        }else{
            holder.mPackagePic.setVisibility(View.GONE);
            holder.packageVod.setVisibility(View.VISIBLE);
        }

        LogUtil.v("item.getFocus_pic_url() ="+item.getFocus_pic_url());
        // The focus picture is preloaded into Glide's cache so the swap on focus can be quick.
        // Without a focus URL the text card is shown at once, though an unfinished normal-image
        // load can still change visibility when it completes.
        if(!TextUtils.isEmpty(item.getFocus_pic_url())){
            GlideApp.with(context)
                    .load(item.getFocus_pic_url())
                    .preload();
        }else{
            holder.mPackagePic.setVisibility(View.GONE);
            holder.packageVod.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Chooses the focus or the normal URL by hasFocus and repeats setIcon's two display modes.
     * packageVod's selected state is always toggled, even for default-image orders, which drives
     * the selectors set in setPackageDefaultStyle.
     */
    private void setItemSelected(final ViewHolder holder,final OrderInfo item,boolean hasFocus) {
        if (hasFocus){
            if (isShowDefaultImg(item)) {
                holder.packageVod.setSelected(true);
                return;
            }else {
                holder.packageVod.setSelected(true);

                if(!TextUtils.isEmpty(item.getFocus_pic_url())){
                    if(TextUtils.isEmpty(item.getImagesPackagename())){
                        GlideApp.with(context)
                                .load(item.getFocus_pic_url())
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        holder.mPackagePic.setVisibility(View.GONE);
                                        holder.packageVod.setVisibility(View.VISIBLE);
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        holder.mPackagePic.setVisibility(View.VISIBLE);
                                        holder.packageVod.setVisibility(View.GONE);
                                        return false;
                                    }
                                })
                                .transition(new DrawableTransitionOptions().crossFade())
                                .thumbnail(thumbnailSize)
                                .into(holder.mPackagePic);
                    }else{
                        GlideApp.with(context)
                                .load(item.getFocus_pic_url())
                                .transition(new DrawableTransitionOptions().crossFade())
                                .thumbnail(thumbnailSize)
                                .into(new SimpleTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                        LogUtil.v("getFocus_pic_url onResourceReady");
                                        // A holder rebound to another order ignores this result.
                                        if (holder.packageVod.getTag(R.id.packageVod) != item) return;
                                        holder.packageVod.setBackground(resource);
                                        holder.packageVod.setVisibility(View.VISIBLE);
                                        holder.mPackagePic.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                        LogUtil.v("getFocus_pic_url onLoadFailed");
                                        holder.packageVod.setVisibility(View.VISIBLE);
                                        holder.mPackagePic.setVisibility(View.GONE);
                                    }
                                });
                        // In the focused branch, focus text is applied only in background-image
                        // mode; in mPackagePic mode the card keeps the text it already shows.
                        UpdateText(holder,item,hasFocus);
                    }
                }else{
                    holder.mPackagePic.setVisibility(View.GONE);
                    holder.packageVod.setVisibility(View.VISIBLE);
                }
            }
        }
        else {
            if (isShowDefaultImg(item)) {
                holder.packageVod.setSelected(false);
                return;
            }else{
                holder.packageVod.setSelected(false);

                // Without a normal URL the text card is shown and the text is left unchanged.
                if(!TextUtils.isEmpty(item.getPic_url())){
                    if(TextUtils.isEmpty(item.getImagesPackagename())){
                        GlideApp.with(context)
                                .load(item.getPic_url())
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        holder.mPackagePic.setVisibility(View.GONE);
                                        holder.packageVod.setVisibility(View.VISIBLE);
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        holder.mPackagePic.setVisibility(View.VISIBLE);
                                        holder.packageVod.setVisibility(View.GONE);
                                        return false;
                                    }
                                })
                                .transition(new DrawableTransitionOptions().crossFade())
                                .thumbnail(thumbnailSize)
                                .into(holder.mPackagePic);
                    }else {
                        GlideApp.with(context)
                                .load(item.getPic_url())
                                .transition(new DrawableTransitionOptions().crossFade())
                                .thumbnail(thumbnailSize)
                                .into(new SimpleTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                        LogUtil.v("getPic_url onResourceReady");
                                        // Same guard as the focused case, so a stale result cannot
                                        // overwrite a recycled row.
                                        if (holder.packageVod.getTag(R.id.packageVod) != item) return;
                                        holder.packageVod.setBackground(resource);
                                        holder.packageVod.setVisibility(View.VISIBLE);
                                        holder.mPackagePic.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                        LogUtil.v("getPic_url onLoadFailed");
                                        holder.packageVod.setVisibility(View.VISIBLE);
                                        holder.mPackagePic.setVisibility(View.GONE);
                                    }
                                });
                    }
                    // On losing focus the unfocused text is restored in both display modes
                    // whenever a normal URL exists.
                    UpdateText(holder,item,hasFocus);
                }else{
                    holder.mPackagePic.setVisibility(View.GONE);
                    holder.packageVod.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void setTitle(ViewHolder holder,OrderInfo item){
        holder.mPackageTitle.setText(item.getPackageName());
    }

    private void setPrice(ViewHolder holder,OrderInfo item){
        // Example: a price of 1990 gives "19.9"; the unit string is appended and the span from
        // index 4 to the end draws it at 26 pixels, since AbsoluteSizeSpan(int) takes pixels.
        String mPrice=getPrice(String.valueOf(item.getPrice()));
        SpannableString priceStr = new SpannableString(mPrice + context.getString(R.string.price_unit));
        int priceLength = mPrice.length();
        priceStr.setSpan(new AbsoluteSizeSpan(26), priceLength, priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.mPriceTxt.setText(priceStr);
        // The strike-through flag is only added here, ORed into the existing flags.
        if (!TextUtils.isEmpty(item.getImagesOrgprice())) {
            holder.mOrgPriceTxt.setPaintFlags(holder.mOrgPriceTxt.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    // Converts an integer amount in cents to a plain yuan string without trailing zeros
    private String getPrice(String data){
        // Integer.valueOf throws NumberFormatException for anything but an integer string.
        // Example: "1990" gives 19.9 and "19.9". "2000" gives 20.0, which stripTrailingZeros turns
        // into 2E+1 and toPlainString into "20".
        double price = Integer.valueOf(data).intValue() / 100.0;
        String text = Double.toString(price);
        BigDecimal bd = new BigDecimal(text).stripTrailingZeros();
        return bd.toPlainString();
    }

    @Override
    public int getItemCount() {
        // An empty tab list or an empty current tab yields 0, so onBindViewHolder never runs
        // against missing data.
        if(mPackageList.size()>0) {
            if(mPackageList.get(mCurrentTab).getTabOrderInfo().size()>0) {
                return mPackageList.get(mCurrentTab).getTabOrderInfo().size();
            }
        }
        return 0;
    }



    /**
     * The price, title, original-price and description views are looked up inside packageVod, so
     * they hide with it whenever mPackagePic is shown instead.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        private View rootView;
        View mItemlayout;
        Button testVod;
        ImageView mPackagePic;
        TextView mPriceTxt;
        TextView mPackageTitle;
        TextView mPackageDesc;
        TextView mOrgPriceTxt;
        ImageView mPackageArrow;
        View packageVod;
        ViewHolder(View view) {
            super(view);
            this.rootView=view;
            mItemlayout=view.findViewById(R.id.layout_main);
            mPackagePic=view.findViewById(R.id.packagePic);
            packageVod=view.findViewById(R.id.packageVod);
            mPriceTxt=packageVod.findViewById(R.id.priceTxt);
            mPackageTitle=packageVod.findViewById(R.id.packageTitle);
            mOrgPriceTxt=packageVod.findViewById(R.id.orgPriceTxt);
            mPackageDesc=packageVod.findViewById(R.id.packageDesc);
            mPackageArrow=view.findViewById(R.id.packageArrow);
        }

    }

    private boolean isShowDefaultImg(OrderInfo item) {
        // A default image is used when the type is "2", when the system property reads "1" (it
        // defaults to "0" when unset), or when server data is turned off.
        return item.getPackageType().equalsIgnoreCase("2") || SystemPropUtil.getprop("persist.sys.fxc.cert.cibn","0").equalsIgnoreCase("1") || !readServerData;
    }

    /**
     * Each string replaces the current one only when it is non-empty, so the title from setTitle
     * stays otherwise. The description and original price are hidden when empty. Color.parseColor
     * throws IllegalArgumentException for a colour string it cannot parse.
     */
    private void UpdateText(ViewHolder holder,OrderInfo item,boolean hasFocus)
    {
        if(hasFocus){
            if (!TextUtils.isEmpty(item.getFocusImagesPackagename())) {
                holder.mPackageTitle.setText(item.getFocusImagesPackagename());
            }
            if (!TextUtils.isEmpty(item.getFocusImagesPackagedesc())) {
                holder.mPackageDesc.setText(item.getFocusImagesPackagedesc());
                holder.mPackageDesc.setVisibility(View.VISIBLE);
            } else
                holder.mPackageDesc.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(item.getFocusImagesOrgprice())) {
                // The literal "%s" in the resource string is replaced with the formatted amount.
                // The value goes through getPrice, so it must be an integer string: "2990" shows
                // as 29.9.
                holder.mOrgPriceTxt.setText(context.getString(R.string.orgprice).replace("%s",getPrice(String.valueOf(item.getFocusImagesOrgprice()))));
                holder.mOrgPriceTxt.setVisibility(View.VISIBLE);
            } else
                holder.mOrgPriceTxt.setVisibility(View.GONE);

            if(!TextUtils.isEmpty(item.getFocusImagesTextcolor())){
                holder.mPackageTitle.setTextColor(Color.parseColor(item.getFocusImagesTextcolor()));
                holder.mPackageDesc.setTextColor(Color.parseColor(item.getFocusImagesTextcolor()));
                holder.mPriceTxt.setTextColor(Color.parseColor(item.getFocusImagesTextcolor()));
                holder.mOrgPriceTxt.setTextColor(Color.parseColor(item.getFocusImagesTextcolor()));
            }
        }
        else {
            if (!TextUtils.isEmpty(item.getImagesPackagename())) {
                holder.mPackageTitle.setText(item.getImagesPackagename());
            }
            if (!TextUtils.isEmpty(item.getImagesPackagedesc())) {
                holder.mPackageDesc.setText(item.getImagesPackagedesc());
                holder.mPackageDesc.setVisibility(View.VISIBLE);
            } else
                holder.mPackageDesc.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(item.getImagesOrgprice())) {
                // Same formatting as the focused case, but from the unfocused original price.
                holder.mOrgPriceTxt.setText(context.getString(R.string.orgprice).replace("%s",getPrice(String.valueOf(item.getImagesOrgprice()))));
                holder.mOrgPriceTxt.setVisibility(View.VISIBLE);
            } else
                holder.mOrgPriceTxt.setVisibility(View.GONE);

            if(!TextUtils.isEmpty(item.getImagesTextcolor())){
                holder.mPackageTitle.setTextColor(Color.parseColor(item.getImagesTextcolor()));
                holder.mPackageDesc.setTextColor(Color.parseColor(item.getImagesTextcolor()));
                holder.mPriceTxt.setTextColor(Color.parseColor(item.getImagesTextcolor()));
                holder.mOrgPriceTxt.setTextColor(Color.parseColor(item.getImagesTextcolor()));
            }
        }
    }

    /**
     * onFocusChange receives the position captured at bind time, onKey's result is ignored by the
     * adapter, and onClick receives the card's root view.
     */
    public interface CallBack {
        void onFocusChange(View view,boolean hasFocus,int position);
        boolean onKey(View view, int keycode, KeyEvent event);
        void onClick(View view);
    }
}
