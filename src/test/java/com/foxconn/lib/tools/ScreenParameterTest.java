/*
 * Checks that calculationSize scales design lengths by the screen width over a 1920 design width,
 * whether or not checkResolution has run.
 */
package com.foxconn.lib.tools;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class ScreenParameterTest {
    /**
     * Sets the private cached scale to -1 by reflection before each test, so a scale cached by an
     * earlier test doesn't carry over.
     */
    @Before
    public void forgetScale() throws Exception {
        Field f = ScreenParameter.class.getDeclaredField("sScale");
        f.setAccessible(true);
        f.setFloat(null, -1);
    }

    @Test
    public void scalesFromTheDesignWidthBeforeAndAfterCheckResolution() {
        // No checkResolution yet (the push window's path): the display still gives the scale.
        assertEquals(300, ScreenParameter.calculationSize(450));
        // The factor is 1280/1920 = 2/3 both before and after this call: 450 gives 300, then -30
        // gives -20, 46 gives 30.67 rounded to 31, and 1920 gives 1280.
        ScreenParameter.checkResolution(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals(-20, ScreenParameter.calculationSize(-30));
        assertEquals(31, ScreenParameter.calculationSize(6 + 40));
        assertEquals(1280, ScreenParameter.calculationSize(1920));
    }

    @Test
    @Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
    public void isTheIdentityOnTheDesignScreen() {
        ScreenParameter.checkResolution(Robolectric.buildActivity(Activity.class).setup().get());
        // At 1920 wide the factor is 1, so lengths pass through unchanged.
        assertEquals(46, ScreenParameter.calculationSize(46));
        assertEquals(1080, ScreenParameter.getScreenHeight(Robolectric.buildActivity(Activity.class).get()));
    }
}
