/*
 * Tips dialog that inflates a caller-supplied layout into a full-height window anchored top-left.
 * It dismisses when the view with cancelid is clicked or the user touches outside. It also prints,
 * rather than throws, any exception from showing.
 */
package com.priveria.duanxiu.child.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.priveria.duanxiu.R;

public class CommonTipsDialog extends Dialog implements View.OnClickListener {
    public CommonTipsDialog(Context context, int layoutid, int cancelid) {
        super(context, R.style.style_tips_dialog);
        ViewGroup view = (ViewGroup) View.inflate(getContext(), layoutid, null);
        setContentView(view);
        // cancelid must name a view inside the layoutid tree, or this line throws a
        // NullPointerException.
        view.findViewById(cancelid).setOnClickListener(this);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Only the height is forced to fill the screen; the width stays as the style and layout
        // give it.
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        window.setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
