/*
 * Response shape whose data list reuses VrNetPasteBean's post entry type.
 */
package com.priveria.duanxiu.child.content.bean;

import java.util.ArrayList;

public class VrNetSearchBean {

    public int code;
    public String msg;

    public ArrayList<VrNetPasteBean.PasteBean.PostBean> data;


}
