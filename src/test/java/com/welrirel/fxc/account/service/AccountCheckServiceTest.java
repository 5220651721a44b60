/*
 * Drives AccountCheckService under Robolectric against the stub server and checks what it does
 * with the logged-in account's state. It also sends the three account broadcasts to the one
 * receiver the app declares for each. Each test first logs in through the inherited login helper,
 * which leaves an AccountDB in AccountPreferences. It then starts the service or calls the
 * receiver, and waitFor runs the main looper until the expected dialog, self-stop or preference
 * change appears. Server-side state, such as an account's state string, is set on server.account
 * before the service starts, so the first check sees it.
 */
package com.welrirel.fxc.account.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import com.foxconn.lib.util.SharedPreferenceUtil;
import com.google.gson.Gson;
import com.welrirel.fxc.account.R;
import com.welrirel.fxc.account.dialog.AccountVerifyDlg;
import com.welrirel.fxc.api.login.api.AccountDB;
import com.welrirel.fxc.api.login.userdata.AccountPreferences;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The background account check and the account broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class AccountCheckServiceTest extends StandInTest {

    /**
     * Creates the service and delivers one start command (flags 0, start id 1), which begins the
     * check. The instance is returned so tests can ask its shadow whether it stopped itself.
     */
    private AccountCheckService start() {
        return Robolectric.buildService(AccountCheckService.class).create().startCommand(0, 1).get();
    }

    @Test
    public void forbiddenOrLimitedAccountIsLoggedOutAndTold() {
        // Each pair is a phone number and the account state the server will report for it. The
        // state also picks which string resource the dialog must show.
        String[][] cases = {{"13800000001", "AccountForbid"}, {"13800000002", "AccountLimited"}};
        for (String[] c : cases) {
            login(c[0], "secret1");
            server.account.setAccountState(c[0], c[1]);
            AccountCheckService service = start();
            // The dialog appears asynchronously after the server reply, so the looper runs until
            // the latest dialog is an AccountVerifyDlg that is showing.
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof AccountVerifyDlg && ShadowDialog.getLatestDialog().isShowing());
            Dialog dlg = ShadowDialog.getLatestDialog();
            String text = app.getString(c[1].equals("AccountForbid") ? R.string.account_disable_text : R.string.account_limited_text);
            assertEquals(text, ((TextView) dlg.findViewById(R.id.txtMsg)).getText().toString());
            // Before the user answers, the local account is already cleared but the service is
            // still running. Only the left button lets it stop itself.
            assertNull(AccountPreferences.getAccountDB(app));
            assertFalse(shadowOf(service).isStoppedBySelf());
            dlg.findViewById(R.id.btnLeft).performClick();
            waitFor(() -> shadowOf(service).isStoppedBySelf());
            // Dismissing makes isShowing false, so the next case's wait passes only once a new
            // dialog appears.
            dlg.dismiss();
        }
    }

    @Test
    public void goodAccountStopsTheCheck() {
        login("13800000003", "secret1");
        AccountCheckService service = start();
        // With a normal account the service stops itself without clearing the stored account or
        // showing any dialog.
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        assertNotNull(AccountPreferences.getAccountDB(app));
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Finds the receiver declared for the intent's action, creates it by class name and calls
     * onReceive directly. The size check makes the test fail if zero or several receivers match.
     */
    private void broadcast(Intent intent) {
        List<ResolveInfo> found = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        assertEquals(1, found.size());
        try {
            BroadcastReceiver r = (BroadcastReceiver) Class.forName(found.get(0).activityInfo.name).newInstance();
            r.onReceive(app, intent);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void receiverRefreshesAccountRightsAndAliUuid() {
        AccountDB db = login("13800000004", "secret1");
        // The stored account goes through JSON so that only its nickname changes. The later wait
        // can then tell when the receiver has replaced it with the server's copy.
        com.google.gson.JsonObject json = new Gson().toJsonTree(db).getAsJsonObject();
        json.addProperty("nickname", "stale");
        AccountPreferences.saveAccountDB(app, new Gson().fromJson(json, AccountDB.class));
        // Rights are emptied so the vipRights check can pass only after a refresh has written them
        // again.
        AccountPreferences.saveDeviceRights(app, "");
        broadcast(new Intent("com.welrirel.fxc.broadcast.intent.action.UPDATEACCONT"));
        waitFor(() -> !"stale".equals(AccountPreferences.getAccountDB(app).getNickname()));
        assertEquals("User0004", AccountPreferences.getAccountDB(app).getNickname());
        waitFor(() -> AccountPreferences.getAccountDB(app).getDeviceRights().contains("vipRights"));

        AccountPreferences.saveDeviceRights(app, "");
        broadcast(new Intent("com.welrirel.fxc.broadcast.intent.action.UPDATEDEVICERIGHTS"));
        waitFor(() -> AccountPreferences.getAccountDB(app).getDeviceRights().contains("vipRights"));

        // The UUID extra is written to shared preferences within onReceive, so it is read back
        // without waiting.
        broadcast(new Intent("com.welrirel.fxc.broadcast.intent.action.UPDATEALIUUID").putExtra("AliUUID", "ali-42"));
        assertEquals("ali-42", SharedPreferenceUtil.getInstance(app).readSharedPreference("AliUUID"));
    }
}
