/*
 * Drives the order record, purchased films, more services and cancel renewal screens against one
 * StubServer shared by the whole class, with the account, billing, partner and cms base URLs
 * pointed at it. Each test registers a fresh phone number and signs in through Account. buyPaid
 * calls the server's buy route directly, marks the order paid and makes the device re-read its
 * rights, so screens opened afterwards see those rights. Screens are checked by their visible
 * text, gathered by texts and screen, or by grid captions read from BlockFrame's private field,
 * and waitFor runs the main looper until a condition holds.
 */
package com.welrirel.fxc.account;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.SystemProperties;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welrirel.fxc.account.adapter.OrderRecordlistRecyclerViewAdapter;
import com.welrirel.fxc.account.cdrights.MyCdRightsActivity;
import com.welrirel.fxc.account.manager.MoreServicesActivity;
import com.welrirel.fxc.account.manager.MoreServicesPlusActivity;
import com.welrirel.fxc.account.orderrecord.OrderRecordActivity;
import com.welrirel.fxc.account.service.StandInTest;
import com.welrirel.fxc.account.utils.RightsUtil;
import com.welrirel.fxc.api.login.api.Account;
import com.welrirel.fxc.api.login.gson.QueryPurchaseRecords.Record;
import com.welrirel.fxc.api.login.gson.querydevicerights.QueryDeviceRights;
import com.welrirel.fxc.api.login.gson.querydevicerights.SignRight;
import com.welrirel.fxc.api.login.userdata.AccountPreferences;
import com.welrirel.fxc.sharelib.widget.BlockFrame;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.concurrent.atomic.AtomicReference;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Order records, my purchased films, cancelling a renewal and more services against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp", shadows = OrdersAndServicesTest.NoWallpaper.class)
public class OrdersAndServicesTest {
    /**
     * Started once for the class and shared by every test, so state a test leaves on it, such as
     * CMS videos added or removed, is seen by later tests.
     */
    static StubServer server;
    /**
     * Gives each test its own phone number on the shared server, so accounts and rights of
     * different tests never mix.
     */
    static int next = 0;
    Application app;
    String phone;

    /** Robolectric's own wallpaper shadow names a class sdk 35 lacks; the screens get no wallpaper. */
    @Implements(WallpaperManager.class)
    public static class NoWallpaper {
        @Implementation
        protected Drawable getDrawable() {
            return null;
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // All four service base URLs must point at the server before any Account call reads them.
        for (String s : new String[]{"account", "billing", "partner", "cms"}) {
            SystemProperties.set("persist.sys.fxc." + s + ".server", server.baseUrl());
        }
        // Each test starts with no site; a test that sets one, as the BESTV test does, relies on
        // this to undo it.
        SystemProperties.set("persist.sys.fxc.sdk", "");
        // %04d pads the counter to four digits: next 0 gives 13800000000 and next 12 gives
        // 13800000012, always eleven digits.
        phone = "1380000" + String.format("%04d", next++);
        server.account.register(phone, "secret1");
        AtomicReference<String> done = new AtomicReference<>();
        // The callback stores the result code, so the wait ends on any reply, successful or not.
        Account.getInstance().asyncSignInWithPhoneNumber(app, phone, "secret1", (ok, code, text) -> done.set(code));
        waitFor(() -> done.get() != null);
    }

    /** Runs the main looper until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws Exception {
        // Unlike Screens.waitFor, which returns false, this fails the test with "timed out" when
        // idleUntil gives up.
        assertTrue("timed out", StandInTest.idleUntil(1000, 20, 10, condition));
    }

    /** A phone buys a package or a title, and test code marks it paid; the device then re-reads its rights. */
    void buyPaid(String packageId, String cdId, String cdName) throws Exception {
        // Calls the route handler in-process with the device's access token, as a phone using the
        // same account would; the new order id is read from result.Data.result.fzforderid of the
        // reply.
        JsonObject o = call("/billing/buy", "packageId", packageId, "cdId", cdId, "cdName", cdName);
        String id = o.getAsJsonObject("result").getAsJsonObject("Data").getAsJsonObject("result").get("fzforderid").getAsString();
        // The paid state exists only on the server until queryRights copies it into the device's
        // stored rights.
        server.billing.markPaid(id);
        queryRights();
    }

    JsonObject call(String path, String... kv) throws Exception {
        JsonObject r = new JsonObject();
        r.addProperty("accessToken", AccountPreferences.getAccountDB(app).getAccessToken());
        // kv is read as name and value pairs: ("cdId", "V1002", "cdName", "River Town") adds
        // cdId=V1002 and cdName=River Town; an odd count would index past its end.
        for (int i = 0; i < kv.length; i += 2) r.addProperty(kv[i], kv[i + 1]);
        return (JsonObject) server.routes.get(path).handle(r);
    }

    void queryRights() throws Exception {
        AtomicReference<Boolean> done = new AtomicReference<>();
        // Stores the ok flag; like sign-in, the wait ends on any reply.
        Account.getInstance().asyncQueryDeviceRights(app, (ok, code, data) -> done.set(ok));
        waitFor(() -> done.get() != null);
    }

    /** Starts the activity an implicit action resolves to, as the platform would. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T start(Intent intent) throws Exception {
        // Resolves through the app's manifest, so the action must be declared for an activity;
        // resolveActivity returns null when none matches.
        ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
        Class<T> cls = (Class<T>) Class.forName(ri.activityInfo.name);
        // setup takes the activity through create, start, postCreate, resume and visible before it
        // is returned.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The texts of the shown TextViews under v, one a line. */
    static String texts(View v) {
        // A hidden view and everything under it add nothing, so text in a tab that is not shown is
        // left out.
        if (!v.isShown()) return "";
        // A TextView, including subclasses such as buttons, ends the descent; each text is
        // followed by a newline, even an empty one, so an assert can wrap a text in newlines to
        // match it as a whole line.
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    static String screen(Activity a) {
        // Starts from the activity's decor view; dialogs have their own windows and are read
        // through those.
        return texts(a.getWindow().getDecorView());
    }

    @Test
    public void orderRecordsListVipAndFilmOrdersAndPlayAFilm() throws Exception {
        buyPaid("VIP1M", "", "");
        buyPaid("", "V1001", "Mountain Road");
        OrderRecordActivity a = start(new Intent("com.welrirel.fxc.intent.action.OrderMainActivity"));
        waitFor(() -> screen(a).contains("VIP 1 month"));
        // A condition that never holds makes idleUntil run the looper for its full span, giving a
        // late second list time to appear before the count check.
        StandInTest.idleUntil(20, 100, 10, () -> false);
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.rightFrame)).getChildCount()); // one list
        assertTrue(screen(a).contains("\nVIP 1 month\n"));
        assertTrue(!screen(a).contains("Mountain Road"));

        // Focus alone, with no click, switches the right frame to the film order list.
        a.findViewById(R.id.OrderBtn).requestFocus();
        waitFor(() -> screen(a).contains("Mountain Road"));
        View row = ((ViewGroup) a.findViewById(R.id.serviceslistOrder)).getChildAt(0);
        row.performClick();
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals("com.welrirel.fxc.intent.action.VideoPlayer", play.getAction());
        assertEquals("V1001", play.getStringExtra("uuid"));
        assertEquals("Mountain Road", play.getStringExtra("caption"));
        // Polled because the request can be sent after the click returns; 27 is matched as a
        // substring of any recorded body.
        waitFor(() -> requested("/cms/syspic", "27")); // sent from OkHttp's thread
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aReusedOrderRecordRowShowsOnlyItsOwnRecord() {
        // full sets title, price and limit date, while bare has only payTime, so binding bare
        // after full must clear what full left on the holder.
        Record full = new Gson().fromJson("{\"product\":\"VIP 1 month\",\"price\":\"19.9\",\"payTime\":1,\"limitdate\":2}", Record.class);
        Record bare = new Gson().fromJson("{\"payTime\":1}", Record.class);
        OrderRecordlistRecyclerViewAdapter adapter = new OrderRecordlistRecyclerViewAdapter(app);
        adapter.setlist(new ArrayList<>(Arrays.asList(bare, full, bare)));
        // The raw cast lets the test call createViewHolder and bindViewHolder with a plain
        // ViewHolder.
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = (RecyclerView.Adapter) adapter;
        // One holder is bound to rows 0, 1 and 2 in turn, the way a RecyclerView reuses a row.
        RecyclerView.ViewHolder row = rows.createViewHolder(new FrameLayout(app), 0);
        rows.bindViewHolder(row, 0);
        rows.bindViewHolder(row, 1);
        // Row 1 is full, so contentend is visible; binding row 2 next checks that its texts do not
        // carry over.
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.contentend).getVisibility());
        rows.bindViewHolder(row, 2);
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.contenttitle)).getText().toString());
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.contentPrice)).getText().toString());
    }

    @Test
    public void purchasedFilmsSortedByExpiryThenVipFilmsAndPlay() throws Exception {
        buyPaid("DIA1M", "", "");
        buyPaid("", "V1001", "Mountain Road");
        // The coupon grants V1002 without a purchase; the rights query after it brings that right
        // to the device.
        call("/billing/coupon", "cdId", "V1002", "cdName", "River Town");
        queryRights();
        Activity a = start(new Intent("com.welrirel.fxc.intent.action.MyCdRights"));
        RecyclerView grid = a.findViewById(R.id.mainRecyclerview);
        // More than five children means both section titles and their posters have been laid out.
        waitFor(() -> grid.isShown() && grid.getChildCount() > 5);
        // The coupon film (2 days) expires before the bought one (30 days); the VIP list holds vipCt 2.
        assertEquals("[My films, River Town, Mountain Road, VIP films, River Town, The Long Night]", captions(grid));
        // Child 1 is the first poster under the My films title, River Town.
        grid.getChildAt(1).performClick();
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals("com.welrirel.fxc.intent.action.VideoPlayer", play.getAction());
        assertEquals("V1002", play.getStringExtra("uuid"));
        assertEquals("River Town", play.getStringExtra("caption"));
        assertEquals("0", play.getStringExtra("site"));
    }

    @Test
    public void moreServicesShowVipOrdersAndNbaRights() throws Exception {
        // Set before the activity is built; setUp clears it again for the next test.
        SystemProperties.set("persist.sys.fxc.sdk", "BESTV");
        buyPaid("VIP1MA", "", "");
        buyPaid("", "V1001", "Mountain Road");
        MoreServicesPlusActivity a = Robolectric.buildActivity(MoreServicesPlusActivity.class).setup().get();
        // After VIP1MA is bought, the VIP tab lists an auto-renewing VIP, and btnMsg opens the
        // cancel screen named after that renewal.
        waitFor(() -> screen(a).contains("Manage auto-renewal"));
        assertTrue(screen(a).contains("Auto-renewing VIP"));
        a.findViewById(R.id.btnMsg).performClick();
        Intent renew = shadowOf(a).getNextStartedActivity();
        assertEquals("com.welrirel.fxc.intent.action.CancelRenewals", renew.getAction());
        assertEquals("VIP monthly renewal", renew.getStringExtra("RenewalName"));
        // On this screen tabs switch on focus; on MoreServicesActivity below the same buttons are
        // clicked.
        a.findViewById(R.id.OrderBtn).requestFocus();
        waitFor(() -> screen(a).contains("Mountain Road"));
        a.findViewById(R.id.NbaBtn).requestFocus();
        // Only a VIP and a film were bought, so the NBA tab shows its not-bought text, and btnMsg
        // leads to buying with FROM set to NBA.
        waitFor(() -> screen(a).contains("not bought the NBA service"));
        a.findViewById(R.id.btnMsg).performClick();
        assertEquals("NBA", shadowOf(a).getNextStartedActivity().getStringExtra("FROM"));

        // The older screen hosts the same fragments.
        MoreServicesActivity old = Robolectric.buildActivity(MoreServicesActivity.class).setup().get();
        waitFor(() -> screen(old).contains("Mountain Road"));
        old.findViewById(R.id.VipBtn).performClick();
        // Texts are joined one per line, so this matches the VIP title directly followed by its
        // validity line.
        waitFor(() -> screen(old).contains("VIP\nValid until"));
        old.findViewById(R.id.OrderBtn).performClick();
        // The film list is shown and the VIP validity text is gone, so the click replaced the VIP
        // fragment.
        waitFor(() -> screen(old).contains("Mountain Road") && !screen(old).contains("Valid until"));
    }


    @Test
    public void withoutVipTheRightsPageOffersToBuy() throws Exception {
        // Nothing is bought in this test, so the account holds no rights.
        MoreServicesPlusActivity a = Robolectric.buildActivity(MoreServicesPlusActivity.class).setup().get();
        waitFor(() -> screen(a).contains("You have not bought any service yet"));
        assertFalse(a.findViewById(R.id.NbaBtn).isShown());
        a.findViewById(R.id.btnMsg).performClick();
        Intent buy = shadowOf(a).getNextStartedActivity();
        assertEquals("com.foxconn.intent.action.paymentbase", buy.getAction());
        // getIntExtra defaults to 0 here, so a missing PAYMENTTYPE extra fails the check for 3.
        assertEquals(3, buy.getIntExtra("PAYMENTTYPE", 0));
        assertEquals("VOD", buy.getStringExtra("FROM"));
    }

    @Test
    public void withoutFilmsOnlyVipFilmsShowAndAFilmTheCmsLacksFailsOnResume() throws Exception {
        // The controller is kept so the activity can be paused and resumed later.
        ActivityController<MyCdRightsActivity> c = Robolectric.buildActivity(MyCdRightsActivity.class).setup();
        RecyclerView grid = c.get().findViewById(R.id.mainRecyclerview);
        waitFor(() -> grid.isShown() && grid.getChildCount() > 3);
        // A child that is neither BlockFrame nor TextView reads as image; with no films it comes
        // first, and there is no My films title.
        assertEquals("[image, VIP films, River Town, The Long Night]", captions(grid));
        // Added before the purchase and removed after it, so the device holds a right the CMS can
        // no longer describe.
        server.cms.video("V9999", "Lost Film", 1, 300, 200, "");
        buyPaid("", "V9999", "Lost Film");
        server.cms.videos.remove("V9999"); // withdrawn after the sale
        // Resuming makes the page load again; the missing video ends in loadingFail, with the
        // progress bar hidden.
        c.pause().resume();
        waitFor(() -> c.get().findViewById(R.id.loadingFail).isShown());
        assertFalse(c.get().findViewById(R.id.progressBar).isShown());
    }

    @Test
    public void aFilmTheCmsLackedShowsOnResumeOnceItIsBack() throws Exception {
        buyPaid("", "V1001", "Mountain Road");
        server.cms.video("V9999", "Lost Film", 1, 300, 200, "");
        buyPaid("", "V9999", "Lost Film");
        // Kept so the same JSON can be put back once the failure has been seen.
        JsonObject lost = server.cms.videos.remove("V9999");
        ActivityController<MyCdRightsActivity> c = Robolectric.buildActivity(MyCdRightsActivity.class).setup();
        waitFor(() -> c.get().findViewById(R.id.loadingFail).isShown());
        server.cms.videos.put("V9999", lost);
        // The same activity recovers on resume, without being rebuilt, once the video is back.
        c.pause().resume();
        RecyclerView grid = c.get().findViewById(R.id.mainRecyclerview);
        waitFor(() -> grid.isShown() && grid.getChildCount() > 3);
        assertTrue(captions(grid).startsWith("[My films, Mountain Road, Lost Film, VIP films"));
        assertFalse(c.get().findViewById(R.id.loadingFail).isShown());
    }

    @Test
    public void expiredTokenShowsTheServersMessage() throws Exception {
        // Only the server forgets the token; the device still sends it, so the next calls fail
        // with the server's message.
        server.account.expireToken(AccountPreferences.getAccountDB(app).getAccessToken());
        OrderRecordActivity a = start(new Intent("com.welrirel.fxc.intent.action.OrderMainActivity"));
        waitFor(() -> "Please log in again".equals(ShadowToast.getTextOfLatestToast()));
        // The order page still shows its empty state after the failed call.
        assertTrue(screen(a).contains("No orders yet"));
        MoreServicesPlusActivity m = Robolectric.buildActivity(MoreServicesPlusActivity.class).setup().get();
        // The more services page finishes itself on the same failure.
        waitFor(m::isFinishing);
    }

    @Test
    public void cancellingTheRenewalShowsTheExpiryAndThenOffersRenewal() throws Exception {
        buyPaid("VIP1MA", "", "");
        // Reads the first sign right from the rights JSON stored by buyPaid's query, so the extras
        // match what the server holds.
        SignRight sign = new Gson().fromJson(AccountPreferences.getAccountDB(app).getDeviceRights(), QueryDeviceRights.class)
                .getData().getAccountRights().getSignRights().get(0);
        Intent intent = new Intent("com.welrirel.fxc.intent.action.CancelRenewals");
        intent.putExtra("RenewalName", sign.getName());
        intent.putExtra("RenewalPrice", sign.getPrice());
        intent.putExtra("RenewalOldPrice", sign.getOldPrice());
        intent.putExtra("RenewalNextPaytime", sign.getNextPaytime());
        intent.putExtra("RenewalPayType", (int) sign.getPayType());
        intent.putExtra("RenewalPackageType", (int) sign.getPackageType());
        Activity a = start(intent);
        waitFor(() -> screen(a).contains("Cancel auto-renewal"));
        // The detail lines appear in view order: price, old price, payment method and next pay
        // time.
        assertTrue(screen(a).contains("Price: 15\nWas: 15.0\nPaid by WeChat Pay\n" + sign.getNextPaytime()));

        a.findViewById(R.id.btnCancelRenewals).performClick();
        // The confirmation dialog; btnLeft confirms the cancellation.
        Dialog ask = latestDialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("Stop renewing your VIP automatically?"));
        ask.findViewById(R.id.btnLeft).performClick();
        // The result dialog replaces the question, so a different latest dialog means the server's
        // reply has arrived.
        waitFor(() -> latestDialog() != ask);
        // The expected date is formatted by the app's own RightsUtil from the stored VIP expiry,
        // so the check does not depend on one date format.
        String expiry = RightsUtil.regulateExprieTime(Long.parseLong(AccountPreferences.getAccountDB(app).getVIPAccountExpire()));
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains("Your VIP stays valid until " + expiry));
        // Every string contains the empty string, so this only checks that some cancelrenewal
        // request was sent.
        assertTrue(requested("/billing/cancelrenewal", ""));
        assertEquals("Go renew", ((TextView) a.findViewById(R.id.btnCancelRenewals)).getText().toString());

        // With the renewal gone the button leads to payment, and the page closes.
        a.findViewById(R.id.btnCancelRenewals).performClick();
        assertEquals("com.foxconn.intent.action.paymentbase", shadowOf(a).getNextStartedActivity().getAction());
        assertTrue(a.isFinishing());
    }

    @Test
    public void aRenewalTheServerDoesNotHoldStaysOnOffer() throws Exception {
        // The extras describe a renewal the server holds no record of; RenewalPackageType is
        // passed as an int.
        Activity a = start(new Intent("com.welrirel.fxc.intent.action.CancelRenewals")
                .putExtra("RenewalName", "VIP monthly renewal").putExtra("RenewalPackageType", 1));
        waitFor(() -> screen(a).contains("Cancel auto-renewal"));
        a.findViewById(R.id.btnCancelRenewals).performClick();
        latestDialog().findViewById(R.id.btnLeft).performClick();
        // The server's answer appears as a toast, and the button keeps its cancel text because
        // nothing changed.
        waitFor(() -> "No renewal to cancel".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Cancel auto-renewal", ((TextView) a.findViewById(R.id.btnCancelRenewals)).getText().toString());
    }

    static boolean requested(String path, String part) {
        // Matches part as a substring of any recorded body for path; an empty part matches any
        // request to it.
        return StandInTest.bodies(server, path).stream().anyMatch(b -> b.contains(part));
    }

    static Dialog latestDialog() {
        // The latest dialog shown anywhere during the test, not only in one activity.
        return ShadowDialog.getLatestDialog();
    }

    /** Section titles (but the empty last one) and the captions the poster frames draw, in grid order. */
    static String captions(RecyclerView grid) throws Exception {
        // caption is private in BlockFrame, so it is read by reflection to get what the frame
        // draws.
        Field caption = BlockFrame.class.getDeclaredField("caption");
        caption.setAccessible(true);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View v = grid.getChildAt(i);
            // BlockFrame is checked before TextView; any other view becomes "image".
            String c = v instanceof BlockFrame ? (String) caption.get(v) : v instanceof TextView ? ((TextView) v).getText().toString() : "image";
            // Empty captions, such as the empty last section title, are dropped.
            if (!c.isEmpty()) out.add(c);
        }
        return out.toString();
    }
}
