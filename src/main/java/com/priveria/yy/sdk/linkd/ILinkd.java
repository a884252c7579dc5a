/*
 * Binder IPC contract for the link connection: connect state, round-trip time, sleep and
 * connection queries, sending raw bytes, and registering per-URI data handlers. Stub.asInterface()
 * returns the local object when it lives in the same process and otherwise wraps the binder in
 * Proxy. Proxy writes each call into a Parcel, and Stub.onTransact() reads the Parcel in the same
 * order and calls the implementation. connect, disconnect, regUriHandler and unregUriHandler are
 * one-way and return at once; the other calls block for a reply.
 */
package com.priveria.yy.sdk.linkd;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.priveria.yy.sdk.service.IResultListener;

public interface ILinkd extends IInterface {
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends Binder implements ILinkd {
		/**
		 * Proxy writes this descriptor as the interface token and onTransact checks it with
		 * enforceInterface, so both sides must use the same string.
		 */
		private static final String DESCRIPTOR = "com.priveria.yy.sdk.linkd.ILinkd";

		/** Construct the stub at attach it to the interface. */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an com.priveria.yy.sdk.linkd.ILinkd interface,
		 * generating a proxy if needed.
		 */
		public static ILinkd asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// A local object registered by attachInterface is returned directly, with no
			// parceling.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof ILinkd))) {
				return ((ILinkd) iin);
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
			case TRANSACTION_connectState: {
				// Each case reads arguments in exactly the order Proxy wrote them; changing one
				// side alone corrupts the call.
				data.enforceInterface(DESCRIPTOR);
				int _result = this.connectState();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_linkRTT: {
				data.enforceInterface(DESCRIPTOR);
				int _result = this.linkRTT();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_connect: {
				data.enforceInterface(DESCRIPTOR);
				IResultListener _arg0;
				_arg0 = IResultListener.Stub
						.asInterface(data.readStrongBinder());
				// No reply is written here because Proxy sends connect as one-way with no reply
				// Parcel.
				this.connect(_arg0);
				return true;
			}
			case TRANSACTION_disconnect: {
				data.enforceInterface(DESCRIPTOR);
				this.disconnect();
				return true;
			}
			case TRANSACTION_isInSleepMode: {
				data.enforceInterface(DESCRIPTOR);
				boolean _result = this.isInSleepMode();
				reply.writeNoException();
				// Booleans travel as ints, 1 for true and 0 for false; Proxy treats any non-zero
				// value as true.
				reply.writeInt(((_result) ? (1) : (0)));
				return true;
			}
			case TRANSACTION_isConnected: {
				data.enforceInterface(DESCRIPTOR);
				boolean _result = this.isConnected();
				reply.writeNoException();
				reply.writeInt(((_result) ? (1) : (0)));
				return true;
			}
			case TRANSACTION_send: {
				data.enforceInterface(DESCRIPTOR);
				byte[] _arg0;
				_arg0 = data.createByteArray();
				boolean _result = this.send(_arg0);
				reply.writeNoException();
				reply.writeInt(((_result) ? (1) : (0)));
				return true;
			}
			case TRANSACTION_ensureSend: {
				data.enforceInterface(DESCRIPTOR);
				byte[] _arg0;
				_arg0 = data.createByteArray();
				int _arg1;
				_arg1 = data.readInt();

				// Only the no-exception marker is written, but Proxy still waits for it, so the
				// caller blocks until ensureSend returns on this side.
				this.ensureSend(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_regUriHandler: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0;
				_arg0 = data.readInt();
				IUriDataHandler _arg1;
				// The handler binder is wrapped by IUriDataHandler.Stub.asInterface, so a handler
				// from another process arrives as its Proxy and its onData calls are one-way
				// transactions.
				_arg1 = IUriDataHandler.Stub.asInterface(data
						.readStrongBinder());
				this.regUriHandler(_arg0, _arg1);
				return true;
			}
			case TRANSACTION_unregUriHandler: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0;
				_arg0 = data.readInt();
				IUriDataHandler _arg1;
				_arg1 = IUriDataHandler.Stub.asInterface(data
						.readStrongBinder());
				this.unregUriHandler(_arg0, _arg1);
				return true;
			}
			}
			// Unknown codes fall through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Client-side implementation: every method obtains Parcels, writes the interface token and
		 * arguments, and transacts with the matching code. The Parcels are recycled in finally
		 * even when transact throws.
		 */
		private static class Proxy implements ILinkd {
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
			public int connectState() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_connectState, _data,
							_reply, 0);
					// readException rethrows an exception that the remote side reported, before
					// the result is read.
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public int linkRTT() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_linkRTT, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void connect(IResultListener listener)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// A null listener is sent as a null binder, which the Stub turns back into
					// null through asInterface.
					_data.writeStrongBinder((((listener != null)) ? (listener
							.asBinder()) : (null)));
					// FLAG_ONEWAY with a null reply means the call returns without waiting, and
					// any remote exception is not seen here.
					mRemote.transact(Stub.TRANSACTION_connect, _data, null,
							IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public void disconnect() throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_disconnect, _data, null,
							IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public boolean isInSleepMode() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_isInSleepMode, _data,
							_reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public boolean isConnected() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_isConnected, _data,
							_reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public boolean send(byte[] data) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeByteArray(data);
					mRemote.transact(Stub.TRANSACTION_send, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			/**
			 * Unlike regUriHandler, this call is synchronous and waits for the remote ensureSend
			 * to return, so remote exceptions surface here.
			 */
			@Override
			public void ensureSend(byte[] data, int resUri)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeByteArray(data);
					_data.writeInt(resUri);
					mRemote.transact(Stub.TRANSACTION_ensureSend, _data, _reply,
							0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}

			}

			@Override
			public void regUriHandler(int uri, IUriDataHandler handler)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(uri);
					_data.writeStrongBinder((((handler != null)) ? (handler
							.asBinder()) : (null)));
					mRemote.transact(Stub.TRANSACTION_regUriHandler, _data,
							null, IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public void unregUriHandler(int uri, IUriDataHandler handler)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(uri);
					_data.writeStrongBinder((((handler != null)) ? (handler
							.asBinder()) : (null)));
					mRemote.transact(Stub.TRANSACTION_unregUriHandler, _data,
							null, IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}
		}

		/**
		 * Transaction codes follow the method order, starting at FIRST_CALL_TRANSACTION. Stub and
		 * Proxy share these constants, and both processes must agree on them.
		 */
		static final int TRANSACTION_connectState = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_linkRTT = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_connect = (IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_disconnect = (IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_isInSleepMode = (IBinder.FIRST_CALL_TRANSACTION + 4);
		static final int TRANSACTION_isConnected = (IBinder.FIRST_CALL_TRANSACTION + 5);
		static final int TRANSACTION_send = (IBinder.FIRST_CALL_TRANSACTION + 6);
		static final int TRANSACTION_ensureSend = (IBinder.FIRST_CALL_TRANSACTION + 7);
		static final int TRANSACTION_regUriHandler = (IBinder.FIRST_CALL_TRANSACTION + 8);
		static final int TRANSACTION_unregUriHandler = (IBinder.FIRST_CALL_TRANSACTION + 9);
	}

	public int connectState() throws RemoteException;

	public int linkRTT() throws RemoteException;

	public void connect(IResultListener listener) throws RemoteException;

	public void disconnect() throws RemoteException;

	boolean isInSleepMode() throws RemoteException;

	boolean isConnected() throws RemoteException;

	/**
	 * send returns a boolean reported by the remote side, while ensureSend returns nothing and
	 * only passes on exceptions.
	 */
	boolean send(byte[] data) throws RemoteException;

	void ensureSend(byte[] data, int resUri) throws RemoteException;

	/**
	 * Because this call is one-way, the caller cannot learn whether registration succeeded.
	 */
	void regUriHandler(int uri, IUriDataHandler handler)
			throws RemoteException;

	void unregUriHandler(int uri, IUriDataHandler handler)
			throws RemoteException;
}
