/*
 * Runs a search screen with a text field and three swipeable result tabs (short videos, themes, UP
 * hosts), each backed by a fragment that registers an OnSearchListener through a setter. Typed
 * text is filtered as it changes, and the Enter key or the search button runs doSearch. doSearch
 * checks the network, stores the word, sends it to the current tab's listener and marks the other
 * tabs as still needing it. Swiping to a tab later runs the stored word there once. Activity
 * results go to the UP tab's listener, and a login result is shown in the tip bar.
 */
package com.priveria.duanxiu.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priveria.duanxiu.R;
import com.priveria.duanxiu.adapter.DXSearchAdapter;
import com.priveria.duanxiu.child.BaseActivity;
import com.priveria.duanxiu.child.content.bean.DXAnchorSearchInfoBean;
import com.priveria.duanxiu.fragments.DXSearchThemeFragment;
import com.priveria.duanxiu.fragments.DXSearchUpFragment;
import com.priveria.duanxiu.fragments.DXSearchVideoFragment;
import com.priveria.duanxiu.interfaces.Constant;
import com.priveria.duanxiu.utils.NetworkUtils;
import com.priveria.duanxiu.utils.ScreenUtils;
import com.priveria.duanxiu.view.DXListView;
import com.priveria.duanxiu.view.TipTextView;
import com.priveria.yy.sdk.util.YYDebug;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.List;

public class DXSearchActivity extends BaseActivity {
    public static final String TAG = "DXSearchActivity";

    /**
     * Registered by the tab fragments through the setters below; each stays null until its
     * fragment registers, and doSearch and onPageSelected then skip that tab.
     */
    private OnSearchListener listenerByVideoFrag;
    private OnSearchListener listenerByThemeFrag;
    private OnSearchListener listenerByUpFrag;

    /**
     * A true flag means the tab has not yet run the current word; doSearch sets all three to true
     * and then clears the current tab's flag, and onPageSelected clears a tab's flag once it has
     * been shown.
     */
    private boolean videoAssociativeSearch = true;
    //是否相关搜索
    private boolean themeAssociativeSearch = true;
    //是否相关搜索
    private boolean upAssociativeSearch = true;
    //是否相关搜索

    private RelativeLayout mContentLayout;
    private DXListView mListView;
    private DXSearchAdapter mAdapter;
    private ArrayList<DXAnchorSearchInfoBean> mArrayList;

    private RelativeLayout mSearchBarLayout;
    private RelativeLayout mSearchBarArrowLayout;
    private EditText mSearchBarEdit;
    private RelativeLayout mSearchBarCancelBtnLayout;
    private ImageView mCleanImage;
    private View mCoverView;
    private Toast mToast;

    private TipTextView mNetworkStatusTip;

    /**
     * Holds the selected ViewPager position directly, so the TYPE_ values must match the fragment
     * order in list and the order of the tab titles.
     */
    private int mSearchType = TYPE_SEARCH_VIDEO;//默认搜索视频
    /**
     * Last word that doSearch accepted; while it is empty, searchWthType does nothing.
     */
    private String mWord;


    private ViewPager mViewPager;
    private List<Fragment> list;
    private FragAdapter adapter;
    private IndicatorViewPager mIndicatorViewPager;
    private ScrollIndicatorView mScrollIndicatorView;

    /**
     * These values double as page indices 0, 1 and 2.
     */
    public final static int TYPE_SEARCH_VIDEO = 0;
    public final static int TYPE_SEARCH_THEME = 1;
    public final static int TYPE_SEARCH_UP = 2;
    public final static String KEY_TYPE = "type";
    /**
     * Keys of the Bundle that searchWthType hands to a listener's done method.
     */
    public final static String KEY_WODR = "word";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dx_search);
        initStatusBar();
        // initData must run before initView, because the list adapter is built on mArrayList, and
        // initView before initEvent, which attaches listeners to the views found there.
        initData();
        initView();
        initEvent();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is passed to the UP tab's listener, whatever its request code, before this
        // activity handles the login case.
        if (listenerByUpFrag != null) {
            listenerByUpFrag.onResult(requestCode, resultCode, data);
        }

        // If data is null on a login result, getBooleanExtra throws a NullPointerException, which
        // is caught here and only printed.
        try {
            if (resultCode == Constant.RESULT_CODE_LOGIN) {
                if (requestCode == Constant.REQUEST_CODE_SEARCH) {
                    boolean loginStatus = data.getBooleanExtra("loginStatus", false);
                    if (loginStatus) {
                        mNetworkStatusTip.setBackgroundColor(ContextCompat.getColor(this, R.color.tip_color_green));
                        mNetworkStatusTip.setText(getString(R.string.tip_login_success_text));
                    } else {
                        mNetworkStatusTip.setBackgroundColor(ContextCompat.getColor(this, R.color.tip_color_gray));
                        mNetworkStatusTip.setText(getString(R.string.tip_login_failed_text));
                    }

                    // After 400 ms the tip bar, now holding the login text and color, is shown
                    // unless it is already showing.
                    mUIHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showNoNetworkTip();
                        }
                    }, 400);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initData() {
        // One Toast is reused, so each new message replaces the text of the last one instead of
        // queueing another toast.
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        mArrayList = new ArrayList<>();

        mSearchType = TYPE_SEARCH_VIDEO;
        mWord = "";
    }

    private void initView() {
        mContentLayout = (RelativeLayout) findViewById(R.id.layout_content);
        mListView = (DXListView) findViewById(R.id.list_view);

        mSearchBarLayout = (RelativeLayout) findViewById(R.id.layout_search_bar);
        mSearchBarArrowLayout = (RelativeLayout) findViewById(R.id.layout_search_bar_arrow);
        mSearchBarEdit = (EditText) findViewById(R.id.edit_search_word);
        mSearchBarCancelBtnLayout = (RelativeLayout) findViewById(R.id.layout_search_bar_btn_cancel);
        mCoverView = findViewById(R.id.view_input_cover);
        mCleanImage = (ImageView) findViewById(R.id.image_clean);
        mNetworkStatusTip = (TipTextView) findViewById(R.id.tip_network_status);
        mNetworkStatusTip.setTitleHeight(ScreenUtils.dip2px(getApplicationContext(), 33));
        mCleanImage.setVisibility(View.INVISIBLE);
        mCoverView.setVisibility(View.INVISIBLE);

        mViewPager = (ViewPager) findViewById(R.id.view_page);
        mScrollIndicatorView = (ScrollIndicatorView) findViewById(R.id.indicator);

        // The list starts empty, and nothing in this class adds to mArrayList.
        mAdapter = new DXSearchAdapter(this, mArrayList);
        mListView.setAdapter(mAdapter);

        float unSelectSize = 14;
        // Selected and unselected sizes are equal, so switching tabs changes only the title color.
        float selectSize = unSelectSize;

        int selectColorInt = 0xffecdd46;
        int unSelectColorInt = Color.GRAY;

        mScrollIndicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(selectColorInt, unSelectColorInt).setSize(selectSize, unSelectSize));
        //设置滚动条
        mScrollIndicatorView.setScrollBar(new ColorBar(this, selectColorInt, 4));

        // With three pages, a limit of 2 keeps all fragments attached, so their listeners stay
        // registered while the user swipes.
        mViewPager.setOffscreenPageLimit(2);

        mIndicatorViewPager = new IndicatorViewPager(mScrollIndicatorView, mViewPager);

        mIndicatorViewPager.setAdapter(new MyAdapter());
        list = new ArrayList<>();

        // The order here defines the page positions that onPageSelected treats as search types.
        list.add(new DXSearchVideoFragment());
        list.add(new DXSearchThemeFragment());
        list.add(new DXSearchUpFragment());

        adapter = new FragAdapter(getSupportFragmentManager(), list);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(0);

    }

    private void initEvent() {
        mSearchBarArrowLayout.setOnClickListener(mViewClickListener);
        mSearchBarCancelBtnLayout.setOnClickListener(mViewClickListener);
        mCleanImage.setOnClickListener(mViewClickListener);
        mCoverView.setOnClickListener(mViewClickListener);

        mSearchBarEdit.setOnKeyListener(mOnKeyListener);
        mSearchBarEdit.addTextChangedListener(textWatcher);
        mSearchBarEdit.setOnFocusChangeListener(mFocusChangeListener);
        // Taking focus at start fires mFocusChangeListener, which shows the input cover.
        mSearchBarEdit.requestFocus();

        mViewPager.addOnPageChangeListener(mPageChangeListener);
    }

    /**
     * Dismisses input: it drops focus, closes the soft keyboard and hides the cover so taps reach
     * the content below again.
     */
    private void hideKeyboard() {
        mSearchBarEdit.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchBarEdit.getWindowToken(), 0);
        mCoverView.setVisibility(View.INVISIBLE);
    }

    /**
     * Calling showTips only when the bar is not showing avoids restarting a tip that is already on
     * screen.
     */
    public void showNoNetworkTip() {
        if (!mNetworkStatusTip.isShowing()) {
            mNetworkStatusTip.showTips();
        }
    }

    private void doSearch() {

        // Offline, nothing is searched and mWord keeps its previous value.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showNoNetworkTip();
        } else {
            // The concatenation turns the Editable into a String; only a length of zero counts as
            // empty, so a single space is still searched.
            String text = mSearchBarEdit.getText() + "";
            if (!text.isEmpty()) {
                mWord = text;

                // A tab whose fragment has not registered its listener yet is skipped silently.
                switch (mSearchType) {
                    case TYPE_SEARCH_VIDEO:
                        if (listenerByVideoFrag != null)
                            searchWthType(TYPE_SEARCH_VIDEO, mWord, true, listenerByVideoFrag);
                        break;
                    case TYPE_SEARCH_THEME:
                        if (listenerByThemeFrag != null)
                            searchWthType(TYPE_SEARCH_THEME, mWord, true, listenerByThemeFrag);
                        break;
                    case TYPE_SEARCH_UP:
                        if (listenerByUpFrag != null)
                            searchWthType(TYPE_SEARCH_UP, mWord, true, listenerByUpFrag);
                        break;

                }
                // Example: searching "cat" on the theme tab runs the theme listener, then leaves
                // video and UP flagged true and theme false, so swiping to video later runs "cat"
                // there once.
                videoAssociativeSearch = true;
                themeAssociativeSearch = true;
                upAssociativeSearch = true;

                switch (mSearchType) {
                    case TYPE_SEARCH_VIDEO:
                        videoAssociativeSearch = false;
                        break;
                    case TYPE_SEARCH_THEME:
                        themeAssociativeSearch = false;
                        break;
                    case TYPE_SEARCH_UP:
                        upAssociativeSearch = false;
                        break;
                }

                hideKeyboard();
            } else {
                // Empty input gives a per-tab prompt toast instead of a search.
                switch (mSearchType) {
                    case TYPE_SEARCH_VIDEO:
                        mToast.setText("请输入要查找的短秀");
                        break;
                    case TYPE_SEARCH_THEME:
                        mToast.setText("请输入要查找的主题");
                        break;
                    case TYPE_SEARCH_UP:
                        mToast.setText("请输入要查找的UP主");
                        break;
                }
                mToast.show();
            }

        }
    }


    /**
     * Removes the characters ' % = < > and the lowercase words delete, select and alter from the
     * field; tmp holds the text as it was before the change, and matching is case-sensitive.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            System.out.println("-1-onTextChanged-->" + mSearchBarEdit.getText().toString() + "<--");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            tmp = s.toString();
            System.out.println("-2-beforeTextChanged-->" + mSearchBarEdit.getText().toString() + "<--");
        }

        private String tmp = "";
        private String forbiddenChars = "'%=<>";
        private String[] limtStr = {"delete", "select", "alter"};

        @Override
        public void afterTextChanged(Editable s) {
            System.out.println("-3-afterTextChanged-->" + mSearchBarEdit.getText().toString() + "<--");
            String str = s.toString();

            // Equal text means no edit took place, so nothing is filtered.
            if (!str.equals(tmp)) {
                //逐个字符过滤掉 forbiddenChars 中的非法字符
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < str.length(); i++) {
                    if (forbiddenChars.indexOf(str.charAt(i)) < 0) {
                        sb.append(str.charAt(i));
                    }
                }
                tmp = sb.toString();  //过滤字符串

                //去掉受限的关键字
                for (String s1 : limtStr) {
                    // replace removes every occurrence, but a removal can join a new keyword, e.g.
                    // "selselectect" becomes "select".
                    if (tmp.contains(s1)) tmp = tmp.replace(s1, "");
                }

                // The text is replaced, and the caret moved to its end, only when filtering
                // changed it, so typing in the middle keeps the caret where it is.
                if (!tmp.equals(str)) {
                    // setText re-enters this watcher: beforeTextChanged sets tmp to the old text,
                    // and the nested afterTextChanged filters again and leaves tmp equal to the
                    // final text. In the example above, the nested pass empties "select", and the
                    // setSelection calls then use length 0.
                    mSearchBarEdit.setText(tmp);
                    mSearchBarEdit.setSelection(tmp.length());
                }
                // The clear icon is visible only while the filtered text is non-empty.
                if (TextUtils.isEmpty(tmp)) {
                    mCleanImage.setVisibility(View.INVISIBLE);
                } else {
                    mCleanImage.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    private View.OnClickListener mViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The arrow closes the screen with a slide-out animation, the
            // layout_search_bar_btn_cancel button runs the search, a tap on the cover only
            // dismisses the keyboard, and the clean icon empties the field.
            switch (v.getId()) {
                case R.id.layout_search_bar_arrow:
                    hideKeyboard();
                    finish();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    break;
                case R.id.layout_search_bar_btn_cancel:
                    doSearch();
                    break;
                case R.id.view_input_cover:
                    hideKeyboard();
                    break;
                case R.id.image_clean:

                    // Emptying the field runs the text watcher, which hides the clear icon again.
                    mSearchBarEdit.setText("");
                    break;

            }
        }
    };

    private View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // While the field has focus, the cover is shown so that a tap elsewhere dismisses the
            // keyboard; losing focus dismisses it directly.
            if (hasFocus) {
                mSearchBarEdit.requestFocus();
                mCoverView.setVisibility(View.VISIBLE);
            } else {
                hideKeyboard();
            }
        }
    };

    private View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            // Acting only on ACTION_UP gives one search per Enter press, and returning false lets
            // the key event go on to its default handling.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                doSearch();
            }

            return false;
        }
    };

    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            YYDebug.logfile(TAG, "onPageScrolled");
        }

        @Override
        public void onPageSelected(int position) {

            YYDebug.logfile(TAG, "onPageSelected");

            // The position is stored unchanged as the search type, so a later doSearch targets
            // this tab.
            mSearchType = position;

            // Example: after "cat" is searched on video, swiping to theme runs "cat" there and
            // clears its flag, so a second visit to theme does not search again. With no word
            // stored, searchWthType does nothing, but the flag is still cleared.
            switch (mSearchType) {
                case TYPE_SEARCH_VIDEO:

                    if (listenerByVideoFrag != null) {
                        mSearchBarEdit.setHint(R.string.search_act_layout_edit_search_video_word_hint);
                        searchWthType(TYPE_SEARCH_VIDEO, mWord, videoAssociativeSearch, listenerByVideoFrag);
                        videoAssociativeSearch = false;
                    }
                    break;
                case TYPE_SEARCH_THEME:
                    if (listenerByThemeFrag != null) {
                        mSearchBarEdit.setHint(R.string.search_act_layout_edit_search_theme_word_hint);
                        searchWthType(TYPE_SEARCH_THEME, mWord, themeAssociativeSearch, listenerByThemeFrag);
                        themeAssociativeSearch = false;
                    }
                    break;
                case TYPE_SEARCH_UP:
                    if (listenerByUpFrag != null) {
                        mSearchBarEdit.setHint(R.string.search_act_layout_edit_search_up_word_hint);
                        searchWthType(TYPE_SEARCH_UP, mWord, upAssociativeSearch, listenerByUpFrag);
                        upAssociativeSearch = false;
                    }
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

            YYDebug.logfile(TAG, "onPageSelected");

        }
    };




/*------------------- View End --------------------*/


    private void searchWthType(int type, String word, boolean associativeSearch, OnSearchListener listener) {

        // A search reaches the listener only when a word exists and the tab's flag is true.
        if (!TextUtils.isEmpty(word) && associativeSearch) {


            Bundle bundle = new Bundle();
            bundle.putInt(KEY_TYPE, type);
            bundle.putString(KEY_WODR, word);

            // The listener is cleared first, then given the word, then asked to search with the
            // Bundle, in that order.
            listener.clean();
            // Every caller passes mWord as word, so the field and the parameter agree here.
            listener.setWord(mWord);
            listener.done(bundle);
        }

    }

    /**
     * Each call replaces the previous registration for that tab.
     */
    public void setListenerByVideoFrag(OnSearchListener listener) {
        this.listenerByVideoFrag = listener;
    }

    public void setListenerByThemeFrag(OnSearchListener listener) {
        this.listenerByThemeFrag = listener;
    }

    public void setListenerByUpFrag(OnSearchListener listener) {
        this.listenerByUpFrag = listener;
    }

    /**
     * Callback that each tab fragment implements to receive searches and activity results from
     * this screen.
     */
    public interface OnSearchListener {
        void done(Bundle bundle);

        void setWord(String word);

        void clean();

        void onResult(int requestCode, int resultCode, Intent data);
    }


/*------------------- Inner Class --------------------*/

    private class MyAdapter extends IndicatorViewPager.IndicatorViewPagerAdapter {
        /**
         * Titles follow the same order as the fragments and the TYPE_ constants.
         */
        private String[] tabTitles = {"短秀", "主题", "UP主"};
        private String[] names = {"短秀页面", "主题页面", "UP主页面"};

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.tab_top, container, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(tabTitles[position]);

            int witdh = getTextWidth(textView);
            int padding = ScreenUtils.dip2px(getApplicationContext(), 8);
            textView.setWidth((int) (witdh * 1.3f) + padding);

            return convertView;
        }

        @Override
        public View getViewForPage(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                convertView = new TextView(container.getContext());
            }

            TextView textView = (TextView) convertView;
            textView.setText(names[position]);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.GRAY);
            return convertView;
        }

        @Override
        public int getItemPosition(Object object) {
            return -1;
        }

        /**
         * Returns the right edge of the text's bounding box (left plus width) in pixels, or 0 for
         * a null view.
         */
        private int getTextWidth(TextView textView) {
            if (textView == null) {
                return 0;
            }
            Rect bounds = new Rect();
            String text = textView.getText().toString();
            Paint paint = textView.getPaint();
            paint.getTextBounds(text, 0, text.length(), bounds);
            int width = bounds.left + bounds.width();
            return width;
        }
    }




    /**
     * Supplies the pager pages from the fragment list built in initView, so the list order sets
     * which search type each position stands for.
     */
    private class FragAdapter extends FragmentPagerAdapter {
        private List<Fragment> list;

        public FragAdapter(FragmentManager fm) {
            super(fm);
        }

        public FragAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int postion) {
            // Returns the fragment that already exists at that position; no new fragment is
            // created here.
            return list.get(postion);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }
}
