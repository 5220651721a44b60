/*
 * Base activity that gives its subclasses shared UI helpers: a single loading dialog, a
 * network-error dialog, toasts and a set of Glide image loaders. The loader methods issue a Glide
 * request only when isDestroy does not report this activity. ImageView variants let Glide set the
 * image, while BlockFrame variants load into a SimpleTarget and hand the drawable to the frame.
 * autoDetectGlideLoadingImage picks GIF, plain URL or parsed URI loading from the path's prefix
 * and extension. The loading dialog is opened by showProgressDialog and closed by
 * dismissProgressDialog, which onStop and onDestroy also call, and the memory callbacks pass
 * clears and trims on to Glide.
 */
package com.welrirel.fxc.account.activity;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.foxconn.lib.log.FxcToast;
import com.foxconn.lib.page.FxcFragmentActivity;
import com.foxconn.lib.tools.NetTools;
import com.foxconn.lib.tools.ScreenParameter;
import com.welrirel.fxc.account.R;
import com.welrirel.fxc.account.push.provider.AppMemoryListener;
import com.welrirel.fxc.account.utils.GlideApp;
import com.welrirel.fxc.share.dialog.DialogLoadingIcon;
import com.welrirel.fxc.share.dialog.DialogNetworkError;
import com.welrirel.fxc.share.dialog.DialogRemindLogin;
import com.welrirel.fxc.sharelib.widget.BlockFrame;

import org.apache.commons.io.FilenameUtils;

import static com.welrirel.fxc.account.paymentplus.BuyVodPlusNewFragment.isDestroy;

public abstract class GlideBaseActivity extends FxcFragmentActivity {

    /**
     * Shared by all instances and created on first use by the circle-crop loaders, so one
     * transformation object serves every such request.
     */
    protected static CircleCrop circleCrop;
    protected static RoundedCorners kidsRoundedCorners;

    /** DialogLoadingIcon */
    protected DialogLoadingIcon mDialogLoadingIcon;
    /** DialogNetworkError */
    protected DialogNetworkError mDialogNetworkError;

    /** DialogRemindLogin */
    protected DialogRemindLogin mDialogRemindLogin;

    @Override
    public void receiverCommand(String command) {
        //Override in subclass if necessary
    }

    @Override
    public void showProgressDialog(int msgId) {
        // Nothing is shown once the activity is finishing. Only one dialog exists: a call while it
        // is present just changes its message, and every call restarts the timestamp that
        // dismissProgressDialog measures from.
        if(!isFinishing()) {
            if(mDialogLoadingIcon == null) {
                mDialogLoadingIcon = new DialogLoadingIcon(this);

                mDialogLoadingIcon.setCancelable(false);
                mDialogLoadingIcon.setCanceledOnTouchOutside(false);
                mDialogLoadingIcon.setMessage(msgId);
                mDialogLoadingIcon.withDuration(100);
                mDialogLoadingIcon.show();
            }
            mDialogLoadingIcon.setMessage(msgId);
            mShowDialogLoadingTimestamp = System.currentTimeMillis();
        }
    }

    @Override
    public void dismissProgressDialog(boolean delay) {
        // With no dialog, or one already hidden, nothing happens.
        if(mDialogLoadingIcon != null && mDialogLoadingIcon.isShowing()) {
            if(delay) {
                // A dialog shown less than a second ago is kept a further 1000 ms, not just the
                // remainder: shown at t=5000 and dismissed with delay at t=5400, the 400 ms gap is
                // below 1000, so it closes at about t=6400 unless it was shown again meanwhile.
                if(Math.abs(System.currentTimeMillis() - mShowDialogLoadingTimestamp) < 1000) {
                    if(fxcHandler != null) {
                        // Captured so the posted Runnable can tell whether showProgressDialog ran
                        // again in between; a newer timestamp means the dialog belongs to a later
                        // request and stays open.
                        final long shownAt = mShowDialogLoadingTimestamp;
                        fxcHandler.postDelayed(new Runnable() {
                            public void run() {
                                // Checked again because the dialog may already have been closed,
                                // for example by onStop, or shown again before this runs.
                                if(mDialogLoadingIcon != null && mDialogLoadingIcon.isShowing()
                                        && mShowDialogLoadingTimestamp == shownAt) {
                                    mDialogLoadingIcon.dismiss();
                                    mDialogLoadingIcon = null;
                                }
                            }
                        }, 1000);
                    } else {
                        // Without fxcHandler there is no way to delay, so the dialog closes at
                        // once.
                        mDialogLoadingIcon.dismiss();
                        mDialogLoadingIcon = null;
                    }
                } else {
                    mDialogLoadingIcon.dismiss();
                    mDialogLoadingIcon = null;
                }
            } else {
                mDialogLoadingIcon.dismiss();
                mDialogLoadingIcon = null;
            }
        }

    }

    @Override
    public boolean checkNetwork() {
        // Returns false and shows the error dialog when NetTools reports no connection; the dialog
        // is created once and reused for later failures.
        boolean isConnected = true;
        if(!NetTools.getNetworkConnect(mContext)) {
            isConnected = false;
            if(mDialogNetworkError == null) {
                mDialogNetworkError = new DialogNetworkError(mContext);
            }
            mDialogNetworkError.show();
        }
        return isConnected;
    }

    @Override
    public void showToast(String message, int duration) {
        FxcToast.makeText(getActivity(), message, duration).show();
    }

    @Override
    public void showErrorToast(String msg) {
        if (!isFinishing()) {
            // Skipped while finishing, so no toast is raised for an activity that is closing.
            FxcToast.makeText(this, msg, 2000).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The login reminder dialog is closed whenever the activity leaves the foreground.
        if (mDialogRemindLogin != null && mDialogRemindLogin.isShowing()) {
            mDialogRemindLogin.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Passing false closes the dialog at once, so no delayed dismiss is left pending for a
        // hidden activity.
        dismissProgressDialog(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Glide's memory cache is cleared when the activity is destroyed, and any leftover loading
        // dialog is closed too.
        Glide.get(this).clearMemory();
        dismissProgressDialog(false);
    }

    /**
     * Public wrapper so other classes can run the same isDestroy check the loaders use.
     */
    public boolean checkDestroy(){
        return isDestroy(this);
    }

    @Override
    public void glideLoadImage(String url, ImageView imageView){
        if (!(isDestroy(this))){
            GlideApp
                    .with(this)
                    .load(url)
                    .dontAnimate()
                    .into(imageView);
        }
    }

    @Override
    public void glideLoadImageCircleCrop(String url, ImageView imageView){
        if (!(isDestroy(this))){
            // Created lazily into the shared static field on the first circle-crop request.
            if (circleCrop == null){
                circleCrop = new CircleCrop();
            }
            GlideApp
                    .with(this)
                    .load(url)
                    .apply(RequestOptions.bitmapTransform(circleCrop))
                    .dontAnimate()
                    .into(imageView);
        }
    }

    @Override
    public void glideLoadDrawableImage(int id, ImageView imageView){
        if (!(isDestroy(this))){
            // The resource id is applied as the placeholder rather than loaded as the model.
            GlideApp
                    .with(this)
                    .load("")
                    .dontAnimate()
                    .placeholder(id)
                    .into(imageView);
        }
    }

    /**  ----------------------------------------------Load Backgroud for all screen  --------------------------------------- */
    @Override
    public void glideLoadFullScreenImage(String url, final ImageView imageView, Integer fadeDuration){
        // Target size is the screen width and height, each passed through
        // AppMemoryListener.getBitmapSize; Glide centre-crops the image to that size.
        int reqWidth = AppMemoryListener.getBitmapSize(ScreenParameter.getScreenWidth(this));
        int reqHeight = AppMemoryListener.getBitmapSize(ScreenParameter.getScreenHeight(this));
        if (!(isDestroy(this))){
            try {
                // A fade duration of 0 means no transition; any other value cross-fades over that
                // many milliseconds. bg_taitum is shown both while loading and on failure.
                if(fadeDuration == 0) {
                    GlideApp.with(this)
                            .load(url)
                            .priority(Priority.LOW)
                            .centerCrop()
                            .override(reqWidth, reqHeight)
                            .placeholder(R.drawable.bg_taitum)
                            .error(R.drawable.bg_taitum)
                            .into(imageView);
                } else {// use fade background
                    GlideApp.with(this)
                            .load(url)
                            .transition(DrawableTransitionOptions.withCrossFade(fadeDuration))
                            .priority(Priority.LOW)
                            .centerCrop()
                            .override(reqWidth, reqHeight)
                            .placeholder(R.drawable.bg_taitum)
                            .error(R.drawable.bg_taitum)
                            .into(imageView);
                }
            } catch (IllegalArgumentException e) {
                // An IllegalArgumentException while building or starting the request is printed,
                // and the call returns without loading.
                e.printStackTrace();
            }
        }
    }
    @Override
    public void glideLoadFullScreenImage(String url, final ImageView imageView, Integer fadeDuration, int defaultIcnID){
        // Same as the three-argument version, except that defaultIcnID replaces the fixed
        // background as placeholder and error image.
        int reqWidth = AppMemoryListener.getBitmapSize(ScreenParameter.getScreenWidth(this));
        int reqHeight = AppMemoryListener.getBitmapSize(ScreenParameter.getScreenHeight(this));
        if (!(isDestroy(this))){
            try {
                if(fadeDuration == 0) {
                    GlideApp.with(this)
                            .load(url)
                            .priority(Priority.LOW)
                            .centerCrop()
                            .override(reqWidth, reqHeight)
                            .placeholder(defaultIcnID)
                            .error(defaultIcnID)
                            .into(imageView);
                } else {// use fade background
                    GlideApp.with(this)
                            .load(url)
                            .transition(DrawableTransitionOptions.withCrossFade(fadeDuration))
                            .priority(Priority.LOW)
                            .centerCrop()
                            .override(reqWidth, reqHeight)
                            .placeholder(defaultIcnID)
                            .error(defaultIcnID)
                            .into(imageView);
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void glideLoadFullScreenBackground(String url, final ViewGroup viewGroup, Integer fadeDuration){

    }

    @Override
    public void downloadAndRun(String url){

    }

    @Override
    public void glideParseLoadImage(String url, ImageView imageView){
        if (!(isDestroy(this))){
            Uri path = Uri.parse(url);
            GlideApp
                    .with(this)
                    .load(path)
                    .into(imageView);
        }
    }

    @Override
    public void glideLoadGifImage(int id, ImageView imageView){
        if (!(isDestroy(this))){
            // Loads a GIF resource id as an animated GifDrawable decoded in ARGB_8888.
            GlideApp.with(this).asGif()
                    .load(id)
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .into(imageView);
        }
    }

    @Override
    public void glideLoadGifImage(String url, ImageView imageView){
        if (!(isDestroy(this))){
            GlideApp.with(this).asGif()
                    .load(url)
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .into(imageView);
        }
    }

    @Override
    public void autoDetectGlideLoadingImageFuncBar(String path, ImageView imageView){
        
    }

    /**------------------Pause | Resume request glide-------------------*/
    @Override
    public void glideResume(){
        // Resuming and pausing apply to all Glide requests tied to this activity.
        if (!(isDestroy(this))) GlideApp.with(this).resumeRequests();
    }

    @Override
    public void glidePause(){
        if (!(isDestroy(this))) GlideApp.with(this).pauseRequests();
    }

    @Override
    public void autoDetectGlideLoadingImage(String path, ImageView imageView){
        // A null view does nothing; an empty path shows the default poster at once, with no Glide
        // request.
        if (imageView == null) return;
        if (TextUtils.isEmpty(path)) {
            imageView.setImageResource(R.drawable.img_poster_default);
            return;
        }

        final String https = "https://";
        final String http = "http://";
        if (path.indexOf(http) == 0 || path.indexOf(https) == 0) {
            String ext = FilenameUtils.getExtension(path);
            if (ext.equalsIgnoreCase("gif")) {
                glideLoadGifImage(path, imageView);
            } else {
                glideLoadImage(path, imageView);
            }

        } else if (path.indexOf("file:///android_asset/") == 0 || path.indexOf("content://") == 0 || path.indexOf("assets://") == 0) {
            if (path.indexOf("assets://") == 0) {
                glideParseLoadImage(path.replace("assets://", "file:///android_asset/"), imageView);
            } else {
                glideParseLoadImage(path, imageView);
            }

        }
    }

    @Override
    public void glideLoadImageChangeDefault(String url, ImageView imageView, int defaultImage){
        if (!(isDestroy(this))){
            GlideApp
                    .with(this)
                    .load(url)
                    .placeholder(defaultImage)
                    .dontAnimate()
                    .into(imageView);
        }
    }

    @Override
    public void glideLoadNoPlaceHolderImage(String url, ImageView imageView){
        if (!(isDestroy(this))){
            GlideApp
                    .with(this)
                    .load(url)
                    .dontAnimate()
                    .placeholder(R.drawable.transparent)
                    .into(imageView);
        }

    }

    /**
     * BlockFrame version: the ready drawable is passed to setDrawablePostImage, and the result is
     * dropped if the frame is null.
     */
    public void glideLoadImageCircleCrop(String url, final BlockFrame frameLayout){
        if (!(isDestroy(this))){
            if (circleCrop == null){
                circleCrop = new CircleCrop();
            }
            GlideApp
                    .with(this)
                    .asDrawable()
                    .load(url)
                    .apply(RequestOptions.bitmapTransform(circleCrop))
                    .dontAnimate()
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            if (frameLayout != null)
                                frameLayout.setDrawablePostImage(resource);
                        }
                    });
        }
    }

    /** ---------------------------------------------- MEMORY CACHE ---------------------------------------------*/
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        GlideApp.get(this).clearMemory(); //Clear Glide memory
        GlideApp.with(this).onLowMemory(); //Notify Glide low on memory
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // The level is passed both to Glide's global instance and to the request manager for this
        // activity.
        GlideApp.get(this).onTrimMemory(level);
        GlideApp.with(this).onTrimMemory(level);
    }

    /**
     * Same dispatch as the ImageView version, but results go to the frame; an empty path sets the
     * default poster directly on it.
     */
    public void autoDetectGlideLoadingImage(String path, BlockFrame blockFrame){
        if (blockFrame == null) return;
        if (TextUtils.isEmpty(path)) {
            blockFrame.setDrawablePostImage(getResources().getDrawable(R.drawable.img_poster_default));
            return;
        }

        final String https = "https://";
        final String http = "http://";
        if (path.indexOf(http) == 0 || path.indexOf(https) == 0) {
            String ext = FilenameUtils.getExtension(path);
            if (ext.equalsIgnoreCase("gif")) {
                glideLoadGifImage(path, blockFrame);
            } else {
                glideLoadImage(path, blockFrame);
            }
        } else if (path.indexOf("file:///android_asset/") == 0 || path.indexOf("content://") == 0 || path.indexOf("assets://") == 0) {
            if (path.indexOf("assets://") == 0) {
                glideParseLoadImage(path.replace("assets://", "file:///android_asset/"), blockFrame);
            } else {
                glideParseLoadImage(path, blockFrame);
            }

        }
    }

    public void glideLoadGifImage(String url, final BlockFrame mBlockFrame){
        if (!(isDestroy(this))){
            GlideApp
                    .with(this)
                    .asGif()
                    .load(url)
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .into(new SimpleTarget<GifDrawable>() {
                        @Override
                        public void onResourceReady(@NonNull GifDrawable resource, @Nullable Transition<? super GifDrawable> transition) {
                            // A GIF goes into the frame's own GIF ImageView, while still images go
                            // through setDrawablePostImage.
                            mBlockFrame.getGifImage().setImageDrawable(resource);
                            // loop forever
                            resource.setLoopCount(-1);
                            // A custom target does not start an animatable drawable itself, so
                            // start is called here after the loop count is set.
                            resource.start();
                        }
                    });
        }
    }

    public void glideLoadImage(String url, final BlockFrame mBlockFrame){
        if (!(isDestroy(this))){
            GlideApp.
                    with(this)
                    .load(url)
                    .dontAnimate()
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            // The loaded drawable becomes the frame's poster, with no placeholder
                            // or animation applied.
                            mBlockFrame.setDrawablePostImage(resource);
                        }
                    });
        }
    }

    /**
     * Parses url into a Uri as the ImageView version does, delivering the result to the frame's
     * poster.
     */
    public void glideParseLoadImage(String url, final BlockFrame mBlockFrame){
        if (!(isDestroy(this))){
            Uri path = Uri.parse(url);
            GlideApp
                    .with(this)
                    .load(path)
                    .into(new SimpleTarget<Drawable>(){
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            mBlockFrame.setDrawablePostImage(resource);
                        }
                    });
        }
    }

}
