/*
 * Covers first use. With no account stored, the launcher activity finishes and starts the manual
 * login screen, which shows a QR code fetched from the stub server. Once the server confirms a QR
 * login for the device's client id, the login screen finishes, broadcasts the login status and
 * stores the account number. A second launcher start then shows the masked number. With the server
 * stopped, the login page shows its QR failure title and no code image.
 */
package com.welrirel.fxc.account;

import static com.welrirel.fxc.account.Screens.texts;
import static com.welrirel.fxc.account.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.welrirel.fxc.api.login.api.Account;
import com.welrirel.fxc.api.login.userdata.AccountPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

/** The start (README): the launcher with nobody logged in, then login by scanning the QR code. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void launcherLeadsToQrLoginAndThePhoneConfirmsIt() throws Exception {
        Screens.registerWithRight(server, "13812345678", 1, 30);
        Activity centre = Screens.start(Screens.launcher());
        // Nobody is logged in yet, so the launcher is expected to finish and hand over to login.
        assertTrue(waitFor(centre::isFinishing));
        Intent toLogin = shadowOf(centre).getNextStartedActivity();
        assertEquals("com.foxconn.intent.action.FXC_ACCOUNTMANUALLOGIN", toLogin.getAction());
        Activity login = Screens.start(toLogin);
        ImageView qr = login.findViewById(R.id.Qrcode);
        assertTrue(waitFor(() -> qr.getDrawable() != null));
        assertTrue(texts(login).contains(login.getString(R.string.start_login_wechat_hint)));

        // Does on the server what a phone scanning the code would: it binds the device's client id
        // to this registered account.
        server.account.confirmQrLogin(Account.getInstance().obtainClientID(login), "13812345678");
        assertTrue(waitFor(login::isFinishing));
        // findFirst().get() throws if no loginstatus broadcast was sent.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.welrirel.fxc.intent.action.loginstatus".equals(i.getAction())).findFirst().get();
        assertTrue(sent.getBooleanExtra("login_status", false));
        assertEquals(login.getString(R.string.LoginSuccess), ShadowToast.getTextOfLatestToast());
        assertEquals("13812345678", AccountPreferences.getAccountDB(login).getAccountNumber());

        Activity centre2 = Screens.start(Screens.launcher());
        waitFor(() -> centre2.findViewById(R.id.layoutUserInfo).isShown());
        // The middle four digits are masked: 13812345678 is shown as 138****5678.
        assertTrue(texts(centre2).contains("138****5678"));
        // The trailing space makes this match only the /account/freevip path itself, not a longer
        // path that begins with it.
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("/account/freevip ")));
    }

    @Test
    public void withoutTheServerTheLoginPageSaysTheQrCodeFailed() throws Exception {
        // Stopped before the screen starts, so fetching the QR code fails.
        server.stop();
        Activity login = Screens.start(new Intent("com.foxconn.intent.action.FXC_ACCOUNTMANUALLOGIN"));
        assertTrue(waitFor(() -> login.findViewById(R.id.qrcodefailtitle).isShown()));
        assertNull(((ImageView) login.findViewById(R.id.Qrcode)).getDrawable());
    }
}
