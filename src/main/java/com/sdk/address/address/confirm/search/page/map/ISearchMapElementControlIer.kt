/*
 * Contract for placing search-result markers on the map, showing one selected marker, resetting
 * the list and exposing the selected map elements.
 */
package com.sdk.address.address.confirm.search.page.map

import com.didi.common.map.internal.IMapElement

interface ISearchMapElementControlIer {
    fun addSearchListMarkers(addresses: List<SearchPoiDataPair>)
    fun showSelectMarker(isGoneOtherMarkers: Boolean, searchPoiDataPair: SearchPoiDataPair)
    fun resetSearchList()
    fun setCurrentIsSelected(isSelect: Boolean)
    fun setLang(lang: String?)
    fun getCurrentSelectedMarkers(): List<IMapElement>?
}
