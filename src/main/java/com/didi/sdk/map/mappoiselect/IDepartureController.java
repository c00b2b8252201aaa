/*
 * Contract for a departure-point controller. Callers feed it inputs (current location, operation,
 * suggested point, caller id with extra params, config provider), move the departure with
 * changeDepartureLocation, and hear about address changes through registered listeners. It also
 * saves and restores the shared departure data, manages the departure bubble and is shut down with
 * stop.
 */
package com.didi.sdk.map.mappoiselect;

import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Padding;
import com.didi.sdk.map.common.base.bubble.BaseBubble;
import com.didi.sdk.map.mappoiselect.model.Location;
import com.didi.sdk.map.mappoiselect.track.IConfigInfoProvider;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.poi.StationV3FunctionArea;

public interface IDepartureController {

    void setShowRecommendDeparture(boolean isShowRecommendDeparture);

    void updateCurrentLocation(Location currentLocation);

    void setOperation(String operation);

    void setSugRecPoi(RpcPoi sugRecPoi);

    void setStationFunctionAreaFence(StationV3FunctionArea stationFunctionArea, Padding padding, boolean isBestView, float zoomLevel);

    void doDepartureBestView();

    void setCallerIdAndExtendParams(String callerId, String extendParams);

    /**
     * zoomLevel is a boxed Float here, so callers may pass null, unlike the primitive float in
     * setStationFunctionAreaFence.
     */
    void changeDepartureLocation(LatLng latLng, String reason, Padding padding, boolean isBestView, boolean isShowFence, boolean isMapDragedByUser, Float zoomLevel);

    void addDepartureAddressChangedListener(DepartureController.OnDepartureAddressChangedListener listener);

    void removeDepartureAddressChangedListener(DepartureController.OnDepartureAddressChangedListener listener);

    void saveDepartureLocationShareData();

    void restoreDepartureLocationShareData();

    void stop();

    void setDepartureParkingCallBack(DepartureController60.DepartureParkingCallBack departureParkingCallBack);

    void removeDepartureBubble(boolean immediate);

    void setConfigInfoProvider(IConfigInfoProvider configInfoProvider);

    /**
     * Implementations that do not override this return null, so callers must handle a null bubble.
     */
    default <T extends BaseBubble> T createNewCommonBubble(Class<T> c) {
        return null;
    }

    /**
     * Overload with no argument, kept alongside the boolean variant; implementers must provide
     * both.
     */
    void removeDepartureBubble();
}
