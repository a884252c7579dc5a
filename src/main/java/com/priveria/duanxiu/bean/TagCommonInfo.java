package com.priveria.duanxiu.bean;

/**
 * Reply that carries only the envelope (follow, read mark, feedback, wallpaper count).
 */
public class TagCommonInfo {

    private String status;
    private String info;

    public String getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }
}
