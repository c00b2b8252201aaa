/*
 * Describes the content of one minibus address bubble. sign and addressDes are drawable resource
 * IDs, and MinibusBubbleMarkerView hides either one when it is -1. content and desc are the
 * bubble's text lines, and type picks the text colour and arrow.
 */
package com.didi.map.element.draw.model

import com.didi.map.element.draw.R

data class MinibusAddressMarkerData(
        val sign: Int,
        val addressDes: Int,
        val content: String,
        val desc: String,
        val type: ContentDisplayType) {
    /**
     * Selects how the bubble styles the content text and whether an arrow appears. CONTENT_NONE
     * hides both the text and the arrow.
     */
    enum class ContentDisplayType {
        CONTENT_NONE,
        CONTENT_COLOR_ADDRESS,
        CONTENT_COLOR_ADDRESS_ARROW,
        CONTENT_COLOR_URL,
        CONTENT_COLOR_HINT }

    /**
     * Drawable resource IDs for the get-on and send-off sign and zone icons.
     */
    companion object {
        val GET_ON_SIGN = R.drawable.minibus_geton_sign
        val SEND_OFF_SIGN = R.drawable.minibus_stopoff_sign
        val GET_ON_ZONE_ICON = R.drawable.minibus_get_on_zone
        val SEND_OFF_ZONE_ICON = R.drawable.minibus_stop_off_zone
        private val ZONE_NO_STATION_ICON = R.drawable.minibus_zone_no_station
        private val LOCATION_NO_OPEN_ICON = R.drawable.minibus_location_no_open
        private val NETWORK_EXCEPTION = R.drawable.minibus_network_exception
    }
}
