/*
 * Declares the place-server calls as asynchronous methods that return nothing: each takes a
 * request object and an IHttpListener typed with the result model, so results arrive only through
 * that listener. Many calls come in pairs, one taking AddressParam and one taking PoiSelectParam,
 * so both kinds of page can issue the same request. Because the interface extends
 * IAddressCommonApi, an implementation must also provide those methods.
 */
package com.sdk.poibase;

import com.sdk.poibase.homecompany.IAddressCommonApi;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.IHttpListener;
import com.sdk.poibase.model.RpcPoi;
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
import com.sdk.poibase.poidetail.PoiDetailInfo;
import com.sdk.poibase.poidetail.PoiDetailParam;

/**
 * The place API: every request of the place server, answered through an IHttpListener on the
 * main thread. Obtained from PoiBaseApiFactory.
 */
public interface IPoiBaseApi extends IAddressCommonApi {

    /**
     * national is passed as its own string next to the poi param rather than inside it.
     */
    void fetchPoiInfo(PoiInfoParam param, String national, IHttpListener<ReverseStationsInfo> listener);

    void startInfo(StartInfoParam param, IHttpListener<ReverseStationsInfo> listener);

    void getRecommendList(AddressParam addressParam, IHttpListener<RpcRecSug> listener);

    void getRecommendList(PoiSelectParam poiSelectParam, IHttpListener<RpcRecSug> listener);

    void getTextSearchList(AddressParam addressParam, IHttpListener<RpcRecSug> listener);

    void getTextSearchList(PoiSelectParam poiSelectParam, IHttpListener<RpcRecSug> listener);

    /**
     * The geocode answer uses the same RpcRecSug model as the recommend and text search lists, so
     * it can be shown the same way.
     */
    void getGeocodeResult(AddressParam addressParam, RpcPoi poi, IHttpListener<RpcRecSug> listener);

    void getGeocodeResult(PoiSelectParam poiSelectParam, RpcPoi poi, IHttpListener<RpcRecSug> listener);

    /**
     * Answered with the bare HttpResultBase, as poiDelete2 and clearHistory are, since these calls
     * carry no result data.
     */
    void recordClickPoi(AddressParam addressParam, RpcPoi poi, IHttpListener<HttpResultBase> listener);

    void recordClickPoi(PoiSelectParam poiSelectParam, RpcPoi poi, IHttpListener<HttpResultBase> listener);

    void getCommonAddress(AddressParam addressParam, IHttpListener<RpcRecSug> listener);

    void getCommonAddress(PoiSelectParam poiSelectParam, IHttpListener<RpcRecSug> listener);

    /**
     * From here, calls with their own param type have no AddressParam or PoiSelectParam variant.
     */
    void getReversePoiResult(ReverseGeoParam param, IHttpListener<ReverseGeoResult> listener);

    void getDestationPoint(DestinationPointParam param, IHttpListener<DestinationPointInfo> listener);

    void getParkLine(ParkLineParam param, IHttpListener<ParkLineInfo> listener);

    /**
     * Like recordClickPoi, this takes the poi itself alongside the page params.
     */
    void poiDelete2(PoiSelectParam poiSelectParam, RpcPoi poi, IHttpListener<HttpResultBase> listener);

    void poiDelete2(AddressParam addressParam, RpcPoi poi, IHttpListener<HttpResultBase> listener);

    void getAirports(AirportParam airportParam, IHttpListener<AirportList> listener);

    void getPoiDetail(PoiDetailParam param, IHttpListener<PoiDetailInfo> listener);

    void getMiniBusStations(MiniBusStationParam param, IHttpListener<MiniBusStationInfoResult> listener);

    /**
     * Unlike the paired calls, this exists only for PoiSelectParam.
     */
    void clearHistory(PoiSelectParam poiSelectParam, IHttpListener<HttpResultBase> listener);
}
