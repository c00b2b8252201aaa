/*
 * Matches pickup guide card pictures to POIs by poi id: one function maps picture ids to POIs, the
 * other finds a POI's picture index.
 */
package com.didi.map.element.card.gallery

import com.sdk.poibase.model.PickupGuidePicCard
import com.sdk.poibase.model.RpcPoi

object DepartureLiveGalleryUtil {
    /**
     * Each picture is keyed by its poiId to the first POI with an equal poi_id. Unmatched pictures
     * are skipped, and repeated poiIds end as a single entry.
     */
    fun getPicsRpcPoiList(picCard: PickupGuidePicCard, rpcPoiList: List<RpcPoi>): HashMap<String, RpcPoi> {
        val picIdRpcPoiMap = HashMap<String, RpcPoi>()
        picCard.pics.forEach {
            val targetRpc = rpcPoiList.find { rpcPoi ->
                rpcPoi.base_info.poi_id == it.poiId
            }
            if(targetRpc != null){
                picIdRpcPoiMap[it.poiId] = targetRpc
            }
        }
        return picIdRpcPoiMap
    }

    fun getRpcPoiIndex(poi:RpcPoi, picCard: PickupGuidePicCard): Int{
        picCard.pics.forEachIndexed { index, gPicInfo ->
            if (gPicInfo.poiId == poi.base_info.poi_id){
                // A non-local return from the inline lambda, so the first match ends the function.
                return index
            }
        }
        return -1
    }
}
