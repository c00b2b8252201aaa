/*
 * Shows a map on which the user confirms a minibus destination and returns it to the caller.
 * onCreate reads the select parameters from the intent and waits for the map asynchronously. Once
 * the map is ready, it builds a DestinationPin and places it on the first surface change. The pin
 * reports back through the OnCommonAddressChangeListener callbacks, which store the latest address
 * and redraw the pin bubble and the bottom card. The confirm button wraps that stored address in
 * an AddressResult and finishes with RESULT_OK, and the lifecycle methods forward to the map view,
 * the pin and the location display.
 */
package com.sdk.address.address.confirm.destination

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import com.didi.common.map.Map
import com.didi.common.map.MapVendor
import com.didi.common.map.MapView
import com.didi.common.map.OnMapReadyCallBack
import com.didi.common.map.model.LatLng
import com.didi.common.map.model.Padding
import com.didi.map.element.utils.MapElementCommonUtil
import com.didi.mapbizinterface.common.AppStateMonitor
import com.didi.mapbizinterface.common.AppStateMonitor.AppState
import com.didi.mapbizinterface.common.AppStateMonitor.OnAppStateChangedListener
import com.didi.sdk.app.scene.Scene
import com.didi.sdk.app.scene.SceneManager
import com.didi.sdk.map.common.base.OnCommonAddressChangeListener
import com.didi.sdk.map.common.base.bubble.MiniBusPinBubble
import com.didi.sdk.map.common.base.location.MyLocation
import com.didi.sdk.map.common.base.model.CommonAddressResult
import com.didi.sdk.map.common.base.util.CommonPoiSelectApollo
import com.didichuxing.bigdata.dp.locsdk.DIDILocation
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager
import com.didichuxing.bigdata.dp.locsdk.ErrInfo
import com.sdk.address.R
import com.sdk.address.address.AddressResult
import com.sdk.address.address.AddressTrack
import com.sdk.address.address.confirm.MiniBusConfirmBottomCardView
import com.sdk.address.address.widget.MiniBusLocationMarker
import com.sdk.address.fastframe.BaseActivity
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.model.recsug.RpcRecSug

/**
 * Registered as the pin's listener in initDestinationPin, so the address callbacks at the bottom
 * of the class all come from the destination pin.
 */
class MiniBusDestinationConfirmActivity : BaseActivity(), OnCommonAddressChangeListener {
    private val TAG = MiniBusDestinationConfirmActivity::class.java.simpleName
    var map: Map? = null
    private var mapView: MapView? = null
    private var destinationPin: DestinationPin? = null
    private var initLatLng: LatLng? = null
    /**
     * Stays empty unless initDestinationLocation finds a recommended POI, which sets it to that
     * POI's coordinate type or to "gcj02".
     */
    private var initCoordinateType: String? = ""
    /**
     * Latest address reported by the pin; it is null before the first result and after a failed
     * fetch, and while it is null the confirm button does nothing.
     */
    private var curAddressResult: CommonAddressResult? = null
    private var poiSelectParam: PoiSelectParam<*, *>? = null
    private var rpcRecSug: RpcRecSug? = null
    private var entranceType: String? = null
    private var bottomCardView: MiniBusConfirmBottomCardView? = null
    private var scene: Scene? = null
    private val defaultPadding = Padding(50, 200, 50, 600)
    /**
     * Set on the first surface change so the initial positioning runs once; later surface changes
     * leave the pin where the user put it.
     */
    var isInitDepartureLocation = false
    /**
     * Left empty because onCreate sets the layout itself.
     */
    override fun loadContentView(bundle: Bundle?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_minibus_destination)

        @Suppress("UNCHECKED_CAST")
        if (intent != null) {
            // Each extra is read by its key; a missing extra becomes null through the nullable
            // casts.
            poiSelectParam =
                intent.getSerializableExtra("ExtraAddressParam") as PoiSelectParam<*, *>?
            rpcRecSug = intent.getSerializableExtra("rec_sug_result") as RpcRecSug?
            entranceType = intent.getSerializableExtra("map_choose_type_param") as String?
        }

        // The pin is initialised from poiSelectParam, so without it the page closes at once and
        // reports a cancel.
        if (poiSelectParam == null) {
            setResult(Activity.RESULT_CANCELED)
            finish()
            return
        }

        mapView = findViewById<View>(R.id.minibus_destination_map) as MapView?
        if (mapView != null) {
            // The vendor is chosen before the view receives its lifecycle call and before the map
            // is requested.
            mapView!!.init(MapVendor.DIDI)
        }

        mapView?.onCreate(savedInstanceState)

        // 地图初始化
        mapView?.getMapAsync(object : OnMapReadyCallBack {
            override fun onMapReady(didiMap: Map?) {
                // Until this callback runs, map is null; initDestinationPin and the location
                // marker below both read the stored value.
                map = didiMap
                // disable tilt 俯仰 gesture
                didiMap?.uiSettings?.setTiltEnabled(false)
                // disable rotate gestures
                didiMap?.uiSettings?.setRotateGesturesEnabled(false)
                //显示地图logo
                if (isDisplayMapLogo) {
                    didiMap?.uiSettings?.setScaleAndLogoMode(4)
                    didiMap?.uiSettings?.setLogoLeft(logoLeft)
                    didiMap?.uiSettings?.setScaleViewLeft(logoLeft)
                }
                // The pin is created only here, after the map exists, so the pin callbacks cannot
                // arrive before the map is ready.
                initDestinationPin()


                // Initial placement waits for the first surface change rather than running
                // immediately in onMapReady.
                didiMap!!.setSurfaceChangeListener(object : Map.SurfaceChangeListener {
                    override fun onSurfaceChange() {
                        if (!isInitDepartureLocation) {
                            isInitDepartureLocation = true
                            initDestinationLocation()
                        }
                    }
                })

                val myLocationMarker = MiniBusLocationMarker(
                    this@MiniBusDestinationConfirmActivity,
                    map
                )
                // Built once the map exists because both the marker and the location display take
                // the map.
                myLocation = MyLocation(
                    this@MiniBusDestinationConfirmActivity,
                    map,
                    mLocationListener,
                    myLocationMarker
                )
                myLocation.start()
            }
        })

        // 初始化场景管理器
        scene = Scene("mini_bus", "destination_confirm_page")
        // Paired with exitServiceScene in onDestroy.
        SceneManager.enterServiceScene(scene!!)

        setToolbarVisibility(View.GONE)
        initView()
        AppStateMonitor.getInstance().init(applicationContext)
        // Removed again in onDestroy.
        AppStateMonitor.getInstance().addOnAppStateChangedListener(appStateChangedListener)

        // track
        AddressTrack.trackMiniBusConfirmShow("to")
    }

    private fun initView() {
        // back button
        val btnBack = findViewById<ImageView>(R.id.map_station_back)
        btnBack.setOnClickListener { finish() }

        bottomCardView =
            findViewById<View>(R.id.minibus_destination_bottom_card) as MiniBusConfirmBottomCardView?
        bottomCardView?.setLoading(true)
        bottomCardView?.setConfirmButtonClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // With no address stored, the click is ignored and the page stays open.
                curAddressResult?.let {
                    val addressResult = AddressResult()
                    addressResult.address = it.address
                    addressResult.cardInfo = it.miniBusCardInfo
                    addressResult.stationInfo = it.miniBusStationInfo
                    val intent = Intent()
                    // The caller reads the address, card info and station info under the
                    // "ExtraAddressResult" key.
                    intent.putExtra("ExtraAddressResult", addressResult)
                    setResult(Activity.RESULT_OK, intent)
                    //track
                    AddressTrack.trackMiniBusConfirmClick("to")
                    finish()
                }
            }
        })
    }

    /**
     * Starts the pin in "default" mode with reverse lookup on drag. If the end POI pair holds a
     * recommended POI, it switches to "rec_poi" mode and takes that POI's coordinates as the start
     * point. The pin is moved only when a start point was found.
     */
    fun initDestinationLocation() {
        destinationPin?.setPinOperation("default")
        destinationPin?.setSupportDragReverse(true)
        poiSelectParam?.endPoiAddressPair?.let { poiPair ->
            if (poiPair.isRpcPoiNotempty) {
                poiPair.rpcPoi?.base_info!!.let {
                    initLatLng = LatLng(
                        it.lat,
                        it.lng
                    )
                    initCoordinateType = it.coordinate_type ?: "gcj02"
                }
                //设置图钉状态为终点推荐的POI点
                destinationPin?.setPinOperation("rec_poi")
                //传入图钉终点推荐的POI对象
                destinationPin?.setSugRecPoi(poiPair.rpcPoi)
            }
        }

        if (initLatLng != null) {
            // Passes the user's last known position, which may be null, along with the target
            // point, a zoom level looked up by "normal_maplevel" and the coordinate type.
            destinationPin?.setDestinationLocation(
                getUserLatLng(),
                initLatLng,
                true,
                CommonPoiSelectApollo.getDestinationBestLevelVal("normal_maplevel"), true, true, initCoordinateType
            )
        }
    }

    /**
     * Uses only the cached fix and requests no new one; it returns null when there is no fix or
     * the fix is not effective.
     */
    private fun getUserLatLng(): LatLng? {
        val locationManager = DIDILocationManager.getInstance(this)
        val didiLocation = locationManager.lastKnownLocation
        return if (didiLocation != null && didiLocation.isEffective) {
            LatLng(didiLocation.latitude, didiLocation.longitude)
        } else null
    }

    /**
     * Must run after map is set, since the pin is constructed with it.
     */
    fun initDestinationPin() {
        destinationPin = DestinationPin(this, map)
        destinationPin?.init(poiSelectParam)
        destinationPin?.setPinListener(this)
        destinationPin?.start()
    }

    /**
     * Changes only on a real transition; a repeated state or a null state leaves it as it is.
     */
    private var currentAppState = AppStateMonitor.AppState.FOREGROUND
    private val appStateChangedListener = object : OnAppStateChangedListener {
        override fun onAppStateChanged(appState: AppState?) {
            if (appState == AppState.FOREGROUND && appState != currentAppState) {
                currentAppState = AppState.FOREGROUND
            } else if (appState == AppState.BACKGROUND && appState != currentAppState) {
                currentAppState = AppState.BACKGROUND
            }
        }

    }

    override fun onStart() {
        super.onStart()
        mapView?.onStart()
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
        // The pin and the location display follow the map's resume and pause.
        destinationPin?.resume()
        myLocation?.start()
    }

    override fun onPause() {
        super.onPause()
        mapView?.onPause()
        destinationPin?.pause()
        myLocation?.stop()
    }

    override fun onStop() {
        super.onStop()
        mapView?.onStop()
    }

    override fun onDestroy() {
        // Everything created in onCreate is released here before the base class is destroyed.
        mapView?.onDestroy()
        destinationPin?.destroy()
        if (myLocation != null) {
            myLocation?.destroy()
        }
        scene?.let {
            SceneManager.exitServiceScene(scene!!)
        }
        AppStateMonitor.getInstance().removeOnAppStateChangedListener(appStateChangedListener)
        super.onDestroy()
    }

    override fun handleLocationChanged(didiLocation: DIDILocation?) {
        super.handleLocationChanged(didiLocation)
        myLocation?.onLocationChanged(didiLocation)
    }

    override fun handleLocationError(errCode: Int, errorInfo: ErrInfo?) {
        super.handleLocationError(errCode, errorInfo)
        // A location error tears down the location display.
        showLocationErrView()
    }

    private fun showLocationErrView() {
        if (myLocation != null) {
            myLocation?.destroy()
        }
    }

    override fun onStartDragging() {
        Log.d(TAG, "onStartDragging")
        // The bubble is cleared as soon as a drag begins, so no stale address info shows while the
        // pin moves.
        destinationPin?.removeDestinationBubble(true)
    }

    /**
     * Between a new pin position and its result, the card shows loading and the bubble is hidden;
     * onCommonAddressChanged or onFetchAddressFailed ends this state.
     */
    override fun onLoading(latLng: LatLng?, coordinateType: String?) {
        Log.d(TAG, "onLoading $latLng")
        bottomCardView?.setLoading(true)
        destinationPin?.removeDestinationBubble(true)
    }

    override fun onCityChanged(commonAddressResult: CommonAddressResult?) {
        Log.d(TAG, "onCityChanged $commonAddressResult")
    }

    /**
     * Stores the result for the confirm button, then rebuilds the bubble and the card; tracking
     * runs only when a station scene is present.
     */
    override fun onCommonAddressChanged(addressResult: CommonAddressResult?) {
        Log.d(TAG, "onCommonAddressChanged $addressResult")
        curAddressResult = addressResult
        destinationPin?.removeDestinationBubble(false)
        handleBubbleInfo(addressResult)
        handleCardInfo(addressResult)

        addressResult?.miniBusStationInfo?.stationScene?.let {
            AddressTrack.trackMiniBusAddressInfo("to", it)
        }
    }

    /**
     * Clearing the result disables confirm, and the null result makes handleBubbleInfo show the
     * network exception bubble.
     */
    override fun onFetchAddressFailed(latLng: LatLng?, result: String?) {
        Log.d(TAG, "onFetchAddressFailed $latLng, $result")
        curAddressResult = null
        destinationPin?.removeDestinationBubble(false)
        handleBubbleInfo(null)
        handleCardInfo(null)
    }

    /**
     * Always ends loading; a null result passes null station and card info with the same tip text.
     */
    private fun handleCardInfo(addressResult: CommonAddressResult?) {
        bottomCardView?.setLoading(false)
        val cardInfo = addressResult?.miniBusCardInfo
        val stationInfo = addressResult?.miniBusStationInfo
        val confirmButtonTips = getString(R.string.minibus_tips_plz_change_end_location)
        bottomCardView?.setMinibusStationInfo(
            stationInfo, cardInfo, confirmButtonTips
        )
    }

    /**
     * Shows a full bubble only when both station and card info are present. The station scene
     * picks the title image: scenes 1 and 4 share the stop-off image, 1 also gets a left icon, and
     * 2 and 3 get a right arrow. For example, scene 2 gives the no-station image and the arrow
     * with no left icon, and any other value gets the network exception image.
     */
    private fun handleBubbleInfo(addressResult: CommonAddressResult?) {
        val stationInfo = addressResult?.miniBusStationInfo
        val cardInfo = addressResult?.miniBusCardInfo

        if (stationInfo != null && cardInfo != null) {
            val bubble =
                destinationPin?.createDestinationBubble(MiniBusPinBubble::class.java)
            val stationScene = stationInfo.stationScene
            val titleImageId = when (stationScene) {
                1 -> R.drawable.minibus_stop_off_zone
                2 -> R.drawable.minibus_zone_no_station
                3 -> R.drawable.minibus_location_no_open
                4 -> R.drawable.minibus_stop_off_zone
                else -> R.drawable.minibus_network_exception
            }
            if (stationScene == 1) {
                bubble?.setLeftIconRes(R.drawable.minibus_stopoff_sign)
            }
            bubble?.setTitleImageRes(titleImageId)
            // The tips open a web page only when the top bubble has a non-empty jump URL.
            bubble?.setTipsClickListener(View.OnClickListener {
                // web
                if (!TextUtils.isEmpty(cardInfo.bubbleTop?.jumpUrl)) {
                    MapElementCommonUtil.startWebActivity(it, cardInfo.bubbleTop?.jumpUrl)
                }
            })
            bubble?.setTipsText(cardInfo.bubbleTop?.content)
            bubble?.setTipsTextColor(cardInfo.bubbleTop?.contentColor)

            if (stationScene == 2 || stationScene == 3) {
                bubble?.setTipsRightArrowRes(R.drawable.minibus_url_arrow)
            }

            bubble?.show()
        } else {
            // With station or card info missing, the bubble shows only the network exception title
            // image.
            var bubble: MiniBusPinBubble? = null
            destinationPin?.let {
                bubble = it.createDestinationBubble(MiniBusPinBubble::class.java)
            }
            bubble?.setTitleImageRes(R.drawable.minibus_network_exception)
            bubble?.show()
        }
    }
}
