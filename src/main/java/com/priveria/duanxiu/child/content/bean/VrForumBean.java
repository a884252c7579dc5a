/*
 * Serializable forum entry whose accessors use other names than its fields. getForumUrl reads
 * jumpUrl, getPicUrl reads icon, getContent reads description, getPasteCount reads posts,
 * getThemeCount reads threads and getAnswerCount reads todayposts. id and fid are separate ints
 * with their own accessors.
 */
package com.priveria.duanxiu.child.content.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so any field change alters the computed one and earlier
 * serialized entries can no longer be read.
 */
public class VrForumBean implements Serializable {

    private int displayorder;
    private int id;
    private int fup;
    private String name;
    private String icon;
    private String description;
    private int posts;
    private int threads;
    private int todayposts;
    private String jumpUrl;
    private int fid;

    public int getFup() {
        return fup;
    }

    public void setFup(int fup) {
        this.fup = fup;
    }

    public int getDisplayorder() {
        return displayorder;
    }

    public void setDisplayorder(int displayorder) {
        this.displayorder = displayorder;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    @Override
    public String toString() {
        // fid is left out, so two entries differing only in fid print the same.
        return "VrForumBean{" +
                "displayorder=" + displayorder +
                ", id=" + id +
                ", fup=" + fup +
                ", name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", description='" + description + '\'' +
                ", posts=" + posts +
                ", threads=" + threads +
                ", todayposts=" + todayposts +
                ", jumpUrl='" + jumpUrl + '\'' +
                '}';
    }

    /**
     * Renaming the accessor leaves the stored field jumpUrl as it is; renaming the field changes
     * the name the data is held under.
     */
    public String getForumUrl() {
        return jumpUrl;
    }

    public void setForumUrl(String forumUrl) {
        this.jumpUrl = forumUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicUrl() {
        return icon;
    }

    public void setPicUrl(String picUrl) {
        this.icon = picUrl;
    }

    public String getContent() {
        return description;
    }

    public void setContent(String content) {
        this.description = content;
    }

    public int getPasteCount() {
        return posts;
    }

    public void setPasteCount(int pasteCount) {
        this.posts = pasteCount;
    }

    public int getThemeCount() {
        return threads;
    }

    public void setThemeCount(int themeCount) {
        this.threads = themeCount;
    }

    /**
     * Returns todayposts; the accessor name and the field name differ.
     */
    public int getAnswerCount() {
        return todayposts;
    }

    public void setAnswerCount(int answerCount) {
        this.todayposts = answerCount;
    }
}
