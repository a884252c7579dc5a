/*
 * Holds one post as a plain bean, with a getter and setter for each of its title, author, reply
 * count, add time, picture link and post link.
 */
package com.priveria.duanxiu.child.content.bean;

/**
 * A post, a row of vr98_paste (VrPasteUtils).
 */
public class VrPasteBean {
    private String title;
    private String author;
    /**
     * repleyCount is an int and addTime a long, both 0 until set.
     */
    private int repleyCount;
    private long addTime;
    private String picUrl;
    /**
     * picUrl is the post's picture and pasteUrl the post itself; either may be null when unset.
     */
    private String pasteUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public int getRepleyCount() {
        return repleyCount;
    }

    public void setRepleyCount(int repleyCount) {
        this.repleyCount = repleyCount;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPasteUrl() {
        return pasteUrl;
    }

    public void setPasteUrl(String pasteUrl) {
        this.pasteUrl = pasteUrl;
    }
}
