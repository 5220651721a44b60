/*
 * Tests NewAgreementDlg, the tabbed agreement viewer, both opened directly and opened by
 * PaymentPlusActivity's MENU key, against a StubServer. When the server answers, tab titles and
 * texts come from /account/protocols and /agreement/file. When it fails, bundled texts are used,
 * chosen by the sdk and vip.renewals properties. The helpers find the current ViewPager page by
 * its fragment tag and read its id_info text. They return "" until that page exists and shows
 * text, so tests poll for a prefix.
 */
package com.welrirel.fxc.account.agreement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemProperties;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.flyco.tablayout.SlidingTabLayout;
import com.welrirel.fxc.account.R;
import com.welrirel.fxc.account.paymentplus.PaymentPlusActivity;
import com.welrirel.fxc.account.paymentplus.PaymentPlusActivityTest;
import com.welrirel.fxc.account.service.StandInTest;

import java.io.File;
import java.time.Duration;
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

import stubs.server.StubServer;

/** The agreement viewer that the payment screen's MENU opens, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w960dp-h540dp-land-television")
public class NewAgreementDlgTest {
    StubServer server;
    Application app;

    @Before
    public void setUp() throws Exception {
        server = StandInTest.startStandIn("account", "billing", "partner");
        app = RuntimeEnvironment.getApplication();
        SystemProperties.set("persist.sys.fxc.sdk", "IQIYI");
        // With renewals set to "1", three tabs appear. The bundled-text test later sets this to
        // "0" with an empty sdk and gets a single tab.
        SystemProperties.set("persist.sys.fxc.vip.renewals", "1");
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // a TV: keys, no touch
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        return StandInTest.idleUntil(500, 100, 10, done);
    }

    /** Opened by an explicit intent, as PaymentPlusActivity's MENU key does. */
    NewAgreementDlg open() {
        return Robolectric.buildActivity(NewAgreementDlg.class, new Intent(app, NewAgreementDlg.class)).setup().get();
    }

    /** The payment screen's MENU key opens the agreements. */
    NewAgreementDlg fromPaymentMenu() throws Exception {
        PaymentPlusActivity p = Robolectric.buildActivity(PaymentPlusActivity.class, PaymentPlusActivityTest.fromAccountCentre()).setup().get();
        // The payment screen must have finished loading, with its progress bar gone, before MENU
        // has any effect.
        assertTrue(idleUntil(() -> p.findViewById(R.id.progressBar).getVisibility() == View.GONE));
        p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        // Robolectric only records started intents, so the intent is built into a real
        // NewAgreementDlg here.
        Intent started = shadowOf(p).getNextStartedActivity();
        assertEquals(NewAgreementDlg.class.getName(), started.getComponent().getClassName());
        assertNull(shadowOf(p).getNextStartedActivity()); // one press, one window
        return Robolectric.buildActivity(NewAgreementDlg.class, started).setup().get();
    }

    static SlidingTabLayout tabs(NewAgreementDlg a) {
        return (SlidingTabLayout) a.findViewById(R.id.agreementTab);
    }

    static View page(NewAgreementDlg a) {
        ViewPager pager = (ViewPager) a.findViewById(R.id.view_pager);
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
        // fragments. The lookup is null until the adapter has created the current page.
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + pager.getCurrentItem());
        return f == null ? null : f.getView();
    }

    static String text(NewAgreementDlg a) {
        View p = page(a);
        TextView info = p == null ? null : (TextView) p.findViewById(R.id.id_info);
        // A missing page, a missing info view and a hidden info view all yield "", so waits can
        // call startsWith without null checks.
        return info == null || info.getVisibility() != View.VISIBLE ? "" : info.getText().toString();
    }

    static String tabTitle(NewAgreementDlg a, int i) {
        // The first child of SlidingTabLayout is the strip holding the tab views, and the cast
        // assumes each tab is a TextView.
        return ((TextView) ((ViewGroup) tabs(a).getChildAt(0)).getChildAt(i)).getText().toString();
    }

    void key(NewAgreementDlg a, int code) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        // Each key is a down and up pair. idleFor then advances the main looper by 500 ms, so
        // delayed tab switches run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    long fileRequests() {
        return StandInTest.bodies(server, "/agreement/file").size();
    }

    @Test
    public void menuOnPaymentShowsTheSiteTabsWithDownloadedTextsAndLeftRightMove() throws Exception {
        NewAgreementDlg a = fromPaymentMenu();
        assertTrue(idleUntil(() -> tabs(a).getTabCount() == 3));
        assertEquals("User agreement", tabTitle(a, 0));
        assertEquals("Auto-renewal agreement", tabTitle(a, 2));
        assertTrue(idleUntil(() -> text(a).startsWith("You agree to use this service lawfully.")));

        key(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(1, tabs(a).getCurrentTab());
        assertTrue(idleUntil(() -> text(a).startsWith("We keep your phone number")));
        key(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        // Two presses from tab 1 leave the current tab at 2, so moving right stops at the last
        // tab.
        key(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(2, tabs(a).getCurrentTab());
        assertTrue(idleUntil(() -> text(a).startsWith("A renewal is charged")));
        key(a, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(1, tabs(a).getCurrentTab());

        // A second opening reads the files cached under cache/fxc_home/ instead of downloading.
        long downloads = fileRequests();
        // One download for each of the three tabs.
        assertEquals(3, downloads);
        NewAgreementDlg b = open();
        assertTrue(idleUntil(() -> text(b).startsWith("You agree")));
        // No new file requests, so the second dialog read the cache.
        assertEquals(downloads, fileRequests());
    }

    @Test
    public void aFileWhoseMd5DoesNotMatchIsDroppedAndThePageShowsTheError() throws Exception {
        // Every file request gets this body, so no download matches its expected MD5.
        server.route("/agreement/file", r -> "changed on the way");
        NewAgreementDlg a = open();
        assertTrue(idleUntil(() -> page(a) != null && page(a).findViewById(R.id.errorMsg).getVisibility() == View.VISIBLE));
        assertEquals("", text(a));
        // The rejected body was not cached. The cache name mirrors the request path under
        // cache/fxc_home.
        assertFalse(new File(app.getCacheDir(), "fxc_home/file?id=0").exists());
    }

    @Test
    public void withoutTheServerTheBundledTextsAreShownForTheSite() throws Exception {
        // Throwing in the route makes /account/protocols fail, which forces the bundled texts.
        server.route("/account/protocols", r -> { throw new IllegalStateException("down"); });
        NewAgreementDlg a = open();
        assertTrue(idleUntil(() -> tabs(a).getTabCount() == 3));
        assertEquals("Phone VIP agreement", tabTitle(a, 2));
        // Bundled pages get their text only on a later layout pass, hence the wait.
        assertTrue(idleUntil(() -> text(a).startsWith("Partner user agreement"))); // pages come at the next layout

        SystemProperties.set("persist.sys.fxc.vip.renewals", "0");
        SystemProperties.set("persist.sys.fxc.sdk", "");
        NewAgreementDlg b = open();
        assertTrue(idleUntil(() -> tabs(b).getTabCount() == 1));
        assertTrue(idleUntil(() -> text(b).startsWith("General user agreement")));
    }

    @Test
    public void aRecreatedServerPageStillShowsItsText() throws Exception {
        ActivityController<NewAgreementDlg> c = Robolectric.buildActivity(NewAgreementDlg.class, new Intent(app, NewAgreementDlg.class)).setup();
        assertTrue(idleUntil(() -> text(c.get()).startsWith("You agree")));
        // recreate rebuilds the activity and its fragments. The downloaded text must come back on
        // the new instance.
        c.recreate();
        assertTrue(idleUntil(() -> text(c.get()).startsWith("You agree")));
    }

    @Test
    public void aRecreatedBundledPageKeepsItsText() throws Exception {
        server.route("/account/protocols", r -> { throw new IllegalStateException("down"); });
        ActivityController<NewAgreementDlg> c = Robolectric.buildActivity(NewAgreementDlg.class, new Intent(app, NewAgreementDlg.class)).setup();
        assertTrue(idleUntil(() -> tabs(c.get()).getTabCount() == 3));
        // Two presses reach the third tab. After recreate, that tab's bundled text must still be
        // shown.
        key(c.get(), KeyEvent.KEYCODE_DPAD_RIGHT);
        key(c.get(), KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(idleUntil(() -> text(c.get()).startsWith("Phone VIP agreement")));
        c.recreate();
        assertTrue(idleUntil(() -> text(c.get()).startsWith("Phone VIP agreement")));
    }
}
