/*
 * Extends Glide's RequestBuilder so that option setters such as priority, placeholder and
 * centerCrop can be chained straight onto a load, and so that the inherited builder methods used
 * here return GlideRequest rather than the base type. Each option setter applies its option to
 * getMutableOptions() and stores the result back in requestOptions. The overridden builder methods
 * do no work of their own: they call the superclass and narrow the return type. Callers must keep
 * chaining on the returned object, which is what @CheckResult points at.
 */
package com.welrirel.fxc.account.utils;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

/**
 * RequestBuilder with the option methods chained directly on the request. Each option is set on
 * this request's own copy of the options, so the manager's defaults stay as they are.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Package-private, so only code in this package can create a request; every argument goes
     * unchanged to RequestBuilder.
     */
    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
            @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> priority(@NonNull Priority priority) {
        // The result is assigned back because the object getMutableOptions() returns is the one
        // this request must hold for the option to take effect when the load starts.
        this.requestOptions = getMutableOptions().priority(priority);
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> placeholder(@DrawableRes int resourceId) {
        this.requestOptions = getMutableOptions().placeholder(resourceId);
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> error(@DrawableRes int resourceId) {
        this.requestOptions = getMutableOptions().error(resourceId);
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> override(int width, int height) {
        // Fixes the decoded size in pixels instead of taking it from the target view; both values
        // go unchanged to RequestOptions.override.
        this.requestOptions = getMutableOptions().override(width, height);
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> format(@NonNull DecodeFormat format) {
        this.requestOptions = getMutableOptions().format(format);
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> centerCrop() {
        // Sets centre-crop scaling on this request's options only; a later apply(...) with other
        // options can still change it.
        this.requestOptions = getMutableOptions().centerCrop();
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> dontAnimate() {
        this.requestOptions = getMutableOptions().dontAnimate();
        return this;
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> apply(@NonNull RequestOptions options) {
        // The cast holds because RequestBuilder.apply returns the builder it was called on, and
        // that builder is this GlideRequest.
        return (GlideRequest<TranscodeType>) super.apply(options);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> transition(
            @NonNull TransitionOptions<?, ? super TranscodeType> options) {
        return (GlideRequest<TranscodeType>) super.transition(options);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> listener(@Nullable RequestListener<TranscodeType> listener) {
        return (GlideRequest<TranscodeType>) super.listener(listener);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> thumbnail(float sizeMultiplier) {
        // A multiplier below 1 first loads a smaller copy of the same source. For example, 0.25 on
        // a 400 by 400 target first shows a 100 by 100 load while the full one finishes.
        return (GlideRequest<TranscodeType>) super.thumbnail(sizeMultiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> load(@Nullable String string) {
        // Each load overload only narrows the return type, so a chain such as
        // load(url).placeholder(id).centerCrop() still compiles against GlideRequest.
        return (GlideRequest<TranscodeType>) super.load(string);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> load(@Nullable Uri uri) {
        return (GlideRequest<TranscodeType>) super.load(uri);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> load(@DrawableRes @Nullable Integer resourceId) {
        return (GlideRequest<TranscodeType>) super.load(resourceId);
    }
}
