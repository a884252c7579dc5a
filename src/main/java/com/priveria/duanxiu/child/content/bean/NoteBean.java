/*
 * Holds one forum note as plain getters and setters over its id, title, picture, link, forum
 * number, reply count and add time.
 */
package com.priveria.duanxiu.child.content.bean;

/**
 * A forum note, a row of vr98_note (VrNoteUtils, DXVideoListUtils).
 */
public class NoteBean {
    private String noteId;
    private String title;
    private String pic;
    private String jumpUrl;
    /**
     * fornum is text, while the reply count and add time are longs that default to 0 until set.
     */
    private String fornum;
    /**
     * repleyNum is a long, so it holds counts well beyond the int range without wrapping.
     */
    private long repleyNum;
    private long addTime;

    public String getNoteId() {
        return noteId;
    }

    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getFornum() {
        return fornum;
    }

    public void setFornum(String fornum) {
        this.fornum = fornum;
    }

    public long getRepleyNum() {
        return repleyNum;
    }

    public void setRepleyNum(long repleyNum) {
        this.repleyNum = repleyNum;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }
}
