/*
 * Checks what FxcApplication.onCreate does depending on the process it thinks it runs in and on
 * the persist.sys.fxc.sdk site property. The first test points the shadowed pid at a real child
 * process renamed to the package name, so getProcessName reports the main process, and then checks
 * that the push SDK is bound to GetuiPushService and that service is started. The second test
 * stays in the default process and checks that push is left unbound. It also checks that copying
 * SHARP_MEMBER rows into AccountManager is guarded by the TransStoredToAM preference, so the copy
 * only reruns after that flag is reset to false.
 */
package com.welrirel.fxc.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemProperties;

import com.foxconn.lib.util.SharedPreferenceUtil;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.welrirel.fxc.account.push.service.GetuiPushService;
import com.welrirel.fxc.account.test.AccountSQLiteManager;
import com.welrirel.fxc.api.login.userdata.AccountUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

/** The application as the platform creates it, in the app's own process and in any other. */
@RunWith(RobolectricTestRunner.class)
public class FxcApplicationTest {
    /**
     * The instance Robolectric created and started for the test; each test calls onCreate on it
     * again to rerun startup under other conditions.
     */
    private final FxcApplication app = (FxcApplication) RuntimeEnvironment.getApplication();

    @Test
    public void mainProcessStartsThePushSdkWithGetuiPushService() throws Exception {
        // exec -a gives the cat process the package name as its argv[0], so looking up the name by
        // its pid yields com.welrirel.fxc.account; cat waits on its stdin, which keeps the process
        // alive until it is destroyed.
        Process named = new ProcessBuilder("bash", "-c", "exec -a com.welrirel.fxc.account cat").start();
        try {
            // Makes Process.myPid return the child's pid, so FxcApplication.getProcessName
            // resolves the child's name instead of the test JVM's.
            ShadowProcess.setPid((int) named.pid());
            SystemProperties.set("persist.sys.fxc.sdk", "sitemain");
            // The rename by exec can land after start returns, so this polls up to 200 times at 10
            // ms, about 2 s; if the name never shows, onCreate still runs and the asserts below
            // fail.
            for (int i = 0; i < 200 && !"com.welrirel.fxc.account".equals(FxcApplication.getProcessName()); i++) {
                Thread.sleep(10);
            }
            app.onCreate();
            // Runs work that onCreate posted to the main looper, so push setup is done before the
            // asserts.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Cleanup runs before any assert, so a failing check still leaves no child process,
            // pid override or site value behind for later tests.
            named.destroy();
            ShadowProcess.setPid(0);
            SystemProperties.set("persist.sys.fxc.sdk", "");
        }
        assertEquals(GetuiPushService.class, PushManager.getInstance().getServiceClass());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GetuiPushService.class.getName(), started.getComponent().getClassName());
        assertNotNull(started.getSerializableExtra(GTIntentService.DATA));
        // In the main process no FxcAnalytics line ends in site=sitemain, whereas in the other
        // process a line for its site is expected.
        assertTrue(ShadowLog.getLogsForTag("FxcAnalytics").stream().noneMatch(l -> l.msg.endsWith("site=sitemain")));
    }

    @Test
    public void otherProcessSkipsPushAndRemembersAccountsMoveOnlyOnce() throws Exception {
        // PushManager is a singleton shared across tests; registering a null class here is what
        // the later null check is measured against.
        PushManager.getInstance().registerPushIntentService(app, null);
        // The move started when Robolectric created the application must finish first, so the row
        // inserted next is not part of it.
        waitForMoveFlag();
        ContentValues row = new ContentValues();
        row.put("ACCOUNT_UUID", "7");
        row.put("ACCOUNT", "13800000001");
        row.put("LAST_TIME_OF_LOGIN", "2016/10/17");
        // Written after the flag is already true, so only a forced rerun of the move can copy this
        // row.
        new AccountSQLiteManager(app).getWritableDatabase().insert("SHARP_MEMBER", null, row);

        SystemProperties.set("persist.sys.fxc.sdk", "siteother");
        app.onCreate();
        SystemProperties.set("persist.sys.fxc.sdk", "");
        // Gives any background move 200 ms to run; zero accounts afterwards shows the true flag
        // kept the new row from being copied.
        Thread.sleep(200);
        assertEquals(0, AccountManager.get(app).getAccountsByType(AccountUtils.ACCOUNT_TYPE).length);
        assertNull(PushManager.getInstance().getServiceClass());
        // The analytics line carries the site read from the property during onCreate, here
        // siteother.
        assertTrue(ShadowLog.getLogsForTag("FxcAnalytics").stream().anyMatch(l -> l.msg.endsWith("site=siteother")));

        // Resetting the flag to false is what lets the next onCreate copy the row, and the account
        // is named by its ACCOUNT column.
        SharedPreferenceUtil.getInstance(app).saveSharedPreference("TransStoredToAM", "false");
        app.onCreate();
        waitForMoveFlag();
        assertEquals("13800000001", AccountManager.get(app).getAccountsByType(AccountUtils.ACCOUNT_TYPE)[0].name);
    }

    /**
     * Polls TransStoredToAM up to 300 times at 10 ms, about 3 s, and fails the test if the
     * background move has not set it to true by then.
     */
    private void waitForMoveFlag() throws InterruptedException {
        for (int i = 0; i < 300 && !"true".equals(SharedPreferenceUtil.getInstance(app).readSharedPreference("TransStoredToAM")); i++) {
            Thread.sleep(10);
        }
        assertEquals("true", SharedPreferenceUtil.getInstance(app).readSharedPreference("TransStoredToAM"));
    }
}
