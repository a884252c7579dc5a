/*
 * Binds network video beans to item_max cards in a RecyclerView and adds one extra, zero-height
 * footer row after the data. getItemCount adds the footer, and getItemViewType marks the first
 * position as header and the last as footer. onCreateViewHolder inflates the same layout for every
 * type but looks up views only for non-footer types. onBindViewHolder fills header and normal
 * cards the same way, and card clicks go to the OnDXRecycerClickListener with the bean as the view
 * tag.
 */
package com.priveria.duanxiu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.priveria.duanxiu.R;
import com.priveria.duanxiu.child.content.bean.DXVideoInfoBean;
import com.priveria.duanxiu.view.GlideCircleTransform;

import java.util.ArrayList;

public class DXRecyclerAdapter extends RecyclerView.Adapter<DXHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM_MAX = 1;
    private static final int TYPE_ITEM_MIN = 2;
    private static final int TYPE_FOOT = 3;

    private Context mContext;
    private ArrayList<DXVideoInfoBean> mDatas;

    public DXRecyclerAdapter(Context context, ArrayList<DXVideoInfoBean> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    private OnDXRecycerClickListener onDXRecycerClickListener;

    @Override
    public DXHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_max, parent, false);
        DXHolder holderItem;
        // The footer shares the item_max layout, but its content block is squashed to height 0 and
        // its holder fields stay null, so the footer bind does nothing.
        if (viewType == TYPE_FOOT) {
            holderItem = new DXHolder(view);
            RelativeLayout contentView = (RelativeLayout) view.findViewById(R.id.layout_content);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
            params.height = 0;
            contentView.setLayoutParams(params);
        } else {
            holderItem = new DXHolder(view);
            holderItem.image = (ImageView) view.findViewById(R.id.image_main);
            holderItem.text = (TextView) view.findViewById(R.id.text_title);
            holderItem.contentLayout = (RelativeLayout) view.findViewById(R.id.layout_content);
            holderItem.cardView = (RelativeLayout) view.findViewById(R.id.layout_card_view);
            holderItem.authorText = (TextView) view.findViewById(R.id.text_author);
            holderItem.playNumText = (TextView) view.findViewById(R.id.text_video_num);
            holderItem.anchorImage = (ImageView) view.findViewById(R.id.image_icon_author);
        }
        return holderItem;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = TYPE_ITEM_MAX;
        // With 3 beans the count is 4: position 0 is the header, 1 and 2 are normal items, and 3
        // is the footer. With a single bean the count is 2, so position 1 is the footer.
        if (position == 0) {
            viewType = TYPE_HEADER;
        } else if (position == getItemCount() - 1) {
            viewType = TYPE_FOOT;
        }
        return viewType;
    }

    @Override
    public void onBindViewHolder(DXHolder holder, int position) {
        // Switches on the holder's type from getItemViewType, so header and normal positions index
        // mDatas directly. The footer position equals mDatas.size() and is never looked up.
        switch (holder.getItemViewType()) {
            case TYPE_HEADER:
            case TYPE_ITEM_MAX:
                DXVideoInfoBean item = mDatas.get(position);
                String url = item.getPicurl();
                int picNormal = R.drawable.dx_recycler_view_max_normal;
                int picAnchor = R.drawable.dx_item_author_icon_normal;

                holder.text.setText(mDatas.get(position).getTitle());
                holder.playNumText.setText(item.getPlaynum());
                Glide.with(mContext).load(url)
                        .centerCrop()
                        .error(picNormal)
                        .placeholder(picNormal)
                        .crossFade()
                        .into(holder.image);
                holder.authorText.setText(item.getUp_name());
                // A null or empty uploader image becomes an empty string before loading, so Glide
                // never receives null here.
                String upImage = "";
                if (!TextUtils.isEmpty(item.getUp_img())) {
                    upImage = item.getUp_img();
                }

                // The avatar is cropped to a circle by GlideCircleTransform and skips the disk
                // cache, while the cover image above uses Glide's default caching.
                Glide.with(mContext).load(upImage)
                        .centerCrop()
                        .error(picAnchor)
                        .placeholder(picAnchor)
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .transform(new BitmapTransformation[]{new GlideCircleTransform(mContext)})
                        .into(holder.anchorImage);
                // The bean is stored as the tag so the listener can read which video card was
                // tapped.
                holder.contentLayout.setTag(item);
                holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onDXRecycerClickListener != null) {
                            onDXRecycerClickListener.onClick(v);
                        }
                    }
                });
                break;
            case TYPE_FOOT:
                break;
            case TYPE_ITEM_MIN:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // An empty list gives 0 rows rather than a lone footer; otherwise one extra row is added
        // for the footer.
        return mDatas.size() == 0 ? 0 : mDatas.size() + 1;
    }

    /**
     * Can be set at any time, since each click handler reads the field only when it fires.
     */
    public void setOnDXRecycerClickListener(OnDXRecycerClickListener listener) {
        onDXRecycerClickListener = listener;
    }

    public interface OnDXRecycerClickListener {
        void onClick(View view);
    }
}
