package com.priveria.duanxiu.bean;

import com.priveria.duanxiu.child.content.bean.VideoWallpaperInfo;

import java.util.ArrayList;

/**
 * Reply of is_can_wp.php: for each vid asked, is_can_wp (1 = may be set as wallpaper).
 */
public class TagUpdateWallpaper {

    private String status;
    private String info;
    private ArrayList<VideoWallpaperInfo> vlist;

    public String getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public ArrayList<VideoWallpaperInfo> getVlist() {
        return vlist;
    }
}
