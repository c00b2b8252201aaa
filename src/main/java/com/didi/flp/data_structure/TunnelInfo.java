/*
 * Mutable value object holding the current tunnel distance and the distance already traveled in
 * it, with getters, setters and a readable toString.
 */
package com.didi.flp.data_structure;

import androidx.annotation.Keep;

@Keep
public class TunnelInfo {

    @Keep
    private double currentTunnelDistance;
    @Keep
    private double currentTraveledTunnelDistance;

    public TunnelInfo(double currentTunnelDistance, double currentTraveledTunnelDistance) {
        this.currentTunnelDistance = currentTunnelDistance;
        this.currentTraveledTunnelDistance = currentTraveledTunnelDistance;
    }

    public double getCurrentTunnelDistance() {
        return currentTunnelDistance;
    }

    public void setCurrentTunnelDistance(double currentTunnelDistance) {
        this.currentTunnelDistance = currentTunnelDistance;
    }

    public double getCurrentTraveledTunnelDistance() {
        return currentTraveledTunnelDistance;
    }

    public void setCurrentTraveledTunnelDistance(double currentTraveledTunnelDistance) {
        this.currentTraveledTunnelDistance = currentTraveledTunnelDistance;
    }

    @Override
    public String toString() {
        return "TunnelInfo{" +
                "currentTunnelDistance=" + currentTunnelDistance +
                ", currentTraveledTunnelDistance=" + currentTraveledTunnelDistance +
                '}';
    }
}
