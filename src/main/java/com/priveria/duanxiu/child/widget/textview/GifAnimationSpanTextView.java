/*
 * Animates the AnimatedImageSpan frames inside this view's text by redrawing over and over.
 * setText collects the spans and their frame time lists. Each onDraw picks a frame for each span
 * from the time elapsed since that span started. stop and start pause the redraw loop and shift
 * the stored start times, so a resumed animation continues from where it paused. Attaching the
 * view starts the redraw loop and detaching it ends the loop.
 */
package com.priveria.duanxiu.child.widget.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.TextView;

import com.priveria.duanxiu.child.widget.emoji.AnimatedImageSpan;

import java.util.List;

/**
 * @Description: GIF动画表情
 */
public class GifAnimationSpanTextView extends TextView {
    private AnimatedImageSpan[] mSpans;
    private boolean mIsSwitch = true;

    private boolean mIsVisibleRunning = false;
    /**
     * Keyed by span index. The code reads the last entry as the total loop length and each entry
     * as the end time of a frame.
     */
    private SparseArray<List<Integer>> mSpansTimes = new SparseArray<List<Integer>>();
    /**
     * Keyed by span index. A value of 0 means the span's clock has not started yet.
     */
    private SparseArray<Long> mStartTimes = new SparseArray<Long>();
    /**
     * Holds the uptime at which stop was first called, or 0 while the animation is running.
     */
    private long mStopTime = 0L;

    public GifAnimationSpanTextView(Context context) {
        super(context);
    }

    public GifAnimationSpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifAnimationSpanTextView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        if (text instanceof SpannableString) {
            SpannableString sb = (SpannableString) text;
            // The previous spans are released before they are replaced, because they no longer
            // belong to the text.
            if (null != mSpans) {
                for (AnimatedImageSpan span : mSpans) {
                    span.release();
                }
            }
            mSpans = sb.getSpans(0, sb.length(), AnimatedImageSpan.class);
            if (null != mSpans && 0 != mSpans.length) {
                mSpansTimes.clear();
                for (int i = 0; i < mSpans.length; i++) {
                    mSpansTimes.put(i, mSpans[i].getFrameDurationList());
                    mStartTimes.put(i, 0L);
                }
                this.invalidate();
            }
            // New text clears any pending pause offset, since its spans start with fresh clocks.
            mStopTime = 0;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        mIsVisibleRunning = true;
        super.onAttachedToWindow();
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        mIsVisibleRunning = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean isSpantext = null != mSpans && 0 != mSpans.length;
        if (isSpantext) {
            long currentTime = SystemClock.uptimeMillis();
            for (int i = 0; i < mSpans.length; i++) {
                List<Integer> spanTime = mSpansTimes.get(i);
                if (spanTime == null || spanTime.isEmpty()) {
                    continue;
                }
                long totalDuration = spanTime.get(spanTime.size() - 1);
                if (totalDuration > 0) {
                    long startTime = mStartTimes.get(i);
                    // A span's clock starts only once all its frames are decoded. Until then the
                    // span shows frame 0. The local startTime is still 0 on this pass, so the
                    // first timed frame appears on the next draw.
                    if (startTime == 0 && mSpans[i].isAllDecoded()) {
                        mStartTimes.put(i, currentTime);
                    }
                    if (startTime != 0) {
                        // For example, with entries [100, 200, 300] and 1150 ms elapsed, 1150 %
                        // 300 = 250, which selects index 2.
                        long timeDiff = (currentTime - startTime)
                                % totalDuration;
                        mSpans[i].setFrame(getFrameIndexFromTimeByList(
                                (int) timeDiff, spanTime));
                    } else {
                        mSpans[i].setFrame(0);
                    }
                }
            }
        }

        super.onDraw(canvas);

        // Invalidating from inside onDraw keeps frames advancing for as long as the view is
        // attached and not stopped.
        if (isSpantext && mIsVisibleRunning && mIsSwitch) {
            invalidate();
        }
    }

    /**
     * Returns the first index whose end time is at least the given time, or 0 if none is. For
     * example, a time of 150 against [100, 200, 300] returns 1.
     */
    private int getFrameIndexFromTimeByList(int time, List<Integer> list) {
        int i;
        for (i = 0; i < list.size(); i++) {
            if (time <= list.get(i))
                return i;
        }
        return 0;
    }

    public void stop() {
        mIsSwitch = false;
        // Only the first stop records the time, so repeated stops do not shorten the pause that is
        // later added back.
        if (mStopTime == 0) {
            mStopTime = SystemClock.uptimeMillis();
        }
    }

    public void start() {
        mIsSwitch = true;
        // For example, stopped at uptime 5000 and started at 7000: each started clock moves
        // forward 2000, so the paused span does not count as elapsed time.
        if (mStopTime != 0) {
            long timeDiff = SystemClock.uptimeMillis() - mStopTime;
            for (int i = 0; i < mStartTimes.size(); i++) {
                long startTime = mStartTimes.get(i);
                if (startTime != 0)
                    mStartTimes.put(i, startTime + timeDiff);
            }
            mStopTime = 0;
        }
        invalidate();
    }
}
