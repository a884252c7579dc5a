package com.priveria.duanxiu.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.priveria.duanxiu.R;
import com.priveria.duanxiu.child.widget.dialog.CommonAlertDialog;

/**
 * The alert that offers a new version. The plain kind (forced upgrade) has only "update now"; the
 * kind TYPE_WITH_LATER also names the new version and has "later", whose tap goes to the same
 * listener as "update now" (told apart by btn_negative).
 */
public class UpdateAlertDialog extends CommonAlertDialog {
    public static final int TYPE_WITH_LATER = 1;

    private final int mType;
    private final TextView mVersionName;

    public UpdateAlertDialog(Context context) {
        this(context, 0);
    }

    public UpdateAlertDialog(Context context, int type) {
        super(context, R.layout.layout_update_alert_dialog);
        mType = type;
        mVersionName = (TextView) mView.findViewById(R.id.tv_version_name);
    }

    public void setVersionName(String versionName) {
        mVersionName.setText(versionName);
        mVersionName.setVisibility(View.VISIBLE);
    }

    public void setMessageGravity(int gravity) {
        ((TextView) mView.findViewById(R.id.tv_alert_message)).setGravity(gravity);
    }

    @Override
    public void setPositiveButton(CharSequence text, View.OnClickListener l) {
        super.setPositiveButton(text, l);
        if (mType == TYPE_WITH_LATER) {
            setNegativeButton(mContext.getText(R.string.update_later), l);
        }
    }

    public void setOnKeyListener(DialogInterface.OnKeyListener listener) {
        mAlertDlg.setOnKeyListener(listener);
    }
}
