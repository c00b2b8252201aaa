/*
 * Carries one network position and its heading context through the fusion as plain getter/setter
 * fields, with no checks on the values set.
 */
package com.didi.flp.data_structure;

/**
 * A network (wifi/cell) position handed to the fusion (GCJ-02).
 */
public class NetLocation {
    private double lon;
    private double lat;
    private float accuracy;
    /**
     * Compared as-is by CoordinateUtils.getMaxConfidencePoint, which keeps the largest value.
     */
    private double confidence;
    /** ms when it arrives, seconds inside the road fusion */
    private long timeStamp;
    private long ts;
    /**
     * -1 and 361 mark direction and turn as unknown until set; 361 lies outside any 0-360 bearing.
     */
    private float gpsBearing = -1;
    private float locDirection = -1;
    private float vdrAngleChange = 361;

    public double getLon() { return lon; }

    public void setLon(double lon) { this.lon = lon; }

    public double getLat() { return lat; }

    public void setLat(double lat) { this.lat = lat; }

    public float getAccuracy() { return accuracy; }

    public void setAccuracy(float accuracy) { this.accuracy = accuracy; }

    public double getConfidence() { return confidence; }

    public void setConfidence(double confidence) { this.confidence = confidence; }

    public long getTimeStamp() { return timeStamp; }

    public void setTimeStamp(long timeStamp) { this.timeStamp = timeStamp; }

    /**
     * ts is a separate field: tsIsValid and toString read only timeStamp, never ts.
     */
    public long getTs() { return ts; }

    public void setTs(long ts) { this.ts = ts; }

    public float getGpsBearing() { return gpsBearing; }

    public void setGpsBearing(float gpsBearing) { this.gpsBearing = gpsBearing; }

    public float getLocDirection() { return locDirection; }

    public void setLocDirection(float locDirection) { this.locDirection = locDirection; }

    public float getVdrAngleChange() { return vdrAngleChange; }

    public void setVdrAngleChange(float vdrAngleChange) { this.vdrAngleChange = vdrAngleChange; }

    /** Whether the time stamp is set. */
    public boolean tsIsValid() { return timeStamp > 0; }

    /**
     * The text shows position, accuracy, confidence and timeStamp; bearing, direction, turn and ts
     * are left out.
     */
    @Override
    public String toString() {
        return "NetLocation{" + lon + "," + lat + ",acc=" + accuracy + ",confi=" + confidence + ",ts=" + timeStamp + "}";
    }
}
