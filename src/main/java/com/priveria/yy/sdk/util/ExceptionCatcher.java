/*
 * Records crash and diagnostic reports as text files in the app's cache directory.
 * initForServiceProcess or initForUIProcess must run first because they set the context and the
 * version fields used for file names and report headers. Only the service variant installs a
 * default uncaught-exception handler, and that handler chains to the one it replaced. logException
 * reports each tag once, using a colon-separated list in private preferences that
 * checkSavedVersion clears when the app version changes.
 */
package com.priveria.yy.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.priveria.yy.sdk.client.YYClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.acra.util.BoundedLinkedList;

public class ExceptionCatcher {
    private static final String SAVED_CAUGHT_EXCEPTION = "SAVED_CAUGHT_EXCEPTION";
    /**
     * Tag list starts empty and each save adds ":" plus the tag, so after saving "net" and then
     * "db" it reads ":net:db".
     */
    private static final String SAVED_CAUGHT_EXCEPTION_MSG = "SAVED_CAUGHT_EXCEPTION_MSG";
    private static final String SAVED_CAUGHT_EXCEPTION_VERSION = "SAVED_CAUGHT_EXCEPTION_VERSION";
    /**
     * SimpleDateFormat is not thread-safe, which is why getSaveFile formats under a lock on this
     * instance.
     */
    private static final SimpleDateFormat DATE_FORMAT_yyMMdd_HHmmss = new SimpleDateFormat(
            "yyMMdd_HHmmss", Locale.getDefault());
    /**
     * Upper bound, in characters, on the stored tag list.
     */
    private static final int DEFAULT_PROTECT_LENGTH = 1024;
    /**
     * Number of logcat lines requested, and also the most lines kept after filtering.
     */
    private static final int DEFAULT_LOGCAT_LINES = 200;
    private static final int DEFAULT_BUFFER_SIZE = 8192;


    /**
     * Handler that was in place before initForServiceProcess installed its own; uncaught
     * exceptions are passed on to it.
     */
    static Thread.UncaughtExceptionHandler savedDefaultHandler = null;
    private static Context mContext;
    private static String mVersionName;
    private static int mVersionCode;

    /**
     * With uploadLog, uncaught exceptions are written to a file, without it they are only logged;
     * either way they are then passed to the previous handler.
     */
    public static void initForServiceProcess(Context applicationContext, final boolean uploadLog) {
        mContext = applicationContext;

        // The version is read before the handler is installed. A lookup failure leaves the code at
        // 0 and the name null, so file names then omit the version part, and checkSavedVersion is
        // skipped.
        try {
            PackageInfo packageInfo = applicationContext.getPackageManager()
                    .getPackageInfo(applicationContext.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            mVersionCode = packageInfo.versionCode;
            mVersionName = packageInfo.versionName;
            if (uploadLog)
                checkSavedVersion(mVersionCode);
        } catch (Exception e) {
            Log.w("yysdk-app", "Exception occurs when get version name:", e);
        }

        // Saved before being replaced so the new handler can chain to it; without this, the
        // earlier handling of uncaught exceptions would no longer run.
        savedDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();

        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                if (uploadLog) {
                    saveExceptionToFile("log", ex, null);
                } else {
                    Log.w("ExceptionCatcher", "Exception not saved: " + (ex != null ? ex.getMessage() : "null"));
                }

                // Chaining happens after the file is written, so the report is on disk before the
                // previous handler acts.
                if (savedDefaultHandler != null)
                    savedDefaultHandler.uncaughtException(thread, ex);
            }
        });
    }

    /**
     * Sets the context and version only and installs no handler, so in this process files come
     * only from logException and logNetworkDiagnostic.
     */
    public static void initForUIProcess(Context applicationContext) {
        mContext = applicationContext;

        try {
            PackageInfo packageInfo = applicationContext.getPackageManager()
                    .getPackageInfo(applicationContext.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            mVersionCode = packageInfo.versionCode;
            mVersionName = packageInfo.versionName;
        } catch (Exception e) {
            Log.w("yysdk-app", "Exception occurs when get version name:", e);
        }
    }

    public static void logException(String tag, Throwable throwable) {
        // isSaved matches whole tags between ":" separators, so each tag is reported once. A tag
        // that no longer fits in the list is skipped as well.
        if (tag != null && throwable != null && !ExceptionCatcher.isSaved(tag)) {
            // The tag is recorded before the file is written, so a tag whose file write fails
            // still counts as reported.
            if (ExceptionCatcher.saveMsg(tag)) {
                ExceptionCatcher.saveExceptionToFile("exception", throwable, null);
            }
        }
    }

    /**
     * Network diagnostics skip the once-per-tag check, so each call writes a new file. Because no
     * throwable is passed, the word "network" appears in the stack-trace field.
     */
    public static void logNetworkDiagnostic(String diagnosis) {
        saveExceptionToFile("network", null, diagnosis);
    }

    /**
     * Name is "java_", the tag, an optional "ver" plus version name, "uid" plus the uid, and a
     * yyMMdd_HHmmss timestamp. For example, tag "log" and version "2.1" give
     * java_log_ver2.1_uid<uid>_<timestamp>.txt.
     */
    private static File getSaveFile(String extraTag) {
        File dir = mContext.getCacheDir();
        String dirPath = dir.getPath();

        String timestampTail;
        synchronized (DATE_FORMAT_yyMMdd_HHmmss) {
            timestampTail = DATE_FORMAT_yyMMdd_HHmmss
                    .format(new Date());
        }

        StringBuilder builder = new StringBuilder();
        builder.append("java_");
        builder.append(extraTag).append("_");
        if(mVersionName != null)
            builder.append("ver").append(mVersionName).append("_");
        // Masking with 0xffffffffL prints the uid as unsigned, so -1 appears as 4294967295.
        builder.append("uid").append(0xffffffffL & YYClient.sUid).append("_");
        builder.append(timestampTail).append(".txt");

        return new File(dirPath, builder.toString());
    }

    /**
     * The network-type lookup sits outside the main try, so its failure only leaves "null" in the
     * header. If writing fails, the error is logged and the stream is still closed in finally.
     */
    private static void saveExceptionToFile(String extraTag, Throwable throwable, String diagnosis) {
        String networkType = null;
        try {
            networkType = Utils.getNetworkType(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }

        PrintStream filePrintStream = null;
        try {
            File toSaveFile = getSaveFile(extraTag);
            filePrintStream = new PrintStream(new FileOutputStream(toSaveFile));
            filePrintStream.println("APP_VERSION_CODE=" + mVersionCode);
            filePrintStream.println("APP_VERSION_NAME=" + mVersionName);
            filePrintStream.println("NETWORK_TYPE=" + networkType);
            filePrintStream.println("PHONE_MODEL=" + Build.MODEL);
            filePrintStream.println("ANDROID_VERSION=" + Build.VERSION.SDK_INT);
            filePrintStream.println("THREAD_NAME=" + Thread.currentThread().getName());
            filePrintStream.print("STACK_TRACE=");

            // Without a throwable, the extraTag is printed in place of a stack trace, followed by
            // the diagnosis if one is given.
            if (throwable != null)
                throwable.printStackTrace(filePrintStream);
            else
                filePrintStream.println(extraTag);

            if (diagnosis != null)
                filePrintStream.println(diagnosis);

            filePrintStream.println();
            filePrintStream.print("LOGCAT=");
            filePrintStream.println(getLogcatInfo());

            filePrintStream.println();
            filePrintStream.println(Utils.getApplicationWorkspaceInfo(mContext));


            filePrintStream.flush();
        } catch (Exception e) {
            Log.w("yysdk-app", "fail to save crash log", e);
        } finally {
            try {
                if (filePrintStream != null)
                    filePrintStream.close();
            } catch (Exception e) {
                //ignore
            }
        }
    }

    /**
     * Posted to the main looper, so it runs only after initForServiceProcess has returned. When
     * the stored version differs from the current one, including the first run where 0 is read,
     * the tag list is emptied so each tag can be reported again for the new version.
     */
    private static void checkSavedVersion(final int currentVersion) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    SharedPreferences sp = mContext.getSharedPreferences(
                            SAVED_CAUGHT_EXCEPTION, Context.MODE_PRIVATE);
                    int version = sp.getInt(SAVED_CAUGHT_EXCEPTION_VERSION, 0);
                    if (version != currentVersion) {
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString(SAVED_CAUGHT_EXCEPTION_MSG, "");
                        editor.putInt(SAVED_CAUGHT_EXCEPTION_VERSION, currentVersion);
                        editor.apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private static boolean isSaved(String tag) {
        boolean ret = false;
        try {
            SharedPreferences sp = mContext.getSharedPreferences(
                    SAVED_CAUGHT_EXCEPTION, Context.MODE_PRIVATE);
            String savedTags = sp.getString(SAVED_CAUGHT_EXCEPTION_MSG, "");
            // Appending ":" lets the last entry match, and requiring ":" on both sides blocks
            // partial matches. With ":net:db", the tag "db" matches ":net:db:" but "ne" does not.
            ret = (savedTags + ":").contains(":" + tag + ":");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    private static boolean saveMsg(String msg) {
        boolean ret = false;
        try {
            SharedPreferences sp = mContext.getSharedPreferences(
                    SAVED_CAUGHT_EXCEPTION, Context.MODE_PRIVATE);
            String currentValue = sp.getString(SAVED_CAUGHT_EXCEPTION_MSG, "");
            // The +1 counts the separator. With a 1000-character list, a 23-character tag reaches
            // exactly 1024 and is saved, but a 24-character tag is refused.
            if (currentValue.length() + msg.length() + 1 <= DEFAULT_PROTECT_LENGTH) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(SAVED_CAUGHT_EXCEPTION_MSG, currentValue + ":" + msg);
                // apply writes to disk asynchronously, but the preferences object holds the new
                // value at once, so an immediate isSaved call already matches.
                editor.apply();
                ret = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Runs "logcat -t 200 -v time" and keeps only lines containing "<pid>):", which in the time
     * format marks entries from this process. Any failure makes it return "".
     */
    private static String getLogcatInfo() {
        try {
            int myPid = android.os.Process.myPid();
            String appProcessId = null;
            if (myPid > 0)
                appProcessId = Integer.toString(myPid) + "):";

            List<String> commandLine = new ArrayList<>();
            commandLine.add("logcat");
            commandLine.add("-t");
            commandLine.add(Integer.toString(DEFAULT_LOGCAT_LINES));
            commandLine.add("-v");
            commandLine.add("time");

            String logcatRet;

            // The bounded list holds at most 200 lines, so the lines that survive the filter are
            // capped at that count.
            LinkedList<String> stringBuffer = new BoundedLinkedList<>(DEFAULT_LOGCAT_LINES);
            Process process = Runtime.getRuntime().exec(commandLine.toArray(new String[commandLine.size()]));
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()), DEFAULT_BUFFER_SIZE);
            try {
                String line;

                Utils.dumpStderr(process, 5000L);

                while ((line = bufferedReader.readLine()) != null) {
                    if (appProcessId != null && !line.contains(appProcessId))
                        continue;
                    stringBuffer.add(line + "\n");
                }
            } finally {
                // Both cleanup steps run even if reading throws: the logcat process is destroyed
                // first, then the reader is closed.
                process.destroy();
                bufferedReader.close();
            }
            logcatRet = stringBuffer.toString();

            return logcatRet;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
