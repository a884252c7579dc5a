/*
 * Screen where the user titles a chosen local video and starts its upload. The video bean and an
 * optional earlier title arrive as intent extras, and the video's image is drawn full screen
 * behind the title field. On upload, the title and the file are checked, a DXUploadVideoBean is
 * built, and an upload token is requested from DataManager. When the token arrives, the bean is
 * handed to DXUploadManage. A receiver for "action_receive_upload" lives from onCreate to
 * onDestroy, and back navigation returns to DXUploadVideoListActivity.
 */
package com.priveria.duanxiu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.priveria.duanxiu.R;
import com.priveria.duanxiu.bean.DataManager;
import com.priveria.duanxiu.child.BaseActivity;
import com.priveria.duanxiu.child.content.bean.DXLocalVideoInfoBean;
import com.priveria.duanxiu.child.content.bean.DXUploadVideoBean;
import com.priveria.duanxiu.task.DXUploadManage;
import com.priveria.duanxiu.utils.ScreenUtils;
import com.priveria.duanxiu.utils.Tools;
import com.priveria.yy.sdk.util.YYDebug;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

public class DXUploadActivity extends BaseActivity {
    private final String TAG = "DXUploadActivity";
    private LinearLayout mBackLayout;
    private ImageView mBgImage;
    private EditText mTitleEdit;
    private RelativeLayout mUploadLayout;
    private Toast mToast;
    /**
     * Set only after a token is received, to the same bean passed to DXUploadManage.
     */
    DXUploadVideoBean bean;
    DXLocalVideoInfoBean mSelectVideo;
    private String mLastTitle;
    private boolean uploading = false;
    /**
     * Every handled click hides the soft keyboard first, so tapping the background image simply
     * dismisses it.
     */
    private View.OnClickListener mViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_btn_back:
                    hideKeyboard();
                    goBack(false);
                    break;
                case R.id.layout_upload:
                    hideKeyboard();
                    onClickUpload();
                    break;
                case R.id.image_bg:
                    hideKeyboard();
                    break;
            }
        }
    };
    /**
     * Extra keys the caller must use: the first carries a serializable DXLocalVideoInfoBean, the
     * second a plain title string.
     */
    public static final String KEY_SELECT_VIDEO = "selectVideo";
    public static final String KEY_SELECT_TITLE_LAST = "selectVideoLastTitle";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dx_activity_upload);
        mSelectVideo = (DXLocalVideoInfoBean) getIntent().getSerializableExtra(KEY_SELECT_VIDEO);
        mLastTitle = getIntent().getStringExtra(KEY_SELECT_TITLE_LAST);
        initStatusBar();
        initData();
        initView();
        initEvent();
        // Registration here pairs with unregisterBroadcastReceiver in onDestroy, so the receiver
        // stays attached for the activity's whole lifetime.
        registerBroadcastReceiver();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterBroadcastReceiver();
    }

    @Override
    public void initStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private void initData() {
        // One Toast is created up front and reused, so each later message replaces the previous
        // text rather than queueing a new toast.
        mToast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);

    }

    private void initView() {
        mBackLayout = (LinearLayout) findViewById(R.id.layout_btn_back);
        mBgImage = (ImageView) findViewById(R.id.image_bg);
        mTitleEdit = (EditText) findViewById(R.id.edit_input_title);
        mUploadLayout = (RelativeLayout) findViewById(R.id.layout_upload);
    }

    private void initEvent() {
        mBackLayout.setOnClickListener(mViewClickListener);
        mBgImage.setOnClickListener(mViewClickListener);
        mUploadLayout.setOnClickListener(mViewClickListener);
        int width = ScreenUtils.getScreenWidth();
        int height = ScreenUtils.getScreenHeight();
        // The image is sized to the full screen; white is shown while loading and if the load
        // fails.
        Glide.with(getApplicationContext()).load(mSelectVideo.getImagePath()).override(width, height).placeholder(R.color.white).error(R.color.white).into(mBgImage);

        // A non-empty previous title is restored so the user need not retype it.
        if (!TextUtils.isEmpty(mLastTitle)) {
            mTitleEdit.setText(mLastTitle);
        }
    }

    /**
     * Clearing focus before hiding the keyboard keeps the EditText from holding the input
     * connection after the click.
     */
    private void hideKeyboard() {
        mTitleEdit.clearFocus();
        //隐藏系统键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mTitleEdit.getWindowToken(), 0);
    }

    private void onClickUpload() {
        String title = "" + mTitleEdit.getText();
        // Checks run in order: an empty title is reported first. Then a null bean, an empty path,
        // or a path whose file is gone all give the same "video does not exist" toast.
        if (TextUtils.isEmpty(title)) {
            mToast.setText("请输入上传视频的标题");
            mToast.show();
        } else if (mSelectVideo == null
                || TextUtils.isEmpty(mSelectVideo.getFilePath())
                || !new File(mSelectVideo.getFilePath()).exists()) {
            mToast.setText("上传的视频不存在");
            mToast.show();
        } else {
            //上传
            final String uid = Tools.getUid();
            // The storage key is uid, a slash, the MD5 of the video name, then ".mp4". For uid
            // "42" and a name hashing to h, that gives "42/h.mp4"; md5Key is the MD5 of that whole
            // string.
            final String key = Tools.getUid() + "/" + Tools.getMD5(mSelectVideo.getName()) + ".mp4";
            final String md5Key = Tools.getMD5(key);

            // One timestamp serves both as the bean's insert time and as the suffix of the request
            // tag, tying the request to this bean.
            final long timeStamp = System.currentTimeMillis();
            final DXUploadVideoBean uploadVideoBean = new DXUploadVideoBean();
            uploadVideoBean.setInsertTime(timeStamp);
            uploadVideoBean.setUid(uid);
            uploadVideoBean.setTitle(title);
            uploadVideoBean.setStatus("1");
            uploadVideoBean.setImagePath(mSelectVideo.getImagePath());
            uploadVideoBean.setKey(key);
            uploadVideoBean.setMd5Key(md5Key);
            uploadVideoBean.setFilePath(mSelectVideo.getFilePath());
            try {
                // The total size is read with available() on a freshly opened stream. If opening
                // fails, the stack trace is printed and the size is left unset while the upload
                // still proceeds.
                FileInputStream ins = new FileInputStream(new File(mSelectVideo.getFilePath()));
                uploadVideoBean.setTotalSize(ins.available());
                ins.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The token request is asynchronous. The bean is only queued for upload inside its
            // success callback, so nothing is sent without a token.
            DataManager.getInstance().send_getUploadToken(this, "tag_upload_video" + timeStamp, "3", key, "gettoken", new DataManager.OnDataManageCallback() {
                @Override
                public void done(ArrayList<?> arrayList) {
                    // The reply list carries the status code at index 0, a message at index 1 and
                    // the token at index 2. Any code other than "200" is only logged, with no
                    // toast.
                    if ("200".equals(arrayList.get(0))) {
                        String uploadToken = (String) arrayList.get(2);
                        YYDebug.logfile(TAG, "获取uploadToken成功");
                        uploadVideoBean.setUploadToken(uploadToken);
                        bean = uploadVideoBean;
                        // The second argument is passed as false to DXUploadManage.upload.
                        DXUploadManage.getImpl().upload(uploadVideoBean, false);
                    } else {
                        YYDebug.logfile(TAG, "获取uploadToken失败！ " + arrayList.get(1));
                    }
                }

                @Override
                public void failed(String error) {
                    // Transport errors, unlike non-200 replies, are shown to the user as well as
                    // logged.
                    mToast.setText("获取uploadToken出现错误 error= " + error);
                    mToast.show();
                    YYDebug.logfile(TAG, "获取uploadToken出现错误！ error=" + error);
                }
            });
        }
    }

    private BroadcastReceiver mBroadcastReceiverFollowFrag = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only this action is handled; a broadcast without the "upload_action_upload_bean"
            // extra is ignored.
            if ("action_receive_upload".equals(action)) {
                YYDebug.logfile(TAG, "接收到广播action_receive_upload");
                DXUploadVideoBean uploadVideoBean = (DXUploadVideoBean) intent.getSerializableExtra("upload_action_upload_bean");
                if (uploadVideoBean == null) {
                    return;
                }
                updateMsg(uploadVideoBean);

            }
        }
    };

    private void registerBroadcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("action_receive_upload");
        //注册广播
        registerReceiver(mBroadcastReceiverFollowFrag, myIntentFilter);
    }

    private void unregisterBroadcastReceiver() {
        //注销广播
        unregisterReceiver(mBroadcastReceiverFollowFrag);
    }

    private void updateMsg(DXUploadVideoBean uploadVideoBean) {
        // The broadcast bean is matched to this screen by comparing its file path with the
        // selected video's path.
        if (uploadVideoBean.getFilePath().equals(mSelectVideo.getFilePath())) {
        }
    }

    /**
     * Navigation runs in onPostExecute on the UI thread. With isDeloay true, the background step
     * first sleeps one second; the back button passes false, so it navigates immediately.
     */
    private void goBack(final boolean isDeloay) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    if(isDeloay) {
                        Thread.sleep(1000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                Intent intent = new Intent(DXUploadActivity.this, DXUploadVideoListActivity.class);
                // CLEAR_TOP brings an existing list activity to the front and finishes the
                // activities above it, including this one, instead of stacking a new copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        }.execute();
    }


}
