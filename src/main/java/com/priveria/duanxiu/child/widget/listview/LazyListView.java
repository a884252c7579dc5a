/*
 * ListView that feeds scroll state and the visible range to a LazyAction adapter. It listens to
 * its own scrolling and remembers the latest first visible position and count. It reports them
 * when scrolling stops, and it ends first-load mode on the first touch scroll.
 */
package com.priveria.duanxiu.child.widget.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class LazyListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * The same object as the adapter passed to setAdapter, or null.
	 */
	public LazyAction mLazyAdapter;
	public int mFirstCount, mVisibleCount;

	public LazyListView(Context context) {
		super(context);
		// The view is its own scroll listener; a later setOnScrollListener call would replace it
		// and stop these updates.
		setOnScrollListener(this);
	}

	public LazyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public LazyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnScrollListener(this);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.mFirstCount = firstVisibleItem;
		this.mVisibleCount = visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mLazyAdapter == null) {
			return;
		}
		// The range passed is first to first plus count, e.g. first 5 with
		// 8 visible gives 5 and 13.
		if (scrollState == SCROLL_STATE_IDLE) {
			mLazyAdapter.onLazyLoad(mFirstCount, mVisibleCount + mFirstCount);
		}
		if (mLazyAdapter.isFirstLoad()) {
			// The first touch scroll ends first-load mode.
			if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
				mLazyAdapter.setFirstLoad(false);
			}
		}
		mLazyAdapter.setScrollState(scrollState);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Null is allowed and turns off the lazy callbacks; any other adapter that is not a
		// LazyAction throws.
		if (adapter != null && !(adapter instanceof LazyAction)) {
			throw new IllegalArgumentException(
					"The adapter must be LazyAdapter");
		}

		mLazyAdapter = (LazyAction) adapter;
		if (mLazyAdapter != null) {
			// Set before the list attaches the adapter, so the first getView calls already see
			// first-load mode.
			mLazyAdapter.setFirstLoad(true);
		}

		super.setAdapter(adapter);
	}

	// 忽略绘制时偶发的 IndexOutOfBoundsException
	@Override
	protected void dispatchDraw(Canvas canvas) {
		try {
			super.dispatchDraw(canvas);
		} catch (IndexOutOfBoundsException e) {}
	}
}
