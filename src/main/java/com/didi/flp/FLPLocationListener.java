package com.didi.flp;

import com.didi.flp.data_structure.FLPLocation;

/**
 * Output of the fused location provider.
 */
public interface FLPLocationListener {
    void onLocationChanged(FLPLocation location);

    void onLocationError(int errCode);
}
