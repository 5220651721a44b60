// Stand-in for the Getui SDK's KeyNegoRequest packet.
package com.igexin.push.net.packet;

public class KeyNegoRequest {
}
