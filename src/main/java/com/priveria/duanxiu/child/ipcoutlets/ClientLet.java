/*
 * Static entry points that forward login, registration, logout, contact-sync and reporting
 * requests to the client service returned by YYGlobals.client(), which is looked up again on every
 * call. Methods that take a result listener wrap it in a ResultListenerWrapper before the remote
 * call. For most of them, an unbound service or a RemoteException makes LetUtil.notifyResult
 * report failure code 9. Boolean methods report whether the call reached the service, and the
 * timestamp getters fall back to 0. Map arguments are flattened into parallel key and value arrays
 * before crossing the service boundary.
 */
package com.priveria.duanxiu.child.ipcoutlets;

import android.content.Context;
import android.os.RemoteException;

import com.priveria.duanxiu.child.outlets.ConfigLet;
import com.priveria.duanxiu.child.outlets.LetUtil;
import com.priveria.duanxiu.child.outlets.YYGlobals;
import com.priveria.duanxiu.child.outlets.YYServiceUnboundException;
import com.priveria.yy.sdk.util.Log;
import com.priveria.yy.sdk.client.IYYClient;
import com.priveria.yy.sdk.service.IResultListener;
import com.priveria.yy.sdk.service.ResultListenerWrapper;

import java.util.HashMap;
import java.util.Map;

public class ClientLet {
	/**
	 * 直接登录Linkd
	 * 
	 * @param phone
	 * @param l
	 */

	public static void loginLinkdDirectly(String phone, IResultListener l) {
		IYYClient service = YYGlobals.client();
		if (service == null) {
			// Code 9 is used both for an unbound service and for a RemoteException, so the
			// listener cannot tell the two apart.
			LetUtil.notifyResult(l, false, 9);
		} else {
			try {
				// The outcome reaches l only through the wrapper; this method returns nothing
				// itself.
				service.loginDirectly(phone, new ResultListenerWrapper(l));
			} catch (RemoteException e) {
				LetUtil.notifyResult(l, false, 9);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 注册并登陆
	 * @param myPhone
	 * @param registerAgain
	 */
	public static void registerPhoneAndLogin(long myPhone,
			boolean registerAgain, HashMap<String, String> uinfos, int registerType,
			int roleType, IResultListener l) {
		IYYClient service = YYGlobals.client();
		if (service == null) {
			LetUtil.notifyResult(l, false, 9);
		} else {
			// The arrays stay null when the map is null or empty, so the service receives null
			// rather than empty arrays.
			String[] keys = null;
			String[] values = null;
			if (uinfos != null && !uinfos.isEmpty()) {
				keys = new String[uinfos.size()];
				values = new String[uinfos.size()];
				int i = 0;
				// keys[i] pairs with values[i] in HashMap iteration order; for example, {a=1, b=2}
				// could become [b, a] and [2, 1].
				for (Map.Entry<String, String> e : uinfos.entrySet()) {
					keys[i] = e.getKey();
					values[i] = e.getValue();
					i++;
				}
			}
			try {
				// Here the wrapper comes before the arrays in the argument order, unlike the
				// third-party methods.
				service.registerPhoneAndLogin(myPhone, registerAgain,
						new ResultListenerWrapper(l), keys, values, registerType, roleType);
			} catch (RemoteException e) {
				LetUtil.notifyResult(l, false, 9);
				e.printStackTrace();
			}
		}
	}

	/**
	 * 三方平台注册并登陆
	 * @param registerType
	 * @param params
	 */
	public static void registerAndLoginBy3rdPlatform(int registerType, HashMap<String, String> params, IResultListener l) {
		IYYClient service = YYGlobals.client();
		if (service == null) {
			LetUtil.notifyResult(l, false, 9);
		} else {
			String[] keys = null;
			String[] values = null;
			// Uses the same flattening as registerPhoneAndLogin: null arrays when params is null
			// or empty.
			if (params != null && !params.isEmpty()) {
				int i = 0;
				keys = new String[params.size()];
				values = new String[params.size()];
				for (Map.Entry<String, String> e : params.entrySet()) {
					keys[i] = e.getKey();
					values[i] = e.getValue();
					i++;
				}
			}
			try {
				// Here the wrapper is the last argument.
				service.registerAndLoginBy3rdPlatform(registerType, keys, values, new ResultListenerWrapper(l));
			} catch (RemoteException e) {
				LetUtil.notifyResult(l, false, 9);
				e.printStackTrace();
			}
		}
	}

	/**
	 * 三方数据登陆
	 * @param authType
	 * @param params
	 */
	public static void loginBy3rdPlatform(int authType, HashMap<String, String> params, IResultListener l) {
		IYYClient service = YYGlobals.client();
		if (service == null) {
			LetUtil.notifyResult(l, false, 9);
		} else {
			String[] keys = null;
			String[] values = null;
			if (params != null && !params.isEmpty()) {
				int i = 0;
				keys = new String[params.size()];
				values = new String[params.size()];
				for (Map.Entry<String, String> el : params.entrySet()) {
					keys[i] = el.getKey();
					values[i] = el.getValue();
					i++;
				}
			}
			try {
				// Same call shape as registration: authType, then the paired arrays, then the
				// wrapped listener.
				service.loginBy3rdPlatform(authType, keys, values, new ResultListenerWrapper(l));
			} catch (RemoteException e) {
				LetUtil.notifyResult(l, false, 9);
				e.printStackTrace();
			}
		}
	}

	/**
	 * 使用PIN码注册并登陆
	 * @param myPhone
	 * @param pinCode
	 * @param registerAgain
	 */
	public static void registerPhoneAndLoginWithPinCode(long myPhone,
			byte[] pinCode, boolean registerAgain, HashMap<String, String> uinfos,
			String inviteCode, IResultListener l) {
		IYYClient service = YYGlobals.client();
		if (service == null) {
			LetUtil.notifyResult(l, false, 9);
		} else {
			String[] keys = null;
			String[] values = null;
			if (uinfos != null && !uinfos.isEmpty()) {
				keys = new String[uinfos.size()];
				values = new String[uinfos.size()];
				int i = 0;
				for (Map.Entry<String, String> el : uinfos.entrySet()) {
					keys[i] = el.getKey();
					values[i] = el.getValue();
					i++;
				}
			}
			try {
				// inviteCode is forwarded as given, including null.
				service.registerPhoneAndLoginWithPinCode(myPhone, pinCode, registerAgain,
						new ResultListenerWrapper(l), keys, values, inviteCode);
			} catch (RemoteException e) {
				LetUtil.notifyResult(l, false, 9);
				e.printStackTrace();
			}
		}
	}

	/**
	 * 使用用户名和密码登录Linkd
	 * 
	 * @param userName
	 * @param passwdMd5
	 */
	public static void loginWithPassword(String userName, String passwdMd5, IResultListener l) {
		IYYClient service = YYGlobals.client();
		if (service == null) {
			LetUtil.notifyResult(l, false, 9);
		} else {
			try {
				service.loginWithPassword(userName, passwdMd5, new ResultListenerWrapper(l));
			} catch (RemoteException e) {
				LetUtil.notifyResult(l, false, 9);
				e.printStackTrace();
			}
		}
	}

	/**
	 * 使用PIN码登录Linkd
	 * 
	 * @param phone
	 * @param pinCode
	 * @param forceGetCookie
	 */
	public static void loginWithPinCode(long phone, byte[] pinCode,
			boolean forceGetCookie, IResultListener l) {
		IYYClient service = YYGlobals.client();
		if (service == null) {
			LetUtil.notifyResult(l, false, 9);
		} else {
			try {
				service.loginWithPinCode(phone, pinCode, forceGetCookie,
						new ResultListenerWrapper(l));
			} catch (RemoteException e) {
				LetUtil.notifyResult(l, false, 9);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 使用PIN码登录Linkd，登录成功后重置密码
	 * 
	 * @param phone
	 * @param pinCode
	 */
	public static void loginWithPinCodeAndResetPasswd(long phone, byte[] pinCode, IResultListener l) {
		IYYClient service = YYGlobals.client();
		if (service == null) {
			LetUtil.notifyResult(l, false, 9);
		} else {
			try {
				service.loginWithPinCodeResetPasswd(phone, pinCode, new ResultListenerWrapper(l));
			} catch (RemoteException e) {
				LetUtil.notifyResult(l, false, 9);
				e.printStackTrace();
			}
		}
	}

	/** 登出 */
	public static boolean logoutFromServer(IResultListener l) {
		// true only means the request was handed to the service without a RemoteException. If the
		// service is unbound, l is never notified.
		boolean ret = false;
		IYYClient service = YYGlobals.client();
		if (service != null) {
			try {
				service.logoutFromServer(new ResultListenerWrapper(l));
				ret = true;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/** 登出 */
	public static boolean logoutLocal(Context context) {
		// Unlike logoutFromServer, this takes no listener; the boolean is the only feedback.
		boolean ret = false;
		IYYClient service = YYGlobals.client();
		if (service != null) {
			try {
				service.logoutLocal();
				ret = true;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * 设置日志等级
	 * 
	 * @param lvl
	 */
	public static boolean setLogLevel(int lvl) {
		// As with the other boolean methods, true means the level was delivered, not that it took
		// effect.
		boolean ret = false;
		IYYClient service = YYGlobals.client();
		if (service != null) {
			try {
				service.setLogLevel(lvl);
				ret = true;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return ret;

	}

	/**
	 * 设置是否调试
	 * 
	 * @param b
	 * @return 是否已通知服务
	 */
	public static boolean setDebug(boolean b) {
		boolean ret = false;
		IYYClient service = YYGlobals.client();
		if (service != null) {
			try {
				service.setDebug(b);
				ret = true;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * Behaves the same as enableSyncContact with enable true.
	 */
	public static void enableSyncContactFlag() {
		IYYClient service = YYGlobals.client();
		if (service != null) {
			try {
				service.enableSyncContact(true);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 开启/关闭同步通讯录-- 只负责控制
	 * @param appContext
	 * @param enable
	 */
	public static void enableSyncContact(Context appContext, boolean enable) {
		IYYClient service = YYGlobals.client();
		if (service != null) {
			try {
				service.enableSyncContact(enable);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 开启/关闭通讯录变更监听-- 只负责控制
	 * @param enable
	 */
	public static void enableObserveContact(boolean enable) {
		IYYClient service = YYGlobals.client();
		if (service != null) {
			try {
				service.enableObserveContact(enable);
			} catch (RemoteException e) {
			}
		}
	}

	public static void checkContactDirty(Context context, boolean force) {
		try {
			// ConfigLet.isContactSyncEnabled can throw YYServiceUnboundException, which is caught
			// and printed below.
			Log.d("bigo-contact", "ClientLet.checkContactDirty,force:" + force
					+ ",enabled:" + ConfigLet.isContactSyncEnabled());
			ConfigLet.isContactSyncEnabled();
		} catch (YYServiceUnboundException e) {
			e.printStackTrace();
		}
	}

	public static boolean notifyNewMissCall(long recordId) {
		boolean ret = false;
		IYYClient service = YYGlobals.client();
		if (service != null) {
			try {
				// Unlike the other boolean methods, this returns the service's own answer, and
				// false when the service is unbound or a RemoteException occurs.
				ret = service.notifyNewMissCall(recordId);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	public static boolean notifyNewRecommends() {
		boolean ret = false;
		IYYClient service = YYGlobals.client();
		if (service != null) {
			try {
				// true means the notification was delivered.
				service.notifyNewRecommends();
				ret = true;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	public static long getLastFetchBuddyTs() {
		// A result of 0 covers an unbound service, a RemoteException and a real zero timestamp
		// alike.
		long ts = 0;
		IYYClient service = YYGlobals.client();
		if (service != null) {
			try {
				ts = service.getLastFetchBuddyTs();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return ts;
	}

	public static long getLastAddFriendResTs() {
		long ts = 0;
		IYYClient service = YYGlobals.client();
		if (service != null) {
			try {
				ts = service.getLastAddFriendResTs();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return ts;
	}

	/**
	 * Unlike the login methods, this never notifies l on an unbound service or RemoteException.
	 */
	public static void startFetchOfficialUserList(boolean regist, IResultListener l) {
		IYYClient service = YYGlobals.client();
		if (service != null) {
			try {
				service.startFetchOfficialUserList(regist, new ResultListenerWrapper(l));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * languageIndex is forwarded without any range check.
	 */
	public static void updateLanguageType(int languageIndex) {
		IYYClient service = YYGlobals.client();
		if (service != null) {
			try {
				service.updateLanguageType(languageIndex);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public static void reportPlayError(short step, short playType, int vid, int apiVer, int error,
		int extra, String model) throws YYServiceUnboundException {
		// A null client makes this method a no-op.
		IYYClient service = YYGlobals.client();
		if (service != null) {
			try {
				service.reportPlayError(step, playType, vid, apiVer, error, extra, model);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
}
