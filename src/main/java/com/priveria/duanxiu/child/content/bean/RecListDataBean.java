/*
 * Carries an information-list reply built by its constructor, with each item held as an
 * inner-class object. That object has getters and setters for the item's id, names, pictures,
 * times, author, link, remark and share image. Times are longs here, unlike the text times of the
 * recommendation beans.
 */
package com.priveria.duanxiu.child.content.bean;

import java.util.ArrayList;

/**
 * An information-list reply: code, the list of items and msg.
 */
public class RecListDataBean {
    /**
     * code and msg are fixed at construction, since the class has no setters for them.
     */
    private int code;
    private ArrayList<RecListData> data;
    private String msg;

    /**
     * Keeps the list reference it receives rather than a copy, so the caller and this reply share
     * one list.
     */
    public RecListDataBean(int code, ArrayList<RecListData> data, String msg) {
        this.code = code;
        this.data = data;
        this.msg = msg;
    }

    /**
     * One information item, a row of vr98_information.
     */
    public class RecListData {
        /**
         * id is a boxed Integer, so it can be null when unset, and unboxing it into an int then
         * throws a NullPointerException.
         */
        private Integer id;
        private String name;
        private String pic;
        private String bigpic;
        /**
         * Both times are primitive longs, so an item without them reads back as 0.
         */
        private long addtime;
        private long updateTime;
        private String author;
        private String jumpUrl;
        private String remark;
        private String shareImage;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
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

        public String getBigpic() {
            return bigpic;
        }

        public void setBigpic(String bigpic) {
            this.bigpic = bigpic;
        }

        public long getAddtime() {
            return addtime;
        }

        public void setAddtime(long addtime) {
            this.addtime = addtime;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getShareImage() {
            return shareImage;
        }

        public void setShareImage(String shareImage) {
            this.shareImage = shareImage;
        }
    }
}
