package com.didi.map.hawaii.slidingdowngrade.model;

/**
 * What one render call shows: the drivers with their new positions, how long the slide takes,
 * whether the car turns with the heading, and the strategy.
 */
public class RenderParams {
    /**
     * Null until set, so readers must expect a null collection.
     */
    private DriverCollection driverCollection;
    /**
     * slidingTimeMillis and timeStamp read 0 and angleSensitive false until set.
     */
    private long slidingTimeMillis;
    private boolean angleSensitive;
    private long timeStamp;
    /**
     * SLIDE unless a caller sets another strategy.
     */
    private RenderStrategy renderStrategy = RenderStrategy.SLIDE;

    public DriverCollection getDriverCollection() {
        return driverCollection;
    }

    public void setDriverCollection(DriverCollection driverCollection) {
        this.driverCollection = driverCollection;
    }

    public long getSlidingTimeMillis() {
        return slidingTimeMillis;
    }

    public void setSlidingTimeMillis(long slidingTimeMillis) {
        this.slidingTimeMillis = slidingTimeMillis;
    }

    public boolean isAngleSensitive() {
        return angleSensitive;
    }

    public void setAngleSensitive(boolean angleSensitive) {
        this.angleSensitive = angleSensitive;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public RenderStrategy getRenderStrategy() {
        return renderStrategy;
    }

    public void setRenderStrategy(RenderStrategy renderStrategy) {
        this.renderStrategy = renderStrategy;
    }
}
