/*
 * Detects the vendor Android skin from system properties once, in init, and caches the result in
 * static flags that the getters read. init checks the MIUI property first and reads the EMUI
 * property only when MIUI is absent, so at most one of the two families is flagged. The getters
 * return false or null until init has run. isFlyme is the exception: it probes Build by reflection
 * on every call.
 */
package com.priveria.yy.sdk.util;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import java.lang.reflect.Method;

public final class RomProperty {

    private static final String MIUI_PROPERTY = "ro.miui.ui.version.name";
    private static final String EMUI_PROPERTY = "ro.build.version.emui";
    private static final String EMUI_VERSION_PREFIX = "EmotionUI_";
    private static final String EMUI3 = "EmotionUI_3.0";
    private static final String UNKNOWN = "unknown";

    private static boolean sIsInited;

    private static boolean sIsMIUI;
    private static boolean sIsMIUIv5;
    private static boolean sIsMIUIv6;
    private static boolean sIsEMUI;
    private static boolean sIsEMUIv3;

    private static String sRomPropertyValue;

    private static String sVersionMIUI;
    private static String sVersionEMUI;

    /**
     * Synchronized with an init flag, so concurrent or repeated calls read the properties only
     * once, using the first Context passed.
     */
    public static synchronized void init(Context ctx) {
        if (!sIsInited) {
            long tick = SystemClock.uptimeMillis();

            String propertyValue = Utils.getSystemProperty(ctx, MIUI_PROPERTY);
            // Any non-blank value counts as MIUI; the v5 and v6 flags need exactly "V5" or "V6".
            sIsMIUI = (propertyValue != null && !propertyValue.trim().isEmpty());
            if (sIsMIUI) {
                sIsMIUIv5 = "V5".equals(propertyValue);
                sIsMIUIv6 = "V6".equals(propertyValue);

                sRomPropertyValue = propertyValue;
                sVersionMIUI = propertyValue;
            } else {
                propertyValue = Utils.getSystemProperty(ctx, EMUI_PROPERTY);
                if (propertyValue != null && !propertyValue.trim().isEmpty()) {
                    // The character after the prefix decides. "EmotionUI_3.0" has '3', so it
                    // counts, and it equals EMUI3, so v3 is set too. "EmotionUI_1.6" fails both
                    // tests. "EmotionUI_10.0" fails the first test but matches the two-digit
                    // pattern.
                    if (propertyValue.length() > EMUI_VERSION_PREFIX.length()) {
                        sIsEMUI = propertyValue.charAt(EMUI_VERSION_PREFIX.length()) >= '2'
                                || propertyValue.matches(EMUI_VERSION_PREFIX + "[1-9]\\d.*");
                        if (sIsEMUI) {
                            sVersionEMUI = propertyValue;

                            sIsEMUIv3 = EMUI3.equals(propertyValue);
                        }
                    }

                    // Kept even when the value fails the version test, so getRomVersion can still
                    // report an EMUI string that was not recognized.
                    sRomPropertyValue = propertyValue;
                }
            }

            sIsInited = true;

            if (!YYDebug.RELEASE_VER) {
                Log.e(Log.TAG_APP, "[ROM property]isMIUI:" + sIsMIUI + ",isMIUIv5:" + sIsMIUIv5 + ",isMIUIv6:" + sIsMIUIv6
                    + ";isEMUI:" + sIsEMUI + ",isEMUIv3:" + sIsEMUIv3 + ", cost:" + (SystemClock.uptimeMillis() - tick));
            }
        }
    }

    public static boolean isMIUI() {
        return sIsMIUI;
    }

    public static boolean isMIUIv5() {
        return sIsMIUIv5;
    }

    public static boolean isMIUIv6() {
        return sIsMIUIv6;
    }

    public static boolean isEMUI() {
        return sIsEMUI;
    }

    public static boolean isEMUIv3() {
        return sIsEMUIv3;
    }

    /**
     * True when Build has a public hasSmartBar method; any reflection failure, including
     * NoSuchMethodException, gives false.
     */
    public static boolean isFlyme() {
        boolean result = false;
        try {
            Method method = Build.class.getMethod("hasSmartBar");
            if (method != null) {
                result = true;
            }
        } catch (Exception e) {

        }
        return result;
    }

    public static String getRomName() {
        // The order sets precedence: MIUI first, then EMUI, then the Flyme probe.
        return isMIUI() ? "xiaomi" : isEMUI() ? "huawei" : isFlyme() ? "flyme" : UNKNOWN;
    }

    public static String getRomVersion() {
        return sRomPropertyValue == null ? "" : sRomPropertyValue;
    }

    public static String getMIUIVersion() {
        return sVersionMIUI;
    }

    public static String getEMUIVersion() {
        return sVersionEMUI;
    }

    /**
     * Keeps the prefix plus two characters and appends "X". For example, "EmotionUI_3.1" becomes
     * "EmotionUI_3.X" and "EmotionUI_10.0" becomes "EmotionUI_10X". Returns null if EMUI was not
     * detected or the value is too short.
     */
    public static String getEMUICommonVersion() {
        if (TextUtils.isEmpty(sVersionEMUI) || !sVersionEMUI.startsWith(EMUI_VERSION_PREFIX)) {
            return null;
        }

        if (sVersionEMUI.length() < EMUI_VERSION_PREFIX.length() + 2)
            return null;
        return sVersionEMUI.substring(0, EMUI_VERSION_PREFIX.length() + 2) + "X";
    }
}
