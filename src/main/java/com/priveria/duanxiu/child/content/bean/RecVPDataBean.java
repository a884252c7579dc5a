/*
 * Carries a recommendation reply built by its constructor, with each page held as an inner-class
 * object that has plain getters and setters. Every page field is text, id and addtime included. So
 * unlike the information items, nothing here defaults to 0, and every getter can return null.
 */
package com.priveria.duanxiu.child.content.bean;

import java.util.ArrayList;

/**
 * A recommendation reply: code, the list of pages and msg.
 */
public class RecVPDataBean {
    /**
     * code and msg have no setters and are set only through the constructor.
     */
    private int code;
    private ArrayList<RecVPBean> data;
    private String msg;

    /**
     * Keeps the given list itself, not a copy.
     */
    public RecVPDataBean(int code, ArrayList<RecVPBean> data, String msg) {
        this.code = code;
        this.data = data;
        this.msg = msg;
    }

    /**
     * One recommendation page, a row of vr98_recommend.
     */
    public class RecVPBean {
        /**
         * RecVPBean is not static, so new needs an enclosing RecVPDataBean, as in reply.new
         * RecVPBean(). Its id is a String, where RecListData uses Integer.
         */
        private String id;
        private String name;
        private String pic;
        private String jumpUrl;
        private String shareImage;
        private String remark;
        /**
         * addtime is text, so comparing two pages by it is a string comparison unless it is parsed
         * first.
         */
        private String addtime;
        private String author;
        private String bigpic;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public String getShareImage() {
            return shareImage;
        }

        public void setShareImage(String shareImage) {
            this.shareImage = shareImage;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getAddtime() {
            return addtime;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getBigpic() {
            return bigpic;
        }

        public void setBigpic(String bigpic) {
            this.bigpic = bigpic;
        }
    }
}
