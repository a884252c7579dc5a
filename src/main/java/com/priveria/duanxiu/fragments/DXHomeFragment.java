/*
 * Shows a scrolling video list that starts from the local database when offline, or from a server
 * request with vid "0" when online. Pull-to-refresh sends the comma-joined vids on screen, and the
 * reply replaces both the list and its cached rows. The paging helpers continue from the first or
 * last shown vid and merge results into the same mArrayList. After each merge, removeDouble drops
 * repeated vids and the adapter is notified. Tapping an item opens VideoActivity with its ids, and
 * a left fling asks the parent activity to switch to tab 1.
 */
package com.priveria.duanxiu.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.priveria.duanxiu.ParentActivity;
import com.priveria.duanxiu.R;
import com.priveria.duanxiu.adapter.DXDoubleAdapter;
import com.priveria.duanxiu.bean.DataManager;
import com.priveria.duanxiu.child.BaseFragment;
import com.priveria.duanxiu.child.content.bean.DXVideoInfoBean;
import com.priveria.duanxiu.child.content.db.tableUtils.DXVideoInfoUtils;
import com.priveria.yy.sdk.util.Log;
import com.priveria.duanxiu.utils.NetworkUtils;
import com.priveria.duanxiu.utils.Tools;
import com.priveria.duanxiu.utils.UMStat;
import com.priveria.duanxiu.video.activities.VideoActivity;
import com.priveria.duanxiu.view.DXListView;

import java.util.ArrayList;

public class DXHomeFragment extends BaseFragment {
    /**
     * Pull types are sent as their decimal string: PULL_TYPE_UP ("1") when paging past the last
     * shown vid, PULL_TYPE_DOWN ("2") when asking relative to the first one.
     */
    private static final int PULL_TYPE_UP = 1;
    private static final int PULL_TYPE_DOWN = 2;
    View view;
    /**
     * PAGE_SIZE caps each local database read and is not part of any server request here.
     */
    private final int PAGE_SIZE = 10;
    private boolean isLoadingMore = false;
    private DXListView mDoubleListView;
    private DXDoubleAdapter mDoubleAdapter;
    /**
     * The adapter is constructed with this list, and every change to it below is followed by
     * notifyDataSetChanged; its vids also drive the refresh and paging requests.
     */
    private ArrayList<DXVideoInfoBean> mArrayList;

    private Toast mToast;
    private ParentActivity mContext;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ParentActivity) {
            ParentActivity parentActivity = (ParentActivity) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Writes 1 into the parent's static CURRENT_FRAGMENT both at creation and on every
        // hide/show change.
        ParentActivity.CURRENT_FRAGMENT = 1;
        // The cast throws ClassCastException if the host activity is not a ParentActivity.
        mContext = (ParentActivity) getActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dx_home_fragment, container, false);
        // initData must run first because it creates mArrayList and mToast, which initView's
        // adapter and the click handlers use; initEvent needs the list view and adapter that
        // initView sets up.
        initData();
        initView(view);
        initEvent();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        ParentActivity.CURRENT_FRAGMENT = 1;
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView(View view2) {
        mDoubleListView = (DXListView) view2.findViewById(R.id.list_view_double);
        mDoubleAdapter = new DXDoubleAdapter(mContext, mArrayList);
        mDoubleListView.setAdapter(mDoubleAdapter);
    }

    private void initEvent() {
        view.findViewById(R.id.left_cover).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        view.findViewById(R.id.right_cover).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mDoubleListView.setOnFlingListener(new DXListView.OnFlingListener() {
            @Override
            public void onRightFling() {
            }

            @Override
            public void onLeftFling() {
                mContext.onClickedTab(1);
            }
        });

        mDoubleAdapter.setOnDXClickListener(new DXDoubleAdapter.OnDXClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view's tag carries the bean; a null tag shows a toast instead of
                // starting the player.
                DXVideoInfoBean item = (DXVideoInfoBean)v.getTag();
                if (item == null) {
                    mToast.setText("点击未获得视屏信息");
                    mToast.show();
                } else {
                    Intent intent = new Intent(mContext, VideoActivity.class);
                    intent.putExtra("vid", item.getVid());
                    intent.putExtra("aid", item.getAid());
                    intent.putExtra("title", item.getTitle());
                    intent.putExtra("anchorId", item.getAnchor_id());
                    startActivity(intent);
                    mContext.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        });

        mDoubleListView.setonRefreshListener(new DXListView.OnRefreshListener() {

            @Override
            public void onRefresh() {

                // Pull-to-refresh sends every vid already shown. onRefreshComplete is called when
                // the request ends, whatever its outcome, or from the offline branch.
                refreshDataNoOrder();
                Log.d("xListView", "refresh");
            }
        });
    }

    private void initData() {
        mArrayList = new ArrayList<DXVideoInfoBean>();
        mToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);

        // Offline, the first PAGE_SIZE rows after vid "0" come from the database and are
        // deduplicated before the adapter exists. Online, the reply later replaces the list in
        // handleRefreshNoOrder.
        if (!NetworkUtils.isNetworkAvailable(mContext)) {

            ArrayList<DXVideoInfoBean> videosLocal = DXVideoInfoUtils.queryVideos(mContext, "0", PAGE_SIZE);
            mArrayList.addAll(videosLocal);
            removeDouble();
        } else {
            getServerVideoListDataNoOrder("0");
        }
    }

    private void addLoadMoreData() {
        // Paging continues from the last shown vid, through the server with PULL_TYPE_UP when
        // online, or through the next PAGE_SIZE database rows after that vid when offline.
        int size = mArrayList.size();
        if (size != 0) {
            DXVideoInfoBean lastItem = mArrayList.get(size - 1);
            String vid = lastItem.getVid();
            if (NetworkUtils.isNetworkAvailable(mContext)) {
                getServerVideoListData(vid, PULL_TYPE_UP);
            } else {
                ArrayList<DXVideoInfoBean> videosLocal = DXVideoInfoUtils.queryVideos(mContext, vid, PAGE_SIZE);
                mArrayList.addAll(videosLocal);
                removeDouble();
                mDoubleAdapter.notifyDataSetChanged();
                isLoadingMore = false;
                // Offline, the toast appears only when the database returned no further rows; the
                // merge and notify still happen.
                if (videosLocal == null || videosLocal.size() == 0) {
                    mToast.setText("没有网络！");
                    mToast.show();
                }
            }
        } else
            isLoadingMore = false;
    }

    private void refreshDataNoOrder(){
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            String vids = "";
            // The vids are comma-joined, e.g. items a, b, c build "a,b,c," and the trailing comma
            // is cut to "a,b,c". An empty list sends "" as-is.
            for (DXVideoInfoBean item:mArrayList){
                vids += item.getVid();
                vids += ",";
            }
            if (vids.length() != 0){
                vids = vids.substring(0, vids.length() -1);
            }
            getServerVideoListDataNoOrder(vids);
        } else {
            mToast.setText("没有网络！");
            mToast.show();
            mDoubleListView.onRefreshComplete();
        }
    }

    private void refreshData() {
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            // Requests items relative to the first shown vid with PULL_TYPE_DOWN; handleRefresh
            // then puts them at the front.
            DXVideoInfoBean firstItem = mArrayList.get(0);
            String vid = firstItem.getVid();
            getServerVideoListData(vid, PULL_TYPE_DOWN);

        } else {
            mToast.setText("没有网络！");
            mToast.show();
            mDoubleListView.onRefreshComplete();
        }
    }
    
    private void getServerVideoListDataNoOrder(String vid){
        // A "down" drag statistic is reported on every no-order request, including the initial
        // load from initData.
        UMStat.report_drag_pull_video(mContext, "down");
        // Pull type is fixed at "2" here and the category is the first entry of
        // DXFindFragment.cids.
        DataManager.getInstance().send_getHomeVideoListData(mContext, "tag_get_video_no_order", Tools.getUid(), vid + "", "2", DXFindFragment.cids[0], new DataManager.OnDataManageCallback() {

            @SuppressWarnings("unchecked")
            @Override
            public void done(ArrayList<?> arrayList) {
                // The callback list carries the status code at index 0, a message at index 1 and
                // the bean list at index 2. Putting the "200" literal first sends a null code to
                // the error branch.
                if ("200".equals(arrayList.get(0))) {
                    ArrayList<DXVideoInfoBean> videoArrayList = (ArrayList<DXVideoInfoBean>) arrayList.get(2);
                    handleRefreshNoOrder((ArrayList<DXVideoInfoBean>) arrayList.get(2));
                } else {
                    mToast.setText((String)arrayList.get(1));
                    mToast.show();
                    mDoubleListView.onRefreshComplete();
                }

            }

            @Override
            public void failed(String error) {
                mDoubleListView.onRefreshComplete();
            }
        });
        
        
    }

    private void getServerVideoListData(String vid, final int pullType) {
        DataManager.getInstance().send_getHomeVideoListData(mContext, "tag_get_Zone_video", Tools.getUid(), vid, "" + pullType, DXFindFragment.cids[0],
                new DataManager.OnDataManageCallback() {

                    @SuppressWarnings("unchecked")
                    @Override
                    public void done(ArrayList<?> arrayList) {
                        // On status 200 the index-2 list is routed by pullType: UP appends through
                        // handleLoadMore, DOWN prepends through handleRefresh.
                        if ("200".equals(arrayList.get(0))) {
                            ArrayList<DXVideoInfoBean> videoArrayList = (ArrayList<DXVideoInfoBean>) arrayList.get(2);
                            if (pullType == PULL_TYPE_UP) {
                                handleLoadMore((ArrayList<DXVideoInfoBean>) arrayList.get(2));

                            } else if (pullType == PULL_TYPE_DOWN) {
                                handleRefresh((ArrayList<DXVideoInfoBean>) arrayList.get(2));
                            }

                        } else {
                            mToast.setText((String)arrayList.get(1));
                            mToast.show();
                        }

                    }

                    @Override
                    public void failed(String error) {
                    }
                });

    }

    private void handleRefreshNoOrder(ArrayList<DXVideoInfoBean> videoArrayList) {
        if (videoArrayList != null) {

            // Cached rows for the items being dropped are deleted before the list is replaced. The
            // received items are inserted only after the adapter has been notified.
            DXVideoInfoUtils.deleteVideos(mContext, mArrayList);
            mArrayList.clear();
            mArrayList.addAll(videoArrayList);
            mDoubleAdapter.notifyDataSetChanged();
            for(int i=0;i<mArrayList.size();i++){
                DXVideoInfoBean item = mArrayList.get(i);
                Log.d("打印信息：", "aid= "+item.getAid()+" vid= "+item.getVid());
            }
            DXVideoInfoUtils.insertVideos(mContext, videoArrayList);
        } 
        
        // A null result leaves the list and cache untouched but still completes the refresh.
        mDoubleListView.onRefreshComplete();
    }

    private void handleRefresh(ArrayList<DXVideoInfoBean> videoArrayList) {
        if (videoArrayList != null) {

            // Received items go to the front, so removeDouble keeps them and drops any later copy
            // of the same vid; only the received items are written to the database.
            mArrayList.addAll(0, videoArrayList);
            removeDouble();
            mDoubleAdapter.notifyDataSetChanged();
            DXVideoInfoUtils.insertVideos(mContext, videoArrayList);

        } 
        mDoubleListView.onRefreshComplete();

    }

    private void handleLoadMore(ArrayList<DXVideoInfoBean> videoArrayList) {
        if (videoArrayList != null) {
            // Appends the page, deduplicates, clears the paging flag and caches the received
            // items; a null result only shows a toast.
            mArrayList.addAll(videoArrayList);
            removeDouble();
            isLoadingMore = false;
            mDoubleAdapter.notifyDataSetChanged();
            DXVideoInfoUtils.insertVideos(mContext, videoArrayList);
        } else {
                      mToast.setText("没有更多了");
                      mToast.show();
        }

    }

    /**
     * Each item i is compared with every later j, and later copies of the same vid are collected.
     * E.g. vids [a, b, a, c, b] collect the items at 2 and 4, leaving [a, b, c] with the first
     * occurrence kept.
     */
    private void removeDouble() {
        if (mArrayList == null || mArrayList.size() == 0)
            return;
        ArrayList<DXVideoInfoBean> douVideos = new ArrayList<DXVideoInfoBean>();
        int i = 0;
        for (i = 0; i < mArrayList.size() - 1; i++) {
            for (int j = mArrayList.size() - 1; j > i; j--) {
                if (mArrayList.get(i).getVid().equals(mArrayList.get(j).getVid())) {
                    douVideos.add(mArrayList.get(j));
                }
            }
        }
        if (douVideos.size() != 0)
            for (i = douVideos.size() - 1; i > -1; i--) {
                Log.d("remoDouble", "相同的视屏vid= " + douVideos.get(i).getVid());
                mArrayList.remove(douVideos.get(i));
            }
    }

}
