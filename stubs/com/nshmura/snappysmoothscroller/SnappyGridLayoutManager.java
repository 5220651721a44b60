// Stand-in for the snappysmoothscroller library's SnappyGridLayoutManager: a GridLayoutManager whose
// smooth scroll travels to the target in the seek time, then settles it at the centre in the snap time.
package com.nshmura.snappysmoothscroller;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;

public class SnappyGridLayoutManager extends GridLayoutManager {
    private SnapType snapType = SnapType.CENTER;
    private int seekDuration = 600;
    private int snapDuration = 300;

    public SnappyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public void setSnapType(SnapType snapType) {
        this.snapType = snapType;
    }

    public void setSeekDuration(int seekDuration) {
        this.seekDuration = seekDuration;
    }

    public void setSnapDuration(int snapDuration) {
        this.snapDuration = snapDuration;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
            }

            @Override
            protected int calculateTimeForScrolling(int dx) {
                // An off-screen target is sought in steps of 10000 px.
                return Math.max(1, (int) Math.ceil(Math.abs(dx) * (double) seekDuration / 10000));
            }

            @Override
            protected int calculateTimeForDeceleration(int dx) {
                return snapDuration;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
