/*
 * Base adapter for rows built from one inflated layout inside a HorizontalScrollView. The left and
 * right action widths are measured once, from a throwaway inflation of that layout. initEvent
 * wires each row: the content is stretched to screen width, a pre-draw listener parks the scroll
 * at the left action's width, and touch listeners snap the row open or closed on release. The last
 * row snapped open is kept in currentScrollView and closed when a different row is touched down.
 */
package com.priveria.duanxiu.child.widget.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;

/*
 * <HorizontalScrollView>
 * <LinearLayout orientation="horizontal" <-- android:layout_width="wrap_content"
 * <xxxItem          <-- android:layout_width="screenWidth"
 *     id as `contentId` 
 * <xxxActionLeft
 * <xxxActionRight
 * 
 * */

public abstract class SlideMenuAdapter extends LazyAdapter{

	/**
	 * The row last snapped open; only opening sets it, and restoreScroll closes and clears it.
	 */
	private View currentScrollView = null;
	private int actionLeftWidth;
	private int actionRightWidth;
	/**
	 * Display width, read once in the constructor from the default display.
	 */
	private int mScreentWidth;
	private int itemLayoutId, actionLeftId, actionRightId, contentId;
	
	protected Context mContext;

	public SlideMenuAdapter(Context context, int itemLayoutId,
			int actionLeftId, int actionRightId, int contentId) {
		mContext = context;
	    mScreentWidth = ((WindowManager) context
			.getSystemService("window")).getDefaultDisplay().getWidth();
	    this.itemLayoutId = itemLayoutId;
	    this.actionLeftId = actionLeftId;
	    this.actionRightId = actionRightId;
	    this.contentId = contentId;
	    initActionWidth();
	}

	/**
	 * Widths come from a row inflated without a parent, so each action is measured at its natural
	 * size. An id of 0 leaves that width at 0, a GONE action also counts as 0, and any non-zero id
	 * must exist in the layout.
	 */
	private void initActionWidth() {
		final View row = LayoutInflater.from(mContext).inflate(
		                itemLayoutId, null);

		if (actionLeftId != 0) {
			View actionleft = row.findViewById(actionLeftId);
			if(actionleft.getVisibility() == View.GONE) {
				actionLeftWidth = 0;
			} else {
				int w=View.MeasureSpec.makeMeasureSpec(0,  
			            View.MeasureSpec.UNSPECIFIED);  
				int h=View.MeasureSpec.makeMeasureSpec(0,    
			            View.MeasureSpec.UNSPECIFIED);  
			    actionleft.measure(w, h);
	            actionLeftWidth = actionleft.getMeasuredWidth();
			}
		}

		if (actionRightId != 0) {
			View actionright = row.findViewById(actionRightId);
			if(actionright.getVisibility() == View.GONE) {
				actionRightWidth  = 0;
			} else {
				int w=View.MeasureSpec.makeMeasureSpec(0,  
			            View.MeasureSpec.UNSPECIFIED);  
				int h=View.MeasureSpec.makeMeasureSpec(0,    
			            View.MeasureSpec.UNSPECIFIED);  
			    actionright.measure(w, h);
	            actionRightWidth = actionright.getMeasuredWidth();
			}
		}
	}

	/**
	 * Touching the row that is already open keeps it open; any other row closes it to the left
	 * action's width.
	 */
	protected void restoreScroll(View v) {
		if (currentScrollView != null && currentScrollView != v) {
			HorizontalScrollView hsv = (HorizontalScrollView) currentScrollView;
			hsv.smoothScrollTo(actionLeftWidth, 0);
			currentScrollView = null;
		}
	}

	protected void initEvent(final View itemView) {
		View contentView = itemView
				.findViewById(contentId);
		// The width is changed in place and applies at the next layout, pushing the actions
		// off-screen.
		contentView.getLayoutParams().width = mScreentWidth;
		contentView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A single-pointer touch returns false, so the content's own click handling still
				// runs; its down only closes another open row.
				boolean handled = false;
				if(event.getPointerId(0)>0){
					// 多点触控
		            handled=true;
				} else
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					restoreScroll(itemView);
					break;
				}
				return handled;
			}
		});
		itemView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Down, up and multi-pointer events return true; all others return false so moves
				// fall through to the scroll view's own scrolling.
				boolean handled = true;
				HorizontalScrollView hSView = (HorizontalScrollView) v;
				// 多点触控时直接消费事件
				if(event.getPointerId(0)<=0)
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					restoreScroll(v);
					break;
				case MotionEvent.ACTION_UP:
					// Example with left 200 and right 300: scrollX 90 < 100 opens left (to 0), 150
					// returns to 200, 360 > 350 opens right (to 500), and exactly 350 closes.
					int originX = actionLeftWidth;
					int scrollX = hSView.getScrollX();
					if (scrollX < actionLeftWidth) {
						if (scrollX < (actionLeftWidth / 2)) {
							currentScrollView = hSView;
							hSView.smoothScrollTo(0, 0);
						} else {
							hSView.smoothScrollTo(originX, 0);
						}
					} else if (scrollX > (actionLeftWidth + actionRightWidth / 2)) {
						currentScrollView = hSView;
						hSView.smoothScrollTo(originX + actionRightWidth, 0);
					} else {
						hSView.smoothScrollTo(originX, 0);
					}
					break;
				default:
					handled = false;
					break;
				}
				return handled;
			}
		});

		ViewTreeObserver vto = itemView.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				// One-shot reset to the closed offset before the first draw; the listener removes
				// itself so later drags stay.
				itemView.scrollTo(actionLeftWidth, 0);
				itemView.getViewTreeObserver().removeOnPreDrawListener(this);
				return true;
			}
		});
	}

}
