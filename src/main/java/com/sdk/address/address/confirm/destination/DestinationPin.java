/*
 * Wraps a destination pin controller so the destination confirm page can place the pin, feed it
 * the device location and hear about address changes. The expected order is constructor, then
 * init, which builds the controller from the PoiSelectParam and registers this object as its
 * listener. After that, resume and pause add and remove location updates, and start and destroy
 * run and tear down the controller. Each controller callback is logged and handed to the one outer
 * listener set through setPinListener. isDrag and sugPoi record whether the pin last moved by a
 * drag or by a suggested POI.
 */
package com.sdk.address.address.confirm.destination;

import android.content.Context;

import com.didi.common.map.Map;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Padding;
import com.didi.sdk.map.common.base.OnCommonAddressChangeListener;
import com.didi.sdk.map.common.base.bubble.BaseBubble;
import com.didi.sdk.map.common.base.model.CommonAddressResult;
import com.didi.sdk.map.common.base.model.CommonLocation;
import com.didi.sdk.map.common.base.model.CommonSelectorParamConfig;
import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil;
import com.didi.sdk.map.common.minibus.IDestinationController;
import com.didi.sdk.map.common.minibus.MiniBusDestinationController;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationListener;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;
import com.sdk.poibase.PoiBaseLog;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.RpcPoi;

public class DestinationPin implements OnCommonAddressChangeListener {

    private Context mContext;
    private Map mMap;
    private IDestinationController mPin;
    private PoiSelectParam mPoiSelectParam;
    /**
     * Set true by init and false by destroy; the location callback drops fixes while it is false.
     */
    private boolean isValid = false;
    private DIDILocationListener mLocationListener;
    private DIDILocationUpdateOption mLocationUpdateOption;
    private OnCommonAddressChangeListener mPinListener;
    //是否在拖拽
    public boolean isDrag = false;
    /**
     * Holds the POI passed to setSugRecPoi; it is cleared when a drag starts and an outer listener
     * is set.
     */
    public RpcPoi sugPoi;

    DestinationPin(Context context, Map map) {
        mContext = context;
        mMap = map;
    }

    /**
     * Must run before resume, start, destroy, createDestinationBubble or setDestinationLocation,
     * because mPin and mLocationListener are created only here.
     */
    public void init(PoiSelectParam param) {
        mPoiSelectParam = param;
        mPin = new MiniBusDestinationController(createConfig());
        mPin.addDestinationAddressChangedListener(this);
        isValid = true;

        mLocationListener = new DIDILocationListener() {
            @Override
            public void onLocationChanged(DIDILocation location) {
                // Ignores fixes that arrive after destroy.
                if (!isValid) {
                    return;
                }
                mPin.updateCurrentLocation(convertToPinLocation(location));
            }

            @Override
            public void onStatusUpdate(String provider, int status, String des) {

            }

            @Override
            public void onLocationError(int errCode, ErrInfo err) {

            }
        };
        // Starts from the manager's default update option and adds its own module key.
        mLocationUpdateOption = DIDILocationManager
                .getInstance(mContext).getDefaultLocationUpdateOption();
        mLocationUpdateOption.setModuleKey("destination_page_pin");
    }

    private CommonSelectorParamConfig createConfig() {
        // Reads mPoiSelectParam fields directly here, so init must receive a non-null param.
        CommonSelectorParamConfig.Builder builder = new CommonSelectorParamConfig.Builder(mContext, mMap, mPoiSelectParam.productid,
                mPoiSelectParam.accKey, "destination_confirm_mode");
        builder.roaming(mPoiSelectParam.isGlobalRequest);
        // A start point is set only when the start pair exists and its POI is not empty.
        if (mPoiSelectParam != null && mPoiSelectParam.startPoiAddressPair != null && mPoiSelectParam.startPoiAddressPair.isRpcPoiNotempty()) {
            builder.start(mPoiSelectParam.startPoiAddressPair.rpcPoi);
        }
        if (mPoiSelectParam != null && mPoiSelectParam.endPoiAddressPair != null && mPoiSelectParam.endPoiAddressPair.isRpcPoiNotempty()) {
            builder.dest(mPoiSelectParam.endPoiAddressPair.rpcPoi);
        }

        // Unlike dest, this passes the end POI even when it is empty, and null only when the end
        // pair itself is missing.
        builder.poiconfirmBaseInfo((mPoiSelectParam != null && mPoiSelectParam.endPoiAddressPair != null) ? mPoiSelectParam.endPoiAddressPair.rpcPoi : null);
        builder.callerId(mPoiSelectParam.callerId);
        builder.setDestinationPage(true);
        return builder.build();
    }

    void resume() {
        // Pairs with pause; both use the same listener object, so removal matches what was
        // registered.
        DIDILocationManager.getInstance(mContext).requestLocationUpdates(mLocationListener, mLocationUpdateOption);
    }

    void pause() {
        DIDILocationManager.getInstance(mContext).removeLocationUpdates(mLocationListener);
    }

    void start() {
        if (mPin != null) {
            mPin.start();
        }
    }

    void destroy() {
        // Cleared first so a location callback during teardown is ignored. The listener is then
        // unregistered and nulled, and this object is detached before the controller stops.
        isValid = false;
        PoiBaseLog.i("DestinationPin", "destroy");
        if (mLocationListener != null) {
            DIDILocationManager.getInstance(mContext).removeLocationUpdates(mLocationListener);
            mLocationListener = null;
        }
        mPin.removeDestinationAddressChangedListener(this);
        mPin.stop();
    }

    <T extends BaseBubble> T createDestinationBubble(Class<T> cls) {
        // Uses its own mode string, which differs from the one given to the config in
        // createConfig.
        return mPin.createDestinationBubble(cls, "minibus_destination_confirm_mode");
    }

    public void removeDestinationBubble(boolean animate) {
        mPin.removeDestinationBubble(animate);
    }

    void setDestinationLocation(LatLng source, LatLng loc, boolean isModeChanged, Float zoom, boolean bubble, boolean move2c, String operation) {
        PoiBaseLog.i("DestinationPin", "setDestinationLocation set loc move to: " + loc);
        final Padding padding = CommonPoiSelectUtil.getDestinationDefaultPadding(mContext);
        // Feeds the controller a fresh current location before moving the pin, but only from an
        // effective last-known fix.
        DIDILocation location = DIDILocationManager.getInstance(mContext).getLastKnownLocation();
        if (location != null && location.isEffective()) {
            mPin.updateCurrentLocation(convertToPinLocation(location));
        }
        // isModeChanged is negated, so a call with isModeChanged false passes true here, and true
        // passes false.
        mPin.changeDestinationLocation(loc, operation, padding, bubble, move2c, !isModeChanged, zoom);
    }


    @Override
    public void onStartDragging() {
        PoiBaseLog.i("DestinationPin", "onStartDragging");
        if (this.mPinListener != null) {
            // Drag state and sugPoi change only when an outer listener is set.
            this.isDrag = true;
            this.sugPoi = null;
            this.mPinListener.onStartDragging();
        }
    }

    @Override
    public void onLoading(LatLng loc, String from) {
        PoiBaseLog.i("DestinationPin", "onDestinationLoading: " + loc);
        if (this.mPinListener != null) {
            this.mPinListener.onLoading(loc, from);
        }
    }

    @Override
    public void onCommonAddressChanged(CommonAddressResult resultAddress) {
        // Logs only when base info is present, but the result is still forwarded below, even if it
        // is null.
        if (resultAddress != null && resultAddress.getAddress() != null && resultAddress.getAddress().isBaseInforNotEmpty()) {
            PoiBaseLog.i("DestinationPin", "onDestinationAddressChanged: " + resultAddress.getAddress().base_info);
        }
        if (this.mPinListener != null) {
            this.mPinListener.onCommonAddressChanged(resultAddress);
        }
    }

    @Override
    public void onFetchAddressFailed(LatLng loc, String from) {
        PoiBaseLog.i("DestinationPin", "onFetchAddressFailed");
        if (this.mPinListener != null) {
            this.mPinListener.onFetchAddressFailed(loc, from);
        }
    }

    @Override
    public void onCityChanged(CommonAddressResult resultAddress) {
        if (this.mPinListener != null) {
            this.mPinListener.onCityChanged(resultAddress);
        }
    }

    void setPinListener(OnCommonAddressChangeListener listener) {
        this.mPinListener = listener;
    }

    /**
     * Copies each field one for one into the controller's location type; the longtitude field name
     * is used as it stands.
     */
    private CommonLocation convertToPinLocation(DIDILocation location) {
        CommonLocation loc = new CommonLocation();
        loc.longtitude = location.getLongitude();
        loc.latitude = location.getLatitude();
        loc.accuracy = location.getAccuracy();
        loc.altitude = location.getAltitude();
        loc.time = location.getTime();
        loc.provider = location.getProvider();
        loc.bearing = location.getBearing();
        loc.speed = location.getSpeed();
        loc.coordinateType = location.getCoordinateType();
        return loc;
    }

    void setSugRecPoi(RpcPoi poi) {
        // Skipped entirely before init. Otherwise it records the POI and clears isDrag, the
        // reverse of onStartDragging.
        if (mPin != null) {
            mPin.setSugRecPoi(poi);
            this.sugPoi = poi;
            this.isDrag = false;
            PoiBaseLog.i("DestinationPin", "setSugRecPoi poi: " + poi);
        }
    }

    void setPinOperation(String op) {
        if (mPin != null) {
            // Like the other setters, this does nothing before init because mPin is still null.
            mPin.setOperation(op);
            PoiBaseLog.i("DestinationPin", "setPinOperation op: " + op);
        }
    }

    void setSupportDragReverse(boolean support) {
        if (mPin != null) {
            mPin.setSupportDragReverse(support);
            PoiBaseLog.i("DestinationPin", "setSupportDragReverse: " + support);
        }
    }
}
