package com.priveria.duanxiu.child.content.bean;

/**
 * The anchor of a zone page (the "datainfo" object), filled by Gson. Like DXZoneInfoBean the status
 * key is camel case, fStatus, with the accessors getfStatus/setfStatus.
 */
public class DXAnchorInfoBean {
    private String headurl;
    private String name;
    private String videonum;
    private String fStatus;

    public String getHeadurl() {
        return headurl;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVideonum() {
        return videonum;
    }

    public void setVideonum(String videonum) {
        this.videonum = videonum;
    }

    public String getfStatus() {
        return fStatus;
    }

    public void setfStatus(String fStatus) {
        this.fStatus = fStatus;
    }
}
