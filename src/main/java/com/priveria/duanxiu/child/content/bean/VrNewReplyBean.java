/*
 * Holds one new reply to a post as a plain bean: an int reply id, the post title, who replied, the
 * reply count, the reply time and the link to open.
 */
package com.priveria.duanxiu.child.content.bean;

/**
 * A new reply to a post, a row of vr98_newreply (VrNewReplyUtils).
 */
public class VrNewReplyBean {
    private int replyid;
    private String title;
    private String userName;
    /**
     * replyCount is an int and replyTime a long; both read 0 until set, which is also what a bean
     * built without them shows.
     */
    private int replyCount;
    private long replyTime;
    private String jumpUrl;

    public void setReplyid(int replyid) {
        this.replyid = replyid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public long getReplyTime() {
        return replyTime;
    }

    public void setReplyTime(long replyTime) {
        this.replyTime = replyTime;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
}
