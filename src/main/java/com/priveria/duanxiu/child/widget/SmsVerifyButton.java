/*
 * Button whose text colour follows its enabled state: a fixed blue when enabled and the hint_color
 * resource when disabled, set before the platform enable change.
 */
package com.priveria.duanxiu.child.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.priveria.duanxiu.R;

public class SmsVerifyButton extends Button {
    public SmsVerifyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (enabled) {
            setTextColor(0xFF0294FF);
        }else{
            setTextColor(getContext().getResources().getColor(R.color.hint_color));
        }
        super.setEnabled(enabled);
    }
}
