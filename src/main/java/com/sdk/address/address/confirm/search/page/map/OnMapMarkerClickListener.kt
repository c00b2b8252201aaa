/*
 * Callback for a tapped marker icon, giving its tag and search data.
 */
package com.sdk.address.address.confirm.search.page.map

interface OnMapMarkerClickListener {

    fun onMapMarkerIconClick(tag: String?, searchPoiDataPair: SearchPoiDataPair)

}
