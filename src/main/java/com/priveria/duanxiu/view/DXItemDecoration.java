package com.priveria.duanxiu.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * An even 2 dp gap around each cell of the video grids.
 */
public class DXItemDecoration extends RecyclerView.ItemDecoration {
    private static final int SPACE_DP = 2;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int space = (int) (SPACE_DP * view.getResources().getDisplayMetrics().density + 0.5f);
        outRect.set(space, space, space, space);
    }
}
