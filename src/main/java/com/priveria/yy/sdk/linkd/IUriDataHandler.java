/*
 * Binder IPC callback that delivers URI-tagged data. Proxy packs the URI, a byte array and the
 * hasHead flag into a one-way transaction, and Stub.onTransact() unpacks them in the same order
 * and calls onData().
 */
package com.priveria.yy.sdk.linkd;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IUriDataHandler extends IInterface {
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends Binder implements IUriDataHandler {
		/**
		 * Must match the token Proxy writes, or enforceInterface rejects the call.
		 */
		private static final String DESCRIPTOR = "com.priveria.yy.sdk.linkd.IUriDataHandler";

		/** Construct the stub at attach it to the interface. */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an com.priveria.yy.sdk.linkd.IUriDataHandler
		 * interface, generating a proxy if needed.
		 */
		public static IUriDataHandler asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			// A same-process handler is returned as itself, so onData becomes a plain method call.
			if (((iin != null) && (iin instanceof IUriDataHandler))) {
				return ((IUriDataHandler) iin);
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_onData: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0;
				_arg0 = data.readInt();
				byte[] _arg1;
				_arg1 = data.createByteArray();
				boolean _arg2;
				// hasHead arrives as an int; any non-zero value counts as true.
				_arg2 = (0 != data.readInt());

				// No reply is written, matching the one-way call from Proxy.
				this.onData(_arg0, _arg1, _arg2);
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IUriDataHandler {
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
			public void onData(int uri, byte[] data, boolean hasHead)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(uri);
					_data.writeByteArray(data);
					_data.writeInt(((hasHead) ? (1) : (0)));
					// One-way: the sender does not wait for onData to finish and does not see
					// exceptions it throws.
					mRemote.transact(Stub.TRANSACTION_onData, _data, null,
							IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}
		}

		/**
		 * Transaction code for onData, the only call this interface defines besides
		 * INTERFACE_TRANSACTION.
		 */
		static final int TRANSACTION_onData = (IBinder.FIRST_CALL_TRANSACTION + 0);
	}

	public void onData(int uri, byte[] data, boolean hasHead)
			throws RemoteException;
}
