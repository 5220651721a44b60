/*
 * Lays out a MyCdRightsBlockFrame at exactly 258 by 417 pixels, with its outside-title flag on and
 * a merge height of 60, draws it once, and checks the bounds given to the caption band, the poster
 * and the flag.
 */
package com.welrirel.fxc.sharelib.widget;

import static com.foxconn.lib.tools.ScreenParameter.calculationSize;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;

import com.welrirel.fxc.account.widget.MyCdRightsBlockFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BlockFrameTest {

    @Test
    public void captionBandSitsBelowThePosterAndFlagTakesItsSize() {
        MyCdRightsBlockFrame frame = new MyCdRightsBlockFrame(RuntimeEnvironment.getApplication());
        // With this set to true, the test expects the caption in its own band below the poster.
        frame.setOutSldieTitle(true);
        frame.setMergeHeight(60);
        frame.setCaption("Caption");
        ColorDrawable poster = new ColorDrawable(0xff336699);
        frame.setDrawablePostImage(poster);
        ShapeDrawable flag = new ShapeDrawable();
        // ShapeDrawable takes a settable intrinsic size, unlike a ColorDrawable, whose intrinsic
        // size is -1; the flag's bounds are expected to follow that size.
        flag.setIntrinsicWidth(40);
        flag.setIntrinsicHeight(20);
        frame.setDrawableFlag(flag);

        frame.measure(View.MeasureSpec.makeMeasureSpec(258, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(417, View.MeasureSpec.EXACTLY));
        frame.layout(0, 0, 258, 417);
        frame.draw(new Canvas(Bitmap.createBitmap(258, 417, Bitmap.Config.ARGB_8888)));

        // The band takes the merge height off the bottom: 417 - 60 = 357, so it spans rows 357 to
        // 417 across the full width of 258.
        assertEquals(new Rect(0, 357, 258, 417), frame.rectCaption);
        // The poster fills what is left above the band, rows 0 to 357.
        assertEquals(new Rect(0, 0, 258, 357), poster.getBounds());
        // The flag sits at an inset of 6 from the top left and keeps its 40 by 20 size: 6 + 40 =
        // 46 and 6 + 20 = 26, each value passed through calculationSize.
        assertEquals(new Rect(calculationSize(6), calculationSize(6), calculationSize(46),
                calculationSize(26)), flag.getBounds());
    }
}
