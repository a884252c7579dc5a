/*
 * Adds a pull-down refresh header, a load-more footer and a one-shot horizontal swipe callback to
 * a RecyclerView. setAdapter wraps the caller's adapter in DXWrapAdapter with one header holder
 * and one footer, and hides the header with a negative top margin equal to its measured height.
 * Vertical drags at the top of the list resize the header in onTouchEvent, setStateByHeight and
 * onStatusChange map that height to NORMAL, READY, REFRESHING or DONE, and autoSize settles it
 * after release and reports onRefresh. The scroll listener added in setLayoutManager reports
 * onLoadMore when scrolling stops at the last item, and callers end each cycle with
 * setRefreshComplete and setLoadMoreComplete.
 */
package com.priveria.duanxiu.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priveria.duanxiu.R;
import com.priveria.duanxiu.adapter.DXWrapAdapter;
import com.priveria.yy.sdk.util.Log;

import java.util.ArrayList;

public class DXFindRecyclerView extends RecyclerView {
    public final String TAG = this.getClass().getName();
    private Context mContext;
    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_REFRESHING = 2;
    public static final int STATE_DONE = 3;
    public static final int SCROLL_UP = 1;
    public static final int SCROLL_DOWN = 2;
    /**
     * Current header state; setStateByHeight ignores height while this is STATE_REFRESHING, so
     * that state is left only through an explicit onStatusChange call.
     */
    private int mState = STATE_NORMAL;
    /**
     * When false, the footer is collapsed to zero height and the scroll listener hides it instead
     * of asking for more data.
     */
    boolean isNeedLoadMore = true;
    boolean isNeedRefresh = true;
    boolean isOnTop = false;
    /**
     * Set by the scroll listener when the first attached child is the header holder; autoSize
     * reads it to choose between calling onRefresh and falling back to NORMAL.
     */
    boolean canRefresh = false;
    boolean isOnTouching;
    boolean isOnPullUp = false;
    /**
     * True while the current gesture is a vertical pull at the top; it blocks the load-more check
     * until ACTION_UP or ACTION_CANCEL clears it.
     */
    boolean isRefresh;
    /**
     * Guards against repeated onLoadMore calls; set when the footer is shown and cleared only by
     * setLoadMoreComplete.
     */
    boolean isLoadMore;
    /**
     * Armed when the state first becomes REFRESHING and disarmed in autoSize once the header
     * reaches twice headerViewHeight, so each entry into REFRESHING reports at most once.
     */
    boolean isRefreshPending = false;
    /**
     * Measured height of the inflated refresh layout, read once after the first layout pass and 0
     * until then; because of the negative top margin, the visible part of the header is its height
     * minus this value.
     */
    int headerViewHeight;
    int lastY;
    private int mScrolloDirection;
    int mScrollThreshold;
    View headerView;
    TextView status;
    private int tDownX;
    private int tDownY;
    private boolean flingHandled;
    int lastX;
    /**
     * Lets the READY arrow rotation start once per pull cycle; it is reset when the state becomes
     * DONE.
     */
    boolean isAnimat = true;
    ImageView mImageIcon;
    Animation rotateAnimation;
    Bitmap rotateImage;

    RelativeLayout mHeaderLayout;
    View footerView;
    DXWrapAdapter myWrapAdapter;
    RecyclerViewListener myRecyclerViewListener;
    public DXFindRecyclerView(Context context) {
        super(context);
        mContext = context;
    }

    public DXFindRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public DXFindRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public RecyclerViewListener getRecyclerViewListener() {
        return myRecyclerViewListener;
    }

    public void setRecyclerViewListener(RecyclerViewListener myRecyclerViewListener) {
        this.myRecyclerViewListener = myRecyclerViewListener;
    }

    public interface RecyclerViewListener {
        void onRefresh();
        void onLoadMore();
    }

    /**
     * Resizes an already created footer; before setAdapter only the flag is stored, and setAdapter
     * applies a zero height when it is false.
     */
    public void setNeedLoadMore(boolean isNeedLoadMore) {
        this.isNeedLoadMore = isNeedLoadMore;
        if (!isNeedLoadMore) {
            if (footerView != null) {
                ViewGroup.LayoutParams lp = footerView.getLayoutParams();
                lp.height = 0;
                footerView.setLayoutParams(lp);
            }
        } else if (footerView != null) {
            ViewGroup.LayoutParams lp = footerView.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            footerView.setLayoutParams(lp);
        }
    }

    public void setNeedRefreshe(boolean refresh) {
        isNeedRefresh = refresh;
    }

    /**
     * 函数在adapter中的数据发生变化时才调用
     */
    public void setAdapterDataChangedUpdata() {
        // Needs setAdapter to have run first, because the wrapper adapter is created there.
        myWrapAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Swipe detection runs here, before the list decides whether to claim the gesture, and the
        // super result is returned unchanged so interception is not affected.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            tDownX = (int) event.getX();
            tDownY = (int) event.getY();
            flingHandled = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int moveX = (int) event.getX();
            int moveY = (int) event.getY();
            int disX = Math.abs(moveX - tDownX);
            int disY = Math.abs(moveY - tDownY);
            // 横向滑动超过100px时判定为左右滑动
            if (flingListener != null && !flingHandled && disX > disY && disX > 100) {
                // flingHandled limits the callback to one per gesture until the next ACTION_DOWN;
                // for example, a move from x=50 to x=180 with 20px of vertical travel fires
                // onRightFling once.
                flingHandled = true;
                if (moveX > tDownX) {
                    flingListener.onRightFling();
                } else if (moveX < tDownX){
                    flingListener.onLeftFling();
                }
            }
            Log.d("|==>", "tDownX "+tDownX);
            Log.d("|==>", "tDownY "+tDownY);
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isOnTouching = true;

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release ends the pull: a READY header becomes REFRESHING, which arms the
                // refresh, before autoSize picks the target height from the state.
                isOnTop = false;
                isRefresh = false;
                isOnTouching = false;
                if (mState == STATE_READY) {
                    onStatusChange(STATE_REFRESHING);
                }
                autoSize();
                break;
            case MotionEvent.ACTION_MOVE:
                // canScrollVertically(-1) is false only when the list is already at its top, so
                // drags anywhere else just scroll the list.
                if (!canScrollVertically(-1)) {
                    isOnTop = true;
                    isOnPullUp = false;
                    // dy is the change since the previous event and is negative while the finger
                    // moves down; it is applied only when vertical motion dominates.
                    int dy = lastY - y;
                    int dx = lastX - x;
                    if (Math.abs(dy)> Math.abs(dx)) {
                        isRefresh = true;
                        changeHeight(dy);
                    }
                }
                break;
            default:
                break;
        }
        // Stored for every action including ACTION_DOWN, so the first move measures from the touch
        // point.
        lastX = x;
        lastY = y;
        return super.onTouchEvent(ev);
    }

    private void changeHeight(int dy) {
        if (isNeedRefresh) {
            // A single step larger than 500px only updates the state as if the header were 500px
            // tall and leaves its size unchanged.
            if (Math.abs(dy) > 500) {
                setStateByHeight(500, false);
            } else {
                int i = headerView.getHeight();
                ViewGroup.LayoutParams l = headerView.getLayoutParams();
                // Pulling down grows the header: with height 150 and dy -20 the new height is 170,
                // and it never goes below 0.
                l.height = Math.max(0, i - dy);
                headerView.setLayoutParams(l);
                // getHeight still reports the size from the last layout pass here, so the state
                // trails the requested height by one move event.
                setStateByHeight(headerView.getHeight(), false);
                Log.d("width5 ",""+headerView.getWidth());

            }
        }
    }

    /**
     * Animates the header over 300ms after release: to twice headerViewHeight (fully shown) when
     * READY or REFRESHING, otherwise back to headerViewHeight (hidden). A REFRESHING header
     * already shorter than twice headerViewHeight is left where it is. Example with
     * headerViewHeight 100: released at 260 while READY, the state becomes REFRESHING and the
     * header shrinks from 260 to 200, where onRefresh is reported.
     */
    public void autoSize() {
        int curHeight = headerView.getHeight();
        int endHeight = headerViewHeight;
        if (mState == STATE_READY || mState == STATE_REFRESHING) {
            endHeight = headerViewHeight * 2;
        }
        if (!(mState == STATE_REFRESHING && curHeight < headerViewHeight * 2)) {
            ValueAnimator objectAnimator = ValueAnimator.ofInt(curHeight, endHeight);
            objectAnimator.setDuration(300);
            objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int height = (Integer) animation.getAnimatedValue();
                    // Passing isAuto true keeps animation frames from entering REFRESHING on their
                    // own; while the state is REFRESHING the call changes nothing.
                    setStateByHeight(height, true);
                    ViewGroup.LayoutParams lp = headerView.getLayoutParams();
                    lp.height = height;
                    headerView.setLayoutParams(lp);
                    // onRefresh fires only once the state entered REFRESHING, and only if the
                    // scroll listener last saw the header as the top child. Without it the state
                    // drops back to NORMAL.
                    if (height == headerViewHeight * 2 && isRefreshPending) {
                        isRefreshPending = false;
                        if (myRecyclerViewListener != null) {
                            if (canRefresh) {
                                canRefresh = false;
                                myRecyclerViewListener.onRefresh();
                            }else {
                                onStatusChange(STATE_NORMAL);
                            }
                        }
                    }
                }
            });
            objectAnimator.start();
        }
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        // Registered from setLayoutManager, so load-more and canRefresh tracking only work once a
        // layout manager has been set.
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Positive dy scrolls toward later items; a zero dy keeps the previous direction.
                if (dy > 0) {
                    mScrolloDirection = SCROLL_UP;
                } else if (dy < 0) {
                    mScrolloDirection = SCROLL_DOWN;
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Re-evaluated on every scroll state change, so canRefresh reflects whether the
                // header holder was the first attached child at that moment.
                if (getLayoutManager().getChildCount() > 0 ) {
                    View topView = recyclerView.getChildAt(0);
                    if (topView.equals(mHeaderLayout)) {
                        canRefresh = true;
                    } else {
                        canRefresh = false;
                    }
                }
                // Load more is checked only outside a pull gesture, and while the header is not
                // NORMAL only if the last scroll was not toward earlier items.
                if (!isRefresh && (mState == STATE_NORMAL || mScrolloDirection != SCROLL_DOWN)) {

                    if (!isNeedLoadMore) {
                        footerView.setVisibility(GONE);
                    } else {
                        LayoutManager mLayoutManager = getLayoutManager();
                        int visibleItemCount = mLayoutManager.getChildCount();
                        if (visibleItemCount > 0) {
                            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                if (!isLoadMore) {
                                    View lastVisibleItemView = recyclerView.getChildAt(
                                            recyclerView.getChildCount() - 1);
                                    int lastVisiblePosition = recyclerView.getChildLayoutPosition((lastVisibleItemView)) ;
                                    // Fires when the last attached child sits at the final adapter
                                    // position: with 12 items, a last visible position of 11
                                    // triggers it, and isLoadMore blocks a second call until
                                    // setLoadMoreComplete.
                                    if (lastVisiblePosition >= mLayoutManager.getItemCount() - 1) {
                                        footerView.setVisibility(VISIBLE);
                                        isLoadMore = true;
                                        if (myRecyclerViewListener != null) {
                                            myRecyclerViewListener.onLoadMore();
                                        }
                                    } else {
                                        footerView.setVisibility(GONE);
                                    }
                                }
                            }
                        }
                    }
                }

            }
        });
    }

    /**
     * Compares the visible part, height minus headerViewHeight, against headerViewHeight. With
     * headerViewHeight 100, a height of 150 gives NORMAL, 250 gives READY, and exactly 200 gives
     * REFRESHING only from a non-animated call while no touch is in progress. Nothing changes
     * while the state is REFRESHING.
     */
    private void setStateByHeight(int height, boolean isAuto) {
        if (mState != STATE_REFRESHING) {
            if (height - headerViewHeight < headerViewHeight) {
                onStatusChange(STATE_NORMAL);
            } else if (height - headerViewHeight > headerViewHeight) {
                onStatusChange(STATE_READY);
            } else if (height - headerViewHeight == headerViewHeight) {
                if (!isOnTouching && !isAuto) {
                    onStatusChange(STATE_REFRESHING);
                }
            }
        }
    }

    /**
     * Needs setAdapter to have run and the icon to be laid out, because the flipped arrow bitmap
     * and the animation pivot are built lazily from the drawable and the icon size on the first
     * call.
     */
    public void onStatusChange(int state) {
        // Entering STATE_REFRESHING, on release or by height, starts one refresh for autoSize.
        if (state == STATE_REFRESHING && mState != STATE_REFRESHING) {
            isRefreshPending = true;
        }
        mState = state;
        if (rotateImage == null) {
            Bitmap bitmapOrg = BitmapFactory.decodeResource(getResources(), R.drawable.dx_recycler_view_refresh_normal);
            int width = bitmapOrg.getWidth();
            int height = bitmapOrg.getHeight();
            Matrix matrix = new Matrix();
            matrix.postScale(1f, 1f);
            matrix.postRotate(180);
            // The arrow drawable is flipped 180 degrees once and reused on every state change.
            rotateImage = Bitmap.createBitmap(bitmapOrg, 0, 0, width, height,
                    matrix, true);
        }
        if (rotateAnimation == null) {
            int h = mImageIcon.getHeight();
            int w = mImageIcon.getWidth();
            // Turns the arrow 179 degrees around its centre over 350ms and keeps the final angle.
            rotateAnimation = new RotateAnimation(0, 179, w/2, h/2);
            rotateAnimation.setDuration(350);
            rotateAnimation.setFillAfter(true);

        }
        mImageIcon.setImageBitmap(rotateImage);
        switch (state) {
            case STATE_NORMAL:
                status.setText("下拉发车");
                break;
            case STATE_DONE:
                status.setText("发车成功");
                // DONE stops the arrow animation, re-enables it for the next READY and swaps in
                // the finish icon; the next onStatusChange restores the arrow bitmap.
                mImageIcon.clearAnimation();
                isAnimat = true;
                mImageIcon.setImageResource(R.drawable.dx_recycler_view_refresh_finish);
                break;
            case STATE_REFRESHING:
                status.setText("发车啦！抱紧我！");
                break;
            case STATE_READY:
                status.setText("松手即将发车!");
                if (isAnimat) {
                    mImageIcon.startAnimation(rotateAnimation);
                    isAnimat = false;
                }
                break;
        }
    }
    @Override
    public void setAdapter(Adapter adapter) {
        // Builds a new header holder and footer on every call, then hands the caller's adapter to
        // DXWrapAdapter with one of each.
        ArrayList<View> headerList = new ArrayList<>();
        ArrayList<View> footerList = new ArrayList<>();
        View lay_refresh = LayoutInflater.from(getContext()).inflate(R.layout.dx_recycler_refresh, null);
        headerView = lay_refresh;

        RelativeLayout headerLayout = new RelativeLayout(getContext());
        headerLayout.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        headerLayout.addView(headerView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        headerLayout.setGravity(Gravity.BOTTOM);
        status = (TextView) lay_refresh.findViewById(R.id.status);
        mImageIcon = (ImageView) lay_refresh.findViewById(R.id.image_icon);
        // Posted so the height is read after the first layout; a negative top margin of that
        // height hides the header until a pull makes it taller than headerViewHeight.
        headerView.post(new Runnable() {
            @Override
            public void run() {
                headerViewHeight = headerView.getHeight();
                RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) headerView.getLayoutParams();
                l.setMargins(0, -headerViewHeight, 0, 0);
                headerView.requestLayout();
                Log.d("width3 ",""+headerView.getWidth());
            }
        });
        headerList.add(headerLayout);
        mHeaderLayout = headerLayout;

        LinearLayout footerLayout = new LinearLayout(getContext());
        footerLayout.setGravity(Gravity.CENTER);
        footerLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Mirrors setNeedLoadMore for a footer built while load more is off.
        if (!isNeedLoadMore) {
            ViewGroup.LayoutParams lp = footerLayout.getLayoutParams();
            lp.height = 0;
            footerLayout.setLayoutParams(lp);
        }
        footerList.add(footerLayout);
        footerLayout.setPadding(0, 15, 0, 15);
        footerLayout.addView(new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall));
        TextView tv = new TextView(getContext());
        tv.setText("正在加载...");
        footerLayout.addView(tv);
        footerView = footerLayout;
        // The footer starts hidden; the scroll listener shows it when loading begins and
        // setLoadMoreComplete hides it again.
        footerView.setVisibility(GONE);
        myWrapAdapter = new DXWrapAdapter(mContext, adapter, headerList, footerList);
        super.setAdapter(myWrapAdapter);

    }

    /**
     * Must be called after each onLoadMore; until then isLoadMore blocks further requests.
     */
    public void setLoadMoreComplete() {
        footerView.setVisibility(GONE);
        isLoadMore = false;
    }

    /**
     * Shows the DONE text and icon, waits 200ms off the UI thread, then collapses the header to
     * its hidden height headerViewHeight over 400ms on the UI thread. The state stays DONE until
     * the next pull recomputes it.
     */
    public void setRefreshComplete() {
        onStatusChange(STATE_DONE);
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    Thread.sleep(200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(final Void result) {
                int curHeight = headerView.getHeight();
                Log.d("width1 ",""+headerView.getWidth());
                ValueAnimator objectAnimator = ValueAnimator.ofInt(curHeight, headerViewHeight);
                objectAnimator.setDuration(400);
                objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int height = (Integer) animation.getAnimatedValue();
                        // The cast holds because setAdapter places headerView inside a
                        // RelativeLayout.
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) headerView.getLayoutParams();
                        lp.height = height;
                        headerView.setLayoutParams(lp);
                        if (height < 0) {
                            setStateByHeight(height, true);
                            Log.d("width2 ",""+headerView.getWidth());
                        }
                    }
                });
                objectAnimator.start();
            }
        }.execute();
    }

    private int getScreenWidth() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        return size.x;
    }
    public interface OnFlingListener {
        void onRightFling();
        void onLeftFling();
    }

    private OnFlingListener flingListener;

    public void setOnFlingListener(OnFlingListener listener) {
        flingListener = listener;
    }


}
