/*
 * A single category tab that inflates a text label into this layout, forwards clicks on the label
 * to a registered callback, and switches between a selected and a normal text style. The label
 * also holds the tab tag, so the view handed to the callback is the one carrying it.
 */
package com.priveria.duanxiu.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priveria.duanxiu.R;

/**
 * 分类按钮
 */
public class DXCategoryView extends RelativeLayout {

    private Context mContext;
    private TextView mCategoryText;

    View view;


    private OnCategoryBtnClickListener mBtnClickListener;




    public DXCategoryView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public DXCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        mContext = context;
        init();
    }

    private void init() {

        //此处使用布局管理器，动态扩充布局
        Activity act = (Activity) mContext;
        // This needs an Activity context, since any other context type makes the cast above throw.
        view = act.getLayoutInflater().inflate(R.layout.dx_layout_category_btn, null);

        mCategoryText = (TextView) view.findViewById(R.id.text_btn);

        addView(view);
        // Only the label is clickable, so the callback receives the TextView rather than this
        // layout, and without a listener the click is dropped.
        mCategoryText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mBtnClickListener) {
                    mBtnClickListener.onclick(view);
                }
            }
        });


    }

    public void setTabText(String text) {
        if (text != null) {
            mCategoryText.setText(text);
        }
    }

    /**
     * Selected tabs use 15sp bold text and others use 13sp regular text, and the label's selected
     * state is updated to match.
     */
    public void setBtnSelect(boolean isSelect){
        if (isSelect){
            mCategoryText.setSelected(true);
            mCategoryText.setTextSize(15);   //sp
            mCategoryText.getPaint().setFakeBoldText(true);  //加粗
        }else{
            mCategoryText.setSelected(false);
            mCategoryText.setTextSize(13);
            mCategoryText.getPaint().setFakeBoldText(false);
        }
    }

    public void setBtnClickListener(OnCategoryBtnClickListener listener) {
        mBtnClickListener = listener;
    }

    /**
     * The tag goes on the label because that is the view passed to the click callback.
     */
    public void setTabBtnTag(Object tag){
        mCategoryText.setTag(tag);
    }



    public interface OnCategoryBtnClickListener {
        public void onclick(View view);
    }
}
