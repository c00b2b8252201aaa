/*
 * Drives a departure-address screen. It asks a model for recommended or suggested POIs and sends
 * results, tips bars, home and company addresses, progress states and errors to the view. The two
 * query methods share a LastQueryDataKey that holds the address type and query of the latest
 * request. A callback renders only while the view's fragment is attached and the key still matches
 * its own request, so a newer query makes older responses be ignored. Clearing history and
 * deleting a POI each show a progress dialog, call the model, then dismiss the dialog and show a
 * toast with the outcome.
 */
package com.sdk.address.address.presenter;

import android.content.Context;

import com.didi.sdk.util.collection.CollectionUtil;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.sdk.address.R;
import com.sdk.address.address.bottom.IBottomAddressPresenter;
import com.sdk.address.address.confirm.departure.IDepartureConfirmAddressView;
import com.sdk.address.address.confirm.search.widget.SearchRecordSwitchView;
import com.sdk.address.address.model.ISelectAddressModelV6;
import com.sdk.address.address.model.SelectAddressModelV6;
import com.sdk.address.util.AddressConvertUtil;
import com.sdk.address.util.DepartureConfirmTrack;
import com.sdk.address.util.NetUtil;
import com.sdk.address.util.PoiSelectUtils;
import com.sdk.address.util.PoiSelectorCommonUtil;
import com.sdk.poibase.PoiBaseLog;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.ResultCallback;
import com.sdk.poibase.model.CommonAddressControlType;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.common.RpcCommon;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.poidetail.PoiDetailInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class DepartureAddressPresenter implements IBottomAddressPresenter {
    /**
     * Written by getRecommendPoiList and getSuggestPoiList just before each request, and read by
     * their callbacks to drop responses that are no longer current.
     */
    private final LastQueryDataKey key;
    private ISelectAddressModelV6 mModel;
    private final Context mContext;
    private IDepartureConfirmAddressView mView;
    private int hashCode = -1;

    // Remembers the latest query so that responses for older queries are ignored.
    private static class LastQueryDataKey {
        private int addressType = -1;
        private String queryText;

        private LastQueryDataKey() {
        }

        /**
         * Matches only when both the type and the query are equal. For example, with key (1,
         * "abc"), isSame(1, "abc") is true, isSame(2, "abc") is false, and isSame(1, null) is
         * false.
         */
        private boolean isSame(int addressType, String queryText) {
            if (this.addressType != addressType) {
                return false;
            }
            // Compares the queries without a null check on the argument: a null stored query
            // matches only a null argument.
            if (this.queryText == null ? queryText == null : this.queryText.equals(queryText)) {
                return true;
            }
            return false;
        }

        private void setKey(int addressType, String queryText) {
            this.addressType = addressType;
            this.queryText = queryText;
        }

        public String toString() {
            return "LastQueryDataKey{addressType=" + this.addressType + ", queryText='" + this.queryText + '\'' + '}';
        }
    }

    public void setHashCode(int hashCode) {
        this.hashCode = hashCode;
    }

    /**
     * The model is built here from the same context and the isDidi flag, and it serves every
     * request this presenter makes.
     */
    public DepartureAddressPresenter(Context context, IDepartureConfirmAddressView view, boolean isDidi) {
        this.key = new LastQueryDataKey();
        this.mContext = context;
        this.mView = view;
        this.mModel = new SelectAddressModelV6(context, isDidi);
    }

    /**
     * Resets the view to a loading state with no error title and an empty tips bar, records the
     * key, then requests recommendations asynchronously.
     */
    public void getRecommendPoiList(final PoiSelectParam param) {
        String queryMessage = param.query;
        this.mView.showAddressProgressView();
        this.mView.setRecErrorTitleShow(false);
        this.mView.setSugTipsBar(null, "", "");
        System.currentTimeMillis();
        // The key must be set before the request starts, because a response that arrives is
        // compared against it.
        this.key.setKey(param.addressType, param.query);
        PoiSelectUtils.log("DepartureAddressPresenter", "getRecommendPoiList--param.query=" + param.query + "--type==" + param.addressType);
        // The query is captured at call time, so the callback compares against this value even if
        // param.query is later overwritten, as getSuggestPoiList does.
        final String str = queryMessage;
        this.mModel.getRecommendPoiList(param, new ResultCallback<RpcRecSug>() {
            public void success(RpcRecSug rpc) {
                // The response is ignored when the fragment is detached or a newer query has
                // replaced the key.
                if (!DepartureAddressPresenter.this.mView.isFragmentDetached() && DepartureAddressPresenter.this.key.isSame(param.addressType, str)) {
                    // A null response or a nonzero errno shows the server-error view and stops
                    // before any content is rendered.
                    if (rpc == null || rpc.errno != 0) {
                        PoiBaseLog.i("DepartureAddressPresenter", "DepartureAddressPresenter getRecommendPoiList error rec: " + rpc);
                        showFailView(param , DepartureAddressPresenter.this.mView.getString(R.string.poi_one_address_fastframe_server_error_rec));
                        return;
                    }
                    DIDILocationManager.getInstance(DepartureAddressPresenter.this.mContext).getLastKnownLocation();
                    // Home and company addresses are considered only when the caller asked for
                    // them; showCommonAddress may still hide them.
                    if (param.showCommonAddress) {
                        DepartureAddressPresenter.this.showCommonAddress(param, rpc);
                    }
                    ArrayList<RpcPoi> recPoiList = rpc.rec_poi_list;
                    if (!CollectionUtil.isEmpty(recPoiList)) {
                        // Each recommended POI is stamped with the response's search id, so it
                        // stays tied to the search that produced it.
                        Iterator<RpcPoi> iterator = recPoiList.iterator();
                        while (iterator.hasNext()) {
                            iterator.next().searchId = rpc.search_id;
                        }
                    }
                    if (rpc.tipsBarInfo != null) {
                        DepartureAddressPresenter.this.mView.setSugTipsBar(rpc.tipsBarInfo, rpc.lang, rpc.search_id);
                    }
                    // The content and report views are updated even when the list is empty. In
                    // that case the error view set below then replaces the content.
                    DepartureAddressPresenter.this.mView.updateAddressContentView(true, rpc, rpc.lang);
                    DepartureAddressPresenter.this.mView.addWrongReportView(true, rpc.search_id);
                    if (CollectionUtil.isEmpty(recPoiList)) {
                        showFailView(param,DepartureAddressPresenter.this.mView.getString(R.string.poi_one_address_error_search));
                        return;
                    } else {
                        DepartureAddressPresenter.this.mView.showAddressContentView();
                        return;
                    }
                }
            }

            public void failure(IOException e) {
                // Uses the same staleness guard as success. Network exceptions get the
                // network-error message, and all other failures get a generic message.
                if (!DepartureAddressPresenter.this.mView.isFragmentDetached() && DepartureAddressPresenter.this.key.isSame(param.addressType, str)) {
                    PoiBaseLog.i("DepartureAddressPresenter", "DepartureAddressPresenter getRecommendPoiList failure e: " + (e != null ? e.getMessage() : ""));
                    DepartureAddressPresenter.this.mView.addWrongReportView(false, null);
                    if (PoiSelectUtils.isNetException(e)) {
                        showFailView(param,DepartureAddressPresenter.this.mView.getString(R.string.poi_one_address_error_net));
                    } else {
                        showFailView(param,DepartureAddressPresenter.this.mView.getString(R.string.poi_one_address_error_message));
                    }
                }
            }

        });
    }

    private void showCommonAddress(PoiSelectParam param, RpcRecSug rpc) {
        // Default rule: type 2 shows the view, and type 1 shows it only for product 259. For
        // example, type 1 with product 260 is hidden unless the control type below forces it to
        // show.
        boolean showCommonAddressView = param.addressType == 2 || (param.addressType == 1 && param.productid == 259);
        // An explicit control type overrides the default in either direction.
        if (param.commonAddressControlType == CommonAddressControlType.SHOW_COMMON_ADDRESS_VIEW) {
            showCommonAddressView = true;
        } else if (param.commonAddressControlType == CommonAddressControlType.HIDE_COMMON_ADDRESS_VIEW) {
            showCommonAddressView = false;
        }
        if (showCommonAddressView) {
            // The recommendation response is converted to common-address form before its home and
            // company entries are picked out.
            updateCommonAddress(AddressConvertUtil.convertToCommon(this.mContext, rpc));
            return;
        }
        this.mView.setCommonAddressViewShow(false);
    }

    /**
     * Shows the error view with the given message. The param argument is not used here.
     */
    private void showFailView(PoiSelectParam param,String  message) {
        this.mView.showAddressErrorView(false, message, false);
    }

    /**
     * Sends a request only for a non-null query that differs from the current key. For example,
     * calling again with the same type and text "park" does nothing.
     */
    public void getSuggestPoiList(final PoiSelectParam param, final String queryMessage, final boolean isInputPhoneMode) {
        if (queryMessage != null && !this.key.isSame(param.addressType, queryMessage)) {
            PoiSelectUtils.log("DepartureAddressPresenter", "getSuggestPoiList=" + queryMessage + "--type==" + param.addressType + "-param.textSearchSessionID" + param.textSearchSessionID);
            // Writes the query into the shared param object, and sets mansearch to "1" in
            // phone-input mode or "0" otherwise, before the model reads it.
            param.query = queryMessage;
            param.mansearch = isInputPhoneMode ? "1" : "0";
            this.mView.showAddressProgressView();
            this.mView.setRecErrorTitleShow(false);
            // Records the new key so that responses to earlier requests fail the callback's isSame
            // check.
            this.key.setKey(param.addressType, param.query);
            System.currentTimeMillis();
            this.mModel.getSuggestPoiList(param, new ResultCallback<RpcRecSug>() {
                public void success(RpcRecSug rpcAddress) {
                    if (!DepartureAddressPresenter.this.mView.isFragmentDetached() && DepartureAddressPresenter.this.key.isSame(param.addressType, queryMessage)) {
                        // Error responses are only logged here. Whether they produce the no-result
                        // view is left to isSugResultEmptyOrInvalid below.
                        if (rpcAddress == null || rpcAddress.errno != 0) {
                            PoiBaseLog.i("DepartureAddressPresenter", "DepartureAddressPresenter getSuggestPoiList error rpcAddress: " + rpcAddress);
                        }
                        DIDILocationManager.getInstance(DepartureAddressPresenter.this.mContext).getLastKnownLocation();
                        // Common addresses are always hidden while suggestions are shown.
                        DepartureAddressPresenter.this.mView.setCommonAddressViewShow(false);
                        // A null response gives an empty logo. Otherwise the response supplies the
                        // data-provider logo.
                        DepartureAddressPresenter.this.mView.updatePoweredByLogo(rpcAddress == null ? "" : rpcAddress.data_provider_logo);
                        // The no-result view gets the search id when a response exists, or an
                        // empty string when it is null.
                        if (PoiSelectorCommonUtil.isSugResultEmptyOrInvalid(rpcAddress)) {
                            DepartureAddressPresenter.this.mView.showNoSearchAddressView(rpcAddress == null ? "" : rpcAddress.search_id);
                            return;
                        }
                        DepartureConfirmTrack.trackAddressQueryCk(param,queryMessage,rpcAddress.search_id);
                        // Like the recommendation path, each suggested POI carries the response's
                        // search id.
                        if (!CollectionUtil.isEmpty(rpcAddress.result)) {
                            Iterator<RpcPoi> iterator = rpcAddress.result.iterator();
                            while (iterator.hasNext()) {
                                iterator.next().searchId = rpcAddress.search_id;
                            }
                        }
                        // The content view is shown before the tips bar and the list are filled
                        // in.
                        DepartureAddressPresenter.this.mView.showAddressContentView();
                        if (rpcAddress.tipsBarInfo != null) {
                            DepartureAddressPresenter.this.mView.setSugTipsBar(rpcAddress.tipsBarInfo, rpcAddress.lang, rpcAddress.search_id);
                        }
                        DepartureAddressPresenter.this.mView.addWrongReportView(true, rpcAddress.search_id);
                        // Passes false as the first argument, where the recommendation path passes
                        // true.
                        DepartureAddressPresenter.this.mView.updateAddressContentView(false, rpcAddress,rpcAddress.lang);
                    }
                }

                public void failure(IOException e) {
                    if (!DepartureAddressPresenter.this.mView.isFragmentDetached() && DepartureAddressPresenter.this.key.isSame(param.addressType, queryMessage)) {
                        PoiBaseLog.i("DepartureAddressPresenter", "DepartureAddressPresenter getSuggestPoiList failure e: " + (e != null ? e.getMessage() : ""));
                        // Clears the provider logo on failure, so a logo from an earlier response
                        // is not left on screen.
                        DepartureAddressPresenter.this.mView.updatePoweredByLogo("");
                        DepartureAddressPresenter.this.mView.addWrongReportView(false, null);
                        if (PoiSelectUtils.isNetException(e)) {
                            showFailView(DepartureAddressPresenter.this.mView.getString(R.string.poi_one_address_error_net));
                        } else {
                            showFailView(DepartureAddressPresenter.this.mView.getString(R.string.poi_one_address_error_message));
                        }
                    }
                }

                // Local helper that takes only the message, used by this callback's failure
                // branch.
                private void showFailView(String  message) {
                    DepartureAddressPresenter.this.mView.showAddressErrorView(false, message, false);
                }
            });
        }
    }

    /**
     * Shows the common-address view, then fills in home and company by matching each entry's name
     * against the localized home and company strings.
     */
    private void updateCommonAddress(RpcCommon rpcAddress) {
        this.mView.showAddressContentView();
        this.mView.setCommonAddressViewShow(true);
        // Both slots are cleared first, so a slot missing from the response stays empty. This also
        // covers an error or empty list, where nothing is matched.
        this.mView.updateHomeAddress(null);
        this.mView.updateCompanyAddress(null);
        if (rpcAddress != null && rpcAddress.errno == 0 && !CollectionUtil.isEmpty(rpcAddress.commonAddresses)) {
            Iterator it = rpcAddress.commonAddresses.iterator();
            while (it.hasNext()) {
                RpcCommonPoi poi = (RpcCommonPoi) it.next();
                // Null entries are skipped. If several entries match the same name, the last one
                // is the one shown.
                if (poi != null && this.mContext.getString(R.string.poi_one_address_home_param).equals(poi.name)) {
                    this.mView.updateHomeAddress(poi);
                } else if (poi != null && this.mContext.getString(R.string.poi_one_address_company_param).equals(poi.name)) {
                    this.mView.updateCompanyAddress(poi);
                }
            }
        }
    }

    public void uploadPoi(PoiSelectParam param, RpcPoi poi) {
    }

    public void setCommonAddress(PoiSelectParam<?, ?> poiSelectParam, RpcPoi rpcPoi) {
    }

    /**
     * A null param does nothing. Otherwise a waiting dialog is shown until the model replies.
     */
    public void clearHistory(PoiSelectParam<?, ?> poiSelectParam) {
        if (poiSelectParam != null) {
            this.mView.showProgressDialogV2(this.mView.getString(R.string.poi_one_address_waiting), true);
            this.mModel.clearHistory(poiSelectParam, new ResultCallback<HttpResultBase>() {
                public void success(HttpResultBase result) {
                    // A nonzero errno shows the home/company failure toast, and errno 0 shows a
                    // fixed success message.
                    if (result != null) {
                        DepartureAddressPresenter.this.mView.dismissProgressDialogV2();
                        if (result.errno == 0) {
                            DepartureAddressPresenter.this.mView.showToastComplete("清除历史记录成功");
                        } else {
                            DepartureAddressPresenter.this.mView.showToastError(DepartureAddressPresenter.this.mView.getString(R.string.backup_server_home_company_fail));
                        }
                    }
                }

                // Any IOException dismisses the dialog and shows the same failure toast as a
                // nonzero errno.
                public void failure(IOException e) {
                    DepartureAddressPresenter.this.mView.dismissProgressDialogV2();
                    DepartureAddressPresenter.this.mView.showToastError(DepartureAddressPresenter.this.mView.getString(R.string.backup_server_home_company_fail));
                }
            });
        }
    }

    public void getPoiDetail(PoiSelectParam<?, ?> poiSelectParam, RpcPoi rpcPoi, ResultCallback<PoiDetailInfo> resultCallback) {
    }

    public void getGeocodeResult(PoiSelectParam poiSelectParam, RpcPoi roughPoi) {
    }

    /**
     * Runs only when both param and poi are non-null, and shows a deleting dialog while the model
     * works.
     */
    public void poiDelete(PoiSelectParam param, final RpcPoi poi) {
        if (param != null && poi != null) {
            this.mView.showProgressDialogV2(this.mView.getString(R.string.rec_delete_loading_msg), true);
            this.mModel.poiDelete(param, poi, new ResultCallback<HttpResultBase>() {
                public void success(HttpResultBase result) {
                    if (!DepartureAddressPresenter.this.mView.isFragmentDetached()) {
                        DepartureAddressPresenter.this.mView.dismissProgressDialogV2();
                        // A null result is treated like errno 0, so the POI is removed from the
                        // view. Any other errno keeps the POI and shows an error toast.
                        if (result == null || result.errno == 0) {
                            DepartureAddressPresenter.this.mView.poiDelete(poi);
                            return;
                        }
                        DepartureAddressPresenter.this.mView.showToastErrorV2(DepartureAddressPresenter.this.mView.getString(R.string.rec_delete_error_msg));
                    }
                }

                public void failure(IOException e) {
                    // Network exceptions show the network-error message through showToastError.
                    // Other failures show the generic delete error through showToastErrorV2.
                    if (!DepartureAddressPresenter.this.mView.isFragmentDetached()) {
                        DepartureAddressPresenter.this.mView.dismissProgressDialogV2();
                        if (NetUtil.isNetException(e)) {
                            DepartureAddressPresenter.this.mView.showToastError(DepartureAddressPresenter.this.mView.getString(R.string.rec_delete_net_error_msg));
                        } else {
                            DepartureAddressPresenter.this.mView.showToastErrorV2(DepartureAddressPresenter.this.mView.getString(R.string.rec_delete_error_msg));
                        }
                    }
                }
            });
        }
    }

    public void batchUpdateRecInfoSync(PoiSelectParam<?, ?> param, boolean isHasSearchResult, SearchRecordSwitchView searchRecordSwitchView) {
    }
}
