/*
 * Wraps another RecyclerView adapter and puts fixed header views before its items and fixed footer
 * views after them. Positions fall into three ranges, in order: headers, then the wrapped items
 * shifted by the header count, then footers. getItemViewType gives headers and footers reserved
 * negative types, and onCreateViewHolder maps those types back to the stored views inside a
 * FixedHolder. Every other type, and every bind, goes to the wrapped adapter with the header count
 * taken off the position. Each change the wrapped adapter reports becomes a full
 * notifyDataSetChanged on the wrapper.
 */
package com.priveria.duanxiu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Shows the header views first, then the wrapped adapter's items, then the footer views. So with
 * one header, item i of the wrapped adapter is at position i + 1. Changes notified on the wrapped
 * adapter are passed on.
 */
public class DXWrapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** View types of headers and footers are these bases plus the index, apart from the wrapped
     * adapter's own types. */
    private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE;
    /**
     * Integer.MIN_VALUE / 2 is -1073741824, so header types run upward from MIN_VALUE below that
     * value and footer types run upward from it. A wrapped type that falls inside either range
     * would be taken for a header or footer in onCreateViewHolder.
     */
    private static final int TYPE_FOOTER_BASE = Integer.MIN_VALUE / 2;

    private final RecyclerView.Adapter mAdapter;
    private final ArrayList<View> mHeaderViews;
    private final ArrayList<View> mFooterViews;

    public DXWrapAdapter(Context context, RecyclerView.Adapter adapter, ArrayList<View> headerViews,
                         ArrayList<View> footerViews) {
        mAdapter = adapter;
        // A null list becomes an empty one, so size() and get() need no null checks.
        mHeaderViews = headerViews == null ? new ArrayList<View>() : headerViews;
        mFooterViews = footerViews == null ? new ArrayList<View>() : footerViews;
        // With no adapter, innerCount() is 0 and only the headers and footers are shown.
        if (mAdapter != null) {
            // Every kind of change is passed on as a full refresh, so no position range ever has
            // to be shifted by the header count.
            mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }
    }

    private int innerCount() {
        return mAdapter == null ? 0 : mAdapter.getItemCount();
    }

    @Override
    public int getItemCount() {
        return mHeaderViews.size() + innerCount() + mFooterViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        int headers = mHeaderViews.size();
        if (position < headers) {
            return TYPE_HEADER_BASE + position;
        }
        // Example with 1 header, 5 items and 1 footer: position 6 gives inner 5, which is not
        // below 5, so the type is TYPE_FOOTER_BASE + 0.
        int inner = position - headers;
        if (inner < innerCount()) {
            return mAdapter.getItemViewType(inner);
        }
        return TYPE_FOOTER_BASE + inner - innerCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + mHeaderViews.size()) {
            return new FixedHolder(mHeaderViews.get(viewType - TYPE_HEADER_BASE));
        }
        if (viewType >= TYPE_FOOTER_BASE && viewType < TYPE_FOOTER_BASE + mFooterViews.size()) {
            return new FixedHolder(mFooterViews.get(viewType - TYPE_FOOTER_BASE));
        }
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A header or footer view is already built, so there is nothing to bind.
        if (holder instanceof FixedHolder) {
            return;
        }
        // With one header, position 3 is bound as item 2 of the wrapped adapter.
        mAdapter.onBindViewHolder(holder, position - mHeaderViews.size());
    }

    /**
     * Headers and footers take a whole row in a staggered grid.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Only full-span layout params can be given a full row; other layout managers are left
        // untouched.
        if (holder instanceof FixedHolder && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
    }

    /**
     * Marks holders for header and footer views so that binding and attaching can tell them apart
     * from the wrapped adapter's holders.
     */
    private static class FixedHolder extends RecyclerView.ViewHolder {
        FixedHolder(View itemView) {
            super(itemView);
        }
    }
}
