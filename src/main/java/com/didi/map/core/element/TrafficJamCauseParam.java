/*
 * Mutable holder for one traffic-jam cause, with a cause type code, a duration, a target position,
 * a traffic-light wait count and a jam update time. Each field has a plain getter and setter with
 * no checks, so any value, including null for the position, is stored as given.
 */
package com.didi.map.core.element;

import androidx.annotation.Keep;

import com.didi.map.outer.model.LatLng;

/**
 * The androidx Keep annotation tells code shrinkers to keep this class and its members, so they
 * stay reachable by name.
 */
@Keep
public class TrafficJamCauseParam {
    private int causeType;
    private long durationTime;
    private LatLng targetPos;
    private int jamUpdateTime;
    public int getCauseType() {
        return this.causeType;
    }

    public void setCauseType(int causeType) {
        this.causeType = causeType;
    }

    public long getDurationTime() {
        return this.durationTime;
    }

    public void setDurationTime(long durationTime) {
        this.durationTime = durationTime;
    }

    public LatLng getTargetPos() {
        return targetPos;
    }

    public void setTargetPos(LatLng targetPos) {
        this.targetPos = targetPos;
    }

    /**
     * This field is declared apart from the others but handled the same way, and stays 0 until it
     * is set.
     */
    private long waitTrafficLightCount;

    public long getWaitTrafficLightCount() {
        return waitTrafficLightCount;
    }

    public void setWaitTrafficLightCount(long waitTrafficLightCount) {
        this.waitTrafficLightCount = waitTrafficLightCount;
    }

    public void setJamUpdateTime(int jamUpdateTime) {
        this.jamUpdateTime = jamUpdateTime;
    }

    public int getJamUpdateTime() {
        return jamUpdateTime;
    }

    @Override
    public String toString() {
        return "TrafficJamCauseParam{" +
                "causeType=" + causeType +
                ", durationTime=" + durationTime +
                ", targetPos=" + targetPos +
                ", waitTrafficLightCount=" + waitTrafficLightCount +
                '}';
    }
}
