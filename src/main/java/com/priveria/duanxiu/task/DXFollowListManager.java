/*
 * A process-wide singleton that pages through the followed-up list from the server every 15
 * minutes. It compares the total video count with the list saved by the previous sync and tells a
 * registered listener when that total grew. Creating it through getImpl loads the saved lists,
 * then posts the repeating task on a Handler. Each run calls getUpList("0"), which collects pages
 * into mUpList, skipping duplicate up ids, and keeps requesting until an empty page arrives.
 * handleNewArrayList then saves and compares, and the collected list becomes the new baseline. A
 * failure or a non-success code discards the partial list and retries after 5 seconds.
 */
package com.priveria.duanxiu.task;

import android.os.Handler;
import android.util.Log;

import com.priveria.duanxiu.ParentActivity;
import com.priveria.duanxiu.bean.DataManager;
import com.priveria.duanxiu.child.MyApplication;
import com.priveria.duanxiu.child.content.bean.DXFollowAnchorInfoBean;
import com.priveria.duanxiu.child.content.bean.DXUpInfoBean;
import com.priveria.duanxiu.interfaces.Constant;
import com.priveria.duanxiu.utils.NetworkUtils;
import com.priveria.duanxiu.utils.SyncFollowAnchorList;
import com.priveria.duanxiu.utils.SyncFollowUpList;
import com.priveria.duanxiu.utils.Tools;
import com.priveria.yy.sdk.util.YYDebug;

import java.util.ArrayList;
import java.util.HashMap;

public class DXFollowListManager {
    public static final String TAG = "DXFollowListManager";

    public static DXFollowListManager getImpl() {
        return HolderClass.INSTANCE;
    }

    private HashMap<String, String> mUniqueUp;
    private HashMap<String, String> mUniqueAnchor;

    private ParentActivity.OnParentListener listenerByUp;
    private ParentActivity.OnParentListener listenerByTheme;

    /**
     * The singleton holds this listener strongly until it is replaced; passing null clears it.
     */
    public void setListenerByUp(ParentActivity.OnParentListener listener) {
        this.listenerByUp = listener;
    }

    public void setListenerByTheme(ParentActivity.OnParentListener listener) {
        this.listenerByTheme = listener;
    }

    /**
     * Handler() with no arguments takes the looper of the thread that first calls getImpl. That
     * thread must have one, such as the main thread, or construction throws.
     */
    private Handler handler = new Handler();
    private Runnable task = new Runnable() {
        @Override
        public void run() {
            YYDebug.logfile(TAG, "curtime:" + System.currentTimeMillis() / 1000);

            // When offline, nothing is fetched, but the next run is still scheduled below.
            if (NetworkUtils.isNetworkAvailable(MyApplication.mContext)) {
                getUpList("0");
            }

            // The task reposts itself here, which keeps the loop going: 15 * 60 * 1000 = 900000 ms
            // between runs.
            handler.postDelayed(this, 15 * 60 * 1000);
        }
    };

    private boolean isHaveNew;

    private ArrayList<DXUpInfoBean> mUpList;
    private ArrayList<DXUpInfoBean> mUpListLastTime;
    private ArrayList<DXFollowAnchorInfoBean> mAnchorList;
    private ArrayList<DXFollowAnchorInfoBean> mAnchorListLastTime;

    private SyncFollowUpList syncFollowUpList;
    private SyncFollowAnchorList syncFollowAnchorList;

    /**
     * The lists saved by the previous sync become the baseline. New video counts are compared
     * against it. The periodic sync starts here, so obtaining the singleton starts it.
     */
    private DXFollowListManager() {
        isHaveNew = false;

        mUniqueUp = new HashMap<>();
        mUniqueAnchor = new HashMap<>();

        mUpList = new ArrayList<>();
        mUpListLastTime = new ArrayList<>();
        mAnchorList = new ArrayList<>();
        mAnchorListLastTime = new ArrayList<>();

        syncFollowUpList = new SyncFollowUpList(MyApplication.mContext);
        syncFollowAnchorList = new SyncFollowAnchorList(MyApplication.mContext);

        if (syncFollowUpList.upList != null && syncFollowUpList.upList.size() != 0) {
            mUpListLastTime.addAll(syncFollowUpList.upList);
            YYDebug.logfile(TAG, "读取上次保存的UP主列表 " + mUpListLastTime.size() + "条");
        }
        if (syncFollowAnchorList.anchorList != null && syncFollowAnchorList.anchorList.size() != 0) {
            mAnchorListLastTime.addAll(syncFollowAnchorList.anchorList);
            YYDebug.logfile(TAG, "读取上次保存的主题列表 " + mAnchorListLastTime.size() + "条");
        }

        // The task is posted with no delay, so the first sync starts as soon as the singleton is
        // created.
        reCall();
    }

    private static final class HolderClass {
        /**
         * INSTANCE is built on the first getImpl call. Class initialization makes this lazy and
         * thread-safe.
         */
        private static final DXFollowListManager INSTANCE = new DXFollowListManager();
    }

    private void reCall() {
        handler.post(task);
    }

    /**
     * 获取关注的UP主列表
     */
    private void getUpList(String fid) {
        String uid = Tools.getUid();
        String type = "up_main";
        DataManager.getInstance().send_getFollowAnchor(MyApplication.mContext, "tag_parent_get_up_list", fid, uid, type,
                new DataManager.OnDataManageCallback() {
                    @Override
                    public void done(ArrayList<?> data) {
                        // The callback reads the status code from index 0 and the list of ups from
                        // index 2 of the result.
                        Log.d(TAG, "code= " + data.get(0));
                        YYDebug.logfile(TAG, "code= " + data.get(0));

                        if (Constant.CODE_SUCCESS.equals(data.get(0))) {
                            ArrayList<DXUpInfoBean> upList = (ArrayList<DXUpInfoBean>) data.get(2);
                            if (upList != null && upList.size() != 0) {
                                for (int i = 0; i < upList.size(); i++) {
                                    String acid = upList.get(i).getUp_id();
                                    // mUniqueUp records the ids it has seen, so an up that
                                    // comes again on a later page is not added twice.
                                    if (mUniqueUp.get(acid) == null) {
                                        mUniqueUp.put(acid, acid);
                                        mUpList.add(upList.get(i));
                                    }
                                }
                                // 以最后一条的fid继续拉取下一页
                                if (mUpList.size() != 0) {
                                    // Each non-empty page triggers another request starting from
                                    // the last item's fid. For example, a page ending in fid "42"
                                    // leads to getUpList("42"). The chain stops only on an empty
                                    // or null page.
                                    String lastFid = upList.get(upList.size() - 1).getFid();
                                    getUpList(lastFid);
                                }
                            } else {
                                // The order matters: the new list must be compared and saved while
                                // both lists are still intact. Only then does it replace the
                                // baseline and the working state is cleared, so the next run
                                // starts fresh.
                                handleNewArrayList();

                                mUpListLastTime.clear();
                                mUpListLastTime.addAll(mUpList);
                                mUpList.clear();
                                mUniqueUp.clear();
                            }
                        } else {
                            // Removing the pending run before posting keeps only one run
                            // scheduled. The retry starts again from fid "0", because the partial
                            // pages were dropped.
                            mUpList.clear();
                            mUniqueUp.clear();
                            handler.removeCallbacks(task);
                            handler.postDelayed(task, 5 * 1000);
                        }
                    }

                    @Override
                    public void failed(String msg) {
                        mUpList.clear();
                        mUniqueUp.clear();
                        handler.removeCallbacks(task);
                        handler.postDelayed(task, 5 * 1000);
                    }
                });
    }

    private void handleNewArrayList() {
        saveToFileUpList(mUpList);

        isHaveNew = false;

        YYDebug.logfile(TAG, "last list size:" + mUpListLastTime.size()
                + ",cur list size:" + mUpList.size());

        // No comparison happens unless both lists are non-empty, so a first sync with nothing
        // saved never notifies. Counts that fail to parse add 0. Example: old counts "3" and "5"
        // give 8, new counts "4" and "5" give 9, so isHaveNew becomes true. Because totals are
        // compared, losing one up's videos can offset another's new ones.
        if (mUpListLastTime.size() != 0 && mUpList.size() != 0) {
            int countLast = 0, countNew = 0;
            for (DXUpInfoBean itemOld : mUpListLastTime) {
                YYDebug.logfile(TAG, "last list video cnt:" + itemOld.getUp_video_cnt());
                int num = 0;
                try {
                    num = Integer.parseInt(itemOld.getUp_video_cnt());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                countLast += num;
            }
            for (DXUpInfoBean itemNew : mUpList) {
                YYDebug.logfile(TAG, "cur list video cnt:" + itemNew.getUp_video_cnt());
                int num = 0;
                try {
                    num = Integer.parseInt(itemNew.getUp_video_cnt());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                countNew += num;
            }

            YYDebug.logfile(TAG, "--->旧视频数 " + countLast + "|| 新视频数 " + countNew);

            if (countNew > countLast) {
                isHaveNew = true;
            }

            if (isHaveNew) {
                if (listenerByUp != null) {
                    YYDebug.logfile(TAG, "通知关注主题页面更新主题列表");
                    listenerByUp.done(false);
                }
            }

        }
    }

    private void saveToFileUpList(ArrayList<DXUpInfoBean> curList) {
        YYDebug.logfile(TAG, "cur list size:" + curList.size());
        syncFollowUpList.upList = curList;
        // The sync time is stored in milliseconds since the epoch.
        syncFollowUpList.lastSyncTime = System.currentTimeMillis();
        syncFollowUpList.save();
    }

    private void saveToFileAnchorList(ArrayList<DXFollowAnchorInfoBean> curList) {
        YYDebug.logfile(TAG, "cur list size:" + curList.size());
        syncFollowAnchorList.anchorList = curList;
        syncFollowAnchorList.lastSyncTime = System.currentTimeMillis();
        syncFollowAnchorList.save();
    }


}
