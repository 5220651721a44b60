package com.welrirel.fxc.account.utils;

import android.support.annotation.NonNull;
import android.support.annotation.CheckResult;

import com.bumptech.glide.request.RequestOptions;

/**
 * The RequestOptions type GlideRequests stores, so copies made by clone() stay GlideOptions.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {

    @NonNull
    @CheckResult
    @Override
    public GlideOptions apply(@NonNull RequestOptions other) {
        return (GlideOptions) super.apply(other);
    }
}
