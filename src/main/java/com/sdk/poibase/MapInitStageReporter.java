package com.sdk.poibase;

/**
 * Keeps the furthest stage the map start has reached (stage 5: the pin is shown) and when it got
 * there.
 */
public class MapInitStageReporter {
    /**
     * One instance per process, created when the class loads.
     */
    private static final MapInitStageReporter INSTANCE = new MapInitStageReporter();

    private int mStage;
    private long mStageTime;

    private MapInitStageReporter() {
    }

    public static MapInitStageReporter getInstance() {
        return INSTANCE;
    }

    /**
     * Stages only move forward; a lower or repeated stage is ignored.
     */
    public synchronized void notifyStageChange(int stage) {
        // mStage starts at 0, so only a positive stage is ever recorded.
        if (stage <= mStage) {
            return;
        }
        mStage = stage;
        // Wall-clock milliseconds, taken only when the stage rises, not when a lower or repeated
        // stage is ignored.
        mStageTime = System.currentTimeMillis();
        PoiBaseBamaiLog.i("MapInitStageReporter", "map init stage " + stage);
    }

    public synchronized int getStage() {
        return mStage;
    }

    public synchronized long getStageTime() {
        return mStageTime;
    }
}
