/*
 * Delivers either a failure code, or a success code with a peer uid and three strings, to a
 * listener reachable through Android Binder. Stub.asInterface returns the in-process Stub when one
 * is registered under the descriptor, and otherwise a Proxy that marshals calls. Each Proxy method
 * writes the token and its arguments into a Parcel and sends them one-way. Stub.onTransact checks
 * the token, reads the arguments in write order and calls the implementation. The descriptor,
 * codes 1 and 2 and the argument order form the contract that both ends rely on.
 */
package com.priveria.yy.sdk.module.news.child;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IGetChildCreateBindAccountListener extends IInterface {
   void onFailed(int rescode) throws RemoteException;

   void onSucceed(int rescode, int peerUid, String title, String content, String url) throws RemoteException;

   /**
    * Receiver base class; calls from another process reach the implemented callbacks on a Binder
    * thread.
    */
   public abstract static class Stub extends Binder implements IGetChildCreateBindAccountListener {
      private static final String DESCRIPTOR = "com.priveria.yy.sdk.module.news.child.IGetChildCreateBindAccountListener";
      static final int TRANSACTION_onFailed = 2;
      static final int TRANSACTION_onSucceed = 1;

      public Stub() {
         this.attachInterface(this, "com.priveria.yy.sdk.module.news.child.IGetChildCreateBindAccountListener");
      }

      public static IGetChildCreateBindAccountListener asInterface(IBinder obj) {
         IGetChildCreateBindAccountListener listener;
         // No binder means no listener: null is returned as is.
         if(obj == null) {
            listener = null;
         } else {
            IInterface iin = obj.queryLocalInterface("com.priveria.yy.sdk.module.news.child.IGetChildCreateBindAccountListener");
            // Same-process case: calls then go straight to the object, with no transaction.
            if(iin != null && iin instanceof IGetChildCreateBindAccountListener) {
               listener = (IGetChildCreateBindAccountListener)iin;
            } else {
               listener = new IGetChildCreateBindAccountListener.Stub.Proxy(obj);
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
            // A token mismatch raises SecurityException before any argument is read.
            data.enforceInterface("com.priveria.yy.sdk.module.news.child.IGetChildCreateBindAccountListener");
            int successRescode = data.readInt();
            int peerUid = data.readInt();
            // readString returns null where the Proxy wrote null, so title, content and url may
            // each be null.
            String title = data.readString();
            String content = data.readString();
            String url = data.readString();
            this.onSucceed(successRescode, peerUid, title, content, url);
            break;
         case TRANSACTION_onFailed:
            data.enforceInterface("com.priveria.yy.sdk.module.news.child.IGetChildCreateBindAccountListener");
            int failRescode = data.readInt();
            this.onFailed(failRescode);
            break;
         case INTERFACE_TRANSACTION:
            reply.writeString("com.priveria.yy.sdk.module.news.child.IGetChildCreateBindAccountListener");
            break;
         default:
            // Codes other than 1, 2 and the descriptor query go to Binder's default handler.
            handled = super.onTransact(code, data, reply, flags);
         }

         return handled;
      }

      private static class Proxy implements IGetChildCreateBindAccountListener {
         private IBinder mRemote;

         Proxy(IBinder remote) {
            this.mRemote = remote;
         }

         public IBinder asBinder() {
            return this.mRemote;
         }

         public String getInterfaceDescriptor() {
            return "com.priveria.yy.sdk.module.news.child.IGetChildCreateBindAccountListener";
         }

         public void onFailed(int rescode) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.priveria.yy.sdk.module.news.child.IGetChildCreateBindAccountListener");
               data.writeInt(rescode);
               this.mRemote.transact(TRANSACTION_onFailed, data, null, IBinder.FLAG_ONEWAY);
            } finally {
               // Returns the pooled parcel whether or not transact succeeds.
               data.recycle();
            }

         }

         public void onSucceed(int rescode, int peerUid, String title, String content, String url) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.priveria.yy.sdk.module.news.child.IGetChildCreateBindAccountListener");
               // Write order is the wire format: two ints, then title, content and url; reordering
               // here without the same change in onTransact mixes up the values.
               data.writeInt(rescode);
               data.writeInt(peerUid);
               data.writeString(title);
               data.writeString(content);
               data.writeString(url);
               // No reply is awaited, and receiver exceptions never reach
               // this caller.
               this.mRemote.transact(TRANSACTION_onSucceed, data, null, IBinder.FLAG_ONEWAY);
            } finally {
               data.recycle();
            }

         }
      }
   }
}
