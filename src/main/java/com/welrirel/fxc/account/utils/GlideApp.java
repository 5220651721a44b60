package com.welrirel.fxc.account.utils;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;

/**
 * Entry point that hands out GlideRequests, so loads get GlideRequest's typed option methods.
 */
public final class GlideApp {

    private GlideApp() {
    }

    @NonNull
    public static Glide get(@NonNull Context context) {
        return Glide.get(context);
    }

    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        // GeneratedAppGlideModuleImpl makes every RequestManager a GlideRequests.
        return (GlideRequests) Glide.with(context);
    }
}
