/*
 * Draws a poster card in dispatchDraw, layer by layer: poster, child views such as the gif image,
 * corner flag, score badge, caption and subtitle, and last the focus frame on top. Setters only
 * store a value and invalidate; every rectangle is rebuilt from the current size and statusFlag on
 * each draw. Bit 2 chooses between a band of mergeHeight below the poster and a band two lines
 * tall over it.
 */
package com.welrirel.fxc.sharelib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.foxconn.lib.tools.ScreenParameter;
import com.welrirel.fxc.sharelib.widget.listener.DrawFlagListener;

/**
 * A poster card drawn on its canvas: poster, corner flag, score, caption and subtitle (on the
 * poster, or in a band of mergeHeight below it), and a frame while focused. Lengths in design
 * units go through ScreenParameter.calculationSize.
 */
public class BlockFrame extends FrameLayout {

    /**
     * Design units, converted at each use; it sets the top of the poster, the gif child, the flag,
     * the score and the frame.
     */
    protected int marginTopGap;
    /**
     * Pixels, not converted: how far the focus frame reaches past the card on each side.
     */
    protected int gapSize;
    /**
     * Band height in pixels, used raw, and only while bit 2 of statusFlag is set.
     */
    protected int mergeHeight;
    /** Bits: 1 focus frame, 2 caption below the poster, 64 poster runs on under that caption. */
    protected int statusFlag = 1;
    protected Rect focusRect;
    protected Rect rectFlag;
    protected Rect rectCaption = new Rect();
    protected Drawable focusDrawable;
    protected Drawable drawablePostImage;
    protected Drawable drawableFlag;
    protected FxcTextDrawable drawableScore;
    protected int captionFocusColor = Color.WHITE;
    protected int captionNormalColor = Color.LTGRAY;
    protected String caption;
    protected String subtitle;
    protected TextPaint captionPaint;
    protected TextPaint subtitlePaint;
    protected Paint bandPaint;
    protected ImageView gifImage;

    public BlockFrame(Context context) {
        this(context, null);
    }

    public BlockFrame(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlockFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * The focus drawable is a white stroke 4 design units wide with no fill, so only the outline
     * shows.
     */
    protected void init(Context context, AttributeSet attrs) {
        setWillNotDraw(false);
        setFocusable(true);
        GradientDrawable frame = new GradientDrawable();
        frame.setStroke(ScreenParameter.calculationSize(4), Color.WHITE);
        focusDrawable = frame;
        captionPaint = createDefaultTextPaint(24);
        subtitlePaint = createDefaultTextPaint(20);
        bandPaint = new Paint();
        bandPaint.setColor(0x99000000);
    }

    /**
     * Centre alignment makes the x given to drawText the text's middle, which drawCaption relies
     * on.
     */
    protected TextPaint createDefaultTextPaint(int textSize) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(ScreenParameter.calculationSize(textSize));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(captionNormalColor);
        return paint;
    }

    /** The caption cut with an ellipsis to the card's width. */
    protected String MeasureCaption(String caption, TextPaint paint) {
        // Leaves a 9-unit margin on each side: a 300 px card where calculationSize(9) is 6 cuts
        // the text to 288 px.
        float width = getWidth() - 2 * ScreenParameter.calculationSize(9);
        return TextUtils.ellipsize(caption, paint, width, TextUtils.TruncateAt.END).toString();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Otherwise the band is two caption line spacings: a spacing of 28.4 px gives a 57 px
        // band.
        int band = (statusFlag & 2) == 2 ? mergeHeight : Math.round(captionPaint.getFontSpacing() * 2);
        rectCaption.set(0, getHeight() - band, getWidth(), getHeight());
        // The poster comes first so child views cover it, and the focus frame comes last so
        // nothing covers it.
        drawPostImage(canvas);
        super.dispatchDraw(canvas);
        updateDrawableFlagRect();
        if (drawableFlag != null) {
            drawableFlag.setBounds(rectFlag);
            drawableFlag.draw(canvas);
        }
        updateDrawableScroeRect();
        if (drawableScore != null) {
            drawableScore.draw(canvas);
        }
        drawCaption(canvas);
        drawFocusFrame(canvas);
    }

    protected void drawPostImage(Canvas canvas) {
        if (drawablePostImage != null) {
            // statusFlag 3 stops the poster mergeHeight above the bottom; 67 or 1 runs it down to
            // the bottom, under the band.
            boolean above = (statusFlag & 2) == 2 && (statusFlag & 64) != 64;
            drawablePostImage.setBounds(0, ScreenParameter.calculationSize(marginTopGap), getWidth(),
                    above ? getHeight() - mergeHeight : getHeight());
            drawablePostImage.draw(canvas);
        }
    }

    private void drawCaption(Canvas canvas) {
        if (TextUtils.isEmpty(caption)) {
            return;
        }
        // The translucent band backs only a caption drawn over the poster.
        if ((statusFlag & 2) != 2) {
            canvas.drawRect(rectCaption, bandPaint);
        }
        captionPaint.setColor(isFocused() || isSelected() ? captionFocusColor : captionNormalColor);
        boolean hasSubtitle = !TextUtils.isEmpty(subtitle);
        float x = rectCaption.exactCenterX();
        // With a subtitle, a 60 px band centres the caption 20 px and the subtitle 40 px below its
        // top; without one the caption sits at 30 px.
        float line = rectCaption.height() / (hasSubtitle ? 3f : 2f);
        drawLine(canvas, MeasureCaption(caption, captionPaint), x, rectCaption.top + line, captionPaint);
        if (hasSubtitle) {
            drawLine(canvas, MeasureCaption(subtitle, subtitlePaint), x, rectCaption.top + 2 * line, subtitlePaint);
        }
    }

    private static void drawLine(Canvas canvas, String text, float x, float centerY, TextPaint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so this centres the glyphs on centerY: ascent -20 and descent 5 put
        // the baseline 7.5 px below it.
        canvas.drawText(text, x, centerY - (fm.ascent + fm.descent) / 2, paint);
    }

    protected void drawFocusFrame(Canvas canvas) {
        // The frame spans from the poster top to the band bottom, which is the card bottom.
        if ((statusFlag & 1) == 1 && (isFocused() || isSelected())) {
            focusRect = new Rect(-gapSize, ScreenParameter.calculationSize(marginTopGap) - gapSize,
                    getWidth() + gapSize, rectCaption.bottom + gapSize);
            focusDrawable.setBounds(focusRect);
            focusDrawable.draw(canvas);
        }
    }

    protected void updateDrawableScroeRect() {
        if (drawableScore != null) {
            // The badge sits top-right, 9 to 54 units in from the right edge and 9 to 36 units
            // below marginTopGap.
            drawableScore.setDrawRect(new Rect(getWidth() - ScreenParameter.calculationSize(54),
                    ScreenParameter.calculationSize(marginTopGap + 9),
                    getWidth() - ScreenParameter.calculationSize(9),
                    ScreenParameter.calculationSize(marginTopGap + 36)));
        }
    }

    protected void updateDrawableFlagRect() {
        // The flag sits top-left, 9 to 72 units from the left and 9 to 45 units below
        // marginTopGap; this rectangle is built even when no flag is set.
        rectFlag = new Rect(ScreenParameter.calculationSize(9),
                ScreenParameter.calculationSize(marginTopGap + 9),
                ScreenParameter.calculationSize(72),
                ScreenParameter.calculationSize(marginTopGap + 45));
    }

    public void setDrawablePostImage(Drawable drawable) {
        drawablePostImage = drawable;
        invalidate();
    }

    /** A child image over the poster area, for animated posters. */
    public ImageView getGifImage() {
        if (gifImage == null) {
            gifImage = new ImageView(getContext());
            gifImage.setScaleType(ImageView.ScaleType.FIT_XY);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // Margins are taken from the values at first creation; later changes to them don't
            // move this view.
            params.topMargin = ScreenParameter.calculationSize(marginTopGap);
            params.bottomMargin = (statusFlag & 2) == 2 ? mergeHeight : 0;
            addView(gifImage, params);
        }
        return gifImage;
    }

    public void setOutSldieTitle(boolean outside) {
        // Only bit 2 changes: 1 becomes 3, and 67 becomes 65.
        statusFlag = outside ? statusFlag | 2 : statusFlag & ~2;
        invalidate();
    }

    public void setMergeHeight(int height) {
        mergeHeight = height;
        invalidate();
    }

    public void setCaption(String caption) {
        this.caption = caption;
        invalidate();
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        invalidate();
    }

    /** An empty score hides the score badge. */
    public void setTextScore(String score) {
        if (TextUtils.isEmpty(score)) {
            drawableScore = null;
        } else {
            drawableScore = new FxcTextDrawable(getContext(), score);
            drawableScore.setTextSize(20);
            drawableScore.setTextColor("#ffcc00");
            drawableScore.setColor(0x99000000);
        }
        invalidate();
    }

    public void setDrawableFlag(Drawable drawable) {
        drawableFlag = drawable;
        invalidate();
    }

    /** Only TimeLineBlockFrame draws a timeline caption. */
    public void setTimelineCaption(String caption) {
    }

    /**
     * Picks the corner flag: trailer when prevue is set, else VIP (vipCt 1) or paid (vipCt above
     * 1), and has the listener load its image. Unless keepFlag, the previous flag goes first.
     */
    public void setVideoPosterFlag(int prevue, int vipCt, boolean keepFlag, DrawFlagListener listener) {
        if (!keepFlag) {
            // With keepFlag the old flag stays until a new one is set, or stays for good if no
            // flag is chosen.
            setDrawableFlag(null);
        }
        // prevue 0 with vipCt 3 gives share_flag_pay; prevue 0 with vipCt 0 gives no flag, so
        // nothing is loaded.
        String name = prevue != 0 ? "share_flag_prevue" : vipCt == 1 ? "share_flag_vip"
                : vipCt > 1 ? "share_flag_pay" : null;
        if (name != null) {
            listener.drawFlagResource(this, "android.resource://" + getContext().getPackageName() + "/drawable/" + name);
        }
    }

    public void unbindDrawables() {
        // Unsets this view as the callback of the poster and flag drawables so they stop asking it
        // to redraw; the gif child stays but is emptied.
        unbindDrawable(drawablePostImage);
        unbindDrawable(drawableFlag);
        drawablePostImage = null;
        drawableFlag = null;
        if (gifImage != null) {
            gifImage.setImageDrawable(null);
        }
    }

    protected void unbindDrawable(Drawable drawable) {
        if (drawable != null) {
            drawable.setCallback(null);
        }
    }
}
