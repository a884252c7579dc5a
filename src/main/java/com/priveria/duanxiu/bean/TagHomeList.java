package com.priveria.duanxiu.bean;

import com.priveria.duanxiu.child.content.bean.DXVideoInfoBean;

import java.util.ArrayList;

/**
 * Reply of getvideo.php: the category page in vlist, and minid, the paging cursor of the page.
 */
public class TagHomeList {

    private String status;
    private String info;
    private String minid;
    private ArrayList<DXVideoInfoBean> vlist;

    public String getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public String getMinid() {
        return minid;
    }

    public ArrayList<DXVideoInfoBean> getVlist() {
        return vlist;
    }
}
