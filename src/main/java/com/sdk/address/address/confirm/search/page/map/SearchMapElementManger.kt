/*
 * Turns search-result POIs into map markers. Each SearchPoiDataPair becomes an icon marker and,
 * when it has a name, a text marker; both go into one shared collision group and are cached by tag
 * in mElementCache together with the data. addSearchListMarkers rebuilds every marker and then
 * fits the camera. showSelectMarker, resetSearchList and setCurrentIsSelected change which tag is
 * current (currentMarkersTag) and redraw that entry in its selected or unselected style. A redraw
 * is always remove-then-add by tag, so each tag holds at most one set of elements. Icons start as
 * a local drawable and may be replaced later by an async loader; text is drawn by inflating a
 * layout into a bitmap.
 */
package com.sdk.address.address.confirm.search.page.map

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import com.didi.common.map.Map
import com.didi.common.map.internal.IMapElement
import com.didi.common.map.model.BitmapDescriptorFactory
import com.didi.common.map.model.CameraUpdate
import com.didi.common.map.model.CameraUpdateFactory
import com.didi.common.map.model.LatLng
import com.didi.common.map.model.collision.AnchorBitmapDescriptor
import com.didi.common.map.model.collision.CollisionGroup
import com.didi.common.map.model.collision.CollisionGroupOption
import com.didi.common.map.model.collision.CollisionMarker
import com.didi.common.map.model.collision.CollisionMarkerOption
import com.didi.hawaii.utils.BitmapUtil
import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil
import com.didi.sdk.util.SystemUtil
import com.didi.sdk.view.StrokeTextView
import com.sdk.address.R
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

/**
 * mMap and the listener may be null. With no map, no marker is added; with no listener, markers
 * get no click handlers.
 */
class SearchMapElementManger(private var mMap: Map?, private var onMapMarkerClickListener: OnMapMarkerClickListener?) :
        ISearchMapElementControlIer {

    /*** coliision 管理类 */
    private var mCollisionGroup: CollisionGroup? = null

    /*** 地图元素*/
    private val mElementCache = MapElementCache()

    /*** 缓存所有 loader */
    private val mIconLoaderCache = ConcurrentHashMap<String, IMarkerIconLoader>()

    /**
     * 搜索地址集合 tag 与Data的缓存，一个tag只对应一个SearchPoiDataPair
     */
    private var currentMarkersTag: String = ""
    /**
     * Holds the list last passed to addSearchListMarkers; it is replaced, not merged, on each
     * call.
     */
    private val searchPoiDataPairList: MutableList<SearchPoiDataPair> = mutableListOf()
    /**
     * Maps a tag to its data for getCurrentSelectedMarkers. removeMarker deletes entries, but
     * removeAllMarkers does not clear this map, so stale tags remain until their tag is
     * overwritten.
     */
    private val searchPoiDataPairMap: MutableMap<String, SearchPoiDataPair> = ConcurrentHashMap()

    override fun showSelectMarker(isGoneOtherMarkers: Boolean, searchPoiDataPair: SearchPoiDataPair) {
        // Hides every cached marker unless the target is a main-type POI that is already selected.
        // For example, an already selected main POI gives a false condition: nothing is hidden,
        // and the main branch below returns at once. Hidden markers come back only through
        // doBestView's callback, which is not called from here.
        if (isGoneOtherMarkers && !(searchPoiDataPair.isSelected &&
                        TextUtils.equals(searchPoiDataPair.poi_source_type, "search_page_main_poi_type"))) {
            setAllMarkersVisible(false)
        }

        // With a null source type the method stops here, even if markers were just hidden above.
        val type = searchPoiDataPair.poi_source_type ?: return
        when (type) {
            "search_page_child_poi_type" -> {
                // The previous current entry is removed if it is child or second-page type;
                // otherwise it is only unselected and redrawn.
                releaseCurrentMarker()
                val tag = searchPoiDataPair.tag
                searchPoiDataPairMap[tag] = searchPoiDataPair
                currentMarkersTag = tag
                searchPoiDataPair.isSelected = true
                // Added visible with the selected look; any older elements under the same tag are
                // removed inside the add.
                addCollisionIconTextMarker(searchPoiDataPair, true)
            }
            "search_page_main_poi_type" -> {
                // Main POIs already exist as list markers, so this branch restyles the existing
                // marker and does not create a new one.
                if (searchPoiDataPair.isSelected) return
                releaseCurrentMarker()
                val tag = searchPoiDataPair.tag
                currentMarkersTag = tag
                searchPoiDataPair.isSelected = true
                // Replaces the unselected list marker with the selected style: a larger icon, the
                // select icon URL and bottom text only.
                updateCollisionIconTextMarker(searchPoiDataPair)
            }
            "second_page_poi_type" -> {
                // Handled the same way as the child type: it is a separate marker that
                // releaseCurrentMarker later removes outright.
                releaseCurrentMarker()
                val tag = searchPoiDataPair.tag
                searchPoiDataPairMap[tag] = searchPoiDataPair
                currentMarkersTag = tag
                searchPoiDataPair.isSelected = true
                addCollisionIconTextMarker(searchPoiDataPair, true)
            }
        }
    }

    override fun addSearchListMarkers(addresses: List<SearchPoiDataPair>) {
        searchPoiDataPairList.clear()
        searchPoiDataPairList.addAll(addresses)
        // Clears the element cache, so getCurrentSearchPoiDataPair returns null until a marker is
        // selected again.
        removeAllMarkers()

        addresses.forEach {
            val tag = it.tag
            searchPoiDataPairMap[tag] = it
            // List markers are added hidden (isDefaultVisible false). They appear when the camera
            // animation in doBestView finishes or is cancelled. An entry with no base_info gets no
            // marker.
            addCollisionIconTextMarker(it, false)
        }

        doBestView()
    }

    override fun resetSearchList() {
        // Reverses showSelectMarker. A main POI goes back to its unselected list marker, while a
        // child or second-page marker is deleted. The camera is then refit around what is left.
        getCurrentSearchPoiDataPair()?.run {
            when (this.poi_source_type) {
                "search_page_main_poi_type" -> {
                    this.isSelected = false
                    updateCollisionIconTextMarker(this)
                }
                "search_page_child_poi_type" -> {
                    removeMarker(this.tag)
                }
                "second_page_poi_type" -> {
                    removeMarker(this.tag)
                }
            }
        }
        doBestView()
    }

    override fun setCurrentIsSelected(isSelect: Boolean) {
        getCurrentSearchPoiDataPair()?.run {
            // Nothing changes if the state already matches, which avoids a needless remove and
            // re-add.
            if (isSelected == isSelect) return
            isSelected = isSelect
            updateCollisionIconTextMarker(this)
        }
    }

    override fun getCurrentSelectedMarkers(): List<IMapElement>? {
        // Returns the elements only when the current tag's data is marked selected and its
        // elements are still cached; otherwise it returns null.
        val searchPoiDataPair = searchPoiDataPairMap[currentMarkersTag]
        if (searchPoiDataPair != null && searchPoiDataPair.isSelected) {
            val info = mElementCache[currentMarkersTag] ?: return null
            return info.elements
        }
        return null
    }

    private fun releaseCurrentMarker() {
        getCurrentSearchPoiDataPair()?.run {
            // Child and second-page markers exist only while selected, so they are deleted; a main
            // list marker is kept but redrawn unselected.
            if (TextUtils.equals(this.poi_source_type, "search_page_child_poi_type") ||
                    TextUtils.equals(this.poi_source_type, "second_page_poi_type")) {
                removeMarker(currentMarkersTag)
            } else {
                isSelected = false
                updateCollisionIconTextMarker(this)
            }
        }
    }

    private fun getCurrentSearchPoiDataPair(): SearchPoiDataPair? {
        // Reads the data stored next to the elements in mElementCache, not searchPoiDataPairMap.
        // The cast holds because the only put (at the end of addCollisionIconTextMarker) stores a
        // SearchPoiDataPair.
        val info = mElementCache[currentMarkersTag] ?: return null
        return info.data as SearchPoiDataPair
    }

    private fun removeMarker(tag: String?): Boolean {
        val allElements = mElementCache.getAllElements(tag)
        // With no cached elements it returns false and leaves searchPoiDataPairMap unchanged.
        if (allElements.isNullOrEmpty()) {
            return false
        } else allElements.forEach {
            // Only CollisionMarker elements are removed from the map; the cache entry is dropped
            // afterwards whatever their type.
            if (it is CollisionMarker) it.remove()
        }
        mElementCache.remove(tag)
        searchPoiDataPairMap.remove(tag)
        return true
    }

    private fun updateCollisionIconTextMarker(address: SearchPoiDataPair) {
        //先移除当前的
        removeMarker(address.tag)

        val tag = address.tag
        // The entry is put back because the removeMarker above erased it. The removeMarker inside
        // the add then finds no elements and returns early, so this entry survives.
        searchPoiDataPairMap[tag] = address
        addCollisionIconTextMarker(address, true)
    }

    private fun removeAllMarkers() {
        // Drops the whole collision group in one step instead of removing each marker;
        // mIconLoaderCache and searchPoiDataPairMap are not touched.
        mCollisionGroup?.remove()
        mCollisionGroup = null
        mElementCache.clear()
    }

    private fun doBestView() {
        val elements = ArrayList<IMapElement>()
        // Gathers every cached icon and text element so the bounds cover all visible POIs.
        for (elementInfo in mElementCache.all.values) {
            elements.addAll(elementInfo.elements)
        }
        // Passed as the animation duration to animateCamera.
        val speed = 250
        val paddingLeft: Int = CommonPoiSelectUtil.dip2px(mMap?.context, 10.0f)
        val paddingRight: Int = CommonPoiSelectUtil.dip2px(mMap?.context, 10.0f)
        val paddingBottom: Int = CommonPoiSelectUtil.dip2px(mMap?.context, 90.0f)
        // Reserves the upper part of the screen. For example, a screen height of 1920 gives 0.5555
        // × 1920 = 1066.56, which truncates to 1066 px, and 30 dp is added on top.
        val paddingTop = (0.5555f * SystemUtil.getScreenHeight().toFloat()).toInt()
        val finalPaddingTop = paddingTop + CommonPoiSelectUtil.dip2px(mMap?.context, 30.0f)
        val update: CameraUpdate =
            CameraUpdateFactory.newLatLngBoundRect(elements, paddingLeft, paddingRight, paddingBottom, finalPaddingTop)
        // Stops any running animation first, so an earlier callback ends through onCancel, which
        // also shows the markers.
        mMap?.stopAnimation()
        mMap?.animateCamera(
            update,
            speed,
            object : Map.CancelableCallback {
                override fun onFinish() {
                    // Both outcomes show all markers, so markers hidden by addSearchListMarkers or
                    // showSelectMarker always reappear once the animation ends.
                    setAllMarkersVisible(true)
                }

                override fun onCancel() {
                    setAllMarkersVisible(true)
                }
            }
        )
    }

    private fun setAllMarkersVisible(visible: Boolean) {
        // Covers every cached tag, both icon and text elements.
        for (info in mElementCache.all.values) {
            for (element in info.elements) {
                element.setVisible(visible)
            }
        }
    }

    //添加单个元素
    private fun addCollisionIconTextMarker(address: SearchPoiDataPair, isDefaultVisible: Boolean) {
        // Without base_info there are no coordinates, so nothing is drawn or cached for this
        // entry.
        val base_info = address.rpcPoi?.base_info ?: return
        addCollisionIconTextMarker(
                isDefaultVisible,
                address,
                address.tag,
            base_info.lat, base_info.lng,
                0.5f,
                if (address.isSelected) 0.94f else 0.93f,
                address.z_index,
                if (address.isSelected) {
                    // Selected and unselected entries use different remote icon URLs and fallback
                    // drawables, and selected ones get a slightly lower anchorY (0.94 vs 0.93).
                    address.rpcPoi?.extend_info?.selectMarkerIcon
                } else address.rpcPoi?.extend_info?.nonSelectMarkerIcon,
                if (address.isSelected)
                    R.drawable.search_map_address_selected_icon
                else
                    R.drawable.search_map_address_regular_icon,
                address.priority,
                address.rpcPoi?.base_info?.displayname,
                if (address.isSelected) {
                    // These width and height values (54×56 dp selected, 32×34 dp unselected) only
                    // size the remote icon request in loadIcon.
                    CommonPoiSelectUtil.dip2px(mMap?.context, 54f)
                } else CommonPoiSelectUtil.dip2px(mMap?.context, 32f),
                if (address.isSelected) {
                    CommonPoiSelectUtil.dip2px(mMap?.context, 56f)
                } else CommonPoiSelectUtil.dip2px(mMap?.context, 34f),
                onMapMarkerClickListener,
                address.isSelected)
    }

    /**
     * 添加marker，文本与图标共同处理
     * @param address 偏好地址
     * @param tag 标识
     * @param latitude 定位纬度
     * @param longitude 定位经度
     * @param anchorX 锚点 X
     * @param anchorY 锚点 Y
     * @param zIndex zindex
     * @param iconUrl 图标路径
     * @param markerResId 未获取到 iconUrl 下，本地兜底 icon
     * @param priority priority
     * @param text 标题文本
     */
    private fun addCollisionIconTextMarker(
            isDefaultVisible: Boolean,
            address: SearchPoiDataPair,
            tag: String,
            latitude: Double,
            longitude: Double,
            anchorX: Float,
            anchorY: Float,
            zIndex: Int,
            iconUrl: String?,
            markerResId: Int,
            priority: Int,
            text: String?,
            width: Int,
            height: Int,
            listener: OnMapMarkerClickListener?,
            isSelect: Boolean
    ): Boolean {
        // Returns false without touching the cache when there is no map or the tag is empty.
        if (mMap == null || TextUtils.isEmpty(tag)) return false
        val collisionGroup = getCollisionGroup(mMap) ?: return false
        // Ensures the tag never keeps two sets of elements.
        removeMarker(tag)
        //定位操作
        val position = LatLng(latitude, longitude)
        // Reused to place the text bitmaps relative to the icon's anchor point.
        val anchorBottom = Anchor(anchorX, anchorY)
        /* 添加图标 */
        val markerOption = CollisionMarkerOption(LatLng(latitude, longitude))
        markerOption.run {
            setPosition(position)
            // 设置图层为普通图层，如设为CollisionLayer.LAYER_3D会定会被路况覆盖
            setBoIs3D(false)
            // 设置zindex
            zIndex.toFloat().also { setzIndex(it) }
            // 设置marker贴地
            setmFlat(true)
            // 设置图标优先级, priority越小，图层冲突时图标显示优先级越高
            setPriority(priority)
            // 图标随图与文本共同显示
            visible(isDefaultVisible)
            // 设置可被图组管理
            setType(32766)
        }
        //先加默认bitmap，等加载回调重新取．
        val iconBitmapAnchor = AnchorBitmapDescriptor(
                BitmapDescriptorFactory
                        .fromResource(mMap?.context, markerResId), anchorX, anchorY)
        // The local drawable is shown at once; the loader callback below may swap in the remote
        // bitmap later.
        markerOption.addAnchorBitmap(iconBitmapAnchor)
        // If the group refuses the overlay, nothing is cached and the method returns false.
        val iconMarker = collisionGroup.addCollisionOverlay(markerOption) ?: return false

        //加载增加图标的遮挡bitmap
        val iconBitmapDesc = iconBitmapAnchor.bitmapDescriptor
        // The default icon's size drives the text offsets; if it has no bitmap, no text marker is
        // made.
        val iconBitmap = iconBitmapDesc.bitmap

        /* 添加居下文本 */
        var textMarker: CollisionMarker? = null
        // No text marker is created for empty text.
        if (!TextUtils.isEmpty(text) && iconBitmap != null) {
            val textMarkerOption = CollisionMarkerOption(position)
            textMarkerOption.run {
                // 因为居下，文本优先级 priority 设默认 PRIORITY_LEVER
                setPriority(priority - PRIORITY_LEVER)
                // 文本随图标与图标共同显示
                visible(isDefaultVisible)
                // 属于最下层
                zIndex.toFloat().also { setzIndex(it) }
                // bubble文本
                setType(if (isSelect) 32766 else 256)
            }
            //居下文本
            val bottomBitmap = createTextBitmap(mMap?.context, text ?: "", BOTTOM_TEXT_MARKER_GRAVITY_TYPE)
            if (bottomBitmap != null) {
                val bottomAnchor = AnchorUtils.getBottomAnchor(anchorBottom,
                        iconBitmap.width, iconBitmap.height, bottomBitmap.width, bottomBitmap.height
                )
                textMarkerOption.addAnchorBitmap(
                        AnchorBitmapDescriptor(
                                BitmapDescriptorFactory.fromBitmap(bottomBitmap),
                                bottomAnchor.anchorU,
                                bottomAnchor.anchorV
                        )
                )
            }
            // Selected markers get only the bottom text. Unselected ones also get left and right
            // variants, so the collision group can place the label on whichever side fits.
            if (!isSelect) {
                //居左文本
                val leftBitmap = createTextBitmap(mMap?.context, text ?: "", LEFT_TEXT_MARKER_GRAVITY_TYPE)
                if (leftBitmap != null) {
                    val leftAnchor = AnchorUtils.getLeftAnchor(anchorBottom,
                            iconBitmap.width, iconBitmap.height, leftBitmap.width, leftBitmap.height
                    )
                    textMarkerOption.addAnchorBitmap(
                            AnchorBitmapDescriptor(
                                    BitmapDescriptorFactory.fromBitmap(leftBitmap),
                                    leftAnchor.anchorU,
                                    leftAnchor.anchorV
                            )
                    )
                }
                //居右文本
                val rightBitmap = createTextBitmap(mMap?.context, text ?: "", RIGHT_TEXT_MARKER_GRAVITY_TYPE)
                if (rightBitmap != null) {
                    val rightAnchor = AnchorUtils.getRightAnchor(anchorBottom,
                            iconBitmap.width, iconBitmap.height, rightBitmap.width, rightBitmap.height
                    )
                    textMarkerOption.addAnchorBitmap(
                            AnchorBitmapDescriptor(
                                    BitmapDescriptorFactory.fromBitmap(rightBitmap),
                                    rightAnchor.anchorU,
                                    rightAnchor.anchorV
                            )
                    )
                }
            }
            // Uses the group directly; if it returns null, only the icon is cached and text clicks
            // are not wired.
            textMarker = mCollisionGroup?.addCollisionOverlay(textMarkerOption)
        }

        // Loaders are kept per tag and reused across redraws of the same tag.
        var markerLoader = mIconLoaderCache[tag]
        // With no URL, any earlier loader for this tag is destroyed, so a late callback cannot
        // replace the local icon.
        if (TextUtils.isEmpty(iconUrl)) {
            if (markerLoader != null) {
                markerLoader.destroy()
                mIconLoaderCache.remove(tag)
            }
        } else {
            if (markerLoader == null) {
                markerLoader = MarkerIconLoader()
            }
            // The loader is stored before loading starts, so a later redraw of this tag finds it
            // and reuses or destroys it.
            mIconLoaderCache[tag] = markerLoader
            //加载图标
            markerLoader
                    .with(mMap?.context)
                    .defIcon(markerResId)
                    .loadListener(object : OnMarkerIconLoaderListener {
                        override fun onLoadFinish(resource: Bitmap?) {
                            // The text anchors depend on the icon's width and height. After the
                            // remote bitmap replaces the icon, they are rebuilt from its size in
                            // the same bottom/left/right pattern.
                            if (resource != null) {
                                val iconBitmapAnchor = AnchorBitmapDescriptor(
                                        BitmapDescriptorFactory.fromBitmap(resource), anchorX, anchorY)
                                val iconBitmapDesc = iconBitmapAnchor.bitmapDescriptor
                                val iconBitmap = iconBitmapDesc.bitmap
                                val anchorBitmaps: MutableList<AnchorBitmapDescriptor> = ArrayList()
                                anchorBitmaps.add(iconBitmapAnchor)
                                iconMarker.setAnchorBitmap(anchorBitmaps)

                                //更新遮挡图片
                                if (textMarker != null && !TextUtils.isEmpty(text)) {
                                    val anchorList = getTextMarkerAnchorBitmapByIconMarker(mMap?.context, text
                                            ?: "", Anchor(anchorX, anchorY), iconBitmap.width, iconBitmap.height, isSelect
                                    )
                                    // An empty list, returned when the bottom bitmap cannot be
                                    // made, leaves the old text bitmaps in place.
                                    if (!anchorList.isNullOrEmpty()) {
                                        textMarker?.setAnchorBitmap(anchorList)
                                    }
                                }
                            } else {
                                // A failed load destroys the loader, and the local drawable stays
                                // on screen.
                                markerLoader?.destroy()
                                mIconLoaderCache.remove(tag)
                            }
                        }
                    })
                    .loadIcon(iconUrl ?: "", width, height)
        }

        // Without a listener, neither marker reacts to clicks.
        listener?.apply {
            iconMarker.setOnClickListener(object : CollisionMarker.OnCollisionMarkerClickListener {
                override fun onMarkerClick(): Boolean {
                    //点击当前的不做操作直接返回.
                    if (address.isSelected) return false
                    // The old current marker is redrawn unselected before the current tag moves,
                    // because setCurrentIsSelected acts on whatever tag is current.
                    setCurrentIsSelected(false)
                    currentMarkersTag = tag
                    listener.onMapMarkerIconClick(currentMarkersTag, address)
                    return true
                }

                // Clicks that come with coordinates are always consumed without further action.
                override fun onMarkerClick(x: Float, y: Float): Boolean {
                    return true
                }
            })
            // Behaves the same as the icon handler, so tapping the label selects the same POI.
            textMarker?.setOnClickListener(object : CollisionMarker.OnCollisionMarkerClickListener {
                override fun onMarkerClick(): Boolean {
                    //点击当前的不做操作直接返回.
                    if (address.isSelected) return false
                    setCurrentIsSelected(false)
                    currentMarkersTag = tag
                    listener.onMapMarkerIconClick(currentMarkersTag, address)
                    return true
                }

                override fun onMarkerClick(x: Float, y: Float): Boolean {
                    return true
                }
            })
        }

        // The icon is cached first and the text marker, if any, second; doBestView and
        // setAllMarkersVisible treat them the same.
        val elements: MutableList<IMapElement> = ArrayList()
        elements.add(iconMarker)
        textMarker?.let { elements.add(it) }
        mElementCache.put(tag, elements, address)
        return true
    }

    /**
     * 文本：创建紧跟着大头针对应的文本
     */
    private fun getTextMarkerAnchorBitmapByIconMarker(context: Context?, text: String, iconAnchor: Anchor,
            iconWidth: Int, iconHeight: Int, isSelect: Boolean
    ): List<AnchorBitmapDescriptor?>? {
        // Builds the same anchor set as the add path, but uses the given icon size. With no
        // context or empty text, the bottom bitmap is null and an empty list is returned.
        val bottomBitmap = createTextBitmap(context, text, BOTTOM_TEXT_MARKER_GRAVITY_TYPE)
        if (bottomBitmap != null) {
            //bottom文本
            val anchorBitmapList: MutableList<AnchorBitmapDescriptor?> = ArrayList()
            //居下文本
            val bottomAnchor = AnchorUtils.getBottomAnchor(iconAnchor, iconWidth, iconHeight, bottomBitmap.width, bottomBitmap.height)
            anchorBitmapList.add(AnchorBitmapDescriptor(BitmapDescriptorFactory.fromBitmap(bottomBitmap),
                    bottomAnchor.anchorU, bottomAnchor.anchorV))
            // Selected markers get only the bottom text here too, matching how they were first
            // drawn.
            if (!isSelect) {
                //居左文本
                val leftBitmap = createTextBitmap(context, text, LEFT_TEXT_MARKER_GRAVITY_TYPE)
                if (leftBitmap != null) {
                    val leftAnchor = AnchorUtils.getLeftAnchor(iconAnchor, iconWidth, iconHeight, leftBitmap.width, leftBitmap.height)
                    anchorBitmapList.add(AnchorBitmapDescriptor(BitmapDescriptorFactory.fromBitmap(leftBitmap),
                            leftAnchor.anchorU, leftAnchor.anchorV))
                }
                //居右文本
                val rightBitmap = createTextBitmap(context, text, RIGHT_TEXT_MARKER_GRAVITY_TYPE)
                if (rightBitmap != null) {
                    val rightAnchor = AnchorUtils.getRightAnchor(iconAnchor, iconWidth, iconHeight, rightBitmap.width, rightBitmap.height)
                    anchorBitmapList.add(AnchorBitmapDescriptor(BitmapDescriptorFactory.fromBitmap(rightBitmap),
                            rightAnchor.anchorU, rightAnchor.anchorV))
                }
            }
            return anchorBitmapList
        } else return emptyList()
    }

    /**
     * Returns null when there is no context or the text is empty; callers then skip that text
     * position.
     */
    private fun createTextBitmap(context: Context?, text: String, gravityType: Int): Bitmap? {
        context ?: return null
        if (TextUtils.isEmpty(text)) return null

        // Inflated with a null root, so each call gives a fresh view that exists only to be drawn
        // into a bitmap.
        val markerView = LayoutInflater.from(context).inflate(R.layout.base_text_marker_view, null)
        val textView: StrokeTextView = markerView.findViewById(R.id.tv_marker_text)
        textView.setStrokeColor(Color.WHITE)
        // A white stroke of 1.5 dp is set on each label.
        textView.setStrokeWidth(CommonPoiSelectUtil.dip2px(context, 1.5f).toFloat())
        textView.gravity = gravityType

        var poiNameFormat = text
        // Text outside English goes through DefaultTextStrategy.transform, while English text is
        // cut with an ellipsis at 130 dp wide.
        if (!isEn()) {
            val textStrategy = DefaultTextStrategy()
            poiNameFormat = textStrategy.transform(text)
        } else {
            textView.ellipsize = TextUtils.TruncateAt.END
            textView.maxWidth = CommonPoiSelectUtil.dip2px(context, 130f)
        }
        textView.text = poiNameFormat

        return BitmapUtil.convertViewToBitmap(markerView)
    }

    private fun getCollisionGroup(mMap: Map?): CollisionGroup? {
        // Creates the group only once per lifetime of the field; it stays null while mMap is null.
        if (mMap != null && mCollisionGroup == null) {
            mCollisionGroup = mMap.addCollisionGroup(CollisionGroupOption())
        }
        return mCollisionGroup
    }

    /**
     * PRIORITY_LEVER sets the gap between icon and text priorities. The left label is aligned END
     * and the right label START, which aligns each toward the pin.
     */
    companion object {
        //图标显示优先级隔开的最小级距
        private const val PRIORITY_LEVER = 100000

        // 大头针居左，文本显示在左侧
        private const val LEFT_TEXT_MARKER_GRAVITY_TYPE = Gravity.END

        // 大头针居右，文本显示在右侧
        private const val RIGHT_TEXT_MARKER_GRAVITY_TYPE = Gravity.START

        // 大头针居下，文本显示在大头针下侧
        private const val BOTTOM_TEXT_MARKER_GRAVITY_TYPE = Gravity.CENTER_HORIZONTAL
    }

    /**
     * Set through setLang; it only decides how createTextBitmap shapes the label text.
     */
    private var lang: String? = ""

    override fun setLang(lang: String?) {
        this.lang = lang
    }

    private fun isEn(): Boolean {
        // Only an exact "en-US" counts as English; null or any other value takes the transform
        // path.
        return TextUtils.equals(lang, "en-US")
    }

}
