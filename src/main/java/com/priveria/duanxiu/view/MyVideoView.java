package com.priveria.duanxiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that takes the size it is shown at from vWidth and vHeight, set by its owner once
 * the video's own size is known. While either is 0 it measures as a plain VideoView.
 */
public class MyVideoView extends VideoView {

    public int vWidth;
    public int vHeight;

    public MyVideoView(Context context) {
        super(context);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (vWidth <= 0 || vHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        setMeasuredDimension(resolveSize(vWidth, widthMeasureSpec), resolveSize(vHeight, heightMeasureSpec));
    }
}
