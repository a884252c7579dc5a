/*
 * Carries a carousel reply as built by its constructor. Each page is held as an inner-class object
 * whose getters and setters expose the page's name, picture, text, logo, share image and link.
 */
package com.priveria.duanxiu.child.content.bean;

import java.util.ArrayList;

/**
 * A carousel reply: code, the list of pages and msg.
 */
public class LunBoVPDataBean {
    private int code;
    private ArrayList<LunBoVPBean> data;
    private String msg;

    /**
     * Stores the list reference it is given, not a copy, so later changes to that list show
     * through this reply; a null list stays null.
     */
    public LunBoVPDataBean(int code, ArrayList<LunBoVPBean> data, String msg) {
        this.code = code;
        this.data = data;
        this.msg = msg;
    }

    /**
     * One carousel page (HorizontalInnerViewPager shows its pic).
     */
    public class LunBoVPBean {
        /**
         * LunBoVPBean is not static, so creating one with new needs an enclosing LunBoVPDataBean
         * instance, as in reply.new LunBoVPBean().
         */
        private String name;
        private String pic;
        private String content;
        private String logo;
        private String shareImage;
        private String url;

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

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getShareImage() {
            return shareImage;
        }

        public void setShareImage(String shareImage) {
            this.shareImage = shareImage;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
