package com.priveria.duanxiu.bean;

import com.priveria.duanxiu.child.content.bean.DXFollowAnchorInfoBean;
import com.priveria.duanxiu.child.content.bean.DXUpInfoBean;

import java.util.ArrayList;

/**
 * Reply of getfollowlist.php: followed themes in anchorList (f_type anchor), or followed UP owners in vlist (f_type up_main).
 */
public class TagFollowMsg {

    private String status;
    private String info;
    private ArrayList<DXFollowAnchorInfoBean> anchorList;
    private ArrayList<DXUpInfoBean> vlist;

    public String getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public ArrayList<DXFollowAnchorInfoBean> getAnchorList() {
        return anchorList;
    }

    public ArrayList<DXUpInfoBean> getVlist() {
        return vlist;
    }
}
