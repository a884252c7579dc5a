/*
 * Response shape: code, message and a list of entries pairing a numeric type id with a name.
 */
package com.priveria.duanxiu.child.content.bean;

import java.util.ArrayList;

public class VrPublishTypeBean {

    public class PublishTypeBean {

      public int typeid;
      public String name;
    }
    public int code;
    public String msg;

    public ArrayList<PublishTypeBean> data;
}
