/*
 * Carries the result of a fee-credits query across a Binder boundary as one of two one-way calls:
 * success with four ints, or failure with one reason code. A caller turns an IBinder into this
 * interface with Stub.asInterface. It gets the local object when that object lives in the same
 * process, and a Proxy otherwise. The Proxy writes the interface token and arguments into a Parcel
 * and transacts. On the receiving side, Stub.onTransact checks the token, reads the arguments back
 * in the same order and calls the matching method, which a subclass of Stub implements.
 */
package com.priveria.yy.sdk.dialback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IQueryFeeCreditsListener extends IInterface
{
	public abstract static class Stub extends Binder implements IQueryFeeCreditsListener
	{
		private static final String DESCRIPTOR = "com.priveria.yy.sdk.dialback.IQueryFeeCreditsListener";
		/**
		 * Both ends must agree on these codes: the Proxy sends 1 for success and 2 for failure,
		 * and onTransact dispatches on the same values.
		 */
		static final int TRANSACTION_onGetFeeCreditsFailed = 2;
		static final int TRANSACTION_onGetFeeCreditsSuccess = 1;

		public Stub()
		{
			// Registering the descriptor makes queryLocalInterface on this binder return this
			// object, so asInterface skips the Proxy within the same process.
			attachInterface(this, "com.priveria.yy.sdk.dialback.IQueryFeeCreditsListener");
		}

		public static IQueryFeeCreditsListener asInterface(IBinder obj)
		{
			if (obj == null)
				return null;
			IInterface iin = obj.queryLocalInterface("com.priveria.yy.sdk.dialback.IQueryFeeCreditsListener");
			if ((iin != null) && ((iin instanceof IQueryFeeCreditsListener)))
				return (IQueryFeeCreditsListener)iin;
			return new Proxy(obj);
		}

		public IBinder asBinder()
		{
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
		{
			switch (code)
			{
			default:
				return super.onTransact(code, data, reply, flags);
			case INTERFACE_TRANSACTION:
				reply.writeString("com.priveria.yy.sdk.dialback.IQueryFeeCreditsListener");
				return true;
			case TRANSACTION_onGetFeeCreditsSuccess:
				data.enforceInterface("com.priveria.yy.sdk.dialback.IQueryFeeCreditsListener");
				// Reads must follow the Proxy's write order of monthly, daily, invite, share;
				// swapping two would silently mix up the values.
				int monthly = data.readInt();
				int daily = data.readInt();
				int invite = data.readInt();
				int share = data.readInt();
				onGetFeeCreditsSuccess(monthly, daily, invite, share);
				return true;
			case TRANSACTION_onGetFeeCreditsFailed:
			}
			// Only the failed code reaches these lines, because every case above returns; the
			// empty case label simply ends the switch.
			data.enforceInterface("com.priveria.yy.sdk.dialback.IQueryFeeCreditsListener");
			int reason = data.readInt();
			onGetFeeCreditsFailed(reason);
			return true;
		}

		private static class Proxy
		implements IQueryFeeCreditsListener
		{
			private IBinder mRemote;

			Proxy(IBinder remote)
			{
				this.mRemote = remote;
			}

			public IBinder asBinder()
			{
				return this.mRemote;
			}

			public String getInterfaceDescriptor()
			{
				return "com.priveria.yy.sdk.dialback.IQueryFeeCreditsListener";
			}

			public void onGetFeeCreditsFailed(int reason)
			 throws RemoteException
			{
				Parcel parcel = Parcel.obtain();
				try
				{
					parcel.writeInterfaceToken("com.priveria.yy.sdk.dialback.IQueryFeeCreditsListener");
					parcel.writeInt(reason);
					// No reply parcel is needed, and transact returns
					// without waiting for the receiver.
					this.mRemote.transact(TRANSACTION_onGetFeeCreditsFailed, parcel, null, IBinder.FLAG_ONEWAY);
					return;
				}
				finally
				{
					parcel.recycle();
				}
			}

			public void onGetFeeCreditsSuccess(int monthly, int dayly, int incite, int share)
			 throws RemoteException
			{
				Parcel parcel = Parcel.obtain();
				try
				{
					parcel.writeInterfaceToken("com.priveria.yy.sdk.dialback.IQueryFeeCreditsListener");
					parcel.writeInt(monthly);
					parcel.writeInt(dayly);
					parcel.writeInt(incite);
					parcel.writeInt(share);
					this.mRemote.transact(TRANSACTION_onGetFeeCreditsSuccess, parcel, null, IBinder.FLAG_ONEWAY);
					return;
				}
				finally
				{
					parcel.recycle();
				}
			}
		}
	}

	void onGetFeeCreditsFailed(int reason)
	 throws RemoteException;

	void onGetFeeCreditsSuccess(int monthly, int daily, int invite, int share)
	 throws RemoteException;
}
