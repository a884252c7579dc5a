/*
 * Builds a top bar with a tappable back area on the left, a centred title and an empty right-hand
 * container, all inflated into the base class's child container. inflateChild assigns the view
 * fields and then calls the inflateRightChild hook so subclasses can fill the right container. The
 * setters use those fields, so inflateChild must have run first.
 */
package com.priveria.duanxiu.child.widget.topbar;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priveria.duanxiu.R;

/**
 * Like as Top-Bar in iPhone, it has three elments, title, top left button ,top right button<br> , developer can operate their click listener at their self design
 *
 */
public class DefaultRightTopBar extends AbsTopBar implements View.OnClickListener {
    /**topbar container view in right side*/
    protected RelativeLayout   mRightLayout;
    /**topbar inner view*/
    private View               mInnerView;
    /**back button*/
    private TextView 		   mTopbarBackTV;
    /**top left layout*/
    private LinearLayout       mLeftLayout;
    /**top title*/
    private TextView           mTitleTV;

    public DefaultRightTopBar(Context context) {
        super(context);
    }

    public DefaultRightTopBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public DefaultRightTopBar(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
            		R.styleable.TopBar);
            a.recycle();
        }
    }

    /**
     * Inner all the child you want add in top bar.
     */
    @Override
    public void inflateChild() {
        // Inflating with a null parent drops the root's XML layout params, so addView gives it the
        // container's default params.
        mInnerView = LayoutInflater.from(mContext).inflate(
                R.layout.topbar_right_default, null);
        mChildLayout.addView(mInnerView);

        // Looked up from the whole bar, not mInnerView. The bar registers itself so its onClick
        // handles the back tap.
        mLeftLayout = (LinearLayout) findViewById(R.id.layout_left);
        mLeftLayout.setOnClickListener(this);

        mTitleTV = (TextView)mInnerView.findViewById(R.id.center_txt);
        mTopbarBackTV = (TextView)mInnerView.findViewById(R.id.tv_topbarback);

        mRightLayout = (RelativeLayout) mInnerView.findViewById(R.id.layout_child_right);
        // Runs last so mRightLayout is already set when a subclass fills it.
        inflateRightChild();
    }

    public void setLeftClickListener(View.OnClickListener l) {
        // Replaces this bar as the listener, so the default hide-keyboard-and-finish behaviour in
        // onClick stops running for the left area.
        mLeftLayout.setOnClickListener(l);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_left:
            	// Only an Activity context is finished; with any other context the tap does
            	// nothing here. The keyboard is hidden only when some view has focus.
            	if (mContext instanceof Activity) {
					InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					View view = ((Activity) mContext).getCurrentFocus();
					 //强制隐藏软键盘
					 if(view != null){
						 imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
					 }
					((Activity) mContext).finish();
				}
                break;
        }
    }

	public void setBackBtnText(String backText) {
		mTopbarBackTV.setText(backText);
	}

	public void setBackBtnVisibility(int visibility) {
		this.mLeftLayout.setVisibility(visibility);
		// The enabled state follows visibility, so an INVISIBLE or GONE back area cannot be
		// clicked.
		if (visibility != View.VISIBLE) {
			mLeftLayout.setEnabled(false);
		} else {
			mLeftLayout.setEnabled(true);
		}
	}

	public void setBackBtnResource(int resId) {
	}

	public void setBackBtnBackground(int resid) {
		mLeftLayout.setBackgroundResource(resid);
	}

	public void setTitle(int resId) {
		mTitleTV.setText(resId);
	}

	public void setTitleSize(int spResId) {
		// getDimensionPixelSize returns pixels, but TextView.setTextSize(float) expects sp, so
		// px2sp converts the value back.
		int contentTextSizePx = getContext().getResources().getDimensionPixelSize(spResId);
		float contentTextSizeDp = px2sp(getContext(), contentTextSizePx); 
		mTitleTV.setTextSize(contentTextSizeDp);
	}
	 /**
	  * Divides by the font scale and rounds half up by adding 0.5 before truncating: 36 px at
	  * scaledDensity 2.0 gives 36 / 2 + 0.5 = 18.5, returned as 18.
	  */
	 public static int px2sp(Context context, float pxValue) {
	        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
	        return (int) (pxValue / fontScale + 0.5f);
	    }
	public void setTitle(String title) {
		mTitleTV.setText(title);

	}

	public void setTitleColor(int color) {
		mTitleTV.setTextColor(color);

	}

	/**
	 * Empty here, so the right container stays empty unless a subclass fills it.
	 */
	protected void inflateRightChild() {
		
	}

	public void setCompoundDrawablesForBack(int drawResId) {
		Drawable backIcon = getResources().getDrawable(drawResId);
		if (backIcon != null) {
			backIcon.setBounds(0, 0, backIcon.getMinimumWidth(),
					backIcon.getMinimumHeight());
		}
	}

    public void setTopbarBackgroundColor(int color) { 
    	// mInnerView is null until inflateChild runs, and earlier calls are ignored.
    	if (mInnerView != null) {
    		mInnerView.setBackgroundColor(color); 
		}
    }
}
