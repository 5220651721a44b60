// Stand-in for the Getui SDK's register request.
package com.igexin.push.net.packet;

public class RegisterRequest {
    public final String deviceId;
    public final String deviceInfo;
    public final String registerId;
    public final String registerExtra;

    public RegisterRequest(String deviceId, String deviceInfo, String registerId, String registerExtra) {
        this.deviceId = deviceId;
        this.deviceInfo = deviceInfo;
        this.registerId = registerId;
        this.registerExtra = registerExtra;
    }
}
