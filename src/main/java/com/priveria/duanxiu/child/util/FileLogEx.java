package com.priveria.duanxiu.child.util;

import android.content.Context;

import com.priveria.duanxiu.child.MyApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps the SDK log in daily files under the app's log dir, which the feedback screen uploads.
 * Levels as com.priveria.yy.sdk.util.Log passes them: 1 error, 2 warn, 3 info, 4 debug,
 * 5 verbose. Only info and above reach the file.
 */
public class FileLogEx {
    private static final int FILE_LEVEL = 3;
    private static final String[] LEVEL_NAMES = {"", "E", "W", "I", "D", "V"};

    private static PrintWriter sWriter;
    private static String sDay;

    public static File getLogDir() {
        Context context = MyApplication.getContext();
        if (context == null) {
            return null;
        }
        File dir = new File(context.getFilesDir(), "log");
        dir.mkdirs();
        return dir;
    }

    public static void log(int level, boolean flush, String tag, String msg) {
        log(level, flush, tag, msg, null);
    }

    public static synchronized void log(int level, boolean flush, String tag, String msg, Throwable tr) {
        if (level > FILE_LEVEL) {
            return;
        }
        Date now = new Date();
        PrintWriter writer = writerFor(new SimpleDateFormat("yyyyMMdd", Locale.US).format(now));
        if (writer == null) {
            return;
        }
        writer.println(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " "
                + LEVEL_NAMES[level] + "/" + tag + ": " + msg);
        if (tr != null) {
            tr.printStackTrace(writer);
        }
        writer.flush();
    }

    /** Flushes the open file; log already flushes each line as it writes it. */
    public static synchronized void exportLogFiles() {
        if (sWriter != null) {
            sWriter.flush();
        }
    }

    private static PrintWriter writerFor(String day) {
        if (sWriter != null && day.equals(sDay)) {
            return sWriter;
        }
        File dir = getLogDir();
        if (dir == null) {
            return null;
        }
        if (sWriter != null) {
            sWriter.close();
        }
        try {
            sWriter = new PrintWriter(new FileWriter(new File(dir, day + ".log"), true));
            sDay = day;
        } catch (IOException e) {
            sWriter = null;
        }
        return sWriter;
    }
}
