/*
 * Forwards user-profile, buddy, blacklist, account, neighbor-search, contact and config requests
 * from the app to remote manager objects returned by YYGlobals (appUserManager, appBuddyManager
 * and appUserQuerier). Most methods look the manager up on each call; if it is null, they report
 * INVALID_STATE to the caller's listener through a LetUtil helper or a direct listener call, then
 * return. Otherwise they wrap the listener in a matching ListenerWrapper and make the remote call,
 * so results arrive later on that listener. A RemoteException from the call is printed and, in
 * most methods, turned into the same INVALID_STATE failure. Collection overloads copy their input
 * into primitive arrays and delegate to the array versions.
 */
package com.priveria.duanxiu.child.outlets;

import android.os.RemoteException;
import android.text.TextUtils;

import com.priveria.yy.sdk.util.Log;
import com.priveria.yy.sdk.lbs.IGetPINListener;
import com.priveria.yy.sdk.module.friend.FetchUserInfoListenerWrapper;
import com.priveria.yy.sdk.module.friend.IAppBuddyManager;
import com.priveria.yy.sdk.module.friend.IAppUserQuerier;
import com.priveria.yy.sdk.module.friend.IFetchUserInfoListener;
import com.priveria.yy.sdk.module.friend.IFindNeighborListener;
import com.priveria.yy.sdk.module.userinfo.AppPhoneUidListenerWrapper;
import com.priveria.yy.sdk.module.userinfo.AppUserInfoListenerWrapper;
import com.priveria.yy.sdk.module.userinfo.BindHuanjuIdResultListenerWrapper;
import com.priveria.yy.sdk.module.userinfo.IAppPhoneUidListener;
import com.priveria.yy.sdk.module.userinfo.IAppUserInfoListener;
import com.priveria.yy.sdk.module.userinfo.IAppUserManager;
import com.priveria.yy.sdk.module.userinfo.IGetConfigListener;
import com.priveria.yy.sdk.module.userinfo.UnbindEmailResultListenerWrapper;
import com.priveria.yy.sdk.module.userinfo.UpdatePasswordResultListenerWrapper;
import com.priveria.yy.sdk.protocol.friend.NeighborInfo;
import com.priveria.yy.sdk.service.FetchInviteCodeListenerWrapper;
import com.priveria.yy.sdk.service.GetAuthTokenListenerWrapper;
import com.priveria.yy.sdk.service.GetConfigListenerWrapper;
import com.priveria.yy.sdk.service.GetPINListenerWrapper;
import com.priveria.yy.sdk.service.IFetchInviteCodeListener;
import com.priveria.yy.sdk.service.IGetAuthTokenListener;
import com.priveria.yy.sdk.service.IResultListener;
import com.priveria.yy.sdk.service.ResultListenerWrapper;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stateless static facade; besides the four state codes, it holds no fields that calls share.
 */
public class AppUserLet {
	private static final String TAG = AppUserLet.class.getSimpleName();
	
	/**
	 * User-state codes. Values 2 and 3 have no named field here.
	 */
	public static int USER_STATE_REGISTERED = 0;
	// 对方不在线
	public static int USER_STATE_OFFLINE = 1;
	// 对方在线
	public static int USER_STATE_ONLINE = 4;
	public static int USER_STATE_SLEEP = 5;
	/**
	 * The manager is checked before the arguments, so a missing manager reports failure even for
	 * empty input. A null or empty uid array, or a null column list, returns with no callback to
	 * the listener.
	 */
	public static void fetchUserInfos(final int[] uids,
			List<String> infoColList, final IAppUserInfoListener listener)
			throws YYServiceUnboundException {
		IAppUserManager mgr = YYGlobals.appUserManager();
		if (mgr == null) {
			Log.w(TAG, "mgr is null in fetchUserInfos");
			LetUtil.notifyFetchAppUserInfoFailed(listener, YYError.INVALID_STATE);
			return;
		}
		if (uids == null || uids.length <= 0 || infoColList == null) {
			return;
		}
		// The column names go to the remote call as an array in list order.
		String []infoCol = infoColList.toArray(new String[infoColList.size()]);
		try {
			mgr.fetchUserInfo(uids, infoCol,
					new AppUserInfoListenerWrapper(listener));
		} catch (RemoteException e) {
			e.printStackTrace();
			LetUtil.notifyFetchAppUserInfoFailed(listener, YYError.INVALID_STATE);
		}
	}

	/**
	 * A null or empty list returns with no callback and without looking up the manager. Elements
	 * are unboxed in iteration order, so [7, 9] becomes {7, 9}; a null element would throw
	 * NullPointerException during unboxing.
	 */
	public static void fetchUserInfos(List<Integer> uidList,
			List<String> infoColList, IAppUserInfoListener listener)
			throws YYServiceUnboundException {
		if (uidList != null) {
			int size = uidList.size();
			if (size > 0) {
				int uids[] = new int[size];
				int i = 0;
				for (int uid : uidList) {
					uids[i++] = uid;
				}
				fetchUserInfos(uids, infoColList, listener);
			}
		}
	}
	
	/**
	 * Same conversion as the list overload of fetchUserInfos; the uid order follows the
	 * collection's iterator.
	 */
	public static void fetchUserInfoVersions(Collection<Integer> uidList, 
			final IAppUserInfoListener listener)
					throws YYServiceUnboundException{
		if (uidList != null) {
			int size = uidList.size();
			if (size > 0) {
				int uids[] = new int[size];
				int i = 0;
				for (int uid : uidList) {
					uids[i++] = uid;
				}
				fetchUserInfoVersions(uids, listener);
			}
		}
	}
	
	/**
	 * If the manager is present but uids is null or empty, nothing is sent and the listener is
	 * never called.
	 */
	public static void fetchUserInfoVersions(int[] uids, final IAppUserInfoListener listener)
			throws YYServiceUnboundException{
		IAppUserManager mgr = YYGlobals.appUserManager();
		if (mgr == null) {
			Log.w(TAG, "mgr is null in fetchUserInfos");
			LetUtil.notifyFetchAppUserInfoFailed(listener, YYError.INVALID_STATE);
			return;
		}
		if (uids != null && uids.length > 0) {
			try {
				mgr.fetchUserInfoVersions(uids, new AppUserInfoListenerWrapper(listener));
			} catch (RemoteException e) {
				e.printStackTrace();
				LetUtil.notifyFetchAppUserInfoFailed(listener, YYError.INVALID_STATE);
			}
		}
	}
	
	/**
	 * Needs no uids. A null column list returns silently once the manager is found.
	 */
	public static void fetchOfficialUserInfos(List<String> infoColList,
			final IAppUserInfoListener listener) 
					throws YYServiceUnboundException{
		IAppUserManager mgr = YYGlobals.appUserManager();
		if (mgr == null) {
			Log.w(TAG, "mgr is null in fetchOfficialUserInfos");
			LetUtil.notifyFetchAppUserInfoFailed(listener, YYError.INVALID_STATE);
			return;
		}
		if (infoColList != null) {
			String [] infoCol = infoColList.toArray(new String[infoColList.size()]);
			try {
				mgr.fetchOfficialUserInfo(infoCol, new AppUserInfoListenerWrapper(listener));
			} catch (RemoteException e) {
				e.printStackTrace();
				LetUtil.notifyFetchAppUserInfoFailed(listener, YYError.INVALID_STATE);
			}
		}
	}

	/**
	 * Takes no input; the buddy-list version data comes back through the wrapped listener.
	 */
	public static void fetchBuddyVersions(final IAppUserInfoListener listener)
			throws YYServiceUnboundException {
		IAppUserManager mgr = YYGlobals.appUserManager();
		if (mgr == null) {
			Log.w(TAG, "mgr is null in fetchBuddyList");
			LetUtil.notifyFetchAppUserInfoFailed(listener, YYError.INVALID_STATE);
			return;
		}
		try {
			mgr.fetchBuddyListVersions(new AppUserInfoListenerWrapper(listener));
		} catch (RemoteException e) {
			e.printStackTrace();
			LetUtil.notifyFetchAppUserInfoFailed(listener, YYError.INVALID_STATE);
		}
	}

	/**
	 * 功能描述：更新用户信息
	 * @param infoMap 要更新的信息
	 */
	public static void updateUserInfo(HashMap<String, String> infoMap,
			IResultListener listener) throws YYServiceUnboundException {
		// The map is read only after the manager check, so a null map throws NullPointerException
		// at size() rather than producing a listener failure.
		IAppUserManager mgr = YYGlobals.appUserManager();
		if (mgr == null) {
			Log.w(TAG, "mgr is null in updateUserInfo");
			LetUtil.notifyResult(listener, false, YYError.INVALID_STATE);
			return;
			}
		// Keys and values become parallel arrays, paired by index. For example, {nick=a, sex=1}
		// gives keys[i] and values[i] in HashMap iteration order, and that order may differ from
		// insertion order.
		String[] keys = new String[infoMap.size()];
		String[] values = new String[infoMap.size()];
		int index = 0;
		for (Map.Entry<String, String> entry : infoMap.entrySet()) {
			keys[index] = entry.getKey();
			values[index] = entry.getValue();
				index++;
			}
			try {
				mgr.updateUserInfo(keys, values, new ResultListenerWrapper(
					listener));
			} catch (RemoteException e) {
				e.printStackTrace();
				LetUtil.notifyResult(listener, false, YYError.INVALID_STATE);
			}
		}
	
	/**
	 * A null or empty condition fails with INVALID_ARG before any manager lookup.
	 */
	public static void searchUsers(String conditions,
			final IAppUserInfoListener listener) throws YYServiceUnboundException {
		if (TextUtils.isEmpty(conditions)) {
			Log.w(TAG, "searchUsers but invalid arg");
			LetUtil.notifyFetchAppUserInfoFailed(listener, YYError.INVALID_ARG);
		} else {
			// Only one leading plus is removed: "+8613800" becomes "8613800", while "++5" becomes
			// "+5".
			if (conditions.startsWith("+")) {
				conditions = conditions.substring(1);
			}
			IAppUserManager mgr = YYGlobals.appUserManager();
			if (mgr == null) {
				Log.w(TAG, "mgr is null in searchUsers");
				LetUtil.notifyFetchAppUserInfoFailed(listener, YYError.INVALID_STATE);
			} else {
				try {
					mgr.searchUsers(conditions, new AppUserInfoListenerWrapper(
							listener));
				} catch (RemoteException e) {
					e.printStackTrace();
					LetUtil.notifyFetchAppUserInfoFailed(listener, YYError.INVALID_STATE);
				}
			}
		}
	}

	public static void requestAddBuddy(int peerUid, String peerName,
			String myNickName, String leftMsg, IResultListener listener)
			throws YYServiceUnboundException {
		// The mask prints the uid as unsigned, so a peerUid of -1 is logged as 4294967295.
		android.util.Log.i(TAG, "#requestAddBuddy:" + (0xFFFFFFFFL & peerUid) + ","
				+ peerName + "," + myNickName + ",msg:" + leftMsg);
		IAppBuddyManager mgr = YYGlobals.appBuddyManager();
		if (mgr == null) {
			Log.w(TAG, "mgr is null in requestAddBuddy");
			LetUtil.notifyResult(listener, false, YYError.INVALID_STATE);
			return;
		}
		try {
			mgr.requestAddBuddy(peerUid, peerName, myNickName, leftMsg,
					new ResultListenerWrapper(listener));
		} catch (RemoteException e) {
			e.printStackTrace();
			LetUtil.notifyResult(listener, false, YYError.INVALID_STATE);
		}
	}

	/**
	 * respOp and myName are passed through unchanged; the outcome arrives on the listener.
	 */
	public static void replyAddMeOp(int toUid, byte respOp, String myName,
			IResultListener listener) throws YYServiceUnboundException {
		IAppBuddyManager mgr = YYGlobals.appBuddyManager();
		if (mgr == null) {
			Log.w(TAG, "mgr is null in replyAddMeReq");
			LetUtil.notifyResult(listener, false, YYError.INVALID_STATE);
			return;
		}
		try {
			mgr.replyAddMeOp(toUid, respOp, myName,
					new ResultListenerWrapper(listener));
		} catch (RemoteException e) {
			e.printStackTrace();
			LetUtil.notifyResult(listener, false, YYError.INVALID_STATE);
		}
	}

	/**
	 * uidList is forwarded with no null or empty check, and isAdd is passed as-is.
	 */
	public static void updateBlackList(int[] uidList, boolean isAdd,
			IResultListener listener) throws YYServiceUnboundException {
		IAppBuddyManager mgr = YYGlobals.appBuddyManager();
		if (mgr == null) {
			Log.w(TAG, "mgr is null in updateBlackList");
			LetUtil.notifyResult(listener, false, YYError.INVALID_STATE);
			return;
		}
		try {
			mgr.updateBlackList(uidList, isAdd, new ResultListenerWrapper(
					listener));
		} catch (RemoteException e) {
			e.printStackTrace();
			LetUtil.notifyResult(listener, false, YYError.INVALID_STATE);
		}
	}

	/**
	 * The blacklist itself is returned only through the wrapped listener.
	 */
	public static void getBlackList(IResultListener listener) throws YYServiceUnboundException {
		IAppBuddyManager mgr = YYGlobals.appBuddyManager();
		if (mgr == null) {
			Log.w(TAG, "mgr is null in getBlackList");
			LetUtil.notifyResult(listener, false, YYError.INVALID_STATE);
			return;
		}
		try {
			mgr.getBlackList(new ResultListenerWrapper(
					listener));
		} catch (RemoteException e) {
			e.printStackTrace();
			LetUtil.notifyResult(listener, false, YYError.INVALID_STATE);
		}
	}

	/**
	 * Uses the buddy manager, so it fails with INVALID_STATE if only the user manager is
	 * available.
	 */
	public static void deleteBuddy(int uid, IResultListener listener) throws YYServiceUnboundException {
		IAppBuddyManager mgr = YYGlobals.appBuddyManager();
		if (mgr == null) {
			Log.w(TAG, "mgr is null in deleteBuddy");
			LetUtil.notifyResult(listener, false, YYError.INVALID_STATE);
			return;
		}
		try {
			mgr.deleteBuddy(uid, new ResultListenerWrapper(
					listener));
		} catch (RemoteException e) {
			e.printStackTrace();
			LetUtil.notifyResult(listener, false, YYError.INVALID_STATE);
		}
	}

	/**
	 * 功能描述：绑定欢聚号
	 * @param huanjuId 欢聚号
	 */
	public static boolean bindHuanjuId(String huanjuId, final IResultListener listener) throws YYServiceUnboundException {
		// The return value is true only when the remote call was sent without a RemoteException.
		// The real bind result still arrives on the listener, which is wrapped in
		// BindHuanjuIdResultListenerWrapper rather than the generic wrapper.
		boolean isOk = false;
		IAppUserManager mgr = YYGlobals.appUserManager();
		if (mgr == null) {
			Log.w(TAG, "mgr is null in bindHuanjuId");
			LetUtil.notifyResult(listener, false, YYError.INVALID_STATE);
			return isOk;
		}
		try {
			mgr.bindHuanjuId(huanjuId, new BindHuanjuIdResultListenerWrapper(
					listener));
			isOk = true;
		} catch (RemoteException e) {
			e.printStackTrace();
			LetUtil.notifyResult(listener, false, YYError.INVALID_STATE);
		}
		return isOk;
	}

	/**
	 * 功能描述：解绑邮箱
	 * @param listener
	 * @throws YYServiceUnboundException
	 */
	public static void unbindEmail(String passwdMd5, final IResultListener listener) throws YYServiceUnboundException {
		// passwdMd5 is forwarded unchanged; this class does not hash or check it.
		IAppUserManager mgr = YYGlobals.appUserManager();
		if (mgr == null) {
			Log.w(TAG, "mgr is null in unbindEmail");
			LetUtil.notifyResult(listener, false, YYError.INVALID_STATE);
			return;
		}
		try {
			mgr.unbindEmail(passwdMd5, new UnbindEmailResultListenerWrapper(
					listener));
		} catch (RemoteException e) {
			e.printStackTrace();
			LetUtil.notifyResult(listener, false, YYError.INVALID_STATE);
		}
	}

	/**
	 * Both password byte arrays are forwarded as given, and the result comes back through
	 * UpdatePasswordResultListenerWrapper.
	 */
	public static void updatePassword(byte[] oldPasswd, byte[] newPasswd, final IResultListener listener) throws YYServiceUnboundException {
		IAppUserManager mgr = YYGlobals.appUserManager();
		if (mgr == null) {
			Log.w(TAG, "mgr is null in bindHuanjuId");
			LetUtil.notifyResult(listener, false, YYError.INVALID_STATE);
			return;
		}
		try {
			mgr.updatePassword(oldPasswd, newPasswd, new UpdatePasswordResultListenerWrapper(
					listener));
		} catch (RemoteException e) {
			e.printStackTrace();
			LetUtil.notifyResult(listener, false, YYError.INVALID_STATE);
		}
	}

	/**
	 * An anonymous IFindNeighborListener.Stub passes each of the three remote callbacks on to the
	 * matching LetUtil notification for the captured listener.
	 */
	public static void startFindNeighbors(int longitude, int latitude,
			final IFindNeighborListener listener) throws YYServiceUnboundException {
		IAppBuddyManager mgr = YYGlobals.appBuddyManager();
		if (mgr == null) {
			Log.w(TAG, "mgr is null in startFindNeighbors");
			LetUtil.notifyFindNeighborFailed(listener, YYError.INVALID_STATE);
			return;
		}
		try {
			mgr.startFindingNeighbors(longitude, latitude,
					new IFindNeighborListener.Stub() {
						@Override
						public void onNeighborFound(NeighborInfo[] neighborlist) {
							LetUtil.notifyFindNeighborResult(listener,
									neighborlist);
						}

						@Override
						public void onNeighborFindingStarted() {
							LetUtil.notifyFindNeighborStarted(listener);
						}

						@Override
						public void onNeighborFindingFailed(int errCode) {
							LetUtil.notifyFindNeighborFailed(listener, errCode);
						}
					});
		} catch (RemoteException e) {
			e.printStackTrace();
			LetUtil.notifyFindNeighborFailed(listener, YYError.INVALID_STATE);
		}
	}

	/**
	 * Takes no listener, so a missing manager or a RemoteException is only logged.
	 */
	public static void stopFindNeighbors() throws YYServiceUnboundException {
		IAppBuddyManager mgr = YYGlobals.appBuddyManager();
		if (mgr == null) {
			Log.w(TAG, "mgr is null in startFindNeighbors");
			return;
		}
		try {
			mgr.stopFindingNeighbors();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Queries through appUserQuerier rather than appUserManager, and reports errors with
	 * notifyFetchUserInfoFailed.
	 */
	public static void queryUserState(int toUid, IFetchUserInfoListener listener) 
			throws YYServiceUnboundException{
		IAppUserQuerier mgr = YYGlobals.appUserQuerier();
		if(mgr == null){
			Log.w(TAG, "mgr is null in queryUserState");
			LetUtil.notifyFetchUserInfoFailed(listener, YYError.INVALID_STATE);
			return;
		}
		try {
			mgr.queryUserState(toUid, new FetchUserInfoListenerWrapper(listener));
		} catch (RemoteException e) {
			e.printStackTrace();
			LetUtil.notifyFetchUserInfoFailed(listener, YYError.INVALID_STATE);
		}
	}
	
	/**
	 * phones is forwarded without a null or empty check; the list overload is the one that checks
	 * for null.
	 */
	public static void queryUserUidViaPhone(long[] phones,
			IAppPhoneUidListener listener) throws YYServiceUnboundException {
		IAppUserQuerier mgr = YYGlobals.appUserQuerier();
		if (mgr == null) {
			Log.w(TAG, "mgr is null in queryUserUidViaPhone");
			LetUtil.notifyQueryUidFailed(listener, YYError.INVALID_STATE);
			return;
		}

		try {
			mgr.queryUidByPhone(phones, new AppPhoneUidListenerWrapper(
					listener));
		} catch (RemoteException e) {
			e.printStackTrace();
			LetUtil.notifyQueryUidFailed(listener, YYError.INVALID_STATE);
		}

	}
	
	/**
	 * A null list fails with INVALID_ARG. An empty list still becomes a zero-length array and is
	 * sent, unlike the empty-uid case in fetchUserInfos. A null element would throw on unboxing.
	 */
	public static void queryUserUidViaPhone(List<Long> phones,
			IAppPhoneUidListener listener) throws YYServiceUnboundException {
		if (phones == null) {
			Log.w(TAG, "phoneList is null in queryUserUidViaPhone");
			LetUtil.notifyQueryUidFailed(listener, YYError.INVALID_ARG);
			return;
		}
		
		long [] phArr = new long[phones.size()];
		int i = 0;
		for (long ph : phones) {
			phArr[i++] = ph;
		}
		
		queryUserUidViaPhone(phArr, listener);
	}
	/**
	 * 功能描述：同步本用户信息
	 * @param listener
	 * @throws YYServiceUnboundException
	 */
	public static void syncMyUserInfo(final IResultListener listener) throws YYServiceUnboundException {
		// Takes no input; success or failure of the sync is reported only through the listener.
		IAppUserManager mgr = YYGlobals.appUserManager();
		if (mgr == null) {
			Log.w(TAG, "mgr is null in syncMyUserInfo");
			LetUtil.notifyResult(listener, false, YYError.INVALID_STATE);
			return;
		}
		try {
			mgr.syncMyUserInfo(new ResultListenerWrapper(listener));
		} catch (RemoteException e) {
			e.printStackTrace();
			LetUtil.notifyResult(listener, false, YYError.INVALID_STATE);
		}
	}
	
	/**
	 * The listener comes before needShow here, but the remote call takes it third, with needShow
	 * last.
	 */
	public static void queryContactRelations(long []encryptedPhones, long myPhone, final IResultListener listener,
			boolean needShow) 
					throws YYServiceUnboundException	{
		IAppBuddyManager mgr = YYGlobals.appBuddyManager();
		if (mgr == null) {
			Log.w(TAG, "mgr is null in queryContactRelations");
			LetUtil.notifyResult(listener, false, YYError.INVALID_STATE);
			return;
		}
		
		try {
			mgr.queryContactRelations(encryptedPhones, myPhone, new ResultListenerWrapper(listener)
					, needShow);
		} catch (RemoteException e) {
			e.printStackTrace();
			LetUtil.notifyResult(listener, false, YYError.INVALID_STATE);
		}
	}
	
	/**
	 * 功能描述：根据手机号获取激活码
	 * @param telephone 手机号
	 * @param listener
	 * @throws YYServiceUnboundException
	 */
	public static boolean updateTelGetPin(long telephone, final IGetPINListener listener) 
			throws YYServiceUnboundException {
		// Returns true once the request has been sent; the PIN result comes later on the wrapped
		// listener. Both failure paths pass 0 as the second argument to notifyGetPINFailed.
		boolean isOk = false;
		IAppUserManager mgr = YYGlobals.appUserManager();
		if (mgr == null) {
			Log.w(TAG, "mgr is null in updateTelGetPin");
			LetUtil.notifyGetPINFailed(listener, 0, YYError.INVALID_STATE);
			return isOk;
		}
		try {
			mgr.updateTelGetPin(telephone, new GetPINListenerWrapper(listener));
			isOk = true;
		} catch (RemoteException e) {
			e.printStackTrace();
			LetUtil.notifyGetPINFailed(listener, 0, YYError.INVALID_STATE);
		}
		return isOk;
	}
	
	/**
	 * 功能描述：更新用户手机号
	 * @param telephone 手机号
	 * @param pin 激活码
	 */
	public static boolean updateTelephone(long telephone, int pin, final IResultListener listener) 
			throws YYServiceUnboundException {
		// Takes the pin as an argument. This class does not check that updateTelGetPin was called
		// first. The return value means only that the call was sent.
		boolean isOk = false;
		IAppUserManager mgr = YYGlobals.appUserManager();
		if (mgr == null) {
			Log.w(TAG, "mgr is null in updateTelGetPin");
			LetUtil.notifyResult(listener, false, YYError.INVALID_STATE);
			return isOk;
		}
		try {
			mgr.updateTelephone(telephone, pin, new ResultListenerWrapper(listener));
			isOk = true;
		} catch (RemoteException e) {
			e.printStackTrace();
			LetUtil.notifyResult(listener, false, YYError.INVALID_STATE);
		}
		return isOk;
	}
	
	/**
	 * 功能描述：更新好友备注
	 * @param targetUid 好友uid
	 * @param newName 新备注
	 */
	public static boolean updateBuddyRemark(int targetUid, String newName, final IResultListener listener) 
			throws YYServiceUnboundException {
		// Goes through the user manager, not the buddy manager, even though it edits buddy data.
		boolean isOk = false;
		IAppUserManager mgr = YYGlobals.appUserManager();
		if (mgr == null) {
			Log.w(TAG, "mgr is null in updateBuddyRemark");
			LetUtil.notifyResult(listener, false, YYError.INVALID_STATE);
			return isOk;
		}
		try {
			mgr.updateBuddyRemark(targetUid, newName, new ResultListenerWrapper(listener));
			isOk = true;
		} catch (RemoteException e) {
			e.printStackTrace();
			LetUtil.notifyResult(listener, false, YYError.INVALID_STATE);
		}
		return isOk;
	}

	

	/**
	 * Unlike the other methods, this one never notifies the listener on a missing manager or a
	 * RemoteException. Callers must check the boolean return, which is true only when the call was
	 * sent.
	 */
	public static boolean importContactDelta(long[] added, long[] dels, long myphone, IResultListener listener)
			throws YYServiceUnboundException {
		boolean ret = false;
		IAppBuddyManager mgr = YYGlobals.appBuddyManager();
		if (mgr == null) {
			Log.w(TAG, "mgr is null in importContactsDelta");
		} else {
			try {
				mgr.importContactDelta(added, dels, myphone, new ResultListenerWrapper(
						listener));
				ret = true;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * Calls onFetchFailed on the listener directly, with a null guard. Because that listener
	 * method can itself throw RemoteException, each call has its own catch. Returns true only when
	 * the remote request was sent.
	 */
	public static boolean fetchMyInviteCode(IFetchInviteCodeListener listener) throws YYServiceUnboundException {
		IAppUserManager mgr = YYGlobals.appUserManager();
		if (mgr == null) {
			Log.w(TAG, "mgr is null in fetchMyInviteCode");
			try {
				if (listener != null) {
					listener.onFetchFailed(YYError.INVALID_STATE);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return false;
		}
		
		try {
			mgr.fetchMyInviteCode(new FetchInviteCodeListenerWrapper(listener));
			return true;
		} catch (RemoteException e) {
			e.printStackTrace();
			try {
				if (listener != null) {
					listener.onFetchFailed(YYError.INVALID_STATE);
				}
			} catch (RemoteException e1) {
				e1.printStackTrace();
			}
		}
		
		return false;
	}

	/**
	 * Does not declare YYServiceUnboundException. An unbound service is caught, leaves mgr null,
	 * and takes the same INVALID_STATE path as a missing manager.
	 */
	public static void getAuthTokenForVote(IGetAuthTokenListener listener)  {
		IAppUserManager mgr = null;
		try {
			mgr = YYGlobals.appUserManager();
		} catch (YYServiceUnboundException e1) {
			e1.printStackTrace();
		}
		if (mgr == null) {
			Log.w(TAG, "mgr is null in getAuthToken");
			try {
				if (listener != null) {
					listener.onGetTokenFailed(YYError.INVALID_STATE);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return;
		}
		
		try {
			
			mgr.getAuthTokenForVote(new GetAuthTokenListenerWrapper(listener));
		} catch (RemoteException e) {
			e.printStackTrace();
			try {
				if (listener != null) {
					listener.onGetTokenFailed(YYError.INVALID_STATE);
				}
			} catch (RemoteException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * The outer catch turns an unbound service into a listener failure, so callers never see
	 * YYServiceUnboundException. Every failure path ends in notifyGetConfigFailed with
	 * INVALID_STATE.
	 */
	public static void getConfig(int type, String[] keys, String[] defValues, IGetConfigListener listener) {
		try {
			IAppUserManager mgr = YYGlobals.appUserManager();
			if (mgr == null) {
				Log.w(TAG, "mgr is null in getConfig");
				LetUtil.notifyGetConfigFailed(listener, YYError.INVALID_STATE);
				return;
			}
			try {
				mgr.fetchConfig(type, keys, defValues, new GetConfigListenerWrapper(listener));
			} catch (RemoteException e) {
				e.printStackTrace();
				LetUtil.notifyGetConfigFailed(listener, YYError.INVALID_STATE);
			}
		} catch (YYServiceUnboundException e) {
			e.printStackTrace();
			LetUtil.notifyGetConfigFailed(listener, YYError.INVALID_STATE);
		}
	}
	
	/**
	 * Synchronous, unlike the rest of the class. An unbound service, a null manager or a
	 * RemoteException all return 0, so a caller cannot tell these apart from a stored value of 0.
	 */
	public static int getConfigInt(String key) {
		IAppUserManager mgr = null;
		try {
			mgr = YYGlobals.appUserManager();
		} catch (YYServiceUnboundException e2) {
			e2.printStackTrace();
		}
		int ret = 0;
		try {
			if (mgr != null) {
				ret = mgr.getConfigInt(key);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Forwards to fetchVoiceModeByPhone with the phone mode and version unchanged, and the result
	 * arrives through a GetConfigListenerWrapper.
	 */
	public static void fetchMicModeByPhone(String phoneMode, int currentVersion,
			IGetConfigListener listener) throws YYServiceUnboundException {
		IAppUserManager mgr = YYGlobals.appUserManager();
		if (mgr == null) {
			Log.w(TAG, "mgr is null in fetchFloatWindow");
			LetUtil.notifyGetConfigFailed(listener, YYError.INVALID_STATE);
			return;
		}
		try {
			mgr.fetchVoiceModeByPhone(phoneMode, currentVersion, new GetConfigListenerWrapper(listener));
		} catch (RemoteException e) {
			e.printStackTrace();
			LetUtil.notifyGetConfigFailed(listener, YYError.INVALID_STATE);
		}
	}
	
	/**
	 * Fire-and-forget with no listener. A null map returns silently, as a null manager does.
	 */
	public static void reportMicTestResult(HashMap<Integer, Integer> result)  throws YYServiceUnboundException	{
		IAppUserManager mgr = YYGlobals.appUserManager();
		if (mgr == null || result == null) {
			Log.w(TAG, "mgr is null in fetchFloatWindow");
			return;
		}
		try {
			Log.w(TAG, "reportMicTestResult map size = " +  result.size());
			// Flattens the map into parallel arrays in keySet order. For example, {3=1, 5=0}
			// becomes k={3,5} and v={1,0}. A null value would throw NullPointerException when
			// unboxed into v.
			Iterator<Integer> key = result.keySet().iterator();
			int[] k = new int[result.size()];
			int[] v = new int[result.size()];

			int i = 0;
			while (key.hasNext()) {
				int temp = key.next();
				k[i] = temp;
				v[i] = result.get(temp);
				i++;
			}
			mgr.reportMicTestResult(k, v);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
