/*
 * Holds one reply of mine as a plain bean: its id, its text, the title of its note and when it was
 * sent.
 */
package com.priveria.duanxiu.child.content.bean;

/**
 * A reply of mine, a row of vr98_reply (VrReplyUtils).
 */
public class ReplyBean {
    private String replyId;
    private String content;
    private String noteTitle;
    /**
     * replyTime is a long that stays 0 until set, so an unset reply looks the same as one sent at
     * time 0.
     */
    private long replyTime;

    public String getReplyId() {
        return replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNoteTitle() {
        return noteTitle;
    }

    public void setNoteTitle(String noteTitle) {
        this.noteTitle = noteTitle;
    }

    public long getReplyTime() {
        return replyTime;
    }

    public void setReplyTime(long replyTime) {
        this.replyTime = replyTime;
    }
}
