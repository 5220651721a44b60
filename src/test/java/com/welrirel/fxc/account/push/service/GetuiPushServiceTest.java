package com.welrirel.fxc.account.push.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.igexin.push.core.CoreState;
import com.igexin.push.server.PushServer;
import com.igexin.push.server.ServerSelector;
import com.igexin.sdk.PushManager;
import com.welrirel.fxc.account.push.db.FxcPushMessageDBOption;
import com.welrirel.fxc.account.push.floatwindow.WindowUtils;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GetuiPushServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final PushServer server = ServerSelector.getInstance().getActiveServer();
    private ServiceController<GetuiPushService> service;

    @Before
    public void startSdk() {
        // the clock URL gets no answer here, so the device time is used
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "1");
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName("com.welrirel.launcher3", "com.welrirel.launcher3.LauncherActivity");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        PushManager.getInstance().initialize(app);
        PushManager.getInstance().registerPushIntentService(app, GetuiPushService.class);
        deliver();
    }

    @After
    public void clearProxy() {
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    // The platform starts the service with each intent the SDK sends it.
    private void deliver() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.buildService(GetuiPushService.class, intent).create();
            }
            service.withIntent(intent).startCommand(0, 0);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void clientIdIsStoredAndBroadcast() {
        String cid = CoreState.clientId;
        assertEquals(cid, app.getSharedPreferences("MyPUSHClientId", 0).getString("push_clientId", null));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("com.welrirel.fxc.pushClientId", last.getAction());
        assertEquals(cid, last.getStringExtra("PushClientId"));
    }

    @Test
    public void popupMessageIsStoredShownAndItsButtonStartsItsAction() throws Exception {
        long now = System.currentTimeMillis();
        String payload = "{\"windowType\":\"0\",\"site\":\"\",\"messageID\":\"m1\",\"messageType\":\"1\","
                + "\"title\":\"Hello\",\"content\":\"New films\",\"img\":\"\",\"hasButton\":\"Open\","
                + "\"pushDate\":\"" + now + "\",\"expireDate\":\"" + (now + 86400000L) + "\",\"postion\":\"0\","
                + "\"postionType\":\"0\",\"btnFocusColor\":\"\",\"btnNormalColor\":\"\",\"btnTextFocusColor\":\"\","
                + "\"btnTextNormalColor\":\"\",\"retryTimes\":0,\"actiontype\":{\"type\":\"actionName\","
                + "\"setFlags\":0,\"actionName\":\"com.welrirel.fxc.OPEN\",\"packageName\":\"\",\"componentName\":\"\","
                + "\"uri\":\"\",\"encodeUri\":\"\",\"uuid\":\"\",\"verCode\":\"\",\"extra\":\"\",\"param\":\"\"}}";
        assertTrue(server.push(CoreState.clientId, payload.getBytes()));
        deliver();
        assertTrue(server.feedback.get(server.feedback.size() - 1).endsWith("|90001"));

        FxcPushMessageDBOption db = new FxcPushMessageDBOption(app);
        for (int i = 0; i < 250 && count(db) == 0; i++) {
            Thread.sleep(20);
        }
        assertEquals(1, count(db));

        for (int i = 0; i < 100 && WindowUtils.messageView == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Hello", WindowUtils.messageView.mPushTitleText.getText().toString());
        TextView content = WindowUtils.messageView.mPushContentText;
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals("New films", content.getText().toString());
        assertEquals("Open", WindowUtils.messageView.mPositiveBtn.getText().toString());

        WindowUtils.messageView.mPositiveBtn.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals("com.welrirel.fxc.OPEN", shadowOf(app).getNextStartedActivity().getAction());
        Cursor c = db.QueryMessage("", "m1", "0");
        c.moveToFirst();
        assertEquals("1", c.getString(c.getColumnIndex("HAS_READ")));
        c.close();
    }

    private int count(FxcPushMessageDBOption db) {
        Cursor c = db.QueryMessage("", "m1", "0");
        int n = c.getCount();
        c.close();
        return n;
    }
}
