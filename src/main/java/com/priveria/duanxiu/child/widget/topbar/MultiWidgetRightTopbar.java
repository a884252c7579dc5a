/*
 * Top bar whose right-hand container is filled from code. setRightChild adds a view pinned to the
 * right edge and shows the container, and removeRightChild empties and hides it. Both use
 * mRightLayout, which the parent assigns in inflateChild, so that must run first.
 */
package com.priveria.duanxiu.child.widget.topbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.priveria.duanxiu.R;
import com.priveria.duanxiu.child.util.OsUtil;

public class MultiWidgetRightTopbar extends DefaultRightTopBar {
	public MultiWidgetRightTopbar(Context context) {
		super(context);
	}

	public MultiWidgetRightTopbar(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public MultiWidgetRightTopbar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.TopBar);
			a.recycle();
		}
	}

	/**
	 * Kept empty so inflation adds nothing to the right container; views come only from
	 * setRightChild.
	 */
	@Override
	protected void inflateRightChild() {

	}

	public void removeRightChild() {
		// Removing views in layout does not request a relayout by itself, but the change to GONE
		// that follows does.
		mRightLayout.removeAllViewsInLayout();
		mRightLayout.setVisibility(View.GONE);

	}

	public void setRightChild(View view, boolean isTheFirstView) {
		float densityDpi = OsUtil
				.densityFactor(mContext);
		RelativeLayout.LayoutParams rightViewParames;
		// The first view gets a fixed width of 65 scaled by OsUtil.densityFactor, e.g. 65 × 2.0 =
		// 130 px. Later views wrap their content, and both kinds fill the bar's height.
		if (isTheFirstView) {
			rightViewParames = new RelativeLayout.LayoutParams((int) (65 * densityDpi),
					RelativeLayout.LayoutParams.MATCH_PARENT);
			rightViewParames.bottomMargin = 1;
		} else {
			rightViewParames = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			rightViewParames.bottomMargin = 1;
		}
		rightViewParames.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				RelativeLayout.TRUE);
		rightViewParames.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		rightViewParames.addRule(RelativeLayout.CENTER_HORIZONTAL,
				RelativeLayout.TRUE);
		// Leaves a 5 px gap between the view and the right edge.
		rightViewParames.setMargins(0, 0, 5, 0);
		view.setLayoutParams(rightViewParames);
		mRightLayout.addView(view);
		mRightLayout.setVisibility(View.VISIBLE);
	}

}
