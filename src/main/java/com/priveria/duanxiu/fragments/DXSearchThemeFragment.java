/*
 * Shows the theme results of a search inside DXSearchActivity, which drives it through the
 * OnSearchListener registered in initEvent: setWord updates the highlight word, done requests the
 * first page, and clean empties the results. Replies from DataManager go through handleAnchorData,
 * which appends to mArrayList, drops entries with repeated a_id, refreshes the list and toggles
 * the no-item layout. mArrayList is the same list object the adapter reads, so every change to it
 * reaches the screen once the recycler view is refreshed. Scrolling to the end triggers
 * addLoadMoreData, which pages from the last loaded item. Tapping a row opens DXZoneActivity for
 * that row's anchor id.
 */
package com.priveria.duanxiu.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priveria.duanxiu.R;
import com.priveria.duanxiu.activity.DXSearchActivity;
import com.priveria.duanxiu.activity.DXZoneActivity;
import com.priveria.duanxiu.bean.DataManager;
import com.priveria.duanxiu.child.BaseFragment;
import com.priveria.duanxiu.child.content.bean.DXAnchorSearchInfoBean;
import com.priveria.duanxiu.child.content.bean.DXThemeInfoBean;
import com.priveria.duanxiu.interfaces.Constant;
import com.priveria.yy.sdk.util.Log;
import com.priveria.duanxiu.utils.NetworkUtils;
import com.priveria.duanxiu.utils.Tools;
import com.priveria.duanxiu.utils.UMStat;
import com.priveria.duanxiu.view.DXRecyclerView;
import com.priveria.yy.sdk.util.YYDebug;

import java.util.ArrayList;

public class DXSearchThemeFragment extends BaseFragment {

    private final String TAG = "DXSearchThemeFragment";

    private DXSearchActivity mContext;

    /**
     * Holds every loaded page in display order; the adapter keeps this same reference, so it must
     * be mutated in place rather than replaced after initView.
     */
    private ArrayList<DXThemeInfoBean> mArrayList;//数据
    private DXThemeAdapter mAdapter;
    private DXAnchorSearchInfoBean mClickedItem;

    /**
     * Current search word; load-more requests reuse it so later pages match the first one.
     */
    private String mName;
    private String mAnchorId;

    private Toast mToast;

    private DXRecyclerView mRecyclerView;
    private RelativeLayout mContentLayout;//内容布局
    private RelativeLayout mNoItemLayout;//无数据布局

    private boolean isLoadingMore = false;//用来阻止加载更多连续被调

    View view;

    private boolean isFirstLoadData = true;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof DXSearchActivity) {
            DXSearchActivity searchActivity = (DXSearchActivity) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The cast throws ClassCastException if the host activity is not a DXSearchActivity, so
        // this fragment only works inside that activity.
        mContext = (DXSearchActivity) getActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across calls, but initData below still builds a new list and
        // adapter each time, so earlier results are not carried over.
        if (view == null) {
            //设置界面
            view = inflater.inflate(R.layout.dx_search_theme_fragment, null);
        }

        initData();
        initView(view);
        initEvent();

        // Views are still built without a network; the activity only shows its tip.
        if (!NetworkUtils.isNetworkAvailable(mContext)) mContext.showNoNetworkTip();

        return view;
    }

    private void initData() {
        // One Toast is reused so that a new message replaces the shown text instead of queuing
        // another toast.
        mToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
        mArrayList = new ArrayList<>();
        mName = "";
    }

    private void initView(View v) {
        mContentLayout = (RelativeLayout) v.findViewById(R.id.layout_content);
        mRecyclerView = (DXRecyclerView) v.findViewById(R.id.recycler_view);
        mNoItemLayout = (RelativeLayout) v.findViewById(R.id.layout_no_item);
        mNoItemLayout.setVisibility(View.INVISIBLE);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Passing mArrayList itself lets the adapter see later additions without being given a new
        // list.
        mAdapter = new DXThemeAdapter(mContext, mArrayList);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initEvent() {
        // Must run after initView, since it uses mAdapter and mRecyclerView that initView creates.
        mContext.setListenerByThemeFrag(mSearchListener);
        mAdapter.setOnThemeItemClickListener(mThemeItemClickListener);
        mRecyclerView.setRecyclerViewListener(mRecyclerViewListener);
    }

    /**
     * 点击主题条目，进入主播空间
     */
    private DXThemeAdapter.OnThemeItemClickListener mThemeItemClickListener = new DXThemeAdapter.OnThemeItemClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is the bean set in onBindViewHolder, and it is null when no bean was bound
            // to that row.
            DXThemeInfoBean item = (DXThemeInfoBean) view.getTag();
            if (item == null) {
                mToast.setText(getString(R.string.search_act_click_item_null_toast));
                mToast.show();
            } else {
                Intent intent = new Intent(mContext, DXZoneActivity.class);
                intent.putExtra("anchorId", item.getA_id());
                intent.putExtra("type", DXZoneActivity.ZONE_TYPE_THEME);
                // Started from the activity, so the result returns to DXSearchActivity under
                // REQUEST_CODE_SEARCH_ANCHOR.
                mContext.startActivityForResult(intent, Constant.REQUEST_CODE_SEARCH_ANCHOR);
                mContext.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        }
    };

    /**
     * 自定义的recyclerView滑动监听器
     */
    private DXRecyclerView.RecyclerViewListener mRecyclerViewListener = new DXRecyclerView.RecyclerViewListener() {
        @Override
        public void onRefresh() {
        }

        /**
         * 加载更多的回调
         */
        @Override
        public void onLoadMore() {
            addLoadMoreData(); //加载更多数据
        }
    };

    /**
     * Pages with a cursor: the last item's a_id and signtype tell the server where the next page
     * starts, whereas done() uses "0" and "-1" for the first page.
     */
    private void addLoadMoreData() {
        int sum = mArrayList.size();
        if (sum != 0) {
            //用最后一个对象的主播id来做翻页
            String oId = mArrayList.get(sum - 1).getA_id();
            String signtype = mArrayList.get(sum - 1).getSigntype();
            getServerAnchorListDAta(mName, oId, signtype);
        } else {
            isLoadingMore = false;
        }
        // The load-more state is reset right after the request is issued, whether or not one was
        // sent.
        mRecyclerView.setLoadMoreComplete();
        mRecyclerView.setAdapterDataChangedUpdate();
    }

    private DXSearchActivity.OnSearchListener mSearchListener = new DXSearchActivity.OnSearchListener() {
        @Override
        public void setWord(String word) {
            // Only updates the word and its highlighting; no request is made until done() is
            // called.
            mName = word;
            mAdapter.setSearchWord(word);
        }

        @Override
        public void done(Bundle bundle) {
            // A missing "word" key falls back to the empty string, which is still sent as the
            // search word.
            mName = bundle.getString("word", "");
            getServerAnchorListDAta(mName, "0", "-1");
        }

        @Override
        public void clean() {
            // Clearing is the only path that drops the old results; a non-empty first page is
            // appended to whatever the list holds.
            if (mArrayList != null) {
                mArrayList.clear();
                mRecyclerView.setAdapterDataChangedUpdate();
            }
        }

        @Override
        public void onResult(int requestCode, int resultCode, Intent data) {
        }
    };


    /**
     * 获取主题或用户网络数据
     *
     * @param searchWord 搜索关键词
     * @param anchorId   "0"是第一页
     */
    private void getServerAnchorListDAta(final String searchWord, final String anchorId, String signtype) {
        final String selectClass = "anchor"; //固定参数
        final String type = "anchor"; //固定参数
        final String uid = Tools.getUid();
        // Reported on every call, so each load-more page is counted as well as the first search.
        UMStat.report_search_zhubo_input(mContext, searchWord);
        DataManager.getInstance().send_getSearchThemeAndUp(mContext, "tag_search_anchor", searchWord, anchorId, selectClass, uid, type, signtype
                , new DataManager.OnDataManageCallback() {
                    @Override
                    public void done(ArrayList<?> response) {
                        // The response list is read by position: index 0 is the status code, index
                        // 1 the message and index 2 the list of themes.
                        Log.d(TAG, "code= " + response.get(0));
                        //首先确认返回码
                        if ("200".equals(response.get(0))) {
                            //如果anchorId为0说明是第一页
                            ArrayList<DXThemeInfoBean> list = (ArrayList<DXThemeInfoBean>) response.get(2);
                            // Page 1 is the request whose cursor is "0"; any other cursor is a
                            // load-more page, passed as code 2.
                            if (anchorId.equals("0")) {
                                handleAnchorData(list, 1);
                            } else {
                                handleAnchorData(list, 2);
                            }
                        } else {
                            String secondText = (String) response.get(1);
                            // The server's empty-data message is shown as the no-item layout
                            // rather than as a toast; any other message is toasted.
                            if (secondText != null && secondText.equals("数据为空")) {
                                handleNoItemText();
                            } else {
                                mToast.setText((String) response.get(1));
                                mToast.show();
                            }
                        }
                    }

                    @Override
                    public void failed(String msg) {
                        // A failed request is only logged; the list and layouts stay as they were.
                        YYDebug.logfile(TAG, "getServerAnchorListDAta" + " error = " + msg);
                    }
                });
    }

    /**
     * 处理数据
     */
    private void handleAnchorData(ArrayList<DXThemeInfoBean> list, int code) {
        isFirstLoadData = false;
        // A non-null list is appended and then deduplicated, so the same theme arriving on two
        // pages is shown once.
        if (list != null) {
            mArrayList.addAll(list);
            removeDouble();
            mRecyclerView.setAdapterDataChangedUpdate();
            handleNoItemText();
        } else if (code == 1) {
            mArrayList.clear();
            mRecyclerView.setAdapterDataChangedUpdate();
            handleNoItemText();
        }
    }

    private void handleNoItemText() {
        // The empty layout is shown when nothing is loaded and hidden otherwise.
        if (mArrayList == null || mArrayList.size() == 0) {
            mNoItemLayout.setVisibility(View.VISIBLE);
        } else {
            mNoItemLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 去掉重复的主题或者用户
     */
    private void removeDouble() {
        if (mArrayList == null || mArrayList.size() == 0) {
            return;
        }

        ArrayList<DXThemeInfoBean> douAnchor = new ArrayList<DXThemeInfoBean>();
        // For each item i, scans from the end down to i+1 and collects every later item with the
        // same a_id; the first occurrence is never collected. With ids [A,B,A,C,B], i=0 collects
        // the A at 2 and i=1 the B at 4.
        for (int i = 0; i < mArrayList.size() - 1; i++) {
            for (int j = mArrayList.size() - 1; j > i; j--) {
                if (mArrayList.get(i).getA_id().equals(mArrayList.get(j).getA_id())) {
                    douAnchor.add(mArrayList.get(j));
                }
            }
        }

        if (douAnchor.size() != 0) {
            for (int i = douAnchor.size() - 1; i > -1; i--) {
                Log.d("remoDouble", "相同的主题anchor_id= " + douAnchor.get(i).getA_id());
                // ArrayList.remove(Object) removes the first element equal to the given one by the
                // bean's equals; with identity equals the ids above end as [A,B,C]. The cost is
                // quadratic in the list size.
                mArrayList.remove(douAnchor.get(i));
            }
        }
    }

    /**
     * Caches the row's child views so binding does not search the view tree each time.
     */
    static class Holder extends RecyclerView.ViewHolder {

        ImageView mIconImage;
        TextView mTitleText;
        TextView mNumText;
        RelativeLayout mContentLayout;

        public Holder(View itemView) {
            super(itemView);
            mIconImage = (ImageView) itemView.findViewById(R.id.image_icon);
            mTitleText = (TextView) itemView.findViewById(R.id.text_title);
            mNumText = (TextView) itemView.findViewById(R.id.text_num);
            mContentLayout = (RelativeLayout) itemView.findViewById(R.id.layout_content);
        }
    }

    /**
     * Reads the fragment's own list, so its count and rows follow every change the fragment makes
     * to it.
     */
    static class DXThemeAdapter extends RecyclerView.Adapter<Holder> {

        private Context mContext;
        private ArrayList<DXThemeInfoBean> mDatas;
        private String mSearchWord;
        private OnThemeItemClickListener onThemeItemClickListener;

        public DXThemeAdapter(Context context, ArrayList<DXThemeInfoBean> datas) {
            this.mContext = context;
            this.mDatas = datas;
        }

        public void setOnThemeItemClickListener(OnThemeItemClickListener onThemeItemClickListener) {
            this.onThemeItemClickListener = onThemeItemClickListener;
        }

        /**
         * 设置搜索词
         */
        public void setSearchWord(String word) {
            this.mSearchWord = word;
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dx_search_theme_item, parent, false);
            Holder holder = new Holder(view);
            // Only the content layout is clickable, and every holder shares one listener that
            // reads the bound bean from the clicked view's tag.
            holder.mContentLayout.setOnClickListener(mViewClickListener);
            return holder;
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            DXThemeInfoBean themeItem = mDatas.get(position);
            if (themeItem != null) {
                holder.mNumText.setText(themeItem.getVideo_count());
                holder.mContentLayout.setTag(themeItem);
                setThemeColorText(holder, themeItem);
            } else {
                holder.mTitleText.setText(null);
                holder.mNumText.setText(null);
            }
        }

        /**
         * Colours each occurrence of the search word in the theme name, ignoring case.
         */
        private void setThemeColorText(Holder holder, DXThemeInfoBean themeItem) {
            if (themeItem == null || themeItem.getName() == null) {
                holder.mTitleText.setText(null);
                return;
            }
            if (TextUtils.isEmpty(mSearchWord) || TextUtils.isEmpty(themeItem.getName())) {
                holder.mTitleText.setText(themeItem.getName());
                return;
            }
            // The stored word itself is replaced by its lowercase form, so later binds reuse it
            // already lowercased.
            mSearchWord = mSearchWord.toLowerCase();
            String strs = themeItem.getName();
            ArrayList<Integer> indexArr = new ArrayList<>();
            int beginSearchIndex = 0;
            // The loop runs at most once per character of the lowercased name, which is enough to
            // colour every match. For example, "ab" in "abxabyab" colours the matches at 0, 3
            // and 6.
            for (int i = 0; i < strs.toLowerCase().length(); i++) {
                int indexStart = strs.toLowerCase().indexOf(mSearchWord, beginSearchIndex);
                if (indexStart == -1) {
                    break;
                }
                // The next search starts after the whole match, so matches never overlap: "aa" in
                // "aaa" is coloured only from index 0.
                beginSearchIndex = indexStart + mSearchWord.length();
                indexArr.add(indexStart);
            }
            if (indexArr.size() > 0) {
                SpannableStringBuilder style = new SpannableStringBuilder(strs);
                for (int index : indexArr) {
                    // Indices found in the lowercased name are applied to the original name, so
                    // the coloured ranges keep the name's own casing; 0xffFF0000 is opaque red.
                    style.setSpan(new ForegroundColorSpan(0xffFF0000), index, index + mSearchWord.length(), Spanned
                            .SPAN_EXCLUSIVE_INCLUSIVE);
                }
                holder.mTitleText.setText(style);
            } else {
                holder.mTitleText.setText(themeItem.getName());
            }
        }

        private View.OnClickListener mViewClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks are ignored until the fragment has set a listener.
                if (onThemeItemClickListener != null) {
                    onThemeItemClickListener.onClick(view);
                }
            }
        };

        /**
         * Receives the clicked content layout, whose tag holds the bound bean.
         */
        public interface OnThemeItemClickListener {
            void onClick(View view);
        }

    }

}
