/*
 * Response shape holding a result code, a message and a list of post entries with public fields
 * and no behavior.
 */
package com.priveria.duanxiu.child.content.bean;

import java.util.ArrayList;

public class VrMyPostBean {

    /**
     * Non-static inner class, so creating one with new requires an enclosing VrMyPostBean
     * instance.
     */
    public  class MyPostBean {
      public int views;
      public int replies;
      public int tid;
      public String dateline;
      public ArrayList<String> imgs;
      public String name;
      public int pid;
      public String subject;
      public String message;
      public String jumpUrl;

    }

   public int code;
    public String msg;

    public ArrayList<MyPostBean> data;

}
