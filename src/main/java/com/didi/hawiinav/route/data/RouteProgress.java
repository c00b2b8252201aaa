/*
 * Tracks the remaining time and distance for each pass point and for the destination of one Route.
 * Pass-point targets are keyed by pointIndex and filled by Route.addPassPoint, and the destination
 * target uses index -1. Integer.MIN_VALUE in either field means the target is reached, and updates
 * to a reached target are refused until it is reset.
 */
package com.didi.hawiinav.route.data;

import android.annotation.SuppressLint;

import com.didi.hawaii.utils.HWSystem;

import com.didi.navi.outer.navigation.NavigationWrapper;

import java.util.HashMap;
import java.util.Map;

public final class RouteProgress {
    private final Target2 destinationTarget;
    @SuppressLint("UseSparseArrays")
    final Map<Integer, Target2> targets = new HashMap<>();
    private final Route route;
    /**
     * Route reads and increments this directly; -1 means no pass point has been passed yet.
     */
    volatile int passedIndex = -1;
    private boolean started;
    private long lastUpdateTime;

    RouteProgress(Route route) {
        this.route = route;
        // Route's constructor calls this while targetTime is still 0, so the time * 60 branch is
        // taken there.
        if (route.targetTime > 0) {
            destinationTarget = new Target2(-1, route.targetTime, route.distance);
        } else {
            destinationTarget = new Target2(-1, route.time * 60, route.distance);
        }
    }

    /**
     * Targets keyed above passedIndex are re-seeded to the whole route's time * 60 and distance,
     * not their own eta, and those at or below are marked reached. With passedIndex 0, target 0 is
     * reached and target 1 is re-seeded. The destination target is left untouched.
     */
    void reset(int passedIndex) {
        started = false;
        this.passedIndex = passedIndex;
        for (Map.Entry<Integer, Target2> entry : targets.entrySet()) {
            Target2 target = entry.getValue();
            if (target == null) {
                continue;
            }

            if (entry.getKey() > this.passedIndex) {
                target.reset(route.time * 60, route.distance);
            } else {
                target.distanceToTarget = Integer.MIN_VALUE;
                target.timeToTarget = Integer.MIN_VALUE;
            }
        }
    }

    void resetDestination() {
        destinationTarget.reset(route.time * 60, route.distance);
    }

    /**
     * Returns false for an unknown index or a reached target; passing MIN_VALUE for either value
     * marks the target reached.
     */
    boolean updatePassPoint(int pointIndex, int timeToTarget, int distanceToTarget) {
        Target2 target = targets.get(pointIndex);
        if (target == null || target.isArrived()) {
            return false;
        }
        markUpdated();
        target.distanceToTarget = distanceToTarget;
        target.timeToTarget = timeToTarget;
        return true;
    }

    boolean updateDestination(int timeToTarget, int distanceToTarget) {
        if (destinationTarget.isArrived()) {
            return false;
        }
        markUpdated();
        destinationTarget.timeToTarget = timeToTarget;
        destinationTarget.distanceToTarget = distanceToTarget;
        return true;
    }

    public Target2 getDestinationTarget() {
        return destinationTarget;
    }

    public Target2 getPassPointTarget(int index) {
        return targets.get(index);
    }

    private void markUpdated() {
        if (!started) {
            started = true;
        }
        lastUpdateTime = HWSystem.currentTime();
    }

    public static class Target2 implements NavigationWrapper.DestinationState {
        private final int pointIndex;

        private int timeToTarget;

        private int distanceToTarget;

        Target2(int pointIndex, int timeToTarget, int distanceToTarget) {
            this.pointIndex = pointIndex;
            this.timeToTarget = timeToTarget;
            this.distanceToTarget = distanceToTarget;
        }

        public void reset(int resetTTT, int resetDTT) {
            this.timeToTarget = resetTTT;
            this.distanceToTarget = resetDTT;
        }

        /**
         * A target counts as reached when either field is MIN_VALUE, and the getters then report 0
         * instead of the sentinel.
         */
        public boolean isArrived() {
            return timeToTarget == Integer.MIN_VALUE || distanceToTarget == Integer.MIN_VALUE;
        }

        public int getTimeToTarget() {
            return isArrived() ? 0 : timeToTarget;
        }

        public int getDistanceToTarget() {
            return isArrived() ? 0 : distanceToTarget;
        }
    }
}
