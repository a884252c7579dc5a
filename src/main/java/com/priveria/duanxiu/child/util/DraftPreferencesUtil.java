/*
 * Stores one text draft per user id in a private preferences file, keyed by the id as a decimal
 * string. The preferences handle is created from the first non-null context and then shared by
 * every later call. While no handle exists and the context is null, saves, removals and clear do
 * nothing, and getDraft returns "".
 */
package com.priveria.duanxiu.child.util;

import android.content.Context;
import android.content.SharedPreferences;

public class DraftPreferencesUtil {

    private static final String PREF_NAME = "draft_pref";
    private static SharedPreferences sPreferences;

    /**
     * The context is used only until the handle exists; later calls ignore it, even when it is
     * null.
     */
    private static SharedPreferences getPreferences(Context context) {
        if (sPreferences == null && context != null) {
            sPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
        return sPreferences;
    }

    public static void saveDraft(Context context, long uid, String draft) {
        SharedPreferences pref = getPreferences(context);
        if (pref != null) {
            // commit writes synchronously before returning, so the calling thread waits on the
            // disk write.
            pref.edit().putString(Long.toString(uid), draft).commit();
        }
    }

    public static void removeDraft(Context context, long uid) {
        SharedPreferences pref = getPreferences(context);
        if (pref != null) {
            pref.edit().remove(Long.toString(uid)).commit();
        }
    }

    public static String getDraft(Context context, long uid) {
        String draft = "";
        SharedPreferences pref = getPreferences(context);
        if (pref != null) {
            // An id with no draft, or one whose draft was removed, reads as "".
            draft = pref.getString(Long.toString(uid), "");
        }
        return draft;
    }

    public static void clear(Context context) {
        SharedPreferences pref = getPreferences(context);
        if (pref != null) {
            // Deletes the drafts of every user at once.
            pref.edit().clear().commit();
        }
    }
}
