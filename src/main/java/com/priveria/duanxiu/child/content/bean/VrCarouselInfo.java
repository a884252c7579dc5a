/*
 * Holds one carousel entry as a plain bean. It has the same name, picture, content, logo, share
 * image and link fields as a carousel reply page, plus the time it was created.
 */
package com.priveria.duanxiu.child.content.bean;

/**
 * A carousel entry, a row of vr98_carousel (VrCarouselUtils).
 */
public class VrCarouselInfo {
    private String name;
    private String pic;
    private String content;
    private String logo;
    private String shareImage;
    private String url;
    /**
     * createTime is the one field a carousel reply page lacks. It is a long that stays 0 until
     * set, so copying a page into this bean needs it set separately.
     */
    private long createTime;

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

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
