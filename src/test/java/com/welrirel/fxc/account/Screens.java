package com.welrirel.fxc.account;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welrirel.fxc.account.service.StandInTest;
import com.welrirel.fxc.api.login.api.Account;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/** Test helpers: the stand-in server, starting screens through the manifest, waiting, reading texts. */
final class Screens {
    static StubServer startServer() throws Exception {
        return StandInTest.startStandIn("account", "billing", "partner", "cms");
    }

    /** Registers an account holding a right of this package type (1 VIP, 6 Diamond) for some days. */
    static void registerWithRight(StubServer server, String phone, int packageType, int days) {
        JsonObject v = new JsonObject();
        v.addProperty("packageType", packageType);
        v.addProperty("start", System.currentTimeMillis());
        v.addProperty("expire", System.currentTimeMillis() + days * 86400000L);
        v.addProperty("provider", "FXC");
        v.addProperty("rightsType", "VIP");
        server.account.register(phone, "secret1").get("rights").getAsJsonArray().add(v);
    }

    /** Logs the device in to that account through the account API, as a login screen would. */
    static void logIn(String phone) throws InterruptedException {
        AtomicBoolean done = new AtomicBoolean();
        Account.getInstance().asyncSignInWithPhoneNumber(RuntimeEnvironment.getApplication(), phone, "secret1",
                (ok, code, msg) -> done.set(ok));
        waitFor(done::get);
    }

    static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.welrirel.fxc.account");
    }

    /** Starts the activity the platform would pick for this intent. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) throws Exception {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        Class<T> cls = (Class<T>) Class.forName(info.activityInfo.name);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Runs the main looper (half a second of its clock a step) until done, for at most 30 steps. */
    static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        return StandInTest.idleUntil(100, 500, 50, done);
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (!v.isShown()) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    static List<String> texts(Activity a) {
        List<String> t = texts(a.getWindow().getDecorView());
        System.out.println(a.getClass().getSimpleName() + ": " + t);
        return t;
    }
}
