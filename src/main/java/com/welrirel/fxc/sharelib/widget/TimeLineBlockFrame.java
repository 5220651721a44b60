/*
 * Draws a content block with a timeline band above it: a caption, a horizontal line and a dot, all
 * painted directly on the canvas rather than laid out as children. init sets marginTopGap to 102,
 * and the overridden post-image, focus-frame, score and flag methods all start at
 * calculationSize(marginTopGap), which leaves room for the band. dispatchDraw paints the children
 * first and then the dot, line and caption over them. The focused or selected state picks the
 * highlight or default colors, and setHightlightLineColor can replace the resource dot with two
 * plain ovals built in code.
 */
package com.welrirel.fxc.sharelib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.foxconn.lib.tools.ScreenParameter;
import com.welrirel.fxc.sharelib.R;

public class TimeLineBlockFrame extends BlockFrame {

    protected String timelineCaption;   //时间线标题
    protected StateListDrawable drawablePoint;
    protected TextPaint timelinePaint;
    protected Paint linePaint;          //画的横线
    protected View lineView;

    protected String timelineCaptionText;//适配后的时间线标题
    protected int hightlightLineColor = getContext().getResources().getColor(R.color.version_default_focus_color);

    public TimeLineBlockFrame(Context context) {
        this(context, null);
    }

    public TimeLineBlockFrame(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeLineBlockFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);

        // Every vertical offset in the overridden rect methods starts from this value, so changing
        // it moves the image, focus frame, score and flag together.
        marginTopGap = 102;

        drawablePoint = (StateListDrawable) context.getResources().getDrawable(R.drawable.selector_timeline_item_point);

        lineView = new View(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 4);
        lineView.setLayoutParams(params);

        linePaint = new Paint();
        linePaint.setStrokeWidth(4);
    }

    @Override
    public void unbindDrawables() {
        super.unbindDrawables();
        unbindDrawable(drawablePoint);
    }

    /**
     * Does nothing until drawablePoint exists, so neither the line nor the dot is drawn before
     * init or a color has been set.
     */
    protected void drawPoint(Canvas canvas){
        if(drawablePoint != null){

            //绘制线条
            canvas.save();

            // lineView is never attached to a parent, so it is laid out by hand and drawn straight
            // onto the canvas. Focused, it is width+34 wide and shifted left by 17, so it sticks
            // out 17 px on each side. Normal, it is width+50 shifted by 25, so it sticks out 25 px
            // on each side.
            if(isFocused() || isSelected()){
                lineView.setBackgroundColor(hightlightLineColor);
                lineView.layout(0,0,getWidth() + 34,2);
                canvas.translate(-17.0F, 73.0F);
                lineView.draw(canvas);
            }else{
                lineView.setBackgroundColor(getContext().getResources().getColor(R.color.version_default_timeline_color));
                lineView.layout(0,0,getWidth() + 50,2);
                canvas.translate(-25.0F, 73.0F);
                lineView.draw(canvas);
            }

            canvas.restore();

            //绘制圆点
            canvas.save();
            // Makes the dot a box 12 calculationSize units wide, centered on getWidth()/2, from 69
            // to 81 units down.
            drawablePoint.setBounds(new Rect(getWidth()/2 - ScreenParameter.calculationSize(6), ScreenParameter.calculationSize(69), getWidth()/2 + ScreenParameter.calculationSize(6), ScreenParameter.calculationSize(81)));
            // selectDrawable picks a child by index and ignores state matching. With the drawable
            // built in setHightlightLineColor, index 0 is the highlight oval and index 1 is the
            // default oval.
            if (isFocused() || isSelected()) {
                drawablePoint.selectDrawable(0);
            }else {
                drawablePoint.selectDrawable(1);
            }

            drawablePoint.draw(canvas);
            canvas.restore();
        }
    }

    public int getHightlightLineColor() {
        return hightlightLineColor;
    }

    /**
     * Replaces drawablePoint with a new StateListDrawable, so the resource selector from init is
     * dropped and unbindDrawables then works on the new drawable. The line itself reads
     * hightlightLineColor again at each draw.
     */
    public void setHightlightLineColor(int hightlightLineColor) {
        this.hightlightLineColor = hightlightLineColor;
        //圆点
        GradientDrawable gDrawable = new GradientDrawable();
        gDrawable.setShape(GradientDrawable.OVAL);
        gDrawable.setColor(this.hightlightLineColor);
        gDrawable.setCornerRadius(12);

        GradientDrawable nordmalGradientDrawable = new GradientDrawable();
        nordmalGradientDrawable.setShape(GradientDrawable.OVAL);
        nordmalGradientDrawable.setColor(getContext().getResources().getColor(R.color.version_default_timeline_color));
        nordmalGradientDrawable.setCornerRadius(12);

        drawablePoint = new StateListDrawable();
        // The more specific focused+enabled state is added first, so it matches before the
        // enabled-only state.
        drawablePoint.addState(new int[]{android.R.attr.state_focused, android.R.attr.state_enabled}, gDrawable);
        drawablePoint.addState(new int[]{android.R.attr.state_enabled}, nordmalGradientDrawable);

    }

    @Override
    public void setTimelineCaption(String caption) {
        this.timelineCaption = caption;
        timelinePaint = createDefaultTextPaint(20);
        timelineCaptionText = caption;
    }

    protected void drawTimelineCaption(Canvas canvas){
        if(!TextUtils.isEmpty(this.timelineCaption) && timelinePaint != null){
            // The baseline goes at the vertical middle of this box, and x is its horizontal
            // midpoint. For example, a width of 200 gives x=100.
            Rect dstRect = new Rect(0 ,
                    ScreenParameter.calculationSize(9),
                    getWidth(),
                    timelinePaint.getFontMetricsInt(null) + ScreenParameter.calculationSize(39));

            //适配标题文字
            timelineCaptionText = MeasureCaption(timelineCaption,timelinePaint);

            canvas.save();

            // Focused: a black copy is drawn 2 px lower first, and then the caption in
            // captionFocusColor is drawn over it as a shadow.
            if (isFocused() || isSelected()) {
                timelinePaint.setColor(Color.parseColor("#000000"));
                canvas.drawText(timelineCaptionText, (dstRect.left + dstRect.right) / 2, (dstRect.top + dstRect.bottom) / 2 + 2, timelinePaint);

                timelinePaint.setColor(captionFocusColor);
                canvas.drawText(timelineCaptionText, (dstRect.left + dstRect.right) / 2, (dstRect.top + dstRect.bottom) / 2, timelinePaint);
            }
            else{
                timelinePaint.setColor(captionNormalColor);
                canvas.drawText(timelineCaptionText, (dstRect.left + dstRect.right) / 2, (dstRect.top + dstRect.bottom) / 2, timelinePaint);
            }
            canvas.restore();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn before the dot and caption, so the timeline band paints over any
        // child that reaches into it.
        super.dispatchDraw(canvas);

        drawPoint(canvas);
        drawTimelineCaption(canvas);
    }

    @Override
    protected void drawFocusFrame(Canvas canvas) {
        if((statusFlag & 1) == 1){
            if(isFocused() || isSelected()){
                canvas.save();

                // The frame is grown by gapSize on every side. It runs from the top of the content
                // area down to rectCaption.bottom, so the timeline band above stays outside it.
                focusRect = new Rect(0-gapSize, ScreenParameter.calculationSize(marginTopGap)-gapSize, getWidth()+gapSize, rectCaption.bottom+gapSize);
                focusDrawable.setBounds(focusRect);

                // 添加自定义用户焦点
                focusDrawable.draw(canvas);

                canvas.restore();
            }
        }
    }

    @Override
    protected void drawPostImage(Canvas canvas) {
        if (drawablePostImage != null) {
            canvas.save();
            // When bit 2 of statusFlag is set but bit 64 is not, mergeHeight is cut off the image
            // bottom. In every other case the image reaches getHeight().
            if ((statusFlag & 2) == 2) {
                if ((statusFlag & 64) == 64) {
                    drawablePostImage.setBounds(new Rect(0, ScreenParameter.calculationSize(marginTopGap), getWidth(), getHeight()));
                } else {
                    drawablePostImage.setBounds(new Rect(0, ScreenParameter.calculationSize(marginTopGap), getWidth(), getHeight() - mergeHeight));
                }
            } else {
                drawablePostImage.setBounds(new Rect(0, ScreenParameter.calculationSize(marginTopGap), getWidth(), getHeight()));
            }
            drawablePostImage.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    protected void updateDrawableScroeRect(){
        if(drawableScore != null){
            // Puts the score at the right edge, from width−54 to width−9 units. With marginTopGap
            // 102 it runs from calculationSize(111) to calculationSize(138).
            drawableScore.setDrawRect(new Rect(getWidth() - ScreenParameter.calculationSize(54),
                    ScreenParameter.calculationSize(marginTopGap + 9),
                    getWidth() - ScreenParameter.calculationSize(9),
                    ScreenParameter.calculationSize(marginTopGap + 36)));
        }
    }

    @Override
    protected void updateDrawableFlagRect(){
        // Reuses an existing rectFlag instead of allocating a new one. With marginTopGap 102 the
        // flag spans 9..72 units across and 111..147 units down.
        if(rectFlag == null){
            rectFlag = new Rect(ScreenParameter.calculationSize(9),
                    ScreenParameter.calculationSize(marginTopGap + 9),
                    ScreenParameter.calculationSize(72),
                    ScreenParameter.calculationSize(marginTopGap + 45));
        }else{
            rectFlag.set(ScreenParameter.calculationSize(9),
                    ScreenParameter.calculationSize(marginTopGap + 9),
                    ScreenParameter.calculationSize(72),
                    ScreenParameter.calculationSize(marginTopGap + 45));
        }
    }
}
