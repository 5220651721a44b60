/*
 * Drives the request screen the way another app would: it starts the screen by component with a
 * service code and an optional QUESTTYPE. It then checks which screen opens next and the result
 * code the screen finishes with. Robolectric does not pass results between activities, so each
 * test takes the next started intent through started() and feeds a chosen code back through
 * receiveResult. Login state comes from login() and from AccountPreferences, which the tests clear
 * and restore around each request to steer the logged-in and logged-out paths.
 */
package com.welrirel.fxc.account.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;

import com.welrirel.fxc.account.paymentplus.PaymentPlusActivity;
import com.welrirel.fxc.account.service.StandInTest;
import com.welrirel.fxc.api.login.api.Account;
import com.welrirel.fxc.api.login.api.AccountDB;
import com.welrirel.fxc.api.login.userdata.AccountPreferences;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Other apps ask AccountServiceActivity for rights or a login, for a result. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class AccountServiceActivityTest extends StandInTest {

    /** Starts the screen as another app does: by component, for a result. */
    Activity request(String serviceCode, String questType) {
        Intent intent = new Intent().setClassName(app, AccountServiceActivity.class.getName())
                .putExtra("serviceCode", serviceCode).putExtra("FromActivity", "OtherApp");
        if (questType != null) intent.putExtra("QUESTTYPE", questType);
        // Fails unless the manifest exports the screen, because other apps can reach it by
        // component only when it is exported.
        assertTrue(app.getPackageManager().resolveActivity(intent, 0).activityInfo.exported);
        return Robolectric.buildActivity(AccountServiceActivity.class, intent).setup().get();
    }

    /**
     * Returns the next intent the activity started for a result and fails unless that intent
     * targets cls, so callers both check the route and get the intent to answer with.
     */
    static IntentForResult started(Activity a, Class<?> cls) {
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(cls.getName(), next.intent.getComponent().getClassName());
        return next;
    }

    static void assertResult(Activity a, int code) {
        // The result code is read only once the activity is finishing, because the screen sets it
        // as it closes.
        waitFor(a::isFinishing);
        assertEquals(code, shadowOf(a).getResultCode());
    }

    static String rights(int... packageTypes) {
        StringBuilder vip = new StringBuilder();
        // Adds one object per argument, joined by commas: rights(1, 3) gives
        // [{"packageType":1},{"packageType":3}], and rights() gives an empty vipRights array.
        for (int t : packageTypes) vip.append(vip.length() == 0 ? "" : ",").append("{\"packageType\":").append(t).append("}");
        return "{\"Status\":\"Ok\",\"data\":{\"accountRights\":{\"vipRights\":[" + vip + "]}}}";
    }

    @Test
    public void loggedInGoesToPaymentAndAPaidOrderReturnsOk() throws Exception {
        login("13600000001", "secret1");
        Activity a = request("com.example.GROUPSPORT", null);
        IntentForResult pay = started(a, PaymentPlusActivity.class);
        // The service code reaches payment without its prefix: "com.example.GROUPSPORT" arrives as
        // FROM "GROUPSPORT".
        assertEquals("GROUPSPORT", pay.intent.getStringExtra("FROM"));
        assertEquals("OtherApp", pay.intent.getStringExtra("FromActivity"));

        InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // a TV: keys, no touch
        Activity p = Robolectric.buildActivity(PaymentPlusActivity.class, pay.intent).setup().get();
        waitFor(() -> requests().stream().anyMatch(r -> r.startsWith("/billing/orderstatuslist ")));
        String last = null;
        for (String r : requests()) if (r.startsWith("/billing/orderstatuslist ")) last = r;
        // Each recorded request is a path, a space, then the body, and the loop above keeps the
        // latest poll. The body's "orders" field is a JSON array held as a string, so it is parsed
        // a second time to reach the first PayOrderId.
        String orders = new JSONObject(last.substring(last.indexOf(' ') + 1)).getString("orders");
        server.billing.markPaid(new JSONArray(orders).getJSONObject(0).getString("PayOrderId"));
        assertResult(p, Activity.RESULT_OK);
        // Hands the payment screen's own result back to the request screen, which then passes
        // RESULT_OK on to the calling app.
        shadowOf(a).receiveResult(pay.intent, shadowOf(p).getResultCode(), null);
        assertResult(a, Activity.RESULT_OK);
    }

    /** Logged out: the account centre first; what it returns and the stored rights decide. */
    @Test
    public void afterTheAccountCentreStoredRightsDecide() {
        // Each row holds the service code, the rights JSON stored after the centre closes, the
        // code the centre returns, and the screen expected next, where null means none. For
        // example, GROUPSPORT with only packageType 5 finishes at once, while packageTypes 1 and 3
        // lead to payment. A cancelled centre finishes the request with the centre's own code.
        Object[][] cases = {
                {"GROUPSPORT", rights(5), Activity.RESULT_OK, null},
                {"GROUPSPORT", rights(1, 3), Activity.RESULT_OK, PaymentPlusActivity.class},
                {"NBA", rights(1), Activity.RESULT_OK, null},
                {"NBA", rights(), Activity.RESULT_OK, PaymentPlusActivity.class},
                {"MORTV", rights(1, 5), Activity.RESULT_OK, PaymentPlusActivity.class},
                {"NBA", rights(1), Activity.RESULT_CANCELED, null}};
        AccountDB db = login("13600000003", "secret1");
        for (Object[] c : cases) {
            // Clearing the stored account before each request makes the screen see a logged-out
            // device and open the account centre.
            AccountPreferences.saveAccountDB(app, null);
            Activity a = request("app." + c[0], "GETDEVICERIGHT");
            IntentForResult centre = started(a, AccountManagerActivity.class);
            // The account and the rights are stored before the centre's result is delivered, so
            // the decision taken on that result reads them.
            AccountPreferences.saveAccountDB(app, db);
            Account.getInstance().saveDeviceRightsToData(app, (String) c[1]);
            shadowOf(a).receiveResult(centre.intent, (Integer) c[2], null);
            if (c[3] != null) {
                IntentForResult pay = started(a, (Class<?>) c[3]);
                shadowOf(a).receiveResult(pay.intent, Activity.RESULT_CANCELED, null);
            }
            // When a payment screen opens and is answered with RESULT_CANCELED, the request ends
            // cancelled; when no payment screen opens, the centre's code passes straight through.
            assertResult(a, c[3] == null ? (Integer) c[2] : Activity.RESULT_CANCELED);
        }
    }

    @Test
    public void retryLogsOutThenAsksTheAccountCentre() {
        login("13600000002", "secret1");
        Activity a = request("NBA", "RETRYGETDEVICERIGHT");
        started(a, AccountManagerActivity.class);
        // The retry path both clears the local account and sends a logout to the server before it
        // opens the centre.
        assertNull(AccountPreferences.getAccountDB(app));
        assertTrue(requests().stream().anyMatch(r -> r.startsWith("/account/logout ")));

        // A second retry request, made while logged out, finishes cancelled.
        Activity b = request("NBA", "RETRYGETDEVICERIGHT");
        assertResult(b, Activity.RESULT_CANCELED);
    }

    @Test
    public void accountLoginReminder() {
        Activity a = request("NBA", "ACCOUNTLOGIN");
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The second button declines: the screen finishes cancelled and sends the broadcast
        // checked below.
        popup.getContentView().findViewById(com.welrirel.fxc.sharelib.R.id.share_btn_two).performClick();
        assertResult(a, Activity.RESULT_CANCELED);
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(
                i -> "com.welrirel.fxc.broadcast.intent.action.EXITLOGOIN".equals(i.getAction())));

        Activity b = request("NBA", "ACCOUNTLOGIN");
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(com.welrirel.fxc.sharelib.R.id.share_btn_one).performClick();
        IntentForResult centre = started(b, AccountManagerActivity.class);
        assertEquals("OtherApp", centre.intent.getStringExtra("FromActivity"));
        // Accepting opens the centre and keeps the request screen open until the centre's result
        // comes back.
        assertFalse(b.isFinishing());
        shadowOf(b).receiveResult(centre.intent, Activity.RESULT_OK, null);
        assertResult(b, Activity.RESULT_OK);
    }
}
