// Stand-in for the Getui SDK's login helper.
package com.igexin.push.core;

import com.igexin.push.net.packet.LoginRequest;

import java.util.UUID;

public final class LoginHelper {
    // A register request needs an id of its own.
    public static void prepare() {
        if (CoreState.registerId == null) {
            CoreState.registerId = UUID.randomUUID().toString();
        }
    }

    public static LoginRequest createLoginRequest() {
        return new LoginRequest(CoreState.sessionId);
    }
}
