/*
 * Checks that a request built through the generated GlideApp entry point carries the app module's
 * defaults together with its own options. It reads RequestBuilder's private requestOptions field
 * by reflection to see the merged options of a request that has not been started.
 */
package com.welrirel.fxc.account.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.request.RequestOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GlideAppTest {

    private static RequestOptions options(RequestBuilder<?> request) throws Exception {
        // getDeclaredField throws NoSuchFieldException if Glide's RequestBuilder has no field by
        // this name.
        Field f = RequestBuilder.class.getDeclaredField("requestOptions");
        f.setAccessible(true);
        return (RequestOptions) f.get(request);
    }

    @Test
    public void requestsCarryTheModuleDefaultsAndTheirOwnOptions() throws Exception {
        GlideRequests requests = GlideApp.with(RuntimeEnvironment.getApplication());
        GlideRequest<Drawable> request = requests.load("http://127.0.0.1/p.png").placeholder(7);

        RequestOptions o = options(request);
        assertEquals(Priority.IMMEDIATE, o.getPriority());
        assertEquals(DiskCacheStrategy.RESOURCE, o.getDiskCacheStrategy());
        assertEquals(DecodeFormat.PREFER_RGB_565, o.getOptions().get(Downsampler.DECODE_FORMAT));
        assertEquals(7, o.getPlaceholderId());
        // A placeholder set on one request does not carry over to the next: a fresh load has
        // placeholder id 0.
        assertEquals(0, options(requests.load("http://127.0.0.1/q.png")).getPlaceholderId());
    }
}
