// Stand-in for the Getui SDK's login request, naming the session.
package com.igexin.push.net.packet;

public class LoginRequest {
    public final long loginId;

    public LoginRequest(long loginId) {
        this.loginId = loginId;
    }
}
