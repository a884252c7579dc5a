/*
 * Adapter base that wraps each row in a SlidableItemView holding an optional left view, an
 * optional right view and the subclass's content view. getView builds or reuses the wrapper, and
 * asks the canSlide hooks and the view hooks for each part. It attaches content click handlers
 * only to enabled rows. As the wrapper's OnActionListener, it tracks one opened row: opening sets
 * it, closing clears it, and a touch or content click elsewhere closes it first. Subclasses
 * implement the four-argument getView; the slide hooks default to no side views.
 */
package com.priveria.duanxiu.child.widget.listview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

public abstract class BaseSlidableAdapter extends BaseAdapter implements
        SlidableItemView.OnActionListener {
    /**
     * The row whose side view is open, or null.
     */
    private SlidableItemView mCurrentOpenedItem;

    /**
     * Invoked from the content click handlers built in setupListener; null means no callback.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener;
    private AdapterView.OnItemLongClickListener mOnItemLongClickListener;

    public final void setOnItemClickListener(final AdapterView.OnItemClickListener l) {
        mOnItemClickListener = l;
    }

    public final void setOnItemLongClickListener(final AdapterView.OnItemLongClickListener l) {
        mOnItemLongClickListener = l;
    }

    protected final void closeOpenedItem() {
        if (mCurrentOpenedItem != null) {
            mCurrentOpenedItem.closeLeftAndRight();
            mCurrentOpenedItem = null;
        }
    }

    @Override
    public final View getView(int position, View convertView,
            final ViewGroup parent) {
        final Context context = parent.getContext();
        // convertView must be a wrapper produced by this method, or this cast fails.
        SlidableItemView slideItem = (SlidableItemView) convertView;
        if (slideItem == null) {
            slideItem = new SlidableItemView(context);
            slideItem.setOnActionListener(this);
        }
        View newItemLeftView;
        // On a recycled wrapper these are the previous position's side views, handed back to the
        // hooks as convertView for reuse.
        View itemLeftView = slideItem.getItemLeftView();
        boolean canSlideLeft = canSlideLeft(position);
        if (canSlideLeft) {
            newItemLeftView = getLeftView(context, position, itemLeftView,
                    slideItem.getItemsContainer());
            slideItem.setItemLeftView(newItemLeftView);
            if (newItemLeftView != null) {
                newItemLeftView.setVisibility(View.VISIBLE);
            }
        } else if (itemLeftView != null) {
            // A recycled wrapper may still hold a side view from a position that could slide, so
            // it is hidden here.
            itemLeftView.setVisibility(View.GONE);
        }

        View newItemRightView;
        View itemRightView = slideItem.getItemRightView();
        boolean canSlideRight = canSlideRight(position);
        if (canSlideRight) {
            newItemRightView = getRightView(context, position, itemRightView,
                    slideItem.getItemsContainer());
            slideItem.setItemRightView(newItemRightView);
            if (newItemRightView != null) {
                newItemRightView.setVisibility(View.VISIBLE);
            }
        } else if (itemRightView != null) {
            itemRightView.setVisibility(View.GONE);
        }

        View newItemContentView;
        View itemContentView = slideItem.getItemContentView();
        newItemContentView = getView(context, position, itemContentView, parent);
        slideItem.setItemContentView(newItemContentView, canSlideLeft);
        slideItem.setPosition(position);
        // set listener
        if (isEnabled(position)) {
            setupListener(slideItem, (AdapterView<?>) parent, position);
            slideItem.setEnabled(true);
        } else {
            clearListener(slideItem);
            slideItem.setEnabled(false);
        }

        return slideItem;
    }

    private void setupListener(final SlidableItemView slideItem,
            final AdapterView<?> parent, final int position) {
        slideItem.setHapticFeedbackEnabled(false);
        slideItem.setContentOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while any row is open only closes that row; the item click fires only when
                // nothing is open.
                if (mCurrentOpenedItem != null) {
                    mCurrentOpenedItem.closeLeftAndRight();
                    mCurrentOpenedItem = null;
                } else if (mOnItemClickListener != null) {
                    slideItem.getItemContentView().setPressed(true);
                    mOnItemClickListener.onItemClick(parent,
                            slideItem.getItemContentView(), position,
                            getItemId(position));
                }
            }
        });
        slideItem.setContentOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Long clicks are not held back by an open row. With no listener this returns
                // false, so the event is not consumed.
                if (mOnItemLongClickListener != null) {
                    slideItem.getItemContentView().setPressed(true);
                    return mOnItemLongClickListener.onItemLongClick(parent,
                            slideItem.getItemContentView(), position,
                            getItemId(position));
                }
                return false;
            }
        });
    }

    private void clearListener(final SlidableItemView slideItem) {
        slideItem.setContentOnClickListener(null);
        slideItem.setContentOnLongClickListener(null);
    }

    /**
     * The default reuses the recycled view unchanged; it is called only when canSlideLeft is true.
     */
    public View getLeftView(Context context, int position, View convertView,
            ViewGroup parent) {
        return convertView;
    }

    public View getRightView(Context context, int position, View convertView,
            ViewGroup parent) {
        return convertView;
    }

    /**
     * False for every position by default, so rows have no side views unless a subclass overrides
     * this.
     */
    public boolean canSlideLeft(int position) {
        return false;
    }

    public boolean canSlideRight(int position) {
        return false;
    }

    @Override
    public final boolean onTouchDown(SlidableItemView item) {
        boolean closeOpenedItem = false;
        if (mCurrentOpenedItem != null && mCurrentOpenedItem != item) {
            mCurrentOpenedItem.closeLeftAndRight();
            mCurrentOpenedItem = null;
            closeOpenedItem = true;
        }
        return closeOpenedItem;
    }

    @Override
    public final void onLeftOpened(SlidableItemView item) {
        mCurrentOpenedItem = item;
    }

    @Override
    public final void onRightOpened(SlidableItemView item) {
        mCurrentOpenedItem = item;
    }

    /**
     * Clears the tracked row whichever item reports closing.
     */
    @Override
    public final void onLeftClosed(SlidableItemView item) {
        mCurrentOpenedItem = null;
    }

    @Override
    public final void onRightClosed(SlidableItemView item) {
        mCurrentOpenedItem = null;
    }

    public abstract View getView(Context context, int position,
            View convertView, ViewGroup parent);

    /**
     * Callback shape for clicks on a row's right view: the adapter, the clicked view and the
     * position.
     */
    public interface OnItemRightViewClickListener {
        void onItemRightViewClick(Adapter parent, View view, int position);
    }
}
