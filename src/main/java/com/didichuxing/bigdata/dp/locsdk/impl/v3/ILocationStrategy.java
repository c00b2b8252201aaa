package com.didichuxing.bigdata.dp.locsdk.impl.v3;

/**
 * A way of locating, run by {@link LocConfessor}: init/start/stop/destroy, one retrieval per loop
 * tick, and a direct listener for GPS/FLP fixes.
 */
interface ILocationStrategy {
    void init();

    void start();

    void stop();

    void destroy();

    /**
     * Called once per loop tick; the result goes to the callback.
     */
    void retrieveLocation(LocConfessor.RetrieveLocationCallback callback);

    void updateLocListenInterval(long interval);

    void setDirectLocationListener(LocationUpdateInternalListener listener);

    void appyCurrentConfig(long interval);

    void updateListenersInfo(StringBuilder builder);
}
