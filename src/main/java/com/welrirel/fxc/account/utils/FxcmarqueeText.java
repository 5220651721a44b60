/*
 * A TextView that always reports itself focused. Its three constructors forward unchanged to
 * TextView, so it can be built in code or inflated from XML, with or without a default style.
 */
package com.welrirel.fxc.account.utils;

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
    // Always report focus so the marquee keeps scrolling.
    @Override
    public boolean isFocused() {
        // Scrolling also needs ellipsize set to marquee and single-line text, which this class
        // does not set.
        return true;
    }
}
