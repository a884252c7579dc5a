package com.priveria.duanxiu.child.util;

/**
 * Turns pinyin into the digits of a phone keypad, so a name can be found by the keys typed:
 * "ZhangSan" gives "94264726".
 */
public class Pinyin2T9Util {
    private static final String KEYS = "22233344455566677778889999";

    /** Letters become their key, digits stay, anything else is left out; null stays null. */
    public static String getT9String(String pinyin) {
        if (pinyin == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(pinyin.length());
        for (int i = 0; i < pinyin.length(); i++) {
            char c = Character.toLowerCase(pinyin.charAt(i));
            if (c >= 'a' && c <= 'z') {
                sb.append(KEYS.charAt(c - 'a'));
            } else if (c >= '0' && c <= '9') {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
