package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;

/**
 * Results of a location strategy to the LocCenter: a fix or an error, with the loop count (or
 * the time) it belongs to.
 */
interface LocationUpdateInternalListener {
    /**
     * intervalCount tells which loop round (or time) this fix belongs to.
     */
    void onLocationUpdate(DIDILocation location, long intervalCount);

    /**
     * This carries the same intervalCount as onLocationUpdate, so an error can be matched to its
     * round.
     */
    void onLocationErr(ErrInfo errInfo, long intervalCount);
}
