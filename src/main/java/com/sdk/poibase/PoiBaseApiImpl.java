/*
 * Wraps the map library's POI and address HTTP endpoints behind asynchronous calls that each
 * report to an IHttpListener. Most public methods build a query map from a parameter object, add
 * endpoint-specific keys, wrap the listener in an RpcService.Callback and send the request through
 * one of two RPC service proxies built once in the constructor. Most callbacks enrich or store the
 * response before or after handing it on, and record a network tracking event whose success flag
 * and error number depend on the outcome. A "supports history" flag is stored from recommend and
 * text-search responses and read back later by the click, recommend and delete methods. That flag
 * decides whether history stays local only or is also sent to the server.
 */
package com.sdk.poibase;

import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didi.sdk.util.SystemUtil;
import com.didichuxing.foundation.rpc.RpcService;
import com.google.gson.Gson;
import com.sdk.poibase.data.storage.PoiBaseLibDataManger;
import com.sdk.poibase.homecompany.AddressRepository;
import com.sdk.poibase.homecompany.param.BatchUpdateParam;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.IHttpListener;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.endInfor.DestinationPointInfo;
import com.sdk.poibase.model.endInfor.DestinationPointParam;
import com.sdk.poibase.model.minibus.MiniBusStationInfoResult;
import com.sdk.poibase.model.minibus.MiniBusStationParam;
import com.sdk.poibase.model.parkline.ParkLineInfo;
import com.sdk.poibase.model.parkline.ParkLineParam;
import com.sdk.poibase.model.poi.PoiInfoParam;
import com.sdk.poibase.model.poi.ReverseStationsInfo;
import com.sdk.poibase.model.poi.StartInfoParam;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.model.reversegeo.ReverseGeoParam;
import com.sdk.poibase.model.reversegeo.ReverseGeoResult;
import com.sdk.poibase.model.station.AirportList;
import com.sdk.poibase.model.station.AirportParam;
import com.sdk.poibase.model.station.RpcStationService;
import com.sdk.poibase.poidetail.PoiDetailInfo;
import com.sdk.poibase.poidetail.PoiDetailParam;
import com.sdk.poibase.util.ParamUtil;
import com.sdk.poibase.util.PoiBaseLibCommonUtil;
import com.sdk.poibase.util.PoiBaseLibTrack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide singleton, reached only through getPoiBaseApiImplInstance. Every method returns at
 * once after handing its request to an RPC proxy, and the listener, which may be null, hears the
 * result later through the callback.
 */
class PoiBaseApiImpl extends BaseModel implements IPoiBaseApi {
    /**
     * Holds the one instance. It is set on the first call to getPoiBaseApiImplInstance and never
     * reset, so the Context given on that first call is the one used for the life of the process.
     */
    private static PoiBaseApiImpl sPoiBaseApiImpl;
    private Context mContext;
    private RpcPoiService mLocalService;
    private RpcStationService mStationService;
    private RpcPoiService mTestService;

    /**
     * Private so that instances come only from the factory method. The data manager is initialised
     * before any proxy is built, so that callbacks which later read or write local POI history
     * find it ready.
     */
    private PoiBaseApiImpl(Context context) {
        super(context);
        mContext = context;
        PoiBaseLibDataManger.getInstance().init(context);
        // Both this proxy and the station proxy below use the same base URL from
        // PoiBaseApiFactory. They differ only in the interface they bind, and getAirports is the
        // only method here that uses the station proxy.
        mLocalService = getService(RpcPoiService.class, PoiBaseApiFactory.getBaseUrl());
        mStationService = getService(RpcStationService.class, PoiBaseApiFactory.getBaseUrl());
        mTestService = getService(RpcPoiService.class, "http://10.74.127.50:8025/");
    }

    /**
     * Lazily creates the singleton with double-checked locking on the class object. Once an
     * instance exists, the context argument on later calls is ignored. isOpenLog is not read in
     * this method.
     */
    public static PoiBaseApiImpl getPoiBaseApiImplInstance(Context context, boolean isOpenLog) {
        if (sPoiBaseApiImpl == null) {
            synchronized (PoiBaseApiImpl.class) {
                // Second null check inside the lock, so two threads that both saw null before
                // entering cannot each build an instance and run the data manager's init twice.
                if (sPoiBaseApiImpl == null) {
                    sPoiBaseApiImpl = new PoiBaseApiImpl(context);
                }

            }
        }
        return sPoiBaseApiImpl;
    }

    /**
     * Sends a POI info query, using the national argument only to build the request body. On
     * success, any non-null response gets country info stamped into its POI lists before the
     * listener sees it. This is the one success path in the file that sends no tracking event,
     * while a failure is still tracked.
     */
    @Override
    public void fetchPoiInfo(PoiInfoParam param, String national, final IHttpListener<ReverseStationsInfo> listener) {
        RpcService.Callback<ReverseStationsInfo> callback = new RpcService.Callback<ReverseStationsInfo>() {

            @Override
            public void onSuccess(ReverseStationsInfo reverseStationsInfo) {
                // Runs before the listener is called, so the listener gets lists already tagged
                // with countryId and countryCode. A null response skips tagging and is still
                // passed to the listener as null.
                if(reverseStationsInfo != null){
                    BizUtil.insertCountryInfoToPoi(reverseStationsInfo.countryId, reverseStationsInfo.countryCode,
                            reverseStationsInfo.result, reverseStationsInfo.recStartPoints, reverseStationsInfo.recDestination);
                }
                if (listener != null) {
                    listener.onSuccess(reverseStationsInfo);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                // A transport failure is always tracked with error number -1 and the exception.
                // The listener is told first, so an exception thrown from the tracker cannot stop
                // the caller from hearing about the failure.
                PoiBaseLibTrack.trackNetWorkEvent("poiinfo", false, -1, e);
            }
        };

        mLocalService.getPoiList(param.getParamMap(mContext), param.getBodyMap(national), callback);
    }

    /**
     * Same shape as fetchPoiInfo, but the body map is built from the Context, and a non-null
     * success is tracked under "startinfo" with the server's errno. A null response is passed on
     * without being tracked.
     */
    @Override
    public void startInfo(StartInfoParam param, final IHttpListener<ReverseStationsInfo> listener) {
        RpcService.Callback<ReverseStationsInfo> callback = new RpcService.Callback<ReverseStationsInfo>() {

            @Override
            public void onSuccess(ReverseStationsInfo reverseStationsInfo) {
                if(reverseStationsInfo != null){
                    BizUtil.insertCountryInfoToPoi(reverseStationsInfo.countryId, reverseStationsInfo.countryCode,
                            reverseStationsInfo.result, reverseStationsInfo.recStartPoints, reverseStationsInfo.recDestination);
                    PoiBaseLibTrack.trackNetWorkEvent("startinfo", true, reverseStationsInfo.errno, null);
                }
                if (listener != null) {
                    listener.onSuccess(reverseStationsInfo);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackNetWorkEvent("startinfo", false, -1, e);
            }
        };

        mLocalService.getStartInfos(param.getParamMap(mContext), param.getBodyMap(mContext), callback);
    }

    /**
     * Recommendation list for AddressParam callers. It fills in a missing location, builds the
     * query, and then on success decides whether to merge locally stored history into the server
     * list before telling the listener, depending on the stored support-history flag.
     */
    @Override
    public void getRecommendList(final AddressParam addressParam, final IHttpListener<RpcRecSug> listener) {
        // Fills currentAddress on the caller's own object when it is missing. The location
        // therefore stays on that object for any later call that passes it again.
        if (addressParam.currentAddress == null) {
            addressParam.currentAddress = PoiBaseLibCommonUtil.getLocation(mContext);
        }

        // The map is built after currentAddress has been filled, so the location just read is in
        // place before the query keys are put.
        Map<String, Object> paramsMap = AddressParam.getParamMap(mContext, addressParam);

        // Each put overwrites any key of the same name that getParamMap may already have placed,
        // so these values win.
        paramsMap.put("urbo", addressParam.city_id);
        paramsMap.put("place_type", addressParam.addressType);
        paramsMap.put("departure_time", addressParam.departure_time);
        paramsMap.put("channel", SystemUtil.getChannelId());
        paramsMap.put("call_from", addressParam.callFrom);
        paramsMap.put("request_scene", addressParam.entrance);

        RpcService.Callback<RpcRecSug> callback = new RpcService.Callback<RpcRecSug>() {

            @Override
            public void onSuccess(final RpcRecSug data) {

                // For a non-null response, this block runs before the branch below: country
                // tagging, tracking, then saving the server's isSupportHistory value (1 means
                // true, anything else false), then storing home and company data from the
                // response.
                if(data != null){
                    BizUtil.insertCountryInfoToRecSugPoi(data.countryId, data.countryCode, data.lang,
                            data.rec_poi_list, data.result);
                    PoiBaseLibTrack.trackNetWorkEvent("recommend", true, data.errno, null);

                    // Saved before it is read back just below, so the branch below uses this
                    // response's value rather than an older stored one.
                    boolean isSupportSendHistory = 1 == data.isSupportHistory;
                    PoiBaseLibCommonUtil.setSupportSendHistory(mContext, isSupportSendHistory);

                    AddressRepository addressRepository = AddressRepository.getInstance(mContext);
                    BatchUpdateParam batchUpdateParam = ParamUtil.getBatchUpdateParamFromAddressParam(addressParam);
                    addressRepository.insertHomeAndCompanyData(data, batchUpdateParam);
                }

                // With history sending disabled the server is not told about clicks, so local
                // history is merged into rec_poi_list and the listener is called only when the
                // merge completes. If the flag is on, or data is null, the else branch answers at
                // once. For example, isSupportHistory 0 goes the merge route, and 1 goes the
                // direct route.
                if (data != null && !PoiBaseLibCommonUtil.isSupportSendHistory(mContext)) {
                    PoiBaseLibDataManger.getInstance().composeForRecListWithLocal(data.rec_poi_list, data.city_id, addressParam.addressType,
                            addressParam.getUid(), new PoiBaseLibDataManger.OnComposeRecPoiListener() {
                                @Override
                                public void onComposeRecPoiComplete(ArrayList<RpcPoi> pois) {
                                    // Replaces the server list with the merged list on the same
                                    // response object, so the listener sees the merged POIs in
                                    // place of the original ones.
                                    data.rec_poi_list = pois;

                                    if (listener != null) {
                                        listener.onSuccess(data);
                                    }

                                    if (data == null) {
                                        return;
                                    }

                                    // The batch update check runs only when the server answered
                                    // with errno 0. It reads the flag again at this point rather
                                    // than reusing the value saved above.
                                    if (data.errno == 0) {
                                        boolean isSupportSendHistory = PoiBaseLibCommonUtil.isSupportSendHistory(mContext);
                                        PoiBaseLibDataManger.getInstance().checkBatchUpdateRecInfoSync(addressParam, isSupportSendHistory);
                                    }
                                }
                            });

                } else {

                    // Reached with history sending enabled or with a null response. A null
                    // response still goes to the listener and then returns before the errno check.
                    if (listener != null) {
                        listener.onSuccess(data);
                    }

                    if (data == null) {
                        return;
                    }

                    if (data.errno == 0) {
                        boolean isSupportSendHistory = PoiBaseLibCommonUtil.isSupportSendHistory(mContext);
                        PoiBaseLibDataManger.getInstance().checkBatchUpdateRecInfoSync(addressParam, isSupportSendHistory);
                    }

                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackNetWorkEvent("recommend", false, -1, e);
            }
        };

        // The query map and a body map taken from the same AddressParam go out together. The
        // callback above runs only after the server replies or the transport fails.
        mLocalService.getRecommendPoiList(paramsMap, addressParam.getBodyMap(), callback);
    }

    /**
     * Text search (suggestions) for AddressParam callers. Country tagging and the support-history
     * flag are updated before the listener hears the result, but no local merge happens on this
     * path.
     */
    @Override
    public void getTextSearchList(AddressParam addressParam, final IHttpListener<RpcRecSug> listener) {
        if (addressParam.currentAddress == null) {
            addressParam.currentAddress = PoiBaseLibCommonUtil.getLocation(mContext);
        }

        Map<String, Object> paramsMap = AddressParam.getParamMap(mContext, addressParam);
        // urbo is sent only when city_id is above -1. For example, -1 leaves the key out so the
        // server sees no city, while 0 or any larger id is sent.
        if (addressParam.city_id > -1) {
            paramsMap.put("urbo", addressParam.city_id);
        }
        paramsMap.put("place_type", addressParam.addressType);
        paramsMap.put("query", addressParam.query);
        paramsMap.put("order_type", addressParam.order_type);
        paramsMap.put("assist", addressParam.assist);
        paramsMap.put("mansearch", addressParam.mansearch);
        paramsMap.put("is_no_cache", addressParam.is_no_cache);
        paramsMap.put("is_test", addressParam.is_test);
        paramsMap.put("channel", SystemUtil.getChannelId());
        paramsMap.put("request_scene", addressParam.entrance);
        //ETA 距离
        if (!TextUtils.isEmpty(addressParam.callerId) && addressParam.callerId.equals("dolphin")) {
            paramsMap.put("need_distance", 1);
        }

        RpcService.Callback<RpcRecSug> callback = new RpcService.Callback<RpcRecSug>() {

            @Override
            public void onSuccess(RpcRecSug data) {

                if(data != null){
                    BizUtil.insertCountryInfoToRecSugPoi(data.countryId, data.countryCode, data.lang,
                            data.rec_poi_list, data.result);
                    PoiBaseLibTrack.trackNetWorkEvent("textsearch", true, data.errno, null);
                    // The flag is refreshed from the search response as well, so the next
                    // recommend, click or delete call reads whatever value the most recent of
                    // these responses carried.
                    boolean isSupportSendHistory = 1 == data.isSupportHistory;
                    PoiBaseLibCommonUtil.setSupportSendHistory(mContext, isSupportSendHistory);
                }

                if (listener != null) {
                    listener.onSuccess(data);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackNetWorkEvent("textsearch", false, -1, e);
            }
        };

        // Sends the query map only, with no body map.
        mLocalService.getSugPoiList(paramsMap, callback);
    }

    /**
     * Resolves a chosen POI through the geocode endpoint. Only the POI's id, display name and
     * address are added, and only when base_info is present. A POI without base_info sends the
     * plain parameter map.
     */
    @Override
    public void getGeocodeResult(AddressParam addressParam, RpcPoi poi, final IHttpListener<RpcRecSug> listener) {
        // The location is cleared on the caller's object before the map is built, and it stays
        // null on that object after this call returns.
        addressParam.currentAddress = null;

        Map<String, Object> paramsMap = AddressParam.getParamMap(mContext, addressParam);
        if (poi.base_info != null) {
            paramsMap.put("poi_id", poi.base_info.poi_id);
            paramsMap.put("displayname", poi.base_info.displayname);
            paramsMap.put("address", poi.base_info.address);
        }

        RpcService.Callback<RpcRecSug> callback = new RpcService.Callback<RpcRecSug>() {

            @Override
            public void onSuccess(RpcRecSug data) {

                if(data != null){
                    BizUtil.insertCountryInfoToRecSugPoi(data.countryId, data.countryCode, data.lang,
                            data.rec_poi_list, data.result);
                    PoiBaseLibTrack.trackNetWorkEvent("geocode", true, data.errno, null);
                }

                if (listener != null) {
                    listener.onSuccess(data);
                }

            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackNetWorkEvent("geocode", false, -1, e);
            }
        };

        mLocalService.getGeocodeResult(paramsMap, callback);
    }

    /**
     * Reports one clicked POI to the server. It returns silently, with no listener call, when
     * either argument is null or when the stored flag says the server does not accept history.
     * Callers that pass a listener must therefore allow for it never being called.
     */
    public void recordClickPoi(final AddressParam addressParam, final RpcPoiBaseInfo poiInfo, final IHttpListener<HttpResultBase> listener) {
        if (addressParam == null || poiInfo == null || !PoiBaseLibCommonUtil.isSupportSendHistory(mContext)) {
            PoiBaseBamaiLog.i("PoiBaseApiImpl", "recordClickPoi2 isSupportSendHistory  return");
            return;
        }

        // Cleared on the caller's AddressParam before the map is built, so that object carries no
        // location afterwards either.
        addressParam.currentAddress = null;
        Map<String, Object> paramsMap = AddressParam.getParamMap(mContext, addressParam);

        paramsMap.put("place_type", addressParam.addressType);
        paramsMap.put("poi_displayname", poiInfo.displayname);
        paramsMap.put("poi_address", poiInfo.address);
        paramsMap.put("poi_id", poiInfo.poi_id);
        paramsMap.put("poi_lng", poiInfo.lng);
        paramsMap.put("poi_lat", poiInfo.lat);
        paramsMap.put("poi_urbo", poiInfo.city_id);
        // click_time is the device clock in epoch milliseconds at the moment the request is built,
        // not when the server receives it.
        paramsMap.put("click_time", System.currentTimeMillis());
        paramsMap.put("srctag", poiInfo.srctag);

        RpcService.Callback<HttpResultBase> callback = new RpcService.Callback<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase httpResultBase) {

                if (listener != null) {
                    listener.onSuccess(httpResultBase);
                }

                if (httpResultBase != null) {
                    PoiBaseLibTrack.trackNetWorkEvent("recordclickpoi", true, httpResultBase.errno, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackNetWorkEvent("recordclickpoi", false, -1, e);

            }
        };

        // Goes through the same recordClickPoi endpoint as the PoiSelectParam overload, with the
        // same keys except record_type, which only that overload can add.
        mLocalService.recordClickPoi(paramsMap, callback);
    }

    /**
     * Saves the click into local history first, then tries the server report. The local insert
     * happens even when history sending is disabled, because only the inner overload checks the
     * flag. A null POI or one whose base info is empty is dropped before either step.
     */
    @Override
    public void recordClickPoi(AddressParam addressParam, RpcPoi poi, IHttpListener<HttpResultBase> listener) {
        if (poi == null || !poi.isBaseInforNotEmpty()) {
            return;
        }
        // Uses the POI's own city_id and the param's addressType and uid as the storage key. The
        // business id is fixed to "car_hailing", which must match the id used by the delete and
        // clear methods so they remove these same rows.
        PoiBaseLibDataManger.getInstance().insertSingBasePoiForRec(poi, poi.base_info.city_id, addressParam.addressType, addressParam.getUid(), "car_hailing");
        recordClickPoi(addressParam, poi.base_info, listener);
    }

    /**
     * Fetches common (home and company) addresses for AddressParam callers with place_type fixed
     * at 8. The PoiSelectParam overload instead sends the caller's placeType and adds
     * is_need_common and request_scene.
     */
    @Override
    public void getCommonAddress(AddressParam addressParam, final IHttpListener<RpcRecSug> listener) {
        addressParam.currentAddress = null;
        Map<String, Object> paramsMap = AddressParam.getParamMap(mContext, addressParam);
        paramsMap.put("place_type", 8);
        paramsMap.put("select_time", addressParam.selectTime);

        RpcService.Callback<RpcRecSug> callback = new RpcService.Callback<RpcRecSug>() {

            @Override
            public void onSuccess(RpcRecSug poi) {

                // Home and company data are stored before the listener is called, so a listener
                // that reads AddressRepository sees the new data.
                if(poi != null){
                    AddressRepository addressRepository = AddressRepository.getInstance(mContext);
                    BatchUpdateParam batchUpdateParam = ParamUtil.getBatchUpdateParamFromAddressParam(addressParam);

                    addressRepository.insertHomeAndCompanyData(poi, batchUpdateParam);
                }

                if (listener != null) {
                    listener.onSuccess(poi);
                }

                if (poi != null) {
                    PoiBaseLibTrack.trackNetWorkEvent("gethomeandcompany", true, poi.errno, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackNetWorkEvent("gethomeandcompany", false, -1, e);
            }
        };

        mLocalService.getCommonAddress(paramsMap, callback);
    }

    /**
     * Reverse geocoding sends only the map built by ReverseGeoParam.getParamMap. The listener
     * hears the result before tracking, and a null result is passed on without being tracked.
     */
    @Override
    public void getReversePoiResult(ReverseGeoParam param, final IHttpListener<ReverseGeoResult> listener) {
        Map<String, Object> paramsMap = ReverseGeoParam.getParamMap(mContext, param);
        RpcService.Callback<ReverseGeoResult> callback = new RpcService.Callback<ReverseGeoResult>() {
            @Override
            public void onSuccess(ReverseGeoResult reverseGeoResult) {
                if (listener != null) {
                    listener.onSuccess(reverseGeoResult);
                }

                if (reverseGeoResult != null) {
                    PoiBaseLibTrack.trackNetWorkEvent("reversegeo", true, reverseGeoResult.errno, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackNetWorkEvent("reversegeo", false, -1, e);
            }
        };

        mLocalService.getReversePoiResult(paramsMap, callback);
    }

    /**
     * PoiSelectParam version of the click report, with the same silent early return when an
     * argument is null or history sending is off. Unlike the AddressParam version it does not
     * clear currentAddress, so whatever getParamMap builds from the caller's object is sent
     * unchanged.
     */
    public void recordClickPoi(final PoiSelectParam poiSelectParam, final RpcPoiBaseInfo poiInfo, final IHttpListener<HttpResultBase> listener) {
        if (poiSelectParam == null || poiInfo == null || !PoiBaseLibCommonUtil.isSupportSendHistory(mContext)) {
            PoiBaseBamaiLog.i("PoiBaseApiImpl", "recordClickPoi isSupportSendHistory return");
            return;
        }

        Map<String, Object> paramsMap = poiSelectParam.getParamMap(mContext);

        paramsMap.put("poi_urbo", poiInfo.city_id);
        paramsMap.put("place_type", poiSelectParam.addressType);
        paramsMap.put("click_time", System.currentTimeMillis());
        paramsMap.put("poi_displayname", poiInfo.displayname);
        paramsMap.put("poi_address", poiInfo.address);
        paramsMap.put("poi_id", poiInfo.poi_id);
        paramsMap.put("poi_lng", poiInfo.lng);
        paramsMap.put("poi_lat", poiInfo.lat);
        paramsMap.put("srctag", poiInfo.srctag);

        // record_type is sent only when non-empty. For example, a null or "" recordType leaves the
        // key out of the map entirely.
        if (!TextUtils.isEmpty(poiInfo.recordType)) {
            paramsMap.put("record_type", poiInfo.recordType);
        }

        RpcService.Callback<HttpResultBase> callback = new RpcService.Callback<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase httpResultBase) {

                if (listener != null) {
                    listener.onSuccess(httpResultBase);
                }

                if (httpResultBase != null) {
                    PoiBaseLibTrack.trackNetWorkEvent("recordclickpoi", true, httpResultBase.errno, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackNetWorkEvent("recordclickpoi", false, -1, e);
            }
        };


        mLocalService.recordClickPoi(paramsMap, callback);
    }

    /**
     * Local insert first, then the server report through the PoiSelectParam overload. The same
     * null and empty base info guard applies, and the same "car_hailing" business id is used for
     * the local row.
     */
    @Override
    public void recordClickPoi(PoiSelectParam poiSelectParam, RpcPoi poi, IHttpListener<HttpResultBase> listener) {
        if (poi == null || !poi.isBaseInforNotEmpty()) {
            return;
        }
        PoiBaseLibDataManger.getInstance().insertSingBasePoiForRec(poi, poi.base_info.city_id, poiSelectParam.addressType, poiSelectParam.getUid(), "car_hailing");
        recordClickPoi(poiSelectParam, poi.base_info, listener);
    }

    /**
     * Recommendation list for PoiSelectParam callers. It follows the same success flow as the
     * AddressParam version, but adds paging, version keys and an optional destination POI to the
     * query.
     */
    @Override
    public void getRecommendList(final PoiSelectParam poiSelectParam, final IHttpListener<RpcRecSug> listener) {
        if (poiSelectParam.currentAddress == null) {
            poiSelectParam.currentAddress = PoiBaseLibCommonUtil.getLocation(mContext);
        }

        Map<String, Object> paramsMap = poiSelectParam.getParamMap(mContext);

        paramsMap.put("urbo", poiSelectParam.city_id);
        paramsMap.put("place_type", poiSelectParam.addressType);
        paramsMap.put("departure_time", poiSelectParam.departure_time);
        paramsMap.put("channel", SystemUtil.getChannelId());
        // request_page_num is sent only for positive page numbers, so 0 or a negative value leaves
        // the key out of the query.
        if (poiSelectParam.requestPageNum > 0) {
            paramsMap.put("request_page_num", poiSelectParam.requestPageNum);
        }
        paramsMap.put("sub_app_version_60", "v1");
        paramsMap.put("sub_app_version", "app_version_6_0");
        
        // The destination is taken from wayPointDestPoi by ParamUtil. When it yields a POI, that
        // POI is sent as a Gson JSON string in dest_poi, and when it yields null the key is left
        // out.
        RpcPoiBaseInfo destPoi = ParamUtil.getDestPoi(poiSelectParam.wayPointDestPoi);
        if(destPoi != null){
            paramsMap.put("dest_poi", new Gson().toJson(destPoi));
        }

        RpcService.Callback<RpcRecSug> callback = new RpcService.Callback<RpcRecSug>() {

            @Override
            public void onSuccess(final RpcRecSug data) {

                if(data != null){
                    BizUtil.insertCountryInfoToRecSugPoi(data.countryId, data.countryCode, data.lang,
                            data.rec_poi_list, data.result);
                    PoiBaseLibTrack.trackNetWorkEvent("recommend", true, data.errno, null);

                    boolean isSupportSendHistory = 1 == data.isSupportHistory;
                    PoiBaseLibCommonUtil.setSupportSendHistory(mContext, isSupportSendHistory);

                    AddressRepository addressRepository = AddressRepository.getInstance(mContext);
                    // Builds the batch update parameter from the PoiSelectParam form, which is the
                    // one difference from the AddressParam flow before the merge branch.
                    BatchUpdateParam batchUpdateParam = ParamUtil.getBatchUpdateParamFromPoiSelectParam(poiSelectParam);
                    addressRepository.insertHomeAndCompanyData(data, batchUpdateParam);
                }

                // Same decision as in the AddressParam version. With history off, local history is
                // merged into the list before the listener is told. Otherwise the listener is told
                // at once and the batch update check follows on errno 0.
                if (data != null && !PoiBaseLibCommonUtil.isSupportSendHistory(mContext)) {
                    PoiBaseLibDataManger.getInstance().composeForRecListWithLocal(data.rec_poi_list, data.city_id, poiSelectParam.addressType,
                            poiSelectParam.getUid(), new PoiBaseLibDataManger.OnComposeRecPoiListener() {
                                @Override
                                public void onComposeRecPoiComplete(ArrayList<RpcPoi> pois) {
                                    data.rec_poi_list = pois;

                                    if (listener != null) {
                                        listener.onSuccess(data);
                                    }

                                    if (data == null) {
                                        return;
                                    }

                                    if (data.errno == 0) {
                                        boolean isSupportSendHistory = PoiBaseLibCommonUtil.isSupportSendHistory(mContext);
                                        PoiBaseLibDataManger.getInstance().checkBatchUpdateRecInfoSync(poiSelectParam, isSupportSendHistory);
                                    }
                                }
                            });

                } else {

                    if (listener != null) {
                        listener.onSuccess(data);
                    }

                    if (data == null) {
                        return;
                    }

                    if (data.errno == 0) {
                        boolean isSupportSendHistory = PoiBaseLibCommonUtil.isSupportSendHistory(mContext);
                        PoiBaseLibDataManger.getInstance().checkBatchUpdateRecInfoSync(poiSelectParam, isSupportSendHistory);
                    }

                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackNetWorkEvent("recommend", false, -1, e);
            }
        };

        // Body map from the same PoiSelectParam goes with the query. The callback above handles
        // both the merge and the direct answer paths.
        mLocalService.getRecommendPoiList(paramsMap, poiSelectParam.getBodyMap(), callback);
    }

    /**
     * Text search for PoiSelectParam callers. Unlike the AddressParam version, urbo is always
     * sent, even when city_id is negative, and the session id and a fixed is_show_door_close value
     * are added.
     */
    @Override
    public void getTextSearchList(final PoiSelectParam poiSelectParam, final IHttpListener<RpcRecSug> listener) {
        if (poiSelectParam.currentAddress == null) {
            poiSelectParam.currentAddress = PoiBaseLibCommonUtil.getLocation(mContext);
        }

        Map<String, Object> paramsMap = poiSelectParam.getParamMap(mContext);
        paramsMap.put("urbo", poiSelectParam.city_id);
        paramsMap.put("place_type", poiSelectParam.addressType);
        paramsMap.put("query", poiSelectParam.query);
        paramsMap.put("order_type", poiSelectParam.order_type);
        paramsMap.put("assist", poiSelectParam.assist);
        paramsMap.put("mansearch", poiSelectParam.mansearch);
        paramsMap.put("is_no_cache", poiSelectParam.is_no_cache);
        paramsMap.put("is_test", poiSelectParam.is_test);
        paramsMap.put("channel", SystemUtil.getChannelId());
        paramsMap.put("didi_textsearch_sessionid", poiSelectParam.textSearchSessionID);
		paramsMap.put("is_show_door_close", "2");
		
        if (poiSelectParam.requestPageNum > 0) {
            paramsMap.put("request_page_num", poiSelectParam.requestPageNum);
        }
        paramsMap.put("sub_app_version_60", "v1");
        paramsMap.put("sub_app_version", "app_version_6_0");

        //仅首页入口的起点搜索（非搜索模式、中文环境）带上 request_scene
        if ((TextUtils.equals(poiSelectParam.entrancePageId, "smallmaphomepage")|| TextUtils.equals(poiSelectParam.entrancePageId, "homepage_v8"))
                && poiSelectParam.addressType == 2
                && poiSelectParam.isSearch != 1
                && LocaleCodeHolder.getInstance().getCurrentLang().equals("zh-CN")) {
            paramsMap.put("request_scene", poiSelectParam.requestScene);
        }
        RpcService.Callback<RpcRecSug> callback = new RpcService.Callback<RpcRecSug>() {

            @Override
            public void onSuccess(RpcRecSug data) {

                if(data != null){
                    BizUtil.insertCountryInfoToRecSugPoi(data.countryId, data.countryCode, data.lang,
                            data.rec_poi_list, data.result);
                    PoiBaseLibTrack.trackNetWorkEvent("textsearch", true, data.errno, null);

                    // Same flag refresh as the other text search, so whichever call most recently
                    // got a response sets the flag for later click and delete calls.
                    boolean isSupportSendHistory = 1 == data.isSupportHistory;
                    PoiBaseLibCommonUtil.setSupportSendHistory(mContext, isSupportSendHistory);
                }

                if (listener != null) {
                    listener.onSuccess(data);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackNetWorkEvent("textsearch", false, -1, e);
            }
        };

        mLocalService.getSugPoiList(paramsMap, callback);
    }

    /**
     * PoiSelectParam geocode. It adds the POI's id, display name and address when base_info is
     * present, and tags and tracks a non-null response before handing it on.
     */
    @Override
    public void getGeocodeResult(PoiSelectParam poiSelectParam, RpcPoi poi, final IHttpListener<RpcRecSug> listener) {
        // The map is built first and currentAddress is cleared afterwards, so the map reflects the
        // location as it stood. The cleared value only affects later calls that reuse this same
        // object.
        Map<String, Object> paramsMap = poiSelectParam.getParamMap(mContext);
        poiSelectParam.currentAddress = null;
        if (poi.base_info != null) {
            paramsMap.put("poi_id", poi.base_info.poi_id);
            paramsMap.put("displayname", poi.base_info.displayname);
            paramsMap.put("address", poi.base_info.address);
        }

        RpcService.Callback<RpcRecSug> callback = new RpcService.Callback<RpcRecSug>() {

            @Override
            public void onSuccess(RpcRecSug data) {

                if(data != null){
                    BizUtil.insertCountryInfoToRecSugPoi(data.countryId, data.countryCode, data.lang,
                            data.rec_poi_list, data.result);
                    PoiBaseLibTrack.trackNetWorkEvent("geocode", true, data.errno, null);
                }

                if (listener != null) {
                    listener.onSuccess(data);
                }

            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackNetWorkEvent("geocode", false, -1, e);
            }
        };

        mLocalService.getGeocodeResult(paramsMap, callback);
    }

    /**
     * Common address fetch for PoiSelectParam callers. It clears the location on the caller's
     * object first, then sends place type, the common-address flag, selection time and scene.
     */
    @Override
    public void getCommonAddress(final PoiSelectParam poiSelectParam, final IHttpListener<RpcRecSug> listener) {
        poiSelectParam.currentAddress = null;
        Map<String, Object> paramsMap = poiSelectParam.getParamMap(mContext);
        paramsMap.put("place_type", poiSelectParam.placeType);
        paramsMap.put("is_need_common", poiSelectParam.isNeedCommon);
        paramsMap.put("select_time", poiSelectParam.selectTime);
        paramsMap.put("request_scene", poiSelectParam.requestScene);
        RpcService.Callback<RpcRecSug> callback = new RpcService.Callback<RpcRecSug>() {

            @Override
            public void onSuccess(RpcRecSug data) {

                // Home and company data are stored through the PoiSelectParam batch parameter
                // before the listener runs, matching the AddressParam overload.
                if(data != null){
                    AddressRepository addressRepository = AddressRepository.getInstance(mContext);
                    BatchUpdateParam batchUpdateParam = ParamUtil.getBatchUpdateParamFromPoiSelectParam(poiSelectParam);
                    addressRepository.insertHomeAndCompanyData(data, batchUpdateParam);
                }

                if (listener != null) {
                    listener.onSuccess(data);
                }

                if (data != null) {
                    PoiBaseLibTrack.trackNetWorkEvent("gethomeandcompany", true, data.errno, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackNetWorkEvent("gethomeandcompany", false, -1, e);
            }
        };

        mLocalService.getCommonAddress(paramsMap, callback);
    }

    /**
     * Destination point lookup. A missing location is filled on the caller's object first. The
     * query always carries is_show_door_close "2" and is sent with the param's body map.
     */
    @Override
    public void getDestationPoint(DestinationPointParam param, final IHttpListener<DestinationPointInfo> listener) {
        if (param.currentAddress == null) {
            param.currentAddress = PoiBaseLibCommonUtil.getLocation(mContext);
        }

        Map<String, Object> paramsMap = param.getParamMap(mContext);
        paramsMap.put("is_show_door_close", "2");
        RpcService.Callback<DestinationPointInfo> callback = new RpcService.Callback<DestinationPointInfo>() {

            @Override
            public void onSuccess(DestinationPointInfo data) {

                if (listener != null) {
                    listener.onSuccess(data);
                }

                if (data != null) {
                    PoiBaseLibTrack.trackNetWorkEvent("endinfo", true, data.errno, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackNetWorkEvent("endinfo", false, -1, e);
            }
        };

        mLocalService.getDestationInfor(paramsMap, param.getBodyMap(), callback);
    }

    /**
     * Park line lookup. It fills a missing location on the caller's object and builds both maps
     * only at send time, so the location filled here is in place before they are built.
     */
    @Override
    public void getParkLine(ParkLineParam param, IHttpListener<ParkLineInfo> listener) {
        if (param.currentAddress == null) {
            param.currentAddress = PoiBaseLibCommonUtil.getLocation(mContext);
        }

        RpcService.Callback<ParkLineInfo> callback = new RpcService.Callback<ParkLineInfo>() {

            @Override
            public void onSuccess(ParkLineInfo data) {

                if (listener != null) {
                    listener.onSuccess(data);
                }

                if (data != null) {
                    PoiBaseLibTrack.trackNetWorkEvent("getparkline", true, data.errno, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackNetWorkEvent("getparkline", false, -1, e);

            }
        };

        mLocalService.getParkLine(param.getParamMap(mContext), param.getBodyMap(), callback);
    }

    /**
     * Deletes one POI from history for PoiSelectParam callers. It copies the POI and account
     * fields into a delete parameter, removes the local row, and then either answers with a
     * made-up success or calls the server. poi and poi.base_info must be non-null, since both are
     * read without checks.
     */
    @Override
    public void poiDelete2(PoiSelectParam poiSelectParam, RpcPoi poi, final IHttpListener<HttpResultBase> listener) {
        PoiDeleteParam deleteParam = new PoiDeleteParam();
        deleteParam.cityId = poi.base_info.city_id;
        deleteParam.displayName = poi.base_info.displayname;
        deleteParam.address = poi.base_info.address;
        deleteParam.lat = poi.base_info.lat;
        deleteParam.lng = poi.base_info.lng;
        deleteParam.poiId = poi.base_info.poi_id;
        deleteParam.placeType = poiSelectParam.addressType;
        deleteParam.srcTag = poi.base_info.srctag;

        deleteParam.productid = poiSelectParam.productid;
        deleteParam.accKey = poiSelectParam.accKey;
        deleteParam.mapType = poiSelectParam.mapType;
        deleteParam.coordinateType = poiSelectParam.coordinateType;
        deleteParam.requesterType = poiSelectParam.requesterType;
        deleteParam.callerId = poiSelectParam.callerId;
        deleteParam.passengerType = poiSelectParam.passengerType;
        deleteParam.lang = poiSelectParam.lang;
        deleteParam.userId = poiSelectParam.userId;
        deleteParam.token = poiSelectParam.token;
        deleteParam.phoneNum = poiSelectParam.phoneNum;

        //本地删除
        PoiBaseLibDataManger.getInstance().deletePoiListForRecByKey(poi.base_info, poiSelectParam.getUid(), poiSelectParam.addressType, "car_hailing");

        // With history sending off, only placeType 1 still reaches the server. For example,
        // placeType 2 with the flag off makes the listener get a new empty HttpResultBase with no
        // network call and no tracking, while placeType 1 always sends the request.
        if (!PoiBaseLibCommonUtil.isSupportSendHistory(mContext) && deleteParam.placeType != 1) {
            if (listener != null)
                listener.onSuccess(new HttpResultBase());
            return;
        }

        RpcService.Callback<HttpResultBase> callback = new RpcService.Callback<HttpResultBase>() {

            @Override
            public void onSuccess(HttpResultBase httpResultBase) {

                if (listener != null) {
                    listener.onSuccess(httpResultBase);
                }

                if (httpResultBase != null) {
                    PoiBaseLibTrack.trackNetWorkEvent("poidelete", true, httpResultBase.errno, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackNetWorkEvent("poidelete", false, -1, e);

            }
        };

        // The delete parameter builds its own map from the Context and copied fields. The server
        // call happens only if the short-cut above did not return.
        mLocalService.poiDelete2(deleteParam.getParamMap(mContext), callback);
    }

    /**
     * AddressParam version of the single delete. It follows the same flow as the PoiSelectParam
     * version, but copies fewer fields from the caller (no userId, token or phoneNum) and reads
     * coordinate and requester type from differently named fields.
     */
    @Override
    public void poiDelete2(AddressParam addressParam, RpcPoi poi, final IHttpListener<HttpResultBase> listener) {
        PoiDeleteParam deleteParam = new PoiDeleteParam();
        deleteParam.cityId = poi.base_info.city_id;
        deleteParam.displayName = poi.base_info.displayname;
        deleteParam.address = poi.base_info.address;
        deleteParam.lat = poi.base_info.lat;
        deleteParam.lng = poi.base_info.lng;
        deleteParam.poiId = poi.base_info.poi_id;
        deleteParam.placeType = addressParam.addressType;
        deleteParam.srcTag = poi.base_info.srctag;

        deleteParam.productid = addressParam.productid;
        deleteParam.accKey = addressParam.accKey;
        deleteParam.mapType = addressParam.mapType;
        deleteParam.coordinateType = addressParam.coordinate_type;
        deleteParam.requesterType = addressParam.requester_type;
        deleteParam.callerId = addressParam.callerId;
        deleteParam.passengerType = addressParam.passengerType;
        deleteParam.lang = addressParam.lang;

        //本地删除
        PoiBaseLibDataManger.getInstance().deletePoiListForRecByKey(poi.base_info, addressParam.getUid(), addressParam.addressType, "car_hailing");

        // Same short-cut as the PoiSelectParam delete: with the flag off, every place type other
        // than 1 gets a made-up success and no request is sent.
        if (!PoiBaseLibCommonUtil.isSupportSendHistory(mContext) && deleteParam.placeType != 1) {
            if (listener != null)
                listener.onSuccess(new HttpResultBase());
            return;
        }

        RpcService.Callback<HttpResultBase> callback = new RpcService.Callback<HttpResultBase>() {

            @Override
            public void onSuccess(HttpResultBase httpResultBase) {

                if (listener != null) {
                    listener.onSuccess(httpResultBase);
                }

                if (httpResultBase != null) {
                    PoiBaseLibTrack.trackNetWorkEvent("poidelete", true, httpResultBase.errno, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackNetWorkEvent("poidelete", false, -1, e);

            }
        };

        mLocalService.poiDelete2(deleteParam.getParamMap(mContext), callback);
    }

    /**
     * Pushes a batch of home and company updates. A null param returns without any listener call.
     * This method sends no tracking event on success or failure.
     */
    @Override
    public void batchUpdateHcInfo(BatchUpdateParam param, final IHttpListener<HttpResultBase> listener) {
        if (param == null) {
            return;
        }

        RpcService.Callback<HttpResultBase> callback = new RpcService.Callback<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase httpResultBase) {
                if (listener != null) {
                    listener.onSuccess(httpResultBase);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
            }
        };

        Map<String, Object> paramsMap = param.getParamMap(mContext);
        // lang is filled in from the param only when getParamMap did not supply it. A lang value
        // the map already holds is never replaced.
        if (paramsMap.get("lang") == null) {
            paramsMap.put("lang", param.lang);
        }
        mLocalService.batchUpdateHcInfo(paramsMap, param.getBodyMap(), callback);
    }

    /**
     * Airport list lookup. It is the only method that uses the station proxy, and it builds the
     * query without a Context.
     */
    @Override
    public void getAirports(AirportParam airportPraam, final IHttpListener<AirportList> listener) {
        Map<String, Object> paramsMap = airportPraam.getParamMap();
        RpcService.Callback<AirportList> callback = new RpcService.Callback<AirportList>() {

            @Override
            public void onSuccess(AirportList data) {

                if (listener != null) {
                    listener.onSuccess(data);
                }

                if (data != null) {
                    PoiBaseLibTrack.trackNetWorkEvent("getairport", true, data.errno, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackNetWorkEvent("getairport", false, -1, e);
            }
        };

        mStationService.getAirports(paramsMap, callback);
    }

    /**
     * POI detail lookup with query and body maps from the param. The listener hears the result
     * before tracking, and a null result goes untracked.
     */
    @Override
    public void getPoiDetail(PoiDetailParam param, IHttpListener<PoiDetailInfo> listener) {
        RpcService.Callback<PoiDetailInfo> callback = new RpcService.Callback<PoiDetailInfo>() {

            @Override
            public void onSuccess(PoiDetailInfo poiDetailInfo) {

                if (listener != null) {
                    listener.onSuccess(poiDetailInfo);
                }

                if (poiDetailInfo != null) {
                    PoiBaseLibTrack.trackNetWorkEvent("getPoiDetail", true, poiDetailInfo.errno, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackNetWorkEvent("getPoiDetail", false, -1, e);

            }
        };

        mLocalService.getPoiDetail(param.getParamMap(mContext), param.getBodyMap(), callback);
    }

    /**
     * Minibus station lookup, query map only. A non-null result is tracked under its own event
     * name with the server errno.
     */
    @Override
    public void getMiniBusStations(MiniBusStationParam param, final IHttpListener<MiniBusStationInfoResult> listener) {
        RpcService.Callback<MiniBusStationInfoResult> callback = new RpcService.Callback<MiniBusStationInfoResult>() {

            @Override
            public void onSuccess(MiniBusStationInfoResult miniBusStationInfoResult) {

                if (listener != null) {
                    listener.onSuccess(miniBusStationInfoResult);
                }

                if (miniBusStationInfoResult != null) {
                    PoiBaseLibTrack.trackNetWorkEvent("getMiniBusStationInfo", true, miniBusStationInfoResult.errno, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackNetWorkEvent("getMiniBusStationInfo", false, -1, e);
            }
        };

        mLocalService.getMiniBusStationInfo(param.getParamMap(mContext), callback);
    }

    /**
     * Clears the whole history list for PoiSelectParam callers. It builds a delete parameter
     * without POI fields, removes every local row for the uid under the "car_hailing" business id,
     * and then, as with single deletes, either answers locally or asks the server to clear.
     */
    @Override
    public void clearHistory(PoiSelectParam poiSelectParam, final IHttpListener<HttpResultBase> listener) {
        PoiDeleteParam deleteParam = new PoiDeleteParam();
        deleteParam.placeType = poiSelectParam.addressType;
        deleteParam.productid = poiSelectParam.productid;
        deleteParam.accKey = poiSelectParam.accKey;
        deleteParam.mapType = poiSelectParam.mapType;
        deleteParam.coordinateType = poiSelectParam.coordinateType;
        deleteParam.requesterType = poiSelectParam.requesterType;
        deleteParam.callerId = poiSelectParam.callerId;
        deleteParam.passengerType = poiSelectParam.passengerType;
        deleteParam.lang = poiSelectParam.lang;
        deleteParam.userId = poiSelectParam.userId;
        deleteParam.token = poiSelectParam.token;
        deleteParam.phoneNum = poiSelectParam.phoneNum;

        Map<String, Object> paramsMap = deleteParam.getParamMap(mContext);
        Map<String, Object> extend = new HashMap<>();
        // clear_type is 1 for addressType 1 and 2 for every other value. For example, addressType
        // 2 gives the map {"clear_type":2}, which Gson turns into the JSON string sent as
        // extend_params.
        if (poiSelectParam.addressType == 1) {
            extend.put("clear_type", 1);
        } else {
            extend.put("clear_type", 2);
        }

        paramsMap.put("urbo", poiSelectParam.city_id);
        paramsMap.put("extend_params", new Gson().toJson(extend));

        // All local rows for this uid are removed before the server decision, whatever the address
        // type. This includes history that may belong to other address types.
        PoiBaseLibDataManger.getInstance().deletePoiListForRecByBusinessId(poiSelectParam.getUid(),"car_hailing");

        // Same rule as the single deletes: with history sending off, only addressType 1 reaches
        // the server, and every other type gets an empty HttpResultBase at once.
        if (!PoiBaseLibCommonUtil.isSupportSendHistory(mContext) && poiSelectParam.addressType != 1) {
            if (listener != null)
                listener.onSuccess(new HttpResultBase());
            return;
        }

        RpcService.Callback<HttpResultBase> callback = new RpcService.Callback<HttpResultBase>() {

            @Override
            public void onSuccess(HttpResultBase data) {

                if (listener != null) {
                    listener.onSuccess(data);
                }

                if (data != null) {
                    PoiBaseLibTrack.trackNetWorkEvent("clearHistory", true, data.errno, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackNetWorkEvent("clearHistory", false, -1, e);

            }
        };

        // Sent only when the short-cut above did not answer. The listener then gets the server's
        // reply or the transport failure, and both are tracked under "clearHistory".
        mLocalService.clearHistory(paramsMap, callback);
    }
}
