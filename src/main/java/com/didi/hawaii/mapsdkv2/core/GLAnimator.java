/*
 * Wraps a ValueAnimator so that a single caller-supplied update listener receives updates at most
 * once per frame interval, plus one final update when the animation ends. The animator registers
 * itself as its own update listener and drops callbacks that arrive too soon after the last
 * delivered one.
 */
package com.didi.hawaii.mapsdkv2.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import com.didi.hawaii.utils.HWSystem;

/**
 * 按帧间隔对更新回调做节流
 */
public class GLAnimator extends ValueAnimator implements ValueAnimator.AnimatorUpdateListener {

    private ValueAnimator.AnimatorUpdateListener originListener;
    private long lastFrameUpdateTime;
    // frameTime <= 16时不做节流
    private int frameTime = 16;

    public GLAnimator() {

        this.addListener(new AnimatorListener());
    }

    void setFps(int fps) {
        // The argument multiplies 16 rather than setting a rate: 2 gives 32, so an update needs at
        // least 31 elapsed units to pass.
        this.frameTime = fps * 16;
    }

    @Override
    public void addUpdateListener(AnimatorUpdateListener listener) {
        // Removing first keeps this animator registered only once; a later call replaces the
        // earlier listener.
        super.removeUpdateListener(this);
        super.addUpdateListener(this);
        originListener = listener;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (null == originListener) {
            return;
        }

        long currentTime = HWSystem.currentTime();
        if (frameTime > 16 && currentTime - lastFrameUpdateTime < frameTime - 1) {
            return;
        }

        originListener.onAnimationUpdate(animation);
        lastFrameUpdateTime = currentTime;
    }

    private class AnimatorListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(Animator animation) {
            if (null != originListener) {
                // Skips the throttle so the final value arrives even if the last frame was
                // dropped.
                originListener.onAnimationUpdate(GLAnimator.this);
            }
        }
    }
}
