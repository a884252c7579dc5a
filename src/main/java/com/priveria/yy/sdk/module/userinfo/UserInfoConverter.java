/*
 * Converts the key/value user-info maps in AppUserInfoMap into ContactStruct and ContactInfoStruct
 * objects, and reads and writes the small JSON strings carried in some of those map fields.
 * convertToContactInfoStruct copies the plain fields, decodes the bind_status bit flags, then
 * passes the JSON held under data2, data6 and data3 to the parse helpers, which write straight
 * into the same struct. The parse helpers change nothing when the input is null or empty and only
 * log when it is malformed. The compose helpers build the matching JSON from a struct, an
 * AppUserData or plain values, using the same key constants the parsers read. The shake helpers
 * pack three integers into JSON and check that such text parses.
 */
package com.priveria.yy.sdk.module.userinfo;

import android.content.Context;
import android.text.TextUtils;

import com.priveria.duanxiu.child.contacts.ContactInfoStruct;
import com.priveria.duanxiu.child.contacts.ContactStruct;
import com.priveria.yy.sdk.util.Log;
import com.priveria.yy.sdk.config.AppUserData;
import com.priveria.yy.sdk.protocol.userinfo.AppUserInfoMap;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class UserInfoConverter {
    /**
     * Key names shared by the parse and compose methods below; changing one changes both
     * directions at once.
     */
    private static final String JSON_KEY_SHAKE_COUNT = "s_count";
    private static final String JSON_KEY_SHAKE_DELAY_TIME = "s_d_time";
    private static final String JSON_KEY_SHAKE_TIME = "s_time";
    private static final String JSON_KEY_CAN_SEE_MY_PHONE = "show_phone";
    private static final String JSON_KEY_NEED_BUDDY_CHECK = "need_buddy_check";
    private static final String JSON_KEY_SEARCH_BY_PHONE = "search_by_phone";
    private static final String JSON_KEY_SEARCH_BY_ID = "search_by_id";
    private static final String JSON_KEY_RECOMMEND_FRIEND = "recommend_friend";
    private static final String JSON_KEY_GENDER = "gender";
    private static final String JSON_KEY_BIRTHDAY = "birth";
    private static final String JSON_KEY_BIG_URL = "bigUrl";

    private final static int DEFAULT_shaketime = 500;
    private final static int DEFAULT_delaytime = 400;

    // in fact, context is NOT used in this func.
    public static ContactStruct convertToContactStruct(final Context context, final int uid, final AppUserInfoMap multiInfo) {
        // Keeps only uid, nickname, phone and remark. A missing nickname becomes "" and a missing
        // or empty phone becomes "0", so callers never see null for those two; remark may still be
        // null.
        final ContactStruct ci = new ContactStruct();
        ci.uid = uid;

        // header info
        HashMap<String, String> infos = multiInfo.infos;
        ci.name = infos.get("nick_name");
        ci.phone = infos.get("telphone");
        ci.remark = infos.get("remark");

        if (ci.name == null)
            ci.name = "";
        if (TextUtils.isEmpty(ci.phone))
            ci.phone = "0";
        else {
            String phone = ci.phone;
            if (phone != null)
                ci.phone = phone;
        }

        return ci;
    }

    /**
     * Builds the full contact: plain fields first, then the bind_status flags, then the three JSON
     * fields, each parsed into this same struct.
     */
    public static ContactInfoStruct convertToContactInfoStruct(final Context context, final int uid, final AppUserInfoMap multiInfo) {
        final ContactInfoStruct ci = new ContactInfoStruct();

        ci.uid = uid;
        // The map's version travels with the contact unchanged.
        ci.version = multiInfo.version;
        // header info
        final HashMap<String, String> infos = multiInfo.infos;
        ci.phone = infos.get("telphone");
        // An absent or empty telphone is stored as "0", the same rule convertToContactStruct
        // applies.
        if (TextUtils.isEmpty(ci.phone))
            ci.phone = "0";
        else {
            String phone = ci.phone;
            if (phone != null)
                ci.phone = phone;
        }
        ci.name = infos.get("nick_name");
        if (ci.name == null)
            ci.name = "";

        // headIconUrl is copied as is and may be null when data1 is absent.
        ci.headIconUrl = infos.get("data1");
        final String bindStatusStr = infos.get("bind_status");
        // When bind_status is absent or empty, huanjuId and email are not assigned at all and keep
        // whatever the new struct started with.
        if (!TextUtils.isEmpty(bindStatusStr)) {
            // If the text is not a valid integer, bindStatus stays 0, so huanjuId becomes null and
            // email becomes "".
            int bindStatus = 0;
            try {
                // Bit 0x1 picks user_name for huanjuId, and bit 0x2 or 0x4 picks account_mail for
                // email. For example, "5" (binary 101) sets both, while "2" sets email and nulls
                // huanjuId.
                bindStatus = Integer.valueOf(bindStatusStr);
            } catch (NumberFormatException e) {
                Log.w("bigo-app", "invalid bind status " + bindStatusStr);
            }

            // huanju id
            if ((bindStatus & 0x1) != 0)
                ci.huanjuId = infos.get("user_name");
            else
                ci.huanjuId = null;

            // email
            if ((bindStatus & 0x4) != 0 || (bindStatus & 0x2) != 0)
                ci.email = infos.get("account_mail");
            else
                ci.email = "";
        }

        // basic info
        parseContactBasicInfoJson(ci, infos.get("data2"));
        // The basic-info JSON from data2 is handled on the line above. data6 goes to the struct's
        // own business-card parser, and data3 sets showPhone.
        parseBusinessCardJson(ci, infos.get("data6"));
        parsePrivacyInfoJson(ci, infos.get("data3"));

        return ci;
    }
    /**
     * The JSONObject constructor throws before any field is set, so malformed input leaves gender,
     * birthday and headIconUrlBig unchanged. Valid JSON with a missing key stores "" for that
     * field, because optString falls back to "".
     */
    public static void parseContactBasicInfoJson(final ContactInfoStruct ci, final String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                final JSONObject jobj = new JSONObject(json);
                ci.gender = jobj.optString(JSON_KEY_GENDER);
                ci.birthday = jobj.optString(JSON_KEY_BIRTHDAY);
                ci.headIconUrlBig = jobj.optString(JSON_KEY_BIG_URL);
            } catch (JSONException e) {
                Log.e("bigo-app", "parseContactBasicInfoJson parse json failed:" + json, e);
            }
        }
    }

    /**
     * Reads only gender from the same basic-info JSON into an AppUserData. Missing keys and bad
     * input behave as in parseContactBasicInfoJson.
     */
    public static void parseUserBasicInfoJson(final AppUserData user, final String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                final JSONObject jobj = new JSONObject(json);
                user.gender = jobj.optString(JSON_KEY_GENDER);
            } catch (JSONException e) {
                Log.e("bigo-app", "parseContactBasicInfoJson parse json failed:" + json, e);
            }
        }
    }

    /**
     * Parsing is left entirely to the struct, including how it treats null or empty text.
     */
    private static void parseBusinessCardJson(final ContactInfoStruct ci, final String json) {
        ci.parseBusinessCard(json);
    }

    /**
     * A null field is left out of the output, because JSONObject.put with a null value removes the
     * key.
     */
    public static String composeContactBasicInfoJson(final ContactInfoStruct ci) {
        final JSONObject jobj = new JSONObject();
        composeContactBasicInfoJson(jobj, ci);
        return jobj.toString();
    }

    /**
     * The struct itself produces the business-card text.
     */
    public static String composeBusinessCardJson(final ContactInfoStruct ci) {
        return ci.genBusinessCardJson();
    }

    /**
     * On JSONException the object keeps the keys put before the failure, and the public overload
     * still returns that partial JSON rather than null.
     */
    private static void composeContactBasicInfoJson(final JSONObject jobj, final ContactInfoStruct ci) {
        try {
            jobj.put(JSON_KEY_GENDER, ci.gender);
            jobj.put(JSON_KEY_BIRTHDAY, ci.birthday);
            jobj.put(JSON_KEY_BIG_URL, ci.headIconUrlBig);
        } catch (JSONException e) {
            Log.e("bigo-app", "composeContactBasicInfoJson parse json failed:" + ci.gender + "," + ci.birthday, e);
        }
    }

    /**
     * Unlike the struct overload, this one returns null when any put fails.
     */
    public static String composeContactBasicInfoJson(final String gender, final String birthday, final String city, final String intro, final String headIconUrlBig) {
        final JSONObject jobj = new JSONObject();
        try {
            jobj.put(JSON_KEY_GENDER, gender);
            jobj.put(JSON_KEY_BIRTHDAY, birthday);
            jobj.put(JSON_KEY_BIG_URL, headIconUrlBig);
        } catch (JSONException e) {
            Log.e("bigo-app", "composeContactBasicInfoJson parse json failed:" + gender + "," + birthday + "," + city + "," + intro, e);
            return null;
        }
        return jobj.toString();
    }

    /**
     * A missing show_phone key counts as true. Malformed JSON leaves showPhone as it was.
     */
    public static void parsePrivacyInfoJson(final ContactInfoStruct contact, final String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                final JSONObject jobj = new JSONObject(json);
                contact.showPhone = jobj.optBoolean(JSON_KEY_CAN_SEE_MY_PHONE, true);
            } catch (JSONException e) {
                Log.e("bigo-app", "parsePrivacyInfoJson parse json failed:" + json, e);
            }
        }
    }

    /**
     * Each missing key counts as true. show_phone is the same key that parsePrivacyInfoJson reads
     * into a contact's showPhone, here stored as canSeeMyPhone.
     */
    public static void parsePrivacySettingJson(final AppUserData user, final String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                final JSONObject jobj = new JSONObject(json);
                user.isNeedBuddyCheck = jobj.optBoolean(JSON_KEY_NEED_BUDDY_CHECK, true);
                user.canSearchMeByPhone = jobj.optBoolean(JSON_KEY_SEARCH_BY_PHONE, true);
                user.canSearchMeById = jobj.optBoolean(JSON_KEY_SEARCH_BY_ID, true);
                user.canRecommendFriend = jobj.optBoolean(JSON_KEY_RECOMMEND_FRIEND, true);
                user.canSeeMyPhone = jobj.optBoolean(JSON_KEY_CAN_SEE_MY_PHONE, true);
            } catch (JSONException e) {
                Log.e("bigo-app", "parsePrivacySettingJson parse json failed:" + json, e);
            }
        }
    }

    /**
     * Passes the five flags in the parameter order of the overload below.
     */
    public static String composePrivacySettingJson(final AppUserData user) {
        return composePrivacySettingJson(user.isNeedBuddyCheck, user.canSearchMeByPhone, user.canSearchMeById, user.canRecommendFriend, user.canSeeMyPhone);
    }

    /**
     * Returns null if any put fails, so callers must handle a null result.
     */
    public static String composePrivacySettingJson(final boolean isNeedBuddyCheck, final boolean canSearchMeByPhone, final boolean canSearchMeById, final boolean canRecommendFriend, final boolean canSeeMyPhone) {
        final JSONObject jobj = new JSONObject();
        try {
            jobj.put(JSON_KEY_NEED_BUDDY_CHECK, isNeedBuddyCheck);
            jobj.put(JSON_KEY_SEARCH_BY_PHONE, canSearchMeByPhone);
            jobj.put(JSON_KEY_SEARCH_BY_ID, canSearchMeById);
            jobj.put(JSON_KEY_RECOMMEND_FRIEND, canRecommendFriend);
            jobj.put(JSON_KEY_CAN_SEE_MY_PHONE, canSeeMyPhone);
        } catch (JSONException e) {
            Log.e("bigo-app", "composePrivacySettingJson parse json failed:" + isNeedBuddyCheck + "," + canSearchMeByPhone + "," + canSearchMeById + "," + canRecommendFriend + "," + canSeeMyPhone, e);
            return null;
        }
        return jobj.toString();
    }

    /** Shake **/

    public static String packetShakeJson(final int delaytime, final int shaketime, final int shakecount) {
        // Values are written as given, with no range check; for example (400, 500, 3) gives
        // s_count 3, s_d_time 400 and s_time 500.
        final JSONObject jobj = new JSONObject();
        try {
            jobj.put(JSON_KEY_SHAKE_COUNT, shakecount);
            jobj.put(JSON_KEY_SHAKE_DELAY_TIME, delaytime);
            jobj.put(JSON_KEY_SHAKE_TIME, shaketime);
        } catch (JSONException e) {
            Log.e("bigo-app", "packetShakeJson encode json failed:" + delaytime + "," + shaketime + "," + shakecount, e);
            return null;
        }
        return jobj.toString();
    }

    // Only checks that the data is valid JSON; the parsed values are not returned.
    public static boolean parseShakeJson(final String jsondata, final int delaytime, final int shaketime, final int shakecount) {
        // Stays false for null, empty or non-object text. optInt never throws, so only the
        // JSONObject constructor can make parsing fail.
        boolean bsuccess = false;
        if (!TextUtils.isEmpty(jsondata)) {
            try {
                JSONObject j = new JSONObject(jsondata);
                j.optInt(JSON_KEY_SHAKE_DELAY_TIME, 0);
                j.optInt(JSON_KEY_SHAKE_TIME, 0);
                j.optInt(JSON_KEY_SHAKE_COUNT, 0);
                bsuccess = true;
            } catch (JSONException e) {
                Log.e("bigo-app", "parseShakeJson parse json failed:" + jsondata, e);
            }
        }
        return bsuccess;
    }
    /** Shake **/
}
