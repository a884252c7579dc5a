/*
 * Carries the result of a telephone rate query across a Binder boundary as a one-way call. Success
 * sends a string array and an int array, and failure sends one reason code. Stub.asInterface
 * yields the local object in the same process and a Proxy otherwise. The Proxy packs the token and
 * arguments into a Parcel, and Stub.onTransact on the other side checks the token, unpacks them in
 * the same order and calls the subclass's method.
 */
package com.priveria.yy.sdk.dialback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IQueryTelRateResListener extends IInterface
{
	public abstract static class Stub extends Binder implements IQueryTelRateResListener
	{
		private static final String DESCRIPTOR = "com.priveria.yy.sdk.dialback.IQueryTelRateResListener";
		static final int TRANSACTION_onQueryTelRateResFailed = 2;
		static final int TRANSACTION_onQueryTelRateResSuccess = 1;

		public Stub()
		{
			attachInterface(this, "com.priveria.yy.sdk.dialback.IQueryTelRateResListener");
		}

		public static IQueryTelRateResListener asInterface(IBinder obj)
		{
			if (obj == null)
				return null;
			// A non-null result here means the binder belongs to this process, so calls go
			// straight to the object without any parcelling.
			IInterface iin = obj.queryLocalInterface("com.priveria.yy.sdk.dialback.IQueryTelRateResListener");
			if ((iin != null) && ((iin instanceof IQueryTelRateResListener)))
				return (IQueryTelRateResListener)iin;
			return new Proxy(obj);
		}

		public IBinder asBinder()
		{
			return this;
		}

		/**
		 * Answers the descriptor query so a remote side can check which interface this binder
		 * speaks.
		 */
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
		 throws RemoteException
		{
			switch (code)
			{
			default:
				return super.onTransact(code, data, reply, flags);
			case INTERFACE_TRANSACTION:
				reply.writeString("com.priveria.yy.sdk.dialback.IQueryTelRateResListener");
				return true;
			case TRANSACTION_onQueryTelRateResSuccess:
				data.enforceInterface("com.priveria.yy.sdk.dialback.IQueryTelRateResListener");
				// Each array is read with its own length prefix, strings before ints, matching the
				// Proxy's write order; an array written as null comes back as null.
				String[] tels = data.createStringArray();
				int[] rates = data.createIntArray();
				onQueryTelRateResSuccess(tels, rates);
				return true;
			case TRANSACTION_onQueryTelRateResFailed:
			}
			// Reached only for the failed code, because every case above returns.
			data.enforceInterface("com.priveria.yy.sdk.dialback.IQueryTelRateResListener");
			int reason = data.readInt();
			onQueryTelRateResFailed(reason);
			return true;
		}

		private static class Proxy
		implements IQueryTelRateResListener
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
				return "com.priveria.yy.sdk.dialback.IQueryTelRateResListener";
			}

			public void onQueryTelRateResFailed(int reason)
			 throws RemoteException
			{
				Parcel parcel = Parcel.obtain();
				try
				{
					parcel.writeInterfaceToken("com.priveria.yy.sdk.dialback.IQueryTelRateResListener");
					parcel.writeInt(reason);
					this.mRemote.transact(TRANSACTION_onQueryTelRateResFailed, parcel, null, IBinder.FLAG_ONEWAY);
					return;
				}
				finally
				{
					parcel.recycle();
				}
			}

			public void onQueryTelRateResSuccess(String[] tels, int[] rates)
			 throws RemoteException
			{
				Parcel parcel = Parcel.obtain();
				try
				{
					parcel.writeInterfaceToken("com.priveria.yy.sdk.dialback.IQueryTelRateResListener");
					parcel.writeStringArray(tels);
					parcel.writeIntArray(rates);
					// There is no reply and the caller does not block.
					this.mRemote.transact(TRANSACTION_onQueryTelRateResSuccess, parcel, null, IBinder.FLAG_ONEWAY);
					return;
				}
				finally
				{
					parcel.recycle();
				}
			}
		}
	}

	void onQueryTelRateResFailed(int reason)
	 throws RemoteException;

	void onQueryTelRateResSuccess(String[] tels, int[] prices)
	 throws RemoteException;
}
