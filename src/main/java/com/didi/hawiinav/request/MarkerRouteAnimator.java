/*
 * Moves a map marker from its current position and rotation to an attached route point and reports
 * each animated position, with a point index, to a listener. The move is either a single tween or
 * a chain of tweens along the route's shape points. lastBindIndex carries the shape index reached
 * by the previous call, so successive calls continue along the route, and a change of route id
 * resets it to -1. Each call cancels any running animation and starts from wherever the marker
 * currently is.
 */
package com.didi.hawiinav.request;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.location.Location;

import com.didi.hawaii.log.HWLog;
import com.didi.hawaii.mapsdkv2.common.evaluator.AngleEvaluator;
import com.didi.hawaii.mapsdkv2.common.evaluator.LatLngEvaluator;
import com.didi.hawiinav.route.data.Route;
import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.Marker;
import com.didi.navi.outer.navigation.NavigationAttachResult;

import java.util.ArrayList;
import java.util.List;

public class MarkerRouteAnimator {
    private final Marker marker;
    private AnimatorSet animatorSet;
    private final OnPositionUpdateListener listener;
    private Route currentRoute;
    /**
     * Shape-point index of the last attached point; -1 means unknown, which forces a direct tween.
     */
    private int lastBindIndex;

    public MarkerRouteAnimator(Marker marker, int lastBindIndex,
                               OnPositionUpdateListener listener) {
        this.marker = marker;
        this.listener = listener;
        this.lastBindIndex = lastBindIndex;
    }

    public void playRouteAnimation(NavigationAttachResult result, Route route, int time) {
        if (route == null) {
            return;
        }
        // Runs first so that a new route id resets lastBindIndex before it is compared below.
        updateRouteData(route);
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();
        int index = result.prePointIndex;
        // Starting from the marker's live position means a cancelled tween resumes from where it
        // stopped rather than from the previous target.
        LatLng startPoint = marker.getPosition();
        float startAngle = marker.getRotateAngle();
        LatLng endPoint = result.attached;
        float endAngle = result.direction;

        HWLog.i("NavRouteAnimation", "startPoint=" + startPoint + ",angle=" + startAngle + ", endPoint=" + endPoint
                + ",endAngle=" + endAngle + ", index=" + index);

        HWLog.i("NavRouteAnimation", "sctxAnimator, current = " + index + "，lastBindIndex=" + lastBindIndex);

        // A direct tween is used when there is no earlier index or the new index does not move
        // forward, e.g. lastBindIndex 7 with index 7 or 5.
        if (lastBindIndex == -1 || lastBindIndex >= index) {
            PropertyValuesHolder positionHolder = PropertyValuesHolder.ofObject("position",
                    new LatLngEvaluator(), startPoint, endPoint);
            PropertyValuesHolder angleHolder = PropertyValuesHolder.ofObject("angle",
                    AngleEvaluator.INSTANCE, startAngle, endAngle);
            ValueAnimator valueAnimator = new ValueAnimator();
            valueAnimator.setValues(angleHolder, positionHolder);
            // time is given in seconds.
            valueAnimator.setDuration(time * 1000);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    LatLng p = (LatLng) animation.getAnimatedValue("position");
                    float a = (float) animation.getAnimatedValue("angle");
                    marker.setPosition(p);
                    marker.setRotateAngle(a);
                    listener.onPositionChanged(p, index);
                }
            });

            animatorSet.playSequentially(valueAnimator);
        } else {
            // animate segment by segment along the route points from the last bound index
            List<Animator> animators = new ArrayList<>();
            List<LatLng> trackPoints = route.points;
            // Walks segments lastBindIndex through index inclusive: the first starts at the
            // marker's position, the middle ones run between shape points, and the last ends at
            // the attached point. If an index passes the end of route.points, the method returns
            // without starting any animation and without updating lastBindIndex.
            for (int currentIndex = lastBindIndex; currentIndex <= index; currentIndex++) {
                if (currentIndex > trackPoints.size() - 1) {
                    return;
                }
                LatLng iStart = trackPoints.get(currentIndex);
                if (currentIndex == lastBindIndex) {
                    iStart = startPoint;
                }
                // The segment at index ends on the attached point, so no point after index is read.
                LatLng iEnd = currentIndex == index ? endPoint : trackPoints.get(currentIndex + 1);
                float[] results = new float[2];
                Location.distanceBetween(iStart.latitude, iStart.longitude, iEnd.latitude, iEnd.longitude, results);
                float sA = startAngle;
                // results[1] from Location.distanceBetween is the initial bearing from iStart to
                // iEnd, used as this segment's end rotation; the final segment uses the attached
                // direction instead.
                float eA = results[1];
                if (currentIndex == index) {
                    iEnd = endPoint;
                    eA = endAngle;
                }

                float timeAllotted = time;
                if (index != lastBindIndex) {
                    // Each segment gets time divided by the index gap. With time 3, lastBindIndex
                    // 4 and index 7, the four segments 4 to 7 each last 1 s, which is 4 s in all
                    // before filtering.
                    timeAllotted = time * 1.0f / (index - lastBindIndex);
                }

                if (timeAllotted < 0)
                    timeAllotted = 1f;

                int pointIndex = currentIndex;
                HWLog.i("sctxAnimator", "index=" + currentIndex + "iStart=" + iStart + ",iEnd=" + iEnd + ",sA=" + sA + ",eA=" + eA);

                // Zero-length segments are skipped: either the points are equal, or both
                // coordinates are within 0.00001 degrees and the bearing is exactly 0.
                if (iStart.equals(iEnd) || (isNearlyEqual(iStart.latitude, iEnd.latitude) &&
                        isNearlyEqual(iStart.longitude, iEnd.longitude) && eA == 0)) {
                    HWLog.i("sctxAnimator", "filter it currentIndex=" + currentIndex);
                } else {
                    PropertyValuesHolder positionHolder = PropertyValuesHolder.ofObject("position",
                            new LatLngEvaluator(), iStart, iEnd);
                    PropertyValuesHolder angleHolder = PropertyValuesHolder.ofObject("angle",
                            AngleEvaluator.INSTANCE, sA, eA);
                    ValueAnimator valueAnimator = new ValueAnimator();
                    valueAnimator.setValues(angleHolder, positionHolder);
                    valueAnimator.setDuration((long) (timeAllotted * 1000));
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            LatLng p = (LatLng) animation.getAnimatedValue("position");
                            float a = (float) animation.getAnimatedValue("angle");
                            marker.setPosition(p);
                            marker.setRotateAngle(a);
                            listener.onPositionChanged(p, pointIndex);
                        }
                    });
                    animators.add(valueAnimator);
                    // The next segment starts at this end angle; skipped segments leave it
                    // unchanged.
                    startAngle = eA;
                }
            }
            animatorSet.playSequentially(animators);
        }
        animatorSet.start();
        // Stored after start so that the next call continues from this index.
        lastBindIndex = index;
    }

    private void updateRouteData(Route route) {
        if (currentRoute == null) {
            currentRoute = route;
        } else if (!currentRoute.getRouteId().equals(route.getRouteId())) {
            currentRoute = route;
            lastBindIndex = -1;
        }
    }

    public void stopAnimation() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    private boolean isNearlyEqual(double a, double b) {
        return Math.abs(a - b) < 0.00001;
    }

    public interface OnPositionUpdateListener {
        void onPositionChanged(final LatLng position, final int index);
    }
}
