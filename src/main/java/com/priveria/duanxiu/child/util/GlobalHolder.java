package com.priveria.duanxiu.child.util;

import java.util.Locale;

/**
 * Process-wide values shared between the UI and the SDK code.
 */
public class GlobalHolder {
    /** The language last chosen through OfficialMsgManager.updateLanguageType. */
    public static Locale sCurrentLocale;
}
