/*
 * Lists local video files as thumbnail cards in a RecyclerView, one card per DXLocalVideoInfoBean.
 * onBindViewHolder uses the bean's stored image path if it has one. Otherwise it takes a frame
 * from the video file and saves it through DXTLocalVideoFragment.saveImageToFile, falling back to
 * a drawable if saving gives no path. Each card keeps its bean as the tag and forwards clicks to
 * the OnDXRecycerClickListener set by the caller.
 */
package com.priveria.duanxiu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.priveria.duanxiu.R;
import com.priveria.duanxiu.child.content.bean.DXLocalVideoInfoBean;
import com.priveria.duanxiu.fragments.DXTLocalVideoFragment;
import com.priveria.duanxiu.utils.ImageUtil;
import com.priveria.duanxiu.utils.ScreenUtils;

import java.io.File;
import java.util.ArrayList;

public class DXLocalVideoFraAdapter extends RecyclerView.Adapter<DXLocalVideHolder> {
    /**
     * Shared view type codes; this adapter itself only ever reports TYPE_ITEM_MAX.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM_MAX = 1;
    public static final int TYPE_ITEM_MIN = 2;
    public static final int TYPE_FOOT = 3;

    private Context mContext;
    private ArrayList<DXLocalVideoInfoBean> mDatas;

    public DXLocalVideoFraAdapter(Context context, ArrayList<DXLocalVideoInfoBean> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    private DXLocalVideoFraAdapter.OnDXRecycerClickListener onDXRecycerClickListener;

    @Override
    public DXLocalVideHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_local_video, parent, false);
        DXLocalVideHolder holderItem;

        holderItem = new DXLocalVideHolder(view);
        holderItem.image = (ImageView) view.findViewById(R.id.image_main);
        holderItem.contentLayout = (CardView) view.findViewById(R.id.layout_content);
        return holderItem;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the same type, so all holders come from the one item_local_video
        // layout.
        int viewType = TYPE_ITEM_MAX;

        return viewType;
    }

    @Override
    public void onBindViewHolder(DXLocalVideHolder holder, int position) {
        DXLocalVideoInfoBean item = mDatas.get(position);
        // Target size of the card image, 106 by 189 dp converted to pixels, used both for the
        // Glide override and for the video thumbnail request.
        int width = ScreenUtils.dip2px(mContext, 106);
        int height = ScreenUtils.dip2px(mContext, 189);
        if(item.getImagePath() != null){

            File imageFile = new File(item.getImagePath());

            // Glide is bound to the application context, so these loads are not tied to the
            // lifecycle of the screen that owns mContext.
            Glide.with(mContext.getApplicationContext())
                    .load(imageFile)
                    .error(R.drawable.dx_recycler_view_max_normal)
                    .placeholder(R.drawable.dx_recycler_view_max_normal)
                    .override(width, height)
                    .into(holder.image);
        }else {

            // The frame is read from the video file on the binding thread, right here in
            // onBindViewHolder, at the card's pixel size.
            Bitmap bmp = ImageUtil.getVideoThumbnail(item.getFilePath(), width, height, MediaStore.Images.Thumbnails.MINI_KIND);

            String filePath = DXTLocalVideoFragment.saveImageToFile(mContext, bmp, item.getFilePath());
            // A null path means no file was saved, and the fallback drawable is then loaded at the
            // card size instead.
            if(filePath != null){
                Glide.with(mContext.getApplicationContext())
                        .load(new File(filePath))
                        .error(R.drawable.dx_recycler_view_max_normal)
                        .placeholder(R.drawable.dx_recycler_view_max_normal)
                        .into(holder.image);
            }else {
                Glide.with(mContext.getApplicationContext())
                        .load(R.drawable.dx_recycler_view_max_normal)
                        .override(width, height)
                        .into(holder.image);
            }
        }

        // A new listener is set on each bind, and the tag tells the listener which local video was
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
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * May be set after binding, since each click handler reads the field only when the card is
     * tapped.
     */
    public void setOnDXRecycerClickListener(DXLocalVideoFraAdapter.OnDXRecycerClickListener listener) {
        onDXRecycerClickListener = listener;
    }

    public interface OnDXRecycerClickListener {
        void onClick(View view);
    }

}
