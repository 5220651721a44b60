/*
 * Draws coloured bars between RecyclerView items. getItemOffsets reserves mSize pixels after each
 * item and onDraw paints a rectangle in exactly that gap, so both must use the same orientation
 * and size.
 */
package com.foxconn.lib.widget.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A divider of the given colour and size after each item: right of it for HORIZONTAL (0),
 * below it for VERTICAL (1).
 */
public class LinearLayoutColorDivider extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint();
    private final int mSize;
    private final int mOrientation;

    public LinearLayoutColorDivider(Context context, int colorResId, int size, int orientation) {
        // The colour resource is resolved once, at construction.
        mPaint.setColor(ContextCompat.getColor(context, colorResId));
        mSize = size;
        mOrientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any value other than HORIZONTAL (0) is treated as vertical.
        if (mOrientation == RecyclerView.HORIZONTAL) {
            outRect.right = mSize;
        } else {
            outRect.bottom = mSize;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are drawn; the last item also gets a bar after it.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (mOrientation == RecyclerView.HORIZONTAL) {
                // The bar starts at the child's right edge and runs mSize pixels further at full
                // child height: a child ending at x 300 with size 4 gets a bar from x 300 to 304.
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + mSize, child.getBottom(), mPaint);
            } else {
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + mSize, mPaint);
            }
        }
    }
}
