/*
 * Keeps four public static sets of device model strings, each filled by its own static initializer
 * when the class loads. Lookups match exact, case-sensitive strings because HashSet relies on
 * String.equals.
 */
package com.priveria.duanxiu.child.util;

import java.util.HashSet;

public class AdaptedPhoneModel {

    /**
     * The sets are public, mutable and not final, so any code can add or remove models at runtime.
     */
    public static HashSet<String> RingPhoneModel = new HashSet<String>();

    public static HashSet<String> RingbackByStreamRingModel = new HashSet<String>();

    public static HashSet<String> RingbackByStreamMusicModel = new HashSet<String>();

    public static HashSet<String> RingByStreamVoiceCallModel = new HashSet<String>();

    static {
        RingPhoneModel.add("ZTE Grand S II");
        RingPhoneModel.add("GT-I9100");
    }

    static {
        RingbackByStreamRingModel.add("HTC 601e");
    }

    static {
        RingbackByStreamMusicModel.add("HUAWEI C8813Q");
    }

    static {
        RingByStreamVoiceCallModel.add("MI-ONE Plus");
    }
}
