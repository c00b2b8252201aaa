/*
 * Declares what a destination controller offers. It starts and stops, creates and removes the
 * destination bubble, and takes the current location. It also registers address-change listeners,
 * moves the destination with padding, animation and zoom options, and sets the operation,
 * drag-reverse support and the suggested POI.
 */
package com.didi.sdk.map.common.minibus;

import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Padding;
import com.didi.sdk.map.common.base.OnCommonAddressChangeListener;
import com.didi.sdk.map.common.base.bubble.BaseBubble;
import com.didi.sdk.map.common.base.model.CommonLocation;
import com.sdk.poibase.model.RpcPoi;

public interface IDestinationController {

    void start();

    void stop();

    <T extends BaseBubble > T createDestinationBubble(Class<T> bubbleClass, String addressValue);

    void removeDestinationBubble(boolean needAnimation);

    void updateCurrentLocation(CommonLocation commonLocation);

    void removeDestinationAddressChangedListener(OnCommonAddressChangeListener listener);

    void addDestinationAddressChangedListener(OnCommonAddressChangeListener listener);

    void changeDestinationLocation(LatLng end, String operate, Padding padding, boolean isOnlyChangeViewPort, boolean needAnim, boolean isFromInit, Float zoomLevel);

    void setOperation(String operation);

    void setSupportDragReverse(boolean supportDragReverse);

    void setSugRecPoi(RpcPoi mLatestPoi);
}
