/*
 * Events a live picture gallery reports to its host: clicks and swipes with the main poi id,
 * confirm and close.
 */
package com.didi.map.element.card.gallery

interface LiveGalleryControlCallback {
    fun livePicClicked(
        startPosition: Int,
        mainPoiId: String?
    ) // start_position指的是点击或者滑动的起始位置，mainPoiId指的是主推poi_id
    fun livePicSwitched(
        position: Int,
        mainPoiId: String?
    )// position指的是滑向的位置，mainPoiId指的是主推poi_id
    fun livePicConfirmBtnClicked()
    fun livePicClosed()
}
