/*
 * Lets the user confirm a minibus departure point on a map and returns it to the caller. onCreate
 * reads the PoiSelectParam extra and finishes at once without it; otherwise it loads the map
 * asynchronously, builds the DeparturePin when the map is ready, and places the pin at the start
 * POI on the first surface change. The pin then reports back through the
 * OnDepartureAddressChangedListener callbacks: loading clears the bubble and spinner-locks the
 * bottom card, success stores curDepartureAddress and redraws bubble and card, failure clears it.
 * The confirm button returns the stored address as an AddressResult, and lifecycle calls are
 * forwarded to the map view, the pin and myLocation.
 */
package com.sdk.address.address.confirm.departure

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import com.didi.common.map.Map
import com.didi.common.map.MapVendor
import com.didi.common.map.MapView
import com.didi.common.map.OnMapReadyCallBack
import com.didi.common.map.model.LatLng
import com.didi.common.map.model.Padding
import com.didi.mapbizinterface.common.AppStateMonitor
import com.didi.mapbizinterface.common.AppStateMonitor.AppState
import com.didi.sdk.app.scene.Scene
import com.didi.sdk.app.scene.SceneManager
import com.didi.sdk.map.common.base.bubble.MiniBusPinBubble
import com.didi.sdk.map.common.base.location.MyLocation
import com.didi.sdk.map.mappoiselect.DepartureController
import com.didi.sdk.map.mappoiselect.model.DepartureAddress
import com.didi.sdk.util.TextUtil
import com.didichuxing.bigdata.dp.locsdk.DIDILocation
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager
import com.didichuxing.bigdata.dp.locsdk.ErrInfo
import com.didi.map.element.utils.MapElementCommonUtil
import com.sdk.address.R
import com.sdk.address.address.AddressResult
import com.sdk.address.address.AddressTrack
import com.sdk.address.address.confirm.MiniBusConfirmBottomCardView
import com.sdk.address.address.widget.MiniBusLocationMarker
import com.sdk.address.fastframe.BaseActivity
import com.sdk.address.util.PoiSelectApollo
import com.sdk.poibase.L
import com.sdk.poibase.PoiSelectParam

/**
 * Registers itself as the pin's listener in initDeparturePin, so the pin's drag, loading, result
 * and failure events all arrive at the overrides below.
 */
class MiniBusDepartureConfirmActivity : BaseActivity(), DepartureController.OnDepartureAddressChangedListener
{

    private val TAG = MiniBusDepartureConfirmActivity::class.java.simpleName
    // Handed to DeparturePin.init as the map padding used when the pin frames the departure area.
    private val defaultPadding = Padding(50, 200, 50, 600)

    // Set only from the "ExtraAddressParam" intent extra; when it is null onCreate finishes before
    // any map or scene setup.
    private var poiSelectParam: PoiSelectParam<*, *>? = null

    var map: Map? = null
    private var mapView: MapView? = null
    private var departurePin: DeparturePin? = null

    /**
     * 首个上车定位点的初始化
     */
    var isInitDepartureLocation = false
    private var bottomCardView: MiniBusConfirmBottomCardView? = null
    private var scene: Scene? = null

    // Starts as FOREGROUND so the first FOREGROUND report is ignored; only a return from
    // BACKGROUND triggers doDepartureBestView.
    private var currentAppState: AppState = AppState.FOREGROUND

    // Last address the pin reported successfully; null before the first result and after any
    // failure, and the confirm button does nothing while it is null.
    private var curDepartureAddress: DepartureAddress? = null

    // Left empty because onCreate sets the layout itself with setContentView.
    override fun loadContentView(bundle: Bundle?)
    {
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_minibus_departure)

        val intent = getIntent()
        if (intent != null)
        {
            // The unchecked-looking cast throws ClassCastException if the extra holds some other
            // Serializable type; a missing extra just gives null.
            poiSelectParam = intent.getSerializableExtra("ExtraAddressParam")
                    as PoiSelectParam<*, *>?
        }
        if (poiSelectParam == null)
        {
            // onDestroy still runs after this finish; its null checks skip the map view, pin and
            // scene, which were never created.
            finish()
            return
        }

        mapView = findViewById(R.id.minibus_departure_map)
        if (mapView != null)
        {
            // The vendor must be chosen before the map view's onCreate and getMapAsync calls
            // below.
            mapView!!.init(MapVendor.DIDI)
        }
        if (mapView != null)
        {
            mapView!!.onCreate(savedInstanceState)
        }
        if (mapView != null)
        {
            // Everything that needs the Map object is deferred to this callback, so departurePin
            // and myLocation stay null until the map is ready.
            mapView!!.getMapAsync(object : OnMapReadyCallBack
            {
                override fun onMapReady(didiMap: Map?)
                {
                    map = didiMap
                    map?.getUiSettings()?.setTiltEnabled(false)
                    map?.getUiSettings()?.setRotateGesturesEnabled(false)
                    if (isDisplayMapLogo)
                    {
                        map?.getUiSettings()
                                ?.setScaleAndLogoMode(4)
                        map?.getUiSettings()?.setLogoLeft(logoLeft)
                        map?.getUiSettings()?.setScaleViewLeft(logoLeft)
                    }
                    // The pin is built before the surface listener is set, so
                    // initDepartureLocation always finds a non-null departurePin.
                    initDeparturePin()
                    // didiMap!! throws a NullPointerException if the callback delivers a null map.
                    didiMap!!.setSurfaceChangeListener(object : Map.SurfaceChangeListener
                    {
                        override fun onSurfaceChange()
                        {
                            // The flag limits positioning to the first surface change; later
                            // resizes do not move the pin back to the start POI.
                            if (!isInitDepartureLocation)
                            {
                                isInitDepartureLocation = true
                                initDepartureLocation()
                            }
                        }
                    })
                    // Location updates reach this object through handleLocationChanged; it draws
                    // with a MiniBusLocationMarker on the same map.
                    myLocation = MyLocation(this@MiniBusDepartureConfirmActivity, map,
                            mLocationListener,
                            MiniBusLocationMarker(this@MiniBusDepartureConfirmActivity, map))
                    myLocation.start()
                }
            })
        }

        scene = Scene("mini_bus", "departure_confirm_page")
        // Entered here and exited in onDestroy, so the scene spans the activity's whole life.
        SceneManager.enterServiceScene(scene!!)

        setToolbarVisibility(View.GONE)
        initView()
        AppStateMonitor.getInstance().init(getApplicationContext())
        // Removed again in onDestroy so the monitor does not keep calling into a destroyed
        // activity.
        AppStateMonitor.getInstance().addOnAppStateChangedListener(appStateChangedListener)
        AddressTrack.trackMiniBusConfirmShow("from")
    }

    internal fun initDeparturePin()
    {
        departurePin = DeparturePin(this, map)
        // Must run before setPinListener, which is why the pin is initialised before any listener
        // or share data is attached.
        departurePin!!.init(3, poiSelectParam,
                defaultPadding)
        if (departurePin != null)
        {
            departurePin!!.setPinListener(this)
        }
        if (departurePin != null)
        {
            departurePin!!.saveDepartureLocationShareData()
        }
    }

    internal fun initDepartureLocation()
    {
        var departureLatlng: LatLng? = null
        // Moves the pin only when the start pair has a non-empty RPC POI with a non-empty poi_id;
        // otherwise nothing here changes the pin.
        if (poiSelectParam?.startPoiAddressPair != null && poiSelectParam != null &&
                poiSelectParam?.startPoiAddressPair?.isRpcPoiNotempty()!! &&
                !TextUtil.isEmpty(poiSelectParam?.startPoiAddressPair?.rpcPoi?.base_info?.poi_id))
        {
            departureLatlng = LatLng(poiSelectParam?.startPoiAddressPair?.rpcPoi!!.base_info.lat,
                    poiSelectParam?.startPoiAddressPair?.rpcPoi?.base_info?.lng!!)
            // Falls back to "gcj02" when the POI carries no coordinate type, e.g. a POI with
            // coordinate_type null is positioned as gcj02.
            var coType =
                poiSelectParam?.startPoiAddressPair?.rpcPoi?.base_info?.coordinate_type
            if (coType == null)
            {
                coType = "gcj02"
            }

            if (departurePin != null)
            {
                // The operation tag and suggested POI are set before setDepartureLocation so the
                // pin has them when it reacts to the new position.
                departurePin!!.setPinOperation("rec_poi")
                departurePin!!.setSugRecPoi(poiSelectParam?.startPoiAddressPair?.rpcPoi)
            }
            // The last known fix is passed only when isEffective(); otherwise myLocation is null
            // and only the POI position is given.
            val lastKnowLocation =
                DIDILocationManager.getInstance(this).lastKnownLocation
            var myLocation: LatLng? = null
            if (lastKnowLocation != null && lastKnowLocation.isEffective())
            {
                myLocation = LatLng(lastKnowLocation.latitude, lastKnowLocation.longitude)
            }
            if (departurePin != null)
            {
                // Differs from the reset button's call in the target, the coordinate type source
                // and the third argument, which is true here and false there.
                departurePin?.setDepartureLocation(myLocation, departureLatlng, true,
                    PoiSelectApollo.getConfirmStartMapDefaultLevel(), true, true, coType)
            }
        }
    }

    fun initView()
    {
        findViewById<ImageView>(R.id.map_station_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })
        bottomCardView = findViewById(R.id.minibus_depature_bottom_card)
        // The card shows loading until the first handleCardInfo call, which runs on both success
        // and failure.
        if (bottomCardView != null) {
            bottomCardView!!.setLoading(true)
        }
        if (bottomCardView != null) {
            bottomCardView!!.setConfirmButtonClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Builds the result only from a successful address; taps before one arrives,
                    // or after a failure, are ignored.
                    if (curDepartureAddress != null) {
                        val intent = Intent()
                        val addressResult = AddressResult()
                        addressResult.address = if (curDepartureAddress != null)
                            curDepartureAddress!!.address else null
                        addressResult.cardInfo = if (curDepartureAddress != null)
                            curDepartureAddress!!.miniBusCardInfo else null
                        addressResult.stationInfo = if (curDepartureAddress != null)
                            curDepartureAddress!!.miniBusStationInfo else null
                        intent.putExtra("ExtraAddressResult", addressResult)
                        setResult(Activity.RESULT_OK, intent)
                        AddressTrack.trackMiniBusConfirmClick("from")
                        finish()
                    }
                }
            })
        }
        findViewById<ImageView>(R.id.minibus_departure_reset).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Reads the pin's current position and coordinate type; if there is no position
                // the button does nothing.
                val coTypePinLatLngAndCoTypeInfo = if (departurePin != null)
                    departurePin!!.getPinLatlngAndCotype(true) else null
                if (coTypePinLatLngAndCoTypeInfo?.latLng != null) {
                    if (departurePin != null) {
                        departurePin!!.removeDepartureBubble()
                    }
                    if (departurePin != null) {
                        // Tags this move as "back_to_loc" before setDepartureLocation, as
                        // initDepartureLocation does with "rec_poi".
                        departurePin!!.setPinOperation("back_to_loc")
                    }
                    val lastKnowLocation = DIDILocationManager.getInstance(this@MiniBusDepartureConfirmActivity).lastKnownLocation
                    var myLocation: LatLng? = null
                    if (lastKnowLocation != null && lastKnowLocation.isEffective()) {
                        myLocation = LatLng(lastKnowLocation.latitude, lastKnowLocation.longitude)
                    }
                    if (departurePin != null) {
                        // Re-centres on the pin's own position and type, passing the last
                        // effective fix or null as the user location.
                        departurePin!!.setDepartureLocation(myLocation, coTypePinLatLngAndCoTypeInfo.latLng, false,
                                PoiSelectApollo.getConfirmStartMapDefaultLevel(), true, true, coTypePinLatLngAndCoTypeInfo.coType)
                    }
                }
            }
        })
    }

    override fun onStart()
    {
        super.onStart()
        if (mapView != null)
        {
            mapView!!.onStart()
        }
    }

    // Resume and pause are paired: the map view, the pin and location tracking are restarted here
    // and stopped in onPause.
    override fun onResume()
    {
        super.onResume()
        if (mapView != null)
        {
            mapView!!.onResume()
        }
        if (departurePin != null)
        {
            departurePin!!.resume()
        }
        if (myLocation != null)
        {
            myLocation.start()
        }
    }

    override fun onPause()
    {
        super.onPause()
        if (mapView != null)
        {
            mapView!!.onPause()
        }
        if (departurePin != null)
        {
            departurePin!!.pause()
        }
        if (myLocation != null)
        {
            myLocation.stop()
        }
    }

    override fun onStop()
    {
        super.onStop()
        if (mapView != null)
        {
            mapView!!.onStop()
        }
    }

    // Tears down the map view, pin and location first, then leaves the scene and unregisters the
    // app-state listener, and calls super last.
    override fun onDestroy()
    {
        if (mapView != null)
        {
            mapView!!.onDestroy()
        }
        if (departurePin != null)
        {
            departurePin!!.destroy()
        }
        if (myLocation != null)
        {
            myLocation.destroy()
        }
        if (scene != null)
        {
            SceneManager.exitServiceScene(scene!!)
        }
        AppStateMonitor.getInstance().removeOnAppStateChangedListener(appStateChangedListener)
        super.onDestroy()
    }


    // Base handling runs first, then the fix is forwarded to MyLocation so the marker follows it.
    override fun handleLocationChanged(location: DIDILocation?)
    {
        super.handleLocationChanged(location)
        if (myLocation != null)
        {
            myLocation.onLocationChanged(location)
        }
    }

    // Any location error ends location tracking through showLocationErrView.
    override fun handleLocationError(error: Int, msg: ErrInfo?)
    {
        super.handleLocationError(error, msg)
        showLocationErrView()
    }

    private fun showLocationErrView()
    {
        if (myLocation != null)
        {
            myLocation.destroy()
        }
    }


    // Hides the current bubble as soon as a drag begins, before any new address is fetched.
    override fun onStartDragging()
    {
        Log.d(TAG, "onStartDragging")
        if (departurePin != null)
        {
            departurePin!!.removeDepartureBubble(true)
        }
    }

    // Called when the pin starts resolving a new point: the card goes back to loading and the old
    // bubble is removed.
    override fun onDepartureLoading(pinLocation: LatLng?, coType: String?)
    {
        Log.d(TAG, "onDepartureLoading $pinLocation")
        if (bottomCardView != null)
        {
            bottomCardView!!.setLoading(true)
        }
        if (departurePin != null)
        {
            departurePin!!.removeDepartureBubble(true)
        }

    }

    // Stores the address for the confirm button, replaces the bubble and refreshes the card; the
    // station scene is tracked only when station info exists.
    override fun onDepartureAddressChanged(address: DepartureAddress?)
    {
        Log.d(TAG, "onDepartureAddressChanged ${address?.regoPoi}")
        curDepartureAddress = address
        if (departurePin != null)
        {
            departurePin!!.removeDepartureBubble()
        }

        handleBubbleInfo(address)
        handleCardInfo(address)
        if (address != null && address.miniBusStationInfo != null)
        {
            AddressTrack.trackMiniBusAddressInfo("from", address.miniBusStationInfo!!.stationScene)
        }
    }

    // Clearing the address disables confirm; passing null draws the network-exception bubble and
    // an empty card with the change-location tip.
    override fun onFetchAddressFailed(pinLocation: LatLng?)
    {
        Log.d(TAG, "onFetchAddressFailed $pinLocation")
        curDepartureAddress = null
        if (departurePin != null)
        {
            departurePin!!.removeDepartureBubble()
        }

        handleBubbleInfo(null)
        handleCardInfo(null)

    }

    // City changes are only logged; no state or view changes here.
    override fun onDepartureCityChanged(address: DepartureAddress?)
    {
        Log.d(TAG, "onDepartureCityChanged ${address?.recStartPoints}")
    }

    // Always ends the loading state first, so both success and failure leave the card ready; a
    // null address passes null station and card info.
    private fun handleCardInfo(departureAddress: DepartureAddress?)
    {

        if (null != bottomCardView)
        {
            bottomCardView!!.setLoading(false)
        }

        L.i(TAG, "handleCardInfo $departureAddress")

        // Both values become null when the address is null, and the card receives them together
        // with the fixed tip text.
        val cardInfo = if (departureAddress != null) departureAddress.miniBusCardInfo else null
        val stationInfo = if (departureAddress != null) departureAddress.miniBusStationInfo else null

        val tips = getString(R.string.minibus_tips_plz_change_start_location)

        if (null != bottomCardView)
        {
            bottomCardView!!.setMinibusStationInfo(stationInfo, cardInfo, tips)
        }
    }

    // Needs both station info and card info for the detailed bubble; if either is missing, the
    // bubble shows only the network-exception image.
    private fun handleBubbleInfo(departureAddress: DepartureAddress?)
    {
        L.i(TAG, "handleBubbleInfo $departureAddress")

        val miniBusStationInfo =
            if (departureAddress != null) departureAddress.miniBusStationInfo else null
        val cardInfo = if (departureAddress != null) departureAddress.miniBusCardInfo else null
        if (miniBusStationInfo != null && cardInfo != null)
        {
            val bubble = if (departurePin != null)
                departurePin!!.createNewCommonBubble(MiniBusPinBubble::class.java) as MiniBusPinBubble? else null
            // Scenes 1 and 4 share the get-on icon, 2 and 3 have their own, and any other value
            // shows the network-exception image, e.g. scene 3 gives minibus_location_no_open.
            val icon =
                when (miniBusStationInfo.stationScene) {
                    1 -> R.drawable.minibus_get_on_zone
                    2 -> R.drawable.minibus_zone_no_station
                    3 -> R.drawable.minibus_location_no_open
                    4 -> R.drawable.minibus_get_on_zone
                    else -> R.drawable.minibus_network_exception
                }

            // Only scene 1 adds the left get-on sign, so scene 4 shows the same title icon without
            // it.
            if (1 == miniBusStationInfo.stationScene && bubble != null) {
                bubble.setLeftIconRes(R.drawable.minibus_geton_sign)
            }
            if (bubble != null)
            {
                bubble.setTitleImageRes(icon)
            }

            if (bubble != null)
            {
                bubble.setTipsText(if (cardInfo.bubbleTop != null) cardInfo.bubbleTop!!.content else null)
            }
            if (bubble != null)
            {
                bubble.setTipsClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Opens the web page only when jumpUrl is non-null and non-empty, so
                        // tapping tips without a link does nothing.
                        if (cardInfo.bubbleTop?.jumpUrl != null && cardInfo.bubbleTop?.jumpUrl?.length!! > 0) {
                            MapElementCommonUtil.startWebActivity(v, if (cardInfo.bubbleTop != null) cardInfo.bubbleTop?.jumpUrl else null)
                        }
                    }
                })
            }
            if (bubble != null)
            {
                bubble.setTipsTextColor(if (cardInfo.bubbleTop != null) cardInfo.bubbleTop!!.contentColor else null)
            }
            // The right arrow is added only for scenes 2 and 3, e.g. scene 2 gets it and scene 1
            // does not.
            if (2 == miniBusStationInfo.stationScene || 3 == miniBusStationInfo.stationScene) {
                if (bubble != null) {
                    bubble.setTipsRightArrowRes(R.drawable.minibus_url_arrow)
                }
            }
            if (bubble != null)
            {
                bubble.show()
            }
        }
        else
        {
            val bubble = if (departurePin != null)
                departurePin!!.createNewCommonBubble(MiniBusPinBubble::class.java) as MiniBusPinBubble? else null
            if (bubble != null)
            {
                bubble.setTitleImageRes(R.drawable.minibus_network_exception)
            }
            if (bubble != null)
            {
                bubble.show()
            }
        }

    }

    // Reacts only to real transitions: BACKGROUND then FOREGROUND calls doDepartureBestView, while
    // a repeated state or a null state changes nothing.
    private val appStateChangedListener =
        object : AppStateMonitor.OnAppStateChangedListener
        {
            override fun onAppStateChanged(appState: AppState?, tag: String?)
            {
                if (appState == AppState.FOREGROUND && appState != currentAppState)
                {
                    currentAppState = AppState.FOREGROUND
                    if (departurePin != null)
                    {
                        departurePin!!.doDepartureBestView()
                    }
                }
                else if (appState == AppState.BACKGROUND && appState != currentAppState)
                {
                    currentAppState = AppState.BACKGROUND
                }
            }
        }


}
