/*
 * Declares the address-selection operations keyed by AddressParam: recommendation, suggestion and
 * geocode lookups, reading and changing common addresses, deleting a POI and recording a POI
 * click. Each reports its outcome asynchronously through a ResultCallback, except recordClickPoi,
 * which takes an IHttpListener instead.
 */
package com.sdk.address.address.model;

import com.sdk.poibase.AddressParam;
import com.sdk.poibase.ResultCallback;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.IHttpListener;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.common.RpcCommon;
import com.sdk.poibase.model.recsug.RpcRecSug;

public interface ISelectAddressModel {
    void getRecommendPoiList(AddressParam param, ResultCallback<RpcRecSug> callback);

    void getSuggestPoiList(AddressParam param, ResultCallback<RpcRecSug> callback);

    void getGeocodeResult(AddressParam param, RpcPoi poi, ResultCallback<RpcRecSug> callback);

    void getCommonAddress(AddressParam param, ResultCallback<RpcCommon> callback);

    void setCommonAddress(AddressParam param, RpcPoi poi, ResultCallback<RpcCommon> callback);

    void deleteCommonAddress(AddressParam param, String key, ResultCallback<RpcCommon> callback);

    /**
     * SelectAddressModel names this flag isFromSearchPage and passes it unchanged to the
     * repository's sync call.
     */
    void syncCommonAddress(AddressParam param, boolean forceSync, ResultCallback<HttpResultBase> callback);

    void poiDelete(AddressParam param, RpcPoi poi, ResultCallback<HttpResultBase> callback);

    void recordClickPoi(AddressParam param, RpcPoi poi, IHttpListener<HttpResultBase> listener);
}
