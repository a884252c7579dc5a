/*
 * Hosts one list row as a horizontal scroll view whose single horizontal LinearLayout holds an
 * optional left action view, a content view as wide as the display, and an optional right action
 * view. Each side's width is measured when the side is set. Each time content is set, a one-shot
 * pre-draw listener parks the scroll at the left width, so only the content shows. The base scroll
 * view drags the row only once the finger has moved 20 pixels from where it went down. On release
 * the row snaps fully open or closed by a halfway rule and reports the result to a weakly held
 * OnActionListener.
 */
package com.priveria.duanxiu.child.widget.listview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.priveria.yy.sdk.util.Log;

import java.lang.ref.WeakReference;

public class SlidableItemView extends HorizontalScrollView {
	/**
	 * Width in pixels measured when the left view was set; it is also the scroll offset at which
	 * the row rests closed with only the content in view.
	 */
	private int mLeftViewWidth;
	private int mRightViewWidth;
	/**
	 * Display width, so the content alone fills the screen and both sides sit off-screen.
	 */
	private int mContentItemWidth;
	/**
	 * Held weakly, so the row does not keep its listener reachable; a collected listener reads as
	 * null and every callback is skipped.
	 */
	private WeakReference<OnActionListener> mOnActionListener;

	private int mPosition;

	/**
	 * X of the last ACTION_DOWN; drag distance is measured from here, not from the previous move.
	 */
	private float mFirstX = 0;
	private int mTouchSlop;

	/**
	 * True while the current gesture is more than mTouchSlop away from mFirstX;
	 * onInterceptTouchEvent then keeps taking events from the children.
	 */
	private boolean mHasIntercept = false;

	private LinearLayout mContainerLayout;

	private View mLeftView;
	private View mRightView;
	private View mContentView;

	public SlidableItemView(Context context) {
		super(context);
		initView(context);
	}

	public SlidableItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	@SuppressLint("NewApi")
	public SlidableItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Replaces the left action view. Passing the same instance does nothing, and null only removes
	 * the old one.
	 */
	void setItemLeftView(View v) {
		if (mLeftView != v) {
			if (containsView(mContainerLayout, mLeftView)) {
				mContainerLayout.removeView(mLeftView);
			}

			mLeftView = v;
			if (mLeftView != null) {
				int width = 0;
				// With layout params of a fixed width, the side is measured at exactly that width;
				// without them, or with wrap or match width, at its natural width. The width is
				// stored now because the row is not laid out yet.
				int mode = MeasureSpec.UNSPECIFIED;
				if (mLeftView.getLayoutParams() != null && mLeftView.getLayoutParams().width >= 0) {
					width = mLeftView.getLayoutParams().width;
					mode = MeasureSpec.EXACTLY;
				}
				int widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, mode);
				int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				mLeftView.measure(widthMeasureSpec, heightMeasureSpec);
				mLeftViewWidth = mLeftView.getMeasuredWidth();
				// The container holds the side at its measured width and at the full row height.
				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(mLeftViewWidth,
				                LayoutParams.FILL_PARENT);
				mContainerLayout.addView(mLeftView, 0, llp);
			}
		}
	}

	/**
	 * Mirrors setItemLeftView, but appends the side after all children; since the other parts go
	 * in at index 0 or 1, this keeps it rightmost.
	 */
	void setItemRightView(View v) {
		if (mRightView != v) {
			if (containsView(mContainerLayout, mRightView)) {
				mContainerLayout.removeView(mRightView);
			}

			mRightView = v;
			if (mRightView != null) {
				int width = 0;
				int mode = MeasureSpec.UNSPECIFIED;
				if (mRightView.getLayoutParams() != null && mRightView.getLayoutParams().width >= 0) {
					width = mRightView.getLayoutParams().width;
					mode = MeasureSpec.EXACTLY;
				}
				int widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, mode);
				int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				mRightView.measure(widthMeasureSpec, heightMeasureSpec);
				mRightViewWidth = mRightView.getMeasuredWidth();
				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(mRightViewWidth,
				                LayoutParams.FILL_PARENT);
				mContainerLayout.addView(mRightView, mContainerLayout.getChildCount(), llp);
			}
		}
	}

	/**
	 * The content sits right after the left view, or first if there is none. The pre-draw reset
	 * below is queued on every call, even when v is unchanged, so a rebound row starts closed.
	 */
	void setItemContentView(View v, final boolean canSlideLeft) {
		if (mContentView != v) {
			if (containsView(mContainerLayout, mContentView)) {
				mContainerLayout.removeView(mContentView);
			}

			mContentView = v;
			if (mContentView != null) {
				// Example: a row spanning a 1080-px screen, with a 200-px left side and a 300-px
				// right side, gives a 1580-px container and a scroll range of 0 to 500.
				mContentItemWidth = getContext().getResources().getDisplayMetrics().widthPixels;
				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(mContentItemWidth,
				                LinearLayout.LayoutParams.FILL_PARENT);
				if (mLeftView != null) {
					mContainerLayout.addView(mContentView, 1, llp);
				} else {
					mContainerLayout.addView(mContentView, 0, llp);
				}
			}
		}

		// 绘制前将滚动位置复位到内容视图的起始处
		getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				// canSlideLeft comes from the caller, not from the left view's visibility; true
				// scrolls the left side just out of sight.
				if (canSlideLeft) {
					scrollTo(mLeftViewWidth, 0);
				} else {
					scrollTo(0, 0);
				}

				if (mContainerLayout != null) {
					mContainerLayout.setPressed(false);
				}

				// Removing itself makes the reset one-shot; if it stayed, every frame would snap
				// the row back and undo any drag.
				getViewTreeObserver().removeOnPreDrawListener(this);
				return true;
			}
		});
	}

	View getItemLeftView() {
		return mLeftView;
	}

	View getItemRightView() {
		return mRightView;
	}

	View getItemContentView() {
		return mContentView;
	}
	
	ViewGroup getItemsContainer() {
	    return mContainerLayout;
    }

	int getPosition() {
		return mPosition;
	}

	void setPosition(int position) {
		mPosition = position;
	}

	/**
	 * A side counts only when it is present and not GONE, so a hidden side's width counts as zero
	 * below.
	 */
	private boolean canSlideLeft() {
		return ((mLeftView != null) && (mLeftView.getVisibility() != View.GONE));
	}

	private boolean canSlideRight() {
		return ((mRightView != null) && (mRightView.getVisibility() != View.GONE));
	}

	private int getLeftWidth() {
		return (canSlideLeft()) ? mLeftViewWidth : 0;
	}

	private int getRightWidth() {
		return (canSlideRight()) ? mRightViewWidth : 0;
	}

	/**
	 * Animates back to the closed offset; resetLeftAndRight jumps there without animation.
	 */
	void closeLeftAndRight() {
		smoothScrollTo(getLeftWidth(), 0);
	}

	public void resetLeftAndRight() {
		scrollTo(getLeftWidth(), 0);
	}

	/**
	 * Compares by identity, so removeView is only called for a view this container actually holds.
	 */
	private boolean containsView(ViewGroup group, View view) {
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i) == view) {
				return true;
			}
		}

		return false;
	}

	private void initView(Context context) {
		// 不显示边缘渐变
		setFadingEdgeLength(0);

		// 禁止过度滚动效果
		setOverScrollMode(View.OVER_SCROLL_NEVER);

		// 滚动条不使用时淡出
		setScrollbarFadingEnabled(true);
		// 设置竖直滚动条不可见
		setVerticalScrollBarEnabled(false);
		// 设置水平滚动条不可见
		setHorizontalScrollBarEnabled(false);

		// 自身不响应点击，点击由内容容器处理
		setClickable(false);

		// Fixed drag threshold in pixels that onTouchEvent uses to decide the gesture is a
		// horizontal slide.
		mTouchSlop = 20;

		// The scroll view's only direct child; all three row parts go inside it.
		mContainerLayout = new LinearLayout(context);
		FrameLayout.LayoutParams FLP = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,
		                LayoutParams.FILL_PARENT);
		mContainerLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(mContainerLayout, FLP);
	}

	/**
	 * The base class still sees every event so it can track the gesture. On ACTION_DOWN, a
	 * listener returning true makes this row take the whole gesture and stops the parent list from
	 * intercepting, so the tap never reaches the content. Once a move has passed the slop, the row
	 * keeps intercepting.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 多点触控则拦截后续事件,否则处理
		if (ev.getPointerId(0) > 0) {
			return true;
		}
		boolean intercept = super.onInterceptTouchEvent(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			SlidableItemView.OnActionListener listener = getOnActionListener();
			if (listener != null) {
				if (listener.onTouchDown(this)) {
					if (getParent() != null) {
						getParent().requestDisallowInterceptTouchEvent(true);
					}
					return true;
				}
			}
			break;
		default:
			break;
		}

		if (mHasIntercept) {
			return true;
		}

		return intercept;
	}

	/**
	 * Moves within mTouchSlop of the down point are not passed to the base class and return false,
	 * so small jitters neither scroll the row nor clear its pressed look.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 多点触控则消费事件,否则处理
		if (ev.getPointerId(0) > 0) {
			return true;
		}

		boolean handled = false;

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			super.onTouchEvent(ev);
			mFirstX = ev.getX();
			mHasIntercept = false;
			handled = true;
			break;
		case MotionEvent.ACTION_MOVE:
			// Example: down at x=100, move to 115 gives 15 < 20 and is ignored; 125 gives 25 and
			// the slide starts; coming back to 110 drops below the slop again.
			float distanceX = Math.abs(ev.getX() - mFirstX);
			mHasIntercept = distanceX >= mTouchSlop;
			if (mHasIntercept) {
				mContainerLayout.setPressed(false);
				try {
					super.onTouchEvent(ev);
				} catch (IllegalArgumentException e) {
					Log.w("SlidableItemView", "Exception when action move: " + e.getMessage());
				}
			}
			handled = mHasIntercept;
			break;
		// A cancelled gesture animates back to closed instead of applying the halfway rule.
		case MotionEvent.ACTION_CANCEL:
			mHasIntercept = false;
			closeLeftAndRight();
			mContainerLayout.setPressed(false);
			break;
		case MotionEvent.ACTION_UP:
			super.onTouchEvent(ev);
			mHasIntercept = false;
			handleTouchUp(ev);
			mContainerLayout.setPressed(false);
			handled = true;
			break;
		default:
			break;
		}
		return handled;
	}

	/**
	 * Snaps around the closed offset leftWidth. Example with left 200 and right 300: scrollX 80 ≤
	 * 100 opens left (to 0), 150 closes it (to 200), 380 ≥ 350 opens right (to 500), 300 closes
	 * it. At exactly leftWidth nothing scrolls and no callback fires.
	 */
	private void handleTouchUp(MotionEvent event) {
		final int scrollX = getScrollX();
		final int leftWidth = getLeftWidth();
		OnActionListener listener = getOnActionListener();

		if (scrollX < leftWidth) { // Open Left
			if (scrollX <= leftWidth / 2) { // Left
				smoothScrollTo(0, 0);
				if (listener != null) {
					listener.onLeftOpened(this);
				}
			} else {
				smoothScrollTo(leftWidth, 0);
				if (listener != null) {
					listener.onLeftClosed(this);
				}
			}
		} else if (scrollX > leftWidth) { // Open Right
			final int rightWidth = getRightWidth();
			if (scrollX >= leftWidth + rightWidth / 2) { // Right
				smoothScrollTo(leftWidth + rightWidth, 0);
				if (listener != null) {
					listener.onRightOpened(this);
				}
			} else {
				smoothScrollTo(leftWidth, 0);
				if (listener != null) {
					listener.onRightClosed(this);
				}
			}
		}
	}

	/**
	 * Sets the listener to be called when the SlidableItemView is clicked.
	 * 
	 * @param l
	 *            The listener to be called.
	 */
	public void setContentOnClickListener(View.OnClickListener l) {
		// The listener goes on the container, so taps anywhere in the row that no child takes
		// reach it.
		if (mContainerLayout != null) {
			mContainerLayout.setOnClickListener(l);
		}
	}

	/**
	 * Sets the listener to be called when the SlidableItemView is touched and held.
	 * 
	 * @param l
	 *            The listener to be called.
	 */
	public void setContentOnLongClickListener(View.OnLongClickListener l) {
		if (mContainerLayout != null) {
			mContainerLayout.setOnLongClickListener(l);
			// Long-clickable only while a listener is set, so passing null also stops long-press
			// detection.
			mContainerLayout.setLongClickable(l != null);
		}
	}

	public void setOnActionListener(OnActionListener l) {
		// A null listener is wrapped as well; getOnActionListener then returns null.
		mOnActionListener = new WeakReference<SlidableItemView.OnActionListener>(l);
	}

	private OnActionListener getOnActionListener() {
		return (mOnActionListener != null) ? mOnActionListener.get() : null;
	}

	/**
	 * onTouchDown returns true to take the whole gesture on down; the other four callbacks come
	 * only from handleTouchUp, after the snap target is chosen.
	 */
	public interface OnActionListener {
		boolean onTouchDown(SlidableItemView v);
		void onLeftOpened(SlidableItemView v);
		void onRightOpened(SlidableItemView v);
		void onLeftClosed(SlidableItemView v);
		void onRightClosed(SlidableItemView v);
	}
}
