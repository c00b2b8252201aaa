package com.didi.sdk.map.mappoiselect;

import com.didi.common.map.model.LatLng;
import com.didi.sdk.map.mappoiselect.model.DepartureAddress;

/**
 * The V5 departure pin controller. Only its listener type is written here: the minibus
 * controller and the departure pages report through it. The V5 pin itself (marker, loading task,
 * recommended points) is not written yet.
 */
public class DepartureController {

    /**
     * What a departure pin controller tells its pages while the pin moves and its address is
     * looked up.
     */
    public interface OnDepartureAddressChangedListener {
        void onStartDragging();

        void onDepartureLoading(LatLng latLng, String coordinateType);

        void onDepartureAddressChanged(DepartureAddress address);

        void onFetchAddressFailed(LatLng latLng);

        void onDepartureCityChanged(DepartureAddress address);
    }
}
