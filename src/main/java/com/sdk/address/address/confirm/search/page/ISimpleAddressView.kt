/*
 * Gives default bodies to every IAddressView member listed here, so an implementer overrides only
 * the ones it uses. Almost all of them do nothing. isFragmentDetached reports false and getString
 * returns an empty string whatever id it gets.
 */
package com.sdk.address.address.confirm.search.page

import com.sdk.address.address.view.IAddressView
import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.common.RpcCommonPoi
import com.sdk.poibase.model.recsug.TipsBarInfo
import com.sdk.poibase.model.recsug.TipsInfo

import java.util.ArrayList

/**
 * An implementing class can still override any of these defaults, for example to show real
 * progress or errors.
 */
interface ISimpleAddressView: IAddressView {

    override fun setSugTips(tipsInfo: TipsInfo?) {}

    override fun setSugTipsBar(tipsInfo: TipsBarInfo?, from: String?, to: String?) {}

    override fun setSearchOpoeartionStatus(status: Int) {}

    override fun setCommonAddressViewShow(isShow: Boolean) {}

    override fun setTipsLayoutViewShow(isShow: Boolean) {}

    /**
     * Unless overridden, the view always reports itself as attached.
     */
    override fun isFragmentDetached(): Boolean {
        return false
    }

    override fun showErrorView(isShow: Boolean, errorMsg: String?) {}

    override fun showContentView() {}

    override fun showEmptyView() {}

    override fun showProgressView() {}

    override fun showProgressDialogV2(content: String?, isCancel: Boolean) {}

    override fun dismissProgressDialogV2() {}

    override fun showToastErrorV2(msg: String?) {}

    override fun showProgressDialog(isCancel: Boolean) {}

    override fun showProgressDialog(content: String?, isCancel: Boolean) {}

    override fun dismissProgressDialog() {}

    override fun showToastError(msg: String?) {}

    override fun showToastComplete(msg: String?) {}

    override fun updateHomeAddress(poiAddress: RpcCommonPoi?) {}

    override fun updateCompanyAddress(poiAddress: RpcCommonPoi?) {}

    /**
     * The list is ignored in the default body, whether it is null or not.
     */
    override fun updateCommonAddress(mArrayList : ArrayList<RpcPoi>?) {}

    /**
     * 显示没有搜索结果视图
     */
    override fun showNoSearchView(errInfo: String?) {}

    /**
     * No resource lookup happens here; every id yields an empty string unless an implementer
     * supplies its own version.
     */
    override fun getString(id: Int): String {
        return ""
    }

    /**
     * 错误上报的tip
     */
    override fun addWrongReportView(isShow: Boolean, text: String?) {}

    override fun addMapSelectEntrance(isShow: Boolean) {}

    override fun setResultBack(resultFrom: Int, poiFrom: RpcPoi?) {}

    override fun poiDelete(poi: RpcPoi?) {}

    override fun updatePoweredByLogo(logoUrl : String?) {}

    /**
     * Like the other callbacks, this does nothing unless overridden.
     */
    override fun showHasCommonAddressButError() {}
}
