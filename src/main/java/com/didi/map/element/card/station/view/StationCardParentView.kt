/*
 * Wraps the compose view with a close button and turns its events into tracking calls and
 * OnStationCardDataListener calls. updateStationView stores the scene and the listener and builds
 * the tracking entity that notifyStationDialogShow reports later. Before the first
 * updateStationView, that report carries a null entity and no listener is told. Mode changes, mode
 * reads and the touch state pass straight through to the compose view. setMapFlowInputConfig
 * decides whether the close button shows and supplies the callback that closes the dialog.
 */
package com.didi.map.element.card.station.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.didi.map.element.card.MapFlowSceneParam
import com.didi.map.element.card.entity.MapFlowInputConfig
import com.didi.map.element.card.station.model.MapStationTrackEntity
import com.didi.map.element.draw.R
import com.didi.map.element.utils.MapFlowOmegaUtils
import com.sdk.poibase.AddressParam
import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.RpcPoiBaseInfo
import com.sdk.poibase.model.poi.StationV3FunctionArea
import com.sdk.poibase.model.poi.StationV3Info

/**
 * The station card as a dialog shows it: a close button over the compose view, which the page
 * fills with updateStationView and switches with updateViewMode.
 */
class StationCardParentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    interface OnStationCardDataListener {
        fun onConfirmSelectItem(abstractMarkerInfo: RpcPoi?)
        fun onConfirmButtonClick()
        fun onConfirmGuideClick()
        fun onSelectFunctionArea(functionArea: StationV3FunctionArea?)
        fun upDateDepartureBubble(isSelectedPoint: Boolean)
        fun onStationDialogShow()
    }

    private val composeView: StationCardComposeView
    private var dataListener: OnStationCardDataListener? = null
    private var sceneParam: MapFlowSceneParam? = null
    private var mapFlowInputConfig: MapFlowInputConfig? = null
    /**
     * Null until updateStationView runs; each call rebuilds it.
     */
    private var trackEntity: MapStationTrackEntity? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.map_station_card_parent_view, this)
        composeView = findViewById(R.id.station_compose_view)
        findViewById<View>(R.id.map_station_close_image).setOnClickListener {
            // The close click is tracked first, then the config's callback is asked to close the
            // dialog. With no config, or a null callback, only the tracking happens, and null
            // scene ids are tracked as null.
            MapFlowOmegaUtils.trackMapStationCancelClick(sceneParam?.entrancePageId, sceneParam?.pageId)
            mapFlowInputConfig?.mapFlowControllCallback?.onCloseCardDialog()
        }
        // Registered once. Each handler reads dataListener at event time, so a listener replaced
        // by a later updateStationView takes over from the next event on.
        composeView.setListener(object : StationCardComposeView.IMapStationComposeListener {
            override fun onConfirmButtonClick() {
                MapFlowOmegaUtils.trackMapStationConfirmClick(sceneParam?.entrancePageId, sceneParam?.pageId)
                dataListener?.onConfirmButtonClick()
            }

            override fun onSelectFunctionArea(functionArea: StationV3FunctionArea?) {
                // The pick is reported before the departure bubble is updated. The bubble gets
                // false for an area pick here and true for an item pick below.
                dataListener?.onSelectFunctionArea(functionArea)
                dataListener?.upDateDepartureBubble(false)
            }

            override fun onConfirmSelectItem(rpcPoi: RpcPoi?) {
                dataListener?.onConfirmSelectItem(rpcPoi)
                dataListener?.upDateDepartureBubble(true)
            }

            override fun onConfirmGuideClick() {
                dataListener?.onConfirmGuideClick()
            }
        })
    }

    fun updateStationView(addressParam: AddressParam<*, *>?, sceneParam: MapFlowSceneParam?, stationInfo: StationV3Info?,
                          selectedPoi: RpcPoiBaseInfo?, listener: OnStationCardDataListener?) {
        this.sceneParam = sceneParam
        this.dataListener = listener
        // Each id is null when its source is null; for example, a null addressParam or city_id
        // gives a null city id. Otherwise city_id is stored in its string form.
        trackEntity = MapStationTrackEntity(stationInfo?.traceId, addressParam?.city_id?.toString(), selectedPoi?.poi_id)
        composeView.updateData(stationInfo, selectedPoi, trackEntity)
    }

    fun updateViewMode(mode: Int, animate: Boolean) {
        composeView.updateViewMode(mode)
    }

    fun getViewMode(): Int = composeView.viewMode

    fun setMapFlowInputConfig(config: MapFlowInputConfig?) {
        mapFlowInputConfig = config
        // A null config shows the button. Only a config with isHideCloseButton set hides it.
        findViewById<View>(R.id.map_station_close_image).visibility =
            if (config != null && config.isHideCloseButton) View.GONE else View.VISIBLE
    }

    fun notifyStationDialogShow() {
        // Tracks the page mode current at the call, 3 or 2, and only then tells the listener.
        MapFlowOmegaUtils.trackMapStationDataListPageShow(trackEntity, composeView.viewMode)
        dataListener?.onStationDialogShow()
    }

    fun setTouchEnable(enable: Boolean) {
        composeView.setTouchEnable(enable)
    }
}
