package com.priveria.duanxiu.child.content.bean;

/**
 * A theme in the search results, filled by Gson (field names are the JSON keys). video_count is a
 * String because it is shown as text.
 */
public class DXThemeInfoBean {
    private String a_id;
    private String name;
    private String video_count;
    private String signtype;

    public String getA_id() {
        return a_id;
    }

    public void setA_id(String a_id) {
        this.a_id = a_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVideo_count() {
        return video_count;
    }

    public void setVideo_count(String video_count) {
        this.video_count = video_count;
    }

    public String getSigntype() {
        return signtype;
    }

    public void setSigntype(String signtype) {
        this.signtype = signtype;
    }
}
