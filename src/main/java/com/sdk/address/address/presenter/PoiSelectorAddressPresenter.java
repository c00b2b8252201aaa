/*
 * Presenter that drives an address-picking screen: it forwards user actions to a select-address
 * model or to the poi-base API, and turns each asynchronous answer into calls on the view
 * (progress, content, error, toast, home and company rows). Recommendation and suggestion requests
 * share one last-query key that is set before each request is sent, so a callback whose address
 * type and query no longer match the key is dropped and only the newest query reaches the view.
 * Home and company handling runs through isShowCommonAddress, updateCommonAddress and
 * setCommonAddress, which the recommendation, reverse-geocode and current-location paths all
 * reach. Progress dialogs are opened before each request and dismissed inside its callbacks.
 */
package com.sdk.address.address.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil;
import com.didi.sdk.util.ToastHelper;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.sdk.address.DidiAddressCustomInjector;
import com.sdk.address.R;
import com.sdk.address.address.bottom.IBottomAddressPresenter;
import com.sdk.address.address.confirm.search.widget.SearchRecordSwitchView;
import com.sdk.address.address.model.ISelectAddressModelV6;
import com.sdk.address.address.model.SelectAddressModelV6;
import com.sdk.address.address.view.IAddressView;
import com.sdk.address.fastframe.CollectionUtil;
import com.sdk.address.util.AddressConvertUtil;
import com.sdk.address.util.LogUtils;
import com.sdk.address.util.NetUtil;
import com.sdk.address.util.PoiSelectApollo;
import com.sdk.address.util.PoiSelectorAddressTrack;
import com.sdk.address.util.PoiSelectorCommonUtil;
import com.sdk.poibase.PoiBaseApiFactory;
import com.sdk.poibase.PoiBaseBamaiLog;
import com.sdk.poibase.PoiBaseLog;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.ResultCallback;
import com.sdk.poibase.data.storage.PoiBaseLibDataManger;
import com.sdk.poibase.model.CommonAddressControlType;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.IHttpListener;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.RpcPoiBaseInfoTag;
import com.sdk.poibase.model.common.RpcCommon;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.model.reversegeo.ReverseGeoParam;
import com.sdk.poibase.model.reversegeo.ReverseGeoResult;
import com.sdk.poibase.poidetail.PoiDetailInfo;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Every result lands on mView; the presenter itself keeps only the last-query key and the hash
 * code passed to the custom injector.
 */
public class PoiSelectorAddressPresenter implements IBottomAddressPresenter {

    private IAddressView mView;
    /**
     * Built in the constructor from the context and the backup flag, and used for every request
     * except reverse geocoding and the batch search-record switch.
     */
    private ISelectAddressModelV6 mModel;
    private Context context;
    /**
     * Holds the address type and query of the request most recently sent by getRecommendPoiList or
     * getSuggestPoiList; both compare their callbacks against it.
     */
    private final LastQueryDataKey key;
    /**
     * Stays -1 until setHashCode is called, and is passed to DidiAddressCustomInjector whenever a
     * recommendation or suggestion request starts.
     */
    private int hashCode = -1;

    /**
     * Only creates the model and the key; no request is sent until a load method is called.
     */
    public PoiSelectorAddressPresenter(boolean isUseBackUp, Context context, IAddressView view) {
        this.mModel = new SelectAddressModelV6(context, isUseBackUp);
        this.mView = view;
        this.context = context;
        this.key = new LastQueryDataKey();
    }

    @Override
    public void setHashCode(int hashCode) {
        this.hashCode = hashCode;
    }

    /**
     * 获取推荐列表接口
     */
    @Override
    public void getRecommendPoiList(final PoiSelectParam param) {
        // Resets the screen before the request: the progress view, an empty tips bar and a hidden
        // channel layout, so nothing from an earlier suggestion stays visible while the
        // recommendation loads.
        mView.showProgressView();
        mView.setSugTipsBar(null, "", "");
        // 每次先隐藏渠道信息；等搜索结果回来，如果有的话再去显示
        mView.setChannelLayout(false, null);
        final String queryMessage;
        // Setting the key before sending makes any suggestion callback still in flight fail its
        // isSame check and be ignored.
        key.setKey(param.addressType, param.query);
        DidiAddressCustomInjector.getInstance().getQueryGetter(hashCode);
        queryMessage = param.query;
        mModel.getRecommendPoiList(param, new ResultCallback<RpcRecSug>() {
            @Override
            public void success(RpcRecSug rpcRecSug) {
                // A response is applied only if no newer recommendation or suggestion request has
                // replaced the key since this one started.
                if (!key.isSame(param.addressType, queryMessage)) {
                    return;
                }
                // A missing body or a non-zero errno counts as a server error; showFailViewForRec
                // may still fill the home and company rows from cache.
                if (rpcRecSug == null || rpcRecSug.errno != 0) {
                    PoiBaseLog.i("PoiSelectorAddressPresenter",
                            "PoiSelectorAddressPresenter getRecommendPoiList error rec: " + rpcRecSug);
                    showFailViewForRec(param, mView.getString(com.sdk.address.R.string.poi_one_address_fastframe_server_error_rec));
                    return;
                }
                // Home and company rows and the backup switch are set before the list, and the
                // switch state comes from the server value because the last argument is true.
                showCommonAddress(param, rpcRecSug);
                showBackupServerLayout(param, rpcRecSug, true);
                mView.setSearchRecordView(true);
                // 关联推荐联想
                ArrayList<RpcPoi> recPoiList = rpcRecSug.rec_poi_list;
                if (!CollectionUtil.isEmpty(recPoiList)) {
                    // Copies the response search_id onto each poi, and onto its base_info when
                    // present, so every item carries the id of the response that produced it.
                    for (RpcPoi poi : recPoiList) {
                        poi.searchId = rpcRecSug.search_id;
                        if(poi.isBaseInforNotEmpty()){
                            poi.base_info.searchId = rpcRecSug.search_id;
                        }
                    }
                }
                LogUtils.printResultLog(rpcRecSug, "recommend");
                // 添加底图选点的按钮
                mView.addMapSelectEntrance(false);
                mView.updateContentView(true, rpcRecSug, rpcRecSug.lang);
                mView.addWrongReportView(true, rpcRecSug.search_id);
                // 如果列表为空，则显示搜索失败
                if (CollectionUtil.isEmpty(recPoiList)) {
                    showFailViewForRec(param, mView.getString(com.sdk.address.R.string.poi_one_address_error_search));
                } else {
                    mView.showContentView();
                }
            }

            @Override
            public void failure(IOException e) {
                // Failures of a superseded request are dropped too, so an old error can never
                // cover newer results.
                if (!key.isSame(param.addressType, queryMessage)) {
                    return;
                }
                PoiBaseLog.i("PoiSelectorAddressPresenter",
                        "PoiSelectorAddressPresenter getRecommendPoiList failure e: " + (e != null ? e.getMessage() : ""));
                mView.addWrongReportView(false, null);
                // 当获取推荐列表失败时，如果是特殊场景转为从缓存中获取
                if (NetUtil.isNetException(e)) {
                    showFailViewForRec(param, mView.getString(com.sdk.address.R.string.poi_one_address_error_net));
                } else {
                    showFailViewForRec(param, mView.getString(com.sdk.address.R.string.poi_one_address_fastframe_server_error_rec));
                }
            }
        });
    }

    /**
     * Identity of the latest query: two requests count as the same only when both the address type
     * and the query text match.
     */
    private static class LastQueryDataKey {
        private String queryText;
        private int addressType = -1;

        /**
         * Null-safe equality on the text. Example: after setKey(2, "abc"), isSame(2, "abc") is
         * true, isSame(1, "abc") is false and isSame(2, null) is false. Before the first setKey
         * the stored type is -1.
         */
        private boolean isSame(int addressType, String queryText) {
            if (this.addressType != addressType) {
                return false;
            }
            return this.queryText != null ? this.queryText.equals(queryText) : queryText == null;
        }

        private void setKey(int addressType, String queryText) {
            this.addressType = addressType;
            this.queryText = queryText;
        }
    }

    /**
     * 判断是否显示常用地址栏（家、公司）
     */
    private boolean isShowCommonAddress(final PoiSelectParam param){
        // An explicit control type from the caller wins over every rule based on address type and
        // product.
        if (param.commonAddressControlType == CommonAddressControlType.SHOW_COMMON_ADDRESS_VIEW){
            return true;
        }
        if (param.commonAddressControlType == CommonAddressControlType.HIDE_COMMON_ADDRESS_VIEW){
            return false;
        }

        // Rules are checked in order and the first true one decides. Example: address type 1 with
        // hideHomeCompany true and productid 259 passes on the next rule; address type 2 with
        // productid 30022 fails every rule and returns false.
        if (param.addressType == 1 && !param.hideHomeCompany) {
            return true;
        }

        if(param.addressType == 1 && param.productid == 259){
            return true;
        }

        // For address types 2 and 5 the row shows unless the product is 30022 or the request is
        // global; hideHomeCompany is not consulted here.
        boolean controlLocalCommonAddr = (param.addressType == 2 || param.addressType == 5)
                                          && param.productid != 30022
                                          && !param.isGlobalRequest;// 海外请求不显示家、公司地址
        if (controlLocalCommonAddr) {
            return true;
        }
        return false;
    }

    /**
     * 正常展示常用地址栏
     */
    private void showCommonAddress(final PoiSelectParam param, final RpcRecSug rpcRecSug) {
        // When the rules say no, the row is hidden and the recommendation response is not parsed
        // for home and company at all.
        boolean isShow = isShowCommonAddress(param);
        if(!isShow){ // 至此 不需要展示常用地址栏（家、公司），
            mView.setCommonAddressViewShow(false);
            return;
        }
        // 正常场景，解析首页下发家公司地址
        RpcCommon rpcCommon = AddressConvertUtil.convertToCommon(mView, rpcRecSug);
        mView.setCommonAddressViewShow(true);
        updateCommonAddress(rpcCommon);
    }

    /**
     * 显示推荐列表的错误页，必要时用缓存显示常用地址栏
     */
    private void showFailViewForRec(final PoiSelectParam param, String errorMsg) {
        // Shows the error first; the cached rows below are shown only for address type 2 when home
        // and company are not hidden.
        mView.showErrorView(false, errorMsg);

        boolean shouldShowCacheHomeAndCompany = param.addressType == 2
                && !param.hideHomeCompany;

        if (!shouldShowCacheHomeAndCompany) {
            return;
        }

        // 从本地拿到公共地址缓存数据，主要是家和公司的显示
        RpcCommon rpcCommon = mModel.getCommonAddressCache("");
        mView.setCommonAddressViewShow(true);
        updateCommonAddress(rpcCommon);
        mView.showHasCommonAddressButError();
    }

    /**
     * 获取联想列表，这个接口返回的Error（没网、服务错误）会直接显示到页面上
     */
    @Override
    public void getSuggestPoiList(final PoiSelectParam param, final String queryMessage, boolean isManualSearch) {
        // Nothing happens for a null query or for the same address type and query as the last
        // request. Example: typing "ab" and then receiving "ab" again for the same type sends no
        // second request.
        if (queryMessage != null && !key.isSame(param.addressType, queryMessage)) {
            // Writes the query and the manual-search flag into the caller's param, so the same
            // object carries them into the model request.
            param.query = queryMessage;
            param.mansearch = isManualSearch ? "1" : "0";

            mView.showProgressView();
            mView.setCommonAddressViewShow(false); // 输入目的地时，家公司不需要显示；
            mView.setSearchRecordView(false);

            // The key takes the new query before sending, which turns any pending recommendation
            // or older suggestion response into a no-op.
            key.setKey(param.addressType, param.query);
            DidiAddressCustomInjector.getInstance().getQueryGetter(hashCode);

            mModel.getSuggestPoiList(param, new ResultCallback<RpcRecSug>() {
                @Override
                public void success(RpcRecSug rpcAddress) {
                    if (!key.isSame(param.addressType, queryMessage)) {
                        return;
                    }
                    // An error body is only logged here; the logo and the tracking call below
                    // still run with null-safe fallbacks before the empty check decides.
                    if (rpcAddress == null || rpcAddress.errno != 0) {
                        PoiBaseLog.i("PoiSelectorAddressPresenter",
                                "PoiSelectorAddressPresenter getSuggestPoiList error rpcAddress: " + rpcAddress);
                    }
                    mView.updatePoweredByLogo(rpcAddress == null ? "" : rpcAddress.data_provider_logo);

                    PoiSelectorAddressTrack.trackSugAddressQueryClick(param, queryMessage, rpcAddress != null ? rpcAddress.search_id : "");

                    // 判断搜索结果是否为空或者errno不等于0，如果为true则显示 NoSearchResultView
                    if (PoiSelectorCommonUtil.isSugResultEmptyOrInvalid(rpcAddress)) {
                        mView.showNoSearchView(rpcAddress != null ? rpcAddress.search_id : null);
                        mView.setSearchOpoeartionStatus(2);
                        return;
                    }

                    //关联推荐联想
                    ArrayList<RpcPoi> recPoiList = rpcAddress.result;
                    if (!CollectionUtil.isEmpty(recPoiList)) {
                        for (RpcPoi poi : recPoiList) {
                            poi.searchId = rpcAddress.search_id;
                            if(poi.isBaseInforNotEmpty()){
                                poi.base_info.searchId = rpcAddress.search_id;
                            }
                        }
                    }

                    LogUtils.printResultLog(rpcAddress, "suggest");

                    mView.showContentView();

                    if (rpcAddress.tipsBarInfo != null) {
                        mView.setSugTipsBar(rpcAddress.tipsBarInfo, rpcAddress.lang, rpcAddress.search_id);
                    }
                    mView.addWrongReportView(true, rpcAddress.search_id);

                    // 添加底图选点的按钮
                    mView.addMapSelectEntrance(param.isDispalyDestinationMapEntranceV6
                            && PoiSelectApollo.isDispalyDestinationMapEntrance()
                            && param.addressType == 2
                            && !param.isGlobalRequest);

                    //根据首条结果做渠道信息的逻辑处理
                    if (TextUtils.equals(rpcAddress.result.get(0).base_info.type, "channel")){//是渠道信息
                        ArrayList<RpcPoiBaseInfoTag> tagList = rpcAddress.result.get(0).extend_info.tagList;
                        RpcPoi rpcPoi = rpcAddress.result.get(0);
                        // Every tag is visited. A tag of type "6" shows the channel layout and
                        // removes the channel entry itself, so a second "6" tag removes nothing
                        // more. Types "4" and "5" hide the layout again, so the tag that comes
                        // last wins.
                        for (RpcPoiBaseInfoTag tag: tagList) {
                            if (TextUtils.equals(tag.type, "6")){// type = 6 时显示渠道信息
                                mView.setChannelLayout(true, rpcPoi);
                                rpcAddress.result.remove(rpcPoi);// 渠道信息不在列表中显示，所以移除
                            } else if (TextUtils.equals(tag.type, "4") || TextUtils.equals(tag.type, "5")){
                                mView.setChannelLayout(false, null);
                            }
                        }
                    } else { // 不显示渠道信息
                        mView.setChannelLayout(false, null);
                    }

                    // The list is updated after any channel entry has been removed, so the channel
                    // poi is not shown twice.
                    mView.updateContentView(false, rpcAddress, rpcAddress.lang);
                    mView.setSearchOpoeartionStatus(0);

                    // The last argument false makes the backup switch keep the view's current
                    // state instead of a server value.
                    showBackupServerLayout(param, rpcAddress, false);
                }

                @Override
                public void failure(IOException e) {
                    if (!key.isSame(param.addressType, queryMessage)) {
                        return;
                    }
                    PoiBaseLog.i("PoiSelectorAddressPresenter",
                            "PoiSelectorAddressPresenter getSuggestPoiList failure e: " + (e != null ? e.getMessage() : ""));
                    // Clears the provider logo so a logo from an earlier successful suggestion
                    // does not remain beside the error.
                    mView.updatePoweredByLogo("");
                    mView.addWrongReportView(false, null);
                    if (NetUtil.isNetException(e)) {
                        showFailView(mView.getString(com.sdk.address.R.string.poi_one_address_error_net));
                    } else {
                        showFailView(mView.getString(com.sdk.address.R.string.poi_one_address_fastframe_server_error_sug));

                    }
                }

                // Shared by both failure branches; it pairs the error view with status 1.
                private void showFailView(String errorMsg) {
                    mView.showErrorView(false, errorMsg);
                    mView.setSearchOpoeartionStatus(1);
                }
            });
        }
    }

    /**
     * 逆地址编码
     */
    @Override
    public void getGeocodeResult(final PoiSelectParam param, final RpcPoi rpcPoi) {
        // Unlike the list loaders, this callback does not check the last-query key, so its result
        // is applied whenever it arrives.
        mModel.getGeocodeResult(param, rpcPoi, new ResultCallback<RpcRecSug>() {
            @Override
            public void success(RpcRecSug rpcAddress) {
                // Either a missing body or an empty result list shows the no-result view.
                if (rpcAddress == null || CollectionUtil.isEmpty(rpcAddress.result)) {
                    // 显示逆地址解析失败的view
                    mView.showNoSearchView(rpcAddress == null ? null : rpcAddress.search_id);
                    return;
                }
                final RpcPoi resultPoi = rpcAddress.result.get(0);
                // Only the first result is used, and it takes the searchId of the poi that was
                // tapped, so later steps keep the id of the original search.
                resultPoi.searchId = rpcPoi.searchId;

                // Address types 3 and 4 save the point as a common address; any other type hands
                // it back to the view with code 1.
                if (param.addressType == 3
                        || param.addressType == 4) {
                    setCommonAddress(param, resultPoi);
                } else {
                    mView.setResultBack(1, resultPoi);
                }
            }

            @Override
            public void failure(IOException e) {
                // 显示逆地址解析失败的view
                if (NetUtil.isNetException(e)) {
                    showFailView(mView.getString(com.sdk.address.R.string.poi_one_address_error_net));
                } else {
                    showFailView(mView.getString(com.sdk.address.R.string.poi_one_address_fastframe_server_error_sug));
                }
            }

            private void showFailView(String errorMsg) {
                mView.showErrorView(false, errorMsg);
            }
        });
    }

    /**
     * 更新常用地址
     */
    private void updateCommonAddress(final RpcCommon rpcCommon) {
        // Shows content first, then clears both rows so that an entry missing from the new data
        // does not keep its old value.
        mView.showContentView();

        mView.updateHomeAddress(null);
        mView.updateCompanyAddress(null);

        if (rpcCommon != null && rpcCommon.errno == 0
                && !CollectionUtil.isEmpty(rpcCommon.commonAddresses)) {
            // Entries are matched by name against localized strings; entries matching neither are
            // skipped, and a repeated name overwrites the earlier one because the later update
            // wins.
            for (RpcCommonPoi rpcCommonPoi : rpcCommon.commonAddresses) {
                if (rpcCommonPoi != null && mView.getString(com.sdk.address.R.string.poi_one_address_home_param).equals(rpcCommonPoi.name)) {
                    // 更新家地址
                    mView.updateHomeAddress(rpcCommonPoi);
                } else if (rpcCommonPoi != null && mView.getString(com.sdk.address.R.string.poi_one_address_company_param).equals(rpcCommonPoi.name)) {
                    // 更新公司地址
                    mView.updateCompanyAddress(rpcCommonPoi);
                }
            }
        }
    }

    /**
     * 设置常用地址
     */
    @Override
    public void setCommonAddress(final PoiSelectParam param, final RpcPoi rpcPoi) {
        // Acts only for address types 3 and 4; for any other type it returns without a dialog or a
        // request.
        if (param.addressType != 3
                && param.addressType != 4) {
            return;
        }

        mView.showProgressDialog(mView.getString(com.sdk.address.R.string.poi_one_address_waiting), true);
        mModel.setCommonAddress(param, rpcPoi, new ResultCallback<RpcCommon>() {
            @Override
            public void success(RpcCommon rpcCommon) {
                // The view gets the poi back with code 1 as soon as any response arrives, before
                // errno is examined.
                mView.dismissProgressDialog();
                mView.setResultBack(1, rpcPoi);
                // A null body gives no toast and no tracking.
                if (rpcCommon != null) {
                    if (rpcCommon.errno == 0) {
                        // isHomeAndCompanySet picks the toast text: update wording when it is 1,
                        // set wording otherwise; the failure branches use the same split.
                        if (param.isHomeAndCompanySet == 1) {
                            ToastHelper.showShortCompleted(context, R.string.poi_one_address_update_address_succ_v6);
                        } else {
                            ToastHelper.showShortCompleted(context, R.string.set_successful);
                        }

                        //页面深度统计：家/公司设置成功率
                        if (param.isHomeAndCompanyMore == 1) {
                            PoiSelectorAddressTrack.homeCompanyMoreShow(param, rpcPoi.searchId, 0);
                        }
                    } else {
                        if (param.isHomeAndCompanySet == 1) {
                            ToastHelper.showShortError(context, R.string.info_transit_collect_update_failure);
                        } else {
                            ToastHelper.showShortError(context, R.string.set_fail);
                        }
                        //页面深度统计：家/公司设置成功率
                        PoiSelectorAddressTrack.homeCompanyMoreShow(param, rpcPoi.searchId, 1);
                    }
                }
            }

            @Override
            public void failure(IOException e) {
                mView.dismissProgressDialog();

                if (param.isHomeAndCompanySet == 1) {
                    ToastHelper.showShortError(context, R.string.info_transit_collect_update_failure);
                } else {
                    ToastHelper.showShortError(context, R.string.set_fail);
                }

                //页面深度统计：家/公司设置成功率
                PoiSelectorAddressTrack.homeCompanyMoreShow(param, null, 1);
            }
        });
    }

    /**
     * 同步公共地址
     *
     * @param syncAddress 是否同步（备份）  false：不同步 true：同步（备份）
     */
    public void syncCommonAddress(final PoiSelectParam param, final boolean syncAddress) {
        // The switch is set to the requested value only after errno 0; any other errno or a
        // failure flips it back to the opposite value.
        if (param == null) return;
        mView.showProgressDialog(mView.getString(R.string.poi_one_address_waiting), true);
        mModel.syncCommonAddress(param, syncAddress, new ResultCallback<HttpResultBase>() {
            @Override
            public void success(HttpResultBase httpResultBase) {
                if (httpResultBase == null) return;
                mView.dismissProgressDialog();
                if (httpResultBase.errno == 0) {
                    mView.setBackupAddressSwitch(syncAddress);
                } else {
                    mView.setBackupAddressSwitch(!syncAddress);
                    mView.showToastError(mView.getString(R.string.backup_server_home_company_fail));
                }
            }

            @Override
            public void failure(IOException e) {
                mView.dismissProgressDialog();
                mView.setBackupAddressSwitch(!syncAddress);
                mView.showToastError(mView.getString(R.string.backup_server_home_company_fail));
            }
        });
    }

    /**
     * 清除历史记录
     */
    @Override
    public void clearHistory(PoiSelectParam param) {
        // Success with errno 0 shows a fixed completion text; a non-zero errno and a failure show
        // the same error toast.
        if (param == null) return;
        mView.showProgressDialog(mView.getString(R.string.poi_one_address_waiting), true);
        mModel.clearHistory(param, new ResultCallback<HttpResultBase>() {
            @Override
            public void success(HttpResultBase httpResultBase) {
                if (httpResultBase == null) return;
                mView.dismissProgressDialog();
                if (httpResultBase.errno == 0) {
                    mView.showToastComplete("清除历史记录成功");
                } else {
                    mView.showToastError(mView.getString(R.string.backup_server_home_company_fail));
                }
            }

            @Override
            public void failure(IOException e) {
                mView.dismissProgressDialog();
                mView.showToastError(mView.getString(R.string.backup_server_home_company_fail));
            }
        });
    }

    public void requestCommonAddress(PoiSelectParam param) {
        // Marks the caller's param so the request asks for common addresses; the change stays on
        // that object after the call.
        param.isNeedCommon = 1;

        mModel.getCommonAddress(param, new IHttpListener<RpcRecSug>() {
            @Override
            public void onSuccess(RpcRecSug rpcRecSug) {
                // The view's common address list is updated only when the response carries at
                // least one common poi.
                if (rpcRecSug != null) {
                    if (null != rpcRecSug.common_poi && rpcRecSug.common_poi.size() > 0) {
                        mView.updateCommonAddress(rpcRecSug.common_poi);
                    }
                }
            }

            @Override
            public void onFail(IOException exception) {

            }
        });
    }

    @Override
    public void poiDelete(final PoiSelectParam param, final RpcPoi poi) {
        // Null param or poi returns before any dialog opens.
        if (param == null || poi == null) return;
        // Uses the V2 progress dialog, which both callbacks dismiss through the V2 dismiss method.
        mView.showProgressDialogV2(mView.getString(R.string.rec_delete_loading_msg), false);
        mModel.poiDelete(param, poi, new ResultCallback<HttpResultBase>() {
            @Override
            public void success(HttpResultBase httpResultBase) {
                mView.dismissProgressDialogV2();
                // A null result is treated as a failure and shows the error toast.
                if (httpResultBase == null || httpResultBase.errno != 0) {
                    mView.showToastErrorV2(mView.getString(R.string.rec_delete_error_msg));
                } else {
                    // The view removes the poi only after the server confirms the delete with
                    // errno 0.
                    mView.poiDelete(poi);
                }
            }

            @Override
            public void failure(IOException e) {
                mView.dismissProgressDialogV2();
                // A network exception uses the plain error toast with network text; any other
                // exception uses the V2 toast with generic delete text.
                if (NetUtil.isNetException(e)) {
                    mView.showToastError(mView.getString(R.string.rec_delete_net_error_msg));
                } else {
                    mView.showToastErrorV2(mView.getString(R.string.rec_delete_error_msg));
                }
            }
        });
    }

    @Override
    public void uploadPoi(PoiSelectParam param, RpcPoi poi) {


    }


    /**
     * 批量更新搜索记录开关：成功后重新获取推荐；失败则还原按钮状态
     *
     * @param param      poi_select 页面参数
     * @param isOpen     按钮状态  true：打开  false：关闭
     * @param switchView 按钮控件
     */
    @Override
    public void batchUpdateRecInfoSync(final PoiSelectParam param,
                                       final boolean isOpen, final SearchRecordSwitchView switchView) {
        // The progress dialog is shown before the request and dismissed first in both callbacks.
        mView.showProgressDialog(false);
        PoiBaseLibDataManger.getInstance().batchUpdateRecInfoSync(param, isOpen, new IHttpListener<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase result) {
                mView.dismissProgressDialog();
                if (result != null && result.errno == 0) {
                    if (isOpen) {
                        //成功打开
                        ToastHelper.showShortInfo(context, R.string.search_record_batch_success);
                    }
                    //重新获取推荐
                    getRecommendPoiList(param);

                } else {
                    //还原按钮状态
                    if (isOpen) {
                        //人为打开, toast提示
                        ToastHelper.showShortInfo(context, R.string.search_record_batch_open_fail);
                    } else {
                        //关闭
                        ToastHelper.showShortInfo(context, R.string.search_record_batch_close_fail);
                    }
                    // Puts the switch back to where it was before the user toggled it, because the
                    // change was not saved.
                    switchView.setSwitchBtn(!isOpen);
                }
            }

            @Override
            public void onFail(IOException exception) {
                mView.dismissProgressDialog();
                //还原按钮状态
                switchView.setSwitchBtn(!isOpen);
                if (isOpen) {
                    //人为打开, toast提示
                    ToastHelper.showShortInfo(context, R.string.search_record_batch_open_fail);
                } else {
                    //关闭
                    ToastHelper.showShortInfo(context, R.string.search_record_batch_close_fail);
                }
            }
        });
    }

    @Override
    public void getPoiDetail(PoiSelectParam<?, ?> param, RpcPoi poi, final ResultCallback<PoiDetailInfo> listener) {
        mView.showProgressDialog(false);
        mModel.getPoiDetail(param, poi, new ResultCallback<PoiDetailInfo>() {
            @Override
            public void success(PoiDetailInfo poiDetailInfo) {
                mView.dismissProgressDialog();
                if (listener != null) {
                    listener.onSuccess(poiDetailInfo);
                }
            }

            @Override
            public void failure(IOException e) {
                mView.dismissProgressDialog();
                if (listener != null) {
                    listener.onFailure(e);
                }
            }
        });
    }

    private void showBackupServerLayout(PoiSelectParam param, RpcRecSug rpcAddress, boolean isFromRecSug) {
        //是否显示主备升级开关布局，如果不显示，则直接显示home和company布局
        //如果需要显示，则判断按钮是否打开
        if (!param.showAddressSwitch) {
            mView.showBackupServerLayout(false, false);
            return;
        }
        if (param.addressType == 3
                || param.addressType == 4) {
            // On the recommendation path the on state is homeCompanySwitch == 1 from the response;
            // on the suggestion path the view keeps its own switch state.
            if (isFromRecSug) {
                mView.showBackupServerLayout(true, rpcAddress.homeCompanySwitch == 1);
            } else {
                mView.showBackupServerLayout(true, mView.isSwitchOn());
            }
        } else {
            mView.showBackupServerLayout(false, false);
        }
    }

    /**
     * 获取当前位置作为家、公司地址
     */
    public void setMyLocationToHomeAndCompany(final PoiSelectParam param) {
        // Reverse-geocodes the device location and saves the first result through
        // setCommonAddress, so an address type other than 3 or 4 ends without saving or a toast.
        getReverseGeoPoiInfo(param, new IHttpListener<ReverseGeoResult>() {
            @Override
            public void onSuccess(ReverseGeoResult reverseGeoResult) {
                if (reverseGeoResult != null && reverseGeoResult.rego_result != null && reverseGeoResult.rego_result.size() > 0) {
                    setCommonAddress(param, reverseGeoResult.rego_result.get(0));
                } else {
                    // Both an empty answer and a failure show the same error toast, with the
                    // wording chosen by isHomeAndCompanySet.
                    if (param.isHomeAndCompanySet == 1) {
                        ToastHelper.showShortError(context, R.string.info_transit_collect_update_failure);
                    } else {
                        ToastHelper.showShortError(context, R.string.set_fail);
                    }
                }
            }

            @Override
            public void onFail(IOException exception) {
                if (param.isHomeAndCompanySet == 1) {
                    ToastHelper.showShortError(context, R.string.info_transit_collect_update_failure);
                } else {
                    ToastHelper.showShortError(context, R.string.set_fail);
                }
            }
        });
    }


    /**
     * Opens the progress dialog, builds the request from the page param and the last known
     * location, then sends it through the API chosen by isGlobalRequest; both callbacks close the
     * dialog before forwarding to the listener, which may be null.
     */
    public void getReverseGeoPoiInfo(PoiSelectParam param, final IHttpListener<ReverseGeoResult> listener) {
        mView.showProgressDialog(false);
        ReverseGeoParam reverseParam = new ReverseGeoParam();
        reverseParam.productid = param.productid;
        reverseParam.accKey = param.accKey;
        reverseParam.callerId = param.callerId;
        reverseParam.requester_type = CommonPoiSelectUtil.getRequesterType(context);
        reverseParam.mapType = "dmap";

        // Uses the cached last fix rather than asking for a new one; when none exists the request
        // is still sent, without coordinates or coordinate type.
        DIDILocation location = DIDILocationManager.getInstance(context).getLastKnownLocation();
        if (location != null) {
            // The same point fills both current and target address, so the service resolves the
            // device position itself.
            reverseParam.currentAddress = new RpcPoiBaseInfo();
            reverseParam.currentAddress.lat = location.getLatitude();
            reverseParam.currentAddress.lng = location.getLongitude();
            reverseParam.userLocAccuracy = String.valueOf(location.getAccuracy());
            reverseParam.userLocProvider = location.getProvider();
            reverseParam.targetAddress = new RpcPoiBaseInfo();
            reverseParam.targetAddress.lat = location.getLatitude();
            reverseParam.targetAddress.lng = location.getLongitude();
            // Coordinate type 0 is sent as wgs84 and any other value as gcj02.
            if (location.getCoordinateType() == 0) {
                reverseParam.coordinate_type = "wgs84";
            } else {
                reverseParam.coordinate_type = "gcj02";
            }
        } else {
            PoiBaseBamaiLog.i("PoiSelectorAddressPresenter", "fetchDestinationPoiInfo location is null");
        }

        PoiBaseApiFactory.createDidiApi(context, param.isGlobalRequest).getReversePoiResult(reverseParam, new IHttpListener<ReverseGeoResult>() {
            @Override
            public void onSuccess(ReverseGeoResult reverseGeoResult) {
                mView.dismissProgressDialog();
                if (listener != null) {
                    listener.onSuccess(reverseGeoResult);
                }
            }

            @Override
            public void onFail(IOException exception) {
                mView.dismissProgressDialog();
                if (listener != null) {
                    listener.onFail(exception);
                }
            }
        });
    }
}
