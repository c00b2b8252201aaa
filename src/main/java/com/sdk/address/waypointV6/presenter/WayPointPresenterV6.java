/*
 * Drives an address-selection view: it fetches recommended and suggested POIs through a model,
 * stamps each POI with the response's search id, and pushes content, tips, errors and home or
 * company addresses to the view. A shared LastQueryDataKey records the address type and query of
 * the latest recommend or suggest request. Callbacks for both requests compare against that key
 * and drop stale replies, and getSuggestPoiList also skips a request whose key matches the current
 * one. Most of the other actions (setting a common address, deleting, clearing history, toggling
 * search records, fetching detail) show a progress dialog before calling the model or the data
 * manager.
 */
package com.sdk.address.waypointV6.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.util.ToastHelper;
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
import com.sdk.address.util.PoiSelectorCommonUtil;
import com.sdk.address.waypointV6.track.WayPointTrackV6;
import com.sdk.poibase.PoiBaseLog;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.ResultCallback;
import com.sdk.poibase.data.storage.PoiBaseLibDataManger;
import com.sdk.poibase.model.CommonAddressControlType;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.IHttpListener;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfoTag;
import com.sdk.poibase.model.common.RpcCommon;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.poidetail.PoiDetailInfo;

import java.io.IOException;
import java.util.ArrayList;

public class WayPointPresenterV6 implements IBottomAddressPresenter {

    private IAddressView mView;
    private Context context;
    private ISelectAddressModelV6 mModel;
    /**
     * Holds the latest request's address type and query; it is written before each request is
     * sent, so only the newest reply can reach the view.
     */
    private final LastQueryDataKey key;

    /**
     * Builds its own SelectAddressModelV6, passing dynamicConfig through.
     */
    public WayPointPresenterV6(boolean dynamicConfig, Context context, IAddressView mView) {
        this.mModel = new SelectAddressModelV6(context, dynamicConfig);
        this.mView = mView;
        this.context = context;
        key = new LastQueryDataKey();
    }

    @Override
    public void setHashCode(int hashCode) {
    }

    @Override
    public void uploadPoi(PoiSelectParam param, RpcPoi rpcPoi) {
    }

    //V6获取推荐地址信息
    @Override
    public void getRecommendPoiList(final PoiSelectParam param) {
        // Clears the channel layout and the tips bar left over from an earlier search before
        // loading.
        mView.showProgressView();
        mView.setChannelLayout(false, null);
        mView.setSugTipsBar(null, "", "");
        // Setting the key here makes any suggest reply still in flight for a different query be
        // ignored.
        key.setKey(param.addressType, param.query);
        // The query is captured because param is shared and getSuggestPoiList overwrites
        // param.query.
        final String queryMessage = param.query;

        mModel.getRecommendPoiList(param, new ResultCallback<RpcRecSug>() {
            @Override
            public void success(RpcRecSug rec) {
                //忽略已过期查询的回调
                if (!key.isSame(param.addressType, queryMessage)) {
                    return;
                }

                // Only a non-null reply with errno 0 counts as success; anything else shows the
                // server-error message.
                if (rec != null && rec.errno == 0) {

                    //展示普通地址、常用地址View
                    showCommonAddress(param, rec);
                    final ArrayList<RpcPoi> poiList = rec.rec_poi_list;
                    if (!CollectionUtil.isEmpty(poiList)) {
                        for (RpcPoi poi : poiList) {
                            //每一层级都附加上searchId
                            poi.searchId = rec.search_id;
                            // base_info is stamped only when isBaseInforNotEmpty is true.
                            if (poi.isBaseInforNotEmpty()) {
                                poi.base_info.searchId = rec.search_id;
                            }
                        }
                    }
                    LogUtils.printResultLog(rec, "recommend");
                    if (rec.tipsBarInfo != null) {
                        mView.setSugTipsBar(rec.tipsBarInfo, rec.lang, rec.search_id);
                    }
                    // The recommend layout shows search records and no map entrance, and passes
                    // true to updateContentView to mark recommend content.
                    mView.setSearchRecordView(true);
                    mView.addMapSelectEntrance(false);
                    mView.updateContentView(true, rec, rec.lang);
                    mView.addWrongReportView(true, rec.search_id);
                    // A successful reply with an empty list still ends in the fail view, which may
                    // then reload home and company addresses from the cache.
                    if (CollectionUtil.isEmpty(poiList)) {
                        showFailViewForRec(param, mView.getString(R.string.poi_one_address_error_search));
                    } else {
                        mView.showContentView();
                    }
                } else {
                    PoiBaseLog.i("WayPointPresenterV6", "WayPointPresenterV6 getRecommendPoiList error rec: " + rec);
                    showFailViewForRec(param, mView.getString(R.string.poi_one_address_fastframe_server_error_rec));
                }

            }

            @Override
            public void failure(IOException e) {
                // Stale failures are dropped in the same way as stale successes.
                if (!key.isSame(param.addressType, queryMessage)) {
                    return;
                }
                PoiBaseLog.i("WayPointPresenterV6", "WayPointPresenterV6 getRecommendPoiList failure e: " + (e != null ? e.getMessage() : ""));
                mView.addWrongReportView(false, null);
                // Network exceptions get the network message, and any other IOException gets the
                // server message.
                if (NetUtil.isNetException(e)) {
                    showFailViewForRec(param, mView.getString(R.string.poi_one_address_error_net));
                } else {
                    showFailViewForRec(param, mView.getString(R.string.poi_one_address_fastframe_server_error_rec));
                }
            }
        });

    }

    /**
     * Common addresses appear only when the param's control type is SHOW_COMMON_ADDRESS_VIEW.
     */
    private boolean isShowCommonAddress(PoiSelectParam param) {
        return param.commonAddressControlType == CommonAddressControlType.SHOW_COMMON_ADDRESS_VIEW;
    }

    //启动时展示普通地址、常用地址View
    private void showCommonAddress(PoiSelectParam param, RpcRecSug rec) {
        // When common addresses are disabled, the view is hidden explicitly so it does not keep
        // showing an earlier state.
        if (!isShowCommonAddress(param)) {
            mView.setCommonAddressViewShow(false);
            return;
        }
        // On success the home and company data come from the reply itself, not from the cache.
        RpcCommon common = AddressConvertUtil.convertToCommon(mView, rec);
        mView.setCommonAddressViewShow(true);
        updateCommonAddress(common);
    }

    /**
     * Shows the error first; when common addresses are enabled, it then fills them from the model
     * cache and switches the view to its has-common-address-but-error state.
     */
    private void showFailViewForRec(PoiSelectParam param, String errMsg) {
        mView.showErrorView(false, errMsg);
        if (isShowCommonAddress(param)) {
            // The cached home and company addresses are shown under the error.
            RpcCommon common = mModel.getCommonAddressCache("");
            mView.setCommonAddressViewShow(true);
            updateCommonAddress(common);
            mView.showHasCommonAddressButError();
        }
    }

    //获取搜索结果sug搜索
    @Override
    public void getSuggestPoiList(final PoiSelectParam param, final String queryMessage, boolean isMansearch) {
        // A null query is ignored, but an empty string goes through.
        if (queryMessage == null) {
            return;
        }
        //判断当前key是否一致
        if (key.isSame(param.addressType, queryMessage)) {
            // For example, a second call for the same type with "park" after a first call with
            // "park" sends nothing, even if the first reply has already been shown.
            return;
        }
        // The query and the mansearch flag ("1" or "0") are written into param before it is sent.
        param.query = queryMessage;
        param.mansearch = isMansearch ? "1" : "0";
        mView.showProgressView();
        // Common-address and search-record views are hidden while suggest results are shown.
        mView.setCommonAddressViewShow(false);
        mView.setSearchRecordView(false);
        key.setKey(param.addressType, param.query);

        mModel.getSuggestPoiList(param, new ResultCallback<RpcRecSug>() {
            @Override
            public void success(final RpcRecSug rpcSug) {
                if (!key.isSame(param.addressType, queryMessage)) {
                    return;
                }
                // A nonzero errno is only logged; the reply still goes through the emptiness check
                // below.
                if (rpcSug != null && rpcSug.errno != 0) {
                    PoiBaseLog.i("WayPointPresenterV6", "WayPointPresenterV6 getSuggestPoiList error rpcAddress: " + rpcSug);
                }
                // A null reply passes an empty logo.
                mView.updatePoweredByLogo(rpcSug == null ? "" : rpcSug.data_provider_logo);
                //搜索框地址搜索点击埋点
                WayPointTrackV6.trackSugAddressQueryClick(param, queryMessage, rpcSug != null ? rpcSug.search_id : "");

                // Search operation status is 2 for an empty result, 1 for a failure and 0 for
                // shown results.
                if (PoiSelectorCommonUtil.isSugResultEmptyOrInvalid(rpcSug)) {
                    mView.showNoSearchView(rpcSug != null ? rpcSug.search_id : null);
                    mView.setSearchOpoeartionStatus(2);
                    return;
                }

                if (!CollectionUtil.isEmpty(rpcSug.result)) {
                    for (RpcPoi poi : rpcSug.result) {
                        //每一层级都附加上searchId
                        poi.searchId = rpcSug.search_id;
                        if (poi.isBaseInforNotEmpty()) {
                            poi.base_info.searchId = rpcSug.search_id;
                        }
                    }
                }
                LogUtils.printResultLog(rpcSug, "suggest");
                mView.showContentView();
                if (rpcSug.tipsBarInfo != null) {
                    mView.setSugTipsBar(rpcSug.tipsBarInfo, rpcSug.lang, rpcSug.search_id);
                }
                mView.addWrongReportView(true, rpcSug.search_id);
                // The map entrance needs both the param flag and the remote switch.
                boolean isShowMapEntrance = param.isDispalyDestinationMapEntranceV6
                        && PoiSelectApollo.isDispalyDestinationMapEntrance();
                mView.addMapSelectEntrance(isShowMapEntrance);

                // When the first result is a channel entry, its tags decide the channel layout:
                // type "6" shows it with that entry and removes the entry from the list, and "4"
                // or "5" hides it. With tags "6" then "4", the layout is shown and then hidden,
                // but the entry is already gone.
                if (TextUtils.equals(rpcSug.result.get(0).base_info.type, "channel")) {
                    RpcPoi channelPoi = rpcSug.result.get(0);
                    for (RpcPoiBaseInfoTag tag : channelPoi.extend_info.tagList) {
                        if (TextUtils.equals(tag.type, "6")) {
                            mView.setChannelLayout(true, channelPoi);
                            // Only the channel entry itself is removed, so later calls see the
                            // next entry as the first.
                            rpcSug.result.remove(channelPoi);
                        } else if (TextUtils.equals(tag.type, "4") || TextUtils.equals(tag.type, "5")) {
                            mView.setChannelLayout(false, null);
                        }
                    }

                } else {
                    mView.setChannelLayout(false, null);
                }
                // false marks suggest content, where the recommend path passes true.
                mView.updateContentView(false, rpcSug, rpcSug.lang);
                mView.setSearchOpoeartionStatus(0);
            }

            @Override
            public void failure(IOException e) {
                // Stale failures are dropped so that an old error cannot cover newer results.
                if (!key.isSame(param.addressType, queryMessage)) {
                    return;
                }
                PoiBaseLog.i("WayPointPresenterV6", "WayPointPresenterV6 getSuggestPoiList failure e: " + (e != null ? e.getMessage() : ""));
                mView.updatePoweredByLogo("");
                mView.addWrongReportView(false, null);
                if (NetUtil.isNetException(e)) {
                    showFailView(mView.getString(R.string.poi_one_address_error_net));
                } else {
                    showFailView(mView.getString(R.string.poi_one_address_fastframe_server_error_sug));
                }
            }

            // Besides the error view, this sets the failure status 1.
            private void showFailView(String errMsg) {
                mView.showErrorView(false, errMsg);
                mView.setSearchOpoeartionStatus(1);
            }
        });

    }

    //推荐列表选择地址
    @Override
    public void getGeocodeResult(final PoiSelectParam param, final RpcPoi address) {
        // No progress view and no stale-key check here; every reply reaches the view.
        mModel.getGeocodeResult(param, address, new ResultCallback<RpcRecSug>() {
            @Override
            public void success(RpcRecSug rpcSug) {
                // A null or empty reply shows the no-search view, with the search id when one is
                // present.
                if (rpcSug == null || CollectionUtil.isEmpty(rpcSug.result)) {
                    mView.showNoSearchView(rpcSug == null ? null : rpcSug.search_id);
                    return;
                }
                RpcPoi poi = rpcSug.result.get(0);
                poi.searchId = address.searchId; //从上一步获取searchId
                //提交Sug搜索到的地址
                if (param.addressType == 3 || param.addressType == 4) {
                    setCommonAddress(param, poi);
                } else {
                    mView.setResultBack(1, poi);
                }
            }

            @Override
            public void failure(IOException e) {
                // Network errors get the network message, and others get the suggest server-error
                // message.
                if (NetUtil.isNetException(e)) {
                    showFailView(mView.getString(R.string.poi_one_address_error_net));
                } else {
                    showFailView(mView.getString(R.string.poi_one_address_fastframe_server_error_sug));
                }
            }

            private void showFailView(String errMsg) {
                mView.showErrorView(false, errMsg);
            }
        });


    }

    //更新常用地址View内容
    private void updateCommonAddress(RpcCommon common) {
        // Both slots are cleared first, so an address missing from the data shows as empty.
        // Entries are matched by name against localized strings, and if two entries share a name
        // the later one wins.
        mView.showContentView();
        mView.updateHomeAddress(null);
        mView.updateCompanyAddress(null);
        if (common != null && common.errno == 0 && !CollectionUtil.isEmpty(common.commonAddresses)) {
            for (RpcCommonPoi commonPoi : common.commonAddresses) {
                if (commonPoi != null && mView.getString(R.string.poi_one_address_home_param).equals(commonPoi.name)) {
                    mView.updateHomeAddress(commonPoi);
                } else if (commonPoi != null && mView.getString(R.string.poi_one_address_company_param).equals(commonPoi.name)) {
                    mView.updateCompanyAddress(commonPoi);
                }
            }
        }
    }

    //常用地址表选择地址
    @Override
    public void setCommonAddress(PoiSelectParam param, final RpcPoi address) {
        // Only address types 3 and 4 are saved as common addresses; other types return without
        // action.
        if (param.addressType != 3
                && param.addressType != 4) {
            return;
        }
        mView.showProgressDialog(mView.getString(R.string.poi_one_address_waiting), true);
        mModel.setCommonAddress(param, address, new ResultCallback<RpcCommon>() {

            @Override
            public void success(RpcCommon rpcCommon) {
                // On success the original address is returned with code 1, and the reply's
                // contents are not read.
                mView.dismissProgressDialog();
                mView.setResultBack(1, address);
            }

            @Override
            public void failure(IOException exception) {
                mView.dismissProgressDialog();

            }
        });
    }

    //删除历史记录功能
    @Override
    public void poiDelete(PoiSelectParam param, final RpcPoi poi) {
        // Null arguments return before any dialog is shown.
        if (param == null || poi == null) {
            return;
        }
        mView.showProgressDialogV2(mView.getString(R.string.rec_delete_loading_msg), false);
        mModel.poiDelete(param, poi, new ResultCallback<HttpResultBase>() {
            @Override
            public void success(HttpResultBase rpcDelete) {
                mView.dismissProgressDialogV2();
                // A null response is treated as an error.
                if (rpcDelete == null || rpcDelete.errno != 0) {
                    mView.showToastErrorV2(mView.getString(R.string.rec_delete_error_msg));
                } else {
                    // The view removes the POI only after the server confirms the deletion.
                    mView.poiDelete(poi);
                }
            }

            @Override
            public void failure(IOException exception) {
                mView.dismissProgressDialogV2();
                // Network failures use showToastError, while other failures use the V2 toast.
                if (NetUtil.isNetException(exception)) {
                    mView.showToastError(mView.getString(R.string.rec_delete_net_error_msg));
                } else {
                    mView.showToastErrorV2(mView.getString(R.string.rec_delete_error_msg));
                }
            }
        });
    }

    @Override
    public void batchUpdateRecInfoSync(final PoiSelectParam poiSelectParam, final boolean isOpen, final SearchRecordSwitchView searchRecordSwitchView) {
        // Calls the shared data manager directly instead of mModel.
        mView.showProgressDialog(false);
        PoiBaseLibDataManger.getInstance().batchUpdateRecInfoSync(poiSelectParam, isOpen, new IHttpListener<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase response) {
                mView.dismissProgressDialog();
                // On success the recommend list is reloaded so it reflects the new record setting;
                // a success toast appears only when turning records on.
                if (response != null && response.errno == 0) {
                    if (isOpen) {
                        ToastHelper.showShortInfo(context, R.string.search_record_batch_success);
                    }
                    getRecommendPoiList(poiSelectParam);
                } else {
                    if (isOpen) {
                        ToastHelper.showShortInfo(context, R.string.search_record_batch_open_fail);
                    } else {
                        ToastHelper.showShortInfo(context, R.string.search_record_batch_close_fail);
                    }
                    // Puts the switch back to its previous position because the server did not
                    // apply the change.
                    searchRecordSwitchView.setSwitchBtn(!isOpen);
                }
            }

            @Override
            public void onFail(IOException e) {
                mView.dismissProgressDialog();
                // A failed request also reverts the switch and shows the matching open or close
                // failure toast.
                searchRecordSwitchView.setSwitchBtn(!isOpen);
                if (isOpen) {
                    ToastHelper.showShortInfo(context, R.string.search_record_batch_open_fail);
                } else {
                    ToastHelper.showShortInfo(context, R.string.search_record_batch_close_fail);
                }
            }
        });
    }

    @Override
    public void clearHistory(PoiSelectParam<?, ?> poiSelectParam) {
        // A null param returns before the dialog appears.
        if (poiSelectParam == null) {
            return;
        }
        mView.showProgressDialog(mView.getString(R.string.poi_one_address_waiting), true);
        mModel.clearHistory(poiSelectParam, new ResultCallback<HttpResultBase>() {
            @Override
            public void success(HttpResultBase recClearInput) {
                if (recClearInput == null) {
                    return;
                }
                mView.dismissProgressDialog();
                // Shows success only on errno 0; other codes show the server failure toast.
                if (recClearInput.errno == 0) {
                    mView.showToastComplete("清除历史记录成功");
                } else {
                    mView.showToastError(mView.getString(R.string.backup_server_home_company_fail));
                }
            }

            @Override
            public void failure(IOException exception) {
                mView.dismissProgressDialog();
                mView.showToastError(mView.getString(R.string.backup_server_home_company_fail));
            }
        });
    }

    @Override
    public void getPoiDetail(PoiSelectParam<?, ?> param, RpcPoi poi, final ResultCallback<PoiDetailInfo> callback) {
        // Forwards the model's result or error to the caller's callback, and a null callback is
        // allowed.
        mView.showProgressDialog(false);
        mModel.getPoiDetail(param, poi, new ResultCallback<PoiDetailInfo>() {
            @Override
            public void success(PoiDetailInfo detailInfo) {
                mView.dismissProgressDialog();
                if (callback != null) {
                    callback.onSuccess(detailInfo);
                }
            }

            @Override
            public void failure(IOException exception) {
                mView.dismissProgressDialog();
                if (callback != null) {
                    callback.onFailure(exception);
                }
            }
        });
    }

    /**
     * Starts at type -1 and a null query, so the first check for any other type reports a
     * mismatch.
     */
    private static class LastQueryDataKey {
        private int addressType = -1;
        private String queryText;

        /**
         * The types are compared first. For queries, a non-null stored query uses equals, and a
         * null stored query matches only null: (3, null) matches isSame(3, null) but not isSame(3,
         * "").
         */
        private boolean isSame(int addressType, String queryText) {
            if (this.addressType != addressType) {
                return false;
            }

            if (this.queryText != null) {
                //queryText可能为null
                return this.queryText.equals(queryText);
            }

            return queryText == null;
        }

        /**
         * Overwrites both fields together, which makes any reply for the previous key stale.
         */
        private void setKey(int addressType, String queryText) {
            this.addressType = addressType;
            this.queryText = queryText;
        }
    }
}
