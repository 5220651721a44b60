package com.foxconn.lib.widget.divider;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts space (negative: overlap) before every item but the first: above it for VERTICAL (1),
 * left of it for HORIZONTAL (0).
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int mOrientation;
    private final int mSpace;

    public SpaceItemDecoration(int orientation, int space) {
        mOrientation = orientation;
        mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) > 0) {
            if (mOrientation == RecyclerView.VERTICAL) {
                outRect.top = mSpace;
            } else {
                outRect.left = mSpace;
            }
        }
    }
}
