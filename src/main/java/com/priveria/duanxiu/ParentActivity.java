/*
 * Hosts the four-tab main screen and runs its background chores. onCreate builds the tabs, checks
 * for a new version and storage permission, and starts a Handler loop that pages through the
 * followed up_main and anchor lists every 15 minutes. Each finished run is compared by summed
 * video counts with the list saved last time, and the follow page hears of changes through
 * OnParentListener. A second loop, starting after two minutes and repeating every ten, polls the
 * review status of finished uploads and posts notifications, while two broadcast receivers handle
 * taps on those notifications. onDestroy tears down the shared handler, the receivers and the
 * notifications.
 */
package com.priveria.duanxiu;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.priveria.duanxiu.activity.DXUploadVideoListActivity;
import com.priveria.duanxiu.bean.DataManager;
import com.priveria.duanxiu.bean.TagUploadCheckStatus;
import com.priveria.duanxiu.child.BaseActivity;
import com.priveria.duanxiu.child.BaseFragment;
import com.priveria.duanxiu.child.MyApplication;
import com.priveria.duanxiu.child.content.bean.DXFollowAnchorInfoBean;
import com.priveria.duanxiu.child.content.bean.DXLocalVideoInfoBean;
import com.priveria.duanxiu.child.content.bean.DXUpInfoBean;
import com.priveria.duanxiu.child.content.bean.DXUploadVideoBean;
import com.priveria.duanxiu.child.content.bean.VideoWallpaperInfo;
import com.priveria.duanxiu.child.ipcoutlets.ClientLet;
import com.priveria.duanxiu.child.outlets.ConfigLet;
import com.priveria.duanxiu.child.sharepreference.SharePrefMagager;
import com.priveria.duanxiu.fragments.DXFindFragment;
import com.priveria.duanxiu.fragments.DXFollowFragment;
import com.priveria.duanxiu.fragments.DXMineFragment;
import com.priveria.duanxiu.fragments.DXTLocalVideoFragment;
import com.priveria.duanxiu.interfaces.Constant;
import com.priveria.duanxiu.task.DXTasksManagerDBController;
import com.priveria.duanxiu.task.DXUploadManage;
import com.priveria.duanxiu.utils.NetworkUtils;
import com.priveria.duanxiu.utils.ScreenUtils;
import com.priveria.duanxiu.utils.SpTools;
import com.priveria.duanxiu.utils.SyncFollowAnchorList;
import com.priveria.duanxiu.utils.SyncFollowUpList;
import com.priveria.duanxiu.utils.Tools;
import com.priveria.duanxiu.utils.UpdataVersion;
import com.priveria.duanxiu.view.DXFragmentTabsLayout;
import com.priveria.duanxiu.view.TipTextView;
import com.priveria.yy.sdk.proto.lbs.LoginLbsAuthType;
import com.priveria.yy.sdk.service.IResultListener;
import com.priveria.yy.sdk.util.YYDebug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ParentActivity extends BaseActivity {
    private static final String PRV_SEL_INDEX = "prev_sel_index";
    public static int CURRENT_FRAGMENT = 1;
    public static final int find_remote = 1;
    public static final int follow_remote = 2;
    public static final int upload_remote = 3;
    public static final int mine_remote = 4;
    /**
     * Set to the current instance in initData and never cleared in this class; being static, it
     * outlives the activity until it is overwritten.
     */
    public static ParentActivity parentActivity = null;
    public final String TAG = "ParentActivity";
    private FragmentManager mFragmentManager;
    private DXFragmentTabsLayout mTabsLayout;
    private TipTextView mNetworkStatusTip;

    /**
     * TAB_TITLE, TAB_TAG, TAB_CLASS and TAB_IMAGE are parallel arrays indexed by tab position 0 to
     * 3, so they must keep the same length and order; the tags are also the fragment tags used to
     * find restored fragments in onCreate.
     */
    private final String[] TAB_TITLE = {"首页", "关注", "上传", "我"};
    private final String[] TAB_TAG = {"home", "follow", "upload", "mine"};
    /**
     * Position 2 holds a plain BaseFragment because selecting that tab starts
     * DXUploadVideoListActivity from tabClickListener.
     */
    private final Class[] TAB_CLASS = {DXFindFragment.class, DXFollowFragment.class, BaseFragment.class, DXMineFragment.class};
    /**
     * Each row pairs the normal and the selected icon for the tab at the same position.
     */
    private final int[][] TAB_IMAGE = {
            {R.drawable.dx_tab_home_icon_normal,R.drawable.dx_tab_home_icon_select},
            {R.drawable.dx_tab_follow_icon_normal,R.drawable.dx_tab_follow_icon_select},
            {R.drawable.dx_tab_upload_icon_normal,R.drawable.dx_tab_upload_icon_select},
            {R.drawable.dx_tab_mine_icon_normal,R.drawable.dx_tab_mine_icon_select}
    };
    private boolean isHavePushMsg = false; //是否显示推送消息红色圆点
    /**
     * Index of the selected tab, kept current by the tab listener and onClickedTab, saved under
     * PRV_SEL_INDEX, and read by handleNewUpList to decide whether the red dot is shown.
     */
    private int selindex = 0;
    /**
     * Account type seen at the last check: 3 triggers a WeChat login and 4 a QQ login in onCreate,
     * and onResume compares it with the stored type to detect an account switch.
     */
    private int mCurUserType = 0; //当前用户登录类型
    /**
     * One Toast whose text is replaced on each server error, so repeated errors update a single
     * toast instead of creating new ones.
     */
    private Toast mToast;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_base);
        // initData must run before the refresh loop starts, because it loads the saved lists that
        // act as the baseline for the first new-video comparison; initView must run before
        // anything touches mTabsLayout or mFragmentManager.
        initData();
        initView();

        // After a restart the fragment manager may already hold tab fragments under their TAB_TAG
        // tags; they are handed to the tabs layout, and findFragmentByTag gives null for any tab
        // that was never created.
        if (null != savedInstanceState) {
            selindex = savedInstanceState.getInt(PRV_SEL_INDEX, selindex);
            Fragment[] fragments = new Fragment[TAB_CLASS.length];
            for (int i = 0; i < fragments.length; i++)
                fragments[i] = mFragmentManager.findFragmentByTag(TAB_TAG[i]);
            mTabsLayout.setSavedFragments(fragments);
        }

        // Selects the restored index, or 0 (Find) on a fresh start.
        mTabsLayout.setSelectTab(selindex);
        //版本检测更新
        UpdataVersion updataVersion =new UpdataVersion(this);
        updataVersion.parentUpdataVersion();
        /**
         * 检查SD卡权限
         */
        verifyStoragePermissions(this);

        // Posts the list-refresh task to run at once; the task then reposts itself every 15
        // minutes.
        reCall();

        // If reading the account type throws, mCurUserType stays 0 and neither third-party login
        // runs.
        try {
            mCurUserType = ConfigLet.getAccountType();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 登录微信
        if (mCurUserType == 3) {
            ClientLet.loginBy3rdPlatform(LoginLbsAuthType.WEIXIN_OAUTH.intValue(), null, wxLoginByResultListener);
        }
        // 登录QQ
        else if (mCurUserType == 4) {
            ClientLet.loginBy3rdPlatform(LoginLbsAuthType.QQ_OAUTH.intValue(), null, qqLoginByResultListener);
        }

        // Runs on each creation and asks the server about the stored tasks whose wallpaper value
        // is still 0.
        updateWallpaperAll();

        // Scans local videos off the main thread and replaces the static localVideos list when
        // done; onDestroy recycles the thumbnails of whichever list is there at that moment.
        new Thread(new Runnable() {
            @Override
            public void run() {
                localVideos = DXTLocalVideoFragment.getLocalVideoList(getApplicationContext());
            }
        }).start();

        // Registered here and unregistered in onDestroy, so the two calls stay paired once per
        // activity instance.
        registerBoradcastReceiver();

        // The first upload-status check runs two minutes after creation.
        reCallCheckUploadVideo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // follow_change and follow_theme_change are stored flags. Each is consumed once: the
        // matching listener is told to reload without a login-switch refresh, and the flag is
        // reset to false. While no listener is set, the flag stays on for a later resume.
        boolean isFollowUpChanged = SpTools.getBoolean(getApplicationContext(),"follow_change",false);
        boolean isFollowThemeChanged = SpTools.getBoolean(getApplicationContext(),"follow_theme_change",false);
        if (isFollowUpChanged && listenerByUp != null) {
            YYDebug.logfile(TAG,"通知关注页面更新UP主列表");
            listenerByUp.done(false);
            //回调完毕重置为false
            SpTools.putBoolean(getApplicationContext(),"follow_change",false);
        }
        if (isFollowThemeChanged && listenerByTheme != null) {
            YYDebug.logfile(TAG,"通知关注页面更新主题列表");
            listenerByTheme.done(false);
            //回调完毕重置为false
            SpTools.putBoolean(getApplicationContext(),"follow_theme_change",false);
        }

        // Defaults to 2 so that, if reading the account type throws, the checks below compare
        // against 2.
        int userOldType = 2;
        int status = SharePrefMagager.loadRunningStatus(getApplicationContext());
        try {
            userOldType = ConfigLet.getAccountType();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A WeChat or QQ account (3 or 4) whose running status is anything but 4 makes both
        // listeners do a full refresh on every resume. Otherwise a full refresh happens only when
        // the type differs from the last one seen, which is then stored. For example, last seen 2
        // and now 3 with status 4: the first branch fails, the second matches, mCurUserType
        // becomes 3 and both listeners get true.
        if ((userOldType == 3 || userOldType == 4) && status != 4 && listenerByUp != null) {
            listenerByUp.done(true);
            listenerByTheme.done(true);
        } else if (mCurUserType != userOldType && listenerByUp != null){
            mCurUserType = userOldType;
            listenerByUp.done(true);
            listenerByTheme.done(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("ParentActivity", "onDestroy");
        // Already recycled thumbnails are skipped, and the static list is then emptied so the
        // bitmaps are no longer reachable from it once this activity is gone.
        if (localVideos != null) {
            for (DXLocalVideoInfoBean item : localVideos) {
                Bitmap bitmap = item.getThumbnail();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            localVideos.clear();
        }
        // Passing null removes every pending Runnable and message on this handler, which stops
        // both the 15-minute refresh loop and the 10-minute upload-status loop.
        handler.removeCallbacksAndMessages(null);
        unregisteBoradcastrReceiver();
        // Clears every notification this app has posted, including upload progress and review
        // results.
        manager.cancelAll();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Reads with no default, so a bundle without the key gives 0; it runs after onCreate has
        // already selected a tab and selects the saved one again.
        selindex = savedInstanceState.getInt(PRV_SEL_INDEX);
        mTabsLayout.setSelectTab(selindex);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the selected tab so that onCreate and onRestoreInstanceState can restore it.
        outState.putInt(PRV_SEL_INDEX, selindex);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to every fragment the manager holds, whatever the request code; a
        // null or empty list is skipped.
        List<Fragment> fragments = mFragmentManager.getFragments();
        if (fragments != null && fragments.size() != 0) {
            for (Fragment fragmentItem : fragments)
                fragmentItem.onActivityResult(requestCode, resultCode, data);
        }

        // When the upload list closes with RESULT_CODE_UPLOAD_LIST, the tab that was selected
        // before the upload tab was tapped is selected again, moving the selection off position 2.
        if (requestCode == Constant.REQUEST_CODE_PARENT) {
            switch (resultCode) {
                case Constant.RESULT_CODE_UPLOAD_LIST:
                    mTabsLayout.setSelectTab(mLastIndex);
                    break;
            }
        }
    }

    /**
     * Public and static, so it reflects the window state of whichever ParentActivity attached or
     * detached last, not of one particular instance.
     */
    public static boolean isAttached = false;
    public static int tipTopMargin = 0;

    @Override
    public void onAttachedToWindow() {
        isAttached = true;
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        isAttached = false;
        super.onDetachedFromWindow();
    }

    private Intent clickIntent;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back must be pressed twice within 2000 ms to leave. For example, with tempTime 0, a
        // press at 10,000 differs by more than 2000, stores 10,000, shows the hint and returns
        // false. A second press at 11,200 differs by 1,200, so the activity finishes and the key
        // goes on to super. A press at 13,000 would show the hint again instead.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            currentTime = System.currentTimeMillis();
            if (System.currentTimeMillis() - tempTime > 2000) {
                tempTime = currentTime;
                Toast.makeText(this, getString(R.string.parent_act_back_text), Toast.LENGTH_SHORT).show();
                return false;
            }else {
                this.finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initData() {
        // Reset to false on every creation of this screen.
        MyApplication.canDoWithoutWifi = false;
        parentActivity = this;
        mToast = Toast.makeText(ParentActivity.this,"", Toast.LENGTH_SHORT);
        // Just after construction the sync objects hold the lists saved by saveToFileUpList and
        // saveToFileAnchorList. Copying them into the last-time lists gives the first refresh run
        // a baseline, so videos added since the previous session can be detected.
        syncFollowUpList = new SyncFollowUpList(ParentActivity.this);
        syncFollowAnchorList = new SyncFollowAnchorList(ParentActivity.this);
        if (syncFollowUpList.upList != null && syncFollowUpList.upList.size() != 0) {
            mUpListLastTime.addAll(syncFollowUpList.upList);
            YYDebug.logfile(TAG,"读取上次保存的UP主列表 " + mUpListLastTime.size() + "条");
        }
        if (syncFollowAnchorList.anchorList != null && syncFollowAnchorList.anchorList.size() != 0) {
            mAnchorListLastTime.addAll(syncFollowAnchorList.anchorList);
            YYDebug.logfile(TAG,"读取上次保存的UP主列表 " + mAnchorListLastTime.size() + "条");
        }
    }

    private void initView() {
        mFragmentManager = getSupportFragmentManager();
        mTabsLayout = (DXFragmentTabsLayout) findViewById(R.id.tabs);
        mTabsLayout.setTabContainerBackgroudColor(R.color.white);
        // The tabs are built from the four parallel arrays, and setIntentIndex is given 2, the
        // position of the upload tab.
        mTabsLayout.setTabs(TAB_TITLE, TAB_IMAGE, TAB_CLASS, TAB_TAG);
        mTabsLayout.setIntentIndex(2);

        /** 主界面Tab栏监听 */
        mTabsLayout.setListener(tabClickListener);

        mNetworkStatusTip = (TipTextView) findViewById(R.id.tip_network_status);
        // The title height of the network tip is 33 dp, converted to pixels for this screen.
        mNetworkStatusTip.setTitleHeight(ScreenUtils.dip2px(getApplicationContext(), 33));
    }

    int mLastIndex = 0; // 进入上传页面前所在的tab

    /** 主界面Tab栏监听，点击上传tab时打开上传页面 */
    private DXFragmentTabsLayout.OnTabClickListener tabClickListener = new DXFragmentTabsLayout.OnTabClickListener() {
        @Override
        public void onClick(int lastTabIndex, int selectTabIndex) {
            // selindex takes every tapped index, including 2.
            selindex = selectTabIndex;
            // Opening the Follow tab clears the stored push flag and hides the red dot on the tab
            // view tagged "1", undoing what handleNewUpList shows.
            if (selectTabIndex == 1) {
                SpTools.putBoolean(getApplicationContext(),"push",false);
                findViewById(R.id.layout_tab_container).findViewWithTag("1").findViewById(R.id.image_dot).setVisibility(View.GONE);
            }

            if (selectTabIndex == 2){

                // A repeated tap on the upload tab keeps the earlier tab, so returning from the
                // upload list never selects position 2 again.
                if (lastTabIndex != 2)
                    mLastIndex = lastTabIndex;

                // Started for a result under REQUEST_CODE_PARENT so that onActivityResult can
                // restore mLastIndex.
                Intent intent = new Intent(ParentActivity.this, DXUploadVideoListActivity.class);
                startActivityForResult(intent, Constant.REQUEST_CODE_PARENT);
                overridePendingTransition(R.anim.push_up_in, R.anim.push_scale_out);
            }
        }
    };


    /**
     * Shows tab index (0 Find, 1 Follow, 3 Mine), as the swipes of the older home and follow
     * pages ask.
     */
    public void onClickedTab(int index) {
        selindex = index;
        mTabsLayout.setSelectTab(index);
    }

    /**
     * Static list replaced by the background scan started in onCreate, and emptied in onDestroy
     * after its thumbnails are recycled.
     */
    public static ArrayList<DXLocalVideoInfoBean> localVideos = new ArrayList<DXLocalVideoInfoBean>();

/*--------------------------------------------获取UP列表数据并通知其他页面显示-------------------------------------------------*/

    private long tempTime = 0l;
    /**
     * tempTime is when the last hint-showing Back press happened; currentTime is the press being
     * handled.
     */
    private long currentTime = 0l;
    private Handler handler = new Handler();
    /**
     * The refresh loop runs in one of two ways. Without a network it only shows the tip, with a
     * top margin of the screen height plus 43 dp. With a network it starts paging both followed
     * lists from fid "0". Either way it schedules itself again in 15 minutes.
     */
    private Runnable task = new Runnable() {
        public void run() {
            YYDebug.logfile(TAG, "curtime:" + (System.currentTimeMillis()/1000));
            if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                showNoNetworkTip(ScreenUtils.getScreenHeight() + ScreenUtils.dip2px(ParentActivity.this, 43));
            }else {

                // 这时候要重新获取一波UP的更新信息
                getUpList("0");
                getAnchorList("0");
            }

            // The 15-minute repost is queued before the async list callbacks return; a server
            // error or a failure in those callbacks removes it and queues a 5-second retry in its
            // place.
            handler.postDelayed(this, 15 * 60 * 1000);
        }
    };

    private void reCall() {
        handler.post(task);
    }

    /**
     * mUpList collects the pages of one refresh run, and mUniqueUp maps each up_id seen in that
     * run to itself so repeats across pages are dropped; both are cleared when the run ends.
     */
    private ArrayList<DXUpInfoBean> mUpList = new ArrayList<>();
    private ArrayList<DXUpInfoBean> mUpListLastTime = new ArrayList<>(); //存储上次保存下来的列表
    private HashMap<String,String> mUniqueUp = new HashMap<>();
    /**
     * Requests one page of followed up_main entries after fid, where "0" starts from the first
     * page. Each callback either appends the page and recurses with the fid of its last entry, or
     * finishes the run on an empty page.
     */
    private void getUpList(String fid) {

        String uidStr = Tools.getUid();
        String followType = "up_main";
        DataManager.getInstance().send_getFollowAnchor(this, "tag_parent_get_up_list", fid, uidStr, followType, new DataManager.OnDataManageCallback() {
            @Override
            public void done(ArrayList<?> arrayList) {
                // The callback list holds the status code at index 0, a message at 1 that is used
                // on errors, and the page at 2.
                android.util.Log.d(TAG, "code= " + arrayList.get(0));
                YYDebug.logfile(TAG, "code= " + arrayList.get(0));
                if ("200".equals(arrayList.get(0))) {
                    ArrayList<DXUpInfoBean> upList = (ArrayList<DXUpInfoBean>) arrayList.get(2);

                    // An empty page ends the run. handleNewUpList must run before the swap,
                    // because it compares mUpList with the previous mUpListLastTime; after it, the
                    // finished list becomes the new baseline and the working fields are cleared
                    // for the next run.
                    if (upList == null || upList.size() == 0) {
                        //收到列表数据为0条，则停止继续获取，然后进行有无新视频设置，最后更新保存的列表数据
                        handleNewUpList();

                        mUpListLastTime.clear();
                        mUpListLastTime.addAll(mUpList);
                        mUpList.clear();
                        //刷新完数据后清空，防止下次获取数据又累加此次数据
                        mUniqueUp.clear();
                        return;
                    }

                    // Entries are deduplicated by up_id: for example, page one [a, b] and page two
                    // [b, c] give mUpList [a, b, c].
                    for (int i = 0; i < upList.size(); i++) {
                        String acid = upList.get(i).getUp_id();
                        if (mUniqueUp.get(acid) == null) {
                            mUniqueUp.put(acid,acid);
                            mUpList.add(upList.get(i));
                        }
                    }
                    // The check is on the accumulated list, not on what this page added, so after
                    // the first non-empty page, paging goes on until the server returns an empty
                    // page or an error.
                    if (mUpList.size() != 0) {
                        //继续获取下一页
                        String lastFid = upList.get(upList.size()-1).getFid();
                        getUpList(lastFid);
                    }

                } else {

                    // On a non-200 code the server message is shown and the pending loop run is
                    // replaced by one in 5 seconds. The partial mUpList and mUniqueUp are kept, so
                    // the retry from fid "0" skips entries it already has and appends only new
                    // ones.
                    mToast.setText((String) arrayList.get(1));
                    mToast.show();
                    handler.removeCallbacks(task);
                    handler.postDelayed(task, 5000);
                }
            }

            @Override
            public void failed(String error) {
                // A network failure takes the same 5-second retry path, without a toast.
                handler.removeCallbacks(task);
                handler.postDelayed(task, 5000);
            }
        });
    }

    private boolean isUpHaveNew = false;

    /**
     * Saves the finished list first, then decides whether any followed up_main has new videos by
     * comparing summed video counts. For example, last run [3, 2] sums to 5 and this run [3, 4] to
     * 7, so 7 > 5 counts as new. A count that does not parse adds 0, and an equal or lower total
     * notifies nothing.
     */
    private void handleNewUpList() {
        saveToFileUpList(mUpList);
        //默认无新视频
        isUpHaveNew = false;
        YYDebug.logfile(TAG,"last list size:" + mUpListLastTime.size() + ",cur list size:" + mUpList.size());

        // Without a baseline, or with an empty result, there is nothing to compare, so no listener
        // is called; the list has still been saved.
        if (mUpListLastTime.size() == 0 || mUpList.size() == 0){

            return;
        }

        int countLast = 0; //以前的视频数
        for (DXUpInfoBean itemOld : mUpListLastTime) {
            YYDebug.logfile(TAG,"last list video cnt:" + itemOld.getUp_video_cnt());
            int num = 0;
            try {
                num = Integer.parseInt(itemOld.getUp_video_cnt());
            } catch (Exception e) {
                e.printStackTrace();
            }

            countLast += num;
        }

        int countNew = 0; //当前的视频数
        for (DXUpInfoBean itemNew : mUpList) {
            YYDebug.logfile(TAG,"cur list video cnt:" + itemNew.getUp_video_cnt());
            int num = 0;
            try {
                num = Integer.parseInt(itemNew.getUp_video_cnt());
            } catch (Exception e) {
                e.printStackTrace();
            }

            countNew += num;
        }

        YYDebug.logfile(TAG,"--->旧视频数 " + countLast + "|| 新视频数 " + countNew);

        if (countNew > countLast) {
            isUpHaveNew = true;
        }

        //如果有新视频则进行列表刷新
         if (isUpHaveNew) {
             // false marks a content update rather than a login switch, so the follow page reloads
             // its up_main list.
             if (listenerByUp != null) {
                 YYDebug.logfile(TAG,"通知关注主题页面更新主题列表");
                 listenerByUp.done(false);
             }

             //在发现页时显示关注tab红点
             if (selindex == 0) {
                 YYDebug.logfile(TAG,"当前在发现界面，显示关注tab红点");
                 isHavePushMsg = true;
                 SpTools.putBoolean(getApplicationContext(),"push",true);
                 findViewById(R.id.layout_tab_container).findViewWithTag("1").findViewById(R.id.image_dot).setVisibility(View.VISIBLE);
             }else {
                 YYDebug.logfile(TAG,"当前在关注界面，不显示关注tab红点");
             }

        }
    }

    /**
     * Marks one up_main as seen by zeroing its flag and video count, matched by up_id, both in the
     * in-progress list and in the saved baseline, then saves the baseline. mUpList holds entries
     * only during a paging run, since it is cleared when a run ends. A null item changes nothing,
     * but the baseline is still saved.
     */
    public void changeUpItemMsg(DXUpInfoBean item) {
        YYDebug.logfile(TAG,"changeUpItemMsg cur list size:" + mUpList.size());
        if (item != null) {
            for (DXUpInfoBean itemNew : mUpList) {
                YYDebug.logfile(TAG,"changeUpItemMsg cur list acid:" + item.getUp_id()+",video cnt:"+item.getUp_video_cnt());
                if (itemNew.getUp_id().equals(item.getUp_id())) {
                    //将视频数设置为0，表示已看。但是不能清除时间数据
                    itemNew.setIs_up_video("0");
                    itemNew.setUp_video_cnt("0");
                }
            }

            //同时修改上次保存的列表数据
            for (DXUpInfoBean itemNew : mUpListLastTime) {
                YYDebug.logfile(TAG,"changeUpItemMsg last list acid:" + item.getUp_id()+",video cnt:"+item.getUp_video_cnt());
                if (itemNew.getUp_id().equals(item.getUp_id())) {
                    //将视频数设置为0，表示已看。
                    itemNew.setIs_up_video("0");
                    itemNew.setUp_video_cnt("0");
                }
            }
        }



        saveToFileUpList(mUpListLastTime);
    }

    private SyncFollowUpList syncFollowUpList;
    private SyncFollowAnchorList syncFollowAnchorList;
    /**
     * The sync object keeps a reference to the list passed in, not a copy, and gets the current
     * time as its sync stamp before save() runs.
     */
    private void saveToFileUpList(ArrayList<DXUpInfoBean> lists) {
        YYDebug.logfile(TAG,"cur list size:" + lists.size());

        syncFollowUpList.upList = lists;
        syncFollowUpList.lastSyncTime = System.currentTimeMillis();

        syncFollowUpList.save();
    }

    /**
     * Only one listener of each kind is held; a later setter call replaces the earlier one, and
     * nothing in this class clears them.
     */
    private OnParentListener listenerByUp;
    private OnParentListener listenerByTheme;

    public void setListenerByUp(OnParentListener listenerByUp) {
        this.listenerByUp = listenerByUp;
    }

    public void setListenerByTheme(OnParentListener listenerByTheme) {
        this.listenerByTheme = listenerByTheme;
    }

    /**
     * done(false) comes from new-video detection and from the onResume flags; done(true) comes
     * from onResume when the account type or login state calls for a full refresh.
     */
    public static interface OnParentListener {
        void done(boolean refresh); //是否是登录切换导致的刷新
    }

    /**
     * Does nothing while the tip is already showing, so the 15-minute loop does not restart it.
     * Otherwise it moves the tip to marginTop pixels from the top of its RelativeLayout parent and
     * shows it.
     */
    public void showNoNetworkTip(int marginTop) {
        if (!mNetworkStatusTip.isShowing()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mNetworkStatusTip.getLayoutParams();
            layoutParams.topMargin = marginTop;
            mNetworkStatusTip.setLayoutParams(layoutParams);
            mNetworkStatusTip.showTips();

        }
    }


/*--------------------------------------------关注 推荐栏目相关-------------------------------------------------*/

    private ArrayList<DXFollowAnchorInfoBean> mAnchorList = new ArrayList<>();
    /**
     * mAnchorList, mAnchorListLastTime and mUniqueAnchor mirror the up_main fields for the follow
     * type "anchor", keyed by anchor_id.
     */
    private ArrayList<DXFollowAnchorInfoBean> mAnchorListLastTime = new ArrayList<>(); //存储上次保存下来的列表
    private HashMap<String,String> mUniqueAnchor = new HashMap<>();
    /**
     * Pages through followed anchors the same way getUpList pages through up_main entries, and
     * shares its retry path: an error in either chain replaces the single pending loop run with a
     * 5-second retry, which restarts both chains from fid "0".
     */
    private void getAnchorList(String fid) {

        String uidStr = Tools.getUid();
        String followType = "anchor";
        DataManager.getInstance().send_getFollowAnchor(this, "tag_parent_get_anchor_list", fid, uidStr, followType, new DataManager.OnDataManageCallback() {
            @Override
            public void done(ArrayList<?> arrayList) {
                android.util.Log.d(TAG, "code= " + arrayList.get(0));
                YYDebug.logfile(TAG, "code= " + arrayList.get(0));
                if ("200".equals(arrayList.get(0))) {
                    ArrayList<DXFollowAnchorInfoBean> anchorList = (ArrayList<DXFollowAnchorInfoBean>) arrayList.get(2);

                    // Same order as in getUpList: compare first, then make this run the baseline.
                    if (anchorList == null || anchorList.size() == 0) {
                        //收到列表数据为0条，则停止继续获取，然后进行有无新视频设置，最后更新保存的列表数据
                        handleNewAnchorList();

                        mAnchorListLastTime.clear();
                        mAnchorListLastTime.addAll(mAnchorList);
                        mAnchorList.clear();
                        //刷新完数据后清空，防止下次获取数据又累加此次数据
                        mUniqueAnchor.clear();
                        return;
                    }

                    for (int i = 0; i < anchorList.size(); i++) {
                        String acid = anchorList.get(i).getAnchor_id();
                        if (mUniqueAnchor.get(acid) == null) {
                            mUniqueAnchor.put(acid,acid);
                            mAnchorList.add(anchorList.get(i));
                        }
                    }
                    if (mAnchorList.size() != 0) {
                        //继续获取下一页
                        String lastFid = anchorList.get(anchorList.size()-1).getFid();
                        getAnchorList(lastFid);
                    }

                } else {
                    mToast.setText((String) arrayList.get(1));
                    mToast.show();
                    handler.removeCallbacks(task);
                    handler.postDelayed(task, 5000);
                }
            }

            @Override
            public void failed(String error) {
                handler.removeCallbacks(task);
                handler.postDelayed(task, 5000);
            }
        });
    }

    private boolean isAnchorHaveNew = false;

    /**
     * Uses the same total-count comparison as handleNewUpList, with each anchor entry's
     * up_video_cnt; new videos only notify listenerByTheme with false, and no red dot is set.
     */
    private void handleNewAnchorList() {
        saveToFileAnchorList(mAnchorList);
        //默认无新视频
        isAnchorHaveNew = false;
        YYDebug.logfile(TAG,"last list size:" + mAnchorListLastTime.size() + ",cur list size:" + mAnchorList.size());

        if (mAnchorListLastTime.size() == 0 || mAnchorList.size() == 0){

            return;
        }

        int countLast = 0; //以前的视频数
        for (DXFollowAnchorInfoBean itemOld : mAnchorListLastTime) {
            YYDebug.logfile(TAG,"last list video cnt:" + itemOld.getUp_video_cnt());
            int num = 0;
            try {
                num = Integer.parseInt(itemOld.getUp_video_cnt());
            } catch (Exception e) {
                e.printStackTrace();
            }

            countLast += num;
        }

        int countNew = 0; //当前的视频数
        for (DXFollowAnchorInfoBean itemNew : mAnchorList) {
            YYDebug.logfile(TAG,"cur list video cnt:" + itemNew.getUp_video_cnt());
            int num = 0;
            try {
                num = Integer.parseInt(itemNew.getUp_video_cnt());
            } catch (Exception e) {
                e.printStackTrace();
            }

            countNew += num;
        }

        YYDebug.logfile(TAG,"--->主题旧视频数 " + countLast + "|| 新视频数 " + countNew);

        if (countNew > countLast) {
            isAnchorHaveNew = true;
        }

        //如果有新视频则进行列表刷新
        if (isAnchorHaveNew) {

            if (listenerByTheme != null) {
                YYDebug.logfile(TAG,"通知关注主题页面更新主题列表");
                listenerByTheme.done(false);
            }
        }
    }

    /**
     * Anchor counterpart of changeUpItemMsg: matching by anchor_id, it zeroes the flag and count
     * in the in-progress list and in the baseline, then saves the baseline.
     */
    public void changeAnchorItemMsg(DXFollowAnchorInfoBean item) {
        YYDebug.logfile(TAG,"changeAnchorItemMsg cur list size:" + mAnchorList.size());
        if (item != null) {
            for (DXFollowAnchorInfoBean itemNew : mAnchorList) {
                YYDebug.logfile(TAG,"changeAnchorItemMsg cur list acid:" + item.getAnchor_id()+",video cnt:"+item.getUp_video_cnt());
                if (itemNew.getAnchor_id().equals(item.getAnchor_id())) {
                    //将视频数设置为0，表示已看。但是不能清除时间数据
                    itemNew.setIs_up_video("0");
                    itemNew.setUp_video_cnt("0");
                }
            }

            //同时修改上次保存的列表数据
            for (DXFollowAnchorInfoBean itemNew : mAnchorListLastTime) {
                YYDebug.logfile(TAG,"changeAnchorItemMsg last list acid:" + item.getAnchor_id()+",video cnt:"+item.getUp_video_cnt());
                if (itemNew.getAnchor_id().equals(item.getAnchor_id())) {
                    //将视频数设置为0，表示已看。
                    itemNew.setIs_up_video("0");
                    itemNew.setUp_video_cnt("0");
                }
            }
        }

        saveToFileAnchorList(mAnchorListLastTime);
    }

    /**
     * Stores a reference to the list and the current time, then saves, as saveToFileUpList does.
     */
    private void saveToFileAnchorList(ArrayList<DXFollowAnchorInfoBean> lists) {
        YYDebug.logfile(TAG,"cur list size:" + lists.size());

        syncFollowAnchorList.anchorList = lists;
        syncFollowAnchorList.lastSyncTime = System.currentTimeMillis();

        syncFollowAnchorList.save();
    }

    /**
     * Collects the current user's stored tasks whose wallpaper value is 0, sends their vids in one
     * request, and writes the server's answer back to the database; with no such task, no request
     * is made.
     */
    private void updateWallpaperAll(){
        DXTasksManagerDBController db = new DXTasksManagerDBController();
        List<DXTasksManagerDBController.TasksManagerModel> allModels = db.getAllTasks(Tools.getUid());
        if (allModels != null){
            List<DXTasksManagerDBController.TasksManagerModel> handleArr = new ArrayList<>();
            for (int i = 0; i < allModels.size(); i++) {
                final DXTasksManagerDBController.TasksManagerModel modelItem = allModels.get(i);
                if (modelItem.getWallpaper() == 0){
                    handleArr.add(allModels.get(i));
                }
            }
            if (handleArr.size() != 0){
                //1.首先封装好vids
                String vids = "";
                for (int i = 0; i < handleArr.size(); i++){
                    DXTasksManagerDBController.TasksManagerModel modelItem = handleArr.get(i);
                    vids += modelItem.getVid();
                    if (i != (handleArr.size()-1)){
                        vids += ",";
                    }
                }
                // The callback changes and stores the same model objects whose vids were sent, so
                // the answer is applied to exactly the tasks that were asked about.
                final List<DXTasksManagerDBController.TasksManagerModel> modelChange = handleArr;
                DataManager.getInstance().send_updateWallpaper(ParentActivity.this, "tag_update_wallpaper", vids, new DataManager.OnDataManageCallback() {
                    @Override
                    public void done(ArrayList<?> arrayList) {
                        if ("200".equals(arrayList.get(0))) {
                            ArrayList<VideoWallpaperInfo> videoWallpaperList = (ArrayList<VideoWallpaperInfo>) arrayList.get(2);
                            if (videoWallpaperList != null) {
                                handleUpdateWallpaper(videoWallpaperList,modelChange,db);
                            }
                        } else {
                            YYDebug.logfile("ParentActivity", "获取视频wallpaper值失败 " + arrayList.get(1));
                        }
                    }
                    @Override
                    public void failed(String error) {
                        YYDebug.logfile("ParentActivity", "获取视频wallpaper值失败 " + error);
                    }
                });
            }
        }
    }

    /**
     * Matches tasks to server entries by vid: a match with is_can_wp 1 becomes 1 and any other
     * value becomes 2, so the task is no longer 0 and is not sent again on a later launch. Tasks
     * without a match stay 0, but the whole list is still written back. An exception, such as one
     * from a null vid, skips only that pair.
     */
    private void handleUpdateWallpaper(ArrayList<VideoWallpaperInfo> videoWallpaperList,List<DXTasksManagerDBController.TasksManagerModel> modelChange,DXTasksManagerDBController db) {
        if (videoWallpaperList != null && modelChange != null && db != null){
            for (DXTasksManagerDBController.TasksManagerModel modelItem : modelChange) {
                for (VideoWallpaperInfo infoItem : videoWallpaperList) {
                    try {
                        if (modelItem.getVid().equals(infoItem.getVid())){
                            if (infoItem.getIs_can_wp() == 1){
                                modelItem.setWallpaper(1);
                            }else {
                                modelItem.setWallpaper(2);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        YYDebug.logfile("ParentActivity", "handleUpdateWallpaper 出错");
                    }

                }
            }
            db.updateWallpaper(modelChange);
        }
    }


    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1001;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * 检查权限
     *
     * @param activity 上下文
     */
    private void verifyStoragePermissions(Activity activity) {

        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // android 6.0以上动态权限管理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only WRITE_EXTERNAL_STORAGE is checked, although both storage permissions are
            // requested; below Android 6.0 the outer check skips all of this, because permissions
            // are granted at install time there.
            if (permission != PackageManager.PERMISSION_GRANTED) {

                // The dialog appears only when the system says no rationale is needed, which is
                // true on the first request and after the user chose not to be asked again; in the
                // second case the request is denied at once and onRequestPermissionsResult exits
                // the process. When a rationale is suggested, neither a dialog nor a request is
                // made.
                if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showMessageOKCancel(getString(R.string.parent_act_need_authorize),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions(ParentActivity.this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
                                    com.priveria.yy.sdk.util.Log.d("permission", "存储没有权限，正在请求");
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    Log.d("permission", "用户未授权，结束程序");
                                    System.exit(0);
                                }
                            });
                }
            } else {
                com.priveria.yy.sdk.util.Log.d("permission", "存储有权限");
            }
        }
    }

    /**
     * 弹出提示框
     *
     * @param message
     * @param okListener 再次请求权限
     * @param cancelListener 拒绝授权，退出app
     */
    private void showMessageOKCancel(String message,
                                     DialogInterface.OnClickListener okListener,
                                     DialogInterface.OnClickListener cancelListener) {
        // The dialog cannot be dismissed with Back or an outside tap, so one of the two buttons
        // has to be chosen.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(getString(R.string.parent_act_to_authorize), okListener)
                .setNegativeButton(getString(R.string.parent_act_cancel), cancelListener);
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults)
    {
        com.priveria.yy.sdk.util.Log.d("permission", "请求结果回调: ");
        switch (requestCode) {
            // Only grantResults[0] decides, which is READ_EXTERNAL_STORAGE by its place in
            // PERMISSIONS_STORAGE. Granted shows a toast; denied, or the empty array of a
            // cancelled request, ends the process with System.exit(0).
            case REQUEST_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d("permission", "用户已授权!");
                    Toast.makeText(this, getString(R.string.parent_act_authorize_success),Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("permission", "用户未授权，结束程序");
                    System.exit(0);
                }
            } break;
            default:
                // Any other request code is left to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void registerBoradcastReceiver() {

        // Both receivers are registered with the APP_BROADCAST permission, so only broadcasts from
        // senders holding it are delivered; the notification PendingIntents built in this class
        // send exactly these two actions.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("action_receive_upload_click");
        //注册广播
        registerReceiver(mBroadcastReceiverUploadProgress, myIntentFilter,
                com.priveria.duanxiu.Manifest.permission.APP_BROADCAST, null);

        IntentFilter myIntentFilter2 = new IntentFilter();
        myIntentFilter2.addAction("action_check_click");
        //注册广播
        registerReceiver(mBroadcastReceiverCheck, myIntentFilter2,
                com.priveria.duanxiu.Manifest.permission.APP_BROADCAST, null);

    }

    // 动态注册广播接收器
    private BroadcastReceiver mBroadcastReceiverUploadProgress = new BroadcastReceiver() {

        // This receiver keeps its own clickIntent, separate from the activity field of the same
        // name that addNotification uses.
        Intent clickIntent;
        NotificationManager manager = (NotificationManager) MyApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // One builder is reused for every progress update, so settings from an earlier update,
        // such as the content text, stay unless they are set again.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(MyApplication.getContext());
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // A tap on the progress notification sends this same action back here with the bean,
            // so each tap enters this method again.
            if ("action_receive_upload_click".equals(action)) {
                YYDebug.logfile(TAG,"接收到广播action_receive_upload_click");
                DXUploadVideoBean uploadVideoBean = (DXUploadVideoBean) intent.getSerializableExtra("upload_action_upload_bean");
                if (uploadVideoBean == null) {
                    return;
                }
                if (clickIntent == null) {
                    clickIntent = new Intent();
                    clickIntent.setAction("action_receive_upload_click");
                    clickIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }
                int notificationId = 0;
                double percent = uploadVideoBean.getPercent();
                builder.setSmallIcon(R.drawable.ic_launcher);
                builder.setContentTitle("上传视频");
                clickIntent.putExtra("upload_action_upload_bean", uploadVideoBean);
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent per action and
                // replaces its extras, so the notification always carries the latest bean.
                PendingIntent contentIntent = PendingIntent.getBroadcast(MyApplication.getContext(), 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(contentIntent);
                // percent is a fraction: for example, 0.375 gives (int) 37.5 = 37, shown as 37 out
                // of 100.
                int progress = (int)(percent*100.0);

                builder.setSmallIcon(R.drawable.ic_launcher);
                builder.setProgress(100, progress, false);
                // A completed upload removes notification 0, and a bean whose percent is exactly
                // 0.0 changes nothing. Otherwise the pause state flips and notification 0 is
                // posted again with the new text.
                if (uploadVideoBean.getCompelted() == 1) {

                    manager.cancel(notificationId);
                }else if (uploadVideoBean.getPercent() != 0.0){
                    // 点击通知时在暂停和继续上传之间切换
                    if (uploadVideoBean.getPause() == 1) {
                        // Pause 1 is cleared and upload is called with false, while the running
                        // case sets 1 and passes true; in both cases updateVideo stores the new
                        // state.
                        uploadVideoBean.setPause(0);
                        DXUploadManage.getImpl().upload(uploadVideoBean, false);
                        DXUploadManage.getImpl().updateVideo(uploadVideoBean);
                        builder.setContentText("上传中 " + progress + "% " +"点击暂停");
                    }else {
                        uploadVideoBean.setPause(1);
                        DXUploadManage.getImpl().upload(uploadVideoBean, true);
                        DXUploadManage.getImpl().updateVideo(uploadVideoBean);
                        builder.setContentText("上传中 " + progress + "% " +"点击开始");
                    }
                    manager.notify(notificationId, builder.build());
                }

            }

        }
    };

    /**
     * Both receivers must have been registered, as onCreate does, or unregisterReceiver throws
     * IllegalArgumentException.
     */
    private void unregisteBoradcastrReceiver(){
        unregisterReceiver(mBroadcastReceiverUploadProgress);
        unregisterReceiver(mBroadcastReceiverCheck);
    }

    /**
     * Handles taps on review-result notifications: a completed upload cancels notification 0 under
     * the tag carried in the intent, or without a tag when none is present.
     */
    private BroadcastReceiver mBroadcastReceiverCheck = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("action_check_click".equals(action)) {
                YYDebug.logfile(TAG,"接收到广播action_check_click");
                DXUploadVideoBean uploadVideoBean = (DXUploadVideoBean) intent.getSerializableExtra("upload_action_upload_bean");
                if (uploadVideoBean == null) {
                    return;
                }
                String notificationTag = intent.getStringExtra("notification_tag");
                int notificationId = 0;

                if (uploadVideoBean.getCompelted() == 1) {
                    if (!TextUtils.isEmpty(notificationTag)) {
                        manager.cancel(notificationTag,notificationId);
                    }else {
                        manager.cancel(notificationId);
                    }
                }
            }
        }
    };

    /**
     * Activity-level NotificationManager used by the check receiver, addNotification and
     * onDestroy; the progress receiver holds its own.
     */
    private NotificationManager manager = (NotificationManager) MyApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Tag under which review notifications are posted with id 0, which keeps them apart from the
     * untagged progress notification that has the same id.
     */
    private final String TAG_NOTIFICATION_CHECK_STATUS = "notification_check_status";
    /**
     * The status loop checks once, then reposts itself every 10 minutes until onDestroy clears the
     * handler.
     */
    private Runnable taskCheck = new Runnable() {
        public void run() {
            YYDebug.logfile(TAG, " taskCheck" + " currentTime: " + System.currentTimeMillis()/1000);
            checkUploadVideoStatus();

            handler.postDelayed(this, 10*60*1000);
        }
    };

    private void reCallCheckUploadVideo() {
        handler.postDelayed(taskCheck,2*60*1000);
    }

    /**
     * Queries only uploads that are completed and still have status "1"; once checkStatus stores a
     * different status, that upload drops out of later rounds.
     */
    private void checkUploadVideoStatus() {
        String uid = Tools.getUid();
        ArrayList<DXUploadVideoBean> videoBeanArrayList = DXUploadManage.getImpl().getAllUploadBean(uid);
        if (videoBeanArrayList.size() != 0) {
            for (DXUploadVideoBean item : videoBeanArrayList) {
                if (item.getCompelted() == 1 && item.getStatus() != null && item.getStatus().equals("1")) {
                    checkStatus(item);
                }
            }
        }
    }

    /**
     * The tag differs per main id, so each upload's check is sent under its own tag. A 200 reply
     * stores the new status and reason before the notification is built, because addNotification
     * reads the status from the bean. Failures are ignored until the next round.
     */
    private void checkStatus(final DXUploadVideoBean uploadVideo) {
        if (uploadVideo != null) {
            String tag = "tag_check" + uploadVideo.getMainId();
            DataManager.getInstance().send_checkUploadVideoStatus(ParentActivity.this, tag, uploadVideo.getCvId(), uploadVideo.getUid(), new DataManager.OnDataManageCallback() {
                @Override
                public void done(ArrayList<?> arrayList) {
                    if ("200".equals(arrayList.get(0))) {
                        TagUploadCheckStatus.DataBean msg = (TagUploadCheckStatus.DataBean) arrayList.get(2);
                        uploadVideo.setStatus(msg.getStatus());
                        uploadVideo.setReason(msg.getRe_reply());
                        DXUploadManage.getImpl().updateVideo(uploadVideo);

                        addNotification(uploadVideo, msg.getRe_reply());
                    } else {
                        YYDebug.logfile(TAG, "查询上传视频审核状态失败 " + arrayList.get(1));
                    }
                }

                @Override
                public void failed(String error) {

                }
            });

        }
    }

    // -2失败 2成功
    private void addNotification(DXUploadVideoBean uploadVideo, String text) {
        // An empty status posts nothing, and "1" posts nothing either. "-2" and "2" post under the
        // same tag and id, so a later result replaces an earlier one that is still shown.
        final String status = uploadVideo.getStatus();
        if (!TextUtils.isEmpty(status)) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(ParentActivity.this);
            builder.setSmallIcon(R.drawable.ic_launcher);
            int notificationId = 0;
            // The activity-level clickIntent is built once and refilled on each call, so the
            // PendingIntent for request code 0 always carries the latest bean and the check tag.
            if (clickIntent == null) {
                clickIntent = new Intent();
                clickIntent.setAction("action_check_click");
                clickIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
            clickIntent.putExtra("upload_action_upload_bean", uploadVideo);
            clickIntent.putExtra("notification_tag", TAG_NOTIFICATION_CHECK_STATUS);
            PendingIntent contentIntent = PendingIntent.getBroadcast(ParentActivity.this, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            builder.setContentIntent(contentIntent);
            // Auto-cancel removes the notification when it is tapped, on top of the cancel done by
            // mBroadcastReceiverCheck.
            builder.setAutoCancel(true);

            if (status.equals("-2")) {
                builder.setContentTitle("发布失败");
                // The server's reason is shown as the text only when one was sent.
                if (!TextUtils.isEmpty(text))
                    builder.setContentText(text);
                Notification notification = builder.build();
                manager.notify(TAG_NOTIFICATION_CHECK_STATUS,notificationId, notification);
            } else if (status.equals("1")){

            }else if (status.equals("2")){
                builder.setContentTitle("发布成功");
                builder.setContentText("视频审核通过啦！");
                Notification notification = builder.build();
                manager.notify(TAG_NOTIFICATION_CHECK_STATUS,notificationId, notification);
            }

        }
    }

/*-------------------------------------------------------------- 第三方登录 -------------------------------------------------------*/
    private IResultListener wxLoginByResultListener = new IResultListener() {

        @Override
        public void onOpSuccess() throws RemoteException {
            // The WeChat login outcome is only logged; no other state in this class changes on
            // success or failure.
            Log.i(TAG, "loginByResultListener onOpSuccess");
        }

        @Override
        public void onOpFailed(int reason) throws RemoteException {
            Log.i(TAG, "loginByResultListener onOpFailed");
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    };
    /**
     * QQ counterpart of the WeChat listener; it also only logs the outcome.
     */
    private IResultListener qqLoginByResultListener = new IResultListener() {

        @Override
        public void onOpSuccess() throws RemoteException {
            Log.i(TAG, "QQ loginByResultListener onOpSuccess");
        }

        @Override
        public void onOpFailed(int reason) throws RemoteException {
            Log.i(TAG, "QQ loginByResultListener onOpFailed");
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    };

}
