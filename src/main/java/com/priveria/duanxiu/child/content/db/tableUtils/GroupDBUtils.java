/*
 * Reads and writes group-chat rows through GroupProvider's content URI, mapping them to
 * GroupStruct, GroupInfo or BasicGroupInfo and back. Member data sits in four parallel columns:
 * uids, phones and flags are semicolon-separated lists aligned by position, while nicknames is
 * either a JSON object of uid/remark items or a positional list like the others. cursor2data and
 * loadGroupMemebers accept both nickname formats, the writers emit JSON, and groupStructBySid
 * rewrites a row whose nicknames are not JSON when it reads it. updateGroupStructs merges incoming
 * structs with all stored groups and writes the changed or new ones through
 * batchUpdateGroupStructs, broadcasting when membership changes. The remaining helpers update or
 * load single columns by sid and build default group names marked by DEFAULT_GROUP_NAME_PREFIX.
 */
package com.priveria.duanxiu.child.content.db.tableUtils;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.priveria.duanxiu.child.contacts.ContactInfoStruct;
import com.priveria.duanxiu.content.GroupProvider;
import com.priveria.yy.R;
import com.priveria.yy.sdk.module.group.GroupStruct;
import com.priveria.yy.sdk.protocol.groupchat.GroupUserInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupDBUtils {
    /**
     * Row view used by allExistingGroups(context, priValue), batchUpdateGroupInfos and
     * bulkInsertGroups. isDefault is true when the private column is non-zero, and
     * bulkInsertGroups writes it back as 1 or 0.
     */
    public static class GroupInfo {
        public int sid;
        public String name;
        public int timestamp;
        public boolean isDefault;
        //for batch update
        public int _id;
        public GroupInfo(int dbid, int sid, String name, int timestamp, boolean isDefault) {
            this._id = dbid;
            this.sid = sid;
            this.name = name;
            this.timestamp = timestamp;
            this.isDefault = isDefault;
        }
    }

    /**
     * Row view for loadAllGroupBasics: the sid, the group timestamp, and the last text message
     * time read from lasttextmsgts.
     */
    public static class BasicGroupInfo {
        public int sid;
        public int timestamp;
        public long lastMsgTs;
        public BasicGroupInfo(int sid, int timestamp, long lastMsgTs){
            this.sid = sid;
            this.timestamp = timestamp;
            this.lastMsgTs = lastMsgTs;
        }
    }


    /**
     * Keys of the JSON nicknames format {"items":[{"uid":<int>,"remark":<string>},...]}; the
     * writers and translateAliasToMap must agree on these names.
     */
    private static final String ALIAS_JSON_KEY_ITEMS    = "items";
    private static final String ALIAS_JSON_KEY_UID      = "uid";
    private static final String ALIAS_JSON_KEY_REMARK   = "remark";

    /**
     * Builds a GroupStruct from the cursor's current row, so the cursor must be positioned on a
     * row and include every column read here. mIsPrivate is true when the private column is 0,
     * matching batchUpdateGroupStructs, which writes 0 for a private group. Members come from the
     * uids list. phones and flags must have an entry at every uid index and flags must be
     * integers, or array indexing and Integer.valueOf throw.
     */
    public static GroupStruct cursor2data(Cursor cursor) {
        GroupStruct data = new GroupStruct();
        data.mSid = cursor.getInt(cursor.getColumnIndex("sid"));
        data.mTimeStamp = cursor.getInt(cursor.getColumnIndex("timestamp"));
        data.mGroupName = cursor.getString(cursor.getColumnIndex("name"));
        data.mIsPrivate = cursor.getInt(cursor.getColumnIndex("private")) == 0;
        data.mLastTextMsgTime = cursor.getLong(cursor.getColumnIndex("lasttextmsgts"));
        data.mRole = cursor.getInt(cursor.getColumnIndex("role"));
        data.mFavoriteOrder = cursor.getInt(cursor.getColumnIndex("favorite_order"));

        String uidStr = cursor.getString(cursor.getColumnIndex("uids"));
        String phoneStr = cursor.getString(cursor.getColumnIndex("phones"));
        String aliasStr = cursor.getString(cursor.getColumnIndex("nicknames"));
        String flagStr = cursor.getString(cursor.getColumnIndex("flags"));

        // A non-null JSONObject selects the uid-keyed remark lookup; otherwise nicknames are
        // matched to uids by position.
        JSONObject json = checkAliasIsJson(aliasStr);
        boolean aliasIsJson = json != null;
        if (!TextUtils.isEmpty(uidStr)) {
            // String.split drops trailing empty strings, so "12;34;" gives two uids; inner empty
            // entries stay and are skipped below.
            String[] uidList = uidStr.split(";");
            String[] phoneList = phoneStr.split(";");
            String[] aliasList = null;
            String[] flagList = flagStr.split(";");

            Map<String, String> remarkMap = null;
            if (aliasIsJson) {
                remarkMap = translateAliasToMap(json);
            } else {
                aliasList = aliasStr.split(";");
            }

            for (int i = 0; i < uidList.length; i++) {
                if (!TextUtils.isEmpty(uidList[i])) {
                    String remark = null;
                    if (aliasIsJson) {
                        remark = remarkMap.get(uidList[i]);
                    } else if (aliasList != null && i < aliasList.length) {
                        remark = aliasList[i];
                    }


                    // Each phones entry is trimmed because the writers store a single space for a
                    // member without a user name, and trimming turns it back into an empty string.
                    data.mUidGroupUserInfoMap.put(Integer.valueOf(uidList[i]),
                            new GroupUserInfo(phoneList[i].trim(), remark, Integer.valueOf(flagList[i])));
                }
            }
        }
        return data;
    }

    /**
     * Serializes member remarks into the JSON nicknames format. Returns null for a null or empty
     * map, or if building the JSON throws, and that null is what the caller then stores.
     */
    private static String translateMapToString(HashMap<Integer, GroupUserInfo> map) {
        String retStr = null;
        if (map != null && !map.isEmpty()) {
            try {
                JSONObject json = new JSONObject();
                JSONArray array = new JSONArray();
                for (Map.Entry<Integer, GroupUserInfo> info : map.entrySet()) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put(ALIAS_JSON_KEY_UID, info.getKey());
                    // org.json drops a key that is put with a null value, so a member without a
                    // remark is stored without a remark field; optString reads it back as an empty
                    // string.
                    jsonObject.put(ALIAS_JSON_KEY_REMARK, info.getValue().remark);
                    array.put(jsonObject);
                }
                json.put(ALIAS_JSON_KEY_ITEMS, array);
                retStr = json.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return retStr;
    }

    /**
     * Same JSON layout as translateMapToString, but for remarks already extracted into a
     * uid-to-string map, as updateGroupMembers builds it.
     */
    private static String translateMapStringValueToString(HashMap<Integer, String> map) {
        String retStr = null;
        if (map != null && !map.isEmpty()) {
            try {
                JSONObject json = new JSONObject();
                JSONArray array = new JSONArray();
                for (Map.Entry<Integer, String> info : map.entrySet()) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put(ALIAS_JSON_KEY_UID, info.getKey());
                    jsonObject.put(ALIAS_JSON_KEY_REMARK, info.getValue());
                    array.put(jsonObject);
                }
                json.put(ALIAS_JSON_KEY_ITEMS, array);
                retStr = json.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return retStr;
    }

    /**
     * Returns the parsed JSON object, or null when the string is null, empty or not a JSON object.
     * A positional list such as "a;b" fails to parse, which is how the two nickname formats are
     * told apart; the parse exception is printed and swallowed.
     */
    private static JSONObject checkAliasIsJson(String aliasStr) {
        JSONObject result = null;
        if (!TextUtils.isEmpty(aliasStr)) {
            try{
                result = new JSONObject(aliasStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Flattens the items array into a map keyed by the uid's decimal string, so callers can look
     * it up with the token from splitting uids. Items that are not objects, or whose uid is
     * missing or 0 (optInt's default), are skipped.
     */
    private static Map<String, String> translateAliasToMap(JSONObject json) {
        Map<String, String> result = new HashMap<String, String>();
        if (json != null) {
            JSONArray array = json.optJSONArray(ALIAS_JSON_KEY_ITEMS);
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.optJSONObject(i);
                    if (jsonObject != null) {
                        int uid = jsonObject.optInt(ALIAS_JSON_KEY_UID);
                        String remark = jsonObject.optString(ALIAS_JSON_KEY_REMARK);
                        if (uid != 0) {
                            result.put(String.valueOf(uid), remark);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Overwrites only the nicknames column of rows matching sid, with the int concatenated into
     * the selection. Returns true when at least one row changed, and false for a null context or
     * no matching row.
     */
    private static boolean updateGroupAliasBySid(Context context, int sid, String newStr) {
        boolean result = false;
        if (context != null) {
            ContentValues values = new ContentValues();
            values.put("nicknames", newStr);
            int effectRow = context.getContentResolver().update(GroupProvider.GROUP_CONTENT_URI, values,
                    "sid" + " = " + String.valueOf(sid), null);
            if (effectRow > 0) {
                result = true;
            }
            Log.d("GroupDBUtils", "updateGroupAliasBySid  ret = " +result);
        }

        return result;
    }


    /**
     * Loads one group by sid, or returns null if context is null or no row exists. As a side
     * effect, when the stored nicknames are not valid JSON (including null or empty), the remarks
     * of the freshly parsed members are reserialized and written back, so later reads take the
     * JSON path.
     */
    public static GroupStruct groupStructBySid(Context context, int sid) {
        GroupStruct data = null;
        if (context != null) {
            String sel = "sid" + " = ?";
            String[] selArgs = {String.valueOf(sid)};
            Cursor c = context.getContentResolver().query(GroupProvider.GROUP_CONTENT_URI, null, sel, selArgs, null);
            String aliasStr = null;
            if (c != null) {
                if (c.moveToFirst()) {
                    data = cursor2data(c);
                    // The raw nicknames are read before the cursor closes because the format check
                    // below needs the stored string, not the parsed members.
                    aliasStr = c.getString(c.getColumnIndex("nicknames"));
                }
            }
            if (c != null) {
                c.close();
                c = null;
            }

            boolean aliasIsJson = checkAliasIsJson(aliasStr) != null;
            // Skipped when no row was found. An empty member map serializes to null, and that null
            // is then stored.
            if (!aliasIsJson && data != null) {
                updateGroupAliasBySid(context, sid, translateMapToString(data.mUidGroupUserInfoMap));
            }
        }
        return data;
    }

    /**
     * Collects the sid of every stored group. The HashSet folds duplicate sids into one entry, and
     * a null cursor or empty table gives an empty set.
     */
    public static HashSet<Integer> allExistingSids(Context context) {
        Cursor c = context.getContentResolver().query(GroupProvider.GROUP_CONTENT_URI, new String[] {
                "sid" }, null, null, null);
        HashSet<Integer> sids = new HashSet<Integer>();
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    sids.add(c.getInt(c.getColumnIndex("sid")));
                } while (c.moveToNext());
            }
        }
        if (c != null) {
            c.close();
            c = null;
        }
        return sids;
    }

    /**
     * Same as the other overload, but restricted to rows whose private column equals priValue;
     * cursor2data treats 0 as private, and allExistingGroups maps a non-zero value to isDefault.
     */
    public static HashSet<Integer> allExistingSids(Context context, int priValue) {
        Cursor c = context.getContentResolver().query(GroupProvider.GROUP_CONTENT_URI, new String[] {
                "sid" }, "private" + "=\"" + priValue + "\"", null, null);
        HashSet<Integer> sids = new HashSet<Integer>();
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    sids.add(c.getInt(c.getColumnIndex("sid")));
                } while (c.moveToNext());
            }
        }
        if (c != null) {
            c.close();
            c = null;
        }
        return sids;
    }

    /**
     * Renames every row with this sid. Only if some row changed does it push the name to the chat
     * entry whose id ChatUtils.genChatIdBySidTimestamp derives from sid and ts.
     */
    public static boolean updateGroupName(Context context, int sid, int ts, String name) {
        ContentValues cv = new ContentValues();
        cv.put("name", name);
        boolean ret = context.getContentResolver().update(GroupProvider.GROUP_CONTENT_URI, cv,
                "sid" + "=\"" + sid + "\"", null) > 0;
        if (ret) {
            ChatUtils.updateGroupChatName(context,
                    ChatUtils.genChatIdBySidTimestamp(sid, ts), name);
        }
        return ret;
    }

    /**
     * Marking a favorite gives the group one above the current maximum favorite_order; unmarking
     * writes 0, the floor that getNextFavoriteOrderNum starts from. Reading the order and writing
     * the update are separate provider calls.
     */
    public static boolean updateFavoriteGroup(Context context, int sid, boolean favoriteGrp) {
        ContentValues cv = new ContentValues();
        cv.put("favorite_order", favoriteGrp ? getNextFavoriteOrderNum(context) : 0);
        int rowsChanged = context.getContentResolver().update(GroupProvider.GROUP_CONTENT_URI, cv,
                "sid" + "=\"" + sid + "\"", null);
        return rowsChanged > 0;
    }

    /**
     * Scans favorite_order over all rows and returns max + 1. With stored values 0, 2 and 5 it
     * returns 6; an empty table, a null cursor or all zeros give 1.
     */
    public static int getNextFavoriteOrderNum(Context context) {
        Cursor c = context.getContentResolver().query(GroupProvider.GROUP_CONTENT_URI,
                new String[] {
                        "favorite_order"
                },
                null, null, null);
        int maxOrderNum = 0;
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    int orderNum = c.getInt(c.getColumnIndex("favorite_order"));
                    maxOrderNum = Math.max(maxOrderNum, orderNum);
                } while (c.moveToNext());
            }
        }

        if (c != null) {
            c.close();
            c = null;
        }
        return maxOrderNum + 1;
    }

    /**
     * Writes the group timestamp column for sid and returns whether any row changed;
     * loadGroupTimeStamp reads the column back as an int.
     */
    public static boolean updateGroupTimeStamp(Context context, int sid, long ts) {
        ContentValues cv = new ContentValues();
        cv.put("timestamp", ts);
        int rowsChanged = context.getContentResolver().update(GroupProvider.GROUP_CONTENT_URI, cv,
                "sid" + "=\"" + sid + "\"", null);
        return rowsChanged > 0;
    }

    /**
     * Stores ts in lasttextmsgts, which loadGroupTextMessageTimeStamp, loadAllGroupBasics and
     * cursor2data read.
     */
    public static boolean updateGroupTextMessageTimeStamp(Context context, int sid, long ts) {
        ContentValues cv = new ContentValues();
        cv.put("lasttextmsgts", ts);
        int rowsChanged = context.getContentResolver().update(GroupProvider.GROUP_CONTENT_URI, cv,
                "sid" + "=\"" + sid + "\"", null);
        return rowsChanged > 0;
    }

    /**
     * Updates only the role column; returns false when no row has this sid.
     */
    public static boolean updateGroupRole(Context context, int sid, int role) {
        ContentValues cv = new ContentValues();
        cv.put("role", role);
        int rowsChanged = context.getContentResolver().update(GroupProvider.GROUP_CONTENT_URI, cv,
                "sid" + "=\"" + sid + "\"", null);
        return rowsChanged > 0;
    }

    /**
     * Returns the member uids in stored order, so "5;9;" gives [5, 9]. A missing row or an empty
     * column gives an empty list, and a non-numeric token throws NumberFormatException.
     */
    public static ArrayList<Integer> loadGroupMemeberUids(Context context, int sid) {
        Cursor c = context.getContentResolver().query(GroupProvider.GROUP_CONTENT_URI,
                new String[] {
                        "uids"
                },
                "sid" + "=\"" + sid + "\"", null, null);
        String uidsString = null;
        ArrayList<Integer> infoIds = new ArrayList<Integer>();
        if (c != null) {
            if (c.moveToFirst()) {
                uidsString = c.getString(c.getColumnIndex("uids"));
            }
        }
        if (c != null) {
            c.close();
            c = null;
        }
        if (!TextUtils.isEmpty(uidsString)) {
            String[] uidList = uidsString.split(";");
            for (String uid : uidList) {
                if (!TextUtils.isEmpty(uid)) {
                    infoIds.add(Integer.valueOf(uid));
                }
            }
        }
        return infoIds;
    }

    /**
     * Returns true when at least one row with this sid was deleted.
     */
    public static boolean deleteGroup(Context context, int sid) {
        int ret = context.getContentResolver().delete(GroupProvider.GROUP_CONTENT_URI, "sid" + "=\"" + sid + "\"", null);
        return ret > 0;
    }

    /**
     * Deletes all listed groups in one call. For {3, 7, 11} the selection is "sid IN (3,7,11) ",
     * because the counter adds a comma after every id except the last. Null or empty input skips
     * the provider call, so no empty IN () is ever built.
     */
    public static void deleteGroups(Context context, Collection<Integer> sids) {
        if (sids != null && !sids.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            sb.append("sid").append(" IN (");
            int count = sids.size();
            int tmp = 0;
            for (int sid : sids) {
                sb.append(sid);
                if (++tmp < count) {
                    sb.append(",");
                }
            }

            sb.append(") ");
            context.getContentResolver().delete(GroupProvider.GROUP_CONTENT_URI, sb.toString(), null);
        }
    }

    /**
     * Returns "" when no row matches, but a stored name that is null comes back as null.
     */
    public static String loadGroupName(Context context, int sid) {
        Cursor c = context.getContentResolver().query(GroupProvider.GROUP_CONTENT_URI,
                new String[] {
                        "name"
                },
                "sid" + "=\"" + sid + "\"", null, null);
        String groupName = "";
        if (c != null) {
            if (c.moveToFirst()) {
                groupName = c.getString(c.getColumnIndex("name"));
            }
        }

        if (c != null) {
            c.close();
            c = null;
        }
        return groupName;
    }

    /**
     * Reads nicknames from the JSON format, or by position like phones and flags, and trims each
     * phone and positional nickname. phones and flags must have an entry for every uid index.
     */
    public static HashMap<Integer, GroupUserInfo> loadGroupMemebers(Context context, int sid) {
        String uidsString = null;
        String phonesString = null;
        String nicknamesString = null;
        String flagString = null;
        // Only the four member columns are queried, and unlike groupStructBySid nothing is written
        // back, so a non-JSON nicknames column stays as it is.
        Cursor c = context.getContentResolver().query(
                GroupProvider.GROUP_CONTENT_URI,
                new String[] {
                        "uids", "phones", "nicknames",
                                "flags"
                },
                "sid" + "=\"" + sid + "\"", null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                uidsString = c.getString(c.getColumnIndex("uids"));
                phonesString = c.getString(c.getColumnIndex("phones"));
                nicknamesString = c.getString(c.getColumnIndex("nicknames"));
                flagString = c.getString(c.getColumnIndex("flags"));
            }
        }
        if (c != null) {
            c.close();
            c = null;
        }

        HashMap<Integer, GroupUserInfo> uidGroupUserInfoMap = new HashMap<Integer, GroupUserInfo>();
        if (!TextUtils.isEmpty(uidsString)) {
            String[] uidList = uidsString.split(";");
            String[] phoneList = phonesString.split(";");
            JSONObject json = checkAliasIsJson(nicknamesString);
            Map<String, String> remarkMap = json != null ? translateAliasToMap(json) : null;
            // A positional nickname list is used only when the column is non-null and not JSON; a
            // null column leaves every remark null.
            String[] nicknameList = (json == null && nicknamesString != null) ? nicknamesString.split(";") : null;
            String[] flagList = flagString.split(";");
            for (int i = 0; i < uidList.length; i++) {
                if (!TextUtils.isEmpty(uidList[i])) {
                    String remark = null;
                    if (remarkMap != null) {
                        remark = remarkMap.get(uidList[i]);
                    } else if (nicknameList != null && i < nicknameList.length) {
                        remark = nicknameList[i].trim();
                    }
                    // Because HashMap keys are unique, a uid listed twice keeps the entry from its
                    // last position.
                    uidGroupUserInfoMap.put(Integer.valueOf(uidList[i]), new GroupUserInfo(phoneList[i].trim(), remark, Integer.valueOf(flagList[i])));
                }
            }
        }
        return uidGroupUserInfoMap;
    }

    /**
     * Rewrites the member columns of sid from the map. An entry's uid, phone and flag are appended
     * in the same iteration, so all three lists follow the same HashMap order and stay aligned by
     * index. Returns false without writing when the map is null.
     */
    public static boolean updateGroupMembers(Context context, int sid, HashMap<Integer, GroupUserInfo> groupMember) {
        boolean ret = false;
        if (groupMember != null) {
            StringBuilder uidsBuilder = new StringBuilder();
            StringBuilder phonesBuilder = new StringBuilder();
            StringBuilder flagsBuilder = new StringBuilder();
            HashMap<Integer, String> remarkMap = new HashMap<Integer, String>();
            for (Map.Entry<Integer, GroupUserInfo> entry : groupMember.entrySet()) {
                uidsBuilder.append(entry.getKey()).append(";");
                if (entry.getValue().userName != null && !entry.getValue().userName.isEmpty()) {
                    phonesBuilder.append(entry.getValue().userName).append(";");
                } else {
                    // A single space stands in for an empty user name so that the phones list
                    // keeps a slot for every uid. Without it, an empty last entry like "a;;" would
                    // split to just ["a"], and readers would index past the end of phoneList.
                    phonesBuilder.append(" ").append(";");
                }

                remarkMap.put(entry.getKey(), entry.getValue().remark);

                flagsBuilder.append(entry.getValue().flag).append(";");
            }

            ContentValues cv = new ContentValues();
            cv.put("uids", uidsBuilder.toString());
            cv.put("phones", phonesBuilder.toString());
            // Nicknames are always written in JSON form. An empty map yields null here, with uids,
            // phones and flags stored as empty strings.
            cv.put("nicknames", translateMapStringValueToString(remarkMap));
            cv.put("flags", flagsBuilder.toString());
            int rowsChanged = context.getContentResolver().update(GroupProvider.GROUP_CONTENT_URI, cv,
                    "sid" + "=\"" + sid + "\"", null);
            ret = rowsChanged > 0;
        }
        return ret;
    }

    /**
     * A name counts as unnamed when it starts with DEFAULT_GROUP_NAME_PREFIX; null and empty names
     * do not.
     */
    public static boolean isUnnamedGroup(String groupName) {
        return !TextUtils.isEmpty(groupName) && groupName.startsWith(DEFAULT_GROUP_NAME_PREFIX);
    }

    /**
     * Drops as many leading characters as the prefix has from any name at least that long, without
     * checking that they are the prefix. "[UG]Ann" gives "Ann", a three-character name is returned
     * unchanged, and a null name throws.
     */
    public static String rmDefaultGroupNamePrefix(String groupName) {
        String newGroupName = groupName;
        if (groupName.length() >= DEFAULT_GROUP_NAME_PREFIX.length()) {
            newGroupName = groupName.substring(DEFAULT_GROUP_NAME_PREFIX.length());
        }
        return newGroupName;
    }

    /**
     * Removes the localized "more" suffix that genNewDefaultGroupName appends, leaving only the
     * joined names.
     */
    public static String rmDefaultGroupNameMore(Context context, String groupName) {
        String namelist = groupName;
        if (groupName.endsWith(context.getString(R.string.group_default_name_more))) {
            namelist = groupName.substring(0, groupName.length() -
                                              context.getString(R.string.group_default_name_more).length());
        }
        return namelist;
    }

    /**
     * Strips the prefix without checking it, and falls back to the group_chat_unname string when
     * nothing follows, as with "[UG]" alone. The name must be at least as long as the prefix, or
     * substring throws.
     */
    public static String getDefaultGroupName(Context context, String groupName) {
        String defaultGroupName = groupName.substring(DEFAULT_GROUP_NAME_PREFIX.length());
        if (defaultGroupName == null || defaultGroupName.isEmpty()) {
            defaultGroupName = context.getString(R.string.group_chat_unname);
        }

        return defaultGroupName;
    }

    /**
     * Produces the stored name, an empty string, or DEFAULT_GROUP_NAME_PREFIX followed by contact
     * names. Reading the group goes through groupStructBySid, which may rewrite a non-JSON
     * nicknames column.
     */
    public static String genNewDefaultGroupName(Context context, int sid, List<Integer> excludeIdList) {
        String newDefaultName = "";
        GroupStruct groupStruct = GroupDBUtils.groupStructBySid(context, sid);
        if (groupStruct == null) {
            return newDefaultName;
        }
        if (groupStruct.mUidGroupUserInfoMap == null || groupStruct.mUidGroupUserInfoMap.isEmpty()) {
            return newDefaultName;
        }

        // A name without the prefix is always kept. A prefixed name whose part after the prefix
        // already has at least MAX_DEFAULT_GROUP_NAME_SIZE characters is kept only when no uids
        // are excluded; with exclusions, the name is rebuilt from the remaining members.
        if (!TextUtils.isEmpty(groupStruct.mGroupName)) {
            if (!GroupDBUtils.isUnnamedGroup(groupStruct.mGroupName)) {
                return groupStruct.mGroupName;
            } else if ((groupStruct.mGroupName.length() - DEFAULT_GROUP_NAME_PREFIX_SIZE) >= MAX_DEFAULT_GROUP_NAME_SIZE &&
                       (excludeIdList == null || excludeIdList.isEmpty())) {
                return groupStruct.mGroupName;
            }
        }

        List<Integer> uidList = new ArrayList<Integer>();
        uidList.addAll(groupStruct.mUidGroupUserInfoMap.keySet());
        if (excludeIdList != null && !excludeIdList.isEmpty()) {
            uidList.removeAll(excludeIdList);
        }

        if (uidList.isEmpty()) {
            return newDefaultName;
        }

        // The uids are sorted ascending before the contact lookup, so the same member set always
        // produces the same input list.
        Collections.sort(uidList);

        List<ContactInfoStruct> contactInfos = ContactInfoUtils.contactInfoByUidList(
                context, uidList);
        if (contactInfos.isEmpty()) {
            return newDefaultName;
        }

        String groupName = new String();
        int contactIndex = 0;
        // Names are appended, joined by the separator string, until the length reaches
        // MAX_DEFAULT_GROUP_NAME_SIZE or the contacts run out. The name that crosses the limit is
        // kept whole, so the result can exceed 30 characters.
        while (groupName.length() < MAX_DEFAULT_GROUP_NAME_SIZE && contactIndex < contactInfos.size()) {
            if (groupName.length() > 0) {
                groupName += context.getString(R.string.group_default_name_seperator);
            }

            ContactInfoStruct contactInfoStruct = contactInfos.get(contactIndex);
            groupName += contactInfoStruct.name;
            contactIndex++;
        }

        // The "more" suffix is added only when at least two contacts were left unused. With 5
        // contacts and the loop stopping after 3, contactIndex 3 < 4 adds it; stopping after 4
        // gives 4 < 4 and no suffix.
        if (contactIndex < contactInfos.size() - 1) {
            groupName += context.getString(R.string.group_default_name_more);
        }

        // The prefix is what makes isUnnamedGroup recognise this result once it is stored as the
        // group name.
        newDefaultName = GroupDBUtils.DEFAULT_GROUP_NAME_PREFIX + groupName;
        return newDefaultName;
    }

    /**
     * -1 marks a missing row, as distinct from any stored timestamp.
     */
    public static int loadGroupTimeStamp(Context context, int sid) {
        int timestamp = -1;
        Cursor c = context.getContentResolver().query(GroupProvider.GROUP_CONTENT_URI,
                new String[] {
                        "timestamp"
                },
                "sid" + "=\"" + sid + "\"", null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                timestamp = c.getInt(c.getColumnIndex("timestamp"));
            }
        }

        if (c != null) {
            c.close();
            c = null;
        }
        return timestamp;
    }

    /**
     * Maps sid to timestamp for every row. Calling moveToNext from the cursor's initial position
     * visits all rows, and a repeated sid keeps the last row's timestamp.
     */
    public static HashMap<Integer, Integer> loadAllGroupSidTs(Context context){
        Cursor c = context.getContentResolver().query(GroupProvider.GROUP_CONTENT_URI,
                new String[] {
                        "sid", "timestamp"
                },
                null, null, null);

        HashMap<Integer,Integer> groups = new HashMap<Integer,Integer>();
        if(c != null) {
            int indexSid = c.getColumnIndex("sid");
            int indexTs = c.getColumnIndex("timestamp");
            while(c.moveToNext()) {
                int sid = c.getInt(indexSid);
                int ts = c.getInt(indexTs);
                groups.put(sid, ts);
            }
            c.close();
            c = null;
        }
        return groups;
    }

    /**
     * Same full scan as loadAllGroupSidTs, but keeps each row as a BasicGroupInfo in cursor order,
     * so repeated sids are not merged.
     */
    public static List<BasicGroupInfo> loadAllGroupBasics(Context context){
        Cursor c = context.getContentResolver().query(GroupProvider.GROUP_CONTENT_URI,
                new String[] {
                        "sid", "timestamp", "lasttextmsgts"
                },
                null, null, null);

        List<BasicGroupInfo> groups = new ArrayList<BasicGroupInfo>();
        if(c != null) {
            int indexSid = c.getColumnIndex("sid");
            int indexTs = c.getColumnIndex("timestamp");
            int indexLastTs = c.getColumnIndex("lasttextmsgts");
            while(c.moveToNext()) {
                int sid = c.getInt(indexSid);
                int ts = c.getInt(indexTs);
                long lastMsgTs = c.getLong(indexLastTs);
                BasicGroupInfo info = new BasicGroupInfo(sid, ts, lastMsgTs);
                groups.add(info);
            }
            c.close();
            c = null;
        }
        return groups;
    }

    /**
     * Returns 0 when the group has no row.
     */
    public static long loadGroupTextMessageTimeStamp(Context context, int sid) {
        long timestamp = 0;
        Cursor c = context.getContentResolver().query(GroupProvider.GROUP_CONTENT_URI,
                new String[] {
                        "lasttextmsgts"
                },
                "sid" + "=\"" + sid + "\"", null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                timestamp = c.getLong(c.getColumnIndex("lasttextmsgts"));
            }
        }

        if (c != null) {
            c.close();
            c = null;
        }
        return timestamp;
    }

    /**
     * Returns 0 when no row matches, the same value as a stored role of 0.
     */
    public static int loadGroupRole(Context context, int sid) {
        int roleValue = 0;
        Cursor c = context.getContentResolver().query(GroupProvider.GROUP_CONTENT_URI,
                new String[] {
                        "role"
                },
                "sid" + "=\"" + sid + "\"", null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                roleValue = c.getInt(c.getColumnIndex("role"));
            }
        }

        if (c != null) {
            c.close();
            c = null;
        }
        return roleValue;
    }

    /**
     * Returns groups whose private column equals priValue, keyed by sid. Each carries its provider
     * _id so batchUpdateGroupInfos can address the row directly, and isDefault is private != 0. A
     * repeated sid keeps the last row.
     */
    public static HashMap<Integer, GroupInfo> allExistingGroups(Context context, int priValue) {
        Cursor c = context.getContentResolver().query(GroupProvider.GROUP_CONTENT_URI,
                new String[]{
                        "_id",
                        "sid",
                        "name",
                        "timestamp",
                        "private" }, "private" + "=\"" + priValue + "\"",
                null, null);
        HashMap<Integer, GroupInfo> groups = new HashMap<Integer, GroupInfo>();
        if (c != null && c.moveToFirst()) {
            int indexId = c.getColumnIndex("_id");
            int indexSid = c.getColumnIndex("sid");
            int indexName = c.getColumnIndex("name");
            int indexTs = c.getColumnIndex("timestamp");
            int indexPrivate = c.getColumnIndex("private");

            do {
                int dbId = c.getInt(indexId);
                int sid = c.getInt(indexSid);
                String name = c.getString(indexName);
                int ts = c.getInt(indexTs);
                boolean isDefault = c.getInt(indexPrivate) != 0;
                groups.put(sid, new GroupInfo(dbId, sid, name, ts, isDefault));
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
            c = null;
        }
        return groups;
    }

    /**
     * Sends one update per GroupInfo, addressed by _id through GROUP_CONTENT_ID_URI_BASE, setting
     * sid, name and timestamp; the private column is left alone. The batch goes to the authority
     * string given here. RemoteException and OperationApplicationException are printed and
     * swallowed, so callers get no failure signal.
     */
    public static void batchUpdateGroupInfos(Context context, Collection<GroupInfo> groupInfoMap) {
        if (groupInfoMap != null && !groupInfoMap.isEmpty()) {
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            for (GroupInfo group : groupInfoMap) {
                ops.add(ContentProviderOperation.newUpdate(
                        ContentUris.withAppendedId(GroupProvider.GROUP_CONTENT_ID_URI_BASE, group._id))
                        .withValue("sid", group.sid)
                        .withValue("name", group.name)
                        .withValue("timestamp", group.timestamp)
                                  .build());
            }

            try {
                context.getContentResolver().applyBatch("com.priveria.duanxiu.provider.def_group", ops);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inserts one row per GroupInfo with sid, name, timestamp and private (1 for isDefault).
     * Member columns, role and lasttextmsgts are not set here, and the count returned by
     * bulkInsert is ignored.
     */
    public static void bulkInsertGroups(Context context, Collection<GroupInfo> groupInfoMap) {
        if (groupInfoMap != null && !groupInfoMap.isEmpty()) {
            ContentValues[] valuesArray = new ContentValues[groupInfoMap.size()];
            int index = 0;
            for (GroupInfo group : groupInfoMap) {
                ContentValues cv = new ContentValues();
                cv.put("sid", group.sid);
                cv.put("name", group.name);
                cv.put("timestamp", group.timestamp);
                cv.put("private", group.isDefault ? 1 : 0);
                valuesArray[index++] = cv;
            }
            context.getContentResolver().bulkInsert(GroupProvider.GROUP_CONTENT_URI, valuesArray);
        }
    }

    /**
     * Returns the group's name, or null when there is no row, and appends the member uids to the
     * caller's list without clearing it first: "4;8;" adds 4 and 8 after any existing items.
     */
    public static String loadGroupNameAndMembers(Context context, int sid, List<Integer> uids) {
        String groupName = null;
        String uidsString = null;
        Cursor c = context.getContentResolver().query(GroupProvider.GROUP_CONTENT_URI,
                new String[] {
                        "name", "uids"
                },
                "sid" + "=\"" + sid + "\"", null, null);
        if (c != null && c.moveToFirst()) {
            groupName = c.getString(c.getColumnIndex("name"));
            uidsString = c.getString(c.getColumnIndex("uids"));
        }
        if (c != null) {
            c.close();
            c = null;
        }

        if (!TextUtils.isEmpty(uidsString)) {
            String[] uidList = uidsString.split(";");
            for (String uid : uidList) {
                if (!TextUtils.isEmpty(uid)) {
                    uids.add(Integer.valueOf(uid));
                }
            }
        }
        return groupName;
    }

    /**
     * Single-group form of updateGroupStructs; its success flag is dropped.
     */
    public static void updateGroupStruct(Context context, GroupStruct group) {
        List<GroupStruct> groups = new ArrayList<GroupStruct>();
        groups.add(group);
        updateGroupStructs(context, groups);
    }

    /**
     * Merges incoming groups with everything stored. allExistingGroups reads the whole table; then
     * each incoming sid either updates its stored struct field by field or is queued as a new
     * group. Only queued structs are written, in one bulkInsert. Returns true for null or empty
     * input or when nothing changed, and otherwise the batch result.
     */
    public static boolean updateGroupStructs(Context context, Collection<GroupStruct> groups) {
        boolean ret = true;
        if(groups != null && !groups.isEmpty()) {
            HashMap<Integer, GroupStruct> existingGroups = GroupDBUtils
                    .allExistingGroups(context);
            List<GroupStruct> groupWaitForUpdate = new ArrayList<GroupStruct>();

            for (GroupStruct group : groups) {
                boolean member_changed = false;
                GroupStruct localGroup = existingGroups.get(group.mSid);
                // Only timestamp, private flag, role, name and members are compared and copied.
                // The stored lasttextmsgts and favorite_order survive because the local struct,
                // not the incoming one, is what gets written.
                if(localGroup != null) {// update
                    boolean needsUpdate = false;
                    if(localGroup.mTimeStamp != group.mTimeStamp) {
                        localGroup.mTimeStamp = group.mTimeStamp;
                        needsUpdate = true;
                    }
                    if(localGroup.mIsPrivate != group.mIsPrivate) {
                        localGroup.mIsPrivate = group.mIsPrivate;
                        needsUpdate = true;
                    }
                    if(localGroup.mRole != group.mRole) {
                        localGroup.mRole = group.mRole;
                        needsUpdate = true;
                    }
                    if (!TextUtils.equals(localGroup.mGroupName, group.mGroupName)) {
                        localGroup.mGroupName = group.mGroupName;
                        needsUpdate = true;
                    }
                    //update user member
                    if (localGroup.mUidGroupUserInfoMap.size() != group.mUidGroupUserInfoMap.size()) {
                        // A size difference replaces the whole member map. With equal sizes, the
                        // loop below replaces it at the first uid that is missing locally or whose
                        // member isTheSame rejects. Either way the incoming map is copied in full,
                        // and member_changed triggers the broadcast.
                        localGroup.mUidGroupUserInfoMap.clear();
                        localGroup.mUidGroupUserInfoMap.putAll(group.mUidGroupUserInfoMap);
                        needsUpdate = true;
                        member_changed = true;
                    } else {
                        for (Map.Entry<Integer, GroupUserInfo> entry : group.mUidGroupUserInfoMap
                                .entrySet()) {
                            GroupUserInfo localMember = localGroup.mUidGroupUserInfoMap.get(entry.getKey());
                            if (localMember == null) {
                                localGroup.mUidGroupUserInfoMap.clear();
                                localGroup.mUidGroupUserInfoMap.putAll(group.mUidGroupUserInfoMap);
                                needsUpdate = true;
                                member_changed = true;
                                break;
                            } else if (!localMember.isTheSame(entry.getValue())) {
                                localGroup.mUidGroupUserInfoMap.clear();
                                localGroup.mUidGroupUserInfoMap.putAll(group.mUidGroupUserInfoMap);
                                needsUpdate = true;
                                member_changed = true;
                                break;
                            }
                        }
                    }
                    // Logged for every matched group, whether or not anything changed.
                    Log.i("GroupDBUtils", "[updateGroupStructs]update group "+localGroup.toString());
                    if(needsUpdate) {
                        groupWaitForUpdate.add(localGroup);
                    }
                    if (member_changed) {
                        // Listeners receive the group's sid as the "sid" extra. The broadcast is
                        // sent before the database write below, so a receiver that reads the
                        // provider at once may still see the old members.
                        Intent intent = new Intent(
                                "com.priveria.duanxiu.action.NOTIFY_CHANGED_USER_FROM_GROUP_CHAT");
                        intent.putExtra("sid", localGroup.mSid);
                        context.sendBroadcast(intent);
                    }
                } else {//first, add
                    Log.i("GroupDBUtils", "[updateGroupStructs]add group "+group.toString());
                    // A group not stored yet is written as given, including its own lasttextmsgts
                    // and favorite order.
                    groupWaitForUpdate.add(group);
                }
            }

            ret = batchUpdateGroupStructs(context, groupWaitForUpdate);
        }
        return ret;
    }

    /**
     * Writes each group as a complete row: members become the three semicolon lists plus a JSON
     * nicknames object, and every struct field is set. "__sql_insert_or_replace__" is passed in
     * each ContentValues for the provider. Returns true for empty input; otherwise it returns true
     * only when bulkInsert reports as many rows as there are groups, and a mismatch is logged.
     */
    public static boolean batchUpdateGroupStructs(Context context, Collection<GroupStruct> groups) {
        boolean ret = true;
        if(groups != null && !groups.isEmpty()) {
            ContentValues[] valuesArray = new ContentValues[groups.size()];
            int index = 0;
            for(GroupStruct group : groups) {
                StringBuilder uidsBuilder = new StringBuilder();
                StringBuilder phonesBuilder = new StringBuilder();
                StringBuilder nicknamesBuilder = new StringBuilder();
                StringBuilder flagsBuilder = new StringBuilder();
                JSONArray array = new JSONArray();
                // A null or empty member map leaves uids, phones and flags empty and stores
                // nicknames as {"items":[]}.
                if (group.mUidGroupUserInfoMap != null && !group.mUidGroupUserInfoMap.isEmpty()) {
                    for(Map.Entry<Integer, GroupUserInfo> entry : group.mUidGroupUserInfoMap
                            .entrySet()) {
                        uidsBuilder.append(entry.getKey()).append(";");
                        if (entry.getValue().userName != null &&
                                !entry.getValue().userName.isEmpty()) {
                            phonesBuilder.append(entry.getValue().userName).append(";");
                        } else {
                            phonesBuilder.append(" ").append(";");
                        }

                        JSONObject obj = new JSONObject();
                        try {
                            // A null remark adds no key, because org.json removes a key set to
                            // null; readers then see an empty remark.
                            obj.put(ALIAS_JSON_KEY_REMARK, entry.getValue().remark);
                            obj.put(ALIAS_JSON_KEY_UID, entry.getKey());
                            array.put(obj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        flagsBuilder.append(entry.getValue().flag).append(";");
                    }
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put(ALIAS_JSON_KEY_ITEMS, array);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ContentValues cv = new ContentValues();
                cv.put("sid", group.mSid);
                cv.put("timestamp", group.mTimeStamp);
                cv.put("name", group.mGroupName);
                // Written as 0 for a private group, matching cursor2data's private == 0 test.
                cv.put("private", group.mIsPrivate ? 0 : 1);
                cv.put("lasttextmsgts", group.mLastTextMsgTime);
                cv.put("role", group.mRole);
                cv.put("uids", uidsBuilder.toString());
                cv.put("phones", phonesBuilder.toString());
                cv.put("nicknames", jsonObject.toString());
                cv.put("flags", flagsBuilder.toString());
                cv.put("favorite_order", group.mFavoriteOrder);
                cv.put("__sql_insert_or_replace__", true);
                valuesArray[index++] = cv;
            }
            int succ = context.getContentResolver().bulkInsert(GroupProvider.GROUP_CONTENT_URI, valuesArray);
            if(succ != groups.size()) {
                Log.e("GroupDBUtils", "batchUpdateGroupStructs partial failed, succ:"+succ+", total:"+groups.size());
            }
            ret = succ == groups.size();
        }
        return ret;
    }

    /**
     * Writes a single group directly, with no comparison against stored data and no member
     * broadcast; the success flag is discarded.
     */
    public static void insertGroupStruct(Context context, GroupStruct group) {
        Collection<GroupStruct> groups = new ArrayList<>();
        groups.add(group);
        batchUpdateGroupStructs(context, groups);
    }

    /**
     * Loads every column of every row into full GroupStructs keyed by sid, and a repeated sid
     * keeps the last row. Unlike groupStructBySid, it does not rewrite non-JSON nicknames.
     */
    public static HashMap<Integer, GroupStruct> allExistingGroups(Context context) {
        Cursor c = context.getContentResolver().query(GroupProvider.GROUP_CONTENT_URI, null,
                null, null, null);

        HashMap<Integer, GroupStruct> groups = new HashMap<Integer, GroupStruct>();
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    GroupStruct data = cursor2data(c);
                    if(data != null) {
                        groups.put(data.mSid, data);
                    }
                } while (c.moveToNext());
            }
        }

        if (c != null) {
            c.close();
            c = null;
        }
        return groups;
    }

    /**
     * Length threshold for generated names, counted without the prefix. These three fields are
     * public and not final.
     */
    public static int MAX_DEFAULT_GROUP_NAME_SIZE = 30;
    public static String DEFAULT_GROUP_NAME_PREFIX = "[UG]";
    /**
     * Computed once, when the class initializes, from the initial prefix, so it does not follow
     * later assignments to DEFAULT_GROUP_NAME_PREFIX.
     */
    public static int DEFAULT_GROUP_NAME_PREFIX_SIZE = DEFAULT_GROUP_NAME_PREFIX.length();
}
