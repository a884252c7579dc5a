/*
 * Writes each ACRA crash report as a text file of FIELD=value lines. send writes to the log dir
 * when canDeliver sees a non-null cookie and a non-zero uid, and otherwise to a pending dir under
 * the cache dir. sendExistLogs later renames the pending files into the log dir. Each file that
 * reaches the log dir gets the app id and uid appended by stamp. The constructor stores the
 * application context that pendingDir needs, so until a LogSender exists, sendExistLogs returns
 * without doing anything.
 */
package com.priveria.duanxiu.child.util;

import android.content.Context;

import com.priveria.yy.sdk.util.Log;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Map;

/**
 * ACRA's sender of crash reports. A report is delivered to the log dir (FileLogEx.getLogDir()),
 * which the feedback screen uploads with the user's account, once the account is known: a report
 * written before the service gave the uid and a valid cookie waits in the pending dir until
 * sendExistLogs().
 */
public class LogSender implements ReportSender {
    private static final String TAG = "LogSender";
    private static final String PENDING_DIR = "acra_pending";

    private static Context sContext;
    private static int sAppId;
    private static int sUid;
    private static byte[] sCookie;

    public LogSender(Context context) {
        sContext = context.getApplicationContext();
    }

    public static synchronized void setConfigInfo(int appId, int uid) {
        sAppId = appId;
        sUid = uid;
    }

    public static synchronized void setCookie(byte[] cookie) {
        sCookie = cookie;
    }

    @Override
    public void send(CrashReportData report) throws ReportSenderException {
        // This is decided once, so the chosen directory and the later stamping agree even if the
        // account changes while the report is being written.
        boolean deliver = canDeliver();
        File dir = deliver ? FileLogEx.getLogDir() : pendingDir();
        if (dir == null) {
            throw new ReportSenderException("no dir for the crash report");
        }
        // sendExistLogs moves pending files under their own names, so a report keeps this crash_
        // name when it reaches the log dir.
        File file = new File(dir, "crash_" + System.currentTimeMillis() + ".txt");
        try {
            Writer w = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            try {
                for (Map.Entry<ReportField, String> e : report.entrySet()) {
                    w.write(e.getKey().name() + "=" + e.getValue() + "\n");
                }
            } finally {
                w.close();
            }
        } catch (IOException e) {
            throw new ReportSenderException("cannot write " + file, e);
        }
        if (deliver) {
            stamp(file);
        }
    }

    /** Delivers the reports written while the account was not known yet. */
    public static synchronized void sendExistLogs() {
        File pending = pendingDir();
        File logDir = FileLogEx.getLogDir();
        if (pending == null || logDir == null || !canDeliver()) {
            return;
        }
        File[] files = pending.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            File target = new File(logDir, f.getName());
            // A file that cannot be renamed stays in the pending dir and is tried again on a later
            // call; a moved file is stamped only after the move succeeds.
            if (f.renameTo(target)) {
                stamp(target);
            } else {
                Log.w(TAG, "cannot deliver " + f);
            }
        }
    }

    private static synchronized boolean canDeliver() {
        return sCookie != null && sUid != 0;
    }

    private static File pendingDir() {
        if (sContext == null) {
            return null;
        }
        File dir = new File(sContext.getCacheDir(), PENDING_DIR);
        dir.mkdirs();
        return dir;
    }

    /** Adds the account the report was sent under. */
    private static void stamp(File file) {
        try {
            Writer w = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
            try {
                // The uid is masked to an unsigned 32-bit value, so a uid of -1 is written as
                // 4294967295.
                w.write("APP_ID=" + sAppId + "\nUID=" + (sUid & 0xFFFFFFFFL) + "\n");
            } finally {
                w.close();
            }
        } catch (IOException e) {
            Log.w(TAG, "cannot stamp " + file, e);
        }
    }
}
