/*
 * Exercises the three partner member pages through their lifecycles against a StubServer that
 * holds account, billing and partner routes; setUp starts a fresh server and tearDown stops it.
 * signIn registers a phone, can grant VIP through an activation code, and logs in through Account.
 * Actions taken on the phone, such as claiming a gift or scanning a QR code, are simulated by
 * calling the server's phone routes directly. Assertions read the page state from which layout is
 * visible and whether the QR image holds a bitmap. They read the traffic through count and
 * lastBody, which see every body a path has received since the server started.
 */
package com.welrirel.fxc.account.paymentplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemProperties;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welrirel.fxc.account.R;
import com.welrirel.fxc.account.loginplus.LoginPlusLauncherActivity;
import com.welrirel.fxc.api.login.api.Account;
import com.welrirel.fxc.api.login.userdata.AccountPreferences;
import com.welrirel.fxc.account.service.StandInTest;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

/** The partner member pages (iQIYI, CIBN, MGTV) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w960dp-h540dp-land-television")
public class PartnerPagesTest {
    StubServer server;
    Application app;

    @Before
    public void setUp() throws Exception {
        server = StandInTest.startStandIn("account", "billing", "partner");
        app = RuntimeEnvironment.getApplication();
        // Sets the SDK property to empty at the start of each test; a test that needs another
        // value, such as "ALI" below, sets it itself.
        SystemProperties.set("persist.sys.fxc.sdk", "");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        // Every wait in this class uses the same bounds. The result tells whether done became
        // true, so callers assert it unless they only need to give the page time.
        return StandInTest.idleUntil(600, 100, 10, done);
    }

    static JsonObject json(String... kv) {
        JsonObject o = new JsonObject();
        // Reads the arguments as key, value pairs: json("uid", "u1", "mobile", "m") gives
        // {"uid":"u1","mobile":"m"}. With an odd count, the last key reads past the end of the
        // array and throws.
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    /** Registers the phone, gives it a month of VIP through an activation code if asked, signs in. */
    void signIn(String phone, boolean vip) throws Exception {
        server.account.register(phone, "pw");
        // The activation code is redeemed through the phone-side route, as a phone would redeem
        // it, rather than through the TV client.
        if (vip) server.routes.get("/phone/act").handle(json("account", phone, "code", server.billing.issueActivationCode(30)));
        AtomicReference<Boolean> ok = new AtomicReference<>();
        Account.getInstance().asyncSignInWithPhoneNumber(app, phone, "pw", (s, code, text) -> ok.set(s));
        // The null check runs first, so a callback that never arrived fails the assertion instead
        // of unboxing null.
        assertTrue(idleUntil(() -> ok.get() != null) && ok.get());
    }

    long count(String path) {
        return StandInTest.bodies(server, path).size();
    }

    String lastBody(String path) {
        return StandInTest.lastBody(server, path);
    }

    String lastQr() {
        // Returns the QR code carried by the latest check request, which is the code the page is
        // polling for at that moment.
        return new com.google.gson.JsonParser().parse(lastBody("/cibn/check")).getAsJsonObject().get("qrCode").getAsString();
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static boolean qrDrawn(Activity a) {
        // The image counts as drawn only once its drawable is a BitmapDrawable, that is, once a QR
        // bitmap has been set.
        return ((ImageView) a.findViewById(R.id.QrCode)).getDrawable() instanceof BitmapDrawable;
    }

    static void enter(Activity a) {
        // Only the key-down event is sent; the pages act on it without a matching key-up.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void iqiyiGiftShowsItsQrCodeThenTheBoundPanelOnceTaken() throws Exception {
        signIn("13800000001", true);
        Activity a = Robolectric.buildActivity(IqiyiFreeVipActivity.class).setup().get();
        assertTrue(idleUntil(() -> shown(a, R.id.layoutObtainGiftVip) && qrDrawn(a)));
        // count adds up over the whole test, so the later check for 1 shows that the second visit
        // did not ask for the gift again.
        assertEquals(1, count("/iqiyi/gift"));
        assertTrue(shown(a, R.id.QrCodeNote));

        // The phone claims the gift with its iQIYI account: the page now shows that account.
        String uid = AccountPreferences.getAccountDB(app).getUID();
        // Claiming the gift for this user's UID with a separate mobile number binds that number,
        // and the next visit displays it.
        server.routes.get("/phone/iqiyi/take").handle(json("uid", uid, "mobile", "13911112222"));
        Activity b = Robolectric.buildActivity(IqiyiFreeVipActivity.class).setup().get();
        assertTrue(idleUntil(() -> shown(b, R.id.layoutBindNoVIP)));
        assertEquals("Bound to 13911112222. Press OK to buy VIP", ((TextView) b.findViewById(R.id.bindNoVIPText)).getText().toString());
        assertEquals(1, count("/iqiyi/gift"));
        // On the bound panel, Enter starts the payment screen's action and closes the page.
        enter(b);
        Intent pay = shadowOf(b).getNextStartedActivity();
        assertEquals("com.foxconn.intent.action.paymentbase", pay.getAction());
        assertEquals("IqiyiFreeVipActivity", pay.getStringExtra("FromActivity"));
        assertTrue(b.isFinishing());
    }

    @Test
    public void iqiyiHistoryWithoutDataStillOffersTheGift() throws Exception {
        signIn("13800000006", true);
        StubServer.Route history = server.routes.get("/iqiyi/history");
        // Wraps the original history handler and strips "data" from its result, so the page must
        // cope with a history reply that carries no data.
        server.route("/iqiyi/history", r -> {
            JsonObject o = (JsonObject) history.handle(r);
            o.getAsJsonObject("result").remove("data");
            return o;
        });
        Activity a = Robolectric.buildActivity(IqiyiFreeVipActivity.class).setup().get();
        assertTrue(idleUntil(() -> shown(a, R.id.layoutObtainGiftVip)));
    }

    @Test
    public void iqiyiLoggedOutOpensLoginOnceAndWithoutVipHasNoGift() throws Exception {
        ActivityController<IqiyiFreeVipActivity> c = Robolectric.buildActivity(IqiyiFreeVipActivity.class).setup();
        // The result of this wait is ignored; the assertion right after it fails if no activity
        // was started.
        idleUntil(() -> shadowOf(c.get()).peekNextStartedActivity() != null);
        assertEquals(LoginPlusLauncherActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
        // Pausing and resuming plays the return from login while the device is still logged out:
        // the page then finishes and starts nothing more.
        c.pause().resume();
        assertTrue(idleUntil(() -> c.get().isFinishing()));
        assertNull(shadowOf(c.get()).getNextStartedActivity());

        signIn("13800000002", false);
        Activity a = Robolectric.buildActivity(IqiyiFreeVipActivity.class).setup().get();
        assertTrue(idleUntil(() -> shown(a, R.id.layoutNoBindNoVIP)));
        // Without VIP, the gift layout stays hidden and the unbound, no-VIP layout shows instead.
        assertFalse(shown(a, R.id.layoutObtainGiftVip));
    }

    @Test
    public void cibnQrCodePollsIsRenewedWhenExpiredAndBindsOnceScanned() throws Exception {
        signIn("13800000003", true);
        Activity a = Robolectric.buildActivity(CibnMemberVipActivity.class).setup().get();
        assertTrue(idleUntil(() -> shown(a, R.id.layoutCibnBindVip) && qrDrawn(a)));
        // Two or more check requests show that the page keeps polling rather than asking once.
        assertTrue(idleUntil(() -> count("/cibn/check") >= 2));
        String qr = lastQr();

        // Once the server expires the bind codes, the page must fetch a new one: a second generate
        // request, continued checks, and a different code in the latest check.
        server.account.expireBindQrCodes();
        assertTrue(idleUntil(() -> count("/cibn/gen") == 2 && count("/cibn/check") > 0
                && !qr.equals(lastQr())));
        String qr2 = lastQr();
        assertFalse(a.isFinishing());

        // Scanning the fresh code from the phone binds the number. The page then sends one modify
        // request, broadcasts the bind, shows a toast and finishes.
        server.routes.get("/phone/cibn/scan").handle(json("qr", qr2, "mobile", "13722223333"));
        assertTrue(idleUntil(a::isFinishing));
        assertEquals(1, count("/cibn/modify"));
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "com.welrirel.fxc.broadcast.bindsuccess".equals(i.getAction())));
        assertTrue(ShadowToast.showedToast("Member account bound"));

        // Bound: the next visit shows the hidden number instead of a QR code.
        Activity b = Robolectric.buildActivity(CibnMemberVipActivity.class).setup().get();
        assertTrue(idleUntil(() -> shown(b, R.id.layoutBindNoVIP)));
        // The bound number is masked to its first three and last four digits: 13722223333 becomes
        // 137****3333.
        assertEquals("Account 137****3333 is bound, no VIP yet. Press OK to buy VIP", ((TextView) b.findViewById(R.id.bindNoVIPText)).getText().toString());
    }

    @Test
    public void cibnQrCodeLeftAndResumedPollsAgainAndBinds() throws Exception {
        signIn("13800000007", true);
        ActivityController<CibnMemberVipActivity> c = Robolectric.buildActivity(CibnMemberVipActivity.class).setup();
        Activity a = c.get();
        assertTrue(idleUntil(() -> shown(a, R.id.layoutCibnBindVip) && qrDrawn(a) && count("/cibn/check") > 0));
        // Takes the page through stop and restart. Once the progress bar is hidden again, a scan
        // of the latest code still finishes the page, which shows that polling has resumed.
        c.pause().stop().restart().start().resume();
        assertTrue(idleUntil(() -> !shown(a, R.id.progressBar)));
        server.routes.get("/phone/cibn/scan").handle(json("qr", lastQr(), "mobile", "13722224444"));
        assertTrue(idleUntil(a::isFinishing));
    }

    @Test
    public void rightAfterAPaidVipCibnShowsItsBindQrAndMgtvTheMemberState() throws Exception {
        signIn("13800000005", false);
        // This value is set after sign-in and before the payment screen opens, so the purchase
        // below runs with it.
        SystemProperties.set("persist.sys.fxc.sdk", "ALI");
        Activity p = Robolectric.buildActivity(PaymentPlusActivity.class, PaymentPlusActivityTest.fromAccountCentre()).setup().get();
        assertTrue(idleUntil(() -> count("/billing/orderstatuslist") > 0));
        // Paying the order the payment screen polled last makes that screen finish and start the
        // QR-bind page with its own intent.
        server.billing.markPaid(PaymentPlusActivityTest.lastPayOrderId(server));
        assertTrue(idleUntil(p::isFinishing));
        Intent cibn = shadowOf(p).getNextStartedActivity();
        assertEquals(CibnMemberVipActivity.class.getName(), cibn.getComponent().getClassName());
        // Started with that intent, the bind page shows its QR code right after a fresh VIP
        // purchase, and the member-state page already shows the bound VIP state.
        Activity a = Robolectric.buildActivity(CibnMemberVipActivity.class, cibn).setup().get();
        assertTrue(idleUntil(() -> shown(a, R.id.layoutCibnBindVip) && qrDrawn(a)));
        Activity m = Robolectric.buildActivity(MgtvMemberVipActivity.class).setup().get();
        assertTrue(idleUntil(() -> shown(m, R.id.layoutBindSuccessVIP)));
    }

    @Test
    public void cibnAndMgtvWithoutVipLeadToPayment() throws Exception {
        signIn("13800000004", false);
        Activity a = Robolectric.buildActivity(CibnMemberVipActivity.class).setup().get();
        // With neither a binding nor VIP, Enter leads to payment and tags the request with this
        // page's name as FromActivity.
        assertTrue(idleUntil(() -> shown(a, R.id.layoutNoBindNoVIP)));
        enter(a);
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals("com.foxconn.intent.action.paymentbase", pay.getAction());
        assertEquals("CibnMemberVipActivity", pay.getStringExtra("FromActivity"));
        assertTrue(a.isFinishing());

        Activity m = Robolectric.buildActivity(MgtvMemberVipActivity.class).setup().get();
        assertTrue(idleUntil(() -> shown(m, R.id.layoutNoBindNoVIP)));
        enter(m);
        // The member-state page starts some activity on Enter and finishes; the test does not
        // check which activity it starts.
        assertNotNull(shadowOf(m).getNextStartedActivity());
        assertTrue(m.isFinishing());
    }
}
