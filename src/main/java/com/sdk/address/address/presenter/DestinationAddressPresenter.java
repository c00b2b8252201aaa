/*
 * Drives an address-picking screen by sending requests through the model and pushing each result
 * or error back to the view. It loads recommendations, suggestions, geocoding, saving home or
 * company, deleting a POI, clearing history, the search-record switch and POI details.
 * Recommendation and suggestion requests share one LastQueryDataKey holding the address type and
 * query of the latest request. Their callbacks drop any response whose pair no longer matches, and
 * most callbacks also stop once the fragment is detached. getSuggestPoiList skips text equal to
 * the stored key, and clearLastKey resets the key so the same text can be sent again.
 */
package com.sdk.address.address.presenter;

import android.content.Context;

import com.didi.sdk.util.ToastHelper;
import com.sdk.address.R;
import com.sdk.address.address.bottom.IBottomAddressPresenter;
import com.sdk.address.address.confirm.search.DestinationConfirmTrack;
import com.sdk.address.address.confirm.search.widget.SearchRecordSwitchView;
import com.sdk.address.address.model.ISelectAddressModelV6;
import com.sdk.address.address.model.SelectAddressModelV6;
import com.sdk.address.address.view.IAddressView;
import com.sdk.address.fastframe.CollectionUtil;
import com.sdk.address.util.AddressConvertUtil;
import com.sdk.address.util.NetUtil;
import com.sdk.address.util.PoiSelectorCommonUtil;
import com.sdk.poibase.PoiBaseLog;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.ResultCallback;
import com.sdk.poibase.data.storage.PoiBaseLibDataManger;
import com.sdk.poibase.model.CommonAddressControlType;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.IHttpListener;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.common.RpcCommon;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.poidetail.PoiDetailInfo;

import java.io.IOException;
import java.util.ArrayList;

public class DestinationAddressPresenter implements IBottomAddressPresenter {

    /**
     * Model that issues the network requests; the constructor builds it with the isLocal flag.
     */
    private ISelectAddressModelV6 mModel;
    private IAddressView mView;
    /**
     * Used only for the toasts in batchUpdateRecInfoSync; other messages go through the view.
     */
    private Context context;

    /**
     * Shared by recommendation and suggestion requests, so starting either one makes late
     * responses of the other count as stale.
     */
    private final LastQueryDataKey key;

    public DestinationAddressPresenter(boolean isLocal, Context context, IAddressView view) {
        this.mModel = new SelectAddressModelV6(context, isLocal);
        this.mView = view;
        this.context = context;

        this.key = new LastQueryDataKey();
    }

    @Override
    public void getRecommendPoiList(final PoiSelectParam param) {
        // Clears the tips bar while loading so a bar from an earlier response does not stay on
        // screen.
        mView.showProgressView();
        mView.setSugTipsBar(null, "", "");

        // Stored before sending, with no duplicate check, so a recommendation request always goes
        // out.
        key.setKey(param.addressType, param.query);
        // Captured now because getSuggestPoiList rewrites param.query on the same object, and the
        // stale check must compare against this request's text.
        final String queryMessage = param.query;
        mModel.getRecommendPoiList(param, new ResultCallback<RpcRecSug>() {
            @Override
            public void success(RpcRecSug rec) {
                if (mView.isFragmentDetached()) {
                    return;
                }
                // Example: a recommendation for type 2 with query "" is sent, then the user types
                // "a" and a suggestion sets the key to (2, "a"); when the recommendation arrives,
                // isSame(2, "") is false and it is discarded.
                if (!key.isSame(param.addressType, queryMessage)) {
                    return;
                }
                if (rec != null && rec.errno == 0) {
                    // The common address section is filled from this response even when
                    // rec_poi_list turns out empty.
                    showCommonAddress(param, rec);
                    ArrayList<RpcPoi> recPoiList = rec.rec_poi_list;
                    if (!CollectionUtil.isEmpty(recPoiList)) {
                        // Stamps this response's search_id on every POI and on its base_info, so
                        // later actions on a POI carry the id of the search that produced it.
                        for (RpcPoi poi : recPoiList) {
                            poi.searchId = rec.search_id;
                            if (poi.isBaseInforNotEmpty()) {
                                poi.base_info.searchId = rec.search_id;
                            }
                        }
                    }
                    if (rec.tipsBarInfo != null) {
                        mView.setSugTipsBar(rec.tipsBarInfo, rec.lang, rec.search_id);
                    }
                    // true marks recommendation content; the suggestion path passes false.
                    mView.updateContentView(true, rec, rec.lang);
                    mView.addWrongReportView(true, rec.search_id);

                    // Success with an empty list still replaces the content with an error view
                    // carrying the no-results message.
                    if (CollectionUtil.isEmpty(recPoiList)) {
                        showFailViewForRec(param, mView.getString(R.string.poi_one_address_error_search));
                    } else {
                        mView.showContentView();
                    }

                    // The search record view is shown only after a successful recommendation;
                    // getSuggestPoiList hides it.
                    mView.setSearchRecordView(true);
                } else {
                    PoiBaseLog.i("DestinationAddressPresenter", "DestinationAddressPresenter getRecommendPoiList error rec: " + rec);

                    showFailViewForRec(param, mView.getString(R.string.poi_one_address_fastframe_server_error_rec));
                }
            }

            @Override
            public void failure(IOException e) {
                if (mView.isFragmentDetached()) {
                    return;
                }
                if (!key.isSame(param.addressType, queryMessage)) {
                    return;
                }
                PoiBaseLog.i("DestinationAddressPresenter", "DestinationAddressPresenter getRecommendPoiList failure e: " + (e != null ? e.getMessage() : ""));

                // On failure the report view is disabled and has no search id to attach.
                mView.addWrongReportView(false, null);
                // Network exceptions get the network message; any other IOException gets the
                // server error message.
                if (NetUtil.isNetException(e)) {
                    showFailViewForRec(param, mView.getString(R.string.poi_one_address_error_net));
                } else {
                    showFailViewForRec(param, mView.getString(R.string.poi_one_address_fastframe_server_error_rec));
                }
            }
        });
    }

    /**
     * 是否显示常用地址
     * @param param
     * @return
     */
    private boolean isShowCommonAddress(PoiSelectParam param) {
        // An explicit control type decides on its own; the address type and product rules below
        // apply only when it is neither SHOW nor HIDE.
        if (param.commonAddressControlType == CommonAddressControlType.SHOW_COMMON_ADDRESS_VIEW) {
            return true;
        } else if (param.commonAddressControlType == CommonAddressControlType.HIDE_COMMON_ADDRESS_VIEW) {
            return false;
        }
        // 未设置隐藏家和公司标志位时显示
        if (param.addressType == 1 && !param.hideHomeCompany) {
            return true;
        }
        // For type 1, product 259 shows the section even when hideHomeCompany is set; e.g. type 1,
        // hideHomeCompany true, product 259 gives true, while product 1 would fall through to
        // false.
        if (param.addressType == 1 &&
                param.productid == 259) {
            return true;
        }

        // Types 2 and 5 show it unless the product is 30022 or the request is global; any other
        // combination ends at false.
        if ((param.addressType == 2 || param.addressType == 5) && param.productid != 30022 && !param.isGlobalRequest) {
            return true;
        }
        return false;
    }

    /**
     * 显示常用地址逻辑
     * @param param
     * @param rec
     */
    private void showCommonAddress(PoiSelectParam param, RpcRecSug rec) {
        // When hidden, it returns before converting the response, so no home or company data is
        // touched.
        if (!isShowCommonAddress(param)) {
            mView.setCommonAddressViewShow(false);
            return;
        }
        // Home and company entries come from the recommendation response itself; no separate
        // request is made.
        RpcCommon rpcCommonAddress = AddressConvertUtil.convertToCommon(mView, rec);
        mView.setCommonAddressViewShow(true);
        updateCommonAddress(rpcCommonAddress);
    }

    private void showFailViewForRec(PoiSelectParam param, String message) {

        // Shared failure path for recommendations; the error view replaces the progress view.
        mView.showErrorView(false, message);
        if(param.addressType == 3 || param.addressType == 4){
            // now do nothing
        }
    }

    @Override
    public void getSuggestPoiList(final PoiSelectParam param, final String queryMessage, boolean ismansearch) {
        // A null query, or the same type and text as the last request, returns without a request;
        // e.g. a repeated text-change event for "ab" after "ab" sends nothing.
        if(queryMessage == null|| key.isSame(param.addressType,queryMessage)){
            return;
        }
        // Writes the query and the manual-search flag ("1" or "0") into the caller's param, which
        // the model then sends.
        param.query = queryMessage;
        param.mansearch = ismansearch?"1":"0";
        mView.showProgressView();

        // Suggestions take over the content area, so the common address section and search record
        // view are hidden first.
        mView.setCommonAddressViewShow(false);
        mView.setSearchRecordView(false);

        key.setKey(param.addressType, param.query);
        mModel.getSuggestPoiList(param, new ResultCallback<RpcRecSug>() {
            @Override
            public void success(RpcRecSug rpcAddress) {
                if (mView.isFragmentDetached()) {
                    return;
                }
                if (!key.isSame(param.addressType, queryMessage)) {
                    return;
                }
                // An error response is only logged here; the logo, tracking and empty-result
                // handling below still run.
                if (rpcAddress == null || rpcAddress.errno != 0) {
                    PoiBaseLog.i("DestinationAddressPresenter", "DestinationAddressPresenter getSuggestPoiList rpcAddress: " + rpcAddress);
                }
                mView.updatePoweredByLogo(rpcAddress == null ? "" : rpcAddress.data_provider_logo);

                // Tracking gets an empty search id when there is no response.
                DestinationConfirmTrack.trackDestinationAddressQueryCk(param, queryMessage, rpcAddress != null ? rpcAddress.search_id : "");

                // Operation status is 2 for empty or invalid results, 1 on request failure and 0
                // when results are shown.
                if (PoiSelectorCommonUtil.isSugResultEmptyOrInvalid(rpcAddress)) {
                    mView.showNoSearchView(rpcAddress == null ? null : rpcAddress.search_id);
                    mView.setSearchOpoeartionStatus(2);
                } else {
                    if (!CollectionUtil.isEmpty(rpcAddress.result)) {
                        for (RpcPoi poi : rpcAddress.result) {
                            poi.searchId = rpcAddress.search_id;

                            if (poi.isBaseInforNotEmpty()) {
                                poi.base_info.searchId = rpcAddress.search_id;
                            }
                        }
                    }
                    // The content view is shown before it is filled with the results below.
                    mView.showContentView();
                    if (rpcAddress.tipsBarInfo != null) {
                        mView.setSugTipsBar(rpcAddress.tipsBarInfo, rpcAddress.lang, rpcAddress.search_id);
                    }
                    mView.addWrongReportView(true, rpcAddress.search_id);
                    // false marks suggestion content, as opposed to true on the recommendation
                    // path.
                    mView.updateContentView(false, rpcAddress, rpcAddress.lang);
                    mView.setSearchOpoeartionStatus(0);
                }
            }

            @Override
            public void failure(IOException e) {
                if (mView.isFragmentDetached()) {
                    return;
                }
                if (!key.isSame(param.addressType, queryMessage)) {
                    return;
                }
                PoiBaseLog.i("DestinationAddressPresenter", "DestinationAddressPresenter getSuggestPoiList failure e: " + (e != null ? e.getMessage() : ""));

                // The data provider logo is cleared on failure so one from an earlier result does
                // not remain.
                mView.updatePoweredByLogo("");
                mView.addWrongReportView(false, null);
                if (NetUtil.isNetException(e)) {
                    showFailView(mView.getString(R.string.poi_one_address_error_net));
                } else {
                    showFailView(mView.getString(R.string.poi_one_address_fastframe_server_error_sug));
                }
            }

            private void showFailView(String message) {
                mView.showErrorView(false, message);
                mView.setSearchOpoeartionStatus(1);
            }
        });
    }

    @Override
    public void getGeocodeResult(final PoiSelectParam param, final RpcPoi address) {
        // Geocode callbacks check only for detachment, not the query key, so they are never
        // dropped as stale.
        mModel.getGeocodeResult(param, address, new ResultCallback<RpcRecSug>() {
            @Override
            public void success(RpcRecSug rpcAddress) {
                if (mView.isFragmentDetached()) {
                    return;
                }
                if (rpcAddress == null || CollectionUtil.isEmpty(rpcAddress.result)) {
                    mView.showNoSearchView(rpcAddress == null ? null : rpcAddress.search_id);
                } else {
                    // Only the first geocode result is used, and its searchId is copied from the
                    // tapped address rather than from the geocode response.
                    RpcPoi poi = rpcAddress.result.get(0);
                    poi.searchId = address.searchId;

                    // Address types 3 and 4 are first saved as a common address, which returns the
                    // POI once saved; other types return it right away with code 1.
                    if (param.addressType == 3 || param.addressType == 4) {
                        setCommonAddress(param, poi);
                    } else {
                        mView.setResultBack(1, poi);
                    }
                }
            }

            @Override
            public void failure(IOException e) {
                if (mView.isFragmentDetached()) {
                    return;
                }
                if (NetUtil.isNetException(e)) {
                    showFailView(mView.getString(R.string.poi_one_address_error_net));
                } else {
                    showFailView(mView.getString(R.string.poi_one_address_fastframe_server_error_sug));
                }
            }

            private void showFailView(String message) {
                mView.showErrorView(false, message);
            }

        });
    }

    /**
     * 更新家和公司地址
     * @param address
     */
    private void updateCommonAddress(RpcCommon address) {
        // Home and company are reset to null first, so an entry missing from the response clears
        // the value that was shown before.
        mView.showContentView();
        mView.updateHomeAddress(null);
        mView.updateCompanyAddress(null);
        if (address != null && address.errno == 0 && !CollectionUtil.isEmpty(address.commonAddresses)) {
            for (RpcCommonPoi commonPoi : address.commonAddresses) {
                // Entries are matched by name against localized strings; entries matching neither
                // are ignored, and if names repeat, the later entry wins.
                if (commonPoi != null && mView.getString(R.string.poi_one_address_home_param).equals(commonPoi.name)) {
                    mView.updateHomeAddress(commonPoi);
                } else if (commonPoi != null && mView.getString(R.string.poi_one_address_company_param).equals(commonPoi.name)) {
                    mView.updateCompanyAddress(commonPoi);
                }
            }
        }
    }

    /**
     * 设置常用地址
     * @param param
     * @param address
     */
    @Override
    public void setCommonAddress(final PoiSelectParam param, final RpcPoi address) {
        // Only types 3 and 4 go on, which the existing comment marks as home or company; every
        // other type returns with no request.
        if (param.addressType != 3 && param.addressType != 4) {//家 或公司
            return;
        }
        // The progress dialog is closed in both callbacks.
        mView.showProgressDialog(mView.getString(R.string.poi_one_address_waiting), true);
        mModel.setCommonAddress(param, address, new ResultCallback<RpcCommon>() {

            @Override
            public void success(RpcCommon rpcCommonAddress) {
                mView.dismissProgressDialog();
                // Returns the address passed in, not the server response; on failure the dialog
                // only closes and no message is shown.
                mView.setResultBack(1, address);
            }

            @Override
            public void failure(IOException e) {
                mView.dismissProgressDialog();
            }
        });
    }

    @Override
    public void uploadPoi(PoiSelectParam<?, ?> param, RpcPoi address) {

    }

    /**
     * 点击单个推荐结果删除
     * @param param
     * @param address
     */
    @Override
    public void poiDelete(final PoiSelectParam param, final RpcPoi address) {
        // A null param or address returns before any dialog or request.
        if (param == null || address == null) {
            return;
        }
        mView.showProgressDialogV2(mView.getString(R.string.rec_delete_loading_msg), true);
        mModel.poiDelete(param, address, new ResultCallback<HttpResultBase>() {
            @Override
            public void success(HttpResultBase rpcPoi) {
                if (mView.isFragmentDetached()) {
                    return;
                }
                mView.dismissProgressDialogV2();
                // A null response counts as success, so the item is removed from the view.
                if (rpcPoi == null || rpcPoi.errno == 0) {
                    mView.poiDelete(address);
                } else {
                    mView.showToastErrorV2(mView.getString(R.string.rec_delete_error_msg));
                }
            }

            @Override
            public void failure(IOException e) {
                if (mView.isFragmentDetached()) {
                    return;
                }
                mView.dismissProgressDialogV2();

                if (NetUtil.isNetException(e)) {
                    // A network failure uses showToastError; a server error uses showToastErrorV2
                    // with the delete error text.
                    mView.showToastError(mView.getString(R.string.rec_delete_net_error_msg));
                } else {
                    mView.showToastErrorV2(mView.getString(R.string.rec_delete_error_msg));
                }
            }
        });
    }

    /**
     * 同步设置储存记录
     * @param param
     * @param isOpen
     */
    @Override
    public void batchUpdateRecInfoSync(final PoiSelectParam param, final boolean isOpen, final SearchRecordSwitchView view) {
        mView.showProgressDialog(false);
        // Goes through the PoiBaseLibDataManger singleton instead of mModel, with an IHttpListener
        // callback.
        PoiBaseLibDataManger.getInstance().batchUpdateRecInfoSync(param, isOpen, new IHttpListener<HttpResultBase>(){
            @Override
            public void onSuccess(HttpResultBase response) {
                mView.dismissProgressDialog();
                if (response != null && response.errno == 0) {
                    if (isOpen) {
                        // A success toast appears only when opening; closing succeeds silently.
                        ToastHelper.showShortInfo(context, R.string.search_record_batch_success);
                    }
                    // Reloads recommendations with the same param so the list reflects the new
                    // setting; this also resets the query key.
                    getRecommendPoiList(param);
                } else {
                    if (isOpen) {
                        ToastHelper.showShortInfo(context, R.string.search_record_batch_open_fail);
                    } else {
                        ToastHelper.showShortInfo(context, R.string.search_record_batch_close_fail);
                    }
                    // The user already flipped the switch, so on failure it is set back to the
                    // opposite of the requested state.
                    view.setSwitchBtn(!isOpen);
                }
            }

            @Override
            public void onFail(IOException e) {
                mView.dismissProgressDialog();
                view.setSwitchBtn(!isOpen);
                if (isOpen) {
                    ToastHelper.showShortInfo(context, R.string.search_record_batch_open_fail);
                } else {
                    ToastHelper.showShortInfo(context, R.string.search_record_batch_close_fail);
                }
            }
        });

    }

    @Override
    public void setHashCode(int hashCode) {

    }

    /**
     * Resets the shared key so the next getSuggestPoiList call with unchanged text is not skipped.
     */
    public void clearLastKey() {
        if(key != null) {
            key.clearKey();
        }
    }

    /**
     * Type and query of the latest recommendation or suggestion request; -1 with null text means
     * no request is recorded.
     */
    private static class LastQueryDataKey {
        private int addressType = -1;
        private String queryText;
        /**
         * The type must match first; the text is compared null-safely, so a null text matches only
         * null.
         */
        private boolean isSame(int type, String text) {
            if (addressType != type) {
                return false;
            }
            if (queryText != null) {
                return queryText.equals(text);
            } else {
                return text == null;
            }
        }
        private void setKey(int type, String text) {
            this.addressType = type;
            this.queryText = text;
        }
        private void clearKey() {
            this.addressType = -1;
            this.queryText = null;
        }
    }

    @Override
    public void clearHistory(PoiSelectParam<?, ?> param) {
        // A null param returns before any dialog or request.
        if (param == null) {
            return;
        }

        mView.showProgressDialogV2(mView.getString(R.string.poi_one_address_waiting), true);
        mModel.clearHistory(param, new ResultCallback<HttpResultBase>() {
            @Override
            public void success(HttpResultBase rpcResult) {
                if (rpcResult == null) {
                    return;
                }
                mView.dismissProgressDialogV2();
                // Any nonzero errno, and any request failure, shows the same error string.
                if (rpcResult.errno == 0) {
                    mView.showToastComplete("清除历史记录成功");
                } else {
                    mView.showToastError(mView.getString(R.string.backup_server_home_company_fail));
                }
            }

            @Override
            public void failure(IOException e) {
                mView.dismissProgressDialogV2();
                mView.showToastError(mView.getString(R.string.backup_server_home_company_fail));
            }
        });
    }

    /**
     * 获取POI详情
     * @param param
     * @param address
     */
    @Override
    public void getPoiDetail(PoiSelectParam<?, ?> param, RpcPoi address, final ResultCallback<PoiDetailInfo> callback) {
        // The dialog closes before the result is forwarded; the caller's callback may be null, in
        // which case only the dialog closes.
        mView.showProgressDialog(false);
        mModel.getPoiDetail(param, address, new ResultCallback<PoiDetailInfo>() {
            @Override
            public void success(PoiDetailInfo poiDetailInfo) {
                mView.dismissProgressDialog();
                if (callback != null) {
                    callback.onSuccess(poiDetailInfo);
                }
            }

            @Override
            public void failure(IOException e) {
                mView.dismissProgressDialog();
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });
    }
}
