package com.welrirel.fxc.account.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemProperties;

import com.welrirel.fxc.api.login.api.Account;
import com.welrirel.fxc.api.login.api.AccountDB;
import com.welrirel.fxc.api.login.userdata.AccountPreferences;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/** Starts the stand-in server and points the app's server settings at it. */
public abstract class StandInTest {
    protected static StubServer server;
    protected Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAtServer() {
        app = RuntimeEnvironment.getApplication();
        for (String s : new String[]{"account", "billing", "partner"}) {
            SystemProperties.set("persist.sys.fxc." + s + ".server", server.baseUrl());
        }
    }

    /** A copy of the stand-in's request log ("path body" each), taken under its lock. */
    public static List<String> requests() {
        synchronized (server.requests) {
            return new ArrayList<>(server.requests);
        }
    }

    /** The bodies of the stand-in's logged requests to this path, in order. */
    public static List<String> bodies(StubServer s, String path) {
        synchronized (s.requests) {
            return s.requests.stream().filter(r -> r.startsWith(path + " ")).map(r -> r.substring(path.length() + 1)).collect(Collectors.toList());
        }
    }

    /** The body of the last request to this path, or null. */
    public static String lastBody(StubServer s, String path) {
        List<String> b = bodies(s, path);
        return b.isEmpty() ? null : b.get(b.size() - 1);
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier done) {
        try {
            assertTrue(idleUntil(1000, 10, 10, done));
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Starts a stand-in and points these server settings at it. */
    public static StubServer startStandIn(String... services) throws IOException {
        StubServer s = new StubServer(0);
        for (String n : services) SystemProperties.set("persist.sys.fxc." + n + ".server", s.baseUrl());
        return s;
    }

    /** Runs the main looper (stepMs of its clock, then sleepMs) until done, for at most that many steps. */
    public static boolean idleUntil(int steps, long stepMs, long sleepMs, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < steps && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs));
            Thread.sleep(sleepMs);
        }
        return done.getAsBoolean();
    }

    /** Registers the phone on the stand-in and logs this device in with it. */
    protected AccountDB login(String phone, String password) {
        server.account.register(phone, password);
        Account.getInstance().asyncSignInWithPhoneNumber(app, phone, password, (ok, code, token) -> { });
        waitFor(() -> AccountPreferences.getAccountDB(app) != null);
        return AccountPreferences.getAccountDB(app);
    }
}
