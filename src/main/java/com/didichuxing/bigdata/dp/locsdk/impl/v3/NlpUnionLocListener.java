/*
 * Receives each network location result or error, along with that cycle's accumulated interval
 * count.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;

interface NlpUnionLocListener {
    void onLocationUpdate(DIDILocation location, long intervalCount);

    void onLocationErr(ErrInfo errInfo, long intervalCount);
}
