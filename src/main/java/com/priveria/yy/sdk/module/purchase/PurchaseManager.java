/*
 * Runs a client-side purchase flow over a request/response protocol: fetching product ids, getting
 * a server order id, verifying a finished purchase, cancelling an order and querying order
 * history. Each public send method takes a fresh sequence number, stores the caller's listener in
 * a per-operation map under that number, serializes a request with IProtoHelper, sends it through
 * the DataSource and posts a delayed timeout check. Responses reach onData, are decoded by URI and
 * passed to a handler that removes the listener by sequence number, so whichever of response or
 * timeout removes it first owns the callback. Failures and timeouts may resend under retry
 * counters that each send method resets, and the order and verify steps read and write order rows
 * through PurchaseDBUtils.
 */
package com.priveria.yy.sdk.module.purchase;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;

import com.priveria.duanxiu.child.content.db.tableUtils.OrderStruct;
import com.priveria.duanxiu.child.content.db.tableUtils.PurchaseDBUtils;
import com.priveria.duanxiu.child.outlets.YYTimeouts;
import com.priveria.yy.sdk.util.Log;
import com.priveria.yy.sdk.config.YYConfig;
import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.protocol.DataSource;
import com.priveria.yy.sdk.protocol.UriDataHandler;
import com.priveria.yy.sdk.protocol.purchase.HistoryOrderInfo;
import com.priveria.yy.sdk.protocol.purchase.PCS_CancelPurchaseOrderId;
import com.priveria.yy.sdk.protocol.purchase.PCS_CancelPurchaseOrderIdRes;
import com.priveria.yy.sdk.protocol.purchase.PCS_GetProductList;
import com.priveria.yy.sdk.protocol.purchase.PCS_GetProductListRes;
import com.priveria.yy.sdk.protocol.purchase.PCS_GetPurchaseOrderId;
import com.priveria.yy.sdk.protocol.purchase.PCS_GetPurchaseOrderIdRes;
import com.priveria.yy.sdk.protocol.purchase.PCS_QueryOrderHistory;
import com.priveria.yy.sdk.protocol.purchase.PCS_QueryOrderHistoryRes;
import com.priveria.yy.sdk.protocol.purchase.PCS_VerifyPurchase;
import com.priveria.yy.sdk.protocol.purchase.PCS_VerifyPurchaseRes;
import com.priveria.yy.sdk.util.Daemon;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Serves as the binder-side implementation of IPurchaseManager and as the DataSource handler for
 * the five response URIs registered in the constructor; every outcome is delivered asynchronously
 * through the listener passed to a send method.
 */
public class PurchaseManager extends IPurchaseManager.Stub implements UriDataHandler {

    private static final String TAG = "PurchaseManager";

    /**
     * Used only for the PurchaseDBUtils calls that read and write order rows and the stored
     * sequence maximum.
     */
    private Context mContext;
    /**
     * Supplies the app id and uid copied into every outgoing request.
     */
    private YYConfig mConfig;
    private DataSource mDataSource;
    /**
     * Handler from Daemon.reqHandler() that runs every delayed timeout check posted by this class.
     */
    private Handler mHandler;
    /**
     * Sequence counter shared by all operations; sendGetProductList seeds it from the database the
     * first time, and each request takes the next value from getNextSeq.
     */
    private AtomicInteger mCurSeq;

    /**
     * Delay, in milliseconds, before an unanswered history query is retried or failed; 30 * 1000
     * gives 30 seconds.
     */
    public static int QueryHistory_TIMEOUT = 30 * 1000;

    /**
     * Delay, in milliseconds, before an unanswered order-id request is retried or failed; 15 *
     * 1000 gives 15 seconds.
     */
    public static int GetOrderId_TIMEOUT = 15 * 1000;

    /**
     * Number of resends allowed after the first product-list request, so 1 gives at most two
     * requests before onFailed(1999).
     */
    public static int MaxTryGetProductIdListCnt = 1;
    /**
     * Product-list resends made so far; reset to 0 by sendGetProductList and compared against
     * MaxTryGetProductIdListCnt.
     */
    private int mTryGetProductIdCnt = 0;

    /**
     * Number of resends allowed after the first order-id request, so 2 gives at most three
     * requests before onFailed(400).
     */
    public static int MaxTryGetOrderIdCnt = 2;
    /**
     * Verify resends made so far; reset to 0 by sendVerifyOrder and compared against
     * MaxTryVerifyOrderCnt.
     */
    private int mTryVerifyCnt = 0;

    /**
     * Number of verify resends allowed after a 405 result or a timeout, so 3 gives at most four
     * verify requests before onFailed(1999).
     */
    public static int MaxTryVerifyOrderCnt = 3;
    /**
     * Order-id resends made so far; reset to 0 by sendGetOrderId and compared against
     * MaxTryGetOrderIdCnt.
     */
    private int mTryGetOrderIdCnt = 0;

    /**
     * Order id last written by the order-id, cancel or verify paths; the cancel callbacks report
     * this value instead of an id taken from the response.
     */
    private long mCurOrderId;
    /**
     * Package name from the latest verify request, reused by tryVerifyOrder because the stored
     * order row does not supply it.
     */
    private String mCurPackageName;

    /**
     * History-query resends made so far; reset by sendQueryHistoryOrder and capped at one by the
     * literal check in the timeout runnable.
     */
    private int mTryQueryHistoryOrderCnt = 0;

    /**
     * Each listener map is keyed by sequence number and guarded by synchronizing on the map
     * itself; an entry lives from request until the first matching response or timeout.
     */
    private HashMap<Integer, IGetProductInfoListListener> mGetProductInfoListListener;
    private HashMap<Integer, IGetOrderIdListener> mGetOrderIdListener;
    private HashMap<Integer, IVerifyOrderListener> mVerifyPurchaseListener;
    private HashMap<Integer, ICancelOrderListener> mCancelOrderListener;
    private HashMap<Integer, IQueryHistoryOrderListener> mQueryHistoryOrderListener;
    /**
     * Request parameters per sequence number, kept so a failed or timed-out order-id request can
     * be rebuilt with the same product data.
     */
    private HashMap<Integer, GetOrderIdMsg> mGetOrderIdMsgList;



    /**
     * Creates the empty listener maps and starts the sequence counter at 0, which tells
     * sendGetProductList to seed it from the database on first use.
     */
    public PurchaseManager(Context context, DataSource source, YYConfig config) {
        mContext = context;
        mConfig = config;
        mHandler = Daemon.reqHandler();
        mGetProductInfoListListener = new HashMap<Integer, IGetProductInfoListListener>();
        mGetOrderIdListener = new HashMap<Integer, IGetOrderIdListener>();
        mVerifyPurchaseListener = new HashMap<Integer, IVerifyOrderListener>();
        mCancelOrderListener = new HashMap<Integer, ICancelOrderListener>();
        mQueryHistoryOrderListener = new HashMap<Integer, IQueryHistoryOrderListener>();
        mGetOrderIdMsgList =  new HashMap<Integer, GetOrderIdMsg>();
        mCurSeq = new AtomicInteger(0);
        mDataSource = source;
        // response URIs handled in onData
        mDataSource.regUriHandler(783048, this);
        mDataSource.regUriHandler(781512, this);
        mDataSource.regUriHandler(782536, this);
        mDataSource.regUriHandler(782024, this);
        mDataSource.regUriHandler(783560, this);
    }

    /**
     * Holds the arguments of one order-id request so tryGetOrderId can resend it under a new or
     * reused sequence number.
     */
    public class GetOrderIdMsg {
        public String price;
        public String productId;
        String productTitle;
        String currency_unit;
        int quantity;
    }



    /**
     * Atomic increment, so concurrent callers never receive the same sequence number; the first
     * value after seeding with N is N + 1.
     */
    private int getNextSeq() {
        return mCurSeq.incrementAndGet();
    }

    /**
     * Always returns 0; the product ids or failure code arrive later through the listener.
     */
    @Override
    public int sendGetProductList(IGetProductInfoListListener l) {
        // Seeds the counter from the highest sequence stored in the database so new numbers
        // continue above it; e.g. a stored maximum of 41 makes this request use 42.
        if (mCurSeq.get() == 0) {
            mCurSeq.set(PurchaseDBUtils.queryCurMaxSeq(mContext));
        }
        Log.d(TAG, "begin get product list");
        int seqId = getNextSeq();
        // Each new call starts a fresh retry budget, so with MaxTryGetProductIdListCnt of 1 one
        // resend is allowed.
        mTryGetProductIdCnt = 0;
        GetProductListReq(seqId, l);
        return 0;
    }

    /**
     * Shared by the first attempt and by retries: registers the listener, sends the request and
     * schedules its timeout, in that order, so a fast response already finds the listener in the
     * map.
     */
    private void GetProductListReq(int seqId, IGetProductInfoListListener l) {
        if (l != null) {
            synchronized (mGetProductInfoListListener) {
                mGetProductInfoListListener.put(seqId, l);
            }
        }
        PCS_GetProductList msg = new PCS_GetProductList();
        msg.mAppid = mConfig.appId();
        msg.mUid = mConfig.uid();
        msg.mSeqid = seqId;
        ByteBuffer data = IProtoHelper.protoToByteBuffer(782792, msg);
        // The second argument is the response URI this request expects, matching one registered in
        // the constructor.
        mDataSource.ensureSend(data, 783048);
        postTimeoutCheck(seqId);
    }



    /**
     * Removing the listener first makes this the only owner of the callback; if the timeout
     * already removed it, the response is dropped.
     */
    private void handleProductListResult(PCS_GetProductListRes response) {
        Log.d(TAG, "handle get product list result:"+response.mResult);
        IGetProductInfoListListener l;
        synchronized (mGetProductInfoListListener) {
            l = mGetProductInfoListListener.remove(response.mSeqid);
        }
        if (l != null) {
            int resCount = response.mProductIdList.size();
            // Any result other than 400 with at least one product counts as success; a 400 or an
            // empty list goes to the retry path instead.
            if (response.mResult != 400 && resCount>0) {
                String[] productIds = new String[resCount];
                int pos = 0;
                // Only the map keys are returned as product ids; the values are logged nowhere and
                // ignored, and the array order follows the map's iteration order.
                for (Map.Entry<String, String> entry : response.mProductIdList.entrySet()) {
                    Log.d(TAG, "product id:"+entry.getKey());
                    productIds[pos] = entry.getKey();
                    pos++;
                }
                try {
                    l.onSucceed(response.mResult, productIds);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                // A retry after a bad response gets a new sequence number, so the old number is
                // never matched again.
                int seqId = getNextSeq();
                tryGetProductList(seqId, l);
            }
        }
    }

    /**
     * With the counter at 0 and a limit of 1, the first call increments to 1 and resends; the next
     * call sees 1 < 1 false and reports failure code 1999.
     */
    private void tryGetProductList(int seqid,IGetProductInfoListListener l){
        Log.d(TAG, "try get product list seqid:" + seqid + " , mTryGetProductIdCnt" + mTryGetProductIdCnt);
        try {
            if (mTryGetProductIdCnt < MaxTryGetProductIdListCnt) {
                mTryGetProductIdCnt++;
                GetProductListReq(seqid, l);
            } else {
                l.onFailed(1999);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs after YYTimeouts.IP_READ_TIMEOUT; if the listener is still registered, no response
     * arrived in time and the request is retried under the same sequence number.
     */
    private void postTimeoutCheck(final int seq) {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                IGetProductInfoListListener l;
                synchronized (mGetProductInfoListListener) {
                    l = mGetProductInfoListListener.remove(seq);
                }
                if (l != null) {
                    tryGetProductList(seq, l);
                }
            }
        }, YYTimeouts.IP_READ_TIMEOUT);
    }

    /**
     * Always returns 0; the server order id or failure arrives through the listener.
     */
    @Override
    public int sendGetOrderId(String productId, String price, int quantity,
            String productTitle, String currency_unit, IGetOrderIdListener l) {
        Log.d(TAG, "begin get order id."+productId+",price"+price+",title"+productTitle);
        int seqId = getNextSeq();
        mTryGetOrderIdCnt = 0;
        GetOrderIdReq(seqId, productId,price,quantity,productTitle,currency_unit,l);
        return 0;
    }

    /**
     * Besides registering the listener and sending, stores a GetOrderIdMsg under the sequence
     * number so the retry paths can rebuild this exact request.
     */
    private void GetOrderIdReq(int seqId, String productId, String price, int quantity,
            String productTitle, String currency_unit, IGetOrderIdListener l) {
        if (l != null) {
            synchronized (mGetOrderIdListener) {
                mGetOrderIdListener.put(seqId, l);
            }
        }
        PCS_GetPurchaseOrderId msg = new PCS_GetPurchaseOrderId();
        msg.mAppid = mConfig.appId();
        msg.mUid = mConfig.uid();
        msg.mSeqid = seqId;
        // Timestamp in whole seconds since the epoch, narrowed to int.
        msg.mTimestamp = (int) (System.currentTimeMillis()/1000);
        msg.mProductid = productId;
        msg.mPrice = price;
        msg.mProductTitle = productTitle;
        msg.mCurrencyUnit = currency_unit;
        GetOrderIdMsg tempMsg = new GetOrderIdMsg();
        tempMsg.price = price;
        tempMsg.currency_unit = currency_unit;
        tempMsg.productId = productId;
        tempMsg.productTitle = productTitle;
        tempMsg.quantity = quantity;
        mGetOrderIdMsgList.put(seqId, tempMsg);

        ByteBuffer data = IProtoHelper.protoToByteBuffer(781256, msg);
        mDataSource.ensureSend(data, 781512);
        postGetOrderIdTimeoutCheck(seqId);
    }

    /**
     * On a non-200 result the saved parameters are taken out and the request retried under a new
     * sequence number; on 200 the order is recorded locally unless it already exists.
     */
    private void handleOrderIdResult(PCS_GetPurchaseOrderIdRes response) {
        Log.d(TAG, "get order id result."+response.mResultCode+",orderId"+response.mBigoSvrOrderId+",productId"+response.mProductid);
        IGetOrderIdListener l;
        synchronized (mGetOrderIdListener) {
            l = mGetOrderIdListener.remove(response.mSeqid);
        }
        if (l != null) {
            if (response.mResultCode != 200) {
                GetOrderIdMsg tempmsg = null;
                synchronized (mGetOrderIdMsgList) {
                    tempmsg = mGetOrderIdMsgList.remove(response.mSeqid);
                }
                int seqId = getNextSeq();
                tryGetOrderId(seqId, tempmsg, l);
            } else {
                try {
                    // A server order id that already has a local row is treated as a failure with
                    // code 400 rather than recorded twice.
                    OrderStruct struct = PurchaseDBUtils.queryOrder(mContext, response.mBigoSvrOrderId);
                    if (struct != null) {
                        l.onFailed(400);
                    } else {
                        // Records the new order under the response's sequence number, server order
                        // id, product id and uid before the listener is told of success.
                        PurchaseDBUtils.createServerOrder(mContext, response.mSeqid,
                                response.mBigoSvrOrderId, response.mProductid, (int) System
                                        .currentTimeMillis(), response.mUid);
                        mCurOrderId = response.mBigoSvrOrderId;
                        l.onSucceed(response.mResultCode, response.mBigoSvrOrderId);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Resends while mTryGetOrderIdCnt is below MaxTryGetOrderIdCnt; with a limit of 2 the counter
     * goes 0 to 1 to 2, and the third failure reports 400.
     */
    private void tryGetOrderId(int seqid, GetOrderIdMsg tempmsg, IGetOrderIdListener l) {
        Log.d(TAG, "try get order id seqid:" + seqid + " , order id:" + tempmsg.productId
                + " , mTryGetOrderIdCnt" + mTryGetOrderIdCnt);
        if (tempmsg != null) {
            try {
                if (mTryGetOrderIdCnt < MaxTryGetOrderIdCnt) {
                    mTryGetOrderIdCnt++;
                    GetOrderIdReq(seqid, tempmsg.productId, tempmsg.price, tempmsg.quantity,
                            tempmsg.productTitle, tempmsg.currency_unit, l);
                } else {
                    l.onFailed(400);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fires after GetOrderId_TIMEOUT; if the listener is still present, takes the saved parameters
     * and retries under the same sequence number, or does nothing if none were saved.
     */
    private void postGetOrderIdTimeoutCheck(final int seq) {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                IGetOrderIdListener l;
                synchronized (mGetOrderIdListener) {
                    l = mGetOrderIdListener.remove(seq);
                }
                if (l != null) {
                    GetOrderIdMsg tempmsg = null;
                    synchronized (mGetOrderIdMsgList) {
                        tempmsg = mGetOrderIdMsgList.remove(seq);
                    }
                    if (tempmsg != null) {
                        tryGetOrderId(seq, tempmsg, l);
                    }
                }
            }
        }, GetOrderId_TIMEOUT);
    }

    /**
     * Sends a single cancel request with no retry; a timeout reports onFailed. Always returns 0.
     */
    @Override
    public int sendCancelOrder(long orderId, ICancelOrderListener l) {
        int seqId = getNextSeq();
        if (l != null) {
            synchronized (mCancelOrderListener) {
                mCancelOrderListener.put(seqId, l);
            }
        }
        PCS_CancelPurchaseOrderId msg = new PCS_CancelPurchaseOrderId();
        msg.mAppid = mConfig.appId();
        msg.mUid = mConfig.uid();
        msg.mSeqid = seqId;
        msg.mBigoSvrOrderId = orderId;
        // Stored so the response and timeout callbacks can report which order was cancelled.
        mCurOrderId = orderId;
        Log.d(TAG, "cancel order req:"+orderId+ "  curId:"+mCurOrderId);
        ByteBuffer data = IProtoHelper.protoToByteBuffer(781768, msg);
        mDataSource.ensureSend(data, 782024);
        postCancelOrderTimeoutCheck(seqId);
        return 0;
    }

    /**
     * Result code 200 calls onSucceed and any other code calls onFailed, both with mCurOrderId
     * rather than a value from the response.
     */
    private void handleCancelPurchaseResult(PCS_CancelPurchaseOrderIdRes response) {
        Log.d(TAG, "cancel order result:"+response.mResultCode);
        ICancelOrderListener l;
        synchronized (mCancelOrderListener) {
            l = mCancelOrderListener.remove(response.mSeqid);
        }
        if (l != null) {
            if (response.mResultCode != 200) {
                try {
                    l.onFailed(mCurOrderId);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    l.onSucceed(mCurOrderId);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * If no response removed the listener within YYTimeouts.IP_READ_TIMEOUT, reports failure once;
     * cancel is never resent.
     */
    private void postCancelOrderTimeoutCheck(final int seq) {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                ICancelOrderListener l;
                synchronized (mCancelOrderListener) {
                    l = mCancelOrderListener.remove(seq);
                }
                if (l != null) {
                    try {
                        l.onFailed(mCurOrderId);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, YYTimeouts.IP_READ_TIMEOUT);
    }

    /**
     * Always returns 0; the charge or failure code arrives through the listener.
     */
    @Override
    public int sendVerifyOrder(long orderId, String token, String gpPurchaseId, String packageName,
            IVerifyOrderListener l) {
        Log.d(TAG, "verify order:"+orderId+",purchaseid"+gpPurchaseId+",packageName"+packageName);
        int seqId = getNextSeq();
        mTryVerifyCnt = 0;
        VerifyOrderReq(seqId, orderId, token, gpPurchaseId, packageName, l);
        return 0;
    }

    /**
     * Marks the order row with status value 2 before sending, and remembers the package name and
     * order id for retries that rebuild the request from the database.
     */
    private void VerifyOrderReq(int seqId, long orderId, String token, String gpPurchaseId,String packageName, IVerifyOrderListener l) {
        if (l != null) {
            synchronized (mVerifyPurchaseListener) {
                mVerifyPurchaseListener.put(seqId, l);
            }
        }
        PCS_VerifyPurchase msg = new PCS_VerifyPurchase();
        msg.mAppid = mConfig.appId();
        msg.mUid = mConfig.uid();
        msg.mSeqid = seqId;
        msg.mBigoSvrOrderId = orderId;
        msg.mTimestamp = (int) (System.currentTimeMillis()/1000);
        msg.mGPPurchaseId = gpPurchaseId;
        msg.mPackage = packageName;
        msg.mToken = token;
        mCurPackageName = packageName;
        mCurOrderId = orderId;
        PurchaseDBUtils.updateOrderStatus(mContext, orderId, 8, 2);
        ByteBuffer data = IProtoHelper.protoToByteBuffer(782280, msg);
        mDataSource.ensureSend(data, 782536);
        postVerifyPurchaseTimeoutCheck(seqId,orderId);
    }

    /**
     * Result codes map to stored statuses: 200 writes 16 and calls onSucceed with the charge, 405
     * writes 4 and retries, and any other code writes 8 and calls onFailed with that code.
     */
    private void handleVerifyOrderResult(PCS_VerifyPurchaseRes response) {
        Log.d(TAG, "verify order result:"+response.mResultCode+",orderid:"+response.mBigoSvrOrderId+",productid"+response.mProductid);
        IVerifyOrderListener l;
        synchronized (mVerifyPurchaseListener) {
            l = mVerifyPurchaseListener.remove(response.mSeqid);
        }
        if (l != null) {
            if (response.mResultCode != 200) {
                if (response.mResultCode == 405) {
                    PurchaseDBUtils.updateOrderStatus(mContext, response.mBigoSvrOrderId, 8, 4);
                    // The 405 retry uses a new sequence number and reloads token and purchase id
                    // from the order row.
                    int seqId = getNextSeq();
                    tryVerifyOrder(seqId, response.mBigoSvrOrderId, response.mResultCode,l);
                } else {
                    try {
                        PurchaseDBUtils.updateOrderStatus(mContext, response.mBigoSvrOrderId, 8, 8);
                        l.onFailed(response.mResultCode, response.mBigoSvrOrderId);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    PurchaseDBUtils.updateOrderStatus(mContext, response.mBigoSvrOrderId, 8, 16);
                    l.onSucceed(response.mResultCode, response.mCharge, response.mBigoSvrOrderId);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Within the limit, resends using the token and purchase id stored for the order; if the order
     * row is not found nothing is sent and the listener is not called. Past the limit, writes
     * status 4 and reports 1999; the rescode argument is not used.
     */
    private void tryVerifyOrder(int seqid, long orderId, int rescode, IVerifyOrderListener l) {
        Log.d(TAG, "try verify order id seqid:" + seqid + " , order id:" + orderId
                + " , mTryVerifyCnt" + mTryVerifyCnt);
        try {
            if (mTryVerifyCnt < MaxTryVerifyOrderCnt) {
                mTryVerifyCnt++;
                // Reading from the database lets a retry proceed without the caller's original
                // token and purchase id.
                OrderStruct struct = PurchaseDBUtils.queryOrder(mContext, orderId);
                if (struct != null) {
                    VerifyOrderReq(seqid, struct.mBigosvr_orderid, struct.getToken(), struct.getPSOrderId(), mCurPackageName, l);
                }
            } else {
                PurchaseDBUtils.updateOrderStatus(mContext, orderId, 8, 4);
                l.onFailed(1999,orderId);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * After YYTimeouts.IP_READ_TIMEOUT a still-registered listener means no verify response came,
     * so tryVerifyOrder is called under the same sequence number with the captured order id.
     */
    private void postVerifyPurchaseTimeoutCheck(final int seq, final long orderId) {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                IVerifyOrderListener l;
                synchronized (mVerifyPurchaseListener) {
                    l = mVerifyPurchaseListener.remove(seq);
                }
                if (l != null) {
                    tryVerifyOrder(seq,orderId,1999, l);
                }
            }
        }, YYTimeouts.IP_READ_TIMEOUT);
    }

    /**
     * Entry point for every registered response URI; a payload that fails to unmarshall is logged
     * and dropped, leaving its listener for the timeout check to retry or fail.
     */
    @Override
    public void onData(int uri, ByteBuffer data, boolean hasHead) {
        // Protocol fields are read little-endian, so the buffer order is set before the header
        // skip and any unmarshalling.
        data.order(ByteOrder.LITTLE_ENDIAN);
        if (hasHead) {
            IProtoHelper.skipHeader(data);
        }

        if (uri == 783048) {
            PCS_GetProductListRes response = new PCS_GetProductListRes();
            try {
                response.unmarshall(data);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
                return;
            }
            handleProductListResult(response);
        } else if (uri == 781512) {
            PCS_GetPurchaseOrderIdRes res = new PCS_GetPurchaseOrderIdRes();
            try {
                res.unmarshall(data);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
                return;
            }
            handleOrderIdResult(res);
        } else if (uri == 782536) {
            PCS_VerifyPurchaseRes res = new PCS_VerifyPurchaseRes();
            try {
                res.unmarshall(data);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
                return;
            }
            handleVerifyOrderResult(res);
        } else if (uri == 782024) {
            PCS_CancelPurchaseOrderIdRes res = new PCS_CancelPurchaseOrderIdRes();
            try {
                res.unmarshall(data);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
                return;
            }
            handleCancelPurchaseResult(res);
        } else if (uri == 783560) {
            PCS_QueryOrderHistoryRes res = new PCS_QueryOrderHistoryRes();
            try {
                res.unmarshall(data);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
                return;
            }
            handleHistoryOrderResult(res);
        }
    }

    /**
     * Always returns 0; the matching orders or failure code arrive through the listener.
     */
    @Override
    public int sendQueryHistoryOrder(int beginTimeSec, int endTimeSec,
            IQueryHistoryOrderListener l) {
        int seqId = getNextSeq();
        mTryQueryHistoryOrderCnt = 0;
        QueryHistoryOrderReq(seqId,beginTimeSec,endTimeSec,l);
        return 0;
    }

    /**
     * The time range is captured by the timeout check so a retry can resend the same query under
     * the same sequence number.
     */
    private void QueryHistoryOrderReq(int seqId, int beginTimeSec, int endTimeSec, IQueryHistoryOrderListener l) {
        Log.d(TAG, "query history order seq:"+seqId+" , begintime:"+beginTimeSec+" , endtime"+endTimeSec);
        if (l != null) {
            synchronized (mQueryHistoryOrderListener) {
                mQueryHistoryOrderListener.put(seqId, l);
            }
        }
        PCS_QueryOrderHistory msg = new PCS_QueryOrderHistory();
        msg.mAppid = mConfig.appId();
        msg.mUid = mConfig.uid();
        msg.mSeqid = seqId;
        msg.mBeginTimeSec = beginTimeSec;
        msg.mEndTimeSec = endTimeSec;
        ByteBuffer data = IProtoHelper.protoToByteBuffer(783304, msg);
        mDataSource.ensureSend(data, 783560);
        postHistoryOrderTimeoutCheck(seqId, beginTimeSec, endTimeSec);
    }

    /**
     * A 200 result returns the map's values as an array in the map's iteration order; a 405 result
     * does not call the listener; any other code calls onFailed with that code.
     */
    private void handleHistoryOrderResult(PCS_QueryOrderHistoryRes response) {
        IQueryHistoryOrderListener l;
        synchronized (mQueryHistoryOrderListener) {
            l = mQueryHistoryOrderListener.remove(response.mSeqid);
        }
        if (l != null) {
            if (response.mResultCode != 200) {
                if (response.mResultCode == 405) {
                } else {
                    try {
                        l.onFailed(response.mResultCode);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    int resCount = response.mHistoryOrderList.size();
                    HistoryOrderInfo[] orders = new HistoryOrderInfo[resCount];
                    int pos = 0;
                    for (Map.Entry<String, HistoryOrderInfo> entry : response.mHistoryOrderList.entrySet()) {
                        orders[pos] = entry.getValue();
                        pos++;
                    }
                    l.onSucceed(response.mResultCode,orders);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * After QueryHistory_TIMEOUT, a still-registered listener gets one resend; once
     * mTryQueryHistoryOrderCnt reaches 1, a second timeout reports 1999.
     */
    private void postHistoryOrderTimeoutCheck(final int seq, final int begintime, final int endtime) {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                IQueryHistoryOrderListener l;
                synchronized (mQueryHistoryOrderListener) {
                    l = mQueryHistoryOrderListener.remove(seq);
                }
                if (l != null) {
                    try {
                        if (mTryQueryHistoryOrderCnt < 1) {
                            mTryQueryHistoryOrderCnt++;
                            QueryHistoryOrderReq(seq, begintime, endtime, l);
                        }else{
                            l.onFailed(1999);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, QueryHistory_TIMEOUT);
    }

    /**
     * Clears every pending listener and saved order-id request; timeout checks already posted then
     * find nothing and do nothing, and later responses are dropped. Retry counters, mCurSeq and
     * mCurOrderId keep their values.
     */
    public void reset(){
        synchronized (mGetProductInfoListListener) {
            mGetProductInfoListListener.clear();
        }
        synchronized (mGetOrderIdListener) {
            mGetOrderIdListener.clear();
        }
        synchronized (mVerifyPurchaseListener) {
            mVerifyPurchaseListener.clear();
        }
        synchronized (mCancelOrderListener) {
            mCancelOrderListener.clear();
        }
        synchronized (mQueryHistoryOrderListener) {
            mQueryHistoryOrderListener.clear();
        }
        synchronized (mGetOrderIdMsgList) {
            mGetOrderIdMsgList.clear();
        }
    }

}
