/*
 * Defines a Binder IPC interface with one call, notifyMainUiThread(int, String), and both of its
 * ends. Stub is the receiving side. asInterface gives callers either the local Stub or a Proxy
 * around a remote binder. Proxy writes the descriptor token, then type, then msg into a Parcel and
 * sends transaction code 1; Stub.onTransact checks the token and reads the values back in that
 * same order. If the remote side does not handle the code and a fallback was registered through
 * setDefaultImpl, Proxy hands the call to that fallback instead. Default is an empty
 * implementation.
 */
package com.ixdaren.magicalar;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface NotifyCallBack extends IInterface {
    abstract class Stub extends Binder implements NotifyCallBack {
        private static final String DESCRIPTOR = "com.ixdaren.magicalar.NotifyCallBack";

        static final int TRANSACTION_notifyMainUiThread = 1;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in asInterface finds
            // it when caller and Stub share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static NotifyCallBack asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Within one process the binder is the Stub itself, so the caller gets the object
            // directly and no Parcel marshalling happens.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof NotifyCallBack))) {
                return ((NotifyCallBack) iin);
            }
            // Any other binder gets a fresh Proxy that marshals each call across processes.
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // INTERFACE_TRANSACTION is the framework's descriptor query; answering with
                    // DESCRIPTOR lets peers check they speak the same interface.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_notifyMainUiThread:
                    // Throws if the caller's token differs from DESCRIPTOR; the int and String are
                    // then read in exactly the order Proxy wrote them.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    String _arg1;
                    _arg1 = data.readString();
                    this.notifyMainUiThread(_arg0, _arg1);
                    // Writes a no-error header, so the Proxy's readException returns normally.
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements NotifyCallBack {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void notifyMainUiThread(int type, String msg) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    _data.writeString(msg);
                    // Flags 0 make this a synchronous call that blocks until the reply Parcel is
                    // filled.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_notifyMainUiThread, _data, _reply, 0);
                    // A false status means the remote did not handle the code; the registered
                    // fallback then runs, and the reply is not read.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().notifyMainUiThread(type, msg);
                        return;
                    }
                    _reply.readException();
                } finally {
                    // Both parcels come from the Parcel pool and are returned in finally, even
                    // when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * One fallback shared by every Proxy; it is written only by setDefaultImpl.
             */
            public static NotifyCallBack sDefaultImpl;
        }

        // Only the first non-null implementation is kept
        public static boolean setDefaultImpl(NotifyCallBack impl) {
            // Returns false when a fallback is already set or impl is null, leaving the stored one
            // unchanged.
            if (Stub.Proxy.sDefaultImpl == null && impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static NotifyCallBack getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

    }

    public void notifyMainUiThread(int type, String msg) throws android.os.RemoteException;


    /**
     * An empty implementation: calls do nothing, and asBinder returns null because no binder backs
     * it.
     */
    class Default implements NotifyCallBack {
        public void notifyMainUiThread(int type, String msg) throws android.os.RemoteException {
        }


        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }
}
