/*
 * Builds the values the destination search-confirm flow hands around: an operation tag from the
 * entrance type and page parameters, two app-local broadcasts (one to close the suggestion
 * activity, one carrying a home/company address update), and the CommonAddressResult for a map
 * drag or a picked suggestion. generateDefaultCommonAddress takes op and writes it into the
 * synthetic poi's srctag and, as a fallback, into the result's operation. Nothing is stored
 * between calls, so the methods can be called in any order.
 */
package com.sdk.address.address.confirm.search.util

import android.content.Context
import android.content.Intent
import android.text.TextUtils

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.didi.common.map.model.LatLng
import com.didi.sdk.map.common.base.model.CommonAddressResult
import com.sdk.address.R
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.model.ContentAndColor
import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.RpcPoiBaseInfo
import com.sdk.poibase.model.RpcPoiExtendInfo
import com.sdk.poibase.model.common.RpcCommonPoi
import com.sdk.poibase.model.startpoint.StartBottomCardInfo
import com.sdk.poibase.model.startpoint.StartBubbleInfo

object SearchCommonUtil {

    /**
     * The bubble-page flag wins over any entrance type. For "sug_bottom_map_choose_t" or
     * "top_tab_map_choose_t", a non-empty end poi gives "default"; otherwise the top-tab entrance
     * gives "rec_tab_head" and the bottom one gives "sug_list_tail". A null or unknown entrance
     * type falls through to the empty string.
     */
    @JvmStatic
    fun getOperation(entranceType: String?, mPoiSelectParam: PoiSelectParam<*, *>): String {
        if (mPoiSelectParam.is80BubblePageInto) {
            return "tab_poi"
        } else if (entranceType != null) {
            when (entranceType) {
                "rec_map_choose_t" -> return "rec_poi"
                "sug_map_choose_t" -> return "sug_poi"
                "sug_bottom_map_choose_t", "top_tab_map_choose_t" ->
                    return if (mPoiSelectParam.endPoiAddressPair?.isRpcPoiNotempty == true) {
                        "default"
                    } else if ("top_tab_map_choose_t".equals(entranceType, ignoreCase = true))
                        "rec_tab_head"
                    else
                        "sug_list_tail"
                "home_company_map_choose_t" -> return "default"
            }
        }
        return ""
    }

    @JvmStatic
    fun sendFinishSugBroadcastReceiver(mContext: Context) {
        // Only receivers registered with LocalBroadcastManager for this action get it, and the
        // intent carries no extras.
        val intent = Intent()
        intent.action = "sdk_address_finish_sug_activity"
        LocalBroadcastManager.getInstance(mContext.applicationContext).sendBroadcast(intent)
    }

    @JvmStatic
    fun sendUpdateCompanyAndHomeBroadcast(mContext: Context, type: Int, address: RpcCommonPoi?) {
        val intent = Intent()
        // Receivers read the payload under the extra keys "type" and "address", and address may be
        // null.
        intent.action = "sdk_address_update_company_address"
        intent.putExtra("type", type)
        intent.putExtra("address", address)
        LocalBroadcastManager.getInstance(mContext.applicationContext).sendBroadcast(intent)
    }

    /**
     * Returns one of three outcomes. With isDrag, it builds a synthetic poi at latLng and ignores
     * sugPoi. Otherwise it fills in sugPoi itself. If isDrag is false and sugPoi is null, it
     * returns null.
     */
    @JvmStatic
    fun generateDefaultCommonAddress(
        mContext: Context, isDrag: Boolean,
        latLng: LatLng, op: String, sugPoi: RpcPoi?,
        bubbleText: String?
    ): CommonAddressResult? {
        val text_default_dorp_end =
            mContext.resources.getString(R.string.poi_one_address_confirm_destination_bubble_end_text)
        var commonAddressResult: CommonAddressResult? = null
        if (isDrag) {
            val rpcPoiBaseInfo = RpcPoiBaseInfo()
            rpcPoiBaseInfo.displayname = text_default_dorp_end
            rpcPoiBaseInfo.address = text_default_dorp_end
            rpcPoiBaseInfo.addressAll = text_default_dorp_end
            // No city is resolved here, so city_id is -1 and the name comes from the default-city
            // resource.
            rpcPoiBaseInfo.city_id = -1
            rpcPoiBaseInfo.city_name =
                mContext.resources.getString(R.string.poi_one_address_select_city_default_name)
            // srctag ends with op; for example, op "rec_poi" gives "android_default_rec_poi".
            rpcPoiBaseInfo.poi_id = "rgeo_default"
            rpcPoiBaseInfo.srctag = "android_default_" + op
            // The coordinates are copied from latLng and labelled "gcj02".
            rpcPoiBaseInfo.lat = latLng.latitude.toDouble()
            rpcPoiBaseInfo.lng = latLng.longitude.toDouble()
            rpcPoiBaseInfo.coordinate_type = "gcj02"
            val defaultSugPoi = RpcPoi()
            defaultSugPoi.base_info = rpcPoiBaseInfo
            defaultSugPoi.extend_info = RpcPoiExtendInfo()
            defaultSugPoi.extend_info?.dropOffBubbleInfo = StartBubbleInfo()
            defaultSugPoi.extend_info?.dropOffBubbleInfo?.bubbleTop = ContentAndColor()

            // A null and an empty bubbleText both fall back to the destination-end resource
            // string.
            var text = bubbleText
            if (text.isNullOrEmpty()) {
                text = mContext.resources.getString(R.string.poi_one_address_select_destination_end_text)
            }
            defaultSugPoi.extend_info?.dropOffBubbleInfo?.bubbleTop?.content = text
            // The drag branch puts its failure text in cardTop, while the suggestion branch uses
            // cardBottom.
            defaultSugPoi.extend_info?.dropOffCardInfo = StartBottomCardInfo()
            defaultSugPoi.extend_info?.dropOffCardInfo?.cardTop = ContentAndColor()
            defaultSugPoi.extend_info?.dropOffCardInfo?.cardTop?.content =
                mContext.resources.getString(R.string.search_drag_failed_top_content)

            // The result's display name is the drop-end text, not the bubble text.
            commonAddressResult = CommonAddressResult(defaultSugPoi, false, text_default_dorp_end)
        } else if (sugPoi != null) {
            commonAddressResult = CommonAddressResult(sugPoi, false, "")
            // This replaces any extend_info the caller's poi already had, so earlier bubble or
            // card data on it is dropped.
            sugPoi.extend_info = RpcPoiExtendInfo()
            val displayName: String? = sugPoi.base_info.displayname
            sugPoi.extend_info?.dropOffBubbleInfo = StartBubbleInfo()
            sugPoi.extend_info?.dropOffBubbleInfo?.bubbleTop = ContentAndColor()
            sugPoi.extend_info?.dropOffBubbleInfo?.bubbleTop?.content = displayName
            // Reading displayName back from the bubble keeps the result and the bubble showing the
            // same name, which may be null.
            commonAddressResult.displayName = sugPoi.extend_info?.dropOffBubbleInfo?.bubbleTop?.content
            sugPoi.extend_info?.dropOffCardInfo = StartBottomCardInfo()
            sugPoi.extend_info?.dropOffCardInfo?.cardBottom = ContentAndColor()
            sugPoi.extend_info?.dropOffCardInfo?.cardBottom?.content = 
                mContext.resources.getString(R.string.search_select_failed_top_content)
            commonAddressResult.absorb = "none"
            // absorb is set explicitly here, and reGoResult points at the same sugPoi.
            commonAddressResult.reGoResult = sugPoi
        }

        // Only empty fields are filled: operation from op, and absorb from "none".
        commonAddressResult?.let {
            if (TextUtils.isEmpty(it.operation)) {
                it.operation = op
            }
            if (TextUtils.isEmpty(it.absorb)) {
                it.absorb = "none"
            }
        }

        return commonAddressResult
    }
}
