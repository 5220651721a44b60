/*
 * Implements the account client as a single shared instance. Most public methods either read local
 * state (the stored AccountDB, device rights, remembered accounts kept in AccountManager or the
 * SHARP_MEMBER table, and the client id in the fxc_account preferences) or post a JSON body to one
 * of three servers whose base URLs come from system properties. Every request goes through req,
 * which adds the stored token, client id and site and turns any exception into a failed reply with
 * code NetworkError; run, signIn and qr execute req on a thread pool and post the callback with
 * ui. Successful login replies go through storeLogin, which saves the account and records it as
 * remembered, and refresh reuses it to keep the stored account current.
 */
package com.welrirel.fxc.api.login.api;

import android.accounts.AccountManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.foxconn.lib.util.SharedPreferenceUtil;
import com.foxconn.lib.util.SystemPropUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welrirel.fxc.account.test.AccountSQLiteManager;
import com.welrirel.fxc.api.login.api.callback.*;
import com.welrirel.fxc.api.login.gson.querydevicerights.QueryDeviceRights;
import com.welrirel.fxc.api.login.gson.querydevicerights.VipRight;
import com.welrirel.fxc.api.login.http.OkHttpsHelper;
import com.welrirel.fxc.api.login.userdata.AccountPreferences;
import com.welrirel.fxc.api.login.userdata.AccountUtils;
import com.welrirel.fxc.api.login.util.QrCodeApi;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The account library: local state (logged-in account, device rights, remembered accounts, client
 * id) on the device, the rest from the account, billing and partner servers. Every callback runs
 * on the main thread.
 */
public class Account {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final Account sInstance = new Account();
    /**
     * The names that server() turns into a property key, one for each back end.
     */
    private static final String ACCOUNT = "account", BILLING = "billing", PARTNER = "partner";
    /**
     * A cached pool makes threads on demand, so requests issued together run in parallel; blocking
     * calls such as req must only run here.
     */
    private final ExecutorService mPool = Executors.newCachedThreadPool();
    private final Handler mMain = new Handler(Looper.getMainLooper());

    /**
     * Receives the parsed reply of one request; run calls it on the main thread.
     */
    private interface Reply {
        void on(JSONObject r);
    }

    public static Account getInstance() {
        return sInstance;
    }

    /** A server's base URL, a setting of its own (persist.sys.fxc.<name>.server). */
    static String server(String name) {
        return SystemPropUtil.getprop("persist.sys.fxc." + name + ".server", "http://127.0.0.1:8090");
    }

    // ---- plumbing ----

    private void ui(Runnable r) {
        // Posting happens even when the caller is already on the main thread, so a callback never
        // runs inside the method that scheduled it.
        mMain.post(r);
    }

    private static boolean ok(JSONObject r) {
        // optBoolean gives false when "ok" is missing, so a reply without it counts as a failure.
        return r.optBoolean("ok");
    }

    private static String code(JSONObject r) {
        return r.optString("code");
    }

    /** The result on success, the server's message on failure. */
    private static String text(JSONObject r) {
        // Example: {"ok":true,"result":"abc"} gives "abc", and {"ok":false,"msg":"bad"} gives
        // "bad"; a missing field gives "".
        return ok(r) ? r.optString("result") : r.optString("msg");
    }

    /** Blocking POST of the fields (plus the stored token and client id) to a server path. */
    private JSONObject req(Context c, String server, String path, Object... kv) {
        try {
            JSONObject body = new JSONObject();
            AccountDB db = AccountPreferences.getAccountDB(c);
            // With no account stored the token is sent as an empty string rather than being left
            // out.
            body.put("accessToken", db == null ? "" : db.getAccessToken());
            body.put("clientId", obtainClientID(c));
            body.put("site", SystemPropUtil.getprop("persist.sys.fxc.sdk", ""));
            // kv is read as key, value pairs, with a String key at each even index. These pairs
            // are put after the defaults, so a caller's key replaces one of them: passing
            // "accessToken", "" sends no token even when an account is stored.
            for (int i = 0; i < kv.length; i += 2) {
                // Null values go out as "" and other values as their String.valueOf text, so an
                // int such as isAuto 1 is sent as "1".
                body.put((String) kv[i], kv[i + 1] == null ? "" : String.valueOf(kv[i + 1]));
            }
            // The body returned by OkHttpsHelper.post is parsed as a JSON object, so a reply that
            // is not a JSON object also ends in the NetworkError reply below.
            return new JSONObject(OkHttpsHelper.post(server(server) + path, body.toString()));
        } catch (Exception e) {
            // The failure reply has the same fields as a server failure (ok false, code, msg), so
            // callers handle both the same way.
            JSONObject r = new JSONObject();
            try {
                r.put("ok", false).put("code", "NetworkError").put("msg", "Network error: " + e.getMessage());
            } catch (Exception ignored) {
            }
            return r;
        }
    }

    /** Runs req off the main thread and hands its reply to the callback on the main thread. */
    private void run(final Context c, final String server, final String path, final Reply reply, final Object... kv) {
        mPool.execute(new Runnable() {
            @Override
            public void run() {
                // req blocks, which is why it runs here on a pool thread and only the callback
                // goes back through ui.
                final JSONObject r = req(c, server, path, kv);
                ui(new Runnable() {
                    @Override
                    public void run() {
                        reply.on(r);
                    }
                });
            }
        });
    }

    private SharedPreferences prefs(Context c) {
        // Private preferences holding the deviceId and clientId used by ensureClientID and
        // obtainClientID.
        return c.getSharedPreferences("fxc_account", Context.MODE_PRIVATE);
    }

    /** Keeps the account of a login-status reply as the logged-in one and remembers it. */
    private String storeLogin(Context c, JSONObject r) {
        // Expects the account under result.returnObject; Gson maps its fields onto AccountDB by
        // name.
        JSONObject u = r.optJSONObject("result").optJSONObject("returnObject");
        AccountDB db = new Gson().fromJson(u.toString(), AccountDB.class);
        AccountPreferences.saveAccountDB(c, db);
        // The zero-padded yyyy/MM/dd HH:mm:ss form makes plain string comparison follow time
        // order, which the sort in asyncGetRecordAccounts relies on.
        String time = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
        // AccountUtils.USED_AM picks the store of remembered accounts; asyncGetRecordAccounts
        // reads from the same choice.
        if (AccountUtils.USED_AM) {
            AccountManager am = AccountManager.get(c);
            android.accounts.Account a = AccountUtils.getAccount(c, db.getAccount());
            // The AccountManager entry is added only the first time; its user data below is
            // rewritten on every login.
            if (a == null) {
                a = new android.accounts.Account(db.getAccount(), AccountUtils.ACCOUNT_TYPE);
                am.addAccountExplicitly(a, null, null);
            }
            am.setUserData(a, "accessToken", db.getAccessToken());
            am.setUserData(a, "lastLoginTime", time);
            am.setUserData(a, "vipExpire", db.getVIPAccountExpire());
            am.setUserData(a, "diamondExpire", db.getDiamondVIPAccountExpire());
            am.setUserData(a, "headImageUrl", db.getHeadimgurl());
        } else {
            ContentValues v = new ContentValues();
            v.put("ACCOUNT_UUID", db.getUID());
            v.put("UID", db.getUID());
            v.put("ACCOUNT", db.getAccount());
            v.put("ACCOUNT_NUMBER", db.getAccountNumber());
            v.put("ACCESS_TOKEN", db.getAccessToken());
            v.put("VIPACCOUNT_EXPIRE", db.getVIPAccountExpire());
            v.put("LAST_TIME_OF_LOGIN", time);
            SQLiteDatabase sql = new AccountSQLiteManager(c).getWritableDatabase();
            // A row that clashes with a unique constraint of the table is replaced rather than
            // making the insert fail.
            sql.insertWithOnConflict("SHARP_MEMBER", null, v, SQLiteDatabase.CONFLICT_REPLACE);
            sql.close();
        }
        // The token is returned so signIn can hand it to the callback as the result.
        return db.getAccessToken();
    }

    /** Re-reads the logged-in account from the server (VIP state after a purchase or an edit). */
    private void refresh(Context c) {
        // With no account stored there is nothing to re-read, so no request is sent.
        if (AccountPreferences.getAccountDB(c) == null) return;
        JSONObject r = req(c, ACCOUNT, "/account/status");
        if (ok(r)) storeLogin(c, r);
    }

    private void signIn(final Context c, final String path, final ISignInToServerCallBack cb, final Object... kv) {
        mPool.execute(new Runnable() {
            @Override
            public void run() {
                // Getting a client id first means the sign-in request already carries one on the
                // device's first login.
                ensureClientID(c);
                final JSONObject r = req(c, ACCOUNT, path, kv);
                // On success the third callback argument is the new access token, on failure the
                // server's message.
                final String token = ok(r) ? storeLogin(c, r) : r.optString("msg");
                ui(new Runnable() {
                    @Override
                    public void run() {
                        cb.onResponseLoginStatus(ok(r), code(r), token);
                    }
                });
            }
        });
    }

    /**
     * Synchronized so two pool tasks cannot both register the device. The order is: stored
     * clientId, then a random deviceId kept for good, then a request to the server. A failure
     * returns "" and stores nothing, so the next call tries again.
     */
    private synchronized String ensureClientID(Context c) {
        String id = obtainClientID(c);
        if (!id.isEmpty()) return id;
        String device = prefs(c).getString("deviceId", null);
        if (device == null) {
            device = UUID.randomUUID().toString();
            // commit() writes at once, so the same deviceId is sent again if the request below
            // fails and is retried.
            prefs(c).edit().putString("deviceId", device).commit();
        }
        JSONObject r = req(c, ACCOUNT, "/device/clientid", "deviceId", device);
        if (ok(r)) prefs(c).edit().putString("clientId", text(r)).commit();
        return ok(r) ? text(r) : "";
    }

    /** Gets a QR URL from a server path and draws it. */
    private void qr(final Context c, final String server, final String path, final IGetQRcodeImgCallBack cb, final Object... kv) {
        mPool.execute(new Runnable() {
            @Override
            public void run() {
                ensureClientID(c);
                final JSONObject r = req(c, server, path, kv);
                // No bitmap is drawn on failure, and the callback then gets null along with the
                // server's message.
                final Bitmap bmp = ok(r) ? QrCodeApi.CreateImage(text(r), 400, 400, 255, 255, 255, 255) : null;
                ui(new Runnable() {
                    @Override
                    public void run() {
                        cb.onResponseGetQRcodeImg(ok(r), code(r), text(r), bmp);
                    }
                });
            }
        });
    }

    // ---- local state ----

    public void asyncGetLocalLoginStatus(final Context context, final ILoginStatusCallBack cb) {
        ui(new Runnable() {
            @Override
            public void run() {
                // Logged in only means an AccountDB is stored; the server is not asked.
                cb.onLoginStatus(AccountPreferences.getAccountDB(context) != null);
            }
        });
    }

    public void asyncGetLocalAccountData(final Context context, final IGetLocalAccountDataCallBack cb) {
        ui(new Runnable() {
            @Override
            public void run() {
                AccountDB db = AccountPreferences.getAccountDB(context);
                if (db != null) cb.onAccountDataPrepared(db);
                else cb.onError("NoLoginAccount");
            }
        });
    }

    public void asyncGetAccessToken(final Context context, final IAccessTokenCallBack cb) {
        ui(new Runnable() {
            @Override
            public void run() {
                AccountDB db = AccountPreferences.getAccountDB(context);
                if (db != null) cb.onAccessTokenPrepared(db.getAccessToken());
                else cb.onError("NoLoginAccount");
            }
        });
    }

    public void asyncGetAccountStatus(final Context context, final IGetAccountStatusCallBack cb) {
        ui(new Runnable() {
            @Override
            public void run() {
                AccountDB db = AccountPreferences.getAccountDB(context);
                // The stored account as Gson JSON, or "" when none is stored.
                cb.onAccountStatusPrepared(db == null ? "" : new Gson().toJson(db));
            }
        });
    }

    public void asyncGetRecordAccounts(final Context context, final IRecordAccountsCallBack cb) {
        ui(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread through ui, so the database or AccountManager reads
                // below happen there.
                ArrayList<AccountPassword> list = new ArrayList<>();
                if (AccountUtils.USED_AM) {
                    AccountManager am = AccountManager.get(context);
                    for (android.accounts.Account a : am.getAccountsByType(AccountUtils.ACCOUNT_TYPE)) {
                        list.add(new AccountPassword(a.name, am.getPassword(a), am.getUserData(a, "accessToken"),
                                am.getUserData(a, "lastLoginTime"), am.getUserData(a, "vipExpire"),
                                am.getUserData(a, "diamondExpire"), am.getUserData(a, "headImageUrl")));
                    }
                } else {
                    SQLiteDatabase sql = new AccountSQLiteManager(context).getReadableDatabase();
                    Cursor q = sql.query("SHARP_MEMBER", null,
                            "ACCOUNT IS NOT NULL", null, null, null, null);
                    while (q.moveToNext()) {
                        // The table holds no password, diamond expiry or head image, so those stay
                        // null for accounts read from it.
                        list.add(new AccountPassword(col(q, "ACCOUNT"), null, col(q, "ACCESS_TOKEN"),
                                col(q, "LAST_TIME_OF_LOGIN"), col(q, "VIPACCOUNT_EXPIRE"), null, null));
                    }
                    q.close();
                    sql.close();
                }
                // Newest first by comparing the time strings. String.valueOf turns a missing time
                // into "null", which sorts above any digit, so accounts without a login time come
                // first.
                Collections.sort(list, (x, y) -> String.valueOf(y.lastLoginTime).compareTo(String.valueOf(x.lastLoginTime)));
                // Always reports success with an empty message; an empty list means nothing is
                // remembered.
                cb.onResponseRecordAccous(true, list, "");
            }
        });
    }

    private static String col(Cursor q, String name) {
        return q.getString(q.getColumnIndex(name));
    }

    /** Remembers the password of the logged-in account for fast login. */
    public void saveUserPassword(Context context, String password) {
        AccountDB db = AccountPreferences.getAccountDB(context);
        android.accounts.Account a = db == null ? null : AccountUtils.getAccount(context, db.getAccount());
        // Only AccountManager accounts can keep a password, so nothing is saved when no account is
        // stored or the SHARP_MEMBER store is in use.
        if (a != null) AccountManager.get(context).setPassword(a, password);
    }

    public void asyncSetLocalLoginOut(final Context context, final ILocalLogOutCallBack cb) {
        ui(new Runnable() {
            @Override
            public void run() {
                // Clears the stored account and the rights, then tells listeners by broadcast
                // before the callback runs.
                AccountPreferences.saveAccountDB(context, null);
                AccountPreferences.saveDeviceRights(context, "");
                sendSignInOrOutBroadcast(context, false);
                cb.onLocalLogOutStatus(true);
            }
        });
    }

    /** Moves the remembered accounts of the old SHARP_MEMBER table into the AccountManager, once. */
    public void asyncTransAccountsStoredLocation(final Context context) {
        mPool.execute(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = new AccountSQLiteManager(context).getWritableDatabase();
                AccountManager am = AccountManager.get(context);
                Cursor q = db.query("SHARP_MEMBER", null, "ACCOUNT IS NOT NULL AND ACCOUNT != ''", null, null, null, null);
                while (q.moveToNext()) {
                    String name = col(q, "ACCOUNT");
                    // Names already in AccountManager are skipped, so their newer data is not
                    // overwritten.
                    if (AccountUtils.getAccount(context, name) != null) continue;
                    Bundle data = new Bundle();
                    String[][] keys = {{"accessToken", "ACCESS_TOKEN"}, {"lastLoginTime", "LAST_TIME_OF_LOGIN"}, {"vipExpire", "VIPACCOUNT_EXPIRE"}};
                    for (String[] k : keys) {
                        // Only non-null columns are copied, so a missing value stays unset rather
                        // than being stored as null.
                        if (col(q, k[1]) != null) data.putString(k[0], col(q, k[1]));
                    }
                    am.addAccountExplicitly(new android.accounts.Account(name, AccountUtils.ACCOUNT_TYPE), null, data);
                }
                q.close();
                // The same rows are deleted after copying, so a second run finds nothing to move.
                db.delete("SHARP_MEMBER", "ACCOUNT IS NOT NULL AND ACCOUNT != ''", null);
                db.close();
                // Records TransStoredToAM as "true" in shared preferences once the move is done.
                SharedPreferenceUtil.getInstance(context).saveSharedPreference("TransStoredToAM", "true");
            }
        });
    }

    /**
     * Keeps the rights a paid order returned, and brings the stored account's VIP state in step
     * with the account rights among them, as the next login status would give it.
     */
    public void saveDeviceRightsToData(Context context, String queryDeviceRightsJson) {
        // The rights JSON is saved first, even when no account is stored and the method returns
        // below.
        AccountPreferences.saveDeviceRights(context, queryDeviceRightsJson);
        AccountDB db = AccountPreferences.getAccountDB(context);
        if (db == null) return;
        long now = System.currentTimeMillis();
        // Package types from 0 to 10 fit the array; a right with a larger type, or with a null
        // type or expiry, is ignored.
        long[] expire = new long[11]; // by package type: 1 VIP, 6 Diamond, 10 TVBC
        for (VipRight v : new Gson().fromJson(queryDeviceRightsJson, QueryDeviceRights.class).getData().getAccountRights().getVipRights()) {
            Integer type = v.getPackageType();
            Long end = v.getExpire();
            // Keeps the latest expiry still in the future for each type. Example: two type 1
            // rights ending in 1 and 30 days leave expire[1] at the 30-day value, and an already
            // expired type 6 right leaves expire[6] at 0.
            if (type != null && end != null && type < expire.length && end > now) expire[type] = Math.max(expire[type], end);
        }
        // Going through a Gson JSON tree changes only the VIP fields and keeps every other field
        // of the stored account; the property names must match AccountDB's serialized names.
        JsonObject o = new Gson().toJsonTree(db).getAsJsonObject();
        // Diamond wins over VIP: both active gives "2", VIP only "1", neither "0".
        o.addProperty("VIPAccountStatus", expire[6] > 0 ? "2" : expire[1] > 0 ? "1" : "0");
        o.addProperty("VIPAccountExpire", expire[1] > 0 ? String.valueOf(expire[1]) : "");
        o.addProperty("diamondVIPAccountExpire", expire[6] > 0 ? String.valueOf(expire[6]) : "");
        o.addProperty("tvbcVIPAccountStatus", expire[10] > 0 ? "1" : "0");
        o.addProperty("tvbcVIPAccountExpire", expire[10] > 0 ? String.valueOf(expire[10]) : "");
        AccountPreferences.saveAccountDB(context, new Gson().fromJson(o, AccountDB.class));
    }

    /** The device's client id, "" until the server gave one. */
    public String obtainClientID(Context context) {
        // Local only; it never starts a request, unlike ensureClientID.
        return prefs(context).getString("clientId", "");
    }

    public void asyncGetClientID(final Context context, final IGetClientIDCallBack cb) {
        mPool.execute(new Runnable() {
            @Override
            public void run() {
                final String id = ensureClientID(context);
                ui(new Runnable() {
                    @Override
                    public void run() {
                        // An empty id comes with the error code NoClientId.
                        cb.onResponseClientId(id, id.isEmpty() ? "NoClientId" : "");
                    }
                });
            }
        });
    }

    public void sendSignInOrOutBroadcast(Context context, boolean signedIn) {
        context.sendBroadcast(new Intent("com.welrirel.fxc.intent.action.loginstatus").putExtra("login_status", signedIn));
    }

    public void sendPaymentResultBroadcast(Context context, boolean isBuyVip) {
        context.sendBroadcast(new Intent("com.welrirel.fxc.intent.action.paymentresult").putExtra("isBuyVip", isBuyVip));
    }

    public void startSharpAccountLogin(Context context, String fromActivity) {
        Intent intent = new Intent("com.foxconn.intent.action.FXC_ACCOUNTMANUALLOGIN");
        // NEW_TASK lets a non-activity Context start the login screen; SINGLE_TOP reuses that
        // screen when it is already on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("FromActivity", fromActivity);
        context.startActivity(intent);
    }

    // ---- login, registration, password ----

    public void asyncGetLoginQRcodeImg(Context context, IGetQRcodeImgCallBack cb) {
        // The same path serves every QR purpose; the type field chooses which.
        qr(context, ACCOUNT, "/account/qr", cb, "type", "login");
    }

    public void asyncGetLoginQRcodeWeChatImg(Context context, IGetQRcodeImgCallBack cb) {
        qr(context, ACCOUNT, "/account/qr", cb, "type", "wechat");
    }

    /** With a client id: has the phone confirmed this device's QR code? With a token: is it valid? */
    public void asyncGetLoginStatus_v2(final Context context, final String clientId, final String accessToken, final ISignInToServerCallBack cb) {
        mPool.execute(new Runnable() {
            @Override
            public void run() {
                // Both given values replace the ones req would add, since caller pairs override
                // its defaults.
                final JSONObject r = req(context, ACCOUNT, "/account/status", "qrClientId", clientId, "accessToken", accessToken);
                // Unlike signIn, the callback here gets the server's result text, not the stored
                // token.
                if (ok(r)) storeLogin(context, r);
                ui(new Runnable() {
                    @Override
                    public void run() {
                        cb.onResponseLoginStatus(ok(r), code(r), text(r));
                    }
                });
            }
        });
    }

    public void asyncCheckAccountExist(Context context, String phone, final ICheckAccountExistCallBack cb) {
        run(context, ACCOUNT, "/account/exist", r -> cb.onResponseAccountExist(ok(r), code(r), text(r)), "phone", phone);
    }

    public void asyncSendLoginMsg(Context context, String phone, final ISignInToServerCallBack cb) {
        // The purpose field separates login, register and password SMS on the same path.
        run(context, ACCOUNT, "/account/sms/send", r -> cb.onResponseLoginStatus(ok(r), code(r), text(r)), "phone", phone, "purpose", "login");
    }

    public void asyncLoginWithVerificationCode(Context context, String phone, String captcha, String smsToken, ISignInToServerCallBack cb) {
        signIn(context, "/account/sms/login", cb, "phone", phone, "captcha", captcha, "smsToken", smsToken);
    }

    public void asyncSignInWithPhoneNumber(Context context, String phone, String password, ISignInToServerCallBack cb) {
        signIn(context, "/account/signin", cb, "phone", phone, "password", password);
    }

    public void asyncRecordSignInWithPhoneNumber(Context context, String phone, String storedPassword, ISignInToServerCallBack cb) {
        // Sends the same request as asyncSignInWithPhoneNumber, only with a password the caller
        // kept.
        signIn(context, "/account/signin", cb, "phone", phone, "password", storedPassword);
    }

    public void asyncSignInWithAccessToken(Context context, String account, String storedAccessToken, ISignInToServerCallBack cb) {
        // The account name goes in the phone field.
        signIn(context, "/account/token/signin", cb, "phone", account, "accessToken", storedAccessToken);
    }

    public void asyncSendRegisterAccount(Context context, String phone, final ISendRegisterAccountCallBack cb) {
        run(context, ACCOUNT, "/account/sms/send", r -> cb.onResponseSendRegisterAccount(ok(r), text(r)), "phone", phone, "purpose", "register");
    }

    public void asyncVerifyRegisterAccount(Context context, String phone, String captcha, String smsToken, final IVerifyRegisterAccountCallBack cb) {
        run(context, ACCOUNT, "/account/sms/verify", r -> cb.onResponseVerifyRegisterAccount(ok(r), text(r)),
                "phone", phone, "captcha", captcha, "smsToken", smsToken);
    }

    /** Creates the account and leaves it logged in. */
    public void asyncRegister(final Context context, final RegisterDM dm, final ICreateWithPhoneNumberCallBack cb) {
        // Goes through signIn, so a successful registration also stores the new account as logged
        // in; the callback gets "Registered" or the server's message.
        signIn(context, "/account/register", new ISignInToServerCallBack() {
            @Override
            public void onResponseLoginStatus(boolean success, String code, String result) {
                cb.onRegisterUserResponse(success, success ? "Registered" : result);
            }
        }, "phone", dm.getAccount(), "password", dm.getPassword(), "captcha", dm.getCaptcha(), "smsToken", dm.getSmsToken(),
                "challengeToken", dm.getChallengeToken(), "fingerprint", dm.getFingerprint());
    }

    public void asyncSendChangePassword(Context context, String phone, final ISendChangePasswordCallBack cb) {
        run(context, ACCOUNT, "/account/sms/send", r -> cb.onResponseSendChangePassword(ok(r), text(r)), "phone", phone, "purpose", "password");
    }

    public void asyncVerifyChangePassword(Context context, String phone, String captcha, String smsToken, final IVerifyChangePasswordCallBack cb) {
        run(context, ACCOUNT, "/account/sms/verify", r -> cb.onResponseVerifyChangePassword(ok(r), text(r)),
                "phone", phone, "captcha", captcha, "smsToken", smsToken);
    }

    public void asyncChangePasswordUseTicket(Context context, ChangePasswordDM dm, final IChangePasswordUseTicketCallBack cb) {
        run(context, ACCOUNT, "/account/password/change", r -> cb.onResponseChangePasswordUseTicket(ok(r), text(r)),
                "password", dm.getPassword(), "confirmPassword", dm.getConfirmPassword(),
                "challengeToken", dm.getChallengeToken(), "fingerprint", dm.getFingerprint());
    }

    /** Logs out on the server, then on the device. */
    public void asyncLogout(final Context context, final ILogoutCallBack cb) {
        // The local logout runs whatever the server answered, and the callback then reports the
        // server's result. onError stays empty because asyncSetLocalLoginOut only ever calls
        // onLocalLogOutStatus.
        run(context, ACCOUNT, "/account/logout", r -> asyncSetLocalLoginOut(context, new ILocalLogOutCallBack() {
            @Override
            public void onLocalLogOutStatus(boolean loggedOut) {
                cb.onResponseLogout(ok(r), code(r), text(r));
            }

            @Override
            public void onError(String rootCause) {
            }
        }));
    }

    // ---- profile ----

    public void asyncGetProfileQRcodeImg(Context context, IGetQRcodeImgCallBack cb) {
        qr(context, ACCOUNT, "/account/qr", cb, "type", "profile");
    }

    public void asyncQueryUserInfo(Context context, final IQueryUserInfoCallBack cb) {
        run(context, ACCOUNT, "/account/userinfo", r -> cb.onResponseQueryUserInfo(ok(r), code(r), text(r)));
    }

    public void asyncEditUserInfo(final Context context, final String displayName, final String gender, final String birthday, final IEditUserInfoCallBack cb) {
        mPool.execute(new Runnable() {
            @Override
            public void run() {
                final JSONObject r = req(context, ACCOUNT, "/account/userinfo/edit", "nickname", displayName, "gender", gender, "birthday", birthday);
                // The stored account is refreshed on the pool thread before the callback is
                // posted, so the callback already sees the edited data.
                if (ok(r)) refresh(context);
                ui(new Runnable() {
                    @Override
                    public void run() {
                        cb.onResponseEditUserInfo(ok(r), code(r), text(r));
                    }
                });
            }
        });
    }

    // ---- rights, VIP, partners ----

    public void asyncQueryDeviceRights(Context context, IQueryDeviceRightsCallBack cb) {
        AccountDB db = AccountPreferences.getAccountDB(context);
        // Uses the stored token, or "" when no account is stored.
        asyncQueryDeviceRights(context, db == null ? "" : db.getAccessToken(), cb);
    }

    /** Fetches the rights of the device and the account and keeps them on the device. */
    public void asyncQueryDeviceRights(final Context context, final String accessToken, final IQueryDeviceRightsCallBack cb) {
        mPool.execute(new Runnable() {
            @Override
            public void run() {
                ensureClientID(context);
                final JSONObject r = req(context, ACCOUNT, "/account/rights", "accessToken", accessToken);
                if (ok(r)) {
                    // The result text is stored as the rights JSON; refresh then re-reads the
                    // account so its VIP state matches.
                    AccountPreferences.saveDeviceRights(context, text(r));
                    refresh(context);
                }
                ui(new Runnable() {
                    @Override
                    public void run() {
                        cb.onResponseQueryDeviceRights(ok(r), code(r), text(r));
                    }
                });
            }
        });
    }

    public void asyncHaveFreeVip(Context context, final IHasFreeVipCallBack cb) {
        // On failure the second argument is "false" and the third is the server's message.
        run(context, ACCOUNT, "/account/freevip", r -> cb.onResponseHaveFreeVip(ok(r), ok(r) ? text(r) : "false", r.optString("msg")));
    }

    public void asyncObtainServiceRights(Context context, final IObtainServiceRightsCallBack cb) {
        run(context, ACCOUNT, "/account/freevip/obtain", r -> cb.onResponseObtainServiceRights(ok(r), code(r), text(r)));
    }

    public void asyncIqiyiGiftVip(Context context, final IIqiyiGiftVipCallBack cb) {
        run(context, PARTNER, "/iqiyi/gift", r -> cb.onResponseIqiyiGiftVip(ok(r), code(r), text(r)));
    }

    public void asyncPresentHistory(Context context, final IPresentHistoryCallBack cb) {
        run(context, PARTNER, "/iqiyi/history", r -> cb.onResponsePresentHistoryCall(ok(r), text(r)));
    }

    public void asyncGenUserInfoQrcode(Context context, String accessToken, final IGenUserInfoQrcodeCallBack cb) {
        run(context, PARTNER, "/cibn/gen", r -> cb.onResponseGenUserInfoQrcode(ok(r), code(r), text(r)), "accessToken", accessToken);
    }

    public void asyncCheckUserInfoQrcode(Context context, String qrCode, String accessToken, final ICheckUserInfoQrcodeCallBack cb) {
        run(context, PARTNER, "/cibn/check", r -> cb.onResponseCheckUserInfoQrcodee(ok(r), code(r), text(r)),
                "qrCode", qrCode, "accessToken", accessToken);
    }

    public void asyncModifyUserInfoQrcode(Context context, String qrCode, String accessToken, final IModifyUserInfoQrcodeCallBack cb) {
        run(context, PARTNER, "/cibn/modify", r -> cb.onResponseModifyUserInfoQrcode(ok(r), code(r), text(r)),
                "qrCode", qrCode, "accessToken", accessToken);
    }

    public void asyncActCodeConversionNew_v2(Context context, String activationCode, final IAsyncActCodeConversionNewCallBack cb) {
        run(context, BILLING, "/billing/actcode", r -> cb.onResponseAsyncActCodeConversionNew(ok(r), code(r), text(r)), "code", activationCode);
    }

    public void asyncObtainActivationQrCode(Context context, String accountName, IGetQRcodeImgCallBack cb) {
        qr(context, BILLING, "/billing/actqr", cb, "account", accountName, "type", "login");
    }

    public void asyncQueryActCodeStatus(Context context, String accountNumber, final IAsyncQueryActCodeStatusCallBack cb) {
        run(context, BILLING, "/billing/actstatus", r -> cb.onResponseAsyncActCodeConversionNew(ok(r), code(r), text(r)), "account", accountNumber);
    }

    // ---- billing ----

    public void asyncGetPurchasability_v2(Context context, String packageTypes, String version, String clientId, final IGetPurchasabilityCallBack cb) {
        // The clientId given here replaces the stored one that req adds.
        run(context, BILLING, "/billing/packages", r -> cb.onResponseGetPurchasability(ok(r), text(r)),
                "packageTypes", packageTypes, "version", version, "clientId", clientId);
    }

    public void asyncQueryMovieSellingWay(Context context, String epgVid, final IQueryMovieSellingWayCallBack cb) {
        run(context, BILLING, "/billing/sellingway", r -> cb.onResponseQueryMovieSellingWayCall(ok(r), text(r)), "epgVid", epgVid);
    }

    public void asyncGetKnowledgePurchasability(Context context, String vipUuid, String aliPlayerToken, String epgVid, final IKnowledgePurchasabilityCallBack cb) {
        run(context, BILLING, "/billing/knowledge", r -> cb.onResponseKnowledgePurchasability(ok(r), r.optString("msg"), text(r)),
                "vipUuid", vipUuid, "aliPlayerToken", aliPlayerToken, "epgVid", epgVid);
    }

    private void buy(Context context, final IBuyVipCallBack cb, Object... kv) {
        run(context, BILLING, "/billing/buy", r -> cb.onResponseBuyVip(ok(r), code(r), text(r)), kv);
    }

    public void asyncBuyVip(Context context, String packageId, String cdId, String cdName, String provider, String vipUuid, int isAuto, String aliUuid, IBuyVipCallBack cb) {
        asyncBuyVip(context, packageId, cdId, cdName, provider, vipUuid, isAuto, aliUuid, "", "", cb);
    }

    public void asyncBuyVip(Context context, String packageId, String cdId, String cdName, String provider, String vipUuid, int isAuto, String aliUuid, String payCodeInfo, IBuyVipCallBack cb) {
        asyncBuyVip(context, packageId, cdId, cdName, provider, vipUuid, isAuto, aliUuid, payCodeInfo, "", cb);
    }

    public void asyncBuyVip(Context context, String packageId, String cdId, String cdName, String provider, String vipUuid, int isAuto, String aliUuid, String payCodeInfo, String epgVid, IBuyVipCallBack cb) {
        buy(context, cb, "packageId", packageId, "cdId", cdId, "cdName", cdName, "provider", provider, "vipUuid", vipUuid,
                "isAuto", isAuto, "aliUuid", aliUuid, "payCodeInfo", payCodeInfo, "epgVid", epgVid);
    }

    public void asyncBuyVip_v2(Context context, String clientId, String packageId, String cdId, String cdName, String provider, String vipUuid, int isAuto, String aliUuid, IBuyVipCallBack cb) {
        asyncBuyVip_v2(context, clientId, packageId, cdId, cdName, provider, vipUuid, isAuto, aliUuid, "", cb);
    }

    /** An order for the device, without a logged-in account. */
    public void asyncBuyVip_v2(Context context, String clientId, String packageId, String cdId, String cdName, String provider, String vipUuid, int isAuto, String aliUuid, String version, IBuyVipCallBack cb) {
        // The empty accessToken replaces the stored one, so the order is tied to the device alone.
        buy(context, cb, "accessToken", "", "clientId", clientId, "packageId", packageId, "cdId", cdId, "cdName", cdName,
                "provider", provider, "vipUuid", vipUuid, "isAuto", isAuto, "aliUuid", aliUuid, "version", version);
    }

    public void asyncBuyVCD(Context context, String sellingWay, String cdId, String cdName, String vipUuid, final IBuyVCDCallBack cb) {
        // On failure the callback gets the server's message, except for the code InvaliadToken,
        // where it gets that code itself.
        run(context, BILLING, "/billing/buy", r -> cb.onResponseBuyVCDCall(ok(r), ok(r) || !"InvaliadToken".equals(code(r)) ? text(r) : code(r)),
                "packageId", "", "sellingWay", sellingWay, "cdId", cdId, "cdName", cdName, "vipUuid", vipUuid);
    }

    public void asyncVodCoupon(Context context, String epgVid, String cdId, String cdName, final IVodCouponCallBack cb) {
        run(context, BILLING, "/billing/coupon", r -> cb.onResponseVodCouponCall(ok(r), text(r)), "epgVid", epgVid, "cdId", cdId, "cdName", cdName);
    }

    public void asyncGetPayOrderStatus(Context context, String payOrderId, String orderId, String returnVipRights, String sourceId, final IGetPayOrderStatusCallBack cb) {
        run(context, BILLING, "/billing/orderstatus", r -> cb.onResponsePayOrderStatus(ok(r), text(r)),
                "payOrderId", payOrderId, "orderId", orderId, "returnVipRights", returnVipRights, "sourceId", sourceId);
    }

    public void asyncGetPayOrderStatusList(Context context, String orderListJson, String sourceId, final IGetPayOrderStatusCallBack cb) {
        // The order list goes as one JSON string field, not as nested JSON.
        run(context, BILLING, "/billing/orderstatuslist", r -> cb.onResponsePayOrderStatus(ok(r), text(r)), "orders", orderListJson, "sourceId", sourceId);
    }

    public void asyncQueryPurchaseRecords(Context context, String page, String pageSize, final IQueryPurchaseRecordsCallBack cb) {
        run(context, BILLING, "/billing/records", r -> cb.onResponseQueryPurchaseRecords(ok(r), code(r), text(r)), "page", page, "pageSize", pageSize);
    }

    /** subType 1 = cancelled; packageType is the one the renewal was for. */
    public void asyncCancelRenewals(Context context, final ICancelRenewalsCallBack cb) {
        // On success the reply's code is read as the package type number and subType is 1; on
        // failure both are 0.
        run(context, BILLING, "/billing/cancelrenewal", r -> cb.onResponseCancelRenewals(ok(r), ok(r) ? 1 : 0,
                ok(r) ? Integer.parseInt(code(r)) : 0, text(r)));
    }

    public void asyncQueryProtocolsBySite(Context context, final IQueryProtocolsCallBack cb) {
        run(context, ACCOUNT, "/account/protocols", r -> cb.onResponseQueryProtocols(ok(r), code(r), text(r)));
    }

    // ---- QR drawing ----

    public void GetQRcodeImg(Context context, String url, int width, int height, IGetQRcodeImgCallBack cb) {
        // 255 for each of red, green and blue gives a white background.
        GetQRcodeImg(context, url, width, height, 255, 255, 255, cb);
    }

    /** Draws url as a QR code on the background colour (red, green, blue); the URL comes back as the 3rd argument. */
    public void GetQRcodeImg(Context context, final String url, final int width, final int height, final int red, final int green, final int blue, final IGetQRcodeImgCallBack cb) {
        mPool.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bmp = QrCodeApi.CreateImage(url, width, height, 255, red, green, blue);
                ui(new Runnable() {
                    @Override
                    public void run() {
                        // A null bitmap means the URL could not be drawn and is reported as
                        // EncodeError.
                        cb.onResponseGetQRcodeImg(bmp != null, bmp != null ? "OK" : "EncodeError", url, bmp);
                    }
                });
            }
        });
    }

    /** A remembered account of the fast-login page. */
    public static class AccountPassword {
        /**
         * Set once by the constructor; the lists built in asyncGetRecordAccounts pass null for the
         * values their store lacks.
         */
        private final String account, password, accessToken, lastLoginTime, vipExpire, diamondExpire, headImageUrl;
        /**
         * The only field that can change, starting as false.
         */
        private boolean loginFail;

        AccountPassword(String account, String password, String accessToken, String lastLoginTime, String vipExpire,
                        String diamondExpire, String headImageUrl) {
            this.account = account;
            this.password = password;
            this.accessToken = accessToken;
            this.lastLoginTime = lastLoginTime;
            this.vipExpire = vipExpire;
            this.diamondExpire = diamondExpire;
            this.headImageUrl = headImageUrl;
        }

        public String getAccount() {
            return account;
        }

        public String getPassword() {
            return password;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public String getLastLoginTime() {
            return lastLoginTime;
        }

        public String getVipExpire() {
            return vipExpire;
        }

        public String getDiamondExpire() {
            return diamondExpire;
        }

        public String getHeadImageUrl() {
            return headImageUrl;
        }

        public boolean isLoginFail() {
            return loginFail;
        }

        public void setLoginFail(boolean loginFail) {
            this.loginFail = loginFail;
        }
    }
}
