/*
 * Overwrites a fix's timestamp with the current network-synchronised time from TimeServiceManager.
 * The fix's own time is not converted, so the result is the time of this call, and null input is
 * ignored.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import com.didi.flp.data_structure.FLPLocation;
import com.didichuxing.bigdata.dp.locsdk.LocData;
import com.didichuxing.bigdata.dp.locsdk.ntp.TimeServiceManager;

/**
 * Puts network-located and fused fixes on the network-time clock.
 */
class LocNTPHelper {
    static void adjustDIDINLPTimestamp(LocData locData) {
        if (locData != null) {
            locData.timestamp = TimeServiceManager.getInstance().getNTPCurrenTimeMillis();
        }
    }

    static void adjustDIDIFLPTimestamp(FLPLocation location) {
        if (location != null) {
            location.setTimestamp(TimeServiceManager.getInstance().getNTPCurrenTimeMillis());
        }
    }
}
