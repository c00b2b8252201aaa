/*
 * Process-wide singleton that holds the current pickup-point state: the last reverse-geocode
 * response, the current and previous departure address, the start fence and extra fences, the
 * recommended points, and the user's latest addressing operation. fetchDepartureLocation and
 * fetchDepartureLocation60 build a request from an IDepartureParamModel, the last known device
 * location and this stored state. They send it through PoiBaseApiFactory, turn the outcome into a
 * tracked result code and report it to a FetchCallback. setReverseResult and the
 * notifyDepartureAddressChanged overloads take a response back in, build a new DepartureAddress
 * from it, compare its geofence ids with the last seen set, and dispatch events through BaseStore.
 * Both fetches clear the sug poi, the operation and the first-launch flag once the request is
 * handed off, so setOperation and setSugRecPoi must be called before the fetch they should affect.
 */
package com.didi.sdk.map.mappoiselect;

import android.os.Bundle;
import android.text.TextUtils;

import com.didi.common.map.Map;
import com.didi.common.map.MapVendor;
import com.didi.common.map.model.LatLng;
import com.didi.sdk.event.DefaultEvent;
import com.didi.sdk.event.Event;
import com.didi.sdk.log.Logger;
import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didi.sdk.map.mappoiselect.extra.IDepartureParamModel;
import com.didi.sdk.map.mappoiselect.model.DepartureAddress;
import com.didi.sdk.map.mappoiselect.model.DepartureCityModel;
import com.didi.sdk.map.mappoiselect.model.DepartureLatLngInfo;
import com.didi.sdk.map.mappoiselect.model.DepartureMatcher;
import com.didi.sdk.map.mappoiselect.model.Location;
import com.didi.sdk.map.mappoiselect.track.DepartureTrack;
import com.didi.sdk.map.mappoiselect.util.DepartureUtil;
import com.didi.sdk.map.mappoiselect.util.LatLngUtil;
import com.didi.sdk.store.BaseStore;
import com.didi.sdk.store.FetchCallback;
import com.didi.sdk.util.collection.CollectionUtil;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.sdk.poibase.L;
import com.sdk.poibase.PoiBaseApiFactory;
import com.sdk.poibase.PoiBaseLibApolloUtil;
import com.sdk.poibase.PoiBaseLog;
import com.sdk.poibase.model.IHttpListener;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.poi.FenceInfo;
import com.sdk.poibase.model.poi.GeoFence;
import com.sdk.poibase.model.poi.PoiInfoParam;
import com.sdk.poibase.model.poi.ReverseStationsInfo;
import com.sdk.poibase.model.poi.StartInfoParam;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理上车点api返回数据
 *
 */
public class DepartureLocationStore extends BaseStore {
    /**
     * Compared with countryId in both success handlers: when the request was sent as roaming and
     * the response reports this country, every poi in model.result gets the response's cityId and
     * city written into its base_info.
     */
    private static int CHINA_COUNTRY_CODE = 86;
    private final String TAG = DepartureLocationStore.class.getSimpleName();

    /**
     * Replaced on each notify call that finds a poi; the value it replaces moves to
     * mPreDepartureAddress. When the operation is not sug or rec, generatePoiJson reads its poi.
     */
    private DepartureAddress mDepartureAddress;

    /**
     * Written by the notify methods with the caller's coordinate, and by setDepartureLatLng and
     * restoreDepartureLocationShareData; clear() nulls it.
     */
    private LatLng departureLatLng;

    /**
     * Rebuilt from matchType and the new address's poi each time a notify call builds an address.
     */
    private DepartureMatcher mDepartureMatcher;

    /**
     * volatile so the double-checked locking in getInstance never hands out a reference before its
     * constructor has finished.
     */
    private static volatile DepartureLocationStore mInstance;

    /**
     * Sent as isFirstLaunch by fetchDepartureLocation. Both fetch methods set it to false after
     * sending, so only the first request carries true unless setIsFirstLaunch(true) is called
     * again.
     */
    private boolean mIsFirstLaunch = true;

    // 当前上车点所在围栏及附加围栏
    private FenceInfo mCurrentFenceInfo = null;
    /**
     * Refilled from the response's fenceList in setReverseResult and emptied by clear(); the list
     * object itself is never replaced.
     */
    private List<FenceInfo> mAdditionalFenceList = new ArrayList<FenceInfo>();
    // 当前推荐上车点信息
    private List<RpcPoi> mCurrentRecommendPoi = new ArrayList<RpcPoi>();

    // 之前当前上车点
    private DepartureAddress mPreDepartureAddress;

    /**
     * Copy of the id array from the last geofence that had non-null ids, used as the baseline in
     * sendBroadcastIfGeoFenceChanged. clear() does not reset it, so comparisons carry on across
     * clears.
     */
    private GeoFence lastGeoFence;

    /**
     * Only written and read through its accessors in this class.
     */
    private DepartureCityModel mPreDepartureCityModel;

    // DepartureAddressesModel对应字段
    private ReverseStationsInfo mReverseStationsInfo;

    // 第一次定位时候上车点
    private RpcPoi mFirstDepartureAddress;

    /**
     * POI the user picked from a suggestion or recommendation. When the operation is sug_poi or
     * rec_poi it becomes the request's start point or the poi in generatePoiJson. Each fetch nulls
     * it after sending.
     */
    private RpcPoi mSugRecPoi;
    /**
     * Together with mLastRgeoPoi, passed to DepartureUtil.updateRgeoPoi in the
     * fetchDepartureLocation60 success handler. Both hold clones, so later edits to the source
     * pois do not reach them.
     */
    private RpcPoi mLastSugRecPoi;// 上一个sug poi
    private RpcPoi mLastRgeoPoi;//上一个逆地理
    /**
     * Starts as follow_location. fetchDepartureLocation60 merges it with each non-empty new
     * operation through DepartureUtil.filterLastOperation.
     */
    private String mLastOperation = OPERATION_FOLLOE_LOCATION;
    private String mOperation; // 标识以何种方式寻址，例如当前地址，搜索poi或者拖动地图定位，等等
    /**
     * Only read and written through its accessors here.
     */
    private int mapDragTimes = 0;

    /**
     * Only restoreDepartureLocationShareData calls this in the code shown, passing the time the
     * snapshot was taken.
     */
    public void setSaveTimes(long time) {
        saveTimes = time;
    }

    private long saveTimes;

    public void setIsFirstLaunch(boolean bFirst) {
        mIsFirstLaunch = bFirst;
    }

    public int getMapDragtimes() {
        return mapDragTimes;
    }

    public void setMapDragTimes(int mapDragTimes) {
        this.mapDragTimes = mapDragTimes;
    }

    public void setSugRecPoi(RpcPoi poi) {
        mSugRecPoi = poi;
    }

    public RpcPoi getSugRpcPoi() {
        return mSugRecPoi;
    }

    public void setmLastSugRecPoi(RpcPoi mLastSugRecPoi) {
        PoiBaseLog.i("departurestore", "mLastSugRecPoi " + mLastSugRecPoi);
        this.mLastSugRecPoi = mLastSugRecPoi;
    }

    public void setmLastRgeoPoi(RpcPoi mLastRgeoPoi) {
        PoiBaseLog.i("departurestore", "setmLastRgeoPoi " + mLastRgeoPoi);
        this.mLastRgeoPoi = mLastRgeoPoi;
    }

    public void setmLastOperation(String mLastOperation) {
        PoiBaseLog.i("departurestore", "setmLastOperation " + mLastOperation);
        this.mLastOperation = mLastOperation;
    }

    /**
     * Must be called before the fetch it should shape, because fetchDepartureLocation sends it as
     * requestSrcType and both fetch methods reset it to an empty string after sending.
     */
    public void setOperation(String operation) {
        mOperation = operation;
        L.i("departurepin", "DepartureLocationStore setOperation = " + operation);

    }

    /**
     * Returns "unknown" for both null and empty, so right after any fetch it reports "unknown"
     * until setOperation is called again.
     */
    public String getOperation() {
        if (TextUtils.isEmpty(mOperation)) {
            return "unknown";
        }

        return mOperation;
    }

    /**
     * Double-checked locking: the unlocked check skips the monitor once the instance exists, and
     * the second check inside the lock stops two threads racing past the first check from each
     * creating one.
     */
    public static DepartureLocationStore getInstance() {
        if (mInstance == null) {
            synchronized (DepartureLocationStore.class) {
                if (mInstance == null) {
                    mInstance = new DepartureLocationStore();
                }
            }
        }
        return mInstance;
    }

    /**
     * Private so that instances come only from getInstance; the string is the store name handed to
     * BaseStore.
     */
    private DepartureLocationStore() {
        super("framework-DepartureLocationStore");
    }

    /**
     * 保存当前地址周边的推荐上车点
     */
    public void setCurrentRecommendPoi(List<RpcPoi> currentRecommendPoi) {
        // Clearing first means a null or empty argument leaves the list empty. addAll copies the
        // elements, so later changes to the caller's list do not affect this one, but the poi
        // objects are shared.
        mCurrentRecommendPoi.clear();
        if (!CollectionUtil.isEmpty(currentRecommendPoi)) {
            mCurrentRecommendPoi.addAll(currentRecommendPoi);
        }
    }

    /**
     * 当前地址围栏信息
     */
    public FenceInfo getCurrentFenceInfo() {
        return mCurrentFenceInfo;
    }

    /**
     * 当前地址围栏信息
     */
    public void setCurrentFenceInfo(FenceInfo currentFenceInfo) {
        mCurrentFenceInfo = currentFenceInfo;
    }

    public DepartureAddress getDepartureAddress() {
        return this.mDepartureAddress;
    }

    public void setDepartureAddress(DepartureAddress address) {
        this.mDepartureAddress = address;
    }

    /**
     * 用户拖动之后的上车点
     */
    public LatLng getDepartureLatLng() {
        return this.departureLatLng;
    }

    /**
     * 用户拖动之后的上车点
     */
    public void setDepartureLatLng(LatLng latlng) {
        this.departureLatLng = latlng;
    }

    public DepartureAddress getPreDepartureAddress() {
        return mPreDepartureAddress;
    }

    /**
     * 上一次-》当前城市
     */
    public DepartureCityModel getPreDepartureCityModel() {
        return mPreDepartureCityModel;
    }

    public void setPreDepartureCityModel(DepartureCityModel preDepartureCityModelTmp) {
        mPreDepartureCityModel = preDepartureCityModelTmp;
    }

    /**
     * 获取推荐的上车点 逆地理recomPointV2
     */
    public List<RpcPoi> getRecommendDepartureAddressList() {
        // Returns null when no response is stored, but an empty list when a response exists with
        // no recommended points. Each stored poi is stamped with the response's searchId in place.
        // Those objects are the same ones copied in by setReverseResult or setCurrentRecommendPoi,
        // so the stamp also shows through those references.
        if (null == mReverseStationsInfo) {
            return null;
        }
        ArrayList<RpcPoi> tempList = new ArrayList<RpcPoi>();
        if (!CollectionUtil.isEmpty(mCurrentRecommendPoi)) {
            for (RpcPoi poi : mCurrentRecommendPoi) {
                poi.searchId = mReverseStationsInfo.searchId;
                if (poi.isBaseInforNotEmpty()) {
                    poi.base_info.searchId = mReverseStationsInfo.searchId;
                }
            }
            tempList.addAll(mCurrentRecommendPoi);
        }
        return tempList;
    }

    public boolean isAllowShowCircles() {
        // Only a stored response whose recomRipple equals exactly 1 turns this on; a missing
        // response gives false.
        return mReverseStationsInfo != null && mReverseStationsInfo.recomRipple == 1;
    }

    public String getSpecialPoiList() {
        // Null when no response is stored or when the response carries no list.
        if (mReverseStationsInfo != null && mReverseStationsInfo.specialPoiList != null) {
            return mReverseStationsInfo.specialPoiList;
        }
        return null;
    }

    /**
     * Resets only the response, the addresses, the coordinate, the fences and the recommendations.
     * lastGeoFence, mFirstDepartureAddress, the operation fields and the sug and rgeo pois survive
     * a clear.
     */
    public void clear() {
        mReverseStationsInfo = null;
        mDepartureAddress = null;
        departureLatLng = null;
        mPreDepartureAddress = null;

        mCurrentRecommendPoi.clear();
        mCurrentFenceInfo = null;
        mAdditionalFenceList.clear();
    }

    /**
     * 通知上车点变化
     */
    public void notifyDepartureAddressChanged(RpcPoi rpcPoi, boolean showSpecialPoiGuidance,
                                              LatLng departureLatLng, int matchType, boolean isFirstLaunch,
                                              String language, String operation, String absorbedPOIJson, DepartureStoreInfo storeInfo) {

        // Variant that takes the poi from the caller; rpcPoi and its base_info must be non-null
        // because the display name is read from them. The current address is saved first, so
        // getPreDepartureAddress returns the one that was in effect before this call.
        mPreDepartureAddress = mDepartureAddress;
        // With a stored response, the poi is tagged with the fence ids and special list, and any
        // geofence change event is dispatched before the address event at the end.
        if (mReverseStationsInfo != null) {
            GeoFence geoFence = mReverseStationsInfo.geoFence;
            if (geoFence != null) {
                rpcPoi.geofence = geoFence.id;
                sendBroadcastIfGeoFenceChanged(geoFence, storeInfo != null ? storeInfo.departureType : DepartureType.DEFAULT);
            } else {
                Logger.t("DepartureLocationStore").d("getGeofence is null");
            }
            rpcPoi.specialPoiList = mReverseStationsInfo.specialPoiList;
        }
        // showSpecialPoiGuidance goes in the constructor slot that the other overload fills with
        // isSugPoi.
        mDepartureAddress = new DepartureAddress(rpcPoi, showSpecialPoiGuidance, rpcPoi.base_info.displayname);
        mDepartureAddress.setLanguage(language);
        mDepartureAddress.setOperation(operation);
        // A null storeInfo falls back to DEPARTURE_V6 here, to false for hit-fence notify, and to
        // DepartureType.DEFAULT for the event names.
        mDepartureAddress.setDepartureControllerType(storeInfo != null ? storeInfo.departureControllerType : DepartureControllerType.DEPARTURE_V6);
        mDepartureAddress.setHitFenceNotify(storeInfo != null && storeInfo.isHitFenceNotify);

        this.departureLatLng = departureLatLng;
        this.mDepartureMatcher = new DepartureMatcher(matchType, mDepartureAddress.getAddress());

        // Without a stored response the address carries only the poi, language, operation,
        // controller type and hit-fence flag; none of the response fields below are copied.
        if (mReverseStationsInfo != null) {
            mDepartureAddress.setSpecialPoiGuidance(mReverseStationsInfo.specialPoiGuidance);
            mDepartureAddress.setGeofenceTags(mReverseStationsInfo.geofenceTags);
            mDepartureAddress.setRecommendDestinations(mReverseStationsInfo.recDestination);
            mDepartureAddress.setShowStationInfo(mReverseStationsInfo.showStationInfo);
            mDepartureAddress.setFenceInfo(mCurrentFenceInfo);

            mDepartureAddress.setStationInfo(mReverseStationsInfo.stationInfo);
            mDepartureAddress.setStationv2Info(mReverseStationsInfo.stationInfoV2);
            mDepartureAddress.setStationV3Info(mReverseStationsInfo.stationInfoV3);
            mDepartureAddress.setDepartureRecCardInfor(mReverseStationsInfo.depatureRecCardInfor);
            mDepartureAddress.setCarPoolExtraMsg(mReverseStationsInfo.carPoolExtraMsg);
            mDepartureAddress.setAdditionalFences(mReverseStationsInfo.fenceList);

            mDepartureAddress.setAbsorb(absorbedPOIJson);
            mDepartureAddress.setPickupGuidePicCard(mReverseStationsInfo.pickupGuidePicCard);
            mDepartureAddress.setRecStartPoints(mReverseStationsInfo.recStartPoints);
            mDepartureAddress.setStartBottomCardImage(mReverseStationsInfo.startBottomCardImage);
            // 保存rego上车点
            mDepartureAddress.setRegoPoi(mReverseStationsInfo.getDepartureAddress());
            // 保存mini-bus信息
            mDepartureAddress.setMiniBusCardInfo(mReverseStationsInfo.miniBusCardInfo);
            mDepartureAddress.setMiniBusStationInfo(mReverseStationsInfo.miniBusStationInfo);
        }

        // Set by the first address ever built and never reset, not even by clear().
        if (mFirstDepartureAddress == null) {
            mFirstDepartureAddress = mDepartureAddress.getAddress();
        }

        // Event code 1 carries the new DepartureAddress; with DepartureType.DEFAULT its name is
        // ACTION_MODIFY_ABOARD_ADDRESS.
        dispatchEvent(new DefaultEvent(getEventType(storeInfo != null ? storeInfo.departureType : DepartureType.DEFAULT), 1, mDepartureAddress));
    }

    /**
     * 通知上车点变化
     */
    public void notifyDepartureAddressChanged(ReverseStationsInfo addressModel, LatLng departureLatLng, String absorbedPOIJson, int matchType, boolean isFirstLaunch, String operation, String absorb, DepartureType departureType, DepartureControllerType controllerType) {

        // Passing a null poi makes the full overload take the address from the response's own
        // departure address and mark it as not a sug poi.
        notifyDepartureAddressChanged(addressModel, departureLatLng, null, absorbedPOIJson, matchType, isFirstLaunch, operation, absorb, departureType, controllerType);
    }

    /**
     * DEPARTURE_CONFIRM and MINI_BUS get their own names. Every other type, including DEFAULT,
     * yields ACTION_MODIFY_ABOARD_ADDRESS; for example, MINI_BUS gives ACTION_DEPARTURE_MINI_BUS.
     */
    public String getEventType(DepartureType departureType) {
        String eventType = "com.didi.passenger.ACTION_MODIFY_ABOARD_ADDRESS";
        if (departureType == DepartureType.DEPARTURE_CONFIRM) {
            eventType = "com.didi.passenger.ACTION_DEPARTURE_CONFIRM_ADDRESS";
        } else if (departureType == DepartureType.MINI_BUS) {
            eventType = "com.didi.passenger.ACTION_DEPARTURE_MINI_BUS";
        }

        return eventType;
    }

    /**
     * 去掉上车点打车卡片的显示逻辑，置为不显示
     */
    public void disableDepartureRecCardShowState(){
        // Edits the stored response's card info in place, so addresses built from this response
        // after the call see isShowDeparureCard as 0.
        if (mReverseStationsInfo != null) {
            if (mReverseStationsInfo.depatureRecCardInfor != null) {
                mReverseStationsInfo.depatureRecCardInfor.isShowDeparureCard = 0;
            }
        }
    }

    /**
     * 通知上车点变化
     */
    public void notifyDepartureAddressChanged(ReverseStationsInfo reverseStationsInfo, LatLng departureLatLng, RpcPoi rpcPoi, String absorbedPOIJson,
                                              int matchType, boolean isFirstLaunch, String operation, String absorb, DepartureType departureType, DepartureControllerType controllerType) {
        // The response is stored before any check, so a call that ends with the no-address event
        // still leaves it as the current response. reverseStationsInfo must be non-null because
        // its fields are read unconditionally below.
        this.mReverseStationsInfo = reverseStationsInfo;

        // True when the caller supplied the poi and false when it comes from the response. It
        // becomes the second DepartureAddress constructor argument.
        boolean isSugPoi = true;
        if (rpcPoi != null) {
            // 如果是sug
            if (!TextUtils.isEmpty(absorbedPOIJson)) {
                rpcPoi.specialPoiList = absorbedPOIJson;
            }
        } else {
            rpcPoi = reverseStationsInfo.getDepartureAddress();
            isSugPoi = false;

            if (rpcPoi != null && !TextUtils.isEmpty(absorbedPOIJson)) {
                rpcPoi.specialPoiList = absorbedPOIJson;
            }
        }

        // No poi from either source: event code 2 carries only the coordinate, and the addresses,
        // matcher and fence baseline stay untouched.
        if (rpcPoi == null) {
            dispatchEvent(new DefaultEvent(getEventType(departureType), 2, departureLatLng));
            return;
        }

        // Saved only after a poi is known, so a failed notify does not shift the previous address.
        mPreDepartureAddress = mDepartureAddress;
        // Fence ids are tagged on the poi and compared with the baseline before the address is
        // built. A change event (code 3) therefore always precedes this call's address event.
        GeoFence geoFence = reverseStationsInfo.geoFence;
        if (geoFence != null) {
            rpcPoi.geofence = geoFence.id;
            sendBroadcastIfGeoFenceChanged(geoFence, departureType);
        } else {
            Logger.t("DepartureLocationStore").d("getGeofence is null");
        }

        // A cityId of -1 is only logged; building the address goes ahead.
        if (reverseStationsInfo.cityId == -1) {
            Logger.t("DepartureLocationStore").d("getcityid is null");
        }
        mDepartureAddress = new DepartureAddress(rpcPoi, isSugPoi, rpcPoi.base_info.displayname);
        // The rgeo poi is always the response's own departure address, even when a sug poi was
        // chosen above, so both stay reachable from the address.
        mDepartureAddress.setRegoPoi(reverseStationsInfo.getDepartureAddress());//保存逆地址rpc点
        mDepartureAddress.setLanguage(reverseStationsInfo.language);
        mDepartureAddress.setSpecialPoiGuidance(reverseStationsInfo.specialPoiGuidance);
        mDepartureAddress.setGeofenceTags(reverseStationsInfo.geofenceTags);
        mDepartureAddress.setRecommendDestinations(reverseStationsInfo.recDestination);
        mDepartureAddress.setShowStationInfo(reverseStationsInfo.showStationInfo);
        // The current fence comes from this store's field, which setReverseResult or
        // setCurrentFenceInfo set, not from this response.
        mDepartureAddress.setFenceInfo(mCurrentFenceInfo);

        mDepartureAddress.setStationInfo(reverseStationsInfo.stationInfo);
        mDepartureAddress.setStationv2Info(reverseStationsInfo.stationInfoV2);
        mDepartureAddress.setStationV3Info(reverseStationsInfo.stationInfoV3);
        mDepartureAddress.setDepartureRecCardInfor(reverseStationsInfo.depatureRecCardInfor);
        mDepartureAddress.setOperation(operation);
        mDepartureAddress.setCarPoolExtraMsg(reverseStationsInfo.carPoolExtraMsg);

        mDepartureAddress.setAdditionalFences(reverseStationsInfo.fenceList);

        // This takes absorb, not absorbedPOIJson; the latter was only written into the poi's
        // specialPoiList above.
        mDepartureAddress.setAbsorb(absorb);
        mDepartureAddress.setResetButtonText(reverseStationsInfo.resetButtonText);
        mDepartureAddress.setStartBottomCardImage(reverseStationsInfo.startBottomCardImage);

        // 保存控制器类型
        mDepartureAddress.setDepartureControllerType(controllerType);
        mDepartureAddress.setPickupGuidePicCard(reverseStationsInfo.pickupGuidePicCard);
        mDepartureAddress.setRecStartPoints(reverseStationsInfo.recStartPoints);
        // 保存mini-bus信息
        mDepartureAddress.setMiniBusCardInfo(reverseStationsInfo.miniBusCardInfo);
        mDepartureAddress.setMiniBusStationInfo(reverseStationsInfo.miniBusStationInfo);

        // The coordinate and matcher are updated only on the path that builds an address.
        this.departureLatLng = departureLatLng;
        this.mDepartureMatcher = new DepartureMatcher(matchType, mDepartureAddress.getAddress());

        if (mFirstDepartureAddress == null) {
            mFirstDepartureAddress = mDepartureAddress.getAddress();
        }
        // Same code-1 event as the other overload, named from the departureType argument.
        dispatchEvent(new DefaultEvent(getEventType(departureType), 1, mDepartureAddress));
    }

    /**
     * Order-insensitive comparison of geofence id sets. Example: the first call with ids [5,3]
     * dispatches old [] and new [3,5] and stores [5,3]; a later [3,5] sorts equal and dispatches
     * nothing; a later [3,7] differs at index 1 and dispatches old [3,5] and new [3,7]. A geofence
     * with null ids changes nothing.
     */
    private void sendBroadcastIfGeoFenceChanged(GeoFence geoFence, DepartureType departureType) {
        int[] oldIds;
        int[] newIds;
        if (lastGeoFence == null) {
            if (geoFence != null) {
                oldIds = new int[0];
                if (geoFence.id != null) {
                    newIds = Arrays.copyOf(geoFence.id, geoFence.id.length);
                    // An empty first id array sends no event but still records an empty baseline,
                    // so the next non-empty set is reported as a change from [].
                    if (newIds.length != 0) {
                        Arrays.sort(newIds);
                        dispatchGeoFenceChangeMsg(oldIds, newIds, departureType);
                    }

                    lastGeoFence = new GeoFence();
                    lastGeoFence.id = Arrays.copyOf(geoFence.id, geoFence.id.length);
                }
            }

        }else if (lastGeoFence.id != null) {
            // Both arrays are copied before sorting so that neither the stored baseline nor the
            // response's own id array is reordered in place.
            oldIds = Arrays.copyOf(lastGeoFence.id, lastGeoFence.id.length);
            if (geoFence != null && geoFence.id != null) {
                newIds = Arrays.copyOf(geoFence.id, geoFence.id.length);
                Arrays.sort(oldIds);
                Arrays.sort(newIds);
                // A length difference alone counts as a change, so the element loop only runs on
                // equal lengths.
                if (oldIds.length != newIds.length) {
                    dispatchGeoFenceChangeMsg(oldIds, newIds, departureType);
                } else {

                    // Both arrays are sorted, so one mismatch at any index proves the sets differ;
                    // break keeps it to a single event.
                    for(int i = 0; i < oldIds.length; ++i) {
                        if (oldIds[i] != newIds[i]) {
                            dispatchGeoFenceChangeMsg(oldIds, newIds, departureType);
                            break;
                        }
                    }
                }

                // The baseline moves to the new ids whether or not an event fired.
                lastGeoFence = new GeoFence();
                lastGeoFence.id = Arrays.copyOf(geoFence.id, geoFence.id.length);
            }

        }

    }

    /**
     * Event code 3 carries a Bundle holding the sorted old and new id arrays. Only
     * DEPARTURE_CONFIRM gets its own event name; every other type, MINI_BUS included, uses the
     * general one.
     */
    private void dispatchGeoFenceChangeMsg(int[] oldIds, int[] newIds, DepartureType departureType) {
        String eventType = "com.didi.passenger.ACTION_GEO_FENCE_DATA_CHANGED";
        if (departureType == DepartureType.DEPARTURE_CONFIRM) {
            eventType = "com.didi.passenger.ACTION_GEO_FENCE_DATA_CHANGED_DEPARTURE_CONFIRM";
        }

        Bundle bundle = new Bundle();
        bundle.putIntArray("OLD_GEO_FENCE_DATA_KEY", oldIds);
        bundle.putIntArray("NEW_GEO_FENCE_DATA_KEY", newIds);
        dispatchEvent(new DefaultEvent(eventType, 3, bundle));
    }

    /**
     * Every event in this class goes through here: code 1 for a new address, code 2 for no
     * address, code 3 for a geofence change.
     */
    @Override
    public void dispatchEvent(Event event) {
        super.dispatchEvent(event);
    }

    private static final String OPERATION_FOLLOE_LOCATION = "follow_location";

    /**
     * Request through fetchPoiInfo. latlng and its latLng must be non-null because their
     * coordinates are read unconditionally after the log line.
     */
    public void fetchDepartureLocation(final IDepartureParamModel paramModel, DepartureLatLngInfo latlng, Location location, final String callerId, String extendParams, final FetchCallback<ReverseStationsInfo> callback) {
        // A missing model or Context returns without calling the callback at all.
        if (paramModel == null || paramModel.getContext() == null) {
            return;
        }

        if (latlng != null) {
            Logger.t("DepartureLocationStore").d("fetch location:" + latlng.latLng.latitude + "," + latlng.latLng.longitude);
        }

        PoiInfoParam param = new PoiInfoParam();
        param.productid = paramModel.getBizId();
        param.acckey = paramModel.getAcckey();
        param.reverseLng = latlng.latLng.longitude;
        param.reverseLat = latlng.latLng.latitude;

        // The last known device fix fills the user position fields; without one they keep their
        // defaults while the reverse point is still sent.
        DIDILocation loc = DIDILocationManager.getInstance(paramModel.getContext()).getLastKnownLocation();
        if (loc != null) {
            param.userLng = loc.getLongitude();
            param.userLat = loc.getLatitude();
            param.accuracy = loc.getAccuracy();
            param.provider = loc.getProvider();
            param.userLocalTimestamp = loc.getLocalTime();
        }
        if (!TextUtils.isEmpty(callerId)) {
            param.callerId = callerId;
        }

        if (!TextUtils.isEmpty(extendParams)) {
            param.extendParams = extendParams;
        }

        param.isPassenger = paramModel.isPassengerApp();
        param.isFirstLaunch = mIsFirstLaunch;
        param.isFence = true;
        param.isFilterRecom = false;

        // Fills the coordinate type into the caller's latlng when it is empty: wgs84 for
        // MapVendor.GOOGLE and gcj02 for any other vendor. With no map it stays empty and is sent
        // that way.
        if (TextUtils.isEmpty(latlng.coordinateType)) {
            Map map = paramModel.getMap();
            if (map != null) {
                if (map.getMapVendor() == MapVendor.GOOGLE) {
                    latlng.coordinateType = "wgs84";
                } else {
                    // DIDI 地图
                    latlng.coordinateType = "gcj02";
                }
            }
        }
        param.coordinateType = latlng.coordinateType;
        param.token = paramModel.getToken();
        param.passengerId = paramModel.getPassengerId();
        param.departureTime = paramModel.getDepartureTime();
        param.mapSdkType = paramModel.getMapSdkType();

        // Fixed at 4 here, whereas fetchDepartureLocation60 takes filterRec from the param model.
        param.filterRec = 4;

        // 国际化，语言参数
        param.lang = LocaleCodeHolder.getInstance().getCurrentLang();
        // 请求调用方标识
        param.requsterType = DepartureUtil.getRequesterType(paramModel.getContext());

        // The poi JSON goes out only when an operation is set; otherwise an empty string is sent
        // along with no requestSrcType.
        String poiJson = "";
        if (!TextUtils.isEmpty(mOperation)) {
            param.requestSrcType = mOperation;
            poiJson = generatePoiJson();
        }
        final LatLng fromLatLng = new LatLng(param.reverseLat, param.reverseLng);

        // The hex hash of the param is logged on both request and response, which pairs the two
        // log lines for one call.
        L.i("departurestore", "poiInfo request, index:%s param:%s", Integer.toHexString(param.hashCode()), param.toString());

        // The state resets after this statement run as soon as fetchPoiInfo returns, not when the
        // response arrives.
        PoiBaseApiFactory.createDidiApi(paramModel.getContext(), paramModel.isRoaming())
                .fetchPoiInfo(param, poiJson, new IHttpListener<ReverseStationsInfo>() {
            @Override
            public void onSuccess(ReverseStationsInfo model) {
                // 添加当前拿到这批数据的时间，区分是否过时
                appendAddressTime(model);
                // appendAddressTime has already run, so the logged model and the one handed to the
                // callback carry the same timestamps.
                Logger.t("DepartureLocationStore").d("DapartureAddressesModel:" + model);
                L.i("departurestore", "poiInfo response, index:%s param:%s", Integer.toHexString(param.hashCode()), null == model ? "no_result" : model.toString());
                if (callback != null) {
                    if (model != null) {
                        if (model.errno == 0) {
                            // Tracking codes: "0" for success, "-2" for errno 0 with no
                            // recommended points and no list (callback gets -1), the errno itself
                            // for a server error (callback gets that errno), and "-3" for a null
                            // model. Nothing is tracked when callback is null.
                            if (CollectionUtil.isEmpty(model.getRecStartPoints()) && CollectionUtil.isEmpty(model.getList())) {
                                DepartureTrack.trackDepartureFailReason("-2", fromLatLng, param.phoneNum, param.requestSrcType);
                                callback.onFail(-1);
                            } else {
                                // Only pois with a non-null base_info are rewritten, and only in
                                // model.result.
                                if (paramModel.isRoaming() && model.countryId == CHINA_COUNTRY_CODE) {
                                    // 国内用户出境,需要把城市信息该为国内
                                    if (!CollectionUtil.isEmpty(model.result)) {
                                        for (RpcPoi poi : model.result) {
                                            if (poi.base_info != null) {
                                                poi.base_info.city_id = model.cityId;
                                                poi.base_info.city_name = model.city;
                                            }
                                        }
                                    }
                                }
                                DepartureTrack.trackDepartureFailReason("0", fromLatLng, param.phoneNum, param.requestSrcType);
                                callback.onSuccess(model);
                            }
                        } else {
                            DepartureTrack.trackDepartureFailReason(model.errno + "", fromLatLng, param.phoneNum, param.requestSrcType);
                            callback.onFail(model.errno);
                        }
                    } else {
                        DepartureTrack.trackDepartureFailReason("-3", fromLatLng, param.phoneNum, param.requestSrcType);
                        callback.onFail(-1);
                    }
                }
            }

            @Override
            public void onFail(IOException e) {
                // A cancellation whose message is exactly "Canceled" is neither tracked nor
                // reported, so the callback hears nothing for that request.
                if (null != e && "Canceled".equals(e.getMessage())) {
                    Logger.t("DepartureLocationStore").d("取消了请求");
                    return;
                }

                // The cause's toString is matched in the order listed and the first name found
                // wins. For example, a java.net.UnknownHostException cause tracks "-6"; no cause
                // or no match stays "-1". The catch keeps a failure while tracking from skipping
                // the callback.
                try {
                    String result = "-1";
                    if (e != null) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            String causeString = cause.toString();
                            if (!TextUtils.isEmpty(causeString)) {
                                if (causeString.contains("ConnectException")) {
                                    result = "-4";
                                } else if (causeString.contains("SocketTimeoutException")) {
                                    result = "-5";
                                } else if (causeString.contains("UnknownHostException")) {
                                    result = "-6";
                                } else if (causeString.contains("UnknownServiceException")) {
                                    result = "-7";
                                } else if (causeString.contains("NoRouteToHostException")) {
                                    result = "-8";
                                } else if (causeString.contains("HttpRetryException")) {
                                    result = "-9";
                                } else if (causeString.contains("PortUnreachableException")) {
                                    result = "-10";
                                } else if (causeString.contains("SocketException")) {
                                    result = "-11";
                                }
                            }
                        }
                    }
                    DepartureTrack.trackDepartureFailReason(result, fromLatLng, param.phoneNum, param.requestSrcType);
                } catch (Exception e1) {
                }

                // Whatever code was tracked, the callback always receives -1.
                if (callback != null) {
                    callback.onFail(-1);
                }
            }
        });


        // These resets make setOperation and setSugRecPoi apply to exactly one request.
        setIsFirstLaunch(false);
        setSugRecPoi(null);
        setOperation("");
    }

    /**
     * Lets a "default" operation also snap the reverse point to the user's location;
     * fetchDepartureLocation60 sets it back to false at its end.
     */
    private boolean isNeedReplaceWithLocation = false;


    /**
     * Replaces the reverse point with the user's location for back_to_loc or follow_location (any
     * case), or for default while the flag is set. The replacement also needs a distance above 2
     * from LatLngUtil.getDistance and a positive userLng. Example: a sug_poi operation is never
     * replaced and is tracked as type 0. The distance is tracked either way.
     */
    private void checkNeedReplaceWithLocation(StartInfoParam param,String finalOpType){
        double distance = LatLngUtil.getDistance(param.userLng,param.userLat,param.reverseLng,param.reverseLat);
        int replaceType = 0;
        if ("back_to_loc".equalsIgnoreCase(finalOpType) || OPERATION_FOLLOE_LOCATION.equalsIgnoreCase(finalOpType) || ("default".equalsIgnoreCase(finalOpType) && isNeedReplaceWithLocation)) {
            // 回到当前位置，或者 追随当前位置
            if (distance > 2 && param.userLng > 0) {
                L.i("departurestore", "Replace reverseLatLng With Location, userLat:%s ,userLng:%s", param.userLat, param.userLng);
                param.reverseLat = param.userLat;
                param.reverseLng = param.userLng;
                replaceType = 1;
            }
        }
        DepartureTrack.trackDepartureReplace(replaceType, finalOpType, distance);
    }


    /**
     * 拉取上车点信息
     *
     * @param latlng 上车点经纬度
     */
    public void fetchDepartureLocation60(String finalOpType, final IDepartureParamModel paramModel, DepartureLatLngInfo latlng, Location location, String callerId, String extendParams, final FetchCallback<ReverseStationsInfo> callback) {
        // Request through startInfo; the coordinate type is always gcj02 here, whatever the map
        // vendor.
        if (paramModel == null || paramModel.getContext() == null) {
            return;
        }

        if (latlng != null) {
            Logger.t("DepartureLocationStore").d("fetch location:" + latlng.latLng.latitude + "," + latlng.latLng.longitude);
        }

        StartInfoParam param = new StartInfoParam();
        param.productid = paramModel.getBizId();
        param.acckey = paramModel.getAcckey();

        DIDILocation loc = DIDILocationManager.getInstance(paramModel.getContext()).getLastKnownLocation();
        if (loc != null) {
            param.userLng = loc.getLongitude();
            param.userLat = loc.getLatitude();
            param.accuracy = loc.getAccuracy();
            param.provider = loc.getProvider();
            param.userLocalTimestamp = loc.getLocalTime();
        }
        if (!TextUtils.isEmpty(callerId)) {
            param.callerId = callerId;
        }

        if (!TextUtils.isEmpty(extendParams)) {
            param.extendParams = extendParams;
        }

        param.isPassenger = paramModel.isPassengerApp();
        param.coordinateType = "gcj02";

        param.token = paramModel.getToken();
        param.passengerId = paramModel.getPassengerId();
        param.departureTime = paramModel.getDepartureTime();
        param.mapSdkType = paramModel.getMapSdkType();
        param.filterRec = paramModel.getFilterRec();
        // 国际化，语言参数
        param.lang = LocaleCodeHolder.getInstance().getCurrentLang();
        // 请求接口调用方
        param.requsterType = DepartureUtil.getRequesterType(paramModel.getContext());

        // Uses mOperation, not finalOpType. When it is sug or rec and a poi is held, that poi is
        // the start point and a clone of its base_info is kept as the last sug poi; base_info must
        // be non-null for the clone.
        if (isSugOrRecOperation() && mSugRecPoi != null) {
            param.startPoint = mSugRecPoi;
            //单独保存上一次的sug点，给逆地址接口使用
            RpcPoiBaseInfo baseInfor = mSugRecPoi.base_info;
            RpcPoi lastSugRecPoi = new RpcPoi(baseInfor.clone());
            setmLastSugRecPoi(lastSugRecPoi);
        } else {
            param.startPoint = paramModel.getStartPoi();
        }


        RpcPoi destRpcPoi = paramModel.getDestPoi();
        // The destination is sent only when the model's dest poi has base info; otherwise it is
        // explicitly null.
        if (destRpcPoi != null && destRpcPoi.isBaseInforNotEmpty()) {
            param.destPoint = destRpcPoi.base_info;
        } else {
            param.destPoint = null;
        }

        //全局的上车点
        param.reverseLng = latlng.latLng.longitude;
        param.reverseLat = latlng.latLng.latitude;


        // Runs after the reverse coordinate is set and before fromLatLng is captured, so both the
        // request and the tracking use the replaced point.
        if (PoiBaseLibApolloUtil.isAllowModifyDeparture()) {
            checkNeedReplaceWithLocation(param, finalOpType);
        }


        // requestSrcType and mLastOperation change only for a non-empty finalOpType. A sug poi
        // with isFromCommon == 1 then overrides the source type to address_book, but
        // mLastOperation keeps the filtered finalOpType. mSugRecPoi is still set here because it
        // is cleared only at the end.
        if (!TextUtils.isEmpty(finalOpType)) {
            param.requestSrcType = finalOpType;
            //根据历史操作方式和当前操作方式，得出记录的操作方式
            String filterOpType = DepartureUtil.filterLastOperation(mLastOperation, finalOpType);
            setmLastOperation(filterOpType);
            if (getSugRpcPoi() != null && getSugRpcPoi().base_info != null && getSugRpcPoi().base_info.isFromCommon == 1) {
                param.requestSrcType = "address_book";
            }
        }
        final LatLng fromLatLng = new LatLng(param.reverseLat, param.reverseLng);

        L.i("departurestore", "poiInfo request, index:%s param:%s", Integer.toHexString(param.hashCode()), param.toString());

        PoiBaseApiFactory.createDidiApi(paramModel.getContext(), paramModel.isRoaming())
                .startInfo(param, new IHttpListener<ReverseStationsInfo>() {
                    @Override
                    public void onSuccess(ReverseStationsInfo model) {
                        appendAddressTime(model);

                        Logger.t("DepartureLocationStore").d("DapartureAddressesModel:" + model);
                        L.i("departurestore", "poiInfo response, index:%s param:%s", Integer.toHexString(param.hashCode()), null == model ? "no_result" : model.toString());

                        if (callback != null) {
                            if (model != null) {
                                if (model.errno == 0) {
                                    // Runs before the empty-result check, so mLastRgeoPoi can be
                                    // updated even when the callback then gets onFail(-1). It
                                    // stores a clone of the response's departure address when
                                    // updateRgeoPoi returns true.
                                    boolean isSameSource = DepartureUtil.updateRgeoPoi(param.requestSrcType, mLastSugRecPoi, mLastRgeoPoi);
                                    if (isSameSource) {
                                        if (model.getDepartureAddress() != null && model.getDepartureAddress().base_info != null) {
                                            RpcPoiBaseInfo base_info = model.getDepartureAddress().base_info;
                                            RpcPoi lastRgeoPoi = new RpcPoi(base_info.clone());
                                            setmLastRgeoPoi(lastRgeoPoi);
                                        }
                                    }

                                    // Same outcome codes and roaming city rewrite as
                                    // fetchDepartureLocation.
                                    if (CollectionUtil.isEmpty(model.getRecStartPoints()) && CollectionUtil.isEmpty(model.getList())) {
                                        DepartureTrack.trackDepartureFailReason("-2", fromLatLng, param.phoneNum, param.requestSrcType);
                                        callback.onFail(-1);
                                    } else {

                                        if (paramModel.isRoaming() && model.countryId == CHINA_COUNTRY_CODE) {
                                            // 国内用户出境,需要把城市信息该为国内
                                            if (!CollectionUtil.isEmpty(model.result)) {
                                                for (RpcPoi poi : model.result) {
                                                    if (poi.base_info != null) {
                                                        poi.base_info.city_id = model.cityId;
                                                        poi.base_info.city_name = model.city;
                                                    }
                                                }
                                            }
                                        }

                                        DepartureTrack.trackDepartureFailReason("0", fromLatLng, param.phoneNum, param.requestSrcType);
                                        callback.onSuccess(model);
                                    }
                                } else {
                                    DepartureTrack.trackDepartureFailReason(model.errno + "", fromLatLng, param.phoneNum, param.requestSrcType);
                                    callback.onFail(model.errno);
                                }
                            } else {
                                DepartureTrack.trackDepartureFailReason("-3", fromLatLng, param.phoneNum, param.requestSrcType);
                                callback.onFail(-1);
                            }
                        }
                    }

                    @Override
                    public void onFail(IOException e) {
                        // Same cancellation, cause-to-code mapping and fixed -1 callback as in
                        // fetchDepartureLocation.
                        if (null != e && "Canceled".equals(e.getMessage())) {
                            Logger.t("DepartureLocationStore").d("取消了请求");
                            return;
                        }

                        try {
                            String result = "-1";
                            if (e != null) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    String causeString = cause.toString();
                                    if (!TextUtils.isEmpty(causeString)) {
                                        if (causeString.contains("ConnectException")) {
                                            result = "-4";
                                        } else if (causeString.contains("SocketTimeoutException")) {
                                            result = "-5";
                                        } else if (causeString.contains("UnknownHostException")) {
                                            result = "-6";
                                        } else if (causeString.contains("UnknownServiceException")) {
                                            result = "-7";
                                        } else if (causeString.contains("NoRouteToHostException")) {
                                            result = "-8";
                                        } else if (causeString.contains("HttpRetryException")) {
                                            result = "-9";
                                        } else if (causeString.contains("PortUnreachableException")) {
                                            result = "-10";
                                        } else if (causeString.contains("SocketException")) {
                                            result = "-11";
                                        }
                                    }
                                }
                            }
                            DepartureTrack.trackDepartureFailReason(result, fromLatLng, param.phoneNum, param.requestSrcType);
                        } catch (Exception e1) {
                        }

                        if (callback != null) {
                            callback.onFail(-1);
                        }
                    }
                });


        // Beyond the shared resets, the replace-with-location flag is cleared so that it affects
        // only one request.
        setIsFirstLaunch(false);
        setSugRecPoi(null);
        setOperation("");
        isNeedReplaceWithLocation = false;
    }

    // 需要回传给后端的完整poi结构
    private String generatePoiJson() {
        // The poi is mSugRecPoi for sug or rec operations and the current address's poi otherwise.
        // req_search_id is added only for sug or rec, and fence_id only when the current fence has
        // a non-empty id. With neither poi nor fence the result is "{}"; the empty string comes
        // only from a JSONException.
        JSONObject object = new JSONObject();
        try {
            // 构建对象
            RpcPoi poi = null;
            if (isSugOrRecOperation()) {
                poi = mSugRecPoi;
            } else if (mDepartureAddress != null) {
                poi = mDepartureAddress.getAddress();
            }

            if (poi != null && poi.base_info != null) {
                object.put("poi_id", poi.base_info.poi_id);
                object.put("displayname", poi.base_info.displayname);
                object.put("address", poi.base_info.address);
                object.put("lat", poi.base_info.lat);
                object.put("lng", poi.base_info.lng);
                object.put("srctag", poi.base_info.srctag);
                object.put("coordinate_type", poi.base_info.coordinate_type);
                object.put("city_id", poi.base_info.city_id);
                object.put("city_name", poi.base_info.city_name);
                if (isSugOrRecOperation()) {
                    object.put("req_search_id", poi.searchId);
                }
            }

            if (mCurrentFenceInfo != null && !TextUtils.isEmpty(mCurrentFenceInfo.fenceId)) {
                object.put("fence_id", mCurrentFenceInfo.fenceId);
            }

            return object.toString();
        } catch (JSONException e) {
            // ignoe
        }
        return "";
    }

    /**
     * One clock reading stamps every poi in the list, the recommended start points and the
     * recommended destinations, so all pois from one response share a time. A null model or null
     * list is skipped.
     */
    public void appendAddressTime(ReverseStationsInfo model) {
        if (model == null) {
            return;
        }

        long curent = System.currentTimeMillis();
        if (model.getList() != null) {
            for (RpcPoi poi : model.getList()) {
                poi.curTimeMills = curent;
            }
        }

        if (model.getRecStartPoints() != null) {
            for (RpcPoi poi : model.getRecStartPoints()) {
                poi.curTimeMills = curent;
            }
        }

        if (model.recDestination != null) {
            for (RpcPoi poi : model.recDestination) {
                poi.curTimeMills = curent;
            }
        }
    }

    /**
     * A null info stores null but leaves the current fence, the extra fences and the
     * recommendations as they were; only a non-null response refreshes them.
     */
    public void setReverseResult(ReverseStationsInfo info) {
        mReverseStationsInfo = info;

        if (mReverseStationsInfo != null) {
            FenceInfo startFence = info.startFenceInfo;
            // The start fence counts only with a non-empty fenceId; otherwise the current fence
            // becomes null even if an object was present.
            if (startFence != null && !TextUtils.isEmpty(startFence.fenceId)) {
                mCurrentFenceInfo = mReverseStationsInfo.startFenceInfo;
            } else {
                mCurrentFenceInfo = null;
            }

            mAdditionalFenceList.clear();
            if (!CollectionUtil.isEmpty(mReverseStationsInfo.fenceList)) {
                mAdditionalFenceList.addAll(mReverseStationsInfo.fenceList);
            }

            mCurrentRecommendPoi.clear();
            // recStartPoints is copied only when present, like fenceList above.
            if (!CollectionUtil.isEmpty(mReverseStationsInfo.recStartPoints)) {
                mCurrentRecommendPoi.addAll(mReverseStationsInfo.recStartPoints);
            }
        }
    }

    public ReverseStationsInfo getReverseStationsInfo() {
        return mReverseStationsInfo;
    }

    /**
     * 获取当前的语言
     */

    public String getCurrentStoreLang() {
        // Null when no response is stored, or when the stored response has no language.
        String lang = null;
        if (mReverseStationsInfo != null) {
            lang = mReverseStationsInfo.language;
        }

        return lang;
    }

    /**
     * 当前是否是sug或者rec poi操作
     */
    public boolean isSugOrRecOperation() {
        // Reads the raw field, so it is false after any fetch until setOperation is called again.
        return isSugOrRecOperation(mOperation);
    }

    public boolean isSugOrRecOperation(String operation) {
        // Case-sensitive exact match; any other value, null included, gives false.
        return "rec_poi".equals(operation) || "sug_poi".equals(operation);
    }

    /**
     * Single snapshot slot, created on first save and reused, so each save overwrites the previous
     * one.
     */
    private DepartureLocationShareData mDepartureLocationShareData = null;

    /**
     * 保存上车点地址相关信息
     */
    public void saveDepartureLocationShareData() {
        // Stores references, not copies. getRecommendDepartureAddressList gives null when no
        // response is stored and stamps searchIds as a side effect. The operation is taken raw, so
        // an empty value is saved as empty, not as "unknown".
        if (mDepartureLocationShareData == null) {
            mDepartureLocationShareData = new DepartureLocationShareData();
        }
        mDepartureLocationShareData.setDepartureAddress(getInstance().getDepartureAddress());
        mDepartureLocationShareData.setCurrentFenceInfo(getInstance().getCurrentFenceInfo());
        mDepartureLocationShareData.setCurrentRecommendPoi(getInstance().getRecommendDepartureAddressList());
        mDepartureLocationShareData.setDepartureLatLng(getInstance().getDepartureLatLng());
        mDepartureLocationShareData.setOperation(getInstance().mOperation);
        mDepartureLocationShareData.setSugRecPoi(getInstance().getSugRpcPoi());
        mDepartureLocationShareData.setReverseStationsInfo(getInstance().getReverseStationsInfo());
        mDepartureLocationShareData.setSaveTime(System.currentTimeMillis());
    }

    /**
     * 恢复上车点地址相关信息
     */
    public void restoreDepartureLocationShareData() {
        // Does nothing before the first save. setReverseResult first rebuilds the fence and
        // recommendation fields from the saved response; the next two setters then overwrite them
        // with the saved values, so the saved ones win. A null saved recommendation list leaves
        // the list empty.
        if (mDepartureLocationShareData == null) {
            return;
        }
        getInstance().setDepartureAddress(mDepartureLocationShareData.getDepartureAddress());
        getInstance().setDepartureLatLng(mDepartureLocationShareData.getDepartureLatLng());
        getInstance().setOperation(mDepartureLocationShareData.getOperation());
        getInstance().setSugRecPoi(mDepartureLocationShareData.getSugRecPoi());
        getInstance().setReverseResult(mDepartureLocationShareData.getReverseStationsInfo());
        getInstance().setCurrentFenceInfo(mDepartureLocationShareData.getCurrentFenceInfo());
        getInstance().setCurrentRecommendPoi(mDepartureLocationShareData.getCurrentRecommendPoi());
        getInstance().setSaveTimes(mDepartureLocationShareData.getSaveTime());
    }
}
