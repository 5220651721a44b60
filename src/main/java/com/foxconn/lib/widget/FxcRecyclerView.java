/*
 * A RecyclerView with only the XML-inflation constructor, so it can be declared in layouts.
 */
package com.foxconn.lib.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class FxcRecyclerView extends RecyclerView {
    public FxcRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
