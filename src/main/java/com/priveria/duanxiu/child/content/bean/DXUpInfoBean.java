/*
 * Serializable data holder with the same String fields as the search variant plus signtype, fid
 * and uid, each with a getter and setter and no checks.
 */
package com.priveria.duanxiu.child.content.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape and adding, removing
 * or retyping a field makes earlier serialized instances unreadable.
 */
public class DXUpInfoBean implements Serializable {
    private String f_status;
    private String signtype;
    private String is_up_video;
    private String up_id;
    private String up_img;
    private String up_name;
    private String fid;
    private String uid;

    public String getF_status() {
        return f_status;
    }

    public void setF_status(String f_status) {
        this.f_status = f_status;
    }

    public String getSigntype() {
        return signtype;
    }

    public void setSigntype(String signtype) {
        this.signtype = signtype;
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

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUp_video_cnt() {
        return up_video_cnt;
    }

    public void setUp_video_cnt(String up_video_cnt) {
        this.up_video_cnt = up_video_cnt;
    }

    /**
     * Declared after its accessors; Java serialization orders fields by name, so placement changes
     * nothing.
     */
    private String up_video_cnt;
}
