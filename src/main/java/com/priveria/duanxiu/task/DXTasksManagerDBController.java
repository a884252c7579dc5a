/*
 * Stores download tasks in a dx_video table in a SQLite database of their own, and maps rows to
 * and from an in-memory model. The nested open helper creates the table and migrates older schema
 * versions. The constructor opens the database writable, which is when create or upgrade runs.
 * Rows are inserted with an id computed from the download source and path, read back per user
 * newest first, and then changed one column group at a time by that id.
 */
package com.priveria.duanxiu.task;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.priveria.duanxiu.R;
import com.priveria.duanxiu.child.MyApplication;
import com.priveria.duanxiu.utils.Tools;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance builds its own open helper and keeps one writable handle for as long as it lives.
 */
public class DXTasksManagerDBController {

    public static final String TABLE_NAME = "dx_video";
    /**
     * Opened once in the constructor and shared by every query, insert, delete and update below.
     */
    private final SQLiteDatabase db;

    /**
     * Owns the schema: version 4 of dx_tasks.db with the single dx_video table.
     */
    public static class TasksManagerDBOpenHelper extends SQLiteOpenHelper {

        /**
         * When this number rises, the platform calls onUpgrade with the stored version on the next
         * open; onUpgrade only has steps for stored versions below 2, 2 and 3.
         */
        public final static int DATABASE_VERSION = 4;
        public static final String DATABASE_NAME = "dx_tasks.db";

        private Context mContext;

        public TasksManagerDBOpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            this.mContext = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Fourteen columns match the fourteen arguments one to one: id as the INTEGER PRIMARY
            // KEY, eight text columns from name through uid, then five integers from time through
            // wallpaper. Because id is the primary key, inserting a second row with the same
            // computed id fails.
            final String CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + String.format("(%s INTEGER PRIMARY KEY, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER )",
                    TasksManagerModel.ID, TasksManagerModel.NAME, TasksManagerModel.URL, TasksManagerModel.PATH, TasksManagerModel.AID, TasksManagerModel.PIC, TasksManagerModel.VID, TasksManagerModel.ANCHOR_ID, TasksManagerModel.UID, TasksManagerModel.TIME, TasksManagerModel.PAUSE, TasksManagerModel.TOTAL, TasksManagerModel.DOWNLOADED, TasksManagerModel.WALLPAPER);
            db.execSQL(CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // A database older than version 2 is handed to onCreate, and IF NOT EXISTS leaves a
            // table that is already there as it is, so only a missing table gets created.
            if (oldVersion < 2) {
                onCreate(db);
            } else {
                // The steps cascade: a version-2 database gets the uid column, then oldVersion is
                // set to 3 so the wallpaper step below also runs; a version-3 database runs only
                // that last step.
                if (oldVersion == 2) {

                    // Each step catches its own exception, so an ALTER that fails, for example
                    // because the column already exists, does not stop the later steps.
                    try {
                        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + TasksManagerModel.UID + " VARCHAR");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // Every existing row is stamped with the uid that Tools.getUid returns at
                        // upgrade time, so tasks saved before the column existed still match a
                        // per-user query for that uid.
                        final String uid = Tools.getUid();
                        db.execSQL("UPDATE  " + TABLE_NAME + " SET " + TasksManagerModel.UID + "=?", new Object[]{uid});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    oldVersion = 3;
                }

                if (oldVersion == 3) {
                    try {
                        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + TasksManagerModel.WALLPAPER + " INTEGER");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public DXTasksManagerDBController() {
        final TasksManagerDBOpenHelper helper = new TasksManagerDBOpenHelper(MyApplication.mContext);
        // getWritableDatabase is synchronous: it opens or creates the file and runs onCreate or
        // onUpgrade on the calling thread before returning.
        db = helper.getWritableDatabase();
    }

    public List<TasksManagerModel> getAllTasks(String targetUid) {
        final List<TasksManagerModel> list = new ArrayList<TasksManagerModel>();
        // An empty uid or "0" returns an empty list without querying.
        if (TextUtils.isEmpty(targetUid) || targetUid.equals("0")) {
            return list;
        }
        // The query sorts by time ascending, and the loop below walks the cursor from its last row
        // back to the first.
        final Cursor c = db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE uid = ? ORDER BY +" + TasksManagerModel.TIME + " ASC", new String[]{targetUid});
        try {
            // Reading backwards yields newest first: rows timed 100, 200 and 300 come out as 300,
            // 200, 100.
            if (c.moveToLast()) {
                do {
                    final TasksManagerModel model = new TasksManagerModel();
                    // Columns are looked up by name, so the column order of SELECT * does not
                    // matter.
                    model.setId(c.getInt(c.getColumnIndex(TasksManagerModel.ID)));
                    model.setName(c.getString(c.getColumnIndex(TasksManagerModel.NAME)));
                    model.setUrl(c.getString(c.getColumnIndex(TasksManagerModel.URL)));
                    model.setPath(c.getString(c.getColumnIndex(TasksManagerModel.PATH)));
                    model.setAid(c.getString(c.getColumnIndex(TasksManagerModel.AID)));
                    model.setPic(c.getString(c.getColumnIndex(TasksManagerModel.PIC)));
                    model.setVid(c.getString(c.getColumnIndex(TasksManagerModel.VID)));
                    model.setAnchorId(c.getString(c.getColumnIndex(TasksManagerModel.ANCHOR_ID)));
                    model.setTime(c.getLong(c.getColumnIndex(TasksManagerModel.TIME)));
                    model.setPause(c.getInt(c.getColumnIndex(TasksManagerModel.PAUSE)));
                    model.setTotolSize(c.getLong(c.getColumnIndex(TasksManagerModel.TOTAL)));
                    model.setDownladed(c.getLong(c.getColumnIndex(TasksManagerModel.DOWNLOADED)));
                    model.setWallpaper(c.getInt(c.getColumnIndex(TasksManagerModel.WALLPAPER)));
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
     * Inserts a bare task whose id is FileDownloadUtils.generateId(url, path) and whose name is
     * the string resource formatted with that id; all other columns keep the model defaults of
     * null or 0. Returns null when either argument is empty or the insert fails, which includes a
     * row with the same id already existing.
     */
    public TasksManagerModel addTask(final String url, final String path) {
        TasksManagerModel model = null;

        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(path)) {
            final int id = FileDownloadUtils.generateId(url, path);
            model = new TasksManagerModel();
            model.setId(id);
            model.setName(MyApplication.mContext.getString(R.string.tasks_manager_demo_name, id));
            model.setUrl(url);
            model.setPath(path);
            final long resultId = db.insert(TABLE_NAME, null, model.toContentValues());
            if (resultId == -1) {
                model = null;
            }
        }
        return model;
    }

    /**
     * Needs non-empty url, path, aid, title and uid; pic, vid and anchor_id may be empty but not
     * null, otherwise null is returned and nothing is written.
     */
    public TasksManagerModel addTask(final String url, final String path, final String aid, final String title, final String pic, final String vid, final String anchor_id, String uid, final int wallpaper) {
        TasksManagerModel model = null;

        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(path) && !TextUtils.isEmpty(aid) && !TextUtils.isEmpty(title)
                && !TextUtils.isEmpty(uid)) {
            if (pic != null && vid != null && anchor_id != null) {
                // The id is built from aid and path rather than url, so saving the same aid to the
                // same path twice maps to one id and the second insert returns null.
                final int id = FileDownloadUtils.generateId(aid, path);
                model = new TasksManagerModel();
                // The insert time drives the newest-first order of getAllTasks; the new row also
                // starts unpaused with zero total and downloaded sizes.
                final long insertTime = System.currentTimeMillis();
                model.setId(id);
                model.setName(title);
                model.setUrl(url);
                model.setPath(path);
                model.setAid(aid);
                model.setPic(pic);
                model.setVid(vid);
                model.setAnchorId(anchor_id);
                model.setTime(insertTime);
                model.setPause(0);
                model.setTotolSize(0);
                model.setDownladed(0);
                model.setUid(uid);
                model.setWallpaper(wallpaper);
                final long resultId = db.insert(TABLE_NAME, null, model.toContentValues());
                if (resultId == -1) {
                    model = null;
                }
            }
        }
        return model;
    }

    /**
     * Deletes each task by id. A null list does nothing, an id with no row deletes nothing, and a
     * failing delete is logged while the remaining ids still run.
     */
    public void removeTask(final ArrayList<TasksManagerModel> tasks) {
        if (tasks != null) {
            final ArrayList<String> ids = new ArrayList<String>();
            for (TasksManagerModel m : tasks) {
                ids.add(String.valueOf(m.getId()));
            }
            for (String id : ids) {
                try {
                    db.delete(TABLE_NAME, TasksManagerModel.ID + "=?", new String[]{id});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes only the url column of the row with the model's id; a null model or a failed update
     * leaves the table unchanged and reports nothing to the caller.
     */
    public void updateUrl(TasksManagerModel model) {
        if (model == null) {
            return;
        }
        try {
            ContentValues values = new ContentValues();
            values.put(TasksManagerModel.URL, model.getUrl());
            String taskId = String.valueOf(model.getId());
            db.update(TABLE_NAME, values, TasksManagerModel.ID + "=?", new String[]{taskId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves each task's pause value with one update per id, so a failure on one row does not stop
     * the others.
     */
    public void updatePause(List<TasksManagerModel> tasks) {
        if (tasks != null) {
            for (TasksManagerModel m : tasks) {
                try {
                    ContentValues values = new ContentValues();
                    values.put(TasksManagerModel.PAUSE, m.getPause());
                    String id = String.valueOf(m.getId());
                    db.update(TABLE_NAME, values, TasksManagerModel.ID + "=?", new String[]{id});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes the total and downloaded sizes together in one update per task, so both values in a
     * row come from the same model.
     */
    public void updateTotalAnnDownloadedSize(List<TasksManagerModel> tasks) {
        if (tasks != null) {
            for (TasksManagerModel m : tasks) {
                try {
                    ContentValues values = new ContentValues();
                    values.put(TasksManagerModel.TOTAL, m.getTotolSize());
                    values.put(TasksManagerModel.DOWNLOADED, m.getDownladed());
                    String id = String.valueOf(m.getId());
                    db.update(TABLE_NAME, values, TasksManagerModel.ID + "=?", new String[]{id});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Same per-id pattern, for the wallpaper column alone.
     */
    public void updateWallpaper(List<TasksManagerModel> tasks) {
        if (tasks != null) {
            for (TasksManagerModel m : tasks) {
                try {
                    ContentValues values = new ContentValues();
                    values.put(TasksManagerModel.WALLPAPER, m.getWallpaper());
                    String id = String.valueOf(m.getId());
                    db.update(TABLE_NAME, values, TasksManagerModel.ID + "=?", new String[]{id});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * One dx_video row in memory; the constants are its column names and are shared by the schema,
     * the insert values and the cursor reads.
     */
    public static class TasksManagerModel {
        public final static String ID = "id";
        public final static String NAME = "name";
        public final static String URL = "url";
        public final static String PATH = "path";
        public final static String AID = "aid";
        public final static String PIC = "pic";
        public final static String VID = "vid";
        public final static String ANCHOR_ID = "anchor_id";
        public final static String TIME = "time";
        public final static String UID = "uid";
        public final static String PAUSE = "pause";
        public final static String TOTAL = "total";
        public final static String DOWNLOADED = "downloaded";
        public final static String WALLPAPER = "wallpaper";
        /**
         * taskId and selected are not written by toContentValues or set by getAllTasks, so they
         * exist only in memory and start at 0 and false on every read.
         */
        private int taskId;
        private int id;
        private String name;
        private String url;
        private String path;
        private String aid;
        private String pic;
        private String vid;
        private String anchorId;
        private long time;
        private long totolSize;
        private long downladed;
        private int pause;
        private boolean selected;
        private String uid;
        private int wallpaper;

        public int getWallpaper() {
            return wallpaper;
        }

        public void setWallpaper(int wallpaper) {
            this.wallpaper = wallpaper;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public int getPause() {
            return pause;
        }

        public void setPause(int pause) {
            this.pause = pause;
        }

        public String getVid() {
            return vid;
        }

        public void setVid(String vid) {
            this.vid = vid;
        }

        public String getAnchorId() {
            return anchorId;
        }

        public void setAnchorId(String anchorId) {
            this.anchorId = anchorId;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public int getTaskId() {
            return taskId;
        }

        public void setTaskId(int taskId) {
            this.taskId = taskId;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public long getDownladed() {
            return downladed;
        }

        public void setDownladed(long downladed) {
            this.downladed = downladed;
        }

        public long getTotolSize() {
            return totolSize;
        }

        public void setTotolSize(long totolSize) {
            this.totolSize = totolSize;
        }

        public String getAid() {
            return aid;
        }

        public void setAid(String aid) {
            this.aid = aid;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }


        /**
         * Puts every stored column, id included, so an insert uses the computed id instead of a
         * key assigned by SQLite; null string fields are stored as SQL NULL.
         */
        public ContentValues toContentValues() {
            final ContentValues cv = new ContentValues();
            cv.put(ID, id);
            cv.put(NAME, name);
            cv.put(URL, url);
            cv.put(PATH, path);
            cv.put(AID, aid);
            cv.put(PIC, pic);
            cv.put(VID, vid);
            cv.put(ANCHOR_ID, anchorId);
            cv.put(TIME, time);
            cv.put(PAUSE, pause);
            cv.put(TOTAL, totolSize);
            cv.put(DOWNLOADED, downladed);
            cv.put(UID, uid);
            cv.put(WALLPAPER, wallpaper);
            return cv;
        }
    }
}
