/*
 * Bound service that exposes the AccountAidl binder to clients in other processes. Each binder
 * call starts an asynchronous Account query and returns at once. The result is delivered later
 * through the callback object the client passed in. A local-data error is reported as the
 * root-cause text plus an empty AccountDB.
 */
package com.welrirel.fxc.account.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.foxconn.lib.log.LogUtil;
import com.welrirel.fxc.api.login.api.Account;
import com.welrirel.fxc.api.login.api.AccountAidl;
import com.welrirel.fxc.api.login.api.AccountDB;
import com.welrirel.fxc.api.login.api.AccountDBCallback;
import com.welrirel.fxc.api.login.api.AccountStatusCallBack;
import com.welrirel.fxc.api.login.api.callback.IGetAccountStatusCallBack;
import com.welrirel.fxc.api.login.api.callback.IGetLocalAccountDataCallBack;

public class AccountService extends Service {
	private static final String TAG = "AccountService";

	/**
	 * One stub instance shared by every bound client; its methods run on binder threads.
	 */
	private final AccountAidl.Stub mAccountAidl = new AccountAidl.Stub() {
		@Override
		public void getAccountDBCallback(final AccountDBCallback cb) throws RemoteException {
			Account.getInstance().asyncGetLocalAccountData(getApplicationContext(), new IGetLocalAccountDataCallBack() {
				@Override
				public void onAccountDataPrepared(AccountDB accountDB) {
					try {
						// The first argument carries error text: empty on success, rootCause on
						// failure.
						cb.getAccountDB("", accountDB);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onError(String rootCause) {
					try {
						cb.getAccountDB(rootCause, new AccountDB());
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					LogUtil.d("obtainLocalAccountData Fail,RootCause = " + rootCause);
				}
			});

		}

		@Override
		public void getAccountStatusCallBack(final AccountStatusCallBack accountStatusCallBack) throws RemoteException {
			// Only the success callback is implemented, so a failed status query never answers the
			// client.
			Account.getInstance().asyncGetAccountStatus(getApplicationContext(), new IGetAccountStatusCallBack() {
				@Override
				public void onAccountStatusPrepared(String accountStatusStr) {
					try {
						accountStatusCallBack.getAccountStatus(accountStatusStr);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		LogUtil.d(TAG, "onBind intent = " + intent.toString());
		return mAccountAidl; // AccountAidl.Stub
	}

	@Override
	public boolean onUnbind(Intent intent) {
		LogUtil.d(TAG, "");
		// Returning false means onRebind is not called when clients bind again later.
		return false;
	}
}
