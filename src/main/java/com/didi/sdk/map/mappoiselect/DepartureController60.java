package com.didi.sdk.map.mappoiselect;

import com.sdk.poibase.model.RpcPoi;

/**
 * The V6 departure pin controller. Only its parking-line callback type is written here: the
 * departure page sets it on the pin controllers. The V6 pin itself is not written yet.
 */
public class DepartureController60 {

    /**
     * Asked to draw the parking line to a snapped-to point, or to remove it.
     */
    public interface DepartureParkingCallBack {
        void onGetParkingLine(RpcPoi adsorbPoint);

        void onRemoveParkingLine();
    }
}
