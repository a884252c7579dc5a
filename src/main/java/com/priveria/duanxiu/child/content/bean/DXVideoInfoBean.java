/*
 * Holds one video's fields as a plain data object with no logic: Gson writes the private fields
 * straight from the JSON keys, and the getters hand them to the rest of the app. Counts, sizes and
 * times arrive as text, so a caller doing arithmetic has to parse them first. It also has to deal
 * with a missing key, which leaves the field null.
 */
package com.priveria.duanxiu.child.content.bean;

/**
 * One video of the feeds, filled by Gson from the server's JSON, so the field names are its keys.
 * Everything is a String except wallpaper (1 marks a video usable as live wallpaper).
 * DXVideoInfoUtils caches it in dx_video_info.
 */
public class DXVideoInfoBean {
    private String vid;
    private String aid;
    private String title;
    private String vurl;
    private String picurl;
    /**
     * Picture width and height are kept as text. A ratio such as 720 by 1280 needs both parsed
     * before dividing, and either may be null when its key is absent.
     */
    private String picw;
    private String pich;
    /**
     * Play and like counts stay text, so comparing them as strings orders "9" after "10"; parse
     * them before any numeric comparison.
     */
    private String playnum;
    private String likenum;
    private String addtime;
    private String duration;
    private String type;
    private String playmode;
    private String clipRectStr;
    /**
     * The underscored names match the JSON keys exactly, so renaming one of these fields without a
     * serialized-name annotation would leave it null after parsing.
     */
    private String anchor_id;
    private String anchor_name;
    private String headimg;
    private String up_id;
    private String up_name;
    private String up_img;
    private String minid;
    private String newStatus;
    /**
     * This is the only primitive field, so a reply without this key yields 0, the same as a video
     * not marked for wallpaper.
     */
    private int wallpaper;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVurl() {
        return vurl;
    }

    public void setVurl(String vurl) {
        this.vurl = vurl;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getPicw() {
        return picw;
    }

    public void setPicw(String picw) {
        this.picw = picw;
    }

    public String getPich() {
        return pich;
    }

    public void setPich(String pich) {
        this.pich = pich;
    }

    public String getPlaynum() {
        return playnum;
    }

    public void setPlaynum(String playnum) {
        this.playnum = playnum;
    }

    public String getLikenum() {
        return likenum;
    }

    public void setLikenum(String likenum) {
        this.likenum = likenum;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPlaymode() {
        return playmode;
    }

    public void setPlaymode(String playmode) {
        this.playmode = playmode;
    }

    public String getClipRectStr() {
        return clipRectStr;
    }

    public void setClipRectStr(String clipRectStr) {
        this.clipRectStr = clipRectStr;
    }

    public String getAnchor_id() {
        return anchor_id;
    }

    public void setAnchor_id(String anchor_id) {
        this.anchor_id = anchor_id;
    }

    /**
     * From here down, every field except minid has a getter but no setter, so only Gson's direct
     * field writes fill them. A bean built with new and setters keeps them null, or 0 for
     * wallpaper.
     */
    public String getAnchor_name() {
        return anchor_name;
    }

    public String getHeadimg() {
        return headimg;
    }

    public String getUp_id() {
        return up_id;
    }

    public String getUp_name() {
        return up_name;
    }

    public String getUp_img() {
        return up_img;
    }

    public String getMinid() {
        return minid;
    }

    public void setMinid(String minid) {
        this.minid = minid;
    }

    public String getNewStatus() {
        return newStatus;
    }

    public int getWallpaper() {
        return wallpaper;
    }
}
