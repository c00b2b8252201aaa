/*
 * Serves as one entry point for address and POI requests: recommendation, text search, geocoding,
 * common-address writes and syncs, POI detail, deletion and history clearing. Most methods forward
 * to an IPoiBaseApi built in the constructor and turn its IHttpListener callbacks into
 * ResultCallback calls, passing success and failure straight through. Common-address writes and
 * syncs go through the AddressRepository instead. Recommendation, search, geocode and
 * common-address writes first call setCurrentAddress, which overwrites the request's current
 * position with the last known device location. When isAllowDataStore is set, recommendation and
 * search results go to inherited data-store handlers instead of straight to the callback.
 */
package com.sdk.address.address.model;

import android.content.Context;

import com.didi.sdk.util.ToastHelper;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.sdk.address.R;
import com.sdk.address.util.NetUtil;
import com.sdk.poibase.IPoiBaseApi;
import com.sdk.poibase.PoiBaseApiFactory;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.ResultCallback;
import com.sdk.poibase.homecompany.AddressRepository;
import com.sdk.poibase.homecompany.BatchAddressResult;
import com.sdk.poibase.homecompany.OnBatchAddressListener;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.IHttpListener;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.common.RpcCommon;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.poidetail.PoiDetailInfo;
import com.sdk.poibase.poidetail.PoiDetailParam;

import java.io.IOException;

/**
 * @brief 地址接口统一代理
 */
public class SelectAddressModelV6 extends PoiSelectBaseModel implements ISelectAddressModelV6 {
    private final String COMMON_PRE_KEY = "ADDRESS";
    private IPoiBaseApi mIPoiBaseApi;
    private AddressRepository mAddressRepository;
    private final Context mContext;

    /**
     * isDebug is used only by the factory that builds the API client.
     */
    public SelectAddressModelV6(Context context, boolean isDebug) {
        super(context);
        mContext = context;
        mIPoiBaseApi = PoiBaseApiFactory.createDidiApi(context, isDebug);
        mAddressRepository = AddressRepository.getInstance(context);
    }

    @Override
    public void getRecommendPoiList(final PoiSelectParam addressParam, final ResultCallback<RpcRecSug> callback) {
        // A null param or a missing API client returns at once, and the callback is never invoked
        // in that case.
        if (addressParam == null || mIPoiBaseApi == null) {
            return;
        }
        // This must run before the request so that the outgoing param carries the refreshed
        // location.
        setCurrentAddress(addressParam);
        //调用接口获取推荐Poi
        mIPoiBaseApi.getRecommendList(addressParam, new IHttpListener<RpcRecSug>() {

            @Override
            public void onSuccess(RpcRecSug rpcRecSug) {
                // With data storing enabled, the result and the request's type, city id, phone and
                // callback go to an inherited handler, which then has to notify the callback.
                // Otherwise the result is passed through unchanged.
                if (isAllowDataStore) {
                    handleSuccessRecDataStore(rpcRecSug, addressParam.addressType, addressParam.city_id, getPhone(addressParam), callback);
                } else if (callback != null) {
                    callback.onSuccess(rpcRecSug);
                }
            }

            @Override
            public void onFail(IOException e) {
                // Failures are split the same way: the inherited handler receives the exception
                // and request context instead of the callback getting it directly.
                if (isAllowDataStore) {
                    handleFailRecDataStore(addressParam.addressType, addressParam.city_id, getPhone(addressParam), callback, e);
                } else if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });
    }

    @Override
    public void getSuggestPoiList(final PoiSelectParam addressParam, final ResultCallback<RpcRecSug> callback) {
        if (addressParam == null || mIPoiBaseApi == null) {
            return;
        }
        setCurrentAddress(addressParam);
        //调用接口
        mIPoiBaseApi.getTextSearchList(addressParam, new IHttpListener<RpcRecSug>() {

            @Override
            public void onSuccess(RpcRecSug rpcRecSug) {
                if (isAllowDataStore) {
                    // This follows the recommendation path, but the handler also receives the
                    // search query text.
                    handleSuccessSugDataStore(rpcRecSug, addressParam.addressType, addressParam.city_id, getPhone(addressParam), addressParam.query, callback);
                } else if (callback != null) {
                    callback.onSuccess(rpcRecSug);
                }
            }

            @Override
            public void onFail(IOException e) {
                if (isAllowDataStore) {
                    handleFailSugDataStore(addressParam.addressType, addressParam.city_id, getPhone(addressParam), callback, e, addressParam.query);
                } else if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });
    }

    /**
     * A start POI is also required, and a null start returns silently. Geocode results never go
     * through the data-store handlers.
     */
    @Override
    public void getGeocodeResult(PoiSelectParam addressParam, RpcPoi startAddress, final ResultCallback<RpcRecSug> callback) {
        if (addressParam == null || startAddress == null || mIPoiBaseApi == null) {
            return;
        }
        setCurrentAddress(addressParam);
        //调用接口
        mIPoiBaseApi.getGeocodeResult(addressParam, startAddress, new IHttpListener<RpcRecSug>() {

            @Override
            public void onSuccess(RpcRecSug rpcRecSug) {
                if (callback != null) {
                    callback.onSuccess(rpcRecSug);
                }
            }

            @Override
            public void onFail(IOException e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });
    }

    @Override
    public void setCommonAddress(final PoiSelectParam addressParam, RpcPoi selectedPoi, final ResultCallback<RpcCommon> callback) {
        if (addressParam == null) {
            return;
        }
        setCurrentAddress(addressParam);
        // The selected POI is written through the repository rather than the API client. On
        // success, the common-address data is read back from the repository by user id.
        mAddressRepository.batchUpdateHcInfoUpdate(addressParam, selectedPoi, new OnBatchAddressListener() {

            @Override
            public void onBatchAddressSuccess(BatchAddressResult result) {
                RpcCommon rpcCommon = mAddressRepository.getRpcCommon(addressParam.userId);
                // If nothing can be read back after a successful write, it is reported as a
                // failure with an empty IOException, so the exception carries no message.
                if (rpcCommon != null && callback != null) {
                    callback.onSuccess(rpcCommon);
                } else if (callback != null) {
                    callback.onFailure(new IOException());
                }
            }

            @Override
            public void onBatchAddressFail(IOException e) {
                // An error toast is shown before the callback. It uses the network message when
                // NetUtil classifies the exception as a network error, and the generic message
                // otherwise.
                if (NetUtil.isNetException(e)) { //网络异常
                    ToastHelper.showShortError(getContext(), R.string.poi_one_address_error_net);
                } else {
                    ToastHelper.showShortError(getContext(), R.string.poi_one_address_error_message);
                }
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });
    }

    @Override
    public void syncCommonAddress(final PoiSelectParam addressParam, final boolean isForce, final ResultCallback<HttpResultBase> callback) {
        if (addressParam == null) {
            return;
        }
        // Unlike the write path, this does not refresh the current location and shows no toast.
        // isForce is passed to the repository unchanged.
        mAddressRepository.batchUpdateHcInfoSync(addressParam, isForce, new OnBatchAddressListener() {

            @Override
            public void onBatchAddressSuccess(BatchAddressResult result) {

                if (callback != null) {
                    // The batch result's code and message are copied into a new HttpResultBase, so
                    // callers get the same shape as other API responses. With a null callback this
                    // conversion is skipped.
                    HttpResultBase baseResult = new HttpResultBase();
                    baseResult.errno = result.no;
                    baseResult.errmsg = result.msg;
                    callback.onSuccess(baseResult);
                }
            }

            @Override
            public void onBatchAddressFail(IOException e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });

    }

    @Override
    public RpcCommon getCommonAddressCache(String addressType) {
        return mAddressRepository.getRpcCommon(addressType);
    }

    /**
     * 设置用户当前地址
     * @param addressParam
     */
    private void setCurrentAddress(PoiSelectParam addressParam) {
        // Without a context the location manager cannot be reached, so the param is left as it is.
        if(mContext == null) {
            return;
        }
        //定位兜底
        DIDILocation lastLocation = DIDILocationManager.getInstance(mContext).getLastKnownLocation();
        // Only an effective fix replaces currentAddress. Otherwise the caller-supplied current
        // address stays untouched.
        if(lastLocation != null && lastLocation.isEffective()) {
            RpcPoiBaseInfo rpcPoiBaseInfo = new RpcPoiBaseInfo();
            rpcPoiBaseInfo.lat = lastLocation.getLatitude();
            rpcPoiBaseInfo.lng = lastLocation.getLongitude();
            // The fix supplies only coordinates, so the city id and name are carried over from the
            // previous current address. For example, a param with city_id 1 and an effective fix
            // ends up with a new object holding the fix's lat/lng and city_id 1. With no previous
            // address, the city fields keep their defaults.
            if(addressParam.currentAddress != null) {
                rpcPoiBaseInfo.city_id = addressParam.currentAddress.city_id;
                rpcPoiBaseInfo.city_name = addressParam.currentAddress.city_name;
            }
            addressParam.currentAddress = rpcPoiBaseInfo;
        }
    }

    @Override
    public void getCommonAddress(PoiSelectParam addressParam, final IHttpListener<RpcRecSug> callback) {
        // Unlike the methods above, this checks neither the param nor the API client and does no
        // location refresh. Results go to an IHttpListener rather than a ResultCallback.
        mIPoiBaseApi.getCommonAddress(addressParam, new IHttpListener<RpcRecSug>() {
                    @Override
                    public void onSuccess(RpcRecSug adapter) {
                        if (null != callback) {
                            callback.onSuccess(adapter);
                        }
                    }

                    @Override
                    public void onFail(IOException ex) {
                        if (null != callback) {
                            callback.onFail(ex);
                        }
                    }
                }
        );
    }

    @Override
    public void poiDelete(PoiSelectParam addressParam, RpcPoi selectedPoi, final ResultCallback<HttpResultBase> callback) {
        // Deletion uses the API's poiDelete2 call and forwards its result without touching the
        // repository.
        mIPoiBaseApi.poiDelete2(addressParam, selectedPoi, new IHttpListener<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase httpResultBase) {
                if (null != callback) {
                    callback.onSuccess(httpResultBase);
                }
            }

            @Override
            public void onFail(IOException ex) {
                if (null != callback) {
                    callback.onFailure(ex);
                }
            }
        });
    }

    @Override
    public void getPoiDetail(final PoiSelectParam addressParam, final RpcPoi poiInfo, final ResultCallback<PoiDetailInfo> callback) {
        // The detail request is built from the select param and then has the chosen POI attached,
        // so the param's context travels with the POI.
        PoiDetailParam poiDetailParam = PoiDetailParam.convertFromPoiSelectParam(addressParam);
        poiDetailParam.poiInfo = poiInfo;
        mIPoiBaseApi.getPoiDetail(poiDetailParam, new IHttpListener<PoiDetailInfo>() {
            @Override
            public void onSuccess(PoiDetailInfo poiDetailInfo) {
                if (null != callback) {
                    callback.onSuccess(poiDetailInfo);
                }
            }

            @Override
            public void onFail(IOException ex) {
                if (null != callback) {
                    callback.onFailure(ex);
                }
            }
        });
    }

    @Override
    public void clearHistory(PoiSelectParam addressParam, final ResultCallback<HttpResultBase> callback) {
        mIPoiBaseApi.clearHistory(addressParam, new IHttpListener<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase httpResultBase) {
                if (null != callback) {
                    callback.onSuccess(httpResultBase);
                }
            }

            @Override
            public void onFail(IOException ex) {
                if (null != callback) {
                    callback.onFailure(ex);
                }
            }
        });
    }
}
