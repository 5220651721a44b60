/*
 * Defines a one-method callback that carries a single status string across processes, registered
 * with the service through AccountAidl.getAccountStatusCallBack. The holder of a Proxy calls
 * getAccountStatus, which writes the interface token and the string into a Parcel and makes a
 * blocking transact. The Stub on the registering side checks the token in onTransact and passes
 * the string to its own implementation, with a null string arriving as null.
 */
package com.welrirel.fxc.api.login.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Written as aidl would generate it from AccountStatusCallBack.aidl. */
public interface AccountStatusCallBack extends IInterface {
    void getAccountStatus(String accountStatus) throws RemoteException;

    abstract class Stub extends Binder implements AccountStatusCallBack {
        private static final String DESCRIPTOR = "com.welrirel.fxc.api.login.api.AccountStatusCallBack";
        static final int TRANSACTION_getAccountStatus = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder in the same process resolves to the local Stub, so calls skip parceling; a
         * remote binder gets a Proxy.
         */
        public static AccountStatusCallBack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof AccountStatusCallBack) {
                return (AccountStatusCallBack) iin;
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
                case TRANSACTION_getAccountStatus:
                    // enforceInterface checks the token the Proxy wrote with writeInterfaceToken,
                    // so a Parcel built for another interface is rejected before any argument is
                    // read.
                    data.enforceInterface(DESCRIPTOR);
                    getAccountStatus(data.readString());
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements AccountStatusCallBack {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void getAccountStatus(String accountStatus) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(accountStatus);
                    mRemote.transact(TRANSACTION_getAccountStatus, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
