// Stand-in for the Getui SDK's server selection: there is one server, the in-process stand-in.
package com.igexin.push.server;

public final class ServerSelector {
    private static final ServerSelector INSTANCE = new ServerSelector();
    private final PushServer server = new PushServer();

    public static ServerSelector getInstance() {
        return INSTANCE;
    }

    public PushServer getActiveServer() {
        return server;
    }
}
