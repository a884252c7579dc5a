/*
 * Holds one friend request or friend recommendation: sender uid and name, left message, receive
 * time, common-friend count, read and handled state, and display flags. mType takes one of the
 * TYPE_* values and mHasHandled one of the STATUS_REQ_* values.
 */
package com.priveria.duanxiu.child.contacts;

/**
 * this class contains all data for a friend request  
 */
public class FriendRequestData {
    
    public boolean needShow = true;
    
    public long recvTimestamp;
    public int mUid=0;
    public String extra = null;
    // request or recommendation type, see TYPE_* constants
    public int mType=TYPE_FRIEND_REQ;
    
    public int mNumOfCommonFriends=0;
    public int mIsReaded=0;   // '0' for unread; '1' for read
    public String mName = null;
    /**
     * Starts as STATUS_REQ_UNHANDLED (0).
     */
    public int mHasHandled = STATUS_REQ_UNHANDLED;
    public String mLeaveMsg = null;
    public boolean mHasShown = false;

    
    //-------record actual response status-----
    public static final int STATUS_REQ_WAIT_RESPONSE = 3;
    public static final int STATUS_REQ_DENIED = 2;
    public static final int STATUS_REQ_ACCEPTED = 1;
    public static final int STATUS_REQ_UNHANDLED = 0;
    
    
    
    public static final int TYPE_FRIEND_REQ = 0;    
    public static final int TYPE_RECOM_BOTH_CONTACT = 1;
    public static final int TYPE_RECOM_PHONE_CONTACT = 3;
    // 除去上面两个外的好友推荐
    public static final int TYPE_RECOM_HAVE_BUDDY_IN_COMMON = 6;
    // 邀请推荐
    public static final int TYPE_RECOM_INVITOR = 7;

    
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        
        sb.append( "[" );
        // Prints the uid as unsigned, so an mUid of -1 prints 4294967295.
        sb.append( (0xffffffffL & mUid  ) ).append( "," );
        sb.append( mName ).append( "," );
        sb.append( "handled:" ).append( mHasHandled ).append( "," );
        sb.append( "type:" ).append( mType ).append( "," );
        sb.append( "show:" ).append( needShow ).append( "]" );
        
        return sb.toString();
    }
}
