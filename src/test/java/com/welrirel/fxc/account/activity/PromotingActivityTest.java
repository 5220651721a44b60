/*
 * Opens PromotingActivity with intent extras that place a QR code and, optionally, a background
 * image URL. It then reads the generated bitmap back with ZXing's QRCodeReader to check the
 * content. qr takes the last child of the main RelativeLayout as the code view, so the checks rely
 * on the code being added after the background view. "local" codes are built from device data, and
 * "parser" codes carry the codeString extra.
 */
package com.welrirel.fxc.account.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.SystemProperties;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.foxconn.lib.tools.AndroidVuid;
import com.foxconn.lib.tools.ScreenParameter;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.welrirel.fxc.account.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The promotion page another app opens with a background and a QR code placed by extras. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w960dp-h540dp-land-television")
public class PromotingActivityTest {
    Application app = RuntimeEnvironment.getApplication();

    /**
     * The placement extras are strings. They are added after the caller's extras, so they override
     * any extras of the same name.
     */
    ActivityController<PromotingActivity> open(Intent extras) {
        Intent intent = new Intent(app, PromotingActivity.class).putExtras(extras)
                .putExtra("rectLeft", "100").putExtra("rectTop", "60").putExtra("rectSize", "300");
        return Robolectric.buildActivity(PromotingActivity.class, intent).setup();
    }

    static ImageView qr(PromotingActivity a) {
        RelativeLayout main = (RelativeLayout) a.findViewById(R.id.fxc_id_main_advertising);
        return (ImageView) main.getChildAt(main.getChildCount() - 1);
    }

    /**
     * Copies the ARGB pixels into an RGBLuminanceSource, binarizes them with HybridBinarizer and
     * decodes. A bitmap holding no readable code throws, which fails the test.
     */
    static String decode(ImageView v) throws Exception {
        Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        RGBLuminanceSource src = new RGBLuminanceSource(b.getWidth(), b.getHeight(), px);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(src))).getText();
    }

    @Test
    public void localCodeHoldsModelMacSiteAndPushIdAtTheGivenPlaceOverTheBackground() throws Exception {
        SystemProperties.set("persist.sys.fxc.sdk", "IQIYI");
        app.getSharedPreferences("MyPUSHClientId", Context.MODE_PRIVATE).edit().putString("push_clientId", "cid-42").commit();
        PromotingActivity a = open(new Intent().putExtra("codeType", "local").putExtra("bg", "http://127.0.0.1:9/bg.png")).get();

        ImageView code = qr(a);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) code.getLayoutParams();
        // The margins and size are the raw extras passed through ScreenParameter.calculationSize,
        // e.g. rectLeft "100" becomes calculationSize(100).
        assertEquals(ScreenParameter.calculationSize(100), lp.leftMargin);
        assertEquals(ScreenParameter.calculationSize(60), lp.topMargin);
        assertEquals(ScreenParameter.calculationSize(300), code.getDrawable().getIntrinsicWidth());
        // The local payload joins the model, the eth0 MAC, the sdk property value and the push
        // client id from the MyPUSHClientId preferences, separated by commas.
        assertEquals(Build.MODEL + "," + AndroidVuid.getEth0Mac() + ",IQIYI,cid-42", decode(code));
        assertEquals(View.VISIBLE, a.findViewById(R.id.fxc_id_advertising_img).getVisibility());
    }

    @Test
    public void parserCodeHoldsTheGivenStringAndNoBackgroundStaysHidden() throws Exception {
        ActivityController<PromotingActivity> c = open(new Intent().putExtra("codeType", "parser").putExtra("codeString", "http://127.0.0.1/promo?id=7"));
        PromotingActivity a = c.get();
        assertEquals("http://127.0.0.1/promo?id=7", decode(qr(a)));
        // With no bg extra, the background view stays INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.fxc_id_advertising_img).getVisibility());

        // A second request to the open page (singleTop) shows its own code in place of the last one.
        int views = ((RelativeLayout) a.findViewById(R.id.fxc_id_main_advertising)).getChildCount();
        // Copying the first intent keeps codeType and the placement extras, so only codeString
        // changes.
        Intent next = new Intent(a.getIntent()).putExtra("codeString", "http://127.0.0.1/promo?id=8");
        c.pause().newIntent(next).resume();
        // An unchanged child count shows that the new code view replaced the old one instead of
        // being added beside it.
        assertEquals(views, ((RelativeLayout) a.findViewById(R.id.fxc_id_main_advertising)).getChildCount());
        assertEquals("http://127.0.0.1/promo?id=8", decode(qr(a)));
    }

    @Test
    public void parserWithoutACodeStringShowsNoCode() {
        PromotingActivity a = open(new Intent().putExtra("codeType", "parser")).get();
        // Only the background view is left, so no code view was added.
        assertEquals(1, ((RelativeLayout) a.findViewById(R.id.fxc_id_main_advertising)).getChildCount());
    }
}
