/*
 * Holds the views of one item_max card for DXRecyclerAdapter, which fills these package-private
 * fields in onCreateViewHolder; footer holders leave them all null.
 */
package com.priveria.duanxiu.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DXHolder extends RecyclerView.ViewHolder {
    public DXHolder(View itemView) {
        super(itemView);
    }
    ImageView image;
    ImageView anchorImage;
    TextView text;
    TextView authorText;
    TextView playNumText;
    RelativeLayout contentLayout;
    RelativeLayout cardView;
}
