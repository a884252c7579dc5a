/*
 * Holds an int is_can_wp and a String vid with plain getters and setters and no checks.
 */
package com.priveria.duanxiu.child.content.bean;

public class VideoWallpaperInfo {
    private int is_can_wp;
    private String vid;

    public int getIs_can_wp() {
        return is_can_wp;
    }

    public void setIs_can_wp(int is_can_wp) {
        this.is_can_wp = is_can_wp;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }
}
