/*
 * Gson-mapped forum message. It holds String fields for id, a new value, from_num, date, author,
 * subject, author id and jump url, plus an int flag, each with a getter and setter.
 */
package com.priveria.duanxiu.child.content.bean;

import com.google.gson.annotations.SerializedName;

public class ForumMessageBean {

    /**
     * SerializedName ties the JSON key id to msgId, so the Java name can change without affecting
     * parsing.
     */
    @SerializedName("id")
    private String msgId;
    /**
     * The key new is a Java keyword and cannot name a field, so it is mapped onto newX.
     */
    @SerializedName("new")
    private String newX;
    private String from_num;
    private String dateline;
    private String author;
    private String subject;
    private String authorid;
    private String jumpUrl;
    /**
     * Not annotated, so Gson matches the key flag by field name; when the key is absent it keeps
     * the int default 0.
     */
    private int flag;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setNewX(String newX) {
        this.newX = newX;
    }

    public void setFrom_num(String from_num) {
        this.from_num = from_num;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setAuthorid(String authorid) {
        this.authorid = authorid;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getNewX() {
        return newX;
    }

    public String getFrom_num() {
        return from_num;
    }

    public String getDateline() {
        return dateline;
    }

    public String getAuthor() {
        return author;
    }

    public String getSubject() {
        return subject;
    }

    public String getAuthorid() {
        return authorid;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }
}
