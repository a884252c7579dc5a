/*
 * Shows a zone page for a theme (keyed by anchor id) or an UP owner (keyed by up id), picked by
 * the "type" extra. The page has a header with avatar, title, video count and follow button, above
 * a four-column staggered grid of videos. onCreate reads the extras, builds the list and views,
 * then sends two independent requests: one for zone info and one for the first video page from
 * cursor "0". Later pages are requested from the vid of the last list entry, and duplicate vids
 * are pruned after each page. Following passes a login gate, a confirm dialog and a server call,
 * and leaving returns the shown follow state to the caller.
 */
package com.priveria.duanxiu.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.priveria.duanxiu.R;
import com.priveria.duanxiu.bean.DataManager;
import com.priveria.duanxiu.child.BaseActivity;
import com.priveria.duanxiu.child.content.bean.DXVideoInfoBean;
import com.priveria.duanxiu.child.content.bean.DXZoneInfoBean;
import com.priveria.duanxiu.child.outlets.ConfigLet;
import com.priveria.duanxiu.child.sharepreference.SharePrefMagager;
import com.priveria.yy.sdk.util.Log;
import com.priveria.duanxiu.child.util.VersionChecker;
import com.priveria.duanxiu.interfaces.Constant;
import com.priveria.duanxiu.utils.AndroidUtil;
import com.priveria.duanxiu.utils.NetworkUtils;
import com.priveria.duanxiu.utils.ScreenUtils;
import com.priveria.duanxiu.utils.SpTools;
import com.priveria.duanxiu.utils.Tools;
import com.priveria.duanxiu.utils.UMStat;
import com.priveria.duanxiu.video.activities.VideoActivity;
import com.priveria.duanxiu.view.DXRecyclerView;
import com.priveria.duanxiu.view.GlideCircleTransform;
import com.priveria.duanxiu.view.MyDialog;
import com.priveria.duanxiu.view.TipTextView;
import com.priveria.yy.sdk.util.YYDebug;

import java.util.ArrayList;

public class DXZoneActivity extends BaseActivity {

    public static final String TAG = "DXZoneActivity";
    private RelativeLayout mContentLayout;
    private RelativeLayout mBackLayout;
    private TipTextView mNetworkStatusTip;
    private DXRecyclerView myRecyclerView;
    /**
     * Holds the same ArrayList object as mArrayList, so appending to mArrayList and notifying the
     * recycler is all a new page needs.
     */
    private ZoneAdapter mRecyclerAdapter;
    private ImageView mIconImage;
    private TextView mTitleText;
    private TextView mVideoNumText;
    private RelativeLayout mFollowLayout;
    private ImageView mFollowImage;
    private TextView mFollowText;
    private int mZoneType = 0;//0 未知 1主题 2UP主空间
    private Toast mToast;
    private String mAnchorId;
    /**
     * Index 0 holds an empty bean added in initData, so adapter position n maps straight to
     * mArrayList.get(n) for video rows; removeDouble starts at 1, so it never removes that entry.
     */
    private ArrayList<DXVideoInfoBean> mArrayList;
    private String mUpId;
    /**
     * Set before a page request and cleared on every reply path, so onLoadMore calls that arrive
     * while a page is pending are dropped.
     */
    private boolean isLoadingMore = false;
    private static final int TYPE_REFRSH = 1;
    private static final int TYPE_LOAD_MORE = 2;
    /**
     * Mirrors the follow state last drawn by handleFollowMsg; followClicked uses it to choose
     * between the unfollow and follow dialogs.
     */
    private boolean isFollowed = false;
    /**
     * Last zone info from the server, cached so the header can be redrawn when the video list
     * arrives; handleFollowMsg keeps its fStatus in step with the button.
     */
    private DXZoneInfoBean mZoneInfo;
    public static final int  ZONE_TYPE_THEME = 1;
    public static final int  ZONE_TYPE_UP = 2;
    /**
     * Touch-down point for the swipe-back listener; the move check ignores a gesture whose down
     * point is 0 on either axis.
     */
    private int tDownX;
    private int tDownY;
    private RelativeLayout mTopLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dx_anchor_zone);

        // Missing extras give null ids and zone type 0, which the request methods treat as an
        // anchor zone.
        mAnchorId = getIntent().getStringExtra("anchorId");
        mUpId = getIntent().getStringExtra("upId");
        mZoneType = getIntent().getIntExtra("type",0);

        initStatusBar();

        // initData must run first because the adapter is built over mArrayList; initView must
        // precede initEvent because the listeners attach to views found there.
        initData();
        initView();
        initEvent();

        // When offline only the tip is shown and no request is sent, so the grid keeps just its
        // header and footer rows.
        if (!NetworkUtils.isNetworkAvailable(DXZoneActivity.this)) {
            mNetworkStatusTip.showTips();
        } else {
            // The two replies can arrive in either order; each callback draws the header when it
            // can, so the header is filled whichever finishes last.
            getServerData();
            getServerVideoListData("0");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent or anything thrown below is caught and printed here instead of
        // reaching the activity.
        try {
            // Only a login result for the request sent from followClicked is handled; every other
            // result is ignored.
            if (resultCode == Constant.RESULT_CODE_LOGIN && requestCode == Constant.REQUEST_CODE_ANCHOR_ZONE) {
                boolean loginStatus = data.getBooleanExtra("loginStatus",false);
                if (loginStatus) {
                    mNetworkStatusTip.setBackgroundColor(ContextCompat.getColor(DXZoneActivity.this,R.color.tip_color_green));
                    mNetworkStatusTip.setText(getString(R.string.tip_login_success_text));
                    // After a successful login the follow the user asked for is sent. The followed
                    // state is drawn once the server accepts it.
                    if (!isFollowed) {
                        setServerFollowMsg(1);
                    } else {
                        handleFollowMsg(true);
                    }
                } else {
                    mNetworkStatusTip.setBackgroundColor(ContextCompat.getColor(DXZoneActivity.this,R.color.tip_color_gray));
                    mNetworkStatusTip.setText(getString(R.string.tip_login_failed_text));
                }
                // The tip is shown from onPostExecute on the main thread after a 400 ms sleep on a
                // background thread, so its new colour and text appear after that delay.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            Thread.sleep(400);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        mNetworkStatusTip.showTips();
                    }
                }.execute();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        // One toast is reused through setText for every server message, so a new message replaces
        // the text of the old one.
        mToast = Toast.makeText(this,"",Toast.LENGTH_SHORT);
        mArrayList = new ArrayList<>();
        mArrayList.add(new DXVideoInfoBean());
    }

    private void initView() {
        //布局覆盖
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
        mNetworkStatusTip = (TipTextView) findViewById(R.id.tip_network_status);
        // The tip's title height is 33 dp converted to pixels for the current screen.
        mNetworkStatusTip.setTitleHeight(ScreenUtils.dip2px(getApplicationContext(),33));
        myRecyclerView = (DXRecyclerView) findViewById(R.id.recycler_view_zone);
        // Four columns: video rows take one span each, while header and footer rows are set to
        // full span in onBindViewHolder.
        myRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        myRecyclerView.addItemDecoration(new ZoneItemDecoration());
        // Pull-to-refresh is off, which is why onRefresh below is empty.
        myRecyclerView.setNeedRefresh(false);
        // The adapter copies mZoneType and mUpId now; both are already read from the intent in
        // onCreate.
        mRecyclerAdapter = new ZoneAdapter(DXZoneActivity.this,mArrayList,mZoneType,mUpId);
        myRecyclerView.setAdapter(mRecyclerAdapter);
    }

    private void initEvent() {
        // The back button and a right fling both leave through finishWithData, so the caller
        // always gets the follow state on these paths.
        mBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithData();
            }
        });

        myRecyclerView.setOnFlingListener(new DXRecyclerView.OnFlingListener() {
            @Override
            public void onLeftFling() {

            }

            @Override
            public void onRightFling() {
                finishWithData();
            }
        });

        myRecyclerView.setRecyclerViewListener(new DXRecyclerView.RecyclerViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // A second bottom-reached event while a page is still pending is ignored.
                if (!isLoadingMore) {
                    isLoadingMore = true;
                    addLoadMoreData();
                }
            }
        });
    }

    private void addLoadMoreData() {
        // The vid of the last entry is the paging cursor: with [header bean, v1 … v20] the next
        // request uses v20's vid; with only the header bean present, whatever vid that bean
        // carries is sent.
        int size = mArrayList.size();
        if (size != 0) {
            DXVideoInfoBean lastItem = mArrayList.get(size - 1);
            String vid = lastItem.getVid();
            getServerVideoListData(vid);
        } else {
            // Clears the flag because no request goes out, so later scrolls are not blocked.
            isLoadingMore = false;
        }
    }

    private void getServerData() {
        // A theme zone needs an anchor id and an UP zone needs an up id that is neither empty nor
        // "0"; otherwise nothing is sent and the header keeps the type label from the adapter.
        if (mZoneType == ZONE_TYPE_THEME && TextUtils.isEmpty(mAnchorId)) {
            return;
        }
        if (mZoneType == ZONE_TYPE_UP && (TextUtils.isEmpty(mUpId) || mUpId.equals("0"))) {
            return;
        }

        String uidStr = Tools.getUid();
        String id = mAnchorId;
        // Theme and unknown zones query as "anchor" with mAnchorId; UP zones switch to "up_main"
        // with mUpId.
        String type = "anchor";
        if (mZoneType == ZONE_TYPE_UP) {
            type = "up_main";
            id = mUpId;
        }

        DataManager.getInstance().send_getAnchorZoneMsg(DXZoneActivity.this, "tag_zone_msg", id, uidStr, type, new DataManager.OnDataManageCallback() {
            @Override
            public void done(ArrayList<?> arrayList) {
                // Reply layout: [0] is the status string, "200" on success; [1] is a message,
                // shown as a toast on other codes; [2] is the payload.
                if ("200".equals(arrayList.get(0))) {
                    DXZoneInfoBean zoneInfoBean = (DXZoneInfoBean) arrayList.get(2);
                    mZoneInfo = zoneInfoBean;
                    // mIconImage exists only after the header holder is created; if the reply
                    // comes first, the info is just cached and the video list callback draws it
                    // later.
                    if (mIconImage != null) {
                        handleAnchorMsg(zoneInfoBean);
                    }
                } else {
                    mToast.setText((String) arrayList.get(1));
                    mToast.show();
                }
            }

            // A failed request is ignored, so the header keeps whatever it already shows.
            @Override
            public void failed(String error) {
            }
        });
    }

    private void getServerVideoListData(String vid) {
        // Same id checks as getServerData; a zone of type 0 passes both and is requested as an
        // anchor zone.
        if (mZoneType == ZONE_TYPE_THEME && TextUtils.isEmpty(mAnchorId)) {
            return;
        }
        if (mZoneType == ZONE_TYPE_UP && (TextUtils.isEmpty(mUpId) || mUpId.equals("0"))) {
            return;
        }

        String type = "anchor";
        String id = mAnchorId;
        if (mZoneType == ZONE_TYPE_UP) {
            type = "up_main";
            id = mUpId;
        }

        DataManager.getInstance().send_getZoneListData(DXZoneActivity.this, "tag_get_Zone_video", id, vid, type, new DataManager.OnDataManageCallback() {
            @Override
            public void done(ArrayList<?> arrayList) {
                if ("200".equals(arrayList.get(0))) {
                    ArrayList<DXVideoInfoBean> videoArrayList = (ArrayList<DXVideoInfoBean>) arrayList.get(2);
                    // The page goes through handleVideoData, which appends, dedups, notifies the
                    // grid and may request the next page at once.
                    handleVideoData(videoArrayList,TYPE_LOAD_MORE);
                    // Redraws the header from cached info, covering the case where the zone info
                    // arrived before the header view existed.
                    if (mZoneInfo != null) {
                        handleAnchorMsg(mZoneInfo);
                    }
                } else {
                    // On an error code the message is toasted and the paging state is reset, so
                    // the next scroll to the bottom can retry.
                    mToast.setText((String) arrayList.get(1));
                    mToast.show();
                    myRecyclerView.setLoadMoreComplete();
                    isLoadingMore = false;
                }
            }

            @Override
            public void failed(String error) {
                // A failed request resets paging the same way, without a toast.
                myRecyclerView.setLoadMoreComplete();
                isLoadingMore = false;
            }
        });
    }

    /**
     * Type 0 does nothing, 1 follows and 2 unfollows; any other value still sets the change flag
     * below but sends no request.
     */
    private void setServerFollowMsg(int type) {
        String uidStr = Tools.getUid();
        if (0 == type) {
            return;
        }
        String followId = mAnchorId;
        String followType = "anchor";
        if (mZoneType == ZONE_TYPE_UP) {
            followType = "up_main";
            followId = mUpId;
        }
        // The change flag is written under a key chosen by zone type before the server answers,
        // whether or not the request succeeds.
        if (mZoneType == ZONE_TYPE_UP) {
            SpTools.putBoolean(getApplicationContext(), "follow_change", true);
        } else if (mZoneType == ZONE_TYPE_THEME) {
            SpTools.putBoolean(getApplicationContext(), "follow_theme_change", true);
        }

        // The stats name is the header title at this moment, which is still the type label set in
        // onCreateViewHolder if zone info has not arrived.
        String name = mTitleText.getText() + "";
        if (1 == type) {
            UMStat.report_mark_zhubo(DXZoneActivity.this, followId, name, "关注");
            DataManager.getInstance().send_getFollow(DXZoneActivity.this, "tag_follow_add",followId, uidStr, "add", followType, new DataManager.OnDataManageCallback() {
                @Override
                public void done(ArrayList<?> arrayList) {
                    // The button flips only on "200"; on other codes the message is toasted and
                    // the button keeps its state, and the failed callbacks change nothing.
                    if ("200".equals(arrayList.get(0))) {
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
        } else if (2 == type) {
            UMStat.report_mark_zhubo(DXZoneActivity.this, followId, name, "取消关注");
            DataManager.getInstance().send_getFollow(DXZoneActivity.this, "tag_follow_del",followId, uidStr, "del", followType, new DataManager.OnDataManageCallback() {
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

    private void handleAnchorMsg(DXZoneInfoBean anchorInfo) {
        // Nothing is drawn until the header view holder exists.
        if (mIconImage != null) {
            String imageUrl = anchorInfo.getHeadurl();
            String title = anchorInfo.getName();
            // UP zones show the up owner's image and name; theme and unknown zones use the head
            // url and name.
            if (mZoneType == ZONE_TYPE_UP) {
                imageUrl = anchorInfo.getUp_img();
                title = anchorInfo.getUp_name();
            }
            if (anchorInfo != null) {
                // The avatar is center-cropped and passed through GlideCircleTransform;
                // DiskCacheStrategy.NONE makes Glide fetch it again instead of keeping a disk
                // copy, and the user icon shows while loading and on error.
                Glide.with(getApplicationContext())
                        .load(imageUrl)
                        .placeholder(R.drawable.dx_user_icon_normal)
                        .error(R.drawable.dx_user_icon_normal)
                        .centerCrop()
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .transform(new GlideCircleTransform(DXZoneActivity.this, 1, getResources().getColor(R.color.white)))
                        .into(mIconImage);

                mTitleText.setText(title);
                String videoNumStr = anchorInfo.getVideonum();
                mVideoNumText.setText(videoNumStr);
                // An fStatus of "1" draws the followed button; any other value draws the
                // unfollowed one.
                if (anchorInfo.getfStatus().equals("1")) {
                    handleFollowMsg(true);
                } else {
                    handleFollowMsg(false);
                }
            }
        }
    }

    private void handleVideoData(ArrayList<DXVideoInfoBean> videoArrayList, int type) {
        // The size before appending is used at the end to tell whether this page added anything
        // that survived dedup.
        int oldSize = mArrayList.size();
        if (videoArrayList != null) {
            mArrayList.addAll(videoArrayList);
            // Duplicates are removed after appending, so vids repeated across pages are gone
            // before the grid is notified.
            removeDouble();
            myRecyclerView.setAdapterDataChangedUpdate();
        } else {
            // A null page marks the end of the list: load-more is turned off, and with fewer than
            // 10 entries, header bean included, a swipe listener is attached so a right swipe
            // still closes the page.
            myRecyclerView.setNeedLoadMore(false);
            if (mArrayList.size() < 10) {
                setListViewTouchListener();
            }
        }
        myRecyclerView.setLoadMoreComplete();
        isLoadingMore = false;
        // Auto-fill: with the header bean plus a first page of 5, the size is 6, below 12 and
        // grown from 1, so the next page is requested from the fifth video's vid. This repeats
        // until there are 12 entries, a page adds nothing new, or a null page arrives.
        if (mArrayList.size() < 12 && videoArrayList != null && mArrayList.size() > oldSize) {
            addLoadMoreData();
        }
    }

    private void handleFollowMsg(boolean isFollow) {
        // With account type 3 or 4 and running status 3, the button is always drawn unfollowed,
        // whatever the argument; a failed account type read leaves it at 0, so this rule does not
        // apply.
        int isStatus = SharePrefMagager.loadRunningStatus(getApplicationContext());
        int accountType = 0;
        try {
            accountType = ConfigLet.getAccountType();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if ((accountType == 3 || accountType == 4) && isStatus == 3) {
            isFollow = false;
        }
        // A video page redraws the header from mZoneInfo, so it keeps the state shown.
        if (mZoneInfo != null) {
            mZoneInfo.setfStatus(isFollow ? "1" : "0");
        }
        // The text, icon, background and isFollowed change together; finishWithData later reads
        // the follow state back from this text.
        if (isFollow) {
            mFollowText.setText(getString(R.string.anchor_zone_already_follow));
            mFollowText.setTextColor(ContextCompat.getColor(DXZoneActivity.this,R.color.white));
            mFollowImage.setImageResource(R.drawable.dx_follow_icon_sel);
            mFollowLayout.setBackgroundResource(R.drawable.dx_follow_bg_sel);
            isFollowed = true;
        } else {
            mFollowText.setText(getString(R.string.anchor_zone_no_follow));
            mFollowText.setTextColor(ContextCompat.getColor(DXZoneActivity.this,R.color.anchor_zone_light_brown));
            mFollowImage.setImageResource(R.drawable.dx_follow_icon_nor);
            mFollowLayout.setBackgroundResource(R.drawable.dx_follow_bg_nor);
            isFollowed = false;
        }
    }

    /**
     * Each pair of entries from index 1 is compared by vid, and the later one of each equal pair
     * is collected. Collected entries are removed from the back with remove(Object). Example:
     * [header bean, a, b, a'] where a' has a's vid gives i=1, j=3 as a match, so a' is removed,
     * leaving [header bean, a, b].
     */
    private void removeDouble() {
        if (mArrayList == null || mArrayList.size() == 0) {
            return;
        }
        // Removal happens only after the scan, so an exception during the scan, such as a null
        // vid, leaves the list unchanged.
        try {
            ArrayList<DXVideoInfoBean> douVideos = new ArrayList<>();
            for (int i = 1; i < mArrayList.size() - 1; i++) {
                for (int j = mArrayList.size() - 1; j > i; j--) {
                    if (mArrayList.get(i).getVid().equals(mArrayList.get(j).getVid())) {
                        douVideos.add(mArrayList.get(j));
                    }
                }
            }
            if (douVideos.size() != 0) {
                for (int k = douVideos.size() - 1; k > -1; k--) {
                    Log.d("remoDouble", "相同的视屏vid= " + douVideos.get(k).getVid());
                    mArrayList.remove(douVideos.get(k));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void itemClicked(View v) {
        // The tag is the bean stored on the row's content layout in onBindViewHolder.
        DXVideoInfoBean item = (DXVideoInfoBean) v.getTag();
        if (item == null) {
            mToast.setText(getString(R.string.anchor_zone_click_item_null_toast));
            mToast.show();
            return;
        }

        boolean wallpaper = false;
        // A wallpaper value of 1 maps to true; any other value maps to false.
        if (item.getWallpaper() == 1) {
            wallpaper = true;
        }
        // VideoActivity receives the video's ids, title, picture and wallpaper flag, always with
        // type 0.
        Intent intent = new Intent(DXZoneActivity.this, VideoActivity.class);
        intent.putExtra("vid", item.getVid());
        intent.putExtra("aid", item.getAid());
        intent.putExtra("title", item.getTitle());
        intent.putExtra("anchorId", item.getAnchor_id());
        intent.putExtra("upId", item.getUp_id());
        intent.putExtra("pic", item.getPicurl());
        intent.putExtra("wallpaper", wallpaper);
        intent.putExtra("type",0);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    private void followClicked(View v) {
        int isStatus = SharePrefMagager.loadRunningStatus(getApplicationContext());
        int accountType = 0;
        try {
            accountType = ConfigLet.getAccountType();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The login gate depends on the app channel, the running status and the account type.
        String channel = VersionChecker.readChannelFromApplication(getApplicationContext());
        Intent intent = new Intent(DXZoneActivity.this, DXLoginActivity.class);
        // When the running status is not 4, every channel except "snapshort" goes to login; when
        // it is 4, only account types 0, 1 and 2 outside that channel do. Login returns to
        // onActivityResult, and everyone else goes on to the dialogs below.
        if (isStatus != 4) {
            if (! channel.equals("snapshort")) {
                startActivityForResult(intent, Constant.REQUEST_CODE_ANCHOR_ZONE);
                overridePendingTransition(R.anim.push_up_in, R.anim.push_scale_out);
                return;
            }
        } else {
            if ((accountType == 1 || accountType == 2 || (accountType == 0)) && (!channel.equals("snapshort"))) {
                startActivityForResult(intent, Constant.REQUEST_CODE_ANCHOR_ZONE);
                overridePendingTransition(R.anim.push_up_in, R.anim.push_scale_out);
                return;
            }
        }
        // When already followed, confirming unfollows (type 2); otherwise confirming follows (type
        // 1). The second message line differs for UP zones, and back presses and outside taps do
        // not close either dialog.
        if (isFollowed) {
            int textMsg2Id = R.string.dialog_text_msg2_1;
            if (mZoneType == ZONE_TYPE_UP) {
                textMsg2Id = R.string.dialog_text_msg2_2;
            }
            final MyDialog myDialog = new MyDialog(DXZoneActivity.this, getString(R.string.dialog_text_title),getString(R.string.dialog_text_msg1),getString(textMsg2Id),getString(R.string.dialog_text_confirm),getString(R.string.dialog_text_cancel));
            myDialog.setCanceledOnTouchOutside(false);
            myDialog.setCancelable(false);
            myDialog.setOnTwoBtnClickListener(new MyDialog.OnTwoBtnClickListener() {
                @Override
                public void doConfirm() {
                    setServerFollowMsg(2);
                }
                @Override
                public void doCancel() {
                    // Cancel only writes a log line and leaves the follow state as it is.
                    Log.d(TAG,"");
                }
            });
            myDialog.show();
        } else {
            int textMsg4Id = R.string.dialog_text_msg4_1;
            if (mZoneType == ZONE_TYPE_UP) {
                textMsg4Id = R.string.dialog_text_msg4_2;
            }
            final MyDialog myDialog = new MyDialog(DXZoneActivity.this, getString(R.string.dialog_text_title),getString(R.string.dialog_text_msg3),getString(textMsg4Id),getString(R.string.dialog_text_confirm),getString(R.string.dialog_text_cancel));
            myDialog.setCanceledOnTouchOutside(false);
            myDialog.setCancelable(false);
            myDialog.setOnTwoBtnClickListener(new MyDialog.OnTwoBtnClickListener() {
                @Override
                public void doConfirm() {
                    setServerFollowMsg(1);
                }
                @Override
                public void doCancel() {
                    Log.d(TAG,"");
                }
            });
            myDialog.show();
        }
    }

    /**
     * View types: 0 is the header, 1 and 2 are tall and short video rows chosen by picture height,
     * and 3 is the footer.
     */
    class ZoneAdapter extends RecyclerView.Adapter<ZoneHolder> {

        private final static int TYPE_HEADER = 0;
        private final static int TYPE_ITEM_MAX= 1;
        private final static int TYPE_ITEM_MIN= 2;
        private final static int TYPE_FOOT= 3;
        private Context mContext;
        private ArrayList<DXVideoInfoBean> mDatas;
        private String mUpid;
        private int mZoneType;
        /**
         * The adapter keeps the caller's list object, so rows added by the activity show up after
         * a notify.
         */
        public ZoneAdapter(Context context, ArrayList<DXVideoInfoBean> datas,int zoneType,String upId) {
            mContext = context;
            mDatas = datas;
            mZoneType = zoneType;
            mUpid = upId;
        }

        @Override
        public ZoneHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            ZoneHolder holderHearder;
            switch (viewType) {
                // Creating the header binds the activity's header fields and follow click handler,
                // so they stay null until the recycler first builds this row. The title shows the
                // zone type label until zone info arrives.
                case TYPE_HEADER:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dx_anchor_zone_top, parent, false);
                    holderHearder = new ZoneHolder(view);
                    holderHearder.cardView = (RelativeLayout) view.findViewById(R.id.layout_top);
                    mIconImage = (ImageView) view.findViewById(R.id.image_icon);
                    mTitleText = (TextView) view.findViewById(R.id.text_title);
                    mVideoNumText = (TextView) view.findViewById(R.id.text_video_num);
                    mFollowLayout = (RelativeLayout) view.findViewById(R.id.layout_follow);
                    mFollowImage = (ImageView) view.findViewById(R.id.image_follow);
                    mFollowText = (TextView) view.findViewById(R.id.text_follow);
                    mFollowLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            followClicked(v);
                        }
                    });

                    if (mZoneType ==ZONE_TYPE_THEME) {
                        mTitleText.setText("主题");
                    } else if (mZoneType ==ZONE_TYPE_UP) {
                        mTitleText.setText("UP主");
                        // The follow button is hidden on the user's own UP zone; INVISIBLE keeps
                        // its space. An exception, such as one from a null uid, is logged to file
                        // and leaves the button visible.
                        String uid = Tools.getUid();
                        try {
                            if (uid.equals(mUpid)) {
                                mFollowLayout.setVisibility(View.INVISIBLE);
                            } else {
                                mFollowLayout.setVisibility(View.VISIBLE);
                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                            YYDebug.logfile(TAG,"自己UP主空间隐藏关注失败 err: " + e.toString());
                        }
                    }
                    return holderHearder;
                case TYPE_ITEM_MAX:
                    // Video and footer layouts are inflated without a parent, so their layout
                    // params may be missing until bound; the footer bind creates them if so.
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zone_max, null);
                    break;
                case TYPE_ITEM_MIN:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zone_min, null);
                    break;
                case TYPE_FOOT:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dx_recycler_foot_view, null);
                    break;
                default:
                    break;
            }

            // Video and footer rows share these lookups; findViewById returns null for any id a
            // layout lacks.
            ZoneHolder holderItem = new ZoneHolder(view);
            holderItem.image = (ImageView) view.findViewById(R.id.image_main);
            holderItem.contentLayout = (RelativeLayout) view.findViewById(R.id.layout_content);
            holderItem.cardView = (RelativeLayout) view.findViewById(R.id.layout_card_view);
            holderItem.newImage = (ImageView) view.findViewById(R.id.image_item_new);

            return holderItem;
        }

        @Override
        public int getItemViewType(int position) {
            int type ;
            // With mDatas [header bean, v1, v2], the count is 4: position 0 is the header, 1 and 2
            // map to v1 and v2, and 3 is the footer.
            if (position == 0) {
                //头视图
                type = TYPE_HEADER;
            } else if (position == getItemCount() - 1){
                //尾视图
                type = TYPE_FOOT;
            } else {
                DXVideoInfoBean item = mDatas.get(position);
                int picH = 0;
                // A pich that is null or not a number leaves picH at 0, and that 0 is then
                // compared like any other height.
                try {
                    picH = Integer.parseInt(item.getPich());
                }catch (Exception e) {
                    e.printStackTrace();
                }

                // Heights below Constant.PIC_H use the short layout; equal or larger heights use
                // the tall one.
                if (picH < Constant.PIC_H) {
                    type = TYPE_ITEM_MIN;
                }else {
                    type = TYPE_ITEM_MAX;
                }
            }
            return type;
        }

        @Override
        public void onBindViewHolder(ZoneHolder holder, int position) {
            int TYPE = holder.getItemViewType();
            switch (TYPE) {
                case TYPE_HEADER:
                    // Header and footer span all four columns; if the view has no layout params
                    // yet, new match-parent by wrap-content params are set with full span.
                    StaggeredGridLayoutManager.LayoutParams clp = (StaggeredGridLayoutManager.LayoutParams) holder.cardView.getLayoutParams();
                    if (clp != null) {
                        clp.setFullSpan(true);
                    }else {
                        clp = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
                        clp.setFullSpan(true);
                        holder.cardView.setLayoutParams(clp);
                    }
                    break;
                case TYPE_ITEM_MAX:
                    DXVideoInfoBean item = mDatas.get(position);
                    String url = item.getPicurl();
                    int picNormal = R.drawable.dx_item_zone_max_normal;
                    Glide.with(mContext).load(url).centerCrop().error(picNormal).placeholder(picNormal).crossFade().into(holder.image);
                    // An item is marked new only when newStatus is "1"; the badge is set on every
                    // bind, so recycled holders never keep a stale badge, and INVISIBLE keeps its
                    // space.
                    if (item.getNewStatus().equals("1")) {
                        holder.newImage.setVisibility(View.VISIBLE);
                    } else {
                        holder.newImage.setVisibility(View.INVISIBLE);
                    }
                    // The tag carries the bean to itemClicked, and the listener is set again on
                    // each bind.
                    holder.contentLayout.setTag(item);
                    holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            itemClicked(v);
                        }
                    });
                    break;
                case TYPE_ITEM_MIN:
                    item = mDatas.get(position);
                    url = item.getPicurl();
                    picNormal = R.drawable.dx_item_zone_min_normal;
                    Glide.with(mContext).load(url).centerCrop().error(picNormal).placeholder(picNormal).crossFade().into(holder.image);
                    if (item.getNewStatus().equals("1")) {
                        holder.newImage.setVisibility(View.VISIBLE);
                    } else {
                        holder.newImage.setVisibility(View.INVISIBLE);
                    }
                    holder.contentLayout.setTag(item);
                    holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            itemClicked(v);
                        }
                    });
                    break;
                case TYPE_FOOT:
                    clp = (StaggeredGridLayoutManager.LayoutParams) holder.cardView.getLayoutParams();
                    if (clp != null) {
                        clp.setFullSpan(true);
                    }else {
                        clp = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
                        clp.setFullSpan(true);
                        holder.cardView.setLayoutParams(clp);
                    }
                    break;
                default:
                    break;
            }

        }

        @Override
        public int getItemCount() {

            // The extra row is the footer; the header row is already counted through the bean at
            // index 0.
            return mDatas.size() + 1;
        }
    }
    class ZoneHolder extends RecyclerView.ViewHolder {

        public RelativeLayout contentLayout;
        public RelativeLayout cardView;
        public ImageView image;
        public TextView text;
        public ImageView newImage;
        public ZoneHolder(View itemView) {
            super(itemView);

        }

    }

    /**
     * Draws one horizontal line and adds no spacing between rows.
     */
    class ZoneItemDecoration extends RecyclerView.ItemDecoration {
        private int size = 1;

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                // Only the view at child index 0 gets the line, and after scrolling that can be a
                // video row rather than the header.
                if (i == 0) {
                    View child = parent.getChildAt(i);
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);//反锯齿
                    paint.setColor(ContextCompat.getColor(DXZoneActivity.this,R.color.dx_top_bar_background));//线条的颜色
                    paint.setStyle(Paint.Style.FILL);
                    // The 10 px stroke is centred on the child's top edge, so half of it lies
                    // above the child.
                    paint.setStrokeWidth(10);//线条的宽度
                    int startY = child.getTop();
                    int startX = child.getLeft() ;
                    int endY = child.getTop();
                    int enx = child.getRight() ;
                    c.drawLine(startX, startY, enx, endY, paint);
                }
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Zero offsets on every side leave the cells touching.
            outRect.set(0, 0, 0, 0);
        }
    }

    /**
     * Attached only when no more pages are coming and the list is short, so a right swipe can
     * close the page.
     */
    private void setListViewTouchListener() {
        myRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    tDownX = (int) (event.getX());
                    tDownY = (int) (event.getY());
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    int moveX = (int) (event.getX());
                    int moveY = (int) (event.getY());
                    int disX = Math.abs(moveX - tDownX);
                    int disY = Math.abs(moveY - tDownY);
                    // Example: down at (200, 300) and a move to (350, 320) gives disX 150 and disY
                    // 20; the swipe is mostly horizontal, longer than 100 px and to the right, so
                    // the page finishes.
                    if (disX > disY && disX > 100 && tDownX != 0 && tDownY != 0) {
                        if (moveX > tDownX) {
                            //向右滑动
                            finishWithData();
                        }
                    }
                }
                // Returning false lets the recycler still handle every event itself.
                return false;
            }
        });
    }

    private void finishWithData() {
        String fStatus;
        // Follow state is read from the button text: only the "already followed" string gives "1".
        if (mFollowText.getText().equals(getString(R.string.anchor_zone_already_follow))) {
            fStatus = "1";
        } else {
            fStatus = "0";
        }
        // The returned id is mAnchorId, or mUpId for UP zones, matching the id that was followed.
        String followId = mAnchorId;
        if (mZoneType == ZONE_TYPE_UP) {
            followId = mUpId;
        }
        Intent intent = new Intent();
        intent.putExtra("anchorId", followId);
        intent.putExtra("fStatus", fStatus);
        setResult(Constant.RESULT_CODE_ANCHOR_ZONE, intent);
        finish();
        // The slide-right animation is applied after finish for the exit transition.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @TargetApi(19)
    private void dimStatusBar() {
        // Hides the navigation bar and lays content out full screen with the immersive flag;
        // @TargetApi(19) marks the API level of SYSTEM_UI_FLAG_IMMERSIVE, while the runtime check
        // is AndroidUtil.isHoneycombOrLater.
        if (AndroidUtil.isHoneycombOrLater()) {
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }
    }
}
