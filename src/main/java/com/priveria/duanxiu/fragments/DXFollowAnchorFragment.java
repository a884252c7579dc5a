package com.priveria.duanxiu.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priveria.duanxiu.ParentActivity;
import com.priveria.duanxiu.R;
import com.priveria.duanxiu.activity.DXAnchorZoneActivity;
import com.priveria.duanxiu.adapter.DXFollowAnchorAdapter;
import com.priveria.duanxiu.bean.DataManager;
import com.priveria.duanxiu.child.BaseFragment;
import com.priveria.duanxiu.child.content.bean.DXFollowAnchorInfoBean;
import com.priveria.yy.sdk.util.Log;
import com.priveria.duanxiu.utils.NetworkUtils;
import com.priveria.duanxiu.utils.SpTools;
import com.priveria.duanxiu.utils.Tools;
import com.priveria.duanxiu.view.DXSlideListView;
import com.priveria.duanxiu.view.MyDialog;
import com.priveria.yy.sdk.util.YYDebug;

import java.util.ArrayList;

/**
 * Shows the followed-anchor list with cursor paging, a refresh on re-show and per-item read and
 * unfollow actions.
 */
public class DXFollowAnchorFragment extends BaseFragment{

    private ArrayList<DXFollowAnchorInfoBean> mArrayList;
    public static final String TAG = "DXSearchActivity";
    private DXSlideListView mListView;
    private TextView mNoItemText;
    private RelativeLayout mContentLayout;
    private DXFollowAnchorAdapter mAdapter;
    private boolean isLoadingMore = false;
    private boolean isNeedLoadMore = true;
    private boolean isUpdating = false;
    private final int PAGE_SIZE = 10;
    private final static int TYPE_LOAD_FIRST = 1;
    private final static int TYPE_LOAD_MORE = 2;
    private static final int PULL_TYPE_UP = 1;
    private static final int PULL_TYPE_DOWN = 2;
    private long currentTime = 0;
    private long tempTime = 0;
    private ParentActivity mContext;
    private Toast mToast;
    private int tDownX;
    private int tDownY;
    View view;
    public static final int REQUEST_CODE_SEND = 10001;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ParentActivity) {
            ParentActivity sActivity = (ParentActivity)activity;
        }
    }

    /**
     * Registers the receiver before super, and the host must be a ParentActivity or the cast
     * throws.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        ParentActivity.CURRENT_FRAGMENT = 1;
        mContext = (ParentActivity) getActivity();
        registerBoradcastReceiver();//广播接收
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dx_follow_anchor_fragment, container, false);
        // initData must come first: it creates mArrayList, which the adapter wraps, and mToast,
        // which the click handlers use. Later clear/addAll on the same list plus
        // notifyDataSetChanged refresh the view.
        initData();
        initView(view);
        initEvent();
        return view;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        ParentActivity.CURRENT_FRAGMENT = 1;
        // A pending follow_change forces a refresh whether the fragment is being hidden or shown.
        boolean isFollowChanged = SpTools.getBoolean(mContext, "follow_change", false);
        super.onHiddenChanged(hidden);
        if(isFollowChanged){
            updateAnchorList();
            SpTools.putBoolean(mContext, "follow_change", false);
        }
        currentTime = System.currentTimeMillis();
        // Refreshes on show at most once per 1500 ms; tempTime starts at 0, so the first show
        // always refreshes. Shown at 10000 then at 11000, the gap is 1000, so the second is
        // skipped.
        if(!hidden && !isUpdating && !isLoadingMore && ((System.currentTimeMillis() - tempTime) > 1500)){
            tempTime = currentTime;
            updateAnchorList();
            SpTools.putBoolean(mContext, "follow_change", false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisteBoradcastrReceiver();
    }

    private void initView(View mView) {
        mContentLayout = (RelativeLayout) mView.findViewById(R.id.layout_content);
        mListView = (DXSlideListView) mView.findViewById(R.id.list_view);
        mNoItemText = (TextView) mView.findViewById(R.id.text_no_item);
        mNoItemText.setVisibility(View.INVISIBLE);
        mAdapter = new DXFollowAnchorAdapter(mContext,mArrayList);
        mListView.setAdapter(mAdapter);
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

        mAdapter.setOnDXClickListener(new DXFollowAnchorAdapter.OnDXClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter puts the row's bean in the view tag; a missing tag only shows a
                // toast.
                DXFollowAnchorInfoBean clickFollowAnchorInfoBean = (DXFollowAnchorInfoBean) view.getTag();
                if(clickFollowAnchorInfoBean == null){
                    mToast.setText(getString(R.string.follow_anchor_fra_click_item_null_toast));//主播数据为空
                    mToast.show();
                } else {
                    // Marks the item read locally before the server call so the red dot and list
                    // update right away.
                    clickFollowAnchorInfoBean.setIs_up_video("0");//将该主播信息更新为已读置
                    clickFollowAnchorInfoBean.setUp_video_cnt("0");//将该主播信息更新为已读置
                    //向服务器发送点击信息
                    sendReadAnchorNew(clickFollowAnchorInfoBean);
                    mContext.changeAnchorItemMsg(clickFollowAnchorInfoBean);//通知更新小红点数量
                    mAdapter.notifyDataSetChanged();
                    Intent intent = new Intent(mContext, DXAnchorZoneActivity.class);
                    intent.putExtra("anchorId",clickFollowAnchorInfoBean.getA_id());
                    startActivityForResult(intent, REQUEST_CODE_SEND);
                    mContext.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                }
            }
        });

        mAdapter.setOnFollowClickListener(new DXFollowAnchorAdapter.OnFollowClickListener() {
            @Override
            public void onClick(View view) {
                final DXFollowAnchorInfoBean clickFollowAnchorInfoBean = (DXFollowAnchorInfoBean) view.getTag();
                if(clickFollowAnchorInfoBean == null){
                    mToast.setText(getString(R.string.follow_anchor_fra_click_item_null_toast));//主播数据为空
                    mToast.show();
                } else {
                    MyDialog myDialog = new MyDialog(mContext, getString(R.string.follow_anchor_fra_dialog_title),
                            getString(R.string.follow_anchor_fra_dialog_msg1), getString(R.string.follow_anchor_fra_dialog_msg2),
                            getString(R.string.follow_anchor_fra_dialog_confirm), getString(R.string.follow_anchor_fra_dialog_cancel));
                    myDialog.setCanceledOnTouchOutside(false);
                    myDialog.setCancelable(false);
                    myDialog.setOnTwoBtnClickListener(new MyDialog.OnTwoBtnClickListener() {
                        @Override
                        public void doConfirm() {
                            cancelServerFollowMsg(clickFollowAnchorInfoBean);
                        }

                        @Override
                        public void doCancel() {
                            Log.d(TAG,"");
                        }
                    });
                    myDialog.show();
                }
            }
        });



        mListView.setOnFlingListener(new DXSlideListView.OnFlingListener() {
            @Override
            public void onLeftFling() {

            }

            @Override
            public void onRightFling() {
                mContext.onClickedTab(0);
            }
        });

        //设置listView滚动监听
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Log.d("DXListView", "onScroll");
                // Fires on every scroll callback once the last row is visible, including with an
                // empty list (0 == 0). isLoadingMore keeps it to one request at a time.
                if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                    if (!isLoadingMore && isNeedLoadMore) {
                        isLoadingMore = true;
                        addLoadMoreData();
                    }
                }
            }
        });
    }







    /**
     * 初始化主播关注界面的数据
     */
    private void initData() {
        mArrayList = new ArrayList<DXFollowAnchorInfoBean>();
        mToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
        //判断网络，进行数据请求
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            mToast.setText(getString(R.string.network_status_no_network_toast));//网络不可用
            mToast.show();
        } else {
            //获取主播关注信息
            getAnchorList("0", PULL_TYPE_DOWN);
        }
        // The parent can ask for a full reload through this listener.
        mContext.setListenerByTheme(new ParentActivity.OnParentListener() {
            @Override
            public void done(boolean refresh) {
                Log.d("<===>","listener done");
                updateAnchorList();
            }
        });
    }

    /**
     * 加载更多
     */
    private void addLoadMoreData() {
        // The last item's fid is the paging cursor; an empty list has none, so paging stops.
        int size = mArrayList.size();
        if(size != 0){
            DXFollowAnchorInfoBean dxFollowAnchorInfoBean = mArrayList.get(size - 1);
            String fid = dxFollowAnchorInfoBean.getFid();
            //判断网络，进行数据请求
            if (NetworkUtils.isNetworkAvailable(mContext)) {
                getAnchorList(fid, PULL_TYPE_UP);
            } else {
                isLoadingMore = false;
                mToast.setText(getString(R.string.network_status_no_network_toast));//网络不可用
                mToast.show();
            }
        } else {
            isLoadingMore = false;
            isNeedLoadMore = false;
        }
    }


    /**
     * 当界面回到此界面时，刷新数据
     */
    private void updateAnchorList(){
        String uid = Tools.getUid();
        YYDebug.logfile(TAG, "刷新主播列表updateAnchorList");
        isUpdating = true;
        // A cursor of "0" asks for the first page, so this replaces the whole list.
        DataManager.getInstance().send_getFollowAnchor(mContext, "tag_anchor_follow_list", "0", uid, "anchor", new DataManager.OnDataManageCallback() {
            @Override
            public void done(ArrayList<?> arrayList) {
                isUpdating = false;
                // The response list holds the status code at index 0, a message at 1 and the
                // anchor list at 2.
                if ("200".equals(arrayList.get(0))) {
                    ArrayList<DXFollowAnchorInfoBean> anchorArrayList = (ArrayList<DXFollowAnchorInfoBean>) arrayList.get(2);
                    if(anchorArrayList != null){
                        // A fresh first page restarts paging.
                        isLoadingMore = false;
                        isNeedLoadMore = true;
                        mArrayList.clear();
                        mArrayList.addAll(anchorArrayList);
                        mAdapter.notifyDataSetChanged();
                        changeAppRedDotNum(anchorArrayList);
                    }
                    handleNoItemText();
                } else {
                    mToast.setText((String) arrayList.get(1));
                    mToast.show();
                }
            }

            @Override
            public void failed(String error) {
                isUpdating = false;
            }
        });
    }

    /**
     * 获取后台主播关注信息
     *
     * @param fid  请求条目编号
     * @param type 请求类型， 第一次、加载更多
     */
    private void getAnchorList(String fid, final int type) {
        String uidStr = Tools.getUid();
        DataManager.getInstance().send_getFollowAnchor(mContext, "tag_anchor_follow_list", fid, uidStr, "anchor", new DataManager.OnDataManageCallback() {
            @Override
            public void done(ArrayList<?> arrayList) {
                Log.d(TAG,"code= "+arrayList.get(0));
                if ("200".equals(arrayList.get(0))) {
                    ArrayList<DXFollowAnchorInfoBean> anchorArrayList = (ArrayList<DXFollowAnchorInfoBean>) arrayList.get(2);
                    // A cursor of "0" means first page, which replaces the list; any other cursor
                    // appends.
                    if(fid.equals("0")){
                        handleAnchorData(anchorArrayList,TYPE_LOAD_FIRST);
                    } else {
                        handleAnchorData(anchorArrayList,TYPE_LOAD_MORE);
                    }
                } else {
                    if (type == PULL_TYPE_UP) {
                        isLoadingMore = false;
                    }
                    mToast.setText((String) arrayList.get(1));
                    mToast.show();
                }
            }

            @Override
            public void failed(String error) {
                if (type == PULL_TYPE_UP) {
                    isLoadingMore = false;
                }
            }
        });
    }

    /**
     * 处理主播数据
     *
     * @param anchorArrayList
     * @param type            1:首次加载 2：再次加载
     */
    private void handleAnchorData(ArrayList<DXFollowAnchorInfoBean> anchorArrayList, int type) {
        // Type 1 replaces the list and type 2 appends to it; only type 2 clears isLoadingMore.
        if(type == TYPE_LOAD_FIRST) {
            //首次加载
            if (anchorArrayList != null) {
                mArrayList.clear();
                mArrayList.addAll(anchorArrayList);
                mAdapter.notifyDataSetChanged();
            }
        } else if(type == TYPE_LOAD_MORE){
            //再次加载
            if (anchorArrayList != null) {
                mArrayList.addAll(anchorArrayList);
                removeDouble();
                mAdapter.notifyDataSetChanged();
            }
            isLoadingMore = false;
        }
        //无数据即请停止执行后续翻页
        if (anchorArrayList != null && anchorArrayList.size() > 0) {
            isNeedLoadMore = true;
        } else {
            isNeedLoadMore = false;
            // With fewer than 7 items the list gets a touch listener that detects horizontal
            // swipes; otherwise the listener is removed.
            if(mArrayList.size() < 7){
                setListViewTouchListener(true);
            }else {
                setListViewTouchListener(false);
            }
        }
        changeAppRedDotNum(mArrayList);
        handleNoItemText();
    }

    /**
     * 移除重复项
     */
    private void removeDouble(){
        // Keeps the first item for each anchor id and drops later ones. Every getAnchor_id except
        // the last must be non-null.
        if(mArrayList == null || mArrayList.size() == 0){
            return;
        }
        int i = 0;
        int j = 0;
        ArrayList<DXFollowAnchorInfoBean> anchorInfoBeen = new ArrayList<>();
        for(i = 0; i < mArrayList.size() - 1; i++){
            // Scans from the end toward i, collecting each later item whose id equals item i's.
            for(j = mArrayList.size() - 1; j > i ; j--) {
                if (mArrayList.get(i).getAnchor_id().equals(mArrayList.get(j).getAnchor_id())) {
                    anchorInfoBeen.add(mArrayList.get(j));
                }
            }
        }
        if(anchorInfoBeen.size() != 0){
            // Removes after scanning so that indexes do not shift while comparing. remove(Object)
            // drops the first element equal to each collected bean.
            for (i = anchorInfoBeen.size() - 1; i > -1; i--) {
                mArrayList.remove(anchorInfoBeen.get(i));
            }
        }
    }


    /**
     * 处理没有数据提示语页面的显示或隐藏
     */
    private void handleNoItemText() {
        if (mArrayList.size() == 0) {
            mNoItemText.setVisibility(View.VISIBLE);
        } else {
            mNoItemText.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * 删除某个关注信息
     *
     * @param clickFollowAnchorInfoBean
     */
    private void cancelServerFollowMsg(final DXFollowAnchorInfoBean clickFollowAnchorInfoBean) {
        String uidStr = Tools.getUid();
        DataManager.getInstance().send_getFollow(mContext, "tag_follow_anchor_del", clickFollowAnchorInfoBean.getAnchor_id(), uidStr, "del", "anchor", new DataManager.OnDataManageCallback() {
            @Override
            public void done(ArrayList<?> arrayList) {
                if ("200".equals(arrayList.get(0))) {
                    // The list drops the item only after the server answers with 200.
                    mArrayList.remove(clickFollowAnchorInfoBean);
                    mAdapter.notifyDataSetChanged();
                    handleNoItemText();
                } else {
                    mToast.setText((String) arrayList.get(1));
                    mToast.show();
                }
            }

            @Override
            public void failed(String error) {

            }
        });
    }


    /**
     * 在服务器上将某主播置为已读
     */
    private void sendReadAnchorNew(DXFollowAnchorInfoBean clickFollowAnchorInfoBean) {
        String uidStr = Tools.getUid();
        String anchorId = clickFollowAnchorInfoBean.getAnchor_id();

        DataManager.getInstance().send_readAnchorNew(mContext, "tag_read_anchor_new", uidStr, anchorId, "anchor", new DataManager.OnDataManageCallback() {
            @Override
            public void done(ArrayList<?> arrayList) {
                if ("200".equals(arrayList.get(0))) {
                    // Sets follow_change so the next onHiddenChanged reloads the list.
                    SpTools.putBoolean(mContext, "follow_change", true);
                } else {
                    mToast.setText((String) arrayList.get(1));
                    mToast.show();
                }
            }

            @Override
            public void failed(String error) {

            }
        });
    }


    /**
     * listview 左右滑动监听
     *
     * @param isSetListener 是否需要设置
     */
    private void setListViewTouchListener(boolean isSetListener) {
        if (isSetListener) {
            mListView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // A down at (200,300) followed by a move to (320,330) gives dx 120 > dy 30 and
                    // > 100 with moveX > downX, so tab 0 opens.
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        tDownX = (int) motionEvent.getX();
                        tDownY = (int) motionEvent.getY();
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                        int moveX = (int) motionEvent.getX();
                        int moveY = (int) motionEvent.getY();
                        if (Math.abs(moveX - tDownX) > Math.abs(moveY - tDownY) &&
                                Math.abs(moveX - tDownX) > 100) {
                            // A zero coordinate counts as no recorded down, so the swipe is
                            // ignored.
                            if (tDownX != 0 && tDownY != 0) {
                                if (moveX > tDownX) {
                                    mContext.onClickedTab(0);
                                } else if (moveX < tDownX) {
                                }
                            }
                        }
                    }
                    // Returns false so the list still scrolls and handles clicks.
                    return false;
                }
            });
        } else {
            mListView.setOnTouchListener(null);
        }
    }



    /**
     * The receiver goes on the activity, so it is unregistered there in onDestroy.
     */
    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("action_receive_push");
        mContext.registerReceiver(mBroadcastReceiverFollowFrag, myIntentFilter);
    }

    private void unregisteBoradcastrReceiver() {
        mContext.unregisterReceiver(mBroadcastReceiverFollowFrag);
    }

    private BroadcastReceiver mBroadcastReceiverFollowFrag = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
                if ("action_receive_push".equals(action)) {
                    YYDebug.logfile(TAG, "接收到广播action_receive_push");
                }
        }
    };

    private void changeAppRedDotNum(ArrayList<DXFollowAnchorInfoBean> anchorArrayList) {
        if(anchorArrayList != null) {
            int num = 0;
            for (DXFollowAnchorInfoBean dfaib : anchorArrayList) {
                // Every item needs a non-null is_up_video.
                if (dfaib.getIs_up_video().equals("1")) {
                    num++;
                }
            }
            SpTools.putInt(mContext.getApplicationContext(), "red_dot_num", num);
        }
    }
}
