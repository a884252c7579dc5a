/*
 * Runs the "mine" tab, which shows the signed-in user's avatar and nickname, a wallpaper sound
 * switch, and entries for cache, uploads, feedback, version check, market rating, QQ group and
 * logout. onCreate asks the server whether the current uid has an up profile and stores the answer
 * in isUp. onCreateView wires the views, and onResume and onHiddenChanged refresh them through
 * loadUserData. loadUserData treats running status 4 with account type 3 or 4 as signed in; any
 * other combination shows the default icon and text. The avatar comes either from a PNG in the
 * external cache, named by the MD5 of its URL, or from a Glide download that is written to that
 * cache. A static retry counter is shared by updateUserData and logout.
 */
package com.priveria.duanxiu.fragments;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.priveria.duanxiu.ParentActivity;
import com.priveria.duanxiu.R;
import com.priveria.duanxiu.activity.DXFeedbackActivity;
import com.priveria.duanxiu.activity.DXLoginActivity;
import com.priveria.duanxiu.activity.DXMyCacheActivity;
import com.priveria.duanxiu.activity.DXMyUploadActivity;
import com.priveria.duanxiu.activity.DXZoneActivity;
import com.priveria.duanxiu.bean.DataManager;
import com.priveria.duanxiu.child.BaseFragment;
import com.priveria.duanxiu.child.MyApplication;
import com.priveria.duanxiu.child.content.bean.DXZoneInfoBean;
import com.priveria.duanxiu.child.ipcoutlets.ClientLet;
import com.priveria.duanxiu.child.outlets.AppUserLet;
import com.priveria.duanxiu.child.outlets.ConfigLet;
import com.priveria.duanxiu.child.outlets.YYServiceUnboundException;
import com.priveria.duanxiu.child.sharepreference.SharePrefMagager;
import com.priveria.duanxiu.content.ContactProvider;
import com.priveria.duanxiu.interfaces.Constant;
import com.priveria.duanxiu.utils.SpTools;
import com.priveria.duanxiu.utils.SyncFollowAnchorList;
import com.priveria.duanxiu.utils.SyncFollowUpList;
import com.priveria.duanxiu.utils.Tools;
import com.priveria.duanxiu.utils.UpdataVersion;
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
import java.util.ArrayList;
import java.util.HashMap;

public class DXMineFragment extends BaseFragment {

    /**
     * Package name handed to Tools.goToMarket as the store to open when the user chooses to rate
     * the app.
     */
    public static final String QQ_DOWNLOADER = "com.tencent.android.qqdownloader";
    public static final String TAG = "DXMineFragment";
    /**
     * Host activity, cast in onCreate; a host that is not a ParentActivity fails there with a
     * ClassCastException.
     */
    private ParentActivity mContext;
    private Toast mToast;
    private ImageView mUserImage;
    private TextView mUserNameText;
    private Switch mVoiceSwitch;
    private RelativeLayout mCacheLayout, mFeedbackLayout, mDiscussLayout, mContactLayout,
                        mUploadLayout, mVersionLayout, mLogoutLayout;
    /**
     * Root view kept across onCreateView calls, so the layout is inflated only the first time.
     */
    View view ;
    private  TextView mQqText ;
    private  TextView mVersionMsgText ;
    private ImageView mUserNameEditImage;
    /**
     * Filled in asynchronously by checkIsUp and false until a reply arrives; onUserIconClicked
     * opens the up zone page only while this is true.
     */
    private boolean isUp = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ParentActivity) {
            ParentActivity parentActivity = (ParentActivity) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // mContext has to be assigned before checkIsUp below, because the request is sent with it.
        ParentActivity.CURRENT_FRAGMENT = 4;
        mContext = (ParentActivity) getActivity();
        super.onCreate(savedInstanceState);
        //判断当前用户是否为up主
        checkIsUp(Tools.getUid());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later calls reuse the cached view, but initData, initView and initEvent still run each
        // time, which recreates the toast and the cache and rebinds every listener.
        if(view ==null){
            view = inflater.inflate(R.layout.dx_mine_fragment, container, false);
        }
        // initData must run before initView, because initView reads the wallpaper volume from
        // mCDC.
        initData();
        initView(view);
        initEvent();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        ParentActivity.CURRENT_FRAGMENT = 4;
        super.onHiddenChanged(hidden);
        // hidden is false when the tab is shown again, so the user data and the version label are
        // reloaded.
        if(!hidden){   //则表示刷新
            loadUserData();
            loadVersionMsg();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadUserData();
        loadVersionMsg();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // after a successful login, sync the nickname and photo this tab shows and recheck up status
        if (requestCode == Constant.REQUEST_CODE_SETTING && resultCode == Constant.RESULT_CODE_LOGIN && data.getBooleanExtra("loginStatus", false)) {
            // If the nickname or photo is still empty right after login, this schedules background
            // syncs, following the counter rules at updateUserData.
            updateUserData();
            // The uid may have changed with the new login, so the up status is fetched again.
            checkIsUp(Tools.getUid());
        }
    }

    private void initData() {
        // A single Toast is kept and its text is replaced before each show, so quick repeats
        // replace the message instead of stacking new toasts.
        mToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
        mCDC = new commonDataCache(mContext.getApplicationContext());
    }

    private void initView(View view) {
        initStatusBar(mContext, view,R.id.ll);
        mCacheLayout = (RelativeLayout) view.findViewById(R.id.layout_cache);
        mFeedbackLayout = (RelativeLayout) view.findViewById(R.id.layout_feedback);
        mDiscussLayout = (RelativeLayout) view.findViewById(R.id.layout_discuss);
        mContactLayout = (RelativeLayout) view.findViewById(R.id.layout_contact);
        mUploadLayout = (RelativeLayout) view.findViewById(R.id.layout_upload);
        mVersionLayout = (RelativeLayout) view.findViewById(R.id.layout_version);
        mQqText = (TextView) view.findViewById(R.id.text_contact_qq);
        mVersionMsgText = (TextView) view.findViewById(R.id.text_version_msg);
        mLogoutLayout = (RelativeLayout) view.findViewById(R.id.layout_logout);
        mUserImage = (ImageView) view.findViewById(R.id.image_user_icon);
        mUserNameText = (TextView) view.findViewById(R.id.text_user_name);
        mVoiceSwitch = (Switch) view.findViewById(R.id.switch_voice);
        mUserNameEditImage = (ImageView) view.findViewById(R.id.image_edit_name);


        // A stored value of 1 turns the switch on; any other value, 0 included, leaves it off.
        int voiceType = mCDC.getVideoWallPaperVolume();
        if (voiceType == 1) {
            mVoiceSwitch.setChecked(true);
        } else {
            mVoiceSwitch.setChecked(false);
        }
    }

    private void initEvent() {
        mCacheLayout.setOnClickListener(clickListener);
        mUploadLayout.setOnClickListener(clickListener);
        mFeedbackLayout.setOnClickListener(clickListener);
        mDiscussLayout.setOnClickListener(clickListener);
        mContactLayout.setOnClickListener(clickListener);
        mUserImage.setOnClickListener(clickListener);
        mUserNameText.setOnClickListener(clickListener);
        mLogoutLayout.setOnClickListener(clickListener);
        mUserNameEditImage.setOnClickListener(clickListener);
        mVersionLayout.setOnClickListener(clickListener);
        // On the first creation initView sets the switch before this listener is attached, so
        // restoring the saved state does not call the wallpaper. A user toggle stores 1 or 0 and
        // applies the sound change at once.
        mVoiceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    mCDC.setVideoWallPaperVolume(1);
                    VideoLiveWallpaper.voiceNormal(mContext.getApplicationContext());
                } else {
                    mCDC.setVideoWallPaperVolume(0);
                    VideoLiveWallpaper.voiceSilence(mContext.getApplicationContext());
                }
            }
        });

    }

    /**
     * 我的缓存
     */
    private void onCacheClicked() {
        // The slide-in transition is applied after startActivity so that it affects the launch of
        // the new activity.
        startActivity(new Intent(mContext, DXMyCacheActivity.class));
        mContext.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

    }

    /**
     * 我的上传
     */
    private void onUploadClicked() {
        startActivity(new Intent(mContext, DXMyUploadActivity.class));
        mContext.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * 意见反馈
     */
    private void onFeedbackClicked() {
        Intent intent = new Intent(mContext, DXFeedbackActivity.class);
        startActivity(intent);
        mContext.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * 版本更新
     */

    UpdataVersion updataVersion ;
    /**
     * Debounce flag for the version check. A tap at 0 ms starts a check, a second tap at 300 ms is
     * ignored, and a tap at 600 ms starts another one.
     */
    boolean canCheck = true ;
    private void onVersionClicked() {

        if (updataVersion == null) {
            updataVersion = new UpdataVersion(mContext);
        }
        if(canCheck){
            canCheck= false;
            updataVersion.checkVersion();
            mUIHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Re-enables the version check 500 ms after it started, on the UI handler.
                    canCheck =true;
                }
            },500);

        }

    }

    /**
     * 去应用市场评价
     */
    private void onDiscussClicked() {
        PackageInfo myPkgInfo;
        try {
            // Reads this app's own package name from the PackageManager; if the lookup fails, the
            // exception is only printed and no store is opened.
            myPkgInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            String myPkgname = myPkgInfo.packageName;
            Tools.goToMarket(mContext.getApplicationContext(), QQ_DOWNLOADER, myPkgname);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * QQ群
     */
    private void onQQGroupClicked() {
        // The group number shown on screen is read here; it is used only if the deep link below
        // cannot be opened.
        String qqStr = "" + mQqText.getText();
        String key = getString(R.string.setting_act_qq_group_key);
        // 用群 key 发起手Q客户端申请加群
        boolean ret = joinQQGroup(key);
        if (!ret) {//调用流程失败复制QQ群号
            // Above API 11 the android.content clipboard takes a ClipData; older releases fall
            // back to the text-only android.text ClipboardManager.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager copy = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData cd = ClipData.newPlainText("Label", qqStr);
                copy.setPrimaryClip(cd);
            }else{
                if(Build.VERSION.SDK_INT <=Build.VERSION_CODES.HONEYCOMB){
                    android.text.ClipboardManager copyq = (android.text.ClipboardManager) mContext
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    copyq.setText(qqStr);
                }
            }
            // The toast is shown only on the fallback path, after the group number has been
            // copied.
            mToast.setText("QQ群号已复制到剪贴板");
            mToast.show();
        }
    }

    /**
     * The group key is appended to a URL-encoded join link inside a custom-scheme URI.
     * startActivity throws when no installed app handles that scheme, so a false return means the
     * join could not be started and the caller copies the number instead.
     */
    private boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }

    /**
     * 点击用户头像
     */
    private void onUserIconClicked(int runningStatus , int userType ) {
        // A signed-in up user opens their own zone page by uid. A signed-in user who is not an up
        // does nothing here, and everyone else is sent to login.
        if(runningStatus == 4 && (userType == 3 || userType == 4)){
            //进入UP人个主页
            if(isUp){
                String upId = Tools.getUid();
                Intent intent = new Intent(mContext, DXZoneActivity.class);
                intent.putExtra("upId",upId);
                intent.putExtra("type",DXZoneActivity.ZONE_TYPE_UP);
                mContext.startActivity(intent);
                mContext.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        } else {
            Intent intent = new Intent(mContext, DXLoginActivity.class);
            // The login is started from the fragment, so its result comes back to this fragment's
            // onActivityResult.
            startActivityForResult(intent, Constant.REQUEST_CODE_SETTING);
            mContext.overridePendingTransition(R.anim.push_up_in, R.anim.push_scale_out);
            // This re-check runs at once with the uid from before the login finishes;
            // onActivityResult checks again after a successful login.
            checkIsUp(Tools.getUid());
        }
    }

    /**
     * 设置用户昵称
     */
    private void onUserNameClicked(int runningStatus, int userType) {
        // Only a signed-in user with account type 3 or 4 gets the rename dialog, which is
        // prefilled with the current name or with "" when the label is empty.
        if(runningStatus == 4){
            if(userType == 3 || userType == 4){
                String username = TextUtils.isEmpty(mUserNameText.getText()) ? "" : mUserNameText.getText().toString();
                final MyDialog myDialog = new MyDialog(mContext,
                        getString(R.string.setting_act_dialog_title),
                        username,
                        getString(R.string.setting_act_dialog_confirm),
                        getString(R.string.setting_act_dialog_cancel),
                        MyDialog.TYPE_ONE_TITLE_ONE_MSG_ONE_EDIT);
                myDialog.setCanceledOnTouchOutside(false);
                myDialog.setCancelable(false);
                myDialog.setOnEditClickListener(new MyDialog.OnEditClickListener() {
                    @Override
                    public void doConfirm(String editText) {
                        // An empty input is ignored, so confirming a blank field leaves the
                        // nickname unchanged.
                        if(!TextUtils.isEmpty(editText)){
                            // If the service is unbound, myUid stays 0 and the update is still
                            // sent with that uid.
                            int myUid = 0;
                            try {
                                myUid = ConfigLet.myUid();
                            } catch (YYServiceUnboundException e) {
                                e.printStackTrace();
                            }
                            updateUserNickName(myUid, editText);
                        }
                    }
                    @Override
                    public void doCancel() {
                    }
                });
                // The dialog is shown only while the activity is not finishing, so no window is
                // attached to an activity that is going away.
                if (!mContext.isFinishing()) {
                    myDialog.show();
                }
            }else{
                Intent intent = new Intent(mContext, DXLoginActivity.class);
                // This login is started from the activity, so its result goes to the activity
                // rather than to this fragment's onActivityResult.
                mContext.startActivityForResult(intent, Constant.REQUEST_CODE_SETTING);
                mContext.overridePendingTransition(R.anim.push_up_in, R.anim.push_scale_out);
            }


        }else{
            Intent intent = new Intent(mContext, DXLoginActivity.class);
            mContext.startActivityForResult(intent, Constant.REQUEST_CODE_SETTING);
            mContext.overridePendingTransition(R.anim.push_up_in, R.anim.push_scale_out);
        }
    }

    /**
     * 注销退出
     */
    private void onLogoutClicked() {
        // Asks for confirmation, then signs out locally and resets the state that belongs to the
        // account.
        final MyDialog myDialog = new MyDialog(mContext,
                getString(R.string.setting_act_dialog_logout_title),
                getString(R.string.setting_act_dialog_logout_text1),
                getString(R.string.setting_act_dialog_logout_text2),
                getString(R.string.setting_act_dialog_confirm),
                getString(R.string.setting_act_dialog_cancel),
                MyDialog.TYPE_LOGOUT);
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setCancelable(false);
        myDialog.setOnTwoBtnClickListener(new  MyDialog.OnTwoBtnClickListener() {
            @Override
            public void doConfirm() {
                ClientLet.logoutLocal(mContext.getApplicationContext());
                // Status 3 is not the 4 that loadUserData expects, so the reload below shows the
                // signed-out view.
                SharePrefMagager.setRunningStatus(mContext.getApplicationContext(), 3);
                SyncFollowAnchorList syncFollowAnchorList = new SyncFollowAnchorList(mContext);
                SyncFollowUpList syncFollowUpList = new SyncFollowUpList(mContext);
                // Both follow lists are emptied and then saved, so the persisted copies are empty
                // as well as the in-memory ones.
                syncFollowAnchorList.clear();
                syncFollowUpList.clear();
                syncFollowAnchorList.save();
                syncFollowUpList.save();
                SpTools.putBoolean(mContext.getApplicationContext(), "follow_change", false);
                SpTools.putBoolean(mContext.getApplicationContext(), "follow_theme_change", false);
                // Resets the shared retry counter so that the next login gets the full number of
                // sync retries.
                REG_TRY_TEMP_UID_CNT = 1;
                loadUserData();
            }

            @Override
            public void doCancel() {

            }
        });
        if (!mContext.isFinishing()) {
            myDialog.show();
        }
    }

    /**
     * Reads the running status and account type on every click, so each handler sees the current
     * login state. The type stays 0 if ConfigLet throws, and in that case the avatar and name taps
     * lead to login.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int runningStatus = SharePrefMagager.loadRunningStatus(mContext.getApplicationContext());
            int userType = 0;
            try {
                userType = ConfigLet.getAccountType();
            } catch (Exception e) {
                e.printStackTrace();
            }


            switch (v.getId()) {
                case R.id.image_user_icon:
                    onUserIconClicked(runningStatus, userType);
                    break;
                case R.id.text_user_name:
                    onUserNameClicked(runningStatus, userType);
                    break;
                // The edit icon behaves the same as tapping the name itself.
                case R.id.image_edit_name:
                    onUserNameClicked(runningStatus, userType);
                    break;

                case R.id.layout_cache:
                    onCacheClicked();
                    break;

                case R.id.layout_upload:
                    onUploadClicked();
                    break;

                case R.id.layout_feedback:
                    onFeedbackClicked();
                    break;
                case R.id.layout_version:
                    onVersionClicked();
                    break;
                case R.id.layout_discuss:
                    onDiscussClicked();
                    break;
                case R.id.layout_contact:
                    onQQGroupClicked();
                    break;
                case R.id.layout_logout:
                    onLogoutClicked();
                    break;
            }
        }
    };
    /**
     * 判断当时用户是否为 up 主
     * @param  upId
     */
    private void checkIsUp(String upId) {
        // The request carries two uids: upId is the profile being asked about, and uidStr is the
        // current user. Every caller in this class passes Tools.getUid() as upId, so the two are
        // equal here.
        String uidStr = Tools.getUid();
        String type = "up_main";
        DataManager.getInstance().send_getAnchorZoneMsg(
            mContext, "tag_zone_msg", upId, uidStr, type,
            new DataManager.OnDataManageCallback() {

                @Override
                public void done(ArrayList<?> arrayList) {
                    // The reply list holds a status string at index 0, a message at index 1 and a
                    // DXZoneInfoBean at index 2. Status "200" with a non-empty up name sets isUp;
                    // status "200" with no up name leaves isUp as it was.
                    if("200".equals(arrayList.get(0))){
                        DXZoneInfoBean dxZoneInfoBean = (DXZoneInfoBean) arrayList.get(2);
                        if(dxZoneInfoBean != null && !TextUtils.isEmpty(dxZoneInfoBean.getUp_name())){
                            isUp = true;
                        }
                    }else {
                        isUp = false;
                        YYDebug.logfile(TAG , "判断是否up主 info返回 ："+arrayList.get(1));
                    }
                }

                @Override
                public void failed(String str) {
                    isUp = false;
                    YYDebug.logfile( TAG , "判断是否up主 err ："+str);
                }
            });
    }

    /**
     * 更新用户昵称
     * @param myUid
     * @param nickName 需要更新的用户昵称
     */
    private void updateUserNickName(final int myUid , final String nickName ) {
        // Sends only the nick_name field to the server. When the server confirms, the on-screen
        // label, the nickname stored in ConfigLet, and the ContactProvider row whose uid column
        // equals myUid are all updated.
        HashMap<String,String> infoMap = new HashMap<>();
        infoMap.put("nick_name", nickName);
        Log.i("mysetting", "updating user nick name:"+nickName);
        try {
            AppUserLet.updateUserInfo(infoMap, new IResultListener(){

                @Override
                public IBinder asBinder() {
                    // A plain local listener object with no binder behind it, so asBinder returns
                    // null.
                    return null;
                }

                @Override
                public void onOpSuccess() throws RemoteException {
                    mUserNameText.setText(nickName);
                    Log.i("mysetting", "update user nick name success");
                    YYDebug.logfile(TAG, "onOpFailed 用户名修改成功");

                    try {
                        ConfigLet.setNickName(nickName);
                    } catch (YYServiceUnboundException e) {
                        e.printStackTrace();
                    }
                    ContentValues values = new ContentValues();
                    values.put("name", nickName);
                    // The uid is quoted inside the where clause, so it is matched as a string
                    // value; for example, uid 42 becomes uid="42".
                    mContext.getContentResolver().update(ContactProvider.ContactInfo.CONTENT_URI, values, "uid=\"" + myUid + "\"", null);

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
     * These counters are static, so they are shared by every instance of the fragment. Only logout
     * resets the counter to 1.
     */
    private static int REG_TRY_TEMP_UID_CNT = 1;
    private static int REG_TRY_TEMP_UID_MAXCNT = 5;
    private static int REG_TRY_TEMP_UID_MSG_DELAY = 2000 ;

    /**
     * Retry syncs are posted to the handler supplied by the SDK's Daemon, not to the UI handler.
     */
    private Handler mHandler = Daemon.reqHandler();
    /**
     * If the sync succeeds, the UI is reloaded. If it fails, updateUserData runs again, which
     * bumps the counter and may schedule another try.
     */
    private IResultListener mUserDataGetListener = new IResultListener() {

        @Override
        public void onOpSuccess() throws RemoteException {
            loadUserData();
        }

        @Override
        public void onOpFailed(int reason) throws RemoteException {
            updateUserData();
        }

        @Override
        public IBinder asBinder() {
            return null;
        }

    };

    /**
     * 获取不到昵称或头像时延时重试同步YY用户信息，重试间隔逐次递增，次数有上限
     */
    private void updateUserData() {
        // The counter is incremented before the check. Starting from 1, the values 2, 3 and 4 pass
        // the test 5 > count and schedule syncs after 4000, 6000 and 8000 ms; at 5 the retries
        // stop. That gives at most three syncs until the next logout.
        REG_TRY_TEMP_UID_CNT++ ;
        String userPic ="";
        String userName = "";
        try {
            userPic = ConfigLet.photoUrl();
            userName = ConfigLet.nickName();
        } catch (Exception e) {
            e.printStackTrace();
            YYDebug.logfile(TAG,"e.toString() = " + e.toString());
        }
        // A retry is scheduled only while the photo URL or the nickname is still empty and retries
        // remain.
        if((TextUtils.isEmpty(userPic) || TextUtils.isEmpty(userName)) && REG_TRY_TEMP_UID_MAXCNT > REG_TRY_TEMP_UID_CNT){
            mHandler.postDelayed(new Runnable(){
                @Override
                public void run() {
                    try {
                        AppUserLet.syncMyUserInfo(mUserDataGetListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, REG_TRY_TEMP_UID_MSG_DELAY * REG_TRY_TEMP_UID_CNT );

        }
    }

    /**
     * Created in initData; it holds the wallpaper volume flag that the switch reads and writes.
     */
    private commonDataCache mCDC ;

    /**
     * 加载用户昵称、头像
     */
    private void loadUserData() {
        int runningStatus = SharePrefMagager.loadRunningStatus(mContext.getApplicationContext());
        int userType = 0;
        try {
            userType = ConfigLet.getAccountType();
        } catch (Exception e) {
            e.printStackTrace();
        }

        YYDebug.logfile(TAG, "DXSettingActivity runningStatus = " + runningStatus
                + " userType =" + userType);
        // Signed-in branch: a null or empty nickname or photo URL becomes "", and the edit icon
        // and logout row are shown.
        if(runningStatus == 4 && (userType == 3 || userType == 4)){
            String userPic = "";
            String userName = "";
            try {
                userPic = ConfigLet.photoUrl();
                userName = ConfigLet.nickName();
            } catch (Exception e) {
                e.printStackTrace();
                YYDebug.logfile(TAG,"e.toString() = " + e.toString());
            }
            userName = TextUtils.isEmpty(userName) ? "" : userName;
            userPic = TextUtils.isEmpty(userPic)? "" : userPic;
            YYDebug.logfile(TAG, "userPic = " + userPic);
            YYDebug.logfile(TAG, "userName = " + userName);
            mLogoutLayout.setVisibility(View.VISIBLE);
            mUserNameText.setText(userName);
            mUserNameEditImage.setVisibility(View.VISIBLE);
            loadUserImage(userPic);
        } else {
            // Signed-out branch: the edit and logout controls are hidden, and the default icon and
            // name are shown.
            mUserNameEditImage.setVisibility(View.GONE);
            mLogoutLayout.setVisibility(View.GONE);
            mUserImage.setImageResource(R.drawable.dx_user_icon_normal);
            mUserNameText.setText(R.string.setting_act_user_normal);
        }

    }

    /**
     * glide加载圆形的用户头像  ， 采用了网络 + 缓存 方式， 一次请求网络，得到的url只要不变就始终加载缓存
     *
     * @param picurl
     */
    private void loadUserImage(final String picurl) {
        // The 2-pixel space and the white border colour are passed to GlideCircleTransform for
        // every circular avatar load below.
        final int space = 2;
        final int borderColor = ContextCompat.getColor(mContext.getApplicationContext(),R.color.white);
        final int default_image  = R.drawable.dx_user_icon_normal;
        // An empty URL loads the default drawable without the circle transform.
        if(TextUtils.isEmpty(picurl)){
            Glide.with(mContext.getApplicationContext()).load(default_image).into(mUserImage);
        }
        else if(MyApplication.cacheUserImage ){
            File userImageFile = null ;
            // When external storage is unavailable the cache directory is null, userImageFile
            // stays null, and the download branch is used.
            if (mContext.getExternalCacheDir() != null) {
                try {
                    String path = mContext.getExternalCacheDir().getAbsolutePath() ;
                    String picName = Tools.getMD5(picurl) + ".png";
                    userImageFile = new File(path, picName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(userImageFile != null && userImageFile.exists()){
                com.priveria.yy.sdk.util.Log.d(TAG, "loadUserImage 加载本地的用户头像 path="+userImageFile.getPath());
                Glide.with(mContext.getApplicationContext()).load(userImageFile)
                        .crossFade().placeholder(default_image).error(default_image)
                        .transform(new GlideCircleTransform(mContext, space, borderColor))
                        .into(mUserImage);
            }else{
                // Clearing the flag before the recursive call sends it to the download branch, so
                // the recursion goes only one level deep.
                MyApplication.cacheUserImage = false ;
                loadUserImage(picurl);
            }
        }
        else{
            final  int widght = Integer.MIN_VALUE;
            final  int height = Integer.MIN_VALUE;
            Glide.with(mContext.getApplicationContext()).load(picurl).asBitmap().into(new SimpleTarget<Bitmap>(widght , height) {

                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    try {
                        final int bitmapwidth = 500;
                        final int bitmapheight  = 500;

                        // The download is stretched into a fixed 500 by 500 bitmap whatever its
                        // shape; a 120 by 80 photo, for example, ends up 500 by 500.
                        Bitmap target = Bitmap.createBitmap(bitmapwidth, bitmapheight, resource.getConfig());
                        Canvas canvas = new Canvas(target);
                        Rect rect = new Rect(0,0,target.getWidth(),target.getHeight());
                        canvas.drawBitmap(resource, null, rect, null);
                        /*** 保存图片到缓存目录 ***/
                        saveImage(target,picurl);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // The bitmap is encoded to PNG bytes so that Glide can load it from a byte
                        // array and apply the circle transform to those bytes.
                        target.compress(Bitmap.CompressFormat.PNG, 100, baos);
                        byte[] data = baos.toByteArray();

                        /*****  圆形头像  *****/
                        Glide.with(mContext.getApplicationContext()).load(data)
                                .crossFade().placeholder(default_image).error(default_image)
                                .transform(new GlideCircleTransform(mContext, space, borderColor))
                                .into(mUserImage);

                        /**** 释放 *****/
                        target.recycle();
                    } catch (Exception e) {
                        // After any exception the URL is loaded directly, without the circle
                        // transform, so the avatar still appears.
                        Glide.with(mContext.getApplicationContext()).load(picurl)
                                .crossFade().placeholder(default_image).error(default_image)
                                .into(mUserImage);
                        e.printStackTrace();
                        YYDebug.logfile(TAG, "catch error 1 error = " + e.toString());
                    }
                }

            });

        }

    }
    /**
     * Writes the bitmap as a PNG named by the MD5 of the URL in the external cache, replacing any
     * file already there. The stream is closed in finally. The flag is set only after a successful
     * write, and nothing happens when there is no external cache directory.
     */
    private void saveImage(Bitmap target , String picurl){
        if (mContext.getExternalCacheDir() != null) {
            try {
                String path = mContext.getExternalCacheDir().getAbsolutePath() ;
                String picName = Tools.getMD5(picurl) + ".png";
                File  f = new File(path , picName);
                if (f.exists()) {
                    f.delete();
                }
                FileOutputStream out = new FileOutputStream(f);
                try {
                    target.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                } finally {
                    out.close();
                }
                MyApplication.cacheUserImage = true;
                com.priveria.yy.sdk.util.Log.d(TAG, "loadUserImage 保存用户头像 path="+path+"/"+picName);
            } catch (Exception e) {
                e.printStackTrace();
                YYDebug.logfile(TAG, "catch error 2 error = " + e.toString());
            }
        }
    }

    private void loadVersionMsg() {
        String versionName = Tools.getVersionName(mContext);
        if(!TextUtils.isEmpty(versionName)){
            // The label is updated only when a version name is found; if none is, the previous
            // text stays.
            String version = "当前版本 "+versionName ;
            mVersionMsgText.setText(version);
        }
    }
}
