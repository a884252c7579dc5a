/*
 * Uploads video files to Qiniu storage through one shared UploadManager set up for chunked,
 * resumable puts, and tracks each upload in a local database, in broadcasts and in one status
 * notification. upload() registers the bean under its key, adds it to the database, starts the put
 * and posts the notification. The library then calls the progress and completion handlers with
 * that key. They write the percent and the completion flag to the database, broadcast the bean
 * with action "action_receive_upload" and refresh the notification. On success, uploadCompete
 * reports the video to the server and stores the returned cv_id. The cancel flag and the report
 * token are single fields shared by every put, and each call to upload() overwrites them.
 */
package com.priveria.duanxiu.task;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.priveria.duanxiu.ParentActivity;
import com.priveria.duanxiu.R;
import com.priveria.duanxiu.bean.DataManager;
import com.priveria.duanxiu.bean.TagSendUploadMsg;
import com.priveria.duanxiu.child.MyApplication;
import com.priveria.duanxiu.child.content.bean.DXUploadVideoBean;
import com.priveria.yy.sdk.util.Log;
import com.priveria.duanxiu.utils.Tools;
import com.priveria.duanxiu.utils.UMStat;
import com.priveria.yy.sdk.util.YYDebug;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.Recorder;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Singleton for video uploads. The handlers below find each put's bean by its key, so progress,
 * database writes, broadcasts and the notification of a put mark that put's bean, even while
 * another upload has started.
 */
public class DXUploadManage {

    public static final String TAG = "DXUploadManage";

    /**
     * Directory passed to Tools.createDir; the constructor's FileRecorder keeps its chunk records
     * there, so an interrupted put can resume.
     */
    public static final String UPLOAD_TEMP_DIR = "uploadTemp/";

    /**
     * Stays null when the temp directory could not be created; upload() then only logs and starts
     * nothing.
     */
    private UploadManager uploadManager;

    /**
     * Bean of the latest upload() call; the handlers look beans up in mUploadBeans instead of
     * reading this field.
     */
    DXUploadVideoBean mUploadVideoBean;

    /**
     * Upload key to bean. Entries are only added, by upload(), so a second upload with the same
     * key replaces the first bean.
     */
    private HashMap<String, DXUploadVideoBean> mUploadBeans = new HashMap<>();

    private NotificationManager manager;

    /**
     * Built once by createNotification and reused; each notification call overwrites its bean
     * extra.
     */
    private Intent clickIntent;

    /**
     * Created lazily and shared by both handlers; each send first replaces the bean extra.
     */
    private Intent mbroadcast;

    private ArrayList<File> retryFiles = new ArrayList<>();

    /**
     * Read by the one cancel signal that serves every put, so each upload() call changes it for
     * all puts in flight.
     */
    boolean mIsCancelled = false;

    /**
     * Token of the last upload() that passed its checks; a failure report sends this token,
     * whichever put failed.
     */
    String mReportToken;

    private DXUploadDBController dbController;

    /**
     * The JVM initializes HolderClass on the first getImpl() call, so the instance is built lazily
     * and only once.
     */
    private static final class HolderClass{
        private static final DXUploadManage INSTANCE = new DXUploadManage();
    }

    public static DXUploadManage getImpl() {
        return DXUploadManage.HolderClass.INSTANCE;
    }

    /**
     * Needs MyApplication's context to be ready, because it fetches the notification service and
     * creates the temp directory.
     */
    private DXUploadManage() {
        manager = (NotificationManager) MyApplication.getContext().getSystemService(
                Context.NOTIFICATION_SERVICE);
        dbController = new DXUploadDBController();
        String dirPath = Tools.createDir(UPLOAD_TEMP_DIR);
        if(dirPath != null){
            // If FileRecorder throws, recorder stays null, which the config comment reads as "no
            // record": puts still run but do not resume.
            Recorder recorder = null;
            try {
                recorder = new FileRecorder(dirPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Names a put's record file as the key plus "_._" plus the reversed absolute path,
            // e.g. key "v1" and "/a/b.mp4" give "v1_._4pm.b/a/", so the same key with another file
            // keeps a separate record.
            KeyGenerator keyGen = new KeyGenerator() {
                public String gen(String key, File file) {
                    return key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
                }
            };
            // Files above 512 KB go up in 256 KB chunks, e.g. a 1 MB file takes 4 chunks; smaller
            // files go in a single request.
            Configuration config = new Configuration.Builder()
                    // recorder 分片上传时，已上传片记录器。为null表示不需要记录
                    // key 分片上传时，用于标记分片上传记录的文件名
                    .chunkSize(256 * 1024)        // 分片上传时，每片的大小
                    .putThreshhold(512 * 1024)   // 启用分片上传阀值
                    .connectTimeout(10)           // 链接超时，秒
                    .responseTimeout(60)          // 服务器响应超时，秒
                    .recorder(recorder, keyGen)
                    .zone(FixedZone.zone2)
                    .build();
// 重用uploadManager。一般地，只需要创建一个uploadManager对象
            uploadManager = new UploadManager(config);
        }
    }


    /**
     * Called once per put. On success it marks the bean done, saves it, reports it to the server,
     * broadcasts it and refreshes the notification. On failure it only reports and logs, so the
     * database row keeps its last percent.
     */
    private UpCompletionHandler mUpCompletionHandler = new UpCompletionHandler() {
        public void complete(String key, ResponseInfo info, JSONObject res) {
            DXUploadVideoBean uploadVideoBean = mUploadBeans.get(key);
            if(info.isOK()){
                com.priveria.yy.sdk.util.Log.i(TAG, "video " + key + " Upload Success");
                YYDebug.logfile(TAG,"log" + key + " Upload Success");
                uploadVideoBean.setCompelted(1);
                // Setting exactly 1 makes updateNotification take its "上传成功" branch, which tests
                // percent == 1.0.
                uploadVideoBean.setPercent(1);
                dbController.update(uploadVideoBean);
                uploadCompete(uploadVideoBean);
                // As in the progress handler, the extra is this put's bean on every call.
                if(mbroadcast == null){
                    mbroadcast = new Intent();
                    mbroadcast.setAction("action_receive_upload");
                }
                mbroadcast.putExtra("upload_action_upload_bean", uploadVideoBean);

                MyApplication.getContext().sendBroadcast(mbroadcast);
                updateNotification(uploadVideoBean);
            }else {
                com.priveria.yy.sdk.util.Log.i(TAG,"video " + key + " Upload Fail");
                YYDebug.logfile(TAG,"log" + key + " Upload Fail");
                // The report is wrapped so an exception in it is logged and the handler still
                // reaches the final log lines.
                try{
                    UMStat.report_upload_video_error(MyApplication.getContext(),
                            "" + mReportToken, "info="+info);
                }catch (Exception e){
                    e.printStackTrace();
                    YYDebug.logfile(TAG,"report upload failed info e: " + e.toString());
                }

            }
            com.priveria.yy.sdk.util.Log.i(TAG, "UpCompletionHandler complete, " +
                    "\r\n key=" + key + ",\r\n info=" + info + ",\r\n res=" + res);
            YYDebug.logfile(TAG,"UpCompletionHandler complete, " +
                    "\r\n key=" + key + ",\r\n info=" + info + ",\r\n res=" + res);
        }

    };

    /**
     * One options object serves every put: the progress handler finds its bean by the key it
     * receives, and the cancel signal reads the shared flag.
     */
    private UploadOptions mUploadOptions = new UploadOptions(null, null, false,
            new UpProgressHandler(){
                public void progress(String key, double percent){
                    com.priveria.yy.sdk.util.Log.i("qiniu", key + ": " + percent);
                    DXUploadVideoBean uploadVideoBean = mUploadBeans.get(key);
                    if(uploadVideoBean != null){
                        uploadVideoBean.setPercent(percent);
                        // Completion is flagged here only on an exact 1.0; the completion handler
                        // sets it again on success.
                        if((percent == 1.0)){
                            uploadVideoBean.setCompelted(1);
                        }
                    }
                    dbController.update(uploadVideoBean);
                    if(mbroadcast == null){
                        mbroadcast = new Intent();
                        mbroadcast.setAction("action_receive_upload");
                    }
                    mbroadcast.putExtra("upload_action_upload_bean", uploadVideoBean);
                    MyApplication.getContext().sendBroadcast(mbroadcast);
                    // The percent becomes whole-percent text there, e.g. 0.374 shows as 37%.
                    updateNotification(uploadVideoBean);

                }
            }, new UpCancellationSignal(){
        // Polled by the library during a put; returning true asks it to cancel.
        public boolean isCancelled(){
            return mIsCancelled;
        }});

    /**
     * Passing true for isCancel sets the shared flag, so the new put and any other put in flight
     * see cancellation.
     */
    public void upload(DXUploadVideoBean videoInfoBean, boolean isCancel){
        mUploadVideoBean = videoInfoBean;
        mIsCancelled = isCancel;
        File file = new File(videoInfoBean.getFilePath());
        String key = videoInfoBean.getKey();
        String token = videoInfoBean.getUploadToken();
        if(uploadManager != null && file != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(token)) {
            mReportToken = token;
            // Registered before put() starts, so the first progress callback can already find the
            // bean by its key.
            mUploadBeans.put(key, mUploadVideoBean);
            dbController.addItem(mUploadVideoBean);
            uploadManager.put(file, key, token, mUpCompletionHandler, mUploadOptions);
            // createNotification runs first because it creates clickIntent, which
            // updateNotification uses. updateNotification posts nothing while the percent is 0, so
            // a new bean keeps the view from create.
            createNotification(mUploadVideoBean);
            updateNotification(mUploadVideoBean);
        }else{
            Log.i(TAG, "file为null或者key为空，或者token为空");
            YYDebug.logfile(TAG, "file为null或者key为空，或者token为空");
        }
    }

    public ArrayList<DXUploadVideoBean> getAllUploadBean(String uid){
        return dbController.getAllVideos(uid);
    }


    public DXUploadVideoBean checkExisted(String uid,String md5Key){
        return dbController.checkExisted(uid, md5Key);
    }

    public boolean updateVideo(DXUploadVideoBean bean){
        return dbController.update(bean);
    }

    /**
     * Sends the title and key under the current uid. If the reply list starts with "200", its
     * third item is a TagSendUploadMsg.DataBean whose cv_id is saved to the database; otherwise
     * its second item is logged. failed() does nothing.
     */
    private void uploadCompete(final DXUploadVideoBean uploadVideoBean){
        if(uploadVideoBean != null){
            final String uid = Tools.getUid();
            DataManager.getInstance().send_uploadMsg(MyApplication.getContext(), "tag_upload_msg", uid, "", "", uploadVideoBean.getTitle(), uploadVideoBean.getKey(), new DataManager.OnDataManageCallback() {
                @Override
                public void done(ArrayList<?> arrayList) {
                    if ("200".equals(arrayList.get(0))) {
                        TagSendUploadMsg.DataBean bean = (TagSendUploadMsg.DataBean) arrayList.get(2);
                        String cv_id = bean.getCv_id();
                        uploadVideoBean.setCvId(cv_id);
                        updateVideo(uploadVideoBean);

                    } else {
                        android.util.Log.i(TAG, "视频上传后通知服务器失败 " + arrayList.get(1));
                        YYDebug.logfile(TAG, "视频上传后通知服务器失败 " + arrayList.get(1));
                    }
                }

                @Override
                public void failed(String error) {
                }
            });
        }
    }

    /**
     * Uses ParentActivity.parentActivity as context, and always notification id 0, so each upload
     * replaces the previous notification. The progress is the percent in hundredths, e.g. 0.25
     * gives 25.
     */
    public void createNotification(DXUploadVideoBean bean){
        Context context = ParentActivity.parentActivity;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setContentTitle(bean.getTitle());
        builder.setContentText("上传中");
        int max = 100;
        int progress = (int)(bean.getPercent() * 100.0);
        builder.setProgress(max, progress, false);
        PendingIntent pendingIntent = null;
        int notifyId = 0;
        if(clickIntent == null){
            clickIntent = new Intent();
            clickIntent.setAction("action_receive_upload_click");
            clickIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        clickIntent.putExtra("upload_action_upload_bean", bean);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so tapping delivers the most recently set bean.
        pendingIntent = PendingIntent.getBroadcast(context, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        Notification notification = builder.build();
        notifyId = 0;
        manager.notify(notifyId, notification);
    }

    /**
     * A percent of 0 posts nothing. 1.0 shows success with a full bar. Anything else shows
     * progress with a "pause" tap hint, switched to a "start" hint when getPause() is 1.
     */
    public void updateNotification(DXUploadVideoBean bean) {
        if(bean != null){
            int notifyId = 0;
            double percent = bean.getPercent();
            NotificationCompat.Builder builder = new NotificationCompat.Builder(MyApplication.getContext());
            builder.setSmallIcon(R.drawable.ic_launcher);
            builder.setContentTitle("上传视频");
            clickIntent.putExtra("upload_action_upload_bean", bean);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(MyApplication.getContext(),
                    0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
            if (percent != 0) {
                // The cast truncates, e.g. 0.999 gives 99, so "上传成功" appears only on an exact 1.0.
                int progress = (int) (percent * 100.0);
                int isPause = bean.getPause();
                if (percent == 1.0) {
                    builder.setContentText("上传成功");
                    builder.setProgress(100, 100, false);
                } else {
                    builder.setSmallIcon(R.drawable.ic_launcher);
                    builder.setContentText("上传中 " + progress + "% 点击暂停");
                    builder.setProgress(100, progress, false);
                    // This overrides the text set two lines above.
                    if (isPause == 1) {
                        builder.setContentText("上传中 " + progress + "% 点击开始");
                    }
                }
                manager.notify(notifyId, builder.build());
            }
        }
    }
}
