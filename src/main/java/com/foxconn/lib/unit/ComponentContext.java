package com.foxconn.lib.unit;

import android.content.Context;

/** Holds the Context the libraries work in. */
public class ComponentContext {
    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context;
    }
}
