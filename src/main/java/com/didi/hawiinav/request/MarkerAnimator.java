/*
 * Animates a marker through a queue of positions, one segment at a time. animate appends to the
 * queue and starts only when nothing is running. next removes the head and runs a 0-to-1
 * ValueAnimator that interpolates position and rotation from the marker's current values. The
 * update at fraction 1 calls next again, and the running field marks the busy state shared by
 * these methods.
 */
package com.didi.hawiinav.request;

import android.animation.ValueAnimator;

import com.didi.hawaii.mapsdkv2.common.evaluator.AngleEvaluator;
import com.didi.hawaii.mapsdkv2.common.evaluator.LatLngEvaluator;
import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.Marker;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves a marker through positions one after another, each over the set duration.
 */
public class MarkerAnimator {
    private final Marker marker;
    private int duration = 1000;
    private final List<MarkerPosition> queue = new ArrayList<>();
    private ValueAnimator running;

    public MarkerAnimator(Marker marker) {
        this.marker = marker;
    }

    /**
     * Read when each segment starts, so a change applies from the next segment on.
     */
    public void setDuration(int durationInMs) {
        this.duration = durationInMs;
    }

    public void animate(List<MarkerPosition> positions) {
        if (positions == null || marker == null) {
            return;
        }
        queue.addAll(positions);
        if (running == null) {
            next();
        }
    }

    public void cancelAnimation() {
        queue.clear();
        if (running != null) {
            running.cancel();
            running = null;
        }
    }

    private void next() {
        if (queue.isEmpty()) {
            running = null;
            return;
        }
        final MarkerPosition target = queue.remove(0);
        // With no position yet, the segment starts at its target, so only the angle turns.
        final LatLng start = marker.getPosition() == null ? target.point : marker.getPosition();
        final float startAngle = marker.getRotateAngle();
        final LatLngEvaluator positions = new LatLngEvaluator();
        running = ValueAnimator.ofFloat(0f, 1f);
        running.setDuration(duration);
        running.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = animation.getAnimatedFraction();
                marker.setPosition(positions.evaluate(f, start, target.point));
                marker.setRotateAngle(AngleEvaluator.INSTANCE.evaluate(f, startAngle, target.angle));
                // Chains to the next queued position; an empty queue resets running, so later
                // animate calls start again.
                if (f >= 1f) {
                    next();
                }
            }
        });
        running.start();
    }
}
