/*
 * Hosts a two-page pager, DXFollowAnchorFragment then DXFollowUpFragment, under a title bar of two
 * text tabs with a sliding highlight view beneath them. onCreateView runs initData, initView and
 * initEvent; initView builds the pages and adapter, and initEvent attaches listeners to the views
 * initView found. Title taps move the pager, page selection recolors the two titles and updates
 * mCurrentFra, and scroll progress slides the highlight under the titles. Activity results that
 * reach this fragment are passed on to every child fragment.
 */
package com.priveria.duanxiu.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priveria.duanxiu.ParentActivity;
import com.priveria.duanxiu.R;
import com.priveria.duanxiu.activity.DXSearchActivity;
import com.priveria.duanxiu.child.BaseFragment;
import com.priveria.yy.sdk.util.YYDebug;

import java.util.ArrayList;
import java.util.List;

public class DXFollowFragment extends BaseFragment {
    public static final String TAG = "DXFollowFragment";
    private ParentActivity mContext;
    private ImageView mSearchImage;
    private LinearLayout mTitleContainerLayout;
    private TextView mThemeText;
    private TextView mUpPersonText;
    private View mYellowSlideView;
    private ViewPager mViewPager;
    /**
     * 0 for the first page, 1 for the second; written both by the title listener and by
     * onPageSelected.
     */
    private int mCurrentFra = 0;
    private List<Fragment> list;
    private FragAdapter fragAdapter;
    /**
     * Inflated once and reused across onCreateView calls.
     */
    View view;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ParentActivity) {
            // Only a ParentActivity host sets mContext; the color lookups and the search launch
            // below need it non-null.
            mContext = (ParentActivity) getActivity();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Records this tab in a static on ParentActivity; onHiddenChanged writes the same value on
        // both hide and show.
        ParentActivity.CURRENT_FRAGMENT = 2;
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if(view == null) {
            view = inflater.inflate(R.layout.dx_follow_fragment, container, false);
        }
        // initView must run before initEvent, which attaches listeners to the views and pager that
        // initView finds.
        initData();
        initView(view);
        initEvent();

        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        ParentActivity.CURRENT_FRAGMENT = 2;
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes each result to every fragment held by the child fragment manager, so each page
        // sees it whatever started the request; the early return covers a null or empty list.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments == null || fragments.size() == 0) {
            return;
        }
        for (Fragment fragmentItem : fragments) {
            fragmentItem.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    private void initData() {
    }

    private void initView(View view) {
        initStatusBar(mContext, view, R.id.ll);
        mSearchImage = (ImageView) view.findViewById(R.id.image_search);
        mThemeText = (TextView) view.findViewById(R.id.text_theme);
        mUpPersonText = (TextView) view.findViewById(R.id.text_up_person);
        mTitleContainerLayout = (LinearLayout) view.findViewById(R.id.layout_title_container);
        mYellowSlideView = view.findViewById(R.id.view_yellow_slide);
        // Set here so the titles already match page 0 before any page change is reported.
        mThemeText.setTextColor(ContextCompat.getColor(mContext, R.color.dx_color_764302));
        mViewPager = (ViewPager) view.findViewById(R.id.view_page);
        // With only two pages, a limit of 1 keeps both page fragments created while either one is
        // shown.
        mViewPager.setOffscreenPageLimit(1);

        list = new ArrayList<Fragment>();
        list.add(new DXFollowAnchorFragment());
        list.add(new DXFollowUpFragment());

        fragAdapter = new FragAdapter(getChildFragmentManager(), list);
        mViewPager.setAdapter(fragAdapter);
        mViewPager.setCurrentItem(0);
    }

    private void initEvent() {
        mViewPager.addOnPageChangeListener(mViewPageListener);
        mThemeText.setOnClickListener(mTitleClickListener);
        mUpPersonText.setOnClickListener(mTitleClickListener);
        mSearchImage.setOnClickListener(mClickListener);
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {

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

    private View.OnClickListener mTitleClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.text_theme:
                    // Example: on page 1, tapping the theme title moves to page 0 and sets
                    // mCurrentFra to 0 at once; onPageSelected(0) then recolors the titles. A tap
                    // on the title of the page already shown is ignored.
                    if (mCurrentFra == 1) {
                        mViewPager.setCurrentItem(0);
                        mCurrentFra = 0;
                    }
                    break;
                case R.id.text_up_person:
                    if (mCurrentFra == 0) {
                        mViewPager.setCurrentItem(1);
                        mCurrentFra = 1;
                    }
                    break;
            }
        }
    };

    private ViewPager.OnPageChangeListener mViewPageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            YYDebug.logfile(TAG, "onPageSelected");
            // The selected title gets dx_color_764302 and the other turns white; any other
            // position leaves the colors alone but still updates mCurrentFra.
            if (position == 0) {
                mThemeText.setTextColor(ContextCompat.getColor(mContext, R.color.dx_color_764302));
                mUpPersonText.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            } else if (position == 1) {
                mThemeText.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                mUpPersonText.setTextColor(ContextCompat.getColor(mContext, R.color.dx_color_764302));
            }
            mCurrentFra = position;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            YYDebug.logfile(TAG, "onPageScrolled positionOffset=" + positionOffset + " positionOffsetPixels=" + positionOffsetPixels);
            // Example: a 720px container gives slideW 360; halfway from page 0 to page 1 (position
            // 0, positionOffset 0.5) the offset is 180, and at rest on page 1 it is 360.
            int slideW = mTitleContainerLayout.getWidth() / 2;
            int offset = (int) (slideW * (position + positionOffset));
            // The margin follows position plus positionOffset, so at rest it sits exactly under the
            // shown page. It is only set again when it changes.
            // The slider's parent must be a RelativeLayout, or this cast throws.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mYellowSlideView.getLayoutParams();
            if (layoutParams.leftMargin != offset) {
                layoutParams.leftMargin = offset;
                mYellowSlideView.setLayoutParams(layoutParams);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            YYDebug.logfile(TAG, "onPageSelected");

        }

    };

    /**
     * destroyItem is not overridden here, so FragmentPagerAdapter would detach pages leaving the
     * offscreen range; with two pages and a limit of 1 none ever do.
     */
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
    }

    private Toast mToast;
}
