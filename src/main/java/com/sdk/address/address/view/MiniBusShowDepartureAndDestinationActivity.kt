/*
 * Shows a minibus trip's pickup and drop-off stations on a static map. It reads start and end
 * coordinates, display names, a station token and a caller id from URL-encoded intent extras. Once
 * the map is ready it asks the POI API for station data. A successful response draws station
 * markers, zone circles, bubble markers and bottom panel text through two separate element
 * controllers; a failure draws fixed-size circles and default texts. The isStart flag keeps the
 * pickup or drop-off selection across the asynchronous reply, and initParams must run before
 * onMapReady, which turns the parsed numbers into LatLng values.
 */
package com.sdk.address.address.view

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.didi.common.map.Map
import com.didi.common.map.MapUtils
import com.didi.common.map.MapVendor
import com.didi.common.map.MapView
import com.didi.common.map.OnMapReadyCallBack
import com.didi.common.map.model.BitmapDescriptorFactory
import com.didi.common.map.model.CameraUpdateFactory
import com.didi.common.map.model.LatLng
import com.didi.common.map.model.MarkerOptions
import com.didi.drouter.annotation.Router
import com.didi.map.element.draw.marker.MiniBusMapElementController
import com.didi.map.element.draw.model.MinibusAddressMarkerData
import com.didi.map.element.draw.utils.MapElementDrawUtils
import com.didi.map.element.draw.view.MinibusBubbleMarkerView
import com.didi.sdk.app.scene.Scene
import com.didi.sdk.app.scene.SceneManager
import com.didi.sdk.map.common.base.location.MyLocation
import com.didichuxing.bigdata.dp.locsdk.DIDILocation
import com.didichuxing.bigdata.dp.locsdk.ErrInfo
import com.sdk.address.R
import com.sdk.address.address.AddressTrack
import com.sdk.address.address.widget.MiniBusLocationMarker
import com.sdk.address.fastframe.BaseActivity
import com.sdk.address.util.MapUtil
import com.sdk.poibase.PoiBaseApiFactory
import com.sdk.poibase.PoiBaseLog
import com.sdk.poibase.model.IHttpListener
import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.minibus.MiniBusStationInfoResult
import com.sdk.poibase.model.minibus.MiniBusStationParam
import java.io.IOException
import java.net.URLDecoder

/**
 *     desc   : 显示站点 Marker 以及上下车的页面
 */
@Router(scheme = "OneTravel", host = "minibus", path = "/showStations")
class MiniBusShowDepartureAndDestinationActivity : BaseActivity(),
    MiniBusDepartureAndDestinationBottomLayout.OnPickupClickListener,
    MiniBusDepartureAndDestinationBottomLayout.OnDropOffClickListener {

    /**
     * Log tag passed to every PoiBaseLog call in this activity.
     */
    private val TAG = MiniBusShowDepartureAndDestinationActivity::class.java.simpleName

    /**
     * Intent extra keys read by initParams. Each value is URL-decoded before use, so callers may
     * pass percent-encoded strings.
     */
    private val FROM_LAT = "from_lat"
    private val FROM_LNG = "from_lng"
    private val FROM_DIAPLAYNAME = "from_displayname"
    private val TO_LAT = "to_lat"
    private val TO_LNG = "to_lng"
    private val TO_DIAPLAYNAME = "to_displayname"
    private val MINIBUS_TOKEN = "mapinfo_cache_token"
    private val CALLER_ID = "caller_id"

    /**
     * Assigned only inside onMapReady, so it is null until the map has loaded; every use goes
     * through a safe call.
     */
    private var map: Map? = null
    private var mapView: MapView? = null
    /**
     * Assigned in onMapReady and used without an initialization check in the response handlers and
     * showErrorView. onDestroy checks isInitialized because the activity can finish before the map
     * is ready.
     */
    private lateinit var mapElementControllerPick: MiniBusMapElementController
    private lateinit var mapElementControllerDrop: MiniBusMapElementController
    private var container: MiniBusDepartureAndDestinationBottomLayout? = null
    /**
     * Raw parsed coordinates. Each stays null when its extra is missing or empty. startLocation
     * and endLocation are built from them and may later be replaced by the recommended point in
     * the station response.
     */
    private var startLat: Double? = null
    private var startLng: Double? = null
    private var endLat: Double? = null
    private var endLng: Double? = null
    private var startLocation: LatLng? = null
    private var endLocation: LatLng? = null
    /**
     * Station lists from the last successful response, passed to the controllers to draw station
     * markers.
     */
    private var startList: List<RpcPoi>? = null
    private var endList: List<RpcPoi>? = null
    /**
     * Required. If it is still empty after initParams, onCreate finishes the activity before the
     * map is set up.
     */
    private var minibusStationToken: String? = null
    private var startDisplayName: String? = null
    private var endDisplayName: String? = null
    private var bizCallerId: String? = null

    private var poiDes: TextView? = null
    private var poiDesFail: TextView? = null
    private var poiWalkingDes: TextView? = null
    private var bottomDesc: TextView? = null
    private var bottomDescFail: TextView? = null

    /**
     * Records which side the user selected. onPickupClick sets it true and onDropOffClick sets it
     * false; after a response or an error it decides which side to refresh and centre on.
     */
    private var isStart = true

    /**
     * Walking descriptions from the response bubble info, or default strings. They stay null until
     * a successful response.
     */
    private var poiDesWalkingStrStart: String? = null
    private var poiDesWalkingStrEnd: String? = null

    /**
     * Bubble texts. Both the success path and showErrorView set them before calling updateUI,
     * which turns them into strings with toString.
     */
    private var startMarkerText: String? = null
    private var endMarkerText: String? = null

    private var pickupTextView: TextView? = null
    private var dropOffTextView: TextView? = null

    private var scene: Scene? = null

    /**
     * Left empty; onCreate sets the layout itself with setContentView.
     */
    override fun loadContentView(bundle: Bundle?) {

    }

    /**
     * Order matters: the layout is inflated first so container exists, extras are parsed before
     * the map callback reads them, and the request starts only inside onMapReady.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_departure_and_destination)
        container = findViewById(R.id.minibus_show_start_end_bottom_layout)
        val intent = intent
        // Missing intent or extras ends the activity at once; nothing else has been started yet,
        // so there is nothing to undo.
        if (intent == null) {
            PoiBaseLog.e(TAG, "intent is empty")
            finish()
            return
        }
        if (intent.extras == null) {
            PoiBaseLog.e(TAG, "intent extras is empty")
            finish()
            return
        }

        intent.extras?.let {
            initParams(it)
        }

        // Checked after parsing, because a NumberFormatException in initParams leaves the token
        // unset and also lands here.
        if (TextUtils.isEmpty(minibusStationToken)) {
            PoiBaseLog.e(TAG, "minibusStationToken is empty")
            finish()
            return
        }
        mapView = findViewById(R.id.minibus_show_departure_destination_map)

        // The map view must get the vendor and the saved state before getMapAsync. The later
        // lifecycle overrides forward onStart, onResume, onPause, onStop and onDestroy to it.
        mapView?.init(MapVendor.DIDI)
        mapView?.onCreate(savedInstanceState)
        mapView?.getMapAsync(object : OnMapReadyCallBack {
            override fun onMapReady(map: Map?) {
                this@MiniBusShowDepartureAndDestinationActivity.map = map
                // Every gesture is turned off, so the map moves only through the camera calls in
                // this class.
                this@MiniBusShowDepartureAndDestinationActivity.map?.apply {
                    uiSettings?.apply {
                        setTiltEnabled(false)
                        setRotateGesturesEnabled(false)
                        setZoomEnabled(false)
                        setScrollEnabled(false)
                        setTouchEnabled(false)
                        setAllGesturesEnabled(false)
                    }
                }
                // When isDisplayMapLogo is set, the logo and the scale view are both placed at the
                // logoLeft offset.
                if (isDisplayMapLogo) {
                    if (this@MiniBusShowDepartureAndDestinationActivity.map != null) {
                        this@MiniBusShowDepartureAndDestinationActivity.map?.uiSettings?.setScaleAndLogoMode(4)
                    }
                    if (this@MiniBusShowDepartureAndDestinationActivity.map != null) {
                        this@MiniBusShowDepartureAndDestinationActivity.map?.uiSettings?.setLogoLeft(
                            this@MiniBusShowDepartureAndDestinationActivity.logoLeft
                        )
                    }
                    if (this@MiniBusShowDepartureAndDestinationActivity.map != null) {
                        this@MiniBusShowDepartureAndDestinationActivity.map?.uiSettings?.setScaleViewLeft(
                            this@MiniBusShowDepartureAndDestinationActivity.logoLeft
                        )
                    }
                }
                // MyLocation draws the user's position with a MiniBusLocationMarker. It is fed by
                // handleLocationChanged and started again on each onResume.
                val iMarker =
                    MiniBusLocationMarker(
                        this@MiniBusShowDepartureAndDestinationActivity,
                        this@MiniBusShowDepartureAndDestinationActivity.map
                    )
                this@MiniBusShowDepartureAndDestinationActivity.myLocation =
                    MyLocation(
                        this@MiniBusShowDepartureAndDestinationActivity,
                        this@MiniBusShowDepartureAndDestinationActivity.map,
                        this@MiniBusShowDepartureAndDestinationActivity.mLocationListener,
                        iMarker
                    )
                this@MiniBusShowDepartureAndDestinationActivity.myLocation?.start()

                // A LatLng is built only when both parts parsed. For example, from_lat "39.9" with
                // an empty from_lng leaves startLocation null, so no start marker or camera move
                // happens unless the response supplies a recommended point.
                if (this@MiniBusShowDepartureAndDestinationActivity.startLat != null && this@MiniBusShowDepartureAndDestinationActivity.startLng != null) {
                    this@MiniBusShowDepartureAndDestinationActivity.startLocation = LatLng(
                        this@MiniBusShowDepartureAndDestinationActivity.startLat!!,
                        this@MiniBusShowDepartureAndDestinationActivity.startLng!!
                    )
                }
                if (this@MiniBusShowDepartureAndDestinationActivity.endLat != null && this@MiniBusShowDepartureAndDestinationActivity.endLng != null) {
                    this@MiniBusShowDepartureAndDestinationActivity.endLocation = LatLng(
                        this@MiniBusShowDepartureAndDestinationActivity.endLat!!,
                        this@MiniBusShowDepartureAndDestinationActivity.endLng!!
                    )
                }
                // Pickup and drop-off each get their own controller, so their stations and circles
                // are drawn and later removed independently.
                this@MiniBusShowDepartureAndDestinationActivity.mapElementControllerPick =
                    MiniBusMapElementController(
                        this@MiniBusShowDepartureAndDestinationActivity,
                        map
                    )
                this@MiniBusShowDepartureAndDestinationActivity.mapElementControllerDrop =
                    MiniBusMapElementController(
                        this@MiniBusShowDepartureAndDestinationActivity,
                        map
                    )
                // Runs only after both controllers exist and map is set, because the response
                // handler and showErrorView use both without checks.
                this@MiniBusShowDepartureAndDestinationActivity.setStationToken(this@MiniBusShowDepartureAndDestinationActivity.minibusStationToken)

                // The padding is applied again on every surface change, and it affects where later
                // camera moves centre the locations.
                if (map != null) {
                    map.setSurfaceChangeListener(
                        Map.SurfaceChangeListener {
                            map.setPadding(97, 100, 97, 510)
                        }
                    )
                }
            }

        })

        // The scene is entered here and exited in onDestroy, so the two calls stay paired for the
        // activity's lifetime.
        scene = Scene("mini_bus", "departure_show_station_page")
        SceneManager.enterServiceScene(scene!!)

        setToolbarVisibility(View.GONE)
        // initView can run before onMapReady; in that case map is still null and its camera move
        // is skipped by the safe call.
        initView()
        AddressTrack.trackMiniBusStationShow()
    }

    /**
     * 初始化启动参数
     */
    private fun initParams(data: Bundle) {
        try {
            // getStringFromBundle never returns null; a missing key gives "", which the
            // isNullOrEmpty checks skip.
            var latStr = getStringFromBundle(data, FROM_LAT)
            latStr = urlDecode(latStr)
            if (!latStr.isNullOrEmpty()) {
                startLat = latStr.toDouble()
            }

            var lngStr = getStringFromBundle(data, FROM_LNG)
            lngStr = urlDecode(lngStr)
            if (!lngStr.isNullOrEmpty()) {
                startLng = lngStr.toDouble()
            }
            var startDisplayNameStr = getStringFromBundle(data, FROM_DIAPLAYNAME)
            startDisplayNameStr = urlDecode(startDisplayNameStr)
            // A missing name arrives here as "", not null, so startDisplayName becomes empty. That
            // is the case in which the response's displayname later fills it.
            if (null != startDisplayNameStr) {
                startDisplayName = startDisplayNameStr
            }

            var endLatStr = getStringFromBundle(data, TO_LAT)
            endLatStr = urlDecode(endLatStr)
            if (!endLatStr.isNullOrEmpty()) {
                endLat = endLatStr.toDouble()
            }

            var endLngStr = getStringFromBundle(data, TO_LNG)
            endLngStr = urlDecode(endLngStr)
            if (!endLngStr.isNullOrEmpty()) {
                endLng = endLngStr.toDouble()
            }

            var endDisplayNameStr = getStringFromBundle(data, TO_DIAPLAYNAME)
            endDisplayNameStr = urlDecode(endDisplayNameStr)
            if (null != endDisplayNameStr) {
                endDisplayName = endDisplayNameStr
            }

            var minibusStationTokenStr = getStringFromBundle(data, MINIBUS_TOKEN)
            minibusStationTokenStr = urlDecode(minibusStationTokenStr)
            if (null != minibusStationTokenStr) {
                minibusStationToken = minibusStationTokenStr
            }

            var bizCallerIdStr = getStringFromBundle(data, CALLER_ID)
            bizCallerIdStr = urlDecode(bizCallerIdStr)
            if (null != bizCallerIdStr) {
                bizCallerId = bizCallerIdStr
            }
        } catch (exception: NumberFormatException) {
            PoiBaseLog.e(TAG, "init params exception:$exception data:$data")
        }
    }

    /**
     * Adds two markers per known location: a centre-anchored dot at zIndex 60 and a bubble at
     * zIndex 70, so the bubble is drawn above the dot. A side whose location is null gets nothing.
     */
    private fun updateUI() {
        startLocation?.run {

            var option = MarkerOptions()
            val res = BitmapDescriptorFactory.fromResource(this@MiniBusShowDepartureAndDestinationActivity, R.drawable.minibus_pin_bottom_dot)
            option.icon(res).position(this).flat(false).zIndex(60)
            option.anchor(0.5f, 0.5f)
            map?.addMarker(option)

            // The bubble is an Android view filled with data and then rendered to a bitmap by
            // MapUtils.getViewBitmap, so its data must be set before the capture.
            val view = MinibusBubbleMarkerView(
                this@MiniBusShowDepartureAndDestinationActivity
            )
            val minibusAddressMarkerData = MinibusAddressMarkerData(
                MinibusAddressMarkerData.GET_ON_SIGN,
                MinibusAddressMarkerData.GET_ON_ZONE_ICON,
                startMarkerText.toString(),
                "",
                MinibusAddressMarkerData.ContentDisplayType.CONTENT_COLOR_ADDRESS
            )
            minibusAddressMarkerData.let {
                view?.setMarkerViewData(it)
            }

            val bubbleOptions = MarkerOptions()

            bubbleOptions.icon(BitmapDescriptorFactory.fromBitmap(MapUtils.getViewBitmap(view)))
                .position(this)
                .flat(false)
                .zIndex(70)
            map?.addMarker(bubbleOptions)
        }

        // Same drawing as the start side, but with the send-off sign and icon constants and
        // endMarkerText.
        endLocation?.run {
            var option = MarkerOptions()
            val res = BitmapDescriptorFactory.fromResource(this@MiniBusShowDepartureAndDestinationActivity, R.drawable.minibus_pin_bottom_dot)
            option.icon(res)
            option.position(this).flat(false).zIndex(60)
            option.anchor(0.5f, 0.5f)
            map?.addMarker(option)

            val view = MinibusBubbleMarkerView(
                this@MiniBusShowDepartureAndDestinationActivity
            )
            val minibusAddressMarkerData = MinibusAddressMarkerData(
                MinibusAddressMarkerData.SEND_OFF_SIGN,
                MinibusAddressMarkerData.SEND_OFF_ZONE_ICON,
                endMarkerText.toString(),
                "",
                MinibusAddressMarkerData.ContentDisplayType.CONTENT_COLOR_ADDRESS
            )
            minibusAddressMarkerData.let {
                view?.setMarkerViewData(it)
            }

            val bubbleOptions = MarkerOptions()
            bubbleOptions.icon(BitmapDescriptorFactory.fromBitmap(MapUtils.getViewBitmap(view)))
                .position(this).flat(false).zIndex(70)

            bubbleOptions.let {
                map?.addMarker(it)
            }

        }
    }
    /**
     * 初始化
     */
    fun initView(){
        // Looks up the bottom panel views. The panel starts in the loading state until the
        // response or the error path clears it.
        pickupTextView = findViewById(R.id.pickupTextView)
        dropOffTextView = findViewById(R.id.dropoffTextView)

        poiDes = findViewById(R.id.bottom_layout_poi_des)
        poiDesFail = findViewById(R.id.bottom_layout_fail_poi_des)
        poiWalkingDes = findViewById(R.id.bottom_layout_walking_poi_des)

        bottomDesc = findViewById(R.id.bottom_desc_tv)
        bottomDescFail = findViewById(R.id.bottom_fail_desc_tv)

        container?.setLoading(true)

        // Fills the panel with the start side first, matching the initial isStart value of true.
        poiDes?.text = startDisplayName
        poiDesFail?.text = startDisplayName
        poiWalkingDes?.text = poiDesWalkingStrStart
        map?.moveCamera(CameraUpdateFactory.newLatLng(startLocation))

        // Pickup and drop-off taps come back to this activity through onPickupClick and
        // onDropOffClick.
        container?.setOnPickupClickListener(this)
        container?.setOnDropOffClickListener(this)
        findViewById<ImageView>(R.id.minibus_show_start_end_back_bt).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })
    }

    /**
     * Selects the pickup side: it bolds that label, centres on startLocation at the controller's
     * zoom and shows start texts. click is false when called after a response, so only real taps
     * are tracked.
     */
    override fun onPickupClick(click: Boolean) {
        pickupTextView?.setTextColor(Color.parseColor("#FF000000"))
        dropOffTextView?.setTextColor(Color.parseColor("#FF666666"))

        dropOffTextView?.setTypeface(null,Typeface.NORMAL)
        pickupTextView?.setTypeface(null,Typeface.BOLD)

        // The zoom comes from the pickup controller's markers, with 17 passed in as the argument;
        // with no startLocation the camera stays where it is.
        startLocation?.run {
            val zoom =
                mapElementControllerPick.calculateBestViewZoomLevelWithMarker(17f)
            map?.moveCamera(CameraUpdateFactory.newLatLngZoom(this, zoom))
        }

        bottomDesc?.text = startMarkerText
        bottomDescFail?.text = startMarkerText
        isStart = true
        poiDes?.text = startDisplayName
        poiDesFail?.text = startDisplayName
        poiWalkingDes?.text = poiDesWalkingStrStart
        if (click) {
            AddressTrack.trackMiniBusStationClick("on")
        }
    }

    /**
     * Mirror of onPickupClick for the drop-off side: it uses the drop controller, endLocation, the
     * end texts and tracks "off".
     */
    override fun onDropOffClick(click: Boolean) {
        pickupTextView?.setTextColor(Color.parseColor("#FF666666"))
        dropOffTextView?.setTextColor(Color.parseColor("#FF000000"))

        pickupTextView?.setTypeface(null,Typeface.NORMAL)
        dropOffTextView?.setTypeface(null,Typeface.BOLD)

        endLocation?.run {
            val zoom =
                mapElementControllerDrop.calculateBestViewZoomLevelWithMarker(17f)
            map?.moveCamera(CameraUpdateFactory.newLatLngZoom(this, zoom))
        }
        bottomDesc?.text = endMarkerText
        bottomDescFail?.text = endMarkerText
        isStart = false
        poiDes?.text = endDisplayName
        poiDesFail?.text = endDisplayName
        poiWalkingDes?.text = poiDesWalkingStrEnd
        if (click) {
            AddressTrack.trackMiniBusStationClick("off")
        }
    }

    /**
     * Builds a station request from the token, the map vendor and the caller id, then handles the
     * reply. An empty token or a missing map context returns before any request, which leaves the
     * panel loading.
     */
    private fun setStationToken(token: String?) {
        PoiBaseLog.i(TAG, "setStationToken token = $token")
        if (TextUtils.isEmpty(token)) {
            return
        }
        if (mapView?.context == null) {
            return
        }
        val param = MiniBusStationParam()
        param.accKey = "YOUR_ACC_KEY"
        param.productid = 260
        // Map type and coordinate type are both derived from the vendor set in onCreate.
        param.mapType = MapUtil.convert2MapType(mapView?.mapVendor)
        param.coordinateType = MapUtil.convert2CooradinateType((mapView?.mapVendor ?: null))
        param.callerId = bizCallerId
        param.requestScene = "all_info"
        param.stationToken = token

        // If createDidiApi returns null, no request is sent and neither callback runs.
        val api = PoiBaseApiFactory.createDidiApi(this@MiniBusShowDepartureAndDestinationActivity, false)
        api?.getMiniBusStations(
            param,
            object : IHttpListener<MiniBusStationInfoResult?> {
                // A null result returns without clearing the loading state or showing the error
                // view.
                override fun onSuccess(result: MiniBusStationInfoResult?) {
                    if (result == null) {
                        return
                    }
                    // Only errno 0 counts as success; any other value goes to showErrorView.
                    if (result.errno == 0) {
                        // Station markers for a side are drawn only when the response sets
                        // showStation to true for it.
                        startList = result.startStationInfo?.stations
                        endList = result.endStationInfo?.stations
                        // 绘制 上车站点 和 下车站点
                        if (true == result.startStationInfo?.showStation) {
                            mapElementControllerPick.addStationMarkers(
                                startList,
                                true
                            )
                        }
                        if (true == result.endStationInfo?.showStation) {
                            mapElementControllerDrop.addStationMarkers(
                                endList,
                                true
                            )
                        }
                        // A recommended point with both coordinates replaces the intent location.
                        // Its display name is used only when the intent gave no name, so a
                        // caller-supplied name takes priority.
                        if (result.startStationInfo?.recPoint != null) {
                            if (result.startStationInfo?.recPoint != null && true == result.startStationInfo.recPoint.isBaseInforNotEmpty) {
                                if ( result.startStationInfo?.recPoint?.base_info?.lat != null && result.startStationInfo?.recPoint?.base_info?.lng != null) {
                                    startLocation = LatLng(
                                        result.startStationInfo.recPoint.base_info.lat,
                                        result.startStationInfo.recPoint.base_info.lng
                                    )
                                }
                                if (TextUtils.isEmpty(startDisplayName)&&!TextUtils.isEmpty(result.startStationInfo?.recPoint?.base_info?.displayname)) {
                                    startDisplayName =
                                        result.startStationInfo.recPoint.base_info.displayname
                                }
                            }
                        }
                        // Same replacement rule for the drop-off side.
                        if (result.endStationInfo?.recPoint != null) {
                            if (result.endStationInfo?.recPoint != null && true == result.endStationInfo.recPoint.isBaseInforNotEmpty) {
                                if (result.endStationInfo?.recPoint?.base_info?.lat!=null && result.endStationInfo?.recPoint?.base_info?.lng!=null) {
                                    endLocation = LatLng(
                                        result.endStationInfo.recPoint.base_info.lat,
                                        result.endStationInfo.recPoint.base_info.lng
                                    )
                                }
                                if (TextUtils.isEmpty(endDisplayName)&&!TextUtils.isEmpty(result.endStationInfo?.recPoint?.base_info?.displayname)) {
                                    endDisplayName =
                                        result.endStationInfo.recPoint.base_info.displayname
                                }
                            }
                        }
                        // 绘制 上车区 和 下车区
                        var radiusColorInt: Int
                        // Circle colours come from the response and fall back to the defaults
                        // through tryParseColor when missing or unparsable.
                        var lineColorInt: Int
                        if (result.startStationInfo?.busRadius != null) {
                            var minibusRadius = result.startStationInfo.busRadius
                            radiusColorInt = tryParseColor(
                                minibusRadius.color,
                                Color.parseColor("#2600CFFF")
                            )
                            lineColorInt = tryParseColor(
                                minibusRadius.border_color,
                                Color.parseColor("#FF00CFFF")
                            )
                            var radius: Float
                            // The elvis branch runs only when startLocation is null, since the run
                            // lambda ends in an assignment and returns Unit. In that case the raw
                            // radius from the response is used instead of the computed one.
                            startLocation?.run {
                                radius = MapElementDrawUtils.calculateBestMinibusCircleRadius(
                                    this.latitude,
                                    this.longitude,
                                    result.startStationInfo,
                                    minibusRadius.radius
                                )
                            } ?: let {
                                radius = minibusRadius.radius
                            }

                            // The circle is centred on startLocation, which may already be the
                            // recommended point set above.
                            mapElementControllerPick.apply {
                                setCircleVisibility(true)
                                showWillGoCircle(startLocation, radius, radiusColorInt, lineColorInt, false)
                            }
                        }
                        if (result.endStationInfo?.busRadius != null) {
                            var minibusRadius = result.endStationInfo.busRadius
                            radiusColorInt = tryParseColor(
                                minibusRadius.color,
                                Color.parseColor("#26FF6600")
                            )
                            lineColorInt = tryParseColor(
                                minibusRadius.border_color,
                                Color.parseColor("#FFFF6600")
                            )
                            var radius: Float
                            endLocation?.run {
                                radius = MapElementDrawUtils.calculateBestMinibusCircleRadius(
                                    this.latitude,
                                    this.longitude,
                                    result.endStationInfo,
                                    minibusRadius.radius
                                )
                            } ?: let {
                                radius = minibusRadius.radius
                            }

                            mapElementControllerDrop.apply {
                                setCircleVisibility(true)
                                showWillGoCircle(endLocation, radius, radiusColorInt, lineColorInt, false)
                            }
                        }
                        // 上下车步行描述
                        poiDesWalkingStrStart = result.startBubbleInfo?.bubbleInfo?.contentAddition ?: getString(
                                R.string.minibus_show_departure_station_distance
                            )
                        // Both walking strings fall back to resource texts when the response
                        // bubble lacks contentAddition.
                        poiDesWalkingStrEnd = result.endBubbleInfo?.bubbleInfo?.contentAddition ?: getString(
                                R.string.minibus_show_destination_station_distance
                            )
                        // 站点信息
                        startMarkerText = result.startBubbleInfo?.bubbleInfo?.content ?: getString(R.string.minibus_show_departure_station)
                        // Marker texts fall back to resource strings; they feed the bubbles and
                        // the bottom description.
                        endMarkerText = result.endBubbleInfo?.bubbleInfo?.content ?: getString(R.string.minibus_show_destination_station)

                        // Re-applies the current selection so the panel and camera use the updated
                        // locations and texts, with click false so no tracking fires.
                        if (isStart) {
                            onPickupClick(false)
                        } else {
                            onDropOffClick(false)
                        }

                        // Loading is cleared before updateUI draws the markers, so the success
                        // panel shows alongside them.
                        container?.setLoading(false)
                        updateUI()

                    } else {
                        // The server's error message is logged, then the same fallback as a
                        // network failure runs.
                        PoiBaseLog.e(TAG, "setStationToken error1:" + result.errmsg)

                        showErrorView()
                    }
                }

                // An IOException from the request shows the error view.
                override fun onFail(e: IOException?) {
                    PoiBaseLog.e(TAG, "setStationToken error:$e")
                    showErrorView()
                }
            })
    }

    /**
     * Fallback drawing: both circles use radius 300 and the default colours, with true as the last
     * argument instead of the false used on success. The panel switches to its fail state and the
     * marker texts revert to defaults. The walking strings are not set here, so they keep whatever
     * value they had.
     */
    private fun showErrorView(){
        mapElementControllerPick.showWillGoCircle(startLocation, 300f, Color.parseColor("#2600CFFF"),
            Color.parseColor("#FF00CFFF"), true)
        mapElementControllerDrop.showWillGoCircle(endLocation, 300f, Color.parseColor(
                "#26FF6600"),
            Color.parseColor("#FFFF6600"), true)
        container?.setLoading(false)
        container?.setFail(true)
        startMarkerText = getString(R.string.minibus_show_departure_station)
        endMarkerText = getString(R.string.minibus_show_destination_station)

        updateUI()

        // Centres on the side the user last selected, using that side's controller zoom.
        if (isStart) {
            startLocation?.run {
                val zoom =
                    mapElementControllerPick.calculateBestViewZoomLevelWithMarker(17f)
                map?.moveCamera(CameraUpdateFactory.newLatLngZoom(this, zoom))
            }
        } else {
            endLocation?.run {
                val zoom =
                    mapElementControllerDrop.calculateBestViewZoomLevelWithMarker(17f)
                map?.moveCamera(CameraUpdateFactory.newLatLngZoom(this, zoom))
            }
        }
    }

    /**
     * The do-while(false) lets an empty input break straight to the default. For example, null or
     * "" returns defColor, "#zz" makes parseColor throw and is logged before returning defColor,
     * and "#FF00CFFF" returns the parsed colour.
     */
    private fun tryParseColor(colorString: String?, defColor: Int): Int {
        var result = defColor
        do {
            if (colorString == null || colorString.length == 0) {
                break
            }
            try {
                result = Color.parseColor(colorString)
            } catch (e: Exception) {
                PoiBaseLog.i(TAG, "parse color fail! $colorString")
            }
        } while (false)
        return result
    }

    override fun onStart() {
        super.onStart()
        mapView?.onStart()
    }

    /**
     * Location tracking runs only while the activity is resumed: it starts here and stops in
     * onPause.
     */
    override fun onResume() {
        super.onResume()
        mapView?.onResume()
        myLocation?.start()
    }

    override fun onPause() {
        super.onPause()
        mapView?.onPause()
        myLocation?.stop()
    }

    override fun onStop() {
        super.onStop()
        mapView?.onStop()
    }

    /**
     * The controllers are cleared only if onMapReady created them. The scene exit pairs with
     * enterServiceScene in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (::mapElementControllerPick.isInitialized) {
            mapElementControllerPick.removeAllElements()
        }
        if (::mapElementControllerDrop.isInitialized) {
            mapElementControllerDrop.removeAllElements()
        }
        mapView?.onDestroy()
        myLocation?.destroy()
        scene?.let {
            SceneManager.exitServiceScene(it);
        }
    }

    /**
     * Location updates from the base activity are passed on so MyLocation can move its marker.
     */
    override fun handleLocationChanged(location: DIDILocation?) {
        super.handleLocationChanged(location)
        myLocation?.onLocationChanged(location)
    }

    /**
     * On a location error the base handling runs first, then the location layer is torn down.
     */
    override fun handleLocationError(
        locType: Int,
        errInfo: ErrInfo?
    ) {
        super.handleLocationError(locType, errInfo)
        showLocationErrView()

    }

    private fun showLocationErrView() {
        myLocation?.destroy()
    }

    /**
     * Reads an extra of any type as text. A Double extra 39.9 becomes "39.9", and a missing or
     * null value becomes "".
     */
    private fun getStringFromBundle(bundle: Bundle, key: String): String? {
        var value = ""
        val obj = bundle[key]
        if (obj != null) {
            val tmp = obj.toString()
            if (tmp != null) {
                value = tmp
            }
        }
        return value
    }

    /**
     * UTF-8 decoding turns "a%20b" and "a+b" into "a b". A malformed escape such as "%" throws,
     * and the original string is returned unchanged; a null input also comes back as null through
     * the catch.
     */
    private fun urlDecode(str: String?): String? {
        return try {
            URLDecoder.decode(str, "UTF-8")
        } catch (e: Exception) {
            str
        }
    }
}
