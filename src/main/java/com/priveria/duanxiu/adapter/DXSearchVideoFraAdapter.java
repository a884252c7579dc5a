/*
 * Lists video search results in a RecyclerView with a fixed header at position 0 and a footer at
 * the last position. getItemViewType picks a small or large item layout for each video by parsing
 * its picture height and comparing it with Constant.PIC_H. onCreateViewHolder inflates the
 * matching layout and collects its views in a DXHolder, and onBindViewHolder fills in the title,
 * uploader name, play count, cover and avatar. Once setmSearchWord gives a non-empty word, the
 * first case-insensitive match in each title is coloured red. Clicks on an item's content area go
 * to the caller's listener, with the bean as the view's tag.
 */
package com.priveria.duanxiu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.priveria.duanxiu.R;
import com.priveria.duanxiu.child.content.bean.DXVideoInfoBean;
import com.priveria.duanxiu.interfaces.Constant;
import com.priveria.duanxiu.view.GlideCircleTransform;

import java.util.ArrayList;

/**
 * RecyclerView adapter with a header at position 0 and a footer at the last position. A position
 * minus one is used as the index into mDatas.
 */
public class DXSearchVideoFraAdapter extends RecyclerView.Adapter<DXHolder> {
    private Context mContext;
    /**
     * Shared with the caller; getItemCount and every position lookup read its current contents.
     */
    private ArrayList<DXVideoInfoBean> mDatas;
    private OnDXRecycerClickListener onDXRecycerClickListener;
    /**
     * Null or empty turns highlighting off; binding overwrites it with its lowercase form.
     */
    private String mSearchWord;

    /**
     * Large layout, used when the picture height is at least Constant.PIC_H.
     */
    public static final int TYPE_ITEM_MAX = 1;  //普通Item View
    /**
     * Small layout, used when the height is below Constant.PIC_H, including heights that fail to
     * parse and count as 0.
     */
    public static final int TYPE_ITEM_MIN = 2;  //普通Item View
    public static final int TYPE_HEADER = 0;  //头部View
    public static final int TYPE_FOOT = 3;  //底部View

    public DXSearchVideoFraAdapter(Context context, ArrayList<DXVideoInfoBean> datas) {
        mContext = context;
        mDatas = datas;
    }

    public void setmSearchWord(String mSearchWord) {
        this.mSearchWord = mSearchWord;
    }

    @Override
    public DXHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept as the view if viewType matches none of the four constants.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_max,parent,false);
        switch (viewType){
            case TYPE_HEADER:
                // Header and footer inflate with a null root, so their root layout_ attributes are
                // not applied; the item layouts pass the parent with attachToRoot false.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dx_recycler_head_view,null);
                break;
            case TYPE_ITEM_MAX:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_max,parent,false);
                break;
            case TYPE_ITEM_MIN:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_min,parent,false);
                break;
            case TYPE_FOOT:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dx_recycler_foot_view,null);
                break;
        }

        // Header and footer only look up the card view and leave the other holder fields unset,
        // which matches the empty header and footer cases in onBindViewHolder.
        if (viewType == TYPE_HEADER || viewType == TYPE_FOOT){
            DXHolder holderHearderAndFooter = new DXHolder(view);
            holderHearderAndFooter.cardView = (RelativeLayout) view.findViewById(R.id.layout_card_view);
            return holderHearderAndFooter;
        }

        DXHolder holderItem = new DXHolder(view);
        holderItem.image = (ImageView) view.findViewById(R.id.image_main);
        holderItem.text = (TextView) view.findViewById(R.id.text_title);
        holderItem.contentLayout = (RelativeLayout) view.findViewById(R.id.layout_content);
        holderItem.cardView = (RelativeLayout) view.findViewById(R.id.layout_card_view);
        holderItem.authorText = (TextView) view.findViewById(R.id.text_author);
        holderItem.playNumText = (TextView) view.findViewById(R.id.text_video_num);
        holderItem.anchorImage = (ImageView) view.findViewById(R.id.image_icon_author);
        return holderItem;
    }

    @Override
    public int getItemViewType(int position) {
        // Checked before the footer, so an empty list (item count 2) yields a header and a footer.
        if (position == 0) {
            return TYPE_HEADER;
        }else if (position == getItemCount()-1){
            return TYPE_FOOT;
        }
        // Position 1 maps to mDatas index 0, and the last data position maps to size - 1.
        DXVideoInfoBean item = mDatas.get(position - 1);
        int picH=0;
        // A null or non-numeric height throws from parseInt; the stack trace is printed and picH
        // stays 0.
        try {
            picH = Integer.parseInt(item.getPich());
        }catch (Exception e){
            e.printStackTrace();
        }
        // A height equal to PIC_H chooses the large layout; only strictly smaller heights choose
        // the small one.
        if (picH < Constant.PIC_H){
            return TYPE_ITEM_MIN;
        }else{
            return TYPE_ITEM_MAX;
        }
    }

    @Override
    public void onBindViewHolder(DXHolder holder, final int position) {
        // Switches on the holder's view type, which getItemViewType set for this position.
        switch (holder.getItemViewType()){
            case TYPE_ITEM_MIN:
                DXVideoInfoBean item = mDatas.get(position - 1);
                String url = item.getPicurl();
                int picNormal = R.drawable.dx_recycler_view_min_normal;
                int picAnchor = R.drawable.dx_item_author_icon_normal;
                // Highlighting runs only when both the search word and the title are non-empty;
                // otherwise the plain title is set.
                if (!TextUtils.isEmpty(mSearchWord) && !TextUtils.isEmpty(item.getTitle())){
                    // Overwrites the field itself, so the stored search word stays lowercase after
                    // the first highlighted bind.
                    mSearchWord = mSearchWord.toLowerCase();
                    String strs = item.getTitle();
                    // Both strings are lowercased, so matching ignores case, but the span goes on
                    // the original title. For "cat" in "My Cat Video", indexStart is 3 and the
                    // span covers 3 to 6, colouring "Cat".
                    int indexStart = strs.toLowerCase().indexOf(mSearchWord);
                    if (indexStart!=-1){
                        SpannableStringBuilder style = new SpannableStringBuilder(strs);
                        // Only the first match gets the opaque red span.
                        style.setSpan(new ForegroundColorSpan(0xFFFF0000), indexStart, indexStart+mSearchWord.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        holder.text.setText(style);
                    }else {
                        holder.text.setText(item.getTitle());
                    }
                }else {
                    holder.text.setText(item.getTitle());
                }
                holder.authorText.setText(mDatas.get(position - 1).getAnchor_name());
                holder.playNumText.setText(mDatas.get(position - 1).getPlaynum());
                // The small default cover serves as both placeholder and error image.
                Glide.with(mContext).load(url)
                        .centerCrop()
                        .error(picNormal)
                        .placeholder(picNormal)
                        .crossFade()
                        .into(holder.image);
                // The avatar is cropped to a circle and is not stored in the disk cache.
                Glide.with(mContext).load(item.getHeadimg())
                        .centerCrop()
                        .error(picAnchor)
                        .placeholder(picAnchor)
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .transform(new GlideCircleTransform(mContext))
                        .into(holder.anchorImage);
                // A new listener is set on every bind; it reads the field at click time and passes
                // the tagged view to the caller.
                holder.contentLayout.setTag(item);
                holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onDXRecycerClickListener != null)
                            onDXRecycerClickListener.onClick(v);
                    }
                });
                break;
            case TYPE_ITEM_MAX:
                // Same steps as the small case, except it uses the large default cover image.
                DXVideoInfoBean item1 = mDatas.get(position - 1);
                String url1 = item1.getPicurl();
                int picNormal1 = R.drawable.dx_recycler_view_max_normal;
                int picAnchor1 = R.drawable.dx_item_author_icon_normal;
                if (!TextUtils.isEmpty(mSearchWord) && !TextUtils.isEmpty(item1.getTitle())){
                    mSearchWord = mSearchWord.toLowerCase();
                    String strs = item1.getTitle();
                    int indexStart = strs.toLowerCase().indexOf(mSearchWord);
                    if (indexStart!=-1){
                        SpannableStringBuilder style = new SpannableStringBuilder(strs);
                        style.setSpan(new ForegroundColorSpan(0xFFFF0000), indexStart, indexStart+mSearchWord.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        holder.text.setText(style);
                    }else {
                        holder.text.setText(mDatas.get(position - 1).getTitle());
                    }
                }else {
                    holder.text.setText(mDatas.get(position - 1).getTitle());
                }
                holder.authorText.setText(mDatas.get(position - 1).getAnchor_name());
                holder.playNumText.setText(mDatas.get(position - 1).getPlaynum());
                Glide.with(mContext).load(url1)
                        .centerCrop()
                        .error(picNormal1)
                        .placeholder(picNormal1)
                        .crossFade()
                        .into(holder.image);
                Glide.with(mContext).load(item1.getHeadimg())
                        .centerCrop()
                        .error(picAnchor1)
                        .placeholder(picAnchor1)
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .transform(new GlideCircleTransform(mContext))
                        .into(holder.anchorImage);
                holder.contentLayout.setTag(item1);
                holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onDXRecycerClickListener != null)
                            onDXRecycerClickListener.onClick(v);
                    }
                });
                break;
            // Header and footer have no data to bind.
            case TYPE_HEADER:
                break;
            case TYPE_FOOT:
                break;
        }
    }

    /**
     * The +2 covers the header and footer slots. The footer is whichever position is last.
     */
    @Override
    public int getItemCount() {
        return mDatas.size()+2;
    }

    /**
     * Can be set at any time; items bound earlier still forward clicks because each click reads
     * this field when it happens.
     */
    public void setOnDXRecycerClickListener(OnDXRecycerClickListener l){
        onDXRecycerClickListener = l;
    }

    /**
     * Called with the clicked content view, whose tag is its DXVideoInfoBean.
     */
    public interface OnDXRecycerClickListener{
        void onClick(View view);
    }

}
