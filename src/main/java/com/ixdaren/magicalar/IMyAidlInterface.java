/*
 * Clients get an IMyAidlInterface from Stub.asInterface on the service's binder: in the same
 * process that is the service's Stub and calls are plain method calls, otherwise it is a Proxy.
 * The Proxy writes the interface token and then the arguments into a Parcel, sends them under one
 * transaction code and reads back the exception marker. Stub.onTransact checks the token, reads
 * the arguments in the same order, calls the service's implementation of the matching method and
 * writes the marker. Every method returns void, so the reply carries nothing else, and a
 * NotifyCallBack travels as its binder.
 */
package com.ixdaren.magicalar;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the model download service (SocketService), in the form aidl generates:
 * clients bind the service, register a NotifyCallBack for download progress and hand it download
 * tasks. Stub is the service side and Proxy the client side.
 */
public interface IMyAidlInterface extends IInterface {

    abstract class Stub extends Binder implements IMyAidlInterface {
        /**
         * The token written first into every request and checked by enforceInterface, and the key
         * under which attachInterface and queryLocalInterface find the local object; a different
         * string on one side makes enforceInterface throw a SecurityException.
         */
        private static final String DESCRIPTOR = "com.ixdaren.magicalar.IMyAidlInterface";

        /**
         * Proxy and Stub both take their codes from these constants, so client and service always
         * agree on them. FIRST_CALL_TRANSACTION is 1, so the six codes run from 1 to 6; the
         * system's own codes, such as INTERFACE_TRANSACTION, lie outside that range.
         */
        static final int TRANSACTION_registerCallBack = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_unregisterCallBack = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_downLoadModelTask = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_broadcastDownLoadInfo = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getCurrentDownLoadInfo = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_refreshCurrentDownLoadInfo = IBinder.FIRST_CALL_TRANSACTION + 5;

        public Stub() {
            // Registers this object under DESCRIPTOR; this is what lets asInterface return the
            // Stub directly in the service's process, with no parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null; a binder of this process gives the Stub itself, any other is
         * wrapped in a Proxy.
         */
        public static IMyAidlInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Non-null only for a Binder in this process that was attached under the same
            // descriptor; a binder from another process gives null.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IMyAidlInterface) {
                return (IMyAidlInterface) iin;
            }
            // A new Proxy is built on each call; none is cached.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // The system's query for the interface name; it carries no token, so it is
                // answered before any enforceInterface.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_registerCallBack: {
                    // The token comes first in the Parcel, so it must be read and checked before
                    // any argument.
                    data.enforceInterface(DESCRIPTOR);
                    // A null callback arrives as a null binder and reaches registerCallBack as
                    // null; otherwise NotifyCallBack.Stub.asInterface turns the binder into a
                    // usable callback object.
                    NotifyCallBack _arg0 = NotifyCallBack.Stub.asInterface(data.readStrongBinder());
                    this.registerCallBack(_arg0);
                    // Reached only after the method has returned; the marker it writes is what the
                    // Proxy's readException reads.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterCallBack: {
                    data.enforceInterface(DESCRIPTOR);
                    NotifyCallBack _arg0 = NotifyCallBack.Stub.asInterface(data.readStrongBinder());
                    this.unregisterCallBack(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_downLoadModelTask: {
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in the order Proxy wrote them; a null string written by
                    // the client is read back as null.
                    String _arg0 = data.readString();
                    this.downLoadModelTask(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_broadcastDownLoadInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    // The int before the String, as Proxy.broadcastDownLoadInfo writes them;
                    // changing the order on one side only would misread both.
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    this.broadcastDownLoadInfo(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getCurrentDownLoadInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    // No arguments follow the token, and the reply holds only the no-exception
                    // marker.
                    this.getCurrentDownLoadInfo();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_refreshCurrentDownLoadInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    this.refreshCurrentDownLoadInfo();
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Codes not handled here go to Binder.onTransact, which answers the system's
                    // own codes and returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IMyAidlInterface {
            /**
             * The service's binder; every call goes through transact on it.
             */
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
            public void registerCallBack(NotifyCallBack callback) throws RemoteException {
                // Parcels come from a shared pool; the finally block hands both back even when
                // transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Flags 0 makes the call synchronous, so the calling thread waits until the
                    // service's onTransact has returned.
                    mRemote.transact(Stub.TRANSACTION_registerCallBack, _data, _reply, 0);
                    // Throws again any exception the service wrote into the reply; otherwise it
                    // just reads the no-exception marker.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterCallBack(NotifyCallBack callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_unregisterCallBack, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void downLoadModelTask(String msg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The whole JSON goes in a single transaction, so its size is bounded by the
                    // binder transaction buffer; too large a string fails with
                    // TransactionTooLargeException.
                    _data.writeString(msg);
                    mRemote.transact(Stub.TRANSACTION_downLoadModelTask, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void broadcastDownLoadInfo(int type, String modelId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    _data.writeString(modelId);
                    mRemote.transact(Stub.TRANSACTION_broadcastDownLoadInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getCurrentDownLoadInfo() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getCurrentDownLoadInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void refreshCurrentDownLoadInfo() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_refreshCurrentDownLoadInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    void registerCallBack(NotifyCallBack callback) throws RemoteException;

    void unregisterCallBack(NotifyCallBack callback) throws RemoteException;

    /**
     * msg is an SpDownModel as JSON.
     */
    void downLoadModelTask(String msg) throws RemoteException;

    void broadcastDownLoadInfo(int type, String modelId) throws RemoteException;

    void getCurrentDownLoadInfo() throws RemoteException;

    void refreshCurrentDownLoadInfo() throws RemoteException;
}
