/*
 * Contract that LazyListView drives on its adapter: scroll state, first-load flag and the visible
 * range reported when scrolling stops.
 */
package com.priveria.duanxiu.child.widget.listview;

public interface LazyAction {
    boolean isFirstLoad();

    boolean isTouchScroll();

    boolean isFling();

    boolean isScrollStop();

    void onLazyLoad(int firstVisiable, int lastVisiable);

    void setFirstLoad(boolean isFirstLoad);

    void resetFirstLoad();

    void setScrollState(int scrollState);

    int getScrollState();
}
