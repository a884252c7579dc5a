/*
 * In non-release builds, reads this app's uid byte counters from TrafficStats every 30 minutes and
 * appends a line with the running totals and per-interval deltas to the private file traffic_log.
 * start resolves the uid and posts InitTask on Daemon.otherHandler. InitTask restores the
 * baselines from the file's last line and posts LogTask, which writes a line and reposts itself
 * until mStop is set. stop sets that flag and posts one last LogTask, so a final line is written
 * and the loop ends. All counters and tasks are static state shared by these steps.
 */
package com.priveria.duanxiu.child.util;

import com.priveria.yy.sdk.util.Log;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;

import com.priveria.yy.sdk.util.Daemon;
import com.priveria.yy.sdk.util.YYDebug;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 30分钟打印一次流量日志信息
*/
public class TrafficUtil {
    public static final String TAG = "TrafficUtil";
    private static final String SPACE = " ";
    private static final String COLON = ":";
    private static final String TOTAL_RECEIVE = "total_receive:";
    private static final String TOTAL_SEND = "total_send:";
    private static final String DELTA_RECEIVE = "delta_receive:";
    private static final String DELTA_SEND = "delta_send:";
    public static final String FILENAME = "traffic_log";
    /**
     * Interval between log lines: 30 minutes, or 1,800,000 ms.
     */
    private static final Long TIME = 30 * 60 * 1000L;
    private static final DateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Zero until getUid succeeds; TrafficStats is queried for this uid.
     */
    private static int mUid = 0;
    /**
     * Cumulative byte counts at the last write, used as the baseline for the next delta and
     * restored from the file at startup.
     */
    private static long mLastSaveReceiveTraffic = 0L;
    private static long mLastSaveSendTraffic = 0L;
    /**
     * Bytes since the last write, logged as delta_*; loadLogFromFile zeroes both so the next save
     * takes the baseline-comparison branch.
     */
    private static long mTotalReceiveTraffic = 0L;
    private static long mTotalSendTraffic = 0L;

    private static InitTask sInitTask = null;
    private static LogTask sTask = null;
    /**
     * Read by LogTask after each write; stop sets it and start clears it.
     */
    private static AtomicBoolean mStop = new AtomicBoolean(false);

    /**
     * On NameNotFoundException mUid keeps its previous value.
     */
    private static void getUid(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            mUid = ai.uid;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void start(Context context) {
        if (!YYDebug.RELEASE_VER) {
            mStop.set(false);
            getUid(context);
            // Dropping a still-queued InitTask stops repeated start calls from loading the file
            // and starting the loop more than once.
            if (sInitTask != null) {
                Daemon.otherHandler().removeCallbacks(sInitTask);
            }
            sInitTask = new InitTask(context);
            Daemon.otherHandler().post(sInitTask);
        }
    }

    private static void saveLogToFile(Context context) {
        if (!YYDebug.RELEASE_VER) {
            long now_receive = TrafficStats.getUidRxBytes(mUid);
            long now_send = TrafficStats.getUidTxBytes(mUid);
            // Both deltas at zero means this is the first save after loading or the last interval
            // had no traffic; in that case each side is checked against its own baseline.
            if (mTotalSendTraffic == 0 && mTotalReceiveTraffic == 0) {
                // A counter below its saved baseline is itself logged as the delta for that side.
                if (now_receive >= mLastSaveReceiveTraffic || now_send >= mLastSaveSendTraffic) {
                    mTotalReceiveTraffic = now_receive >= mLastSaveReceiveTraffic
                            ? now_receive - mLastSaveReceiveTraffic : now_receive;
                    mTotalSendTraffic = now_send >= mLastSaveSendTraffic
                            ? now_send - mLastSaveSendTraffic : now_send;
                } else {
                    /* 当前流量比上次保存的还小时直接使用当前流量 */
                    mTotalReceiveTraffic = now_receive;
                    mTotalSendTraffic = now_send;
                }
            } else {
                /* 当前流量减去上次保存的流量 */
                mTotalReceiveTraffic = now_receive - mLastSaveReceiveTraffic;
                // Example: a baseline of 1000 and a counter of 1500 give a delta of 500, and 1500
                // becomes the new baseline.
                mTotalSendTraffic = now_send - mLastSaveSendTraffic;
            }
            mLastSaveSendTraffic = now_send;
            mLastSaveReceiveTraffic = now_receive;

            Date curDate = new Date(System.currentTimeMillis());
            String date = sDateFormat.format(curDate);
            StringBuilder sb = new StringBuilder();
            sb.append(date).append(SPACE).append(TOTAL_RECEIVE).append(mLastSaveReceiveTraffic)
                    .append(SPACE).append(DELTA_RECEIVE).append(mTotalReceiveTraffic).append(SPACE)
                    .append(TOTAL_SEND).append(mLastSaveSendTraffic).append(SPACE).append(DELTA_SEND)
                    .append(mTotalSendTraffic).append("\n");
            Log.d(TAG, sb.toString());
            OutputStreamWriter fileWriter = null;
            try {
                // MODE_APPEND adds each line to the end of the private file; closing the writer
                // also closes outStream.
                FileOutputStream outStream = context.openFileOutput(FILENAME,
                        Context.MODE_APPEND);
                fileWriter = new OutputStreamWriter(outStream);
                fileWriter.write(sb.toString());
                fileWriter.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fileWriter != null) {
                    try {
                        fileWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private static void loadLogFromFile(Context context) {
        mTotalReceiveTraffic = 0L;
        mTotalSendTraffic = 0L;

        String line = "";
        InputStream instream = null;
        try {
            instream = context.openFileInput(FILENAME);
            if (instream != null) {
                InputStreamReader inputreader = new InputStreamReader(instream);
                BufferedReader buffreader = new BufferedReader(inputreader);
                String tmp = null;
                // Only the last line survives the loop; a missing or empty file leaves line empty,
                // which splits to one element and resets both baselines to 0.
                while ((tmp = buffreader.readLine()) != null) {
                    line = tmp;
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (instream != null) {
                try {
                    instream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // 日期本身含一个空格: 日期 时间 total_receive delta_receive total_send delta_send
        String[] result = line.split(SPACE);
        // Indices 2 and 4 hold total_receive:N and total_send:N.
        if (result != null && result.length == 6) {
            mLastSaveReceiveTraffic = getLongFromString(result[2]);
            mLastSaveSendTraffic = getLongFromString(result[4]);
        } else {
            mLastSaveReceiveTraffic = 0;
            mLastSaveSendTraffic = 0;
        }
        if (sTask != null) {
            Daemon.otherHandler().removeCallbacks(sTask);
        }
        sTask = new LogTask(context);
        // A zero delay runs the first LogTask right after this load, so a line is written at start
        // before the 30-minute cycle.
        Daemon.otherHandler().postDelayed(sTask, 0);
    }

    /**
     * Takes the text after the colon, e.g. total_receive:12345 gives 12345; input with no colon or
     * more than one gives 0, and non-numeric text makes Long.valueOf throw NumberFormatException.
     */
    private static long getLongFromString(String info) {
        long result = 0;
        if (info != null && info.trim().length() > 1) {
            String[] str = info.split(COLON);
            if (str != null && str.length == 2) {
                result = Long.valueOf(str[1]);
            }
        }
        return result;
    }

    /**
     * The flag is set before posting, so the replacement task writes one final line and does not
     * repost; saveLogToFile still writes nothing in release builds.
     */
    public static void stop(Context context) {
        mStop.set(true);
        if (sTask != null) {
            Daemon.otherHandler().removeCallbacks(sTask);
        }
        sTask = new LogTask(context);
        Daemon.otherHandler().postDelayed(sTask, 0);
    }

    /**
     * Runs loadLogFromFile on the Daemon.otherHandler thread.
     */
    private static class InitTask implements Runnable {
        Context context;

        InitTask(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            loadLogFromFile(context);
        }
    }

    private static class LogTask implements Runnable {
        Context context;

        public LogTask(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            // Dropping sInitTask leaves a later start no stale InitTask to remove.
            if (sInitTask != null) {
                sInitTask = null;
            }
            saveLogToFile(context);
            if (!mStop.get()) {
                // Reposts whatever sTask refers to now, which need not be this instance.
                Daemon.otherHandler().postDelayed(sTask, TIME);
            }
        }
    }
}
