package com.didi.sdk.map.common.base;

import com.didi.common.map.model.LatLng;
import com.didi.sdk.map.common.base.model.CommonAddressResult;

/**
 * What a destination pin controller tells its pages while the pin moves and its address is looked up.
 */
public interface OnCommonAddressChangeListener {
    void onStartDragging();

    void onLoading(LatLng latLng, String coordinateType);

    void onCommonAddressChanged(CommonAddressResult addressResult);

    void onFetchAddressFailed(LatLng latLng, String operation);

    void onCityChanged(CommonAddressResult addressResult);
}
