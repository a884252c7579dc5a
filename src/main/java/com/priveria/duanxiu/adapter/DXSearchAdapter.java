/*
 * Lays out search results two per row in a list view, each cell showing a name, a circular avatar
 * and a follow button. getCount turns the item count into a row count. getView reuses or inflates
 * a row and picks that row's pair of beans from the shared list. It then hides both cells with
 * clean and fills in only the cells that have data, styling each follow button through
 * handleFollowMsg. Each filled cell and follow button carries its bean as a view tag, and onClick
 * routes taps by view id to the two registered listeners.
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
import com.priveria.duanxiu.child.content.bean.DXAnchorSearchInfoBean;
import com.priveria.duanxiu.child.outlets.ConfigLet;
import com.priveria.duanxiu.child.sharepreference.SharePrefMagager;
import com.priveria.duanxiu.view.GlideCircleTransform;

import java.util.ArrayList;

/**
 * The adapter itself is the click listener for every cell and follow button, so onClick tells them
 * apart only by view id.
 */
public class DXSearchAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    /**
     * The caller's list is stored as given rather than copied, so getCount and getView always read
     * its current contents.
     */
    private ArrayList<DXAnchorSearchInfoBean> mDatas;
    private OnDXClickListener onClickListener;
    private  OnFollowClickListener onFollowClickListener;
    /**
     * Suffix 1 fields belong to the first cell of a row and suffix 2 fields to the second; one
     * holder is cached per inflated row.
     */
    class ViewHodler{
        // 文字1
        TextView textView1;
        // 文字2
        TextView textView2;
        // 图片1
        ImageView imageView1;
        // 图片2
        ImageView imageView2;
        RelativeLayout layout1;
        RelativeLayout layout2;

        RelativeLayout followLayout1;
        RelativeLayout followLayout2;

        TextView followText1;
        TextView followText2;

        ImageView followIconImage1;
        ImageView followIconImage2;
    }
    public DXSearchAdapter(Context context, ArrayList<DXAnchorSearchInfoBean> datas){
        this.context = context;
        mDatas =datas;
    }

    public void setOnDXClickListener(OnDXClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setOnFollowClickListener(OnFollowClickListener onFollowClickListener){
        this.onFollowClickListener = onFollowClickListener;
    }

    @Override
    public int getCount() {
        // Rounds the count up to whole rows: 5 items give 2 full rows plus a row for the last
        // item, so 3 rows; 4 items give 2 rows.
        return mDatas.size() % 2 == 0 ? mDatas.size() / 2 : mDatas.size() / 2 + 1;
    }

    @Override
    public Object getItem(int i) {
        // A row holds two beans, so no single item is returned; listeners read the bean from the
        // clicked view's tag instead.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHodler hodler;
        if (convertView == null){
            hodler = new ViewHodler();
            // Inflated without a parent, so the layout's root layout params are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.dx_item_search_up, null);

            hodler.textView1 = convertView.findViewById(R.id.text_index_1);
            hodler.textView2 = convertView.findViewById(R.id.text_index_2);
            hodler.imageView1 = convertView.findViewById(R.id.image_main_1);
            hodler.imageView2 = convertView.findViewById(R.id.image_main_2);
            hodler.layout1 = convertView.findViewById(R.id.layout_1);
            hodler.layout2 = convertView.findViewById(R.id.layout_2);

            hodler.followLayout1 = convertView.findViewById(R.id.layout_follow_1);
            hodler.followLayout2 = convertView.findViewById(R.id.layout_follow_2);

            hodler.followText1 = convertView.findViewById(R.id.text_follow_1);
            hodler.followText2 = convertView.findViewById(R.id.text_follow_2);

            hodler.followIconImage1 = convertView.findViewById(R.id.image_follow_1);
            hodler.followIconImage2 = convertView.findViewById(R.id.image_follow_2);

            // Storing the holder on the row lets a recycled convertView skip the findViewById
            // lookups in the else branch.
            convertView.setTag(hodler);

        }else {
            hodler = (ViewHodler) convertView.getTag();
        }
        // 获取当前的view1 view2
        DXAnchorSearchInfoBean item1 = null;
        DXAnchorSearchInfoBean item2 = null;
        // With 5 items, row 1 has 3 < 5 and takes indices 2 and 3. Row 2 has 5 == 5 and takes only
        // index 4, leaving the second cell empty.
        if (i * 2 + 1 < mDatas.size()){
            item1 = mDatas.get(i * 2);
            item2 = mDatas.get(i * 2 + 1);
        }else if (i * 2 + 1 == mDatas.size()){
            item1 = mDatas.get(i  * 2);
            item2 = null;
        }
        // A recycled row may still show a previous bean and its listeners, so both cells are reset
        // before filling; otherwise an odd last row would show a stale second cell.
        clean(hodler);
        if (item1 != null){
            hodler.layout1.setVisibility(View.VISIBLE);
            hodler.textView1.setText(item1.getName());
            String url = item1.getHeadimg();
            Glide.with(context).load(url).centerCrop().
                    error(R.drawable.dx_search_anchor_icon_nor).
                    placeholder(R.drawable.dx_search_anchor_icon_nor).crossFade().
                    transform(new GlideCircleTransform( context)).into(hodler.imageView1);
            hodler.layout1.setOnClickListener(this);
            hodler.followLayout1.setOnClickListener(this);
            // The bean tag is what OnDXClickListener and OnFollowClickListener receive via the
            // view they are given.
            hodler.layout1.setTag(item1);
            hodler.followLayout1.setTag(item1);
            // Only the exact string "1" shows the followed style; any other status shows the
            // not-followed style.
            if(item1.getF_status().equals("1")){
                handleFollowMsg(hodler, 1, true);
            }else {
                handleFollowMsg(hodler, 1, false);
            }
        }

        if (item2 != null){
            hodler.layout2.setVisibility(View.VISIBLE);
            hodler.textView2.setText(item2.getName());
            String url = item2.getHeadimg();
            Glide.with(context).load(url).centerCrop().
                    error(R.drawable.dx_search_anchor_icon_nor).
                    placeholder(R.drawable.dx_search_anchor_icon_nor).crossFade().
                    transform(new GlideCircleTransform( context)).into(hodler.imageView2);
            hodler.layout2.setOnClickListener(this);
            hodler.followLayout2.setOnClickListener(this);
            hodler.layout2.setTag(item2);
            hodler.followLayout2.setTag(item2);
            if(item2.getF_status().equals("1")){
                handleFollowMsg(hodler, 2, true);
            }else {
                handleFollowMsg(hodler, 2, false);
            }
        }
        return convertView;
    }

    /**
     * 隐藏两个view并清除点击监听
     * @param hodler
     */
    private void clean(ViewHodler hodler){
        // INVISIBLE rather than GONE keeps the empty cell's space, so a lone last item stays in
        // the first column's position.
        hodler.layout1.setVisibility(View.INVISIBLE);
        hodler.layout2.setVisibility(View.INVISIBLE);
        hodler.layout1.setOnClickListener(null);
        hodler.layout2.setOnClickListener(null);
        hodler.followLayout1.setOnClickListener(null);
        hodler.followLayout2.setOnClickListener(null);
    }

    /**
     * type 1 selects the first cell's views, and any other value selects the second cell's.
     */
    private void handleFollowMsg(ViewHodler hodler,int type, boolean isFollow){
        TextView tv;
        ImageView iv;
        RelativeLayout rl;
        if(type == 1){
            tv = hodler.followText1;
            iv = hodler.followIconImage1;
            rl = hodler.followLayout1;
        }else {
            tv = hodler.followText2;
            iv = hodler.followIconImage2;
            rl = hodler.followLayout2;
        }
        // The running status and account type are read on every call, so the override below
        // follows their current values each time a row is bound.
        int status = SharePrefMagager.loadRunningStatus(context.getApplicationContext());
        int accounttype = 0;
        try {
            // If reading the account type throws, accounttype stays 0 and the not-followed
            // override below cannot apply.
            accounttype = ConfigLet.getAccountType();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 账号类型为3或4且运行状态为3时，按照未关注方式展示
        if ((accounttype == 3 || accounttype == 4) && status == 3){
            isFollow = false;
        }
        if(isFollow){
            tv.setText(context.getString(R.string.search_adapter_already_follow));
            tv.setTextColor(ContextCompat.getColor(context, R.color.white));
            iv.setImageResource(R.drawable.dx_follow_icon_sel);
            rl.setBackgroundResource(R.drawable.dx_follow_bg_sel);
        }else {
            tv.setText(context.getString(R.string.search_adapter_no_follow));
            tv.setTextColor(ContextCompat.getColor(context, R.color.search_item_light_brown));
            iv.setImageResource(R.drawable.dx_follow_icon_nor);
            rl.setBackgroundResource(R.drawable.dx_follow_bg_nor);
        }
    }

    @Override
    public void onClick(View view) {
        // The two checks are independent; a view whose id matches neither pair is ignored, and a
        // listener that is not set makes the tap do nothing.
        if(view.getId() == R.id.layout_follow_1 || view.getId() == R.id.layout_follow_2){
            if(onFollowClickListener != null){
                onFollowClickListener.onClick(view);
            }
        }
        if (view.getId() == R.id.layout_1 || view.getId() == R.id.layout_2){
            if (onClickListener != null){
                onClickListener.onClick(view);
            }
        }
    }
    /**
     * Receives the tapped follow button, whose tag holds that cell's bean.
     */
    public interface OnFollowClickListener{
        void onClick(View v);
    }

    /**
     * Receives the tapped cell layout, whose tag holds that cell's bean.
     */
    public interface  OnDXClickListener{
        void onClick(View view);
    }
}
