package com.sdk.address.waypointV6.listener

import android.widget.EditText

import com.sdk.poibase.PoiSelectParam

/**
 * WayPointHeader的回调接口
 */
interface WayPointHeaderListener {
    // 展示添加Header
    fun onWayPointViewAdd()

    // 展示删除Header
    fun onWayPointViewDeleted()

    // 展示city，显示获取焦点
    fun onShowCityAndHideAddress()

    // 展示Address，展示获取焦点
    fun onHideCityAndShowAddress()

    //查询操作
    fun onQueryCity(type: Int, query: String)

    //查询操作
    fun onQueryAddress(type: Int, addressSugPoiSelectParam: PoiSelectParam<*, *>?, query: String)

    // 城市编辑框焦点变化
    fun onCityEditGetFocus(hasFocus: Boolean, editText: EditText)
}
