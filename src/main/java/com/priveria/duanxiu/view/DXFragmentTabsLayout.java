/*
 * Hosts a row of DXTabView buttons inflated into this LinearLayout and switches fragments in the
 * host activity's container as tabs change. The context must be a FragmentActivity, since init
 * casts it to reach the layout inflater and the support FragmentManager. setTabs validates
 * parallel arrays and creates one equal-width tab per title, while fragments are instantiated from
 * their classes only on first selection. Each switch hides every known fragment and then shows or
 * adds the target in one transaction, and a tab click reports the old and new indexes to the
 * OnTabClickListener.
 */
package com.priveria.duanxiu.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.priveria.duanxiu.R;
import com.priveria.yy.sdk.util.Log;

import java.util.ArrayList;

public class DXFragmentTabsLayout extends LinearLayout {
    View view;
    private Context mContext;
    public static final String TAG = "DXFragmentTabsLayout";
    private LinearLayout mTabContainer;
    private ArrayList<DXTabView> mTabViews = new ArrayList<>();
    private ArrayList<String> mTitles = new ArrayList<>();
    private FragmentManager mFragmentManager;
    private FragmentTransaction mTransaction;
    /**
     * Parallel to mClasses and mTags; a null slot is filled the first time its tab is selected.
     */
    private Fragment[] mFragments;
    private String[] mTags;//存放fragment的tag
    private Class[] mClasses;//存放所有使用到fragment对应的class,在首次切换到该tab时实例化
    /**
     * Starts at 0, so a click on tab 0 before any setSelectTab counts as a re-click and changes no
     * fragment.
     */
    private int mCurrentTab = 0;
    /**
     * Tab index whose fragment transaction setSelection skips; -1 disables the skip.
     */
    private int mIntentIndex = -1;
    public DXFragmentTabsLayout(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public DXFragmentTabsLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        mContext = context;
        init();
    }

    private void init() {
        Activity aty = (Activity) mContext;
        view = aty.getLayoutInflater().inflate(R.layout.dx_layout_fragment_tabs, null);
        mTabContainer = (LinearLayout) view.findViewById(R.id.layout_tab_container);
        addView(view);
        mFragmentManager = ((FragmentActivity) mContext).getSupportFragmentManager();
    }

    public void setTabs(String[] titles, int[][] images, Class[] classes, String[] tags) {
        // Any invalid input logs a message and returns, leaving the tabs unchanged.
        if(titles == null || images == null || classes == null || tags == null) {
            Log.d(TAG,"部分参数数组为null");
            return;
        }
        if(titles.length == 0 || images.length == 0 || classes.length == 0 || tags.length == 0) {
            Log.d(TAG,"部分参数数组元素数量为0");
            return;
        }
        int[] array = new int[] {
                titles.length, images.length, classes.length, tags.length
        };
        // Pairwise comparison of the four lengths; for example, lengths 4, 4, 3, 4 fail once the
        // third is reached.
        for(int i = 0; i < array.length - 1; i++) {
            for(int j = i + 1; j < array.length; j++) {
                if (array[i] != array[j]) {
                    Log.d(TAG,"参数数组元素数量不相同");
                    return;
                }
            }
        }
        // Replaces any fragments set earlier, so setSavedFragments must follow this call to take
        // effect.
        mFragments = new Fragment[classes.length];
        mClasses = classes;
        mTags = tags;
        for (int i = 0; i < titles.length; i++) {
            DXTabView dxTabView = new DXTabView(mContext);
            // Weight 1 splits the container width evenly between the tabs.
            LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f);
            dxTabView.setLayoutParams(lp);
            dxTabView.setTabText(titles[i]);
            dxTabView.setBtnClickListener(tabBtnClickListener);
            // The index is stored as the button tag and parsed back in the click listener.
            dxTabView.setTabBtnTag(String.valueOf(i));
            // Each images row needs at least two entries: the normal image first and the selected
            // image second.
            dxTabView.setTabImageNormal(images[i][0]);
            dxTabView.setTabImageSelect(images[i][1]);
            mTabContainer.addView(dxTabView);
            mTabViews.add(dxTabView);
            mTitles.add(titles[i]);
        }
    }

    public void setSavedFragments (Fragment[] fs) {
        // Null or empty arrays are ignored; otherwise the given array replaces the lazily filled
        // one, so its non-null entries are shown instead of new instances.
        if (fs != null && fs.length != 0) {
            mFragments = fs;
        }
    }

    /**
     * mCurrentTab is updated here, so a later click on this tab counts as a re-click and does not
     * switch fragments again.
     */
    public void setSelectTab(int item) {
        // Does nothing before setTabs or for an index outside 0 to size-1; a valid index always
        // runs setSelection, even when it is already current.
        if (mTabViews == null || mTabViews.size() == 0) return;
        if( item >= 0 && item <= mTabViews.size() - 1) {
            for (int i = 0; i < mTabViews.size(); i++) {
                DXTabView tabViewItem = mTabViews.get(i);
                if (item == i) {
                    tabViewItem.setTabSecect(true);
                } else {
                    tabViewItem.setTabSecect(false);
                }
            }
            mCurrentTab = item;
        } else {
            Log.i(TAG, "不存在tab " + item);
            return;
        }

        setSelection(item);
    }

    /**
     * Takes a resource id, which is passed to setBackgroundResource.
     */
    public void setTabContainerBackgroudColor(int colorRees) {
        mTabContainer.setBackgroundResource(colorRees);
    }

    public void setIntentIndex(int index) {
        mIntentIndex = index;
    }

    private DXTabView.OnTabBtnClickListener tabBtnClickListener = new DXTabView.OnTabBtnClickListener() {
        @Override
        public void onclick(View v) {
            if (v.getId() == R.id.btn_tab) {
                String tag = (String)v.getTag();
                int index = Integer.parseInt(tag);
                for (int i = 0; i < mTabViews.size(); i++) {
                    DXTabView tabViewItem = mTabViews.get(i);
                    if (i == index) {
                        tabViewItem.setTabSecect(true);
                    } else {
                        tabViewItem.setTabSecect(false);
                    }
                }
                int temp = mCurrentTab;
                // A re-click on the current tab keeps the fragment, yet the listener below still
                // receives equal old and new indexes.
                if (mCurrentTab != index) {
                    setSelection(index);
                    mCurrentTab = index;
                }
                if (listener != null) {
                    listener.onClick(temp, index);
                }
            }
        }
    };
    private void setSelection(int index) {
        // Example: with mIntentIndex 2, selecting tab 2 runs no transaction here, while selecting
        // tab 1 does.
        if (mIntentIndex == -1 || mIntentIndex != index) {
            mTransaction = mFragmentManager.beginTransaction();
            // Hides every existing fragment, the target included, before the show below in the
            // same transaction.
            hideFragments(mTransaction);
            Fragment fragment = mFragments[index];
            if (fragment != null) {
                mTransaction.show(fragment);
            } else {
                try {
                    Class classOne = mClasses[index];
                    // Requires a public no-argument constructor; if instantiation throws one of
                    // the caught exceptions, the slot stays null and the transaction commits with
                    // only the hides.
                    Fragment newFragment = (Fragment) classOne.newInstance();
                    mFragments[index] = newFragment;
                    mTransaction.add(R.id.layout_fragment_container, newFragment, mTags[index]);
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            // commitAllowingStateLoss lets a switch run even after the activity state has been
            // saved.
            mTransaction.commitAllowingStateLoss();
        }
    }

    private void hideFragments(FragmentTransaction transaction) {
        if(mFragments == null || mFragments.length == 0) return;
        for(int i = 0; i < mFragments.length; i++) {
            Fragment fragmentItem = mFragments[i];
            if(fragmentItem != null) {
                transaction.hide(fragmentItem);
            }
        }
    }
    private OnTabClickListener listener;

    public interface OnTabClickListener {
        void onClick(int oldIndex, int newIndex);
    }
    public void setListener(OnTabClickListener listener) {
        this.listener = listener;
    }
}
