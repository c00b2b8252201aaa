/*
 * Declares the presenter operations for the bottom address panel, covering common addresses,
 * delete, upload, suggestions, reverse geocoding, recommendations, history clearing, POI detail
 * and the search-record switch sync. Only getPoiDetail takes a callback. The other methods return
 * Unit, so their results cannot come back as return values.
 */
package com.sdk.address.address.bottom

import com.sdk.address.address.confirm.search.widget.SearchRecordSwitchView
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.ResultCallback
import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.poidetail.PoiDetailInfo

interface IBottomAddressPresenter {

    fun setHashCode(hashCode: Int)

    /**
     * The address may be null here, while poiDelete and uploadPoi require a non-null RpcPoi.
     */
    fun setCommonAddress(addressParam: PoiSelectParam<*, *>, address: RpcPoi?)

    fun poiDelete(addressParam: PoiSelectParam<*, *>, address: RpcPoi)

    fun uploadPoi(addressParam: PoiSelectParam<*, *>, targetAddress: RpcPoi)

    /**
     * @param isClickSearchButton 是否通过“搜索”按钮进行的搜索
     */
    fun getSuggestPoiList(searchParam: PoiSelectParam<*, *>?, queryString: String, isClickSearchButton: Boolean)

    /**
     * 获取逆地址编码反馈
     */
    fun getGeocodeResult(poiSelectParam: PoiSelectParam<*, *>, targetAddress: RpcPoi)

    /**
     * 获取推荐地址列表
     */
    fun getRecommendPoiList(poiSelectParam: PoiSelectParam<*, *>?)

    fun clearHistory(addressParam: PoiSelectParam<*, *>)

    fun getPoiDetail(param: PoiSelectParam<*, *>, poi: RpcPoi, callback: ResultCallback<PoiDetailInfo>)

    /**
     * Takes the switch view together with the desired isOpen state. This is the same view that
     * BottomAddressRvTitleView passes to its listener.
     */
    fun batchUpdateRecInfoSync(poiSelectParam: PoiSelectParam<*, *>?, isOpen: Boolean, searchRecordSwitchView: SearchRecordSwitchView)

}
