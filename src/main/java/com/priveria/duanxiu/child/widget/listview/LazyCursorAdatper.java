/*
 * Cursor-backed counterpart of LazyAdapter. It stores the same first-load flag, scroll state and
 * visible range fed by LazyListView, on top of the support library's CursorAdapter. Item ids are
 * list positions rather than cursor row ids, and ids are declared unstable.
 */
package com.priveria.duanxiu.child.widget.listview;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.widget.AbsListView;

public abstract class LazyCursorAdatper extends CursorAdapter implements LazyAction {
    private boolean isFirstLoad;
    /**
     * Zero until set, which equals SCROLL_STATE_IDLE, so isScrollStop starts out true.
     */
    private int mCurrentScrollState;
    /**
     * 如何使用：在adapter的getView方法(注意不是convertView)
     * 里面判断我们当前的item是不是在可视范围内，如果是就处理，否则不处理。
     * isItemVisiable(int position)方法供用户使用
     */
    private int mFirstVisiable = 0;
    private int mLastVisiable = 0;

    @Deprecated
    public LazyCursorAdatper(Context context, Cursor c) {
        super(context, c);
    }

    public LazyCursorAdatper(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
    }

    public LazyCursorAdatper(Context context, Cursor c, int flags) {
        super(context, c, flags);
    }

    @Override
    public boolean isFirstLoad() {
        return isFirstLoad;
    }

    @Override
    public boolean isTouchScroll() {
        return mCurrentScrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
    }

    @Override
    public long getItemId(int position) {
        // The position, not the cursor's _id column, so an id names a slot in the list rather than
        // a row; hasStableIds returning false matches this.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isFling() {
        return mCurrentScrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING;
    }

    @Override
    public boolean isScrollStop() {
        // Reads the field directly, unlike LazyAdapter, which goes through getScrollState.
        return mCurrentScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    }

    @Override
    public void notifyDataSetChanged() {
        // Every refresh through this method puts the adapter back into first-load mode before the
        // list updates.
        resetFirstLoad();
        super.notifyDataSetChanged();
    }

    public int getFirstVisiableItemPosition() {
        return mFirstVisiable;
    }

    public int getLastVisiableItemPosition() {
        // With no range reported yet, last becomes count-1 and stays until onLazyLoad. With 8
        // rows, positions 0 to 7 all count as visible.
        if (mLastVisiable <= 0 && getCount() != 0) {
            mLastVisiable = getCount() - 1;
        }
        return mLastVisiable;
    }

    /**
     * Called when scroll stopped
     */
    @Override
    public void onLazyLoad(int firstVisiable, int lastVisiable) {
        mFirstVisiable = firstVisiable;
        mLastVisiable = lastVisiable;
    }

    public boolean isItemVisiable(int position) {
        return (position >= getFirstVisiableItemPosition() && position <= getLastVisiableItemPosition());
    }

    @Override
    public void resetFirstLoad() {
        this.isFirstLoad = true;
    }

    @Override
    public void setFirstLoad(boolean isFirstLoad) {
        this.isFirstLoad = isFirstLoad;
    }

    @Override
    public void setScrollState(int scrollState) {
        mCurrentScrollState = scrollState;
    }

	@Override
	public int getScrollState() {
		return mCurrentScrollState;
	}
}
