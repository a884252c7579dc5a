/*
 * Swaps the background of a linked view whenever this text changes: the free-call dial string
 * selects the free-call button drawable, and any other text selects the normal dial button
 * drawable. The linked view must be set through setLinkBgView before text changes have any effect.
 */
package com.priveria.duanxiu.child.widget.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.priveria.duanxiu.R;

/**
 * @Description: 拨号按钮显示的Text，在其内容变化时，改变按钮的背景为相应底色
 */
public class CallBtnTextView extends TextView {
    private View mLinkBgView;

    public CallBtnTextView(Context context) {
        super(context);
    }

    public CallBtnTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CallBtnTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start,
            int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The null check matters because text set from the layout arrives during construction,
        // before any linked view can be assigned.
        if (mLinkBgView != null) {
            if (this.getText().toString()
                    .equals(getContext().getString(R.string.dial_free_call))) {
                mLinkBgView.setBackgroundResource(R.drawable.dial_call_button_free);
            } else {
                mLinkBgView.setBackgroundResource(R.drawable.dial_call_button);
            }
        }
    }

    /**
     * Assigning the view does not repaint it for the current text; its background changes only on
     * the next text change.
     */
    public void setLinkBgView(View view) {
        mLinkBgView = view;
    }
}
