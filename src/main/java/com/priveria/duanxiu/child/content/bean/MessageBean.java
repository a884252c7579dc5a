/*
 * Holds one forum message as a plain bean: an id, its text, the link it opens and when it was
 * added.
 */
package com.priveria.duanxiu.child.content.bean;

/**
 * A forum message, a row of vr98_message (VrMessageUtils).
 */
public class MessageBean {
    private String msgId;
    private String content;
    private String jumpUrl;
    /**
     * addTime is a long and defaults to 0 when never set, so an unset bean sorts before any real
     * time.
     */
    private long addTime;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }
}
