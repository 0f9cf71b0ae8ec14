/*
 * Defines a binder callback for category-list results and the marshalling behind it. Stub is the
 * receiving side: onTransact checks the interface token, unpacks the arguments and calls onSuccess
 * or onError. Proxy is the sending side: it writes the token and arguments into a Parcel,
 * transacts and rethrows any remote exception. asInterface returns the local object when caller
 * and stub share a process, otherwise wraps the binder in a Proxy.
 */
package com.ximalaya.ting.android.opensdk.player.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ximalaya.ting.android.opensdk.model.category.CategoryModel;

import java.util.List;

public interface IXmCategoryDataCallback extends IInterface {
    void onSuccess(List<CategoryModel> categoryList) throws android.os.RemoteException;

    void onError(String reason) throws android.os.RemoteException;

    /**
     * Subclass this to receive callbacks; the constructor attaches the descriptor so
     * queryLocalInterface finds the object in-process.
     */
    abstract class Stub extends Binder implements IXmCategoryDataCallback {

        /**
         * Both sides write or check this token; enforceInterface rejects a transaction carrying a
         * different one.
         */
        private static final String DESCRIPTOR = "com.ximalaya.ting.android.opensdk.player.service.IXmCategoryDataCallback";

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION, so sender and receiver must number the
         * methods in the same order.
         */
        static final int TRANSACTION_onSuccess = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder.
         */
        public static IXmCategoryDataCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IXmCategoryDataCallback))) {
                return ((IXmCategoryDataCallback)iin);
            }
            return new IXmCategoryDataCallback.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // Answers the framework's descriptor query.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the list in the format the Proxy wrote with writeTypedList.
                    List<CategoryModel> _arg0 = data.createTypedArrayList(CategoryModel.CREATOR);
                    this.onSuccess(_arg0);
                    reply.writeNoException();
                    // The list is written back into the reply, and the Proxy reads it into the
                    // caller's list.
                    reply.writeTypedList(_arg0);
                    return true;
                }
                case TRANSACTION_onError: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    this.onError(_arg0);
                    reply.writeNoException();
                    return true;
                }

            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IXmCategoryDataCallback {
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
            public void onSuccess(List<CategoryModel> categoryList) throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedList(categoryList);
                    // Flags 0 make the call synchronous: the caller blocks until the receiver
                    // returns, and readException rethrows any exception it reported.
                    mRemote.transact(Stub.TRANSACTION_onSuccess, _data, _reply, 0);
                    _reply.readException();
                    _reply.readTypedList(categoryList, CategoryModel.CREATOR);
                } finally {
                    // Recycling in finally returns both Parcels to the pool even when the
                    // transaction throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onError(String reason) throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(reason);
                    mRemote.transact(Stub.TRANSACTION_onError, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
