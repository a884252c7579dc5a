package com.priveria.duanxiu.bean;

import com.priveria.duanxiu.child.content.bean.DXVideoInfoBean;

import java.util.ArrayList;

/**
 * Reply of searchvideo.php: one page of the videos found in vlist.
 */
public class TagSearchVideo {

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
