/*
 * Holds one conversation row, either with a single contact or with a group, together with group
 * metadata, last-activity data, per-chat setting flags, send and receive sequence counters and two
 * pinyin forms of the chat name. The Context constructor gives a new chat default settings, sets
 * uid from chatId when ChatUtils reports that the chat is not a group, and derives both pinyin
 * strings from chatName. The Parcel constructor and writeToParcel mirror each other field by
 * field, so any field added to one must be added to the other at the same position.
 */
package com.priveria.duanxiu.child.datatypes;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.priveria.duanxiu.child.content.db.tableUtils.ChatUtils;
import com.priveria.duanxiu.child.util.Pinyin;

public class YYChat implements Parcelable {

    /**
     * Neither constructor sets groupStatus, so a new chat leaves it at 0, which equals
     * STATUS_NONE.
     */
    public static final int STATUS_NONE         = 0;

    public static final int STATUS_INACTIVE     = 1;

    public static final int STATUS_ACTIVE       = 2;

    /**
     * These are indexes into mChatSetting, and each must stay below MAX_CHAT_SETTING_SIZE.
     */
    public static final int CHAT_SETTING_GROUP_SHOW_NAME          = 0;
    public static final int CHAT_SETTING_MSG_TOP                  = 1;
    public static final int CHAT_SETTING_NEW_MSG_NOTIFY           = 2;
    public static final int CHAT_SETTING_GROUP_BLOCK_MEDIA        = 3;

    /**
     * This is the length of mChatSetting; a new setting index of 4 or more needs this raised
     * first, or the array access throws ArrayIndexOutOfBoundsException.
     */
    public static final int MAX_CHAT_SETTING_SIZE = 4;

    public long _id; // 数据库查询出来才会有，否则为自增
    public long chatId; // 联系人的uid或者群id
    public String chatName;
    public int groupHash;
    public int groupTimestamp;
    public int groupSid;
    public int groupStatus;
    public long lastActiveTime;
    public long lastContentId;
    public int lastContentType;
    /**
     * The array is allocated when the field is initialised, so even the no-argument constructor
     * yields four false slots, and the Parcel constructor reads into this existing array.
     */
    public boolean mChatSetting[] = new boolean[MAX_CHAT_SETTING_SIZE]; // 对应常量:CHAT_SETTING_XXX
    public int sendSeq;
    public int sendAckSeq;
    public int receiveSeq;

    public int uid;
    public String pinyin1;
    public String pinyin2;

    public YYChat() {
        super();
    }

    /**
     * @param chatId 联系人uid或者群chatid
     * @param chatName 联系人昵称
     */
    public YYChat(Context context, long chatId, String chatName, int groupHash, int groupSid, int groupTimestamp) {
        this.chatId = chatId;
        this.chatName = chatName;
        this.groupHash = groupHash;
        this.groupSid = groupSid;
        this.groupTimestamp = groupTimestamp;

        mChatSetting[CHAT_SETTING_GROUP_SHOW_NAME] = true;  // 新建会话时默认值为开
        mChatSetting[CHAT_SETTING_MSG_TOP] = false;
        mChatSetting[CHAT_SETTING_NEW_MSG_NOTIFY] = true;        // 消息提示默认值为非静音
        mChatSetting[CHAT_SETTING_GROUP_BLOCK_MEDIA] = false;    // 消息提示默认值为非屏蔽

        // For a one-to-one chat, chatId holds the contact uid, so it is narrowed to int here; a
        // group chat keeps uid at 0.
        if (!ChatUtils.isGroupChat(chatId)) {
            uid = (int)chatId;
        }

        // Both pinyin fields come from one split of chatName, so they always describe the same
        // name.
        String[] pinyins = Pinyin.getPinYinArray(context, this.chatName);
        pinyin1 = Pinyin.joinPinyinCaseSensitive(pinyins);
        pinyin2 = Pinyin.joinPinyinHeader(pinyins);
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them, ending with uid and the two
     * pinyin strings.
     */
    public YYChat(Parcel source) {
        this._id = source.readLong();
        this.chatId = source.readLong();
        this.chatName = source.readString();
        this.groupHash = source.readInt();
        this.groupTimestamp = source.readInt();
        this.groupSid = source.readInt();
        this.groupStatus = source.readInt();
        this.lastActiveTime = source.readLong();
        this.lastContentId = source.readLong();
        this.lastContentType = source.readInt();
        // readBooleanArray fills the existing four-slot array, and it throws if the parcel holds
        // an array of a different length.
        source.readBooleanArray(this.mChatSetting);
        this.sendSeq = source.readInt();
        this.sendAckSeq = source.readInt();
        this.receiveSeq = source.readInt();

        this.uid = source.readInt();
        this.pinyin1 = source.readString();
        this.pinyin2 = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this._id);
        dest.writeLong(this.chatId);
        dest.writeString(this.chatName);
        dest.writeInt(this.groupHash);
        dest.writeInt(this.groupTimestamp);
        dest.writeInt(this.groupSid);
        dest.writeInt(this.groupStatus);
        dest.writeLong(this.lastActiveTime);
        dest.writeLong(this.lastContentId);
        dest.writeInt(this.lastContentType);
        dest.writeBooleanArray(this.mChatSetting);
        dest.writeInt(this.sendSeq);
        dest.writeInt(this.sendAckSeq);
        dest.writeInt(this.receiveSeq);

        dest.writeInt(this.uid);
        dest.writeString(this.pinyin1);
        dest.writeString(this.pinyin2);
    }

    public static final Parcelable.Creator<YYChat> CREATOR = new Parcelable.Creator<YYChat>() {
        public YYChat createFromParcel(Parcel source) {
            return new YYChat(source);
        }

        @Override
        public YYChat[] newArray(int size) {
            return null;
        }
    };

    @Override
    public String toString() {
        // uid, pinyin1 and pinyin2 are left out of this string.
        return "YYChat [_id=" + _id +
                ", chatId=" + chatId +
                ", chatName=" + chatName +
                ", groupHash=" + groupHash +
                ", groupTimestamp=" + groupTimestamp +
                ", groupSid=" + groupSid +
                ", groupStatus=" + groupStatus +
                ", lastActiveTime=" + lastActiveTime +
                ", lastContentId=" + lastContentId +
                ", lastContentType=" + lastContentType +
                ", chatsetting=" + mChatSetting.toString() +
                "], sendSeq=" + sendSeq +
                ", sendAckSeq=" + sendAckSeq +
                ", receiveSeq=" + receiveSeq;
    }

}
