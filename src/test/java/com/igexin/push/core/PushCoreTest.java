/*
 * Drives the push SDK's start-up against a PushServer that records each message key it receives.
 * The tests check the run-state files, the key exchange followed by registration or login, the
 * stored client and session ids, and the heartbeat's status change.
 */
package com.igexin.push.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.igexin.push.extension.distribution.gbd.data.db.DbManager;
import com.igexin.push.server.PushServer;
import com.igexin.push.server.ServerSelector;
import com.igexin.sdk.PushManager;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushCoreTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final PushServer server = ServerSelector.getInstance().getActiveServer();

    /**
     * Returns only this start's keys: it notes the list size, starts the SDK, runs the main
     * looper's pending work, and returns the new tail as a subList view.
     */
    private List<String> startSdk() {
        int before = server.keys.size();
        PushManager.getInstance().initialize(app);
        shadowOf(Looper.getMainLooper()).idle();
        return server.keys.subList(before, server.keys.size());
    }

    @Test
    public void startWritesRunStateFilesAndTurnsStopLockBackIntoRunPid() throws Exception {
        File stopLock = new File(app.getFilesDir(), "stop.lock");
        // A stop.lock left from before must be gone after start, with init.pid and run.pid written
        // in its place.
        assertTrue(stopLock.createNewFile());
        startSdk();
        assertTrue(new File(app.getFilesDir(), "init.pid").exists());
        assertTrue(new File(app.getFilesDir(), "run.pid").exists());
        assertFalse(stopLock.exists());
    }

    @Test
    public void keyNegoRegistersWithoutSessionThenLogsInWithTheStoredOne() {
        List<String> sent = startSdk();
        // On first start, key negotiation (K-) is followed by registration with registerId, as no
        // session is stored yet; the issued ids land in the config store, the session as a decimal
        // string.
        assertTrue(sent.get(0).startsWith("K-"));
        assertEquals("R-" + CoreState.registerId, sent.get(1));
        String cid = CoreState.clientId;
        assertNotNull(cid);
        assertEquals(cid, DbManager.getString("config", CoreManager.KEY_CLIENT_ID));
        long session = CoreState.sessionId;
        assertEquals(String.valueOf(session), DbManager.getString("config", CoreManager.KEY_SESSION_ID));

        sent = startSdk();
        // The second start sends the stored session (S-) instead of registering, and keeps the
        // same client id.
        assertEquals("S-" + session, sent.get(1));
        assertEquals(cid, CoreState.clientId);
        assertTrue(server.available);
    }

    @Test
    public void heartbeatAnswerMarksTheConnectionAlive() {
        PushManager.getInstance().initialize(app);
        // Nothing runs until the main looper idles, so the status is still OFFLINE; after idling,
        // the last key is a heartbeat (H-) and the status is ALIVE.
        assertEquals(StatusManager.Status.OFFLINE, StatusManager.getInstance().getStatus());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.keys.get(server.keys.size() - 1).startsWith("H-"));
        assertEquals(StatusManager.Status.ALIVE, StatusManager.getInstance().getStatus());
    }
}
