package com.welrirel.fxc.account.paymentplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.welrirel.fxc.account.paymentplus.PartnerPagesTest.idleUntil;
import static com.welrirel.fxc.account.paymentplus.PartnerPagesTest.json;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemProperties;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welrirel.fxc.account.R;
import com.welrirel.fxc.api.login.api.Account;
import com.welrirel.fxc.api.login.userdata.AccountPreferences;
import com.welrirel.fxc.account.service.StandInTest;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

/** A film, an episode or a full series, a Diamond coupon, through the payment screen and the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w960dp-h540dp-land-television")
public class SingleOrdersTest {
    StubServer server;
    Application app;

    @Before
    public void setUp() throws Exception {
        server = StandInTest.startStandIn("account", "billing", "partner", "cms", "qqtv");
        app = RuntimeEnvironment.getApplication();
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    void signIn(String phone) throws Exception {
        AtomicReference<Boolean> ok = new AtomicReference<>();
        Account.getInstance().asyncSignInWithPhoneNumber(app, phone, "pw", (s, code, text) -> ok.set(s));
        assertTrue(idleUntil(() -> ok.get() != null) && ok.get());
    }

    /** A registered, signed-in account holding the given package (VIP1M, DIA1M) or nothing. */
    void account(String phone, String pkg) throws Exception {
        server.account.register(phone, "pw");
        signIn(phone);
        if (pkg == null) return;
        JsonObject o = (JsonObject) server.routes.get("/billing/buy").handle(json("accessToken",
                AccountPreferences.getAccountDB(app).getAccessToken(), "packageId", pkg));
        server.billing.markPaid(o.getAsJsonObject("result").getAsJsonObject("Data").getAsJsonObject("result").get("fzforderid").getAsString());
        signIn(phone);
    }

    /** The payment screen as a player opens it for one title. */
    FragmentActivity open(String site, int type, String... extras) {
        SystemProperties.set("persist.sys.fxc.sdk", site);
        Intent intent = new Intent("com.foxconn.intent.action.paymentbase").putExtra("PAYMENTTYPE", type);
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i].equals("VIP_CT") || extras[i].equals("EPG_IDX") || extras[i].equals("VODTYPE"))
                intent.putExtra(extras[i], Integer.parseInt(extras[i + 1]));
            else intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(PaymentPlusActivity.class, intent).setup().get();
    }

    long count(String path) {
        return StandInTest.bodies(server, path).size();
    }

    JsonObject last(String path) {
        return new JsonParser().parse(StandInTest.lastBody(server, path)).getAsJsonObject();
    }

    static String text(FragmentActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean qrShown(FragmentActivity a) {
        return a.getSupportFragmentManager().findFragmentByTag("TAG_PaymentNewOrdersFragment") != null
                && a.findViewById(R.id.payqrcodelayout).getVisibility() == View.VISIBLE;
    }

    @Test
    public void tencentFilmOrderIsPolledUntilPaid() throws Exception {
        account("13600000001", null);
        FragmentActivity a = open("TENCENT", 5, "EPGUUID", "V2001", "CID", "qqc1002", "VID", "v1",
                "VODTYPE", "5", "TITLE", "Harbour Lights", "PIC_URL", "http://127.0.0.1:1/harbour.png");
        assertTrue(idleUntil(() -> qrShown(a)));
        assertEquals("Harbour Lights", text(a, R.id.packageTitle));
        assertEquals("8", text(a, R.id.priceQRcode));
        JsonObject buy = last("/billing/buy");
        assertEquals("V2001", buy.get("cdId").getAsString());
        assertFalse(buy.get("vipUuid").getAsString().contains("qqc1002"));

        long polls = count("/billing/orderstatus");
        assertTrue(idleUntil(() -> count("/billing/orderstatus") >= polls + 2));
        assertFalse(a.isFinishing());
        server.billing.markPaid(last("/billing/orderstatus").get("payOrderId").getAsString());
        assertTrue(idleUntil(a::isFinishing));
        assertTrue(ShadowToast.showedToast("Order purchased"));
        assertTrue(AccountPreferences.getAccountDB(app).getDeviceRights().contains("V2001"));
    }

    @Test
    public void unknownTencentTitleIsRefusedByTheServer() throws Exception {
        account("13600000005", null);
        FragmentActivity a = open("TENCENT", 5, "EPGUUID", "V2009", "CID", "qqc9999", "VID", "v9", "VODTYPE", "5", "TITLE", "Nowhere");
        assertTrue(idleUntil(() -> count("/billing/buy") == 1 && ShadowToast.shownToastCount() > 0));
        assertEquals("The VIP UUID does not match the title", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void seriesOffersFullAndEpisodeOrdersPricedFromTheEncryptedUuid() throws Exception {
        account("13600000002", "VIP1M");
        FragmentActivity a = open("IQIYI", 5, "EPGUUID", "V1002", "EPG_VID", "vid1002", "VIP_CT", "1", "EPG_IDX", "3");
        assertTrue(idleUntil(() -> qrShown(a)));
        RecyclerView rows = a.findViewById(R.id.packagelist);
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("Unlock the full series", ((TextView) rows.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("all", last("/billing/buy").get("sellingWay").getAsString());
        assertEquals("River Town full series", last("/billing/buy").get("cdName").getAsString());
        assertEquals("60", text(a, R.id.priceQRcode));

        // DOWN on the remote: the platform moves focus to the episode row. A poll reply that lands
        // first drops the page's pending switch (it clears its handler), so focus moves again then.
        assertTrue(idleUntil(() -> {
            if (count("/billing/buy") > 1) return qrShown(a);
            rows.getChildAt(0).requestFocus();
            rows.getChildAt(1).requestFocus();
            return false;
        }));
        assertEquals("3", last("/billing/buy").get("sellingWay").getAsString());
        assertEquals("River Town episode 3", last("/billing/buy").get("cdName").getAsString());
        assertEquals("12", text(a, R.id.priceQRcode));
    }

    @Test
    public void eachCodeStaysWithItsRowWhateverOrderTheCodesArriveIn() throws Exception {
        account("13600000006", "VIP1M");
        // The full series is answered once the episode's code polls; server.wait lets go of the
        // stand-in's lock meanwhile.
        StubServer.Route buy = server.routes.get("/billing/buy");
        AtomicBoolean fullSeriesAnswered = new AtomicBoolean();
        server.routes.put("/billing/buy", req -> {
            boolean fullSeries = "all".equals(req.get("sellingWay").getAsString());
            for (int i = 0; i < 500 && fullSeries && count("/billing/orderstatus") == 0; i++) {
                server.wait(10);
            }
            fullSeriesAnswered.set(fullSeries);
            return buy.handle(req);
        });
        FragmentActivity a = open("IQIYI", 5, "EPGUUID", "V1002", "EPG_VID", "vid1002", "VIP_CT", "1", "EPG_IDX", "3");
        assertTrue(idleUntil(() -> count("/billing/buy") == 1));
        RecyclerView rows = a.findViewById(R.id.packagelist);
        rows.getChildAt(1).requestFocus();
        assertTrue(idleUntil(() -> count("/billing/orderstatus") > 0));
        ImageView code = a.findViewById(R.id.payQrcode);
        Bitmap episode = ((BitmapDrawable) code.getDrawable()).getBitmap();
        // the full series' code, arriving while the episode row has focus, is kept for its row
        assertTrue(idleUntil(fullSeriesAnswered::get));
        StandInTest.idleUntil(20, 100, 50, () -> false);
        assertSame(episode, ((BitmapDrawable) code.getDrawable()).getBitmap());

        assertTrue(idleUntil(() -> {
            rows.getChildAt(1).requestFocus();
            rows.getChildAt(0).requestFocus();
            return "60".equals(text(a, R.id.priceQRcode));
        }));
        assertNotSame(episode, ((BitmapDrawable) code.getDrawable()).getBitmap());
        assertEquals(2, count("/billing/buy"));
    }

    @Test
    public void loggedOutSeriesOrderIsRefused() throws Exception {
        FragmentActivity a = open("IQIYI", 5, "EPGUUID", "V1002", "EPG_VID", "vid1002", "VIP_CT", "1", "EPG_IDX", "3");
        assertTrue(idleUntil(a::isFinishing));
        assertEquals(0, count("/billing/buy"));
    }

    @Test
    public void diamondUserUsesACoupon() throws Exception {
        account("13600000003", "DIA1M");
        FragmentActivity a = open("IQIYI", 5, "EPGUUID", "V1001", "EPG_VID", "vid1001", "VIP_CT", "3");
        assertTrue(idleUntil(() -> a.findViewById(R.id.packageVipLayout) != null
                && a.findViewById(R.id.packageVipLayout).getVisibility() == View.VISIBLE));
        assertEquals("Mountain Road", text(a, R.id.packageVipTitle));
        a.findViewById(R.id.packageVipButton).performClick();
        assertTrue(idleUntil(a::isFinishing));
        assertEquals("V1001", last("/billing/coupon").get("cdId").getAsString());
        assertTrue(ShadowToast.showedToast("Coupon used"));
        assertTrue(AccountPreferences.getAccountDB(app).getDeviceRights().contains("V1001"));
    }

    @Test
    public void freeKnowledgeContentIsPricedByTheServer() throws Exception {
        account("13600000004", null);
        FragmentActivity a = open("ALI", 5, "EPGUUID", "V1003", "EPG_VID", "vid1001", "ALIUUID", "ali-1", "PToken", "pt");
        assertTrue(idleUntil(() -> qrShown(a) && count("/billing/knowledge") == 1 && "5".equals(text(a, R.id.priceQRcode))));
        assertEquals("pt", last("/billing/knowledge").get("aliPlayerToken").getAsString());
        assertEquals("Valid for  48 hours", text(a, R.id.packageValidTime));
    }
}
