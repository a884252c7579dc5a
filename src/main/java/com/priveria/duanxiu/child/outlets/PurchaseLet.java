/*
 * Bridges purchase requests to the purchase manager obtained from YYGlobals. With no manager, each
 * method notifies failure at once and returns 0; with a null listener it sends nothing and returns
 * 0. Otherwise it wraps the listener in a binder Stub that relays the manager's outcome through a
 * LetUtil notify method, and returns 1 even if the send raised a RemoteException. Local failures
 * use the literal code 9, except in CancelOrder, whose failure callbacks carry only an order id.
 */
package com.priveria.duanxiu.child.outlets;

import android.os.RemoteException;

import com.priveria.yy.sdk.util.Log;
import com.priveria.yy.sdk.module.purchase.ICancelOrderListener;
import com.priveria.yy.sdk.module.purchase.IGetOrderIdListener;
import com.priveria.yy.sdk.module.purchase.IGetProductInfoListListener;
import com.priveria.yy.sdk.module.purchase.IPurchaseManager;
import com.priveria.yy.sdk.module.purchase.IQueryHistoryOrderListener;
import com.priveria.yy.sdk.module.purchase.IVerifyOrderListener;
import com.priveria.yy.sdk.protocol.purchase.HistoryOrderInfo;

public class PurchaseLet {
	private static final String TAG = PurchaseLet.class.getSimpleName();

	/**
	 * Requests the product list. The array of product id strings is relayed as received.
	 */
	public static int GetProductList(final IGetProductInfoListListener listener) throws YYServiceUnboundException {
		int ret = 0;
		IPurchaseManager manager = YYGlobals.purchaseManager();
		if (manager == null) {
			Log.w(TAG, "mgr is null in fetchUserInfos");
			LetUtil.notifyGetProductIdListFailed(listener, 9);
		} else if (listener != null) {
			try {
				manager.sendGetProductList(new IGetProductInfoListListener.Stub() {

					@Override
					public void onSucceed(int rescode, String[] productId) {
						LetUtil.notifyGetProductIdListSuccess(listener, rescode,productId);
					}

					@Override
					public void onFailed(int rescode){
						LetUtil.notifyGetProductIdListFailed(listener, rescode);
					}
				});
			} catch (RemoteException e) {
				e.printStackTrace();
				LetUtil.notifyGetProductIdListFailed(listener, 9);
			}

			// A 1 here only means the request was attempted. A failed send has already been
			// reported through the listener before this point.
			ret = 1;
		}
		return ret;
	}
	
    
	/**
	 * All five order details go to sendGetOrderId in the order received. Success relays the new
	 * order id as a long.
	 */
	public static int GetOrderId(final String productId, final String price,final int mQuantity,final String productTitle,final String mCurrency_unit,
			final IGetOrderIdListener listener) throws YYServiceUnboundException {
		int ret = 0;
		IPurchaseManager manager = YYGlobals.purchaseManager();
		if (manager == null) {
			Log.w(TAG, "mgr is null in fetchUserInfos");
			LetUtil.notifyGetOrderIdFailed(listener, 9);
		} else if (listener != null) {
			try {
				manager.sendGetOrderId(productId, price,mQuantity,productTitle,mCurrency_unit, new IGetOrderIdListener.Stub() {

					@Override
					public void onSucceed(int rescode, long orderID) {
						LetUtil.notifyGetOrderIdSuccess(listener, rescode,orderID);
					}

					@Override
					public void onFailed(int rescode){
						LetUtil.notifyGetOrderIdFailed(listener, rescode);
					}
				});
			} catch (RemoteException e) {
				e.printStackTrace();
				LetUtil.notifyGetOrderIdFailed(listener, 9);
			}

			ret = 1;
		}
		return ret;
	}

	/**
	 * Sends the app's orderId with the token, GPlayOrderId and packageName to sendVerifyOrder.
	 */
	public static int VerifyOrder(final long orderId,final String token,final String GPlayOrderId,final String packageName,
			final IVerifyOrderListener listener) throws YYServiceUnboundException {
		int ret = 0;
		IPurchaseManager manager = YYGlobals.purchaseManager();
		if (manager == null) {
			Log.w(TAG, "mgr is null in fetchUserInfos");
			// Local failures echo the caller's orderId, whereas the onFailed callback below relays
			// the thirdPayOrderId supplied by the service. The long in a failure notification can
			// therefore be either id.
			LetUtil.notifyVerifyOrderFailed(listener, 9,orderId);
		} else if (listener != null) {
			try {
				manager.sendVerifyOrder(orderId, token, GPlayOrderId,packageName, new IVerifyOrderListener.Stub() {

					@Override
					public void onSucceed(int rescode, int status, long thirdPayOrderId) {
						// Success carries a status and the service's thirdPayOrderId alongside
						// rescode, and all three are relayed unchanged.
						LetUtil.notifyVerifyOrderSuccess(listener, rescode,status,thirdPayOrderId);
					}

					@Override
					public void onFailed(int rescode,long thirdPayOrderId){
						LetUtil.notifyVerifyOrderFailed(listener, rescode,thirdPayOrderId);
					}
				});
			} catch (RemoteException e) {
				e.printStackTrace();
				LetUtil.notifyVerifyOrderFailed(listener, 9,orderId);
			}

			ret = 1;
		}
		return ret;
	}
	
	/**
	 * Cancellation outcomes carry no result code. Both callbacks and both local failure paths
	 * report only an order id, so a listener cannot tell a missing manager from a remote refusal.
	 */
	public static int CancelOrder(final long thirdPayOrderId,
			final ICancelOrderListener listener) throws YYServiceUnboundException {
		int ret = 0;
		IPurchaseManager manager = YYGlobals.purchaseManager();
		if (manager == null) {
			Log.w(TAG, "mgr is null in fetchUserInfos");
			// The id reported on a local failure is the caller's own thirdPayOrderId, because no
			// response from the service exists yet.
			LetUtil.notifyCancelOrderFailed(listener,thirdPayOrderId);
		} else if (listener != null) {
			try {
				manager.sendCancelOrder(thirdPayOrderId, new ICancelOrderListener.Stub() {

					@Override
					public void onSucceed(long thirdPayOrderId) {
						LetUtil.notifyCancelOrderSuccess(listener, thirdPayOrderId);
					}

					@Override
					public void onFailed(long thirdPayOrderId){
						LetUtil.notifyCancelOrderFailed(listener, thirdPayOrderId);
					}
				});
			} catch (RemoteException e) {
				e.printStackTrace();
				LetUtil.notifyCancelOrderFailed(listener,thirdPayOrderId);
			}

			ret = 1;
		}
		return ret;
	}
	
	/**
	 * Passes beginTime and endTime to sendQueryHistoryOrder as ints, unchanged. Matching orders
	 * arrive as HistoryOrderInfo arrays.
	 */
	public static int QueryHistoryOrder(final int beginTime,final int endTime,
			final IQueryHistoryOrderListener listener) throws YYServiceUnboundException {
		int ret = 0;
		IPurchaseManager manager = YYGlobals.purchaseManager();
		if (manager == null) {
			Log.w(TAG, "mgr is null in fetchUserInfos");
			LetUtil.notifyHistoryOrderFailed(listener, 9);
		} else if (listener != null) {
			try {
				manager.sendQueryHistoryOrder(beginTime,endTime, new IQueryHistoryOrderListener.Stub() {

					@Override
					public void onSucceed(int rescode, HistoryOrderInfo[] HisinfoList) {
						LetUtil.notifyHistoryOrderSuccess(listener, rescode,HisinfoList);
					}

					@Override
					public void onFailed(int rescode){
						LetUtil.notifyHistoryOrderFailed(listener, rescode);
					}
				});
			} catch (RemoteException e) {
				e.printStackTrace();
				// As in the other purchase methods, a failed send is reported with the literal
				// code 9 and ret still becomes 1.
				LetUtil.notifyHistoryOrderFailed(listener, 9);
			}

			ret = 1;
		}
		return ret;
	}
}
