/*
 * Sends one int result code to onSucceed or onFailed on a listener that may be in another process,
 * over Android Binder. Stub.asInterface returns the local Stub for an in-process binder registered
 * under the descriptor, and a Proxy for anything else. Each Proxy method packs the token and the
 * code into a Parcel and issues a one-way transaction with code 1 or 2. Stub.onTransact validates
 * the token, reads the code and dispatches to the implementation. The sender gets no confirmation
 * that the callback ran.
 */
package com.priveria.yy.sdk.module.news.child;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IGetChildRemoveBindAccountListener extends IInterface {
   void onFailed(int rescode) throws RemoteException;

   void onSucceed(int rescode) throws RemoteException;

   /**
    * Extend and implement both methods; calls from another process arrive on a Binder thread.
    */
   public abstract static class Stub extends Binder implements IGetChildRemoveBindAccountListener {
      private static final String DESCRIPTOR = "com.priveria.yy.sdk.module.news.child.IGetChildRemoveBindAccountListener";
      static final int TRANSACTION_onFailed = 2;
      static final int TRANSACTION_onSucceed = 1;

      public Stub() {
         // Binds this object to the descriptor so that queryLocalInterface can hand it back to
         // callers in the same process.
         this.attachInterface(this, "com.priveria.yy.sdk.module.news.child.IGetChildRemoveBindAccountListener");
      }

      public static IGetChildRemoveBindAccountListener asInterface(IBinder obj) {
         IGetChildRemoveBindAccountListener listener;
         if(obj == null) {
            listener = null;
         } else {
            IInterface iin = obj.queryLocalInterface("com.priveria.yy.sdk.module.news.child.IGetChildRemoveBindAccountListener");
            if(iin != null && iin instanceof IGetChildRemoveBindAccountListener) {
               listener = (IGetChildRemoveBindAccountListener)iin;
            } else {
               // Used when no local implementation answers for the descriptor; each method call
               // then becomes a transaction.
               listener = new IGetChildRemoveBindAccountListener.Stub.Proxy(obj);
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
            // Throws SecurityException when the token differs, before the int is read.
            data.enforceInterface("com.priveria.yy.sdk.module.news.child.IGetChildRemoveBindAccountListener");
            int successRescode = data.readInt();
            this.onSucceed(successRescode);
            break;
         case TRANSACTION_onFailed:
            data.enforceInterface("com.priveria.yy.sdk.module.news.child.IGetChildRemoveBindAccountListener");
            int failRescode = data.readInt();
            this.onFailed(failRescode);
            break;
         case INTERFACE_TRANSACTION:
            // Lets a Binder client ask which interface this object implements.
            reply.writeString("com.priveria.yy.sdk.module.news.child.IGetChildRemoveBindAccountListener");
            break;
         default:
            // Codes this class does not define are left to Binder's default handling.
            handled = super.onTransact(code, data, reply, flags);
         }

         return handled;
      }

      private static class Proxy implements IGetChildRemoveBindAccountListener {
         private IBinder mRemote;

         Proxy(IBinder remote) {
            this.mRemote = remote;
         }

         public IBinder asBinder() {
            return this.mRemote;
         }

         public String getInterfaceDescriptor() {
            return "com.priveria.yy.sdk.module.news.child.IGetChildRemoveBindAccountListener";
         }

         public void onFailed(int rescode) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.priveria.yy.sdk.module.news.child.IGetChildRemoveBindAccountListener");
               data.writeInt(rescode);
               // The caller does not wait, no reply parcel is used, and
               // receiver exceptions never come back.
               this.mRemote.transact(TRANSACTION_onFailed, data, null, IBinder.FLAG_ONEWAY);
            } finally {
               data.recycle();
            }

         }

         public void onSucceed(int rescode) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               // Token first, then the code, because onTransact checks the token before reading
               // anything.
               data.writeInterfaceToken("com.priveria.yy.sdk.module.news.child.IGetChildRemoveBindAccountListener");
               data.writeInt(rescode);
               this.mRemote.transact(TRANSACTION_onSucceed, data, null, IBinder.FLAG_ONEWAY);
            } finally {
               // The finally block returns the pooled parcel even when transact throws.
               data.recycle();
            }

         }
      }
   }
}
