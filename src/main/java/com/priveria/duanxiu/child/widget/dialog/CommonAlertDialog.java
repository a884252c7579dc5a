/*
 * Wraps an AlertDialog whose content is an inflated layout rather than the dialog's own views. The
 * constructor inflates the layout, finds the views by id and installs them as the dialog's
 * content. Callers then set texts and listeners and call show(). Every button handler runs the
 * caller's listener and then dismisses, so each button closes the alert. Window, cancel and
 * dismiss settings pass straight through to the wrapped dialog.
 */
package com.priveria.duanxiu.child.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.priveria.duanxiu.R;

/**
 * The app's alert: a title, a message and up to two buttons (btn_positive, btn_negative), each
 * shown once it is set. A tap on a button calls its listener with the button, then closes the
 * alert. The content is in the window from the start, so subclasses can add to ll_content.
 */
public class CommonAlertDialog {
    protected Context mContext;
    protected AlertDialog mAlertDlg;
    protected View mView;
    private TextView mTitle;
    private TextView mMessage;
    private Button mPositive;
    private Button mNegative;

    public CommonAlertDialog(Context context) {
        this(context, R.layout.layout_common_alert_dialog);
    }

    /** For alerts with their own layout holding the same ids. */
    protected CommonAlertDialog(Context context, int layoutId) {
        mContext = context;
        mView = LayoutInflater.from(context).inflate(layoutId, null);
        mTitle = (TextView) mView.findViewById(R.id.tv_alert_title);
        mMessage = (TextView) mView.findViewById(R.id.tv_alert_message);
        mPositive = (Button) mView.findViewById(R.id.btn_positive);
        mNegative = (Button) mView.findViewById(R.id.btn_negative);
        mAlertDlg = new AlertDialog.Builder(context).create();
        // create() runs the dialog's own setup first, so setContentView afterwards replaces the
        // standard alert content; in the reverse order, that setup would run at the first show and
        // overwrite mView.
        mAlertDlg.create();
        mAlertDlg.setContentView(mView);
    }

    public void setTitle(CharSequence title) {
        mTitle.setText(title);
        // Only the title is made visible here; setMessage leaves the message view's visibility as
        // the layout defines it.
        mTitle.setVisibility(View.VISIBLE);
    }

    public void setTitle(int resId) {
        setTitle(mContext.getText(resId));
    }

    public void setMessage(CharSequence message) {
        mMessage.setText(message);
    }

    public void setMessage(int resId) {
        setMessage(mContext.getText(resId));
    }

    public void setPositiveButton(CharSequence text, View.OnClickListener l) {
        setButton(mPositive, text, l);
    }

    public void setNegativeButton(CharSequence text, View.OnClickListener l) {
        setButton(mNegative, text, l);
    }

    private void setButton(Button button, CharSequence text, final View.OnClickListener l) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener still gets the dismiss, so a button can be set only to close the
                // alert.
                if (l != null) {
                    l.onClick(v);
                }
                // Dismiss runs after the listener, so the listener still sees the alert showing
                // and can read its views.
                dismiss();
            }
        });
    }

    public void setCancelable(boolean flag) {
        mAlertDlg.setCancelable(flag);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        mAlertDlg.setCanceledOnTouchOutside(cancel);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mAlertDlg.setOnDismissListener(listener);
    }

    public Window getWindow() {
        return mAlertDlg.getWindow();
    }

    public boolean isShowing() {
        return mAlertDlg.isShowing();
    }

    public void show() {
        mAlertDlg.show();
    }

    public void dismiss() {
        // The isShowing check makes dismiss() do nothing on an alert that is already closed or was
        // never shown.
        if (mAlertDlg.isShowing()) {
            mAlertDlg.dismiss();
        }
    }
}
