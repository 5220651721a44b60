// Stand-in for the account server and the partner servers (iQIYI gift, CIBN bind): accounts,
// SMS codes, tokens, QR login, client ids, profiles, rights, free VIP and agreements, in memory.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static stubs.server.StubServer.fail;
import static stubs.server.StubServer.ok;
import static stubs.server.StubServer.str;

public class AccountRoutes {
    static final long DAY = 24L * 3600 * 1000;
    final StubServer s;
    final Map<String, JsonObject> accounts = new HashMap<>();   // phone -> account
    final Map<String, String> tokens = new HashMap<>();         // access token -> phone
    final Set<String> expired = new HashSet<>();
    final Map<String, String[]> sms = new HashMap<>();          // sms token -> {phone, code}
    final Map<String, String> lastCode = new HashMap<>();       // phone -> last code sent
    final Map<String, String> tickets = new HashMap<>();        // challenge token -> phone
    final Map<String, String> clients = new HashMap<>();        // device id -> client id
    final Map<String, JsonObject> devices = new HashMap<>();    // client id -> device
    final Map<String, String> qrLogins = new HashMap<>();       // client id -> confirming phone ("" = waiting)
    final Map<String, JsonObject> cibn = new HashMap<>();       // qr code -> bind session
    final String[][] protocols = {
            {"User agreement", "0", "1", "You agree to use this service lawfully."},
            {"Privacy policy", "0", "2", "We keep your phone number and purchases to serve you."},
            {"Auto-renewal agreement", "1", "3", "A renewal is charged each period until you cancel it."}};

    AccountRoutes(StubServer s) {
        this.s = s;
        s.route("/account/sms/send", this::sendSms);
        s.route("/account/sms/verify", r -> {
            String phone = checkSms(r);
            if (phone == null) return fail("CaptchaError", "Wrong verification code");
            String ticket = "CT" + Long.toHexString(s.random.nextLong());
            tickets.put(ticket, phone);
            JsonObject data = new JsonObject();
            data.addProperty("ChallengeToken", ticket);
            data.addProperty("Fingerprint", md5(ticket + phone));
            JsonObject o = new JsonObject();
            o.add("Data", data);
            return ok(o);
        });
        s.route("/account/exist", r -> accounts.containsKey(str(r, "phone"))
                ? ok("exists") : fail("AccountNotExist", "The account does not exist"));
        s.route("/account/register", r -> {
            String phone = str(r, "phone");
            if (accounts.containsKey(phone)) return fail("AccountExist", "The account already exists");
            if (!phone.equals(ticket(r))) return fail("InvalidTicket", "Verification expired");
            if (str(r, "password").length() < 6) return fail("PasswordError", "Password too short");
            return signIn(register(phone, str(r, "password")), r);
        });
        s.route("/account/password/change", r -> {
            JsonObject a = accounts.get(ticket(r));
            if (a == null) return fail("InvalidTicket", "Verification expired");
            if (!str(r, "password").equals(str(r, "confirmPassword"))) return fail("PasswordError", "Passwords differ");
            a.addProperty("password", str(r, "password"));
            return ok("changed");
        });
        s.route("/account/signin", r -> {
            JsonObject a = accounts.get(str(r, "phone"));
            if (a == null) return fail("AccountNotExist", "The account does not exist");
            if (!str(a, "password").equals(str(r, "password"))) return fail("LoginFailure", "Wrong account or password");
            return signIn(a, r);
        });
        s.route("/account/sms/login", r -> {
            String phone = checkSms(r);
            if (phone == null) return fail("CaptchaError", "Wrong verification code");
            JsonObject a = accounts.get(phone);
            return a == null ? fail("AccountNotExist", "The account does not exist") : signIn(a, r);
        });
        s.route("/account/token/signin", r -> {
            JsonObject a = byToken(r);
            if (a == null || !str(a, "phone").equals(str(r, "phone"))) return fail("TokenExpired", "Please log in again");
            return signIn(a, r);
        });
        s.route("/account/status", r -> {
            String client = str(r, "qrClientId");
            if (!client.isEmpty()) {
                String phone = qrLogins.get(client);
                if (phone == null || phone.isEmpty()) return fail("NoResult", "Waiting for the phone");
                qrLogins.remove(client);
                return signIn(accounts.get(phone), r);
            }
            JsonObject a = byToken(r);
            if (a == null) return fail("TokenExpired", "Please log in again");
            if (!str(a, "state").isEmpty()) return fail(str(a, "state"), "The account is restricted");
            return ok(status(a, str(r, "accessToken"), devices.get(str(r, "clientId"))));
        });
        s.route("/account/logout", r -> tokens.remove(str(r, "accessToken")) == null
                ? fail("TokenExpired", "Please log in again") : ok("logged out"));
        s.route("/device/clientid", r -> {
            String dev = str(r, "deviceId");
            if (dev.isEmpty()) return fail("ParameterError", "No device id");
            String id = clients.get(dev);
            if (id == null) {
                id = "CID" + md5(dev).substring(0, 12);
                clients.put(dev, id);
                JsonObject d = new JsonObject();
                d.add("rights", new JsonArray());
                devices.put(id, d);
            }
            return ok(id);
        });
        s.route("/account/qr", r -> {
            String client = str(r, "clientId");
            if (!devices.containsKey(client)) return fail("InvalidClient", "Unknown device");
            if (str(r, "type").equals("profile")) {
                JsonObject a = byToken(r);
                return a == null ? fail("TokenExpired", "Please log in again")
                        : ok(s.baseUrl() + "/phone/profile?uid=" + str(a, "uid"));
            }
            qrLogins.put(client, "");
            return ok(s.baseUrl() + "/phone/qrconfirm?client=" + client + "&via=" + str(r, "type"));
        });
        s.route("/phone/qrconfirm", r -> {
            String client = str(r, "client");
            if (!qrLogins.containsKey(client)) return fail("InvalidQrcode", "No such login code");
            if (!accounts.containsKey(str(r, "phone"))) return fail("AccountNotExist", "The account does not exist");
            qrLogins.put(client, str(r, "phone"));
            return ok("confirmed");
        });
        s.route("/phone/profile", r -> {
            for (JsonObject a : accounts.values())
                if (str(a, "uid").equals(str(r, "uid"))) return "Profile of " + str(a, "nickname");
            return "No such user";
        });
        s.route("/account/userinfo", r -> {
            JsonObject a = byToken(r);
            if (a == null) return fail("TokenExpired", "Please log in again");
            JsonObject d = new JsonObject();
            for (String k : new String[]{"nickname", "birthday", "gender"}) d.addProperty(k, str(a, k));
            JsonObject o = new JsonObject();
            o.add("Data", d);
            return ok(str(a, "uid"), o);
        });
        s.route("/account/userinfo/edit", r -> {
            JsonObject a = byToken(r);
            if (a == null) return fail("TokenExpired", "Please log in again");
            if (str(r, "nickname").trim().isEmpty()) return fail("ParameterError", "Nickname is empty");
            a.addProperty("nickname", str(r, "nickname"));
            a.addProperty("gender", str(r, "gender").equals("F") ? "2" : "1");
            a.addProperty("birthday", str(r, "birthday"));
            return ok(str(a, "uid"), "saved");
        });
        s.route("/account/rights", r -> {
            JsonObject a = byToken(r);
            if (a == null && !str(r, "accessToken").isEmpty()) return fail("TokenExpired", "Please log in again");
            JsonObject d = devices.get(str(r, "clientId"));
            if (a == null && d == null) return fail("InvalidClient", "Unknown device");
            return ok(rights(a, d));
        });
        s.route("/account/freevip", r -> {
            JsonObject a = byToken(r);
            if (a == null) return fail("TokenExpired", "Please log in again");
            return ok(String.valueOf(a.get("rights").getAsJsonArray().size() == 0 && !a.has("freeVip")));
        });
        s.route("/account/freevip/obtain", r -> {
            JsonObject a = byToken(r);
            if (a == null) return fail("TokenExpired", "Please log in again");
            if (a.has("freeVip")) return fail("AlreadyObtained", "The free VIP was already taken");
            a.addProperty("freeVip", true);
            addRight(a.get("rights").getAsJsonArray(), 1, 7 * DAY, "FREE");
            return ok("7 days of VIP added");
        });
        s.route("/iqiyi/gift", r -> {
            JsonObject a = byToken(r);
            if (a == null) return fail("TokenExpired", "Please log in again");
            if (str(status(a, "", null).getAsJsonObject("returnObject"), "VIPAccountStatus").equals("0")
                    || a.get("gifts").getAsJsonArray().size() > 0) return ok("Q00302", "{\"code\":\"Q00302\"}");
            JsonObject gd = new JsonObject();
            gd.addProperty("gift_receive_type", "1");
            gd.addProperty("gift_receive_time", "30");
            JsonArray gl = new JsonArray();
            gl.add(gd);
            JsonObject d = new JsonObject();
            long now = System.currentTimeMillis();
            d.addProperty("gift_receive_time", time(now));
            d.addProperty("gift_receive_deadline", time(now + 30 * DAY));
            d.addProperty("gift_receive_url", s.baseUrl() + "/phone/iqiyi/take?uid=" + str(a, "uid"));
            d.add("gift_data", gl);
            JsonObject o = new JsonObject();
            o.addProperty("code", "A00000");
            o.add("data", d);
            return ok("A00000", o);
        });
        s.route("/phone/iqiyi/take", r -> {
            for (JsonObject a : accounts.values()) {
                if (!str(a, "uid").equals(str(r, "uid"))) continue;
                JsonObject h = new JsonObject();
                h.addProperty("status", 0);
                h.addProperty("takeTime", time(System.currentTimeMillis()));
                h.addProperty("takeMobile", str(r, "mobile"));
                a.get("gifts").getAsJsonArray().add(h);
                return ok("taken");
            }
            return fail("InvalidAccount", "No such user");
        });
        s.route("/iqiyi/history", r -> {
            JsonObject a = byToken(r);
            if (a == null) return fail("TokenExpired", "Please log in again");
            JsonObject d = new JsonObject();
            d.add("history", a.get("gifts"));
            JsonObject o = new JsonObject();
            o.add("data", d);
            return ok(o);
        });
        s.route("/cibn/gen", r -> {
            JsonObject a = byToken(r);
            if (a == null) return fail("TokenExpired", cibnError(401, "Please log in again"));
            String qr = "QR" + Long.toHexString(s.random.nextLong());
            JsonObject ext = new JsonObject();
            String mobile = str(a, "cibnMobile");
            ext.addProperty("hasLoginType", !mobile.isEmpty());
            ext.addProperty("hiddenMobile", mobile.isEmpty() ? "" : mobile.substring(0, 3) + "****" + mobile.substring(7));
            ext.addProperty("hiddenNickName", mobile.isEmpty() ? "" : str(a, "nickname"));
            JsonObject c = new JsonObject();
            c.addProperty("url", s.baseUrl() + "/phone/cibn/scan?qr=" + qr);
            c.addProperty("qrCode", qr);
            c.add("extData", ext);
            JsonObject session = new JsonObject();
            session.addProperty("phone", str(a, "phone"));
            session.addProperty("created", System.currentTimeMillis());
            cibn.put(qr, session);
            JsonObject o = new JsonObject();
            o.addProperty("resultCode", 0);
            o.addProperty("resultMsg", "success");
            o.add("content", c);
            return ok(o);
        });
        s.route("/phone/cibn/scan", r -> {
            JsonObject q = cibn.get(str(r, "qr"));
            if (q == null || str(r, "mobile").length() < 11) return fail("InvalidQrcode", "No such code or mobile");
            q.addProperty("mobile", str(r, "mobile"));
            return ok("scanned");
        });
        s.route("/cibn/check", r -> {
            JsonObject q = cibn.get(str(r, "qrCode"));
            JsonObject a = byToken(r);
            if (q == null || a == null) return fail("InvalidQrcode", cibnError(404, "No such code"));
            String st = q.has("bound") ? "CONFIRM" : q.has("mobile") ? "SCAN"
                    : System.currentTimeMillis() - q.get("created").getAsLong() > 300000 ? "EXPIRE" : "WAIT";
            JsonObject ext = new JsonObject();
            ext.addProperty("hasLoginType", String.valueOf(!str(a, "cibnMobile").isEmpty()));
            JsonObject c = new JsonObject();
            c.addProperty("status", st);
            c.add("extData", ext);
            JsonObject o = new JsonObject();
            o.add("content", c);
            return ok(o);
        });
        s.route("/cibn/modify", r -> {
            JsonObject q = cibn.get(str(r, "qrCode"));
            JsonObject a = byToken(r);
            if (q == null || a == null || !q.has("mobile")) return fail("InvalidQrcode", cibnError(404, "The code was not scanned"));
            a.addProperty("cibnMobile", str(q, "mobile"));
            q.addProperty("bound", true);
            return ok("bound");
        });
        s.route("/account/protocols", r -> {
            JsonArray list = new JsonArray();
            for (int i = 0; i < protocols.length; i++) {
                JsonObject p = new JsonObject();
                p.addProperty("fskProtocolTitle", protocols[i][0]);
                p.addProperty("fskProtocolSite", str(r, "site"));
                p.addProperty("fskProtocolType", Integer.parseInt(protocols[i][1]));
                p.addProperty("fskProtocolSort", Integer.parseInt(protocols[i][2]));
                p.addProperty("fskProtocolPath", s.baseUrl() + "/agreement/file?id=" + i);
                p.addProperty("fskProtocolMd5", md5(protocols[i][3]));
                list.add(p);
            }
            JsonObject o = new JsonObject();
            o.add("data", list);
            o.addProperty("modifyTime", 0L);
            return ok(o);
        });
        s.route("/agreement/file", r -> protocols[Integer.parseInt(str(r, "id"))][3]);
    }

    /** What the phone receives: the last SMS code sent to that number. */
    public String smsCode(String phone) {
        synchronized (s) {
            return lastCode.get(phone);
        }
    }

    /** The phone app confirms the login QR code shown for a device's client id. */
    public void confirmQrLogin(String clientId, String phone) {
        synchronized (s) {
            if (qrLogins.containsKey(clientId)) qrLogins.put(clientId, phone);
        }
    }

    public void expireToken(String token) {
        synchronized (s) {
            expired.add(token);
        }
    }

    /** Test code: every CIBN bind QR session is past its five minutes. */
    public void expireBindQrCodes() {
        synchronized (s) {
            for (JsonObject q : cibn.values()) q.addProperty("created", 0L);
        }
    }

    /** "" for a normal account, or AccountForbid / AccountLimited. */
    public void setAccountState(String phone, String state) {
        synchronized (s) {
            accounts.get(phone).addProperty("state", state);
        }
    }

    public JsonObject register(String phone, String password) {
        synchronized (s) {
            JsonObject a = new JsonObject();
            a.addProperty("phone", phone);
            a.addProperty("password", password);
            a.addProperty("uid", String.valueOf(10000 + accounts.size()));
            a.addProperty("nickname", "User" + phone.substring(phone.length() - 4));
            a.addProperty("birthday", "");
            a.addProperty("gender", "1");
            a.addProperty("state", "");
            a.add("rights", new JsonArray());
            a.add("cdRights", new JsonArray());
            a.add("gifts", new JsonArray());
            accounts.put(phone, a);
            return a;
        }
    }

    /**
     * Unlike a real account server, this sends no SMS: the four-digit code (for example, nextInt
     * giving 42 becomes "0042") is only stored under a new token in sms and as the phone's entry
     * in lastCode, where test code reads it through smsCode in place of a phone.
     */
    private Object sendSms(JsonObject r) {
        String phone = str(r, "phone");
        if (!phone.matches("1\\d{10}")) return fail("ParameterError", "Invalid phone number");
        if (str(r, "purpose").equals("register") && accounts.containsKey(phone))
            return fail("AccountExist", "The account already exists");
        if (str(r, "purpose").equals("password") && !accounts.containsKey(phone))
            return fail("AccountNotExist", "The account does not exist");
        String code = String.format("%04d", s.random.nextInt(10000));
        String token = "SMS" + Long.toHexString(s.random.nextLong());
        sms.put(token, new String[]{phone, code});
        lastCode.put(phone, code);
        return ok(token);
    }

    private String checkSms(JsonObject r) {
        String[] sent = sms.get(str(r, "smsToken"));
        if (sent == null || !sent[0].equals(str(r, "phone")) || !sent[1].equals(str(r, "captcha"))) return null;
        sms.remove(str(r, "smsToken"));
        return sent[0];
    }

    private String ticket(JsonObject r) {
        String t = str(r, "challengeToken");
        String phone = tickets.get(t);
        if (phone == null || !md5(t + phone).equals(str(r, "fingerprint"))) return null;
        tickets.remove(t);
        return phone;
    }

    JsonObject byToken(JsonObject r) {
        String t = str(r, "accessToken");
        return expired.contains(t) || !tokens.containsKey(t) ? null : accounts.get(tokens.get(t));
    }

    private JsonObject signIn(JsonObject a, JsonObject r) {
        if (!str(a, "state").isEmpty()) return fail(str(a, "state"), "The account is restricted");
        String token = "AT" + Long.toHexString(s.random.nextLong()) + Long.toHexString(s.random.nextLong());
        tokens.put(token, str(a, "phone"));
        JsonObject o = status(a, token, devices.get(str(r, "clientId")));
        return ok(o);
    }

    /** The login-status reply: the account as the device stores it. */
    JsonObject status(JsonObject a, String token, JsonObject device) {
        JsonObject u = new JsonObject();
        u.addProperty("accessToken", token);
        u.addProperty("UID", str(a, "uid"));
        u.addProperty("accountNumber", str(a, "phone"));
        u.addProperty("account", str(a, "phone"));
        u.addProperty("accountName", str(a, "phone"));
        u.addProperty("nickname", str(a, "nickname"));
        u.addProperty("headimgurl", "");
        u.addProperty("gitvCode", "");
        u.addProperty("isNewAccount", a.get("rights").getAsJsonArray().size() == 0 ? "1" : "0");
        long now = System.currentTimeMillis(), vip = 0, diamond = 0, tvbc = 0;
        for (JsonElement e : a.get("rights").getAsJsonArray()) {
            JsonObject v = e.getAsJsonObject();
            long exp = v.get("expire").getAsLong();
            int type = v.get("packageType").getAsInt();
            if (exp < now) continue;
            if (type == 1) vip = Math.max(vip, exp);
            if (type == 6) diamond = Math.max(diamond, exp);
            if (type == 10) tvbc = Math.max(tvbc, exp);
        }
        u.addProperty("VIPAccountStatus", diamond > 0 ? "2" : vip > 0 ? "1" : "0");
        u.addProperty("VIPAccountExpire", vip > 0 ? String.valueOf(vip) : "");
        u.addProperty("diamondVIPAccountExpire", diamond > 0 ? String.valueOf(diamond) : "");
        u.addProperty("tvbcVIPAccountStatus", tvbc > 0 ? "1" : "0");
        u.addProperty("tvbcVIPAccountExpire", tvbc > 0 ? String.valueOf(tvbc) : "");
        long dev = 0, start = 0;
        for (JsonElement e : device == null ? new JsonArray() : device.get("rights").getAsJsonArray()) {
            JsonObject v = e.getAsJsonObject();
            if (v.get("packageType").getAsInt() == 1 && v.get("expire").getAsLong() > now) {
                dev = v.get("expire").getAsLong();
                start = v.get("start").getAsLong();
            }
        }
        u.addProperty("VIPDeviceStatus", dev > 0 ? "1" : "0");
        u.addProperty("VIPDeviceStart", dev > 0 ? String.valueOf(start) : "");
        u.addProperty("VIPDeviceExpire", dev > 0 ? String.valueOf(dev) : "");
        JsonObject o = new JsonObject();
        o.add("returnObject", u);
        return o;
    }

    /** QueryDeviceRights: the account's rights (if any) and the device's. */
    JsonObject rights(JsonObject a, JsonObject device) {
        JsonObject ar = new JsonObject();
        JsonArray sign = new JsonArray();
        if (a != null && a.has("renewal")) sign.add(a.get("renewal"));
        ar.add("vipRights", a == null ? new JsonArray() : a.get("rights"));
        ar.add("signRights", sign);
        ar.add("CDRights", a == null ? new JsonArray() : a.get("cdRights"));
        ar.add("img", new JsonObject());
        JsonObject dr = new JsonObject();
        dr.add("vipRights", device == null ? new JsonArray() : device.get("rights"));
        JsonObject data = new JsonObject();
        data.add("accountRights", ar);
        data.add("deviceRights", dr);
        JsonObject o = new JsonObject();
        o.addProperty("Status", "Ok");
        o.add("data", data);
        return o;
    }

    /** Adds (or extends) a VIP right of a package type by the given time. */
    static void addRight(JsonArray rights, int type, long time, String provider) {
        long now = System.currentTimeMillis();
        for (JsonElement e : rights) {
            JsonObject v = e.getAsJsonObject();
            if (v.get("packageType").getAsInt() == type) {
                v.addProperty("expire", Math.max(now, v.get("expire").getAsLong()) + time);
                return;
            }
        }
        JsonObject v = new JsonObject();
        v.addProperty("packageType", type);
        v.addProperty("start", now);
        v.addProperty("expire", now + time);
        v.addProperty("provider", provider);
        v.addProperty("rightsType", type == 6 ? "Diamond VIP" : type == 10 ? "TVBC VIP" : "VIP");
        rights.add(v);
    }

    static String cibnError(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", code);
        o.addProperty("resultMsg", msg);
        return o.toString();
    }

    static String time(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
