/*
 * Persists account, contact, buddy-list, friend-request, recommendation and blacklist updates into
 * local tables through the ContactInfoUtils, ContactUtils, FriendRequestUtils, MessageUtils and
 * ChatUtils helpers, all driven by the Context given at construction. Incoming server user-info
 * maps are turned by UserInfoConverter into contact-info and contact structs before being written,
 * and the current user's own fields are also copied into AppUserData and saved. Friend requests
 * and recommendations share one record per uid looked up through FriendRequestUtils, and a manual
 * request (TYPE_FRIEND_REQ) takes priority, so the recommendation paths skip or only refresh such
 * records. Methods that change contacts broadcast CONTACT_LIST_NEED_REFRESH afterwards.
 */
package com.priveria.yy.sdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Pair;

import com.priveria.duanxiu.child.contacts.ContactInfoStruct;
import com.priveria.duanxiu.child.contacts.ContactStruct;
import com.priveria.duanxiu.child.contacts.FriendRequestData;
import com.priveria.duanxiu.child.contacts.processor.PhoneBookReader;
import com.priveria.duanxiu.child.content.db.tableUtils.ChatUtils;
import com.priveria.duanxiu.child.content.db.tableUtils.ContactInfoUtils;
import com.priveria.duanxiu.child.content.db.tableUtils.ContactUtils;
import com.priveria.duanxiu.child.content.db.tableUtils.FriendRequestUtils;
import com.priveria.duanxiu.child.content.db.tableUtils.MessageUtils;
import com.priveria.duanxiu.child.datatypes.YYMessage;
import com.priveria.duanxiu.child.datatypes.YYNoticeMessage;
import com.priveria.yy.sdk.util.Log;
import com.priveria.duanxiu.content.FriendRequestProvider;
import com.priveria.yy.R;
import com.priveria.yy.sdk.config.AppUserData;
import com.priveria.yy.sdk.config.YYConfig;
import com.priveria.yy.sdk.module.userinfo.AppUserInfoManager;
import com.priveria.yy.sdk.module.userinfo.UserInfoConverter;
import com.priveria.yy.sdk.protocol.contacts.ENUM_ADD_BUDDY_OP;
import com.priveria.yy.sdk.protocol.friend.AppContactInfo3;
import com.priveria.yy.sdk.protocol.userinfo.AppUserInfoMap;
import com.priveria.yy.sdk.service.NotifyUtil;
import com.priveria.yy.sdk.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Holds no state besides the context, so each call reads what it needs from the database and
 * writes its result back independently.
 */
public class IHeimaUserStorage implements IUserStorage {
    private static final String TAG = "bigo-database";

    /**
     * Used for every table helper, for string resources in notice messages and for sending refresh
     * broadcasts.
     */
    private Context mContext;

    public IHeimaUserStorage(Context context) {
        mContext = context;
    }
    @Override
	public void updateMyUserInfo(YYConfig yyCfg, AppUserInfoMap ui) {
		if (Log.OPEN_ALL_LOG) Log.i(TAG, "IStorage.updateMyUserInfo:" + ui);

		// The info is stored only when isComplete reports enough fields, but AppUserData below is
		// updated from the same map either way.
		int uid = yyCfg.uid();
		ContactInfoStruct uinfo = UserInfoConverter.convertToContactInfoStruct(
				mContext, uid, ui);
		if (uinfo.isComplete()) {
			ContactInfoUtils.addOrUpdateUserInfos(mContext,
					new ContactInfoStruct[] { uinfo });
		}

		updateUserInfoToAppUserData(yyCfg, ui.infos);
    }

    /**
     * Copies known keys from the raw info map into AppUserData, then saves it once at the end. For
     * each phone value, an empty string resets the field to 0, while a value that fails to parse,
     * such as "abc", is logged and the previous number is kept.
     */
    private void updateUserInfoToAppUserData(YYConfig yyCfg, HashMap<String, String> infos) {
        AppUserData appUserData = yyCfg.appUserData();

        String thePhone = infos.get("telphone");
        if (!TextUtils.isEmpty(thePhone)) {
            try {
                appUserData.phoneNo = Long.parseLong(thePhone);
            } catch (NumberFormatException e) {
                Log.w(TAG, "parse phone failed:" + thePhone, e);
            }
        } else {
            appUserData.phoneNo = 0;
        }

        appUserData.nickName = infos.get("nick_name");
        appUserData.url = infos.get("data1");
        // bind_status is read as bit flags: bit 1 gates huanjuId from user_name, and bit 2 or bit
        // 4 gates email from account_mail. For "5", 5&1 is nonzero so huanjuId is set, and 5&4 is
        // nonzero so email is set. When the key is absent, both fields keep their old values.
        // Unlike the phone values, this parse is not wrapped, so the value must be a decimal
        // integer.
        String bindStatus = infos.get("bind_status");
        if (!TextUtils.isEmpty(bindStatus)) {
            appUserData.bindStatus = Integer.valueOf(bindStatus);
            if ((appUserData.bindStatus & 1) != 0) {
                appUserData.huanjuId = infos.get("user_name");
            } else {
                appUserData.huanjuId = "";
            }
            
            if ((appUserData.bindStatus & 4) != 0
            		|| (appUserData.bindStatus & 2) != 0) {
            	appUserData.email = infos.get("account_mail");
            } else {
            	appUserData.email = "";
            }
        }

        // data3 carries the privacy-setting JSON and data2 the basic-info JSON; the converter
        // parses each one into appUserData.
        UserInfoConverter.parsePrivacySettingJson(appUserData, infos.get("data3"));
        UserInfoConverter.parseUserBasicInfoJson(appUserData, infos.get("data2"));

        // current_phone follows the same empty/unparsable rules as telphone above, but fills
        // curPhoneOnSvr.
        thePhone = infos.get("current_phone");
        if (!TextUtils.isEmpty(thePhone)) {
            try {
                appUserData.curPhoneOnSvr = Long.parseLong(thePhone);
            } catch (NumberFormatException e) {
                Log.w(TAG, "parse phone failed:" + thePhone, e);
            }
        } else {
            appUserData.curPhoneOnSvr = 0;
        }
        
        // Saved only after every field above has been assigned, so one call persists the whole
        // update.
        appUserData.save();
        if (Log.OPEN_ALL_LOG) Log.i(TAG, "AppUserData updated when update my user info:" + appUserData);
    }

    /**
     * Converts each uid's map. Only complete entries are written, and contacts go through
     * batchUpdateContactsIfExist rather than addOrUpdateContacts. The current user's entry also
     * refreshes AppUserData, even when its info is incomplete.
     */
    @Override
	public void updateUserInfos(YYConfig yyCfg, HashMap<Integer, AppUserInfoMap> infos) {
		if (Log.OPEN_ALL_LOG)
			Log.d(TAG, "IStorage.updateUserInfos:" + infos);

		ArrayList<ContactStruct> users = new ArrayList<ContactStruct>();
		ArrayList<ContactInfoStruct> ainfos = new ArrayList<ContactInfoStruct>();
		for (Map.Entry<Integer, AppUserInfoMap> entry : infos.entrySet()) {
			int uid = entry.getKey();
			AppUserInfoMap ui = entry.getValue();

			ContactInfoStruct ainfo = UserInfoConverter
					.convertToContactInfoStruct(mContext, uid, ui);

			// only add buddy if enough infos present
			if (ainfo.isComplete()) {
				ainfos.add(ainfo);

				ContactStruct contact = UserInfoConverter.convertToContactStruct(
						mContext, uid, ui);
				users.add(contact);
			}

			if (yyCfg.uid() == uid) {
				updateUserInfoToAppUserData(yyCfg, ui.infos);
			}
		}

		// users and ainfos are filled together, so both batches are skipped or written together.
		if (!ainfos.isEmpty()) {
			ContactInfoUtils.addOrUpdateUserInfos(mContext, ainfos);
			ContactUtils.batchUpdateContactsIfExist(mContext, users);
		}
	}

    /**
     * Unlike updateUserInfos, every entry is written with no isComplete filter, and contacts are
     * written before infos.
     */
    @Override
	public void updateBuddyList(HashMap<Integer, AppUserInfoMap> buddyl) {
		if (Log.OPEN_ALL_LOG)
			Log.d(TAG, "IStorage.updateBuddyList:" + buddyl);

		ArrayList<ContactStruct> contacts = new ArrayList<ContactStruct>();
		ArrayList<ContactInfoStruct> infos = new ArrayList<ContactInfoStruct>();
		for (Map.Entry<Integer, AppUserInfoMap> entry : buddyl.entrySet()) {
			int uid = entry.getKey();
			AppUserInfoMap ui = entry.getValue();

			ContactStruct contact = UserInfoConverter.convertToContactStruct(
					mContext, uid, ui);
			contacts.add(contact);

			ContactInfoStruct ainfo = UserInfoConverter
					.convertToContactInfoStruct(mContext, uid, ui);
			infos.add(ainfo);
		}

		ContactUtils.addOrUpdateContacts(mContext, contacts);
    	ContactInfoUtils.addOrUpdateUserInfos(mContext, infos);
    }

    /**
     * Each value pairs a recommendation type (first) with the user's info (second). Existing
     * recommendation records for all uids are fetched in one query, and the results are written in
     * two batches at the end.
     */
    @Override
	public void updateFullSyncContactList(
			HashMap<Integer, Pair<Integer, AppUserInfoMap>> suggestList) {
		if (Log.OPEN_ALL_LOG)
			Log.d(TAG, "IStorage.updateFullSyncContactList:" + suggestList.size());

		// Query exist request needed to update
		HashMap<Integer, FriendRequestData> existRecommends = FriendRequestUtils
				.getAllRecommendsByUids(mContext, suggestList.keySet());

		// New request needed to add or update
		List<FriendRequestData> newOrUpdateFriendReqList = new ArrayList<FriendRequestData>();

		// And user info needed to add or update
		List<ContactInfoStruct> newOrUpdateUInfoList = new ArrayList<ContactInfoStruct>();
		for (Map.Entry<Integer, Pair<Integer, AppUserInfoMap>> entry : suggestList
				.entrySet()) {
			int uid = entry.getKey();
			Pair<Integer, AppUserInfoMap> mapPair = entry.getValue();
			ContactInfoStruct uinfo = UserInfoConverter
					.convertToContactInfoStruct(mContext, uid, mapPair.second);

			/*
			 * For suggest purpose, we ignore a user which has no valid nick
			 * yet.
			 */
			if (TextUtils.isEmpty(uinfo.name)) {
				// A user with an empty nick gets neither an info row nor a request record.
				Log.w(TAG, "updateFullSyncContactList ignore empty nick user:"
						+ uinfo);
				continue;
			}

			// The info is queued before the request checks, so it is still written when the
			// request below is skipped.
			newOrUpdateUInfoList.add(uinfo);
			if (Log.OPEN_ALL_LOG)
				Log.d(TAG,
						"suggest uid(" + (uid & 0xFFFFFFFFL) + ",nickName:" + uinfo.name
								+ ",type:" + mapPair.first);

			// An existing manual request, or any record no longer in the unhandled state, is left
			// untouched.
			FriendRequestData request = existRecommends.get(uid);
			if (request != null) {
				/*
				 * Existing manually request has higher priority than recommends
				 */
				if (request.mType == FriendRequestData.TYPE_FRIEND_REQ || request.mHasHandled != FriendRequestData.STATUS_REQ_UNHANDLED) {
					continue;
				}

				// Only a common-friend recommendation is replaced by the sync type, with its
				// counters, message and flags reset and the record hidden. Phone-contact,
				// both-contact and any other existing types are left as they are.
				if (request.mType == FriendRequestData.TYPE_RECOM_HAVE_BUDDY_IN_COMMON) {
					request.mType = mapPair.first;
					request.mNumOfCommonFriends = 0;
					request.mLeaveMsg = null;
					request.mHasShown = false;
					request.mIsReaded = 0;
					request.mName = uinfo.name;
					request.needShow = false;
					request.recvTimestamp = System.currentTimeMillis();
					newOrUpdateFriendReqList.add(request);
				} else if (request.mType == FriendRequestData.TYPE_RECOM_BOTH_CONTACT || request.mType == FriendRequestData.TYPE_RECOM_PHONE_CONTACT) {
					/*
					 * Ignore fullsync relationship if already have one
					 */
				}
			} else {
				// A new suggestion starts unhandled, unread and hidden (needShow false), with its
				// type taken from the pair.
				request = new FriendRequestData();
				request.mUid = uid;
				request.mName = uinfo.name;
				request.mHasHandled = FriendRequestData.STATUS_REQ_UNHANDLED;
				request.needShow = false;
				request.recvTimestamp = System.currentTimeMillis();
				request.mIsReaded = 0;
				request.mLeaveMsg = null; // suggest don't have leave msg, but set it null for security
				request.mNumOfCommonFriends = 0;
				request.mType = mapPair.first;
				request.mHasShown = false;

				newOrUpdateFriendReqList.add(request);
			}
		}

		/*
		 * Update the user infos with newer values
		 */
		if (!newOrUpdateUInfoList.isEmpty()) {
			ContactInfoUtils.addOrUpdateUserInfos(mContext, newOrUpdateUInfoList);
		}

		if (!newOrUpdateFriendReqList.isEmpty()) {
			if (Log.OPEN_ALL_LOG)
				Log.d("mark", "batch update suggests:" + newOrUpdateFriendReqList);

			FriendRequestUtils.addOrUpdateFriendReqInfoColletion(mContext,
					newOrUpdateFriendReqList);
		}
	}

    /**
     * Returns true only when stored contact info exists for the uid, and builds the contact entry
     * from that stored info.
     */
    @Override
	public boolean addBuddyFromExitingInfo(int uid, boolean isInviter, AppUserInfoManager userInfoMgr) {
		if (Log.OPEN_ALL_LOG) Log.v(TAG, "IStorage.addBuddyFromExitingInfo,uid:" + (uid & 0xFFFFFFFFL));

		boolean res = false;
		ContactInfoStruct uInfo = ContactInfoUtils.contactInfoByUid(mContext, uid);
		if (uInfo != null) {
			res = true;
			ContactStruct contactStruct = new ContactStruct();
			contactStruct.uid = uid;
			contactStruct.phone = uInfo.phone;
			contactStruct.name = uInfo.name;
			
			// update phonebook info
			Pair<String, String> pcInfo = PhoneBookReader.lookupContactNameByPhone(mContext, uInfo.phone);
			// A phonebook name becomes the remark only when it is non-empty and differs from the
			// nickname. For example, nickname "Lee" with phonebook name "Uncle Lee" gives the
			// remark "Uncle Lee", which is also pushed through userInfoMgr.
			if (pcInfo != null && !TextUtils.isEmpty(pcInfo.second) && !TextUtils.equals(uInfo.name, pcInfo.second)) {
				contactStruct.remark = pcInfo.second;
				userInfoMgr.updateBuddyRemark(uid, pcInfo.second, null);
			}
			
			ArrayList<ContactStruct> contactStructs = new ArrayList<ContactStruct>();
			contactStructs.add(contactStruct);
			
			// The existing contact is read before the write, so exist tells whether this uid is a
			// new buddy. Only then are the notice message, the inviter notification (when the name
			// is non-empty) and the refresh broadcast produced. Reading after the write would
			// always find the row.
			ContactStruct exist = ContactUtils.contactByUid(mContext, uid);
			ContactUtils.addOrUpdateContacts(mContext, contactStructs);
			if (null == exist) {
				// add notice message
				saveFriendVerificationAsYYNoticeMessage(uid, contactStruct.name, isInviter);
				if (isInviter && !TextUtils.isEmpty(uInfo.name)) {
					NotifyUtil.notifyNewPassedVerification(mContext, uInfo.name);
				}
				
				//广播列表要刷新
				Intent intent = new Intent("com.priveria.duanxiu.action.CONTACT_LIST_NEED_REFRESH");
				mContext.sendBroadcast(intent);
			}
		}
		return res;
	}
	
	/**
	 * Writes an inbound notice into the uid's chat (the same chat id that handleDelBuddy clears),
	 * with seq 0 and text chosen by isInviter. Failures from the message helper are printed and
	 * swallowed.
	 */
	private void saveFriendVerificationAsYYNoticeMessage(int uid, String nickName, boolean isInviter) {
		if (null != mContext) {
			YYNoticeMessage noticeMsg = new YYNoticeMessage();
			noticeMsg.uid = uid;
			noticeMsg.direction = YYMessage.DIR_INBOUND;
			noticeMsg.time = System.currentTimeMillis();
			noticeMsg.chatId = ChatUtils.genChatIdByUid(uid);
			noticeMsg.seq = 0;
			
			if (isInviter) {
				noticeMsg.setText(mContext.getString(R.string.msg_add_buddy_accept, nickName));
			} else {
				noticeMsg.setText(mContext.getString(R.string.msg_add_me_accept, nickName));
			}

			try {
				MessageUtils.createNewMsgWithChatId(mContext, noticeMsg, noticeMsg.chatId);
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			}
		}
	}

    /**
     * Unlike addBuddyFromExitingInfo, this path always writes the notice message and broadcasts,
     * without checking whether the contact already existed. The phonebook lookup uses the phone
     * from the converted contact.
     */
    @Override
	public void addBuddyFromInfoMap(int uid, AppUserInfoMap ui, boolean isInviter, AppUserInfoManager userInfoMgr) {
		if (Log.OPEN_ALL_LOG)
			Log.v(TAG, "IStorage.addBuddyFromInfoMap,uid:" + (uid & 0xFFFFFFFFL));

		ArrayList<ContactStruct> users = new ArrayList<ContactStruct>();
		ArrayList<ContactInfoStruct> ainfos = new ArrayList<ContactInfoStruct>();

		ContactStruct contact = UserInfoConverter.convertToContactStruct(
				mContext, uid, ui);
		users.add(contact);

		ContactInfoStruct ainfo = UserInfoConverter.convertToContactInfoStruct(
				mContext, uid, ui);
		ainfos.add(ainfo);
		
		// update phonebook info
		Pair<String, String> pcInfo = PhoneBookReader.lookupContactNameByPhone(mContext, contact.phone);
		if (pcInfo != null && !TextUtils.isEmpty(pcInfo.second) && !TextUtils.equals(contact.name, pcInfo.second)) {
			contact.remark = pcInfo.second;
			userInfoMgr.updateBuddyRemark(uid, pcInfo.second, null);
		}
		
		ContactUtils.addOrUpdateContacts(mContext, users);
		ContactInfoUtils.addOrUpdateUserInfos(mContext, ainfos);

		// add notice message
		saveFriendVerificationAsYYNoticeMessage(uid, contact.name, isInviter);
		
		Intent intent = new Intent("com.priveria.duanxiu.action.CONTACT_LIST_NEED_REFRESH");
		mContext.sendBroadcast(intent);
	}

    @Override
	public void updateOfficialUserList(HashMap<Integer, AppUserInfoMap> infos) {
		if (Log.OPEN_ALL_LOG)
			Log.v(TAG, "IStorage.updateOfficialUserList.");

		ArrayList<ContactStruct> users = new ArrayList<ContactStruct>();
		ArrayList<ContactInfoStruct> ainfos = new ArrayList<ContactInfoStruct>();
		for (Map.Entry<Integer, AppUserInfoMap> entry : infos.entrySet()) {
			int uid = entry.getKey();
			AppUserInfoMap ui = entry.getValue();

			ContactInfoStruct ainfo = UserInfoConverter
					.convertToContactInfoStruct(mContext, uid, ui);
			if (ainfo.isComplete()) {
				// Complete official entries are tagged with type 1 before being stored.
				ainfo.type = 1;
				ainfos.add(ainfo);

				ContactStruct contact = UserInfoConverter
						.convertToContactStruct(mContext, uid, ui);
				users.add(contact);
			}
		}

		// remove uneffective official account
		boolean needRefresh = false;
		// Local official uids missing from infos are deleted as contacts. For example, local
		// [10,20] with keys {20,30} removes 10. An incomplete entry still protects its uid,
		// because the check uses containsKey, not completeness.
		List<Integer> officialUids = ContactInfoUtils.loadOfficialUserUids(mContext);
		if (!officialUids.isEmpty()) {
			List<Integer> removeUids = new ArrayList<Integer>();
			for (int i = 0; i < officialUids.size(); i++) {
				if (!infos.containsKey(officialUids.get(i))) {
					removeUids.add(officialUids.get(i));
				}
			}

			if (removeUids.size() > 0) {
				Log.v(TAG
						, "IStorage.updateOfficialUserList remove obsoleted friends:"
								+ removeUids);

				ContactUtils.batchDeleteContacts(mContext, removeUids);
				needRefresh = true;
			}
		}

		if (!ainfos.isEmpty()) {
			ContactInfoUtils.addOrUpdateUserInfos(mContext, ainfos);
			ContactUtils.addOrUpdateContacts(mContext, users);
			needRefresh = true;
		}

		// Broadcasts once if either the deletion or the write happened.
		if (needRefresh) {
			mContext.sendBroadcast(new Intent("com.priveria.duanxiu.action.CONTACT_LIST_NEED_REFRESH"));
		}
	}

    /**
     * Returns true when an incoming add-me request is added or updated, and false for a repeat
     * within 2000 ms of the stored timestamp.
     */
    @Override
	public boolean handleAddMeReq(int invitorUid, String name, String leftMsg) {
		boolean handled = false;
		FriendRequestData reqData = FriendRequestUtils
				.friendRequestDataByInvitor(mContext, invitorUid);
		if (reqData == null) {
			reqData = new FriendRequestData();
			reqData.mUid = invitorUid;
			reqData.mName = name;
			if (!TextUtils.isEmpty(leftMsg)) {
				reqData.mLeaveMsg = leftMsg;
			} else {
				reqData.mLeaveMsg = null;
			}
			reqData.mHasHandled = FriendRequestData.STATUS_REQ_UNHANDLED; // not handled
			reqData.mIsReaded = 0;
			reqData.mType = FriendRequestData.TYPE_FRIEND_REQ;
			reqData.recvTimestamp = System.currentTimeMillis();
			reqData.needShow = true;

			FriendRequestUtils.addFriendReqInfo(mContext, reqData);
			handled = true;
		} else {
			/*
			 * A repeated request within a short time may arrive as
			 * multiple add me requests. Just ignore this case.
			 */
			if (System.currentTimeMillis() - reqData.recvTimestamp < 2000) {
				return false;
			}

			// change is true when the leave message differs from the stored one; an empty new
			// message is stored as null and counts as a change only if the old one was non-empty.
			boolean change = false;
			String oldMessage = reqData.mLeaveMsg;
			if (!TextUtils.isEmpty(leftMsg)) {
				reqData.mLeaveMsg = leftMsg;
				change = !reqData.mLeaveMsg.equals(oldMessage);
			} else {
				reqData.mLeaveMsg = null;
				change = !TextUtils.isEmpty(oldMessage);
			}

			// An accepted or waiting-response record becomes accepted; any other state, including
			// denied, is reset to unhandled.
			if (reqData.mHasHandled == FriendRequestData.STATUS_REQ_ACCEPTED || reqData.mHasHandled == FriendRequestData.STATUS_REQ_WAIT_RESPONSE) {
				reqData.mHasHandled = FriendRequestData.STATUS_REQ_ACCEPTED;
			} else {
				reqData.mHasHandled = FriendRequestData.STATUS_REQ_UNHANDLED;
			}
			// The read flag survives only when the record was already read and its message did not
			// change.
			if (reqData.mIsReaded == 1 && !change) {
				reqData.mIsReaded = 1;
			} else {
				reqData.mIsReaded = 0;
			}
			reqData.mName = name;
			reqData.mType = FriendRequestData.TYPE_FRIEND_REQ;
			reqData.recvTimestamp = System.currentTimeMillis();
			reqData.needShow = true;
			FriendRequestUtils.updateFriendReqInfo(mContext, reqData);
			handled = true;
		}

		return handled;
	}

    /**
     * ACCEPT maps to accepted with msgUnreaded true, DENY to denied, and any other op to
     * unhandled, then the record is updated by invitor uid.
     */
    @Override
	public void updateFriendReqInfo(int invitorUid, ENUM_ADD_BUDDY_OP op) {
		int handleRes = FriendRequestData.STATUS_REQ_UNHANDLED;
		boolean msgUnreaded = false;
		switch (op) {
		case ACCEPT:
			handleRes = FriendRequestData.STATUS_REQ_ACCEPTED;
			msgUnreaded = true;
			break;
		case DENY:
			handleRes = FriendRequestData.STATUS_REQ_DENIED;
			break;
		default:
			break;
		}

		FriendRequestUtils.updateFriendReqInfo(mContext, invitorUid, handleRes,
				msgUnreaded);
	}
	
    /**
     * A null record is ignored. The read flag and timestamp are always set on the object, but the
     * record is written only when the handled state changes. For example, an already accepted
     * record receiving ACCEPT is not written, though its in-memory fields change.
     */
    @Override
	public void updateFriendReqInfo(FriendRequestData frd, ENUM_ADD_BUDDY_OP op, boolean isReaded) {
		if (frd != null) {
			int lastHandleResult = frd.mHasHandled;
			frd.mIsReaded = isReaded ? 1 : 0;
			frd.recvTimestamp = System.currentTimeMillis();
			switch (op) {
			case ACCEPT:
				frd.mHasHandled = FriendRequestData.STATUS_REQ_ACCEPTED;
				break;
			case DENY:
				frd.mHasHandled = FriendRequestData.STATUS_REQ_DENIED;
				break;
			default:
				frd.mHasHandled = FriendRequestData.STATUS_REQ_UNHANDLED;
				break;
			}
			
			if (lastHandleResult != frd.mHasHandled) {
				FriendRequestUtils.updateFriendReqInfo(mContext, frd);
			}
		}
	}

    @Override
	public boolean hasAcceptBefore(int invitorUid) {
		FriendRequestData frData = FriendRequestUtils
				.friendRequestDataByInvitor(mContext, invitorUid);
		// True only when a record exists and is in the accepted state.
		return (frData != null && frData.mHasHandled == FriendRequestData.STATUS_REQ_ACCEPTED);
	}

    @Override
	public void handleDelBuddy(int uid) {
		if (Log.OPEN_ALL_LOG) {
			Log.d(TAG, "IStorage.handleDelBuddy:" + uid);
		}

		// Messages, chat and friend request are cleared and the broadcast sent only when
		// removeContactByUid returns true; the chat id is derived from the uid.
		if (ContactUtils.removeContactByUid(mContext, uid)) {
			long chatId = ChatUtils.genChatIdByUid(uid);
			MessageUtils.clearByChatId(mContext, chatId);
			ChatUtils.removeChat(mContext, chatId);
			FriendRequestUtils.deleteFriendReqInfo(mContext, uid);
			mContext.sendBroadcast(new Intent("com.priveria.duanxiu.action.CONTACT_LIST_NEED_REFRESH"));
		}
	}

    @Override
	public void handleBlacklistChanged(Vector<Integer> list, byte type) {
		if (Log.OPEN_ALL_LOG)
			Log.d(TAG, "IStorage.handleBlacklistChanged");

		// A null or empty list skips the write but still broadcasts the refresh.
		if (list != null && list.size() > 0) {
			ContactUtils.updateBlackList(mContext, list, type);
		}
		mContext.sendBroadcast(new Intent("com.priveria.duanxiu.action.CONTACT_LIST_NEED_REFRESH"));
	}

    @Override
	public void handleGetBlackListRes(Vector<Integer> list) {
		if (Log.OPEN_ALL_LOG)
			Log.d(TAG, "IStorage.handleGetBlackListRes");

		// With no local blacklist, the server list is applied whole as type 1. Otherwise only the
		// difference is written: local {1,2} against list [2,3] adds [3] and deletes [1], and an
		// identical list writes and broadcasts nothing.
		HashSet<Integer> blacksht = ContactUtils.getBlackListUids(mContext);
		if (blacksht == null || blacksht.isEmpty()) {
			handleBlacklistChanged(list, (byte) 1);
		} else {
			Vector<Integer> listAdd = new Vector<Integer>();
			for (Integer i : list) {
				if (!blacksht.contains(i)) {
					listAdd.add(i);
				}
			}
			Vector<Integer> listDel = new Vector<Integer>();
			for (Integer i : blacksht) {
				if (!list.contains(i)) {
					listDel.add(i);
				}
			}
			if ((listAdd != null && listAdd.size() > 0)
					|| (listDel != null && listDel.size() > 0)) {
				ContactUtils.updateBlackList(mContext, listAdd, listDel);
				mContext.sendBroadcast(new Intent("com.priveria.duanxiu.action.CONTACT_LIST_NEED_REFRESH"));
			}
		}
	}

    @Override
	public boolean handleBuddyRecommended(int uid, String nick, int type,
			AppUserInfoMap buddyInfo, int weight, String leftMsg) {
		if (Log.OPEN_ALL_LOG)
			Log.d(TAG, "IStorage.handleBuddyRecommended uid:" + (uid & 0xFFFFFFFFL)
					+ ",nick:" + nick + ",type:" + type + ",info:" + buddyInfo
					+ ", prompt:" + leftMsg);

		// Returns whether the recommendation should be shown. Every early rejection returns false,
		// and a completed insert returns needShowMsg.
		boolean needShowMsg = true;
		// An empty prompt with a type outside the four known recommendation types is not stored. A
		// known type, or a non-empty prompt, passes on to the nick check.
		if (TextUtils.isEmpty(leftMsg) && type != FriendRequestData.TYPE_RECOM_PHONE_CONTACT
				&& type != FriendRequestData.TYPE_RECOM_BOTH_CONTACT
				&& type != FriendRequestData.TYPE_RECOM_HAVE_BUDDY_IN_COMMON
				&& type != FriendRequestData.TYPE_RECOM_INVITOR) {
			Log.w(TAG, "1unknown recommend type:" + type + " //,prompt:" + leftMsg);
			needShowMsg = false;
		} else if (TextUtils.isEmpty(nick)) {
			Log.e(TAG, "IStorage.handleBuddyRecommended buddy(uid:"
					+ (uid & 0xFFFFFFFFL) + ") nickName is empty!!! ignored.");
			needShowMsg = false;
		} else {
			// When an info map is present, a missing phone or "0" rejects the recommendation
			// before anything is written.
			if (buddyInfo != null && buddyInfo.infos != null) {
				String phone = buddyInfo.infos
						.get("telphone");
				if (TextUtils.isEmpty(phone) || "0".equals(phone)) {
					Log.w(TAG, "ignore none phone recommend:" + buddyInfo);
					return false;
				}
			}

			// The user info is stored before the request checks, so it stays written even when a
			// later branch returns false.
			if (buddyInfo != null) {
				ArrayList<ContactInfoStruct> userInfos = new ArrayList<ContactInfoStruct>();
				ContactInfoStruct ainfo = UserInfoConverter
						.convertToContactInfoStruct(mContext, uid, buddyInfo);
				userInfos.add(ainfo);
				ContactInfoUtils.addOrUpdateUserInfos(mContext, userInfos);
			}

			FriendRequestData oldReq = FriendRequestUtils
					.friendRequestDataByInvitor(mContext, uid);
			boolean existOld = false;
			if (oldReq != null) {
				existOld = true;
				// An existing record's needShow is carried into the final insert unless a branch
				// below returns first.
				needShowMsg = oldReq.needShow;
				if (oldReq.mType == FriendRequestData.TYPE_FRIEND_REQ) {
					Log.e(TAG
							, "IStorage.handleBuddyRecommended ignore recommend when a request is exiting,buddy:"
									+ nick);
					return false;
				} else if (oldReq.mHasHandled == FriendRequestData.STATUS_REQ_WAIT_RESPONSE) {
					Log.w(TAG
							, "IStorage.handleBuddyRecommend ignore recommend when a request is waiting response,buddy:"
									+ nick);
					return false;
				} else if ((oldReq.mType == FriendRequestData.TYPE_RECOM_BOTH_CONTACT || oldReq.mType == FriendRequestData.TYPE_RECOM_PHONE_CONTACT || oldReq.mType == FriendRequestData.TYPE_RECOM_INVITOR)
						&& (type == FriendRequestData.TYPE_RECOM_HAVE_BUDDY_IN_COMMON || type == FriendRequestData.TYPE_RECOM_BOTH_CONTACT || type == FriendRequestData.TYPE_RECOM_PHONE_CONTACT || type == FriendRequestData.TYPE_RECOM_INVITOR)
						&& !oldReq.needShow) {
					oldReq.needShow = true;
					oldReq.mIsReaded = 0;
					oldReq.mLeaveMsg = leftMsg;
					FriendRequestUtils.updateFriendReqInfo(mContext, oldReq);
					return true;
				}
			}

			if (!existOld) {
				// A new common-friend recommendation is shown only when fewer than 2 fall in the
				// current week range and fewer than 4 are unhandled. For example, 1 this week with
				// 3 unhandled is shown, while 2 this week is hidden.
				if (type == FriendRequestData.TYPE_RECOM_HAVE_BUDDY_IN_COMMON) {
					Pair<Long, Long> weekRange = Utils.getWeekRangeInMillis();
					int numOfRecommendInPeriod = FriendRequestUtils
							.queryRecommendCountInRange(mContext,
									weekRange.first, weekRange.second);
					int numOfUnhandled = FriendRequestUtils
							.queryRecommendCountUnhandled(mContext);
					if (numOfRecommendInPeriod < 2
							&& numOfUnhandled < 4) {
						needShowMsg = true;
					} else {
						needShowMsg = false;
					}
				} else {
					needShowMsg = true;
				}
			}

			// The row is reset to unhandled and unread whatever its old state was, and the
			// __sql_insert_or_replace__ key is passed to the provider together with the columns.
			ContentValues values = new ContentValues();
			values.put("uid", uid);
			values.put("name", nick);
			values.put("hasHandled", FriendRequestData.STATUS_REQ_UNHANDLED);
			values.put("isReaded", 0);
			values.put("type", type);
			values.put("weight", weight);
			values.put("timestamp", System.currentTimeMillis());
			values.put("need_show", needShowMsg ? 1 : 0);
			values.put("leavemsg", leftMsg);
			values.put("__sql_insert_or_replace__", true);
			mContext.getContentResolver().insert(FriendRequestProvider.CONTENT_URI, values);
		}

		return needShowMsg;
	}

    /**
     * Turns synced relations into hidden-or-shown contact recommendations. needShow follows
     * firstSync, and the method returns true only on a first sync that adds at least one new
     * record.
     */
    @Override
	public boolean handleFullSyncRelation(Collection<AppContactInfo3> relations, boolean firstSync) {
		if (Log.OPEN_ALL_LOG)
			Log.d(TAG, "handleFullSyncRelation,count:" + relations.size());

		HashMap<Integer, FriendRequestData> newAddBuddies = new HashMap<Integer, FriendRequestData>();
		ArrayList<ContactInfoStruct> infos = new ArrayList<ContactInfoStruct>();
		FriendRequestData reqData;
		long ts = System.currentTimeMillis();
		for (AppContactInfo3 ac : relations) {
			reqData = new FriendRequestData();

			switch (ac.relation) {
			// Relation 1 becomes a phone-contact recommendation, 2 or 3 a both-contact one, and
			// any other value is skipped along with its info.
			case 1:
				reqData.mType = FriendRequestData.TYPE_RECOM_PHONE_CONTACT;
				break;
			case 2:
			case 3:
				reqData.mType = FriendRequestData.TYPE_RECOM_BOTH_CONTACT;
				break;
			default:
				Log.w(TAG, "unknown relation:" + ac.relation + ",uid:" + ac.uid);
				continue;
			}

			reqData.mUid = ac.uid;
			reqData.mName = ac.otherInfo.get("nick_name");

			reqData.mIsReaded = 0;
			reqData.needShow = firstSync;
			reqData.extra = null;
			reqData.mHasHandled = FriendRequestData.STATUS_REQ_UNHANDLED;
			reqData.mHasShown = false;
			reqData.mLeaveMsg = null;
			reqData.mNumOfCommonFriends = 0;
			reqData.recvTimestamp = ts;
			newAddBuddies.put(ac.uid, reqData);

			// add to info list
			AppUserInfoMap aui = new AppUserInfoMap();

			// An empty or unparsable version leaves aui.version at its default.
			String versionStr = ac.otherInfo.get("version");
			if (!TextUtils.isEmpty(versionStr)) {
				try {
					aui.version = Integer.parseInt(versionStr);
				} catch (NumberFormatException e) {
					Log.w(TAG, "convert version str to int failed", e);
				}
			}

			// aui.infos refers to the relation's own otherInfo map rather than a separate copy.
			aui.infos = ac.otherInfo;
			ContactInfoStruct info = UserInfoConverter.convertToContactInfoStruct(mContext, ac.uid, aui);
			infos.add(info);
		}

		// filter out already exist records
		HashMap<Integer, FriendRequestData> existingBuddies = FriendRequestUtils.getAllRecommendsByUids(mContext, newAddBuddies.keySet());
		if (existingBuddies != null && !existingBuddies.isEmpty()) {
			for (Integer existingUid : existingBuddies.keySet()) {
				FriendRequestData req = newAddBuddies.remove(existingUid);
				Log.v(TAG, "skip for existed,uid:" + existingUid + "," + req);
			}
		}

		if (Log.OPEN_ALL_LOG) {
			for (FriendRequestData reqData1 : newAddBuddies.values()) {
				Log.v(TAG, "synced contact:" + reqData1);
			}
		}
		/*
		 * Update the user infos with newer values
		 */
		ContactInfoUtils.addOrUpdateUserInfos(mContext, infos);
		FriendRequestUtils.addOrUpdateFriendReqInfoColletion(mContext, newAddBuddies.values());
		// Counts only the records that remain after existing uids were filtered out.
		return firstSync && !newAddBuddies.isEmpty();
	}

    @Override
	public void handleAddBuddyReqAck(int uid, String name, String leftMsg) {
		if (Log.OPEN_ALL_LOG)
			Log.d(TAG, "IStorage.handleAddBuddyReqAck uid:" + (uid & 0XFFFFFFFFL)
					+ ", nick:" + name + ", leftMsg:" + leftMsg);

		if (TextUtils.isEmpty(name)) {
			Log.e(TAG, "IStorage.handleAddBuddyReqAck buddy(uid:"
					+ (uid & 0XFFFFFFFFL) + ") nickName is empty!!! ignored.");
			return;
		} else {
			FriendRequestData req = FriendRequestUtils
					.friendRequestDataByInvitor(mContext, uid);
			// An existing recommendation keeps its type but moves to waiting response. An existing
			// manual request, or no record at all, produces a fresh TYPE_FRIEND_REQ record written
			// through addOrUpdateFriendReqInfo.
			if (req != null && req.mType != FriendRequestData.TYPE_FRIEND_REQ) {
				req.mUid = uid;
				req.mName = name;
				req.mLeaveMsg = leftMsg;
				req.mHasHandled = FriendRequestData.STATUS_REQ_WAIT_RESPONSE; // Waiting
				req.mIsReaded = 1;
				req.recvTimestamp = System.currentTimeMillis();
				req.needShow = true;
				FriendRequestUtils.updateFriendReqInfo(mContext, req);
			} else {
				req = new FriendRequestData();
				req.mUid = uid;
				req.mName = name;
				req.mLeaveMsg = leftMsg;
				req.mHasHandled = FriendRequestData.STATUS_REQ_WAIT_RESPONSE;
				req.mIsReaded = 1;
				req.mType = FriendRequestData.TYPE_FRIEND_REQ;
				req.recvTimestamp = System.currentTimeMillis();
				req.needShow = true;

				FriendRequestUtils.addOrUpdateFriendReqInfo(mContext, req);
			}
		}
	}

}
