/*
 * Builds the header that sits above the bottom address list: it inflates one layout, finds its
 * subviews and attaches click listeners to the location, home, company, common-address, drag-map
 * and channel entries. The host then passes in the listener, presenter, activity and select type,
 * and calls init(hashCode, param). poiSelectParam, poiSelectType, carPoolTipView and jumpUrl are
 * stored here and read later by the visibility methods and click handlers. So init and
 * setPoiSelectType should come before initTopHeaderThirdEntrance, showHomeAndCompanyMore and
 * setSearchRecordView, which do nothing while poiSelectParam is null.
 */
package com.sdk.address.address.bottom

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.didi.sdk.map.language.LocaleCodeHolder
import com.didi.sdk.util.ToastHelper
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager
import com.sdk.address.DidiAddressCustomInjector
import com.sdk.address.R
import com.sdk.address.address.AddressTrack
import com.sdk.address.address.confirm.search.DestinationConfirmTrack
import com.sdk.address.address.confirm.search.widget.SearchRecordSwitchView
import com.sdk.address.address.widget.CommonAddressViewV6
import com.sdk.address.util.PoiSelectApollo
import com.sdk.address.util.PoiSelectUtils
import com.sdk.address.waypointV6.track.WayPointTrackV6
import com.sdk.address.widget.ChannelView
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.model.CommonAddressControlType
import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.RpcPoiBaseInfo
import com.sdk.poibase.model.common.RpcCommonPoi
import com.sdk.poibase.model.recsug.TipsInfo

import java.util.ArrayList

class BottomAddressRvHeaderLayout : LinearLayout {

    private lateinit var headerContainer: LinearLayout
    private lateinit var commonAddressLayout: ViewGroup
    private lateinit var commonAddressView: CommonAddressViewV6
    private lateinit var searchRecordSwitchView: SearchRecordSwitchView
    private lateinit var tipsLayout: ViewGroup
    private lateinit var sugTipView: TextView
    private lateinit var sugTipLine: View
    /**
     * Nullable, unlike the other views, so each use goes through a safe call.
     */
    private var channelView: ChannelView? = null
    /**
     * Only written here, by setSearchRecordView; callers read it.
     */
    var isShowSearchRecord: Boolean = false
    private var addressSelectedListener: OnAddressSelectedListener? = null
    private var bottomAddressPresenter: IBottomAddressPresenter? = null
    private var poiSelectType: PoiSelectType = PoiSelectType.POI_SELECT
    private var poiSelectParam: PoiSelectParam<*, *>? = null
    private var carPoolTipView: View? = null
    private var hostActivity: Activity? = null
    /**
     * Key passed to DidiAddressCustomInjector.getTipView to fetch this page's injected tip view.
     */
    private var hashCode: Int = 0
    /**
     * Cached by setChannelLayout and read later by the channel click handler, so a click acts on
     * the last address passed in.
     */
    private var jumpUrl: String? = null
    /**
     * The channel view is shown only when isShow is true and the address carries a non-empty jump
     * URL. For example, isShow true with url "a" gives VISIBLE, while an empty or missing url
     * gives GONE whatever isShow is. jumpUrl is overwritten on every call, including with null.
     */
    fun setChannelLayout(isShow: Boolean, address: RpcPoi?) {
        jumpUrl = address?.extend_info?.jumpInfo?.url
        if (address?.extend_info?.jumpInfo?.url != null && address.extend_info.jumpInfo.url.isNotEmpty()) {
            channelView?.visibility = if (isShow) View.VISIBLE else View.GONE
        } else {
            channelView?.visibility = View.GONE
        }

    }
    /**
     * Inflation runs in the constructor so every lateinit view is assigned before any public
     * method can touch it.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    private fun initView() {
        // Passing this as root attaches the inflated children directly to this LinearLayout, so
        // the findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.poi_one_address_address_rv_header_view, this)
        headerContainer = findViewById(R.id.header_container_layout)
        commonAddressLayout = findViewById(R.id.layout_common_address_header)
        commonAddressView = findViewById(R.id.common_address_header)
        searchRecordSwitchView = findViewById(R.id.search_record_view)
        tipsLayout = findViewById(R.id.layout_tips)
        sugTipView = findViewById(R.id.sug_tips)
        sugTipLine = findViewById(R.id.sug_tips_line)
        channelView = findViewById(R.id.channel_view)
        initLocationListener()
        initCompanyAndHomeListener()
        initChannelListener()
    }

    /**
     * The my-location entry starts hidden until setLocationViewShow(true) is called.
     */
    private fun initLocationListener() {
        commonAddressView.setMyLocationVisibility(View.GONE)
        commonAddressView.setMyLocationClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Nothing happens on click when no address listener is set.
                addressSelectedListener?.let {
                    val rpcPoi = RpcPoi()
                    val manager = DIDILocationManager.getInstance(context)
                    val location = manager.lastKnownLocation
                    // A POI is built only from the last known location, with fixed labels, city_id
                    // -1 and the gcj02 coordinate type. With no cached fix, a toast is shown and
                    // the listener is not called.
                    if (location != null) {
                        val baseInfo = RpcPoiBaseInfo()
                        baseInfo.displayname = "我的位置"
                        baseInfo.address = "我的位置"
                        baseInfo.addressAll = "我的位置"
                        baseInfo.city_id = -1
                        baseInfo.city_name = context.getString(R.string.poi_one_address_select_city_default_name)
                        baseInfo.poi_id = "rgeo_default"
                        baseInfo.srctag = "android_default"
                        baseInfo.lat = location.latitude
                        baseInfo.lng = location.longitude
                        baseInfo.coordinate_type = "gcj02"
                        rpcPoi.base_info = baseInfo
                        it.onAddMyLocation(rpcPoi)
                    } else ToastHelper.showShortInfo(
                        context,
                        R.string.poi_address_my_location_acquisition_failed
                    )
                }
            }
        })
    }

    /**
     * All six entries go to toLogin. The two "more" entries first hide the soft keyboard, and the
     * common-address entry also sends a tracking event first.
     */
    private fun initCompanyAndHomeListener() {
        commonAddressView.setHomeClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                toLogin()
            }
        })
        commonAddressView.setHomeMoreClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                PoiSelectUtils.hideInputWindow(context, p0)
                toLogin()
            }
        })
        commonAddressView.setCompanyClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                toLogin()
            }
        })
        commonAddressView.setCompanyMoreClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                PoiSelectUtils.hideInputWindow(context, p0)
                toLogin()
            }
        })
        commonAddressView.setCommonAddressClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                AddressTrack.trackCompanyClick(poiSelectParam)
                toLogin()
            }
        })
        commonAddressView.setDragMapClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                toLogin()
            }
        })
    }
    private fun initChannelListener() {
        channelView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // An empty or null jumpUrl ignores the click. Otherwise the host activity is
                // finished, but only when init supplied a non-null poiSelectParam.
                if (jumpUrl.isNullOrEmpty()) return
                poiSelectParam?.let {
                    hostActivity?.finish()
                }
            }
        })
    }
    fun setLocationViewShow(isShow: Boolean) {
        commonAddressView.setMyLocationVisibility(if (isShow) View.VISIBLE else View.GONE)
    }

    /**
     * Passing false leaves the view as it is; it does not restore entries hidden by an earlier
     * true.
     */
    fun onlyShowMyLocationAndDragMapView(isOnly: Boolean) {
        if (isOnly) {
            this.commonAddressView.showOnlyMyLocationAndDragMapView()
        }
    }

    fun setPoiSelectType(type: PoiSelectType) {
        poiSelectType = type
    }

    fun setAddressSelectedListener(addressSelectedListener: OnAddressSelectedListener?) {
        this.addressSelectedListener = addressSelectedListener
    }

    fun setAddressPresenter(presenterBottom: IBottomAddressPresenter?) {
        bottomAddressPresenter = presenterBottom
    }

    fun setHostActivity(activity: Activity) {
        this.hostActivity = activity
    }

    /**
     * Stores the key and params that later calls depend on, then fetches the injected tip view,
     * which needs hashCode set first.
     */
    fun init(hashCode: Int, param: PoiSelectParam<*, *>?) {
        this.hashCode = hashCode
        this.poiSelectParam = param
        initCarPoolTipsView()
    }

    private fun initCarPoolTipsView() {
        carPoolTipView = DidiAddressCustomInjector.getInstance().getTipView(hashCode)
        carPoolTipView?.let {
            // A view that already has a parent is not added again, since ViewGroup.addView rejects
            // a child that has a parent. Index 0 puts the tip above the other header children, and
            // it starts GONE until upDateCarPoolTipsViewShow(true).
            if (it.parent == null) {
                carPoolTipView?.visibility = View.GONE
                headerContainer.addView(carPoolTipView, 0)
            }
        }
    }

    /**
     * Select types other than POI_SELECT and WAY_POINT leave the entries unchanged, and so does a
     * null poiSelectParam.
     */
    fun initTopHeaderThirdEntrance() {
        when (poiSelectType) {
            PoiSelectType.POI_SELECT -> {
                poiSelectParam?.let {
                    val isShowCommonAddress = it.isShowCommonAddress
                    commonAddressView.setCommonAddressVisibility(if (isShowCommonAddress) View.VISIBLE else View.GONE)
                    commonAddressView.setDragMapVisibility(if (isNeedShowDragMapView(it)) View.VISIBLE else View.GONE)
                    // The exposure event fires only when the drag-map layout exists and actually
                    // ended up VISIBLE after the update above.
                    if (commonAddressView.dragMapLayout != null && commonAddressView.dragMapLayout.visibility == View.VISIBLE) {
                        DestinationConfirmTrack.trackMapTabEntranceSw(it)
                    }
                }
            }
            PoiSelectType.WAY_POINT -> {
                poiSelectParam?.let {
                    // Identity comparison on the enum constant; any other control type hides the
                    // common-address block.
                    if (it.commonAddressControlType === CommonAddressControlType.SHOW_COMMON_ADDRESS_VIEW) {
                        setCommonAddressViewShow(true)
                    } else {
                        setCommonAddressViewShow(false)
                    }

                    // Both the remote switch and the per-param flag must be true for the map entry
                    // to show and for its exposure to be tracked.
                    if (PoiSelectApollo.isDispalyDestinationMapEntrance() && it.isDispalyDestinationMapEntranceV6) {
                        commonAddressView.setDragMapVisibility(View.VISIBLE)
                        WayPointTrackV6.trackMapTabEntranceSw(it)
                    } else {
                        commonAddressView.setDragMapVisibility(View.GONE)
                    }
                }
            }
            else -> {}
        }
    }

    fun showHomeAndCompanyMore() {
        // A null param counts as false here.
        commonAddressView.showHomeAndCompanyMore(poiSelectParam?.showHomeAndCompanyMore == true)
        poiSelectParam?.let {
            // The share button visibility and handler are set only when showHomeAndCompanyMore is
            // true. A click tracks the event and then finishes the host activity.
            if(it.showHomeAndCompanyMore) {
                commonAddressView.setShareVisible(it.isShowSharePoi)
                commonAddressView.setShareClickListener {
                    WayPointTrackV6.trackRecSharePoiCk()
                    hostActivity?.finish()

                }
            }
        }
    }

    fun upDateCarPoolTipsViewShow(visible: Boolean) {
        // Has no effect until init has obtained a tip view.
        carPoolTipView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setCommonAddressViewShow(isShow: Boolean) {
        commonAddressLayout.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    fun setTipsLayoutViewShow(isShow: Boolean) {
        // Tips are hidden whenever an injected tip view exists. For example, isShow true with a
        // non-null carPoolTipView gives GONE, and only isShow true with a null carPoolTipView
        // gives VISIBLE.
        tipsLayout.visibility = if (isShow && carPoolTipView == null) View.VISIBLE else View.GONE
    }

    fun updateHomeAddress(homeAddress: RpcCommonPoi?) {
        commonAddressView.setHome(homeAddress)
    }

    fun updateCompanyAddress(companyAddress: RpcCommonPoi?) {
        commonAddressView.setCompany(companyAddress)
    }

    fun updateCommonAddress(commonAddressList: ArrayList<RpcPoi>) {
        commonAddressView.setCommonAddress(commonAddressList)
    }

    fun setAddressSugTips(tips: TipsInfo?) {
        // A null TipsInfo and empty content are treated the same: the line and text are hidden,
        // while tipsLayout keeps its current background.
        if (tips == null || TextUtils.isEmpty(tips.content)) {
            sugTipLine.visibility = View.GONE
            sugTipView.visibility = View.GONE
        } else {
            sugTipView.text = tips.content
            // content_color and background_color must be strings that Color.parseColor accepts, or
            // it throws IllegalArgumentException.
            sugTipView.setTextColor(Color.parseColor(tips.content_color))
            tipsLayout.setBackgroundColor(Color.parseColor(tips.background_color))
            sugTipLine.visibility = View.VISIBLE
            sugTipView.visibility = View.VISIBLE
        }
    }

    /**
     * With a non-null poiSelectParam this sets isShowSearchRecord; with a null param the call does
     * nothing.
     */
    fun setSearchRecordView(isShow: Boolean) {
        if (poiSelectParam != null) {
            isShowSearchRecord = isShow
        }
    }

    private fun isNeedShowDragMapView(param: PoiSelectParam<*, *>): Boolean {
        // && binds tighter than ||, so isAddressTypeHomeOrCompany alone returns true. Otherwise
        // all five conditions must hold: the remote switch, the V6 flag, isShowCommonAddress
        // false, addressType 2 and a current language other than "en-US". For example, addressType
        // 2 with language "en-US" returns false unless the home-or-company flag is set.
        if (PoiSelectApollo.isDispalyDestinationMapEntrance() && param.isDispalyDestinationMapEntranceV6
            && param.isShowCommonAddress == false && param.addressType == 2 &&
            LocaleCodeHolder.getInstance().currentLang != "en-US" || param.isAddressTypeHomeOrCompany
        ) {
            return true
        }
        return false
    }

    fun setHomeAndCompanyViewShow(isShow: Boolean) {
        commonAddressView.setHomeAndCompanyVisibility(if (isShow) View.VISIBLE else View.GONE)
    }
    /**
     * Every home, company, common-address and drag-map click ends here.
     */
    fun toLogin(){

    }
    companion object
}
