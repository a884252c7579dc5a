/*
 * Shows a two-page cache screen where page 0 holds a download task list fragment and page 1 a
 * local video fragment, switched by swiping or by tapping two title labels, with a sliding
 * indicator under the titles. On creation it pauses every FileDownloader task, fills a storage bar
 * from external memory figures and wires an edit mode that drives the task list adapter through
 * selection, select-all and delete. Each edit action reaches that adapter through
 * fragAdapter.getItem(0) and does nothing while it is null. mCurrentFra records the shown page and
 * is read by both the page listener and the title click listener.
 */
package com.priveria.duanxiu.activity;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priveria.duanxiu.R;
import com.priveria.duanxiu.adapter.DXTaskItemAdapter;
import com.priveria.duanxiu.fragments.DXTLocalVideoFragment;
import com.priveria.duanxiu.fragments.DXTaskFragment;
import com.priveria.duanxiu.task.DXTasksManager;
import com.priveria.duanxiu.utils.AndroidUtil;
import com.priveria.duanxiu.utils.ScreenUtils;
import com.priveria.duanxiu.utils.Tools;
import com.priveria.yy.sdk.util.YYDebug;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.util.ArrayList;
import java.util.List;

public class DXMyCacheActivity extends AppCompatActivity {

    private LinearLayout mBackLayout;
    private TextView mEditText;
    private ProgressBar mSpaceProgress;
    private TextView mTotalSpaceText;
    private TextView mRemainSpaceText;
    /**
     * Bar with the select-all and delete buttons; it is hidden with INVISIBLE rather than GONE, so
     * it keeps its measured height for the pager margin.
     */
    private RelativeLayout mEditBarLayout;
    private TextView mSelectAllText;
    private TextView mDdleteSelcectedText;
    private TextView mDownloadVidowText;
    private TextView mLocalVidowText;
    private LinearLayout mTitleContainerLayout;
    private View mYellowSlideView;

    private ViewPager mViewPager;
    /**
     * Shared with FragAdapter, which overwrites entries in instantiateItem; index 0 must stay the
     * DXTaskFragment because every handler casts getItem(0) to that type.
     */
    private List<Fragment> list;
    private FragAdapter fragAdapter;
    /**
     * Index of the page shown, 0 or 1; scroll handling clears edit mode only while it is 0.
     */
    private int mCurrentFra = 0;

    public static final String TAG = "DXMyCacheActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come first because initState and initView look up views in this
        // layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dx_activity_my_cache);

        initState();

        initView();

        initEvent();

        //全部暂停
        FileDownloader.getImpl().pauseAll();
    }

    @Override
    protected void onDestroy() {
        // Task manager cleanup runs before super so it happens while the activity is still alive.
        DXTasksManager.getImpl().onDestroy();
        super.onDestroy();
    }

    /**
     * Null is ignored, so the delete button keeps its previous label.
     */
    public void setDeleteBtnText(String text) {
        if (text != null) {
            mDdleteSelcectedText.setText(text);
        }
    }

    public void setSelectAllBtnText(String text) {
        if (text != null) {
            mSelectAllText.setText(text);
        }
    }

    /**
     * The text color is the visual cue for the enabled state: yellow when enabled, gray when
     * disabled.
     */
    public void setEditEnable(boolean enable) {
        if (enable) {
            mEditText.setEnabled(true);
            mEditText.setTextColor(ContextCompat.getColor(this, R.color.cache_act_yellow_efe13d));
        } else {
            mEditText.setEnabled(false);
            mEditText.setTextColor(ContextCompat.getColor(this, R.color.cache_act_gray_c8c8c8));
        }
    }

    /**
     * On KitKat and later the status bar turns translucent so content draws under it; the
     * placeholder view is shown and sized to the status bar height to push the title below it. Its
     * parent must be a RelativeLayout for the cast to hold.
     */
    private void initState() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            LinearLayout linear_bar = (LinearLayout) findViewById(R.id.ll);
            linear_bar.setVisibility(View.VISIBLE);
            int statusHeight = ScreenUtils.getStatusBarHeight(this);
            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) linear_bar.getLayoutParams();
            linearParams.height = statusHeight;
            linear_bar.setLayoutParams(linearParams);
        }
    }

    private void initView() {
        mBackLayout = (LinearLayout) findViewById(R.id.layout_btn_back);

        mEditText = (TextView) findViewById(R.id.text_edit);
        mSpaceProgress = (ProgressBar) findViewById(R.id.progress_bar_use);
        mTotalSpaceText = (TextView) findViewById(R.id.text_total_space_num);
        mRemainSpaceText = (TextView) findViewById(R.id.text_remain_space_num);
        mEditBarLayout = (RelativeLayout) findViewById(R.id.layout_edit_bar);
        mSelectAllText = (TextView) findViewById(R.id.text_select);
        mDdleteSelcectedText = (TextView) findViewById(R.id.text_delete);
        mDownloadVidowText = (TextView) findViewById(R.id.text_download_video);
        mLocalVidowText = (TextView) findViewById(R.id.text_local_video);
        mTitleContainerLayout = (LinearLayout) findViewById(R.id.layout_title_container);
        mYellowSlideView = findViewById(R.id.view_yellow_slide);

        // Page 0 starts selected, so its title label starts highlighted.
        mDownloadVidowText.setTextColor(ContextCompat.getColor(this, R.color.dx_color_764302));

        mViewPager = (ViewPager) findViewById(R.id.view_page);
        // With two pages a limit of 1 keeps both fragments alive, so the task adapter stays
        // reachable while page 1 is shown.
        mViewPager.setOffscreenPageLimit(1);
        list = new ArrayList<>();
        list.add(new DXTaskFragment());
        list.add(new DXTLocalVideoFragment());

        // The adapter receives the same list object, so its later replacements are seen through
        // fragAdapter.getItem.
        fragAdapter = new FragAdapter(getSupportFragmentManager(), list);
        mViewPager.setAdapter(fragAdapter);
        mViewPager.setCurrentItem(0);
    }

    private void initEvent() {

        mBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen closes first; the pause and size updates then run on a background
                // thread so closing does not wait on them.
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

                //将下载中的任务设置为暂停状态
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        DXTasksManager.getImpl().updateAllPause();
                        DXTasksManager.getImpl().updateAllTotalAnnDownloadedSize();
                    }
                }).start();

            }
        });

        // Edit stays disabled while the storage figures are computed, then is enabled below.
        mEditText.setEnabled(false);
        mEditText.setSelected(false);

        long busyMemory = Tools.busyExternalMemory();
        long freeMemory = Tools.freeExternalMemory();
        // Worked example: 30 GB used and 90 GB free give a total of 120 GB and progress (30 / 120)
        // * 100 = 25. A zero total leaves progress at 0.
        long totalMemory = busyMemory + freeMemory;

        int progress = 0;

        if (totalMemory != 0) {
            progress = (int) ((float) busyMemory / (float) totalMemory * 100);
        }

        String busyMemoryText = Tools.bytesToHuman(busyMemory);
        String freeMemoryText = Tools.bytesToHuman(freeMemory);
        mTotalSpaceText.setText(busyMemoryText);
        mRemainSpaceText.setText(freeMemoryText);

        mSpaceProgress.setProgress(progress);

        mEditText.setEnabled(true);

        mEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YYDebug.logfile("DXMyCacheActivity", "点击了编辑");

                // The selected flag is the edit-mode state: selected means editing and the label
                // reads cancel.
                mEditText.setSelected(!mEditText.isSelected());
                DXTaskFragment dxTaskFragment = (DXTaskFragment) fragAdapter.getItem(0);
                DXTaskItemAdapter taskAdapter = dxTaskFragment.getAdapter();
                // The pager's parent must be a RelativeLayout; bottomMargin is what makes room for
                // the edit bar or the storage bar.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();

                if (taskAdapter != null) {
                    //进入编辑状态 暂停所有下载中的任务
                    if (mEditText.isSelected()) {
                        taskAdapter.setEditing(true);
                        mEditText.setText(getString(R.string.cache_act_btn_cancel_text));
                        mEditBarLayout.setVisibility(View.VISIBLE);

                        mSelectAllText.setText(getString(R.string.cache_act_btn_select_all_text));
                        mDdleteSelcectedText.setText(getString(R.string.cache_act_btn_delete_text));

                        // 给编辑栏留出底部空间
                        layoutParams.bottomMargin = mEditBarLayout.getHeight();
                        mViewPager.setLayoutParams(layoutParams);

                        //将下载中的任务设置为暂停状态
                        FileDownloader.getImpl().pauseAll();
                    } else {
                        mEditText.setText(getString(R.string.cache_act_btn_edit_text));
                        taskAdapter.setEditing(false);
                        taskAdapter.cleanSelect();
                        mEditBarLayout.setVisibility(View.INVISIBLE);
                        // Leaving edit mode clears the selection and gives the pager back the
                        // storage bar's height as bottom space.
                        layoutParams.bottomMargin = mSpaceProgress.getHeight();
                        mViewPager.setLayoutParams(layoutParams);
                    }
                }
            }
        });

        mSelectAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YYDebug.logfile("DXMyCacheActivity", "点击了全选");

                DXTaskFragment dxTaskFragment = (DXTaskFragment) fragAdapter.getItem(0);
                DXTaskItemAdapter taskAdapter = dxTaskFragment.getAdapter();

                if (taskAdapter != null) {
                    // Concatenating with "" turns the CharSequence label into a String. The action
                    // follows from which of the two resource strings the label shows, and any
                    // other text does nothing.
                    String status = mSelectAllText.getText() + "";
                    if (status.equals(getString(R.string.cache_act_btn_select_all_text))) {
                        taskAdapter.setSelectAll(true);
                    } else if (status.equals(getString(R.string.cache_act_btn_cancel_select_all_text))) {
                        taskAdapter.setCancelSelAll(true);
                    }

                }
            }
        });

        mDdleteSelcectedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YYDebug.logfile("DXMyCacheActivity", "点击了删除");

                DXTaskFragment dxTaskFragment = (DXTaskFragment) fragAdapter.getItem(0);
                DXTaskItemAdapter taskAdapter = dxTaskFragment.getAdapter();

                // Deletion runs only when at least one item is selected; otherwise the click is
                // ignored.
                if (taskAdapter != null && taskAdapter.getSelectIetmCount() != 0) {
                    taskAdapter.setDeleteSelected();
                    // After deleting, edit mode is left the same way the toggle does.
                    // postNotifyDataChanged then refreshes the list and re-checks whether the edit
                    // button should stay enabled.
                    mEditText.setText(getString(R.string.cache_act_btn_edit_text));
                    mEditText.setSelected(false);
                    taskAdapter.setEditing(false);
                    taskAdapter.cleanSelect();
                    mEditBarLayout.setVisibility(View.INVISIBLE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
                    layoutParams.bottomMargin = mSpaceProgress.getHeight();
                    mViewPager.setLayoutParams(layoutParams);

                    postNotifyDataChanged();
                }
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                YYDebug.logfile("DXMyCacheActivity", "onPageScrolled positionOffset=" + positionOffset + " positionOffsetPixels=" + positionOffsetPixels);

                // Half the title width is the distance the indicator moves per page.
                int modMaxHalf = (mTitleContainerLayout.getWidth() / 2);
                // The indicator follows position plus offset across half the title width, so at
                // rest it sits exactly under the shown page; e.g. width 720, position 0 and offset
                // 0.5 give a left margin of 180.
                int positionOffsetReal = (int) (positionOffset * (float) modMaxHalf);
                int leftMargin = (int) ((position + positionOffset) * (float) modMaxHalf);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mYellowSlideView.getLayoutParams();
                // Layout params are reapplied only when the margin changes, which avoids a
                // relayout on every scroll callback.
                if (layoutParams.leftMargin != leftMargin) {
                    layoutParams.leftMargin = leftMargin;
                    mYellowSlideView.setLayoutParams(layoutParams);
                }

                // Edit mode is dropped as soon as the user starts dragging away from page 0.
                // Because the offset is cut to whole pixels, a tiny drag does not count: width 720
                // and offset 0.002 give 0.72, truncated to 0.
                if (mCurrentFra == 0) {
                    if (mEditText.isSelected() && positionOffsetReal > 0) {
                        clearEditStatus();
                    }
                }

            }

            @Override
            public void onPageSelected(int position) {
                YYDebug.logfile("DXMyCacheActivity", "onPageSelected");

                // Page 0 refreshes the task adapter, which also decides from the item count
                // whether edit is enabled.
                if (position == 0) {
                    mDownloadVidowText.setTextColor(ContextCompat.getColor(DXMyCacheActivity.this, R.color.dx_color_764302));
                    mLocalVidowText.setTextColor(ContextCompat.getColor(DXMyCacheActivity.this, R.color.white));

                    taskFragAdapterNotifyDataChanged();

                } else if (position == 1) {
                    mDownloadVidowText.setTextColor(ContextCompat.getColor(DXMyCacheActivity.this, R.color.white));
                    mLocalVidowText.setTextColor(ContextCompat.getColor(DXMyCacheActivity.this, R.color.dx_color_764302));
                    // The local page never uses edit, so it is disabled and any open edit state on
                    // the task list is cleared.
                    mEditText.setEnabled(false);
                    mEditText.setTextColor(ContextCompat.getColor(DXMyCacheActivity.this, R.color.cache_act_gray_c8c8c8));

                    clearEditStatus();

                }

                // Set after the branches, so clearEditStatus and the scroll check above still see
                // the page being left.
                mCurrentFra = position;

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                YYDebug.logfile("DXMyCacheActivity", "onPageSelected");
            }

        });

        // mTitleClickListener is a field initialized at construction, so it is already set when
        // initEvent runs.
        mDownloadVidowText.setOnClickListener(mTitleClickListener);
        mLocalVidowText.setOnClickListener(mTitleClickListener);

        findViewById(R.id.text_title).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Long-pressing the title shows the download save root in a toast and copies it to
                // the clipboard.
                String savePath = FileDownloadUtils.getDefaultSaveRootPath();

                if (!TextUtils.isEmpty(savePath)) {
                    Toast.makeText(DXMyCacheActivity.this, savePath, Toast.LENGTH_LONG).show();

                    // API levels above Honeycomb use the content ClipboardManager with ClipData;
                    // Honeycomb itself and older take the text ClipboardManager branch.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                        ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        clip.setPrimaryClip(ClipData.newPlainText("Label", savePath));
                    } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
                        android.text.ClipboardManager clip = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        clip.setText(savePath);
                    }
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    /**
     * Can be called from any thread: the refresh is posted to the UI thread, where the adapter
     * must be touched. The null check here runs on the caller's thread, and the refresh checks
     * again.
     */
    public void postNotifyDataChanged() {

        DXTaskFragment dxTaskFragment = (DXTaskFragment) fragAdapter.getItem(0);
        DXTaskItemAdapter taskAdapter = dxTaskFragment.getAdapter();

        if (taskAdapter != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    taskFragAdapterNotifyDataChanged();
                }
            });
        }
    }

    /**
     * Must run on the UI thread. It refreshes the task list and, from its item count, enables edit
     * in yellow and hides the empty view, or for zero items disables edit in gray and shows the
     * empty view.
     */
    public void taskFragAdapterNotifyDataChanged() {

        DXTaskFragment dxTaskFragment = (DXTaskFragment) fragAdapter.getItem(0);
        DXTaskItemAdapter taskAdapter = dxTaskFragment.getAdapter();

        if (taskAdapter != null) {
            taskAdapter.notifyDataSetChanged();
            if (taskAdapter.getItemCount() > 0) {
                mEditText.setEnabled(true);
                mEditText.setTextColor(ContextCompat.getColor(this, R.color.cache_act_yellow_efe13d));

                dxTaskFragment.showNoItemLayout(false);
            } else {
                mEditText.setEnabled(false);
                mEditText.setTextColor(ContextCompat.getColor(this, R.color.cache_act_gray_c8c8c8));

                dxTaskFragment.showNoItemLayout(true);
            }
        }
    }

    /**
     * Leaves edit mode like the toggle path but also turns the edit label gray; it does not change
     * whether the button is enabled.
     */
    private void clearEditStatus() {
        DXTaskFragment dxTaskFragment = (DXTaskFragment) fragAdapter.getItem(0);
        DXTaskItemAdapter taskAdapter = dxTaskFragment.getAdapter();
        if (taskAdapter != null) {
            mEditText.setText(getString(R.string.cache_act_btn_edit_text));
            mEditText.setTextColor(ContextCompat.getColor(this, R.color.cache_act_gray_c8c8c8));
            mEditText.setSelected(false);
            taskAdapter.setEditing(false);
            taskAdapter.cleanSelect();
            mEditBarLayout.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
            layoutParams.bottomMargin = mSpaceProgress.getHeight();
            mViewPager.setLayoutParams(layoutParams);
        }
    }

    /**
     * Applies immersive flags to the decor view so content lays out fullscreen and stable behind
     * the system bars, with the navigation bar hidden.
     */
    @TargetApi(19)
    private void dimStatusBar() {
        if (AndroidUtil.isHoneycombOrLater()) {
            int flags = View.SYSTEM_UI_FLAG_IMMERSIVE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

            getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    }

    /**
     * Title taps move the pager only when the other page is current. setCurrentItem also triggers
     * onPageSelected, which sets mCurrentFra again to the same value.
     */
    private View.OnClickListener mTitleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.text_download_video:
                    if (mCurrentFra == 1) {
                        mViewPager.setCurrentItem(0);
                        mCurrentFra = 0;
                    }
                    break;
                case R.id.text_local_video:
                    if (mCurrentFra == 0) {
                        mViewPager.setCurrentItem(1);
                        mCurrentFra = 1;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Pager adapter over the shared fragment list; the list size gives the page count.
     */
    private class FragAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragmentList;

        @Override
        public Fragment getItem(int postion) {
            return fragmentList.get(postion);
        }

        public FragAdapter(FragmentManager fm, List<Fragment> list){
            super(fm);
            fragmentList = list;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The fragment manager may hand back a restored instance; keep the list pointing at it.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Writing the instance back keeps fragAdapter.getItem(0) pointing at the fragment
            // actually attached, whose adapter the edit handlers use.
            fragmentList.set(position, fragment);
            return fragment;
        }

        public FragAdapter(FragmentManager fm){
            super(fm);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }
}
