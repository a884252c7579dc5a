/*
 * Response shape with a code, a message and one data object. That object groups a banner block, a
 * list of posts and a list of announcements. All fields are public and the nested types carry no
 * behavior.
 */
package com.priveria.duanxiu.child.content.bean;

import java.util.ArrayList;

public class VrNetPasteBean {

  public class PasteBean {
    public class AnnouncementBean {
      public int type;
      public int id;
      public String subject;
      public String message;
      public String author;
    }

    public class BannerBean {
      public int posts;
      public int threads;
      public int todayposts;
      public String icon;
      public int fid;
      public String name ;

      public ArrayList<String> username;
    }

    /**
     * Also reused by VrNetSearchBean as the element type of its result list, so field changes here
     * affect both responses.
     */
    public class PostBean {

      public int views;
      public int replies;
      public String theme;
      public int tid;
      public String dateline;
      public String name;
      public int fid;
      public int pid;
      public int typeid;
      public String subject;
      public String author;
      public String jumpUrl;

      public ArrayList<String> imgs;
    }

    public BannerBean banner;
    public ArrayList<PostBean> post;
    public ArrayList<AnnouncementBean> announcement;
  }


  public int code;
    public String msg;
    public PasteBean data;

}
