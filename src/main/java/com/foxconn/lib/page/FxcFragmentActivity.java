/*
 * Declares the shared base for the app's fragment pages. Besides the setup in onCreate, the class
 * is an abstract contract that each page fills in: command handling, progress dialogs, toasts,
 * network checks, the many Glide image and background loads, and pausing or resuming Glide.
 * Subclasses get mContext and fxcHandler ready to use by the time initHandler runs.
 */
package com.foxconn.lib.page;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.foxconn.lib.tools.ScreenParameter;

/**
 * Base page: sets mContext, the screen scale and fxcHandler in onCreate, then calls initHandler.
 */
public abstract class FxcFragmentActivity extends FragmentActivity {
    protected Context mContext;
    protected Handler fxcHandler;
    /**
     * Not set in this class; left to subclasses.
     */
    protected long mShowDialogLoadingTimestamp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Runs before initHandler, so sizes that a subclass computes there through
        // ScreenParameter.calculationSize use this activity's display width.
        ScreenParameter.checkResolution(this);
        // new Handler() binds to the looper of the thread running onCreate, the main thread, so
        // work posted to fxcHandler runs on the UI thread.
        fxcHandler = new Handler();
        // Called last, after mContext and fxcHandler are set, so subclasses can use both; a
        // subclass that overrides onCreate must call super before relying on them.
        initHandler();
    }

    /** Subclasses set up their handlers here. */
    protected abstract void initHandler();

    public Activity getActivity() {
        return this;
    }

    public abstract void receiverCommand(String command);

    public abstract void showProgressDialog(int msgId);

    public abstract void dismissProgressDialog(boolean delay);

    public abstract boolean checkNetwork();

    public abstract void showToast(String message, int duration);

    public abstract void showErrorToast(String msg);

    public abstract void glideLoadImage(String url, ImageView imageView);

    public abstract void glideLoadImageCircleCrop(String url, ImageView imageView);

    public abstract void glideLoadDrawableImage(int id, ImageView imageView);

    public abstract void glideLoadFullScreenImage(String url, ImageView imageView, Integer fadeDuration);

    public abstract void glideLoadFullScreenImage(String url, ImageView imageView, Integer fadeDuration, int defaultIconId);

    public abstract void glideLoadFullScreenBackground(String url, ViewGroup viewGroup, Integer fadeDuration);

    public abstract void downloadAndRun(String url);

    public abstract void glideParseLoadImage(String url, ImageView imageView);

    public abstract void glideLoadGifImage(int id, ImageView imageView);

    public abstract void glideLoadGifImage(String url, ImageView imageView);

    public abstract void autoDetectGlideLoadingImageFuncBar(String path, ImageView imageView);

    public abstract void glideResume();

    public abstract void glidePause();

    public abstract void autoDetectGlideLoadingImage(String path, ImageView imageView);

    public abstract void glideLoadImageChangeDefault(String url, ImageView imageView, int defaultImage);

    public abstract void glideLoadNoPlaceHolderImage(String url, ImageView imageView);
}
