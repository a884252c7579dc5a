/*
 * Callbacks for the outcomes of Group operations and for server notifications. Most methods pass
 * the Group concerned, but the room-count callbacks identify the room only by id. Outcome flags
 * are named faild or failed in some methods and success in others, so true means opposite things
 * depending on the method.
 */
package com.priveria.yy.sdk.outlet;

import java.util.List;

public abstract interface GroupListener {
	void onUpdateNameNotify(Group group);

	void onCreateGroupResult(Group group, boolean faild, int fromUid, int userPerm);

	void onGroupStateChange(Group group);

	void onInviteGroupResult(Group group, boolean faild, int fromUid, List<Integer> error_uid_list, int userPerm);

	void onJoinGroupResult(Group group, boolean faild);

	void onKickGroupResult(Group group, boolean faild, int fromUid);

	void onLeaveGroupResult(Group group, boolean faild, int fromUid);

	void onUpdateNameRes(Group group, boolean faild, int reason);

	void onMembersChange(Group group);

	void onNotifyKickedUser(Group group, int kickerUid);

	void onGetMyRoleResult(Group group, Group.GroupMember.GroupRole role);

	void onPulledMembersRes(Group group, boolean failed, int reason);

	void onSubscribeRoomUserNumRes(Group group, boolean success, int roomId, int userNum);

	/**
	 * roomId is a long here but an int in onSubscribeRoomUserNumRes and
	 * onGroupUserCancelSubscribeNumRes.
	 */
	void onGroupRoomUserCountNotify(long roomId, int userCount);

	void onGroupUserCancelSubscribeNumRes(boolean success, int roomId);
	
	void onUpdateGroupFlagRes(Group group, boolean success, int resultCode, int field_uint32, int flag, int[] extra);
	
	void onUpdateGroupMediaPermissionRes(boolean success, int resultCode);
	
	void onUpdateGroupAliasRes(Group group, boolean success, int resultCode, String alias);
}
