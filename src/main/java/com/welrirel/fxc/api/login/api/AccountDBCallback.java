/*
 * Defines the one-method callback through which the account service returns a result to the
 * process that registered it with AccountAidl.getAccountDBCallback. The result is a cause string
 * plus an optional AccountDB. The service side holds a Proxy and calls getAccountDB, which
 * flattens the arguments into a Parcel and blocks on transact. The registering side's Stub
 * receives the Parcel in onTransact and calls its own getAccountDB with the rebuilt values.
 */
package com.welrirel.fxc.api.login.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Written as aidl would generate it from AccountDBCallback.aidl. */
public interface AccountDBCallback extends IInterface {
    void getAccountDB(String rootCause, AccountDB accountDB) throws RemoteException;

    abstract class Stub extends Binder implements AccountDBCallback {
        private static final String DESCRIPTOR = "com.welrirel.fxc.api.login.api.AccountDBCallback";
        static final int TRANSACTION_getAccountDB = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static AccountDBCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof AccountDBCallback) {
                return (AccountDBCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getAccountDB:
                    data.enforceInterface(DESCRIPTOR);
                    String rootCause = data.readString();
                    // A leading int marks whether an AccountDB follows. 0 means null and nothing
                    // more is read; any other value means the eighteen fields come next. For
                    // example, a Proxy call with a null accountDB writes 0, so this yields null.
                    AccountDB accountDB = data.readInt() != 0 ? AccountDB.CREATOR.createFromParcel(data) : null;
                    getAccountDB(rootCause, accountDB);
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements AccountDBCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void getAccountDB(String rootCause, AccountDB accountDB) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(rootCause);
                    // The marker must come before the fields and match the check in onTransact,
                    // otherwise the receiver would take a field's bytes as the marker and misread
                    // everything after it.
                    if (accountDB != null) {
                        data.writeInt(1);
                        accountDB.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // This call blocks until the callee returns, and readException rethrows
                    // whatever the callee reported.
                    mRemote.transact(TRANSACTION_getAccountDB, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
