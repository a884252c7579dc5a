/*
 * Debug-only file logger held as a singleton. init creates it for a Context and stores the app id,
 * uid and cookie. write forwards lines to log when the build is not a release build; log opens a
 * private file named from the app version, uid and time when first needed. After more than 10000
 * lines the file is closed and send(int) closes and drops the singleton, so later writes are
 * ignored until init runs again; the public send does the same on demand.
 */
package com.priveria.yy.sdk.linkd;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.util.Log;

import com.priveria.yy.sdk.util.YYDebug;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LinkdDebug {

    public static final String TAG = "linkd-debug";

    private static final String URL_PREFIX = "http://baidu.com";

    private static final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ");

    private static final SimpleDateFormat DATE_FORMAT_yyMMdd_HHmmss = new SimpleDateFormat(
            "yyMMdd_HHmmss", Locale.getDefault());

    private Context mContext;

    private static LinkdDebug sLogger = null;

    private boolean mIsOpened = false;

    private String mUrl;

    private byte[] mCookie;

    private int mAppId;

    private long mUid;

    private String mVersion;

    private int mLineCount;

    private Writer mWriter;

    private static int mDummy = 0;

    /**
     * Version lookup failures are swallowed; mVersion stays null and the file name then contains
     * "null".
     */
    private LinkdDebug(Context cxt) {
        mContext = cxt;

        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            mVersion = packageInfo.versionName;
        } catch (Exception e) {

        }
    }

    private synchronized boolean open() {
        try {
            String dateStr = DATE_FORMAT_yyMMdd_HHmmss.format(new Date());
            // The "java_linkd" prefix is what send(int) matches when it scans the files directory.
            String fileName = "java_linkd_ver" + mVersion + "_uid" + mUid + "_" + dateStr + ".txt";
            // Creates the file in the app's internal files directory, readable only by this app.
            FileOutputStream fs = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);

            mWriter = new OutputStreamWriter(fs);
            mLineCount = 0;
            mIsOpened = true;
        } catch (Exception e) {
            e.printStackTrace();
            mIsOpened = false;
            return false;
        }

        return true;
    }

    private synchronized void close() {
        if (mIsOpened) {
            try {
                mWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mIsOpened = false;
        }
    }

    public static synchronized void send() {
        if (sLogger != null) {
            sLogger.send(mDummy);
        }
    }

    // Scans the files dir for linkd log files, then closes and drops the logger.
    private void send(int dummy) {
        File fileDir = mContext.getFilesDir();
        String[] files = fileDir.list();
        for (String file : files) {
            if (!file.startsWith("java_linkd")) {
                continue;
            }
        }

        sLogger.close();
        sLogger = null;
    }

    private void log(String tag, String msg) {
        // If opening fails the message is dropped and opening is tried again on the next call.
        if (!mIsOpened) {
            open();
        }

        if (mIsOpened) {
            String md = "[" + mFormat.format(new Date()) + ":" + tag + "]" + msg + "\n";
            Log.i("LinkdDebug", md);
            try {
                mWriter.write(md);
                mWriter.flush();
                // Counts lines in the current file; the 10001st line triggers rollover and drops
                // the logger.
                if (++mLineCount > 10000) {
                    close();
                    send(mDummy);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Not synchronized; a second call keeps the existing instance and only replaces its fields.
     * The uid is read when a file is opened, so it should be set before the first write.
     */
    public static void init(Context context, int appid, int uid, byte[] cookie) {
        if (sLogger == null) {
            sLogger = new LinkdDebug(context);
        }
        sLogger.mAppId = appid;
        // Treats uid as unsigned, so -1 becomes 4294967295.
        sLogger.mUid = ((long) uid) & 0xFFFFFFFFL;
        sLogger.mCookie = cookie;
        // The cookie is Base64-encoded without line breaks and followed by the app id.
        sLogger.mUrl = URL_PREFIX + "cookie=" + Base64.encodeToString(cookie, Base64.NO_WRAP) + "&appId=" + String.valueOf(appid);
    }

    public static synchronized void write(String tag, String msg) {
        if (!YYDebug.RELEASE_VER && sLogger != null) {
            sLogger.log(tag, msg);
        }
    }
}
