package com.priveria.duanxiu.bean;

import com.priveria.duanxiu.child.content.bean.DXVideoInfoBean;

import java.util.ArrayList;

/**
 * Reply of anchorVlist.php: one page of a zone's videos in vlist.
 */
public class TagAnchorZoneVideoList {

    private String status;
    private String info;
    private ArrayList<DXVideoInfoBean> vlist;

    public String getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public ArrayList<DXVideoInfoBean> getVlist() {
        return vlist;
    }
}
