/*
 * Holds one group's id, name, timestamps and a map from uid to member info, and answers membership
 * questions by testing bits in each member's flag. Owner, admin and address-book rights are
 * separate bits, so one member can hold several of them. The role field is set from the map only
 * when setMyRole runs, and isCreator() with no argument reads that stored role rather than the
 * map. toString prints the int ids as unsigned values.
 */
package com.priveria.yy.sdk.module.group;

import com.priveria.yy.sdk.protocol.groupchat.GroupUserInfo;

import java.util.HashMap;
import java.util.Map;

public class GroupStruct
{

	/**
	 * Each flag is a distinct single bit (1<<17 admin, 1<<16 view address book, 1<<18 owner), so
	 * they combine with OR. For example, flag 196608 means admin plus view address book, but not
	 * owner.
	 */
	public static final int GROUP_FLAG_IS_ADMIN = 131072;
	public static final int GROUP_FLAG_VIEW_ADBOOK = 65536;
	public static final int GROUP_FLAG_IS_OW = 262144;
	public static final int GROUP_NOT_VIEW_ADBOOK = 0;
	/**
	 * GROUP_VIEW_ADBOOK and GROUP_DEFAULT_VIEW_ADBOOK equal the view-address-book bit.
	 * GROUP_NOT_VIEW_ADBOOK is that bit cleared.
	 */
	public static final int GROUP_VIEW_ADBOOK = 65536;
	public static final int GROUP_DEFAULT_VIEW_ADBOOK = 65536;

	public static final byte ROOM_SETTING_INVITEMEDIA_ALL = 0;
	public static final byte ROOM_SETTING_INVITEMEDIA_OWNERADMIN	= 1;

	/** 未确认身份，没加入群前的身份 */
	public static final int GROUP_IDENTITY_UNCONFIRM = 0;

	/** 创建者 */
	public static final int GROUP_OWNER = 1;
	/** 普通成员 */
	public static final int GROUP_MEMBER = 2;

	/** 群id */
	public int mSid;
	/** 群信息的时间戳 */
	public int mTimeStamp;
	/** 用户对群的权限 1：群主，2:普通成员*/
	public int mRole;
	/** 群名称 */
	public String mGroupName;
	/** 群是否私有 */
	public boolean mIsPrivate;
	/** 跟群最后文本消息的时间 */
	public long mLastTextMsgTime;
	/**
	 * 群成员信息以及权限信息，按uid索引
	 */
	public HashMap<Integer, GroupUserInfo> mUidGroupUserInfoMap = new HashMap<Integer, GroupUserInfo>();
	public int mFavoriteOrder;//群备注顺序号

	/** 判断成员是否是群主 */
	public boolean isCreator()
	{
		// Reads mRole, so the result is stale until setMyRole is called again after the member map
		// changes.
		if (mRole == GROUP_OWNER)
		{
			return true;

		}
		return false;
	}

	/** 判断成员是否是群主 */
	public boolean isCreator(final int uid)
	{
		if (mUidGroupUserInfoMap != null && !mUidGroupUserInfoMap.isEmpty())//防空判断，mUidGroupUserInfoMap可能为空
		{
			GroupUserInfo groupUserInfo = mUidGroupUserInfoMap.get(uid);
			// Tests the owner bit of that uid's flag. A uid absent from the map is not the
			// creator.
			if (groupUserInfo != null && (groupUserInfo.flag&GROUP_FLAG_IS_OW)!=0)
			{
				return true;

			}
		}

		return false;
	}

	/** 获取群主 */
	public int getOwner()
	{
		if (mUidGroupUserInfoMap != null && !mUidGroupUserInfoMap.isEmpty())
		{
			// Returns the first uid with the owner bit in HashMap iteration order, which is
			// unspecified when several members carry it. Returns 0 when none does or the map is
			// empty.
			for(Map.Entry<Integer, GroupUserInfo> entry:mUidGroupUserInfoMap.entrySet())
			{
				if ((entry.getValue().flag & GROUP_FLAG_IS_OW) != 0)
				{
					return entry.getKey();
				}
			}
		}
		return 0;
	}

	/** 设置自己的权限 */
	public void setMyRole(int uid)
	{
		// Admins also get GROUP_MEMBER, because only the owner bit is checked. For example, flag
		// 131072 gives role 2, flag 262144 gives role 1, and an absent uid gives role 0.
		if (mUidGroupUserInfoMap != null && !mUidGroupUserInfoMap.isEmpty())
		{
			GroupUserInfo groupUserInfo = mUidGroupUserInfoMap.get(uid);
			if (groupUserInfo == null)
			{
				mRole = GROUP_IDENTITY_UNCONFIRM;
			}
			else if ( ( groupUserInfo.flag & GROUP_FLAG_IS_OW) != 0 )
			{
				mRole = GROUP_OWNER;
			}
			else
			{
				mRole = GROUP_MEMBER;
			}
		}
		else//防空判断，mUidGroupUserInfoMap可能为空
		{
			mRole = GROUP_IDENTITY_UNCONFIRM;
		}
	}
	/** 是否管理员 */
	public boolean isAdmin(final int uid)
	{
		if (mUidGroupUserInfoMap != null && !mUidGroupUserInfoMap.isEmpty())//防空判断，mUidGroupUserInfoMap可能为空
		{
			GroupUserInfo groupUserInfo = mUidGroupUserInfoMap.get(uid);
			if (groupUserInfo != null && (groupUserInfo.flag & GROUP_FLAG_IS_ADMIN)!=0)
			{
				return true;
			}
		}


		return false;

	}
	
	/** 是否可查看通讯录 */
	public boolean canViewAddBook(final int uid)
	{
		if (mUidGroupUserInfoMap != null && !mUidGroupUserInfoMap.isEmpty())//防空判断，mUidGroupUserInfoMap可能为空
		{
			GroupUserInfo groupUserInfo = mUidGroupUserInfoMap.get(uid);
			// Comparing the masked value with the mask is the same as a nonzero test here, because
			// the mask is a single bit.
			if (groupUserInfo != null && ((groupUserInfo.flag & GROUP_FLAG_VIEW_ADBOOK)) == GROUP_FLAG_VIEW_ADBOOK)
			{
				return true;
			}
		}


		return false;

	}

	public int getAdminCount()
	{
		int adminCount = 0;
		if(mUidGroupUserInfoMap!=null)
		{
			// Counts every entry whose flag has the admin bit, including an owner only if it
			// carries that bit too. A null map gives 0.
			for(Integer uid:mUidGroupUserInfoMap.keySet())
			{
				GroupUserInfo user = mUidGroupUserInfoMap.get(uid);
				if(user!=null && (user.flag & GROUP_FLAG_IS_ADMIN)!=0)
				   adminCount++;
			}
		}
		return adminCount;
	}


	@Override
	public String toString() {
		String s = "";
		// Masking with 0xffffffffL widens the int to long without sign extension, so an mSid of -1
		// prints as 4294967295.
		s += "mSid=" + (mSid & 0xffffffffL) + ", mTimeStamp="
				+ (mTimeStamp & 0xffffffffL) + ", mGroupName=" + mGroupName;
		s += ", mIsPrivate=" + mIsPrivate + ", mLastTextMsgTime="
				+ mLastTextMsgTime
				+ ", mRole=" + mRole;
		s += ", mUidGroupUserInfoMap.size=" + mUidGroupUserInfoMap.size();
		for (Map.Entry<Integer, GroupUserInfo> entry : mUidGroupUserInfoMap.entrySet()) {
			s += ", [uid="
					+ (entry.getKey() & 0xffffffffL) + ", groupUserInfo="
					+ entry.getValue().toString() + "]";
		}
		return s;
	}
}
