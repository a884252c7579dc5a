/*
 * Reads and writes two bonus minute counts, daily and monthly, kept as ints in one private
 * preferences file, and derives a monthly total from them. Getters fall back to defaults chosen by
 * the caller's pre-code when nothing is stored, and setters commit synchronously.
 */
package com.priveria.yy.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class BonusUtil {
    public static final String PREF_BONUS_DAILY = "bonus_daily";
    public static final String PREF_BONUS_MONTHLY = "bonus_monthly";
    public static final String BONUS_NUMBERS = "bonus_numbers";

    public static int getBonusDailyInMinutes(Context context, String myPreCode) {
        SharedPreferences appStatus = context.getSharedPreferences(
                BONUS_NUMBERS, Context.MODE_PRIVATE);
        // With nothing stored, pre-code "1" or "86" yields 10 and any other value, null included,
        // yields 0.
        int def = 0;
        if(myPreCode != null && (myPreCode.equals("1") || myPreCode.equals("86")))
            def = 10;
        return appStatus.getInt(PREF_BONUS_DAILY, def);
    }

    public static void setBonusDailyInMinutes(Context context, int bonusDailyInMinutes) {
        SharedPreferences.Editor editor = context.getSharedPreferences(BONUS_NUMBERS, Context.MODE_PRIVATE).edit();
        editor.putInt(PREF_BONUS_DAILY, bonusDailyInMinutes);
        editor.commit();
    }

    public static int getBonusMonthlyInMinutes(Context context, String myPreCode) {
        SharedPreferences appStatus = context.getSharedPreferences(
                BONUS_NUMBERS, Context.MODE_PRIVATE);
        // Default is 100 for pre-code "1" or "86" and 20 otherwise, used only until a value has
        // been set.
        int def = 20;
        if(myPreCode != null && (myPreCode.equals("1") || myPreCode.equals("86")))
            def = 100;
        return appStatus.getInt(PREF_BONUS_MONTHLY, def);
    }

    public static void setBonusMonthlyInMinutes(Context context, int bonusMonthlyInMinutes) {
        SharedPreferences.Editor editor = context.getSharedPreferences(BONUS_NUMBERS, Context.MODE_PRIVATE).edit();
        editor.putInt(PREF_BONUS_MONTHLY, bonusMonthlyInMinutes);
        editor.commit();
    }

    /**
     * Counts a month as 30 days: with nothing stored and pre-code "86" the total is 100 + 10 * 30
     * = 400, while for other codes it is 20 + 0 * 30 = 20.
     */
    public static int getBonusMonthTotal(Context context, String myPreCode) {
        return getBonusMonthlyInMinutes(context, myPreCode) + getBonusDailyInMinutes(context, myPreCode) * 30;
    }
}
