// Stand-in for the Getui SDK's HeartbeatResponse packet.
package com.igexin.push.net.packet;

public class HeartbeatResponse {
}
