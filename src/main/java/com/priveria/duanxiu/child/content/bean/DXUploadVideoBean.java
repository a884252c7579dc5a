/*
 * Holds one queued upload as plain fields with getters and setters, and turns them into the row
 * for dx_upload_video_list. The row leaves out mainId, which the controller fills in separately
 * through setMainId. A few fields can only be set, such as insertTime and uploadSize, and
 * toContentValues is the only place they are read. Each upload moves between screens as one
 * serialized object, so every field except the table id travels with it.
 */
package com.priveria.duanxiu.child.content.bean;

import android.content.ContentValues;

import com.priveria.duanxiu.child.content.db.tables.DXUploadVideoListTable;

import java.io.Serializable;

/**
 * One upload of the upload queue, a row of dx_upload_video_list (DXUploadDBController). Serializable
 * to travel as an Intent extra. compelted and pause are 0/1 flags; percent runs from 0 to 100.
 */
public class DXUploadVideoBean implements Serializable {
    /**
     * Fixed so that a serialized extra still reads back while the class stays compatible; changing
     * it makes earlier serialized forms fail to load.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The table's _id, never written by toContentValues.
     */
    private int mainId;
    /**
     * Has no getter and reaches only the INS_TIME column.
     */
    private long insertTime;
    private String imagePath;
    private String filePath;
    private String title;
    private long totalSize;
    /**
     * Has no getter and is only written to the UPLOAD_SIZE column.
     */
    private long uploadSize;
    private String key;
    /**
     * Kept as a double, so fractions of a percent such as 37.5 are stored without rounding.
     */
    private double percent;
    private int compelted;
    private int pause;
    private String uploadToken;
    private String cvId;
    private String label;
    private String status;
    private String reason;
    private String uid;
    private String md5Key;

    public int getMainId() {
        return mainId;
    }

    public void setMainId(int mainId) {
        this.mainId = mainId;
    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setUploadSize(long uploadSize) {
        this.uploadSize = uploadSize;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public double getPercent() {
        return percent;
    }

    public void setPercent(double percent) {
        this.percent = percent;
    }

    public int getCompelted() {
        return compelted;
    }

    public void setCompelted(int compelted) {
        this.compelted = compelted;
    }

    public int getPause() {
        return pause;
    }

    public void setPause(int pause) {
        this.pause = pause;
    }

    public String getUploadToken() {
        return uploadToken;
    }

    public void setUploadToken(String uploadToken) {
        this.uploadToken = uploadToken;
    }

    public String getCvId() {
        return cvId;
    }

    public void setCvId(String cvId) {
        this.cvId = cvId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMd5Key() {
        return md5Key;
    }

    public void setMd5Key(String md5Key) {
        this.md5Key = md5Key;
    }

    /**
     * The row for dx_upload_video_list, without _id (AUTOINCREMENT; it comes back as mainId).
     */
    public ContentValues toContentValues() {
        // Each field other than mainId goes to its own column, and a null String is put as a null
        // value rather than left out.
        ContentValues values = new ContentValues();
        values.put(DXUploadVideoListTable.INS_TIME, insertTime);
        values.put(DXUploadVideoListTable.IMAGE_PATH, imagePath);
        values.put(DXUploadVideoListTable.FILE_PATH, filePath);
        values.put(DXUploadVideoListTable.TITLE, title);
        values.put(DXUploadVideoListTable.TOTAL_SIZE, totalSize);
        values.put(DXUploadVideoListTable.UPLOAD_SIZE, uploadSize);
        values.put(DXUploadVideoListTable.KEY, key);
        values.put(DXUploadVideoListTable.PERCENT, percent);
        values.put(DXUploadVideoListTable.COMPELTED, compelted);
        values.put(DXUploadVideoListTable.PAUSE, pause);
        values.put(DXUploadVideoListTable.UPLOAD_TOKEN, uploadToken);
        values.put(DXUploadVideoListTable.CV_ID, cvId);
        values.put(DXUploadVideoListTable.LABEL, label);
        values.put(DXUploadVideoListTable.STATUS, status);
        values.put(DXUploadVideoListTable.REASON, reason);
        values.put(DXUploadVideoListTable.UID, uid);
        values.put(DXUploadVideoListTable.MD5_KEY, md5Key);
        return values;
    }
}
