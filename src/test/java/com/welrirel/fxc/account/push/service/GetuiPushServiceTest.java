/*
 * Robolectric tests that drive the app's GetuiPushService through the push SDK and the in-process
 * push server. Each test starts from startSdk, which initializes the SDK and registers the
 * service; deliver() then feeds every service start the SDK queues into one ServiceController.
 * Tests push JSON payloads with server.push, call deliver(), and check the message store
 * (FxcPushMessageDBOption), the popup (WindowUtils and the window manager shadow), started
 * activities, and the server's feedback, tags and aliases. WindowUtils keeps static state shared
 * by all tests, so several tests reset or clear it. The waits mix main-looper idling with real
 * sleeps, because some work finishes off the main thread.
 */
package com.welrirel.fxc.account.push.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;
import android.os.SystemProperties;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.foxconn.lib.tools.AndroidVuid;
import com.igexin.push.core.CoreState;
import com.igexin.push.server.PushServer;
import com.igexin.push.server.ServerSelector;
import com.igexin.sdk.PushManager;
import com.welrirel.fxc.account.push.db.FxcPushMessageDBOption;
import com.welrirel.fxc.account.push.floatwindow.WindowUtils;
import com.welrirel.fxc.api.login.api.Account;
import com.welrirel.fxc.api.login.userdata.AccountPreferences;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GetuiPushServiceTest {
    /**
     * The Robolectric application that the SDK, the service and every shadow in these tests share.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read once per test instance; pushes go through it, and its feedback, tags and aliases record
     * what the SDK sent back.
     */
    private final PushServer server = ServerSelector.getInstance().getActiveServer();
    /**
     * Built lazily by deliver() from the first queued intent and then reused, so all later intents
     * reach the same service instance, which is created only once.
     */
    private ServiceController<GetuiPushService> service;

    @Before
    public void startSdk() {
        // the clock URL gets no answer here, so the device time is used
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "1");
        // The launcher is made the top task, so messages that wait for the launcher find it in
        // front; the expired-message test swaps in another app.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName("com.welrirel.launcher3", "com.welrirel.launcher3.LauncherActivity");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        // The looper is only idled inside deliver(), so work the SDK posts during initialize runs
        // after GetuiPushService is registered and its start intents can reach it.
        PushManager.getInstance().initialize(app);
        PushManager.getInstance().registerPushIntentService(app, GetuiPushService.class);
        deliver();
    }

    @After
    public void clearProxy() {
        // The proxy properties are JVM-wide, so they are cleared to keep later tests' HTTPS from
        // going to the dead port.
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    // The platform starts the service with each intent the SDK sends it.
    private void deliver() {
        // Posted work runs first, so the services it starts are queued before the loop drains
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        // Each call takes one intent off the shadow's queue, so the loop also picks up services
        // started while earlier intents were handled, and it ends when none are left.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.buildService(GetuiPushService.class, intent).create();
            }
            // withIntent sets the intent that onStartCommand sees; the flags and start id are both
            // 0.
            service.withIntent(intent).startCommand(0, 0);
            // Work the service posts can start further services, which the next loop round picks
            // up.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // A pass-through message as the push server sends it, expiring a day from now, or a second ago.
    static byte[] payload(String windowType, String id, long expiresIn) {
        // pushDate is now and expireDate is now + expiresIn: 86400000 gives a day ahead, and -1000
        // gives a second in the past.
        long now = System.currentTimeMillis();
        // Other tests rewrite site, title, postionType and the action fields with exact string
        // replaces, so this literal text must keep those fields as written.
        return ("{\"windowType\":\"" + windowType + "\",\"site\":\"\",\"messageID\":\"" + id + "\",\"messageType\":\"1\","
                + "\"title\":\"Hello\",\"content\":\"New films\",\"img\":\"\",\"hasButton\":\"Open\","
                + "\"pushDate\":\"" + now + "\",\"expireDate\":\"" + (now + expiresIn) + "\",\"postion\":\"0\","
                + "\"postionType\":\"0\",\"btnFocusColor\":\"\",\"btnNormalColor\":\"\",\"btnTextFocusColor\":\"\","
                + "\"btnTextNormalColor\":\"\",\"retryTimes\":0,\"actiontype\":{\"type\":\"actionName\","
                + "\"setFlags\":0,\"actionName\":\"com.welrirel.fxc.OPEN\",\"packageName\":\"\",\"componentName\":\"\","
                + "\"uri\":\"\",\"encodeUri\":\"\",\"uuid\":\"\",\"verCode\":\"\",\"extra\":\"\",\"param\":\"\"}}").getBytes();
    }

    // The platform hands a broadcast to the receivers the manifest declares for it.
    private void broadcast(Intent intent) throws Exception {
        // Receivers come from the manifest and are built by reflection with their no-arg
        // constructor, then onReceive is called directly; deliver() afterwards handles any
        // services they start.
        for (ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            ((BroadcastReceiver) Class.forName(r.activityInfo.name).newInstance()).onReceive(app, intent);
        }
        deliver();
    }

    @Test
    public void clientIdIsStoredAndBroadcast() {
        // Set by the SDK during startSdk.
        String cid = CoreState.clientId;
        assertEquals(cid, app.getSharedPreferences("MyPUSHClientId", 0).getString("push_clientId", null));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The client id broadcast is expected to be the latest broadcast sent.
        Intent last = sent.get(sent.size() - 1);
        assertEquals("com.welrirel.fxc.pushClientId", last.getAction());
        assertEquals(cid, last.getStringExtra("PushClientId"));
    }

    @Test
    public void popupMessageIsStoredShownAndItsButtonStartsItsAction() throws Exception {
        assertTrue(server.push(CoreState.clientId, payload("0", "m1", 86400000L)));
        deliver();
        // The last feedback entry the SDK sent must end with this code.
        assertTrue(server.feedback.get(server.feedback.size() - 1).endsWith("|90001"));

        FxcPushMessageDBOption db = new FxcPushMessageDBOption(app);
        // The loop waits up to 250 × 20 ms = 5 s of real time. It only sleeps and never idles the
        // looper, so the row is expected to come from another thread.
        for (int i = 0; i < 250 && count(db, "m1") == 0; i++) {
            Thread.sleep(20);
        }
        assertEquals(1, count(db, "m1"));

        // The loop waits up to 100 rounds, each 500 ms of looper time plus 20 ms of real sleep,
        // until WindowUtils holds the popup view.
        for (int i = 0; i < 100 && WindowUtils.messageView == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
        // Another second of looper time passes before the view's texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Hello", WindowUtils.messageView.mPushTitleText.getText().toString());
        TextView content = WindowUtils.messageView.mPushContentText;
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals("New films", content.getText().toString());
        assertEquals("Open", WindowUtils.messageView.mPositiveBtn.getText().toString());

        // A DPAD_CENTER key press on the positive button must start the message's action and mark
        // the stored message as read.
        WindowUtils.messageView.mPositiveBtn.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals("com.welrirel.fxc.OPEN", shadowOf(app).getNextStartedActivity().getAction());
        // The arguments match those in count(), so this finds m1's row.
        Cursor c = db.QueryMessage("", "m1", "0");
        c.moveToFirst();
        assertEquals("1", c.getString(c.getColumnIndex("HAS_READ")));
        c.close();
    }

    /** Past the service's 1 s delay, then until its clock request has ended, then the given seconds (the popup's delay). */
    private static void pastTheClock(int seconds) throws Exception {
        // The first second covers the service's delayed start of its work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        FutureTask<Void> clock = new FutureTask<>(() -> null);
        // SERIAL_EXECUTOR runs tasks one at a time in order, so get() returns only after every
        // task queued before this empty one, including the clock request, has ended.
        AsyncTask.SERIAL_EXECUTOR.execute(clock);
        clock.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void twoPopupsPushedTogetherAreBothStored() throws Exception {
        // Both messages are pushed before deliver(), so their start intents are handled in one
        // drain.
        assertTrue(server.push(CoreState.clientId, payload("0", "m6", 86400000L)));
        assertTrue(server.push(CoreState.clientId, payload("0", "m7", 86400000L)));
        deliver();
        FxcPushMessageDBOption db = new FxcPushMessageDBOption(app);
        // The loop waits up to 5 s of real time until both rows exist.
        for (int i = 0; i < 250 && count(db, "m6") + count(db, "m7") < 2; i++) {
            Thread.sleep(20);
        }
        assertEquals(1, count(db, "m6"));
        assertEquals(1, count(db, "m7"));
    }

    @Test
    public void expiredMessageIsNotShownAndType3StartsAtOnce() throws Exception {
        // This message expired a second ago.
        assertTrue(server.push(CoreState.clientId, payload("0", "m2", -1000L)));
        deliver();
        pastTheClock(2);
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // No added views means no popup was shown for m2.
        assertTrue(windows.getViews().isEmpty());

        // windowType 3 starts its action right after deliver(), with no clock wait.
        assertTrue(server.push(CoreState.clientId, payload("3", "m3", 86400000L)));
        deliver();
        assertEquals("com.welrirel.fxc.OPEN", shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void expiredMessageWhileOneIsShownLeavesTheShownOneToClose() throws Exception {
        // the push window's queue is static: start with none shown, and leave no view behind
        WindowUtils.messageList = null;
        WindowUtils.isShown = false;
        assertTrue(server.push(CoreState.clientId, payload("0", "m4", 86400000L)));
        deliver();
        // m4 is expected to be the only view on screen.
        ShadowWindowManagerImpl windows = popupWindows();
        assertEquals(1, windows.getViews().size());

        // another app is in front when an expired message that waits for the launcher arrives
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName("com.example.tv", "com.example.tv.PlayerActivity");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        // Replacing the exact "postionType":"0" text gives m5 postionType 1.
        assertTrue(server.push(CoreState.clientId, new String(payload("0", "m5", -1000L))
                .replace("\"postionType\":\"0\"", "\"postionType\":\"1\"").getBytes()));
        deliver();
        // After 16 s of looper time past the clock request, the popup shown for m4 must have
        // closed.
        pastTheClock(16);
        assertTrue(windows.getViews().isEmpty());
        // The static view is cleared so later tests don't see this popup.
        WindowUtils.messageView = null;
    }

    /** The windows on screen once a popup shows, or after some 50 s without one. */
    private ShadowWindowManagerImpl popupWindows() throws Exception {
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // The loop runs at most 100 × 500 ms = 50 s of looper time, plus 20 ms of real sleep per
        // round.
        for (int i = 0; i < 100 && windows.getViews().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
        return windows;
    }

    @Test
    public void aPopupFollowedAtOnceByAnotherWindowTypeIsStillShown() throws Exception {
        WindowUtils.messageList = null;
        WindowUtils.isShown = false;
        // The new title tells m8's popup apart, and m9 (type 3) is pushed right after it in the
        // same drain.
        assertTrue(server.push(CoreState.clientId, new String(payload("0", "m8", 86400000L)).replace("Hello", "Popup").getBytes()));
        assertTrue(server.push(CoreState.clientId, payload("3", "m9", 86400000L)));
        deliver();
        assertEquals(1, popupWindows().getViews().size());
        assertEquals("Popup", WindowUtils.messageView.mPushTitleText.getText().toString());
        WindowUtils.messageView = null;
    }

    @Test
    public void aPushForAnAppThatIsNotInstalledIsNoCrash() {
        // The action becomes a packageName type naming an app that is not installed; the test
        // needs no activity to start and no exception to reach the test.
        assertTrue(server.push(CoreState.clientId, new String(payload("3", "m10", 86400000L))
                .replace("\"type\":\"actionName\"", "\"type\":\"packageName\"")
                .replace("\"packageName\":\"\"", "\"packageName\":\"com.example.missing\"").getBytes()));
        deliver();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aPayloadThatIsNotJsonDoesNotRepeatThePreviousMessage() {
        assertTrue(server.push(CoreState.clientId, payload("3", "m4", 86400000L)));
        deliver();
        // This call also takes the intent off the queue, so the later null check sees only what
        // the second push starts.
        assertEquals("com.welrirel.fxc.OPEN", shadowOf(app).getNextStartedActivity().getAction());

        // A body that is not JSON must start nothing; in particular, m4's action must not be
        // started a second time.
        assertTrue(server.push(CoreState.clientId, "hello".getBytes()));
        deliver();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aPopupWithoutSiteIsNotShown() throws Exception {
        // The site field and its trailing comma are removed together, so the JSON stays valid.
        assertTrue(server.push(CoreState.clientId, new String(payload("0", "m5", 86400000L)).replace("\"site\":\"\",", "").getBytes()));
        deliver();
        pastTheClock(2);
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        assertTrue(windows.getViews().isEmpty());
    }

    @Test
    public void startAndLoginBroadcastsSetTagsAndBindTheAlias() throws Exception {
        StubServer accounts = new StubServer(0);
        SystemProperties.set("persist.sys.fxc.account.server", accounts.baseUrl());
        SystemProperties.set("persist.sys.fxc.sdk", "site1");
        // The colons are stripped because both the stored account and the alias use the MAC
        // address without them.
        String mac = AndroidVuid.getEth0Mac().replaceAll(":", "");
        // The start broadcast must set the tags to the model and the site property, and store the
        // MAC address as the push account.
        broadcast(new Intent("com.welrirel.fxc.start.noticeservice"));
        assertEquals(Arrays.asList(Build.MODEL, "site1"), server.tags.get(CoreState.clientId));
        assertEquals(mac, app.getSharedPreferences("MyPUSHAccount", 0).getString("push_account", null));

        accounts.account.register("13800000009", "secret9");
        AtomicBoolean in = new AtomicBoolean();
        Account.getInstance().asyncSignInWithPhoneNumber(app, "13800000009", "secret9", (ok, code, text) -> in.set(ok));
        // The loop waits up to 500 × 10 ms for the sign-in callback to report success, idling the
        // looper on each round.
        for (int i = 0; i < 500 && !in.get(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Account.getInstance().sendSignInOrOutBroadcast(app, true);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The login broadcast is only recorded, so it is handed to the manifest receivers through
        // broadcast().
        broadcast(sent.get(sent.size() - 1));
        // The alias is the MAC address and the signed-in user's UID joined by "_".
        String alias = mac + "_" + AccountPreferences.getAccountDB(app).getUID();
        assertEquals(CoreState.clientId, server.aliases.get(alias));
        accounts.stop();
    }

    private int count(FxcPushMessageDBOption db, String id) {
        // A count of 0 means the message is not stored yet.
        Cursor c = db.QueryMessage("", id, "0");
        int n = c.getCount();
        c.close();
        return n;
    }
}
