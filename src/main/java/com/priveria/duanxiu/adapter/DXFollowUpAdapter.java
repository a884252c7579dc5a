/*
 * Shows followed uploaders two per row in a list: getCount halves the bean list, rounding up, and
 * getView maps row p to beans 2p and 2p+1. Each row caches its views in a ViewHodler stored as the
 * recycled view's tag. getView first resets both halves with clean, then fills each half that has
 * data: name, a circular Glide avatar, the follow button styled as followed, and a new-video
 * badge. The adapter itself listens for clicks on both cells and both follow buttons, and forwards
 * each click by view id to one of two caller-set listeners; the clicked view's tag carries its
 * bean.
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
import com.priveria.duanxiu.child.content.bean.DXUpInfoBean;
import com.priveria.duanxiu.view.GlideCircleTransform;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;

public class DXFollowUpAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    /**
     * Shared with the caller rather than copied; getCount and getView read its current size on
     * every call.
     */
    private ArrayList<DXUpInfoBean> mDatas;
    /**
     * Receives clicks on either cell body; it may stay null, and onClick then ignores those
     * clicks.
     */
    private OnDXClickListener onClickListener;
    /**
     * Receives clicks on either follow button; null is allowed and is checked in onClick.
     */
    private OnFollowClickListener onFollowClickListener;

    public DXFollowUpAdapter(Context context, ArrayList<DXUpInfoBean> datas) {
        this.context = context;
        mDatas = datas;
    }

    public void setOnDXClickListener(OnDXClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setOnFollowClickListener(OnFollowClickListener l) {
        onFollowClickListener = l;
    }

    @Override
    public int getCount() {
        // Rows are size/2 rounded up: 5 beans give 5/2 + 1 = 3 rows, 4 beans give 2 rows, and an
        // empty list gives 0 rows.
        return (mDatas.size() % 2 == 0) ? mDatas.size() / 2 : (mDatas.size() / 2 + 1);
    }

    @Override
    public Object getItem(int position) {
        // Every row returns null here and 0 from getItemId, so listeners must read the bean from
        // the clicked view's tag.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler hodler;
        // Inflation, view lookup and listener wiring happen once per new row view; a recycled view
        // reuses the holder from its tag.
        if (convertView == null){
            hodler = new ViewHodler();
            // With a null root, the inflater does not apply the layout_ attributes of the item's
            // root element.
            convertView = LayoutInflater.from(context).inflate(R.layout.dx_follow_anchor_item,null);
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
            // Each red-dot image gets a BadgeView that shows the new-video count.
            hodler.badgeView1 = new BadgeView(context,hodler.redDotImage1);
            hodler.badgeView2 = new BadgeView(context,hodler.redDotImage2);
            hodler.lineView1 = convertView.findViewById(R.id.view_bottom_line_1);
            hodler.lineView2 = convertView.findViewById(R.id.view_bottom_line_2);
            // The adapter handles all four clicks itself and routes them by id in onClick, so
            // these listeners are set only once per inflated view.
            hodler.layout1.setOnClickListener(this);
            hodler.followLayout1.setOnClickListener(this);
            hodler.layout2.setOnClickListener(this);
            hodler.followLayout2.setOnClickListener(this);
            convertView.setTag(hodler);
        }else {
            hodler = (ViewHodler) convertView.getTag();
        }
        DXUpInfoBean item1 = null;
        DXUpInfoBean item2 = null;
        // With 5 beans, row 1 gets beans 2 and 3. In row 2, 2*2+1 = 5 is not below 5 but equals
        // the size, so only bean 4 fills the left cell and the right cell stays empty.
        if(position*2+1<mDatas.size()){
            item1 = mDatas.get(position*2);
            item2 = mDatas.get(position*2+1);
        }else if((position*2+1)==mDatas.size()){
            item1 = mDatas.get(position*2);
        }
        // A recycled row may still show the previous row's data, so everything is hidden and made
        // unclickable first; a missing right cell then stays blank and ignores taps.
        clean(hodler);
        if (item1!=null){
            hodler.layout1.setVisibility(View.VISIBLE);
            hodler.textView1.setVisibility(View.VISIBLE);
            hodler.imageView1.setVisibility(View.VISIBLE);
            hodler.followLayout1.setVisibility(View.VISIBLE);
            hodler.lineView1.setVisibility(View.VISIBLE);
            hodler.textView1.setText(item1.getUp_name());
            // A null URL becomes a non-null string before loading. The placeholder shows while
            // loading, and the error drawable shows if the load fails.
            String url = item1.getUp_img();
            if (url==null)
                url="";
            Glide.with(context).load(url).centerCrop().error(R.drawable.dx_search_anchor_icon_nor).placeholder(R.drawable.dx_search_anchor_icon_nor).crossFade()
                    .transform(new GlideCircleTransform(context)).into(hodler.imageView1);
            hodler.layout1.setClickable(true);
            hodler.followLayout1.setClickable(true);
            // Tagging both the cell and its follow button with the bean lets the listeners find
            // the clicked uploader through getTag.
            hodler.layout1.setTag(item1);
            hodler.followLayout1.setTag(item1);
            // getView always passes true, so every shown cell gets the already-followed text,
            // white colour and selected background.
            handleFollowMsg(hodler,1,true);
            // The count string is shown as the badge text, and "0" hides the badge.
            handleNewVideoMsg(hodler,1,item1.getUp_video_cnt());
        }
        if (item2!=null){
            hodler.layout2.setVisibility(View.VISIBLE);
            hodler.textView2.setVisibility(View.VISIBLE);
            hodler.imageView2.setVisibility(View.VISIBLE);
            hodler.followLayout2.setVisibility(View.VISIBLE);
            hodler.lineView2.setVisibility(View.VISIBLE);
            hodler.textView2.setText(item2.getUp_name());
            String url = item2.getUp_img();
            if (url==null)
                url="";
            Glide.with(context).load(url).centerCrop().error(R.drawable.dx_search_anchor_icon_nor).placeholder(R.drawable.dx_search_anchor_icon_nor).crossFade()
                    .transform(new GlideCircleTransform(context)).into(hodler.imageView2);
            hodler.layout2.setClickable(true);
            hodler.followLayout2.setClickable(true);
            hodler.layout2.setTag(item2);
            hodler.followLayout2.setTag(item2);
            handleFollowMsg(hodler,2,true);
            handleNewVideoMsg(hodler,2,item2.getUp_video_cnt());
        }
        return convertView;
    }

    /**
     * Uses INVISIBLE rather than GONE, so both halves keep their layout space. layout1 and layout2
     * stay visible but are made unclickable.
     */
    private void clean(ViewHodler hodler) {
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
        hodler.followLayout1.setClickable(false);
        hodler.followLayout2.setClickable(false);
        hodler.badgeView1.hide();
        hodler.badgeView2.hide();
    }

    /**
     * itemType 1 selects the left cell's views and any other value selects the right cell's;
     * isFollow chooses between the followed and not-followed text, colour and background.
     */
    private void handleFollowMsg(ViewHodler hodler,int itemType, boolean isFollow) {
        TextView followText;
        RelativeLayout followLayout;
        if (itemType==1){
            followText = hodler.followText1;
            followLayout = hodler.followLayout1;
        }else {
            followText = hodler.followText2;
            followLayout = hodler.followLayout2;
        }
        if (isFollow){
            followText.setText(context.getString(R.string.follow_up_fra_adapter_already_follow));
            followText.setTextColor(ContextCompat.getColor(context, R.color.white));
            followLayout.setBackgroundResource(R.drawable.dx_follow_bg_sel);
        }else {
            followText.setText(context.getString(R.string.follow_up_fra_adapter_no_follow));
            followText.setTextColor(ContextCompat.getColor(context, R.color.follow_anchor_fra_light_brown));
            followLayout.setBackgroundResource(R.drawable.dx_follow_bg_nor);
        }
    }

    /**
     * The badge text is set before showing or hiding it, so a shown badge always carries the
     * current count. Only the exact string "0" hides it; other text such as "00" shows it.
     */
    private void handleNewVideoMsg(ViewHodler hodler, int itemType, String countStr){
        ImageView redDotImage;
        BadgeView badge;
        if (itemType==1){
            redDotImage = hodler.redDotImage1;
            badge = hodler.badgeView1;
        }else {
            redDotImage = hodler.redDotImage2;
            badge = hodler.badgeView2;
        }
        badge.setText(countStr);
        if (countStr.equals("0")){
            badge.hide();
        }else {
            badge.show();
        }
    }

    @Override
    public void onClick(View v) {
        // Cell bodies go to onClickListener and follow buttons go to onFollowClickListener; ids
        // other than these four are ignored.
        switch (v.getId()){
            case R.id.layout_1:
                if (onClickListener!=null)
                    onClickListener.onClick(v);
                break;
            case R.id.layout_2:
                if (onClickListener!=null)
                    onClickListener.onClick(v);
                break;
            case R.id.layout_follow_1:
                if (onFollowClickListener!=null)
                    onFollowClickListener.onClick(v);
                break;
            case R.id.layout_follow_2:
                if (onFollowClickListener!=null)
                    onFollowClickListener.onClick(v);
                break;
        }
    }


    /**
     * Called with the clicked cell, whose tag is its DXUpInfoBean.
     */
    public interface OnDXClickListener {
        void onClick(View view);
    }

    /**
     * Called with the clicked follow button, whose tag holds the same bean as its cell.
     */
    public interface OnFollowClickListener {
        void onClick(View view);
    }

    /**
     * Fields ending in 1 belong to the left cell and those ending in 2 to the right; one holder is
     * created per inflated row view and kept as its tag.
     */
    class ViewHodler{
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
        View lineView1;
        View lineView2;
        BadgeView badgeView1;
        BadgeView badgeView2;
    }
}
