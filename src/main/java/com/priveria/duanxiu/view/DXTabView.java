/*
 * Builds one bottom-bar tab from an inflated layout holding an icon, a dot image and a label, and
 * forwards taps on its inner button to a listener. The normal and selected icon ids are only
 * stored by their setters; setTabSecect applies one of them and sets the button's selected state.
 * setTabBtnTag puts the tag on the button, which is also the view the listener receives.
 */
package com.priveria.duanxiu.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priveria.duanxiu.R;

/**
 * the repeat part of the bottom bar
 */
public class DXTabView extends RelativeLayout {

    private View        mTabBtn;
    private ImageView   mTabImage;
    private ImageView   mTabDotImage;
    private TextView    mTabText;
    private Context     mContext;
    private OnTabBtnClickListener mBtnClickListener;

    View view;

    /** stores the normal picture id */
    private int mNormalImageRes;
    /** stores the select picture id */
    private int mSelectImageRes;

    public DXTabView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public DXTabView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        mContext = context;
        init();
    }

    /**
     * view initialize
     */
    private void init() {
        // The context must be an Activity, because its layout inflater is used; any other Context
        // throws ClassCastException here.
        Activity activity = (Activity) mContext;
        view = activity.getLayoutInflater().inflate(R.layout.dx_layout_tab_btn, null);
        mTabBtn = view.findViewById(R.id.btn_tab);
        mTabImage = (ImageView) view.findViewById(R.id.image_tab);
        mTabDotImage = (ImageView) view.findViewById(R.id.image_dot);
        mTabText  = (TextView) view.findViewById(R.id.text_tab);
        addView(view);

        // Only the inner button is clickable for the listener, so v in onclick is always that
        // button.
        mTabBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBtnClickListener != null) mBtnClickListener.onclick(v);
            }
        });
    }

    /**
     * set tab text
     * @param text text
     */
    public void setTabText(String text) {
        if (text != null) mTabText.setText(text);
    }

    /**
     * set the tab image normal
     * @param id res id
     */
    public void setTabImageNormal(int id){
        // The id is only stored; the icon changes at the next setTabSecect call.
        mNormalImageRes = id;
    }

    /**
     * set the tab image selected
     * @param id res id
     */
    public void setTabImageSelect(int id){
        mSelectImageRes = id;
    }

    /**
     * set tab view state
     * @param isSect need select?
     */
    public void setTabSecect(boolean isSect){
        // Both ids stay 0 until their setters run, so the setters should be called before this.
        if (isSect) {
            mTabImage.setImageResource(mSelectImageRes);
            mTabBtn.setSelected(true);
        }else {
            mTabImage.setImageResource(mNormalImageRes);
            mTabBtn.setSelected(false);
        }
    }

    public void setBtnClickListener(OnTabBtnClickListener listener) {
        mBtnClickListener = listener;
    }

    public void setTabBtnTag(Object tag) {
        // The tag is set on the button rather than on this view, so listeners read it from the
        // clicked view.
        mTabBtn.setTag(tag);
    }

    public interface OnTabBtnClickListener {
        void onclick(View v);
    }
}
