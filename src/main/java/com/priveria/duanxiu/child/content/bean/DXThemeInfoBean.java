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

    public String getName() {
        return name;
    }

    public String getVideo_count() {
        return video_count;
    }

    public String getSigntype() {
        return signtype;
    }

    public void setSigntype(String signtype) {
        this.signtype = signtype;
    }
}
