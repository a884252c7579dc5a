/*
 * Runs the client side of dialback calls and call-credit accounting over a DataSource. Each
 * request gets a sequence id, is stored in mDialbackCallReqMap with its listener and is sent, and
 * a timeout runnable is posted on mHandler. Replies reach onData, are unmarshalled and passed to a
 * handler that removes the same map entry. Whichever of reply or timeout removes the entry first
 * notifies the listener, so one request gets one outcome. Balances and fee settings from replies
 * go into the dialback_callinfo shared preferences, where getters read them back rounded to whole
 * minutes. After an accepted dialback request, a phone state listener waits for the incoming call
 * and reports its end if no bill record appears.
 */
package com.priveria.yy.sdk.dialback;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.priveria.duanxiu.child.content.db.tableUtils.CallRecordUtils;
import com.priveria.duanxiu.child.outlets.YYTimeouts;
import com.priveria.yy.sdk.config.YYConfig;
import com.priveria.yy.sdk.offline.OfflineWrapDispatcher;
import com.priveria.yy.sdk.outlet.YYError;
import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.dialback.PCS_AppShareGiftFeeReq;
import com.priveria.yy.sdk.proto.dialback.PCS_AppShareGiftFeeRes;
import com.priveria.yy.sdk.proto.dialback.PCS_AppShareInvitePullReq;
import com.priveria.yy.sdk.proto.dialback.PCS_AppShareInvitePullRes;
import com.priveria.yy.sdk.proto.dialback.PCS_DialbackCallActivationCode;
import com.priveria.yy.sdk.proto.dialback.PCS_DialbackCallActivationCodeRes;
import com.priveria.yy.sdk.proto.dialback.PCS_DialbackCallBillPush;
import com.priveria.yy.sdk.proto.dialback.PCS_DialbackCallBillPushAck;
import com.priveria.yy.sdk.proto.dialback.PCS_DialbackCallBlackListPull;
import com.priveria.yy.sdk.proto.dialback.PCS_DialbackCallBlackListPullRes;
import com.priveria.yy.sdk.proto.dialback.PCS_DialbackCallEnd;
import com.priveria.yy.sdk.proto.dialback.PCS_DialbackCallEndRes;
import com.priveria.yy.sdk.proto.dialback.PCS_DialbackCallRedPacket;
import com.priveria.yy.sdk.proto.dialback.PCS_DialbackCallRedPacketRes;
import com.priveria.yy.sdk.proto.dialback.PCS_DialbackCallRequest;
import com.priveria.yy.sdk.proto.dialback.PCS_DialbackCallRequestRes;
import com.priveria.yy.sdk.proto.dialback.PCS_QueryFeeCreditsReq;
import com.priveria.yy.sdk.proto.dialback.PCS_QueryFeeCreditsRes;
import com.priveria.yy.sdk.proto.dialback.PQueryTelRate;
import com.priveria.yy.sdk.proto.dialback.PQueryTelRateRes;
import com.priveria.yy.sdk.proto.dialback.PUserCallbackActive;
import com.priveria.yy.sdk.proto.dialback.PUserCallbackActiveRes;
import com.priveria.yy.sdk.proto.dialback.PUserCallbackInvite;
import com.priveria.yy.sdk.proto.dialback.PUserCallbackInviteRes;
import com.priveria.yy.sdk.proto.dialback.PUserCallbackPull;
import com.priveria.yy.sdk.proto.dialback.PUserCallbackPullInvite;
import com.priveria.yy.sdk.proto.dialback.PUserCallbackPullInviteAck;
import com.priveria.yy.sdk.proto.dialback.PUserCallbackPullInviteRes;
import com.priveria.yy.sdk.proto.dialback.PUserCallbackPullRes;
import com.priveria.yy.sdk.proto.dialback.PUserCallbackPushInvite;
import com.priveria.yy.sdk.proto.dialback.SpecAddConfig;
import com.priveria.yy.sdk.proto.dialback.UserSpecAccount;
import com.priveria.yy.sdk.proto.dialback.UserSpecDetail;
import com.priveria.yy.sdk.proto.linkd.PGetHostReq;
import com.priveria.yy.sdk.proto.linkd.PGetHostRsp;
import com.priveria.yy.sdk.protocol.DataSource;
import com.priveria.yy.sdk.protocol.UriDataHandler;
import com.priveria.yy.sdk.service.IBytesResultListener;
import com.priveria.yy.sdk.util.Daemon;
import com.priveria.yy.sdk.util.Log;
import com.priveria.yy.sdk.util.Utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class DialbackCallManager extends IDialbackCallManager.Stub implements UriDataHandler {
	private static String TAG = "DialbackCallManager";
	
	/**
	 * Public keys for the general free, lasting and purchased credit buckets. Only the
	 * full-snapshot saveChargeInfo writes them, getCredits reads them, and saveVerifyReward also
	 * adds to LASTING_SURPLUS.
	 */
	public final static String FREE_USED = "free_used";
	public final static String FREE_SURPLUS = "free_surplus";
	public final static String LASTING_USED = "lasting_used";
	public final static String LASTING_SURPLUS = "lasting_surplus";
	public final static String PURCHASED_USED = "purchased_used";
	public final static String PURCHASED_SURPLUS = "purchased_surplus";
	
	/**
	 * Preference file holding every balance, fee setting and flag below. reset() clears it, so
	 * after a reset all getters return 0 until the next reply refills it.
	 */
	private static final String DIALBACK_CALL_INFO = "dialback_callinfo";
	/**
	 * Separate preference file that maps process names, with spaces removed, to positive keys
	 * 1..n, plus the "fingerprintres" entry. Only handlePCSDialbackCallBlackListPullRes fills it,
	 * and isNeedShowPhone reads it.
	 */
	private static final String DIALBACK_APP_BLACK_MAP = "dialback_app_black_map";
	/**
	 * Month totals and the donated total are written by all three saveChargeInfo overloads, so any
	 * active, pull or pull-invite reply overwrites them.
	 */
	private static final String MONTH_TOTAL = "month_total";
	private static final String MONTH_USED = "month_used";
	private static final String MONTH_LEFT = "month_left";
	private static final String DONATED_TOTAL = "donated_total";
	/**
	 * Holds a pending one-shot reward; -1 marks it consumed, and adjustCreditNum turns -1 into 0
	 * when read.
	 */
	private static final String VERIFY_REWARD = "verify_reward";
	private static final String INDIA_VERIFY_REWARD = "india_verify_reward";
	private static final String INVITE_FEE_TOTAL = "invite_fee_total";
	private static final String RED_PACKET_FEE_TOTAL = "red_packet_fee_total";
	private static final String ACTIVATION_FEE_TOTAL = "activation_fee_total";
	/**
	 * Set true when a pushed invite is for this uid, and cleared once a pull-invite reply is
	 * handled for a pending listener.
	 */
	private static final String NEED_PULL_INVITE = "need_pull_invite";
	/**
	 * Running total grown by saveShareGiftChargeInfo and overwritten from the pull reply's account
	 * details.
	 */
	private static final String SHARE_GIFT_TOTAL = "share_gift_total";
	private static final String USERSPEC_INDIA_INVITE_GIFT_TOTAL = "userspec_india_invite_gift_total";
	private static final String USERSPEC_INDIA_SHARE_GIFT_TOTAL = "userspec_india_share_gift_total";
	/**
	 * Fee settings from the query-fee-credits reply; their getters return them as stored, without
	 * minute rounding.
	 */
	private static final String DAILY_FEE = "daily_fee";
	private static final String MONTHLY_FEE = "monthly_fee";
	private static final String INVITE_FEE = "invite_fee";
	private static final String SHARE_FEE = "share_fee";

	/**
	 * Fee settings taken from SpecAddConfig entries selected by getIndiaSpecAddConfigs; they are
	 * left unchanged when a reply carries no such entry.
	 */
	private static final String USERSPEC_INDIA_DAILY_FEE = "userspec_india_daily_fee";
	private static final String USERSPEC_INDIA_MONTHLY_FEE = "userspec_india_monthly_fee";
	private static final String USERSPEC_INDIA_INVITE_FEE = "userspec_india_invite_fee";
	private static final String USERSPEC_INDIA_SHARE_FEE = "userspec_india_share_fee";

	/**
	 * Balances copied from the UserSpecAccount chosen by getIndiaUserSpecAccount; the month
	 * getters add them to the general month figures.
	 */
	private static final String USERSPEC_INDIA_FREE_USED = "userspec_india_free_used";
	private static final String USERSPEC_INDIA_FREE_SURPLUS = "userspec_india_free_surplus";
	private static final String USERSPEC_INDIA_LASTING_USED = "userspec_india_lasting_used";
	private static final String USERSPEC_INDIA_LASTING_SURPLUS = "userspec_india_lasting_surplus";
	private static final String USERSPEC_INDIA_PURCHASED_USED = "userspec_india_purchased_used";
	private static final String USERSPEC_INDIA_PURCHASED_SURPLUS = "userspec_india_purchased_surplus";

	/**
	 * 24 hours in milliseconds (86,400,000), the minimum spacing between black-list pulls; it fits
	 * easily in an int.
	 */
	private static final int MAX_PULL_INTERVAL = (1000 * 60 * 60 * 24);

	/**
	 * Event status keys written by saveCreditsFeeInfo and read by getEventStatus.
	 */
	private static final String INVITE_EVENT = "invite_event";
	private static final String SHARE_EVENT = "share_event";

	private Context mContext;
	private DataSource mDataSource;
	private YYConfig mConfig;
	/**
	 * Pending requests keyed by sequence id. Values can be a listener, the caller phone bytes for
	 * a dialback request, or the black-list request object. Each reader checks the type with
	 * instanceof before using a value, so a stale or foreign entry is ignored instead of cast
	 * wrongly.
	 */
	private HashMap<Integer, Object> mDialbackCallReqMap= new HashMap<Integer, Object>();
	/**
	 * Handler that runs every timeout runnable and the delayed call-end check.
	 */
	private Handler mHandler;
	/**
	 * The single listener instance is reused for every call, so starting a new monitor overwrites
	 * the bill id and phone of the previous one.
	 */
	private DialbackPhoneStateListener mYYPhoneStateListener;
	private IDialbackCallListener mIDialbackCallListener;
	private ICallbackPushInviteListener mICallbackPushInviteListener;
	/**
	 * Seeded from the boot clock cut to int and then incremented for each request, so ids can be
	 * negative and can wrap. Logs print them unsigned with & 0xFFFFFFFFL.
	 */
	private int mSeqId;
	/**
	 * Boot-clock time of the last black-list reply, cut to int; 0 means no pull yet and forces the
	 * next pull.
	 */
	private int mLastDialbackCallBlackListPullTs = 0;
	
	/**
	 * One reusable timeout task for dialback call requests, so only the newest request has a live
	 * timeout. sendDialbackCallRequest sets seqId before each posting.
	 */
	private class DialbackCallReqInfo implements Runnable {
		int seqId;
		
		@Override
		public void run() {
			// Only a byte[] value counts, which is what sendDialbackCallRequest stores. If the
			// reply handler already removed the entry, remove returns null and no timeout is
			// reported.
			Object obj = mDialbackCallReqMap.remove(seqId);
			if(obj != null && obj instanceof byte[]) {
				Log.v(TAG, "sendDialbackCallRequest timeout seqId(" + (seqId & 0xFFFFFFFFL) + ")");
				if(mIDialbackCallListener != null) {
					try {
						mIDialbackCallListener.onDialbackCallRequestFail(seqId, YYError.TIMEOUT);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}	
			}		
		};
	}
	DialbackCallReqInfo mDialbackRequestTask = new DialbackCallReqInfo();
	
	/**
	 * The constructor registers this object for every reply URI that onData decodes. The two
	 * server pushes are also registered on the offline dispatcher, so they are handled whichever
	 * path delivers them.
	 */
	public DialbackCallManager(Context context, DataSource source, YYConfig config, OfflineWrapDispatcher offlineWrap) {			
		mContext = context;
		mConfig = config;
		mDataSource = source;
		// The sequence starts from the boot clock, so ids from one process run are unlikely to
		// match ids still in flight from an earlier run.
		mSeqId = (int) SystemClock.elapsedRealtime();
		mHandler = Daemon.reqHandler();
		mYYPhoneStateListener = new DialbackPhoneStateListener(); 
		mDataSource.regUriHandler(PCS_DialbackCallBillPush.mURI, this);
		mDataSource.regUriHandler(PCS_DialbackCallRequestRes.mURI, this);
		mDataSource.regUriHandler(PUserCallbackActiveRes.mURI, this);
		mDataSource.regUriHandler(PUserCallbackInviteRes.mURI, this);
		mDataSource.regUriHandler(PUserCallbackPullRes.mURI, this);
		mDataSource.regUriHandler(PUserCallbackPullInviteRes.mURI, this);
		mDataSource.regUriHandler(PUserCallbackPushInvite.mURI, this);
		mDataSource.regUriHandler(PCS_DialbackCallEndRes.mURI, this);
		mDataSource.regUriHandler(PCS_DialbackCallBlackListPullRes.mURI, this);
		mDataSource.regUriHandler(PQueryTelRateRes.mURI, this);
		mDataSource.regUriHandler(PCS_QueryFeeCreditsRes.mURI, this);
		mDataSource.regUriHandler(PCS_AppShareGiftFeeRes.mURI, this);
		mDataSource.regUriHandler(PCS_AppShareInvitePullRes.mURI, this);
		mDataSource.regUriHandler(PCS_DialbackCallActivationCodeRes.mURI, this);
		mDataSource.regUriHandler(PCS_DialbackCallRedPacketRes.mURI, this);
		mDataSource.regUriHandler(PGetHostRsp.mURI, this);

		offlineWrap.regUriHandler(PCS_DialbackCallBillPush.mURI, this);
		offlineWrap.regUriHandler(PUserCallbackPushInvite.mURI, this);
	}
	
	/**
	 * Decides whether the callee's number is shown. A non-zero "fingerprintres" value gives true.
	 * That includes -1 when the map is empty, since getBlackAppKey defaults to -1. Only when it is
	 * exactly 0 are running processes scanned, and true comes only if one of them has a stored
	 * key. Example: fingerprintres 0, map {"appx":1}, process "appx" running gives true; nothing
	 * listed running gives false.
	 */
	private boolean isNeedShowPhone() {
		boolean ret = true;
		int appKey = getBlackAppKey("fingerprintres");
		if(appKey == 0) {
			ret = false;
			ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);        
			List<ActivityManager.RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();
			// getRunningAppProcesses can return null; the result then stays false.
			if (procList != null) {
				for(ActivityManager.RunningAppProcessInfo procInfo : procList) {
					String procName = procInfo.processName;
					int key = getBlackAppKey(procName);
					// Keys stored by the black-list handler start at 1, so > 0 matches only listed
					// processes and excludes the -1 default.
					if(key > 0) {
						Log.v(TAG, "get key(" + key + ") proc(" + procName + ")");
						ret = true;
						break;
					}					
				}
			}	
		}
		
		return ret;		
	}
	
	/**
	 * Watches call state between startMonitorTelephone and the next idle that follows a ring. The
	 * public fields are set by startMonitorTelephone and cleared or kept by the start and stop
	 * calls.
	 */
	public class DialbackPhoneStateListener extends PhoneStateListener {
		public byte[] mCallBillId;
		public byte[] mCallerPhone;
		public boolean mHasIncoming;
		
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
            Log.v(TAG, "onCallStateChanged state("+state+") number("+incomingNumber+")");
            
            switch(state){
            // Only a ring marks the incoming call; going off-hook without a prior ring does not,
            // so an outgoing call's idle is ignored.
            case TelephonyManager.CALL_STATE_RINGING:
            	mHasIncoming = true;
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                break;
            case TelephonyManager.CALL_STATE_IDLE:
            	// After the first idle that follows a ring, the listener unregisters itself, so
            	// each dialback request causes at most one call-end attempt.
            	if(mHasIncoming) {
                	TelephonyManager  tm = (TelephonyManager)mContext.getSystemService("phone");
            		tm.listen(mYYPhoneStateListener, PhoneStateListener.LISTEN_NONE);
            	}
            	// The call-end message needs both the bill id from the request reply and the
            	// caller phone stored at send time; without either nothing is sent.
            	if(mHasIncoming && mCallBillId != null && mCallerPhone != null) {
            		triggerSendDialbackCallEnd(mCallBillId, mCallerPhone);
            	}
                break;
            }
        }       
	}
	
	/**
	 * Delays the call-end report by 5 seconds, then sends it only if no call record exists yet
	 * under that bill id. A record written during the wait suppresses the message. Null arguments
	 * schedule nothing.
	 */
	private void triggerSendDialbackCallEnd(final byte[] callBillId, final byte[] callerPhone) {
		if(callBillId != null && callerPhone != null) {
    		mHandler.postDelayed(new Runnable() {    			
    			@Override
    			public void run() {
    				// The bill id bytes are turned into a String with the platform default
    				// charset, the same way handleDialbackCallBillPush builds its id.
    				if(!CallRecordUtils.isPhoneCallRecordExist(mContext, new String(callBillId))) {
	    				sendDialbackCallEnd(callBillId, callerPhone);
    				}
    			}
    		}, 1000 * 5);		
		}
	}
	
	/**
	 * Clears both preference files with synchronous commits and zeroes the pull timestamp, so
	 * balances read 0 and the next pullDialbackCallBlackListIfNeed sends at once.
	 */
	public void reset() {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(DIALBACK_CALL_INFO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.clear();
		editor.commit();

		editor = mContext.getSharedPreferences(DIALBACK_APP_BLACK_MAP, Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();
		
		mLastDialbackCallBlackListPullTs = 0;
	}

	@Override
	public boolean isNeedPullInvite()
	{
		SharedPreferences sharedData = mContext.getSharedPreferences(DIALBACK_CALL_INFO, Context.MODE_PRIVATE);
		return sharedData.getBoolean(NEED_PULL_INVITE, false);
	}
	
	/**
	 * Sums the general month total with all six per-account balances. Each term is rounded down to
	 * whole minutes before adding. Example: total 125, free surplus 59, others 0 gives 120 + 0 =
	 * 120, while rounding the raw sum 184 would give 180.
	 */
	@Override
	public int getCurMonthTotal() {
		SharedPreferences sharedData = mContext.getSharedPreferences(DIALBACK_CALL_INFO, Context.MODE_PRIVATE);
		int rawTotal = sharedData.getInt(MONTH_TOTAL, 0);
		int rawIndiaFreeSurplus = sharedData.getInt(USERSPEC_INDIA_FREE_SURPLUS, 0);
		int rawIndiaLastingSurplus = sharedData.getInt(USERSPEC_INDIA_LASTING_SURPLUS, 0);
		int rawIndiaPurchasedSurplus = sharedData.getInt(USERSPEC_INDIA_PURCHASED_SURPLUS, 0);

		int rawIndiaFreeUsed = sharedData.getInt(USERSPEC_INDIA_FREE_USED, 0);
		int rawIndiaLastingUsed = sharedData.getInt(USERSPEC_INDIA_LASTING_USED, 0);
		int rawIndiaPurchasedUsed = sharedData.getInt(USERSPEC_INDIA_PURCHASED_USED, 0);

		return adjustCreditNum(rawTotal) + adjustCreditNum(rawIndiaFreeSurplus)
				+  adjustCreditNum(rawIndiaLastingSurplus) +  adjustCreditNum(rawIndiaPurchasedSurplus)
				+  adjustCreditNum(rawIndiaFreeUsed) +  adjustCreditNum(rawIndiaLastingUsed) + adjustCreditNum(rawIndiaPurchasedUsed);
	}

	/**
	 * Month used plus the three per-account used counts, each rounded separately as in
	 * getCurMonthTotal.
	 */
	@Override
	public int getCurMonthUsed() {
		SharedPreferences sharedData = mContext.getSharedPreferences(DIALBACK_CALL_INFO, Context.MODE_PRIVATE);
		int rawUsed = sharedData.getInt(MONTH_USED, 0);

		int rawIndiaFreeUsed = sharedData.getInt(USERSPEC_INDIA_FREE_USED, 0);
		int rawIndiaLastingUsed = sharedData.getInt(USERSPEC_INDIA_LASTING_USED, 0);
		int rawIndiaPurchasedUsed = sharedData.getInt(USERSPEC_INDIA_PURCHASED_USED, 0);

		return adjustCreditNum(rawUsed) +  adjustCreditNum(rawIndiaFreeUsed)
				+  adjustCreditNum(rawIndiaLastingUsed) + adjustCreditNum(rawIndiaPurchasedUsed);
	}

	/**
	 * Month left plus the three per-account surplus counts, each rounded separately.
	 */
	@Override
	public int getCurMonthLeft() {
		SharedPreferences sharedData = mContext.getSharedPreferences(DIALBACK_CALL_INFO, Context.MODE_PRIVATE);
		int rawLeft = sharedData.getInt(MONTH_LEFT, 0);
		int rawIndiaFreeLeft = sharedData.getInt(USERSPEC_INDIA_FREE_SURPLUS, 0);
		int rawIndiaLastingLeft = sharedData.getInt(USERSPEC_INDIA_LASTING_SURPLUS, 0);
		int rawIndiaPurchasedLeft = sharedData.getInt(USERSPEC_INDIA_PURCHASED_SURPLUS, 0);

		return adjustCreditNum(rawLeft) + adjustCreditNum(rawIndiaFreeLeft)
				+  adjustCreditNum(rawIndiaLastingLeft) +  adjustCreditNum(rawIndiaPurchasedLeft);
	}

	/**
	 * The Intl getters read only the general month figures, without the per-account balances the
	 * plain month getters add.
	 */
	@Override
	public int getCurMonthIntlTotal() {
		SharedPreferences sharedData = mContext.getSharedPreferences(DIALBACK_CALL_INFO, Context.MODE_PRIVATE);
		int rawTotal = sharedData.getInt(MONTH_TOTAL, 0);

		return adjustCreditNum(rawTotal);
	}

	@Override
	public int getCurMonthIntlUsed() {
		SharedPreferences sharedData = mContext.getSharedPreferences(DIALBACK_CALL_INFO, Context.MODE_PRIVATE);
		int rawUsed = sharedData.getInt(MONTH_USED, 0);
		return adjustCreditNum(rawUsed);
	}

	@Override
	public int getCurMonthIntlLeft() {
		SharedPreferences sharedData = mContext.getSharedPreferences(DIALBACK_CALL_INFO, Context.MODE_PRIVATE);
		int intlLeft = sharedData.getInt(MONTH_LEFT, 0);
		return adjustCreditNum(intlLeft);
	}
	
	@Override
	public int getTotalDonated() {
		SharedPreferences sharedData = mContext.getSharedPreferences(DIALBACK_CALL_INFO, Context.MODE_PRIVATE);
		int rawDonatedTotal = sharedData.getInt(DONATED_TOTAL, 0);
		return adjustCreditNum(rawDonatedTotal);
	}
	
	/**
	 * Reading consumes the reward: a positive value is returned once and then replaced by -1
	 * under VERIFY_REWARD.
	 */
	@Override
	public int getCurVerifyReward() {
		// A stored reward under 60 rounds to 0, is not consumed and keeps returning 0. After
		// consumption the stored -1 reads as (-1/60)*60 = 0, so later calls return 0 until
		// saveVerifyReward stores a new value.
		SharedPreferences sharedData = mContext.getSharedPreferences(DIALBACK_CALL_INFO, Context.MODE_PRIVATE);
		int rawVerifyReward = sharedData.getInt(VERIFY_REWARD, 0);
		rawVerifyReward = adjustCreditNum(rawVerifyReward);
		if (rawVerifyReward > 0) {
			sharedData.edit().putInt(VERIFY_REWARD, -1).commit(); //Reward only work 1 times;
		}
		return rawVerifyReward;
	}

	/**
	 * Same one-shot rule as getCurVerifyReward. Passing null to saveIndiaVerifyReward takes its
	 * empty-input branch, which writes -1.
	 */
	@Override
	public int getIndiaCurVerifyReward() {
		SharedPreferences sharedData = mContext.getSharedPreferences(DIALBACK_CALL_INFO, Context.MODE_PRIVATE);
		int indiaCurVerifyReward = sharedData.getInt(INDIA_VERIFY_REWARD, 0);
		indiaCurVerifyReward = adjustCreditNum(indiaCurVerifyReward);
		if (indiaCurVerifyReward > 0) {
			saveIndiaVerifyReward(null); //Reward only work 1 times;
		}
		return indiaCurVerifyReward;
	}

	/**
	 * Total from invites, overwritten by the pull reply's account details and grown by each verify
	 * reward in saveVerifyReward.
	 */
	@Override
	public int getTotalInviteeFeeRecord() {
		SharedPreferences sharedData = mContext.getSharedPreferences(DIALBACK_CALL_INFO, Context.MODE_PRIVATE);
		int rawInviteeFeeTotal = sharedData.getInt(INVITE_FEE_TOTAL, 0);
		return adjustCreditNum(rawInviteeFeeTotal);
	}
	
	/**
	 * Grows through saveRedPacketChargeInfo and is overwritten by the pull reply's account
	 * details.
	 */
	@Override
	public int getTotalRedpacketFeeRecord() {
		SharedPreferences sharedData = mContext.getSharedPreferences(DIALBACK_CALL_INFO, Context.MODE_PRIVATE);
		int rawRedPacketFeeTotal = sharedData.getInt(RED_PACKET_FEE_TOTAL, 0);
		return adjustCreditNum(rawRedPacketFeeTotal);
	}
	
	@Override
	public int getTotalShareGiftRecord() {
		SharedPreferences sharedData = mContext.getSharedPreferences(DIALBACK_CALL_INFO, Context.MODE_PRIVATE);
		int rawShareGiftTotal = sharedData.getInt(SHARE_GIFT_TOTAL, 0);
		return adjustCreditNum(rawShareGiftTotal);
	}
	
	@Override
	public int getTotalActivationFeeRecord() {
		SharedPreferences sharedData = mContext.getSharedPreferences(DIALBACK_CALL_INFO, Context.MODE_PRIVATE);
		int rawActivationFeeTotal = sharedData.getInt(ACTIVATION_FEE_TOTAL, 0);
		return adjustCreditNum(rawActivationFeeTotal);
	}
	
	@Override
	public int getUserSpecIndiaInviteGiftTotalRecord() {
		SharedPreferences sharedData = mContext.getSharedPreferences(DIALBACK_CALL_INFO, Context.MODE_PRIVATE);
		int rawIndiaInviteGiftTotal = sharedData.getInt(USERSPEC_INDIA_INVITE_GIFT_TOTAL, 0);
		return adjustCreditNum(rawIndiaInviteGiftTotal);
	}

	@Override
	public int getUserSpecIndiaShareGiftTotalRecord() {
		SharedPreferences sharedData = mContext.getSharedPreferences(DIALBACK_CALL_INFO, Context.MODE_PRIVATE);
		int rawIndiaShareGiftTotal = sharedData.getInt(USERSPEC_INDIA_SHARE_GIFT_TOTAL, 0);
		return adjustCreditNum(rawIndiaShareGiftTotal);
	}

	/**
	 * Fee getters return the stored value as is; unlike the balance getters they are not rounded
	 * to minutes.
	 */
	@Override
	public int getMonthlyFeeCredits() {
		SharedPreferences sharedData = mContext.getSharedPreferences(DIALBACK_CALL_INFO, Context.MODE_PRIVATE);
		int monthlyFee = sharedData.getInt(MONTHLY_FEE, 0);
		return monthlyFee;
	}
	
	@Override
	public int getDailylyFeeCredits() {
		SharedPreferences sharedData = mContext.getSharedPreferences(DIALBACK_CALL_INFO, Context.MODE_PRIVATE);
		int dailyFee = sharedData.getInt(DAILY_FEE, 0);
		return dailyFee;
	}
	
	@Override
	public int getInviteFeeCredits() {
		SharedPreferences sharedData = mContext.getSharedPreferences(DIALBACK_CALL_INFO, Context.MODE_PRIVATE);
		int inviteFee = sharedData.getInt(INVITE_FEE, 0);
		return inviteFee;
	}
	
	@Override
	public int getShareFeeCredits() {
		SharedPreferences sharedData = mContext.getSharedPreferences(DIALBACK_CALL_INFO, Context.MODE_PRIVATE);
		int shareFee = sharedData.getInt(SHARE_FEE, 0);
		return shareFee;
	}

	/**
	 * Per-account fee getters, written only when saveCreditsFeeInfo finds a matching
	 * SpecAddConfig.
	 */
	@Override
	public int getSpecIndiaMonthlyFeeCredits() {
		SharedPreferences sharedData = mContext.getSharedPreferences(DIALBACK_CALL_INFO, Context.MODE_PRIVATE);
		int monthlyFeeCredits = sharedData.getInt(USERSPEC_INDIA_MONTHLY_FEE, 0);
		return monthlyFeeCredits;
	}

	@Override
	public int getSpecIndiaDailyFeeCredits() {
		SharedPreferences sharedData = mContext.getSharedPreferences(DIALBACK_CALL_INFO, Context.MODE_PRIVATE);
		int dailyFeeCredits = sharedData.getInt(USERSPEC_INDIA_DAILY_FEE, 0);
		return dailyFeeCredits;
	}

	@Override
	public int getSpecIndiaInviteFeeCredits() {
		SharedPreferences sharedData = mContext.getSharedPreferences(DIALBACK_CALL_INFO, Context.MODE_PRIVATE);
		int inviteFeeCredits = sharedData.getInt(USERSPEC_INDIA_INVITE_FEE, 0);
		return inviteFeeCredits;
	}

	@Override
	public int getSpecIndiaShareFeeCredits() {
		SharedPreferences sharedData = mContext.getSharedPreferences(DIALBACK_CALL_INFO, Context.MODE_PRIVATE);
		int shareFeeCredits = sharedData.getInt(USERSPEC_INDIA_SHARE_FEE, 0);
		return shareFeeCredits;
	}


	/**
	 * These per-account balance getters are public but not part of the remote interface; each
	 * rounds like the month getters.
	 */
	public int getUserSpecIndiaFreeUsedCredits() {
		SharedPreferences sharedData = mContext.getSharedPreferences(DIALBACK_CALL_INFO, Context.MODE_PRIVATE);
		int sec = sharedData.getInt(USERSPEC_INDIA_FREE_USED, 0);
		return adjustCreditNum(sec);
	}

	public int getUserSpecIndiaFreeSurplusCredits() {
		SharedPreferences sharedData = mContext.getSharedPreferences(DIALBACK_CALL_INFO, Context.MODE_PRIVATE);
		int sec = sharedData.getInt(USERSPEC_INDIA_FREE_SURPLUS, 0);
		return adjustCreditNum(sec);
	}

	public int getUserSpecIndiaLastingUsedCredits() {
		SharedPreferences sharedData = mContext.getSharedPreferences(DIALBACK_CALL_INFO, Context.MODE_PRIVATE);
		int sec = sharedData.getInt(USERSPEC_INDIA_LASTING_USED, 0);
		return adjustCreditNum(sec);
	}

	public int getUserSpecIndiaLastingSurplusCredits() {
		SharedPreferences sharedData = mContext.getSharedPreferences(DIALBACK_CALL_INFO, Context.MODE_PRIVATE);
		int sec = sharedData.getInt(USERSPEC_INDIA_LASTING_SURPLUS, 0);
		return adjustCreditNum(sec);
	}

	public int getUserSpecIndiaPurchasedUsedCredits() {
		SharedPreferences sharedData = mContext.getSharedPreferences(DIALBACK_CALL_INFO, Context.MODE_PRIVATE);
		int sec = sharedData.getInt(USERSPEC_INDIA_PURCHASED_USED, 0);
		return adjustCreditNum(sec);
	}

	public int getUserSpecIndiaPurchasedSurplusCredits() {
		SharedPreferences sharedData = mContext.getSharedPreferences(DIALBACK_CALL_INFO, Context.MODE_PRIVATE);
		int sec = sharedData.getInt(USERSPEC_INDIA_PURCHASED_SURPLUS, 0);
		return adjustCreditNum(sec);
	}

	/**
	 * Adds the reward to INVITE_FEE_TOTAL and LASTING_SURPLUS with read-modify-write, and stores
	 * it under VERIFY_REWARD for getCurVerifyReward. Example: total 300, lasting surplus 600,
	 * reward 120 becomes 420 and 720. The refresh broadcast follows the commit.
	 */
	private void saveVerifyReward(int verifyReward) {
		SharedPreferences sharedData = mContext.getSharedPreferences(DIALBACK_CALL_INFO, Context.MODE_PRIVATE);
		int total = sharedData.getInt(INVITE_FEE_TOTAL, 0);
		int lastingSurplus = sharedData.getInt(LASTING_SURPLUS, 0);
		total += verifyReward;
		lastingSurplus += verifyReward;

		SharedPreferences.Editor editor = mContext.getSharedPreferences(DIALBACK_CALL_INFO, Context.MODE_PRIVATE).edit();
		editor.putInt(INVITE_FEE_TOTAL, total);
		editor.putInt(LASTING_SURPLUS, lastingSurplus);
		editor.putInt(VERIFY_REWARD, verifyReward);
		editor.commit();
		mContext.sendBroadcast(new Intent("com.priveria.duanxiu.action.DIALBACK_CALL_CHARGE_NEED_REFRESH"));
	}

	/**
	 * With a non-empty vector, writes mPtsAdd of the last selected detail that is an invite record
	 * on the lasting account with a positive add. If none matches, the old value stays. A null or
	 * empty vector writes -1, the consumed marker that getIndiaCurVerifyReward relies on.
	 */
	private void saveIndiaVerifyReward(Vector<UserSpecDetail> userSpecDetails)
	{
		SharedPreferences.Editor editor = mContext.getSharedPreferences(DIALBACK_CALL_INFO, Context.MODE_PRIVATE).edit();
		if (userSpecDetails != null && userSpecDetails.size() != 0)
		{
			ArrayList<UserSpecDetail> userSpecDetailList = getIndiaUserSpecDetail(userSpecDetails);
			for (UserSpecDetail userSpecDetail : userSpecDetailList)
			{
				// The inner if is the whole body of this unbraced if, so both tests must pass
				// before the value is written.
				if(userSpecDetail != null && userSpecDetail.mType == PUserCallbackPullRes.FEE_RECORD_ADD_INVITE && userSpecDetail.mPtsAdd > 0)
					if (userSpecDetail.mAcctType == PUserCallbackPullRes.SPECDETAIL_ACCTTYPE_LASTING) {
						editor.putInt(INDIA_VERIFY_REWARD, userSpecDetail.mPtsAdd);
					}
			}
		}
		else
		{
			editor.putInt(INDIA_VERIFY_REWARD, -1);
		}
		editor.commit();
	}

	private void saveNeedPullInvite(boolean needPullInvite) {
		SharedPreferences.Editor editor = mContext.getSharedPreferences(DIALBACK_CALL_INFO, Context.MODE_PRIVATE).edit();
		editor.putBoolean(NEED_PULL_INVITE, needPullInvite);
		editor.commit();		
	}
	
	/**
	 * Used by the pull-invite reply; it updates only the month and donated figures and leaves the
	 * credit buckets alone.
	 */
	private void saveChargeInfo(int total, int used, int remain, int donatedTotal) {
		SharedPreferences.Editor editor = mContext.getSharedPreferences(DIALBACK_CALL_INFO, Context.MODE_PRIVATE).edit();
		editor.putInt(MONTH_TOTAL, total);
		editor.putInt(MONTH_USED, used);
		editor.putInt(MONTH_LEFT, remain);
		editor.putInt(DONATED_TOTAL, donatedTotal);
		editor.commit();		
		mContext.sendBroadcast(new Intent("com.priveria.duanxiu.action.DIALBACK_CALL_CHARGE_NEED_REFRESH"));
	}
	
	/**
	 * Used by the active reply. The per-account balances are overwritten only when a matching
	 * account is present; otherwise the earlier ones remain.
	 */
	private void saveChargeInfo(int total, int used, int remain, int donatedTotal, Vector<UserSpecAccount> userSpecAccounts) {
		SharedPreferences.Editor editor = mContext.getSharedPreferences(DIALBACK_CALL_INFO, Context.MODE_PRIVATE).edit();
		editor.putInt(MONTH_TOTAL, total);
		editor.putInt(MONTH_USED, used);
		editor.putInt(MONTH_LEFT, remain);
		editor.putInt(DONATED_TOTAL, donatedTotal);

		UserSpecAccount userSpecAccount = getIndiaUserSpecAccount(userSpecAccounts);
		if (userSpecAccount != null) {
			editor.putInt(USERSPEC_INDIA_FREE_USED, userSpecAccount.mFreeUsed);
			editor.putInt(USERSPEC_INDIA_FREE_SURPLUS, userSpecAccount.mFreeSurplus);
			editor.putInt(USERSPEC_INDIA_LASTING_USED, userSpecAccount.mLastingUsed);
			editor.putInt(USERSPEC_INDIA_LASTING_SURPLUS, userSpecAccount.mLastingSurplus);
			editor.putInt(USERSPEC_INDIA_PURCHASED_USED, userSpecAccount.mPurchasedUsed);
			editor.putInt(USERSPEC_INDIA_PURCHASED_SURPLUS, userSpecAccount.mPurchasedSurplus);
		}

		editor.commit();
		mContext.sendBroadcast(new Intent("com.priveria.duanxiu.action.DIALBACK_CALL_CHARGE_NEED_REFRESH"));
	}

	/**
	 * Returns the first account whose mNation equals "0091", skipping null entries; it returns
	 * null when the vector is null or has no match.
	 */
	private UserSpecAccount getIndiaUserSpecAccount(Vector<UserSpecAccount> userSpecAccounts) {
		if (userSpecAccounts != null) {
			for (UserSpecAccount userSpecAccount : userSpecAccounts) {
				if (userSpecAccount != null && userSpecAccount.mNation != null
						&& userSpecAccount.mNation.equals("0091")) {
					return userSpecAccount;
				}
			}
		}
		return null;
	}

	/**
	 * Never returns null: a null input or no match yields an empty list, so callers can iterate
	 * without checks.
	 */
	private ArrayList<UserSpecDetail> getIndiaUserSpecDetail(Vector<UserSpecDetail> userSpecDetails) {
		ArrayList<UserSpecDetail> userSpecDetailList = new ArrayList<UserSpecDetail>();
		if (userSpecDetails != null) {
			for (UserSpecDetail userSpecDetail : userSpecDetails) {
				if (userSpecDetail != null && userSpecDetail.mNation != null
						&& userSpecDetail.mNation.equals("0091")) {
					userSpecDetailList.add(userSpecDetail);
				}
			}
		}
		return userSpecDetailList;
	}

	private ArrayList<SpecAddConfig> getIndiaSpecAddConfigs(Vector<SpecAddConfig> specAddConfigs) {
		ArrayList<SpecAddConfig> specAddConfigList = new ArrayList<SpecAddConfig>();
		if (specAddConfigs != null) {
			for (SpecAddConfig specAddConfig : specAddConfigs) {
				if (specAddConfig != null && specAddConfig.mNation != null
						&& specAddConfig.mNation.equals("0091")) {
					specAddConfigList.add(specAddConfig);
				}
			}
		}
		return specAddConfigList;
	}

	/**
	 * Stores the full snapshot from a successful pull reply: month figures, the general buckets,
	 * per-type totals from accountDetails, the per-account balances, and then the gift totals via
	 * saveUserSpecIndiaInviteShareTotal.
	 */
	private void saveChargeInfo(int total, int used, int remain, int donatedTotal, Map accountDetails,
								int freeUsed, int freeSurplus, int lastingUsed, int lastingSurplus,
								int purchasedUsed, int purchasedSurplus, Vector<UserSpecAccount> userSpecAccounts,
								Vector<UserSpecDetail> userSpecDetails) {
		SharedPreferences.Editor editor = mContext.getSharedPreferences(DIALBACK_CALL_INFO, Context.MODE_PRIVATE).edit();
		editor.putInt(MONTH_TOTAL, total);
		editor.putInt(MONTH_USED, used);
		editor.putInt(MONTH_LEFT, remain);
		editor.putInt(DONATED_TOTAL, donatedTotal);
		editor.putInt(FREE_USED, freeUsed);
		editor.putInt(FREE_SURPLUS, freeSurplus);
		editor.putInt(LASTING_USED, lastingUsed);
		editor.putInt(LASTING_SURPLUS, lastingSurplus);
		editor.putInt(PURCHASED_USED, purchasedUsed);
		editor.putInt(PURCHASED_SURPLUS, purchasedSurplus);

		// accountDetails is a raw Map, so each value is cast to Integer. Int constants are boxed
		// for lookup, and a total is replaced only when its key is present.
		if(accountDetails != null) {
			if(accountDetails.containsKey(PUserCallbackPullRes.FEE_RECORD_ADD_RED_PACKET)) {
				editor.putInt(RED_PACKET_FEE_TOTAL, (Integer)accountDetails.get(PUserCallbackPullRes.FEE_RECORD_ADD_RED_PACKET));
			}
			if(accountDetails.containsKey(PUserCallbackPullRes.FEE_RECORD_ADD_INVITE)) {
				editor.putInt(INVITE_FEE_TOTAL, (Integer)accountDetails.get(PUserCallbackPullRes.FEE_RECORD_ADD_INVITE));
			}
			if(accountDetails.containsKey(PUserCallbackPullRes.FEE_RECORD_SHARE_GIFT)) {
				editor.putInt(SHARE_GIFT_TOTAL, (Integer)accountDetails.get(PUserCallbackPullRes.FEE_RECORD_SHARE_GIFT));
			}
			if(accountDetails.containsKey(PUserCallbackPullRes.FEE_RECORD_ADD_ACTIVATION_CODE)) {
				editor.putInt(ACTIVATION_FEE_TOTAL, (Integer)accountDetails.get(PUserCallbackPullRes.FEE_RECORD_ADD_ACTIVATION_CODE));
			}
		}
		UserSpecAccount userSpecAccount = getIndiaUserSpecAccount(userSpecAccounts);
		if (userSpecAccount != null) {
			editor.putInt(USERSPEC_INDIA_FREE_USED, userSpecAccount.mFreeUsed);
			editor.putInt(USERSPEC_INDIA_FREE_SURPLUS, userSpecAccount.mFreeSurplus);
			editor.putInt(USERSPEC_INDIA_LASTING_USED, userSpecAccount.mLastingUsed);
			editor.putInt(USERSPEC_INDIA_LASTING_SURPLUS, userSpecAccount.mLastingSurplus);
			editor.putInt(USERSPEC_INDIA_PURCHASED_USED, userSpecAccount.mPurchasedUsed);
			editor.putInt(USERSPEC_INDIA_PURCHASED_SURPLUS, userSpecAccount.mPurchasedSurplus);
		}
		// This commit happens before saveUserSpecIndiaInviteShareTotal commits and broadcasts on
		// its own, so one pull reply sends two refresh broadcasts.
		editor.commit();
		saveUserSpecIndiaInviteShareTotal(userSpecDetails);
		mContext.sendBroadcast(new Intent("com.priveria.duanxiu.action.DIALBACK_CALL_CHARGE_NEED_REFRESH"));
	}

	/**
	 * For each selected lasting-account detail, a share-gift record sets the share total and an
	 * invite record sets the invite total from mPtsTotal. A later matching entry overwrites an
	 * earlier one. A null or empty vector resets both totals to 0.
	 */
	private void saveUserSpecIndiaInviteShareTotal(Vector<UserSpecDetail> userSpecDetails)
	{
		SharedPreferences.Editor editor = mContext.getSharedPreferences(DIALBACK_CALL_INFO, Context.MODE_PRIVATE).edit();
		if (userSpecDetails != null && userSpecDetails.size() != 0)
		{
			ArrayList<UserSpecDetail> userSpecDetailList = getIndiaUserSpecDetail(userSpecDetails);
			for (UserSpecDetail userSpecDetail : userSpecDetailList)
			{
				if (userSpecDetail != null)
				{
					if (userSpecDetail.mAcctType == PUserCallbackPullRes.SPECDETAIL_ACCTTYPE_LASTING)
					{
						if (userSpecDetail.mType == PUserCallbackPullRes.FEE_RECORD_SHARE_GIFT)
						{
							editor.putInt(USERSPEC_INDIA_SHARE_GIFT_TOTAL, userSpecDetail.mPtsTotal);
						} else if (userSpecDetail.mType == PUserCallbackPullRes.FEE_RECORD_ADD_INVITE)
						{
							editor.putInt(USERSPEC_INDIA_INVITE_GIFT_TOTAL, userSpecDetail.mPtsTotal);
						}
					}
				}
			}
		} else
		{
			editor.putInt(USERSPEC_INDIA_INVITE_GIFT_TOTAL, 0);
			editor.putInt(USERSPEC_INDIA_SHARE_GIFT_TOTAL, 0);
		}
		editor.commit();
		mContext.sendBroadcast(new Intent("com.priveria.duanxiu.action.DIALBACK_CALL_CHARGE_NEED_REFRESH"));
	}
	
	/**
	 * The add-fee savers read the current total, add the new amount, commit and broadcast.
	 * Example: red packet total 180 plus 60 stores 240.
	 */
	private void saveRedPacketChargeInfo(int addFee) {
		SharedPreferences sharedData = mContext.getSharedPreferences(DIALBACK_CALL_INFO, Context.MODE_PRIVATE);
		int total = sharedData.getInt(RED_PACKET_FEE_TOTAL, 0);
		SharedPreferences.Editor editor = mContext.getSharedPreferences(DIALBACK_CALL_INFO, Context.MODE_PRIVATE).edit();
		editor.putInt(RED_PACKET_FEE_TOTAL, total + addFee);
		editor.commit();		
		mContext.sendBroadcast(new Intent("com.priveria.duanxiu.action.DIALBACK_CALL_CHARGE_NEED_REFRESH"));
	}
	
	private void saveActivationChargeInfo(int addFee) {
		SharedPreferences sharedData = mContext.getSharedPreferences(DIALBACK_CALL_INFO, Context.MODE_PRIVATE);
		int total = sharedData.getInt(ACTIVATION_FEE_TOTAL, 0);
		SharedPreferences.Editor editor = mContext.getSharedPreferences(DIALBACK_CALL_INFO, Context.MODE_PRIVATE).edit();
		editor.putInt(ACTIVATION_FEE_TOTAL, total + addFee);
		editor.commit();		
		mContext.sendBroadcast(new Intent("com.priveria.duanxiu.action.DIALBACK_CALL_CHARGE_NEED_REFRESH"));
	}
	
	private void saveShareGiftChargeInfo(int addFee) {
		SharedPreferences sharedData = mContext.getSharedPreferences(DIALBACK_CALL_INFO, Context.MODE_PRIVATE);
		int total = sharedData.getInt(SHARE_GIFT_TOTAL, 0);
		SharedPreferences.Editor editor = mContext.getSharedPreferences(DIALBACK_CALL_INFO, Context.MODE_PRIVATE).edit();
		editor.putInt(SHARE_GIFT_TOTAL, total + addFee);
		editor.commit();		
		mContext.sendBroadcast(new Intent("com.priveria.duanxiu.action.DIALBACK_CALL_CHARGE_NEED_REFRESH"));
	}
	
	/**
	 * Stores the general fee settings and event flags. It then sets per-account daily and monthly
	 * fees from month-clean configs, and invite and share fees from lasting configs. A later
	 * config of the same kind overwrites an earlier one.
	 */
	private void saveCreditsFeeInfo(int monthlyFee, int dailyFee, int inviteFee, int shareFee, int inviteEvent, int shareEvent,
									Vector<SpecAddConfig> specAddConfigs) {
		SharedPreferences.Editor editor = mContext.getSharedPreferences(DIALBACK_CALL_INFO, Context.MODE_PRIVATE).edit();
		editor.putInt(MONTHLY_FEE, monthlyFee);
		editor.putInt(DAILY_FEE, dailyFee);
		editor.putInt(INVITE_FEE, inviteFee);
		editor.putInt(SHARE_FEE, shareFee);
		editor.putInt(INVITE_EVENT, inviteEvent);
		editor.putInt(SHARE_EVENT, shareEvent);

		ArrayList<SpecAddConfig> specAddConfigList = getIndiaSpecAddConfigs(specAddConfigs);
		for (SpecAddConfig specAddConfig : specAddConfigList)
		{
			if (specAddConfig.mAcctType == PUserCallbackPullRes.SPECDETAIL_ACCTTYPE_MONTHCLEAN)
			{
				editor.putInt(USERSPEC_INDIA_DAILY_FEE, specAddConfig.mDay);
				editor.putInt(USERSPEC_INDIA_MONTHLY_FEE, specAddConfig.mMonth);
			} else if (specAddConfig.mAcctType == PUserCallbackPullRes.SPECDETAIL_ACCTTYPE_LASTING)
			{
				editor.putInt(USERSPEC_INDIA_INVITE_FEE, specAddConfig.mInvite);
				editor.putInt(USERSPEC_INDIA_SHARE_FEE, specAddConfig.mShare);
			}
		}

		editor.commit();
		mContext.sendBroadcast(new Intent("com.priveria.duanxiu.action.DIALBACK_CALL_CHARGE_NEED_REFRESH"));
	}
	
	/**
	 * Spaces are stripped so the lookup matches how the black-list handler wrote its keys; -1
	 * means the name is not stored.
	 */
	private int getBlackAppKey(String app) {
		String processName = app.replace(" ", "");
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(DIALBACK_APP_BLACK_MAP, Context.MODE_PRIVATE);
		return sharedPreferences.getInt(processName, -1);
	}

	/**
	 * Replaces the whole black-list map with the reply. Keys are numbered 1, 2, ... in the order
	 * of res.infos, and fingerprintRes is added under "fingerprintres". Example: infos ["a b",
	 * "c"] stores "ab"=1 and "c"=2.
	 */
	private void handlePCSDialbackCallBlackListPullRes(PCS_DialbackCallBlackListPullRes res) {
		Log.v(TAG, "handlePCSDialbackCallBlackListPullRes " + res.toString());
		mDialbackCallReqMap.remove(res.seqId);

		// The timestamp is set when the reply arrives, not at send, so pulls keep being sent until
		// one reply is handled.
		mLastDialbackCallBlackListPullTs = (int) SystemClock.elapsedRealtime();
		
		SharedPreferences.Editor editor = mContext.getSharedPreferences(DIALBACK_APP_BLACK_MAP, Context.MODE_PRIVATE).edit();
		// clear() is committed first so that old names vanish; the same editor then collects the
		// new entries for the second commit.
		editor.clear().commit();
	
		int key = 1;
		for(String s : res.infos) {
			String procName = s.replace(" ", "");
			Log.v(TAG, "put key(" + key + ") procName(" + procName + ")");
			editor.putInt(procName, key++);
		}
		editor.putInt("fingerprintres", res.fingerprintRes);
		editor.commit();
	}
	
	/**
	 * Only one listener is kept; each call replaces the previous one, and null stops dialback
	 * notifications.
	 */
	@Override
	public void setIDialbackCallListener(IDialbackCallListener l) {
		mIDialbackCallListener = l;
	}
	
	@Override
	public void setICallbackPushInviteListener(ICallbackPushInviteListener l) {
		mICallbackPushInviteListener = l;
	}

	/**
	 * Activation request. Its timeout is twice the usual read timeout, unlike the other requests
	 * here.
	 */
	@Override
	public void userCallbackActive(final ICallbackActiveResListener l) {	
		final int seqId = mSeqId++;		
		final PUserCallbackActive request = new PUserCallbackActive();
		request.seqId = seqId;
		request.appId = mConfig.appId();
		request.uid = mConfig.uid();
		request.version = YYConfig.getAppVersionCode(mContext);
		Log.v(TAG, "userCallbackActive " + request.toString());
		mDialbackCallReqMap.put(request.seqId, l);
		mDataSource.ensureSend(IProtoHelper.protoToByteBuffer(PUserCallbackActive.mURI, request), PUserCallbackActiveRes.mURI);		
		mHandler.postDelayed(new Runnable() {			
			@Override
			public void run() {
				Object obj = mDialbackCallReqMap.remove(seqId);
				if(obj != null && obj instanceof ICallbackActiveResListener) {
					ICallbackActiveResListener l = (ICallbackActiveResListener)obj;
					Log.v(TAG, "userCallbackActive timeout seqId(" + (seqId & 0xFFFFFFFFL) + ")");
					try {
						l.onGetCallbackActiveResFailed(YYError.TIMEOUT);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}				
			}
		}, YYTimeouts.IP_READ_TIMEOUT * 2);
	}
	
	private void handleUserCallbackActiveRes(PUserCallbackActiveRes res) {
		Log.i(TAG, "handleUserCallbackActiveRes " + res.toString());
		Object obj = mDialbackCallReqMap.remove(res.seqId);
		if(obj != null && obj instanceof ICallbackActiveResListener) {
			// A retry result skips saving balances but still reports success, passing res.res so
			// the caller can tell retry apart.
			if(res.res != PUserCallbackActiveRes.RES_ACTIVE_RETRY) {
				saveChargeInfo(res.total, res.used, res.remain, res.forever, res.specAccounts);
			}
			ICallbackActiveResListener l = (ICallbackActiveResListener)obj;
			try {
				l.onGetCallbackActiveResSuccess(res.fee, res.res, res.extraInfo, res.getIndiaSpecPtsAdd(), res.getIndiaSpecPtsAddRes());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}		
	}

	/**
	 * Invite request; a reply delivers res.inviteUrl to onGetBytesSuccess.
	 */
	@Override
	public void userCallbackInvite(String inviteBy, final IBytesResultListener l) {
		final int seqId = mSeqId++;	
		PUserCallbackInvite request = new PUserCallbackInvite();
		request.appId = mConfig.appId();
		request.uid = mConfig.uid();
		request.flag = Utils.getCurLanguageType(mContext);
		request.seqId = seqId;
		request.inviteBy = inviteBy;
		Log.v(TAG, "userCallbackInvite " + request.toString());
		mDialbackCallReqMap.put(request.seqId, l);
		mDataSource.ensureSend(IProtoHelper.protoToByteBuffer(PUserCallbackInvite.mURI, request), PUserCallbackInviteRes.mURI);		
		mHandler.postDelayed(new Runnable() {			
			@Override
			public void run() {
				Object obj = mDialbackCallReqMap.remove(seqId);
				if(obj != null && obj instanceof IBytesResultListener) {
					IBytesResultListener l = (IBytesResultListener)obj;
					Log.v(TAG, "userCallbackInvite timeout seqId(" + (seqId & 0xFFFFFFFFL) + ")");
					try {
						l.onGetBytesFailed(YYError.TIMEOUT);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}				
			}
		}, YYTimeouts.IP_READ_TIMEOUT);		
	}
	
	private void handleUserCallbackInviteRes(PUserCallbackInviteRes res) {
		Log.v(TAG, "handleUserCallbackInviteRes " + res.toString());
		Object obj = mDialbackCallReqMap.remove(res.seqId);
		if(obj != null && obj instanceof IBytesResultListener) {
			IBytesResultListener l = (IBytesResultListener)obj;
			try {
				l.onGetBytesSuccess(res.inviteUrl);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}		
	}
	
	/**
	 * Flattens the reply's number-to-rate map into two parallel arrays in the map's entrySet
	 * iteration order. The index < size guard keeps writes inside the arrays, which were sized
	 * from the same map.
	 */
	private void handleQueryTelRateRes(PQueryTelRateRes res) {
		Log.v(TAG, "handleQueryTelRateRes " + res.toString());
		Object obj = mDialbackCallReqMap.remove(res.reqId);
		if(obj != null && obj instanceof IQueryTelRateResListener) {
			IQueryTelRateResListener l = (IQueryTelRateResListener)obj;
			int index = 0;
			int size = res.tel2Rate.size();
			String[] tels = new String[size];
			int[] rates = new int[size];
			
			Iterator<Map.Entry<String, Integer>> it = res.tel2Rate.entrySet().iterator();  
			while(it.hasNext()) {
				Map.Entry<String, Integer> entry = it.next();  
				if(index < size) {
					tels[index] = entry.getKey();
					rates[index] = entry.getValue();
				}
				++index;
			}
			
			try {
				l.onQueryTelRateResSuccess(tels, rates);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}		
	}

	/**
	 * Both branches store the reward. Only a push for this uid also sets the need-pull flag and
	 * tells the push listener.
	 */
	private void handleUserCallbackPushInvite(PUserCallbackPushInvite res) {
		Log.v(TAG, "handleUserCallbackPushInvite " + res.toString());
		if(res.uid != mConfig.uid()) {
			saveVerifyReward(res.fee);
			saveIndiaVerifyReward(res.specDetails);
		} else {
			saveVerifyReward(res.fee);
			saveIndiaVerifyReward(res.specDetails);
			saveNeedPullInvite(true);
			if(mICallbackPushInviteListener != null) {
				try {
					mICallbackPushInviteListener.onGetCallbackPushInvite();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}	
		}
	}
	
	/**
	 * Pull-invite request; the reply handler marks the invite as pulled and returns invited phones
	 * with their fees.
	 */
	@Override
	public void userCallbackPullInvite(final ICallbackPullInviteResListener l) {
		final int seqId = mSeqId++;	
		PUserCallbackPullInvite request = new PUserCallbackPullInvite();
		request.appId = mConfig.appId();
		request.uid = mConfig.uid();
		request.seqId = seqId;
		Log.v(TAG, "userCallbackPullInvite " + request.toString());
		mDialbackCallReqMap.put(request.seqId, l);
		mDataSource.ensureSend(IProtoHelper.protoToByteBuffer(PUserCallbackPullInvite.mURI, request), PUserCallbackPullInviteRes.mURI);		
		mHandler.postDelayed(new Runnable() {			
			@Override
			public void run() {
				Object obj = mDialbackCallReqMap.remove(seqId);
				if(obj != null && obj instanceof ICallbackPullInviteResListener) {
					ICallbackPullInviteResListener l = (ICallbackPullInviteResListener)obj;
					Log.v(TAG, "userCallbackPullInvite timeout seqId(" + (seqId & 0xFFFFFFFFL) + ")");
					try {
						l.onGetCallbackPullInviteResFailed(YYError.TIMEOUT);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}				
			}
		}, YYTimeouts.IP_READ_TIMEOUT);
	}
	
	/**
	 * The ack goes out before the map lookup, so every reply is acknowledged even when its request
	 * already timed out. Balances are saved only when a pending listener is found.
	 */
	private void handleUserCallbackPullInviteRes(PUserCallbackPullInviteRes res) {
		PUserCallbackPullInviteAck ack = new PUserCallbackPullInviteAck();
		ack.appId = mConfig.appId();
		ack.uid = mConfig.uid();
		ack.seqId = res.seqId;
		mDataSource.send(IProtoHelper.protoToByteBuffer(PUserCallbackPullInviteAck.mURI, ack));
		
		Log.v(TAG, "handleUserCallbackPullInviteRes " + res.toString());
		Object obj = mDialbackCallReqMap.remove(res.seqId);
		if(obj != null && obj instanceof ICallbackPullInviteResListener) {
			saveNeedPullInvite(false);
			saveChargeInfo(res.total, res.used, res.remain, res.forever);
			// With an empty inviteRes both arrays stay null, so the listener must accept null
			// arrays rather than empty ones.
			long[] phones = null;
			int[] fees = null;
			int curPos = 0;
			int inviteResSize = res.inviteRes.size();
			if(inviteResSize > 0) {
				phones = new long[inviteResSize];
				fees = new int[inviteResSize];
				Set<Long> keyset = res.inviteRes.keySet();
				for(Long phone : keyset) {
					phones[curPos] = phone;
					fees[curPos] = res.inviteRes.get(phone);
					++curPos;
				}	
			}
			ICallbackPullInviteResListener l = (ICallbackPullInviteResListener)obj;
			try {
				l.onGetCallbackPullInviteResSuccess(phones, fees);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}		
	}
	
	/**
	 * Balance pull. A null listener is allowed, as in handleDialbackCallBillPush and
	 * handlePCSAppShareGiftFeeRes. The timeout then finds null and does nothing, and the reply
	 * still saves balances.
	 */
	@Override
	public void userCallbackPull(final ICallbackPullResListener l) {
		final int seqId = mSeqId++;	
		PUserCallbackPull request = new PUserCallbackPull();
		request.appId = mConfig.appId();
		request.uid = mConfig.uid();
		request.seqId = seqId;
		Log.v(TAG, "userCallbackPull " + request.toString());
		mDialbackCallReqMap.put(request.seqId, l);
		mDataSource.ensureSend(IProtoHelper.protoToByteBuffer(PUserCallbackPull.mURI, request), PUserCallbackPullRes.mURI);		
		mHandler.postDelayed(new Runnable() {			
			@Override
			public void run() {
				Object obj = mDialbackCallReqMap.remove(seqId);
				if(obj != null && obj instanceof ICallbackPullResListener) {
					ICallbackPullResListener l = (ICallbackPullResListener)obj;
					Log.v(TAG, "userCallbackPull timeout seqId(" + (seqId & 0xFFFFFFFFL) + ")");
					try {
						l.onGetCallbackPullResFailed(YYError.TIMEOUT);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}				
			}
		}, YYTimeouts.IP_READ_TIMEOUT);
	}
	
	public void handleUserCallbackPullRes(PUserCallbackPullRes res) {
		Log.v(TAG, "handleUserCallbackPullRes " + res.toString());
		// Balances are saved only when res.res is 0, but a pending listener is told success with
		// the reply's values whatever res.res is.
		if(res.res == 0) {
			saveChargeInfo(res.total, res.used, res.remain, res.forever, res.accountDetails,
						   res.freeUsed, res.freeSurplus, res.lastingUsed, res.lastingSurplus,
						   res.purchasedUsed, res.purchasedSurplus, res.specAccounts,
						   res.specDetails);
		}
		
		Object obj = mDialbackCallReqMap.remove(res.seqId);
		if(obj != null && obj instanceof ICallbackPullResListener) {
			ICallbackPullResListener l = (ICallbackPullResListener)obj;
			try {
				l.onGetCallbackPullResSuccess(res.total, res.used, res.remain, res.forever, res.accountDetails);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}		
	}

	/**
	 * Sent without a map entry or timeout; the end reply is only logged in onData.
	 */
	public void sendDialbackCallEnd(byte[] billCallId, byte[] callerPhone) {
		int seqId = mSeqId++;	
		PCS_DialbackCallEnd request = new PCS_DialbackCallEnd();
		request.seqId = seqId;
		request.billCallId = billCallId;
		request.callerPhone = callerPhone;
		Log.v(TAG, "sendDialbackCallEnd " + request.toString());
		mDataSource.ensureSend(IProtoHelper.protoToByteBuffer(PCS_DialbackCallEnd.mURI, request), PCS_DialbackCallEndRes.mURI);		
	}
	
	/**
	 * The caller supplies seqId, normally from genSendDialbackCallRequsetId. showPhone is 1 if
	 * isMiui is true or isNeedShowPhone says so, else 0.
	 */
	@Override
	public void sendDialbackCallRequest(int calleeUid, byte[] calleePhone, byte[] callerPhone, int seqId, boolean isMiui) {
		PCS_DialbackCallRequest request = new PCS_DialbackCallRequest();
		request.seqId = seqId;
		request.callerUid = mConfig.uid();
		request.callerPhone = callerPhone;
		request.calleeUid = calleeUid;
		request.calleePhone = calleePhone;
		request.appId = mConfig.appId();
		request.showPhone = (isMiui || isNeedShowPhone()) ? (short)1 : (short)0;
		
		Log.v(TAG, "sendDialbackCallRequest " + request.toString());
		
		// A new request replaces the previous one: its map entry and timeout are dropped, so the
		// earlier request gets neither a timeout nor, through the seqId check in
		// handleDialbackCallRequestRes, a reply callback.
		mDialbackCallReqMap.remove(mDialbackRequestTask.seqId);
		mHandler.removeCallbacks(mDialbackRequestTask);
		mDialbackRequestTask.seqId = seqId;
		mHandler.postDelayed(mDialbackRequestTask, YYTimeouts.IP_READ_TIMEOUT);
		
		// The caller phone bytes stored here are what the reply handler later hands to
		// startMonitorTelephone.
		mDialbackCallReqMap.put(request.seqId, request.callerPhone);
		mDataSource.ensureSend(IProtoHelper.protoToByteBuffer(PCS_DialbackCallRequest.mURI, request), PCS_DialbackCallRequestRes.mURI);	
	}

	@Override
	public int genSendDialbackCallRequsetId() {
		return mSeqId++;
	}

	private void handleDialbackCallRequestRes(PCS_DialbackCallRequestRes res) {
		Log.v(TAG, "handleDialbackCallRequestRes " + res.toString());
		// Replies for any id other than the newest request are logged and dropped.
		if(mDialbackRequestTask.seqId != res.seqId) {
			Log.v(TAG, "handleDialbackCallRequestRes return for seqId(" + (res.seqId & 0xFFFFFFFFL) + ") curSeqId(" + (mDialbackRequestTask.seqId & 0xFFFFFFFFL) + ")");
			return;
		}				
		mHandler.removeCallbacks(mDialbackRequestTask);
		Object obj = mDialbackCallReqMap.remove(res.seqId);
		if(obj != null && obj instanceof byte[]) {
			byte[] callerPhone = (byte[])obj;
			if(mIDialbackCallListener != null) {
				try {
					mIDialbackCallListener.onDialbackCallRequestSucc(res.seqId, res.rescode);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}	

			// Monitoring starts for any rescode once the pending entry is found, after the success
			// callback.
			startMonitorTelephone(res.billCallId, callerPhone);
		}		
	}
	
	/**
	 * Resets mHasIncoming so a ring before this request is not counted. Registering the same
	 * listener instance again replaces its earlier registration.
	 */
	private void startMonitorTelephone(byte[] billCallId, byte[] callerPhone) {
        Log.v(TAG, "startMonitorTelephone");
        mYYPhoneStateListener.mCallBillId = billCallId;
        mYYPhoneStateListener.mCallerPhone = callerPhone;
        mYYPhoneStateListener.mHasIncoming = false;
		TelephonyManager  tm = (TelephonyManager)mContext.getSystemService("phone");
        tm.listen(mYYPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}
	
	/**
	 * Clearing mHasIncoming and unregistering means no call-end is sent for this call.
	 */
	private void stopMonitorTelephone() {
        Log.v(TAG, "stopMonitorTelephone");
        mYYPhoneStateListener.mHasIncoming = false;
		TelephonyManager  tm = (TelephonyManager)mContext.getSystemService("phone");
        tm.listen(mYYPhoneStateListener, PhoneStateListener.LISTEN_NONE);
	}
	
	/**
	 * The bill push is acked first, always. If a call record with this bill id already exists the
	 * push is a duplicate and stops there. Otherwise monitoring stops, so the call-end check is
	 * not needed, and the bill data is passed on. A balance pull with no listener follows.
	 */
	private void handleDialbackCallBillPush(PCS_DialbackCallBillPush res) {
		Log.v(TAG, "handleDialbackCallBillPush " + res.toString());
		PCS_DialbackCallBillPushAck ack = new PCS_DialbackCallBillPushAck();
		ack.billCallId = res.billCallId;
		ack.resUid = mConfig.uid();
		ack.appId = mConfig.appId();
		mDataSource.send(IProtoHelper.protoToByteBuffer(PCS_DialbackCallBillPushAck.mURI, ack));
		
		// A null bill id becomes "", and that empty id is what the record lookup and the listener
		// receive.
		String realBillCallId = (res.billCallId == null) ? "" : new String(res.billCallId);
		if(CallRecordUtils.isPhoneCallRecordExist(mContext, realBillCallId)) {
			Log.i(TAG, "handleDialbackCallBillPush return for billCallId(" + res.billCallId + ")");
			return;
		}
		stopMonitorTelephone();
		
		if(mIDialbackCallListener != null) {
			DialbackCallBillPushData data = new DialbackCallBillPushData();
			
			data.billCallId = realBillCallId;
			data.callerUid = res.callerUid;
			data.callerPhone = (res.callerPhone == null) ? "" : new String(res.callerPhone);
			data.calleeUid = res.calleeUid;
			data.calleePhone = (res.calleePhone == null) ? "" : new String(res.calleePhone);
			data.startTs = res.startTs;
			data.answerTs = res.answerTs;
			data.endTs = res.endTs;
			// Talk time counts only when answered and ending after the answer. Example: answerTs
			// 100, endTs 160 gives 60; answerTs 0 or endTs ≤ answerTs gives 0.
			data.duringTs = (res.answerTs > 0 && res.endTs > res.answerTs) ? (res.endTs - res.answerTs) : 0;
			data.state = res.state;
		
			Log.v(TAG, "handleDialbackCallBillPush notify data: " + res.toString());
			
			try {
				mIDialbackCallListener.onDialbackCallBillPush(data);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		
		userCallbackPull(null);
	}
	
	/**
	 * Sends a black-list pull at most once per MAX_PULL_INTERVAL after a reply, or at once when
	 * none was received. Int subtraction stays correct across wrap while the gap is under about
	 * 24.8 days. Example: last 100,000, now 86,500,001 gives 86,400,001 > 86,400,000, so it pulls.
	 */
	public void pullDialbackCallBlackListIfNeed() {
		int curTs = (int) SystemClock.elapsedRealtime();
		if(mLastDialbackCallBlackListPullTs == 0 || (curTs - mLastDialbackCallBlackListPullTs > MAX_PULL_INTERVAL)) {
			final int seqId = mSeqId++;
			PCS_DialbackCallBlackListPull request = new PCS_DialbackCallBlackListPull();
			request.seqId = seqId;
			request.appId = mConfig.appId();
			request.uid = mConfig.uid();
			// The device build fingerprint is sent as bytes in the platform default charset.
			request.fingerprint = android.os.Build.FINGERPRINT.getBytes();
			Log.v(TAG, "pullDialbackCallBlackList " + request.toString());
			// The request object itself is stored; the reply handler removes it without checking
			// type.
			mDialbackCallReqMap.put(request.seqId, request);
			mDataSource.ensureSend(IProtoHelper.protoToByteBuffer(PCS_DialbackCallBlackListPull.mURI, request), PCS_DialbackCallBlackListPullRes.mURI); 
			mHandler.postDelayed(new Runnable() {			
				@Override
				public void run() {
					// The timeout only drops the entry; no caller waits on this request.
					mDialbackCallReqMap.remove(seqId);
				}
			}, YYTimeouts.IP_READ_TIMEOUT);
		}		
	}

	@Override
	public void onData(int uri, ByteBuffer data, boolean hasHead) {
		// Replies are little-endian; the header, when present, is skipped before each type
		// unmarshals its body.
		data.order(ByteOrder.LITTLE_ENDIAN);
		if(hasHead) {
			IProtoHelper.skipHeader(data);
		}
		
		if(uri == PCS_DialbackCallRequestRes.mURI) {
			PCS_DialbackCallRequestRes res = new PCS_DialbackCallRequestRes();
			try {
				res.unmarshall(data);
			} catch (InvalidProtocolData e) {
				// A malformed message is logged and dropped, so a pending listener gets the
				// timeout failure instead.
				e.printStackTrace();
				return;
			}
			handleDialbackCallRequestRes(res);
		} else if(uri == PCS_DialbackCallBillPush.mURI) {
			PCS_DialbackCallBillPush res = new PCS_DialbackCallBillPush();
			try {
				res.unmarshall(data);
			} catch (InvalidProtocolData e) {
				e.printStackTrace();
				return;
			}
			handleDialbackCallBillPush(res);
		} else if(uri == PUserCallbackActiveRes.mURI) {
			PUserCallbackActiveRes res = new PUserCallbackActiveRes();
			try {
				res.unmarshall(data);
			} catch (InvalidProtocolData e) {
				e.printStackTrace();
				return;
			}
			handleUserCallbackActiveRes(res);
		} else if(uri == PUserCallbackInviteRes.mURI) {
			PUserCallbackInviteRes res = new PUserCallbackInviteRes();
			try {
				res.unmarshall(data);
			} catch (InvalidProtocolData e) {
				e.printStackTrace();
				return;
			}
			handleUserCallbackInviteRes(res);
		} else if(uri == PUserCallbackPullInviteRes.mURI) {
			PUserCallbackPullInviteRes res = new PUserCallbackPullInviteRes();
			try {
				res.unmarshall(data);
			} catch (InvalidProtocolData e) {
				e.printStackTrace();
				return;
			}
			handleUserCallbackPullInviteRes(res);
		} else if(uri == PUserCallbackPullRes.mURI) {
			PUserCallbackPullRes res = new PUserCallbackPullRes();
			try {
				res.unmarshall(data);
			} catch (InvalidProtocolData e) {
				e.printStackTrace();
				return;
			}
			handleUserCallbackPullRes(res);
		} else if(uri == PUserCallbackPushInvite.mURI) {
			PUserCallbackPushInvite res = new PUserCallbackPushInvite();
			try {
				res.unmarshall(data);
			} catch (InvalidProtocolData e) {
				e.printStackTrace();
				return;
			}		
			handleUserCallbackPushInvite(res);
		} else if(uri == PCS_DialbackCallEndRes.mURI) {
			// The call-end reply is not decoded; sendDialbackCallEnd does not wait for it.
			Log.v(TAG, "uri == PCS_DialbackCallEndRes.mURI.");
		} else if(uri == PCS_DialbackCallBlackListPullRes.mURI) {
			PCS_DialbackCallBlackListPullRes res = new PCS_DialbackCallBlackListPullRes();
			try {
				res.unmarshall(data);
			} catch (InvalidProtocolData e) {
				e.printStackTrace();
				return;
			}		
			handlePCSDialbackCallBlackListPullRes(res);
		} else if(uri == PCS_DialbackCallRedPacketRes.mURI) {
			PCS_DialbackCallRedPacketRes res = new PCS_DialbackCallRedPacketRes();
			try {
				res.unmarshall(data);
			} catch (InvalidProtocolData e) {
				e.printStackTrace();
				return;
			}		
			handlePCSDialbackCallRedPacketRes(res);
		} else if (uri == PGetHostRsp.mURI)
		{
			PGetHostRsp res = new PGetHostRsp();
			try
			{
				res.unmarshall(data);
			} catch (InvalidProtocolData e)
			{
				e.printStackTrace();
				return;
			}
			Log.v(TAG, "sendIHostRequest onreceive:" + res.toString());
			// The host reply is handled inline, matching the listener registered by
			// sendGetHostRequest.
			Object obj = mDialbackCallReqMap.remove(res.seqId);
			if(obj != null && obj instanceof IHostRsp) {
				IHostRsp l = (IHostRsp)obj;
				try {
					l.onGetHostSuccess(res.uid, res.domain, res.err, res.hosts);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		} else if (uri == PCS_QueryFeeCreditsRes.mURI) {
			PCS_QueryFeeCreditsRes res = new PCS_QueryFeeCreditsRes();
			try {
				res.unmarshall(data);
			} catch (InvalidProtocolData e) {
				e.printStackTrace();
				return;
			}		
			handleQueryFeeCreditsRes(res);
		} else if (uri == PCS_AppShareGiftFeeRes.mURI) {
			PCS_AppShareGiftFeeRes res = new PCS_AppShareGiftFeeRes();
			try {
				res.unmarshall(data);
			} catch (InvalidProtocolData e) {
				e.printStackTrace();
				return;
			}		
			handlePCSAppShareGiftFeeRes(res);
		} else if (uri == PCS_AppShareInvitePullRes.mURI) {
			PCS_AppShareInvitePullRes res = new PCS_AppShareInvitePullRes();
			try {
				res.unmarshall(data);
			} catch (InvalidProtocolData e) {
				e.printStackTrace();
				return;
			}		
			handlePCSAppShareInvitePullRes(res);
		} else if (uri == PCS_DialbackCallActivationCodeRes.mURI) {
			PCS_DialbackCallActivationCodeRes res = new PCS_DialbackCallActivationCodeRes();
			try {
				res.unmarshall(data);
			} catch (InvalidProtocolData e) {
				e.printStackTrace();
				return;
			}		
			handlePCSDialbackCallActivationCodeRes(res);
		} else if(uri == PQueryTelRateRes.mURI) {
			PQueryTelRateRes res = new PQueryTelRateRes();
			try {
				res.unmarshall(data);
			} catch (InvalidProtocolData e) {
				e.printStackTrace();
				return;
			}		
			handleQueryTelRateRes(res);
		}
	}
	
	/**
	 * The red packet total is raised only for a positive fee. The listener is still told success
	 * with the fee, rescode and errmsg whatever their values.
	 */
	private void handlePCSDialbackCallRedPacketRes(PCS_DialbackCallRedPacketRes res) {
		Log.v(TAG, "handleDialbackCallRedPacketRes " + res.toString());

		Object obj = mDialbackCallReqMap.remove(res.seqId);
		if(obj != null && obj instanceof ICallbackRedPacketResListener) {
			ICallbackRedPacketResListener l = (ICallbackRedPacketResListener)obj;
			try {
				if(res.fee > 0) {
					saveRedPacketChargeInfo(res.fee);
				}
				l.onGetCallbackRedPacketSuccess(res.fee, res.rescode, res.errmsg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void sendUserDialbackCallRedPacketRequest(String packetId, byte[] channel, String thirdPartyUserId, final ICallbackRedPacketResListener listener) throws RemoteException {	
		final int seqId = mSeqId++;
		PCS_DialbackCallRedPacket request = new PCS_DialbackCallRedPacket();
		request.seqId = seqId;
		request.uid = mConfig.uid();
		request.packetId = packetId;
		request.phone = mConfig.phoneNo();
		request.appId = mConfig.appId();
		request.thirdPartyUserToken = thirdPartyUserId;
		request.channel = channel;
		Log.v(TAG, "sendUserDialbackCallRedPacketRequest " + request.toString());
		// Without a stored phone number nothing is sent or registered; the listener fails at once
		// with code 30.
		if (request.phone == 0)
		{
			listener.onGetCallbackRedPacketFailed(30);
		} else
		{
			mDialbackCallReqMap.put(request.seqId, listener);
			mDataSource.ensureSend(IProtoHelper.protoToByteBuffer(PCS_DialbackCallRedPacket.mURI, request), PCS_DialbackCallRedPacketRes.mURI);		
			mHandler.postDelayed(new Runnable() {			
				@Override
				public void run() {
					Object obj = mDialbackCallReqMap.remove(seqId);
					if(obj != null && obj instanceof ICallbackRedPacketResListener) {
						ICallbackRedPacketResListener l = (ICallbackRedPacketResListener)obj;
						Log.v(TAG, "sendUserDialbackCallRedPacketRequest timeout seqId(" + (seqId & 0xFFFFFFFFL) + ")");
						try {
							l.onGetCallbackRedPacketFailed(YYError.TIMEOUT);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}				
				}
			}, YYTimeouts.IP_READ_TIMEOUT);
		}
	}

	/**
	 * On timeout the listener still gets onGetHostSuccess, with uid 0, null domain and hosts, and
	 * err set to YYError.TIMEOUT, so it must check err.
	 */
	@Override
	public void sendGetHostRequest(String domain, final IHostRsp listener)
	{
		final int seqId = mSeqId++;
		PGetHostReq request = new PGetHostReq();
		request.seqId = seqId;
		request.uid = mConfig.uid();
		request.domain = domain;
		request.clientIP = mConfig.clientIp();
		Log.v(TAG, "sendIHostRequest " + request.toString());

		mDialbackCallReqMap.put(request.seqId, listener);
		mDataSource.ensureSend(IProtoHelper.protoToByteBuffer(PGetHostReq.mURI, request), PGetHostRsp.mURI);		
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Object obj = mDialbackCallReqMap.remove(seqId);
				if(obj != null && obj instanceof IHostRsp) {
					IHostRsp l = (IHostRsp)obj;
					Log.v(TAG, "sendIHostRequest timeout seqId(" + (seqId & 0xFFFFFFFFL) + ")");
					try {
						l.onGetHostSuccess(0, null, YYError.TIMEOUT, null);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		}, YYTimeouts.IP_READ_TIMEOUT);
	}

	@Override
	public void sendQueryFeeCreditsRequest(final IQueryFeeCreditsListener l) throws RemoteException {
		final int seqId = mSeqId++;
		PCS_QueryFeeCreditsReq request = new PCS_QueryFeeCreditsReq();
		request.seqId = seqId;
		request.uid = mConfig.uid();
		// The phone number field is "00" followed by the decimal number; for example, 123 gives
		// "00123".
		request.tel = "00";
		request.tel += String.valueOf(mConfig.phoneNo());
		request.appId = mConfig.appId();
		Log.v(TAG, "sendQueryFeeCreditsRequest " + request.toString());
		if(request.tel.isEmpty()) {
			l.onGetFeeCreditsFailed(30);
		} else {
			mDialbackCallReqMap.put(request.seqId, l);
			mDataSource.ensureSend(IProtoHelper.protoToByteBuffer(PCS_QueryFeeCreditsReq.mURI, request), PCS_QueryFeeCreditsRes.mURI);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Object obj = mDialbackCallReqMap.remove(seqId);
					// instanceof is false for null, so this also covers an entry already removed
					// by the reply.
					if(obj instanceof IQueryFeeCreditsListener) {
						IQueryFeeCreditsListener l = (IQueryFeeCreditsListener)obj;
						Log.v(TAG, "sendQueryFeeCreditsRequest timeout seqId(" + (seqId & 0xFFFFFFFFL) + ")");
						try {
							l.onGetFeeCreditsFailed(YYError.TIMEOUT);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				}
			}, YYTimeouts.IP_READ_TIMEOUT);
		}
	}

	private void handleQueryFeeCreditsRes(PCS_QueryFeeCreditsRes res) {
		Log.v(TAG, "handleQueryFeeCreditsRes " + res.toString());
		Object obj = mDialbackCallReqMap.remove(res.seqId);
		if(obj instanceof IQueryFeeCreditsListener) {
			IQueryFeeCreditsListener l = (IQueryFeeCreditsListener)obj;
			try {
				// Fees are stored only on result 0; any other result is passed to the failure
				// callback as the error code.
				if(res.result == 0) {
					saveCreditsFeeInfo(res.monthlyFee, res.daylyFee, res.inviteFee, res.shareFee,
									   res.inviteEvent, res.shareEvent, res.specAddConfigs);
					l.onGetFeeCreditsSuccess(res.monthlyFee, res.daylyFee, res.inviteFee, res.shareFee);
				} else {
					l.onGetFeeCreditsFailed(res.result);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void sendAppShareInvitePullRequest(final IAppShareInvitePullListener l) throws RemoteException {
		final int seqId = mSeqId++;
		PCS_AppShareInvitePullReq request = new PCS_AppShareInvitePullReq();
		request.seqId = seqId;
		request.uid = mConfig.uid();
		request.telephone = mConfig.phoneNo();
		request.appId = mConfig.appId();
		Log.v(TAG, "sendAppShareInvitePullRequest " + request.toString());
		// Without a stored phone number the request is not sent and fails at once with code 30.
		if(request.telephone == 0) {
			l.onGetAppShareInvitePullFailed(30);
		} else {
			mDialbackCallReqMap.put(request.seqId, l);
			mDataSource.ensureSend(IProtoHelper.protoToByteBuffer(PCS_AppShareInvitePullReq.mURI, request), PCS_AppShareInvitePullRes.mURI);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Object obj = mDialbackCallReqMap.remove(seqId);
					if(obj instanceof IAppShareInvitePullListener) {
						IAppShareInvitePullListener l = (IAppShareInvitePullListener)obj;
						Log.v(TAG, "sendAppShareInvitePullRequest timeout seqId(" + (seqId & 0xFFFFFFFFL) + ")");
						try {
							l.onGetAppShareInvitePullFailed(YYError.TIMEOUT);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				}
			}, YYTimeouts.IP_READ_TIMEOUT);
		}
	}
	
	private void handlePCSAppShareInvitePullRes(PCS_AppShareInvitePullRes res) {
		Log.v(TAG, "handlePCSAppShareInvitePullRes " + res.toString());
		Object obj = mDialbackCallReqMap.remove(res.seqId);
		if(obj instanceof IAppShareInvitePullListener) {
			IAppShareInvitePullListener l = (IAppShareInvitePullListener)obj;
			try {
				// The second argument is always passed as null here.
				l.onGetAppShareInvitePullSuccess(res.sharedBy, null, res.shareByCurrMonth);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void handlePCSDialbackCallActivationCodeRes(PCS_DialbackCallActivationCodeRes res) {
		Log.v(TAG, "handlePCSDialbackCallActivationCodeRes " + res.toString());
		
		Object obj = mDialbackCallReqMap.remove(res.seqId);
		if(obj instanceof ICallbackActivationCodeResListener) {
			ICallbackActivationCodeResListener l = (ICallbackActivationCodeResListener)obj;
			try {
				// The activation total grows only for a positive addFee, and the listener always
				// receives the addFee and resCode from the reply.
				if(res.addFee > 0) {
					saveActivationChargeInfo(res.addFee);
				}
				l.onGetCallbackActivationCodeRes(res.addFee, res.resCode);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void sendDialbackCallActivationCodeRequest(String activationCode, final ICallbackActivationCodeResListener listener) throws RemoteException {
		final int seqId = mSeqId++;
		PCS_DialbackCallActivationCode request = new PCS_DialbackCallActivationCode();
		request.seqId = seqId;
		request.uid = mConfig.uid();
		request.activationCode = activationCode;
		request.phone = mConfig.phoneNo();
		request.appId = mConfig.appId();
		Log.v(TAG, "sendDialbackCallActivationCodeRequest " + request.toString());
		// Without a stored phone number the listener is told at once with addFee 0 and code 6, and
		// nothing is sent.
		if (request.phone == 0)
		{
			listener.onGetCallbackActivationCodeRes(0, 6);
		} else
		{
			mDialbackCallReqMap.put(request.seqId, listener);
			mDataSource.ensureSend(IProtoHelper.protoToByteBuffer(PCS_DialbackCallActivationCode.mURI, request), PCS_DialbackCallActivationCodeRes.mURI);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Object obj = mDialbackCallReqMap.remove(seqId);
					if(obj instanceof ICallbackActivationCodeResListener) {
						ICallbackActivationCodeResListener l = (ICallbackActivationCodeResListener)obj;
						Log.v(TAG, "sendDialbackCallActivationCodeRequest timeout seqId(" + (seqId & 0xFFFFFFFFL) + ")");
						if(l != null) {
							try {
								l.onGetCallbackActivationCodeRes(0, YYError.TIMEOUT);
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}, YYTimeouts.IP_READ_TIMEOUT);
		}
	}

	@Override
	public void sendQueryTelRateRequest(String[] tels, final IQueryTelRateResListener listener) throws RemoteException {
		final int seqId = mSeqId++;
		PQueryTelRate request = new PQueryTelRate();
		request.uid = mConfig.uid();
		request.appId = mConfig.appId();
		request.reqId = seqId;
		for (String tel:tels) {
			request.tel.add(tel);
		}
		mDialbackCallReqMap.put(request.reqId, listener);
		mDataSource.ensureSend(IProtoHelper.protoToByteBuffer(PQueryTelRate.mURI, request), PQueryTelRateRes.mURI);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Object obj = mDialbackCallReqMap.remove(seqId);
				if(obj != null && obj instanceof IQueryTelRateResListener) {
					IQueryTelRateResListener l = (IQueryTelRateResListener)obj;
					Log.v(TAG, "sendQueryTelRateRequest timeout seqId(" + (seqId & 0xFFFFFFFFL) + ")");
					if(l != null) {
						try {
							l.onQueryTelRateResFailed(YYError.TIMEOUT);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}, YYTimeouts.IP_READ_TIMEOUT);
	}

	@Override
	public void sendAppShareGiftFeeRequest(String by, final IAppShareGiftFeeListener l) throws RemoteException {
		final int seqId = mSeqId++;
		PCS_AppShareGiftFeeReq request = new PCS_AppShareGiftFeeReq();
		request.seqId = seqId;
		request.uid = mConfig.uid();
		request.telephone = mConfig.phoneNo();
		request.appId = mConfig.appId();
		request.by = by;
		Log.v(TAG, "sendAppShareGiftFeeRequest " + request.toString());
		// Without a stored phone number it fails at once with code 30 and a null by value.
		if(request.telephone == 0) {
			l.onGetAppShareGiftFeeFailed(30, null);
		} else {
			mDialbackCallReqMap.put(request.seqId, l);
			mDataSource.ensureSend(IProtoHelper.protoToByteBuffer(PCS_AppShareGiftFeeReq.mURI, request), PCS_AppShareGiftFeeRes.mURI);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Object obj = mDialbackCallReqMap.remove(seqId);
					if(obj instanceof IAppShareGiftFeeListener) {
						IAppShareGiftFeeListener l = (IAppShareGiftFeeListener)obj;
						Log.v(TAG, "sendAppShareGiftFeeRequest timeout seqId(" + (seqId & 0xFFFFFFFFL) + ")");
						try {
							l.onGetAppShareGiftFeeFailed(YYError.TIMEOUT, null);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				}
			}, YYTimeouts.IP_READ_TIMEOUT);
		}
	}
	
	private void handlePCSAppShareGiftFeeRes(PCS_AppShareGiftFeeRes res) {
		Log.v(TAG, "handlePCSAppShareGiftFeeRes " + res.toString());
		Object obj = mDialbackCallReqMap.remove(res.seqId);
		if(obj instanceof IAppShareGiftFeeListener) {
			IAppShareGiftFeeListener l = (IAppShareGiftFeeListener)obj;
			try {
				if(res.result == 0) {
					// The share gift total grows only when monClearFlag is 0 and addFee is
					// positive. Success is reported in either case.
					if(res.monClearFlag == 0 && res.addFee > 0) {
						saveShareGiftChargeInfo(res.addFee);
					}
					// planId starts at 1. It takes mAcctType of the last lasting share-gift
					// detail, which equals SPECDETAIL_ACCTTYPE_LASTING. indiaSpecShareGiftAdd is
					// that detail's mPtsAdd, or 0 without a match.
					int indiaSpecShareGiftAdd = 0;
					int planId = 1;
					ArrayList<UserSpecDetail> userSpecDetailList = getIndiaUserSpecDetail(res.specDetails);
					if (userSpecDetailList != null && userSpecDetailList.size() > 0) {
						for (UserSpecDetail userSpecDetail : userSpecDetailList) {
							if (userSpecDetail.mType == PUserCallbackPullRes.FEE_RECORD_SHARE_GIFT && userSpecDetail.mAcctType == PUserCallbackPullRes.SPECDETAIL_ACCTTYPE_LASTING) {
								indiaSpecShareGiftAdd = userSpecDetail.mPtsAdd;
								planId = userSpecDetail.mAcctType;
							}
						}
					}
					l.onGetAppShareGiftFeeSuccess(res.addFee, res.by, res.monClearFlag, indiaSpecShareGiftAdd, planId);
					// After success a balance pull with no listener refreshes the stored balances.
					userCallbackPull(null);
				} else {
					l.onGetAppShareGiftFeeFailed(res.result, res.by);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the stored flag for the invite or share event, and 0 for any other id or when none
	 * is stored.
	 */
	@Override
	public int getEventStatus(int eventId) throws RemoteException {
		int result = 0;
		SharedPreferences sharedData = mContext.getSharedPreferences(DIALBACK_CALL_INFO, Context.MODE_PRIVATE);
		if(eventId == PCS_QueryFeeCreditsRes.INVITE_EVENT) {
			result = sharedData.getInt(INVITE_EVENT, 0);
		} else if(eventId == PCS_QueryFeeCreditsRes.SHARE_EVENT) {
			result = sharedData.getInt(SHARE_EVENT, 0);
		}
		return result;
	}

	/**
	 * Chooses a bucket by class (total, used, remain, general or per-account) and type (free,
	 * lasting, purchased). Totals add surplus and used before one rounding. Example: surplus 90,
	 * used 30 gives 120, while rounding each first would give 60. Unknown combinations return 0.
	 */
	@Override
	public int getCredits(int creditType, int creditClass) throws RemoteException {
		int result = 0;
		SharedPreferences sharedData = mContext.getSharedPreferences(DIALBACK_CALL_INFO, Context.MODE_PRIVATE);
		if(creditClass == CreditConstants.CREDIT_CLASS_TOTAL) {
			if(creditType == CreditConstants.CREDIT_TYPE_FREE) {
				int used = sharedData.getInt(FREE_USED, 0);
				result = adjustCreditNum(sharedData.getInt(FREE_SURPLUS, 0) + used);
			} else if(creditType == CreditConstants.CREDIT_TYPE_LASTING) {
				int used = sharedData.getInt(LASTING_USED, 0);
				result = adjustCreditNum(sharedData.getInt(LASTING_SURPLUS, 0) + used);
			} else if(creditType == CreditConstants.CREDIT_TYPE_PURCHASED) {
				int used = sharedData.getInt(PURCHASED_USED, 0);
				result = adjustCreditNum(sharedData.getInt(PURCHASED_SURPLUS, 0) + used);
			}
		} else if(creditClass == CreditConstants.CREDIT_CLASS_USED) {
			if(creditType == CreditConstants.CREDIT_TYPE_FREE) {
				result = adjustCreditNum(sharedData.getInt(FREE_USED, 0));
			} else if(creditType == CreditConstants.CREDIT_TYPE_LASTING) {
				result = adjustCreditNum(sharedData.getInt(LASTING_USED, 0));
			} else if(creditType == CreditConstants.CREDIT_TYPE_PURCHASED) {
				result = adjustCreditNum(sharedData.getInt(PURCHASED_USED, 0));
			}
		} else if(creditClass == CreditConstants.CREDIT_CLASS_REMAIN) {
			if(creditType == CreditConstants.CREDIT_TYPE_FREE) {
				result = adjustCreditNum(sharedData.getInt(FREE_SURPLUS, 0));
			} else if(creditType == CreditConstants.CREDIT_TYPE_LASTING) {
				result = adjustCreditNum(sharedData.getInt(LASTING_SURPLUS, 0));
			} else if(creditType == CreditConstants.CREDIT_TYPE_PURCHASED) {
				result = adjustCreditNum(sharedData.getInt(PURCHASED_SURPLUS, 0));
			}
		} else if(creditClass == CreditConstants.CREDIT_CLASS_INDIA_TOTAL) {
			if(creditType == CreditConstants.CREDIT_TYPE_FREE) {
				int used = sharedData.getInt(USERSPEC_INDIA_FREE_USED, 0);
				result = adjustCreditNum(sharedData.getInt(USERSPEC_INDIA_FREE_SURPLUS, 0) + used);
			} else if(creditType == CreditConstants.CREDIT_TYPE_LASTING) {
				int used = sharedData.getInt(USERSPEC_INDIA_LASTING_USED, 0);
				result = adjustCreditNum(sharedData.getInt(USERSPEC_INDIA_LASTING_SURPLUS, 0) + used);
			} else if(creditType == CreditConstants.CREDIT_TYPE_PURCHASED) {
				int used = sharedData.getInt(USERSPEC_INDIA_PURCHASED_USED, 0);
				result = adjustCreditNum(sharedData.getInt(USERSPEC_INDIA_PURCHASED_SURPLUS, 0) + used);
			}
		} else if(creditClass == CreditConstants.CREDIT_CLASS_INDIA_USED) {
			if(creditType == CreditConstants.CREDIT_TYPE_FREE) {
				result = adjustCreditNum(sharedData.getInt(USERSPEC_INDIA_FREE_USED, 0));
			} else if(creditType == CreditConstants.CREDIT_TYPE_LASTING) {
				result = adjustCreditNum(sharedData.getInt(USERSPEC_INDIA_LASTING_USED, 0));
			} else if(creditType == CreditConstants.CREDIT_TYPE_PURCHASED) {
				result = adjustCreditNum(sharedData.getInt(USERSPEC_INDIA_PURCHASED_USED, 0));
			}
		} else if(creditClass == CreditConstants.CREDIT_CLASS_INDIA_REMAIN) {
			if(creditType == CreditConstants.CREDIT_TYPE_FREE) {
				result = adjustCreditNum(sharedData.getInt(USERSPEC_INDIA_FREE_SURPLUS, 0));
			} else if(creditType == CreditConstants.CREDIT_TYPE_LASTING) {
				result = adjustCreditNum(sharedData.getInt(USERSPEC_INDIA_LASTING_SURPLUS, 0));
			} else if(creditType == CreditConstants.CREDIT_TYPE_PURCHASED) {
				result = adjustCreditNum(sharedData.getInt(USERSPEC_INDIA_PURCHASED_SURPLUS, 0));
			}
		}

		return result;
	}

	// Rounds seconds down to whole minutes
	private int adjustCreditNum(int sec)
	{
		// Integer division truncates toward zero, so negative values round up: -1 gives 0 and -61
		// gives -60.
		return (sec / 60) * 60;
	}

}
