/*
 * TextView that always reports itself focused, so a marquee ellipsize setting keeps scrolling even
 * when the view never holds real focus.
 */
package com.welrirel.fxc.account.base;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

public class FxcmarqueeText extends TextView {
    public FxcmarqueeText(Context context) {
        super(context);
    }

    public FxcmarqueeText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FxcmarqueeText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * TextView runs its marquee only while focused; returning true unconditionally lifts that
     * condition.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
