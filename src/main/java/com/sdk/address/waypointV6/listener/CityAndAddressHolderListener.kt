/*
 * Declares the callbacks a WayPointCityAndAddressHolder uses to report a delete request, an
 * address query and edits to its city and address fields. Each callback passes the holder itself,
 * so one listener can serve several holders.
 */
package com.sdk.address.waypointV6.listener

import android.text.Editable

import com.sdk.address.waypointV6.widget.WayPointCityAndAddressHolder

interface CityAndAddressHolderListener {
    // 删除某个地址项
    fun onDeleteAddressItem(position: Int, topListener: WayPointCityAndAddressHolder)

    // 查询address
    fun onQueryAddress(topListener: WayPointCityAndAddressHolder)

    // 城市编辑
    fun onCityEditChanged(text: Editable?, holder: WayPointCityAndAddressHolder)

    // 地址编辑
    fun onAddressEditChanged(text: Editable?, holder: WayPointCityAndAddressHolder)
}
