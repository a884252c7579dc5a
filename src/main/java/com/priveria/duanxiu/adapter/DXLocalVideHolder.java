/*
 * Holds the thumbnail image and card of one item_local_video entry; DXLocalVideoFraAdapter assigns
 * both fields when it creates the holder.
 */
package com.priveria.duanxiu.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

public class DXLocalVideHolder extends RecyclerView.ViewHolder {
    public DXLocalVideHolder(View itemView) {
        super(itemView);
    }
    ImageView image;

    CardView contentLayout;
}
