package com.didi.flp;

import android.location.Location;

import com.didi.flp.data_structure.NetLocation;

import java.util.List;

/**
 * Network positions for the fusion: the host's network model answers requests made with the
 * current GPS fix.
 */
public abstract class FLPNlpManager {

    /** Makes network-location requests for the fusion (the host's location server). */
    public interface INLPModel {
        void requestNLPAsync(long requestTime, Location location);

        void setNLPResultListener(NLPResultListener listener);
    }

    public interface NLPResultListener {
        /**
         * The result carries a requestTime as given to requestNLPAsync.
         */
        void onNLPResult(long requestTime, List<NetLocation> locations);

        /** errCode 0: no wifi to locate with */
        void onNLPErr(int errCode);
    }
}
