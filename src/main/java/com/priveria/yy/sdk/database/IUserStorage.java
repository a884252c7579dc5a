/*
 * Declares the storage contract for user records: the signed-in user's own info, batches of user
 * info keyed by integer id, buddy and official lists, add-buddy requests and their
 * acknowledgements, recommendations, full contact sync and blacklist updates. Only method
 * signatures are defined here, and DbLayer hands out the single implementation that callers use.
 */
package com.priveria.yy.sdk.database;

import android.util.Pair;

import com.priveria.duanxiu.child.contacts.FriendRequestData;
import com.priveria.yy.sdk.config.YYConfig;
import com.priveria.yy.sdk.module.userinfo.AppUserInfoManager;
import com.priveria.yy.sdk.protocol.contacts.ENUM_ADD_BUDDY_OP;
import com.priveria.yy.sdk.protocol.friend.AppContactInfo3;
import com.priveria.yy.sdk.protocol.userinfo.AppUserInfoMap;

import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

public interface IUserStorage {
    void updateMyUserInfo(YYConfig cfg, AppUserInfoMap userMap);
    void updateUserInfos(YYConfig cfg, HashMap<Integer, AppUserInfoMap> users);

    void updateBuddyList(HashMap<Integer, AppUserInfoMap> users);
    /**
     * Each map value pairs an extra integer with the user info for its key, unlike the plain maps
     * taken by the other list updates.
     */
    void updateFullSyncContactList(HashMap<Integer, Pair<Integer, AppUserInfoMap>> users);
    void updateOfficialUserList(HashMap<Integer, AppUserInfoMap> users);
    boolean handleAddMeReq(int uid, String phone, String msg);
    void handleAddBuddyReqAck(int uid, String phone, String antispam);
    boolean handleBuddyRecommended(int uid, String phone, int type, AppUserInfoMap userInfoMap, int sex, String ext);
    void addBuddyFromInfoMap(int puid, AppUserInfoMap userInfoMap, boolean accept, AppUserInfoManager appUserInfoManager);
    boolean addBuddyFromExitingInfo(int puid, boolean accept, AppUserInfoManager appUserInfoManager);
    void handleDelBuddy(int uid);
    boolean handleFullSyncRelation(Collection<AppContactInfo3> contacts, boolean merge);
    void updateFriendReqInfo(int puid, ENUM_ADD_BUDDY_OP eop);
    /**
     * Overload of the method above that takes a whole request object and an includeHeader flag
     * instead of a bare id.
     */
    void updateFriendReqInfo(FriendRequestData frienReq, ENUM_ADD_BUDDY_OP eop, boolean includeHeader);
    void handleGetBlackListRes(Vector<Integer> puids);
    void handleBlacklistChanged(Vector<Integer> puids, byte opt);
    boolean hasAcceptBefore(int uid);
}
