package com.priveria.duanxiu.bean;

import com.priveria.duanxiu.child.content.bean.DXZoneInfoBean;

/**
 * Reply of anchorinfo.php: anchor_info for a theme, up_info for an UP owner.
 */
public class TagZoneMsg {

    private String status;
    private String info;
    private DXZoneInfoBean anchor_info;
    private DXZoneInfoBean up_info;

    public String getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public DXZoneInfoBean getAnchor_info() {
        return anchor_info;
    }

    public DXZoneInfoBean getUp_info() {
        return up_info;
    }
}
