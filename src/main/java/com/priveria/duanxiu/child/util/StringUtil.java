/*
 * Fills a TextView with the localized no_name text in gray italics. The two spans are created on
 * first use and then shared by every call.
 */
package com.priveria.duanxiu.child.util;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.priveria.duanxiu.R;

public class StringUtil {
	private static ForegroundColorSpan mEmptyNameColorSpan;
	private static StyleSpan mEmptyNameItalicSpan;

	public static void fillEmptyName(TextView tv) {
		if (mEmptyNameColorSpan == null) {
			// Opaque light gray in ARGB form.
			mEmptyNameColorSpan = new ForegroundColorSpan(0xFFB2B2B2);
		}
		if (mEmptyNameItalicSpan == null) {
			mEmptyNameItalicSpan = new StyleSpan(Typeface.ITALIC);
		}
		String strNoName = tv.getResources().getString(R.string.no_name);
		SpannableString spanStr = new SpannableString(strNoName);
		// Both spans cover the whole string, and SPAN_EXCLUSIVE_EXCLUSIVE keeps them from
		// spreading to text inserted at either edge.
		spanStr.setSpan(mEmptyNameColorSpan, 0, strNoName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanStr.setSpan(mEmptyNameItalicSpan, 0, strNoName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(spanStr, TextView.BufferType.SPANNABLE);
	}

	private static final String SMS_PIN_CODE_PREFIX = "微会";

	private static final String SMS_PIN_CODE_PREFIX_EN = "NiceMeet";
}
