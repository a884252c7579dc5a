package com.priveria.duanxiu.child.content.bean;

import java.io.Serializable;

/**
 * A followed anchor, filled by Gson (field names are the JSON keys). Serializable because the follow
 * lists are saved with ObjectOutputStream. up_video_cnt and is_up_video are Strings ("0"/"1").
 */
public class DXFollowAnchorInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String anchor_id;
    private String a_id;
    private String name;
    private String headimg;
    private String fid;
    private String up_video_cnt;
    private String is_up_video;
    private String f_status;

    public String getAnchor_id() {
        return anchor_id;
    }

    public String getA_id() {
        return a_id;
    }

    public String getName() {
        return name;
    }

    public String getHeadimg() {
        return headimg;
    }

    public String getFid() {
        return fid;
    }

    public String getUp_video_cnt() {
        return up_video_cnt;
    }

    public void setUp_video_cnt(String up_video_cnt) {
        this.up_video_cnt = up_video_cnt;
    }

    public String getIs_up_video() {
        return is_up_video;
    }

    public void setIs_up_video(String is_up_video) {
        this.is_up_video = is_up_video;
    }

    public void setF_status(String f_status) {
        this.f_status = f_status;
    }
}
