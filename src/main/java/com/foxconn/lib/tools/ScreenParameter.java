package com.foxconn.lib.tools;

import android.content.Context;
import android.content.res.Resources;

/**
 * Scales lengths of the 1920x1080 design to pixels of the current screen.
 */
public class ScreenParameter {
    public static final int DESIGN_WIDTH = 1920;
    private static float sScale = -1;

    /** Takes the scale from the context's display; calculationSize uses the system display until then. */
    public static void checkResolution(Context context) {
        sScale = getScreenWidth(context) / (float) DESIGN_WIDTH;
    }

    public static int calculationSize(int size) {
        if (sScale < 0) {
            sScale = Resources.getSystem().getDisplayMetrics().widthPixels / (float) DESIGN_WIDTH;
        }
        return Math.round(size * sScale);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
