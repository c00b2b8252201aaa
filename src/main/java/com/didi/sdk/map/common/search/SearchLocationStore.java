/*
 * Holds the process-wide state of destination selection: the current and previous address results,
 * the latest destination point response, the fence and recommended points taken from it, and the
 * pending operation and suggestion poi that shape the next request. fetchDestinationPoiInfor
 * builds a request from the config, the last known location and this stored state, sends it
 * asynchronously, stamps the returned points with one time, and then resets the operation and
 * suggestion poi. setReverseResult stores a response and derives the fence and recommendation list
 * from it. Both notifyDestinationAddressChanged overloads build a new address result and dispatch
 * a modify-destination event, so callers set the operation and suggestion poi before fetching,
 * since the fetch consumes them.
 */
package com.didi.sdk.map.common.search;

import android.text.TextUtils;

import com.didi.common.map.Map;
import com.didi.common.map.MapVendor;
import com.didi.common.map.model.LatLng;
import com.didi.sdk.event.DefaultEvent;
import com.didi.sdk.event.Event;
import com.didi.sdk.map.common.base.model.CommonAddressResult;
import com.didi.sdk.map.common.base.model.CommonCityModel;
import com.didi.sdk.map.common.base.model.CommonLatLngInfo;
import com.didi.sdk.map.common.base.model.CommonSelectorParamConfig;
import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil;
import com.didi.sdk.store.BaseStore;
import com.didi.sdk.store.FetchCallback;
import com.didi.sdk.util.collection.CollectionUtil;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.sdk.poibase.L;
import com.sdk.poibase.PoiBaseApiFactory;
import com.sdk.poibase.model.IHttpListener;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.endInfor.DestationParkInfor;
import com.sdk.poibase.model.endInfor.DestinationPointInfo;
import com.sdk.poibase.model.endInfor.DestinationPointParam;
import com.sdk.poibase.model.poi.FenceInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Singleton: the constructor is private, so getInstance is the only way to obtain it.
 */
public class SearchLocationStore extends BaseStore {

    private final String TAG = SearchLocationStore.class.getSimpleName();

    /**
     * Volatile together with the double-checked lock in getInstance makes other threads see a
     * fully constructed instance, and at most one is created.
     */
    private static volatile SearchLocationStore mInstance = null;
    private CommonAddressResult mCommonAddressResult;
    /**
     * Receives the current result just before either notify overload replaces it, and is reset by
     * clear().
     */
    private CommonAddressResult mPreCommonAddressResult;
    private DestinationPointInfo mDestinationPointInfo;
    private CommonCityModel mPreCommonCityModel;

    private FenceInfo mCurrentFenceInfo = null;

    /**
     * Never reassigned, only cleared and refilled by setReverseResult, so it is never null.
     */
    private List<RpcPoi> mCurrentRecommendPoi = new ArrayList<RpcPoi>();

    private RpcPoi mSugRecPoi;
    /**
     * An empty value means no operation. getOperation reports it as "unknown", and each fetch
     * resets it to "" once the request is sent.
     */
    private String mOperation = "";
    private int mapDragTimes = 0;

    private LatLng destinationLatLng;

    public int getMapDragtimes() {
        return mapDragTimes;
    }

    public void setMapDragTimes(int mapDragTimes) {
        CommonPoiSelectUtil.log(TAG, "setMapDragTimes--mapDragTimes=" + mapDragTimes);
        this.mapDragTimes = mapDragTimes;
    }

    public void setSugRecPoi(RpcPoi poi) {
        mSugRecPoi = poi;
    }

    public RpcPoi getSugRpcPoi(){
        return mSugRecPoi;
    }

    public void setOperation(String op) {
        mOperation = op;
    }

    public String getOperation() {
        // Null and empty both map to "unknown", for example right after a fetch has reset the
        // operation.
        if (TextUtils.isEmpty(mOperation)) {
            return "unknown";
        }
        return mOperation;
    }

    public static SearchLocationStore getInstance() {
        if (null == mInstance) {
            synchronized (SearchLocationStore.class) {
                if (null == mInstance) {
                    mInstance = new SearchLocationStore();
                }
            }
        }
        return mInstance;
    }


    private SearchLocationStore() {
        super("framework-SearchLocationStore");
    }

    public FenceInfo getCurrentFenceInfo() {
        return mCurrentFenceInfo;
    }

    /**
     * get destinationAddress
     */
    public CommonAddressResult getDestinationAddress() {
        return mCommonAddressResult;
    }

    public LatLng getDestinationLatLng() {
        return destinationLatLng;
    }

    public CommonCityModel getPreDestinationCityModel() {
        return mPreCommonCityModel;
    }

    public void setPreDestinationCityModel(CommonCityModel preDestinationCityModel) {
        this.mPreCommonCityModel = preDestinationCityModel;
    }

    /**
     * 获取推荐地址列表
     */
    public List<RpcPoi> getRecommendDestinationAddressList() {
        // The field is read once into a local, so the null check and the searchId loop both work
        // on the same response.
        DestinationPointInfo mDestinationPointInfo = this.mDestinationPointInfo;
        if (mDestinationPointInfo == null) {
            return null;
        }
        List<RpcPoi> list = new ArrayList<>();
        // Each recommended poi is stamped in place with the response's searchId. The returned list
        // is new but holds the same poi objects, so the stored list sees the change. With no
        // stored response the result is null; with a response that has no recommended points it is
        // an empty list.
        if (!CollectionUtil.isEmpty(mCurrentRecommendPoi)) {
            for (RpcPoi poi: mCurrentRecommendPoi) {
                poi.searchId = mDestinationPointInfo.searchId;
            }
            list.addAll(mCurrentRecommendPoi);
        }

        return list;
    }


    /**
     * Resets the destination state only. The previous city model, operation, suggestion poi and
     * drag count are kept.
     */
    public void clear() {
        mDestinationPointInfo = null;
        mCommonAddressResult = null;
        destinationLatLng = null;
        mPreCommonAddressResult = null;
        mCurrentRecommendPoi.clear();
        mCurrentFenceInfo =null;
    }

    /**
     * poi and its base_info must be non-null, since the display name is read from them. The result
     * is published as event code 1.
     */
    public void notifyDestinationAddressChanged(RpcPoi poi, boolean selected,
                                                LatLng latLng, String lang, String operation, String absorb) {
        mPreCommonAddressResult = mCommonAddressResult;
        mCommonAddressResult = new CommonAddressResult(poi, selected,
                poi.base_info.displayname);
        mCommonAddressResult.setLanguage(lang);
        mCommonAddressResult.setOperation(operation);
        destinationLatLng = latLng;
        // Geofence tags, recommended destinations, fence, absorb and regeo point come from the
        // stored response, so they stay unset when no response has been stored.
        if (mCommonAddressResult != null && mDestinationPointInfo != null) {
            mCommonAddressResult.setGeofenceTags(mDestinationPointInfo.geofenceTags);
            mCommonAddressResult.setRecommendDestinations(mDestinationPointInfo.recEndPoints);
            mCommonAddressResult.setFenceInfo(mCurrentFenceInfo);
            mCommonAddressResult.setAbsorb(absorb);
            mCommonAddressResult.setReGoResult(mDestinationPointInfo.getRegoPoint());
        }
        DefaultEvent event = new DefaultEvent(
                "com.didi.passenger.ACTION_MODIFY_DESTINATION_ADDRESS",
                1,
                mCommonAddressResult);
        dispatchEvent(event);
    }

    /**
     * info must be non-null on every path: it is read for the fallback poi when poi is null, and
     * for cityId otherwise. It is stored before anything else.
     */
    public void notifyDestinationAddressChanged(DestinationPointInfo info, LatLng latlng, RpcPoi poi, int cityId, boolean selected, String operation, String absorb) {
        mDestinationPointInfo = info;
        // A poi passed by the caller marks the result as selected. Otherwise the response's
        // recommended drop-off poi is used and the flag stays false.
        boolean fromMap = false;
        if (poi != null) {
            fromMap = true;
        } else {
            poi = info.getRecDropOffAddress();
        }
        // When neither the caller nor the response supplies a poi, the current result stays as it
        // is but is still copied to the previous one. Event code 2 then carries only the bare
        // LatLng instead of a result.
        if (poi == null) {
            mPreCommonAddressResult = mCommonAddressResult;
            DefaultEvent event = new DefaultEvent(
                    "com.didi.passenger.ACTION_MODIFY_DESTINATION_ADDRESS",
                    2,
                    latlng);
            dispatchEvent(event);
            return;
        }

        mPreCommonAddressResult = mCommonAddressResult;
        L.i("SearchLocationStore", "notifyDestinationAddressChanged cityId" + info.cityId);
        mCommonAddressResult = new CommonAddressResult(poi, fromMap,
                poi.base_info.displayname);

        mCommonAddressResult.setLanguage(info.language);
        mCommonAddressResult.setGeofenceTags(info.geofenceTags);
        mCommonAddressResult.setRecommendDestinations(info.getRecEndPoints());
        mCommonAddressResult.setFenceInfo(mCurrentFenceInfo);
        mCommonAddressResult.setOperation(operation);
        mCommonAddressResult.setAbsorb(absorb);
        // mDestinationPointInfo is the same object as info here, because it was assigned at the
        // start of the method.
        mCommonAddressResult.setReGoResult(mDestinationPointInfo.getRegoPoint());

        destinationLatLng = latlng;

        DefaultEvent event = new DefaultEvent(
                "com.didi.passenger.ACTION_MODIFY_DESTINATION_ADDRESS",
                1,
                mCommonAddressResult);

        dispatchEvent(event);
    }

    @Override
    public void dispatchEvent(Event event) {
        super.dispatchEvent(event);
    }

    /**
     * Returns without calling the callback when params or its context is null. The request
     * combines the caller's position, the target point, identity fields from the config, and the
     * stored operation, suggestion poi and current result.
     */
    public void fetchDestinationPoiInfor(final CommonSelectorParamConfig params, final CommonLatLngInfo info, final FetchCallback<DestinationPointInfo> callback) {
        if (params == null || params.getContext() == null) {
            return;
        }
        DestinationPointParam param = new DestinationPointParam();
        param.productid = params.getBizId();
        param.accKey = params.getAccKey();
        DIDILocation location = DIDILocationManager.getInstance(params.getContext()).getLastKnownLocation();
        if (location != null) {
            RpcPoiBaseInfo fromPoi = new RpcPoiBaseInfo();
            fromPoi.lat = location.getLatitude();
            fromPoi.lng = location.getLongitude();
            param.currentAddress = fromPoi;
            param.userLocAccuracy = location.getAccuracy();
            param.userLocProvider = location.getProvider();
        }

         // When info is given, info.latLng must be non-null.
         if (info != null) {
            RpcPoiBaseInfo destPoi = new RpcPoiBaseInfo();
            destPoi.lat = info.latLng.latitude;
            destPoi.lng = info.latLng.longitude;
            param.searchTargetAddress = destPoi;
        }
        if (info != null) {
            // An empty coordinate type is written back onto the caller's info object: "wgs84" for
            // a Google map vendor and "gcj02" for any other vendor. It stays empty when the config
            // has no map.
            if (TextUtils.isEmpty(info.coordinateType)) {
                Map map = params.getMap();
                if (map != null) {
                    if (map.getMapVendor() == MapVendor.GOOGLE) {
                        info.coordinateType = "wgs84";
                    } else {
                        info.coordinateType = "gcj02";
                    }
                }
            }
            param.coordinateType = info.coordinateType;
        }
        param.token = params.getToken();
        param.callerId = params.getCallerId();
        param.passengerId = params.getPassengerId();
        // "search_poi" is sent as "sug_poi", and any other operation passes through unchanged.
        if ("search_poi".equalsIgnoreCase(mOperation)) {
            param.requestSourceType = "sug_poi";
        } else {
            param.requestSourceType = mOperation;
        }
        // A suggestion poi from common addresses overrides the source type. For example, operation
        // "rec_poi" with isFromCommon == 1 sends "address_book".
        if (mSugRecPoi != null && mSugRecPoi.base_info != null && mSugRecPoi.base_info.isFromCommon == 1) {
            param.requestSourceType = "address_book";
        }

        param.preChooseStartPoi = params.getStart() == null ? null : params.getStart().base_info;
        // Priority for the pre-chosen destination: first the suggestion poi during a sug/rec
        // operation, then the config's destination for "default", then the current result's base
        // info. If none applies, it stays null.
        if (isSugOrRecOperation() && mSugRecPoi != null) {
            param.preChooseDestationPoi = mSugRecPoi.base_info;
        } else if ("default".equalsIgnoreCase(mOperation)) {
            param.preChooseDestationPoi = params.getDest() == null ? null : params.getDest().base_info;
        } else {
            if (mCommonAddressResult != null && mCommonAddressResult.getAddress() != null) {
                param.preChooseDestationPoi = mCommonAddressResult.getAddress().base_info;
            }
        }
        // Setting the tag to "100" changes the chosen base_info object itself, which may be shared
        // with the suggestion poi, the config destination or the current result.
        if (params.isDestinationPage()) {
            if (param.preChooseDestationPoi != null) {
                if (TextUtils.isEmpty(param.preChooseDestationPoi.specialPoiTag)) {
                    param.preChooseDestationPoi.specialPoiTag  = "100";
                }
            }
        }
        param.requesterType = CommonPoiSelectUtil.getRequesterType(params.getContext());
        if (TextUtils.equals("common_address_confirm_mode", params.getPoiConfirmMode())) {
            param.requestScene = "hac_map_end";
        }
        // The request is asynchronous, so the listener runs after this method has already reset
        // the operation and suggestion poi.
        PoiBaseApiFactory.createDidiApi(params.getContext(), params.isRoaming())
                    .getDestationPoint(param, new IHttpListener<DestinationPointInfo>() {
                        @Override
                        public void onSuccess(DestinationPointInfo destinationPointInfo) {
                            // The timestamping handles a null response by returning, but the
                            // callback only receives non-null responses.
                            appendAddressTime(destinationPointInfo);
                            if (callback != null && destinationPointInfo != null) {
                                callback.onSuccess(destinationPointInfo);
                            }
                        }
                        @Override
                        public void onFail(IOException ex) {
                            // A failure whose message is exactly "Canceled" is only logged. Any
                            // other failure, including a null exception, reports -1.
                            if (ex != null && "Canceled".equals(ex.getMessage())) {
                                L.i("SearchLocationStore", "取消了请求");
                            } else {
                                if (callback != null) {
                                    callback.onFail(-1);
                                }
                            }
                        }
                    });

        // These fields have already been copied into the request. Resetting them here means the
        // next fetch starts with no operation unless one is set again.
        setSugRecPoi(null);
        setOperation("");
    }

    /**
     * 设置当前时间作为刷新地址的时间
     */
    public void appendAddressTime(DestinationPointInfo info) {
        if (info == null) {
            return;
        }
        // One timestamp is shared by every recommended point and the drop-off poi of a single
        // response.
        long curTimeMills = System.currentTimeMillis();
        if (!CollectionUtil.isEmpty(info.getRecEndPoints())) {
            for (RpcPoi poi : info.getRecEndPoints()) {
                poi.curTimeMills = curTimeMills;
            }
        }
        if (info.getRecDropOffAddress() != null) {
            info.getRecDropOffAddress().curTimeMills = curTimeMills;
        }
    }


    public DestationParkInfor getParkingInfor() {
        return mDestinationPointInfo == null ? null : mDestinationPointInfo.parkInfor;
    }


    /**
     * A null response clears the stored info but keeps the previous fence and recommendation list.
     * The fence is taken only when the drop-off fence has a non-empty fenceId; otherwise it
     * becomes null.
     */
    public void setReverseResult(DestinationPointInfo mDestinationPointInfo) {

        this.mDestinationPointInfo = mDestinationPointInfo;
        if (mDestinationPointInfo!=null){
            if (mDestinationPointInfo.dropOffFenceInfoArray!=null&&!TextUtils.isEmpty(mDestinationPointInfo.dropOffFenceInfoArray.fenceId)){
                mCurrentFenceInfo = mDestinationPointInfo.dropOffFenceInfoArray;
            }else {
                mCurrentFenceInfo = null;
            }
            mCurrentRecommendPoi.clear();
            // getRecEndPoints is null for a result without recommended points, which leaves the list
            // empty.
            if (mDestinationPointInfo.getRecEndPoints() != null) {
                mCurrentRecommendPoi.addAll(mDestinationPointInfo.getRecEndPoints());
            }
        }

    }


    public RpcPoi getRegoReultpoint() {
        if (mDestinationPointInfo != null) {
            return mDestinationPointInfo.getRegoPoint();
        }
        return null;
    }

    public String getCurrentStoreLang() {
        String result = null;
        if (mDestinationPointInfo != null) {
            result = mDestinationPointInfo.language;
        }
        return result;
    }

    // 是否是sug或者推荐点操作
    public boolean isSugOrRecOperation() {
        // True for exactly these four operations. "default" and "click_poi", for example, are not
        // included.
        return "rec_poi".equals(mOperation) || "sug_poi".equals(mOperation)
                || "search_poi".equals(mOperation) || "tab_poi".equals(mOperation);
    }

    public void setCommonAddressResult(CommonAddressResult commonAddressResult) {
        mCommonAddressResult = commonAddressResult;
        // The destination LatLng is updated only when the address has base info. Otherwise,
        // including when the result is set to null, the previous LatLng is kept.
        if (commonAddressResult != null && commonAddressResult.getAddress() != null && commonAddressResult.getAddress().isBaseInforNotEmpty()) {
            destinationLatLng = new LatLng(commonAddressResult.getAddress().base_info.lat, commonAddressResult.getAddress().base_info.lng);
        }
    }
}
