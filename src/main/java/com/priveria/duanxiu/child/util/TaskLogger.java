/*
 * Appends timestamped log lines to a private app file and also passes each message to Log.i. The
 * static init, write and deinit calls drive one shared instance: init creates and opens it, write
 * does nothing until init has run, and deinit closes the file. Lines reach the file only in
 * non-release builds.
 */
package com.priveria.duanxiu.child.util;

import com.priveria.yy.sdk.util.Log;

import android.content.Context;

import com.priveria.yy.sdk.util.YYDebug;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TaskLogger {
    public static final String FILE_MAIN = "task_log_main";
    public static final String FILE_SERVICE = "task_log_service";
    private static TaskLogger sLogger = null;


    public static void init(Context context, String tag) {
        sLogger = new TaskLogger(context, tag);
        sLogger.open();
    }

    public static void write(String tag, String msg) {
        if (sLogger != null) {
            sLogger.log(tag, msg);
        }
    }

    public static void deinit() {
        if (sLogger != null) {
            sLogger.close();
        }
    }

    public TaskLogger(Context cxt, String name) {
        mContext = cxt;
        mFileName = name;
    }

    Context mContext;
    String mFileName;
    boolean mIsOpened = false;
    Writer mWriter;
    SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ");

    /**
     * Opens in append mode, so lines from earlier sessions are kept. In a release build, or if the
     * file cannot be opened, mIsOpened stays false and log still reaches Log.i.
     */
    public synchronized boolean open() {
        if(!YYDebug.RELEASE_VER) {
            try {
                FileOutputStream fs = mContext.openFileOutput(mFileName, Context.MODE_APPEND);
                mWriter = new OutputStreamWriter(fs);
                mIsOpened = true;
                return true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        mIsOpened = false;
        return false;
    }

    public synchronized void close() {
        if (mIsOpened) {
            try {
                mWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mIsOpened = false;
        }
    }

    public synchronized void log(String tag, String msg) {
        // Each line reads [timestamp:tag]message plus a newline and is flushed at once. Because
        // the methods are synchronized, the shared SimpleDateFormat is used by one thread at a
        // time.
        String line = String.format("[%s:%s]%s\n", mFormat.format(new Date()), tag, msg);
        com.priveria.yy.sdk.util.Log.i(tag, msg);
        if (mIsOpened) {
            try {
                mWriter.write(line);
                mWriter.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
