/*
 * Forwards every onSizeChanged call to one registered callback, passing the new and old width and
 * height. Setting the callback again replaces the previous one, and null stops the notices.
 */
package com.priveria.duanxiu.child.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its callback when its size changes, e.g. when the keyboard opens.
 */
public class ResizeNotifyScrollView extends ScrollView {

    public interface ResizeNotifyScrollViewCallback {
        void onResizeNotifyScrollViewSizeChanged(int w, int h, int oldw, int oldh);
    }

    private ResizeNotifyScrollViewCallback mCallback;

    public ResizeNotifyScrollView(Context context) {
        super(context);
    }

    public ResizeNotifyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeNotifyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCallback(ResizeNotifyScrollViewCallback callback) {
        mCallback = callback;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The super call runs first, so the scroll view's own state is updated before the callback
        // sees the new size.
        super.onSizeChanged(w, h, oldw, oldh);
        if (mCallback != null) {
            mCallback.onResizeNotifyScrollViewSizeChanged(w, h, oldw, oldh);
        }
    }
}
