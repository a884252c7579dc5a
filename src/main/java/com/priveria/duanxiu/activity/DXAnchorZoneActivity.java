/*
 * Shows one anchor's zone: a header row with avatar, name, video count and a follow button, then a
 * four-column staggered grid of that anchor's videos, then a footer row. onCreate reads the
 * anchorId extra and builds the views. It then sends two separate requests: one for zone info,
 * which fills the header through handleAnchorMsg, and one for the first video page with cursor
 * "0", which handleVideoData appends to mArrayList. mArrayList is shared with ZoneAdapter and
 * starts with a blank bean at index 0 for the header position, so videos sit at positions 1 to
 * size-1 and the footer at position size. The back button, a right fling and a right swipe each
 * return ANCHOR_ZONE_RESULT_CODE with the anchorId and a follow flag read from the follow label.
 */
package com.priveria.duanxiu.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.priveria.duanxiu.R;
import com.priveria.duanxiu.bean.DataManager;
import com.priveria.duanxiu.child.BaseActivity;
import com.priveria.duanxiu.child.content.bean.DXZoneInfoBean;
import com.priveria.duanxiu.child.content.bean.DXVideoInfoBean;
import com.priveria.duanxiu.interfaces.Constant;
import com.priveria.yy.sdk.util.Log;
import com.priveria.duanxiu.utils.ScreenUtils;
import com.priveria.duanxiu.utils.SpTools;
import com.priveria.duanxiu.utils.Tools;
import com.priveria.duanxiu.utils.UMStat;
import com.priveria.duanxiu.video.activities.VideoActivity;
import com.priveria.duanxiu.view.DXRecyclerView;
import com.priveria.duanxiu.view.GlideCircleTransform;
import com.priveria.duanxiu.view.MyDialog;

import java.util.ArrayList;

/**
 * 主播空间
 */
public class DXAnchorZoneActivity extends BaseActivity {

    public static final String TAG = "DXAnchorZoneActivity";

    /**
     * Passed to setResult as the result code by the back button, fling and swipe exits, with the
     * anchorId and fStatus extras; a caller must match this value rather than RESULT_OK.
     */
    public static final int ANCHOR_ZONE_RESULT_CODE = 0x0001;

    private static final int TYPE_LOAD_MORE = 2;
    private static final int TYPE_REFRSH = 1;

    // 用户关注标志
    private boolean isFollowed = false;

    // 用户空间视频显示区域提示
    private Toast mToast;

    // 用户空间视频显示区域数据存放的Arraylist
    private ArrayList<DXVideoInfoBean> mArrayList;

    // 用于主播主页的显示
    private TextView mTitleText;
    /**
     * The header views from mIconImage to mFollowImage are assigned only when ZoneAdapter inflates
     * the header row, so they are null before that; code that may run earlier must check, as
     * getServerData does with mIconImage.
     */
    private TextView mVideoNumText;
    private TextView mFollowText;
    private RelativeLayout mTopLayout;
    private RelativeLayout mContentLayout;
    private RelativeLayout mBackLayout;
    private RelativeLayout mFollowLayout;
    private ImageView mIconImage;
    private ImageView mFollowImage;

    // 用于视频显示
    private DXRecyclerView myRecyclerView;
    /**
     * Reads mArrayList by reference, so rows appended in handleVideoData appear after
     * setAdapterDataChangedUpdate without handing over a new list.
     */
    private ZoneAdapter mRecyclerAdapter;

    // 关注的主播id
    private String mAnchorId;

    // The zone's answer, kept until the header row exists
    private DXZoneInfoBean mZoneInfo;

    /**
     * Keeps page requests from overlapping: it is set before a request and cleared in the failure
     * callback or at the end of handleVideoData, so onLoadMore ignores triggers while a page is in
     * flight.
     */
    private boolean isLoadingMore = false;

    // 触摸按下时的坐标
    private int tDownX;
    /**
     * Written on ACTION_DOWN and read on ACTION_MOVE by the swipe listener; a value of 0 counts as
     * no recorded down point.
     */
    private int tDownY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dx_anchor_zone);
        // Read before initData, which warns with a toast when the id is missing or empty; the id
        // is still sent with both requests.
        mAnchorId = getIntent().getStringExtra("anchorId");
        // initView must run before initEvent, which attaches listeners to mBackLayout and
        // myRecyclerView found there.
        initData();
        initView();
        initEvent();
        initState();
        // Both requests run at once, so their answers can arrive before or after the RecyclerView
        // creates the header row.
        getServerData();
        // Cursor "0" asks for the first page; later pages pass the vid of the last loaded video.
        getServerVideoListData("0");
    }

    private void initData() {
        // A single Toast is reused, so a new message replaces the text of the one on screen
        // instead of queuing behind it.
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

        mArrayList = new ArrayList<DXVideoInfoBean>();
        // The blank entry at index 0 matches the header row: getItemViewType returns TYPE_HEADER
        // for position 0 without reading it, and removeDouble starts its scan at index 1 to skip
        // it.
        mArrayList.add(new DXVideoInfoBean());

        if (TextUtils.isEmpty(mAnchorId)) {
            mToast.setText(getString(R.string.anchor_zone_no_anchor_id_toast));
            mToast.show();
        }
    }

    private void initView() {

        // 屏蔽左右两边的点击事件
        findViewById(R.id.left_cover).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        findViewById(R.id.right_cover).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        mContentLayout = (RelativeLayout) findViewById(R.id.layout_content);
        mBackLayout = (RelativeLayout) findViewById(R.id.layout_btn_back);
        myRecyclerView = (DXRecyclerView) findViewById(R.id.recycler_view_zone);
        // Four columns: the header and footer rows span all of them through setFullSpan in
        // onBindViewHolder, and each video row takes one column.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        myRecyclerView.setLayoutManager(layoutManager);
        myRecyclerView.addItemDecoration(new ZoneItemDecoration());
        // Pull-to-refresh is off for this list, so only load-more, through onLoadMore, adds rows.
        myRecyclerView.setNeedRefresh(false);

        mRecyclerAdapter = new ZoneAdapter(DXAnchorZoneActivity.this, mArrayList);
        myRecyclerView.setAdapter(mRecyclerAdapter);
    }

    private void initState() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // With translucent bars the content draws under the status bar, so this bar view is
            // sized to the status bar height to fill that space.
            LinearLayout linear_bar = (LinearLayout) findViewById(R.id.ll);
            linear_bar.setVisibility(View.VISIBLE);
            int statusHeight = ScreenUtils.getStatusBarHeight(this);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) linear_bar.getLayoutParams();
            layoutParams.height = statusHeight;
            linear_bar.setLayoutParams(layoutParams);
        }
    }

    private void initEvent() {

        // 返回空间事件监听
        mBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final String fStatus;

                // The follow state comes from the follow label, not from isFollowed: "1" when the
                // label shows the already-followed text, otherwise "0".
                if (mFollowText.getText().equals(getString(R.string.anchor_zone_already_follow))) {
                    fStatus = "1";
                } else {
                    fStatus = "0";
                }

                Intent intent = new Intent();
                intent.putExtra("anchorId", mAnchorId);
                intent.putExtra("fStatus", fStatus);
                setResult(ANCHOR_ZONE_RESULT_CODE, intent);

                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });

        // 空间推流右滑退出空间的事件监听
        myRecyclerView.setOnFlingListener(new DXRecyclerView.OnFlingListener() {
            @Override
            public void onLeftFling() {

            }

            // A right fling leaves the zone the same way as the back button, with the same result
            // extras and slide-out animation.
            @Override
            public void onRightFling() {

                final String fStatus;

                if (mFollowText.getText().equals(getString(R.string.anchor_zone_already_follow))) {
                    fStatus = "1";
                } else {
                    fStatus = "0";
                }

                Intent intent = new Intent();
                intent.putExtra("anchorId", mAnchorId);
                intent.putExtra("fStatus", fStatus);
                setResult(ANCHOR_ZONE_RESULT_CODE, intent);

                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });

        // recyclerView事件监听
        myRecyclerView.setRecyclerViewListener(new DXRecyclerView.RecyclerViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Ignores further load-more triggers while a page is still being fetched.
                if (!isLoadingMore) {
                    isLoadingMore = true;
                    addLoadMoreData();
                }
            }
        });
    }

    private void addLoadMoreData() {
        // Uses the vid of the last entry as the paging cursor; for example, entries [blank, a, b]
        // send b's vid. The size-0 branch only clears the flag so later triggers are not blocked.
        int size = mArrayList.size();
        if (size != 0) {
            DXVideoInfoBean lastItem = mArrayList.get(size - 1);
            String vid = lastItem.getVid();
            getServerVideoListData(vid);
        } else {
            isLoadingMore = false;
        }
    }

    /**
     * 获取用户空间的数据信息，主要包括标题信息和关注信息
     */
    private void getServerData() {
        String uidStr = Tools.getUid();
        DataManager.getInstance().send_getAnchorZoneMsg(DXAnchorZoneActivity.this,
                "tag_anchor_zone", mAnchorId, uidStr, "anchor",
                new DataManager.OnDataManageCallback() {
                    @Override
                    public void done(ArrayList<?> arrayList) {
                        // The callback list holds a status code at index 0, a message at index 1
                        // and the payload at index 2; any code other than "200" shows the message
                        // as a toast.
                        if ("200".equals(arrayList.get(0))) {
                            DXZoneInfoBean anchorInfoBean = (DXZoneInfoBean) arrayList.get(2);
                            mZoneInfo = anchorInfoBean;
                            // The header views exist only once the adapter has made the header
                            // row; until then the answer waits in mZoneInfo.
                            if (mIconImage != null) {
                                handleAnchorMsg(anchorInfoBean);
                            }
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
     * 获取用户空间的视频列表信息
     */
    private void getServerVideoListData(final String vid) {
        DataManager.getInstance().send_getZoneListData(DXAnchorZoneActivity.this,
                "tag_get_Zone_video", mAnchorId, vid, "anchor",
                new DataManager.OnDataManageCallback() {
                    @Override
                    public void done(ArrayList<?> arrayList) {
                        if ("200".equals(arrayList.get(0))) {
                            ArrayList<DXVideoInfoBean> videoArrayList = (ArrayList<DXVideoInfoBean>) arrayList.get(2);
                            // A null payload means there are no more pages; handleVideoData
                            // handles that case.
                            handleVideoData(videoArrayList, TYPE_LOAD_MORE);
                        } else {
                            // On a non-200 answer only the toast is shown, and isLoadingMore and
                            // the load-more indicator keep their current state.
                            mToast.setText((String) arrayList.get(1));
                            mToast.show();
                        }
                    }

                    @Override
                    public void failed(String error) {
                        // Resetting both lets the next scroll to the bottom retry with the same
                        // cursor.
                        myRecyclerView.setLoadMoreComplete();
                        isLoadingMore = false;
                    }
                });
    }

    /**
     * 设置关注状态，取消关注还是添加关注
     * 0：不处理
     * 1：添加关注
     * 2：取消关注
     */
    private void setServerFollowMsg(final int type) {
        String uidStr = Tools.getUid();
        // Type 0 does nothing. The "follow_theme_change" flag is written before the request is
        // sent, so it is set whether or not the server accepts the change.
        if (type != 0) {
            SpTools.putBoolean(this, "follow_theme_change", true);
            // Concatenating with the empty string turns the title label's CharSequence into a
            // String for the stat report.
            String name = "" + mTitleText.getText();
            if (type == 1) {
                UMStat.report_mark_zhubo(this, mAnchorId, name, "关注");
                DataManager.getInstance().send_getFollow(DXAnchorZoneActivity.this,
                        "tag_follow_add", mAnchorId, uidStr, "add", "anchor",
                        new DataManager.OnDataManageCallback() {
                            @Override
                            public void done(ArrayList<?> arrayList) {
                                if ("200".equals(arrayList.get(0))) {
                                    // The header label and isFollowed change only after the server
                                    // confirms; since failed is empty, a failed request leaves the
                                    // header as it was.
                                    handleFollowMsg(true);
                                } else {
                                    mToast.setText((String) arrayList.get(1));
                                    mToast.show();
                                }
                            }

                            @Override
                            public void failed(String error) {

                            }
                        });
            } else if (type == 2) {
                UMStat.report_mark_zhubo(this, mAnchorId, name, "取消关注");
                DataManager.getInstance().send_getFollow(DXAnchorZoneActivity.this,
                        "tag_follow_del", mAnchorId, uidStr, "del", "anchor",
                        new DataManager.OnDataManageCallback() {
                            @Override
                            public void done(ArrayList<?> arrayList) {
                                if ("200".equals(arrayList.get(0))) {
                                    handleFollowMsg(false);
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
        }
    }

    /**
     * 初始化和处理主播数据
     * @param anchorInfo：保存主播的属性信息
     */
    private void handleAnchorMsg(DXZoneInfoBean anchorInfo) {

        // A null bean leaves the header untouched.
        if (anchorInfo != null) {
            // 处理主播头像信息
            String iconUrl = anchorInfo.getHeadurl();
            // Loading through the application context ties the request to the app rather than to
            // this activity. DiskCacheStrategy.NONE writes nothing to the disk cache, and the
            // circle transform crops the avatar round.
            Glide.with(this.getApplicationContext())
                    .load(iconUrl)
                    .placeholder(R.drawable.dx_user_icon_normal)
                    .error(R.drawable.dx_user_icon_normal)
                    .centerCrop()
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .transform(new GlideCircleTransform(this))
                    .into(mIconImage);

            // 处理主播名称信息
            mTitleText.setText(anchorInfo.getName());

            // 处理主播视频数量信息
            String videoNumStr = anchorInfo.getVideonum();
            mVideoNumText.setText(videoNumStr);

            // 初始化关注模块
            if (anchorInfo.getfStatus().equals("1")) {
                // 当前已经是关注状态的
                handleFollowMsg(true);
            } else {
                // 当前没有关注
                handleFollowMsg(false);
            }
        }
    }

    /**
     * 处理数据
     * @param videoArrayList：服务器返回的视频列表，为null时表示没有更多数据
     */
    private void handleVideoData(ArrayList<DXVideoInfoBean> videoArrayList, int type) {

        // Appends a page, removes duplicate vids and refreshes the list. While fewer than 12
        // entries are held and the page added something new, it requests the next page at once so
        // a short screen fills up. Example: from [blank] (size 1), a page of 5 new videos gives
        // size 6; 6 is under 12 and above 1, so the next page is requested with the sixth entry's
        // vid. A page of only duplicates leaves the size unchanged and ends the chain.
        boolean fetchMore = false;
        if (videoArrayList != null) {
            int oldSize = mArrayList.size();
            mArrayList.addAll(videoArrayList);
            removeDouble();
            myRecyclerView.setAdapterDataChangedUpdate();
            if (mArrayList.size() < 12) {
                fetchMore = mArrayList.size() > oldSize;
            }
        } else {
            // A null page turns load-more off for good. Below 10 entries, the blank one included,
            // a touch listener adds the swipe-right exit for a short list.
            myRecyclerView.setNeedLoadMore(false);
            if (mArrayList.size() < 10) {
                setListViewTouchListener();
            }
        }

        // The indicator is closed and the flag cleared before a chained request sets the flag
        // again.
        myRecyclerView.setLoadMoreComplete();

        isLoadingMore = false;

        if (fetchMore) {
            isLoadingMore = true;
            addLoadMoreData();
        }
    }

    /**
     * 初始化和处理关注信息
     * @param isFollow：是否已经在关注
     */
    private void handleFollowMsg(boolean isFollow) {
        // isFollowed decides which dialog followClicked opens, while the exit paths read the label
        // text; both are set here together so they agree.
        if (isFollow) {
            // 已经关注的用户显示
            mFollowText.setText(getString(R.string.anchor_zone_already_follow));
            mFollowText.setTextColor(ContextCompat.getColor(this, R.color.white));
            mFollowImage.setImageResource(R.drawable.dx_follow_icon_sel);
            mFollowLayout.setBackgroundResource(R.drawable.dx_follow_bg_sel);
            isFollowed = true;
        } else {
            // 没有关注的用户显示
            mFollowText.setText(getString(R.string.anchor_zone_no_follow));
            mFollowText.setTextColor(ContextCompat.getColor(this, R.color.anchor_zone_light_brown));
            mFollowImage.setImageResource(R.drawable.dx_follow_icon_nor);
            mFollowLayout.setBackgroundResource(R.drawable.dx_follow_bg_nor);
            isFollowed = false;
        }
    }

    /**
     * 相同的视屏过滤掉
     */
    private void removeDouble() {
        if (mArrayList == null || mArrayList.size() == 0) {
            return;
        }

        try {
            ArrayList<DXVideoInfoBean> douVideos = new ArrayList<DXVideoInfoBean>();
            // i starts at 1 to skip the blank entry and stops before the last entry, which has
            // nothing after it. j walks from the end down to i+1 and collects each later entry
            // whose vid equals entry i's. Example: vids [blank, a, b, a] collect the entry at
            // index 3 and leave [blank, a, b].
            for (int i = 1; i < mArrayList.size() - 1; i++) {
                for (int j = mArrayList.size() - 1; j > i; j--) {
                    if (mArrayList.get(i).getVid().equals(mArrayList.get(j).getVid())) {
                        douVideos.add(mArrayList.get(j));
                    }
                }
            }
            // Removal waits until the scan ends so the indices stay valid during it; an exception
            // in the scan, such as from a null vid, skips this step and leaves the list unchanged.
            if (douVideos.size() != 0) {
                for (int p = douVideos.size() - 1; p > -1; p--) {
                    Log.d("remoDouble", "相同的视屏vid= " + douVideos.get(p).getVid());
                    // remove(Object) drops the first element that equals the collected entry, so
                    // which copy goes depends on DXVideoInfoBean's equals.
                    mArrayList.remove(douVideos.get(p));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击条目的事件响应，切换到具体的主播视屏
     * @param v：点击的条目的view，用来获取数据
     */
    private void itemClicked(View v) {
        // The bean comes from the tag set in onBindViewHolder; a view without a tag only shows a
        // toast.
        DXVideoInfoBean item = (DXVideoInfoBean) v.getTag();
        if (item == null) {
            mToast.setText(getString(R.string.anchor_zone_click_item_null_toast));
            mToast.show();
        } else {
            // Passes the video's vid, aid, title and its own anchor id to VideoActivity, and
            // slides left, the opposite of the exit animation.
            Intent intent = new Intent(DXAnchorZoneActivity.this, VideoActivity.class);
            intent.putExtra("vid", item.getVid());
            intent.putExtra("aid", item.getAid());
            intent.putExtra("title", item.getTitle());
            intent.putExtra("anchorId", item.getAnchor_id());
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    /**
     * 关注用户的点击事件，根据用户是否是已经关注的状态判断是添加关注还是取消关注
     * @param v ：关注按钮的view
     */
    private void followClicked(View v) {
        // Both branches open a two-button dialog. When the anchor is followed, confirming sends
        // type 2 (unfollow); otherwise confirming sends type 1 (follow). Cancel only logs.
        if (isFollowed) {
            // 取消关注的对话框显示
            MyDialog myDialog = new MyDialog(DXAnchorZoneActivity.this,
                    getString(R.string.anchor_zone_dialog_title),
                    getString(R.string.anchor_zone_dialog_msg1),
                    getString(R.string.anchor_zone_dialog_msg2),
                    getString(R.string.anchor_zone_dialog_confirm),
                    getString(R.string.anchor_zone_dialog_cancel));

            // With both flags off, the dialog closes only through its two buttons.
            myDialog.setCanceledOnTouchOutside(false);
            myDialog.setCancelable(false);
            myDialog.setOnTwoBtnClickListener(new MyDialog.OnTwoBtnClickListener() {
                @Override
                public void doConfirm() {
                    setServerFollowMsg(2);
                }

                @Override
                public void doCancel() {
                    Log.d(TAG, "");
                }
            });
            myDialog.show();
        } else {
            // 添加关注的对话框显示
            MyDialog myDialog = new MyDialog(DXAnchorZoneActivity.this,
                    getString(R.string.anchor_zone_dialog_title),
                    getString(R.string.anchor_zone_dialog_msg3),
                    getString(R.string.anchor_zone_dialog_msg4),
                    getString(R.string.anchor_zone_dialog_confirm),
                    getString(R.string.anchor_zone_dialog_cancel));

            myDialog.setCanceledOnTouchOutside(false);
            myDialog.setCancelable(false);
            myDialog.setOnTwoBtnClickListener(new MyDialog.OnTwoBtnClickListener() {
                @Override
                public void doConfirm() {
                    setServerFollowMsg(1);
                }

                @Override
                public void doCancel() {
                    Log.d(TAG, "");
                }
            });
            myDialog.show();
        }
    }

    /**
     * 列表内容较少时，通过触摸向右滑动退出空间
     */
    private void setListViewTouchListener() {
        myRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Down stores the start point, and each move event is measured against it.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    tDownX = (int) event.getX();
                    tDownY = (int) event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    int moveX = (int) event.getX();
                    int moveY = (int) event.getY();
                    int disX = Math.abs(moveX - tDownX);
                    int disY = Math.abs(moveY - tDownY);
                    // The zone closes only for a mostly horizontal, rightward drag of more than
                    // 100 px from a recorded down point. Example: down at (50, 300) and move to
                    // (180, 320) give disX 130 and disY 20; 130 is above 20 and above 100, and
                    // moveX is the larger x, so the zone closes.
                    if (disX > disY && disX > 100 && tDownX != 0 && tDownY != 0 && moveX > tDownX) {

                        final String fStatus;

                        if (mFollowText.getText().equals(getString(R.string.anchor_zone_already_follow))) {
                            fStatus = "1";
                        } else {
                            fStatus = "0";
                        }

                        Intent intent = new Intent();
                        intent.putExtra("anchorId", mAnchorId);
                        intent.putExtra("fStatus", fStatus);
                        setResult(ANCHOR_ZONE_RESULT_CODE, intent);

                        finish();
                        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    }
                }
                // Returning false lets the RecyclerView still receive and handle every event.
                return false;
            }
        });
    }

    /**
     * 自定义的分隔线绘制
     */
    class ZoneItemDecoration extends RecyclerView.ItemDecoration {

        private int size = 1;

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
            // Only the first attached child gets a line: a 10 px line in the top-bar color along
            // its top edge. That child is the header only while the header is on screen; after
            // scrolling, it is whatever row is topmost.
            int childCount = parent.getChildCount();

            for (int i = 0; i < childCount; i++) {

                if (i == 0) {
                    final View child = parent.getChildAt(i);
                    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setColor(ContextCompat.getColor(DXAnchorZoneActivity.this,
                            R.color.dx_top_bar_background));
                    paint.setStyle(Paint.Style.FILL);
                    paint.setStrokeWidth(10f);
                    // 开始绘制的点的坐标
                    int startY = child.getTop();
                    int startX = child.getLeft();
                    // 结束绘制的点的坐标
                    int endY = child.getTop();
                    int enx = child.getRight();

                    c.drawLine(startX, startY, enx, endY, paint);
                }
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Zero offsets: items sit edge to edge, and no space is reserved for the drawn line.
            outRect.set(0, 0, 0, 0);
        }
    }

    /**
     * 自定义的viewHolder
     */
    class ZoneHolder extends RecyclerView.ViewHolder {
        /**
         * Filled per view type in onCreateViewHolder. The header sets only cardView; the other
         * types set all four fields from the ids image_main, layout_content, layout_card_view and
         * image_item_new.
         */
        public ImageView image;
        public TextView text;
        public RelativeLayout cardView;
        public RelativeLayout contentLayout;
        public ImageView newImage;

        public ZoneHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * recyclerView adapter
     */
    class ZoneAdapter extends RecyclerView.Adapter<ZoneHolder> {
        private static final int TYPE_HEADER = 0;
        private static final int TYPE_ITEM_MAX = 1;
        private static final int TYPE_ITEM_MIN = 2;
        private static final int TYPE_FOOT = 3;

        /**
         * Used for Glide loads of item images, so those requests follow this activity's lifecycle.
         */
        private Context mContext;
        /**
         * The same list object as mArrayList when built in initView; entry 0 is the blank header
         * entry, and getItemCount adds one more position for the footer.
         */
        private ArrayList<DXVideoInfoBean> mDatas;

        public ZoneAdapter(Context context, ArrayList<DXVideoInfoBean> datas) {
            mContext = context;
            mDatas = datas;
        }

        @Override
        public ZoneHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = null;
            ZoneHolder holder = null;

            switch (viewType) {
                case TYPE_HEADER:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dx_anchor_zone_top, parent, false);
                    holder = new ZoneHolder(view);
                    holder.cardView = (RelativeLayout) view.findViewById(R.id.layout_top);

                    // The header row writes the activity's header fields, so they stay null until
                    // the RecyclerView first creates this row; zone info that arrived earlier is
                    // applied here.
                    mIconImage = (ImageView) view.findViewById(R.id.image_icon);
                    mTitleText = (TextView) view.findViewById(R.id.text_title);
                    mVideoNumText = (TextView) view.findViewById(R.id.text_video_num);
                    mFollowLayout = (RelativeLayout) view.findViewById(R.id.layout_follow);
                    mFollowImage = (ImageView) view.findViewById(R.id.image_follow);
                    mFollowText = (TextView) view.findViewById(R.id.text_follow);
                    if (mZoneInfo != null) {
                        handleAnchorMsg(mZoneInfo);
                    }

                    mFollowLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            followClicked(v);
                        }
                    });
                    break;
                case TYPE_ITEM_MAX:
                    // Inflated without a parent, so the root's XML layout params are dropped and
                    // the layout manager supplies its defaults.
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zone_max, null);
                    break;
                case TYPE_ITEM_MIN:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zone_min, null);
                    break;
                case TYPE_FOOT:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dx_recycler_foot_view, null);
                    break;
            }

            // Every non-header layout, the footer included, must contain layout_card_view, because
            // the footer's bind step reads its layout params.
            if (viewType != TYPE_HEADER) {
                holder = new ZoneHolder(view);
                holder.image = (ImageView) view.findViewById(R.id.image_main);
                holder.contentLayout = (RelativeLayout) view.findViewById(R.id.layout_content);
                holder.cardView = (RelativeLayout) view.findViewById(R.id.layout_card_view);
                holder.newImage = (ImageView) view.findViewById(R.id.image_item_new);
            }

            return holder;
        }

        /**
         * Replaces the list the adapter reads; after a call with another list, the activity's
         * changes to mArrayList no longer reach the adapter.
         */
        public void setmDatas(ArrayList<DXVideoInfoBean> mDatas) {
            this.mDatas = mDatas;
        }

        public final void notifyData() {

        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is the header and the last position, equal to mDatas.size(), is the
            // footer; both are checked before any mDatas access, since the footer position is past
            // the end of the list.
            if (position == 0) {
                return TYPE_HEADER;
            } else if (position == getItemCount() - 1) {
                return TYPE_FOOT;
            } else {
                DXVideoInfoBean item = mDatas.get(position);
                int picH = 0;
                try {
                    // A missing or non-numeric height leaves picH at 0, and that 0 is then
                    // compared with Constant.PIC_H like any other height.
                    picH = Integer.parseInt(item.getPich());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Pictures shorter than Constant.PIC_H use the small cell layout; taller or equal
                // ones use the large cell layout.
                if (picH < Constant.PIC_H) {
                    return TYPE_ITEM_MIN;
                } else {
                    return TYPE_ITEM_MAX;
                }
            }
        }

        @Override
        public void onBindViewHolder(ZoneHolder holder, int position) {

            switch (holder.getItemViewType()) {
                case TYPE_HEADER:

                    // Full span makes the header cover all four columns; existing params are
                    // reused, otherwise new ones are created and set.
                    StaggeredGridLayoutManager.LayoutParams clp = (StaggeredGridLayoutManager.LayoutParams) holder.cardView.getLayoutParams();

                    if (clp != null) {
                        clp.setFullSpan(true);
                    } else {
                        clp = new StaggeredGridLayoutManager.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        clp.setFullSpan(true);
                        holder.cardView.setLayoutParams(clp);
                    }
                    break;
                case TYPE_ITEM_MAX:
                    // Position indexes mDatas directly, which works because entry 0 is the blank
                    // header entry, so video k sits at position k.
                    DXVideoInfoBean itemMax = mDatas.get(position);
                    String urlMax = itemMax.getPicurl();
                    int drawableMax = R.drawable.dx_item_zone_max_normal;
                    Glide.with(mContext)
                            .load(urlMax)
                            .centerCrop()
                            .error(drawableMax)
                            .placeholder(drawableMax)
                            .crossFade()
                            .into(holder.image);

                    // newStatus "1" shows the new badge; INVISIBLE in the other case keeps the
                    // badge's space in the layout.
                    if (itemMax.getNewStatus().equals("1")) {
                        holder.newImage.setVisibility(View.VISIBLE);
                    } else {
                        holder.newImage.setVisibility(View.INVISIBLE);
                    }

                    // The tag carries the bean to itemClicked and is reset on every bind, so a
                    // recycled view points at its current item.
                    holder.contentLayout.setTag(itemMax);
                    holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            itemClicked(v);
                        }
                    });
                    break;
                case TYPE_ITEM_MIN:
                    DXVideoInfoBean itemMin = mDatas.get(position);
                    String urlMin = itemMin.getPicurl();
                    int drawableMin = R.drawable.dx_item_zone_min_normal;
                    Glide.with(mContext)
                            .load(urlMin)
                            .centerCrop()
                            .error(drawableMin)
                            .placeholder(drawableMin)
                            .crossFade()
                            .into(holder.image);

                    if (itemMin.getNewStatus().equals("1")) {
                        holder.newImage.setVisibility(View.VISIBLE);
                    } else {
                        holder.newImage.setVisibility(View.INVISIBLE);
                    }

                    holder.contentLayout.setTag(itemMin);
                    holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            itemClicked(v);
                        }
                    });
                    break;
                case TYPE_FOOT:
                    // The footer spans all columns like the header, using the layout_card_view
                    // found in the footer layout.
                    StaggeredGridLayoutManager.LayoutParams clp1 = (StaggeredGridLayoutManager.LayoutParams) holder.cardView.getLayoutParams();

                    if (clp1 != null) {
                        clp1.setFullSpan(true);
                    } else {
                        clp1 = new StaggeredGridLayoutManager.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        clp1.setFullSpan(true);
                        holder.cardView.setLayoutParams(clp1);
                    }
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // One extra position for the footer; the header uses mDatas' blank entry 0, so with n
            // videos the count is n + 2.
            return mDatas.size() + 1;
        }
    }
}
