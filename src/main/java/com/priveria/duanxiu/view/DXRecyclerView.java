/*
 * Extends RecyclerView with pull-to-refresh at the top, automatic load-more at the bottom and a
 * horizontal swipe callback. setAdapter builds a header wrapper and a footer row and hands both,
 * with the caller's adapter, to DXWrapAdapter. The header is hidden by a negative top margin equal
 * to its own measured height. Touch moves at the top resize the header, setStateByHeight maps that
 * height to a state, and onStatusChange updates the icon and text. On release, autoSize animates
 * the header and fires onRefresh; callers end each cycle with setRefreshComplete or
 * setLoadMoreComplete, and setAdapter must run before any touch or scroll event reaches the header
 * code.
 */
package com.priveria.duanxiu.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

public class DXRecyclerView extends RecyclerView {

    public final String TAG = getClass().getName();

    private Context           mContext;
    /**
     * Receives onRefresh from autoSize and onLoadMore from the scroll listener and from loadMore;
     * while it is null both calls are skipped.
     */
    RecyclerViewListener
                               myRecyclerViewListener;
    /**
     * Created in setAdapter, so setAdapterDataChangedUpdate must not be called before an adapter
     * has been set.
     */
    DXWrapAdapter      myWrapAdapter;

    /**
     * headerView is the inflated refresh layout whose height is changed and animated; footerView
     * is the progress row added after the data items.
     */
    View       headerView;
    View       footerView;
    /**
     * header image
     */
    ImageView  mImageIcon;
    /**
     * header status
     */
    TextView   status;
    /**
     * refresh header layout
     */
    RelativeLayout
               mHeaderLayout;
    /**
     * rotate anim when Icon is turnd to up.
     */
    Animation  rotateAnimation;
    /**
     * turn to up image
     */
    Bitmap     rotateImage;

    /**
     * the scroll direction
     */
    private    int   mScrolloDirection;
    /**
     * Set by the scroll listener from the sign of dy: SCROLL_UP for positive dy, SCROLL_DOWN for
     * negative, and a zero dy keeps the last value.
     */
    public final static int SCROLL_UP   = 1;
    public final static int SCROLL_DOWN = 2;

    /**
     * refresh view status
     */
    private              int mState        = STATE_NORMAL;
    /**
     * NORMAL holds while the visible part of the header is shorter than one header height and
     * READY once it is taller. REFRESHING follows release or an exact match, and DONE comes from
     * setRefreshComplete.
     */
    public static final  int STATE_NORMAL  = 0;
    public static final  int STATE_READY   = 1;
    public static final  int STATE_REFRESHING = 2;
    public static final  int STATE_DONE    = 3;

    boolean     isNeedLoadMore        = true;
    boolean     isNeedRefresh         = true;
    /**
     * isLoadMore blocks repeated onLoadMore calls until setLoadMoreComplete. isRefresh is true
     * from a vertical pull at the top until release, and the scroll listener skips load-more
     * checks while it is set.
     */
    boolean     isLoadMore;
    boolean     isRefresh;
    boolean     isOnTop               = false;
    /**
     * While the finger is down, setStateByHeight never enters REFRESHING; the switch waits for
     * release.
     */
    boolean     isOnTouching;
    boolean     isOnPullUp            = false;
    /** whether show refresh */
    boolean     canRefresh            = false;
    /** refresh anim is finish*/
    boolean     isAnimat              = true;
    /** set when the state enters STATE_REFRESHING, cleared once autoSize reaches the refreshing height */
    boolean     isRefreshPending      = false;
    /**
     * Coordinates of the previous touch event. They are updated after every event, so each MOVE
     * measures its delta from the last event, not from the down point.
     */
    int         lastY;
    int         lastX;
    /**
     * Header height measured after its first layout. It is both the hidden rest height and the
     * unit of every state threshold, and it stays 0 until the runnable posted in setAdapter has
     * run.
     */
    int         headerViewHeight;
    int         mScrollThreshold;

    /**
     * Down position of the current gesture, plus whether its horizontal fling has already been
     * reported.
     */
    private int tDownX;
    private int tDownY;
    private boolean flingHandled;
    private OnFlingListener  flingListener;

    public DXRecyclerView(Context context) {
        super(context);
        mContext = context;
    }

    public DXRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public DXRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public RecyclerViewListener getRecyclerViewListener() {
        return myRecyclerViewListener;
    }

    public void setRecyclerViewListener(RecyclerViewListener listener) {
        this.myRecyclerViewListener = listener;
    }

    public void setNeedLoadMore(boolean b){
        isNeedLoadMore = b;
        // False collapses the footer and true restores its height. Before setAdapter only the flag
        // is stored.
        if(!isNeedLoadMore && footerView!= null){
            ViewGroup.LayoutParams p = footerView.getLayoutParams();
            p.height = 0;
            footerView.setLayoutParams(p);
        }else if(footerView != null){
            ViewGroup.LayoutParams p = footerView.getLayoutParams();
            p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            footerView.setLayoutParams(p);
        }

    }

    public void setNeedRefresh(boolean b){
        isNeedRefresh = b;
    }

    /**
     * Notifies the wrapper rather than the inner adapter, so the header and footer positions are
     * rebuilt along with the data.
     */
    public void setAdapterDataChangedUpdate() {
        myWrapAdapter.notifyDataSetChanged();
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {


        // Only DOWN resets the gesture origin; every later MOVE measures its total travel from
        // that point.
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            tDownX = (int) ev.getX();
            tDownY = (int) ev.getY();
            flingHandled = false;
        }else if(ev.getAction() == MotionEvent.ACTION_MOVE){
            int move_x = (int) ev.getX();
            int move_y = (int) ev.getY();
            int dis_x  = Math.abs(move_x - tDownX);
            int dis_y  = Math.abs(move_y - tDownY);
            // A horizontal swipe longer than 100 px that outweighs vertical travel calls the fling
            // listener once per gesture. The event still goes to super.
            if(flingListener != null && !flingHandled && dis_x > dis_y && dis_x > 100){
                flingHandled = true;
                if(move_x>tDownX) flingListener.onRightFling();
                else if(move_x<tDownX) flingListener.onLeftFling();
            }
            Log.d("|==>", "tDownX " + tDownX);
            Log.d("|==>", "tDownY " + tDownY);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int currY = (int) e.getY();
        int currX = (int) e.getX();

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN : {//when event down
                isOnTouching = true;
                break;
            }

            // Release turns READY into REFRESHING before autoSize, so the animation targets the
            // full refreshing height; any other state springs back to the hidden height.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL : {//when event up or MotionEvent cancel
                isOnTop = false;
                isRefresh = false;
                isOnTouching = false;
                if (mState == STATE_READY) onStatusChange(STATE_REFRESHING);
                autoSize();
                break;
            }

            case MotionEvent.ACTION_MOVE : {
                // Pull handling runs only when the list cannot scroll further up; otherwise the
                // move is left to normal scrolling.
                if (!canScrollVertically(-1)) isOnTop = true;
                else {
                    break;
                }

                isOnPullUp = false;
                // The delta is negative when the finger moves down, so changeHeight makes the
                // header taller; for example, moving from y=300 to y=320 gives -20.
                int mDetalY = lastY - currY; //y 方向滑动位移量
                int mDetalX = lastX - currX; //x 方向滑动位移量

                //是否为竖直方向滑动
                boolean isUp = Math.abs(mDetalY) > Math.abs(mDetalX);
                // Mostly horizontal moves do not change the header.
                if(!isUp){
                    break;
                }
                isRefresh = true;
                changeHeight(mDetalY);
                break;
            }
            default:break;
        }

        lastX = currX;
        lastY = currY;
        return super.onTouchEvent(e);
    }

    /**
     * 根据移动的detalY动态改变下拉头部的大小
     * @param mDetalY
     */
    private void changeHeight(int mDetalY) {
        if (!isNeedRefresh) return;
        // A jump of more than 500 px in one event is not applied to the layout. The state is
        // judged as if the header were 500 px tall, which with a 100 px header gives READY.
        if(Math.abs(mDetalY) > 500){
            setStateByHeight(500, false);
            return;
        }

        // getHeight reports the size from the last layout pass, so a new height takes effect at
        // the next layout. For example, a 100 px header moved by -20 gets height 120, and pushing
        // up clamps the height at 0.
        int height = headerView.getHeight();//视图原始高度

        ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
        layoutParams.height = Math.max(0, height - mDetalY);
        headerView.setLayoutParams(layoutParams);

        //根据头部视图的高度来判断当前的状态
        setStateByHeight(headerView.getHeight(), false);
        Log.d("width5 ", "" + headerView.getWidth());
    }

    /**
     * 自动调整下拉头视图高度
     */
    public void autoSize(){
        // The target is twice the header height for READY or REFRESHING, which shows the whole
        // header past its negative margin, and the hidden height otherwise. With 100: a release at
        // 260 in READY becomes REFRESHING and animates 260→200, while a release at 150 in NORMAL
        // animates 150→100.
        int currHeight = headerView.getHeight();
        int endSize    = headerViewHeight * 2;
        if (mState != STATE_READY && mState != STATE_REFRESHING) endSize = headerViewHeight;
        // While refreshing, a header shorter than the refreshing height is left as it is, so
        // neither a resize nor a refresh trigger happens from here.
        if(mState==STATE_REFRESHING && currHeight< 2 * headerViewHeight) return;

        ValueAnimator objectAnimator = ValueAnimator.ofInt(currHeight, endSize);
        objectAnimator.setDuration(300);
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame rechecks the state with isAuto true, so an animation that passes
                // exactly through twice the header height never enters REFRESHING by itself.
                int animatedValue = (int) animation.getAnimatedValue();
                //根据头部视图的高度来判断当前的状态
                setStateByHeight(animatedValue, true);
                ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
                layoutParams.height = animatedValue;
                headerView.setLayoutParams(layoutParams);

                // ofInt ends exactly on endSize, so this fires on the last frame of an animation
                // toward the refreshing height after the state entered STATE_REFRESHING. onRefresh is
                // called only when the header wrapper is the first child; otherwise the state drops
                // back to STATE_NORMAL.
                if(animatedValue == headerViewHeight * 2 && myRecyclerViewListener != null && isRefreshPending) {
                    isRefreshPending = false;
                    if(canRefresh){
                        canRefresh = false;
                        myRecyclerViewListener.onRefresh();
                    }else
                        onStatusChange(STATE_NORMAL);
                }
            }
        });
        objectAnimator.start();
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        // The listener added here records the scroll direction, checks whether the header is the
        // first attached child, and runs the load-more check when scrolling stops.
        this.addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) mScrolloDirection = SCROLL_UP;
                else if(dy < 0) mScrolloDirection = SCROLL_DOWN;
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // canRefresh is true only when the header wrapper is the first attached child;
                // autoSize reads it before calling onRefresh.
                if(getLayoutManager().getChildCount() > 0){
                    View childAt = recyclerView.getChildAt(0);
                    if (childAt.equals(mHeaderLayout)){
                        canRefresh = true;
                    }else canRefresh = false;
                }

                // No load-more work happens during a pull, nor while a non-NORMAL state is active
                // and the last scroll had negative dy.
                if (isRefresh) return;
                if (mState != STATE_NORMAL && mScrolloDirection == SCROLL_DOWN) return;

                if (!isNeedLoadMore){
                    footerView.setVisibility(GONE);
                }else {
                    LayoutManager layoutManager = getLayoutManager();
                    int visibleItemCount = layoutManager.getChildCount();

                    //check whether to show load more footerView

                    if (visibleItemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE && !isLoadMore) {
                        View   lastVisibleItemView = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
                        int last = recyclerView.getChildLayoutPosition(lastVisibleItemView);
                        if (last >= layoutManager.getItemCount() - 1) {
                            footerView.setVisibility(VISIBLE);
                            isLoadMore = true;
                            if (myRecyclerViewListener != null) {
                                myRecyclerViewListener.onLoadMore();
                            }
                        }else footerView.setVisibility(GONE);
                    }
                }
            }
        });
    }

    /**
     * 根据头部视图的高度来判断当前的状态
     *
     * @param mCurrHeight
     */
    private void setStateByHeight(int mCurrHeight, boolean isAuto) {
        // REFRESHING is left only through a direct onStatusChange call. The visible part is the
        // height minus headerViewHeight: with 100, a height of 150 gives NORMAL and 250 gives
        // READY. Exactly 200 gives REFRESHING only from a non-animated call made after the finger
        // is up.
        if (mState == STATE_REFRESHING) return;
        if (mCurrHeight - headerViewHeight < headerViewHeight) {
            onStatusChange(STATE_NORMAL);
        } else if (mCurrHeight - headerViewHeight > headerViewHeight) {//头部视图正在完全显示
            onStatusChange(STATE_READY);
        }else if( mCurrHeight - headerViewHeight == headerViewHeight && !isOnTouching && !isAuto){//正在加载
            onStatusChange(STATE_REFRESHING);
        }
    }

    public void onStatusChange(int state){
        // Entering STATE_REFRESHING, on release or by height, starts one refresh for autoSize.
        if (state == STATE_REFRESHING && mState != STATE_REFRESHING) isRefreshPending = true;
        mState = state;
        // The arrow bitmap is decoded and turned 180 degrees once, then reused; every state change
        // first resets the icon to it.
        if(rotateImage == null){
            Bitmap bitmapOrg = BitmapFactory.decodeResource(getResources(), R.drawable.dx_recycler_view_refresh_normal);
            int w = bitmapOrg.getWidth();
            int h = bitmapOrg.getHeight();

            Matrix matrix = new Matrix();
            matrix.postScale(1,1);
            //旋转 180 度
            matrix.postRotate(180);
            rotateImage = Bitmap.createBitmap(bitmapOrg, 0, 0, w, h,matrix, true);
        }
        // Created once, with the icon's size at that moment as the pivot. Fill-after keeps the
        // icon turned until DONE clears it.
        if(rotateAnimation == null){
            int h = mImageIcon.getHeight();
            int w = mImageIcon.getWidth();
            rotateAnimation = new RotateAnimation(0.0f, 179.f, w/2, h/2);
            rotateAnimation.setDuration(350);
            rotateAnimation.setFillAfter(true);
        }

        mImageIcon.setImageBitmap(rotateImage);
        switch (state) {
            case STATE_NORMAL:
                status.setText("下拉发车");
                break;
            case STATE_READY:
                status.setText("松手即将发车!");
                // READY is set again on every move frame, so isAnimat limits the turn to one per
                // cycle; DONE re-arms it.
                if(isAnimat) {
                    mImageIcon.startAnimation(rotateAnimation);
                    isAnimat = false;
                }
                break;
            case STATE_REFRESHING:
                status.setText("发车啦！抱紧我！");
                break;
            case STATE_DONE:
                status.setText("发车成功");
                mImageIcon.clearAnimation();
                isAnimat = true;
                mImageIcon.setImageResource(R.drawable.dx_recycler_view_refresh_finish);
                break;
            default:break;
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The refresh layout sits inside a RelativeLayout with bottom gravity, so the shown part
        // grows from its bottom edge as the header gets taller.
        ArrayList<View> headerViews = new ArrayList<>();
        ArrayList<View> footerViews = new ArrayList<>();
        //init refresh headerview
        View refreshView = LayoutInflater.from(getContext()).inflate(R.layout.dx_recycler_refresh, null);
        headerView = refreshView;
        RelativeLayout layout = new RelativeLayout(getContext());
        layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        layout.addView(headerView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layout.setGravity(Gravity.BOTTOM);

        status     = (TextView) refreshView.findViewById(R.id.status);
        mImageIcon = (ImageView) refreshView.findViewById(R.id.image_icon);
        // The height is known only after layout, so it is read in a posted runnable. A top margin
        // of minus that height hides the header, which is why headerViewHeight is the rest height
        // and twice it shows the whole header.
        headerView.post(new Runnable() {
            @Override
            public void run() {
                headerViewHeight = headerView.getHeight();

                RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) headerView.getLayoutParams();
                l.setMargins(0,-headerViewHeight,0,0);

                headerView.requestLayout();
                Log.d("width3 ", "" + headerView.getWidth());
            }
        });
        headerViews.add(layout);
        mHeaderLayout = layout;

        //init progressBar footerView
        LinearLayout footerLayout = new LinearLayout(getContext());
        footerLayout.setGravity(Gravity.CENTER);
        ViewGroup.LayoutParams layoutParams1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        footerLayout.setLayoutParams(layoutParams1);
        // When load-more is already off, the footer starts collapsed to height 0; setNeedLoadMore
        // can toggle it later.
        if (!isNeedLoadMore){
            ViewGroup.LayoutParams params = footerLayout.getLayoutParams();
            params.height = 0;
            footerLayout.setLayoutParams(params);
        }
        footerViews.add(footerLayout);
        footerLayout.setPadding(0, 15, 0, 15);
        ProgressBar progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
        footerLayout.addView(progressBar);

        TextView textView = new TextView(getContext());
        textView.setText("正在加载...");
        footerLayout.addView(textView);
        footerView = footerLayout;
        // The footer starts GONE; the scroll listener shows it when the end of the list is
        // reached.
        footerView.setVisibility(View.GONE);

        // RecyclerView sees only the wrapper, so layout positions and getItemCount include the
        // header and the footer.
        myWrapAdapter = new DXWrapAdapter(mContext, adapter, headerViews, footerViews);
        super.setAdapter(myWrapAdapter);
    }

    /**
     * set when load more complete
     */
    public void setLoadMoreComplete(){
        // Clearing isLoadMore re-enables the end-of-list check in the scroll listener.
        footerView.setVisibility(View.GONE);
        isLoadMore = false;
    }

    /**
     * set when refresh complete
     */
    public void setRefreshComplete(){
        // The finish text stays for about 200 ms, then the header animates back to its hidden
        // height headerViewHeight. The state remains STATE_DONE afterwards.
        onStatusChange(STATE_DONE);
        // The delay runs on a background thread, and onPostExecute returns to the UI thread, where
        // the header's layout params may be changed.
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
            protected void onPostExecute(Void result) {

                int currHeight = headerView.getHeight();
                Log.d("width1 ", "" + headerView.getWidth());
                ValueAnimator objectAnimator = ValueAnimator.ofInt(currHeight, headerViewHeight);
                objectAnimator.setDuration(400);
                objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        int animatedValue = (int) animator.getAnimatedValue();
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)headerView.getLayoutParams();
                        layoutParams.height = animatedValue;
                        headerView.setLayoutParams(layoutParams);
                        if(animatedValue < 0){
                            setStateByHeight(animatedValue, true);
                            Log.d("width2 ", ""+ headerView.getWidth());
                        }
                    }
                });
                objectAnimator.start();
            }

        }.execute();

    }

    public void beginToRefresh(){
        // Scrolls the content 300 px toward the top; it changes no header height or state by
        // itself.
        smoothScrollBy(0, -300);
    }

    public void loadMore(){
        // Calls onLoadMore directly, with neither the footer nor the isLoadMore guard involved.
        if (myRecyclerViewListener != null) {
            myRecyclerViewListener.onLoadMore();
        }
    }

    public void setOnFlingListener(OnFlingListener listener){
        flingListener = listener;
    }

    /**
     * Reported at most once per gesture by onInterceptTouchEvent: right when the finger moved
     * toward larger x, left otherwise.
     */
    public interface OnFlingListener{
        void onRightFling();
        void onLeftFling();
    }

    public interface RecyclerViewListener{
        /**
         * On refresh listener
         */
        void onRefresh();

        /**
         * On load more listener
         */
        void onLoadMore();
    }
}
