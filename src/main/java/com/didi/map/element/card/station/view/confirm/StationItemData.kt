/*
 * Pairs a function area and a POI with a mutable selection flag that list rows read and toggle.
 */
package com.didi.map.element.card.station.view.confirm

import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.poi.StationV3FunctionArea

data class StationItemData(
    val functionArea: StationV3FunctionArea?,
    val rpcPoi: RpcPoi?,
    var isSelected: Boolean)
