/*
 * Declares the PoiSelectParam-based set of address model operations, adding POI detail lookup,
 * history clearing and a synchronous read of cached common addresses. Most calls answer through
 * ResultCallback, but getCommonAddress uses an IHttpListener that carries RpcRecSug rather than
 * RpcCommon.
 */
package com.sdk.address.address.model;

import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.ResultCallback;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.IHttpListener;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.common.RpcCommon;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.poidetail.PoiDetailInfo;

public interface ISelectAddressModelV6
{
    void getRecommendPoiList(PoiSelectParam param,   ResultCallback<RpcRecSug> callback);

    void getSuggestPoiList(PoiSelectParam param,   ResultCallback<RpcRecSug> callback);

    void getGeocodeResult(PoiSelectParam param, RpcPoi poi,   ResultCallback<RpcRecSug> callback);

    /**
     * The listener receives RpcRecSug, the same type that SelectAddressModel converts into
     * RpcCommon home and company entries.
     */
    void getCommonAddress(PoiSelectParam param,   IHttpListener<RpcRecSug> callback);

    /**
     * 获取常用地址缓存数据，可能为null
     */
    RpcCommon getCommonAddressCache(String uid);

    void setCommonAddress(PoiSelectParam param, RpcPoi poi,   ResultCallback<RpcCommon> callback);

    void syncCommonAddress(PoiSelectParam param, boolean forceSync,   ResultCallback<HttpResultBase> callback);

    void poiDelete(PoiSelectParam param, RpcPoi poi,   ResultCallback<HttpResultBase> callback);

    void getPoiDetail(PoiSelectParam param, RpcPoi poi, ResultCallback<PoiDetailInfo> callback);

    void clearHistory(PoiSelectParam param,   ResultCallback<HttpResultBase> callback);
}
