/*
 * Sends three kinds of server lookups (uids by user name, a user's info by uid, and uids by phone
 * number) and hands each reply to the listener that asked for it. Each query takes a fresh
 * sequence number, stores its listener under that number in the map for its kind, sends the packet
 * and posts a delayed timeout task on the request handler. The constructor registers this object
 * for the three response URIs, so onData unmarshals each reply and the matching handler removes
 * the listener by the reply's seqId. Reply and timeout both remove the same entry under the map's
 * lock, so whichever runs first calls the listener and the later one finds nothing.
 */
package com.priveria.yy.sdk.module.friend;

import android.os.Handler;
import android.os.RemoteException;

import com.priveria.duanxiu.child.outlets.YYTimeouts;
import com.priveria.yy.sdk.config.YYConfig;
import com.priveria.yy.sdk.module.userinfo.IAppPhoneUidListener;
import com.priveria.yy.sdk.outlet.YYError;
import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.protocol.DataSource;
import com.priveria.yy.sdk.protocol.UriDataHandler;
import com.priveria.yy.sdk.protocol.contacts.PCS_GetUidByAppUserName;
import com.priveria.yy.sdk.protocol.contacts.PCS_GetUidByAppUserNameRes;
import com.priveria.yy.sdk.protocol.userinfo.PCS_FetchAppUserInfo2;
import com.priveria.yy.sdk.protocol.userinfo.PCS_FetchAppUserInfoRes2;
import com.priveria.yy.sdk.protocol.userinfo.PCS_GetAppUidByPhoneNum;
import com.priveria.yy.sdk.protocol.userinfo.PCS_GetAppUidByPhoneNumRes;
import com.priveria.yy.sdk.util.Daemon;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * App End应用侧相关接口，比如通过昵称查uid；
 */
public class AppUserQuerier extends IAppUserQuerier.Stub implements UriDataHandler {
     /**
      * Timeout tasks run on this handler while replies and new queries arrive through other calls,
      * which is why every access to the listener maps locks the map.
      */
     private Handler mHandler = Daemon.reqHandler();
     
	 private YYConfig mConfig;
	 private DataSource mDataSource;
	 
	 /**
	  * Listeners of user-name queries, keyed by sequence number; the two maps below hold info
	  * queries and phone queries the same way.
	  */
	 final HashMap<Integer, IAppUserQueryListener> mListeners;
	 final HashMap<Integer, IFetchUserInfoListener> mStateListeners;
     final HashMap<Integer, IAppPhoneUidListener> mUidListeners;
	 
	 /**
	  * One counter serves all three query kinds, so a sequence number is never reused across maps
	  * until it wraps; it starts at 0, so the first query gets 1.
	  */
	 private AtomicInteger mCurSeq;

	 
	 public AppUserQuerier(DataSource dataSource, YYConfig config) {
		 mDataSource = dataSource;
		 mConfig = config;
		 
		 mListeners = new HashMap<Integer, IAppUserQueryListener>();
		 mStateListeners = new HashMap<Integer, IFetchUserInfoListener>();
		 mUidListeners = new HashMap<Integer, IAppPhoneUidListener>();
		 
		 mCurSeq = new AtomicInteger(0);
		 
		 // Without these registrations onData is never called for the replies, and every query
		 // would end through its timeout.
		 mDataSource.regUriHandler(PCS_GetUidByAppUserNameRes.URI, this);
		 mDataSource.regUriHandler(PCS_FetchAppUserInfoRes2.URI, this);
		 mDataSource.regUriHandler(PCS_GetAppUidByPhoneNumRes.URI, this);
	 }
	 
	 private int getNextSeq() {
		 return mCurSeq.incrementAndGet();
	 }

	 @Override
	public void onData(int uri, ByteBuffer data,
			                  boolean hasHead) {
		 // The byte order is set before the header is skipped so both the header and the body are
		 // read as little-endian.
		 data.order(ByteOrder.LITTLE_ENDIAN);
		 if (hasHead) {
			 // Moves the buffer past the header so unmarshall starts at the body.
			 IProtoHelper.skipHeader(data);
		 }
		 
		 if (uri == PCS_GetUidByAppUserNameRes.URI) {
			 PCS_GetUidByAppUserNameRes response = new PCS_GetUidByAppUserNameRes();
			 try {
				// A malformed reply is only printed and dropped; its listener stays in the map
				// until the timeout reports failure.
				response.unmarshall(data);
			 } catch (InvalidProtocolData e) {
		        e.printStackTrace();
		        return;
			 }
			 
			 handleUidsResult(response);
		 } else if (uri == PCS_FetchAppUserInfoRes2.URI) {
             PCS_FetchAppUserInfoRes2 res = new PCS_FetchAppUserInfoRes2();
             try {
                 res.unmarshall(data);
             } catch (InvalidProtocolData e) {
                 e.printStackTrace();
                 return;
             }

             handleUserStateRes(res);
		 } else if (uri == PCS_GetAppUidByPhoneNumRes.URI) {
             PCS_GetAppUidByPhoneNumRes res = new PCS_GetAppUidByPhoneNumRes();
             try {
                 res.unmarshall(data);
             } catch (InvalidProtocolData e) {
                 e.printStackTrace();
                 return;
             }

             handleUidQueryRes(res);		     
		 }
	}
	 
	public void queryUidsViaUserName(String[] pars, final IAppUserQueryListener listener) {
		 // A null or empty name list fails at once: no sequence number is taken, nothing is sent
		 // and no timeout is posted.
		 if (pars == null || pars.length <= 0) {
			 if (listener != null) {
				 try {
					 listener.onQueryFailed();
				 } catch (RemoteException e) {
					 e.printStackTrace();
				 }
			 }
			 return;
		 }
		 final int seqId = getNextSeq();
		 
		 // With a null listener the request is still sent, but nothing is stored, so the reply and
		 // the timeout both find no entry.
		 if (listener != null) {
			 synchronized (mListeners) {
				 mListeners.put(seqId, listener);
			 }
		 }
		 
		 PCS_GetUidByAppUserName msg = new PCS_GetUidByAppUserName();
		 msg.appId = mConfig.appId();
		 msg.uid = mConfig.uid();
		 msg.seqId = seqId;
		 // Every given name is appended in array order.
		 Collections.addAll(msg.unknownNames, pars);
		 
		 ByteBuffer data = IProtoHelper.protoToByteBuffer(PCS_GetUidByAppUserName.URI, msg);
		 // The expected response URI is passed along with the packet.
		 mDataSource.ensureSend(data, PCS_GetUidByAppUserNameRes.URI);
		 
		 // timeout check
		 postTimeoutCheck(seqId);
	}
	 
	private void handleUidsResult(PCS_GetUidByAppUserNameRes response) {
		 IAppUserQueryListener listener = null;
		 synchronized (mListeners) {
			 // Removing rather than reading makes a second reply, or one arriving after the
			 // timeout, find null and be ignored.
			 listener = mListeners.remove(response.seqId);
		 }
		 
		 if (listener != null) {
			 int resCount = response.resultUids.size();
			 // An empty result map is reported as failure, not as an empty success.
			 if (resCount <= 0) {
				 try {
					listener.onQueryFailed();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			 } else {
				 // The map is flattened into parallel arrays in its iteration order: for {"a"->5,
				 // "b"->7} both arrays hold a matching pair at each index, e.g. userNames[0]="a"
				 // with uids[0]=5.
				 int[] uids = new int[resCount];
				 String[] userNames = new String[resCount];
				 int pos = 0;
				 for (Map.Entry<String, Integer> entry : response.resultUids.entrySet()) {
					 userNames[pos] = entry.getKey();
					 uids[pos] = entry.getValue();
					 pos += 1;
				 }
				 
				 try {
					listener.onQuerySucceed(uids, userNames);
				 } catch (RemoteException e) {
					e.printStackTrace();
				 }
			 }

		 }
	 }
	 
	/**
	 * Name-query timeout: after YYTimeouts.IP_READ_TIMEOUT, a listener still in the map gets
	 * onQueryFailed, which carries no reason code.
	 */
	private void postTimeoutCheck(final int seqId) {
		mHandler.postDelayed(new Runnable() {
			 public void run() {
				 IAppUserQueryListener listener = null;
				 synchronized (mListeners) {
					 listener = mListeners.remove(seqId);
				 }
				 
				 if (listener != null) {
					 try {
						listener.onQueryFailed();
					 } catch (RemoteException e) {
						 e.printStackTrace();
					 }
				 }
			 }
		 }, YYTimeouts.IP_READ_TIMEOUT);
	 }
    /**
     * Info-query timeout; unlike the name query it reports YYError.TIMEOUT as the reason.
     */
    private void postStateQueryTimeoutCheck(final int seqId) {
        mHandler.postDelayed(new Runnable() {
                @Override
                 public void run() {
                     IFetchUserInfoListener listener = null;
                     synchronized (mStateListeners) {
                         listener = mStateListeners.remove(seqId);
                     }

                     if (listener != null) {
                         try {
                             listener.onFetchUserInfoFailed(YYError.TIMEOUT);
                         } catch (RemoteException e) {
                             e.printStackTrace();
                         }
                     }
                }
            }, YYTimeouts.IP_READ_TIMEOUT);
    }

    @Override
    public void queryUserState(int uid, IFetchUserInfoListener listener) {
        final int kSeqId = getNextSeq();
        if (listener != null) {
            synchronized (mStateListeners) {
                mStateListeners.put(kSeqId, listener);
            }
        }

        PCS_FetchAppUserInfo2 msg = new PCS_FetchAppUserInfo2();
        msg.appId = mConfig.appId();
        msg.senderUid = mConfig.uid();
        msg.seqId = kSeqId;
        msg.peerUid = uid;
        ByteBuffer data = IProtoHelper.protoToByteBuffer(PCS_FetchAppUserInfo2.URI, msg);
        mDataSource.ensureSend(data, PCS_FetchAppUserInfoRes2.URI);

        postStateQueryTimeoutCheck(kSeqId);
    }

    @Override
    public void queryUidByPhone(long[] key, IAppPhoneUidListener listener) {
        final int kSeqId = getNextSeq();
        if (listener != null) {
            synchronized (mUidListeners) {
                mUidListeners.put(kSeqId, listener);
            }
        }

        final PCS_GetAppUidByPhoneNum msg = new PCS_GetAppUidByPhoneNum();
        msg.appId = mConfig.appId();
        msg.uid = mConfig.uid();
        msg.seqId = kSeqId;
        // Each phone number is added in array order.
        for (long v : key) {
            msg.phones.add(v);
        }

        ByteBuffer data = IProtoHelper.protoToByteBuffer(PCS_GetAppUidByPhoneNum.URI, msg);
        mDataSource.ensureSend(data, PCS_GetAppUidByPhoneNumRes.URI);
        // After YYTimeouts.IP_READ_TIMEOUT a listener still waiting gets onQueryUidFailed with
        // YYError.TIMEOUT.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                IAppPhoneUidListener listener = null;
                synchronized (mUidListeners) {
                    listener = mUidListeners.remove(kSeqId);
                }

                if (listener != null) {
                    try {
                        listener.onQueryUidFailed(YYError.TIMEOUT);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, YYTimeouts.IP_READ_TIMEOUT);
    }

    private void handleUserStateRes(PCS_FetchAppUserInfoRes2 res) {
        IFetchUserInfoListener listener = null;
        synchronized (mStateListeners) {
            listener = mStateListeners.remove(res.seqId);
        }

        if (listener != null) {
            try {
                // Passes the reply's result code and version; the third argument, the call option,
                // is always -1 here.
                listener.onFetchUserInfoSuccess(res.resCode, res.uVersion, -1);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void handleUidQueryRes(PCS_GetAppUidByPhoneNumRes res) {
        IAppPhoneUidListener listener = null;
        synchronized (mUidListeners) {
            listener = mUidListeners.remove(res.seqId);
        }

        if (listener != null) {
            // Unlike the name query, an empty result is delivered as success with two zero-length
            // arrays; keys[i] is the phone number whose uid is values[i].
            final int kResSize = res.resultUids.size();
            long[] keys = new long[kResSize];
            int[] values = new int[kResSize];
            int pos = 0;
            for (Map.Entry<Long, Integer> entry : res.resultUids.entrySet()) {
                keys[pos] = entry.getKey();
                values[pos] = entry.getValue();
                ++pos;
            }

            try {
                listener.onQueryUidSucceed(keys, values);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
