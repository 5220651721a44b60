/*
 * Extends RecyclerView with key-handling helpers for a focus-driven message list. It plays a short
 * bounce when the user presses past the end, sets a timed flag that marks key presses as blocked
 * while the bounce plays, and throttles repeated key events. DownOverScroll starts the bounce and
 * then calls blockKeyDown itself. chkRepeatKeyDelay keeps its timestamp in a static field, so all
 * instances share one throttle window.
 */
package com.welrirel.fxc.account.push.messagecenter.unit.recyclerview;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;

public class FxcMsgRecyclerView extends RecyclerView {
    /**
     * The bounce distance is read only once, when the animator is first built; changing it later
     * does not move the existing animator's target.
     */
    protected int OverScrollSize = 10;
    protected int OverScrollSizeDuration = 100;
    private ObjectAnimator mAniDown;
    private boolean bStopKeyDown;
    protected static long mKeyEventTime;
    protected CountDownTimer mCountDownTimer;
    private int onTickCounter;
    protected static final int DELAY_REPEAT_TIME_MS=200;
    protected int mRepeatKeyDelayTime=DELAY_REPEAT_TIME_MS;

    public FxcMsgRecyclerView(Context context) {
        super(context);
    }

    public FxcMsgRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FxcMsgRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Moves the view up by OverScrollSize and back again (repeat count 1 with REVERSE). With the
     * defaults the bounce lasts 2 × 100 = 200 ms and keys are blocked for 100 + 100 = 200 ms. A
     * press while the bounce runs is absorbed without restarting it, and every path returns true.
     */
    public boolean DownOverScroll(KeyEvent event){
        if (mAniDown == null){
            mAniDown = ObjectAnimator.ofFloat(this, "translationY", -OverScrollSize);
        } else {
            if (mAniDown.isRunning())
            {
                return true;
            }
        }
        mAniDown.setRepeatMode(ValueAnimator.REVERSE);
        mAniDown.setDuration(OverScrollSizeDuration);
        mAniDown.setRepeatCount(1);
        mAniDown.start();
        blockKeyDown(true,100+OverScrollSizeDuration);
        return true;
    }

    public void blockKeyDown(boolean block,long delay){
        bStopKeyDown = block;
        // Passing false only clears the flag; a timer that is already running is left alone and
        // clears the flag again when it ends.
        if(block){
            if(mCountDownTimer != null){
                mCountDownTimer.cancel();
            }
            onTickCounter = 0;

            // With delay 200, ticks come every 20 ms. After ten ticks the counter passes 9 and
            // onFinish is called directly, so the flag is cleared by the tenth tick or by the
            // timer's own finish, whichever comes first.
            mCountDownTimer = new CountDownTimer(delay, delay/10) {

                @Override
                public void onTick(long millisUntilFinished) {
                    onTickCounter++;
                    if(onTickCounter > 9){
                        onTickCounter = 0;
                        bStopKeyDown = false;
                        onFinish();
                    }

                }
                @Override
                public void onFinish() {
                    onTickCounter = 0;
                    bStopKeyDown = false;
                }

            };
            mCountDownTimer.start();
        }
    }


    /**
     * Returns true when the key should be ignored, meaning less than mRepeatKeyDelayTime ms have
     * passed since the last accepted event. Example: after an event is accepted at 1000 ms, a call
     * at 1150 returns true and keeps the stamp; a call at 1250 returns false and moves the stamp
     * to 1250.
     */
    public boolean chkRepeatKeyDelay() {
        {
            if (mKeyEventTime == 0) {
                mKeyEventTime = System.currentTimeMillis();
                return false;
            }

            // If the clock has moved backwards, the stamp is reset to 0, so the next call re-seeds
            // it as on the very first call.
            if ((System.currentTimeMillis() - mKeyEventTime) < 0) {
                mKeyEventTime = 0;
                return false;
            }

            if ((System.currentTimeMillis() - mKeyEventTime) < mRepeatKeyDelayTime) {
                return true;
            } else {
                mKeyEventTime = System.currentTimeMillis();
                return false;
            }
        }
    }

    public void setDefaultSelect(int position) {
        // This returns null when the item at that position has no laid-out view, and in that case
        // focus stays where it is.
        ViewHolder vHolder = findViewHolderForAdapterPosition(position);
        if (vHolder != null) {
            vHolder.itemView.requestFocus();
        }
    }
}
