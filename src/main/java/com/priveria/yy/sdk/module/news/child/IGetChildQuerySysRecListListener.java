/*
 * Delivers either a failure code, or a success result made of two ints and an array of
 * ChildPullNewsInfo, to a listener across Android Binder. Stub.asInterface gives back the
 * in-process Stub if one is registered under the descriptor, and a Proxy otherwise. The Proxy
 * writes the token, the two ints and the typed array into a Parcel and sends it one-way.
 * Stub.onTransact checks the token and reads the same items in that order, rebuilding the array
 * elements through ChildPullNewsInfo.CREATOR. It then calls the implementation.
 */
package com.priveria.yy.sdk.module.news.child;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.priveria.yy.sdk.protocol.news.child.ChildPullNewsInfo;

public interface IGetChildQuerySysRecListListener extends IInterface {
   void onFailed(int rescode) throws RemoteException;

   void onSucceed(int newsClass, int rescode, ChildPullNewsInfo[] newsList) throws RemoteException;

   /**
    * Receiver base class; for calls from another process the callbacks run on a Binder thread.
    */
   public abstract static class Stub extends Binder implements IGetChildQuerySysRecListListener {
      private static final String DESCRIPTOR = "com.priveria.yy.sdk.module.news.child.IGetChildQuerySysRecListListener";
      static final int TRANSACTION_onFailed = 2;
      static final int TRANSACTION_onSucceed = 1;

      public Stub() {
         this.attachInterface(this, "com.priveria.yy.sdk.module.news.child.IGetChildQuerySysRecListListener");
      }

      public static IGetChildQuerySysRecListListener asInterface(IBinder obj) {
         IGetChildQuerySysRecListListener listener;
         // A null binder gives a null result.
         if(obj == null) {
            listener = null;
         } else {
            IInterface iin = obj.queryLocalInterface("com.priveria.yy.sdk.module.news.child.IGetChildQuerySysRecListListener");
            if(iin != null && iin instanceof IGetChildQuerySysRecListListener) {
               listener = (IGetChildQuerySysRecListListener)iin;
            } else {
               // Remote binders are wrapped so that every call is marshalled into a transaction.
               listener = new IGetChildQuerySysRecListListener.Stub.Proxy(obj);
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
            data.enforceInterface("com.priveria.yy.sdk.module.news.child.IGetChildQuerySysRecListListener");
            // Order matters: newsClass is written first and rescode second, so swapping these
            // reads would silently swap the two values.
            int newsClass = data.readInt();
            int successRescode = data.readInt();
            // A null array written by the Proxy comes back as null, so implementations must allow
            // newsList to be null as well as empty.
            ChildPullNewsInfo[] newsList = data.createTypedArray(ChildPullNewsInfo.CREATOR);
            this.onSucceed(newsClass, successRescode, newsList);
            break;
         case TRANSACTION_onFailed:
            data.enforceInterface("com.priveria.yy.sdk.module.news.child.IGetChildQuerySysRecListListener");
            int failRescode = data.readInt();
            this.onFailed(failRescode);
            break;
         // Descriptor query from Binder, answered in the reply.
         case INTERFACE_TRANSACTION:
            reply.writeString("com.priveria.yy.sdk.module.news.child.IGetChildQuerySysRecListListener");
            break;
         default:
            handled = super.onTransact(code, data, reply, flags);
         }

         return handled;
      }

      private static class Proxy implements IGetChildQuerySysRecListListener {
         private IBinder mRemote;

         Proxy(IBinder remote) {
            this.mRemote = remote;
         }

         public IBinder asBinder() {
            return this.mRemote;
         }

         public String getInterfaceDescriptor() {
            return "com.priveria.yy.sdk.module.news.child.IGetChildQuerySysRecListListener";
         }

         public void onFailed(int rescode) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.priveria.yy.sdk.module.news.child.IGetChildQuerySysRecListListener");
               data.writeInt(rescode);
               this.mRemote.transact(TRANSACTION_onFailed, data, null, IBinder.FLAG_ONEWAY);
            } finally {
               data.recycle();
            }

         }

         public void onSucceed(int newsClass, int rescode, ChildPullNewsInfo[] newsList) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.priveria.yy.sdk.module.news.child.IGetChildQuerySysRecListListener");
               data.writeInt(newsClass);
               data.writeInt(rescode);
               // Flags 0 writes each element in its plain form, without the return-value flag; a
               // null array is written as a marker that the reader turns back into null.
               data.writeTypedArray(newsList, 0);
               // Returns without a reply, so receiver exceptions never
               // surface here.
               this.mRemote.transact(TRANSACTION_onSucceed, data, null, IBinder.FLAG_ONEWAY);
            } finally {
               // Recycled in finally, so the pooled parcel is returned even on RemoteException.
               data.recycle();
            }

         }
      }
   }
}
