/*
 * Reads and writes upload records in the dx_upload_video_list table of a database obtained from
 * YYCallDatabaseFactory. The constructor initialises that factory with the application context and
 * keeps the handle it returns. Rows are listed per user newest first or looked up by user and md5
 * key, both through one column-to-bean mapper. Existing rows are changed in place by md5 key.
 */
package com.priveria.duanxiu.task;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.priveria.duanxiu.child.MyApplication;
import com.priveria.duanxiu.child.content.bean.DXUploadVideoBean;
import com.priveria.duanxiu.child.content.db.YYCallDatabaseFactory;

import java.util.ArrayList;

public class DXUploadDBController {

    private final SQLiteDatabase db;

    public DXUploadDBController() {
        YYCallDatabaseFactory.Init(MyApplication.mContext);
        db = YYCallDatabaseFactory.getDatabase();
    }

    /**
     * Lists a user's uploads newest first: the query sorts by insert_time ascending and the cursor
     * is read from the last row back. An empty uid or "0" returns an empty list.
     */
    public ArrayList<DXUploadVideoBean> getAllVideos(String targetUid) {
        final ArrayList<DXUploadVideoBean> list = new ArrayList<DXUploadVideoBean>();
        if (TextUtils.isEmpty(targetUid) || targetUid.equals("0")) {
            return list;
        }
        final Cursor c = db.rawQuery("SELECT * FROM dx_upload_video_list WHERE uid = ? ORDER BY insert_time ASC", new String[]{targetUid});
        try {
            if (c.moveToLast()) {
                do {
                    final DXUploadVideoBean model = new DXUploadVideoBean();
                    cursorToModel(model, c);
                    list.add(model);
                } while (c.moveToPrevious());
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    /**
     * Returns the record for this user and md5 key, or null when either argument is empty or no
     * row matches. Every match is written into the same bean, so each overwrites the one before
     * it. The bean ends up holding the row the backward walk reaches last, which is the first row
     * the query returned.
     */
    public DXUploadVideoBean checkExisted(String targetUid, String md5Key) {
        DXUploadVideoBean model = null;
        if (TextUtils.isEmpty(targetUid) || TextUtils.isEmpty(md5Key)) {
            return model;
        }
        final Cursor c = db.rawQuery("SELECT * FROM dx_upload_video_list WHERE uid = ? AND md5_key = ?", new String[]{targetUid, md5Key});
        model = new DXUploadVideoBean();
        try {
            if (c.moveToLast()) {
                do {
                    cursorToModel(model, c);

                } while (c.moveToPrevious());
            } else {
                // no matching row
                model = null;
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return model;

    }

    /**
     * Fills each bean field from the column of the same name; the bean's main id comes from _id.
     */
    private void cursorToModel(DXUploadVideoBean model, Cursor cursor) {
        model.setMainId(cursor.getInt(cursor.getColumnIndex("_id")));
        model.setInsertTime(cursor.getLong(cursor.getColumnIndex("insert_time")));
        model.setImagePath(cursor.getString(cursor.getColumnIndex("imagePath")));
        model.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
        model.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        model.setTotalSize(cursor.getLong(cursor.getColumnIndex("totalSize")));
        model.setUploadSize(cursor.getLong(cursor.getColumnIndex("uploadSize")));
        model.setKey(cursor.getString(cursor.getColumnIndex("key")));
        model.setPercent(cursor.getDouble(cursor.getColumnIndex("percent")));
        model.setCompelted(cursor.getInt(cursor.getColumnIndex("compelted")));
        model.setPause(cursor.getInt(cursor.getColumnIndex("pause")));
        model.setUploadToken(cursor.getString(cursor.getColumnIndex("uploadToken")));
        model.setCvId(cursor.getString(cursor.getColumnIndex("cvId")));
        model.setLabel(cursor.getString(cursor.getColumnIndex("label")));
        model.setStatus(cursor.getString(cursor.getColumnIndex("status")));
        model.setReason(cursor.getString(cursor.getColumnIndex("reason")));
        model.setUid(cursor.getString(cursor.getColumnIndex("uid")));
        model.setMd5Key(cursor.getString(cursor.getColumnIndex("md5_key")));
    }

    /**
     * Returns true only when the insert created a row, because insert reports a failed write as
     * -1.
     */
    public boolean addItem(DXUploadVideoBean videoBean) {
        if (videoBean == null)
            return false;
        long id = db.insert("dx_upload_video_list", null, videoBean.toContentValues());
        return id != -1;
    }


    /**
     * Updates percent, compelted, pause, cvId, label, status and reason on every row with the
     * bean's md5 key, whatever its uid. True means no exception was thrown, not that a row
     * matched. String.valueOf turns a null key into the text "null".
     */
    public boolean update(DXUploadVideoBean model) {
        if (model == null) {
            return false;
        }
        boolean success;
        try {
            ContentValues values = new ContentValues();
            values.put("percent", model.getPercent());
            values.put("compelted", model.getCompelted());
            values.put("pause", model.getPause());
            values.put("cvId", model.getCvId());
            values.put("label", model.getLabel());
            values.put("status", model.getStatus());
            values.put("reason", model.getReason());
            String md5Key = String.valueOf(model.getMd5Key());
            db.update("dx_upload_video_list", values, "md5_key=?", new String[]{md5Key});
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }

        return success;
    }
}
