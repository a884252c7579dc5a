/*
 * Passes a single int result code to onSucceed or onFailed on a listener that may sit in another
 * process, using Android Binder. Stub.asInterface resolves an IBinder to the local implementation
 * when possible, and to a Proxy otherwise. A Proxy call writes the token and the code into a
 * Parcel and sends a one-way transaction, numbered 1 for success or 2 for failure. Stub.onTransact
 * verifies the token, reads the code and calls the method of the same name. No result travels back
 * to the sender.
 */
package com.priveria.yy.sdk.module.news.child;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IGetChildModifyBindAccountListener extends IInterface {
   void onFailed(int rescode) throws RemoteException;

   void onSucceed(int rescode) throws RemoteException;

   /**
    * Extend this to receive the callbacks; invocations from another process run on a Binder
    * thread.
    */
   public abstract static class Stub extends Binder implements IGetChildModifyBindAccountListener {
      private static final String DESCRIPTOR = "com.priveria.yy.sdk.module.news.child.IGetChildModifyBindAccountListener";
      static final int TRANSACTION_onFailed = 2;
      static final int TRANSACTION_onSucceed = 1;

      public Stub() {
         // Without this registration, asInterface would never find the local object and would wrap
         // it in a Proxy instead.
         this.attachInterface(this, "com.priveria.yy.sdk.module.news.child.IGetChildModifyBindAccountListener");
      }

      public static IGetChildModifyBindAccountListener asInterface(IBinder obj) {
         IGetChildModifyBindAccountListener listener;
         if(obj == null) {
            listener = null;
         } else {
            // Non-null only for an in-process Stub registered under this exact descriptor.
            IInterface iin = obj.queryLocalInterface("com.priveria.yy.sdk.module.news.child.IGetChildModifyBindAccountListener");
            if(iin != null && iin instanceof IGetChildModifyBindAccountListener) {
               listener = (IGetChildModifyBindAccountListener)iin;
            } else {
               listener = new IGetChildModifyBindAccountListener.Stub.Proxy(obj);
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
            // Reading before this check would accept a parcel built for another interface; the
            // check throws SecurityException on a mismatch.
            data.enforceInterface("com.priveria.yy.sdk.module.news.child.IGetChildModifyBindAccountListener");
            int successRescode = data.readInt();
            this.onSucceed(successRescode);
            break;
         case TRANSACTION_onFailed:
            data.enforceInterface("com.priveria.yy.sdk.module.news.child.IGetChildModifyBindAccountListener");
            int failRescode = data.readInt();
            this.onFailed(failRescode);
            break;
         case INTERFACE_TRANSACTION:
            reply.writeString("com.priveria.yy.sdk.module.news.child.IGetChildModifyBindAccountListener");
            break;
         default:
            // Anything else falls through to Binder's own handling.
            handled = super.onTransact(code, data, reply, flags);
         }

         return handled;
      }

      /**
       * Caller-side implementation that turns each method into a transaction on the wrapped
       * binder.
       */
      private static class Proxy implements IGetChildModifyBindAccountListener {
         private IBinder mRemote;

         Proxy(IBinder remote) {
            this.mRemote = remote;
         }

         public IBinder asBinder() {
            return this.mRemote;
         }

         public String getInterfaceDescriptor() {
            return "com.priveria.yy.sdk.module.news.child.IGetChildModifyBindAccountListener";
         }

         public void onFailed(int rescode) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.priveria.yy.sdk.module.news.child.IGetChildModifyBindAccountListener");
               data.writeInt(rescode);
               // One-way transaction: the caller does not wait, no reply parcel exists,
               // and receiver errors are not returned.
               this.mRemote.transact(TRANSACTION_onFailed, data, null, IBinder.FLAG_ONEWAY);
            } finally {
               data.recycle();
            }

         }

         public void onSucceed(int rescode) throws RemoteException {
            // The parcel is recycled in finally, so it goes back to the pool even if transact
            // throws.
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.priveria.yy.sdk.module.news.child.IGetChildModifyBindAccountListener");
               data.writeInt(rescode);
               this.mRemote.transact(TRANSACTION_onSucceed, data, null, IBinder.FLAG_ONEWAY);
            } finally {
               data.recycle();
            }

         }
      }
   }
}
