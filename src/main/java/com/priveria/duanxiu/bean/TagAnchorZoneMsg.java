package com.priveria.duanxiu.bean;

import com.priveria.duanxiu.child.content.bean.DXAnchorInfoBean;
import com.google.gson.annotations.SerializedName;

/**
 * Gson maps the JSON key "datainfo" onto anchor; the remaining fields bind by their own names.
 */
public class TagAnchorZoneMsg {

    private String status;
    private String videonum;
    private String info;
    private String f_status;

    @SerializedName("datainfo")
    private DXAnchorInfoBean anchor;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getVideonum() {
        return videonum;
    }

    public void setVideonum(String videonum) {
        this.videonum = videonum;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * Copies videonum and f_status into the anchor on every call, so anchor must be non-null
     * before this is called.
     */
    public DXAnchorInfoBean getAnchor() {
        anchor.setVideonum(videonum);
        anchor.setfStatus(f_status);
        return anchor;
    }

    public void setAnchor(DXAnchorInfoBean anchor) {
        this.anchor = anchor;
    }

    public String getF_status() {
        return f_status;
    }

    public void setF_status(String f_status) {
        this.f_status = f_status;
    }
}
