/*
 * Holds one call-log entry as a plain mutable record: who was on the other end (uid, phone number,
 * contact lookup data, name and avatar), when the call happened, how long it lasted, its
 * direction, its call type and how it ended. The integer constants define the direction codes, the
 * call-type codes and the end-reason codes. The end-reason codes form a block from 1 to 14 and a
 * separate block from 101 to 105 whose names end in _Group.
 */
package com.priveria.duanxiu.child.datatypes;

public class YYCallRecord {
    /**
     * Only two direction values are defined, so a stored direction other than 0 or 1 matches
     * neither constant.
     */
    final public static int DIR_OUTBOUND        =  0;      /*outbound call*/
    final public static int DIR_INBOUND         =  1;      /*inbound call */

    final public static int TYPE_AUDIO         =  0; //普通语音通话
    final public static int TYPE_AV            =  1; //视频通话(或者双人语音聊天)
    final public static int TYPE_PHONE         =  2; //拨打手机
    final public static int TYPE_SYS_PHONE     =  3; //拨打系统电话
    final public static int TYPE_VOIP          =  4; //voip拨打陌生手机

    /**
     * End-reason codes start at 1, so a record whose endreason field was never set stays at 0 and
     * matches none of these constants.
     */
    public static final int HangUp             = 1;
    public static final int NoConnected        = 2;
    public static final int NetworkError       = 3;
    public static final int NoAnswer           = 4;
    public static final int CancelCall         = 5;
    public static final int Missed             = 6;
    public static final int Refused            = 7;
    public static final int LocRecorderError   = 8;
    public static final int RemoteRecorderError= 9;
    public static final int Busy               = 10;
    public static final int PeerNetworkError   = 11;

    public static final int LocalSystemCallBusy   = 12;
    public static final int RemoteSystemCallBusy  = 13;
    public static final int NoCredits = 14;
    /**
     * The group codes start at 101, so they can never equal any of the single codes, which run
     * from 1 to 14.
     */
    public static final int  Hangup_Group = 101;
    public static final int  StartErr_Group = 102;
    public static final int  NetworkErr_Group = 103;
    public static final int  Miss_Group       = 104;
    public static final int  RecorderError_Group = 105;

    /**
     * id is a long while uid is an int, so the two fields cannot be swapped without a cast.
     */
    public long id;
    public int uid;
    public String phoneNumber;
    public String originPhone; /* 被@ 重定向后的原始电话号码*/
    public String remark;
    public long contactId;
    public String lookupKey;
    public int phoneCount;
    public int phoneType;
    public String phoneTypeLabel;
    public String userName;
    public String headIconUrl;
    public String gender;
    public long time;
    public int direction;
    public int duration;
    public int endreason;
    public int callType;
    public String billCallId;
    public long traffictotal;
    public long chatId;
    public int isPutTop;
    public int network_type;
    public int seq; /*unique in every call*/
    public boolean isRead;

    public static int get1V1EndReason(boolean outgoing, boolean alertinged, boolean established, int reason, boolean peerOffline) {
        return 0;
    }
}
