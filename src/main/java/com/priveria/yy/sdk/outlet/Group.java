/*
 * Defines one group's contract: identity and state getters, a member list, the caller's role, and
 * operations such as invite, kick, leave and rename. The pull* methods and most operations return
 * nothing; matching outcomes, such as onPulledMembersRes and onGetMyRoleResult, are callbacks on
 * GroupListener objects added through addGroupListener.
 */
package com.priveria.yy.sdk.outlet;

import java.util.List;

public interface Group {
	/**
	 * Each state carries an explicit code read by getValue(): GROUP_ST_UNKNOWN is 0,
	 * GROUP_ST_NORMAL is 1 and GROUP_ST_INCHAT is 2.
	 */
	public enum GroupState {
		GROUP_ST_UNKNOWN(0), // 未加入的群
		GROUP_ST_NORMAL(1), // 加入且未通话 我在这个群
		GROUP_ST_INCHAT(2); // 加入且通话状态中 我在这个群且在跟群内成员通话

		private int eStates;

		GroupState(int states) {
			this.eStates = states;
		}

		public int getValue() {
			return this.eStates;
		}
	}

	/**
	 * Declared in an interface, so it is implicitly public and static; its fields are public and
	 * mutable, and the constructor starts every member not in a call with ROLE_UNKNOWN and an
	 * empty name.
	 */
	public class GroupMember {
		public int mUserUid;
		public String mUserName = "";

		public enum MemberState {
			MEMBER_ST_NOT_IN_CALL, // 非通话中
			MEMBER_ST_CALL_CONNECTING, // 连接中
			MEMBER_ST_CALL_WAIT_ACCEPT, // 待接听
			MEMBER_ST_CALL_REJECT, // 拒绝
			MEMBER_ST_CALL_SIGNAl_ESTABLISHED, // 跟服务端的连接已经建立
			MEMBER_ST_CALL_TIMEOUT, // 超时未接听
			MEMBER_ST_CALL_ACTIVE, // 活跃连麦中
			MEMBER_ST_CALL_INACTIVE, // 非活跃连麦中
		}

		public GroupMember() {
			this.mMemberState = MemberState.MEMBER_ST_NOT_IN_CALL;
			this.mRole = GroupRole.ROLE_UNKNOWN;
		}

		public MemberState mMemberState;

		public enum GroupRole {
			ROLE_UNKNOWN, ROLE_CREATOR, ROLE_ADMIN, ROLE_ACTOR
		}

		public GroupRole mRole;
	}

	long getGroupId();

	int getGroupNo();

	GroupState getGroupState();

	GroupMember.GroupRole getMyRole();

	int invite(List<Integer> uids, String conference);

	void kickOff(List<Integer> uids);

	void leave();

	void pullGroupInfo();

	void updateGroupName(String groupName);

	void pullGroupName();

	List<GroupMember> getGroupMembers();

	void pullMembers();

	void pullMyRole();

	void pullMediaGroupInfo();

	void addGroupListener(GroupListener l);

	void removeGroupListener(GroupListener l);

	void requestJoin();
	
	/**
	 * The flag goes in as a short, while onUpdateGroupFlagRes reports flag back as an int.
	 */
	void updateGroupFlag(int field_uint32, short field_uint16, int[] extra);
	
	public void updateGroupAlias(String alias);
}
