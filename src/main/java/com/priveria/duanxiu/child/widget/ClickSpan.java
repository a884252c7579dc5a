package com.priveria.duanxiu.child.widget;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * A link inside a TextView's text that calls back when tapped.
 */
public class ClickSpan extends ClickableSpan {

    public interface OnClickListener {
        void onClick();
    }

    private final OnClickListener mListener;

    public ClickSpan(OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (mListener != null) {
            mListener.onClick();
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }

    /**
     * Makes clickableText in the view's text a link; a view whose text does not hold it shows just
     * clickableText.
     */
    public static void clickify(TextView view, String clickableText, OnClickListener listener) {
        CharSequence text = view.getText();
        int start = text == null ? -1 : text.toString().indexOf(clickableText);
        if (start < 0) {
            text = clickableText;
            start = 0;
        }
        SpannableString s = new SpannableString(text);
        s.setSpan(new ClickSpan(listener), start, start + clickableText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(s);
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
