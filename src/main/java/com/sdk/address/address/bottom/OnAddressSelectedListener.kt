package com.sdk.address.address.bottom

import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.model.RpcPoi

/**
 * Callbacks from the bottom address panel to its host.
 */
interface OnAddressSelectedListener {
    /**
     * 用户点选地址的回调
     *
     * @param address 用户选点的地理位置信息
     * @param isRec 是否是推荐地址
     */
    fun onAddressSelected(address: RpcPoi, isRec: Boolean)

    /**
     * 添加常用地址的回调
     */
    fun onAddCommonAddress()

    /**
     * 提示条点击的回调
     */
    fun onTipViewClick(curPoiSelectParam: PoiSelectParam<*, *>)

    /**
     * 添加我的位置
     */
    fun onAddMyLocation(address: RpcPoi)

    /**
     * 地图选点入口点击的回调
     * @param buttonContent 点击的入口类型
     */
    fun onMapSelectEntranceClick(buttonContent: String)
}
