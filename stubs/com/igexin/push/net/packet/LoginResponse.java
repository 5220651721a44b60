// Stand-in for the Getui SDK's answer to a register or login request; result 0 is success.
package com.igexin.push.net.packet;

public class LoginResponse {
    public final byte result;
    public final long sessionId;
    public final String clientId;

    public LoginResponse(byte result, long sessionId, String clientId) {
        this.result = result;
        this.sessionId = sessionId;
        this.clientId = clientId;
    }
}
