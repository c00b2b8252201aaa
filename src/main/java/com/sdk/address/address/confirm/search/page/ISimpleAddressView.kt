package com.sdk.address.address.confirm.search.page

import com.sdk.address.address.view.IAddressView
import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.common.RpcCommonPoi
import com.sdk.poibase.model.recsug.TipsBarInfo
import com.sdk.poibase.model.recsug.TipsInfo

import java.util.ArrayList

/**
 * Every member has a default. Implementers override only the callbacks their screen uses, and the
 * rest do nothing.
 */
interface ISimpleAddressView: IAddressView {

    fun setSugTips(tipsInfo: TipsInfo?) {}

    /**
     * Passes from and to through with the tips bar data. Null is allowed for all three.
     */
    fun setSugTipsBar(tipsInfo: TipsBarInfo?, from: String?, to: String?) {}

    fun setSearchOpoeartionStatus(status: Int) {}

    fun setCommonAddressViewShow(isShow: Boolean) {}

    fun setTipsLayoutViewShow(isShow: Boolean) {}

    /**
     * Without an override this reports the view as attached, so callers carry on updating it.
     */
    fun isFragmentDetached(): Boolean {
        return false
    }

    fun showErrorView(isShow: Boolean, errorMsg: String?) {}

    fun showContentView() {}

    fun showProgressView() {}

    fun showProgressDialogV2(content: String?, isCancel: Boolean) {}

    fun dismissProgressDialogV2() {}

    fun showToastErrorV2(msg: String?) {}

    fun showProgressDialog(isCancel: Boolean) {}

    fun showProgressDialog(content: String?, isCancel: Boolean) {}

    fun dismissProgressDialog() {}

    fun showToastError(msg: String?) {}

    fun showToastComplete(msg: String?) {}

    fun updateHomeAddress(poiAddress: RpcCommonPoi?) {}

    fun updateCompanyAddress(poiAddress: RpcCommonPoi?) {}

    fun updateCommonAddress(mArrayList : ArrayList<RpcPoi>?) {}

    /**
     * 显示没有搜索结果视图
     */
    fun showNoSearchView(errInfo: String?) {}

    /**
     * Without an override this returns an empty string for any resource id.
     */
    fun getString(id: Int): String {
        return ""
    }

    /**
     * 错误上报的tip
     */
    fun addWrongReportView(isShow: Boolean, text: String?) {}

    fun addMapSelectEntrance(isShow: Boolean) {}

    /**
     * Hands the chosen POI back together with a code for where the result came from.
     */
    fun setResultBack(resultFrom: Int, poiFrom: RpcPoi?) {}

    fun poiDelete(poi: RpcPoi?) {}

    fun updatePoweredByLogo(logoUrl : String?) {}

    fun showHasCommonAddressButError() {}
}
