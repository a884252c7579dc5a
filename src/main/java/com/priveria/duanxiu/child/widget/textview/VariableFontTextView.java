/*
 * A GIF-capable text view whose text style follows a stored font size setting. Touch handling
 * swallows failures that come from tapping links and opens a mailbox view for links containing an
 * @ sign. Measuring this view also re-measures an attached companion TextView to match its width.
 */
package com.priveria.duanxiu.child.widget.textview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.priveria.duanxiu.R;

/**
 * 封装功能： 1、支持图文混排 2、根据字体大小设置不同的text样式 3、支持响应超链接
 *
 */
public class VariableFontTextView extends GifAnimationSpanTextView {
    private Context mContext;
    // 记住用户设置的字体大小
    private int mFontSizeIndex = 1;
    // 用于显示@
    private TextView mAt;

    public VariableFontTextView(Context context) {
        this(context, null);
    }

    public VariableFontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VariableFontTextView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        // 根据用户的设置改变字体大小
        mFontSizeIndex = mContext.getSharedPreferences("setting_pref", Context.MODE_PRIVATE)
                .getInt("font_size", 1);
        // This runs after the super constructor, so the chosen style's attributes take precedence
        // over those given in the layout.
        setTextFontSize();
    }

    /**
     * 根据用户的设置改变字体大小
     */
    private void setTextFontSize() {

        // Indices 0 to 3 map to small, middle, large and extra-large styles. Any other stored
        // value, such as 7, falls back to middle.
        switch (mFontSizeIndex) {
            case 0:
                setTextAppearance(mContext, R.style.smallTextSize);
            break;
            case 1:
                setTextAppearance(mContext, R.style.middleTextSize);
            break;
            case 2:
                setTextAppearance(mContext, R.style.largeTextSize);
            break;
            case 3:
                setTextAppearance(mContext, R.style.extraLargeTextSize);
            break;
            default:
                setTextAppearance(mContext, R.style.middleTextSize);
            break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // Tapping a link can launch an activity from inside the superclass handler. When no
            // activity can handle the link, that launch throws ActivityNotFoundException.
            return super.onTouchEvent(event);
        } catch (ActivityNotFoundException e) {
            // An @ in the exception message triggers a fallback that opens the mailbox view.
            // Failures from that launch are ignored as well.
            if (e.getMessage().contains("@")) {
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri
                        .parse("content://ui.email.android.com/view/mailbox"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    getContext().startActivity(intent);
                } catch (Exception ex) {
                    // ignore
                }
            }
        } catch (Exception e) {
            // ignore
        }
        // Reached only after an exception, and it reports the event as not consumed.
        return false;
    }

    public void setmAt(TextView mAt) {
        this.mAt = mAt;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // For example, with this view 400 wide and the @ view 120 wide, the @ view is measured at
        // exactly 400. Otherwise it keeps at most its own width. In both cases its height is
        // capped at its previous measured height.
        if (mAt != null) {
            // 当前控件宽度大于@的宽度时，按当前控件宽度精确测量@，否则按@自身大小测量
            if (mAt.getMeasuredWidth() < getMeasuredWidth()) {
                mAt.measure(MeasureSpec.makeMeasureSpec(
                        getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(mAt.getMeasuredHeight(),
                                MeasureSpec.AT_MOST));
            } else {
                mAt.measure(
                        MeasureSpec.makeMeasureSpec(mAt.getMeasuredWidth(),
                                MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(mAt.getMeasuredHeight(),
                                MeasureSpec.AT_MOST));
            }
        }
    }

}
