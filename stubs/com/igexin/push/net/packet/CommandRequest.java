// Stand-in for the Getui SDK's command packets (set tag, bind alias, feedback).
package com.igexin.push.net.packet;

public class CommandRequest {
    public final int action;
    public final String sn;
    public final String[] args;

    public CommandRequest(int action, String sn, String... args) {
        this.action = action;
        this.sn = sn;
        this.args = args;
    }
}
