/*
 * Overlay view for picking a horizontal region of a video frame. It draws a white outlined
 * rectangle, shades the strips to its left and right, and lets the user drag it sideways. Touch
 * down inside the rectangle's horizontal span starts a drag, moves shift it by the finger's raw-x
 * change, and up ends it, each stage reporting the bounds to an OnTouchEventListener. Nothing is
 * drawn until startDraw is called, and updateMoveRect sets the bounds directly.
 */
package com.priveria.duanxiu.video.activities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.priveria.duanxiu.child.sharepreference.SharePrefMagager;

public class VideoEditRect extends View implements Runnable{
	private Paint mPaint = null;
	public static final String TAG = "VideoEditRect" ;
	public int left = 10;
	public int top = 10;
	public int right = 100;
	public int bottom = 100;
	/**
	 * Stays false until startDraw, so onDraw paints nothing and the down hit test ignores the
	 * right edge.
	 */
	private boolean bDraw = false;
	private Context mContext;
	
	
	public VideoEditRect(Context context)
	{
		super(context);
		mPaint = new Paint();
		mContext = context;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (bDraw) {
			mPaint.setAntiAlias(true);
			mPaint.setColor(Color.WHITE);
	        int	red = Color.red(0xCCCCCC);
	        int	green = Color.green(0xCCCCCC);
	        mPaint.setAlpha(220);
			mPaint.setTextSize(14);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(5.0f);
			canvas.drawRect(left, top, right, bottom, mPaint);
			mPaint.setColor(Color.DKGRAY);
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setAlpha(127);
			// The shaded strips cover only the rows from top to bottom, and each is skipped when
			// the rectangle already touches that edge.
			if (left > 0) {
				canvas.drawRect(0, top, left, bottom, mPaint);
			}
			if (right < getWidth()) {
				canvas.drawRect(right, top, getWidth(), bottom, mPaint);
			}
			
		}
	}
	
    /**
     * Raw screen position at the last applied move; each move's offset is measured from here.
     */
    int	  lastX, lastY;
    /**
     * True while a drag that started inside the rectangle is in progress.
     */
    private boolean bEnterPoint = false;
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        float touchY = event.getY();
        float touchX = event.getX();
        Log.i(TAG, "onTouchEvent: mOldY " +touchY+",mOldX " +touchX+",rawX " +rawX+",rawY " +rawY
        +",updateMoveRect: left " +left+",top " +top+",right " +right+",bottom " +bottom);
        switch (event.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            
        	// Before drawing starts, any x at or past left counts as a hit; afterwards x must lie
        	// between left and right.
        	if ((!bDraw || (int) touchX <= right) && (int) touchX >= left)
        	{
   	            bEnterPoint = true;
   	            lastX = rawX;
    	        lastY = rawY;
                if (mOnTouchEventListener != null) {
					mOnTouchEventListener.onKeyDown(left, top, right,
							bottom);
				}
        	}
   	        break;
   	    case MotionEvent.ACTION_UP:
   	        if (mOnTouchEventListener != null && bEnterPoint) {
   	        	bEnterPoint =false;
				 mOnTouchEventListener.onKeyUp(left, top, right, bottom);
			}
   	        break;
   	    case MotionEvent.ACTION_MOVE:
   	    	if (bEnterPoint) {
   	    		int		offsetX = rawX -lastX;
        	      
        	    DisplayMetrics dm = getResources().getDisplayMetrics();
        	    int widthPixels = dm.widthPixels;
        		 // A move applies while the rectangle is strictly inside the view, or when it sits
        		 // at an edge and the finger moves back inward. For example, with left 0 an offset
        		 // of +5 is applied but -5 is ignored.
        		 if (left > 0 && right<getWidth() 
        				 || ((left<=0 && offsetX> 0 ) || (right >= getWidth() && offsetX <0))) 
        		 {
    	    		  updateMoveRect(left+offsetX, top, right+offsetX, bottom);
    	    		  if (mOnTouchEventListener != null) {
	    				 mOnTouchEventListener.onMoveRect(left, top, right, bottom);
	    			  }
        		      // A redraw is requested only when the guide preference is set; the listener
        		      // is notified either way.
        		      boolean showGuide = SharePrefMagager.getVideoEditControlGuide(mContext);
        		      if(showGuide){
        		    	  postInvalidate();
        		      }
        		   	  // Updated only after an applied move, so ignored offsets keep measuring from
        		   	  // the last applied point.
        		   	  lastX = rawX;
        		      lastY = rawY;
    			}
			}
   	    	break;
        }
    	// Always consuming the event keeps the rest of the gesture coming to this view.
    	return true;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	Log.i(TAG, "onKeyDown: keyCode " +keyCode);
    	
    	// Key events are logged and consumed without changing the rectangle.
    	return	true;
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
    	Log.i(TAG, "onKeyUp: keyCode " +keyCode);

    	return	true;
    }
    
    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event)
    {
    	
    	return true;
    }
    
	/**
	 * Sleeps in 100 ms steps until the thread is interrupted. A caught exception re-sets the
	 * interrupt flag, which ends the loop.
	 */
	public void run()
	{
		while (!Thread.currentThread().isInterrupted())
		{
			try
			{
				Thread.sleep(100);
			}
			catch (Exception e)
			{
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * True when the span from nleft to nright lies within the rectangle's left and right, edges
	 * included.
	 */
	public boolean clickInRect(int nleft, int nright)
	{
		if (nleft >= left && nright <= right)
		{
			return true;
		}
		
		return false;
	}
		
	/**
	 * Rounds up to a multiple of 32 by adding 31 and clearing the low five bits: 100 gives 128,
	 * 128 stays 128.
	 */
	public static int getMaskWidth(int srcWidth)
	{
		int width = (srcWidth+32-1)&(~(32-1));
		return width;
	}
	
    /**
     * Stores the bounds without clamping or redrawing; callers invalidate as needed.
     */
    public void updateMoveRect(int nleft, int ntop, int nright, int nbottom) {
    	left = nleft;
    	top = ntop;
    	right = nright;
    	bottom = nbottom;
	}
    
    public void startDraw() {
    	bDraw = true;
    }
    
    
    public interface OnTouchEventListener {
    	void onMoveRect(int left, int top, int right, int bottom);
    	
    	void onKeyDown(int left, int top, int right, int bottom);
    	
    	void onKeyUp(int left, int top, int right, int bottom);
    }
    
    private OnTouchEventListener mOnTouchEventListener;

	public void setOnTouchEventListener(OnTouchEventListener l) {
		mOnTouchEventListener = l;
	}
}
