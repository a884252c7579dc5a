/*
 * Delivers either a failure code, or a success code together with a peer uid, to a listener that
 * may live in another process. Stub.asInterface hands back the local Stub when the binder is
 * in-process, and a Proxy otherwise. The Proxy packs the token and the ints into a Parcel and
 * fires a one-way transaction. Stub.onTransact verifies the token, unpacks the ints in the same
 * order and invokes the callback. Because nothing is returned, the sender cannot learn whether the
 * listener handled the call.
 */
package com.priveria.yy.sdk.module.news.child;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IGetChildBindExistAccountListener extends IInterface {
   void onFailed(int rescode) throws RemoteException;

   void onSucceed(int rescode, int peerUid) throws RemoteException;

   /**
    * Implement onFailed and onSucceed in a subclass; for callers in another process they run on a
    * Binder thread.
    */
   public abstract static class Stub extends Binder implements IGetChildBindExistAccountListener {
      private static final String DESCRIPTOR = "com.priveria.yy.sdk.module.news.child.IGetChildBindExistAccountListener";
      static final int TRANSACTION_onFailed = 2;
      static final int TRANSACTION_onSucceed = 1;

      public Stub() {
         this.attachInterface(this, "com.priveria.yy.sdk.module.news.child.IGetChildBindExistAccountListener");
      }

      public static IGetChildBindExistAccountListener asInterface(IBinder obj) {
         IGetChildBindExistAccountListener listener;
         // A null binder yields a null listener rather than a Proxy.
         if(obj == null) {
            listener = null;
         } else {
            IInterface iin = obj.queryLocalInterface("com.priveria.yy.sdk.module.news.child.IGetChildBindExistAccountListener");
            if(iin != null && iin instanceof IGetChildBindExistAccountListener) {
               listener = (IGetChildBindExistAccountListener)iin;
            } else {
               // Any binder that does not resolve to a local implementation of this descriptor is
               // wrapped, so every call is marshalled into a transaction.
               listener = new IGetChildBindExistAccountListener.Stub.Proxy(obj);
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
            data.enforceInterface("com.priveria.yy.sdk.module.news.child.IGetChildBindExistAccountListener");
            // Reads mirror the Proxy's writes: with rescode 0 and peerUid 12345 the parcel holds 0
            // then 12345, and swapping these two reads would deliver peerUid 0.
            int successRescode = data.readInt();
            int peerUid = data.readInt();
            this.onSucceed(successRescode, peerUid);
            break;
         case TRANSACTION_onFailed:
            data.enforceInterface("com.priveria.yy.sdk.module.news.child.IGetChildBindExistAccountListener");
            int failRescode = data.readInt();
            this.onFailed(failRescode);
            break;
         // Answers Binder's descriptor query by writing the descriptor into the reply.
         case INTERFACE_TRANSACTION:
            reply.writeString("com.priveria.yy.sdk.module.news.child.IGetChildBindExistAccountListener");
            break;
         default:
            // Unknown codes go to Binder's default handling, which serves the platform's own codes
            // and returns false for the rest.
            handled = super.onTransact(code, data, reply, flags);
         }

         return handled;
      }

      /**
       * Caller side: forwards each method to the wrapped remote binder.
       */
      private static class Proxy implements IGetChildBindExistAccountListener {
         private IBinder mRemote;

         Proxy(IBinder remote) {
            this.mRemote = remote;
         }

         public IBinder asBinder() {
            return this.mRemote;
         }

         public String getInterfaceDescriptor() {
            return "com.priveria.yy.sdk.module.news.child.IGetChildBindExistAccountListener";
         }

         public void onFailed(int rescode) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.priveria.yy.sdk.module.news.child.IGetChildBindExistAccountListener");
               data.writeInt(rescode);
               // One-way transaction: returns at once with no reply, so a failure inside
               // the receiver is not reported back.
               this.mRemote.transact(TRANSACTION_onFailed, data, null, IBinder.FLAG_ONEWAY);
            } finally {
               data.recycle();
            }

         }

         public void onSucceed(int rescode, int peerUid) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               // The token goes first because enforceInterface checks it before any value is read.
               data.writeInterfaceToken("com.priveria.yy.sdk.module.news.child.IGetChildBindExistAccountListener");
               data.writeInt(rescode);
               data.writeInt(peerUid);
               this.mRemote.transact(TRANSACTION_onSucceed, data, null, IBinder.FLAG_ONEWAY);
            } finally {
               data.recycle();
            }

         }
      }
   }
}
