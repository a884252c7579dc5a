/*
 * Shows a full-screen dialog with a bottom sheet of four share targets and a cancel button, and
 * slides the sheet in and out by animating its bottom margin. onCreate inflates the layout and
 * wires the clicks. When the window gains focus, the sheet, now measured, is moved below the edge
 * and animated up. The cover, the cancel button and each share target slide it back down and
 * dismiss on the last frame; a share target first reports its TYPE_ code to the listener.
 */
package com.priveria.duanxiu.view;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priveria.duanxiu.R;
import com.priveria.yy.sdk.util.Log;

public class DXShareView extends Dialog{

    /**
     * Codes passed to OnClickBtnListener; 0 is left for unknown ids, which are never reported.
     */
    public static final int TYPE_WX_GROUP = 1;
    public static final int TYPE_WX = 2;
    public static final int TYPE_QQ = 3;
    public static final int TYPE_COPY = 4;


    private Context context;
    private int type;
    /**
     * Sheet whose negative bottom margin moves it off and onto the screen.
     */
    RelativeLayout mContentLayout;
    private OnClickBtnListener listener;

    public DXShareView(Context context) {
        super(context, R.style.MyDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initWithTwoBtn();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Runs each time focus is gained, so the slide-in replays whenever the dialog regains
        // focus. The height is read here because the sheet is measured only after layout; a 300 px
        // sheet goes from margin -300 to 0 in 300 ms.
        if(hasFocus){
            int height = mContentLayout.getHeight();
            mContentLayout.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mContentLayout.getLayoutParams();
            layoutParams.bottomMargin = -height;
            mContentLayout.setLayoutParams(layoutParams);
            Log.d("DXShareView", "initWithTwoBtn height="+height);
            mContentLayout.setVisibility(View.VISIBLE);

            ValueAnimator objectAnimator = ValueAnimator.ofInt(height, 0);
            objectAnimator.setDuration(300);
            objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int animatedValue = (int) animation.getAnimatedValue();
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mContentLayout.getLayoutParams();
                    layoutParams.bottomMargin = -animatedValue;
                    mContentLayout.setLayoutParams(layoutParams);
                }
            });
            objectAnimator.start();
        }
    }

    /**
     * initialize ContentView
     */
    private void initWithTwoBtn() {

        View view = LayoutInflater.from(context).inflate(R.layout.layout_share_view, null);
        setContentView(view);

        Window dialogWindow = this.getWindow();
        // A full-screen window lets the cover view catch taps outside the sheet.
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mContentLayout = (RelativeLayout) view.findViewById(R.id.layout_content);
        TextView tvCancel = (TextView) view.findViewById(R.id.cancel);
        View coverView = view.findViewById(R.id.view_cover);
        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disappear();
            }
        });

        view.findViewById(R.id.layout_wx_g_icon).setOnClickListener(mLayoutClickListener);
        view.findViewById(R.id.layout_wx_icon).setOnClickListener(mLayoutClickListener);
        view.findViewById(R.id.layout_qq_icon).setOnClickListener(mLayoutClickListener);
        view.findViewById(R.id.layout_copy_icon).setOnClickListener(mLayoutClickListener);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slides the sheet out over 200 ms, from margin 0 to minus its height. Dismissal
                // waits for the last frame, since ofInt ends exactly on the end value.
                final int height = mContentLayout.getHeight();
                ValueAnimator backAnimator = ValueAnimator.ofInt(0, height);
                backAnimator.setDuration(200);
                backAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int animatedValue = (int) animation.getAnimatedValue();
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mContentLayout.getLayoutParams();
                        layoutParams.bottomMargin = -animatedValue;
                        mContentLayout.setLayoutParams(layoutParams);
                        if(animatedValue == height) dismiss();
                    }
                });
                backAnimator.start();
            }
        });
    }

    /**
     * dismissed with animator
     */
    private void disappear(){
        // Shared slide-out for the cover and the share targets; dismiss runs only once the margin
        // reaches minus the full height.
        final int height = mContentLayout.getHeight();
        ValueAnimator backAnimator = ValueAnimator.ofInt(0, height);
        backAnimator.setDuration(200);
        backAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mContentLayout.getLayoutParams();
                layoutParams.bottomMargin = -animatedValue;
                mContentLayout.setLayoutParams(layoutParams);
                if(animatedValue == height) dismiss();
            }
        });
        backAnimator.start();
    }

    private View.OnClickListener mLayoutClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // Maps the clicked id to a type code. The listener is called only for the four known
            // ids, but the sheet slides out for any click.
            int temType = 0;
            switch (v.getId()){
                case R.id.layout_wx_g_icon:temType = TYPE_WX_GROUP;break;
                case R.id.layout_wx_icon  :temType = TYPE_WX;break;
                case R.id.layout_qq_icon  :temType = TYPE_QQ;break;
                case R.id.layout_copy_icon:temType = TYPE_COPY;break;
                default:break;
            }
            if(listener!=null && temType!=0) listener.onClick(v, temType);
            disappear();
        }
    };

    public void setListener(OnClickBtnListener listener) {
        this.listener = listener;
    }

    public interface OnClickBtnListener{
        void onClick(View v, int type);
    }
}
