/*
 * Opens the manual login screen through its intent action against a fresh stub server and checks
 * the imageTop banner. When the CMS has picture 25, a drawable is loaded and
 * /cms/img/login_banner.png is requested. With that picture removed, the view gets the built-in
 * banner for the site in persist.sys.fxc.sdk as its background and keeps no drawable.
 */
package com.welrirel.fxc.account;

import static com.welrirel.fxc.account.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemProperties;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/** The login page's top banner: the CMS picture of type 25, or the built-in one when the CMS has none. */
@RunWith(RobolectricTestRunner.class)
public class LoginBannerTest {
    /**
     * A new server for each test, so removing picture 25 in one test cannot affect another.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        // The site property is global; clearing it keeps MGTV from reaching later tests.
        SystemProperties.set("persist.sys.fxc.sdk", "");
    }

    private ImageView banner() throws Exception {
        Activity login = Screens.start(new Intent("com.foxconn.intent.action.FXC_ACCOUNTMANUALLOGIN"));
        return login.findViewById(R.id.imageTop);
    }

    @Test
    public void showsTheCmsPicture() throws Exception {
        ImageView top = banner();
        assertTrue(waitFor(() -> top.getDrawable() != null));
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("/cms/img/login_banner.png")));
    }

    @Test
    public void withoutACmsPictureTheSiteBannerIsShown() throws Exception {
        server.cms.pictures.remove(25);
        SystemProperties.set("persist.sys.fxc.sdk", "MGTV");
        ImageView top = banner();
        // The background is matched by its resource id, which depends on the site being set before
        // the activity starts.
        assertTrue(waitFor(() -> shadowOf(top.getBackground()).getCreatedFromResId() == R.drawable.img_login_banner_mgtv));
        assertEquals(null, top.getDrawable());
    }
}
