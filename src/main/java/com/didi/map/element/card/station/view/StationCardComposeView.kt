/*
 * Inflates the station card layout and holds its two pages, showing one and hiding the other each
 * time updateViewMode accepts a mode. Data from updateData and the touch state from setTouchEnable
 * go to both pages alike. A next-step click on the function-area page switches to mode 2 inside
 * this view. The confirm page's item, button and guide clicks are forwarded to the listener from
 * setListener, and the function-area page is also given that listener.
 */
package com.didi.map.element.card.station.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.didi.map.element.card.station.model.MapStationTrackEntity
import com.didi.map.element.draw.R
import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.RpcPoiBaseInfo
import com.sdk.poibase.model.poi.StationV3FunctionArea
import com.sdk.poibase.model.poi.StationV3Info

/**
 * The two pages of a station card: the function areas (mode 3, "next step") and the pick-up
 * point list of the chosen area (mode 2, "confirm").
 */
class StationCardComposeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    interface IMapStationComposeListener {
        fun onConfirmButtonClick()
        fun onSelectFunctionArea(functionArea: StationV3FunctionArea?)
        fun onConfirmSelectItem(rpcPoi: RpcPoi?)
        fun onConfirmGuideClick()
    }

    private val funAreaView: StationSubFunAreaView
    private val confirmView: StationSubConfirmView
    private var listener: IMapStationComposeListener? = null
    /**
     * Starts at 3 and changes only through updateViewMode. Until that first runs, the pages keep
     * the visibility the inflated layout gives them.
     */
    var viewMode: Int = 3
        private set

    init {
        LayoutInflater.from(context).inflate(R.layout.map_station_card_view, this)
        funAreaView = findViewById(R.id.station_compose_page)
        confirmView = findViewById(R.id.station_confrim_view)
        // A next-step click switches pages here and reaches no listener: mode 3 becomes 2, the
        // function-area page is hidden and the confirm page is shown.
        funAreaView.setMOnNextStepClickListener(object : StationSubFunAreaView.OnNextStepClickListener {
            override fun onNextStepClick() {
                updateViewMode(2)
            }
        })
        // Each handler reads listener when the click happens, so a click before setListener, or
        // after it is set to null, is dropped.
        confirmView.setOnStationConfirmListener(object : StationSubConfirmView.OnMapStationConfirmListener {
            override fun onItemClick(address: RpcPoi?) {
                listener?.onConfirmSelectItem(address)
            }

            override fun onConfirmButtonClick() {
                listener?.onConfirmButtonClick()
            }

            override fun onStationGuideClick() {
                listener?.onConfirmGuideClick()
            }
        })
    }

    fun setListener(listener: IMapStationComposeListener?) {
        this.listener = listener
        // Within this class, only the confirm page's three clicks are forwarded to this listener.
        funAreaView.setOnStationListListener(listener)
    }

    fun updateData(stationInfo: StationV3Info?, selectedPoi: RpcPoiBaseInfo?, entity: MapStationTrackEntity?) {
        funAreaView.updateStationViewData(stationInfo, selectedPoi, entity)
        confirmView.updateStationViewData(stationInfo, selectedPoi, entity)
    }

    /** 3 shows the function areas, 2 the confirm list; other values are ignored. */
    fun updateViewMode(mode: Int) {
        if (mode != 2 && mode != 3) {
            return
        }
        // Example: updateViewMode(1) returns at the guard and changes nothing. updateViewMode(2)
        // records 2, passes it to the function-area page, then hides that page and shows the
        // confirm page.
        viewMode = mode
        funAreaView.updatePageMode(mode)
        funAreaView.visibility = if (mode == 3) View.VISIBLE else View.GONE
        confirmView.visibility = if (mode == 2) View.VISIBLE else View.GONE
    }

    fun setTouchEnable(enable: Boolean) {
        funAreaView.setConfirmButtonClickableAndEnable(enable)
        confirmView.setConfirmButtonClickableAndEnable(enable)
    }
}
