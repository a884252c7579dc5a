/*
 * Shows a looping image carousel that scrolls itself every four seconds and reports which list
 * item is on screen. MyPagerAdapter reports 2000 pages per list item and maps each page back onto
 * the list with a modulo. getView and getViewByWeight wrap the pager in an inflated layout and
 * start at the middle page, so the user can swipe far in either direction. The auto-scroll loop
 * runs RunnableTask, which sends a message to handler, which moves to the next page and schedules
 * the next RunnableTask. Touch events pause this loop and decide whether the parent may take the
 * gesture.
 */
package com.priveria.duanxiu.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.priveria.duanxiu.ParentActivity;
import com.priveria.duanxiu.R;
import com.priveria.duanxiu.child.MyApplication;
import com.priveria.duanxiu.child.content.bean.LunBoVPDataBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class HorizontalInnerViewPager extends ViewPager {
    private Context context;

    /**
     * Items shown in the pager; the adapter and onPageSelected reduce page indices modulo its
     * size, so its size must not change without calling nofiData or getView.
     */
    private ArrayList<LunBoVPDataBean.LunBoVPBean> carouselDiagramList;
    private OnRollViewPagerItemClickListener itemClickListener;
    private LinearLayout ll_viewpager_container;
    private View layout_roll_view;
    /**
     * Raw adapter page index, not a list index: it starts at size * 1000, RunnableTask advances it
     * by one, and onPageSelected overwrites it after a manual swipe.
     */
    private int currentPosition;
    private ImageLoader mImageLoader;
    private DisplayImageOptions options;
    private MyPagerAdapter adapter;
    private RunnableTask runnableTask;
    /**
     * Start point of the current gesture, compared on every move to decide whether the drag is
     * mostly horizontal.
     */
    private int downX;
    private int downY;
    /**
     * Set this before pages are shown, because onPageSelected calls it directly whenever the list
     * is non-empty.
     */
    private LunBoPicListener lunBoPicListener;

    public void setLunBoPicListener(LunBoPicListener lunBoPicListener) {
        this.lunBoPicListener = lunBoPicListener;
    }

    public interface LunBoPicListener{
        public void lunBoPicListenerItem(int position);
    }

    /**
     * Created with no Looper argument, so it runs on the thread that built the view. Each message
     * jumps to currentPosition and then schedules the next tick.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            setCurrentItem(currentPosition);
            startRoll();
        }

        ;
    };

    /**
     * Without a click listener, short taps on pages are ignored.
     */
    public HorizontalInnerViewPager(Context context, ArrayList<LunBoVPDataBean.LunBoVPBean> carourseDiagramList) {
        super(context);
        this.context=context;
        this.carouselDiagramList = carourseDiagramList;
        initData();
    }

    public HorizontalInnerViewPager(Context context, ArrayList<LunBoVPDataBean.LunBoVPBean> carourseDiagramList, OnRollViewPagerItemClickListener itemClickListener) {
        super(context);
        this.context=context;
        this.carouselDiagramList = carourseDiagramList;
        this.itemClickListener = itemClickListener;
        initData();
    }

    private void initData() {
        mImageLoader = ImageLoader.getInstance();
        runnableTask = new RunnableTask();

        setOnPageChangeListener(new SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (carouselDiagramList == null || carouselDiagramList.size() == 0) {
                } else {
                    Log.i("info", "onPageSelected===>" + position);
                    // Stores the raw index so the next auto-scroll continues from the page the
                    // user swiped to.
                    currentPosition = position;
                    // With 5 items, page 5003 gives 5003 % 5 = 3, so the listener receives list
                    // index 3.
                    position %= carouselDiagramList.size();
                    lunBoPicListener.lunBoPicListenerItem(position);
                }
            }

        });
    }

    public void startRoll() {
        // Posts one tick after 4000 ms. The tick then reschedules itself through the handler until
        // stopRoll clears it.
        handler.postDelayed(runnableTask, 4000);
    }

    public void nofiData() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void stopRoll() {
        if (this != null && handler != null) {
            // A null token removes both pending RunnableTask posts and pending messages, so the
            // loop stops at whichever step it had reached.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Claims the gesture from the parents before the direction is known, and pauses
                // auto-scrolling while the finger is down.
                getParent().requestDisallowInterceptTouchEvent(true);
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                stopRoll();
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) ev.getX();
                int moveY = (int) ev.getY();
                // Example: down at (100,100) and move to (130,110) gives dx 30 > dy 10, so the
                // pager keeps the gesture. A mostly vertical drag lets a scrolling parent take
                // over.
                if (Math.abs(moveX - downX) > Math.abs(moveY - downY)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Auto-scrolling resumes when the finger lifts or the gesture is cancelled.
                startRoll();
                break;
            case MotionEvent.ACTION_CANCEL:
                startRoll();
                break;
        }
        // Every event still reaches ViewPager, so swiping and the page touch listeners keep
        // working.
        return super.dispatchTouchEvent(ev);
    }

    class RunnableTask implements Runnable {
        @Override
        public void run() {
            // Runs on the handler's thread; the message is handled later by handleMessage, which
            // applies the new index.
            currentPosition++;
            handler.obtainMessage().sendToTarget();
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop before detaching, so the handler does not keep paging a view that is off
        // screen.
        stopRoll();
        super.onDetachedFromWindow();
    }

    /**
     * 服务UI功能的接口, 用来设置轮播图页面点击事件
     */
    public interface OnRollViewPagerItemClickListener {
        void click(LunBoVPDataBean.LunBoVPBean lunBoVPBean);
    }

    /**
     * With an empty list this returns a bare View and does not start the pager. Example: with 4
     * items the count is 8000 and the start page is 4000, and 4000 % 4 = 0 shows the first item
     * with 4000 pages on either side.
     */
    public View getView() {
        if (carouselDiagramList == null || carouselDiagramList.size() == 0) {
            return new View(context);
        } else {
            layout_roll_view = View.inflate(context, R.layout.vr98_roll_viewpager, null);
            ll_viewpager_container = (LinearLayout) layout_roll_view.findViewById(R.id.ll_viewpager_container);
            // A View can have only one parent, and this method can be called again, so the pager
            // is detached from any earlier wrapper first.
            if (getParent() != null) {
                ((ViewGroup) getParent()).removeView(this);
            }
            ll_viewpager_container.removeAllViews();
            ll_viewpager_container.addView(this);

            // The adapter is created once and reused; later calls only refresh it.
            if (adapter == null) {
                adapter = new MyPagerAdapter();
                setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            currentPosition = carouselDiagramList.size() * 1000;
            setCurrentItem(currentPosition);
            startRoll();
            return layout_roll_view;
        }

    }

    /**
     * Returns the height of the default display in pixels.
     */
    public static final int getWindowsHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int heightPixels = dm.heightPixels;

        return heightPixels;
    }

    /**
     * Same as getView, but the container height is set to a share of the screen height. The
     * context must be an Activity, and the container's layout params must be
     * RelativeLayout.LayoutParams.
     */
    public View getViewByWeight(int weight, int totalWeight) {
        if (carouselDiagramList == null || carouselDiagramList.size() == 0) {
            return new View(context);
        } else {
            layout_roll_view = View.inflate(context, R.layout.vr98_roll_viewpager, null);
            ll_viewpager_container = (LinearLayout) layout_roll_view.findViewById(R.id.ll_viewpager_container);
            int screenHeight = getWindowsHeight((Activity) context);
            RelativeLayout.LayoutParams widgetParams = (RelativeLayout.LayoutParams) ll_viewpager_container.getLayoutParams();
            // The multiplication comes before the division so integer math keeps precision: for
            // example 1920 * 1 / 4 = 480 px. A totalWeight of 0 throws ArithmeticException.
            widgetParams.height = screenHeight * weight / totalWeight;
            ll_viewpager_container.setLayoutParams(widgetParams);
            if (getParent() != null) {
                ((ViewGroup) getParent()).removeView(this);
            }
            ll_viewpager_container.removeAllViews();
            ll_viewpager_container.addView(this);

            if (adapter == null) {
                adapter = new MyPagerAdapter();
                setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            startRoll();
            currentPosition = carouselDiagramList.size() * 1000;
            setCurrentItem(currentPosition);
            return layout_roll_view;
        }
    }

    /**
     * Provides many times more pages than items so the carousel seems endless; every page index is
     * folded back onto the list.
     */
    class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Example: 3 items gives 6000 pages. An empty list gives 0 pages.
            return carouselDiagramList.size() * 2000;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added for this page.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;

            // With an empty list nothing is added and null is returned.
            if (carouselDiagramList == null || carouselDiagramList.size() == 0) {

            } else {
                int newPosition = position % carouselDiagramList.size();

                final LunBoVPDataBean.LunBoVPBean carouselDiagram = carouselDiagramList.get(newPosition);
                view = View.inflate(context, R.layout.item_poster, null);
                ImageView imageView = (ImageView) view.findViewById(R.id.iv);

                if (carouselDiagram.getPic() != null) {
                    String url = carouselDiagram.getPic();
                    // Glide gets the application context, so the image load follows the
                    // application lifecycle. It is skipped while ParentActivity.isAttached is
                    // false, which leaves only the view's default look.
                    if (ParentActivity.isAttached) {
                        Glide.with(MyApplication.mContext).load(url).centerCrop().placeholder(R.drawable.vr98_list_item)
                                .crossFade().into(imageView);
                    }
                } else {
                    // A missing URL shows the launcher icon as the background instead.
                    imageView.setBackgroundResource(R.drawable.ic_launcher);
                }
                container.addView(view);
                // Returns true for every event. A click is decided by time alone: less than 300 ms
                // from down to up fires the click listener, however far the finger moved.
                view.setOnTouchListener(new OnTouchListener() {
                    private int downX;
                    private long downTime;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                downX = (int) event.getX();
                                downTime = System.currentTimeMillis();
                                Log.i("info", "onTouch*******************************ACTION_DOWN");
                                break;
                            case MotionEvent.ACTION_MOVE:
                                break;
                            case MotionEvent.ACTION_UP:
                                int x = (int) event.getX();
                                long upTime = System.currentTimeMillis();
                                // a short press counts as a click
                                if (upTime - downTime < 300) {
                                    if (itemClickListener != null) {
                                        itemClickListener.click(carouselDiagram);
                                    }
                                }
                                Log.i("info", "onTouch********************************ACTION_UP");
                                break;
                            case MotionEvent.ACTION_CANCEL:
                                Log.i("info", "onTouch*********************************ACTION_CANCEL");
                                break;

                            default:
                                break;
                        }
                        return true;
                    }
                });
            }
            return view;
        }
    }

}
