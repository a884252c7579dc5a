/*
 * Appends timestamped tag: message lines to a text file in the app's files dir, with one
 * append-mode writer per instance. The static methods manage a single shared "service_log"
 * instance: init creates and opens it once, write forwards lines to it, and deinit closes and
 * drops it. Before init and after deinit, write quietly discards messages.
 */
package com.priveria.duanxiu.child.util;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A named log file in the app's files dir. The static side is the service's own file
 * ("service_log"), which YYDebug.logfile writes to.
 */
public class FileLogger {
    private static FileLogger sServiceLogger;

    private final File mFile;
    private PrintWriter mWriter;

    public FileLogger(Context context, String name) {
        mFile = new File(context.getFilesDir(), name + ".txt");
    }

    public synchronized void open() {
        try {
            // Append mode keeps lines from earlier runs, and the autoflush argument pushes each
            // println to the file. If opening fails, mWriter stays null and log drops every line.
            mWriter = new PrintWriter(new FileWriter(mFile, true), true);
        } catch (IOException e) {
            mWriter = null;
        }
    }

    public synchronized void close() {
        if (mWriter != null) {
            mWriter.close();
            mWriter = null;
        }
    }

    public synchronized void log(String tag, String msg) {
        if (mWriter != null) {
            mWriter.println(new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                    + " " + tag + ": " + msg);
        }
    }

    public static synchronized void init(Context context) {
        if (sServiceLogger == null) {
            sServiceLogger = new FileLogger(context, "service_log");
            sServiceLogger.open();
        }
    }

    public static synchronized void deinit() {
        if (sServiceLogger != null) {
            sServiceLogger.close();
            sServiceLogger = null;
        }
    }

    public static synchronized void write(String tag, String msg) {
        if (sServiceLogger != null) {
            sServiceLogger.log(tag, msg);
        }
    }
}
