/*
 * Holds the mini-bus destination state in one process-wide instance and publishes each change as
 * an event. fetchDestinationPoiInfor builds a DestinationPointParam from the selector config, the
 * user location and the one-shot operation, suggested and drag POI fields, then calls the POI API
 * asynchronously, stamps returned POIs with the current time and resets those one-shot fields.
 * setReverseResult and setReverseGuideResult store a returned DestinationPointInfo and derive the
 * current fence and recommendation lists from it. The two notifyDestinationAddressChanged
 * overloads build a new CommonAddressResult that carries that fence and point info and dispatch it
 * under the modify-destination action.
 */
package com.didi.sdk.map.common.minibus;

import android.text.TextUtils;

import com.didi.common.map.Map;
import com.didi.common.map.MapVendor;
import com.didi.common.map.model.LatLng;
import com.didi.sdk.event.DefaultEvent;
import com.didi.sdk.event.Event;
import com.didi.sdk.log.Logger;
import com.didi.sdk.map.common.base.model.CommonAddressResult;
import com.didi.sdk.map.common.base.model.CommonCityModel;
import com.didi.sdk.map.common.base.model.CommonLatLngInfo;
import com.didi.sdk.map.common.base.model.CommonLocation;
import com.didi.sdk.map.common.base.model.CommonSelectorParamConfig;
import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil;
import com.didi.sdk.store.BaseStore;
import com.didi.sdk.store.FetchCallback;
import com.didi.sdk.util.collection.CollectionUtil;
import com.sdk.poibase.PoiBaseApiFactory;
import com.sdk.poibase.model.IHttpListener;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.endInfor.DestinationPointInfo;
import com.sdk.poibase.model.endInfor.DestinationPointParam;
import com.sdk.poibase.model.poi.FenceInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MiniBusDestinationLocationStore extends BaseStore {
    private final String TAG = MiniBusDestinationLocationStore.class.getSimpleName();
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed instance.
     */
    private volatile static MiniBusDestinationLocationStore mInstance;
    private LatLng destinationLatLng;
    private CommonCityModel mPreCommonCityModel;


    /**
     * Last info given to setReverseResult, setReverseGuideResult or the info-based notify
     * overload; its rego point, card and station info are copied into each new address result.
     */
    private DestinationPointInfo mDestinationPointInfo;
    // 包含地址信息
    private CommonAddressResult mPreCommonAddressResult;
    //可以获取 地址
    private CommonAddressResult mCommonAddressResult;

    /**
     * Set only from a stored info whose drop-off fence has a non-empty fenceId, otherwise null;
     * attached to every new address result.
     */
    private FenceInfo mCurrentFenceInfo = null;

    /**
     * Refilled from the recommended end points by setReverseResult and emptied by clear().
     */
    private List<RpcPoi> mCurrentRecommendPoi = new ArrayList<>();
    /**
     * One-shot value: fetchDestinationPoiInfor reads it for the request source and pre-chosen
     * destination, then sets it back to null.
     */
    private RpcPoi mSugRecPoi;
    private RpcPoi mDragGuidePoi;
    /**
     * Sent raw as requestSourceType and reset to "" after each fetch; getOperation reports empty
     * or null as "unknown".
     */
    private String mOperation = "";

    private int mapDragTimes = 0; //默认为0

    /**
     * Sent as params.mode on every fetch; nothing here changes it, so it stays "o".
     */
    private String mMode = "o";

    /**
     * Filled by setReverseGuideResult, kept apart from mCurrentRecommendPoi so guide results do
     * not overwrite the normal recommendations.
     */
    private List<RpcPoi> mGuideRecommendPoiList = new ArrayList<>();

    public void setMapDragTimes(int mapDragTimes) {
        CommonPoiSelectUtil.log(TAG, "setMapDragTimes--mapDragTimes=" + mapDragTimes);
        this.mapDragTimes = mapDragTimes;
    }

    public void setSugRecPoi(RpcPoi sugRecPoi) {
        mSugRecPoi = sugRecPoi;
    }

    public RpcPoi getSugRpcPoi() {
        return mSugRecPoi;
    }

    /**
     * 推荐拖拽使用
     */
    public void setDragGuidePoi(RpcPoi rpcPoi) {
        mDragGuidePoi = rpcPoi;
    }

    /**
     * 设置当前业务的操作
     *
     * @param operation
     */
    public void setOperation(String operation) {
        mOperation = operation;
    }

    /**
     * 获得当前业务的操作，如果是""用 unknown 代替
     */
    public String getOperation() {
        // TextUtils.isEmpty is true for both null and "", so setOperation(null) also yields
        // "unknown".
        if (TextUtils.isEmpty(mOperation)) {
            return "unknown";
        }
        return mOperation;
    }

    public static MiniBusDestinationLocationStore getInstance() {
        if (mInstance == null) {
            synchronized (MiniBusDestinationLocationStore.class) {
                if (mInstance == null) {
                    mInstance = new MiniBusDestinationLocationStore();
                }
            }
        }
        return mInstance;
    }

    private MiniBusDestinationLocationStore() {
        // Private, so getInstance is the only way to obtain the store.
        super("framework-DestinationLocationStore");
    }


    public CommonAddressResult getDestinationAddress() {
        return mCommonAddressResult;
    }

    public LatLng getDestinationLatLng() {
        return destinationLatLng;
    }


    public CommonCityModel getPreDestinationCityModel() {
        return mPreCommonCityModel;
    }

    public void setPreDestinationCityModel(CommonCityModel destinationCityModel) {
        this.mPreCommonCityModel = destinationCityModel;
    }

    /**
     * Resets destination data, fence and both recommendation lists; operation, one-shot POIs, mode
     * and the pre-destination city model are kept.
     */
    public void clear() {
        // 清空终点信息
        mDestinationPointInfo = null;
        mCommonAddressResult = null;
        destinationLatLng = null;

        //  清空最近成功的目的地
        mPreCommonAddressResult = null;
        mCurrentRecommendPoi.clear();

        mGuideRecommendPoiList.clear();
        mCurrentFenceInfo = null;
    }

    // 人工选择已经设置了地址信息
    public void notifyDestinationAddressChanged(RpcPoi curAddress, boolean isSugOrRec, LatLng destinationLatLng, int cityId, boolean isAddroute, String language, String operation, String absorb) {

        // The old result is kept before it is replaced. The branch below copies geofence tags and
        // recommended destinations from it when a destination has already been set once; otherwise
        // they are left unset.
        mPreCommonAddressResult = mCommonAddressResult;
        // curAddress and its base_info must be non-null; a null throws here after
        // mPreCommonAddressResult has already been overwritten.
        mCommonAddressResult = new CommonAddressResult(curAddress, isSugOrRec, curAddress.base_info.displayname);
        mCommonAddressResult.setLanguage(language);
        mCommonAddressResult.setOperation(operation);
        this.destinationLatLng = destinationLatLng;
        if (mCommonAddressResult != null) {
            if (mPreCommonAddressResult != null) {
                mCommonAddressResult.setGeofenceTags(mPreCommonAddressResult.getGeofenceTags());
                mCommonAddressResult.setRecommendDestinations(mPreCommonAddressResult.getRecommendDestinations());
            }
            mCommonAddressResult.setFenceInfo(mCurrentFenceInfo);
            mCommonAddressResult.setAbsorb(absorb);
            // This uses mDestinationPointInfo from an earlier fetch or reverse result. clear()
            // sets it to null, in which case these fields are left unset.
            if (mDestinationPointInfo != null) {
                mCommonAddressResult.setReGoResult(mDestinationPointInfo.getRegoPoint());
                mCommonAddressResult.setMiniBusCardInfo(mDestinationPointInfo.miniBusCardInfo);
                mCommonAddressResult.setMiniBusStationInfo(mDestinationPointInfo.miniBusStationInfo);
            }
        }
        // Code 1 carries the full address result; the info-based overload uses code 2 when it has
        // no POI to build one from.
        Event event = new DefaultEvent("com.didi.passenger.ACTION_MODIFY_DESTINATION_ADDRESS", 1, mCommonAddressResult);
        dispatchEvent(event);
    }

    // 通过DestinationPointInfo 推送
    public void notifyDestinationAddressChanged(DestinationPointInfo info, LatLng destinationLatLng, RpcPoi sugPoi, int cityId, boolean isAddroute, String operation, String absorb) {
        // Stored before the POI check, so even on the code-2 path later manual notifications pick
        // up this info's rego, card and station data.
        mDestinationPointInfo = info;
        RpcPoi endInfoPoi;
        boolean isSugOrRec = false;
        // A suggested POI wins over the server's recommended drop-off and marks the result as
        // sug/rec; info must be non-null when sugPoi is null, and it is dereferenced below in
        // either case.
        if (sugPoi != null) {
            endInfoPoi = sugPoi;
            isSugOrRec = true;
        } else {
            endInfoPoi = info.getRecDropOffAddress();
        }

        // With no POI, only the raw LatLng is dispatched with code 2; the stored address, previous
        // address and destinationLatLng stay unchanged.
        if (null == endInfoPoi) {
            Event event = new DefaultEvent("com.didi.passenger.ACTION_MODIFY_DESTINATION_ADDRESS", 2, destinationLatLng);
            dispatchEvent(event);
            return;
        }
        mPreCommonAddressResult = mCommonAddressResult;

        // -1 means the response had no city id; it is only logged and processing continues.
        if (info.cityId == -1) {
            Logger.t("DestinationLocationStore").d("getcityid is null");
        }

        mCommonAddressResult = new CommonAddressResult(endInfoPoi, isSugOrRec, endInfoPoi.base_info.displayname);
        mCommonAddressResult.setLanguage(info.language);

        if (mCommonAddressResult != null) {
            // Unlike the manual overload, tags and recommendations come from the fresh info, not
            // from the previous result.
            mCommonAddressResult.setGeofenceTags(info.geofenceTags);
            mCommonAddressResult.setRecommendDestinations(info.getRecEndPoints());
            mCommonAddressResult.setFenceInfo(mCurrentFenceInfo);
            mCommonAddressResult.setOperation(operation);
            mCommonAddressResult.setAbsorb(absorb);
            mCommonAddressResult.setReGoResult(mDestinationPointInfo.getRegoPoint());
            mCommonAddressResult.setMiniBusCardInfo(mDestinationPointInfo.miniBusCardInfo);
            mCommonAddressResult.setMiniBusStationInfo(mDestinationPointInfo.miniBusStationInfo);
        }
        this.destinationLatLng = destinationLatLng;
        Event event = new DefaultEvent("com.didi.passenger.ACTION_MODIFY_DESTINATION_ADDRESS", 1, mCommonAddressResult);
        dispatchEvent(event);
    }

    @Override
    public void dispatchEvent(Event event) {
        super.dispatchEvent(event);
    }

    /***
     * 获取推荐地址信息
     *
     * @param param
     * @param location
     * @param latLngInfo
     * @param callback
     */
    public void fetchDestinationPoiInfor(final CommonSelectorParamConfig param, final CommonLocation location, final CommonLatLngInfo latLngInfo, final FetchCallback<DestinationPointInfo> callback) {
        // Returns without calling the callback, so a caller waiting on it gets no answer.
        if (null == param || param.getContext() == null) {
            return;
        }
        DestinationPointParam params = new DestinationPointParam();
        params.productid = param.getBizId();
        params.accKey = param.getAccKey();
        // Without a location the request carries no current address, accuracy or provider.
        if (null != location) {
            RpcPoiBaseInfo currentAddress = new RpcPoiBaseInfo();
            currentAddress.lat = location.latitude;
            currentAddress.lng = location.longtitude;
            params.currentAddress = currentAddress;
            params.userLocAccuracy = location.accuracy;
            params.userLocProvider = location.provider;
        }

        if (null != latLngInfo) {
            RpcPoiBaseInfo searchAddress = new RpcPoiBaseInfo();
            // latLngInfo.latLng must be non-null when latLngInfo is given.
            searchAddress.lat = latLngInfo.latLng.latitude;
            searchAddress.lng = latLngInfo.latLng.longitude;
            params.searchTargetAddress = searchAddress;
        }

        if (latLngInfo != null) {
            // An empty type is filled from the map vendor (Google gives "wgs84", any other
            // "gcj02") and written back into the caller's latLngInfo; with no map it stays empty
            // and is sent as is.
            if (TextUtils.isEmpty(latLngInfo.coordinateType)) {

                Map map = param.getMap();
                if (map != null) {
                    latLngInfo.coordinateType = (map.getMapVendor() == MapVendor.GOOGLE) ? "wgs84" : "gcj02";
                }
            }
            params.coordinateType = latLngInfo.coordinateType;
        }

        params.token = param.getToken();
        params.callerId = param.getCallerId();
        params.passengerId = param.getPassengerId();
        // 请求来源
        params.requestSourceType = mOperation;
        // A suggested POI taken from the common-address list overrides the operation as the
        // request source.
        if (mSugRecPoi != null && mSugRecPoi.base_info != null && mSugRecPoi.base_info.isFromCommon == 1) {
            params.requestSourceType = "address_book";
        }
        // 模式，默认为 o
        params.mode = mMode;

        if (param.getStart() != null) {
            //说明：始发点poi
            params.preChooseStartPoi = param.getStart().base_info;
        }

        // Pre-chosen destination priority: a sug/rec/tab operation with a suggested POI, then
        // "default" (any case) using the config destination, then click_mode_button with a drag
        // POI, then the stored address; for example "sug_poi" with no suggested POI falls through
        // to the stored address.
        if (isSugOrRecOperation() && mSugRecPoi != null) {
            //说明：目的建议地址||推荐 poi
            params.preChooseDestationPoi = mSugRecPoi.base_info;
        } else if ("default".equalsIgnoreCase(mOperation)) {
            if (param.getDest() != null) {
                //说明：目的建议地址||推荐 poi
                params.preChooseDestationPoi = param.getDest().base_info;
            }
        } else if ("click_mode_button".equals(mOperation) && mDragGuidePoi != null) {
            //拖拽始发点或者终点后请求推荐
            params.preChooseDestationPoi = mDragGuidePoi.base_info;
        } else if (mCommonAddressResult != null && mCommonAddressResult.getAddress() != null) {
            params.preChooseDestationPoi = mCommonAddressResult.getAddress().base_info;
        }

        // The tag is written into the referenced base_info object itself, so the POI it came from
        // also sees "100" afterwards.
        if (param.isDestinationPage() && params.preChooseDestationPoi != null) {
            if (TextUtils.isEmpty(params.preChooseDestationPoi.specialPoiTag)) {
                params.preChooseDestationPoi.specialPoiTag = "100";
            }
        }

        // 请求方类型
        params.requesterType = CommonPoiSelectUtil.getRequesterType(param.getContext());

        // The request is asynchronous; the listener runs after this method has already reset the
        // one-shot fields.
        PoiBaseApiFactory.createDidiApi(param.getContext(), param.isRoaming()).getDestationPoint(params, new IHttpListener<DestinationPointInfo>() {

            @Override
            public void onSuccess(DestinationPointInfo info) {
                // Timestamps are applied before the callback sees the info; a null info reaches no
                // callback at all.
                appendAddressTime(info);

                if (null != callback && info != null) {
                    callback.onSuccess(info);
                }

            }

            @Override
            public void onFail(IOException e) {
                // A cancelled request ends silently; every other failure reports -1 to the
                // callback.
                if (e != null && "Canceled".equals(e.getMessage())) {
                    Logger.t("DestinationLocationStore").d("取消了请求");
                    return;
                }
                if (null != callback) {
                    callback.onFail(-1);
                }
            }
        });

        // 清理临时不需要的值
        setSugRecPoi(null);
        setDragGuidePoi(null);
        setOperation("");
    }

    /**
     * Stamps every recommended end point and the recommended drop-off with the same millisecond
     * value, so all POIs of one response share one timestamp.
     */
    public void appendAddressTime(DestinationPointInfo info) {
        if (null == info) {
            return;
        }

        long millsTime = System.currentTimeMillis();
        if (!CollectionUtil.isEmpty(info.getRecEndPoints())) {
            for (RpcPoi rpcPoi : info.getRecEndPoints()) {
                rpcPoi.curTimeMills = millsTime;
            }
        }
        if (info.getRecDropOffAddress() != null) {
            info.getRecDropOffAddress().curTimeMills = millsTime;
        }
    }


    /**
     * A null info clears mDestinationPointInfo but leaves the current fence and recommendation
     * list as they were.
     */
    public void setReverseResult(DestinationPointInfo info) {
        mDestinationPointInfo = info;
        if (mDestinationPointInfo != null) {
            if (null != mDestinationPointInfo.dropOffFenceInfoArray && !TextUtils.isEmpty(mDestinationPointInfo.dropOffFenceInfoArray.fenceId)) {
                mCurrentFenceInfo = mDestinationPointInfo.dropOffFenceInfoArray;
            } else {
                mCurrentFenceInfo = null;
            }

            mCurrentRecommendPoi.clear();
            if (mDestinationPointInfo.getRecEndPoints() != null) {
                mCurrentRecommendPoi.addAll(mDestinationPointInfo.getRecEndPoints());
            }
        }
    }

    /**
     * Language of the last stored info, or null when none is stored or after clear().
     */
    public String getCurrentStoreLang() {
        return mDestinationPointInfo != null ? mDestinationPointInfo.language : null;
    }

    /**
     * These three operations mean the destination was picked from a suggestion, recommendation or
     * tab list, which makes fetch send mSugRecPoi as the pre-chosen destination.
     */
    public boolean isSugOrRecOperation() {
        return "rec_poi".equals(mOperation)
                || "sug_poi".equals(mOperation)
                || "tab_poi".equals(mOperation);
    }

    /**
     * Same fence handling as setReverseResult, but the recommendations go to the guide list
     * instead of the current recommendation list.
     */
    public void setReverseGuideResult(DestinationPointInfo info) {
        mDestinationPointInfo = info;
        if (mDestinationPointInfo != null) {
            if (null != mDestinationPointInfo.dropOffFenceInfoArray && !TextUtils.isEmpty(mDestinationPointInfo.dropOffFenceInfoArray.fenceId)) {
                mCurrentFenceInfo = mDestinationPointInfo.dropOffFenceInfoArray;
            } else {
                mCurrentFenceInfo = null;
            }

            mGuideRecommendPoiList.clear();
            if (mDestinationPointInfo.getRecEndPoints() != null) {
                mGuideRecommendPoiList.addAll(mDestinationPointInfo.getRecEndPoints());
            }
        }
    }


    public String getMode() {
        return mMode;
    }
}
