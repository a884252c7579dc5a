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

    public String getInfo() {
        return info;
    }

    public String getLink() {
        return link;
    }
}
