/*
 * Debug helpers whose effects depend on the public mutable flags DEBUG and RELEASE_VER at call
 * time. With DEBUG set, they keep one ongoing notification showing the connection uid and state,
 * and dump stack traces or byte buffers to the log. In non-release builds, they write log files
 * and copy the app database and log files to the external files directory. They also store and
 * read a VoIP switch in shared preferences. The notification methods share the last-posted uid and
 * connection state, so repeat calls are skipped.
 */
package com.priveria.yy.sdk.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.priveria.duanxiu.child.util.FileLogEx;
import com.priveria.duanxiu.child.util.FileLogger;
import com.priveria.yy.sdk.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class YYDebug {
    public static boolean RELEASE_VER = false;
    public static boolean CUSTOMER_SERVICE_VER = false;
    public static boolean DEBUG = false;

    /**
     * Fixed ID derived from a string hash, so each update replaces the same notification and
     * hideConnNotification can cancel it.
     */
    private static final int NOTIF_ID_CONNECTION = "YYDebug".hashCode();
    /**
     * Last posted values, used to skip identical updates; -1 marks that nothing is shown.
     */
    private static int sLastUid = -1;
    private static boolean sLastConnected = false;

    public static void updateConnNotification(Context cxt, int uid, boolean connected) {
        // Posts only on change: calling twice with (5, true) posts once, and a later (5, false)
        // posts again.
        if (DEBUG && (sLastUid != uid || sLastConnected != connected)) {
            sLastUid = uid;
            sLastConnected = connected;

            // Shows the uid as unsigned, so -1 is displayed as 4294967295.
            long luid = uid & 0xFFFFFFFFL;
            String status = "uid:" + luid + ";connected:" + connected;
            NotificationCompat.Builder builder = new NotificationCompat.Builder(cxt);
            builder.setOngoing(true);
            builder.setWhen(System.currentTimeMillis());
            builder.setSmallIcon(android.R.drawable.stat_notify_sync);
            builder.setContentTitle("Bigo debug");
            builder.setContentText(status);
            builder.setTicker(status);
            Log.i("bigo-biz", "show debug:" + status);

            Intent dummyIntent = new Intent();
            // The content intent wraps an empty Intent with request code 0; FLAG_UPDATE_CURRENT
            // reuses any existing PendingIntent with the same key.
            PendingIntent it = PendingIntent.getActivity(cxt, 0, dummyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(it);
            NotificationManager nm = (NotificationManager)cxt.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.notify(NOTIF_ID_CONNECTION, builder.build());
        }
    }

    public static void hideConnNotification(Context cxt) {
        if (DEBUG) {
            // Resetting the cache means the next update with any uid other than -1 re-posts even
            // if the values match the last shown ones.
            sLastUid = -1;
            Log.i("bigo-biz", "hide debug");
            NotificationManager nm = (NotificationManager)cxt.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(NOTIF_ID_CONNECTION);
        }
    }

    public static void dumpStack(String tag, Object env) {
        if (DEBUG) {
            Log.d(tag, "## dumping stack for:" + env);

            // The dump includes the frames for getStackTrace and dumpStack themselves before the
            // caller's frames.
            StackTraceElement[] traces = Thread.currentThread().getStackTrace();
            for (StackTraceElement el : traces) {
                Log.d(tag, el.toString());
            }
        }
    }

    public static void logfile(String tag, String msg) {
        // Unlike the DEBUG-only helpers, this also logs in any non-release build, and writes
        // through FileLogger's static writer rather than s_fileLogger.
        if (DEBUG || !RELEASE_VER) {
            Log.i(tag, msg);
            FileLogger.write(tag, msg);
        }
    }

    /**
     * Created once by initLogfileForPhonebook; until then, logfileForPhonebook writes only to
     * logcat.
     */
    private static FileLogger s_fileLogger;
    public static void initLogfileForPhonebook(Context context) {
        if (s_fileLogger == null) {
            s_fileLogger = new FileLogger(context, "phone_book_log");
            s_fileLogger.open();
            try {
                PackageManager pm = context.getPackageManager();
                // The app version and device info line is written only on the first
                // initialisation; a missing package skips it silently.
                PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                if (pi != null) {
                    logfileForPhonebook("bigo-phone-book-log",  "Application info. version name:" + pi.versionName + " version code:" + pi.versionCode +
                            " system release:" + Build.VERSION.RELEASE +
                            " sdk:" + Build.VERSION.SDK_INT + " rom:" + Build.MANUFACTURER);
                }
            }
            catch(PackageManager.NameNotFoundException ex) {

            }
        }
    }

    public static void logfileForPhonebook(String tag, String msg) {
        if(DEBUG || !RELEASE_VER) {
            Log.i(tag, msg);
            if (s_fileLogger != null) {
                s_fileLogger.log(tag, msg);
            }
        }
    }

    /**
     * Reads bytes 0 to length-1 with absolute get, so the buffer's position is unchanged, but
     * length must not exceed its limit. It prints 16 hex bytes per line: 20 bytes give one line of
     * 16 and one of 4, and a length of 0 logs an empty line.
     */
    public static void dumpByteBuffer(String TAG, ByteBuffer data, int length) {
        if (DEBUG) {
            Log.d(TAG, "===== dump byte buffer for len:" + length);
            final byte[] HEX_CHAR = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
            int startPos = 0;
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < length; i++) {
                if (startPos >= 16) {
                    Log.d(TAG, sb.toString());
                    sb = new StringBuilder();
                    startPos = 0;
                }
                byte x = data.get(i);
                // Masking before the shift avoids sign extension: byte 0xAB (-85) gives index 10
                // then 11, printed "AB ".
                sb.append((char)HEX_CHAR[(x & 0xF0) >> 4])
                        .append((char)HEX_CHAR[x & 0x0F])
                        .append(" ");
                startPos++;
            }
            Log.d(TAG, sb.toString());
        }
    }

    /**
     * 将数据文件拷贝到外部文件目录，以便于获取
     * @param context
     */
    public static void exportDebugFile(Context context) {
        if (DEBUG || !RELEASE_VER) {
            // Names include the day and device model, so exports on different days stay apart
            // while a second export on the same day overwrites the first.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            String dateStr = sdf.format(new Date());
            // The database is copied unconditionally; the log files below are copied only if they
            // exist.
            File sourceFile = context.getDatabasePath("dx.db");
            File destFile = new File(context.getExternalFilesDir(null), "huanju_" + dateStr + "_" + Build.MODEL + ".db");
            copyOutDataFile(context, sourceFile, destFile);

            sourceFile = context.getFileStreamPath("app_log");
            if (sourceFile.exists()) {
                destFile = new File(context.getExternalFilesDir(null), "huanju_" + dateStr + "_applog_" + Build.MODEL + ".txt");
                copyOutDataFile(context, sourceFile, destFile);
            }

            sourceFile = context.getFileStreamPath("task_log_main");
            if (sourceFile.exists()) {
                destFile = new File(context.getExternalFilesDir(null), "huanju_" + dateStr + "_" + "task_log_main" + "_" + Build.MODEL + ".txt");
                copyOutDataFile(context, sourceFile, destFile);
            }

            sourceFile = context.getFileStreamPath("task_log_service");
            if (sourceFile.exists()) {
                destFile = new File(context.getExternalFilesDir(null), "huanju_" + dateStr + "_" + "task_log_service" + "_" + Build.MODEL + ".txt");
                copyOutDataFile(context, sourceFile, destFile);
            }

            sourceFile = context.getFileStreamPath("traffic_log");
            if (sourceFile.exists()) {
                destFile = new File(context.getExternalFilesDir(null), "huanju_" + dateStr + "_" + "traffic_log" + "_" + Build.MODEL + ".txt");
                copyOutDataFile(context, sourceFile, destFile);
            }

            FileLogEx.exportLogFiles();
            try {
                String sdState = Environment.getExternalStorageState();
                if (TextUtils.equals(Environment.MEDIA_MOUNTED, sdState)) {
                    File sdDir = Environment.getExternalStorageDirectory();
                    if (sdDir != null) {
                        // Sends ACTION_MEDIA_MOUNTED for the external storage root; any exception
                        // here is printed and ignored, and the copies above are unaffected.
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + sdDir.getAbsolutePath())));
                    }
                }
            }
            catch(Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Creates the destination if missing, and FileOutputStream truncates an existing one before up
     * to source.size() bytes are copied from offset 0. Each IOException is printed and not
     * rethrown, so the caller cannot tell whether the copy worked.
     */
    public static void copyOutDataFile(Context context, File sourceFile, File destFile) {
        Log.e("bigo-biz", "exporting data file:" + sourceFile + " -> " + destFile);

        if (!destFile.exists()) {
            try {
                destFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileChannel source = null, destination = null;
        try {
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            destination.transferFrom(source, 0, source.size());
        } catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            // Each channel is closed separately, so a failure closing the source still lets the
            // destination close.
            if (source != null) {
                try {
                    source.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (destination != null) {
                try {
                    destination.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        Log.e("bigo-biz", "exporting data file done.");
    }

    public static void openVoipOption(Context context, boolean open) {
        // In release builds, the stored value is left unchanged; commit writes synchronously.
        if (!YYDebug.RELEASE_VER) {
            SharedPreferences sp = context.getSharedPreferences("setting_pref",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("open_voip", open);
            editor.commit();
        }
    }

    public static boolean isOpenVoipOption(Context context) {
        if (!YYDebug.RELEASE_VER) {
            SharedPreferences sp = context.getSharedPreferences("setting_pref",
                    Context.MODE_PRIVATE);

            // Release builds always get false, whatever value was stored earlier.
            return sp.getBoolean("open_voip", false);
        }
        return false;
    }
}
