/*
 * Hands the location engine its strategy instance.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import android.content.Context;

/**
 * Makes the location strategy for {@link LocConfessor}.
 */
class LocationStrategyFactory {
    private static final LocationStrategyFactory sInstance = new LocationStrategyFactory();

    static LocationStrategyFactory getIntance() {
        return sInstance;
    }

    ILocationStrategy createLocationStrategy(Context context, int coordinateType) {
        // Returns a new DIDILocationStrategy on each call, bound to the given context.
        return new DIDILocationStrategy(context);
    }
}
