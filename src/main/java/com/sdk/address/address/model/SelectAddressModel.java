/*
 * Implements ISelectAddressModel by sending lookups to an IPoiBaseApi built per instance and
 * home/company edits to AddressRepository. Search, suggestion, geocode and common-address requests
 * go through the API and are relayed to the caller's ResultCallback. Set, delete and sync convert
 * the AddressParam to a PoiSelectParam and run the repository's batch updates. Most methods return
 * silently, with no callback, when param is null, and a successful set or delete hands back the
 * repository's RpcCommon for the param's uid rather than the batch result.
 */
package com.sdk.address.address.model;

import android.content.Context;

import com.didi.sdk.util.ToastHelper;
import com.sdk.address.R;
import com.sdk.address.util.AddressConvertUtil;
import com.sdk.address.util.NetUtil;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.IPoiBaseApi;
import com.sdk.poibase.PoiBaseApiFactory;
import com.sdk.poibase.ResultCallback;
import com.sdk.poibase.homecompany.AddressRepository;
import com.sdk.poibase.homecompany.BatchAddressResult;
import com.sdk.poibase.homecompany.OnBatchAddressListener;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.IHttpListener;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.common.RpcCommon;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.util.ParamUtil;

import java.io.IOException;
import java.util.ArrayList;

public class SelectAddressModel extends PoiSelectBaseModel implements ISelectAddressModel {
    private final String COMMON_PRE_KEY = "ADDRESS";
    /**
     * The lookup methods skip the request entirely when this is null, so their callback then never
     * fires.
     */
    private IPoiBaseApi mIPoiBaseApi;
    /**
     * Obtained through AddressRepository.getInstance; its getRpcCommon supplies the results
     * returned after set and delete.
     */
    private AddressRepository mAddressRepository;

    public SelectAddressModel(Context context, boolean isInternationalDomain) {
        super(context);
        // The domain flag goes only to the factory and is not kept.
        mIPoiBaseApi = PoiBaseApiFactory.createDidiApi(context, isInternationalDomain);
        mAddressRepository = AddressRepository.getInstance(context);
    }

    /**
     * Wraps the API listener so an IOException reaches the caller as onFailure and the RpcRecSug
     * is passed through unchanged as onSuccess.
     */
    @Override public void getRecommendPoiList(AddressParam param, final ResultCallback<RpcRecSug> callback) {
        if (param == null) {
            return;
        }
        if (mIPoiBaseApi != null) {
            mIPoiBaseApi.getRecommendList(param, new IHttpListener<RpcRecSug>() {

                @Override public void onSuccess(RpcRecSug result) {
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                }

                @Override public void onFail(IOException e) {
                    if (callback != null) {
                        callback.onFailure(e);
                    }
                }
            });
        }
    }

    /**
     * Same relay as getRecommendPoiList but against getTextSearchList; none of the base class's
     * caching or failure counting is applied here.
     */
    @Override public void getSuggestPoiList(AddressParam param, final ResultCallback<RpcRecSug> callback) {
        if (param == null) {
            return;
        }

        if (mIPoiBaseApi != null) {
            mIPoiBaseApi.getTextSearchList(param, new IHttpListener<RpcRecSug>() {
                @Override public void onSuccess(RpcRecSug result) {
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                }

                @Override public void onFail(IOException e) {
                    if (callback != null) {
                        callback.onFailure(e);
                    }
                }
            });
        }
    }

    /**
     * Needs both param and poi; if either is null the request is dropped with no callback.
     */
    @Override public void getGeocodeResult(AddressParam param, RpcPoi poi, final ResultCallback<RpcRecSug> callback) {
        if (param == null || poi == null) {
            return;
        }
        if (mIPoiBaseApi != null) {
            mIPoiBaseApi.getGeocodeResult(param, poi, new IHttpListener<RpcRecSug>() {
                @Override public void onSuccess(RpcRecSug result) {
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                }

                @Override public void onFail(IOException e) {
                    if (callback != null) {
                        callback.onFailure(e);
                    }
                }
            });
        }
    }

    /**
     * Turns the RpcRecSug reply into an RpcCommon with up to two entries, home first and then
     * company, each added only if AddressConvertUtil yields a non-null POI. A null reply is
     * forwarded as onSuccess(null).
     */
    @Override public void getCommonAddress(AddressParam param, final ResultCallback<RpcCommon> callback) {
        if (param == null) {
            return;
        }
        if (mIPoiBaseApi != null) {
            mIPoiBaseApi.getCommonAddress(param, new IHttpListener<RpcRecSug>() {
                @Override public void onSuccess(RpcRecSug result) {
                    if (callback != null) {
                        if (result == null) {
                            callback.onSuccess(null);
                            return;
                        }
                        RpcCommon rpcCommon = new RpcCommon();
                        rpcCommon.commonAddresses = new ArrayList<RpcCommonPoi>();
                        RpcCommonPoi homePoi = AddressConvertUtil.recsugToCommon(result.home_poi);
                        if (homePoi != null) {
                            // The name is replaced with a string resource and type is set to 3 for
                            // home and 4 for company, so callers see fixed labels rather than the
                            // converted POI's name.
                            homePoi.name = getContext().getString(R.string.poi_one_address_home);
                            homePoi.type = 3;
                            rpcCommon.commonAddresses.add(homePoi);
                        }
                        RpcCommonPoi companyPoi = AddressConvertUtil.recsugToCommon(result.company_poi);
                        if (companyPoi != null) {
                            companyPoi.name = getContext().getString(R.string.poi_one_address_company);
                            companyPoi.type = 4;
                            rpcCommon.commonAddresses.add(companyPoi);
                        }
                        // The switch is copied even when neither POI converted, so an empty list
                        // can still carry it.
                        rpcCommon.homeCompanySwitch = result.homeCompanySwitch;
                        callback.onSuccess(rpcCommon);
                    }
                }

                @Override public void onFail(IOException e) {
                    if (callback != null) {
                        callback.onFailure(e);
                    }
                }
            });
        }
    }

    /**
     * Shows its own success or error toast, choosing the network or generic message through
     * NetUtil.isNetException, and then calls back. On success the callback gets the repository's
     * current RpcCommon for param.getUid().
     */
    @Override public void setCommonAddress(final AddressParam param,  RpcPoi poi, final ResultCallback<RpcCommon> callback) {
        if (param == null) {
            return;
        }
        mAddressRepository.batchUpdateHcInfoUpdate(ParamUtil.getPoiSelectParamFromAddressParam(param), poi,
                new OnBatchAddressListener() {
                    @Override public void onBatchAddressSuccess(BatchAddressResult result) {
                        ToastHelper.showShortCompleted(getContext(), R.string.poi_one_address_update_address_succ);
                        if (callback != null) {
                            callback.onSuccess(mAddressRepository.getRpcCommon(param.getUid()));
                        }
                    }

                    @Override public void onBatchAddressFail(IOException e) {
                        if (NetUtil.isNetException(e)) {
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

    /**
     * Runs the repository's batch delete from param alone and, on success, returns the
     * repository's RpcCommon for the uid. Unlike setCommonAddress, it shows no toast.
     */
    @Override public void deleteCommonAddress(final AddressParam param,  String poiType, final ResultCallback<RpcCommon> callback) {
        if (param == null) {
            return;
        }

        mAddressRepository.batchUpdateHcInfoDelete(ParamUtil.getPoiSelectParamFromAddressParam(param),
                new OnBatchAddressListener() {
                    @Override public void onBatchAddressSuccess(BatchAddressResult result) {
                        if (callback != null) {
                            callback.onSuccess(mAddressRepository.getRpcCommon(param.getUid()));
                        }
                    }

                    @Override public void onBatchAddressFail(IOException e) {
                        if (callback != null) {
                            callback.onFailure(e);
                        }
                    }
                });
    }

    /**
     * The interface's forceSync arrives as isFromSearchPage and is forwarded as it is. The batch
     * result's no and msg are copied into errno and errmsg of a new HttpResultBase.
     */
    @Override public void syncCommonAddress(AddressParam param, boolean isFromSearchPage, final ResultCallback<HttpResultBase> callback) {
        if (param == null) {
            return;
        }
        mAddressRepository.batchUpdateHcInfoSync(ParamUtil.getPoiSelectParamFromAddressParam(param), isFromSearchPage,
                new OnBatchAddressListener() {
                    @Override public void onBatchAddressSuccess(BatchAddressResult batchAddressResult) {
                        if (callback != null) {
                            HttpResultBase httpResultBase = new HttpResultBase();
                            httpResultBase.errno = batchAddressResult.no;
                            httpResultBase.errmsg = batchAddressResult.msg;
                            callback.onSuccess(httpResultBase);
                        }
                    }

                    @Override public void onBatchAddressFail(IOException e) {
                        if (callback != null) {
                            callback.onFailure(e);
                        }
                    }
                });
    }

    @Override
    public void poiDelete(AddressParam param, RpcPoi rpcPoi, final ResultCallback<HttpResultBase> callback) {
        mIPoiBaseApi.poiDelete2(param, rpcPoi, new IHttpListener<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase httpResultBase) {
                if (callback != null) {
                    callback.onSuccess(httpResultBase);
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
    public void recordClickPoi(AddressParam param, RpcPoi rpcPoi, IHttpListener<HttpResultBase> listener) {
      mIPoiBaseApi.recordClickPoi(param, rpcPoi, listener);
    }
}
