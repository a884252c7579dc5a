package com.priveria.duanxiu.child.util;

import android.content.Context;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin of names for sorting and search. A Chinese character becomes its first reading without
 * tone and with a capital initial ("张" gives "Zhang"); any other character stays as it is.
 */
public class Pinyin {
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /** One entry per character of the text; null for a null text. */
    public static String[] getPinYinArray(Context context, String text) {
        if (text == null) {
            return null;
        }
        String[] result = new String[text.length()];
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String syllable = null;
            try {
                String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
                if (readings != null && readings.length > 0) {
                    syllable = readings[0];
                }
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                syllable = null;
            }
            result[i] = syllable == null || syllable.isEmpty() ? String.valueOf(c)
                    : Character.toUpperCase(syllable.charAt(0)) + syllable.substring(1);
        }
        return result;
    }

    /** The whole pinyin with each syllable capitalized: "张三" gives "ZhangSan". */
    public static String getPinYin(Context context, String text) {
        String joined = joinPinyinCaseSensitive(getPinYinArray(context, text));
        return joined == null ? "" : joined;
    }

    /** "ZhangSan" for "张三"; null for no characters. */
    public static String joinPinyinCaseSensitive(String[] pinyins) {
        if (pinyins == null || pinyins.length == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String p : pinyins) {
            sb.append(p);
        }
        return sb.toString();
    }

    /** The first letter of each entry: "ZS" for "张三"; null for no characters. */
    public static String joinPinyinHeader(String[] pinyins) {
        if (pinyins == null || pinyins.length == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String p : pinyins) {
            if (!p.isEmpty()) {
                sb.append(p.charAt(0));
            }
        }
        return sb.toString();
    }

    /**
     * The sort key of a name: each entry in capitals followed by its own character, so names sort
     * by pinyin and names of the same pinyin by character ("张三" gives "ZHANG张SAN三").
     */
    public static String joinPinyinWithName(String[] pinyins, String name) {
        if (pinyins == null || pinyins.length == 0 || name == null || name.length() != pinyins.length) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < pinyins.length; i++) {
            sb.append(pinyins[i].toUpperCase()).append(name.charAt(i));
        }
        return sb.toString();
    }
}
