/*
 * Gathers device IDs, subscriber IDs (IMSI), line numbers and SIM states for up to two SIM slots
 * into one snapshot object. newInstance first fills every field from the default TelephonyManager.
 * It then probes slot-indexed methods by reflection: first the "Gemini" names, then the plain
 * names taking an int slot. SIM states fall back further, to a "phone2" system service and a
 * reflective getSecondary manager. At the end, empty IMSIs are replaced by the "nil" placeholder.
 * getInstance caches one shared snapshot, while newInstance queries the system afresh on every
 * call.
 */
package com.priveria.yy.sdk.util;

import android.content.Context;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;

public final class TelephonyInfo {

    /**
     * Sentinel one below SIM_STATE_UNKNOWN, so it cannot match a real TelephonyManager state;
     * getSIMStateBySlot returns it when the reflective call yields null.
     */
    public static final int SIM_STATE_INVALID = TelephonyManager.SIM_STATE_UNKNOWN - 1;

    /**
     * Stays null when no second device ID is found, and isDualSIM treats a non-null value as proof
     * of a second slot.
     */
    private String imeiSIM1;
    private String imeiSIM2;
    private boolean isSIM1Ready;
    private boolean isSIM2Ready;
    private boolean isDefaultSIMReady;
    /**
     * The three states stay ABSENT until a probe in newInstance succeeds, so an unprobed slot
     * reads as absent rather than unknown.
     */
    private int SIM1State = TelephonyManager.SIM_STATE_ABSENT;
    private int SIM2State = TelephonyManager.SIM_STATE_ABSENT;
    private int defaultSIMState = TelephonyManager.SIM_STATE_ABSENT;
    private String imsiDefault = "nil";
    private String imsiSIM1 = "nil";
    private String imsiSIM2 = "nil";
    private String line1Number;
    private String line2Number;
    /**
     * Shared snapshot built once by getInstance; it is not refreshed when SIM cards change later.
     */
    private static TelephonyInfo sTelephonyInfo;

    /**
     * 系统没有返回IMSI时使用的占位值
     */
    private static final String NIL_IMSI = "nil";

    private TelephonyInfo() {

    }

    public String getSIM1Number() {
        return line1Number;
    }

    public String getSIM2Number() {
        return line2Number;
    }

    public String getImsiDefault() {
        return imsiDefault;
    }

    public String getImsiSIM1() {
        return imsiSIM1;
    }

    public String getImsiSIM2() {
        return imsiSIM2;
    }

    @Override
    public String toString() {
        return "[TelephonyInfo]dualSim:" + isDualSIM() +
                ",default:" + isDefaultSIMReady + "," + imsiDefault +
                ", SIM#1:" + isSIM1Ready + "," + imsiSIM1 + "," + line1Number +
                ", SIM#2:" + isSIM2Ready + "," + imsiSIM2 + "," + line2Number +
                ", SIM#1 st:" + SIM1State +
                ",SIM#2 st:" + SIM2State +
                ",default SIM st:" + defaultSIMState;
    }

    public boolean isDefaultSIMReady() {
        return isDefaultSIMReady;
    }

    public boolean isSIM1Ready() {
        return isSIM1Ready;
    }

    public boolean isSIM2Ready() {
        return isSIM2Ready;
    }

    public boolean isDualSIM() {
        // A second slot counts if it reported a device ID, or if its state is real and not absent.
        // For example, if every probe fails, imeiSIM2 is null and SIM2State stays ABSENT, so this
        // returns false.
        return imeiSIM2 != null || (SIM2State != SIM_STATE_INVALID && SIM2State != TelephonyManager.SIM_STATE_ABSENT);
    }

    public int getSIM1State() {
        return SIM1State;
    }

    public int getSIM2State() {
        return SIM2State;
    }

    public int getDefaultSIMState() {
        return defaultSIMState;
    }

    /**
     * 判断IMSI是否为空或者是nil
     */
    public static boolean isEmptyIMSI(String imsi) {
        // Treats the "nil" placeholder the same as null or "", since newInstance never leaves an
        // IMSI field empty.
        return TextUtils.isEmpty(imsi) || NIL_IMSI.equals(imsi);
    }

    /**
     * Raised for any failure of a reflective lookup or call, not only a missing method; the
     * message carries the method name that was tried.
     */
    private static class GeminiMethodNotFoundException extends Exception {

        private static final long serialVersionUID = -996812356902545308L;

        public GeminiMethodNotFoundException(String info) {
            super(info);
        }
    }

    /**
     * Double-checked lazy creation: only the first caller's context is used, and later contexts
     * are ignored.
     */
    public static TelephonyInfo getInstance(Context context) {
        if (sTelephonyInfo == null) {
            synchronized (TelephonyInfo.class) {
                if (sTelephonyInfo == null) {
                    sTelephonyInfo = newInstance(context);
                }
            }
        }
        return sTelephonyInfo;
    }

    /**
     * Not cached; every call queries the telephony service again and logs how long the query took.
     */
    public static TelephonyInfo newInstance(Context context) {
        long beginTs = SystemClock.uptimeMillis();
        TelephonyInfo telephonyInfo = new TelephonyInfo();
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // 首先设置一个默认值
        telephonyInfo.imeiSIM1 = telephonyManager.getDeviceId();
        // These defaults survive only if both reflective groups below fail on their first call.
        telephonyInfo.imeiSIM2 = null;

        // imsiDefault comes only from the default manager; the slot probes below never overwrite
        // it.
        telephonyInfo.imsiDefault = telephonyManager.getSubscriberId();
        telephonyInfo.imsiSIM1 = telephonyManager.getSubscriberId();
        telephonyInfo.imsiSIM2 = NIL_IMSI;

        telephonyInfo.line1Number = telephonyManager.getLine1Number();
        telephonyInfo.line2Number = null;

        // Calls run in order, so a failure partway keeps the values already assigned, and the
        // fallback group then starts again from slot 0.
        try {
            telephonyInfo.imeiSIM1 = getDeviceIdBySlot(context, "getDeviceIdGemini", 0);
            telephonyInfo.imeiSIM2 = getDeviceIdBySlot(context, "getDeviceIdGemini", 1);
            telephonyInfo.imsiSIM1 = getDeviceIdBySlot(context, "getSubscriberIdGemini", 0);
            telephonyInfo.imsiSIM2 = getDeviceIdBySlot(context, "getSubscriberIdGemini", 1);
            telephonyInfo.line1Number = getDeviceIdBySlot(context, "getLine1NumberGemini", 0);
            telephonyInfo.line2Number = getDeviceIdBySlot(context, "getLine1NumberGemini", 1);
        } catch (GeminiMethodNotFoundException e) {

            // Same probes under the plain method names, with an int slot argument; if this also
            // fails, whatever was assigned before the failure stays.
            try {
                telephonyInfo.imeiSIM1 = getDeviceIdBySlot(context, "getDeviceId", 0);
                telephonyInfo.imeiSIM2 = getDeviceIdBySlot(context, "getDeviceId", 1);
                telephonyInfo.imsiSIM1 = getDeviceIdBySlot(context, "getSubscriberId", 0);
                telephonyInfo.imsiSIM2 = getDeviceIdBySlot(context, "getSubscriberId", 1);
                telephonyInfo.line1Number = getDeviceIdBySlot(context, "getLine1Number", 0);
                telephonyInfo.line2Number = getDeviceIdBySlot(context, "getLine1Number", 1);
            } catch (GeminiMethodNotFoundException e2) {
            }
            // 都失败了也无所谓，使用默认值
        }

        // The default SIM's state seeds both the default and slot-1 fields; slot 1 is refined
        // below only if no slot is ready.
        telephonyInfo.isDefaultSIMReady = telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
        telephonyInfo.defaultSIMState = telephonyManager.getSimState();
        telephonyInfo.isSIM1Ready = telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
        telephonyInfo.SIM1State = telephonyManager.getSimState();
        // "phone2" is consulted only when the default SIM is not ready. The instanceof test is
        // false when the service returns null or another type, and then slot 2 is marked not
        // ready.
        if (!telephonyInfo.isDefaultSIMReady) {
            if(context.getSystemService("phone2") instanceof TelephonyManager) {
                TelephonyManager telephonyManager2 = (TelephonyManager) context.getSystemService("phone2");
                telephonyInfo.isSIM2Ready = telephonyManager2.getSimState() == TelephonyManager.SIM_STATE_READY;
                telephonyInfo.SIM2State = telephonyManager2.getSimState();
                telephonyInfo.imeiSIM2 = telephonyManager2.getDeviceId();
                telephonyInfo.imsiSIM2 = telephonyManager2.getSubscriberId();
                telephonyInfo.line2Number = telephonyManager2.getLine1Number();
            }
            else {
                telephonyInfo.isSIM2Ready = false;
            }
        }
        else {
            telephonyInfo.isSIM2Ready = false;
        }

        // Runs only when neither slot is ready yet. It tries Gemini state methods, then plain
        // ones, then the getSecondary manager, and each stage runs only after the one before
        // throws.
        if (!telephonyInfo.isSIM1Ready && !telephonyInfo.isSIM2Ready) {
            try {
                telephonyInfo.SIM1State = getSIMStateBySlot(context, "getSimStateGemini", 0);
                telephonyInfo.isSIM1Ready = telephonyInfo.SIM1State == TelephonyManager.SIM_STATE_READY;
                telephonyInfo.SIM2State = getSIMStateBySlot(context, "getSimStateGemini", 1);
                telephonyInfo.isSIM2Ready = telephonyInfo.SIM2State == TelephonyManager.SIM_STATE_READY;
            } catch (GeminiMethodNotFoundException e) {

                try {
                    telephonyInfo.SIM1State = getSIMStateBySlot(context, "getSimState", 0);
                    telephonyInfo.isSIM1Ready = telephonyInfo.SIM1State == TelephonyManager.SIM_STATE_READY;
                    telephonyInfo.SIM2State = getSIMStateBySlot(context, "getSimState", 1);
                    telephonyInfo.isSIM2Ready = telephonyInfo.SIM2State == TelephonyManager.SIM_STATE_READY;
                } catch (GeminiMethodNotFoundException e2) {
                    try {
                        // Last fallback; if it fails too, the states keep the values set above,
                        // including any partial slot-1 result from the stages before.
                        getInfoFromSecondaryTelephony(context, telephonyInfo);
                    }
                    catch (GeminiMethodNotFoundException e3) {
                    }
                }
            }
        }

        // Normalises empty IMSIs to "nil", so getters return that placeholder instead of null or
        // "".
        if (TextUtils.isEmpty(telephonyInfo.imsiSIM1)) {
            telephonyInfo.imsiSIM1 = NIL_IMSI;
        }
        if (TextUtils.isEmpty(telephonyInfo.imsiSIM2)) {
            telephonyInfo.imsiSIM2 = NIL_IMSI;
        }
        if (TextUtils.isEmpty(telephonyInfo.imsiDefault)) {
            telephonyInfo.imsiDefault = NIL_IMSI;
        }

        Log.v("yysdk-app", "TelephonyInfo creating time:" + (SystemClock.uptimeMillis() - beginTs));

        return telephonyInfo;
    }

    /**
     * Calls any public method named predictedMethodName that takes one int and returns a value; it
     * is used for device IDs, subscriber IDs and line numbers alike. A null result gives null, and
     * any exception, including one thrown by the invoked method, becomes
     * GeminiMethodNotFoundException.
     */
    private static String getDeviceIdBySlot(Context context,
                                            String predictedMethodName, int slotID) throws GeminiMethodNotFoundException {

        String imei = null;

        TelephonyManager telephony = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        try {
            // Uses the runtime class of the manager, so public methods added by a subclass are
            // found through getMethod.
            Class<?> telephonyClass = Class.forName(telephony.getClass()
                    .getName());

            Class<?>[] parameter = new Class[]{int.class};
            Method getSimID = telephonyClass.getMethod(predictedMethodName,
                    parameter);

            Object[] obParameter = new Object[]{slotID};
            Object ob_phone = getSimID.invoke(telephony, obParameter);

            if (ob_phone != null) {
                imei = ob_phone.toString();

            }
        } catch (Exception e) {
            throw new GeminiMethodNotFoundException(predictedMethodName);
        }

        return imei;
    }

    /**
     * Works like getDeviceIdBySlot, but parses the result's text as an int. A null result gives
     * SIM_STATE_INVALID, and non-numeric text throws NumberFormatException, which is reported as
     * GeminiMethodNotFoundException.
     */
    private static int getSIMStateBySlot(Context context,
                                         String predictedMethodName, int slotID) throws GeminiMethodNotFoundException {
        int curState = SIM_STATE_INVALID;
        TelephonyManager telephony = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        try {
            Class<?> telephonyClass = Class.forName(telephony.getClass()
                    .getName());

            Class<?>[] parameter = new Class[]{int.class};
            Method getSimStateGemini = telephonyClass.getMethod(
                    predictedMethodName, parameter);

            Object[] obParameter = new Object[]{slotID};
            Object ob_phone = getSimStateGemini.invoke(telephony, obParameter);

            if (ob_phone != null) {
                curState = Integer.parseInt(ob_phone.toString());
            }
        } catch (Exception e) {
            throw new GeminiMethodNotFoundException(predictedMethodName);
        }

        return curState;
    }

    /**
     * 通过反射调用getSecondary获取第二张卡的信息
     */
    private static void getInfoFromSecondaryTelephony(Context context, TelephonyInfo input) throws GeminiMethodNotFoundException {
        TelephonyManager majorTelMgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        try {
            Class<?> telephonyClass = Class.forName(majorTelMgr.getClass() .getName());
            // getDeclaredMethod looks only at the runtime class itself and not its superclasses,
            // so an inherited getSecondary is not found and the call fails.
            Method methodGetSecond = telephonyClass.getDeclaredMethod("getSecondary");
            TelephonyManager secondTelMgr = (TelephonyManager)methodGetSecond.invoke(majorTelMgr);
            // A null secondary manager is reported as failure, so no slot-2 field is touched in
            // that case.
            if (secondTelMgr == null) {
                throw new GeminiMethodNotFoundException("getInfoFromSecondaryTelephony");
            }

            input.imeiSIM2 = secondTelMgr.getDeviceId();
            input.imsiSIM2 = secondTelMgr.getSubscriberId();
            input.line2Number = secondTelMgr.getLine1Number();

            // Slot 2 is filled entirely from the secondary manager, replacing any earlier slot-2
            // values.
            input.SIM2State = secondTelMgr.getSimState();
            input.isSIM2Ready = (secondTelMgr.getSimState() == TelephonyManager.SIM_STATE_READY);

        } catch (Exception e) {
            throw new GeminiMethodNotFoundException("getInfoFromSecondaryTelephony");
        }
    }
}
