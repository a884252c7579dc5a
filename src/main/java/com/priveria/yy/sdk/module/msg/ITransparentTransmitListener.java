/*
 * Binder interface for two one-way callbacks: the result code for a transmitted message, and a
 * string message received from a uid. asInterface returns the local Stub when the binder belongs
 * to this process and otherwise wraps it in Proxy. Proxy writes the interface token and the
 * arguments, then sends them under a transaction code. onTransact checks the token, reads the
 * arguments in the same order, and calls the matching method. Codes outside the two cases, apart
 * from the descriptor query, go to Binder's default handling.
 */
package com.priveria.yy.sdk.module.msg;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ITransparentTransmitListener extends IInterface{
	
	abstract class Stub extends Binder implements ITransparentTransmitListener{
		
		private static final String DESCRIPTOR = "com.priveria.yy.sdk.module.msg.ITransparentTransmitListener";
		
		/**
		 * The two codes differ only by their offset from FIRST_CALL_TRANSACTION, and Proxy and
		 * onTransact must use the same value for each method.
		 */
		static final int	TRANSACTION_onTransmitMessageRes		= (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int	TRANSACTION_onRecvTransmitMessage		= (IBinder.FIRST_CALL_TRANSACTION + 1);
		
		public Stub() {
			attachInterface(this,DESCRIPTOR);
		}
		
		public static ITransparentTransmitListener asInterface(IBinder obj){
			if(obj == null)
				return null;
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if(iin != null && iin instanceof ITransparentTransmitListener)
				return (ITransparentTransmitListener) iin;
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
				// Answers the standard descriptor query by writing DESCRIPTOR into the reply.
				case INTERFACE_TRANSACTION : {
					reply.writeString(DESCRIPTOR);
					return true;
				}
				case TRANSACTION_onTransmitMessageRes: {
					data.enforceInterface(DESCRIPTOR);
					int msgId = data.readInt();
					int rescode = data.readInt();
					this.onTransmitMessageRes(msgId, rescode);
					return true;
				}
				case TRANSACTION_onRecvTransmitMessage: {
					data.enforceInterface(DESCRIPTOR);
					int uid = data.readInt();
					// readString returns null when the sender wrote a null string, so msg may be
					// null.
					String msg = data.readString();
					this.onRecvTransmitMessage(uid, msg);
					return true;
				}
			}
			return super.onTransact(code, data, reply, flags);
		}
		
		private static class Proxy implements ITransparentTransmitListener{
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
			public void onTransmitMessageRes(int msgId, int rescode)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(msgId);
					_data.writeInt(rescode);
					// Sent one-way with no reply parcel, so the call returns without waiting for
					// the receiver.
					mRemote.transact(TRANSACTION_onTransmitMessageRes, _data, null, IBinder.FLAG_ONEWAY);
				} finally{
					_data.recycle();
				}
			}

			@Override
			public void onRecvTransmitMessage(int uid, String msg)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(uid);
					_data.writeString(msg);
					mRemote.transact(TRANSACTION_onRecvTransmitMessage, _data, null, IBinder.FLAG_ONEWAY);
				} finally{
					_data.recycle();
				}
			}
		}
	}
	
	void onTransmitMessageRes(int msgId, int rescode) throws RemoteException;
	void onRecvTransmitMessage(int uid,String msg) throws RemoteException;
}
