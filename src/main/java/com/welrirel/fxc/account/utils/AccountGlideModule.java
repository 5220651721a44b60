/*
 * Configures the app-wide Glide loader. The memory cache is sized from a two-screen budget, the
 * disk cache lives in the app's internal cache directory, and decoding prefers RGB_565. Default
 * requests keep memory caching on, keep only transformed resources on disk and load at IMMEDIATE
 * priority. No extra components are registered.
 */
package com.welrirel.fxc.account.utils;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Priority;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

public class AccountGlideModule extends AppGlideModule {

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        // The calculator turns the screen count into a byte size. With 2, the cache holds about
        // two full-screen bitmaps.
        MemorySizeCalculator memCalc = new MemorySizeCalculator.Builder(context)
                .setMemoryCacheScreens(2)
                .build();
        builder.setMemoryCache(new LruResourceCache(memCalc.getMemoryCacheSize()));
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context));
        // RGB_565 uses two bytes per pixel instead of four. Images that need alpha can still
        // decode with transparency, because this is only a preference.
        builder.setDecodeFormat(DecodeFormat.PREFER_RGB_565);
        builder.setDefaultRequestOptions(new RequestOptions()
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .priority(Priority.IMMEDIATE)
                .format(DecodeFormat.PREFER_RGB_565)
        );
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {

    }
}
