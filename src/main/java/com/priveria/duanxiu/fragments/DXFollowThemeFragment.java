package com.priveria.duanxiu.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import com.priveria.duanxiu.ParentActivity;
import com.priveria.duanxiu.R;
import com.priveria.duanxiu.activity.DXLoginActivity;
import com.priveria.duanxiu.activity.DXZoneActivity;
import com.priveria.duanxiu.adapter.DXFollowAnchorAdapter;
import com.priveria.duanxiu.bean.DataManager;
import com.priveria.duanxiu.child.BaseFragment;
import com.priveria.duanxiu.child.content.bean.DXFollowAnchorInfoBean;
import com.priveria.duanxiu.child.outlets.ConfigLet;
import com.priveria.duanxiu.child.sharepreference.SharePrefMagager;
import com.priveria.duanxiu.child.util.VersionChecker;
import com.priveria.duanxiu.utils.NetworkUtils;
import com.priveria.duanxiu.utils.ScreenUtils;
import com.priveria.duanxiu.utils.SpTools;
import com.priveria.duanxiu.utils.Tools;
import com.priveria.duanxiu.view.DXListView;
import com.priveria.duanxiu.view.MyDialog;
import com.priveria.yy.sdk.util.YYDebug;

import java.util.ArrayList;

/**
 * First page of the Follow tab: the followed themes, two to a row, paged by the last entry's fid.
 * Tapping a theme marks its new videos read and opens its zone; the follow button unfollows it
 * (after a login when needed). ParentActivity asks it to reload through setListenerByTheme.
 */
public class DXFollowThemeFragment extends BaseFragment {

    public static final String TAG = "DXFollowThemeFragment";
    private static final String FOLLOW_TYPE = "anchor";
    private static final int REQUEST_CODE_LOGIN = 105;
    private ParentActivity mContext;
    View view;
    private DXListView mListView;
    private TextView mNoItemText;
    private DXFollowAnchorAdapter mAdapter;
    private ArrayList<DXFollowAnchorInfoBean> mArrayList;

    private boolean isLoadingMore = false;
    private boolean isNeedLoadMore = true;

    /** The theme whose unfollow waits for a login. */
    private DXFollowAnchorInfoBean mClickedItem;
    private Toast mToast;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ParentActivity) {
            mContext = (ParentActivity) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dx_follow_up_fragment, container, false);
        initData();
        initView(view);
        initEvent();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mContext != null && isVisibleToUser && mArrayList != null) {
            boolean isFollowChanged = SpTools.getBoolean(mContext.getApplicationContext(), "follow_theme_change", false);
            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                showTip();
            } else if (isFollowChanged || mArrayList.size() == 0) {
                updateThemeList();
                SpTools.putBoolean(mContext.getApplicationContext(), "follow_theme_change", false);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1001 && requestCode == REQUEST_CODE_LOGIN && data != null) {
            boolean loginStatus = data.getBooleanExtra("loginStatus", false);
            if (loginStatus && mClickedItem != null) {
                cancelServerFollowMsg(mClickedItem);
            }
        }
    }

    private void initData() {
        mArrayList = new ArrayList<DXFollowAnchorInfoBean>();
        mToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            showTip();
        } else {
            getThemeList("0");
        }
        mContext.setListenerByTheme(new ParentActivity.OnParentListener() {
            @Override
            public void done(boolean refresh) {
                if (refresh) {
                    // The user changed: drop the old user's list.
                    isLoadingMore = false;
                    isNeedLoadMore = true;
                    mArrayList.clear();
                    mAdapter.notifyDataSetChanged();
                } else {
                    updateThemeList();
                }
            }
        });
    }

    private void initView(View view) {
        mListView = (DXListView) view.findViewById(R.id.list_view);
        mNoItemText = (TextView) view.findViewById(R.id.text_no_item);
        mNoItemText.setVisibility(View.INVISIBLE);
        mAdapter = new DXFollowAnchorAdapter(mContext, mArrayList);
        mListView.setAdapter(mAdapter);
    }

    private void initEvent() {
        View.OnClickListener swallow = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
        view.findViewById(R.id.left_cover).setOnClickListener(swallow);
        view.findViewById(R.id.right_cover).setOnClickListener(swallow);

        mAdapter.setOnDXClickListener(new DXFollowAnchorAdapter.OnDXClickListener() {
            @Override
            public void onClick(View v) {
                DXFollowAnchorInfoBean item = (DXFollowAnchorInfoBean) v.getTag();
                if (item == null) {
                    mToast.setText(getString(R.string.follow_anchor_fra_click_item_null_toast));
                    mToast.show();
                    return;
                }
                int newCount = 0;
                try {
                    newCount = Integer.parseInt(item.getUp_video_cnt());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                item.setIs_up_video("0");
                item.setUp_video_cnt("0");
                if (newCount != 0) sendReadThemeNew(item);
                mContext.changeAnchorItemMsg(item);
                mAdapter.notifyDataSetChanged();

                Intent intent = new Intent(mContext, DXZoneActivity.class);
                intent.putExtra("anchorId", item.getAnchor_id());
                intent.putExtra("type", 1);
                mContext.startActivity(intent);
                mContext.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        mAdapter.setOnFollowClickListener(new DXFollowAnchorAdapter.OnFollowClickListener() {
            @Override
            public void onClick(View v) {
                final DXFollowAnchorInfoBean item = (DXFollowAnchorInfoBean) v.getTag();
                if (item == null) {
                    mToast.setText(getString(R.string.follow_anchor_fra_click_item_null_toast));
                    mToast.show();
                    return;
                }
                mClickedItem = item;
                MyDialog myDialog = new MyDialog(mContext, getString(R.string.follow_anchor_fra_dialog_title),
                        getString(R.string.follow_anchor_fra_dialog_msg1), getString(R.string.follow_anchor_fra_dialog_msg2),
                        getString(R.string.follow_anchor_fra_dialog_confirm), getString(R.string.follow_anchor_fra_dialog_cancel));
                myDialog.setCanceledOnTouchOutside(false);
                myDialog.setCancelable(false);
                myDialog.setOnTwoBtnClickListener(new MyDialog.OnTwoBtnClickListener() {
                    @Override
                    public void doConfirm() {
                        cancelServerFollowMsg(item);
                    }

                    @Override
                    public void doCancel() {
                    }
                });
                myDialog.show();
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem + visibleItemCount == totalItemCount && !isLoadingMore && isNeedLoadMore) {
                    isLoadingMore = true;
                    addLoadMoreData();
                }
            }
        });
    }

    private void showTip() {
        int distance = ScreenUtils.getStatusBarHeight(mContext) + ScreenUtils.dip2px(mContext, 43f);
        mContext.showNoNetworkTip(distance);
    }

    private void addLoadMoreData() {
        int count = mArrayList.size();
        if (count == 0) {
            isLoadingMore = false;
            isNeedLoadMore = false;
            return;
        }
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            getThemeList(mArrayList.get(count - 1).getFid());
        } else {
            isLoadingMore = false;
            mToast.setText(getString(R.string.network_status_no_network_toast));
            mToast.show();
        }
    }

    /** A logged-out WeChat or QQ account has no follow list to ask for. */
    private boolean isLoggedOut() {
        int accountType = 2;
        try {
            accountType = ConfigLet.getAccountType();
        } catch (Exception e) {
            e.printStackTrace();
        }
        int runningStatus = SharePrefMagager.loadRunningStatus(mContext.getApplicationContext());
        return (accountType == 3 || accountType == 4) && runningStatus != 4;
    }

    /**
     * Reloads the list from the first page.
     */
    private void updateThemeList() {
        if (isLoggedOut()) {
            return;
        }
        YYDebug.logfile(TAG, "updateThemeList");
        DataManager.getInstance().send_getFollowAnchor(mContext, "tag_follow_theme_list", "0", Tools.getUid(), FOLLOW_TYPE,
                new DataManager.OnDataManageCallback() {
                    @Override
                    public void done(ArrayList<?> arrayList) {
                        if ("200".equals(arrayList.get(0))) {
                            ArrayList<DXFollowAnchorInfoBean> list = (ArrayList<DXFollowAnchorInfoBean>) arrayList.get(2);
                            if (list != null) {
                                isLoadingMore = false;
                                isNeedLoadMore = true;
                                mArrayList.clear();
                                mArrayList.addAll(list);
                                mAdapter.notifyDataSetChanged();
                            }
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
     * One page of followed themes: fid "0" is the first page and replaces the list, a later fid
     * appends; an empty page ends the paging.
     */
    private void getThemeList(final String fid) {
        if (isLoggedOut()) {
            isLoadingMore = false;
            return;
        }
        DataManager.getInstance().send_getFollowAnchor(mContext, "tag_follow_theme_page", fid, Tools.getUid(), FOLLOW_TYPE,
                new DataManager.OnDataManageCallback() {
                    @Override
                    public void done(ArrayList<?> arrayList) {
                        isLoadingMore = false;
                        if (!"200".equals(arrayList.get(0))) {
                            mToast.setText((String) arrayList.get(1));
                            mToast.show();
                            return;
                        }
                        ArrayList<DXFollowAnchorInfoBean> list = (ArrayList<DXFollowAnchorInfoBean>) arrayList.get(2);
                        if (list != null) {
                            if (fid.equals("0")) {
                                mArrayList.clear();
                            }
                            mArrayList.addAll(list);
                            removeDouble();
                            mAdapter.notifyDataSetChanged();
                        }
                        isNeedLoadMore = list != null && list.size() > 0;
                        handleNoItemText();
                    }

                    @Override
                    public void failed(String error) {
                        isLoadingMore = false;
                    }
                });
    }

    /** Keeps the first entry of each theme. */
    private void removeDouble() {
        ArrayList<DXFollowAnchorInfoBean> doubles = new ArrayList<>();
        for (int i = 0; i < mArrayList.size() - 1; i++) {
            for (int j = mArrayList.size() - 1; j > i; j--) {
                if (mArrayList.get(i).getAnchor_id().equals(mArrayList.get(j).getAnchor_id())
                        && !doubles.contains(mArrayList.get(j))) {
                    doubles.add(mArrayList.get(j));
                }
            }
        }
        mArrayList.removeAll(doubles);
    }

    private void handleNoItemText() {
        mNoItemText.setVisibility(mArrayList.size() == 0 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Unfollows the theme, sending the user to log in first unless logged in with WeChat or QQ
     * (or on the snapshot channel), as the UP owner page does.
     */
    private void cancelServerFollowMsg(final DXFollowAnchorInfoBean item) {
        int runningStatus = SharePrefMagager.loadRunningStatus(mContext.getApplicationContext());
        int accountType = 0;
        try {
            accountType = ConfigLet.getAccountType();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String channel = VersionChecker.readChannelFromApplication(mContext.getApplicationContext());
        boolean loggedIn = runningStatus == 4 && accountType != 0 && accountType != 1 && accountType != 2;
        if (!loggedIn && !"snapshort".equals(channel)) {
            mContext.startActivityForResult(new Intent(mContext, DXLoginActivity.class), REQUEST_CODE_LOGIN);
            mContext.overridePendingTransition(R.anim.push_up_in, R.anim.push_scale_out);
            return;
        }
        DataManager.getInstance().send_getFollow(mContext, "tag_follow_theme_del", item.getAnchor_id(), Tools.getUid(), "del", FOLLOW_TYPE,
                new DataManager.OnDataManageCallback() {
                    @Override
                    public void done(ArrayList<?> arrayList) {
                        if ("200".equals(arrayList.get(0))) {
                            mArrayList.remove(item);
                            mContext.changeAnchorItemMsg(item);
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

    /** Tells the server the theme's new videos were seen. */
    private void sendReadThemeNew(DXFollowAnchorInfoBean item) {
        DataManager.getInstance().send_readAnchorNew(mContext, "tag_read_theme_new", Tools.getUid(), item.getAnchor_id(), FOLLOW_TYPE,
                new DataManager.OnDataManageCallback() {
                    @Override
                    public void done(ArrayList<?> arrayList) {
                        if ("200".equals(arrayList.get(0))) {
                            SpTools.putBoolean(mContext.getApplicationContext(), "follow_theme_change", true);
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
