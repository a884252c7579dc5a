/*
 * Hosts a paged category browser in which a tab bar (DXCategoryLayout) and a ViewPager stay in
 * step, with one DXFindCategoryFragment page per entry of categoryArr. onCreateView runs initData,
 * initView and initEvent in that order, because initEvent uses the views that initView looks up.
 * Tab taps move the pager, and page changes in turn update the tab highlight and mCurrentFra. A
 * WLANListener stays registered until onDestroy, and when it reports the disabled state it sets
 * two preference flags. The top margin for the no-network tip is computed on each view creation
 * and shared through a static field on ParentActivity.
 */
package com.priveria.duanxiu.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.priveria.duanxiu.ParentActivity;
import com.priveria.duanxiu.R;
import com.priveria.duanxiu.activity.DXSearchActivity;
import com.priveria.duanxiu.child.BaseFragment;
import com.priveria.duanxiu.task.DXUploadManage;
import com.priveria.duanxiu.utils.ScreenUtils;
import com.priveria.duanxiu.utils.SpTools;
import com.priveria.duanxiu.utils.WLANListener;
import com.priveria.duanxiu.view.DXCategoryLayout;
import com.priveria.yy.sdk.util.YYDebug;

import java.util.ArrayList;
import java.util.List;

public class DXFindFragment extends BaseFragment {
    public static final String TAG = "DXFindFragment";
    public static final String cids[] = {"-1","6","7","8","9","10","11","12"};
    private ParentActivity mContext;
    private ImageView mSearchImage;
    private RelativeLayout mTopLayout;
    private DXCategoryLayout mCategoryBarLayout;
    private List<Fragment> list;
    private ViewPager viewPager;
    private FragAdapter fragAdapter;
    /**
     * Index of the page the pager last reported as selected; the tab listener compares against it
     * to skip moves to the page already shown.
     */
    private int mCurrentFra = 0;
    private int mTipMarginTop;
    private String categoryArr[] = {"推荐", "网红", "动漫", "游戏", "影视","明星","体育","其他"};
    private WLANListener wlanListener;
    /**
     * Inflated once and kept across onCreateView calls, so the layout survives view re-creation
     * while pages, adapter and listeners are rebuilt around it.
     */
    View view;

    /**
     * Only onStateDisabled has an effect; every other state callback is empty.
     */
    private WLANListener.WLANStateListener mWLANStateListener = new WLANListener.WLANStateListener() {

        @Override
        public void onStateUnknow() {

        }

        @Override
        public void onStateDisabling() {

        }

        @Override
        public void onStateDisabled() {
            // Both flags are stored as true on the application context, which outlives this
            // fragment's activity.
            SpTools.putBoolean(mContext.getApplicationContext(), "follow_change", true);
            SpTools.putBoolean(mContext.getApplicationContext(), "follow_theme_change", true);

        }

        @Override
        public void onStateEnabling() {

        }

        @Override
        public void onStateEnabled() {

        }

        @Override
        public void onStateChanged() {

        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a ParentActivity: the cast runs before the instanceof check, so any
        // other host throws ClassCastException here.
        mContext = (ParentActivity) getActivity();
        if (activity instanceof ParentActivity) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Records this tab in a static on ParentActivity; onHiddenChanged writes the same value on
        // both hide and show.
        ParentActivity.CURRENT_FRAGMENT = 1;
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if(view == null) {
            view = inflater.inflate(R.layout.dx_home_fragment, container, false);
        }
        // These run on every call even when view is reused, so the listener, pages and adapter are
        // rebuilt each time; initView must come before initEvent, which needs mSearchImage,
        // mCategoryBarLayout and viewPager.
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
    public void onDestroy() {
        // Releases the registration made in initEvent; the null check covers a fragment destroyed
        // before any view was created.
        if (wlanListener !=null) {
            wlanListener.unregister();
        }
        super.onDestroy();
    }

    private void initView(View view) {
        int statusH = initStatusBar(mContext, view, R.id.ll);
        mTopLayout = (RelativeLayout) view.findViewById(R.id.layout_top);
        mSearchImage = (ImageView) view.findViewById(R.id.image_search);
        mCategoryBarLayout = (DXCategoryLayout) view.findViewById(R.id.layout_category_bar);
        viewPager = (ViewPager) view.findViewById(R.id.view_page);
        // Example: if 45dp converts to 90px and initStatusBar returns 50, the tip margin is 140px.
        mTipMarginTop = ScreenUtils.dip2px(mContext, 45) + statusH;
        ParentActivity.tipTopMargin = mTipMarginTop;
    }

    private void initEvent() {
        // Unregistering first keeps a single live registration when onCreateView runs again for
        // the reused view.
        if (wlanListener != null) {
            wlanListener.unregister();
        }
        wlanListener = new WLANListener(mContext);
        wlanListener.register(mWLANStateListener);

        view.findViewById(R.id.left_cover).setOnClickListener(mViewClickListener);
        view.findViewById(R.id.right_cover).setOnClickListener(mViewClickListener);
        mSearchImage.setOnClickListener(mViewClickListener);
        mCategoryBarLayout.setCategoryArr(categoryArr);
        mCategoryBarLayout.setListener(mCategoryClickListener);
        mCategoryBarLayout.setSelectBtn(0);

        list = new ArrayList<Fragment>();
        // categoryArr 这个里面所有的都是要对应的
        for(int i = 0; i<categoryArr.length; i++) {
            // Each page gets its own index i, so page i, tab i and categoryArr[i] share one
            // position and the pager holds categoryArr.length pages.
            DXFindCategoryFragment fragment = DXFindCategoryFragment.newInstance(i);
            list.add(fragment);
        }

        fragAdapter = new FragAdapter(getChildFragmentManager(), list);
        viewPager.setAdapter(fragAdapter);
        viewPager.addOnPageChangeListener(mViewPageListener);
        // Matches setSelectBtn(0) above so the pager and the tab bar start on the same index.
        viewPager.setCurrentItem(0);
    }

    private void initData() {
        mToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
        DXUploadManage.getImpl();
    }

    private View.OnClickListener mViewClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.image_search:
                    Intent intentSearch = new Intent(mContext, DXSearchActivity.class);
                    mContext.startActivity(intentSearch);
                    mContext.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    break;
            }
        }
    };

    /**
     * Relies on the margin set in initView; before the first onCreateView mTipMarginTop is still
     * 0.
     */
    public void showTip() {
        mContext.showNoNetworkTip(mTipMarginTop);
    }

    private ViewPager.OnPageChangeListener mViewPageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            YYDebug.logfile(TAG, "onPageSelected");
            mCurrentFra = position;
            // Keeps setSelectBtn inside the tab range; since the adapter is built from
            // categoryArr, every page position passes.
            if(position<categoryArr.length)
            {
            	mCategoryBarLayout.setSelectBtn(position);
            }
            
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Fires on every scroll frame, so a log line is written per frame while swiping.
            YYDebug.logfile(TAG, "onPageScrolled positionOffset=" + positionOffset + " positionOffsetPixels=" + positionOffsetPixels);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            YYDebug.logfile(TAG, "onPageSelected");

        }

    };
    
  
    
    private DXCategoryLayout.OnCategoryClickListener mCategoryClickListener = new DXCategoryLayout.OnCategoryClickListener(){

		@Override
		public void onClick(int lastIndex, int selectIndex) {
			// Example: on page 0, tapping tab 3 calls setCurrentItem(3); the pager then fires
			// onPageSelected(3), which sets mCurrentFra to 3 and highlights tab 3. Tapping the tab
			// already shown does nothing.
			if(mCurrentFra != selectIndex)
			{
				viewPager.setCurrentItem(selectIndex);
			}
			
		}

	
    	
    };

    private class FragAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragmentList;

        /**
         * Leaves fragmentList null; getItem and getCount need the list from the two-argument
         * constructor.
         */
        public FragAdapter(FragmentManager fm) {
            super(fm);
        }

        public FragAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.fragmentList = list;
        }

        @Override
        public Fragment getItem(int postion) {
            return fragmentList.get(postion);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        /**
         * Because super.destroyItem is not called, a page fragment is never detached from the
         * child fragment manager when it leaves the offscreen range.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // pages are kept alive instead of being destroyed
        }

        @Override
        public int getItemPosition(Object object) {
            // The default returns POSITION_UNCHANGED, so notifyDataSetChanged never makes the
            // pager recreate an existing page.
            return super.getItemPosition(object);
        }
    }

    private Toast mToast;
}
