/*
 * Calls the Account singleton's asynchronous API against the stub server. It checks both the
 * callbacks and what is stored locally: password, SMS and token sign-in, local logout, QR login,
 * VIP orders, and moving old stored accounts into AccountManager. Each helper passes a callback
 * that fills an AtomicReference, and await runs the main looper until the reference is set. State
 * the reply depends on is set through server before the call: registration, SMS codes, token
 * expiry, account state, paid orders and QR confirmation.
 */
package com.welrirel.fxc.api.login.api;

import android.accounts.AccountManager;
import android.app.Application;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.Looper;

import com.foxconn.lib.util.SharedPreferenceUtil;
import com.google.gson.Gson;
import com.welrirel.fxc.account.service.StandInTest;
import com.welrirel.fxc.account.test.AccountSQLiteManager;
import com.welrirel.fxc.api.login.api.callback.*;
import com.welrirel.fxc.api.login.gson.getloginstatus_v2.GetLoginStatusV2;
import com.welrirel.fxc.api.login.userdata.AccountUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountTest extends StandInTest {
    Account account = Account.getInstance();

    /** Runs the main looper until a callback has filled ref. */
    static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        // Up to 1000 rounds of idling and 10 ms sleeps gives about 10 s. The result can still be
        // null, and callers then fail on it.
        for (int i = 0; i < 1000 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return ref.get();
    }

    String[] signIn(String method, String phone, String secret) throws Exception {
        AtomicReference<String[]> res = new AtomicReference<>();
        // Every sign-in variant reports through this callback as a success flag, a code and a
        // third string. The third string holds the token, the server message or the status JSON,
        // depending on the call and outcome.
        ISignInToServerCallBack cb = (ok, code, text) -> res.set(new String[]{String.valueOf(ok), code, text});
        // method picks the call. "password" and "sms" pick those sign-ins, and the sms path reads
        // the current code from the server. Any other value is passed as the client id to the
        // login-status query.
        if (method.equals("password")) account.asyncSignInWithPhoneNumber(app, phone, secret, cb);
        else if (method.equals("sms")) account.asyncLoginWithVerificationCode(app, phone, server.account.smsCode(phone), secret, cb);
        else account.asyncGetLoginStatus_v2(app, method, secret, cb);
        return await(res);
    }

    AccountDB localAccount() throws Exception {
        AtomicReference<Object> res = new AtomicReference<>();
        account.asyncGetLocalAccountData(app, new IGetLocalAccountDataCallBack() {
            public void onAccountDataPrepared(AccountDB db) { res.set(db); }
            public void onError(String cause) { res.set(cause); }
        });
        Object o = await(res);
        // An error cause becomes null, so tests treat "no local account" and an error alike.
        return o instanceof AccountDB ? (AccountDB) o : null;
    }

    @Test
    public void signInIsKeptLocallyUntilLocalLogout() throws Exception {
        server.account.register("13800000001", "secret1");
        String[] r = signIn("password", "13800000001", "secret1");
        assertEquals("true", r[0]);
        AccountDB db = localAccount();
        assertEquals("13800000001", db.getAccount());
        // The token returned by sign-in is the one stored locally.
        assertEquals(r[2], db.getAccessToken());

        AtomicReference<Boolean> out = new AtomicReference<>();
        account.asyncSetLocalLoginOut(app, new ILocalLogOutCallBack() {
            public void onLocalLogOutStatus(boolean b) { out.set(b); }
            public void onError(String s) { }
        });
        assertTrue(await(out));
        assertEquals(null, localAccount());
        // Logout sends a broadcast whose login_status extra is false. The default of true makes a
        // missing extra fail the assertion.
        assertFalse(shadowOf(app).getBroadcastIntents().get(0).getBooleanExtra("login_status", true));
    }

    @Test
    public void wrongPasswordOrSmsCodeFailsWithServerMessage() throws Exception {
        server.account.register("13800000002", "secret2");
        String[] r = signIn("password", "13800000002", "wrong");
        assertEquals("false", r[0]);
        assertEquals("Wrong account or password", r[2]);

        AtomicReference<String> sms = new AtomicReference<>();
        account.asyncSendLoginMsg(app, "13800000002", (ok, code, token) -> sms.set(token));
        String token = await(sms);
        String code = server.account.smsCode("13800000002");
        AtomicReference<String[]> res = new AtomicReference<>();
        // Picks a code that differs from the server's current one: 0001 if the real code is 0000,
        // otherwise 0000.
        account.asyncLoginWithVerificationCode(app, "13800000002", code.equals("0000") ? "0001" : "0000", token,
                (ok, c, text) -> res.set(new String[]{String.valueOf(ok), text}));
        assertEquals("Wrong verification code", await(res)[1]);
        assertEquals(null, localAccount());
    }

    @Test
    public void unknownExpiredOrForbiddenTokenIsRefused() throws Exception {
        // The two-argument signIn below passes the empty string as both method and client id, so
        // this goes to the login-status query. An unknown token gives TokenExpired in the code
        // slot.
        assertEquals("TokenExpired", signIn("", "AT-unknown")[1]);
        server.account.register("13800000003", "secret3");
        String token = signIn("password", "13800000003", "secret3")[2];
        assertEquals("true", signIn("", token)[0]);
        server.account.expireToken(token);
        // Once expired on the server, the same token fails. A forbidden account fails even with a
        // fresh token, and the account state is the code.
        assertEquals("TokenExpired", signIn("", token)[1]);
        token = signIn("password", "13800000003", "secret3")[2];
        server.account.setAccountState("13800000003", "AccountForbid");
        assertEquals("AccountForbid", signIn("", token)[1]);
    }

    String[] signIn(String clientId, String token) throws Exception {
        // The client id doubles as the method, so any id other than password or sms goes to the
        // login-status query.
        return signIn(clientId, clientId, token);
    }

    @Test
    public void qrLoginSucceedsOnlyAfterThePhoneConfirms() throws Exception {
        server.account.register("13800000004", "secret4");
        AtomicReference<Object[]> qr = new AtomicReference<>();
        // The callback gives success, a code, the URL in the QR, and the QR Bitmap.
        account.asyncGetLoginQRcodeImg(app, (ok, code, url, bmp) -> qr.set(new Object[]{ok, url, bmp}));
        assertTrue((Boolean) await(qr)[0]);
        assertTrue(qr.get()[2] instanceof Bitmap);
        String client = account.obtainClientID(app);
        assertTrue(((String) qr.get()[1]).contains(client));

        // Before the phone confirms, polling with this client id returns NoResult. After
        // confirmation it returns the status JSON, and the account is stored locally.
        assertEquals("NoResult", signIn(client, "")[1]);
        server.account.confirmQrLogin(client, "13800000004");
        String[] r = signIn(client, "");
        assertEquals("true", r[0]);
        assertEquals("13800000004", new Gson().fromJson(r[2], GetLoginStatusV2.class).getReturnObject().getAccountNumber());
        assertEquals("13800000004", localAccount().getAccountNumber());
    }

    @Test
    public void orderStaysUnpaidUntilTestCodePaysIt() throws Exception {
        server.account.register("13800000005", "secret5");
        signIn("password", "13800000005", "secret5");
        AtomicReference<String> order = new AtomicReference<>();
        // The order reply is JSON whose Data.result.fzforderid is the id used below to query the
        // payment status.
        account.asyncBuyVip(app, "VIP1M", "", "", "FXC", "", -1, "", (ok, code, json) -> order.set(json));
        String payOrderId = new JSONObject(await(order)).getJSONObject("Data").getJSONObject("result").getString("fzforderid");

        AtomicReference<String> st = new AtomicReference<>();
        account.asyncGetPayOrderStatus(app, payOrderId, "", "1", "", (ok, json) -> st.set(json));
        // An unpaid order reports status 1. After the billing side marks it paid, the status is 4
        // and the reply also carries one vipRights entry.
        assertEquals(1, new JSONObject(await(st)).getJSONObject("Data").getInt("OrderStatus"));

        server.billing.markPaid(payOrderId);
        // Cleared so await waits for the new reply instead of returning the old one.
        st.set(null);
        account.asyncGetPayOrderStatus(app, payOrderId, "", "1", "", (ok, json) -> st.set(json));
        JSONObject paid = new JSONObject(await(st));
        assertEquals(4, paid.getJSONObject("Data").getInt("OrderStatus"));
        assertEquals(1, paid.getJSONObject("QueryDeviceRights").getJSONObject("data")
                .getJSONObject("accountRights").getJSONArray("vipRights").length());
    }

    @Test
    public void rememberedAccountsMoveToAccountManagerOnce() throws Exception {
        ContentValues v = new ContentValues();
        v.put("ACCOUNT_UUID", "42");
        v.put("ACCOUNT", "13800000006");
        v.put("ACCESS_TOKEN", "AT-old");
        v.put("LAST_TIME_OF_LOGIN", "2016/10/17");
        // One remembered account is written to the SHARP_MEMBER table before the move runs.
        new AccountSQLiteManager(app).getWritableDatabase().insert("SHARP_MEMBER", null, v);

        account.asyncTransAccountsStoredLocation(app);
        AtomicReference<String> flag = new AtomicReference<>();
        // The move takes no callback, so the test polls the TransStoredToAM preference every 10
        // ms, for up to 5 s, until it reads non-empty.
        for (int i = 0; i < 500 && flag.get() == null; i++) {
            Thread.sleep(10);
            String f = SharedPreferenceUtil.getInstance(app).readSharedPreference("TransStoredToAM");
            if (!f.isEmpty()) flag.set(f);
        }
        assertEquals("true", flag.get());
        assertEquals(1, AccountManager.get(app).getAccountsByType(AccountUtils.ACCOUNT_TYPE).length);
        // After the move, AccountManager holds exactly one account of this type and the table has
        // no rows left.
        assertEquals(0, new AccountSQLiteManager(app).getReadableDatabase().query("SHARP_MEMBER", null, null, null, null, null, null).getCount());

        AtomicReference<ArrayList<Account.AccountPassword>> list = new AtomicReference<>();
        account.asyncGetRecordAccounts(app, (ok, accounts, msg) -> list.set(accounts));
        // The recorded account list, read back through the API, keeps the access token from the
        // moved row.
        assertEquals("AT-old", await(list).get(0).getAccessToken());
    }
}
