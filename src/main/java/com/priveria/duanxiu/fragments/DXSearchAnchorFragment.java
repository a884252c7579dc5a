/*
 * Shows anchor search results inside DXSearchActivity, starting with an empty-word search from
 * anchorId "0" when the view is created. The activity passes new words in through the
 * OnSearchListener. Each reply is appended and deduplicated by a_id, and the placeholder shows
 * whenever the list ends up empty. Scrolling to the bottom pages from the last shown a_id with the
 * stored word. Follow buttons toggle f_status through add or delete requests, and results
 * returning from DXAnchorZoneActivity update the matching items. The shared state is mArrayList,
 * mName, isLoadingMore and mAnchorId, and the callbacks change it on the activity's behalf.
 */
package com.priveria.duanxiu.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priveria.duanxiu.R;
import com.priveria.duanxiu.activity.DXAnchorZoneActivity;
import com.priveria.duanxiu.activity.DXSearchActivity;
import com.priveria.duanxiu.adapter.DXSearchAdapter;
import com.priveria.duanxiu.bean.DataManager;
import com.priveria.duanxiu.child.BaseFragment;
import com.priveria.duanxiu.child.content.bean.DXAnchorSearchInfoBean;
import com.priveria.yy.sdk.util.Log;
import com.priveria.duanxiu.utils.SpTools;
import com.priveria.duanxiu.utils.Tools;
import com.priveria.duanxiu.utils.UMStat;
import com.priveria.duanxiu.view.DXSlideListView;

import java.util.ArrayList;

public class DXSearchAnchorFragment extends BaseFragment {

    /**
     * Log tag taken from the runtime class name.
     */
    private final String TAG = getClass().getName();

    /**
     * Set by the scroll listener when it starts a page request; cleared in both callback outcomes,
     * or at once when the list is empty, so the next scroll can try again.
     */
    private boolean isLoadingMore = false;
    private boolean isFirstLoadData = true;

    /**
     * The request type is chosen from anchorId: "0" means TYPE_SEARCH, any other id means
     * TYPE_LOAD_MORE.
     */
    private static final int TYPE_SEARCH = 1;
    private static final int TYPE_LOAD_MORE = 2;

    private DXSearchActivity mContext;

    private RelativeLayout mContentLayout;// 主层

    private DXSlideListView mListView;// 主播列表
    private DXSearchAdapter mAdapter;// 主播adapter
    private ArrayList<DXAnchorSearchInfoBean> mArrayList;// 主播列表信息源

    private RelativeLayout mTopLayout;// listView头部
    private TextView mInterestText;// listView头部,不感兴趣灰条

    private RelativeLayout mNoItemLayout;// 占位图

    private Toast mToast;

    private EditText mSearchBarEdit;// 搜索条

    /**
     * The last word received from the activity; paging reuses it so later pages match the same
     * search.
     */
    private String mName;// 搜索词

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof DXSearchActivity) {
            DXSearchActivity searchActivity = (DXSearchActivity) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mContext = (DXSearchActivity) getActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dx_search_anchor_fragment, null);
        initData();
        initView(view);
        initEvent();
        // The first request uses an empty word and anchorId "0", so its reply is handled as
        // TYPE_SEARCH.
        getServerAnchorListDAta("" , "0");
        return view;
    }

    private void initData() {
        mToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
        mArrayList = new ArrayList<DXAnchorSearchInfoBean>();
        mName = "";
    }

    private void initView(View v) {

        mContentLayout = (RelativeLayout) v.findViewById(R.id.layout_content);
        mListView = (DXSlideListView) v.findViewById(R.id.list_view);
        mNoItemLayout = (RelativeLayout) v
                .findViewById(R.id.layout_no_item);

        // The header is inflated against mListView without being attached, then added with
        // addHeaderView before setAdapter. Because of the header, the list's item count is one
        // more than mArrayList.
        mTopLayout = (RelativeLayout) mContext.getLayoutInflater().inflate(
                R.layout.dx_search_anchor_fragment_top_bar, mListView, false);
        mInterestText = (TextView) mTopLayout.findViewById(R.id.text_interest);
        mListView.addHeaderView(mTopLayout);
        // The placeholder stays hidden until handleNoItemText sees an empty result.
        mNoItemLayout.setVisibility(View.INVISIBLE);

        mAdapter = new DXSearchAdapter(mContext, mArrayList);
        mListView.setAdapter(mAdapter);
    }

    private void initEvent() {
        mContext.setListenerByThemeFrag(new DXSearchActivity.OnSearchListener() {

            @Override
            public void onResult(int requestCode, int resultCode,
                    Intent data) {
                // Reacts only to an anchor-zone result for REQUEST_CODE_SEND and copies the
                // returned fStatus to every item with that a_id. A null data intent or a null a_id
                // throws, and the exception is caught and printed.
                if (resultCode == DXAnchorZoneActivity.ANCHOR_ZONE_RESULT_CODE && requestCode == DXFollowAnchorFragment.REQUEST_CODE_SEND) {
                    try {
                        String anchorId = data.getStringExtra("anchorId");
                        String fStatus = data.getStringExtra("fStatus");
                        for (DXAnchorSearchInfoBean item : mArrayList) {
                            if (item.getA_id().equals(anchorId)) {
                                item.setF_status(fStatus);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void done(Bundle bundle) {
                // A missing "word" becomes "" and is stored in mName for paging. The request
                // appends to the current list, so only clean() or a null search result empties it.
                mName = bundle.getString("word", "");
                getServerAnchorListDAta(mName, "0");

                mInterestText.setVisibility(View.GONE);

            }

            @Override
            public void setWord(String word) {
            }

            @Override
            public void clean() {
                if (mArrayList != null) {
                    mArrayList.clear();
                    mAdapter.notifyDataSetChanged();
                }

            }
        });

        mAdapter.setOnDXClickListener(new DXSearchAdapter.OnDXClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view's tag carries the bean; a null tag shows a toast instead of
                // opening the zone.
                DXAnchorSearchInfoBean item = (DXAnchorSearchInfoBean) v
                        .getTag();
                if (item == null) {
                    mToast.setText(getString(R.string.search_act_click_item_null_toast));
                    mToast.show();
                } else {
                    Intent intent = new Intent(mContext,
                            DXAnchorZoneActivity.class);
                    intent.putExtra("anchorId", item.getA_id());
                    // The activity starts the zone screen with REQUEST_CODE_SEND, the same code
                    // onResult matches.
                    mContext.startActivityForResult(intent, DXFollowAnchorFragment.REQUEST_CODE_SEND);

                    mContext.overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_left_out);
                }
            }
        });

        mAdapter.setOnFollowClickListener(new DXSearchAdapter.OnFollowClickListener() {
            @Override
            public void onClick(View v) {
                DXAnchorSearchInfoBean item = (DXAnchorSearchInfoBean) v
                        .getTag();
                if (item == null) {
                    mToast.setText(getString(R.string.search_act_click_item_null_toast));
                    mToast.show();
                } else if (item.getF_status().equals("1")) {

                    mAnchorId = item.getA_id();
                    setServerFollowMsg(item, 2);

                } else if (item.getF_status().equals("0")) {

                    mAnchorId = item.getA_id();
                    setServerFollowMsg(item, 1);
                }
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {

                // Fires when the last visible row is the last row. E.g. with only the header,
                // first=0, visible=1 and total=1 trigger it, and addLoadMoreData resets the flag
                // because the list is empty.
                if (firstVisibleItem + visibleItemCount == totalItemCount
                        && !isLoadingMore) {
                    isLoadingMore = true;
                    addLoadMoreData();
                }

            }
        });
    }

    private void addLoadMoreData() {
        // Pages from the last shown a_id with the current mName.
        int size = mArrayList.size();
        if (size != 0) {
            DXAnchorSearchInfoBean lastItem = mArrayList.get(size - 1);
            String anchorId = lastItem.getA_id();
            getServerAnchorListDAta(mName, anchorId);
        } else {
            isLoadingMore = false;
        }

    }

    private void getServerAnchorListDAta(String word, final String anchorId) {

        String uid = Tools.getUid();
        
        // The search statistic is reported on every request, including paging and the empty
        // initial word.
        UMStat.report_search_zhubo_input(mContext, word);

        DataManager.getInstance().send_getSearchThemeAndUp(mContext,
                "tag_search_anchor", word, anchorId + "", "anchor", uid, "anchor", "-1",
                new DataManager.OnDataManageCallback() {

                    @SuppressWarnings("unchecked")
                    @Override
                    public void done(ArrayList<?> arrayList) {
                        Log.d(TAG, "code= " + arrayList.get(0));
                        // The flag is cleared before the status check, so an error reply also
                        // allows another page request.
                        isLoadingMore = false;
                        if ("200".equals(arrayList.get(0))) {
                            ArrayList<DXAnchorSearchInfoBean> anchorArrayList = (ArrayList<DXAnchorSearchInfoBean>) arrayList
                                    .get(2);
                            if (anchorId.equals("0"))
                                handleAnchorData(
                                        (ArrayList<DXAnchorSearchInfoBean>) arrayList
                                                .get(2), TYPE_SEARCH);
                            else
                                handleAnchorData(
                                        (ArrayList<DXAnchorSearchInfoBean>) arrayList
                                                .get(2), TYPE_LOAD_MORE);

                        } else {
                                                    mToast.setText((String)arrayList.get(1));
                                                    mToast.show();
                        }

                    }

                    @Override
                    public void failed(String error) {
                        isLoadingMore = false;
                    }
                });

    }

    /**
     * Id of the anchor for the pending follow request, set by the follow click handler just before
     * setServerFollowMsg.
     */
    private String mAnchorId;

    private void setServerFollowMsg(final DXAnchorSearchInfoBean item, int type) {

        String uidStr = Tools.getUid();
        // Type 0 returns at once. Any other type sets "follow_change" in SpTools before the
        // request is sent, whatever its outcome.
        if (type == 0) {

            return;

        } else {

            SpTools.putBoolean(mContext, "follow_change", true);
        }
        // Type 1 sends "add"; on status 200 the item's f_status becomes "1" and the row is
        // redrawn.
        if (type == 1) {
            DataManager.getInstance().send_getFollow(mContext,
                    "tag_anchor_search_follow_add", mAnchorId, uidStr, "add", "anchor",
                    new DataManager.OnDataManageCallback() {

                        @Override
                        public void done(ArrayList<?> arrayList) {
                            if ("200".equals(arrayList.get(0))) {

                                item.setF_status("1");
                                mAdapter.notifyDataSetChanged();

                            } else {
                                                            mToast.setText((String)arrayList.get(1));
                                                            mToast.show();
                            }

                        }

                        @Override
                        public void failed(String error) {

                        }
                    });

        } else if (type == 2) {
            // Type 2 sends "del"; on status 200 the item's f_status becomes "0".
            DataManager.getInstance().send_getFollow(mContext,
                    "tag_anchor_search_follow_del", mAnchorId, uidStr, "del", "anchor",
                    new DataManager.OnDataManageCallback() {

                        @Override
                        public void done(ArrayList<?> arrayList) {
                            if ("200".equals(arrayList.get(0))) {

                                item.setF_status("0");
                                mAdapter.notifyDataSetChanged();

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
    }

    private void handleAnchorData(
            ArrayList<DXAnchorSearchInfoBean> arrayList, int type) {
        // isFirstLoadData becomes false on any result, null or not.
        isFirstLoadData = false;

        // A non-null list is appended for both types. A null list on TYPE_SEARCH empties the list
        // and shows the placeholder, while a null list on TYPE_LOAD_MORE changes nothing.
        if (arrayList != null) {
            mArrayList.addAll(arrayList);
            removeDouble();
            mAdapter.notifyDataSetChanged();
            handleNoItemText();

        } else if (type == TYPE_SEARCH) {
            mArrayList.clear();
            mAdapter.notifyDataSetChanged();
            handleNoItemText();
        }

    }

    private void handleNoItemText() {
        // The placeholder is visible only while mArrayList is null or empty.
        if (mArrayList == null || mArrayList.size() == 0) {
            mNoItemLayout.setVisibility(View.VISIBLE);
        } else {
            mNoItemLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Works like the home list's dedup but compares a_id. E.g. ids [x, y, x] drop the item at
     * index 2 and keep the first x.
     */
    private void removeDouble() {
        if (mArrayList == null || mArrayList.size() == 0)
            return;
        ArrayList<DXAnchorSearchInfoBean> douAnchor = new ArrayList<DXAnchorSearchInfoBean>();

        int i = 0;
        for (i = 0; i < mArrayList.size() - 1; i++) {
            for (int j = mArrayList.size() - 1; j > i; j--) {
                if (mArrayList.get(i).getA_id()
                        .equals(mArrayList.get(j).getA_id())) {
                    douAnchor.add(mArrayList.get(j));
                }
            }
        }
        if (douAnchor.size() != 0) {
            // Collected copies are removed from the end through ArrayList.remove(Object), each
            // time dropping the first element equal to the copy.
            for (i = douAnchor.size() - 1; i > -1; i--) {
                Log.d("remoDouble", "相同的主播anchor_id= "
                        + douAnchor.get(i).getA_id());
                mArrayList.remove(douAnchor.get(i));
            }
        }
    }

}
