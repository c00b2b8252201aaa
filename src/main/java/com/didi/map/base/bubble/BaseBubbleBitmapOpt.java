package com.didi.map.base.bubble;

/** What one bubble picture is built from: its resource paths and id; the loader reads the rest. */
public class BaseBubbleBitmapOpt {

    private final String resourcePaths;
    private final long resourceId;
    private boolean night;

    public BaseBubbleBitmapOpt(String resourcePaths, long resourceId) {
        this.resourcePaths = resourcePaths;
        this.resourceId = resourceId;
    }

    /** The key of the built picture. */
    public String getResourcePaths() {
        // Returns the whole key (id, paths and day or night), not the paths alone.
        return toString();
    }

    public long getResourceId() {
        return resourceId;
    }

    public void setNight(boolean night) {
        this.night = night;
    }

    public boolean isNight() {
        return night;
    }

    @Override
    public String toString() {
        // The key changes with the night flag, so the day and night pictures of one resource are
        // kept apart.
        return resourceId + "|" + resourcePaths + "|" + (night ? "night" : "day") + "|";
    }
}
