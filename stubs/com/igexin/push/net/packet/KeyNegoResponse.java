// Stand-in for the Getui SDK's key negotiation answer; 0 is success.
package com.igexin.push.net.packet;

public class KeyNegoResponse {
    public byte result;
}
