/*
 * Wraps one departure-pin controller for the pickup-confirm page and keeps its state mirrored into
 * DepartureDB. init picks the controller by type, gives it a parameter model that reads this
 * object's fields on each call, and prepares a location listener that is registered only in resume
 * and removed in pause and destroy. Controller callbacks come to this object first. It records pin
 * position, coordinate type, city and absorb flag, updates mStartPoi, then forwards the event to
 * the optional mPinListener. getPinLatlngAndCotype later reads the position back, either from the
 * last device fix or from what the callbacks stored.
 */
package com.sdk.address.address.confirm.departure;

import android.content.Context;

import com.didi.common.map.Map;
import com.didi.common.map.MapVendor;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Padding;
import com.didi.common.tools.MapApolloTools;
import com.didi.sdk.map.common.base.bubble.BaseBubble;
import com.didi.sdk.map.mappoiselect.DepartureController;
import com.didi.sdk.map.mappoiselect.DepartureController60;
import com.didi.sdk.map.mappoiselect.DepartureLocationStore;
import com.didi.sdk.map.mappoiselect.DepartureType;
import com.didi.sdk.map.mappoiselect.IDepartureController;
import com.didi.sdk.map.mappoiselect.extra.IDepartureParamModel;
import com.didi.sdk.map.mappoiselect.minibus.MinibusDepartureController;
import com.didi.sdk.map.mappoiselect.model.DepartureAddress;
import com.didi.sdk.map.mappoiselect.model.Location;
import com.didi.sdk.map.mappoiselect.track.IConfigInfoProvider;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationListener;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;
import com.sdk.address.R;
import com.sdk.address.address.model.LatlngCotype;
import com.sdk.address.util.MapUtil;
import com.sdk.address.util.PoiSelectUtils;
import com.sdk.poibase.PoiBaseLog;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.poi.StationV3FunctionArea;

/**
 * Implements the address-changed listener itself so it can update DepartureDB and mStartPoi before
 * any outside listener sees the event.
 */
public class DeparturePin implements DepartureController.OnDepartureAddressChangedListener {

    private Context mContext;
    private Map mMap;
    private RpcPoi mStartPoi;
    /**
     * Becomes true at the end of init and false at the start of destroy; the location callback
     * checks it so fixes arriving after destroy are not passed to the controller.
     */
    private boolean isValid = false;
    /**
     * True until the first setDepartureLocation call on this instance, which is the only call that
     * may clear DepartureLocationStore.
     */
    private boolean isFirstSetDepartureLocation = true;
    /**
     * 2 selects DepartureController60 and 3 selects MinibusDepartureController; any other value
     * selects DepartureController. 3 also makes the parameter model report MINI_BUS.
     */
    private int mType = 1;

    private DIDILocationUpdateOption mLocationUpdateOption;
    private DIDILocationListener mLocationListener;

    /**
     * Null until init runs. Several delegates check for null, but destroy, createNewCommonBubble
     * and removeDepartureBubble do not, so init must come first.
     */
    private IDepartureController mPin;

    private PoiSelectParam mPoiSelectParam;
    private DepartureController.OnDepartureAddressChangedListener mPinListener;
    /**
     * When null, setDepartureLocation works out a default padding from the map vendor on every
     * call.
     */
    private Padding mPadding;
    /**
     * Only stores the context and map; no controller exists until init is called.
     */
    DeparturePin(Context context, Map map) {
        mContext = context;
        mMap = map;
    }

    /**
     * Maps true to type 2 and false to type 1, so this overload can never create the minibus
     * controller.
     */
    public void init(boolean is60, PoiSelectParam poiSelectParams, Padding padding) {
        int type = 1;
        if (is60) {
            type = 2;
        }
        init(type, poiSelectParams, padding);
    }

    public void init(int type, PoiSelectParam poiSelectParams, Padding padding) {
        mType = type;
        mPoiSelectParam = poiSelectParams;
        mPadding = padding;
        // Seeds the start POI from the caller's pair. onDepartureAddressChanged and
        // onFetchAddressFailed replace it later.
        if (poiSelectParams != null && poiSelectParams.startPoiAddressPair != null) {
            mStartPoi = poiSelectParams.startPoiAddressPair.rpcPoi;
        }
        IDepartureParamModel departureParamModel = createDepartureParam();
        if (mType == 2) {
            mPin = new DepartureController60(departureParamModel);
        } else {
            if (mType == 3) {
                mPin = new MinibusDepartureController(departureParamModel);
            } else {
                mPin = new DepartureController(departureParamModel);
            }
        }
        //set config info provider
        mPin.setConfigInfoProvider(new IConfigInfoProvider() {
            @Override
            public String getEntrancePageId() {
                return mPoiSelectParam.entrancePageId;
            }

            @Override
            public String getCallerId() {
                return mPoiSelectParam.callerId;
            }

            @Override
            public String getPageId() {
                String pageId = "pickupconfirm";
                return pageId;
            }
        });
        mPin.setCallerIdAndExtendParams(mPoiSelectParam.callerId, mPoiSelectParam.extendParam);

        mPin.setShowRecommendDeparture(true);

        // Registering this object, rather than mPinListener directly, makes every controller event
        // pass through the DepartureDB bookkeeping below.
        mPin.addDepartureAddressChangedListener(this);
        isValid = true;

        // Created here but not registered. resume registers it with the location manager, and
        // pause and destroy remove it.
        mLocationListener = new DIDILocationListener() {

            @Override
            public void onStatusUpdate(String provider, int status, String desc) {
            }

            @Override
            public void onLocationChanged(DIDILocation location) {
                if (!isValid) {
                    return;
                }
                // Each accepted fix is converted to the controller's Location model and pushed as
                // the current position.
                mPin.updateCurrentLocation(convertToPinLocation(location));
            }

            @Override
            public void onLocationError(int errno, ErrInfo errinfo) {

            }
        };

        // Takes the manager's default update option and tags it with a module key; resume passes
        // this same option object.
        mLocationUpdateOption = DIDILocationManager.getInstance(mContext).getDefaultLocationUpdateOption();
        mLocationUpdateOption.setModuleKey("departure_page_pin");
    }

    /**
     * Each getter reads the outer fields at call time. When a callback changes mStartPoi, later
     * getStartPoi calls by the controller therefore return the new POI.
     */
    private IDepartureParamModel createDepartureParam() {
        return new IDepartureParamModel() {
            @Override
            public Context getContext() {
                return mContext;
            }

            @Override
            public Map getMap() {
                return mMap;
            }

            @Override
            public int getBizId() {
                return mPoiSelectParam.productid;
            }

            @Override
            public String getAcckey() {
                return mPoiSelectParam.accKey;
            }

            @Override
            public String getMapSdkType() {
                return MapUtil.convert2MapType(mMap.getMapVendor());
            }

            @Override
            public String getToken() {
                return "";
            }

            @Override
            public String getPhone() {
                return "";
            }

            @Override
            public String getPassengerId() {
                return "";
            }

            @Override
            public long getDepartureTime() {
                // Evaluated per call, so the departure time is always the moment the controller
                // asks.
                return System.currentTimeMillis();
            }

            @Override
            public boolean isRoaming() {
                return mPoiSelectParam.isGlobalRequest;
            }

            @Override
            public RpcPoi getStartPoi() {
                return mStartPoi;

            }

            @Override
            public RpcPoi getDestPoi() {
                // Yields null when there is no parameter object or no end pair.
                return mPoiSelectParam != null && mPoiSelectParam.endPoiAddressPair != null ? mPoiSelectParam.endPoiAddressPair.rpcPoi : null;
            }

            @Override
            public DepartureType getDepartureType() {
                // Types 1 and 2 both report DEPARTURE_CONFIRM; only 3 reports MINI_BUS.
                return mType == 3 ? DepartureType.MINI_BUS : DepartureType.DEPARTURE_CONFIRM;
            }

            @Override
            public boolean getSupportRespectOldMode() {
                return mPoiSelectParam.isSupportRespectOldMode;
            }

            @Override
            public boolean isPassengerApp() {
                return true;
            }
        };
    }

    void resume() {
        DIDILocationManager.getInstance(mContext).requestLocationUpdates(mLocationListener, mLocationUpdateOption);
    }

    void pause() {
        // Stamps the current time in DepartureDB before stopping updates. The listener is kept so
        // a later resume can register it again.
        DepartureDB.getInstance().setPoiTime(System.currentTimeMillis());
        DIDILocationManager.getInstance(mContext).removeLocationUpdates(mLocationListener);
    }

    void destroy() {
        // Cleared first so that a location callback already on its way returns early instead of
        // reaching a controller that is stopping.
        isValid = false;
        PoiBaseLog.i("departurepin", "destroy");

        if (mLocationListener != null) {
            DIDILocationManager.getInstance(mContext).removeLocationUpdates(mLocationListener);
            // Nulling the listener means a later pause would pass null to removeLocationUpdates,
            // and a later resume would pass null to requestLocationUpdates.
            mLocationListener = null;
        }
        DepartureDB.clear();

        // Detaches this object before stop, so no further address events reach DepartureDB or
        // mPinListener.
        mPin.removeDepartureAddressChangedListener(this);

        mPin.stop();
    }

    public void setDepartureParkingCallBack(DepartureController60.DepartureParkingCallBack callBack) {
        if (mPin != null) {
            mPin.setDepartureParkingCallBack(callBack);
        }
    }

    <T extends BaseBubble> T createNewCommonBubble(Class baseBubble) {
        // Unchecked cast: T is decided by the caller's assignment, so a mismatch only shows up as
        // a ClassCastException where the result is used.
        return (T) mPin.createNewCommonBubble(baseBubble);
    }


    void removeDepartureBubble() {
        mPin.removeDepartureBubble();
    }


    public void removeDepartureBubble(boolean canReturnDefaultBubble) {
        mPin.removeDepartureBubble(canReturnDefaultBubble);
    }


    /**
     * Resets DepartureDB to the new reverse-geocode and pin points, resolves padding, refreshes
     * the current fix, then asks the controller to move the pin. The controller receives the
     * inverse of isUserSet as a flag.
     */
    void setDepartureLocation(final LatLng rgeo, LatLng pin, boolean isUserSet,
            Float zoom, boolean isLowConfLocation, boolean isPresetConfLocation, final String rgeoCoType) {

        PoiBaseLog.i("departurepin", "setDepartureLocation set loc move to: " + pin + "--isFirstSetDepartureLocation=" + isFirstSetDepartureLocation);

        // Clearing first keeps pin or rgeo values from an earlier call from surviving when this
        // call does not set them.
        DepartureDB.getInstance().clear();

        DepartureDB.getInstance().setIsUserSet(isUserSet);
        DepartureDB.getInstance().setRegoCo(rgeoCoType);
        DepartureDB.getInstance().setRgeoLatlng(rgeo);
        DepartureDB.getInstance().setAbsorb(isLowConfLocation);

        // For a preset location the pin fields stay empty after the clear. getPinLatlngAndCotype
        // then falls back to the rgeo point until onDepartureLoading or an address change fills
        // them.
        if (!isPresetConfLocation) {
            DepartureDB.getInstance().setPinCo(rgeoCoType);
            DepartureDB.getInstance().setPinLatlng(pin);
        }

        Padding padding = mPadding;
        if (padding == null) {
            // For a Google map with this Apollo toggle off, padding is 5dp, 0, 5dp, 112dp in the
            // constructor's argument order; every other case uses the main-page default.
            if (mMap.getMapVendor() == MapVendor.GOOGLE && !MapApolloTools.isHaWaiiShowGoogleTileOpen(mContext)) {
                padding = new Padding(PoiSelectUtils.dip2px(mContext, 5), 0, PoiSelectUtils.dip2px(mContext, 5), PoiSelectUtils.dip2px(mContext, 112));
            } else {
                padding = MapUtil.getMainPageDefaultPadding(mContext);
            }
        }

        DIDILocation realLocation = DIDILocationManager.getInstance(mContext).getLastKnownLocation();
        // The last known fix is pushed before the move so the controller has a current position
        // even if no update has arrived since resume.
        if (realLocation != null && realLocation.isEffective()) {
            mPin.updateCurrentLocation(convertToPinLocation(realLocation));
        }

        if (isFirstSetDepartureLocation) {
            isFirstSetDepartureLocation = false;
            // When firstIntoNotReverse is set, the shared DepartureLocationStore survives the
            // first placement; otherwise it is cleared once per instance.
            if (!mPoiSelectParam.firstIntoNotReverse) {
                DepartureLocationStore.getInstance().clear();
            }
        }

        mPin.changeDepartureLocation(pin, rgeoCoType, padding, isLowConfLocation, isPresetConfLocation, !isUserSet, zoom);
    }

    @Override
    public void onStartDragging() {
        PoiBaseLog.i("departurepin", "onStartDragging");
        // Any drag marks the departure as user-set in DepartureDB, regardless of how
        // setDepartureLocation flagged it.
        DepartureDB.getInstance().setIsUserSet(true);

        if (mPinListener != null) {
            mPinListener.onStartDragging();
        }
    }

    @Override
    public void onDepartureLoading(LatLng to, String coType) {
        PoiBaseLog.i("departurepin", "onDepartureLoading: " + to);
        // Records the target point as soon as loading starts, so the pin position is available
        // before the address resolves.
        DepartureDB.getInstance().setPinLatlng(to);
        DepartureDB.getInstance().setPinCo(coType);

        if (mPinListener != null) {
            mPinListener.onDepartureLoading(to, coType);
        }
    }

    @Override
    public void onDepartureAddressChanged(DepartureAddress address) {
        // A null address skips the DepartureDB update but is still forwarded to mPinListener.
        if (address != null) {
            mStartPoi = address.getAddress();
            if (mStartPoi.isBaseInforNotEmpty()) {
                RpcPoiBaseInfo baseInfo = address.getAddress().base_info;
                LatLng latLngTo = new LatLng(baseInfo.lat, baseInfo.lng);
                DepartureDB.getInstance().setPinCo(baseInfo.coordinate_type);
                DepartureDB.getInstance().setPinLatlng(latLngTo);
                DepartureDB.getInstance().setCityId(baseInfo.city_id);
                // Absorb is true only when the flag equals exactly 1; 0 or any other value stores
                // false.
                DepartureDB.getInstance().setAbsorb(baseInfo.is_recommend_absorb == 1);

                PoiBaseLog.i("departurepin", "onDepartureAddressChanged: " + baseInfo);
            }
        }

        if (mPinListener != null) {
            mPinListener.onDepartureAddressChanged(address);
        }
    }

    @Override
    public void onFetchAddressFailed(LatLng to) {
        // 兜底：用默认地址作为起点
        String displayName = mContext.getString(R.string.poi_one_address_select_destination_location_address);
        // Builds a placeholder POI at the failed point, with city_id -1 and fixed poi_id and
        // srctag, and the coordinate type derived from the map vendor. Unlike a resolved address,
        // it updates only mStartPoi and leaves DepartureDB untouched.
        RpcPoiBaseInfo baseInfo = new RpcPoiBaseInfo();
        baseInfo.displayname = displayName;
        baseInfo.address = displayName;
        baseInfo.addressAll = displayName;
        baseInfo.city_id = -1;
        baseInfo.city_name = mContext.getString(R.string.poi_one_address_select_city_default_name);
        baseInfo.poi_id = "rgeo_default";
        baseInfo.srctag = "android_default";
        baseInfo.lat = to.latitude;
        baseInfo.lng = to.longitude;
        baseInfo.coordinate_type = MapUtil.convert2CooradinateType(mMap.getMapVendor());

        RpcPoi rpcPoi = new RpcPoi();
        rpcPoi.base_info = baseInfo;
        mStartPoi = rpcPoi;
        PoiBaseLog.i("departurepin", "onFetchAddressFailed");

        if (mPinListener != null) {
            mPinListener.onFetchAddressFailed(to);
        }
    }

    @Override
    public void onDepartureCityChanged(DepartureAddress address) {
        if (mPinListener != null) {
            mPinListener.onDepartureCityChanged(address);
        }
    }

    /**
     * With useCurrentLoc true the result comes only from the last device fix; otherwise it comes
     * from DepartureDB, preferring the pin point over the rgeo point.
     */
    LatlngCotype getPinLatlngAndCotype(boolean useCurrentLoc) {
        String cotype;
        LatLng latLng;
        if (useCurrentLoc) {
            DIDILocation loc = DIDILocationManager.getInstance(mContext).getLastKnownLocation();
            if (loc != null && loc.isEffective()) {
                // Location coordinate type 0 is reported as wgs84; any other value is reported as
                // gcj02.
                cotype = (loc.getCoordinateType() == 0) ? "wgs84" : "gcj02";
                latLng = new LatLng(loc.getLatitude(), loc.getLongitude());

                PoiBaseLog.i("departurepin", "pin_loc using loc: " + latLng);
            } else {
                // With no effective fix the result holds an empty type and a null point; there is
                // no fallback to DepartureDB here.
                cotype = "";
                latLng = null;
            }
        } else {
            cotype = DepartureDB.getInstance().getPinCo();
            latLng = DepartureDB.getInstance().getPinLatlng();
            // A null pin point, for example after a preset setDepartureLocation, switches both
            // point and type to the stored rgeo pair so they stay consistent.
            if (latLng == null) {
                cotype = DepartureDB.getInstance().getRegoCo();
                latLng = DepartureDB.getInstance().getRgeoLatlng();
            }
            PoiBaseLog.i("departurepin", "pin_loc using db: " + latLng);
        }

        LatlngCotype latlngCotype = new LatlngCotype();
        latlngCotype.latLng = latLng;
        latlngCotype.coType = cotype;
        return latlngCotype;
    }

    void setPinListener(DepartureController.OnDepartureAddressChangedListener listener) {
        // Only one outside listener is kept; a new call replaces the previous one, and null stops
        // forwarding.
        mPinListener = listener;
    }

    /**
     * Copies each DIDILocation field into a new Location, keeping the coordinate type as the raw
     * integer.
     */
    private Location convertToPinLocation(DIDILocation location) {
        Location transLoc = new Location();
        transLoc.longtitude = location.getLongitude();
        transLoc.latitude = location.getLatitude();
        transLoc.accuracy = location.getAccuracy();
        transLoc.altitude = location.getAltitude();
        transLoc.time = location.getTime();
        transLoc.provider = location.getProvider();
        transLoc.bearing = location.getBearing();
        transLoc.speed = location.getSpeed();
        transLoc.coordinateType = location.getCoordinateType();

        return transLoc;
    }

    void setSugRecPoi(RpcPoi rpcPoi) {
        // Does nothing before init, while mPin is still null.
        if (mPin != null) {
            mPin.setSugRecPoi(rpcPoi);
            PoiBaseLog.i("departurepin", "setSugRecPoi poi: " + rpcPoi);
        }
    }

    void setPinOperation(String op) {
        if (mPin != null) {
            mPin.setOperation(op);
            PoiBaseLog.i("departurepin", "setPinOperation op: " + op);
        }
    }

    public void setStationFunctionAreaFence(StationV3FunctionArea functionArea, Padding padding,
            boolean needMove, float defaultZoom) {
        if (mPin != null) {
            mPin.setStationFunctionAreaFence(functionArea, padding, needMove, defaultZoom);
        }
    }

    public void saveDepartureLocationShareData() {
        if (mPin != null) {
            mPin.saveDepartureLocationShareData();
        }
    }

    public void restoreDepartureLocationShareData() {
        if (mPin != null) {
            mPin.restoreDepartureLocationShareData();
        }
    }

    public void doDepartureBestView() {
        if (mPin != null) {
            mPin.doDepartureBestView();
        }
    }

    public void moveAnimForStation(RpcPoi stationPoi, Padding padding, boolean needMove,
            Float zoom, boolean needAdsorb) {
        // Only the DepartureController60 created for type 2 supports this; for the other
        // controller types the call does nothing.
        if (mPin != null && mPin instanceof DepartureController60) {
            ((DepartureController60) mPin).updateRecommendDepartureMarksAndAdsorb(stationPoi, padding, needMove, zoom,
                    needAdsorb);
        }
    }
}
