/*
 * Declares the operations an address-picking presenter offers over AddressParam: recommendations,
 * suggestions, geocoding a picked POI, saving, uploading or deleting POIs, recording a click,
 * logout and syncing common addresses.
 */
package com.sdk.address.address.presenter;

import com.sdk.poibase.AddressParam;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.IHttpListener;
import com.sdk.poibase.model.RpcPoi;

/**
 * 选址Presenter
 */

public interface IAddressPresenter {
    public void getRecommendPoiList(AddressParam param);

    public void getSuggestPoiList(AddressParam param, String query, boolean mansearch);

    public void getGeocodeResult(AddressParam param, final RpcPoi address);

    /**
     * 设置常用地址
     * @param param
     * @param address
     */
    public void setCommonAddress(final AddressParam param, final RpcPoi address);

    /**
     * 上报poi
     * @param param
     * @param address
     */
    public void uploadPoi(AddressParam param, RpcPoi address);

    /**
     * 去重用
     * @param phyAddressHashCode
     */
    public void setHashCode(int phyAddressHashCode);

    public void poiDelete(AddressParam param, RpcPoi address);

    /**
     * The outcome of recording the click is delivered to the given listener.
     */
    public void recordClickPoi(AddressParam param, RpcPoi rpcPoi, IHttpListener<HttpResultBase> listener);

    public void onLogout(final AddressParam param);

    /**
     * 同步常用地址
     * @param param
     * @param forceRequest 强制请求
     */
    public void syncCommonAddress(AddressParam param, boolean forceRequest);
}
