/*
 * Feeds a list widget rows that each show two video beans side by side, so the adapter's positions
 * count rows, not beans. getView maps row n to beans 2n and 2n+1. It reuses inflated rows through
 * the ViewHodler kept as the view's tag, resets both cells with clean, then fills whichever cells
 * have a bean. Each filled cell keeps its bean as its tag and sends clicks through the adapter's
 * own onClick to the OnDXClickListener, if one is set.
 */
package com.priveria.duanxiu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.priveria.duanxiu.R;
import com.priveria.duanxiu.child.content.bean.DXVideoInfoBean;

import java.util.ArrayList;

public class DXDoubleAdapter extends BaseAdapter implements View.OnClickListener{

    private Context context;

    /**
     * Held by reference, so getCount and getView read whatever the caller's list holds at the time
     * they run.
     */
    private ArrayList<DXVideoInfoBean> mDatas;


    public DXDoubleAdapter(Context context, ArrayList<DXVideoInfoBean> datas) {
        this.context = context;
        this.mDatas = datas;
    }

    private OnDXClickListener onClickListener;

    public void setOnDXClickListener(OnDXClickListener listener) {
        this.onClickListener = listener;
    }

    @Override
    public int getCount() {
        // Rounds up: 5 beans give 5/2+1 = 3 rows, 4 beans give 2 rows, and an empty list gives 0.
        return (mDatas.size() % 2 == 0 ? mDatas.size() / 2 : mDatas.size() / 2 + 1);
    }

    @Override
    public Object getItem(int position) {
        // No per-position object is exposed; a row holds two beans, which are reached through the
        // cell tags instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHodler hodler = null;
        if (convertView == null) {
            hodler = new ViewHodler();
            convertView = LayoutInflater.from(context).inflate(R.layout.dx_double_item, null);

            hodler.textView1 = (TextView) convertView.findViewById(R.id.text_index_1);
            hodler.textView2 = (TextView) convertView.findViewById(R.id.text_index_2);

            hodler.imageView1 = (ImageView) convertView.findViewById(R.id.image_main_1);
            hodler.imageView2 = (ImageView) convertView.findViewById(R.id.image_main_2);

            hodler.layout1 = (RelativeLayout) convertView.findViewById(R.id.layout_1);
            hodler.layout2 = (RelativeLayout) convertView.findViewById(R.id.layout_2);

            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }

        DXVideoInfoBean item1 = null;
        DXVideoInfoBean item2 = null;
        // For row 2 of a 5-bean list, 2*2+1 = 5 is not below 5 but equals it, so only bean 4 is
        // shown and the right cell stays empty.
        if (position * 2 + 1 < mDatas.size()) {
            item1 = mDatas.get(position * 2);
            item2 = mDatas.get(position * 2 + 1);
        } else if(position * 2 + 1 == mDatas.size()){
            item1 = mDatas.get(position * 2);
            item2 = null;
        }

        // 复位操作
        clean(hodler);
        // Only cells with a bean are made visible again after clean, so a recycled row never shows
        // the previous row's right-hand bean.
        if (item1 != null) {
            hodler.layout1.setVisibility(View.VISIBLE);
            hodler.textView1.setText(item1.getTitle());
            String url = item1.getPicurl();
            Glide.with(context).load(url).centerCrop()
                    .error(R.drawable.dx_double_item_pic_normal)
                    .placeholder(R.drawable.dx_double_item_pic_normal)
                    .crossFade()
                    .into(hodler.imageView1);
            // The bean goes into the layout's tag so the outer listener can tell which video was
            // tapped from the view alone.
            hodler.layout1.setOnClickListener(this);
            hodler.layout1.setTag(item1);
        }
        if (item2 != null) {
            hodler.layout2.setVisibility(View.VISIBLE);
            hodler.textView2.setText(item2.getTitle());
            String url = item2.getPicurl();
            Glide.with(context).load(url).centerCrop()
                    .error(R.drawable.dx_double_item_pic_normal)
                    .placeholder(R.drawable.dx_double_item_pic_normal)
                    .crossFade()
                    .into(hodler.imageView2);
            hodler.layout2.setOnClickListener(this);
            hodler.layout2.setTag(item2);
        }
        return convertView;
    }

    /**
     * INVISIBLE keeps an empty cell's space in the row, and removing the listeners stops an empty
     * cell from firing a click for an old bean.
     */
    private void clean(ViewHodler hodler) {
        hodler.layout1.setVisibility(View.INVISIBLE);
        hodler.layout2.setVisibility(View.INVISIBLE);
        hodler.layout1.setOnClickListener(null);
        hodler.layout2.setOnClickListener(null);
    }

    @Override
    public void onClick(View v) {
        if (onClickListener != null) {
            onClickListener.onClick(v);
        }
    }




    /**
     * Caches the view lookups of one inflated row and is kept as the row view's tag.
     */
    class ViewHodler {
        TextView textView1;
        TextView textView2;
        ImageView imageView1;
        ImageView imageView2;
        RelativeLayout layout1;
        RelativeLayout layout2;
        View leftCover;
        View rightCover;
    }


    /**
     * Receives the tapped cell layout, whose tag is the DXVideoInfoBean it shows.
     */
    public interface OnDXClickListener {
        void onClick(View view);
    }


}
