/*
 * Delivers a single int result to either onSucceed or onFailed, across processes if needed,
 * through Android Binder. A caller turns any IBinder into this interface with Stub.asInterface. It
 * gets the local Stub object when that object lives in the same process, and a Proxy otherwise.
 * The Proxy writes the interface token and the int into a Parcel and sends it one-way under code 1
 * or 2. The receiving Stub's onTransact checks the token, reads the int back and calls the
 * matching method, so both sides must agree on the descriptor, the codes and the value order.
 */
package com.priveria.yy.sdk.module.news.child;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBatchRecomNewsToParentResListener extends IInterface {
   void onFailed(int result) throws RemoteException;

   void onSucceed(int result) throws RemoteException;

   /**
    * Receiver side: subclass this and implement both callbacks; calls from another process arrive
    * on a Binder thread, not the main thread.
    */
   public abstract static class Stub extends Binder implements IBatchRecomNewsToParentResListener {
      private static final String DESCRIPTOR = "com.priveria.yy.sdk.module.news.child.IBatchRecomNewsToParentResListener";
      /**
       * onTransact matches these codes against what the Proxy sends, so changing one value without
       * the other misroutes calls.
       */
      static final int TRANSACTION_onFailed = 2;
      static final int TRANSACTION_onSucceed = 1;

      public Stub() {
         // Registering under the descriptor is what lets queryLocalInterface in asInterface return
         // this object directly.
         this.attachInterface(this, "com.priveria.yy.sdk.module.news.child.IBatchRecomNewsToParentResListener");
      }

      public static IBatchRecomNewsToParentResListener asInterface(IBinder obj) {
         IBatchRecomNewsToParentResListener listener;
         if(obj == null) {
            listener = null;
         } else {
            // Found only for a Stub in this process with the same descriptor; calls then go
            // straight to the object with no transaction.
            IInterface iin = obj.queryLocalInterface("com.priveria.yy.sdk.module.news.child.IBatchRecomNewsToParentResListener");
            if(iin != null && iin instanceof IBatchRecomNewsToParentResListener) {
               listener = (IBatchRecomNewsToParentResListener)iin;
            } else {
               listener = new IBatchRecomNewsToParentResListener.Stub.Proxy(obj);
            }
         }

         return listener;
      }

      public IBinder asBinder() {
         return this;
      }

      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         boolean handled = true;
         switch(code) {
         case TRANSACTION_onSucceed:
            // Throws SecurityException if the token the Proxy wrote does not match, so a parcel
            // meant for another interface is never read.
            data.enforceInterface("com.priveria.yy.sdk.module.news.child.IBatchRecomNewsToParentResListener");
            int successResult = data.readInt();
            this.onSucceed(successResult);
            break;
         case TRANSACTION_onFailed:
            data.enforceInterface("com.priveria.yy.sdk.module.news.child.IBatchRecomNewsToParentResListener");
            int failResult = data.readInt();
            this.onFailed(failResult);
            break;
         case INTERFACE_TRANSACTION:
            reply.writeString("com.priveria.yy.sdk.module.news.child.IBatchRecomNewsToParentResListener");
            break;
         default:
            handled = super.onTransact(code, data, reply, flags);
         }

         return handled;
      }

      private static class Proxy implements IBatchRecomNewsToParentResListener {
         private IBinder mRemote;

         Proxy(IBinder remote) {
            this.mRemote = remote;
         }

         public IBinder asBinder() {
            return this.mRemote;
         }

         public String getInterfaceDescriptor() {
            return "com.priveria.yy.sdk.module.news.child.IBatchRecomNewsToParentResListener";
         }

         public void onFailed(int result) throws RemoteException {
            // The finally block returns this pooled parcel even when transact throws
            // RemoteException.
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.priveria.yy.sdk.module.news.child.IBatchRecomNewsToParentResListener");
               data.writeInt(result);
               // No reply parcel, the caller does not wait, and receiver
               // exceptions never come back here.
               this.mRemote.transact(TRANSACTION_onFailed, data, null, IBinder.FLAG_ONEWAY);
            } finally {
               data.recycle();
            }

         }

         public void onSucceed(int result) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.priveria.yy.sdk.module.news.child.IBatchRecomNewsToParentResListener");
               data.writeInt(result);
               this.mRemote.transact(TRANSACTION_onSucceed, data, null, IBinder.FLAG_ONEWAY);
            } finally {
               data.recycle();
            }

         }
      }
   }
}
