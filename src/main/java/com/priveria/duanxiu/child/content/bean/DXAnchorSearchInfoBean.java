package com.priveria.duanxiu.child.content.bean;

/**
 * An anchor in the search results, filled by Gson (field names are the JSON keys). f_status "1"
 * means followed.
 */
public class DXAnchorSearchInfoBean {
    private String a_id;
    private String name;
    private String headimg;
    private String f_status;

    public String getA_id() {
        return a_id;
    }

    public String getName() {
        return name;
    }

    public String getHeadimg() {
        return headimg;
    }

    public String getF_status() {
        return f_status;
    }

    public void setF_status(String f_status) {
        this.f_status = f_status;
    }
}
