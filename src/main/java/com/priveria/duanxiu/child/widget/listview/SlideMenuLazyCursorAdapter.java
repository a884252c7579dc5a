/*
 * Cursor adapter whose rows are SlidableItemView instances. newView supplies an empty row, and
 * bindView fills its left, right and content parts from subclass hooks. getView then attaches or
 * clears click listeners depending on whether the position is enabled. As every row's
 * OnActionListener, it tracks the one open row in mCurrentOpenedItem, so touching or tapping
 * elsewhere first closes that row. Subclasses supply content through getView(Context, Cursor,
 * View) and opt into sides by overriding canSlideLeft, canSlideRight, getLeftView and
 * getRightView.
 */
package com.priveria.duanxiu.child.widget.listview;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

public abstract class SlideMenuLazyCursorAdapter extends LazyCursorAdatper
                implements
                SlidableItemView.OnActionListener {

	/**
	 * Row reported open by its last release; any row's close callback clears it.
	 */
	private SlidableItemView mCurrentOpenedItem;

    private AdapterView.OnItemClickListener mOnItemClickListener;
    private AdapterView.OnItemLongClickListener mOnItemLongClickListener;
    private OnItemSlideMenuClickListener mOnItemSlideMenuClickListener;

    public SlideMenuLazyCursorAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
    }

    public SlideMenuLazyCursorAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
    }

    @Deprecated
    public SlideMenuLazyCursorAdapter(Context context, Cursor c) {
        super(context, c);
    }

    public final void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        mOnItemClickListener = l;
    }

    public final void setOnItemLongClickListener(AdapterView.OnItemLongClickListener l) {
        mOnItemLongClickListener = l;
    }

    public final void setOnItemSlideMenuClickListener(OnItemSlideMenuClickListener l) {
        mOnItemSlideMenuClickListener = l;
    }

    /**
     * Animates the open row closed and forgets it; does nothing when no row is open.
     */
    public final void closeOpenedItem() {
        if (mCurrentOpenedItem != null) {
            mCurrentOpenedItem.closeLeftAndRight();
            mCurrentOpenedItem = null;
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        // Views that are not SlidableItemView pass through unchanged.
        if (view instanceof SlidableItemView) {
            SlidableItemView slideItem = (SlidableItemView) view;
            // Listeners are set again on every call because they capture the position, and a
            // recycled row may still carry those of another position.
            if (isEnabled(position)) {
                // parent must be an AdapterView, or this cast throws.
                setupListener(slideItem, (AdapterView<?>) parent, position);
                slideItem.setEnabled(true);
            } else {
                clearListener(slideItem);
                slideItem.setEnabled(false);
            }

        }

        return view;
    }

    /**
     * 在派生类请重载{@link #getView(android.content.Context, Cursor, android.view.View)}
     * 
     * @param context
     *            Interface to application's global information.
     * @param cursor
     *            The cursor from which to get the data. The cursor is already moved
     *            to the correct position.
     * @param convertView
     *            The old view to reuse, if possible. Note: You should check that
     *            this view is non-null and of an appropriate type before using. If
     *            it is not possible to convert this view to display the correct
     *            data, this method can create a new view.
     * @return The view corresponding to the data at the specified position.
     */
    public abstract View getView(Context context, Cursor cursor, View convertView);

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        SlidableItemView slideItem = new SlidableItemView(context);
        return slideItem;
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {

        if (view instanceof SlidableItemView) {
            SlidableItemView slideItem = (SlidableItemView) view;
            slideItem.setOnActionListener(this);

            View actionLeftView = slideItem.getItemLeftView();
            boolean canSlideLeft = canSlideLeft(cursor);
            if (canSlideLeft) {
                View leftView = getLeftView(context, cursor, actionLeftView,
                                slideItem.getItemsContainer());
                slideItem.setItemLeftView(leftView);
                if (leftView != null) {
                    // Made visible again, since an earlier bind of this recycled row may have
                    // hidden it.
                    leftView.setVisibility(View.VISIBLE);
                }
            } else if (actionLeftView != null) {
                actionLeftView.setVisibility(View.GONE);
            }

            View actionRightView = slideItem.getItemRightView();
            if (canSlideRight(cursor)) {
                View rightView = getRightView(context, cursor, actionRightView,
                                slideItem.getItemsContainer());
                slideItem.setItemRightView(rightView);
                if (rightView != null) {
                    rightView.setVisibility(View.VISIBLE);
                }
            } else if (actionRightView != null) {
                actionRightView.setVisibility(View.GONE);
            }

            View contentView = slideItem.getItemContentView();
            // If the hook returns the same instance, setItemContentView only queues the scroll
            // reset.
            contentView = getView(context, cursor, contentView);
            slideItem.setItemContentView(contentView, canSlideLeft);
        }
    }

    private void setupListener(final SlidableItemView slideItem,
                    final AdapterView<?> parent,
                    final int position) {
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
                                    slideItem.getItemContentView(),
                                    position,
                                    getItemId(position));
                }
            }
        });

        slideItem.setContentOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                boolean ret = false;

                if (mOnItemLongClickListener != null) {
                    slideItem.getItemContentView().setPressed(true);
                    ret = mOnItemLongClickListener.onItemLongClick(parent,
                                    slideItem.getItemContentView(),
                                    position,
                                    getItemId(position));
                }

                return ret;
            }
        });

        if (slideItem.getItemLeftView() != null) {
            // The boolean passed on is false for the left side and true for the right; clicks are
            // reported only while that side is VISIBLE.
            slideItem.getItemLeftView().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (slideItem
                                    .getItemLeftView()
                                    .getVisibility() == View.VISIBLE) {
                        if (mOnItemSlideMenuClickListener != null) {
                            mOnItemSlideMenuClickListener.onItemSlideMenuClick(
                                            parent, slideItem.getItemLeftView(),
                                            false, position);
                        }
                    }
                }
            });
        }

        if (slideItem.getItemRightView() != null) {
            slideItem.getItemRightView().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (slideItem
                                    .getItemRightView()
                                    .getVisibility() == View.VISIBLE) {
                        if (mOnItemSlideMenuClickListener != null) {
                            mOnItemSlideMenuClickListener
                                            .onItemSlideMenuClick(parent,
                                                            slideItem.getItemRightView(),
                                                            true,
                                                            position);
                        }
                    }
                }
            });
        }
    }

    private void clearListener(SlidableItemView slideItem) {
        slideItem.setContentOnClickListener(null);
        slideItem.setContentOnLongClickListener(null);

        if (slideItem.getItemLeftView() != null) {
            slideItem.getItemLeftView().setOnClickListener(null);
        }

        if (slideItem.getItemRightView() != null) {
            slideItem.getItemRightView().setOnClickListener(null);
        }

    }

    /**
     * By default the recycled side is reused, and because canSlideLeft and canSlideRight return
     * false, both sides stay hidden.
     */
    public View getLeftView(Context context, Cursor cursor, View convertView, ViewGroup parent) {
        return convertView;
    }

    public View getRightView(Context context, Cursor cursor, View convertView, ViewGroup parent) {
        return convertView;
    }

    public boolean canSlideLeft(Cursor cursor) {
        return false;
    }

    public boolean canSlideRight(Cursor cursor) {
        return false;
    }

    @Override
    public final boolean onTouchDown(SlidableItemView v) {
        boolean intercept = false;
        if (mCurrentOpenedItem != null && mCurrentOpenedItem != v) {
            mCurrentOpenedItem.closeLeftAndRight();
            mCurrentOpenedItem = null;
            intercept = true;
        }
        return intercept;
    }

    @Override
    public final void onLeftOpened(SlidableItemView v) {
        // The row stays recorded until a close callback, a touch or tap elsewhere, or
        // closeOpenedItem.
        mCurrentOpenedItem = v;
    }

    @Override
    public final void onRightOpened(SlidableItemView v) {
        mCurrentOpenedItem = v;
    }

    @Override
    public final void onLeftClosed(SlidableItemView v) {
        mCurrentOpenedItem = null;
    }

    @Override
    public final void onRightClosed(SlidableItemView v) {
        mCurrentOpenedItem = null;
    }

    public interface OnItemSlideMenuClickListener {
        void onItemSlideMenuClick(AdapterView<?> parent, View view, boolean right, int position);
    }

}
