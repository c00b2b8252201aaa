/*
 * Holds one list entry for the bottom guide card: a searched place paired with its selection flag.
 * Two entries are equal only when both the place and the flag match.
 */
package com.sdk.address.address.confirm.search.card

import com.sdk.poibase.model.RpcPoi

/**
 * 地点
 */
class PoiAddress(
        /**
         * 系统搜索得到的地点信息
         */
        val rpcPoi: RpcPoi?,
        /**
         * 是否被选中
         */
        var isSelected: Boolean) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is PoiAddress) return false

        if (rpcPoi != other.rpcPoi) return false
        if (isSelected != other.isSelected) return false

        return true
    }

    /**
     * The hash mixes the same two fields that equals compares, so equal entries always hash alike.
     * Because isSelected is mutable, flipping it changes the hash of an entry already stored in a
     * hash-based collection.
     */
    override fun hashCode(): Int {
        var result = rpcPoi?.hashCode() ?: 0
        result = 31 * result + if (isSelected) 1 else 0
        return result
    }

    override fun toString(): String {
        return "PoiAddress(rpcPoi=$rpcPoi, isSelected=$isSelected)"
    }
}
