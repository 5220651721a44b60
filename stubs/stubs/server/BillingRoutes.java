// Stand-in for the billing server: packages for sale, titles, orders (always unpaid; only test code
// calls markPaid), purchase records, renewals, coupons and activation codes, in memory.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static stubs.server.AccountRoutes.DAY;
import static stubs.server.AccountRoutes.addRight;
import static stubs.server.StubServer.fail;
import static stubs.server.StubServer.ok;
import static stubs.server.StubServer.str;

public class BillingRoutes {
    final StubServer s;
    /** package id -> {type, name, price in cents, month, day, isAuto} */
    final Map<String, Object[]> packages = new LinkedHashMap<>();
    /** epg vid -> {name, episode price, vipPrice, costPrice, full series price} */
    final Map<String, Object[]> titles = new LinkedHashMap<>();
    final Map<String, JsonObject> orders = new HashMap<>();    // pay order id -> order
    final Map<String, JsonObject> actCodes = new HashMap<>();  // code -> {days, account}
    final Map<String, String> actDone = new HashMap<>();       // account -> code redeemed by phone
    final Map<String, Integer> coupons = new HashMap<>();      // account -> coupons used
    final Map<String, JsonObject> payPics = new HashMap<>();   // package id -> operation picture

    BillingRoutes(StubServer s) {
        this.s = s;
        packages.put("VIP1M", new Object[]{"1", "VIP 1 month", 1990, 1, 0, 0});
        packages.put("VIP1MA", new Object[]{"1", "VIP monthly renewal", 1500, 1, 0, 1});
        packages.put("VIP12M", new Object[]{"1", "VIP 12 months", 19800, 12, 0, 0});
        packages.put("DIA1M", new Object[]{"6", "Diamond 1 month", 3990, 1, 0, 0});
        packages.put("TVBC7D", new Object[]{"10", "TVBC 7 days", 990, 0, 7, 0});
        titles.put("vid1001", new Object[]{"Mountain Story", 500, 300, 800, 3000});
        titles.put("vid1002", new Object[]{"River Course", 1200, 900, 1500, 6000});
        s.route("/billing/packages", r -> {
            JsonArray tabs = new JsonArray();
            for (String type : str(r, "packageTypes").split(",")) {
                JsonArray list = new JsonArray();
                for (Map.Entry<String, Object[]> e : packages.entrySet()) {
                    Object[] p = e.getValue();
                    if (!p[0].equals(type.trim())) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("packageid", e.getKey());
                    o.addProperty("packageType", (String) p[0]);
                    o.addProperty("name", (String) p[1]);
                    o.addProperty("price", (Integer) p[2]);
                    o.addProperty("month", (Integer) p[3]);
                    o.addProperty("day", (Integer) p[4]);
                    o.addProperty("isAuto", (Integer) p[5]);
                    o.addProperty("provider", "FXC");
                    o.addProperty("pic", "");
                    o.addProperty("focuspic", "");
                    o.addProperty("payCodeInfo", e.getKey());
                    list.add(o);
                }
                if (list.size() == 0) continue;
                JsonObject tab = new JsonObject();
                tab.addProperty("packageType", type.trim());
                tab.addProperty("tabText", type.trim().equals("6") ? "Diamond" : type.trim().equals("10") ? "TVBC" : "VIP");
                tab.addProperty("bgPic", "");
                for (String k : new String[]{"btnFocus", "txtNormal", "tabFocus", "tabTextSelect"}) tab.addProperty(k, "#FFFFFFFF");
                for (String k : new String[]{"btnNormal", "txtFocus", "tabSelect", "tabUnfocus", "tabTextFocus", "tabTextUnfocus"})
                    tab.addProperty(k, "#FF333333");
                tab.add("packageLists", list);
                tabs.add(tab);
            }
            if (tabs.size() == 0) return fail("NoPackage", "Nothing for sale");
            JsonObject o = new JsonObject();
            o.add("data", tabs);
            o.addProperty("alertImagePath", "");
            o.addProperty("alertProbability", 0);
            o.addProperty("quitRemindUrl", "");
            o.addProperty("quitRemind", 0);
            return ok(o);
        });
        s.route("/billing/sellingway", r -> {
            Object[] t = titles.get(str(r, "epgVid"));
            JsonObject lock = new JsonObject();
            lock.addProperty("lockContent", t == null ? 0 : 1);
            lock.addProperty("vodUnLockable", t == null ? 0 : 2);
            JsonObject o = new JsonObject();
            o.add("lockContent", lock);
            JsonArray vip = new JsonArray();
            o.add("vipStructureResList", vip);
            JsonObject cfg = new JsonObject();
            cfg.addProperty("cornerMark", t == null ? "0" : "1");
            o.add("config", cfg);
            if (t == null) return ok(o);
            JsonObject v = new JsonObject();
            v.addProperty("supportVipType", "54");
            vip.add(v);
            JsonObject vod = new JsonObject();
            vod.addProperty("price", (Integer) t[1]);
            vod.addProperty("vipPrice", (Integer) t[2]);
            vod.addProperty("costPrice", (Integer) t[3]);
            vod.addProperty("pid", str(r, "epgVid"));
            o.add("vodStructureRes", vod);
            JsonObject all = vod.deepCopy();
            all.addProperty("price", (Integer) t[4]);
            all.addProperty("vipPrice", (Integer) t[4] * 3 / 4);
            o.add("productPacketStructureRes", all);
            return ok(o);
        });
        s.route("/billing/knowledge", r -> {
            Object[] t = titles.get(str(r, "epgVid"));
            if (t == null) return fail("NoProduct", "This title is not for sale");
            JsonObject d = new JsonObject();
            d.addProperty("Status", "OK");
            d.addProperty("UnitPrice", (Integer) t[1]);
            d.addProperty("ValidDuration", 30);
            JsonObject o = d.deepCopy();
            o.add("Data", d);
            return ok(o);
        });
        s.route("/billing/buy", this::buy);
        s.route("/billing/orderstatus", r -> {
            JsonObject o = orders.get(str(r, "payOrderId"));
            if (o == null) return fail("NoOrder", "No such order");
            JsonObject res = new JsonObject();
            res.add("Data", entry(o));
            res.add("QueryDeviceRights", rightsOf(o));
            return ok(res);
        });
        s.route("/billing/orderstatuslist", r -> {
            JsonArray list = new JsonArray();
            JsonObject last = null;
            for (JsonElement e : new JsonParser().parse(str(r, "orders")).getAsJsonArray()) {
                JsonObject o = orders.get(str(e.getAsJsonObject(), "PayOrderId"));
                if (o == null) continue;
                list.add(entry(o));
                last = o;
            }
            if (last == null) return fail("NoOrder", "No such order");
            JsonObject data = new JsonObject();
            data.add("VipOrderlist", list);
            JsonObject res = new JsonObject();
            res.add("Data", data);
            res.add("QueryDeviceRights", rightsOf(last));
            return ok(res);
        });
        s.route("/billing/records", r -> {
            JsonObject a = s.account.byToken(r);
            if (a == null) return fail("InvaliadToken", "Please log in again");
            JsonArray recs = new JsonArray();
            for (JsonObject o : orders.values()) {
                if (o.get("status").getAsInt() != 4 || !str(a, "phone").equals(str(o, "phone"))) continue;
                JsonObject rec = new JsonObject();
                boolean title = str(o, "packageId").isEmpty();
                rec.addProperty("packageType", title ? 4 : Integer.parseInt(str(o, "type")));
                rec.addProperty("type", title ? "Title" : "Package");
                rec.addProperty("product", str(o, "name"));
                rec.addProperty("CDid", str(o, "cdId"));
                rec.addProperty("subCDid", "");
                rec.addProperty("price", String.valueOf(o.get("price").getAsInt() / 100.0));
                rec.addProperty("payTime", o.get("paid").getAsLong());
                rec.addProperty("limitdate", o.get("paid").getAsLong() + 30 * DAY);
                rec.addProperty("packageTypeInterpret", "");
                recs.add(rec);
            }
            int size = Math.max(1, Integer.parseInt(str(r, "pageSize"))), from = (Integer.parseInt(str(r, "page")) - 1) * size;
            JsonArray page = new JsonArray();
            for (int i = from; i < Math.min(recs.size(), from + size); i++) page.add(recs.get(i));
            JsonObject d = new JsonObject();
            d.add("records", page);
            JsonObject res = new JsonObject();
            res.add("data", d);
            return ok(res);
        });
        s.route("/billing/cancelrenewal", r -> {
            JsonObject a = s.account.byToken(r);
            if (a == null) return fail("InvaliadToken", "Please log in again");
            if (!a.has("renewal")) return fail("0", "No renewal to cancel");
            JsonElement ren = a.remove("renewal");
            return ok(str(ren.getAsJsonObject(), "packageType"), "Renewal cancelled");
        });
        s.route("/billing/coupon", r -> {
            JsonObject a = s.account.byToken(r);
            if (a == null) return fail("InvaliadToken", "Please log in again");
            String phone = str(a, "phone");
            String st = str(s.account.status(a, "", null).getAsJsonObject("returnObject"), "VIPAccountStatus");
            int used = coupons.containsKey(phone) ? coupons.get(phone) : 0;
            if (!st.equals("2") || used >= 3) return fail("NoCoupon", "No coupon left");
            coupons.put(phone, used + 1);
            addCd(a, str(r, "cdId"), str(r, "cdName"), 2 * DAY);
            return ok("Coupon used");
        });
        s.route("/billing/actcode", r -> {
            JsonObject a = s.account.byToken(r);
            if (a == null) return fail("InvaliadToken", "Please log in again");
            String err = redeem(str(a, "phone"), str(r, "code"));
            return err == null ? ok("Activated") : fail(err, err);
        });
        s.route("/billing/actqr", r -> {
            String acc = str(r, "account");
            if (acc.isEmpty())
                return s.routes.get("/account/qr").handle(r);
            if (!s.account.accounts.containsKey(acc)) return fail("InvalidAccount", "No such account");
            actDone.remove(acc);
            return ok(s.baseUrl() + "/phone/act?account=" + acc);
        });
        s.route("/phone/act", r -> {
            String acc = str(r, "account");
            if (!s.account.accounts.containsKey(acc)) return fail("InvalidAccount", "No such account");
            String err = redeem(acc, str(r, "code"));
            if (err != null) return fail(err, err);
            actDone.put(acc, str(r, "code"));
            return ok("Activated");
        });
        s.route("/billing/actstatus", r -> actDone.remove(str(r, "account")) == null
                ? fail("NoResult", "Not activated yet") : ok("Activated"));
        s.route("/phone/pay", r -> orders.containsKey(str(r, "order")) ? "Order " + str(r, "order") + ": unpaid" : "No such order");
    }

    /** A new single-use activation code worth the given days of VIP. */
    public String issueActivationCode(int days) {
        synchronized (s) {
            String code = String.format("%016X", s.random.nextLong()).substring(0, 16);
            JsonObject c = new JsonObject();
            c.addProperty("days", days);
            actCodes.put(code, c);
            return code;
        }
    }

    /**
     * The operator's picture for a package, served here: a paid order of it opens the picture, and
     * Enter starts aim with the comma-listed extras set to params.
     */
    public void operationPicture(String packageId, String aim, String extras, String params) {
        synchronized (s) {
            JsonObject d = new JsonObject();
            d.addProperty("aim", aim);
            d.addProperty("extra", extras);
            d.addProperty("param", params);
            d.addProperty("pic", s.baseUrl() + "/billing/pic/" + packageId + ".png");
            JsonObject p = new JsonObject();
            p.addProperty("PicCode", 1);
            p.add("PicData", d);
            payPics.put(packageId, p);
            s.route("/billing/pic/" + packageId + ".png", r -> CmsRoutes.png(0xC08030));
        }
    }

    /** Test code only: the order is paid, and its rights and records follow. */
    public void markPaid(String payOrderId) {
        synchronized (s) {
            JsonObject o = orders.get(payOrderId);
            o.addProperty("status", 4);
            o.addProperty("paid", System.currentTimeMillis());
            JsonObject a = s.account.accounts.get(str(o, "phone"));
            if (str(o, "packageId").isEmpty()) {
                if (a != null) addCd(a, str(o, "cdId"), str(o, "name"), 30 * DAY);
                return;
            }
            Object[] p = packages.get(str(o, "packageId"));
            long time = ((Integer) p[3]) * 30 * DAY + ((Integer) p[4]) * DAY;
            JsonArray rights = a != null ? a.get("rights").getAsJsonArray()
                    : s.account.devices.get(str(o, "clientId")).get("rights").getAsJsonArray();
            addRight(rights, Integer.parseInt((String) p[0]), time, "FXC");
            if (a != null && (Integer) p[5] == 1) {
                JsonObject ren = new JsonObject();
                ren.addProperty("price", (Integer) p[2] / 100.0);
                ren.addProperty("oldPrice", String.valueOf((Integer) p[2] / 100.0));
                ren.addProperty("nextPaytime", AccountRoutes.time(System.currentTimeMillis() + time).substring(0, 10).replace('-', '/'));
                ren.addProperty("payType", 2);
                ren.addProperty("name", (String) p[1]);
                ren.addProperty("packageType", Integer.parseInt((String) p[0]));
                a.add("renewal", ren);
            }
        }
    }

    private Object buy(JsonObject r) {
        JsonObject a = s.account.byToken(r);
        String client = str(r, "clientId");
        if (!str(r, "accessToken").isEmpty() || client.isEmpty()) {
            if (a == null) return fail("InvaliadToken", "Please log in again");
        } else if (!s.account.devices.containsKey(client)) return fail("InvalidClient", "Unknown device");
        JsonObject o = new JsonObject();
        String pkg = str(r, "packageId");
        if (!pkg.isEmpty()) {
            Object[] p = packages.get(pkg);
            if (p == null) return fail("ParameterError", "No such package");
            o.addProperty("type", (String) p[0]);
            o.addProperty("name", (String) p[1]);
            o.addProperty("price", (Integer) p[2]);
        } else {
            String vid = titles.containsKey(str(r, "epgVid")) ? str(r, "epgVid") : str(r, "cdId");
            Object[] t = titles.get(vid);
            JsonObject v = s.cms.videos.get(str(r, "cdId"));
            if (t == null && str(r, "cdName").isEmpty()) return fail("ParameterError", "No such title");
            o.addProperty("name", str(r, "cdName").isEmpty() ? (String) t[0] : str(r, "cdName"));
            o.addProperty("price", t != null ? (Integer) t[1] : v != null ? v.get("price").getAsInt() : 0);
            if (!str(r, "sellingWay").isEmpty() || str(r, "site").contains("TENCENT")) {
                Integer price = priceOf(str(r, "vipUuid"), str(r, "sellingWay"));
                if (price == null) return fail("InvalidVipUUID", "The VIP UUID does not match the title");
                o.addProperty("price", price);
            } else if (t == null && v == null) return fail("ParameterError", "No such title");
        }
        String id = String.valueOf(100000 + orders.size());
        o.addProperty("packageId", pkg);
        o.addProperty("cdId", str(r, "cdId"));
        o.addProperty("phone", a == null ? "" : str(a, "phone"));
        o.addProperty("clientId", client);
        o.addProperty("payOrderId", "P" + id);
        o.addProperty("orderId", "F" + id);
        o.addProperty("status", 1);
        orders.put("P" + id, o);
        JsonObject res = new JsonObject();
        res.addProperty("fzforderid", "P" + id);
        res.addProperty("fxcorderid", "F" + id);
        res.addProperty("qrcode", s.baseUrl() + "/phone/pay?order=P" + id);
        if (a != null) res.addProperty("qrcode_logined", s.baseUrl() + "/phone/pay?order=P" + id + "&phone=" + str(a, "phone"));
        JsonObject d = new JsonObject();
        d.add("result", res);
        JsonObject out = new JsonObject();
        out.addProperty("Status", "OK");
        out.add("Data", d);
        return ok(out);
    }

    /** Decodes an encrypted VIP UUID (a series or a Tencent film) and checks it against the catalogue. */
    private Integer priceOf(String vipUuid, String sellingWay) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec("fxc.vipuuid.2018".getBytes(StandardCharsets.UTF_8), "AES"));
            String[] f = new String(c.doFinal(Base64.getDecoder().decode(vipUuid)), StandardCharsets.UTF_8).split(",");
            Object[] t = titles.get(f[0]);
            int[] film = s.qqtv.films.get(f[0]);
            Integer price = t != null ? (Integer) t[sellingWay.equals("all") ? 4 : 1] : film != null ? film[0] : null;
            int claimed = Integer.parseInt(f[t != null ? 1 : 2]);
            return price != null && price == claimed ? price : null;
        } catch (Exception e) { // not one of ours, or too few fields (an empty UUID)
            return null;
        }
    }

    private JsonObject entry(JsonObject o) {
        JsonObject e = new JsonObject();
        e.addProperty("OrderStatus", o.get("status").getAsInt());
        e.addProperty("PayOrderId", str(o, "payOrderId"));
        e.addProperty("OrderId", str(o, "orderId"));
        if (o.get("status").getAsInt() == 4 && payPics.containsKey(str(o, "packageId")))
            e.add("QueryPayPic", payPics.get(str(o, "packageId")));
        return e;
    }

    private JsonObject rightsOf(JsonObject o) {
        return s.account.rights(s.account.accounts.get(str(o, "phone")), s.account.devices.get(str(o, "clientId")));
    }

    private void addCd(JsonObject a, String cdId, String name, long time) {
        JsonObject cd = new JsonObject();
        cd.addProperty("CDId", cdId);
        cd.addProperty("CDName", name);
        cd.addProperty("expire", System.currentTimeMillis() + time);
        cd.addProperty("productId", cdId);
        cd.addProperty("provider", "FXC");
        a.get("cdRights").getAsJsonArray().add(cd);
    }

    private String redeem(String phone, String typed) {
        String code = typed.replace("-", "").toUpperCase();
        if (code.length() < 12 || code.length() > 20) return "ParameterError";
        JsonObject c = actCodes.get(code);
        if (c == null) return "InvalidActCode";
        if (c.has("account")) return "AlreadyRedeemed";
        c.addProperty("account", phone);
        addRight(s.account.accounts.get(phone).get("rights").getAsJsonArray(), 1, c.get("days").getAsInt() * DAY, "ACTCODE");
        return null;
    }
}
