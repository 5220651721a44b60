package com.welrirel.fxc.account.paymentplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.welrirel.fxc.account.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J19: the page after a paid package shows the operation picture; Enter starts the action it names. */
@RunWith(RobolectricTestRunner.class)
public class SuccessfulPaymentOperateActivityTest {

    static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void showsPictureAndEnterStartsAim() throws Exception {
        File png = File.createTempFile("operate", ".png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        Intent intent = new Intent().putExtra("aim", "com.example.action.PLAY").putExtra("param", "v7,2")
                .putExtra("extra", "vid,idx").putExtra("pic", "file://" + png.getAbsolutePath()).putExtra("packageType", "VIP");
        // Checked before the first layout: once laid out, Glide may load the picture within setup().
        ActivityController<SuccessfulPaymentOperateActivity> c = Robolectric.buildActivity(SuccessfulPaymentOperateActivity.class, intent).create();
        final SuccessfulPaymentOperateActivity a = c.get();
        final View progress = a.findViewById(R.id.progressBar);
        assertEquals(View.VISIBLE, a.findViewById(R.id.operatext).getVisibility());
        c.start().postCreate(null).resume().visible();
        idleUntil(() -> progress.getVisibility() == View.GONE);
        assertEquals(View.GONE, progress.getVisibility());
        assertNotNull(((ImageView) a.findViewById(R.id.imageLayout)).getDrawable());

        a.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals("com.example.action.PLAY", started.getAction());
        assertEquals("v7", started.getStringExtra("vid"));
        assertEquals("2", started.getStringExtra("idx"));
        assertTrue(a.isFinishing());
    }
}
