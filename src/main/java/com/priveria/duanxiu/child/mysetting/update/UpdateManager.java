/*
 * Downloads an app update, either a full APK or a patch, on a background thread, then validates
 * it, turns it into an APK and launches the installer. downloadNewVersion picks the URL, and
 * download creates a fresh UpdateStatus and starts DownloadThread. The thread's run retries
 * execDownload until it finishes, then checks size and MD5, converts the file, checks the APK
 * version code and installs it. If a patch attempt fails, it restarts as a full download. Progress
 * goes through notifyObservers, which also drives DownloadNotification, and a finished record is
 * saved to disk so checkToInstall can install it on a later start. mUpdateStatus and
 * mDownloadThread are shared between callers and the download thread.
 */
package com.priveria.duanxiu.child.mysetting.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.priveria.duanxiu.R;
import com.priveria.duanxiu.child.outlets.ConfigLet;
import com.priveria.duanxiu.child.outlets.PatchLet;
import com.priveria.duanxiu.child.outlets.YYServiceUnboundException;
import com.priveria.duanxiu.child.outlets.YYTimeouts;
import com.priveria.duanxiu.child.util.OsUtil;
import com.priveria.duanxiu.child.util.StorageManager;
import com.priveria.yy.sdk.config.AppVersion;
import com.priveria.yy.sdk.config.AppVersion.PatchInfo;
import com.priveria.yy.sdk.util.Utils;
import com.priveria.yy.sdk.util.YYDebug;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Observable;

public class UpdateManager extends Observable {

    /**
     * Number of bytes pulled from the HTTP stream per read and written to the temp file.
     */
    private static final int BUFFER_SIZE = 4096;
    /**
     * Minimum gap in milliseconds between progress broadcasts inside the read loop, so observers
     * and the notification update at most about once a second.
     */
    private static final int NOTIFY_INTERVAL = 1000;
    private static final String TAG = "UpdateManager";
    /**
     * The single instance, created lazily by getInstance and kept for the life of the process.
     */
    private static UpdateManager mUpdateManager;
    private Context mContext;

    /**
     * Non-null only while a download thread is running. download refuses to start a second thread
     * while it is set, and run clears it before deciding on a fallback. It is volatile because it
     * is written by the worker and read by callers.
     */
    private volatile DownloadThread mDownloadThread;
    private DownloadNotification mNotification;
    /**
     * The current download record. It is loaded from disk in the constructor and may be null
     * there, it is replaced by download, and it is mutated by the worker thread as bytes arrive.
     */
    private volatile UpdateStatus mUpdateStatus;
    /**
     * mPatchInfo and mAppVersion are stored only when a patch download starts with no thread
     * running. mPatchInfo supplies the second acceptable MD5, and mAppVersion lets run fall back
     * to the full package.
     */
    private AppVersion.PatchInfo mPatchInfo;
    private AppVersion mAppVersion;

    /**
     * @param context any context, its application context is kept
     * @return update manager instance
     */
    public static UpdateManager getInstance(Context context) {
        if (null == mUpdateManager) {
            // The application context is kept, so the long-lived singleton holds no Activity.
            mUpdateManager =  new UpdateManager(context.getApplicationContext());
        }
        return mUpdateManager;
    }

    private UpdateManager(Context context) {
        mContext = context;
        mNotification = new DownloadNotification(context);
        // Restores knowledge of an earlier download from the saved file. This is null when nothing
        // was saved or the file can't be read.
        mUpdateStatus = UpdateStatus.loadStatus(context);
    }

    /**
     * @return the current download status, {@link UpdateStatus#STATUS_ERROR}
     *         when no status is known
     */
    public int getDownloadStatus() {
        int status = UpdateStatus.STATUS_ERROR;
        if (null != mUpdateStatus) {
            status = mUpdateStatus.status;
        }
        return status;
    }

    /**
     * return download progress
     * @return -1 unknown, >= 0 download progress
     */
    public int getDownloadProgress() {
        int progress = -1;
        // A filesize of -1 means the server sent no length, and 0 would divide by zero, so both
        // report -1.
        if (null != mUpdateStatus
                && -1 != mUpdateStatus.filesize 
                && 0 != mUpdateStatus.filesize) {
            // The offset is widened to long before multiplying, so offset*100 can't overflow int
            // for files above about 21 MB. For example, an offset of 5,000,000 of 20,000,000 gives
            // 25.
            progress = (int) ((long) mUpdateStatus.offset * 100 / mUpdateStatus.filesize);
        }
        return progress;
    }

    public boolean isDownloading() {
        boolean isDownloading = false;
        // The record needs both a live thread and a waiting or downloading status. A record
        // restored from disk after a restart never counts, because mDownloadThread starts null.
        if (null != mUpdateStatus
                && null != mDownloadThread
                && (mUpdateStatus.status == UpdateStatus.STATUS_WAITING
                        || mUpdateStatus.status == UpdateStatus.STATUS_DOWNLOADING)) {
            isDownloading = true;
        }
        return isDownloading;
    }

    @Override
    public void notifyObservers(Object data) {
        // The cast means every caller must pass an UpdateStatus. setChanged is required because
        // Observable skips notification unless its changed flag is set.
        mNotification.updateNotification((UpdateStatus) data);
        setChanged();
        super.notifyObservers(data);
    }

    private void cancelNotification() {
        if (null != mNotification) {
            mNotification.cancelNotification();
        }
    }

    public PatchInfo checkPatchCondition(AppVersion appVersion, int curVersionCode) {
        boolean patchCanUse = false;
        // Only a patch built for the installed version can apply. PatchLet.check on the update
        // directory then decides whether patching works here. A missing directory or an unbound
        // service leaves patchCanUse false, so null is returned and the caller should download the
        // full package.
        PatchInfo patchInfo = getPatchInfo(appVersion, curVersionCode);
        if (null != patchInfo) {
            try {
                File workdir = StorageManager.getExternalUpdateDirectory(mContext);
                if (null != workdir) {
                    patchCanUse = PatchLet.check(workdir.getAbsolutePath());
                }
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
            }
        }
        if (!patchCanUse) {
            patchInfo = null;
        }
        return patchInfo;
    }

    public PatchInfo getPatchInfo(AppVersion appVersion, int curVersionCode) {
        PatchInfo targetPatchInfo = null;
        PatchInfo[] patchInfos = appVersion.getPatchInfos();
        if (null != patchInfos) {
            for (PatchInfo patchInfo : patchInfos) {
                // The first entry whose patch version code equals the installed version code wins,
                // and later matches are ignored.
                if (patchInfo.getPatchVersionCode() == curVersionCode) {
                    targetPatchInfo = patchInfo;
                    break;
                }
            }
        }
        return targetPatchInfo;
    }
    
    /**
     * convert file to apk and install
     * @return whether the apk is valid and was installed; on false a patch
     *         download falls back to the full version
     */
    public boolean convertAndInstallApk() {
        // The conversion result is not used here; the APK version check that follows decides
        // success.
        downloadFileCovertToApk();
        boolean ok = false;
        ok = checkApkInfo();
        if (ok) {
            // The installer is launched only when the archive parses and its version code matches
            // the one recorded when the download started.
            OsUtil.apkInstall(mContext, mUpdateStatus.apkPath);
        }
        return ok;
    }

    public boolean checkToInstall(AppVersion appVersion, int curVersionCode) {
        boolean isInstalled = false;
        // Installs a download that already finished, possibly in an earlier process, without
        // fetching it again.
        if (StorageManager.isExternalStorageExists() && null != appVersion) {
            PatchInfo patchInfo = getPatchInfo(appVersion, curVersionCode);
            // patchUrl stays null when no patch matches, so a finished patch-mode record can't
            // match in isDownloadFinished.
            String patchUrl = null;
            if (null != patchInfo) {
                patchUrl = patchInfo.getPatchUrl();
            }
            boolean downFinish = false;
            downFinish = isDownloadFinished(appVersion.getVersionCode(), 
                    appVersion.getUrl(), patchUrl);
            // This requires a finished record for the same version and URL, plus a file that
            // passes the size and MD5 checks.
            if (downFinish && isDownloadFileValidate()) {
                isInstalled = convertAndInstallApk();
            }
        }
        return isInstalled;
    }

    public boolean downloadNewVersion(AppVersion appVersion, PatchInfo patchInfo) {
        boolean doStartDownload = false;
        File updateDir = StorageManager.getExternalUpdateDirectory(mContext);
        if (updateDir == null) {
            // Toast needs a Looper on the calling thread. A caller without one, such as a plain
            // worker thread, gets the toast posted to the main looper instead.
            if (Looper.myLooper() != null) {
                Toast.makeText(mContext, R.string.no_external_storage_tip, Toast.LENGTH_LONG).show();
            } else {
                Handler uiHandler = new Handler(Looper.getMainLooper());
                uiHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(mContext, R.string.no_external_storage_tip, Toast.LENGTH_LONG).show();
                    }
                });
            }        
        } else {
            // init vars
            int versionCode = appVersion.getVersionCode();
            String downloadUrl = null;

            if (null != patchInfo) {
                downloadUrl = patchInfo.getPatchUrl();
            } else {
                downloadUrl = appVersion.getUrl();
            }
            // Holds the same monitor as download, so the running-thread check, the stored patch
            // data and the start happen as one step.
            synchronized (this) {
                // Patch data is recorded only when no thread is running, so a running download's
                // fallback data is never replaced. A full-package call, including the fallback
                // itself, leaves both fields unchanged.
                if (null != patchInfo && null == mDownloadThread) {
                    mPatchInfo = patchInfo;
                    mAppVersion = appVersion;
                }
                doStartDownload = download(updateDir,  downloadUrl, versionCode, null != patchInfo);
            }
        }
        return doStartDownload;
    }

    private synchronized boolean download(File updateDir, String downloadUrl, int versionCode, boolean doPatchMode) {
        boolean ok = false;
        // Any earlier progress or completion notification is cleared even when no new download
        // starts.
        cancelNotification();
        // there already has a download task in process, don't start
        // another.
        if (null == mDownloadThread) {
            // Fixed names in the update directory, so every download reuses the same temp file and
            // APK path.
            File downloadFile = new File(updateDir, 
                    "yydownload.tmp");
            File apkFile = new File(updateDir,
                    "yyupdate.apk");
            UpdateStatus status = new UpdateStatus();
            status.url = downloadUrl;
            status.versionCode = versionCode;
            status.downloadPath = downloadFile.getAbsolutePath();
            status.apkPath = apkFile.getAbsolutePath();
            status.doPatchMode = doPatchMode;
            status.converted = false;
            // The new record replaces the old one. Its status field is 0, which equals
            // STATUS_FINISHED, until the thread's first step sets WAITING.
            mUpdateStatus = status;

            // Returns true only when this call started a thread.
            mDownloadThread = new DownloadThread();
            mDownloadThread.start();
            ok = true;
        }
        return ok;
    }

    private boolean isDownloadFinished(int versionCode, String UpUrl,
            String patchUrl) {
        boolean isFinished = false;
        if(mUpdateStatus != null && mUpdateStatus.status == UpdateStatus.STATUS_FINISHED){
            // The stored URL is compared with the URL for its mode. A changed version code or URL
            // on the server therefore makes an old finished download stale.
            if(mUpdateStatus.doPatchMode){
                isFinished = mUpdateStatus.versionCode == versionCode 
                        && mUpdateStatus.url.equals(patchUrl);
            }else{
                isFinished = mUpdateStatus.versionCode == versionCode 
                        && mUpdateStatus.url.equals(UpUrl);
            }
        }
        return isFinished;
    }

    private boolean isDownloadFileValidate(){
        boolean sizeMatched = false;
        boolean md5Matched = false;
        if(null != mUpdateStatus){
            // The file is accepted when the length was unknown but bytes arrived, or when the
            // bytes received equal the reported size. For example, 1000 of 1000 passes, 800 of
            // 1000 fails, and offset 0 with size -1 fails.
            if((mUpdateStatus.filesize == -1 && mUpdateStatus.offset != 0) 
                    || mUpdateStatus.offset == mUpdateStatus.filesize){
                File f = new File(mUpdateStatus.downloadPath);
                if(f.exists() && f.length() != 0){
                    // check the file md5 validate.
                    if(!YYDebug.RELEASE_VER){
                        Log.v(TAG, "Skip md5 check: !RELEASE_VER");
                        md5Matched = true;
                    }else if(checkFileMd5(mUpdateStatus.downloadPath)){
                        md5Matched = true;
                    }else{
                        Log.e(TAG, "MD5 mismatch!");
                    }
                    // sizeMatched is set whenever a non-empty file exists; the result still needs
                    // both flags.
                    sizeMatched = true;
                }else{
                    Log.e(TAG, "file not exist: "+mUpdateStatus.downloadPath);
                }
            }else{
                Log.e(TAG, "size mismatch "+mUpdateStatus.offset +" != "+mUpdateStatus.filesize);
            }
        }
        return sizeMatched && md5Matched;
    }

    private boolean checkFileMd5(String filePath){
        boolean matched = false;
        AppVersion newVersion = null;
        try {
            newVersion = ConfigLet.getVersionInfo();
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
        String md5 = Utils.fileMd5(filePath);
        // The file matches if its MD5 equals the full package MD5 from the current config or the
        // remembered patch MD5, ignoring case. If the config service is unbound, newVersion is
        // null and the result is false.
        if(null != newVersion
                && (md5.equalsIgnoreCase(newVersion.getMd5Value())
                    || (null != mPatchInfo 
                        && md5.equalsIgnoreCase(mPatchInfo.getPatchMd5Value())))){
            matched = true;
        }
        return matched;
    }
    
    /**
     * 
     * @return false if applying the patch failed
     */
    private boolean downloadFileCovertToApk() {
        // Starts true, so an already converted record or the plain rename path reports success.
        boolean patchSuccess = true;
        if (!mUpdateStatus.converted) {
            // Marked converted before any work. A second call, such as checkToInstall after run's
            // own install attempt, therefore won't patch or rename again, even if the first
            // attempt failed.
            mUpdateStatus.converted = true;
            if (mUpdateStatus.doPatchMode) {
                try {
                    File workDir = StorageManager.getExternalUpdateDirectory(mContext);
                    // PatchLet.patch receives the work directory, the target APK path and the
                    // downloaded patch file, and its result becomes the success flag.
                    patchSuccess = (workDir != null && PatchLet.patch(workDir.getAbsolutePath(), 
                            mUpdateStatus.apkPath, mUpdateStatus.downloadPath));
                } catch (YYServiceUnboundException e) {
                    e.printStackTrace();
                    patchSuccess = false;
                }
            } else {
                File downloadFile = new File(mUpdateStatus.downloadPath);
                File apkFile = new File(mUpdateStatus.apkPath);
                if (apkFile.exists()) {
                    apkFile.delete();
                }
                // A full download is renamed to the APK name, and downloadPath is pointed at it so
                // later MD5 and size checks read the renamed file.
                downloadFile.renameTo(apkFile);
                mUpdateStatus.downloadPath = mUpdateStatus.apkPath;
            }
        }
        return patchSuccess;
    }

    private boolean checkApkInfo() {
        boolean ok = false;
        PackageManager pm = mContext.getPackageManager();
        // Flag 0 asks only for basic package data; the call returns null when the archive can't be
        // parsed.
        PackageInfo apkPackageInfo = pm.getPackageArchiveInfo(mUpdateStatus.apkPath,
                0);
        if (null != apkPackageInfo) {
            if (apkPackageInfo.versionCode == mUpdateStatus.versionCode) {
                ok = true;
            } else {
                Log.e(TAG, "version mismatch: " 
                            + apkPackageInfo.versionCode 
                            + " != " + mUpdateStatus.versionCode);
            }
        }
        return ok;
    }

    /**
     * Download record that survives restarts through Java serialization. offset counts bytes
     * written, filesize is the server length (or -1), and status is one of the four constants
     * below.
     */
    public static class UpdateStatus implements Serializable {

        /**
         * The fixed serialVersionUID keeps saved files readable while the fields stay compatible.
         */
        private static final long serialVersionUID = 1L;
        public static final int STATUS_FINISHED = 0;
        public static final int STATUS_WAITING = 1;
        public static final int STATUS_DOWNLOADING = 2;
        public static final int STATUS_ERROR = 3;

        public String url;
        public String downloadPath;
        public String apkPath;

        public int offset;
        /**
         * Stays -1 until a response arrives, and stays -1 if HttpURLConnection reports no content
         * length.
         */
        public int filesize = -1;
        public int status;
        public int versionCode;
        public boolean doPatchMode;
        /**
         * Set once conversion has been attempted, whatever the outcome.
         */
        public boolean converted;

		@Override
		public String toString() {
			return "UpdateStatus [url=" + url + ", downloadPath="
					+ downloadPath + ", apkPath=" + apkPath + ", offset="
					+ offset + ", filesize=" + filesize + ", status=" + status
					+ ", versionCode=" + versionCode + ", doPatchMode="
					+ doPatchMode + ", converted=" + converted + "]";
		}

		
		
        /**
         * load the download status from update_status_v2.dat in the app's files directory
         * @param context the context 
         * @return maybe null
         */
        public static synchronized UpdateStatus loadStatus (Context context) {
            // The whole file is read under a lock and then deserialized from memory. Any I/O,
            // stream or class error is printed and yields null.
            UpdateStatus updateStatus = null;
            File file = new File(context.getFilesDir(), "update_status_v2.dat");
            ObjectInputStream ois = null;
            try {
                byte[] b = Utils.readFileLocked(file);
                if(null != b){
                    ois = new ObjectInputStream(new ByteArrayInputStream(b));
                    updateStatus = (UpdateStatus) ois.readObject();
                }
            } catch (OptionalDataException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (null != ois) {
                    try {
                        ois.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return updateStatus;
        }

        /**
         * save current download status to the file.
         */
        public synchronized void saveStatus (Context context) {
            // In this class it is called only when a download ends FINISHED, so a later
            // checkToInstall finds a finished record.
            File file = new File(context.getFilesDir(), "update_status_v2.dat");
            ByteArrayOutputStream bs;
            ObjectOutputStream oos = null;
            try {
                // The record is serialized to memory first, so the file is written in a single
                // locked call with complete bytes.
                bs = new ByteArrayOutputStream();
                oos = new ObjectOutputStream(bs);
                oos.writeObject(this);
                oos.flush();
                byte[] b = bs.toByteArray();
                Utils.writeFileLocked(file, b);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (null != oos) {
                    try {
                        oos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }   
        }
    }

    /**
     * Worker thread that runs one download attempt after another, then validates, installs, or
     * falls back.
     */
    public class DownloadThread extends Thread {

        /**
         * Set by execDownload only after the whole body has been read; it ends the retry loop.
         */
        private boolean isFinished = false;
        /**
         * Number of failed attempts after which the thread gives up.
         */
        private static final int RETRY_TIMES = 5;

        /**
         * Returns true only for an active network that reports itself connected; any exception
         * yields false.
         */
        public boolean checkNet(Context ctx) {
            try {
                ConnectivityManager mConnMan = (ConnectivityManager) ctx
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (null != mConnMan) {
                    NetworkInfo info = mConnMan.getActiveNetworkInfo();
                    if (null != info && info.isConnected()) {
                        if (NetworkInfo.State.CONNECTED == info.getState()) {
                            // 网络当前有数据
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
            }
            return false;
        }

        @Override
        public void run() {
            int tries = 0;
            // WAITING is published before any network work, so the progress notification appears
            // at once.
            mUpdateStatus.status = UpdateStatus.STATUS_WAITING;
            notifyObservers(mUpdateStatus);
            // Lowers this thread's priority so the download competes less with the UI thread.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            try {
                // Each pass restarts the download from byte 0. The loop ends on success, on a
                // missing network (break), or on StopDownload.
                while (!isFinished) {
                    try {
                        if (checkNet(mContext)) {
                            //网络连接状态下
                            execDownload();
                            Log.i(TAG, mUpdateStatus.toString());
                        } else {
                            Log.w(TAG, "net is not connected, exit update!");
                            break;
                        }
                    } catch (RetryDownload e) {
                        // download failed, count the retry
                        e.printStackTrace();
                        tries++;
                    } finally {
                        // The check runs after every pass. The fifth RetryDownload throws
                        // StopDownload out of the loop, so at most five failed attempts are made.
                        if (tries >= RETRY_TIMES) {
                            throw new StopDownload();
                        }
                    }
                    
                }
            } catch (StopDownload e) {
                // failure, just return
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Cleared before validation, because the fallback call below must start a new
                // thread and download refuses while this is set.
                mDownloadThread = null;
                // The && short-circuits, so conversion and install are attempted only when the
                // file validates.
                if (isDownloadFileValidate() && convertAndInstallApk()) {
                    mUpdateStatus.status = UpdateStatus.STATUS_FINISHED;
                } else {
                    mUpdateStatus.status = UpdateStatus.STATUS_ERROR;
                }
                
                // A failed patch download with a remembered version restarts as a full download.
                // That path starts its own thread and notifications, so no error is published for
                // the patch. A failed full download has doPatchMode false, so no further fallback
                // happens.
                if (mUpdateStatus.status == UpdateStatus.STATUS_ERROR 
                        && mUpdateStatus.doPatchMode && mAppVersion != null) {
                    downloadNewVersion(mAppVersion, null);
                } else {
                    notifyObservers(mUpdateStatus);
                }
            }
        }

        private void execDownload() throws StopDownload, RetryDownload {
            RandomAccessFile raf = null;
            InputStream is = null;
            try {
                // Mode rws writes content and metadata through to storage on every write, and it
                // creates the file if absent.
                raf = new RandomAccessFile(mUpdateStatus.downloadPath, "rws");
                URL url = new URL(mUpdateStatus.url);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(YYTimeouts.IP_READ_TIMEOUT);
                conn.setRequestMethod("GET");

                // always download from the beginning
                mUpdateStatus.offset = 0;
                // The seek and truncation remove bytes left by an earlier attempt, so the file
                // holds only this response.
                raf.seek(0);
                // getContentLength opens the connection and returns -1 when the length is unknown.
                mUpdateStatus.filesize = conn.getContentLength();
                raf.setLength(0);
                Log.i(TAG, mUpdateStatus.toString());
                Log.i(TAG, "getContentLength:" + conn.getContentLength());

                int respCode = conn.getResponseCode();
                Log.i(TAG, "HTTP Code:" + respCode);
                is = conn.getInputStream();

                // Both 200 and 206 are treated as a usable body.
                if (respCode == HttpURLConnection.HTTP_OK
                        || respCode == HttpURLConnection.HTTP_PARTIAL) {
                    mUpdateStatus.status = UpdateStatus.STATUS_DOWNLOADING;
                    notifyObservers(mUpdateStatus);

                    byte[] buffer = new byte[BUFFER_SIZE];
                    int read;
                    // The local offset starts at 0 because of the reset above.
                    int offset = mUpdateStatus.offset;

                    long oldTime = System.currentTimeMillis();
                    while ((read = is.read(buffer)) != -1) {
                        raf.write(buffer, 0, read);
                        offset += read;
                        mUpdateStatus.offset = offset;

                        mUpdateStatus.status = UpdateStatus.STATUS_DOWNLOADING;
                        long nowTime = System.currentTimeMillis();
                        // Throttles broadcasts to when more than NOTIFY_INTERVAL has passed. The
                        // final state is published by run, not here.
                        if ((nowTime - oldTime) > NOTIFY_INTERVAL) {
                            oldTime = nowTime;
                            notifyObservers(mUpdateStatus);
                        }
                    }
                    // Trims the file to exactly the bytes written in this attempt.
                    raf.setLength(mUpdateStatus.offset);
                    raf.close();
                    // Nulled so the finally block doesn't close it a second time.
                    raf = null;
                    isFinished = true;
                } else {
                    // Any other status code is counted as a failed attempt.
                    mUpdateStatus.offset = 0;
                    // count an unexpected response as a failed attempt
                    throw new RetryDownload();
                }
            } catch (FileNotFoundException e) {
                // there is no recovery, stop immediately.
                e.printStackTrace();
                // This covers a temp file that can't be opened. HttpURLConnection also throws this
                // from getInputStream on 404 or 410, so those stop at once without retrying.
                throw new StopDownload();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                // A malformed URL won't change between attempts, so the thread stops.
                throw new StopDownload();
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                // A read timeout, bounded by YYTimeouts.IP_READ_TIMEOUT, counts as a retry.
                throw new RetryDownload();
            } catch (IOException e) {
                e.printStackTrace();
                // Other I/O failures, such as dropped connections or HTTP error codes raised as
                // IOException, count as retries.
                throw new RetryDownload();
            } finally {
                if (null != is) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (null != raf) {
                    try {
                        raf.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Private control-flow signals extending Throwable. RetryDownload is counted by run, and
         * StopDownload leaves the loop through its own catch, since catch Exception would not
         * catch it.
         */
        private class RetryDownload extends Throwable {
            private static final long serialVersionUID = 2187538061360693029L;
        }

        private class StopDownload extends Throwable {
            private static final long serialVersionUID = 7109606997718822958L;
        }
    }

    /**
     * Shows an ongoing progress notification while waiting or downloading, then a one-shot
     * complete or failed notification under a separate id.
     */
    public class DownloadNotification {

        /**
         * The progress id is replaced in place on each update. The completion id is separate, so
         * cancelling progress leaves the result visible.
         */
        private static final int NOTIFY_ID = 1777789348;
        private static final int NOTIFY_COMPLETE_ID = 1777789349;
        private NotificationManager mNotificationManager;
        private Context mContext;
        private String mAppName;
        /**
         * Time of the first progress display, reused so the shown time doesn't move on each
         * update; -1 means not yet shown.
         */
        private long mFirstShown = -1;

        public DownloadNotification(Context context) {
            mContext = context;
            mNotificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            mAppName = mContext.getResources().getString(R.string.app_name);
        }

        public void cancelNotification() {
            // Both ids are cancelled, so a new download starts with no stale progress or result.
            mNotificationManager.cancel(NOTIFY_ID);
            mNotificationManager.cancel(NOTIFY_COMPLETE_ID);
        }

        public void updateNotification(UpdateStatus status) {
            updateActiveNotification(status);
            updateCompletedNotification(status);
        }

        private String buildPercentageLabel(long totalBytes, long currentBytes) {
            // An unknown or zero size gives an empty label instead of dividing by zero. For
            // example, 512 of 2048 gives "25%".
            if (totalBytes <= 0) {
                return "";
            }
            int progress = (int) ((currentBytes * 100) / totalBytes);
            return progress + "%";
        }

        private void updateActiveNotification(UpdateStatus status) {
            if (status.status != UpdateStatus.STATUS_FINISHED
                    && status.status != UpdateStatus.STATUS_ERROR) {
                // API 15 and older use a hand-built RemoteViews layout; newer versions use
                // NotificationCompat.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    updateActiveNotificationV3(status);
                } else {
                    updateActiveNotificationV4(status);
                }
            }
        }

        private void updateActiveNotificationV3(UpdateStatus status) {
            int icon = android.R.drawable.stat_sys_download;
            Notification n = new Notification();
            n.icon = icon;
            n.flags |= Notification.FLAG_ONGOING_EVENT;

            // Build the RemoteViews object that represents
            // the progress bar.
            RemoteViews expandedView = new RemoteViews(mContext.getPackageName(),
                    R.layout.layout_notification_progress_bar);

            StringBuilder title = new StringBuilder(mAppName);

            expandedView.setTextViewText(R.id.description, mContext.getText(R.string.downloading));
            expandedView.setTextViewText(R.id.title, title);

            expandedView.setViewVisibility(R.id.paused_text, View.GONE);
            // With filesize -1 the bar is indeterminate, otherwise it shows offset against
            // filesize.
            expandedView.setProgressBar(R.id.progress_bar, status.filesize, status.offset,
                    (status.filesize == -1));
            expandedView.setTextViewText(R.id.progress_text, 
                    buildPercentageLabel(status.filesize, status.offset));
            expandedView.setImageViewResource(R.id.appIcon, icon);

            n.contentView = expandedView;

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            n.tickerText = title + " " + mContext.getString(R.string.download_new_version);
            n.contentIntent = PendingIntent.getActivity(mContext, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            if (mFirstShown == -1) {
                mFirstShown = System.currentTimeMillis();
            }
            n.when = mFirstShown;
            mNotificationManager.notify(NOTIFY_ID, n);
        }

        private void updateActiveNotificationV4(UpdateStatus status) {
            int icon = android.R.drawable.stat_sys_download;

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            if (mFirstShown == -1) {
                mFirstShown = System.currentTimeMillis();
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);

            builder.setSmallIcon(icon)
                    .setOngoing(true)
                    .setContentTitle(mAppName)
                    .setTicker(mAppName + " " + mContext.getString(R.string.download_new_version))
                    .setContentInfo(buildPercentageLabel(status.filesize, status.offset))
                    .setContentText(mContext.getText(R.string.downloading))
                    .setProgress(status.filesize, status.offset, status.filesize == -1)
                    .setContentIntent(
                            PendingIntent.getActivity(mContext, 0, intent,
                                    PendingIntent.FLAG_UPDATE_CURRENT))
                    .setWhen(mFirstShown);

            mNotificationManager.notify(NOTIFY_ID, builder.build());
        }

        private void updateCompletedNotification(UpdateStatus status) {
            if (status.status == UpdateStatus.STATUS_FINISHED
                    || status.status == UpdateStatus.STATUS_ERROR) {
                mNotificationManager.cancel(NOTIFY_ID);
                // Vibration pattern shared by both completion notifications.
                long[] pattern = { 0, 200, 0, 200 };
                if (status.status == UpdateStatus.STATUS_ERROR) {
                    String tmp = mContext.getResources().getString(
                            R.string.notification_download_failed);
                    Intent intent = new Intent();

                    boolean isCallBusy = false;

                    Notification notification = new NotificationCompat.Builder(mContext)
                            .setWhen(System.currentTimeMillis())
                            .setSmallIcon(android.R.drawable.stat_sys_warning)
                            .setContentTitle(mAppName).setOngoing(false)
                            .setContentText(tmp).setVibrate(pattern)
                            // vibrate only while a call is busy, otherwise sound and vibrate
                            .setDefaults(isCallBusy ? Notification.DEFAULT_VIBRATE
                                    : Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE).setOnlyAlertOnce(true)
                            .setContentIntent(
                                    PendingIntent.getActivity(mContext, 0, intent, 
                                            PendingIntent.FLAG_UPDATE_CURRENT))
                            .build();

                    mNotificationManager.notify(NOTIFY_COMPLETE_ID, notification);
                } else {
                    // Saves the finished record so checkToInstall can find it later; the error
                    // branch saves nothing.
                    status.saveStatus(mContext);
                    
                    boolean isCallBusy = false;
                    
                    String tmp = mContext.getResources().getString(R.string.notification_download_complete);
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_VIEW);
                    String type = "application/vnd.android.package-archive";
                    // Tapping opens the downloaded APK with the package-archive MIME type through
                    // a file URI.
                    intent.setDataAndType(Uri.fromFile(new File(mUpdateStatus.apkPath)), type);
                    Notification notification = new NotificationCompat.Builder(mContext)
                            .setWhen(System.currentTimeMillis())
                            .setSmallIcon(android.R.drawable.stat_sys_download_done)
                            .setContentTitle(mAppName).setOngoing(false).setContentText(tmp)
                            .setVibrate(pattern)
                            // vibrate only while a call is busy, otherwise sound and vibrate
                            .setDefaults(isCallBusy ? Notification.DEFAULT_VIBRATE
                                    : Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE).setOnlyAlertOnce(true)
                            .setContentIntent(
                                    PendingIntent.getActivity(mContext, 0, intent, 
                                            PendingIntent.FLAG_UPDATE_CURRENT))
                            .build();

                    mNotificationManager.notify(NOTIFY_COMPLETE_ID, notification);
                }
            }
        }
    }
}
