/*
 * Holds one method's last result and the millisecond time it was produced, for the invocation
 * handler's expiry check.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3.wificell;

public class ResultCache {
    long lastCalledTimeMillis;
    Object lastCalledResult;

    ResultCache(long lastCalledTimeMillis, Object lastCalledResult) {
        this.lastCalledTimeMillis = lastCalledTimeMillis;
        this.lastCalledResult = lastCalledResult;
    }
}
