/*
 * Covers the payment screen's QR-code purchase flow against a fresh StubServer per test. The flow
 * lists tabs and packages, places a buy order, and polls order status until the order is paid or
 * fails. The tests also check what follows a payment or a back press. open() starts the screen
 * with the intent the account centre sends, after checking that the manifest resolves that intent.
 * edit() replaces a route with a wrapper that edits its successful results, letting a test vary
 * package settings or order status until tearDown stops the server. localAccount reads the account
 * back through Account's asynchronous API, so tests can check what the screen stored or cleared.
 */
package com.welrirel.fxc.account.paymentplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemProperties;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.welrirel.fxc.account.R;
import com.welrirel.fxc.account.dialog.LeavePaymentDlg;
import com.welrirel.fxc.account.dialog.QuitRemindDlg;
import com.welrirel.fxc.account.dialog.ReLoginDlg;
import com.welrirel.fxc.api.login.api.Account;
import com.welrirel.fxc.api.login.api.AccountDB;
import com.welrirel.fxc.api.login.api.callback.IGetLocalAccountDataCallBack;
import com.welrirel.fxc.account.service.StandInTest;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

/** VIP packages bought by QR code through the payment screen, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class PaymentPlusActivityTest {
    StubServer server;
    Application app;

    @Before
    public void setUp() throws Exception {
        server = StandInTest.startStandIn("account", "billing", "partner");
        app = RuntimeEnvironment.getApplication();
        // Sets the SDK property to empty before each test; a test that needs another value sets it
        // before it opens the screen.
        SystemProperties.set("persist.sys.fxc.sdk", "");
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // a TV: keys, no touch
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        return StandInTest.idleUntil(600, 100, 10, done);
    }

    void signIn(String phone) throws Exception {
        server.account.register(phone, "pw");
        AtomicReference<Boolean> ok = new AtomicReference<>();
        Account.getInstance().asyncSignInWithPhoneNumber(app, phone, "pw", (s, code, text) -> ok.set(s));
        // Both a finished callback and a true flag are required, and the null check comes first so
        // that a missing callback fails the assertion rather than unboxing null.
        assertTrue(idleUntil(() -> ok.get() != null) && ok.get());
    }

    AccountDB localAccount() throws Exception {
        AtomicReference<Object> res = new AtomicReference<>();
        Account.getInstance().asyncGetLocalAccountData(app, new IGetLocalAccountDataCallBack() {
            public void onAccountDataPrepared(AccountDB db) { res.set(db); }
            public void onError(String cause) { res.set(cause); }
        });
        idleUntil(() -> res.get() != null);
        // onError stores a String, so the instanceof check turns an error, or a wait that ran out,
        // into null; the tests read null as "no local account".
        return res.get() instanceof AccountDB ? (AccountDB) res.get() : null;
    }

    /** The payment screen's intent as the account centre sends it. */
    public static Intent fromAccountCentre() {
        // PAYMENTTYPE and FromActivity are the extras the centre supplies. Without them the screen
        // closes at once, as theBareActionClosesTheScreen checks.
        return new Intent("com.foxconn.intent.action.paymentbase").putExtra("PAYMENTTYPE", 3)
                .putExtra("FromActivity", "AccountManagerActivity").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** The pay order id the payment screen polled last. */
    static String lastPayOrderId(StubServer s) throws Exception {
        // The body's "orders" field is a JSON array stored as a string, so it is parsed again and
        // the first order's PayOrderId is taken.
        return new JSONArray(new JSONObject(StandInTest.lastBody(s, "/billing/orderstatuslist")).getString("orders"))
                .getJSONObject(0).getString("PayOrderId");
    }

    /** Opens the payment screen as the account centre does, through the manifest. */
    FragmentActivity open() {
        Intent intent = fromAccountCentre();
        // Resolving the action through the package manager first fails the test if the manifest no
        // longer routes it to PaymentPlusActivity.
        assertEquals(PaymentPlusActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(PaymentPlusActivity.class, intent).setup().get();
    }

    long count(String path) {
        return StandInTest.bodies(server, path).size();
    }

    String last(String path) {
        return StandInTest.lastBody(server, path);
    }

    boolean qrShown(FragmentActivity a) {
        View qr = a.findViewById(R.id.payqrcodelayout);
        // The layout may not be inflated yet while the page is loading, so a missing view counts
        // as not shown.
        return qr != null && qr.getVisibility() == View.VISIBLE;
    }

    /** Wraps a stand-in route so the test can change what it answers. */
    void edit(String path, java.util.function.Consumer<JsonObject> change) {
        StubServer.Route r = server.routes.get(path);
        server.route(path, req -> {
            JsonObject o = (JsonObject) r.handle(req);
            // Only results marked ok are changed, and the change receives the inner "result"
            // object, so error replies pass through untouched.
            if (o.get("ok").getAsBoolean()) change.accept(o.getAsJsonObject("result"));
            return o;
        });
    }

    @Test
    public void loggedInTabsListPackagesAndPaidOrderUpdatesRightsAndCloses() throws Exception {
        SystemProperties.set("persist.sys.fxc.sdk", "IQIYI");
        signIn("13900000001");
        FragmentActivity a = open();
        assertTrue(idleUntil(() -> qrShown(a)));
        RecyclerView tabs = a.findViewById(R.id.tablist);
        RecyclerView packages = a.findViewById(R.id.packagelist);
        assertEquals(3, tabs.getAdapter().getItemCount());
        assertEquals("VIP", ((TextView) tabs.getChildAt(0).findViewById(R.id.tabtext)).getText().toString());
        // The first tab lists three packages. The first of them, VIP1M at 19.9, is the one
        // ordered, and the buy request carries that id both as packageId and as payCodeInfo.
        assertEquals(3, packages.getAdapter().getItemCount());
        assertEquals("VIP 1 month", ((TextView) packages.getChildAt(0).findViewById(R.id.packageTitle)).getText().toString());
        assertEquals("19.9", ((TextView) a.findViewById(R.id.priceQRcode)).getText().toString());
        JSONObject buy = new JSONObject(last("/billing/buy"));
        assertEquals("VIP1M", buy.getString("packageId"));
        assertEquals("VIP1M", buy.getString("payCodeInfo"));

        // Unpaid: the page stays and keeps asking.
        long polls = count("/billing/orderstatuslist");
        // Two further status polls, with the page still open, show that an unpaid order keeps the
        // page waiting.
        assertTrue(idleUntil(() -> count("/billing/orderstatuslist") >= polls + 2));
        assertFalse(a.isFinishing());
        assertTrue(qrShown(a));

        // RIGHT on a package moves to the Diamond tab, whose first package gets its own order.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        // The test needs both a buy for DIA1M and polls beyond the earlier mark, so that the new
        // order is known to be the one being polled before it is paid.
        assertTrue(idleUntil(() -> last("/billing/buy").contains("DIA1M") && count("/billing/orderstatuslist") > polls + 3));
        assertEquals("Diamond 1 month", ((TextView) packages.getChildAt(0).findViewById(R.id.packageTitle)).getText().toString());
        server.billing.markPaid(lastPayOrderId(server));
        assertTrue(idleUntil(a::isFinishing));
        assertTrue(ShadowToast.showedToast("Diamond VIP purchased"));
        // Reading the stored rights back shows that the purchase was saved locally as one VIP
        // right.
        assertEquals(1, new JSONObject(localAccount().getDeviceRights()).getJSONObject("data")
                .getJSONObject("accountRights").getJSONArray("vipRights").length());
        // The result broadcast must carry isBuyVip as true; the default of false makes a missing
        // extra fail.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i ->
                "com.welrirel.fxc.intent.action.paymentresult".equals(i.getAction()) && i.getBooleanExtra("isBuyVip", false)));
    }

    /** A paid package that has an operation picture opens it; Enter starts the action it names. */
    @Test
    public void paidPackageWithAnOperationPictureOpensItAndEnterStartsItsAction() throws Exception {
        // Keys and values are matched by position: "vid,idx" with "v7,2" later gives the extras
        // vid=v7 and idx=2 on the started intent.
        server.billing.operationPicture("VIP1M", "com.example.action.PLAY", "vid,idx", "v7,2");
        signIn("13900000005");
        FragmentActivity a = open();
        assertTrue(idleUntil(() -> count("/billing/orderstatuslist") > 0));
        server.billing.markPaid(lastPayOrderId(server));
        assertTrue(idleUntil(a::isFinishing));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SuccessfulPaymentOperateActivity.class.getName(), next.getComponent().getClassName());

        // Only create runs at first, so the text can be checked before the picture loads; the
        // remaining lifecycle steps follow below.
        ActivityController<SuccessfulPaymentOperateActivity> c = Robolectric.buildActivity(SuccessfulPaymentOperateActivity.class, next).create();
        SuccessfulPaymentOperateActivity op = c.get();
        View progress = op.findViewById(R.id.progressBar);
        assertEquals(View.VISIBLE, op.findViewById(R.id.operatext).getVisibility()); // before the picture is in
        c.start().postCreate(null).resume().visible();
        // The progress bar turning GONE marks the picture as loaded, after which the image view
        // holds a drawable.
        assertTrue(idleUntil(() -> progress.getVisibility() == View.GONE));
        assertNotNull(((ImageView) op.findViewById(R.id.imageLayout)).getDrawable());
        // Calls onKeyDown directly instead of dispatching the event through the window.
        op.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Intent started = shadowOf(op).getNextStartedActivity();
        assertEquals("com.example.action.PLAY", started.getAction());
        assertEquals("v7", started.getStringExtra("vid"));
        assertEquals("2", started.getStringExtra("idx"));
        assertTrue(op.isFinishing());
    }

    @Test
    public void theBareActionClosesTheScreen() {
        // With only the action and none of the centre's extras, the screen finishes during setup.
        assertTrue(Robolectric.buildActivity(PaymentPlusActivity.class, new Intent("com.foxconn.intent.action.paymentbase")).setup().get().isFinishing());
    }

    @Test
    public void loggedOutTheQrCodeLogsInAndPays() throws Exception {
        server.account.register("13900000002", "pw");
        FragmentActivity a = open();
        assertTrue(idleUntil(() -> qrShown(a)));
        JSONObject buy = new JSONObject(last("/billing/buy"));
        String client = Account.getInstance().obtainClientID(app);
        // While logged out, the order is placed under the device's client id, the same id the
        // phone's scan sends below.
        assertEquals(client, buy.getString("clientId"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ToploginBtn).getVisibility());
        long polls = count("/account/status");
        // The login-status poll must run again, which shows that the screen checks for a login
        // while the QR code is on show.
        assertTrue(idleUntil(() -> count("/account/status") > polls));

        // The phone scans the pay QR code: the order's device gets a login session the phone confirms.
        JsonObject scan = new JsonObject();
        scan.addProperty("clientId", client);
        // The phone-side route receives the scan with the device's client id, and the server then
        // confirms the login for the registered number.
        server.routes.get("/account/qr").handle(scan);
        server.account.confirmQrLogin(client, "13900000002");
        TextView name = a.findViewById(R.id.accountName);
        // The account name is masked to the first three and last four digits: 13900000002 shows as
        // 139****0002. After the login, order polling begins.
        assertTrue(idleUntil(() -> "139****0002".equals(name.getText().toString())));
        assertTrue(ShadowToast.showedToast("Logged in"));
        assertEquals("13900000002", localAccount().getAccountNumber());
        assertTrue(idleUntil(() -> count("/billing/orderstatuslist") > 0));
    }

    @Test
    public void failedOrderShowsResultPage() throws Exception {
        signIn("13900000003");
        // Every status reply reports OrderStatus 6 for the first order, and the screen shows that
        // as a failed payment.
        edit("/billing/orderstatuslist", res -> res.getAsJsonObject("Data").getAsJsonArray("VipOrderlist")
                .get(0).getAsJsonObject().addProperty("OrderStatus", 6));
        FragmentActivity a = open();
        assertTrue(idleUntil(() -> a.getSupportFragmentManager().findFragmentByTag("TAG_PaymentResultFragment") != null));
        // The result views can appear after the fragment is attached, so this waits for the text
        // view; the wait's result goes unchecked because the next line fails anyway.
        idleUntil(() -> a.findViewById(R.id.resultTxt) != null);
        assertEquals("Payment failed", ((TextView) a.findViewById(R.id.resultTxt)).getText().toString());
        assertEquals("Back", ((TextView) a.findViewById(R.id.resultBtn)).getText().toString());
        // The Back button on the result page returns to the buy fragment.
        a.findViewById(R.id.resultBtn).performClick();
        assertTrue(idleUntil(() -> a.getSupportFragmentManager().findFragmentByTag("TAG_BuyVodPlusNewFragment") != null));
    }

    @Test
    public void invalidTokenLogsOutLocallyAndOffersRelogin() throws Exception {
        signIn("13900000004");
        // The server now rejects the token the device still holds, so the screen's calls with that
        // token fail.
        server.account.expireToken(localAccount().getAccessToken());
        FragmentActivity a = open();
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ReLoginDlg));
        // After that failure, the screen has cleared the local account, shows the re-login dialog,
        // and shows an error in place of the QR code.
        assertNull(localAccount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.payqrcodelayout_error).getVisibility());
    }

    @Test
    public void backAtRootShowsTheConfiguredReminder() throws Exception {
        // With quitRemind set to 1 and a picture URL, back on the root page opens the quit
        // reminder, and the reminder's cancel button closes the screen.
        edit("/billing/packages", res -> {
            res.addProperty("quitRemindUrl", "http://127.0.0.1/remind.png");
            res.addProperty("quitRemind", 1);
        });
        FragmentActivity a = open();
        assertTrue(idleUntil(() -> qrShown(a)));
        a.onBackPressed();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof QuitRemindDlg);
        d.findViewById(R.id.btnCancel).performClick();
        assertTrue(a.isFinishing());

        // With quitRemind set to 0 and an alert picture at alertProbability 1, back opens the
        // leave dialog instead and the screen stays open.
        edit("/billing/packages", res -> {
            res.addProperty("quitRemind", 0);
            res.addProperty("alertImagePath", "http://127.0.0.1/leave.png");
            res.addProperty("alertProbability", 1);
        });
        FragmentActivity b = open();
        assertTrue(idleUntil(() -> qrShown(b)));
        b.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LeavePaymentDlg);
        assertFalse(b.isFinishing());
    }

    @Test
    public void anOperateButtonWithoutFocusColoursTakesFocus() throws Exception {
        SystemProperties.set("persist.sys.fxc.sdk", "IQIYI");
        // Blanks both focus colours on every tab; the operate button must still accept focus.
        edit("/billing/packages", res -> res.getAsJsonArray("data").forEach(tab -> {
            tab.getAsJsonObject().addProperty("btnFocus", "");
            tab.getAsJsonObject().addProperty("txtFocus", "");
        }));
        FragmentActivity a = open();
        assertTrue(idleUntil(() -> qrShown(a)));
        View operate = a.findViewById(R.id.operatebtn);
        assertTrue(operate.requestFocus());
        assertTrue(operate.hasFocus());
    }

    @Test
    public void aTabWithoutFocusColoursKeepsTheLoginButtonFocusable() throws Exception {
        SystemProperties.set("persist.sys.fxc.sdk", "IQIYI");
        // Only the second tab loses its focus colours. Moving RIGHT onto that tab, confirmed by
        // its DIA1M order, must leave the login button focusable.
        edit("/billing/packages", res -> {
            res.getAsJsonArray("data").get(1).getAsJsonObject().remove("btnFocus");
            res.getAsJsonArray("data").get(1).getAsJsonObject().remove("txtFocus");
        });
        FragmentActivity a = open();
        assertTrue(idleUntil(() -> qrShown(a)));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(idleUntil(() -> last("/billing/buy").contains("DIA1M")));
        View login = a.findViewById(R.id.ToploginBtn);
        assertTrue(login.requestFocus());
        assertTrue(login.hasFocus());
    }
}
