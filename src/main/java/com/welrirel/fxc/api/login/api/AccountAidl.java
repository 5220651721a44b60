/*
 * Defines a two-method Binder interface through which a client hands the account service two kinds
 * of callback object, plus the plumbing that carries those calls between processes. A client turns
 * the service's IBinder into an AccountAidl with Stub.asInterface. Each Proxy method writes the
 * interface token and the callback's binder into a Parcel and makes a blocking transact. The
 * service's Stub.onTransact unpacks that Parcel and calls its own implementation. The callback
 * crosses as a live binder, so the service can later call the client back through it.
 */
package com.welrirel.fxc.api.login.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Written as aidl would generate it from AccountAidl.aidl. */
public interface AccountAidl extends IInterface {
    void getAccountDBCallback(AccountDBCallback cb) throws RemoteException;

    void getAccountStatusCallBack(AccountStatusCallBack cb) throws RemoteException;

    abstract class Stub extends Binder implements AccountAidl {
        private static final String DESCRIPTOR = "com.welrirel.fxc.api.login.api.AccountAidl";
        /**
         * Transaction codes are fixed offsets from FIRST_CALL_TRANSACTION, and the Proxy and
         * onTransact must agree on them, so renumbering one side breaks callers built with the
         * other numbering.
         */
        static final int TRANSACTION_getAccountDBCallback = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getAccountStatusCallBack = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * If the binder lives in this process, queryLocalInterface finds the descriptor attached
         * in the constructor and the local object is returned as is. Otherwise the binder is
         * wrapped in a Proxy, and a null binder gives null.
         */
        public static AccountAidl asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof AccountAidl) {
                return (AccountAidl) iin;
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
                case TRANSACTION_getAccountDBCallback:
                    data.enforceInterface(DESCRIPTOR);
                    // The callback arrives as a raw binder and is wrapped by
                    // AccountDBCallback.Stub.asInterface, so a null binder reaches the
                    // implementation as a null callback.
                    getAccountDBCallback(AccountDBCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getAccountStatusCallBack:
                    data.enforceInterface(DESCRIPTOR);
                    getAccountStatusCallBack(AccountStatusCallBack.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
            }
            // Any other code, including the system ones, goes to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements AccountAidl {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void getAccountDBCallback(AccountDBCallback cb) throws RemoteException {
                call(TRANSACTION_getAccountDBCallback, cb != null ? cb.asBinder() : null);
            }

            @Override
            public void getAccountStatusCallBack(AccountStatusCallBack cb) throws RemoteException {
                call(TRANSACTION_getAccountStatusCallBack, cb != null ? cb.asBinder() : null);
            }

            private void call(int code, IBinder cb) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(cb);
                    // Flags 0 makes this a two-way call that blocks until the service's onTransact
                    // returns, and readException then rethrows any exception the service wrote
                    // into the reply.
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
