/*
 * Binds a list of SingleVideoInfo entries to three row layouts, chosen by each entry's type: a
 * title row, an image row and a poster item. getItemViewType and onCreateViewHolder agree on the
 * numbers 0, 1 and 2. ViewHolder looks up all three views in every layout, so onBindViewHolder
 * binds whichever views the inflated layout has. For poster items the set* helpers fill a
 * MyCdRightsBlockFrame, and posters load through Glide, with mPosterTargets remembering the last
 * poster request for each frame. Focus and clicks on a poster item are passed on to the CallBack
 * when one is set.
 */
package com.welrirel.fxc.account.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.foxconn.lib.ComDefine;
import com.foxconn.lib.tools.ScreenParameter;
import com.welrirel.fxc.account.FxcConstant;
import com.welrirel.fxc.account.R;
import com.welrirel.fxc.account.cdrights.parser.SingleVideoInfo;
import com.welrirel.fxc.account.widget.MyCdRightsBlockFrame;
import com.welrirel.fxc.sharelib.widget.BlockFrame;
import com.welrirel.fxc.sharelib.widget.listener.DrawFlagListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.WeakHashMap;

public class SingleVideoRecyclerViewAdapter extends RecyclerView.Adapter<SingleVideoRecyclerViewAdapter.ViewHolder> {
    /**
     * Starts empty, so getItemCount returns 0 before any data arrives.
     */
    private ArrayList<SingleVideoInfo> mSingleVideoInfoList = new ArrayList<SingleVideoInfo>();
    private Context mContext;
    private CallBack mCallBack;
    /**
     * Keyed by the frame a poster is loading into; loadImageGlide clears the stored target before
     * it starts a new one. Weak keys let frames that are no longer referenced drop out of the map.
     */
    private WeakHashMap<BlockFrame, SimpleTarget<Drawable>> mPosterTargets = new WeakHashMap<BlockFrame, SimpleTarget<Drawable>>();

    public SingleVideoRecyclerViewAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Replaces the list reference without notifying the view, so the caller must trigger a
     * refresh. Passing null makes getItemCount throw.
     */
    public void setMyRightsData(ArrayList<SingleVideoInfo> singleVideoInfoList) {
        this.mSingleVideoInfoList = singleVideoInfoList;
    }

    public void setCallBack(SingleVideoRecyclerViewAdapter.CallBack callBack) {
        this.mCallBack = callBack;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType: 0 gives the title layout, 1 the image layout, and
        // any other value (2) the poster item layout.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_cdrights_title, parent, false);
            return new SingleVideoRecyclerViewAdapter.ViewHolder(view);
        }
        else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_cdrights_image, parent, false);
            return new SingleVideoRecyclerViewAdapter.ViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_cdrights_item, parent, false);
        return new SingleVideoRecyclerViewAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Only the views the inflated layout contains are non-null, so these checks pick the
        // binding for the row's type; a title row, for example, only gets its text set.
        if (holder.mTitle != null) {
            holder.mTitle.setText(mSingleVideoInfoList.get(position).getTitle());
        }
        if (holder.mImage != null) {
            holder.mImage.setVisibility(View.VISIBLE);
        }
        if (holder.mBlockFrame != null) {
            holder.mBlockFrame.setOutSldieTitle(true);
            holder.mBlockFrame.setMergeHeight(ScreenParameter.calculationSize(ComDefine.outsideOffset));

            // The cast holds because the item view is inflated with this RecyclerView as its
            // parent. Size and margins are applied again on each bind, and every number is passed
            // through ScreenParameter.calculationSize.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)holder.itemView.getLayoutParams();
            params.width = ScreenParameter.calculationSize(258);
            params.height = ScreenParameter.calculationSize(417);
            params.setMargins(0, ScreenParameter.calculationSize(10), 0, ScreenParameter.calculationSize(10));

            final SingleVideoInfo info = mSingleVideoInfoList.get(position);
            // The helpers below assume mBlockFrame is non-null, which this branch guarantees. Each
            // one writes an empty value when data is missing, so a reused frame shows nothing from
            // its earlier item.
            setTitle(holder, info.getTitle());
            setSubTitle(holder, info.getSubTitle());
            setScore(holder, info.getMark());
            setPoster(holder, info.getPic());
            setPayIcon(holder, info.getPrevue(), info.getVipCt());
            setExpire(holder, info.getExpire());
            setExpireTime(holder, info.getExpire());

            // Listeners are set again on every bind, replacing those from the holder's earlier
            // position. Gaining focus scales the frame up to FxcConstant.enlargeRatio and losing
            // it scales back to 1; the CallBack is told after the animation starts.
            holder.mBlockFrame.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean isFocused) {
                    if (isFocused) {
                        holder.mBlockFrame.animate().scaleX(FxcConstant.enlargeRatio).scaleY(FxcConstant.enlargeRatio).start();
                    } else {
                        holder.mBlockFrame.animate().scaleX(1f).scaleY(1f).start();
                    }
                    if (mCallBack != null) {
                        mCallBack.onFocusChange(view, isFocused);
                    }
                }
            });

            holder.mBlockFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mCallBack != null) {
                        mCallBack.onClick(view);
                    }
                }
            });
        }
    }

    /**
     * prevue is narrowed to int for setVideoPosterFlag. The frame calls back with a flag image
     * URL, which is fetched with Glide and handed to setDrawableFlag; with a null context nothing
     * is fetched.
     */
    private void setPayIcon(final ViewHolder holder, long prevue, int vipCt){
        if (holder.mBlockFrame != null) {
            holder.mBlockFrame.setVideoPosterFlag((int) prevue, vipCt, false, new DrawFlagListener() {
                @Override
                public void drawFlagResource(BlockFrame blockFrame, String url) {
                    if (mContext != null) {
                        Glide.with(mContext).load(url).into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                holder.mBlockFrame.setDrawableFlag(resource);
                            }
                        });
                    }
                }
            });
        }
    }

    private void setPoster(final ViewHolder holder, String url) {
        loadImageGlide(url, holder.mBlockFrame);
    }

    /**
     * Each call first clears the request last stored for this frame, so a slow load for an item
     * the frame showed earlier cannot overwrite the new poster. The placeholder arrives through
     * onLoadStarted and is replaced in onResourceReady. With a null context no request is made and
     * the frame keeps its current image.
     */
    public void loadImageGlide(String url, final BlockFrame blockFrame) {
        if (mContext != null) {
            RequestOptions requestOptions = new RequestOptions();
            requestOptions = requestOptions.placeholder(R.drawable.img_poster_default);
            SimpleTarget<Drawable> previous = mPosterTargets.get(blockFrame);
            if (previous != null) {
                Glide.with(mContext).clear(previous);
            }
            SimpleTarget<Drawable> target = new SimpleTarget<Drawable>() {
                @Override
                public void onLoadStarted(@Nullable Drawable placeholder) {
                    blockFrame.setDrawablePostImage(placeholder);
                }

                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    blockFrame.setDrawablePostImage(resource);
                }
            };
            mPosterTargets.put(blockFrame, target);
            Glide.with(mContext).load(url).apply(requestOptions).into(target);
        }
    }

    /**
     * Null and empty titles both become an empty caption.
     */
    private void setTitle(final ViewHolder holder, String strTitle) {
        if (!TextUtils.isEmpty(strTitle)) {
            holder.mBlockFrame.setCaption(strTitle);
        } else {
            holder.mBlockFrame.setCaption("");
        }
    }

    /**
     * A score starting with "0", such as "0" or "0.5", is shown blank, as is an empty score.
     */
    private void setScore(final ViewHolder holder, String strScore){
        if(!TextUtils.isEmpty(strScore)){
            if(strScore.startsWith("0")){
                holder.mBlockFrame.setTextScore("");
            }else{
                holder.mBlockFrame.setTextScore(strScore);
            }
        } else {
            holder.mBlockFrame.setTextScore("");
        }
    }
    /**
     * expire is read as milliseconds since the epoch and formatted as a date in the default time
     * zone. 0 or a negative value clears the date. setExpireTime reads the same value for the
     * clock part.
     */
    private void setExpire(final ViewHolder holder, long expire) {
        if (expire > 0) {
            Date date = new Date(expire);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            String expireDate = formatter.format(date);
            holder.mBlockFrame.setExpire(expireDate);
        } else {
            holder.mBlockFrame.setExpire("");
        }
    }

    /**
     * Formats the same expire value as hours and minutes and appends the valid_end string, so an
     * expiry at 18:30 local time gives "18:30" followed by that text. 0 or a negative value leaves
     * it empty, and only the positive case reads mContext.
     */
    private void setExpireTime(final ViewHolder holder, long expire) {
        String expireTime = "";
        if (expire > 0) {
            Date date = new Date(expire);
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
            expireTime = formatter.format(date) + mContext.getResources().getString(R.string.valid_end);
            holder.mBlockFrame.setExpireTime(expireTime);
        } else {
            holder.mBlockFrame.setExpireTime(expireTime);
        }
    }

    /**
     * Null and empty subtitles both become an empty subtitle.
     */
    private void setSubTitle(final ViewHolder holder, String strtitle) {
        if (!TextUtils.isEmpty(strtitle)) {
            holder.mBlockFrame.setSubtitle(strtitle);
        } else {
            holder.mBlockFrame.setSubtitle("");
        }
    }
    @Override
    public int getItemCount() {
        return mSingleVideoInfoList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Entry types 0 and 1 map straight to view types 0 and 1; every other type, negative ones
        // included, becomes 2, the poster item.
        if (mSingleVideoInfoList.get(position).getType() == 0) {
            return 0;
        }
        else if (mSingleVideoInfoList.get(position).getType() == 1) {
            return 1;
        }
        return 2;

    }

    /**
     * findViewById returns null when the layout lacks that id, and onBindViewHolder relies on this
     * to tell the row kinds apart.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public MyCdRightsBlockFrame mBlockFrame;
        public TextView mTitle;
        public ImageView mImage;
        ViewHolder(View view) {
            super(view);
            this.mBlockFrame = (MyCdRightsBlockFrame) view.findViewById(R.id.fxc_id_blockframe);
            this.mTitle =(TextView)view.findViewById(R.id.fxc_cdrights_title);
            this.mImage=(ImageView) view.findViewById(R.id.fxc_cdrights_image);
        }
    }

    /**
     * Receives the poster frame's clicks and focus changes; only poster items report to it.
     */
    public interface CallBack {
        void onClick(View view);

        void onFocusChange(View view, boolean isFocused);
    }
}
