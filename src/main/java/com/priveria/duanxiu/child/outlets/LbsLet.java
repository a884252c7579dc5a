/*
 * Static wrappers over the `ILbs` interface returned by `YYGlobals.lbs()`; a
 * `YYServiceUnboundException` from that lookup propagates to the caller. The two query methods
 * return `false` when no `ILbs` is available or the remote call throws. The asynchronous methods
 * wrap the caller's listener for the remote call. On both local failure paths (null `ILbs` or
 * `RemoteException`) they report failure to the listener themselves with `YYError.INVALID_STATE`,
 * so those paths never leave the listener silent.
 */
package com.priveria.duanxiu.child.outlets;

import android.os.RemoteException;

import com.priveria.yy.sdk.util.Log;
import com.priveria.yy.sdk.lbs.CheckPhoneListenerWrapper;
import com.priveria.yy.sdk.lbs.CheckVersionListenerWrapper;
import com.priveria.yy.sdk.lbs.GetAudioAuthCodeListenerWrapper;
import com.priveria.yy.sdk.lbs.ICheckPhoneListener;
import com.priveria.yy.sdk.lbs.ICheckVersionListener;
import com.priveria.yy.sdk.lbs.IGetAudioAuthCodeListener;
import com.priveria.yy.sdk.lbs.IGetPINListener;
import com.priveria.yy.sdk.lbs.ILbs;
import com.priveria.yy.sdk.service.GetPINListenerWrapper;

public class LbsLet {

    /**
     * `true` only means the remote call returned without a `RemoteException`. `false` covers both
     * a missing `ILbs` and a failed call.
     */
    public static boolean selectLbs(int lbsId) throws YYServiceUnboundException {
        boolean ret = false;
        ILbs lbs = YYGlobals.lbs();
        if (lbs != null) {
            try {
                lbs.selectLbs(lbsId);
                ret = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * `false` is also returned when no `ILbs` exists or the call fails, so callers cannot tell
     * "not connecting" apart from "unavailable".
     */
    public static boolean isConnecting() throws YYServiceUnboundException {
        boolean ret = false;
        ILbs lbs = YYGlobals.lbs();
        if (lbs != null) {
            try {
                ret = lbs.isConnecting();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * The phone number is a `long` and `flag` is forwarded untouched. Both failure paths pass the
     * same values, `0` and `INVALID_STATE`, to the listener.
     */
    public static void getPinCode(long phoneNo, int flag, IGetPINListener l) throws YYServiceUnboundException {
        ILbs lbs = YYGlobals.lbs();
        if (lbs == null) {
            LetUtil.notifyGetPINFailed(l, 0, YYError.INVALID_STATE);
        } else {
            try {
                // The wrapper adapts the caller's listener for the remote call. From here on, any
                // result reaches the listener through the service.
                lbs.getPin(phoneNo, flag, new GetPINListenerWrapper(l));
            } catch (RemoteException e) {
                Log.e("bigo-app", "LbsLet getPin fail", e);
                LetUtil.notifyGetPINFailed(l, 0, YYError.INVALID_STATE);
            }
        }
    }

    /**
     * Both failure paths report `INVALID_STATE` with `null` as the third argument, matching
     * `checkActCode` and `checkDetectedPhone`.
     */
    public static void checkPinCode(long phoneNo, int pinCode, ICheckPhoneListener l) throws YYServiceUnboundException {
        ILbs lbs = YYGlobals.lbs();
        if (lbs == null) {
            LetUtil.notifyCheckPhoneFailed(l, YYError.INVALID_STATE, null);
        } else {
            try {
                lbs.checkPin(phoneNo, pinCode, new CheckPhoneListenerWrapper(l));
            } catch (RemoteException e) {
                Log.e("bigo-app", "LbsLet checkPin fail", e);
                LetUtil.notifyCheckPhoneFailed(l, YYError.INVALID_STATE, null);
            }
        }
    }

    /**
     * Takes the code as a `String` rather than an `int`. Otherwise it follows the same null and
     * `RemoteException` handling as `checkPinCode`.
     */
    public static void checkActCode(long phoneNo, String actCode, ICheckPhoneListener l) throws YYServiceUnboundException {
        ILbs lbs = YYGlobals.lbs();
        if (lbs == null) {
            LetUtil.notifyCheckPhoneFailed(l, YYError.INVALID_STATE, null);
        } else {
            try {
                lbs.checkActCode(phoneNo, actCode, new CheckPhoneListenerWrapper(l));
            } catch (RemoteException e) {
                Log.e("bigo-app", "LbsLet checkPin fail", e);
                LetUtil.notifyCheckPhoneFailed(l, YYError.INVALID_STATE, null);
            }
        }
    }

    /**
     * Sends only the phone number, with no code. The result arrives through the same wrapper type
     * as the other two check methods.
     */
    public static void checkDetectedPhone(long phoneNo, ICheckPhoneListener l) throws YYServiceUnboundException {
        ILbs lbs = YYGlobals.lbs();
        if (lbs == null) {
            LetUtil.notifyCheckPhoneFailed(l, YYError.INVALID_STATE, null);
        } else {
            try {
                lbs.checkDetectedPhone(phoneNo, new CheckPhoneListenerWrapper(l));
            } catch (RemoteException e) {
                Log.e("bigo-app", "LbsLet checkDetectedPhone fail", e);
                LetUtil.notifyCheckPhoneFailed(l, YYError.INVALID_STATE, null);
            }
        }
    }

    /**
     * The `uid`, `versionCode` and `versionName` values are forwarded unchanged. Either failure
     * path calls `notifyCheckVersionFail` once with `INVALID_STATE`.
     */
    public static void checkVersion(int uid, int versionCode, String versionName, ICheckVersionListener l) throws YYServiceUnboundException {
        ILbs lbs = YYGlobals.lbs();
        if (lbs == null) {
            LetUtil.notifyCheckVersionFail(l, YYError.INVALID_STATE);
        } else {
            try {
                lbs.checkVersion(uid, versionCode, versionName, new CheckVersionListenerWrapper(l));
            } catch (RemoteException e) {
                LetUtil.notifyCheckVersionFail(l, YYError.INVALID_STATE);
                e.printStackTrace();
            }
        }
    }

    /**
     * Failure is reported with only the error code. On a remote failure the stack trace is printed
     * before the listener is notified.
     */
    public static void getAudioAuthCode(long phoneNo, IGetAudioAuthCodeListener l) throws YYServiceUnboundException {
        ILbs lbs = YYGlobals.lbs();
        if (lbs == null) {
            LetUtil.notifyGetAudioAuthCodeFailed(l, YYError.INVALID_STATE);
        } else {
            try {
                lbs.getAudioAuthCode(phoneNo, new GetAudioAuthCodeListenerWrapper(l));
            } catch (RemoteException e) {
                e.printStackTrace();
                LetUtil.notifyGetAudioAuthCodeFailed(l, YYError.INVALID_STATE);
            }
        }
    }

}
