package com.priveria.duanxiu.bean;

import com.priveria.duanxiu.child.content.bean.DXSearchUpInfoBean;
import com.priveria.duanxiu.child.content.bean.DXThemeInfoBean;

import java.util.ArrayList;

/**
 * Reply of searchlist.php: themes in anchorlist with the page's signtype (f_type anchor), or UP owners in vlist (f_type up_main).
 */
public class TagSearchAnchorAndVideo {

    private String status;
    private String info;
    private String signtype;
    private ArrayList<DXThemeInfoBean> anchorlist;
    private ArrayList<DXSearchUpInfoBean> vlist;

    public String getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public String getSigntype() {
        return signtype;
    }

    public ArrayList<DXThemeInfoBean> getAnchorlist() {
        return anchorlist;
    }

    public ArrayList<DXSearchUpInfoBean> getVlist() {
        return vlist;
    }
}
