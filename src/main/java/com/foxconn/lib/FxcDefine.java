/*
 * Holds device helpers: a lazily created shared instance that reports the model name, and a static
 * press animation that scales a view through a middle value to an end value.
 */
package com.foxconn.lib;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.view.View;

public class FxcDefine {
    private static FxcDefine sInstance;

    /**
     * The context argument is not used. The first call creates the one instance and later calls
     * return it; synchronized keeps two threads from each creating one.
     */
    public static synchronized FxcDefine getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FxcDefine();
        }
        return sInstance;
    }

    /** The device's model name. */
    public String getProductModelName() {
        return Build.MODEL;
    }

    /** Scales the view from start to middle, then to end, each step taking half the duration. */
    public static void aniScalePress(View v, float start, float middle, float end, long duration) {
        AnimatorSet down = new AnimatorSet();
        down.playTogether(ObjectAnimator.ofFloat(v, "scaleX", start, middle),
                ObjectAnimator.ofFloat(v, "scaleY", start, middle));
        AnimatorSet up = new AnimatorSet();
        up.playTogether(ObjectAnimator.ofFloat(v, "scaleX", middle, end),
                ObjectAnimator.ofFloat(v, "scaleY", middle, end));
        AnimatorSet set = new AnimatorSet();
        // Integer division drops an odd millisecond: 301 ms gives two 150 ms steps.
        set.setDuration(duration / 2);
        set.playSequentially(down, up);
        set.start();
    }
}
