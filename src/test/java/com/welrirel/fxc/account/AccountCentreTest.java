/*
 * Runs the account centre against a stub server that holds one registered, logged-in number with a
 * right. The tests cover the masked number and the rights list, the rights adapter on its own, the
 * logout forced by an expired token or a forbidden account, and the user's own logout. Each ends
 * by checking the dialog shown and the screen it leads to.
 */
package com.welrirel.fxc.account;

import static com.welrirel.fxc.account.Screens.texts;
import static com.welrirel.fxc.account.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welrirel.fxc.account.adapter.MyRightsRecyclerViewAdapter;
import com.welrirel.fxc.account.manager.AccountManagerActivity;
import com.welrirel.fxc.account.utils.RightDM;
import com.welrirel.fxc.api.login.userdata.AccountPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.server.StubServer;

/** The account centre (the launcher) and logging out from it. */
@RunWith(RobolectricTestRunner.class)
public class AccountCentreTest {
    private StubServer server;

    /**
     * Each test starts from a fresh stub server, with the test number registered with a right and
     * logged in locally.
     */
    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
        Screens.registerWithRight(server, "13812345678", 1, 30);
        Screens.logIn("13812345678");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Activity openCentre() throws Exception {
        Activity centre = Screens.start(Screens.launcher());
        assertTrue(centre instanceof AccountManagerActivity);
        View info = centre.findViewById(R.id.layoutUserInfo);
        // Waits for either the loaded user panel or a dialog, since the expired-token and
        // forbidden cases end in a dialog instead.
        waitFor(() -> info.isShown() || ShadowDialog.getLatestDialog() != null);
        return centre;
    }

    @Test
    public void showsTheMaskedNumberAndTheRightsTheServerHolds() throws Exception {
        Activity centre = openCentre();
        // The middle four of the eleven digits are masked: 13812345678 shows as 138****5678.
        assertEquals("138****5678", ((TextView) centre.findViewById(R.id.txtNickName)).getText().toString());
        RecyclerView rights = centre.findViewById(R.id.myRightList);
        List<String> vip = texts(rights.getChildAt(0));
        assertEquals(centre.getString(R.string.rightsTitle1), vip.get(0));
        // The first row's date line must start with rightsnoData1; the rest of that line isn't
        // checked.
        assertTrue(vip.get(1), vip.get(1).startsWith(centre.getString(R.string.rightsnoData1)));
        assertTrue(texts(rights.getChildAt(1)).contains(centre.getString(R.string.rightsnoOlder)));
        assertEquals(View.VISIBLE, centre.findViewById(R.id.imgUserVIPIcon).getVisibility());
    }

    @Test
    public void aRightsListOfOneDiamondRowWithAMonthIsDrawn() throws Exception {
        Activity centre = openCentre();
        MyRightsRecyclerViewAdapter adapter = new MyRightsRecyclerViewAdapter(centre);
        // The adapter is built on its own with one hand-made RightDM row, outside the centre's
        // list.
        adapter.setMyRightsData(new ArrayList<>(Collections.singletonList(
                new RightDM("MYRIGHTS", centre.getString(R.string.rightsTitle7), "1月17日", ""))));
        RecyclerView list = new RecyclerView(centre);
        list.setLayoutManager(new LinearLayoutManager(centre));
        list.setAdapter(adapter);
        // A RecyclerView creates rows only when laid out, so it is measured and laid out by hand
        // to get child 0.
        list.measure(800, 600);
        list.layout(0, 0, 800, 600);
        // The row's date text is rightsnoData1 followed by the given date string.
        assertEquals(centre.getString(R.string.rightsnoData1) + "1月17日", ((TextView) list.getChildAt(0).findViewById(R.id.txtRighstData)).getText().toString());
    }

    @Test
    public void expiredTokenLogsOutWithTheTokenExpiredDialog() throws Exception {
        // Expires, on the server, the token stored locally before the centre opens, so the centre
        // meets an expired token when it loads.
        server.account.expireToken(AccountPreferences.getAccountDB(Screens.app()).getAccessToken());
        Activity centre = openCentre();
        Dialog dlg = ShadowDialog.getLatestDialog();
        assertEquals(centre.getString(R.string.tokenExpeiredreLogin), ((TextView) dlg.findViewById(R.id.txtMsg)).getText().toString());
        // The local account is already cleared before the user presses anything.
        assertNull(AccountPreferences.getAccountDB(centre));
        dlg.findViewById(R.id.btnEnter).performClick();
        assertTrue(waitFor(centre::isFinishing));
        // Confirming finishes the centre and starts the manual login action.
        assertEquals("com.foxconn.intent.action.FXC_ACCOUNTMANUALLOGIN", shadowOf(centre).getNextStartedActivity().getAction());
    }

    @Test
    public void forbiddenAccountIsLoggedOutToldAndTheCentreCloses() throws Exception {
        server.account.setAccountState("13812345678", "AccountForbid");
        Activity centre = openCentre();
        Dialog dlg = ShadowDialog.getLatestDialog();
        assertEquals(centre.getString(R.string.account_disable_text), ((TextView) dlg.findViewById(R.id.txtMsg)).getText().toString());
        assertNull(AccountPreferences.getAccountDB(centre));
        dlg.findViewById(R.id.btnLeft).performClick();
        assertTrue(centre.isFinishing());
        // Here btnLeft finishes the centre at once, without waitFor, and starts no other screen.
        assertNull(shadowOf(centre).getNextStartedActivity());
    }

    @Test
    public void logOutThroughTheDialogOpensTheLoginScreen() throws Exception {
        Activity centre = openCentre();
        // The token is read before logging out because the stored account is gone afterwards.
        String token = AccountPreferences.getAccountDB(centre).getAccessToken();
        centre.findViewById(R.id.btnLogOut).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains(centre.getString(R.string.manager_dlg_logout_text)));
        ask.findViewById(R.id.btnLeft).performClick();
        // The confirmation dialog is followed by a second one, so the test waits until the latest
        // dialog changes.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != ask));
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(texts(done.getWindow().getDecorView()).contains(centre.getString(R.string.manager_dlg_logout_ok_text)));
        assertNull(AccountPreferences.getAccountDB(centre));
        // The stub server logged a request starting with the logout path and a space that carries
        // the old token.
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("/account/logout ") && r.contains(token)));

        done.findViewById(R.id.btnLeft).performClick();
        assertTrue(waitFor(centre::isFinishing));
        Intent login = shadowOf(centre).getNextStartedActivity();
        assertEquals("com.foxconn.intent.action.FXC_ACCOUNTMANUALLOGIN", login.getAction());
        // The login intent resolves to LoginPlusLauncherActivity when started.
        assertTrue(Screens.start(login).getClass().getSimpleName().equals("LoginPlusLauncherActivity"));
    }
}
