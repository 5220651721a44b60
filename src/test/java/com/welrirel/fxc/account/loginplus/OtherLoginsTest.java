/*
 * Drives the manual login screen, resolved from the FXC_ACCOUNTMANUALLOGIN action, against a
 * StubServer running account, billing, partner and cms services. It covers SMS, password,
 * registration, password reset, remembered-account and free-VIP flows. Digits go in by clicking
 * keypad buttons found by the resource name keyboard_<digit>, and SMS codes are read back from
 * server.account.smsCode. until spins the main looper until a condition holds and fails the test
 * otherwise. The checks look at toasts, recorded request bodies and the account in
 * AccountPreferences, and act is the activity that all view helpers read.
 */
package com.welrirel.fxc.account.loginplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welrirel.fxc.account.R;
import com.welrirel.fxc.api.login.userdata.AccountPreferences;
import com.welrirel.fxc.account.service.StandInTest;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OtherLoginsTest {
    private static final String PHONE = "13812345678";
    private final Context app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private Activity act;

    @Before
    public void startServer() throws Exception {
        server = StandInTest.startStandIn("account", "billing", "partner", "cms");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs at most 1000 rounds of idling the main looper and sleeping 10 ms, so network replies
     * can post back. The final idle and assert fail the test if the condition never held.
     */
    private void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /** The login screen as another app opens it. */
    private void open() throws Exception {
        Intent i = new Intent("com.foxconn.intent.action.FXC_ACCOUNTMANUALLOGIN");
        // The activity class comes from the manifest's mapping for the action and is then built by
        // name, so the test follows whatever the manifest maps.
        String cls = app.getPackageManager().resolveActivity(i, 0).activityInfo.name;
        act = Robolectric.buildActivity(Class.forName(cls).asSubclass(Activity.class), i).setup().get();
    }

    private View v(int id) {
        return act.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    private boolean shown(int id) {
        // A view that is not on the current page yields false instead of a NullPointerException.
        return v(id) != null && v(id).isShown();
    }

    private void click(int id) throws InterruptedException {
        v(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void keys(String digits) throws InterruptedException {
        for (char c : digits.toCharArray())
            click(act.getResources().getIdentifier("keyboard_" + c, "id", act.getPackageName()));
    }

    private boolean toasted(int res) {
        // Only the latest toast is compared, so earlier toasts cannot satisfy it.
        return act.getString(res).equals(ShadowToast.getTextOfLatestToast());
    }

    /** Whether the stand-in got a request to that path whose body holds the text. */
    private boolean sent(String path, String text) {
        // With an empty text this matches any request to the path, which makes it a check that the
        // path was requested at all.
        return StandInTest.bodies(server, path).stream().anyMatch(b -> b.contains(text));
    }

    private boolean loggedIn() {
        // A non-null stored account means logged in. remembered() saves null to log out.
        return AccountPreferences.getAccountDB(app) != null;
    }

    /** New login page, remote-control tab, a phone number on the keypad. */
    private void manual(String phone) throws Exception {
        open();
        until(() -> shown(R.id.btnRC));
        // Focusing the remote-control tab, rather than clicking it, brings up the keypad page.
        v(R.id.btnRC).requestFocus();
        until(() -> shown(R.id.account_edit));
        keys(phone);
        assertEquals(phone, text(R.id.account_edit));
    }

    private Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private void dialogClick(int id) {
        dialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void smsLogin(String phone) throws Exception {
        manual(phone);
        click(R.id.btnSmsLogin);
        until(() -> shown(R.id.VerifyCode));
        keys(server.account.smsCode(phone));
        until(() -> toasted(R.string.LoginSuccess));
    }

    @Test
    public void phoneAndSmsCodeLogIn() throws Exception {
        server.account.register(PHONE, "secret1");
        // Ten digits starting with 2 fail the local phone check, so no SMS request is sent.
        manual("2381234567");
        click(R.id.btnSmsLogin);
        assertTrue(toasted(R.string.error_phonelenfail));
        assertFalse(sent("/account/sms/send", ""));

        click(R.id.keyboard_clear);
        keys(PHONE);
        click(R.id.btnSmsLogin);
        until(() -> shown(R.id.VerifyCode));
        // The number is masked: 13812345678 shows as 138, the phonemark string, then 5678.
        assertTrue(text(R.id.textPhoneNunber).endsWith(" 138" + act.getString(R.string.phonemark) + "5678"));
        String code = server.account.smsCode(PHONE);
        // Picks a code that is certain to differ from the issued one.
        keys(code.equals("0000") ? "1111" : "0000");
        until(() -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code clears the code field.
        assertEquals("", text(R.id.VerifyCode));
        keys(code);
        until(() -> toasted(R.string.LoginSuccess));
        assertTrue(loggedIn());
        assertEquals(PHONE, AccountPreferences.getAccountDB(app).getAccount());
    }

    /** Logs in by SMS, then out again, so the account is remembered. */
    private void remembered() throws Exception {
        server.account.register(PHONE, "secret1");
        smsLogin(PHONE);
        // Clearing the stored account logs out but keeps the account remembered, so the reopened
        // screen shows accountlist.
        AccountPreferences.saveAccountDB(app, null);
        // Reset so the earlier LoginSuccess toast cannot satisfy a later toasted check.
        ShadowToast.reset();
        act.finish();
        open();
        until(() -> shown(R.id.accountlist));
    }

    @Test
    public void rememberedAccountLogsInWithSmsCode() throws Exception {
        remembered();
        View row = ((android.support.v7.widget.RecyclerView) v(R.id.accountlist)).getChildAt(0);
        assertEquals("138" + act.getString(R.string.phonemark) + "5678",
                ((TextView) row.findViewById(R.id.UserAccount)).getText().toString());
        row.performClick();
        // Clicking the remembered row goes straight to code entry, with no phone typed.
        until(() -> shown(R.id.box1));
        keys(server.account.smsCode(PHONE));
        until(() -> toasted(R.string.LoginSuccess));
        assertTrue(loggedIn());
    }

    @Test
    public void menuRemovesRememberedAccount() throws Exception {
        remembered();
        View row = ((android.support.v7.widget.RecyclerView) v(R.id.accountlist)).getChildAt(0);
        row.requestFocus();
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(act.getString(R.string.delSelaccount), ((TextView) dialog().findViewById(R.id.txtTitle)).getText().toString());
        // btnLeft confirms the removal. With nothing remembered, the screen falls back to the page
        // that has no account list.
        dialogClick(R.id.btnLeft);
        until(() -> shown(R.id.btnWeChat));
        // Removing the account also deletes it from the system AccountManager.
        assertEquals(0, android.accounts.AccountManager.get(app).getAccounts().length);
    }

    @Test
    public void passwordLogin() throws Exception {
        server.account.register(PHONE, "secret1");
        manual(PHONE);
        click(R.id.btnPwLogin);
        until(() -> shown(R.id.btnForgotpw));
        ((EditText) v(R.id.passwordEdit)).setText("wrong1");
        click(R.id.btnEnter);
        until(() -> "Wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loggedIn());
        ((EditText) v(R.id.passwordEdit)).setText("secret1");
        click(R.id.btnEnter);
        until(() -> toasted(R.string.LoginSuccess));
        assertTrue(loggedIn());
    }

    private void passwords(String a, String b) throws InterruptedException {
        ((EditText) v(R.id.passwordEdit)).setText(a);
        ((EditText) v(R.id.passwordConfirmEdit)).setText(b);
        click(R.id.btnEnter);
    }

    @Test
    public void registerNewAccount() throws Exception {
        manual(PHONE);
        click(R.id.btnPwLogin);
        until(() -> shown(R.id.passwordConfirmEdit));
        // Mismatched passwords, a password with an underscore and empty passwords are each
        // rejected locally. Only a matching valid pair moves on to SMS verification.
        passwords("abc123", "abc124");
        assertTrue(toasted(R.string.fxc_sharp_error_pwnotequal));
        passwords("abc_123", "abc_123");
        assertTrue(toasted(R.string.fxc_sharp_error_password));
        passwords("", "");
        assertTrue(toasted(R.string.sharp_error_passwordnull));
        passwords("abc123", "abc123");
        until(() -> shown(R.id.VerifyCode));
        keys(server.account.smsCode(PHONE));
        until(() -> toasted(R.string.RegisterSuccess));
        assertTrue(loggedIn());
        assertTrue(sent("/account/register", PHONE));
    }

    @Test
    public void forgottenPasswordIsReset() throws Exception {
        server.account.register(PHONE, "secret1");
        manual(PHONE);
        click(R.id.btnPwLogin);
        until(() -> shown(R.id.btnForgotpw));
        click(R.id.btnForgotpw);
        until(() -> shown(R.id.VerifyCode));
        keys(server.account.smsCode(PHONE));
        until(() -> shown(R.id.passwordConfirmEdit));
        passwords("newpw9", "newpw9");
        until(() -> toasted(R.string.LoginSuccess));
        // After the reset, the screen signs in with the new password.
        assertTrue(sent("/account/signin", "newpw9"));

        boolean[] oldOk = {true};
        com.welrirel.fxc.api.login.api.Account.getInstance().asyncSignInWithPhoneNumber(app, PHONE, "secret1",
                (ok, code, msg) -> oldOk[0] = ok);
        // oldOk starts as true, so the wait ends only when the callback reports that the old
        // password now fails.
        until(() -> !oldOk[0]);
    }

    @Test
    public void freeVipIsClaimedAfterLogin() throws Exception {
        server.account.register(PHONE, "secret1");
        smsLogin(PHONE);
        // After login the screen finishes and records the start of ObtainFreeVipActivity.
        until(act::isFinishing);
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(ObtainFreeVipActivity.class.getName(), next.getComponent().getClassName());

        // The recorded intent is built into a real activity, which first shows the offer dialog.
        // btnLeft accepts it, the success dialog with imgTitle follows, and btnEnter closes it and
        // finishes the activity.
        act = Robolectric.buildActivity(ObtainFreeVipActivity.class, next).setup().get();
        assertEquals(act.getString(R.string.getdeviceviprightsTitle), ((TextView) dialog().findViewById(R.id.txtTitle)).getText().toString());
        dialogClick(R.id.btnLeft);
        until(() -> dialog().findViewById(R.id.imgTitle) != null);
        assertEquals(act.getString(R.string.getFreeVipSuccessMsg), ((TextView) dialog().findViewById(R.id.txtMsg)).getText().toString());
        dialogClick(R.id.btnEnter);
        assertTrue(act.isFinishing());
        assertTrue(sent("/account/freevip/obtain", ""));
    }
}
