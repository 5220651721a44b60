/*
 * Block view that draws two text strips over fixed bands once its children are painted: an expiry
 * label, with an expiry time just below it. The setters build the text drawables. Non-empty text
 * gets size-20 light text on a half-transparent black background, and empty text gets a fully
 * transparent background. The draw methods paint whichever drawable exists. The corner flag
 * rectangle is also moved to a scaled 6-unit inset, sized from the flag drawable or fixed when
 * there is none.
 */
package com.welrirel.fxc.account.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.foxconn.lib.tools.ScreenParameter;
import com.welrirel.fxc.sharelib.widget.BlockFrame;
import com.welrirel.fxc.sharelib.widget.FxcTextDrawable;

public class MyCdRightsBlockFrame extends BlockFrame {

    /**
     * Each stays null until its setter is first called, and its draw method skips it while null.
     */
    protected FxcTextDrawable expireDrawable;
    protected FxcTextDrawable expireTimeDrawable;

    public MyCdRightsBlockFrame(Context context) {
        super(context);
    }

    public MyCdRightsBlockFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCdRightsBlockFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void unbindDrawables() {
        super.unbindDrawables();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the expiry strips overlay them.
        super.dispatchDraw(canvas);
        drawExpire(canvas);
        drawExpireTime(canvas);
    }

    protected void drawExpire(Canvas canvas) {
        // The band spans the full width and runs vertically from scaled 228 to scaled 270; the
        // time band starts where this one ends.
        Rect boundsVip = new Rect(0, ScreenParameter.calculationSize(228), getWidth(), ScreenParameter.calculationSize(270));
        if (expireDrawable != null) {
            // save and restore bracket the draw so canvas changes made by the drawable do not
            // reach later drawing.
            canvas.save();
            expireDrawable.setBounds(boundsVip);
            expireDrawable.draw(canvas);
            canvas.restore();
        }
    }

    protected void drawExpireTime(Canvas canvas) {
        // Vertical band from scaled 270 to scaled 309, directly under the expiry label.
        Rect boundsVip = new Rect(0, ScreenParameter.calculationSize(270), getWidth(), ScreenParameter.calculationSize(309));
        if (expireTimeDrawable != null) {
            canvas.save();
            expireTimeDrawable.setBounds(boundsVip);
            expireTimeDrawable.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Each call replaces the drawable. Neither setter invalidates the view, so new text appears on
     * the next draw pass.
     */
    public void setExpire(String expire) {
        if (!TextUtils.isEmpty(expire)) {
            expireDrawable = new FxcTextDrawable(getContext(), expire);
            expireDrawable.setTextSize(20);
            expireDrawable.setTextColor("#eeeeee");
            expireDrawable.setColor(Color.parseColor("#80000000"));
        }
        else {
            // Empty or null text still gets a drawable, with a transparent background, so the band
            // is drawn without a visible strip instead of being skipped.
            expireDrawable = new FxcTextDrawable(getContext(), expire);
            expireDrawable.setColor(Color.parseColor("#00000000"));
        }
    }

    public void setExpireTime(String expireTime) {
        if (!TextUtils.isEmpty(expireTime)) {
            expireTimeDrawable = new FxcTextDrawable(getContext(), expireTime);
            expireTimeDrawable.setTextSize(20);
            expireTimeDrawable.setTextColor("#eeeeee");
            expireTimeDrawable.setColor(Color.parseColor("#80000000"));
        }
        else {
            expireTimeDrawable = new FxcTextDrawable(getContext(), expireTime);
            expireTimeDrawable.setColor(Color.parseColor("#00000000"));
        }
    }

    @Override
    protected void updateDrawableFlagRect() {
        if (drawableFlag != null) {
            final int height = drawableFlag.getIntrinsicHeight();
            final int width = drawableFlag.getIntrinsicWidth();
            rectFlag = new Rect(ScreenParameter.calculationSize(6),
                                ScreenParameter.calculationSize(6),
                                ScreenParameter.calculationSize(6 + width),
                                ScreenParameter.calculationSize(6 + height));
        }
        else
            rectFlag = new Rect(ScreenParameter.calculationSize(6),
                                ScreenParameter.calculationSize(6),
                                ScreenParameter.calculationSize(72),
                                ScreenParameter.calculationSize(39));
    }
}
