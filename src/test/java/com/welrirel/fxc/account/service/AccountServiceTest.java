/*
 * Binds AccountService the way another app would and checks its AIDL answers before and after a
 * login. bind creates the service through Robolectric, checks that it is exported, and wraps the
 * binder from onBind with AccountAidl.Stub.asInterface. accountDB passes a callback stub, then
 * runs the looper until the service calls back with a cause string and the account.
 */
package com.welrirel.fxc.account.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;

import com.welrirel.fxc.api.login.api.AccountAidl;
import com.welrirel.fxc.api.login.api.AccountDB;
import com.welrirel.fxc.api.login.api.AccountDBCallback;
import com.welrirel.fxc.api.login.api.AccountStatusCallBack;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Another app binds AccountService and asks for the account. */
@RunWith(RobolectricTestRunner.class)
public class AccountServiceTest extends StandInTest {

    private AccountAidl bind() {
        Intent intent = new Intent().setComponent(new ComponentName(app, AccountService.class));
        // Other apps bind this service, so the manifest must export it.
        assertTrue(app.getPackageManager().resolveService(intent, 0).serviceInfo.exported);
        AccountService service = Robolectric.buildService(AccountService.class, intent).create().get();
        return AccountAidl.Stub.asInterface(service.onBind(intent));
    }

    private String[] accountDB(AccountAidl aidl) throws Exception {
        AtomicReference<String[]> got = new AtomicReference<>();
        aidl.getAccountDBCallback(new AccountDBCallback.Stub() {
            @Override
            public void getAccountDB(String rootCause, AccountDB db) {
                // db is dereferenced here, so the service must pass a non-null AccountDB even when
                // nobody is logged in; the account inside is then null.
                got.set(new String[]{rootCause, db.getAccount()});
            }
        });
        waitFor(() -> got.get() != null);
        return got.get();
    }

    @Test
    public void boundAppGetsTheLoggedInAccountAndItsStatus() throws Exception {
        AccountAidl aidl = bind();
        String[] none = accountDB(aidl);
        assertEquals("NoLoginAccount", none[0]);
        assertNull(none[1]);

        login("13900000001", "secret1");
        // An empty cause means success. Each accountDB call is a separate round trip through the
        // binder.
        assertEquals("", accountDB(aidl)[0]);
        assertEquals("13900000001", accountDB(aidl)[1]);

        AtomicReference<String> status = new AtomicReference<>();
        aidl.getAccountStatusCallBack(new AccountStatusCallBack.Stub() {
            @Override
            public void getAccountStatus(String s) {
                status.set(s);
            }
        });
        waitFor(() -> status.get() != null);
        // The status arrives as JSON text, and only the account field for the logged-in phone is
        // checked.
        assertTrue(status.get().contains("\"account\":\"13900000001\""));
    }
}
