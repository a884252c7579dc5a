/*
 * Shows one category of videos in a two-column grid. It loads pages from DataManager:
 * pull-to-refresh prepends new items, and load-more appends older ones after the last item's
 * minid. onCreateView wires everything in order: initData creates the list and toast, initView
 * builds the adapter over that list, and initEvent installs listeners and starts the first fetch.
 * mArrayList is the single list the adapter shows, and both handlers dedupe incoming items by vid
 * against it. When a refresh fails or comes back empty, reGetData schedules up to four delayed
 * retries on a shared main-thread Handler, which onDestroy cancels.
 */
package com.priveria.duanxiu.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.priveria.duanxiu.ParentActivity;
import com.priveria.duanxiu.R;
import com.priveria.duanxiu.adapter.DXRecyclerAdapter;
import com.priveria.duanxiu.bean.DataManager;
import com.priveria.duanxiu.child.BaseFragment;
import com.priveria.duanxiu.child.content.bean.DXVideoInfoBean;
import com.priveria.duanxiu.child.outlets.ConfigLet;
import com.priveria.duanxiu.child.outlets.YYServiceUnboundException;
import com.priveria.yy.sdk.util.Log;
import com.priveria.duanxiu.utils.NetworkUtils;
import com.priveria.duanxiu.utils.Tools;
import com.priveria.duanxiu.utils.UMStat;
import com.priveria.duanxiu.video.activities.VideoActivity;
import com.priveria.duanxiu.view.DXItemDecoration;
import com.priveria.duanxiu.view.DXRecyclerView;
import com.priveria.yy.sdk.util.Utils;
import com.priveria.yy.sdk.util.YYDebug;

import java.util.ArrayList;

public class DXFindCategoryFragment extends BaseFragment {
    public static final String TAG = "DXFindCategoryFragment";
    /**
     * Set in onAttach; the host must be a ParentActivity because the cast and showTip rely on it.
     */
    private ParentActivity mContext;
    /**
     * Static and bound to the main looper, so every instance shares it; each instance posts
     * retries with itself as the token so that onDestroy removes only its own.
     */
    private static Handler sUIHandler = new Handler(Looper.getMainLooper());
    private DXRecyclerView myRecyclerView;
    public static final String KEY_CATEGORY_TYPE = "categoryType";
    private int mCategoryType = 0;
    private ArrayList<DXVideoInfoBean> mArrayList;
    private DXRecyclerAdapter mRecyclerAdapter;
    private Toast mToast;
    /**
     * Inflated once and kept, so a later onCreateView returns the same view tree.
     */
    View view;
    /**
     * reGetData increments firstGetDataTimes and retries only while it stays below
     * firstGetDataMaxTimes, so setting it to the maximum turns retries off.
     */
    private int firstGetDataMaxTimes = 5;//首次刷新失败后在获取数据的最大次数
    private int firstGetDataTimes = 0;//首次刷新失败后在获取数据的次数
    /**
     * The retry delay grows linearly as 4000 ms times the attempt number, i.e. 4 s, 8 s, 12 s and
     * 16 s for attempts 1 to 4.
     */
    private int firstGetDataDelay = 4000;//首次刷新失败后在获取数据的延迟间隔

    public static DXFindCategoryFragment newInstance(int categoryType) {
        DXFindCategoryFragment fragment = new DXFindCategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_CATEGORY_TYPE, categoryType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = (ParentActivity) getActivity();
        if (activity instanceof ParentActivity) {
            ParentActivity parentActivity = (ParentActivity) activity;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // mContext is null before onAttach and mArrayList is null before onCreateView, so this
        // only fetches once the view exists and the list is still empty.
        if (isVisibleToUser && mContext != null) {
            if (mArrayList != null && mArrayList.size() == 0) {
                getData();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Uses this as the token that matches postAtTime in reGetData, dropping pending retries so
        // they cannot touch a destroyed fragment.
        sUIHandler.removeCallbacksAndMessages(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.dx_find_category_fragment, container, false);
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            mCategoryType = bundle.getInt(KEY_CATEGORY_TYPE, 0);
        }
        // initData must run before initView because the adapter is built over the new mArrayList;
        // a reused view still gets a fresh list and adapter.
        initData();
        initView(view);
        initEvent();
        return view;
    }

    private void initView(View view) {
        // The old reference shows whether the cached view is being reused.
        DXRecyclerView oldRecyclerView = myRecyclerView;
        myRecyclerView = (DXRecyclerView) view.findViewById(R.id.recycler_view);
        Log.d(TAG,"type =" + mCategoryType + " myRecyclerView = " + myRecyclerView.toString());
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions are the wrapping adapter's: 0 is the refresh header, 1..size the
                // videos, size + 1 the adapter's empty footer and size + 2 the load-more row. The
                // header and both footers span both columns.
                if (position == 0 || position >= mArrayList.size() + 1) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        mRecyclerAdapter = new DXRecyclerAdapter(mContext, mArrayList);
        myRecyclerView.setAdapter(mRecyclerAdapter);
        myRecyclerView.setLayoutManager(layoutManager);
        // Adds the decoration only when the RecyclerView changed, so a reused view does not stack
        // a second DXItemDecoration.
        if (myRecyclerView != oldRecyclerView) {
            myRecyclerView.addItemDecoration(new DXItemDecoration());
        }
        myRecyclerView.setNeedLoadMore(true);
    }

    private void initEvent() {
        myRecyclerView.setRecyclerViewListener(new DXRecyclerView.RecyclerViewListener() {
            @Override
            public void onRefresh() {
                // A manual pull-to-refresh ends the automatic retry sequence, so failures after it
                // are not retried.
                firstGetDataTimes = firstGetDataMaxTimes;
                doRefresh();
            }

            @Override
            public void onLoadMore() {
                doLoadMore();
            }
        });

        mRecyclerAdapter.setOnDXRecycerClickListener(new DXRecyclerAdapter.OnDXRecycerClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view's tag carries the bean; without one, a toast is shown and
                // nothing opens.
                DXVideoInfoBean item = (DXVideoInfoBean) v.getTag();
                if (item == null) {
                    mToast.setText(getString(R.string.find_fra_click_item_null_toast));
                    mToast.show();
                    return;
                }
                // A wallpaper value of 1 is passed on as true; any other value means false.
                boolean isWallPaper = false;
                if (item.getWallpaper() == 1) {
                    isWallPaper = true;
                }
                Intent intent = new Intent(mContext, VideoActivity.class);
                intent.putExtra("vid", item.getVid());
                intent.putExtra("aid", item.getAid());
                intent.putExtra("title", item.getTitle());
                intent.putExtra("anchorId", item.getAnchor_id());
                intent.putExtra("upId", item.getUp_id());
                intent.putExtra("pic", item.getPicurl());
                intent.putExtra("wallpaper", isWallPaper);
                intent.putExtra("type", 0);
                mContext.startActivity(intent);
                mContext.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        getData();
    }

    private void initData() {
        mArrayList = new ArrayList<>();
        mToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
    }

    private void getData() {
        // When offline, only the no-network tip is shown and no retry is scheduled.
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            showTip();
        } else {
            getServerVideoListRefresh();
        }
    }

    private void doRefresh() {
        // Closes any load-more in progress before the refresh starts.
        myRecyclerView.setLoadMoreComplete();
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            getServerVideoListRefresh();
        } else {
            showTip();
            myRecyclerView.setRefreshComplete();
        }
    }

    private void doLoadMore() {
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            // The last item's minid is the paging cursor; an empty list has none, so a refresh is
            // done instead.
            if (mArrayList.size() > 0) {
                String lastId = mArrayList.get(mArrayList.size() - 1).getMinid();
                getServerVideoListLoadMore(lastId);
            } else {
                doRefresh();
            }
        } else {
            showTip();
            myRecyclerView.setLoadMoreComplete();
        }
    }

    /**
     * Shared by refresh and load-more; a request started before another returns resets it, so the
     * earlier callback's costTime is measured from the later start.
     */
    private long time = 0;//获取信息所用的时间

    private void getServerVideoListRefresh() {
        String uid = Tools.getUid();
        // mCategoryType indexes DXFindFragment.cids, so it must be a valid index there.
        String cid = DXFindFragment.cids[mCategoryType];
        time = System.currentTimeMillis();
        UMStat.report_drag_pull_video(mContext, "down");
        DataManager.getInstance().send_getHomeVideoListData(mContext, "tag_get_video_refresh_" + mCategoryType, uid, "", "2", cid, new DataManager.OnDataManageCallback() {
            @Override
            public void done(ArrayList<?> array) {
                long costTime = System.currentTimeMillis() - time;
                time = 0;
                // The callback array holds the status code at 0, the error message at 1 and the
                // video list at 2; only "200" counts as success.
                if ("200".equals(array.get(0))) {
                    handleRefreshData((ArrayList<DXVideoInfoBean>) array.get(2));
                } else {
                    mToast.setText((String) array.get(1));
                    mToast.show();
                    reGetData();
                    myRecyclerView.setRefreshComplete();
                }
                String clientIpStr = "0.0.0.0";
                try {
                    int clientIp = ConfigLet.getClientIP();
                    clientIpStr = Utils.getIpString(clientIp);
                } catch (YYServiceUnboundException e) {
                    e.printStackTrace();
                }
                if (costTime > 3000) {
                    UMStat.report_drag_pull_video_timeout(mContext, clientIpStr);
                }
            }

            @Override
            public void failed(String error) {
                Log.d(TAG, "failed failed failed");
                // A transport failure also counts as a failed attempt and may schedule a retry.
                reGetData();
                myRecyclerView.setRefreshComplete();
            }
        });


    }

    private void getServerVideoListLoadMore(String last) {
        String uid = Tools.getUid();
        String cid = DXFindFragment.cids[mCategoryType];
        time = System.currentTimeMillis();
        UMStat.report_drag_pull_video(mContext, "up");
        DataManager.getInstance().send_getHomeVideoListData(mContext, "tag_get_video_load_more_" + mCategoryType, uid, last, "1", cid, new DataManager.OnDataManageCallback() {
            @Override
            public void done(ArrayList<?> array) {
                long costTime = System.currentTimeMillis() - time;
                time = 0;
                if ("200".equals(array.get(0))) {
                    handleLoadMoreData((ArrayList<DXVideoInfoBean>) array.get(2));
                } else {
                    mToast.setText((String) array.get(1));
                    mToast.show();
                    myRecyclerView.setLoadMoreComplete();
                }
                String clientIpStr = "0.0.0.0";
                try {
                    int clientIp = ConfigLet.getClientIP();
                    clientIpStr = Utils.getIpString(clientIp);
                } catch (YYServiceUnboundException e) {
                    e.printStackTrace();
                }
                if (costTime > 3000) {
                    UMStat.report_drag_pull_video_timeout(mContext, clientIpStr);
                }
            }

            @Override
            public void failed(String error) {
                Log.d(TAG, "failed failed failed");
                YYDebug.logfile(TAG, "上拉拉取更多失败 error=" + error);
                // Load-more failures are never retried; the footer is just closed so the user can
                // try again.
                myRecyclerView.setLoadMoreComplete();
            }
        });

    }

    private void handleRefreshData(ArrayList<DXVideoInfoBean> dataList) {
        // Any non-empty page stops further automatic retries; an empty or null one is treated as a
        // failed attempt.
        if (dataList != null && dataList.size() != 0) {
            firstGetDataTimes = firstGetDataMaxTimes;
            //去重复数据
            Log.d(TAG, "handleRefreshData size = " + dataList.size());
            YYDebug.logfile(TAG, "handleRefreshData size = " + dataList.size());
            ArrayList<DXVideoInfoBean> list = removeDouble(dataList);
            // New items go to the front, above what is already shown; e.g. existing [c, d] plus
            // fetched [a, b, c] becomes [a, b, c, d] after c is removed as a duplicate.
            mArrayList.addAll(0, list);
            myRecyclerView.setAdapterDataChangedUpdate();
            Log.d(TAG,"type =" + mCategoryType + " myRecyclerView = " + myRecyclerView.toString());
        } else {
            reGetData();
        }
        myRecyclerView.setRefreshComplete();
    }

    private void handleLoadMoreData(ArrayList<DXVideoInfoBean> dataList) {
        if (dataList != null && dataList.size() != 0) {
            //去重复数据
            ArrayList<DXVideoInfoBean> list = removeDouble(dataList);
            // Older items are appended at the end after duplicates are removed.
            mArrayList.addAll(list);
        }
        myRecyclerView.setLoadMoreComplete();
        myRecyclerView.setAdapterDataChangedUpdate();
    }

    /**
     * Removes from the incoming list, in place, every item whose vid already appears in
     * mArrayList, and returns that same list. If mArrayList or the input is empty, the input is
     * returned unchanged. Duplicates are gathered first and removed afterwards, so the outer index
     * loop never sees the list shrink. A comparison that throws, such as on a null vid, is logged
     * and treated as no match.
     */
    private ArrayList<DXVideoInfoBean> removeDouble(ArrayList<DXVideoInfoBean> array) {
        if (mArrayList != null && mArrayList.size() != 0 && array != null
                && array.size() != 0) {
            ArrayList<DXVideoInfoBean> douVideos = new ArrayList<DXVideoInfoBean>();
            for (int i = 0; i < array.size(); i++) {
                for (int j = 0; j < mArrayList.size(); j++) {
                    try {
                        if (array.get(i).getVid()
                                .equals(mArrayList.get(j).getVid())) {
                            douVideos.add(array.get(i));
                            break;
                        }
                    } catch (Exception e) {
                        Log.d(TAG, "removeDouble error=" + e.toString());
                        YYDebug.logfile(TAG, "removeDouble error=" +
                                e.toString());
                    }
                }
            }
            if (douVideos.size() != 0) {
                for (DXVideoInfoBean video : douVideos) {
                    array.remove(video);
                }
            }
        }
        return array;
    }

    private void reGetData() {
        // Because the counter is incremented before the check, a counter already at the maximum
        // goes past it and schedules nothing.
        firstGetDataTimes++;
        YYDebug.logfile(TAG, "get data failed,times:" + firstGetDataTimes);
        if (firstGetDataTimes < firstGetDataMaxTimes) {
            // postAtTime takes an absolute uptime, so attempt n fires n * 4000 ms from now; e.g.
            // attempt 3 fires after 12000 ms.
            sUIHandler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    if (!NetworkUtils.isNetworkAvailable(mContext)) {
                        showTip();
                        // Going offline between attempts stops the sequence instead of retrying
                        // offline.
                        firstGetDataTimes = firstGetDataMaxTimes;
                    } else {
                        getServerVideoListRefresh();
                    }
                }
            }, this, SystemClock.uptimeMillis() + firstGetDataDelay * firstGetDataTimes);
        }
    }

    private void showTip() {
        // Requires an attached ParentActivity; the tip's top margin comes from its static setting.
        mContext.showNoNetworkTip(ParentActivity.tipTopMargin);
    }
}
