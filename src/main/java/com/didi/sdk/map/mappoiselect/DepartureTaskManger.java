/*
 * Lazily created singleton with one Runnable slot. addrun replaces any earlier task and clear
 * empties the slot. No code shown here runs the stored task.
 */
package com.didi.sdk.map.mappoiselect;

public class DepartureTaskManger {

    private static DepartureTaskManger mInstance = null;
    Runnable runnableTask;

    private DepartureTaskManger() {
    }

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public synchronized static DepartureTaskManger getInstance() {
        if (mInstance == null) {
            mInstance = new DepartureTaskManger();
        }
        return mInstance;
    }

    public void addrun(Runnable handlerRun) {

        runnableTask = handlerRun;
    }

    public void clear() {
        runnableTask = null;
    }

}
