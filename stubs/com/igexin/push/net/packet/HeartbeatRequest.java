// Stand-in for the Getui SDK's HeartbeatRequest packet.
package com.igexin.push.net.packet;

public class HeartbeatRequest {
}
