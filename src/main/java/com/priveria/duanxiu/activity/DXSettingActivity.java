/*
 * Shows the settings screen: the signed-in user's avatar and nickname or a sign-in prompt, a
 * wallpaper sound switch, and entries for feedback, cache, market rating, a QQ group and logout.
 * onResume calls loadUserData, which picks the signed-in or signed-out layout from the stored
 * running status and the account type. loadUserImage keeps the avatar as a PNG in the external
 * cache directory, named by the MD5 of its URL, and uses the shared MyApplication.cacheUserImage
 * flag to choose between that file and the network. After a login result, updateUserData and
 * mUserDataGetListener call each other, re-syncing an incomplete profile with growing delays and a
 * static attempt counter. onCreate must run initState, initData, initView and initEvent in that
 * order, because each step uses what the one before it set up.
 */
package com.priveria.duanxiu.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.priveria.duanxiu.R;
import com.priveria.duanxiu.child.BaseActivity;
import com.priveria.duanxiu.child.MyApplication;
import com.priveria.duanxiu.child.ipcoutlets.ClientLet;
import com.priveria.duanxiu.child.outlets.AppUserLet;
import com.priveria.duanxiu.child.outlets.ConfigLet;
import com.priveria.duanxiu.child.outlets.YYServiceUnboundException;
import com.priveria.duanxiu.child.sharepreference.SharePrefMagager;
import com.priveria.duanxiu.content.ContactProvider;
import com.priveria.duanxiu.interfaces.Constant;
import com.priveria.duanxiu.utils.ScreenUtils;
import com.priveria.duanxiu.utils.SpTools;
import com.priveria.duanxiu.utils.SyncFollowAnchorList;
import com.priveria.duanxiu.utils.Tools;
import com.priveria.duanxiu.utils.commonDataCache;
import com.priveria.duanxiu.view.GlideCircleTransform;
import com.priveria.duanxiu.view.MyDialog;
import com.priveria.duanxiu.wallPaperService.VideoLiveWallpaper;
import com.priveria.yy.sdk.service.IResultListener;
import com.priveria.yy.sdk.util.Daemon;
import com.priveria.yy.sdk.util.Log;
import com.priveria.yy.sdk.util.YYDebug;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

public class DXSettingActivity extends BaseActivity {

    private final String TAG = getClass().getName();

    // 声明控件
    private LinearLayout mBackLayout;
    private ImageView mUserImage;
    private TextView mUserNameText;
    private ImageView mUserNameEditImage;
    private RelativeLayout mCacheLayout;
    /**
     * One Toast is created in initData and reused; each message replaces its text instead of
     * building a new toast.
     */
    private Toast mToast;
    private Switch mVoiceSwitch;
    private RelativeLayout mFeedbackLayout;
    private RelativeLayout mDiscussLayout;
    private RelativeLayout mContactLayout;
    private TextView mQqText;
    private RelativeLayout mLogoutLayout;

    /**
     * Holds the stored wallpaper volume; initView reads it and the sound switch writes it.
     */
    private commonDataCache mCDC;// 配置数据保存类
    /**
     * Package name passed to Tools.goToMarket as the market app that should open the rating page.
     */
    public static final String QQ_DOWNLOADER = "com.tencent.android.qqdownloader";

    public static boolean islogin = false;


    /**
     * Touch-down position, set only on ACTION_DOWN and compared with each later ACTION_MOVE in
     * onTouchEvent.
     */
    private int tDownX;//屏幕点击的X坐标
    private int tDownY;//屏幕点击的Y坐标

    /**
     * Static, so the count is shared by every instance of this screen and outlives one activity;
     * only logout resets it to 1.
     */
    private static int REG_TRY_TEMP_UID_CNT = 1; // 当前注册尝试次数
    private static int REG_TRY_TEMP_UID_MAXCNT = 5; // 总共最大尝试次数
    /**
     * Base delay in milliseconds; updateUserData multiplies it by the current attempt count, so
     * the waits grow 4000, 6000, 8000.
     */
    private static int REG_TRY_TEMP_UID_MSG_DELAY = 2000; // 尝试间隔时间

    /**
     * Delayed profile syncs from updateUserData are posted to this handler from Daemon.
     */
    private Handler mHandler = Daemon.reqHandler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dx_setting);

        initState();

        // initData must come before initView, because initView reads the wallpaper volume through
        // mCDC; initEvent comes last, because it attaches listeners to the views that initView
        // finds.
        initData();

        initView();

        initEvent();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the screen, so the header picks up a login or logout made
        // elsewhere, including the login screen started from here.
        loadUserData();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to the login screen started by the avatar or name clicks, and only when it
        // reports a login; any other result leaves the header to onResume.
        if (requestCode == Constant.REQUEST_CODE_SETTING && resultCode == Constant.RESULT_CODE_LOGIN) {
            int mLoginStat = SharePrefMagager.loadRunningStatus(getApplicationContext());
            int myType = 0;
            try {
                myType = ConfigLet.getAccountType();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // Running status 4 together with account type 3 or 4 is the test this class uses
            // everywhere for a signed-in user; if getAccountType throws, the type stays 0 and the
            // user counts as signed out.
            if (mLoginStat == 4 &&
                    (myType == 3 || myType == 4)) {
                // 更新用户信息
                updateUserData();
            }
        }
    }

    private void initState() {

        // Translucent bars exist from KitKat on; below that the bars stay opaque and the spacer
        // view keeps its layout state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //透明导航栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // With a translucent status bar, content would be drawn under it, so the spacer view
            // is shown and sized to the status bar height to push the layout down.
            LinearLayout linear_bar = (LinearLayout) findViewById(R.id.ll);
            linear_bar.setVisibility(View.VISIBLE);
            int statusHeight = ScreenUtils.getStatusBarHeight(this);
            //获取到状态栏的高度
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) linear_bar.getLayoutParams();
            layoutParams.height = statusHeight;
            linear_bar.setLayoutParams(layoutParams);
        }

    }

    private void initData() {

        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        mCDC = new commonDataCache(getApplicationContext());

    }

    /**
     * Finds every view the listeners and loaders use, then sets the sound switch from the stored
     * volume.
     */
    private void initView() {

        mBackLayout = (LinearLayout) findViewById(R.id.layout_btn_back);
        mCacheLayout = (RelativeLayout) findViewById(R.id.layout_cache);
        mFeedbackLayout = (RelativeLayout) findViewById(R.id.layout_feedback);
        mDiscussLayout = (RelativeLayout) findViewById(R.id.layout_discuss);
        mContactLayout = (RelativeLayout) findViewById(R.id.layout_contact);
        mQqText = (TextView) findViewById(R.id.text_contact_qq);
        mLogoutLayout = (RelativeLayout) findViewById(R.id.layout_logout);
        mUserImage = (ImageView) findViewById(R.id.image_user_icon);
        mUserNameText = (TextView) findViewById(R.id.text_user_name);
        mUserNameEditImage = (ImageView) findViewById(R.id.image_edit_name);
        mVoiceSwitch = (Switch) findViewById(R.id.switch_voice);

        // Only a stored value of 1 turns the switch on; 0 or any other value leaves it off. The
        // switch is set here before initEvent attaches its listener, so this does not fire
        // onCheckedChanged.
        int type = mCDC.getVideoWallPaperVolume();
        if (type == 1) {
            mVoiceSwitch.setChecked(true);
        } else {
            mVoiceSwitch.setChecked(false);
        }

    }

    private void initEvent() {

        mBackLayout.setOnClickListener(clickListener);
        mCacheLayout.setOnClickListener(clickListener);
        mFeedbackLayout.setOnClickListener(clickListener);
        mDiscussLayout.setOnClickListener(clickListener);
        mContactLayout.setOnClickListener(clickListener);
        mUserImage.setOnClickListener(clickListener);
        mUserNameText.setOnClickListener(clickListener);
        mUserNameEditImage.setOnClickListener(clickListener);
        mLogoutLayout.setOnClickListener(clickListener);
        // Each toggle stores 1 or 0 through mCDC and tells VideoLiveWallpaper at once, so the
        // running wallpaper and the stored setting stay in step.
        mVoiceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 开关设置声音
                if (isChecked) {
                    mCDC.setVideoWallPaperVolume(1);
                    VideoLiveWallpaper.voiceNormal(getApplicationContext());
                } else {
                    mCDC.setVideoWallPaperVolume(0);
                    VideoLiveWallpaper.voiceSilence(getApplicationContext());
                }

            }
        });
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Login state is read again on each click rather than cached, so a logout or login
            // done since the screen opened is taken into account.
            int mLoginStat = SharePrefMagager.loadRunningStatus(getApplicationContext());
            int myType = 0;
            try {
                myType = ConfigLet.getAccountType();
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            switch (v.getId()) {
                case R.id.layout_btn_back:
                    // 返回
                    finish();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    break;
                case R.id.layout_feedback:
                    // 意见反馈
                    Intent feedbackIntent = new Intent(DXSettingActivity.this, DXFeedbackActivity.class);
                    startActivity(feedbackIntent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    break;
                case R.id.layout_cache:
                    // 我的缓存
                    Intent intent2 = new Intent(DXSettingActivity.this, DXMyCacheActivity.class);
                    startActivity(intent2);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    break;
                case R.id.layout_discuss:
                    // 去评分
                    try {
                        // The app's own package name is read from the PackageManager and passed as
                        // the market target; if the lookup fails, the click does nothing.
                        PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
                        String targetPkg = info.packageName;
                        Tools.goToMarket(getApplicationContext(), QQ_DOWNLOADER, targetPkg);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.layout_contact:
                    // 加QQ群
                    String content = "" + mQqText.getText();
                    String QQ_GROUP_KEY = getString(R.string.setting_act_qq_group_key);
                    // joinQQGroup returns false when no app handles its URI; only then is the
                    // group number copied to the clipboard and a toast shown.
                    if (!joinQQGroup(QQ_GROUP_KEY)) {
                        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
                        // Above Honeycomb the ClipData clipboard is used; at or below it, the
                        // older android.text.ClipboardManager takes plain text.
                        if (currentapiVersion > Build.VERSION_CODES.HONEYCOMB) {
                            ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("Label", content);
                            cm.setPrimaryClip(clip);
                        } else if (currentapiVersion <= Build.VERSION_CODES.HONEYCOMB) {
                            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            clipboard.setText(content);
                        }
                        mToast.setText("QQ群号已复制到剪贴板");
                        mToast.show();
                    }
                    break;
                case R.id.image_user_icon:
                    // A signed-in user's tap does nothing; otherwise the login screen opens for a
                    // result, which onActivityResult checks with REQUEST_CODE_SETTING.
                    if (mLoginStat == 4 &&
                            (myType == 3 || myType == 4)) {
                        // 已登录，不做处理
                    } else {
                        Intent intent = new Intent(DXSettingActivity.this, DXLoginActivity.class);
                        startActivityForResult(intent, Constant.REQUEST_CODE_SETTING);
                        overridePendingTransition(R.anim.push_up_in, R.anim.push_scale_out);
                    }
                    break;

                case R.id.text_user_name:
                    if (mLoginStat == 4 &&
                            (myType == 3 || myType == 4)) {
                        // 已登录，不做处理
                    } else {
                        Intent intent = new Intent(DXSettingActivity.this, DXLoginActivity.class);
                        startActivityForResult(intent, Constant.REQUEST_CODE_SETTING);
                        overridePendingTransition(R.anim.push_up_in, R.anim.push_scale_out);
                    }
                    break;
                case R.id.image_edit_name:
                    // The name edit dialog opens only for a signed-in user; for anyone else the
                    // tap does nothing.
                    if (mLoginStat == 4 &&
                            (myType == 3 || myType == 4)) {
                        //打开修改资料彈窗
                        String nickName = "";

                        // An empty name text leaves nickName as "", so the dialog opens with an
                        // empty edit field.
                        if (TextUtils.isEmpty(mUserNameText.getText())) {
                        } else {
                            nickName = mUserNameText.getText().toString();
                        }
                        final MyDialog mDialog = new MyDialog(
                                DXSettingActivity.this,
                                getString(R.string.setting_act_dialog_title),
                                nickName,
                                getString(R.string.setting_act_dialog_confirm),
                                getString(R.string.setting_act_dialog_cancel), MyDialog.TYPE_ONE_TITLE_ONE_MSG_ONE_EDIT);
                        // The dialog closes only through its confirm or cancel buttons.
                        mDialog.setCanceledOnTouchOutside(false);
                        mDialog.setCancelable(false);
                        mDialog.setOnEditClickListener(new MyDialog.OnEditClickListener() {
                            @Override
                            public void doConfirm(String nickName) {
                                // An empty new name is ignored; no update is sent.
                                if (!TextUtils.isEmpty(nickName)) {
                                    // If the service is unbound, myUid stays 0 and the update
                                    // still goes out with that uid.
                                    int myUid = 0;
                                    try {
                                        myUid = ConfigLet.myUid();
                                    } catch (YYServiceUnboundException e) {
                                        e.printStackTrace();
                                    }
                                    updateUserNickName(myUid, nickName);
                                }

                            }

                            @Override
                            public void doCancel() {

                            }

                        });
                        if (!isFinishing()) {
                            mDialog.show();
                        }
                    }
                    break;
                case R.id.layout_logout:
                    //打开dialog
                    final MyDialog mDialog = new MyDialog(
                            DXSettingActivity.this,
                            getString(R.string.setting_act_dialog_logout_title),
                            getString(R.string.setting_act_dialog_logout_text1),
                            getString(R.string.setting_act_dialog_logout_text2),
                            getString(R.string.setting_act_dialog_confirm),
                            getString(R.string.setting_act_dialog_cancel), MyDialog.TYPE_LOGOUT);
                    // The logout dialog likewise closes only through its two buttons.
                    mDialog.setCanceledOnTouchOutside(false);
                    mDialog.setCancelable(false);
                    mDialog.setOnTwoBtnClickListener(new MyDialog.OnTwoBtnClickListener() {
                        @Override
                        public void doConfirm() {
                            // Logs out locally and writes running status 3, so the signed-in test
                            // (status 4) fails from then on.
                            ClientLet.logoutLocal(getApplicationContext());
                            SharePrefMagager.setRunningStatus(getApplicationContext(), 3);

                            // Empties the saved followed-anchor list and saves the empty list.
                            SyncFollowAnchorList syncFollowAnchorList = new SyncFollowAnchorList(DXSettingActivity.this);
                            syncFollowAnchorList.clear();
                            syncFollowAnchorList.save();

                            // Clears the "follow_change" flag kept in SpTools preferences.
                            SpTools.putBoolean(getApplicationContext(), "follow_change", false);
                            // Resets the static retry counter so the next login gets its full set
                            // of profile sync attempts.
                            REG_TRY_TEMP_UID_CNT = 1;
                            // Redraws the header, which now shows the signed-out layout.
                            loadUserData();
                        }

                        @Override
                        public void doCancel() {
                        }
                    });
                    if (!isFinishing()) {
                        mDialog.show();
                    }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * qq群 加入
     */
    public boolean joinQQGroup(String key) {
        // Builds a deep-link URI by appending the group key to a fixed prefix; the key comes from
        // a string resource.
        Intent intent = new Intent();
        intent.setData(Uri.parse(
                "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
                        + key));
        boolean result;
        try {
            // If no installed app can handle the URI, startActivity throws and the method returns
            // false; any other exception also gives false.
            startActivity(intent);
            result = true;
        } catch (Exception e) {
            result = false;
        }
        return result;

    }

    // 屏幕中测滑动事件，用来辅助关闭页面
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Records where the finger went down, so later move events can be measured from that
        // point.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            tDownX = (int) event.getX();
            tDownY = (int) event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int tMoveX = (int) event.getX();
            int tMoveY = (int) event.getY();
            int offsetX = Math.abs(tMoveX - tDownX);
            int offsetY = Math.abs(tMoveY - tDownY);
            // The screen closes on a swipe that is mostly horizontal, longer than 100 px and to
            // the right. Example: down at (50, 300), move to (200, 340) gives offsetX 150 and
            // offsetY 40; 150 > 40, 150 > 100 and 200 > 50, so the activity finishes.
            if (offsetX > offsetY && offsetX > 100) {
                if (tMoveX > tDownX) {
                    finish();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

                }
            }

        }
        // Returns true for every event, including ACTION_DOWN; without consuming the down event
        // the activity would not receive the following move events.
        return true;
    }

    /**
     * Sends the new nickname to the user service; on success the name view, the ConfigLet copy and
     * the local contact row are all updated to the same value.
     */
    private void updateUserNickName(int myUid, String nickName) {
        HashMap<String, String> user_ext = new HashMap<String, String>();
        // The update map carries only the "nick_name" key, so no other profile field is sent.
        user_ext.put("nick_name", nickName);
        Log.i("mysetting", "updating user nick name:" + nickName);
        try {
            AppUserLet.updateUserInfo(user_ext, new IResultListener() {
                @Override
                public IBinder asBinder() {
                    return null;
                }

                @Override
                public void onOpSuccess() throws RemoteException {
                    // The name view changes only after the service reports success; on failure the
                    // old name stays and only a log line is written.
                    mUserNameText.setText(nickName);
                    Log.i("mysetting", "update user nick name success");
                    YYDebug.logfile(TAG, "onOpFailed 用户名修改成功");
                    try {
                        ConfigLet.setNickName(nickName);
                    } catch (YYServiceUnboundException e) {
                        e.printStackTrace();
                    }
                    // 更新通讯录
                    ContentValues cv = new ContentValues();
                    // Updates the contact row whose uid column equals myUid, quoted as a string in
                    // the selection.
                    cv.put("name", nickName);
                    getContentResolver().update(ContactProvider.ContactInfo.CONTENT_URI,
                            cv, "uid=\"" + myUid + "\"", null);
                }

                @Override
                public void onOpFailed(int arg0) throws RemoteException {
                    YYDebug.logfile(TAG, "onOpFailed 用户名修改失败 arg0 = " + arg0);
                }
            });
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户信息更新
     */
    private void updateUserData() {
        // Counts this attempt first, so the first call after a reset uses count 2 and its sync is
        // delayed 2000 × 2 = 4000 ms.
        REG_TRY_TEMP_UID_CNT++;
        String userPic = "";
        String userName = "";
        try {
            userPic = ConfigLet.photoUrl();
            userName = ConfigLet.nickName();
        } catch (Exception e) {
            e.printStackTrace();
            YYDebug.logfile(TAG, "e.toString() = " + e.toString());
        }
        // With both photo URL and nickname present nothing more is needed; a sync is scheduled
        // only if either one is empty.
        if (!(TextUtils.isEmpty(userPic) || TextUtils.isEmpty(userName))) {
        } else {
            // 如果用户信息为空，按照递增timer间隔分别延时请求用户信息
            if (REG_TRY_TEMP_UID_MAXCNT > REG_TRY_TEMP_UID_CNT) {
                // The limit 5 > count allows counts 2, 3 and 4, so at most three delayed syncs (4
                // s, 6 s, 8 s) follow one reset; each failure reaches this method again through
                // mUserDataGetListener.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            AppUserLet.syncMyUserInfo(mUserDataGetListener);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, REG_TRY_TEMP_UID_MSG_DELAY * REG_TRY_TEMP_UID_CNT);
            }
        }
    }

    /**
     * 初始化个人信息
     */
    private void loadUserData() {
        // Picks one of two header layouts from the same status-and-type test used by the click
        // handlers.
        int mLoginStat = SharePrefMagager.loadRunningStatus(getApplicationContext());
        int myType = 0;
        try {
            myType = ConfigLet.getAccountType();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        YYDebug.logfile(TAG, "DXSettingActivity runningStatus = " + mLoginStat + " userType =" + myType);
        // Signed in: the edit icon and logout row are shown, and the stored name and photo URL are
        // loaded.
        if (mLoginStat == 4 &&
                (myType == 3 || myType == 4)) {
            String userPic = "";
            String userName = "";
            try {
                userPic = ConfigLet.photoUrl();
                userName = ConfigLet.nickName();
            } catch (Exception e) {
                e.printStackTrace();
                YYDebug.logfile(TAG, "e.toString() = " + e.toString());
            }
            // Null or empty values from ConfigLet become "", so setText and loadUserImage never
            // get null; an empty URL makes loadUserImage show the default icon.
            if (TextUtils.isEmpty(userName)) {
                userName = "";
            }
            if (TextUtils.isEmpty(userPic)) {
                userPic = "";
            }
            YYDebug.logfile(TAG, "userPic = " + userPic);
            YYDebug.logfile(TAG, "userName = " + userName);
            mUserNameEditImage.setVisibility(View.VISIBLE);
            mLogoutLayout.setVisibility(View.VISIBLE);
            mUserNameText.setText(userName);
            loadUserImage(userPic);
        } else {
            // 其它，提示登陆，点击图片后，打开登录
            mUserNameEditImage.setVisibility(View.INVISIBLE);
            // Signed out: the edit icon and logout row are hidden but still take up space, and the
            // default icon and sign-in prompt are shown.
            mLogoutLayout.setVisibility(View.INVISIBLE);
            mUserImage.setImageResource(R.drawable.dx_user_icon_normal);
            mUserNameText.setText(R.string.setting_act_user_normal);
        }
    }


    /**
     * 用户信息请求  返回结果
     */
    private IResultListener mUserDataGetListener = new IResultListener() {
        // A successful sync redraws the header with the fresh data; no more retries are scheduled
        // from here.
        @Override
        public void onOpSuccess() throws RemoteException {
            loadUserData();
        }

        @Override
        public void onOpFailed(int errno) throws RemoteException {
            // A failed sync goes back to updateUserData, which raises the counter and may schedule
            // the next, longer delayed try.
            updateUserData();

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    };

    /**
     * 用户头像
     *
     * @param picurl
     */
    private void loadUserImage(String picurl) {
        // Chooses among three sources: the bundled default icon for an empty URL, the cached file
        // when the shared flag says one was saved, and the network otherwise.
        if (TextUtils.isEmpty(picurl)) {
            //默认用户头像
            Glide.with(getApplicationContext())
                    .load(R.drawable.dx_user_icon_normal)
                    .into(mUserImage);
        } else {
            // The flag is static on MyApplication and shared, so a file saved by one screen lets
            // later loads skip the network.
            if (MyApplication.cacheUserImage) {
                //获取本地缓存的用户头像
                File picFile = null;
                // If external storage is unavailable, getExternalCacheDir returns null, picFile
                // stays null and the code falls through to the network branch.
                if (getExternalCacheDir() != null) {
                    try {
                        String path = getExternalCacheDir().getAbsolutePath();
                        // The file name is the MD5 of the URL plus ".png", the same name saveImage
                        // writes, so a changed photo URL points to a different file.
                        String picName = Tools.getMD5(picurl)+".png";
                        picFile = new File(path, picName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The cached file is drawn through GlideCircleTransform with width 2 and white
                // from resources, showing the default icon as placeholder and on error.
                if ((picFile != null) && (picFile.exists())) {
                    //加载本地用户头像
                    com.priveria.yy.sdk.util.Log.d(TAG, "loadUserImage 加载本地的用户头像 path="+picFile.getPath());

                    //加载图片  将图片圆角
                    Glide.with(getApplicationContext())
                            .load(picFile)
                            .crossFade()
                            .placeholder(R.drawable.dx_user_icon_normal)
                            .error(R.drawable.dx_user_icon_normal)
                            .transform(new GlideCircleTransform(this, 2, ContextCompat.getColor(getApplicationContext(), R.color.white)))
                            .into(mUserImage);
                } else {
                    // The flag is on but this URL has no file, so the flag is cleared and the
                    // method runs again; with the flag off, that call takes the network branch, so
                    // it recurses only once.
                    MyApplication.cacheUserImage = false;
                    loadUserImage(picurl);
                }
            } else {
                //获取网络请求方式 获取用户头像
                Glide.with(getApplicationContext())
                        .load(picurl)
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                            // Gets the remote image as a full-size bitmap, so it can be resized,
                            // saved and shown as circular.
                            @Override
                            public void onResourceReady(Bitmap resource,
                                                        GlideAnimation<? super Bitmap> glideAnimation) {
                                try {
                                    // Scales the image into a fixed 500 × 500 bitmap with the
                                    // source config; drawing with a null source rect stretches the
                                    // whole picture, so a 1000 × 800 image is squeezed to 500 ×
                                    // 500.
                                    Bitmap mBitmap = Bitmap.createBitmap(500, 500, resource.getConfig());
                                    Canvas cas = new Canvas(mBitmap);
                                    cas.drawBitmap(resource, null, new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight()), null);

                                    //保存到本地文件
                                    saveImage(mBitmap, picurl);

                                    //加载图片  将图片圆角
                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                    // The 500 × 500 bitmap is encoded to PNG bytes and Glide loads
                                    // those bytes; PNG ignores the quality value of 100.
                                    mBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                                    byte[] bytes = baos.toByteArray();
                                    // The bytes are an encoded copy, so Glide does not depend on
                                    // mBitmap, which is recycled just after.
                                    Glide.with(getApplicationContext())
                                            .load(bytes)
                                            .crossFade()
                                            .placeholder(R.drawable.dx_user_icon_normal)
                                            .error(R.drawable.dx_user_icon_normal)
                                            .transform(new GlideCircleTransform(DXSettingActivity.this, 2, ContextCompat.getColor(getApplicationContext(), R.color.white)))
                                            .into(mUserImage);


                                    // Frees the resized bitmap's pixel memory now rather than
                                    // waiting for the garbage collector.
                                    mBitmap.recycle();
                                } catch (Exception e) {
                                    // On any failure in resizing, saving or encoding, the URL is
                                    // loaded straight into the view without the circular
                                    // transform.
                                    Glide.with(getApplicationContext())
                                            .load(picurl)
                                            .crossFade()
                                            .placeholder(R.drawable.dx_user_icon_normal)
                                            .error(R.drawable.dx_user_icon_normal)
                                            .into(mUserImage);
                                    e.printStackTrace();
                                    YYDebug.logfile(TAG, "catch error 1 error = " + e.toString());
                                }
                            }
                        });
            }
        }
    }


    /**
     * //保存到本地文件
     *
     * @param mBitmap
     * @param picurl
     */
    private void saveImage(Bitmap mBitmap, String picurl) {
        //保存图片到本地文件
        if (getExternalCacheDir() != null) {
            // Nothing is written when external storage is unavailable, and the cache flag keeps
            // its old value.
            try {
                String path = getExternalCacheDir().getAbsolutePath();
                // Must build the same name as loadUserImage, because that method finds the cached
                // avatar by this path.
                String picName = Tools.getMD5(picurl)+".png";
                File f = new File(path, picName);
                // An existing file for this URL is deleted first, so the write starts from an
                // empty file.
                if (f.exists()) {
                    f.delete();
                }
                // The stream is closed in finally even if compress or flush throws; the cache flag
                // is set only after the write and close succeed, since an exception skips it.
                FileOutputStream out = new FileOutputStream(f);
                try {
                    mBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                } finally {
                    out.close();
                }

                //保存图片到本地
                MyApplication.cacheUserImage = true;
                com.priveria.yy.sdk.util.Log.d(TAG, "loadUserImage 保存用户头像 path="+path+"/"+picName);
            } catch (Exception e) {
                e.printStackTrace();
                YYDebug.logfile(TAG, "catch error 2 error = " + e.toString());
            }
        }
    }


}
