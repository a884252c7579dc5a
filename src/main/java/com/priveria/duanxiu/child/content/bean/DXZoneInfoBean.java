/*
 * Data holder for a head image url, name, video count and status text, plus up_name and up_img,
 * all Strings with plain accessors.
 */
package com.priveria.duanxiu.child.content.bean;

public class DXZoneInfoBean {
    private String headurl;
    private String name;
    /**
     * The count is text; parse it before arithmetic.
     */
    private String videonum;
    /**
     * Camel-case field whose accessors getfStatus and setfStatus mirror it letter for letter,
     * unlike the underscore fields below.
     */
    private String fStatus;

    private String up_name;

    private String up_img;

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
}
