/*
 * Drives an address-picking screen. It asks the model for recommended places, search suggestions,
 * geocoding and home/company (common) address changes, then turns each callback into calls on the
 * view. Each request puts the view into a progress state first. The callback's success or failure
 * then picks content, empty, error or toast output, and most paths report an error type through
 * AddressTrack. The view and model are fixed at construction. hashCode is read only by the
 * recommend and suggest requests, so setHashCode must come before them for a non-default value to
 * take effect.
 */
package com.sdk.address.address.presenter;

import android.content.Context;

import com.didi.sdk.util.ToastHelper;
import com.sdk.address.DidiAddressCustomInjector;
import com.sdk.address.R;
import com.sdk.address.address.AddressTrack;
import com.sdk.address.address.model.ISelectAddressModel;
import com.sdk.address.address.model.SelectAddressModel;
import com.sdk.address.address.view.IAddressView;
import com.sdk.address.fastframe.CollectionUtil;
import com.sdk.address.util.AddressConvertUtil;
import com.sdk.address.util.LogUtils;
import com.sdk.address.util.NetUtil;
import com.sdk.address.util.PoiSelectorCommonUtil;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.homecompany.AddressRepository;
import com.sdk.poibase.ResultCallback;
import com.sdk.poibase.model.CommonAddressControlType;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.IHttpListener;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.common.RpcCommon;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;

import java.io.IOException;
import java.util.ArrayList;

public class AddressPresenter implements IAddressPresenter {
    /**
     * Stays -1 until setHashCode is called, and is passed to the injector's query getter on each
     * recommend or suggest request.
     */
    private int hashCode = -1;
    private Context context;
    private IAddressView mView;
    private ISelectAddressModel mModel;

    /**
     * isGlobalModel only decides how the SelectAddressModel is built; the presenter never reads it
     * again.
     */
    public AddressPresenter(boolean isGlobalModel, Context context,
                            IAddressView addressView) {
        mModel = new SelectAddressModel(context, isGlobalModel);
        mView = addressView;
        this.context = context;
    }

    @Override
    public void setHashCode(int code) {
        this.hashCode = code;
    }

    @Override
    public void onLogout(AddressParam param) {
        // A null RpcCommon makes updateCommonAddress reset the home and company rows and return
        // early, so logging out clears both. The param is not used.
        updateCommonAddress(null);

    }

    @Override
    public void getRecommendPoiList(final AddressParam param) {
        mView.showProgressView();
        // Clearing suggestion tips first stops tips from a previous search from showing over the
        // recommend list.
        mView.setSugTips(null);
        // Start time for the latency passed to trackRecommendRequest; a response 350 ms later is
        // reported as "350".
        final long startTime = System.currentTimeMillis();
        DidiAddressCustomInjector.getInstance().getQueryGetter(hashCode);
        mModel.getRecommendPoiList(param,
                new ResultCallback<RpcRecSug>() {
                    @Override
                    public void success(RpcRecSug decodeResult) {
                        // A null body or any nonzero errno counts as a service fault rather than
                        // an empty result, so the server-error text is shown.
                        if (decodeResult == null || decodeResult.errno != 0) {
                            AddressTrack.trackError(param, false, AddressTrack.ErrorType.service_abnormal);
                            showFailViewForRec(param, mView.getString(R.string.poi_one_address_fastframe_server_error_rec));
                            return;
                        }
                        AddressTrack.trackRecommendRequest(param, decodeResult, String.valueOf((System.currentTimeMillis() - startTime)));

                        // The common-address row and backup-switch layout are set from this
                        // response before the list is checked, so they stay current even when the
                        // list turns out empty.
                        showCommonAddress(param, decodeResult);
                        showBackupServerLayout(param, decodeResult, true);

                        ArrayList<RpcPoi> nearbtPoiList = decodeResult.rec_poi_list;
                        if (!CollectionUtil.isEmpty(nearbtPoiList)) {
                            // Copies the response-level search id onto each POI and its base info,
                            // so later clicks and reports carry the id of the search that produced
                            // them.
                            for (RpcPoi rpcPoi : nearbtPoiList) {
                                rpcPoi.searchId = decodeResult.search_id;
                                if (rpcPoi.isBaseInforNotEmpty()) {
                                    rpcPoi.base_info.searchId = decodeResult.search_id;
                                }
                            }
                        }
                        LogUtils.printResultLog(decodeResult, "recommend");

                        // The list goes to the view even when it is empty, so an old list is
                        // replaced before the failure view appears.
                        mView.updateContentView(true, decodeResult.getTrackParameter(), nearbtPoiList,
                                decodeResult.lang);
                        // An empty list after a good response is tracked as no_result and shown
                        // with the search-error text, not the server-error text.
                        if (CollectionUtil.isEmpty(nearbtPoiList)) {
                            AddressTrack.trackError(param, false, AddressTrack.ErrorType.no_result);
                            showFailViewForRec(param, mView.getString(R.string.poi_one_address_error_search));
                        } else {
                            mView.showContentView();
                        }

                    }

                    @Override
                    public void failure(IOException e) {
                        // NetUtil decides whether the exception is a network problem; any other
                        // exception is reported as a service fault.
                        if (NetUtil.isNetException(e)) {
                            AddressTrack.trackError(param, false, AddressTrack.ErrorType.network_abnormal);
                            showFailViewForRec(param, mView.getString(R.string.poi_one_address_error_net));
                        } else {
                            AddressTrack.trackError(param, false, AddressTrack.ErrorType.service_abnormal);
                            showFailViewForRec(param, mView.getString(R.string.poi_one_address_fastframe_server_error_rec));
                        }
                    }
                }
        );
    }

    /**
     * The backup-server switch row shows only when the caller enables it and addressType is 3 or
     * 4. After a recommend response the switch follows the server (homeCompanySwitch == 1 means
     * on). After a suggest response it keeps whatever state the view already shows.
     */
    private void showBackupServerLayout(AddressParam param, RpcRecSug decodeResult, boolean isRec) {
        if (!param.showAddressSwitch) {
            mView.showBackupServerLayout(false, false);
            return;
        }

        if (param.addressType != 3 && param.addressType != 4) {
            mView.showBackupServerLayout(false, false);
        } else {
            if (isRec) {
                mView.showBackupServerLayout(true, decodeResult.homeCompanySwitch == 1 ? true : false);
            } else {
                mView.showBackupServerLayout(true, mView.isSwitchOn());
            }
        }
    }

    /**
     * An explicit SHOW or HIDE control type wins. Otherwise the row shows for addressType 1 unless
     * home/company is hidden, for addressType 1 with productid 259 even when hidden, and for
     * addressType 2 or 5 when productid is not 30022 and the request is not global. For example,
     * addressType 5 with productid 30022 gives false.
     */
    private boolean ishowCommonAddress(AddressParam param) {
        if (param.commonAddressControlType == CommonAddressControlType.SHOW_COMMON_ADDRESS_VIEW) {
            return true;
        } else if (param.commonAddressControlType == CommonAddressControlType.HIDE_COMMON_ADDRESS_VIEW) {
            return false;
        } else {
            if (param.addressType == 1 && !param.hideHomeCompany) {
                return true;
            }
            if (param.addressType == 1 && param.productid == 259) {
                return true;
            }
            if ((param.addressType == 2 || param.addressType == 5) && param.productid != 30022 && !param.isGlobalRequest) {
                return true;
            }
        }

        return false;
    }

    private void showCommonAddress(AddressParam param, RpcRecSug decodeResult) {
        if (!ishowCommonAddress(param)) {
            mView.setCommonAddressViewShow(false);
            return;
        }

        // Common addresses come from the recommend response itself, converted by
        // AddressConvertUtil, so no separate request is made.
        RpcCommon common = AddressConvertUtil.convertToCommon(mView, decodeResult);
        mView.setCommonAddressViewShow(true);
        updateCommonAddress(common);
    }

    private void showFailViewForRec(AddressParam param, String content) {
        // Handles every recommend failure: the callback's failure path, a bad response and an
        // empty list.
        mView.showErrorView(false, content);
        // Address type 2 with home/company shown keeps the row, filled from the local cache.
        if (param.addressType == 2) {
            if (!param.hideHomeCompany) {
                mView.setCommonAddressViewShow(true);
                // The cached entry is looked up by the param's uid; a null entry leaves both rows
                // empty through updateCommonAddress.
                updateCommonAddress(AddressRepository.getInstance(context).getRpcCommon(param.getUid()));
                mView.showHasCommonAddressButError();
            }
        }
    }

    @Override
    public void getSuggestPoiList(AddressParam param, final String queryMessage, boolean onKey) {
        // The query and the manual-search flag ("1" when onKey, otherwise "0") are written into
        // the caller's param, so the same object carries them to the model and to tracking.
        param.query = queryMessage;
        param.mansearch = onKey ? "1" : "0";

        mView.showProgressView();
        // The common-address row is hidden during a search; only the recommend path turns it back
        // on.
        mView.setCommonAddressViewShow(false);
        final long startTime = System.currentTimeMillis();
        DidiAddressCustomInjector.getInstance().getQueryGetter(hashCode);
        mModel.getSuggestPoiList(param,
                new ResultCallback<RpcRecSug>() {
                    @Override
                    public void success(RpcRecSug decodeResult) {
                        // The provider logo is updated even for empty results; a null response
                        // sets it to an empty string.
                        mView.updatePoweredByLogo(decodeResult == null ? "" : decodeResult.data_provider_logo);

                        if (PoiSelectorCommonUtil.isSugResultEmptyOrInvalid(decodeResult)) {
                            // A null response is tracked as a service fault, and a non-null but
                            // empty or invalid one as no_result. Both show the no-search view with
                            // status 2.
                            if (decodeResult == null) {
                                AddressTrack.trackError(param, true, AddressTrack.ErrorType.service_abnormal);
                            } else {
                                AddressTrack.trackError(param, true, AddressTrack.ErrorType.no_result);
                            }
                            mView.showNoSearchView(decodeResult == null ? null : decodeResult.search_id);
                            // Search operation status values used here: 0 when results are shown,
                            // 1 when the request fails, 2 when there are no results.
                            mView.setSearchOpoeartionStatus(2);
                            return;
                        } else {
                            AddressTrack.trackSuggestRequest(param, decodeResult, queryMessage, String.valueOf((System.currentTimeMillis() - startTime)));
                        }
                        if (!CollectionUtil.isEmpty(decodeResult.result)) {
                            for (RpcPoi rpcPoi : decodeResult.result) {
                                rpcPoi.searchId = decodeResult.search_id;
                                if (rpcPoi.isBaseInforNotEmpty()) {
                                    rpcPoi.base_info.searchId = decodeResult.search_id;
                                }
                            }
                        }
                        LogUtils.printResultLog(decodeResult, "suggest");
                        mView.showContentView();
                        showBackupServerLayout(param, decodeResult, false);

                        // The tips layout is only switched on here; tips are cleared by the
                        // setSugTips(null) call in getRecommendPoiList.
                        if (decodeResult.tips_info != null) {
                            mView.setTipsLayoutViewShow(true);
                            mView.setSugTips(decodeResult.tips_info);
                        }
                        mView.addWrongReportView(true, decodeResult.search_id);
                        // The false first argument marks a suggestion list, where the recommend
                        // path passes true.
                        mView.updateContentView(false, decodeResult.getTrackParameter(), decodeResult.result, decodeResult.lang);
                        mView.setSearchOpoeartionStatus(0);
                    }

                    @Override
                    public void failure(IOException e) {
                        // On failure the logo and the wrong-report entry are cleared, so nothing
                        // from an earlier search stays on screen.
                        mView.updatePoweredByLogo("");
                        mView.addWrongReportView(false, null);
                        if (NetUtil.isNetException(e)) {
                            AddressTrack.trackError(param, true, AddressTrack.ErrorType.network_abnormal);
                            showFailView(mView.getString(R.string.poi_one_address_error_net));
                        } else {
                            AddressTrack.trackError(param, true, AddressTrack.ErrorType.service_abnormal);
                            showFailView(mView.getString(R.string.poi_one_address_fastframe_server_error_sug));
                        }
                    }

                    private void showFailView(String error) {
                        mView.showErrorView(false, error);
                        mView.setSearchOpoeartionStatus(1);
                    }
                }
        );
    }

    @Override
    public void getGeocodeResult(final AddressParam param, final RpcPoi address) {
        // Resolves a picked POI into a full result and uses only the first POI returned.
        mModel.getGeocodeResult(param, address,
                new ResultCallback<RpcRecSug>() {
                    @Override
                    public void success(RpcRecSug decodeResult) {
                        if (decodeResult == null || CollectionUtil.isEmpty(decodeResult.result)) {
                            mView.showNoSearchView(decodeResult == null ? null : decodeResult.search_id);
                            return;
                        }
                        RpcPoi poi = decodeResult.result.get(0);
                        // The geocoded POI keeps the search id of the POI the user picked, not the
                        // geocode response's id.
                        poi.searchId = address.searchId;
                        // For addressType 3 or 4 the resolved POI is saved as a common address,
                        // and that save sends it back on success. Other types return it straight
                        // to the caller with code 1.
                        if (param.addressType == 3 || param.addressType == 4) {
                            setCommonAddress(param, poi);
                        } else {
                            mView.setResultBack(1, poi);
                        }

                    }

                    @Override
                    public void failure(IOException e) {
                        if (NetUtil.isNetException(e)) {
                            showFailView(mView.getString(R.string.poi_one_address_error_net));
                        } else {
                            showFailView(mView.getString(R.string.poi_one_address_fastframe_server_error_sug));
                        }
                    }

                    private void showFailView(String error) {
                        mView.showErrorView(false, error);
                    }
                }
        );
    }

    /**
     * Both rows are reset to null first, so a missing, failed or empty RpcCommon leaves them blank
     * instead of showing old values. Entries are matched by name against the localized home and
     * company strings. Other names are skipped, and when two entries share a name the later one
     * wins.
     */
    private void updateCommonAddress(RpcCommon rpcCommon) {
        mView.showContentView();
        mView.updateHomeAddress(null);
        mView.updateCompanyAddress(null);
        if (rpcCommon == null || rpcCommon.errno != 0 || CollectionUtil.isEmpty(rpcCommon.commonAddresses)) {
            return;
        }

        for (RpcCommonPoi rpcPoi : rpcCommon.commonAddresses) {
            if (rpcPoi != null && mView.getString(R.string.poi_one_address_home_param).equals(rpcPoi.name)) {
                mView.updateHomeAddress(rpcPoi);
            } else if (rpcPoi != null && mView.getString(R.string.poi_one_address_company_param).equals(rpcPoi.name)) {
                mView.updateCompanyAddress(rpcPoi);
            }
        }
    }

    @Override
    public void setCommonAddress(AddressParam param, final RpcPoi address) {
        // Only addressType 3 or 4 may save a common address; any other type returns with no dialog
        // and no request.
        if (param.addressType == 3 || param.addressType == 4) {
        } else {
            return;
        }

        mView.showProgressDialog(mView.getString(R.string.poi_one_address_waiting), true);
        mModel.setCommonAddress(param, address,
                new ResultCallback<RpcCommon>() {
                    @Override
                    public void success(RpcCommon decodeResult) {
                        mView.dismissProgressDialog();
                        // The chosen address is passed back with result code 1, followed by a
                        // success toast, rather than the server response. Failure only closes the
                        // dialog and shows no message.
                        mView.setResultBack(1, address);
                        ToastHelper.showShortCompleted(context,R.string.poi_one_address_update_address_succ);
                    }

                    @Override
                    public void failure(IOException e) {
                        mView.dismissProgressDialog();
                    }
                }
        );
    }


    @Override
    public void uploadPoi(AddressParam param, RpcPoi poi) {
    }

    @Override
    public void recordClickPoi(AddressParam param, RpcPoi poi,
                               IHttpListener<HttpResultBase> listener) {
        mModel.recordClickPoi(param, poi, null);
    }

    @Override
    public void syncCommonAddress(final AddressParam param, final boolean serverSwitch) {
        if (param == null) {
            return;
        }
        mView.showProgressDialog(mView.getString(R.string.poi_one_address_waiting), true);
        // A response with errno 0 keeps the switch at the requested state. A nonzero errno or a
        // failed request sets it to the opposite value and shows a failure toast.
        mModel.syncCommonAddress(param, serverSwitch, new com.sdk.poibase.ResultCallback<HttpResultBase>() {
            @Override
            public void success(HttpResultBase decodeResult) {
                if (decodeResult == null) {
                    return;
                }
                mView.dismissProgressDialog();
                if (decodeResult.errno == 0) {
                    mView.setBackupAddressSwitch(serverSwitch);
                } else {
                    mView.setBackupAddressSwitch(!serverSwitch);
                    mView.showToastError(mView.getString(R.string.backup_server_home_company_fail));
                }
            }

            @Override
            public void failure(IOException e) {
                mView.dismissProgressDialog();
                mView.setBackupAddressSwitch(!serverSwitch);
                mView.showToastError(mView.getString(R.string.backup_server_home_company_fail));
            }
        });
    }

    @Override
    public void poiDelete(AddressParam addressParam, final RpcPoi rp) {
        if(addressParam == null || rp == null){
            return;
        }
        mView.showProgressDialogV2(mView.getString(R.string.rec_delete_loading_msg),false);
        // A missing body counts as success here: a null rb or errno 0 removes the POI from the
        // view, and any other errno shows the V2 error toast.
        mModel.poiDelete(addressParam, rp, new ResultCallback<HttpResultBase>() {
            @Override
            public void success(HttpResultBase rb) {
                mView.dismissProgressDialogV2();
                if(rb == null || rb.errno == 0){
                    mView.poiDelete(rp);
                } else {
                    mView.showToastErrorV2(mView.getString(R.string.rec_delete_error_msg));
                }
            }

            @Override
            public void failure(IOException ex) {
                mView.dismissProgressDialogV2();
                // Network failures show the network-specific delete message; all other failures
                // show the generic delete error.
                if (NetUtil.isNetException(ex)) {
                    mView.showToastError(mView.getString(R.string.rec_delete_net_error_msg));
                } else {
                    mView.showToastErrorV2(mView.getString(R.string.rec_delete_error_msg));
                }
            }
        });
    }
}
