/*
 * Five contexts in which a POI selection can take place.
 */
package com.sdk.address.address.bottom

enum class PoiSelectType {
    POI_SELECT, WAY_POINT, DEPARTURE_CONFIRM, DESTINATION_CONFIRM, REPORT_POI
}
