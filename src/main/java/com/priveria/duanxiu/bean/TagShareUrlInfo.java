package com.priveria.duanxiu.bean;

/**
 * Reply of getstatichtml.php: the share link of a video.
 */
public class TagShareUrlInfo {

    private String status;
    private String info;
    private String link;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
