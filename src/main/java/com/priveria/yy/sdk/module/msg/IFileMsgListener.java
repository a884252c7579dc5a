/*
 * Binder interface that carries one file message's progress across processes: id, status, offset
 * and total length. Stub.asInterface returns the local object when the binder belongs to this
 * process and wraps it in Proxy otherwise. Proxy writes the interface token and the four fields
 * and sends them one-way. Stub.onTransact checks the token and reads the fields back before
 * calling onFileMsgChange. The write order in Proxy and the read order in onTransact must stay
 * identical.
 */
package com.priveria.yy.sdk.module.msg;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IFileMsgListener extends IInterface {
	
	abstract class Stub extends Binder implements IFileMsgListener {
		
		private static final String DESCRIPTOR = "com.priveria.yy.sdk.module.msg.IFileMsgListener";
		
		static final int TRANSACTION_onFileMsgChange		= (IBinder.FIRST_CALL_TRANSACTION + 0);
				
		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}
		
		public static IFileMsgListener asInterface(IBinder obj) {
			if (obj == null)
				return null;
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof IFileMsgListener)
				return (IFileMsgListener) iin;
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
				case INTERFACE_TRANSACTION : {
					reply.writeString(DESCRIPTOR);
					return true;
				}
				case TRANSACTION_onFileMsgChange:{
					// enforceInterface rejects a parcel whose token does not match DESCRIPTOR
					// before any field is read.
					data.enforceInterface(DESCRIPTOR);
					int localId = data.readInt();
					int status = data.readInt();
					long offset = data.readLong();
					long totalLen = data.readLong();
					this.onFileMsgChange(localId,status,offset,totalLen);
					return true;
				}
			}
			return super.onTransact(code, data, reply, flags);
		}
		
		private static class Proxy implements IFileMsgListener {		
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
			public void onFileMsgChange(int fileMsgId,int status, long offset, long totalLen) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(fileMsgId);
					_data.writeInt(status);
					_data.writeLong(offset);
					_data.writeLong(totalLen);
					// FLAG_ONEWAY makes transact return without waiting, so no reply parcel is
					// passed and the receiver's exceptions do not come back to the caller.
					mRemote.transact(TRANSACTION_onFileMsgChange, _data, null,
							IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}
		}
	}
	
	void onFileMsgChange(int fileMsgId,int status, long offset, long totalLen) throws RemoteException;
}
