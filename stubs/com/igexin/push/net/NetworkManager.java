// Stand-in for the Getui SDK's connection: packets go to the in-process push server stand-in,
// and its answers come back on the main thread, as received packets would.
package com.igexin.push.net;

import android.os.Handler;
import android.os.Looper;

import com.igexin.base.common.log.Logger;
import com.igexin.push.core.CoreManager;
import com.igexin.push.core.StatusManager;
import com.igexin.push.net.packet.HeartbeatRequest;
import com.igexin.push.net.packet.KeyNegoRequest;
import com.igexin.push.server.ServerSelector;

public class NetworkManager {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean open;
    private int sent;

    public void connect() {
        open = true;
        send("K-" + sent, new KeyNegoRequest(), true);
    }

    // Returns the packet's number, or -1 when the connection is not open.
    public int send(String key, Object packet, boolean urgent) {
        if (!open) {
            return -1;
        }
        Logger.log("send|" + key);
        Object answer = ServerSelector.getInstance().getActiveServer().answer(this, key, packet);
        if (answer != null) {
            receive(answer);
        }
        return sent++;
    }

    public void receive(final Object packet) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                CoreManager.getInstance().dispatch(packet);
            }
        });
    }

    // Sends a heartbeat every few minutes; an unanswered one marks the connection offline.
    public static final class HeartbeatMonitor {
        static final long INTERVAL = 4 * 60 * 1000L;
        static final long TIMEOUT = 10 * 1000L;
        private static final HeartbeatMonitor INSTANCE = new HeartbeatMonitor();
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                StatusManager.getInstance().setStatus(StatusManager.Status.OFFLINE);
            }
        };
        private final Runnable beat = new Runnable() {
            @Override
            public void run() {
                handler.postDelayed(timeout, TIMEOUT);
                CoreManager.getInstance().connection.send("H-", new HeartbeatRequest(), false);
            }
        };

        public static HeartbeatMonitor getInstance() {
            return INSTANCE;
        }

        public void start() {
            handler.removeCallbacks(beat);
            handler.removeCallbacks(timeout);
            beat.run();
        }

        public void onHeartbeatResponse() {
            handler.removeCallbacks(timeout);
            handler.postDelayed(beat, INTERVAL);
        }
    }
}
