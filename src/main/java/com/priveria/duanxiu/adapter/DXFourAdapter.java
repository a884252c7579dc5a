/*
 * Shows video beans in pages of four image cells, so each adapter position is one page of up to
 * four beans. getView reuses the inflated page through a ViewHodler kept as the view's tag and
 * works out how many beans remain for that page. It then resets all four cells with clean and
 * fills each present bean's cell through intView. Filled cells carry their bean as the layout tag
 * and send clicks through the adapter's onClick to the OnDXClickListener, if one is set.
 */
package com.priveria.duanxiu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.priveria.duanxiu.R;
import com.priveria.duanxiu.child.content.bean.DXVideoInfoBean;
import com.priveria.yy.sdk.util.Log;

import java.util.ArrayList;

public class DXFourAdapter extends BaseAdapter implements View.OnClickListener{

    private Context context;

    private ArrayList<DXVideoInfoBean> mDatas;

    public DXFourAdapter(Context context, ArrayList<DXVideoInfoBean> datas) {
        this.context = context;
        this.mDatas = datas;
    }



    private OnDXClickListener onClickListener;

    public void setOnDXClickListener(OnDXClickListener listener) {
        this.onClickListener = listener;
    }

    @Override
    public int getCount() {
        // Ceiling of size/4: 9 beans give 9/4+1 = 3 pages, 8 give 2, and none give 0.
        return (mDatas.size() % 4 == 0 ? mDatas.size() / 4 : mDatas.size() / 4 + 1);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHodler hodler;
        if (convertView == null) {
            hodler = new ViewHodler();
            convertView = LayoutInflater.from(context).inflate(R.layout.dx_four_item, null);

            hodler.imageView1 = (ImageView) convertView.findViewById(R.id.image_main_1);
            hodler.imageView2 = (ImageView) convertView.findViewById(R.id.image_main_2);
            hodler.imageView3 = (ImageView) convertView.findViewById(R.id.image_main_3);
            hodler.imageView4 = (ImageView) convertView.findViewById(R.id.image_main_4);

            hodler.layout1 = (RelativeLayout) convertView.findViewById(R.id.layout_1);
            hodler.layout2 = (RelativeLayout) convertView.findViewById(R.id.layout_2);
            hodler.layout3 = (RelativeLayout) convertView.findViewById(R.id.layout_3);
            hodler.layout4 = (RelativeLayout) convertView.findViewById(R.id.layout_4);

            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }
        // Logs the whole list size on every getView call.
        Log.d("tag","data size= " + mDatas.size());
        DXVideoInfoBean item1 = null;
        DXVideoInfoBean item2 = null;
        DXVideoInfoBean item3 = null;
        DXVideoInfoBean item4 = null;
        // The first three branches catch a short final page by comparing the page's start plus 1,
        // 2 or 3 with the list size, and any other case is a full page. With 6 beans, page 1
        // starts at 4 and 4+2 = 6 matches, so beans 4 and 5 fill cells 1 and 2 while cells 3 and 4
        // get none.
        if (position * 4 + 1 == mDatas.size()) {
            item1 = mDatas.get(position * 4);
        } else if (position * 4 + 2 == mDatas.size()) {
            item1 = mDatas.get(position * 4);
            item2 = mDatas.get(position * 4 + 1);
        } else if (position * 4 + 3 == mDatas.size()) {
            item1 = mDatas.get(position * 4);
            item2 = mDatas.get(position * 4 + 1);
            item3 = mDatas.get(position * 4 + 2);
        } else {
            item1 = mDatas.get(position * 4);
            item2 = mDatas.get(position * 4 + 1);
            item3 = mDatas.get(position * 4 + 2);
            item4 = mDatas.get(position * 4 + 3);
        }

        // clean runs after the beans are picked and before any cell is filled, so cells left
        // without a bean on a recycled page show the reset image and take no clicks.
        clean(hodler);

        if (item1 != null) {
            intView(item1, hodler, 1);
        }
        if (item2 != null) {
            intView(item2, hodler, 2);
        }
        if (item3 != null) {
            intView(item3, hodler, 3);
        }
        if (item4 != null) {
            intView(item4, hodler, 4);
        }
        return convertView;
    }

    /**
     * Maps order 1 to 4 to the matching image and layout; any other value stays on cell 1 because
     * of the defaults set before the switch.
     */
    private void intView(DXVideoInfoBean item, ViewHodler hodler, int order) {
        String url = item.getPicurl();

        ImageView imageView = hodler.imageView1;
        RelativeLayout layout = hodler.layout1;
        switch (order){
            case 1:
                imageView = hodler.imageView1;
                layout = hodler.layout1;
                break;

            case 2:
                imageView = hodler.imageView2;
                layout = hodler.layout2;
                break;

            case 3:
                imageView = hodler.imageView3;
                layout = hodler.layout3;
                break;

            case 4:
                imageView = hodler.imageView4;
                layout = hodler.layout4;
                break;

        }

        Glide.with(context).load(url).centerCrop()
                .error(R.drawable.dx_four_item_pic_normal)
                .placeholder(R.drawable.dx_four_item_pic_normal)
                .crossFade()
                .into(imageView);
        // The adapter itself is the listener, and the bean tag tells the outer listener which
        // video the cell holds.
        layout.setOnClickListener(this);
        layout.setTag(item);
    }

    /**
     * Visibility is never changed here, so empty cells stay visible. They show the btn_back_normal
     * drawable instead of the last page's picture and lose their click listener.
     */
    private void clean(ViewHodler hodler) {
        Glide.with(context).load(R.drawable.btn_back_normal).into(hodler.imageView1);
        Glide.with(context).load(R.drawable.btn_back_normal).into(hodler.imageView2);
        Glide.with(context).load(R.drawable.btn_back_normal).into(hodler.imageView3);
        Glide.with(context).load(R.drawable.btn_back_normal).into(hodler.imageView4);
        hodler.layout1.setOnClickListener(null);
        hodler.layout2.setOnClickListener(null);
        hodler.layout3.setOnClickListener(null);
        hodler.layout4.setOnClickListener(null);
    }

    @Override
    public void onClick(View v) {
        // Clicks are forwarded unchanged and dropped when no listener is set.
        if (onClickListener != null) {
            onClickListener.onClick(v);
        }
    }


    /**
     * Holds the four image and layout lookups for one page view, stored as that view's tag.
     */
    private class ViewHodler {
        ImageView imageView1;
        ImageView imageView2;
        ImageView imageView3;
        ImageView imageView4;
        RelativeLayout layout1;
        RelativeLayout layout2;
        RelativeLayout layout3;
        RelativeLayout layout4;
    }

    /**
     * Gets the tapped layout, whose tag is the DXVideoInfoBean for that cell.
     */
    public interface OnDXClickListener {
        void onClick(View view);
    }

}
