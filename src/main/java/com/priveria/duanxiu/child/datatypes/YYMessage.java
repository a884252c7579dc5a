/*
 * Chat message model: delivery status, direction, sequence numbers and a content string whose
 * leading prefix selects the message kind. typeOfMessage maps content to a TYPE_ code. getInstance
 * and getInstanceAndValidate build the matching subclass from the same prefixes and let it parse
 * its payload. The first tolerates parse failures; the second returns null on them. Parcel data is
 * the parent's fields, then this class's fields in a fixed order, then whatever each subclass
 * appends. Both writeToParcel and readFromParcel in every subclass call super first, so the orders
 * stay aligned.
 */
package com.priveria.duanxiu.child.datatypes;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class YYMessage extends YYHistoryItem implements Parcelable {

    private static final long serialVersionUID = 5710018191384643134L;
    public static final Parcelable.Creator<YYMessage> CREATOR = new Parcelable.Creator<YYMessage>() {
        @Override
        public YYMessage createFromParcel(Parcel in) {
            return new YYMessage(in);
        }

        @Override
        public YYMessage[] newArray(int size) {
            return new YYMessage[size];
        }
    };

    public static final int STATUS_WATING = 1; // 等待发送
    public static final int STATUS_SENDING = 2; // 发送中
    public static final int STATUS_ACK = 3; // 已发送，服务器ACK
    public static final int STATUS_FAILED = 5; // 发送失败
    public static final int STATUS_READED = 7; // 已读，接收端独有
    public static final int STATUS_UNREADED = 8; // 未读，接收端独有
    public static final int STATUS_DOWNLOADING = 9; // 正在下载
    public static final int STATUS_UPLOADING = 10; // 正在上传
    public static final int STATUS_UPLOAD_FAIL = 11; // 上传失败，
    public static final int STATUS_DOWNLOAD_FAIL = 12; // 下载失败，
    public static final int STATUS_REJECT_NOT_FRIEND = 13; // 非好友，服务器拒绝
    public static final int STATUS_REJECT_BLACKLIST = 14; // 黑名单，服务器拒绝
    public static final int STATUS_LOCAL_DELETE = 15; // 本地删除

    /**
     * Values held in the direction field.
     */
    public static final int DIR_OUTBOUND = 0;
    public static final int DIR_INBOUND = 1;

    /**
     * Content prefixes compared with startsWith. None is a prefix of another, so the order of the
     * checks does not change the result. The ':' that follows a prefix is not part of the check.
     */
    static final String RM_PICTURE = "/{rmpicture";
    static final String RM_VOICE = "/{rmvoice";
    static final String RM_VIDEO = "/{rmvideo";
    static final String RM_NOTICE = "/{rmnotice";
    static final String RM_CARD = "/{rmcard";
    static final String RM_LOCATION = "/{rmlocation";
    static final String RM_MISSCALL = "/{rmmisscall";
    static final String RM_EXPAND = "/{rmexpand";
    static final String RM_UNION = "/{rmunion";

    /**
     * Codes returned by typeOfMessage, one per prefix. TYPE_TEXT covers anything without a known
     * prefix.
     */
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_PICTURE = 1;
    public static final int TYPE_VOICE = 2;
    public static final int TYPE_VIDEO = 3;
    public static final int TYPE_NOTICE = 4;
    public static final int TYPE_CARD = 5;
    public static final int TYPE_LOCATION = 6;
    public static final int TYPE_MISSCALL = 7;
    public static final int TYPE_EXPAND = 8;
    public static final int TYPE_UNION = 9;

    public int uid; // 对方uid
    public int seq; // 序列号
    public int direction; // 方向，0（发出）or 1（接收）
    public int status; // 状态
    public String content; // 内容
    public String path; // 语音消息时：本地语音存储路径
    public long groupPreTime; // 群消息时间戳，
    public int groupFlag; // 群消息标志，0--开头，1--中间，2--结尾，3--开头&结尾
    public String thumbPath; // 图片消息时：本地缩略图路径
    /**
     * Not parceled and not printed by toString.
     */
    public byte[] signalData;

    public int prevSeq = 0; // 这段消息序列的前序
    public int serverSeq; // 漫游游标
    /**
     * Not parceled, so a parcel-built copy holds false.
     */
    public boolean inServerHistoryTable;
    public int totalMsgs = 1; // 这段消息序列的来源消息的总数
    // 非入库字段
    public YYUnionMessage parentUnionMsg;
    /**
     * Not parceled, like parentUnionMsg, so a parcel-built copy reports false.
     */
    private boolean mIsSignalMsg = false; // 是否为信令消息

    /**
     * Used by subclasses and by the factory methods below; every field keeps its Java default or
     * initializer.
     */
    protected YYMessage() {

    }

    /**
     * Only CREATOR calls this. readFromParcel dispatches to the runtime class, but CREATOR here
     * always builds a plain YYMessage.
     */
    private YYMessage(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Null or empty input yields TYPE_TEXT, as does any text without a known prefix. For example,
     * "/{rmcard:{}}" gives TYPE_CARD and "hello" gives TYPE_TEXT.
     */
    public static int typeOfMessage(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            if (msg.startsWith(RM_PICTURE)) {
                return TYPE_PICTURE;
            } else if (msg.startsWith(RM_VIDEO)) {
                return TYPE_VIDEO;
            } else if (msg.startsWith(RM_VOICE)) {
                return TYPE_VOICE;
            } else if (msg.startsWith(RM_NOTICE)) {
                return TYPE_NOTICE;
            } else if (msg.startsWith(RM_CARD)) {
                return TYPE_CARD;
            } else if (msg.startsWith(RM_LOCATION)) {
                return TYPE_LOCATION;
            } else if (msg.startsWith(RM_MISSCALL)) {
                return TYPE_MISSCALL;
            } else if (msg.startsWith(RM_EXPAND)) {
                return TYPE_EXPAND;
            } else if (msg.startsWith(RM_UNION)) {
                return TYPE_UNION;
            } else {
                return TYPE_TEXT;
            }
        }
        return TYPE_TEXT;
    }

    /**
     * Never returns null. Kinds with their own parse are parsed inside their branch, and the
     * boolean result is ignored, so bad JSON leaves default field values. Null or empty content
     * gives a plain YYMessage. This method does not assign the message's content field.
     */
    public static YYMessage getInstance(String content) {
        YYMessage message = null;
        if (!TextUtils.isEmpty(content)) {
            if (content.startsWith(RM_PICTURE)) {
                message = new YYPictureMessage();
            } else if (content.startsWith(RM_VIDEO)) {
                message = new YYVideoMessage();
            } else if (content.startsWith(RM_VOICE)) {
                message = new YYVoiceMessage();
            } else if (content.startsWith(RM_NOTICE)) {
                message = new YYNoticeMessage();
                ((YYNoticeMessage) message).parse(content);
            } else if (content.startsWith(RM_CARD)) {
                message = new YYCardMessage();
                ((YYCardMessage) message).parse(content);
            } else if (content.startsWith(RM_LOCATION)) {
                message = new YYLocationMessage();
                ((YYLocationMessage) message).parse(content);
            } else if (content.startsWith(RM_MISSCALL)) {
                message = new YYMissCallMessage();
                ((YYMissCallMessage) message).parse(content);
            } else if (content.startsWith(RM_UNION)) {
                message = new YYUnionMessage();
                ((YYUnionMessage) message).parse(content);
            } else if (content.startsWith(RM_EXPAND)) {
                message = new YYExpandMessage();
                ((YYExpandMessage) message).parse(content);
            } else {
                message = new YYMessage();
            }
        } else {
            message = new YYMessage();
        }

        // Media kinds are parsed here through the overriding parse; for YYPictureMessage this
        // fills url and thumb url. Empty content never reaches a media subclass, so this parse is
        // not called for it.
        if (message instanceof YYMediaMessage) {
            YYMediaMessage media = (YYMediaMessage) message;
            media.parse(content);
        }

        return message;
    }

    /**
     * There is no empty check: null content throws NullPointerException from startsWith, and ""
     * falls through to a plain YYMessage. Any parse that returns false makes the whole result
     * null.
     */
    public static YYMessage getInstanceAndValidate(String content) {
        YYMessage message = null;
        if (content.startsWith(RM_PICTURE)) {
            message = new YYPictureMessage();
        } else if (content.startsWith(RM_VIDEO)) {
            message = new YYVideoMessage();
        } else if (content.startsWith(RM_VOICE)) {
            message = new YYVoiceMessage();
        } else if (content.startsWith(RM_NOTICE)) {
            message = new YYNoticeMessage();
            if (!((YYNoticeMessage) message).parse(content))
                return null;
        } else if (content.startsWith(RM_CARD)) {
            message = new YYCardMessage();
            if (!((YYCardMessage) message).parse(content))
                return null;
        } else if (content.startsWith(RM_LOCATION)) {
            message = new YYLocationMessage();
            if (!((YYLocationMessage) message).parse(content))
                return null;
        } else if (content.startsWith(RM_MISSCALL)) {
            message = new YYMissCallMessage();
            if (!((YYMissCallMessage) message).parse(content))
                return null;
        } else if (content.startsWith(RM_EXPAND)) {
            message = new YYExpandMessage();
            if (!((YYExpandMessage) message).parse(content))
                return null;
        } else if (content.startsWith(RM_UNION)) {
            message = new YYUnionMessage();
            if (!((YYUnionMessage) message).parse(content))
                return null;
        } else {
            message = new YYMessage();
        }

        // Same media step as in getInstance, but a false result discards the message.
        if (message instanceof YYMediaMessage) {
            YYMediaMessage media = (YYMediaMessage) message;
            if (!media.parse(content))
                return null;
        }

        return message;
    }

    public void setSignalMsg(boolean isSignalMsg) {
        mIsSignalMsg = isSignalMsg;
    }

    public boolean isSignalMsg() {
        return mIsSignalMsg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parent fields are written first, then these twelve values. readFromParcel must read them in
     * exactly this order, and subclasses append their own data after them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(uid);
        dest.writeInt(seq);
        dest.writeInt(direction);
        dest.writeInt(status);
        dest.writeString(content);
        dest.writeString(path);
        dest.writeLong(groupPreTime);
        dest.writeInt(groupFlag);
        dest.writeString(thumbPath);
        dest.writeInt(prevSeq);
        dest.writeInt(serverSeq);
        dest.writeInt(totalMsgs);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        uid = in.readInt();
        seq = in.readInt();
        direction = in.readInt();
        status = in.readInt();
        content = in.readString();
        path = in.readString();
        groupPreTime = in.readLong();
        groupFlag = in.readInt();
        thumbPath = in.readString();
        prevSeq = in.readInt();
        serverSeq = in.readInt();
        totalMsgs = in.readInt();
    }

    /**
     * Only STATUS_ACK counts as done; SENDING, FAILED and the read states all give false.
     */
    public boolean isOutStatusDone() {
        return status == STATUS_ACK;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(super.toString());
        sb.append(";YYMessage:");
        // The mask prints the uid as unsigned; for example, uid -1 prints as 4294967295.
        sb.append("uid=" + ((long) uid & 0xFFFFFFFFL));
        sb.append(",seq=" + seq);
        sb.append(",direction=" + direction);
        sb.append(",status=" + status);
        sb.append(",content=" + content);
        sb.append(",path=" + path);
        sb.append(",groupPreTime=" + groupPreTime);
        sb.append(",groupFlag=" + groupFlag);
        sb.append(",thumbPath=" + thumbPath);
        sb.append(",prevSeq=" + prevSeq);
        sb.append(",serverSeq=" + serverSeq);
        sb.append(",totalMsgs=" + totalMsgs);
        return sb.toString();
    }
}
