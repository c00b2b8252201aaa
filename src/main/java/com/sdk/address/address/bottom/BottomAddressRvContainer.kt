/*
 * Hosts the address picker's lower area: a scroll view holding a header and two stacked
 * RecyclerViews, plus loading, error and custom empty states that are shown one at a time. The
 * caller injects state through init, setAddressPresenter and setAddressSelectedListener, then
 * drives loading through loadData or the debounced queryAddress. The presenter fetches
 * recommendation or suggestion lists, and its result comes back through updateAddressContentView.
 * That method cuts the response into at most two blocks, one per list, and styles each block's
 * title and border. Item taps flow from the adapters through onItemActionListener into
 * doRecGetPoiDetail, which can refresh a local point's details before the selection listener is
 * told.
 */
package com.sdk.address.address.bottom

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.sdk.address.DidiAddressApiFactory
import com.sdk.address.DidiAddressCustomInjector
import com.sdk.address.R
import com.sdk.address.address.confirm.search.DestinationConfirmTrack
import com.sdk.address.address.confirm.search.util.SearchConfirmTrack
import com.sdk.address.address.confirm.search.widget.SearchAddressTopTipView
import com.sdk.address.report.ReportPoiButtonView
import com.sdk.address.util.CheckParamUtil
import com.sdk.address.util.PoiSelectApollo
import com.sdk.address.util.PoiSelectUtils
import com.sdk.address.util.parseColor
import com.sdk.address.waypointV6.track.WayPointTrackV6
import com.sdk.address.widget.EmptyView
import com.sdk.poibase.IPoiBaseApi
import com.sdk.poibase.PoiBaseApiFactory
import com.sdk.poibase.PoiBaseBamaiLog
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.ResultCallback
import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.common.RpcCommonPoi
import com.sdk.poibase.model.recsug.RpcRecSug
import com.sdk.poibase.model.recsug.RpcRecSug.TrackParameterForChild
import com.sdk.poibase.model.recsug.SplitBlockInfo
import com.sdk.poibase.model.recsug.TipsBarInfo
import com.sdk.poibase.poidetail.PoiDetailInfo

import java.io.IOException
import java.util.ArrayList

class BottomAddressRvContainer(context: Context, attributeSet: AttributeSet) :
    FrameLayout(context, attributeSet) {
    /**
     * Receives the recommend, suggest and detail requests; it is also passed on to rvHeaderLayout
     * in setAddressPresenter.
     */
    internal var bottomAddressPresenter: IBottomAddressPresenter? = null
    lateinit var rvHeaderLayout: BottomAddressRvHeaderLayout
    private lateinit var addressProgressLayout: ViewGroup
    private lateinit var errorAddressEmptyView: EmptyView<Any>
    internal lateinit var firstRvHeader: BottomAddressRvTitleView
    internal lateinit var lastRvHeader: BottomAddressRvTitleView
    private lateinit var wrongReportButton: ReportPoiButtonView
    lateinit var wrongReportBlank: View
    private lateinit var lastRvFooter: BottomAddressRvSubFooterLayout
    private lateinit var tipsBarView: SearchAddressTopTipView
    private lateinit var lastRv: RecyclerView
    private lateinit var firstRv: RecyclerView
    internal lateinit var firstRvLayout: FrameLayout
    internal lateinit var lastRvLayout: FrameLayout
    internal var hostActivity: Activity? = null
    internal var fragmentManager: FragmentManager? = null

    /**
     * Time in milliseconds of the last queryDelay call; it sets the debounce window for the next
     * query.
     */
    private var lastQueryTime = 0L // 上次 query 时间

    /**
     * Read by isHistoryType, so history handling applies only while a recommendation list is on
     * screen.
     */
    private var isRecList = true // 是否是推荐列表

    /**
     * Holds the full list from the latest response: rec_poi_list for recommendations, resultList
     * for suggestions. Both lists are filtered from it, and it is handed to the wrong-report
     * button.
     */
    private var reportAddresses: ArrayList<RpcPoi>? = null

    internal lateinit var poiBaseApi: IPoiBaseApi
    internal var poiSelectType = PoiSelectType.POI_SELECT

    internal var poiSelectParam: PoiSelectParam<*, *>? = null

    //已有常用地址
    private var commonAddressList: ArrayList<RpcPoi> = ArrayList()
    /**
     * Key passed to DidiAddressCustomInjector to look up a custom empty view for this picker.
     */
    private var hashCode: Int = 0

    private var customEmptyView: View? = null // 自定义提示

    internal var addressSelectedListener: OnAddressSelectedListener? = null

    private lateinit var bottomAddressAdapter1: BottomAddressAdapter // 第 1 个列表的数据适配器
    private lateinit var bottomAddressAdapter2: BottomAddressAdapter // 第 2 个列表的数据适配器
    /**
     * The company and home addresses are cached here so that loadData(false, ...) can show them
     * again without a network call.
     */
    private var companyAddress: RpcCommonPoi? = null
    private var homeAddress: RpcCommonPoi? = null
    private lateinit var addressContentScrollView: NestedScrollView
    private lateinit var firstRvCardView: CardView
    private lateinit var lastRvCardView: CardView
    private lateinit var rvContainer: RelativeLayout
    /**
     * Set to the current time whenever a recommendation list is displayed.
     */
    internal var recResultLastDisplayTime: Long = 0
    /**
     * Response supplied through init; loadData(false, ...) displays it again from memory.
     */
    private var rpcRecSug: RpcRecSug? = null

    /**
     * One listener shared by both adapters and by history-type title views, so item taps and
     * history clears from either list reach this container.
     */
    private val onItemActionListener: OnItemActionListener = BottomAddressItemActionListener(this)

    init {
        initView()
    }

    /**
     * Views are looked up before the listener setup and initRv, because both attach listeners to
     * the looked-up views. poiBaseApi is created here so that it is never left uninitialised.
     */
    private fun initView() {
        poiBaseApi = PoiBaseApiFactory.createDidiApi(context)
        LayoutInflater.from(context).inflate(R.layout.poi_one_address_address_rv_container, this)
        wrongReportButton = findViewById(R.id.poi_one_address_wrong_report_btn)
        addressProgressLayout = findViewById(R.id.poi_one_address_layout_progress)
        errorAddressEmptyView = findViewById(R.id.poi_one_address_empty_view_error)
        rvHeaderLayout = findViewById(R.id.poi_one_address_rv_header)
        firstRv = findViewById(R.id.poi_one_address_rv_first)
        firstRvLayout = findViewById(R.id.poi_one_address_rv_layout_first)
        firstRvCardView = findViewById(R.id.poi_one_address_rv_cv_first)
        lastRv = findViewById(R.id.poi_one_address_rv_last)
        lastRvLayout = findViewById(R.id.poi_one_address_rv_layout_last)
        lastRvCardView = findViewById(R.id.poi_one_address_rv_cv_last)
        rvContainer = findViewById(R.id.poi_one_address_rv_container)
        addressContentScrollView = findViewById(R.id.poi_one_address_scrollview)
        wrongReportBlank = findViewById(R.id.poi_one_address_rv_sub_footer_wrong_report_blank)

        initErrorAddressEmptyListener()
        initRv()
    }

    /**
     * Must run before loadData(false, ...), since that path replays the recSug stored here. It
     * also passes the hashCode and param to the header layout.
     */
    fun init(
        hashCode: Int,
        poiSelectParam: PoiSelectParam<*, *>?,
        recSug: RpcRecSug?,
        activity: Activity?,
        fragmentManager: FragmentManager?
    ) {
        this.hashCode = hashCode
        this.poiSelectParam = poiSelectParam
        this.rpcRecSug = recSug
        this.hostActivity = activity
        this.fragmentManager = fragmentManager
        rvHeaderLayout.init(this.hashCode, this.poiSelectParam)
    }

    /**
     * The type is also checked by updateAddressContentView, updateAddressTitle,
     * addMapSelectEntrance and the tips bar click.
     */
    fun setPoiSelectType(type: PoiSelectType) {
        poiSelectType = type
        rvHeaderLayout.setPoiSelectType(poiSelectType)
    }

    fun setAddressPresenter(bottomAddressPresenter: IBottomAddressPresenter) {
        this.bottomAddressPresenter = bottomAddressPresenter
        rvHeaderLayout.setAddressPresenter(bottomAddressPresenter)
    }

    /**
     * 加载数据
     *
     * @param isFromNet      true 从网络加载 false 从内存加载
     * @param query          query
     * @param isClickSearch 是否点击了搜索按钮
     */
    fun loadData(isFromNet: Boolean, query: String?, isClickSearch: Boolean) {
        // Network path: the trimmed keyword picks the request. Null, empty or whitespace-only text
        // (for example "  ", which trims to "") asks for the recommendation list; anything else
        // asks for suggestions.
        if (isFromNet) {
            var keyWord = query
            if (keyWord != null) {
                keyWord = keyWord.trim()
            }
            // At this point reportAddresses still holds the list from the previous
            // updateAddressContentView call.
            addWrongReportView(false, null)
            // A missing departure time is filled with the current Unix time in seconds, for
            // example 1700000000123 ms becomes "1700000000".
            if (poiSelectParam?.departure_time.isNullOrEmpty()) {
                poiSelectParam?.departure_time = (System.currentTimeMillis() / 1000).toString()
            }
            if (keyWord.isNullOrEmpty()) {
                bottomAddressPresenter?.getRecommendPoiList(poiSelectParam)
            } else {
                bottomAddressPresenter?.getSuggestPoiList(poiSelectParam, keyWord, isClickSearch)
            }
        } else {
            // Memory path: shows the cached response as a recommendation list, using "" when no
            // language is set, and then restores the cached home and company headers.
            val lang = if (rpcRecSug?.lang != null) rpcRecSug?.lang else ""
            updateAddressContentView(true, rpcRecSug, lang)
            updateHomeAddress(homeAddress)
            updateCompanyAddress(companyAddress)
        }
    }

    /**
     * 更新地址列表的内容
     */
    fun updateAddressContentView(
        isRecList: Boolean,
        rpcRecSug: RpcRecSug?,
        lang: String?
    ) {
        // isRecList must be stored before the blocks are processed, because isHistoryType reads
        // this field rather than the parameter.
        this.isRecList = isRecList
        if (isRecList) {
            recResultLastDisplayTime = System.currentTimeMillis()
        }
        rvHeaderLayout.upDateCarPoolTipsViewShow(isRecList)
        if (this.isRecList) {
            reportAddresses = rpcRecSug?.rec_poi_list
        } else {
            reportAddresses = rpcRecSug?.resultList
        }
        // 显示地址列表容器
        showAddressContentView()

        // The split layout is used only when the response carries block info and the picker is not
        // in REPORT_POI mode. Otherwise the whole list goes into the last list under a default
        // title.
        if (rpcRecSug != null &&
            rpcRecSug.splitBlockInfos != null &&
            rpcRecSug.splitBlockInfos.isNotEmpty() &&
            poiSelectType != PoiSelectType.REPORT_POI
        ) { //使用新多段排序，过滤现有地址表
            // With one block, that block fills the last list and the first list is hidden. With
            // two or more, blocks 0 and 1 fill the first and last lists, and any further blocks
            // are ignored.
            when (rpcRecSug.splitBlockInfos.size) {
                1 -> {
                    val splitBlockInfo = rpcRecSug.splitBlockInfos[0]
                    val splitType = splitBlockInfo.type
                    val origin = reportAddresses ?: ArrayList()
                    val addressIds = splitBlockInfo.poiList
                    val splitAddresses = getSplitAddresses(isRecList, splitType, origin, addressIds)
                    updateAddressTitle(
                        isRecList,
                        lastRvHeader,
                        splitBlockInfo,
                        rpcRecSug,
                        splitAddresses,
                        lang
                    )
                    updateAddressBorder(lastRvCardView, splitBlockInfo)
                    bottomAddressAdapter2.updateAddress(
                        isRecList,
                        splitAddresses,
                        rpcRecSug.trackParameter,
                        lang,
                        poiSelectParam,
                        splitBlockInfo.type
                    )
                    lastRvLayout.visibility = VISIBLE
                    // 不显示第一个列表View
                    firstRvLayout.visibility = GONE
                }
                else -> {
                    // 第一段地址
                    val firstSplitBlockInfo = rpcRecSug.splitBlockInfos[0]
                    val splitType1 = firstSplitBlockInfo.type
                    val origin1 = reportAddresses ?: ArrayList()
                    val addressIds1 = firstSplitBlockInfo.poiList
                    val splitAddresses1 =
                        getSplitAddresses(isRecList, splitType1, origin1, addressIds1)
                    updateAddressTitle(
                        isRecList,
                        firstRvHeader,
                        firstSplitBlockInfo,
                        rpcRecSug,
                        splitAddresses1,
                        lang
                    )
                    updateAddressBorder(firstRvCardView, firstSplitBlockInfo)
                    bottomAddressAdapter1.updateAddress(
                        isRecList,
                        splitAddresses1,
                        rpcRecSug.trackParameter,
                        lang,
                        poiSelectParam,
                        firstSplitBlockInfo.type
                    )

                    //第一段有地址才显示第一段地址列表
                    if (isHistoryType(firstSplitBlockInfo.type)) {
                        if (rvHeaderLayout.isShowSearchRecord || splitAddresses1.isNotEmpty()) {
                            firstRvLayout.visibility = VISIBLE
                        } else {
                            firstRvLayout.visibility = GONE
                        }
                    } else {
                        firstRvLayout.visibility = VISIBLE
                    }

                    // 第二段地址
                    val secondSplitBlockInfo = rpcRecSug.splitBlockInfos[1]
                    val splitType2 = secondSplitBlockInfo.type
                    val origin2 = reportAddresses ?: ArrayList()
                    val addressIds2 = secondSplitBlockInfo.poiList
                    val splitAddresses2 =
                        getSplitAddresses(isRecList, splitType2, origin2, addressIds2)
                    updateAddressTitle(
                        isRecList,
                        lastRvHeader,
                        secondSplitBlockInfo,
                        rpcRecSug,
                        splitAddresses2,
                        lang
                    )
                    updateAddressBorder(lastRvCardView, secondSplitBlockInfo)
                    bottomAddressAdapter2.updateAddress(
                        isRecList,
                        splitAddresses2,
                        rpcRecSug.trackParameter,
                        lang,
                        poiSelectParam,
                        secondSplitBlockInfo.type
                    )
                    if (isHistoryType(secondSplitBlockInfo.type)) {
                        if (rvHeaderLayout.isShowSearchRecord || splitAddresses2.isNotEmpty()) {
                            lastRvLayout.visibility = VISIBLE
                        } else {
                            lastRvLayout.visibility = GONE
                        }
                    } else {
                        lastRvLayout.visibility = VISIBLE
                    }
                }
            }
        } else {
            // Unsplit path: the default title, a zero-width border, and no block type passed to
            // the adapter.
            updateAddressTitle(isRecList, lastRvHeader, null, rpcRecSug, reportAddresses ?: ArrayList(), lang)
            updateAddressBorder(lastRvCardView, null)
            bottomAddressAdapter2.updateAddress(isRecList, reportAddresses ?: ArrayList(), rpcRecSug?.trackParameter, lang, poiSelectParam)
            firstRvLayout.visibility = GONE
            lastRvLayout.visibility = VISIBLE
        }

        // 设置到顶部
        addressContentScrollView.scrollTo(0, 0)
    }

    /**
     * CGP配置边框
     */
    private fun updateAddressBorder(cardView: CardView, splitBlockInfo: SplitBlockInfo?) {
        // Assumes the card's foreground, which comes from the layout, is a GradientDrawable. Only
        // its stroke is changed.
        val drawable = cardView.foreground as GradientDrawable
        val borderColor = splitBlockInfo?.borderColor
        val borderWidth = splitBlockInfo?.borderWidth
        // If either value is missing, a zero-width transparent stroke is set, which also clears
        // any border left from an earlier block. Otherwise borderWidth is parsed as an integer
        // pixel width and borderColor as a color string.
        if (borderColor.isNullOrEmpty() || borderWidth.isNullOrEmpty()) {
            drawable.setStroke(0, Color.parseColor("#00000000"))
        } else {
            //布局修改：外部通过SplitBlockInfo传递
            drawable.setStroke(
                Integer.parseInt(borderWidth),
                Color.parseColor(borderColor)
            )
        }
    }

    private fun updateAddressTitle(
        isRecList: Boolean,
        titleView: BottomAddressRvTitleView,
        splitBlockInfo: SplitBlockInfo?,
        rpcRecSug: RpcRecSug?,
        splitAddresses: ArrayList<RpcPoi>,
        lang: String?
    ) {
        // These flags are set on every call, whichever title branch follows.
        titleView.setSupportHistory(rpcRecSug != null && rpcRecSug.isSupportHistory == 1)
        titleView.setEn(lang == "en-US")
        //显示CGP配置的标题
        if (splitBlockInfo != null && (isRecList || splitBlockInfo.type != SugSplitType.DEFAULT.type)) {
            titleView.setDefaultTitle(false)
            titleView.setRec(isRecList) // 是否是推荐的
            titleView.setTitleType(splitBlockInfo.type)
            // For history blocks, the clear button appears only if there are items. In
            // search-record mode the no-result hint appears when the list is empty. Non-history
            // blocks reset all of these, including the listener, because the same title view is
            // reused across responses.
            when (isHistoryType(splitBlockInfo.type)) {
                true -> {
                    titleView.setClearVisible(splitAddresses.isNotEmpty())
                    titleView.setOnItemActionListener(onItemActionListener)
                    if (rvHeaderLayout.isShowSearchRecord) { //显示接入cgp历史记录以及配置开关
                        titleView.setSearchRecordView(
                            true,
                            rpcRecSug?.isSupportHistory == 1
                        )
                        titleView.setNoResultVisible(splitAddresses.isEmpty())
                    } else {
                        titleView.setSearchRecordView(false, rpcRecSug?.isSupportHistory == 1)
                        titleView.setNoResultVisible(false)
                    }
                }
                false -> {
                    titleView.setClearVisible(false)
                    titleView.setOnItemActionListener(null)
                    titleView.setSearchRecordView(false, false)
                    titleView.setNoResultVisible(false)
                }
            }
            titleView.setBackgroundColor(splitBlockInfo.backgroundColor)
            titleView.setTitleIcon(splitBlockInfo.icon)
            val rawTitle = splitBlockInfo.title
            val contentAttribute = splitBlockInfo.contentAttribute
            // Each content attribute colors and styles the range from location to location +
            // length, end excluded. For example, location 2 and length 3 covers characters 2, 3
            // and 4. font_type 0 gives normal text and any other value gives bold.
            if (contentAttribute == null || contentAttribute.isEmpty()) {
                titleView.setTitleContent(rawTitle)
            } else {
                val ssb = SpannableString(rawTitle)
                try {
                    for (item in contentAttribute) {
                        val color = ForegroundColorSpan(parseColor(item.color))
                        ssb.setSpan(
                            color,
                            item.location,
                            item.location + item.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        val style =
                            StyleSpan(if (item.font_type == 0) Typeface.NORMAL else Typeface.BOLD)
                        ssb.setSpan(
                            style,
                            item.location,
                            item.location + item.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                    titleView.setTitleContent(ssb)
                } catch (e: Exception) {
                    titleView.setTitleContent(rawTitle)
                }
            }
        } else {
            if (poiSelectType == PoiSelectType.REPORT_POI) {
                titleView.setWrongAddressTitle(true)
            } else {
                titleView.setDefaultTitle(true)
            }
        }
    }

    /**
     * 分段内容过滤细分算法
     */
    private fun getSplitAddresses(
        isRecList: Boolean,
        splitType: Int,
        origin: ArrayList<RpcPoi>,
        addressIds: ArrayList<String>
    ): ArrayList<RpcPoi> {
        val filterList = ArrayList<RpcPoi>()
        if (isRecList) {
            if (splitType == RecSplitType.DEPARTURE_HISTORY.type) {
                if (origin.isNotEmpty()) {
                    for (address in origin) {
                        if (address.isLocal) {
                            // 本地地址不需要服务端配置
                            filterList.add(address)
                        } else if (addressIds.contains(address.base_info.poi_id)) {
                            filterList.add(address)
                        }
                    }
                }
            } else if (splitType == RecSplitType.DESTINATION_HISTORY.type) {
                //目的地地址历史，捞出本地历史
                if (origin.isNotEmpty()) {
                    for (address in origin) {
                        if (address.isLocal) {
                            // 本地地址不需要服务端配置
                            filterList.add(address)
                        } else if (addressIds.contains(address.base_info.poi_id)) {
                            filterList.add(address)
                        }
                    }
                }
            } else {
                if (origin.isNotEmpty()) {
                    for (address in origin) {
                        if (addressIds.contains(address.base_info.poi_id)) {
                            filterList.add(address)
                        }
                    }
                }
            }
        } else {
            if (origin.isNotEmpty()) {
                for (address in origin) {
                    if (addressIds.contains(address.base_info.poi_id)) {
                        filterList.add(address)
                    }
                }
            }
        }
        return filterList
    }

    /**
     * 显示地址列表容器
     */
    fun showAddressContentView() {
        addressProgressLayout.visibility = GONE
        if (customEmptyView != null) {
            customEmptyView!!.visibility = GONE
        }
        errorAddressEmptyView.visibility = GONE
        addressContentScrollView.visibility = VISIBLE
    }

    /**
     * 显示加载 loading
     */
    fun showAddressProgressView() {
        if (customEmptyView != null) {
            customEmptyView!!.visibility = GONE
        }
        errorAddressEmptyView.visibility = GONE
        addressContentScrollView.visibility = GONE
        addressProgressLayout.visibility = VISIBLE
    }

    /**
     * 搜索地址 空异常
     *
     * @param searchId    sug 接口可以带上
     */
    fun showNoSearchAddressView(searchId: String?) {
        addWrongReportView(false, null)
        addressProgressLayout.visibility = GONE
        addressContentScrollView.visibility = GONE
        updateCustomEmptyView()
        if (customEmptyView != null) {
            customEmptyView!!.visibility = VISIBLE
        } else {
            errorAddressEmptyView.visibility = VISIBLE
            errorAddressEmptyView.showError(resources.getText(R.string.poi_one_address_error_search_change_keyword))
            poiSelectParam?.let {
                errorAddressEmptyView.setAddAddressVisible(
                    CheckParamUtil.shouldShowReportEntry(it),
                    null,
                    searchId
                )
            }
        }
        // The second pass decides the map-select entry. It is shown, with the "from map" message,
        // only if the address is not home or company and either the Apollo switch and the V6 flag
        // are on with common addresses hidden, or addressType is 1 with the V8 flag on.
        if (customEmptyView != null) {
            customEmptyView!!.visibility = VISIBLE
        } else {
            errorAddressEmptyView.visibility = VISIBLE
            poiSelectParam?.let {
                errorAddressEmptyView.setAddAddressVisible(CheckParamUtil.shouldShowReportEntry(it), null, searchId)
                if (!poiSelectParam!!.isAddressTypeHomeOrCompany && (PoiSelectApollo.isDispalyDestinationMapEntrance() && poiSelectParam!!.isDispalyDestinationMapEntranceV6 && !poiSelectParam!!.isShowCommonAddress || poiSelectParam!!.addressType == 1 && poiSelectParam!!.isDisplayDepartureMapEntranceV8)) {
                    errorAddressEmptyView.setMapSelectVisible(true)
                    errorAddressEmptyView.showError(resources.getText(R.string.poi_one_address_error_search_change_from_map_keyword))
                } else {
                    errorAddressEmptyView.setMapSelectVisible(false)
                    errorAddressEmptyView.showError(resources.getText(R.string.poi_one_address_error_search_change_keyword))
                }
            }
        }
    }

    /**
     * 地址列表异常
     */
    fun showAddressErrorView(isMapSelect: Boolean, errorStr: String) {
        addressProgressLayout.visibility = GONE
        addressContentScrollView.visibility = GONE
        errorAddressEmptyView.visibility = VISIBLE
        errorAddressEmptyView.showError(errorStr)
        errorAddressEmptyView.setAddAddressVisible(false, null, null)
        // 网络异常，不能显示地图上点
        errorAddressEmptyView.setMapSelectVisible(false)
    }

    /**
     * Syncs the view registered with the injector into rvContainer. An unchanged instance is left
     * alone. A removed registration takes the old view out. A new view replaces the old one, fills
     * the container and starts hidden until an empty state shows it.
     */
    private fun updateCustomEmptyView() {
        //空列表外部定制提示
        val currCustomEmptyView = DidiAddressCustomInjector.getInstance().getEmptyView(hashCode)
        if (currCustomEmptyView == null) {
            if (customEmptyView != null) {
                rvContainer.removeView(customEmptyView)
                customEmptyView = null
            }
        } else {
            if (currCustomEmptyView == customEmptyView) {
                return
            }
            if (customEmptyView != null) {
                rvContainer.removeView(customEmptyView)
            }
            customEmptyView = currCustomEmptyView
            val lp = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
            rvContainer.addView(customEmptyView, lp)
            if (customEmptyView != null) {
                customEmptyView!!.visibility = GONE
            }
        }
    }

    /**
     * The listener is also passed to the header layout, so header items report selections to the
     * same place.
     */
    fun setAddressSelectedListener(listener: OnAddressSelectedListener?) {
        addressSelectedListener = listener
        rvHeaderLayout.setAddressSelectedListener(addressSelectedListener)
    }

    /**
     * 网络异常监听者
     */
    private fun initErrorAddressEmptyListener() {
        errorAddressEmptyView.setEmptyClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                poiSelectParam?.let { loadData(true, it.query, false) }
            }
        })
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initRv() {
        // Nested scrolling is turned off on both lists so the outer NestedScrollView scrolls them
        // together as one page.
        firstRv.isNestedScrollingEnabled = false
        firstRv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        bottomAddressAdapter1 = BottomAddressAdapter(context, 1)
        bottomAddressAdapter1.setOnItemActionListener(onItemActionListener)
        // Each adapter is wrapped so that a title view can be attached as a header. The last list
        // also gets a footer that holds the logo and the map-select entry.
        val headerAdapter1 = HeaderAndFooterRecyclerViewAdapter(bottomAddressAdapter1)
        firstRv.adapter = headerAdapter1
        firstRvHeader = BottomAddressRvTitleView(context)
        firstRvHeader.layoutParams =
            ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        RecyclerViewUtils.setHeaderView(firstRv, firstRvHeader)


        lastRv.isNestedScrollingEnabled = false
        lastRv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        bottomAddressAdapter2 = BottomAddressAdapter(context, 2)
        bottomAddressAdapter2.setOnItemActionListener(onItemActionListener)
        val headerAdapter2 = HeaderAndFooterRecyclerViewAdapter(bottomAddressAdapter2)
        lastRv.adapter = headerAdapter2
        lastRvHeader = BottomAddressRvTitleView(context)
        lastRvHeader.layoutParams =
            ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        RecyclerViewUtils.setHeaderView(lastRv, lastRvHeader)

        lastRvFooter = BottomAddressRvSubFooterLayout(context)
        lastRvFooter.layoutParams =
            ViewGroup.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
            )
        // The tips bar is part of the last list's title view, so it scrolls with that list.
        tipsBarView =
            lastRvHeader.findViewById(R.id.poi_one_address_rv_title_tips_bar)

        RecyclerViewUtils.setFooterView(lastRv, lastRvFooter)
        addressContentScrollView.setOnScrollChangeListener(object :
            NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(
                v: NestedScrollView,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                // Any change in vertical scroll, or any ACTION_MOVE touch below, hides the soft
                // keyboard. The touch listener returns false so the scroll view still handles the
                // event.
                if (scrollY != oldScrollY) {
                    PoiSelectUtils.hideInputWindow(context, v)
                }
            }

        })
        addressContentScrollView.setOnTouchListener(object : OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent?): Boolean {
                if (event!!.action == MotionEvent.ACTION_MOVE) {
                    // 每次 move 的时候都隐藏输入法
                    PoiSelectUtils.hideInputWindow(context, v)
                }
                return false
            }
        })
    }

    /**
     * 做一次 poi 的 detail 接口，获取最新的数据
     */
    internal fun doRecGetPoiDetail(
        isRec: Boolean,
        address: RpcPoi,
        trackParameter: TrackParameterForChild?
    ) {
        // Does nothing while poiSelectParam is null, so the selection listener is not called in
        // that case.
        if (poiSelectParam != null) {
            // 只有推荐列表的本地地址才需要获取 poi detail , 模糊搜索的元素是不需要的
            if (isRec && address.isLocal && poiSelectParam!!.addressType == 2) {
                bottomAddressPresenter?.getPoiDetail(poiSelectParam!!,  address, object : ResultCallback<PoiDetailInfo>() {
                    override fun success(poiDetailInfo: PoiDetailInfo?) {
                        if (poiDetailInfo != null && poiDetailInfo.errno == 0) {
                            // A returned poi id that differs from the item's id, ignoring case, is
                            // only logged. The coordinates check below decides whether the item is
                            // updated.
                            if (poiDetailInfo.getPoiId().isNullOrEmpty() || !poiDetailInfo.getPoiId().equals(address.base_info.poi_id, true)) {
                                PoiBaseBamaiLog.i(TAG, "doRecGetPoiDetail poiId: ${poiDetailInfo.getPoiId()}" +
                                    " addressPoiId: ${address.base_info.poi_id}")
                            }
                            // The item's poi_id, lat and lng are overwritten only if both returned
                            // coordinates are nonzero. A zero coordinate, a nonzero errno or a
                            // failed request still selects the item with its original data.
                            if (poiDetailInfo.getLat() != 0.0 && poiDetailInfo.getLng() != 0.0) {
                                address.base_info.poi_id = poiDetailInfo.getPoiId()
                                address.base_info.lat = poiDetailInfo.getLat()
                                address.base_info.lng = poiDetailInfo.getLng()
                            }
                            doAddressSelected(true, address, trackParameter)
                        } else {
                            doAddressSelected(true, address, trackParameter)
                        }
                    }

                    override fun failure(e: IOException?) {
                        doAddressSelected(true, address, trackParameter)
                    }

                })
            } else {
                doAddressSelected(isRec, address, trackParameter)
            }
        }
    }

    /**
     * 做一次 poi 的 detail 接口成功、失败后的地址回调
     */
    private fun doAddressSelected(
        isRec: Boolean,
        address: RpcPoi,
        trackParameter: TrackParameterForChild?
    ) {
        // Stamps the list's search id onto the item, or null when there is no track parameter,
        // before the listener sees it.
        address.base_info.searchId = trackParameter?.search_id
        if (addressSelectedListener != null) {
            addressSelectedListener!!.onAddressSelected(address, isRec)
        }
    }

    fun setOnEmptyAddressListener(onEmptyAddressListener: EmptyView.OnEmptyAddressListener<Any>) {
        // 空搜索结果
        errorAddressEmptyView.setEmptyAddressListener(onEmptyAddressListener)
    }

    /**
     * TAG labels log lines. MSG_SUG_QUERY is the message code that queryDelay posts and the
     * handler handles.
     */
    companion object {
        private const val TAG = "BottomAddressRvContainer"
        private const val MSG_SUG_QUERY = 15
    }

    /**
     * Settings like this one are applied to both adapters, because either list can hold any kind
     * of item.
     */
    fun setHidePoiTag(isHidePoiTag: Boolean) {
        bottomAddressAdapter1.setHidePoiTag(isHidePoiTag)
        bottomAddressAdapter2.setHidePoiTag(isHidePoiTag)
    }

    /**
     * 更新家地址
     */
    fun updateHomeAddress(homeAddress: RpcCommonPoi?) {
        this.homeAddress = homeAddress
        rvHeaderLayout.updateHomeAddress(homeAddress)
    }

    /**
     * 更新公司地址
     */
    fun updateCompanyAddress(companyAddress: RpcCommonPoi?) {
        this.companyAddress = companyAddress
        rvHeaderLayout.updateCompanyAddress(companyAddress)
    }

    /**
     * 更新常用地址
     */
    fun updateCommonAddress(commonAddressList: ArrayList<RpcPoi>) {
        this.commonAddressList = commonAddressList
        rvHeaderLayout.updateCommonAddress(commonAddressList)
    }

    /**
     * Writes addressType into the shared param object, then starts a debounced load of the query.
     */
    fun queryAddress(addressType: Int, poiSelectParam: PoiSelectParam<*, *>?, query: String?) {
        this.poiSelectParam = poiSelectParam
        poiSelectParam?.addressType = addressType
        //查询字符记录
        queryDelay(query)
    }

    /**
     * Runs on the main looper, so loads caused by messages touch views on the UI thread.
     */
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // Message 101 treats the String in obj as the query for a network load.
                101 -> {
                    val searchId = msg.obj as String
                    loadData(true, searchId, false)
                }
                MSG_SUG_QUERY -> {
                    // A null query queued by queryDelay loads the recommend list.
                    val queryKeyWord : String? = msg.obj as String?
                    loadData(true, queryKeyWord, false)
                }
            }
        }
    }

    /**
     * Debounces typing. Any pending query message is dropped. The new one is sent at once if more
     * than 599 ms have passed since the previous call, and otherwise after 599 ms. Example: calls
     * at 0, 200 and 500 ms load at 0 ms, then the 200 ms call is scheduled for 799 ms and
     * cancelled, and the 500 ms call loads at 1099 ms.
     */
    private fun queryDelay(query: String?) {
        // The query is also stored in the param, so error-view retries and map-entry tracking use
        // the latest text.
        poiSelectParam?.query = query
        handler.removeMessages(MSG_SUG_QUERY)
        val message = Message.obtain()
        message.obj = query
        message.what = MSG_SUG_QUERY
        val now = System.currentTimeMillis()
        val delta = now - lastQueryTime
        if (delta > 599) {
            handler.sendMessage(message)
        } else {
            handler.sendMessageDelayed(message, 599)
        }
        lastQueryTime = now
    }

    /**
     * Unlike the other state methods, this one leaves the progress layout as it is.
     */
    fun showHasCommonAddressButError() {
        addressContentScrollView.visibility = GONE
        if (customEmptyView != null) {
            customEmptyView!!.visibility = VISIBLE
        } else {
            errorAddressEmptyView.visibility = VISIBLE
        }
    }

    /**
     * Visibility is written only when it changes. A view that is INVISIBLE counts as not visible,
     * so setVisible(false) leaves it INVISIBLE.
     */
    fun setVisible(isVisibility: Boolean) {
        if (isVisibility && visibility != VISIBLE) {
            visibility = VISIBLE
        } else if (!isVisibility && visibility == VISIBLE) {
            visibility = GONE
        }
    }

    /**
     * 更新谷歌 LOGO
     */
    fun updatePoweredByLogo(poweredByLogoResUrl: String?) {
        // The logo is hidden first, so an empty URL leaves it hidden. Otherwise Glide loads the
        // URL with the bundled drawable as both placeholder and error image, tied to the
        // application context.
        lastRvFooter.poweredByLogo.visibility = GONE
        if (!poweredByLogoResUrl.isNullOrEmpty()) {
            var options = RequestOptions()
            options =
                options.placeholder(R.drawable.one_address_powered_by_google_on_white).error(R.drawable.one_address_powered_by_google_on_white)
            Glide.with(context.applicationContext).load(poweredByLogoResUrl)
                .apply(options)
                .into(lastRvFooter.poweredByLogo)
            lastRvFooter.poweredByLogo.visibility = VISIBLE
        }
    }

    /**
     * 添加错误上报点击布局
     *
     * @param searchId                  sug接口可以带上
     */
    fun addWrongReportView(isShowAddressGoogleLegal: Boolean, searchId: String?) {
        // With no param nothing is changed. Otherwise the report button gets the current
        // reportAddresses and the search id, and the blank below it is shown.
        if (poiSelectParam != null) {
            wrongReportButton.showReportButton(hostActivity, poiSelectParam, reportAddresses, searchId)
            wrongReportBlank.visibility = VISIBLE
        }
    }
    /**
     * 添加地图选点入口
     *
     * @param isShow 是否显示
     */
    fun addMapSelectEntrance(isShow: Boolean) {
        // Showing the entry records an impression, and each tap records a click, using the
        // way-point tracker in WAY_POINT mode and the destination tracker otherwise. The tap then
        // asks the listener to open map selection.
        if (isShow) {
            val query = poiSelectParam?.query ?: ""
            if (poiSelectType == PoiSelectType.WAY_POINT) {
                WayPointTrackV6.trackSugBottomEntranceSw(poiSelectParam, query)
            } else {
                DestinationConfirmTrack.trackSugBottomEntranceSw(poiSelectParam, query)
            }
            lastRvFooter.mapSelectEntranceView.visibility = VISIBLE
            lastRvFooter.mapSelectEntranceView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val pst = poiSelectType
                    val query = poiSelectParam?.query ?: ""

                    if (pst == PoiSelectType.WAY_POINT) {
                        WayPointTrackV6.trackSugBottomEntranceCk(poiSelectParam, query)
                    } else {
                        DestinationConfirmTrack.trackSugBottomEntranceCk(poiSelectParam, query)
                    }

                    // 跳转地图页面
                    if (addressSelectedListener != null) {
                        addressSelectedListener!!.onMapSelectEntranceClick("sug_bottom_map_choose_t")
                    }
                }
            })
        } else {
            lastRvFooter.mapSelectEntranceView.visibility = GONE
        }
    }


    /**
     * 外部调起 item 删除
     *
     * @param deleteAddress 删除地址
     */
    fun poiDelete(deleteAddress: RpcPoi) {
        // A deleted item may sit in either list, so it is passed to both adapters.
        bottomAddressAdapter1.poiDelete(deleteAddress)
        bottomAddressAdapter2.poiDelete(deleteAddress)
    }

    fun setDeleteEnable(deleteEnable: Boolean) {
        bottomAddressAdapter1.setDeleteEnable(deleteEnable)
        bottomAddressAdapter2.setDeleteEnable(deleteEnable)
    }

    //清空历史
    internal fun clearHistoryPoi() {
        if (isHistoryType(firstRvHeader.getTitleType())) {
            bottomAddressAdapter1.clearPoi()
        }
        if (isHistoryType(lastRvHeader.getTitleType())) {
            bottomAddressAdapter2.clearPoi()
        }
    }


    /**
     * Returns false whenever suggestions are displayed, whatever the type is.
     */
    internal fun isHistoryType(type: Int): Boolean {
        return isRecList && (type == RecSplitType.DESTINATION_HISTORY.type || type == RecSplitType.DEPARTURE_HISTORY.type)
    }

    fun setSugTipsBar(
        tipsBarInfo: TipsBarInfo?,
        lang: String?,
        searchId: String?
    ) {
        // The bar is shown only when info is present. The first callback records an impression and
        // expects a non-null value. The second handles a tap.
        tipsBarView.visibility = if (tipsBarInfo != null) VISIBLE else GONE
        tipsBarView.setData(tipsBarInfo, lang, {
            if (poiSelectParam != null) {
                SearchConfirmTrack.track_map_wyc_sug_tipsbar_sw(poiSelectParam!!, searchId, it!!)
            }
        }) {
            if (poiSelectParam != null) {
                // A tap in WAY_POINT mode hands the listener a clone of the param. In other modes
                // it opens the search page with request code 11135 and then calls
                // onAddCommonAddress. A click is recorded in both cases.
                when (poiSelectType){
                    PoiSelectType.WAY_POINT -> {
                        addressSelectedListener?.onTipViewClick(poiSelectParam!!.clone())
                    }
                    else -> {
                        DidiAddressApiFactory.createDidiAddress(context.applicationContext).selectSearchPoi(
                            hostActivity,
                            poiSelectParam,
                            11135,
                            "top_tip_content_search_entrance"
                        )
                        addressSelectedListener?.onAddCommonAddress()
                    }
                }

                SearchConfirmTrack.track_map_wyc_sug_tipsbar_ck(
                    poiSelectParam!!,
                    searchId
                )
            }
        }
    }
}
