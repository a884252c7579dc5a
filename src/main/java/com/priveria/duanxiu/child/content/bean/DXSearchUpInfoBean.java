/*
 * Plain data holder with six String fields and a getter and setter for each; nothing is validated
 * and an unset field stays null.
 */
package com.priveria.duanxiu.child.content.bean;

public class DXSearchUpInfoBean {
    /**
     * Accessor names follow the underscore field names exactly, as getF_status does.
     */
    private String f_status;
    private String is_up_video;
    private String up_id;
    private String up_img;
    private String up_name;
    /**
     * Counts and flags such as up_video_cnt and is_up_video are held as text, so callers parse
     * them before use.
     */
    private String up_video_cnt;

    public String getF_status() {
        return f_status;
    }

    public void setF_status(String f_status) {
        this.f_status = f_status;
    }

    public String getIs_up_video() {
        return is_up_video;
    }

    public void setIs_up_video(String is_up_video) {
        this.is_up_video = is_up_video;
    }

    public String getUp_id() {
        return up_id;
    }

    public void setUp_id(String up_id) {
        this.up_id = up_id;
    }

    public String getUp_img() {
        return up_img;
    }

    public void setUp_img(String up_img) {
        this.up_img = up_img;
    }

    public String getUp_name() {
        return up_name;
    }

    public void setUp_name(String up_name) {
        this.up_name = up_name;
    }

    public String getUp_video_cnt() {
        return up_video_cnt;
    }

    public void setUp_video_cnt(String up_video_cnt) {
        this.up_video_cnt = up_video_cnt;
    }
}
