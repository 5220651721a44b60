/*
 * A GradientDrawable that fills its bounds like any gradient shape and then draws one line of text
 * centred in them; BlockFrame uses it as its score badge.
 */
package com.welrirel.fxc.sharelib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.text.TextUtils;

import com.foxconn.lib.tools.ScreenParameter;

/**
 * A text centred on a filled band; setColor sets the fill.
 */
public class FxcTextDrawable extends GradientDrawable {
    private final String text;
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public FxcTextDrawable(Context context, String text) {
        this.text = text;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);
    }

    /** Size in design units. */
    public void setTextSize(int size) {
        // The size goes through calculationSize before it reaches the paint.
        textPaint.setTextSize(ScreenParameter.calculationSize(size));
    }

    public void setTextColor(String color) {
        // Color.parseColor throws IllegalArgumentException on a string it can't parse.
        textPaint.setColor(Color.parseColor(color));
    }

    public void setDrawRect(Rect rect) {
        setBounds(rect);
    }

    @Override
    public void draw(Canvas canvas) {
        // The fill is drawn first so the text lands on top of it; an empty text leaves just the
        // filled band.
        super.draw(canvas);
        if (!TextUtils.isEmpty(text)) {
            Rect r = getBounds();
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // CENTER alignment puts x in the middle, and the ascent/descent offset centres the
            // glyphs vertically.
            canvas.drawText(text, r.exactCenterX(), r.exactCenterY() - (fm.ascent + fm.descent) / 2, textPaint);
        }
    }
}
