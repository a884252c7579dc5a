package com.priveria.duanxiu.child.content.bean;

/**
 * The anchor of a zone page (the "datainfo" object), filled by Gson. Like DXZoneInfoBean the status
 * key is camel case, fStatus, with the setter setfStatus.
 */
public class DXAnchorInfoBean {
    private String videonum;
    private String fStatus;

    public void setVideonum(String videonum) {
        this.videonum = videonum;
    }

    public void setfStatus(String fStatus) {
        this.fStatus = fStatus;
    }
}
