/*
 * Shows followed anchors two per row, so one list row holds two DXFollowAnchorInfoBean entries
 * side by side. getView maps row p to list indices 2p and 2p+1 and resets a recycled row with
 * clean. It then fills each slot that has an entry with a name, a circular Glide avatar, a follow
 * button and a new-video badge. Taps on a slot's body or follow button come back to this adapter's
 * onClick, which routes them by view id to the two listener interfaces; the tapped bean travels as
 * the view's tag.
 */
package com.priveria.duanxiu.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.priveria.duanxiu.R;
import com.priveria.duanxiu.child.content.bean.DXFollowAnchorInfoBean;
import com.priveria.duanxiu.view.GlideCircleTransform;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;

public class DXFollowAnchorAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Kept by reference, not copied, so getCount and getView read the caller's current contents on
     * every call.
     */
    private ArrayList<DXFollowAnchorInfoBean> mDatas;
    private Context context;
    /**
     * Both listeners may stay null; onClick checks each one before calling it.
     */
    private OnDXClickListener onClickListener;
    private OnFollowClickListener onFollowClickListener;

    public DXFollowAnchorAdapter(Context context, ArrayList<DXFollowAnchorInfoBean> list) {
        this.context = context;
        mDatas = list;
    }

    public void setOnDXClickListener(OnDXClickListener clickListener) {
        onClickListener = clickListener;
    }

    public void setOnFollowClickListener(OnFollowClickListener clickListener) {
        onFollowClickListener = clickListener;
    }

    @Override
    public int getCount() {
        // Rounds size/2 up so an odd last entry gets its own row: 5 entries give 5/2+1 = 3 rows, 4
        // give 2, and an empty list gives 0.
        return mDatas.size() % 2 == 0 ? mDatas.size() / 2 : mDatas.size() / 2 + 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler hodler;
        // Child views are looked up once per inflated row and cached in a holder kept in the
        // view's tag; recycled convertViews take the holder back from the tag instead of searching
        // again.
        if (convertView == null) {
            hodler = new ViewHodler();
            convertView = LayoutInflater.from(context).inflate(R.layout.dx_follow_anchor_item, null);
            hodler.textView1 = (TextView) convertView.findViewById(R.id.text_index_1);
            hodler.textView2 = (TextView) convertView.findViewById(R.id.text_index_2);
            hodler.imageView1 = (ImageView) convertView.findViewById(R.id.image_main_1);
            hodler.imageView2 = (ImageView) convertView.findViewById(R.id.image_main_2);
            hodler.layout1 = (RelativeLayout) convertView.findViewById(R.id.layout_1);
            hodler.layout2 = (RelativeLayout) convertView.findViewById(R.id.layout_2);
            hodler.followLayout1 = (RelativeLayout) convertView.findViewById(R.id.layout_follow_1);
            hodler.followLayout2 = (RelativeLayout) convertView.findViewById(R.id.layout_follow_2);
            hodler.followText1 = (TextView) convertView.findViewById(R.id.text_follow_1);
            hodler.followText2 = (TextView) convertView.findViewById(R.id.text_follow_2);
            hodler.redDotImage1 = (ImageView) convertView.findViewById(R.id.image_red_dot_1);
            hodler.redDotImage2 = (ImageView) convertView.findViewById(R.id.image_red_dot_2);
            //动态创建数字角标
            hodler.badgeView1 = new BadgeView(context, hodler.redDotImage1);
            hodler.badgeView2 = new BadgeView(context, hodler.redDotImage2);
            hodler.lineView1 = convertView.findViewById(R.id.view_bottom_line_1);
            hodler.lineView2 = convertView.findViewById(R.id.view_bottom_line_2);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }

        DXFollowAnchorInfoBean bean1 = null;
        DXFollowAnchorInfoBean bean2 = null;
        // With 5 entries, row 1 has 3 < 5 and shows entries 2 and 3. Row 2 has 5 == 5, so only
        // entry 4 shows and the right slot stays empty.
        if (position * 2 + 1 < mDatas.size()) {
            bean1 = mDatas.get(position * 2);
            bean2 = mDatas.get(position * 2 + 1);
        } else if (position * 2 + 1 == mDatas.size()) {
            bean1 = mDatas.get(position * 2);
            bean2 = null;
        }

        /**数据显示*/
        //清理缓存
        clean(hodler);
        // clean has already hidden both slots, so a recycled row that had two anchors shows
        // nothing stale in slot 2 when this row has only one.
        if (bean1 != null) {
            hodler.layout1.setVisibility(View.VISIBLE);
            hodler.textView1.setVisibility(View.VISIBLE);
            hodler.imageView1.setVisibility(View.VISIBLE);
            hodler.followLayout1.setVisibility(View.VISIBLE);
            hodler.lineView1.setVisibility(View.VISIBLE);
            hodler.textView1.setText(bean1.getName());
            String url1 = bean1.getHeadimg();
            Glide.with(context)
                    .load(url1)
                    .centerCrop()
                    .error(R.drawable.dx_search_anchor_icon_nor)
                    .placeholder(R.drawable.dx_search_anchor_icon_nor)
                    .crossFade()
                    .transform(new GlideCircleTransform(context))
                    .into(hodler.imageView1);
            //绑定监听事件
            hodler.layout1.setClickable(true);
            // The adapter is the listener for both the slot body and its follow button. Both carry
            // the bean as a tag, so the outer listener can call getTag to learn which anchor was
            // tapped.
            hodler.layout1.setOnClickListener(this);
            hodler.followLayout1.setOnClickListener(this);
            hodler.layout1.setTag(bean1);
            hodler.followLayout1.setTag(bean1);
            //默认为已关注（主播关注页面）
            handleFollowMsg(hodler, 1, true);
            //数量角标
            handleNewVideoMsg(hodler, 1, bean1.getUp_video_cnt());
        }

        // The right slot repeats the same steps with the slot-2 views and type 2.
        if (bean2 != null) {
            hodler.layout2.setVisibility(View.VISIBLE);
            hodler.textView2.setVisibility(View.VISIBLE);
            hodler.imageView2.setVisibility(View.VISIBLE);
            hodler.followLayout2.setVisibility(View.VISIBLE);
            hodler.lineView2.setVisibility(View.VISIBLE);
            hodler.textView2.setText(bean2.getName());
            String url2 = bean2.getHeadimg();
            Glide.with(context)
                    .load(url2)
                    .centerCrop()
                    .error(R.drawable.dx_search_anchor_icon_nor)
                    .placeholder(R.drawable.dx_search_anchor_icon_nor)
                    .crossFade()
                    .transform(new GlideCircleTransform(context))
                    .into(hodler.imageView2);
            //绑定监听事件
            hodler.layout2.setClickable(true);
            hodler.layout2.setOnClickListener(this);
            hodler.followLayout2.setOnClickListener(this);
            hodler.layout2.setTag(bean2);
            hodler.followLayout2.setTag(bean2);
            //默认为已关注（主播关注页面）
            handleFollowMsg(hodler, 2, true);
            //数量角标
            handleNewVideoMsg(hodler, 2, bean2.getUp_video_cnt());
        }

        return convertView;
    }

    //清理缓存
    private void clean(ViewHodler hodler) {
        // Hides the contents, red dot, line and badge of both slots and turns off their clicks.
        // The outer layout1/layout2 containers keep their visibility; getView re-shows only the
        // slots that have a bean.
        hodler.textView1.setVisibility(View.INVISIBLE);
        hodler.imageView1.setVisibility(View.INVISIBLE);
        hodler.followLayout1.setVisibility(View.INVISIBLE);
        hodler.redDotImage1.setVisibility(View.INVISIBLE);
        hodler.lineView1.setVisibility(View.INVISIBLE);

        hodler.textView2.setVisibility(View.INVISIBLE);
        hodler.imageView2.setVisibility(View.INVISIBLE);
        hodler.followLayout2.setVisibility(View.INVISIBLE);
        hodler.redDotImage2.setVisibility(View.INVISIBLE);
        hodler.lineView2.setVisibility(View.INVISIBLE);

        hodler.layout1.setClickable(false);
        hodler.layout2.setClickable(false);
        // Clearing the follow listeners keeps an empty slot's button from firing the handler left
        // by an earlier bean.
        hodler.followLayout1.setOnClickListener(null);
        hodler.followLayout2.setOnClickListener(null);

        hodler.badgeView1.hide();
        hodler.badgeView2.hide();
    }

    /**
     * 根据是否已经关注，设置按钮状态
     */
    private void handleFollowMsg(ViewHodler hodler, int type, boolean isFollow) {
        TextView followText = null;
        RelativeLayout followLayout = null;
        // Type 1 selects the left slot's views; any other value selects the right slot.
        if (type == 1) {
            followText = hodler.followText1;
            followLayout = hodler.followLayout1;
        } else {
            followText = hodler.followText2;
            followLayout = hodler.followLayout2;
        }
        // Both calls in getView pass true, so on this page every slot shows the already-followed
        // text, white color and selected background.
        if (isFollow) {
            followText.setText(context.getString(R.string.follow_anchor_fra__adapter_already_follow));
            followText.setTextColor(ContextCompat.getColor(context, R.color.white));
            followLayout.setBackgroundResource(R.drawable.dx_follow_bg_sel);
        } else {
            followText.setText(context.getString(R.string.follow_anchor_fra__adapter_no_follow));
            followText.setTextColor(ContextCompat.getColor(context,R.color.follow_anchor_fra_light_brown));
            followLayout.setBackgroundResource(R.drawable.dx_follow_bg_nor);
        }

    }


    /**
     * 根据新视频数量显示角标
     */
    private void handleNewVideoMsg(ViewHodler hodler, int type, String num) {
        ImageView redDotImage = null;
        BadgeView badgeView = null;
        // The type works as in handleFollowMsg: 1 picks the left badge, anything else the right
        // one.
        if (type == 1) {
            redDotImage = hodler.redDotImage1;
            badgeView = hodler.badgeView1;
        } else {
            redDotImage = hodler.redDotImage2;
            badgeView = hodler.badgeView2;
        }
        // 动态设置数值
        badgeView.setText(num);
        // Exactly "0" hides the badge, and any other string shows it with that text.
        if (num.equals("0")) {
            badgeView.hide();
        } else {
            badgeView.show();
        }
    }

    @Override
    public void onClick(View v) {
        // A slot's body and its follow button have separate ids, so each tap reaches at most one
        // of the two listeners. Ids other than these four are ignored.
        if (v.getId() == R.id.layout_follow_1 || v.getId() == R.id.layout_follow_2) {
            if (onFollowClickListener != null) {
                onFollowClickListener.onClick(v);
            }
        }

        if (v.getId() == R.id.layout_1 || v.getId() == R.id.layout_2) {
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
        }
    }

    public interface OnDXClickListener {
        void onClick(View v);
    }

    public interface OnFollowClickListener {
        void onClick(View v);
    }

    /**
     * Holds the views of one row: suffix 1 belongs to the left slot and suffix 2 to the right one.
     */
    class ViewHodler {
        TextView textView1;
        TextView textView2;
        ImageView imageView1;
        ImageView imageView2;
        RelativeLayout layout1;
        RelativeLayout layout2;
        RelativeLayout followLayout1;
        RelativeLayout followLayout2;
        TextView followText1;
        TextView followText2;
        ImageView redDotImage1;
        ImageView redDotImage2;
        BadgeView badgeView1;
        BadgeView badgeView2;
        View lineView1;
        View lineView2;
    }


}
