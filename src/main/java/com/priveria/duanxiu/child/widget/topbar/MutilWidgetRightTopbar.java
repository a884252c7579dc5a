/*
 * Top bar whose right-hand container takes views added at run time. setRightChild pins each view
 * to the right edge and makes the container visible, while removeRightChild clears and hides it.
 * Both rely on mRightLayout from the parent's inflateChild.
 */
package com.priveria.duanxiu.child.widget.topbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.priveria.duanxiu.R;
import com.priveria.duanxiu.child.util.OsUtil;

public class MutilWidgetRightTopbar extends DefaultRightTopBar {
	public MutilWidgetRightTopbar(Context context) {
		super(context);
	}

	public MutilWidgetRightTopbar(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public MutilWidgetRightTopbar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.TopBar);
			a.recycle();
		}
	}

	/**
	 * Nothing is added during inflation, so the right area starts empty.
	 */
	@Override
	protected void inflateRightChild() {

	}

	public void removeRightChild() {
		// A GONE container takes no space, so the title area is not pushed by an empty right side.
		mRightLayout.removeAllViewsInLayout();
		mRightLayout.setVisibility(View.GONE);

	}

	public void setRightChild(View view, boolean isTheFirstView) {
		float densityDpi = OsUtil
				.densityFactor(mContext);
		RelativeLayout.LayoutParams rightViewParames;
		// With a density factor of 1.5 the first view is (int)(65 × 1.5) = 97 px wide. Any later
		// view sizes to its content.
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
		// Only the 1 px bottom margin is set, so the view sits flush against the right edge.
		view.setLayoutParams(rightViewParames);
		mRightLayout.addView(view);
		mRightLayout.setVisibility(View.VISIBLE);

	}

}
