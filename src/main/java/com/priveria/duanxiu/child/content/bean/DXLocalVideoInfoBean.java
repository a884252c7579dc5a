package com.priveria.duanxiu.child.content.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * A video file found on the device for upload. Serializable to travel as an Intent extra; the
 * thumbnail is transient, so it does not travel and is null after deserialization.
 */
public class DXLocalVideoInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String filePath;
    private String imagePath;
    private transient Bitmap thumbnail;
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
