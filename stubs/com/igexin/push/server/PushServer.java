// Stand-in for the Getui push servers, in process: key negotiation, sessions and client ids,
// heartbeats, tags, aliases, feedback, and pass-through messages to a client id or an alias.
package com.igexin.push.server;

import android.text.TextUtils;

import com.igexin.push.net.NetworkManager;
import com.igexin.push.net.packet.CommandRequest;
import com.igexin.push.net.packet.HeartbeatRequest;
import com.igexin.push.net.packet.HeartbeatResponse;
import com.igexin.push.net.packet.KeyNegoRequest;
import com.igexin.push.net.packet.KeyNegoResponse;
import com.igexin.push.net.packet.LoginRequest;
import com.igexin.push.net.packet.LoginResponse;
import com.igexin.push.net.packet.RegisterRequest;
import com.igexin.sdk.message.BindAliasCmdMessage;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public final class PushServer {
    public final List<String> keys = new ArrayList<>();
    public final Map<String, List<String>> tags = new HashMap<>();
    public final Map<String, String> aliases = new HashMap<>();
    public final List<String> feedback = new ArrayList<>();
    public boolean available;
    private final Map<Long, String> sessions = new HashMap<>();
    private final Map<String, String> appIds = new HashMap<>();
    private final Random random = new Random();
    private NetworkManager client;
    /**
     * Only one client is kept, with one client id: the last to send a packet and to log in. So
     * push reaches only that device, unlike the real service, which serves many devices.
     */
    private String clientId;
    private int tasks;

    public void markAvailable() {
        available = true;
    }

    // The answer to a packet from a client, or null.
    public Object answer(NetworkManager from, String key, Object packet) {
        keys.add(key);
        client = from;
        if (packet instanceof KeyNegoRequest) {
            return new KeyNegoResponse();
        } else if (packet instanceof HeartbeatRequest) {
            return new HeartbeatResponse();
        } else if (packet instanceof RegisterRequest) {
            long session = 1 + random.nextInt(Integer.MAX_VALUE);
            String cid = UUID.randomUUID().toString().replace("-", "");
            sessions.put(session, cid);
            appIds.put(cid, ((RegisterRequest) packet).registerExtra);
            return login(session);
        } else if (packet instanceof LoginRequest) {
            return login(((LoginRequest) packet).loginId);
        }
        CommandRequest cmd = (CommandRequest) packet;
        if (cmd.action == SetTagCmdMessage.ACTION) {
            String code = clientId == null ? "20008" : cmd.args.length == 0 ? "20006" : "0";
            if ("0".equals(code)) {
                tags.put(clientId, Arrays.asList(cmd.args));
            }
            return new SetTagCmdMessage(cmd.sn, code);
        } else if (cmd.action == BindAliasCmdMessage.ACTION) {
            String code = clientId == null ? "30005" : TextUtils.isEmpty(cmd.args[0]) ? "30002" : "0";
            if ("0".equals(code)) {
                aliases.put(cmd.args[0], clientId);
            }
            return new BindAliasCmdMessage(cmd.sn, code);
        }
        feedback.add(TextUtils.join("|", cmd.args));
        return new FeedbackCmdMessage(appIds.get(clientId), cmd.args[0], cmd.args[2], "0",
                System.currentTimeMillis(), clientId);
    }

    private LoginResponse login(long session) {
        clientId = sessions.get(session);
        return new LoginResponse((byte) (clientId == null ? 1 : 0), session, clientId);
    }

    // Sends a pass-through message to a client id or an alias; false when that client is offline.
    public boolean push(String target, byte[] payload) {
        String cid = aliases.containsKey(target) ? aliases.get(target) : target;
        if (client == null || !cid.equals(clientId)) {
            return false;
        }
        tasks++;
        String appId = appIds.get(cid);
        client.receive(new GTTransmitMessage(appId, "task" + tasks, "msg" + tasks, payload, appId, cid));
        return true;
    }
}
