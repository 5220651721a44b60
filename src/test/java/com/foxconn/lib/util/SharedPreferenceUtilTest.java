/*
 * Checks SharedPreferenceUtil's defaults for absent keys, and that one preferences file,
 * FILE_NAME, backs it whatever context it is given.
 */
package com.foxconn.lib.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharedPreferenceUtilTest {
    @Test
    public void missingKeysGiveEmptyAndZero() {
        SharedPreferenceUtil sp = SharedPreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
        // Absent keys read as an empty string and as 0 rather than null.
        assertEquals("", sp.readSharedPreference("TransStoredToAM"));
        assertEquals(0, sp.readSharedPreference_int("ProbabilityTimes"));
    }

    @Test
    public void everyContextSharesOneFile() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Writes go through an activity and through its base context. Reads go through the
        // application, and the last read bypasses the util with getSharedPreferences in
        // MODE_PRIVATE, showing the same file holds the value.
        SharedPreferenceUtil.getInstance(activity).saveSharedPreference("buyIqiyiVip", 1);
        SharedPreferenceUtil.getInstance(activity.getBaseContext()).saveSharedPreference("AliUUID", "u1");
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(1, SharedPreferenceUtil.getInstance(app).readSharedPreference_int("buyIqiyiVip"));
        assertEquals("u1", app.getSharedPreferences(SharedPreferenceUtil.FILE_NAME, Context.MODE_PRIVATE)
                .getString("AliUUID", null));
    }
}
