/*
 * Drives ActivationCodeActivity under Robolectric against a StubServer that runs account, billing
 * and partner services, covering redemption both by QR code and by typed code. Most tests sign in
 * through Account, then open the activity and wait until the QR image has a drawable. They then
 * read the JSON bodies the server recorded for billing paths. setUp fills the shared server and
 * app fields and open fills shown. tearDown destroys shown before it stops the server. The helpers
 * must run in order: open first, then manualPage, then type or enter.
 */
package com.welrirel.fxc.account.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemProperties;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonParser;
import com.welrirel.fxc.account.R;
import com.welrirel.fxc.account.loginplus.LoginPlusLauncherActivity;
import com.welrirel.fxc.account.paymentplus.IqiyiFreeVipActivity;
import com.welrirel.fxc.api.login.api.Account;
import com.welrirel.fxc.account.service.StandInTest;

import java.net.URL;
import java.util.List;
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

/** Redeeming an activation code by the phone (QR) or by typing it, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w960dp-h540dp-land-television")
public class ActivationCodeActivityTest {
    /**
     * setUp registers this number with password "pw", and the tests reuse it for sign-in and for
     * phone redemption.
     */
    static final String PHONE = "13800000025";
    StubServer server;
    Application app;
    /**
     * open sets this field. tearDown destroys it only when it is non-null, so a test that destroys
     * the activity itself must clear it.
     */
    ActivityController<ActivationCodeActivity> shown;

    @Before
    public void setUp() throws Exception {
        server = StandInTest.startStandIn("account", "billing", "partner");
        app = RuntimeEnvironment.getApplication();
        // This property selects the code format the activity checks (16 characters, dashed). The
        // twelve-to-twenty test overrides it after setUp.
        SystemProperties.set("persist.sys.fxc.sdk", "IQIYI");
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // a TV: keys, no touch
        // The account is registered even for tests that stay logged out, so confirmQrLogin has an
        // account to bind to.
        server.account.register(PHONE, "pw");
    }

    @After
    public void tearDown() {
        if (shown != null) shown.pause().stop().destroy(); // its poll would take the next test's activation
        server.stop();
    }

    /**
     * Returns whether done became true, which is why callers wrap it in assertTrue when the wait
     * must succeed.
     */
    static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        return StandInTest.idleUntil(500, 100, 10, done);
    }

    void signIn() throws Exception {
        AtomicReference<Boolean> ok = new AtomicReference<>();
        // The callback's first argument is the success flag. ok stays null until the callback
        // runs, so the wait checks for non-null before the && reads the value.
        Account.getInstance().asyncSignInWithPhoneNumber(app, PHONE, "pw", (s, code, text) -> ok.set(s));
        assertTrue(idleUntil(() -> ok.get() != null) && ok.get());
    }

    ActivationCodeActivity open() throws Exception {
        shown = Robolectric.buildActivity(ActivationCodeActivity.class, new Intent(app, ActivationCodeActivity.class)).setup();
        ActivationCodeActivity a = shown.get();
        // A drawable in the QR view shows that the code was fetched and rendered, and the tests
        // inspect /billing/actqr only after that.
        assertTrue(idleUntil(() -> ((ImageView) a.findViewById(R.id.id_img_qrcode)).getDrawable() != null));
        return a;
    }

    List<String> requests(String path) {
        return StandInTest.bodies(server, path);
    }

    String lastField(String path, String field) {
        List<String> rs = requests(path);
        // Parses the newest recorded body for the path. It throws if nothing was recorded, because
        // index -1 is read, or if the field is absent.
        return new JsonParser().parse(rs.get(rs.size() - 1)).getAsJsonObject().get(field).getAsString();
    }

    void phoneRedeems(String code) throws Exception {
        // Opening and closing the stream is enough to send the GET. The activity only learns of
        // the redemption through its status polling.
        new URL(server.baseUrl() + "/phone/act?account=" + PHONE + "&code=" + code).openStream().close();
    }

    void manualPage(ActivationCodeActivity a) throws Exception {
        // On the QR page, DPAD_DOWN switches to manual entry. The wait covers the page swap.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertTrue(idleUntil(() -> a.findViewById(R.id.activationCodeEdit) != null));
    }

    /** Typed into an emptied field, as the field formats insertions only. */
    static void type(ActivationCodeActivity a, String typed) {
        EditText edit = (EditText) a.findViewById(R.id.activationCodeEdit);
        edit.getText().clear();
        edit.setText(typed);
    }

    String enter(ActivationCodeActivity a, String typed) throws Exception {
        type(a, typed);
        a.findViewById(R.id.btnEnter).performClick();
        TextView error = (TextView) a.findViewById(R.id.ErrorMessage);
        // The wait's result is ignored. A successful code finishes the activity with no error
        // text, so enter returns "" in that case.
        idleUntil(() -> error.getText().length() > 0 || a.isFinishing());
        return error.getText().toString();
    }

    void assertActivated(ActivationCodeActivity a) throws Exception {
        assertTrue(idleUntil(a::isFinishing));
        // Success shows three ways: the toast, a request for the account's rights, and the next
        // activity being started.
        assertEquals("Activation succeeded", ShadowToast.getTextOfLatestToast());
        assertFalse(requests("/account/rights").isEmpty());
        assertEquals(IqiyiFreeVipActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theQrCodeIsForTheAccountAndItsStatusIsPolledUntilThePhoneRedeems() throws Exception {
        signIn();
        ActivationCodeActivity a = open();
        assertEquals(PHONE, lastField("/billing/actqr", "account"));
        // At least two status requests prove the polling repeats while nothing is redeemed.
        assertTrue(idleUntil(() -> requests("/billing/actstatus").size() >= 2));
        assertFalse(a.isFinishing());

        phoneRedeems(server.billing.issueActivationCode(30));
        assertActivated(a);
    }

    @Test
    public void loggedOutTheQrCodeLogsInFirstThenServesTheAccount() throws Exception {
        open();
        // While logged out, the QR request carries an empty account. Confirming a QR login for its
        // clientId makes the activity request a new code for PHONE.
        assertEquals("", lastField("/billing/actqr", "account"));
        server.account.confirmQrLogin(lastField("/billing/actqr", "clientId"), PHONE);
        assertTrue(idleUntil(() -> PHONE.equals(lastField("/billing/actqr", "account"))));
    }

    @Test
    public void typedCodesAreCheckedByFormThenByTheServer() throws Exception {
        signIn();
        ActivationCodeActivity a = open();
        manualPage(a);
        EditText edit = (EditText) a.findViewById(R.id.activationCodeEdit);
        assertTrue(idleUntil(edit::isEnabled));

        // "ABC-123" fails the form check in the activity, so no /billing/actcode request goes out.
        assertEquals("The code must be 16 letters or digits", enter(a, "ABC-123"));
        assertTrue(requests("/billing/actcode").isEmpty());

        String used = server.billing.issueActivationCode(30);
        phoneRedeems(used);
        // The code has already been redeemed from the phone, so the server rejects it when it is
        // typed.
        assertEquals("This activation code has already been used", enter(a, used));

        String code = server.billing.issueActivationCode(30);
        type(a, code);
        // The regex puts a dash after every four characters except the last group, e.g.
        // ABCDEFGHIJKLMNOP becomes ABCD-EFGH-IJKL-MNOP.
        assertEquals(code.replaceAll("(.{4})(?!$)", "$1-"), edit.getText().toString());
        enter(a, code);
        // The code sent to the server is the dashed text exactly as the field shows it.
        assertEquals(edit.getText().toString(), lastField("/billing/actcode", "code"));
        assertActivated(a);
    }

    @Test
    public void cibnCodesTakeTwelveToTwentyCharactersWithoutDashes() throws Exception {
        SystemProperties.set("persist.sys.fxc.sdk", "ALI");
        signIn();
        ActivationCodeActivity a = open();
        manualPage(a);
        assertTrue(idleUntil(() -> a.findViewById(R.id.activationCodeEdit).isEnabled()));
        // Eleven characters are below the range and fail locally. Twelve pass the form check,
        // reach the server and are rejected there, and the recorded code has no dashes.
        assertEquals("The code must be 12 to 20 letters or digits", enter(a, "ABCDEFGHIJK"));
        assertEquals("This activation code is not valid", enter(a, "ABCDEFGHIJKL"));
        assertEquals("ABCDEFGHIJKL", lastField("/billing/actcode", "code"));
    }

    @Test
    public void loggedOutEntryIsDisabledAndTheLoginButtonOpensTheLoginScreen() throws Exception {
        ActivationCodeActivity a = open();
        manualPage(a);
        View login = a.findViewById(R.id.ToploginBtn);
        assertTrue(idleUntil(login::isShown));
        assertFalse(a.findViewById(R.id.activationCodeEdit).isEnabled());
        assertFalse(a.findViewById(R.id.btnEnter).isEnabled());

        login.performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(LoginPlusLauncherActivity.class.getName(),
                app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        // The login intent names its caller in the FromActivity extra.
        assertEquals("ActivationCodeActivity", started.getStringExtra("FromActivity"));
    }

    @Test
    public void aCharacterTypedInsideTheCodeLeavesTheCursorRightAfterIt() throws Exception {
        signIn();
        ActivationCodeActivity a = open();
        manualPage(a);
        EditText edit = (EditText) a.findViewById(R.id.activationCodeEdit);
        type(a, "ABCDEFGH");
        edit.setSelection(2);
        // Each insert lands at the current cursor. ABCDEFGH with the cursor at 2 becomes ABXCDEFGH
        // and then ABXYCDEFGH, which is dashed to ABXY-CDEF-GH only if the cursor stays right
        // after each inserted character.
        edit.getText().insert(edit.getSelectionStart(), "X");
        edit.getText().insert(edit.getSelectionStart(), "Y");
        assertEquals("ABXY-CDEF-GH", edit.getText().toString());
    }

    @Test
    public void aRecreatedScreenHoldsOneQrCodePage() throws Exception {
        open();
        shown.recreate();
        ActivationCodeActivity a = shown.get();
        // Pending fragment transactions are flushed so that a QrCodeFragment added a second time
        // on recreate would be counted.
        a.getSupportFragmentManager().executePendingTransactions();
        assertEquals(1, a.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof QrCodeFragment).count());
    }

    @Test
    public void leavingWhileTheCodeIsRedrawnAfterTheManualPageDoesNotCrash() throws Exception {
        signIn();
        ActivationCodeActivity a = open();
        manualPage(a);
        a.onBackPressed(); // back on the QR page, which redraws its code from the saved URL
        shown.pause().stop().destroy();
        // Cleared so tearDown does not destroy the activity a second time.
        shown = null;
        // The predicate never holds, so the looper keeps running for the whole wait. Any late
        // redraw therefore runs against the destroyed activity.
        StandInTest.idleUntil(20, 100, 10, () -> false);
    }
}
