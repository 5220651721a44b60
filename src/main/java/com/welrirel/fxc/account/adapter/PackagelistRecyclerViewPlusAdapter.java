/*
 * Binds a list of OrderInfo packages into focusable RecyclerView tiles, each showing a title, a
 * price in whole units, and either a remote picture loaded with Glide or a fallback view that
 * holds the title and price. onBindViewHolder fills the text, picks the picture through setIcon,
 * and wires focus and click listeners that forward to the optional CallBack. When a tile gains or
 * loses focus, setItemSelected swaps it between its focus and normal pictures and the tile scales
 * up or back. The host must supply the list with setPackagelist before the RecyclerView asks for
 * items. isShowDefaultImg decides in one place when remote pictures are skipped.
 */
package com.welrirel.fxc.account.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.foxconn.lib.util.SystemPropUtil;
import com.welrirel.fxc.account.FxcConstant;
import com.welrirel.fxc.account.R;
import com.welrirel.fxc.account.paymentplus.OrderInfo;
import com.welrirel.fxc.account.utils.GlideApp;

import java.math.BigDecimal;
import java.util.ArrayList;

import static com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade;

public class PackagelistRecyclerViewPlusAdapter extends RecyclerView.Adapter<PackagelistRecyclerViewPlusAdapter.ViewHolder> {

    private ArrayList<OrderInfo> mPackageList = new ArrayList<OrderInfo>();
    private Context context;
    /**
     * Adapter position whose tile requests focus when bound; it starts at 0, so the first tile
     * takes focus unless setSelectedPosition changes it.
     */
    private int mPosition;
    private Activity mActivity;
    /**
     * When false, isShowDefaultImg returns true for every item, so no remote pictures are loaded;
     * the constructor starts it at true.
     */
    private boolean readServerData;
    /**
     * Fraction passed to Glide's thumbnail request, so a half-size version of the same image can
     * show while the full one loads.
     */
    private float thumbnailSize = 0.5f;

    private CallBack mCallBack;
    public interface CallBack {
        void onFocusChange(View v, boolean hasFocus);
        void onClick(View v);
    }

    public PackagelistRecyclerViewPlusAdapter(Context context, Activity activity) {
        this.context = context;
        this.readServerData = true;
        this.mPosition = 0;
        this.mActivity = activity;
    }

    /**
     * The list is kept by reference; after replacing or changing it, the RecyclerView sees the new
     * contents only once this adapter is notified.
     */
    public void setPackagelist(ArrayList<OrderInfo> packageList) {
        this.mPackageList = packageList;
    }

    public void setSelectedPosition(int position) {
        this.mPosition = position;
    }

    public void setReadServerData(boolean readData) {
        this.readServerData = readData;
    }

    public void setCallBack(CallBack callBack) {
        this.mCallBack = callBack;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.package_itemplus, parent, false);
        ViewHolder holder = new ViewHolder(view);
        view.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(final PackagelistRecyclerViewPlusAdapter.ViewHolder holder, final int position) {
        // Once the activity is destroyed, binding stops here, so the holder keeps whatever it last
        // showed and no Glide request starts.
        if (mActivity.isDestroyed()) {
            return;
        }
        final OrderInfo item = mPackageList.get(position);
        setTitle(holder, item);
        setPrice(holder, item);
        setIcon(holder, item);

        holder.rootView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (mActivity.isDestroyed()) {
                    return;
                }
                // The callback runs before the context check below, so the host hears focus
                // changes even when the pictures cannot be switched.
                if (mCallBack != null) {
                    mCallBack.onFocusChange(v, hasFocus);
                }
                if (context == null) return;

                setItemSelected(holder, item, hasFocus);

                //onFocusChange-set layout_main scaleValue
                if(hasFocus) {
                    holder.mItemlayout.animate().scaleX(FxcConstant.enlargeRatio).scaleY(FxcConstant.enlargeRatio).start();
                }else{
                    holder.mItemlayout.animate().scaleX(1.0f).scaleY(1.0f).start();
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

        // Only the row at mPosition asks for focus, and it does so on every rebind; gaining focus
        // fires the listener set just above.
        if (position == mPosition) {
            holder.rootView.requestFocus();
        }
    }

    /**
     * Loads pic_url into mPackagePic and sets visibility from the load result: on success the
     * picture shows and packageVod hides, on failure the reverse. Both listener methods return
     * false, so Glide still applies the cross-fade and its own handling. With an empty pic_url,
     * visibility is left as the recycled holder had it.
     */
    private void setIcon(ViewHolder holder, OrderInfo item) {
        if (!isShowDefaultImg(item)) {
            if (mActivity.isDestroyed()) {
                return;
            }
            if (!TextUtils.isEmpty(item.getPic_url())) {
                GlideApp
                        .with(context)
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
                        .transition(withCrossFade())
                        .thumbnail(thumbnailSize)//thumbnail
                        .into(holder.mPackagePic);
            }

            // Fetches the focus picture into Glide's cache ahead of time, so setItemSelected can
            // swap to it quickly when the tile gains focus.
            if (!TextUtils.isEmpty(item.getFocus_pic_url())) {
                GlideApp
                        .with(context)
                        .load(item.getFocus_pic_url())
                        .preload();
            }
        } else {
            // Clearing cancels any request still aimed at this recycled view, so a late image from
            // an earlier item cannot cover the fallback view.
            GlideApp.with(context).clear(holder.mPackagePic);
            holder.mPackagePic.setVisibility(View.GONE);
            holder.packageVod.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called from the focus listener. On focus it marks packageVod selected and, for tiles with
     * remote pictures, loads focus_pic_url; on blur it clears the mark and reloads pic_url. Each
     * load uses the same visibility toggling as setIcon, so a failing picture falls back to
     * packageVod. An empty URL skips the load and keeps the picture already shown.
     */
    private void setItemSelected(ViewHolder holder, OrderInfo item, boolean hasFocus) {
        if (hasFocus) {
            if (isShowDefaultImg(item)) {
                holder.packageVod.setSelected(true);
            } else {
                holder.packageVod.setSelected(true);
                if(!TextUtils.isEmpty(item.getFocus_pic_url())){
                    GlideApp
                            .with(context)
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
                            .transition(withCrossFade())
                            .thumbnail(thumbnailSize)//thumbnail
                            .into(holder.mPackagePic);
                }
            }
        } else {
            if (isShowDefaultImg(item)) {
                holder.packageVod.setSelected(false);
            } else {
                holder.packageVod.setSelected(false);
                if (!TextUtils.isEmpty(item.getPic_url())) {
                    GlideApp
                            .with(context)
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
                            .transition(withCrossFade())
                            .thumbnail(thumbnailSize)//thumbnail
                            .into(holder.mPackagePic);
                }
            }
        }
    }

    private void setTitle(ViewHolder holder, OrderInfo item) {
        holder.mPackageTitle.setText(item.getPackageName());
    }

    private void setPrice(ViewHolder holder, OrderInfo item) {
        holder.mPriceTxt.setText(getPrice(String.valueOf(item.getPrice())) + context.getString(R.string.price_unit));
    }

    /**
     * Turns an amount in hundredths into display text: 1990 becomes 19.9 and then "19.9", and 5
     * gives "0.05". For 2000, the value 20.0 would strip to 2E+1, but toPlainString gives "20".
     * The string must parse as an int, or Integer.valueOf throws NumberFormatException.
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

    /**
     * mPriceTxt and mPackageTitle are looked up inside packageVod, so the title and price show
     * only while the fallback view is visible and hide with it when a picture loads.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        View mItemlayout;
        ImageView mPackagePic;
        View packageVod;
        Button testVod;
        TextView mPriceTxt;
        TextView mPackageTitle;

        ViewHolder(View v) {
            super(v);
            this.rootView = v;
            mItemlayout = v.findViewById(R.id.layout_main);
            mPackagePic = v.findViewById(R.id.packagePic);
            packageVod = v.findViewById(R.id.packageVod);
            mPriceTxt = packageVod.findViewById(R.id.priceTxt);
            mPackageTitle = packageVod.findViewById(R.id.packageTitle);
        }
    }

    /**
     * Returns true, meaning no remote picture, in any of three cases: the item's package type is
     * "2", the system property persist.sys.fxc.cert.cibn equals "1" (default "0"), or
     * readServerData is false. The property is read again on every call.
     */
    private boolean isShowDefaultImg(OrderInfo item) {
        if (item.getPackageType().equalsIgnoreCase("2")) {
            return true;
        }
        if(SystemPropUtil.getprop("persist.sys.fxc.cert.cibn", "0").equalsIgnoreCase("1")) {//CIBN
            return true;
        }
        if(!readServerData) {//Skip Server
            return true;
        }

        return false;
    }

}
