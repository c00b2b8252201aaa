/*
 * Binds one RpcPoi into a RecyclerView row that shows either a channel card or the regular
 * content: icon, name with colored spans, first POI tag, tag strip, transit lines, business
 * district, address, distance and sub-POIs. bind stores the POI and its context values in fields,
 * then calls initView, which looks up the views and sets every part from base_info and
 * extend_info. The isEn flag picks between the EnglishTextView name and the plain name plus tag
 * view. User actions go out through OnItemActionListener (select and delete), and a local
 * broadcast is sent when the swipe opens. setDeleteEnable and setHidePoiTag are only read inside
 * initView, so they affect a row from its next bind onward, and name widths are refined after
 * layout through posted callbacks.
 */
package com.sdk.address.address.bottom

import android.graphics.Color
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.sdk.address.R
import com.sdk.address.address.widget.SubPoiView
import com.sdk.address.address.widget.SweepView
import com.sdk.address.util.matchColor
import com.sdk.address.util.parseColor
import com.sdk.address.util.setTColor
import com.sdk.address.util.tryCatch
import com.sdk.address.util.PoiSelectorCommonUtil
import com.sdk.address.util.UiUtils
import com.sdk.address.util.UrlUtil
import com.sdk.address.widget.EnglishTextView
import com.sdk.address.widget.TagLinearLayout
import com.sdk.address.widget.TransitLinearLayout
import com.sdk.poibase.PoiBaseBamaiLog
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.RpcPoiBaseInfoTag
import com.sdk.poibase.model.poi.AddressAttribute
import com.sdk.poibase.model.recsug.RpcRecSug

/**
 * Per-bind values live in fields rather than locals because the click, swipe and sub-POI listeners
 * built in initView read them when the event fires, so a recycled holder always reports the values
 * from its latest bind.
 */
class BottomAddressItemViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    /**
     * While this is null, taps and deletes are silently ignored because every call goes through a
     * null-safe access.
     */
    private var onItemActionListener: OnItemActionListener? = null
    /**
     * Only consulted through isHidePoiTag(poi), which also requires the POI's
     * enableEnterConfirmDropOffPage to be 1 before a tag is hidden.
     */
    private var isHidePoiTag = false
    /**
     * Readable from outside but replaced only by bind; it is an empty RpcPoi until the first bind.
     */
    var address: RpcPoi = RpcPoi()
        private set
    private var param: PoiSelectParam<*, *>? = null // 页面参数
    private var isRec = true //是否为热点推荐列表的item
    private var isEn = false //是否国际化
    /**
     * The lateinit views are assigned in initView, so touching them before the first bind throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var contentLayout: RelativeLayout
    /**
     * Found only in non-English mode, so getDisplayNameText returns null for English rows or
     * before the first bind.
     */
    private var displayNameText: TextView? = null
    /**
     * Defaults to true, so swipe-to-delete depends only on pointOpType until a caller turns it
     * off.
     */
    private var deleteEnable: Boolean = true
    private lateinit var buttonDelete: TextView
    private lateinit var markImage: ImageView
    private lateinit var nameLayout: ViewGroup
    /**
     * Like channelLayout and channelImage, this is only looked up when isEn is false, which is why
     * every use is null-safe.
     */
    private var suggestTagView: TextView? = null
    private lateinit var sugDistrictText: TextView
    private var channelLayout: ConstraintLayout? = null

    private var channelImage: ImageView? = null

    private lateinit var addressText: TextView
    private lateinit var distanceText: TextView
    private lateinit var subView: SubPoiView
    private lateinit var sweepView: SweepView
    private var englishNameText: EnglishTextView? = null //英文名称控件
    private lateinit var tagLinearLayout: TagLinearLayout
    private lateinit var itemLayout: RelativeLayout
    private lateinit var transitLinearLayout: TransitLinearLayout
    /**
     * Passed through unchanged to onItemSelected for every kind of selection in this row.
     */
    private var trackParameterForChild: RpcRecSug.TrackParameterForChild? = null
    /**
     * pos and blockType stay -1 until bind; blockType is compared with
     * RecSplitType.DEPARTURE_PICKUP.type to hide the address lines.
     */
    private var pos = -1
    private var blockType = -1

    //渠道点ID，6：线下点
    private var channelType = ""

    /**
     * Reused by every changeNameSize call; clone overwrites its previous contents each time, so no
     * constraint leaks between binds.
     */
    private var constraintSet: ConstraintSet = ConstraintSet()
    /**
     * The 10dp gap added to the tag width when the name's remaining space is computed in
     * getDisplayNameMaxSize.
     */
    private var suggestTagViewMarginDistance = 0
    /**
     * Set once in init as screen width minus 78dp; for example a 1080px screen at density 3 gives
     * about 1080 - 234 = 846px.
     */
    private var addressNameMaxTextWidth = 0

    companion object

    /**
     * Returns null for English rows, because the name view is then never looked up.
     */
    fun getDisplayNameText(): TextView? {
        return displayNameText
    }

    /**
     * The fields must be assigned before initView runs, because initView and the listeners it
     * installs read them instead of the parameters.
     */
    fun bind(
        rpcPoi: RpcPoi,
        param: PoiSelectParam<*, *>?,
        isEn: Boolean,
        isRec: Boolean,
        trackParameterForChild: RpcRecSug.TrackParameterForChild?,
        pos: Int,
        blockType: Int
    ) {
        this.address = rpcPoi
        this.param = param
        this.isEn = isEn
        this.isRec = isRec
        this.trackParameterForChild = trackParameterForChild
        this.pos = pos
        this.blockType = blockType

        initView();
    }

    /**
     * Can be called before or after bind, since the installed listeners read this field when an
     * event fires.
     */
    fun setOnItemActionListener(listener: OnItemActionListener?) {
        onItemActionListener = listener
    }

    /**
     * Runs once per holder; both values depend only on the context and screen, not on the bound
     * POI.
     */
    init {
        suggestTagViewMarginDistance = UiUtils.dip2px(itemView.context, 10f);
        val screenWidth = PoiSelectorCommonUtil.getScreenWidth(itemView.context);
        addressNameMaxTextWidth = screenWidth - UiUtils.dip2px(
            itemView.context,
            78f
        )
    }


    /**
     * Rebuilds the whole row from address on each bind, resetting visibility, text and listeners
     * so a recycled holder shows nothing from its previous POI, provided base_info is present.
     */
    private fun initView() {
        contentLayout = itemView.findViewById(R.id.layout_content)
        buttonDelete = itemView.findViewById(R.id.button_delete)
        markImage = itemView.findViewById(R.id.sug_icon)
        nameLayout = itemView.findViewById(R.id.layout_title)
        sugDistrictText = itemView.findViewById(R.id.sug_district)
        addressText = itemView.findViewById(R.id.sug_addr)
        distanceText = itemView.findViewById(R.id.sug_distance)
        subView = itemView.findViewById(R.id.view_subpoi)
        sweepView = itemView.findViewById(R.id.sweep_view)
        tagLinearLayout = itemView.findViewById(R.id.tag_linear_layout)
        transitLinearLayout = itemView.findViewById(R.id.transit_linear_layout)
        itemLayout = itemView.findViewById(R.id.layout_item)

        // The layout holds different name views per language, so only the set matching isEn is
        // looked up.
        if (isEn) {
            englishNameText = itemView.findViewById(R.id.eng_name)
        } else {
            channelImage = itemView.findViewById(R.id.channel_icon)
            channelLayout = itemView.findViewById(R.id.layout_channel)
            displayNameText = itemView.findViewById(R.id.sug_name)
            suggestTagView = itemView.findViewById(R.id.cf_tag)
        }

        // Background and delete button are reset first; the delete button's visibility is decided
        // again further down.
        itemLayout.setBackgroundResource(R.drawable.poi_one_address_item_selector)
        buttonDelete.visibility = View.VISIBLE


        // When base_info is null, only the view lookups and background reset above take effect.
        val baseInfo = address.base_info
        if (baseInfo != null) {
            var showChannel = false
            // Only non-English rows whose base_info type is "channel" can become a channel card.
            if (!isEn && "channel" == baseInfo.type) {
                channelLayout?.visibility = View.GONE
                channelImage?.visibility = View.GONE
                markImage.visibility = View.VISIBLE
                if (address.extend_info != null && !address.extend_info.tagList.isNullOrEmpty()) {
                    // The channel type comes from the last element of tagList, for example the tag
                    // at index 2 when there are three tags.
                    channelType = address.extend_info.tagList[address.extend_info.tagList.size - 1].type
                    // With type "6" the channel card replaces the content layout; any other type
                    // leaves showChannel false and the row falls through to the regular content.
                    if ("6" == channelType) {
                        showChannel = true
                        tagLinearLayout.visibility = View.GONE
                        // A channel card shows no sub-POIs, and the later fillData call also
                        // passes null for it.
                        subView.fillData(null)
                        channelLayout?.visibility = View.VISIBLE
                        contentLayout.visibility = View.GONE
                        channelImage?.let {
                            Glide.with(itemView.context.applicationContext)
                                .load(address.extend_info.poi_left_icon)
                                .into(it)
                            it.visibility = View.VISIBLE
                        }
                        markImage.visibility = View.GONE
                        val tvName = itemView.findViewById<TextView>(R.id.tv_channel_name)
                        val attributes: List<AddressAttribute?>? = address.extend_info.displayname_attribute
                        val displayName = address.base_info.displayname
                        // Plain text is used when there are no color attributes or no display name
                        // to color.
                        if (attributes.isNullOrEmpty() || displayName.isNullOrEmpty()) {
                            tvName.text = address.base_info.displayname ?: ""
                        } else {
                            val style = SpannableString(displayName)
                            tryCatch {
                                for (attribute in attributes) {
                                    if (attribute == null) {
                                        continue
                                    }
                                    // Only colors accepted by matchColor are applied; a span
                                    // covers location up to location + length exclusive, so
                                    // location 2 and length 3 colors characters 2 to 4.
                                    if (matchColor(attribute.color)) {
                                        val span = ForegroundColorSpan(Color.parseColor(attribute.color))
                                        val location = attribute.location
                                        val length: Int = attribute.length
                                        style.setSpan(span, location, location + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                    }
                                }
                            }
                            tvName.setText(style)
                        }
                        // Needs at least two tags: tag 0 goes below the name and tag 1 to the
                        // right. With exactly two tags, tag 1 is also the one that set
                        // channelType.
                        if (address.extend_info.tagList.size > 1) {
                            val tvBottom = itemView.findViewById<TextView>(R.id.tv_channel_bottom)
                            val tvRight = itemView.findViewById<TextView>(R.id.tv_channel_right)
                            tvBottom.text = address.extend_info.tagList[0].name ?: ""
                            tvRight.text = address.extend_info.tagList[1].name ?: ""
                            // Runs after layout, because the width limits depend on the measured
                            // width of channelLayout.
                            changeChannelWidth(channelLayout, tvName, tvBottom, tvRight)
                        }
                        // Tapping the channel card selects the whole POI, with -1 as the sub-POI
                        // index.
                        channelLayout?.setOnClickListener {
                            onItemActionListener?.onItemSelected(isRec, address, trackParameterForChild, pos, -1)
                        }
                    }
                }
            } else {
                // Runs only when the channel views were looked up in a non-English bind; it hides
                // them and shows the normal left icon.
                if (channelLayout != null) {
                    channelLayout!!.visibility = View.GONE
                    if (channelImage != null) {
                        channelImage!!.visibility = View.GONE
                    }
                    markImage.visibility = View.VISIBLE
                }
            }
            // This runs after the channel branch, so a channel row keeps its content layout
            // hidden.
            contentLayout.visibility = if (showChannel) View.GONE else View.VISIBLE
            // Tags appear only on non-channel rows that have them; clearView runs on both paths so
            // a recycled row never keeps stale tags.
            if (!showChannel && address.extend_info != null && !address.extend_info.tagList.isNullOrEmpty()) {
                tagLinearLayout.clearView()
                tagLinearLayout.visibility = View.VISIBLE
                tagLinearLayout.fillTagData(address.extend_info.tagList)
            } else {
                tagLinearLayout.clearView()
                tagLinearLayout.visibility = View.GONE
            }

            // A transit list takes the place of the address and district lines.
            if (address.extend_info != null && !address.extend_info.transitList.isNullOrEmpty()) {
                addressText.visibility = View.GONE
                sugDistrictText.visibility = View.GONE
                transitLinearLayout.visibility = View.VISIBLE
                transitLinearLayout.clearView()
                transitLinearLayout.fillTransitData(address.extend_info.transitList)
            } else {
                transitLinearLayout.clearView()
                transitLinearLayout.visibility = View.GONE
                // In a recommendation list, the departure-pickup block shows neither the address
                // nor the district.
                if (isRec && blockType == RecSplitType.DEPARTURE_PICKUP.type) {
                    addressText.visibility = View.GONE
                    sugDistrictText.visibility = View.GONE
                } else {
                    addressText.visibility = View.VISIBLE
                    sugDistrictText.visibility = View.VISIBLE
                }
            }

            // address最左侧的图标
            if (address.extend_info != null) {
                // The left icon is requested at 48x48 through UrlUtil, with the thumbtack drawable
                // shown while loading and on failure; when extend_info is null no load is started.
                Glide
                    .with(itemView.context.applicationContext)
                    .load(
                        UrlUtil.getGiftUrl(
                            address.extend_info.poi_left_icon,
                            48,
                            48
                        )
                    )
                    .placeholder(R.drawable.poi_one_address_thumbtack_v6) // 占位图
                    .error(R.drawable.poi_one_address_thumbtack_v6) // 加载失败图
                    .into(markImage)
            }

            //设置滑动删除按钮是否可以展示
            if (deleteEnable && !address.extend_info?.pointOpType.isNullOrEmpty() && address.extend_info.pointOpType == "1") {
                // Swipe-to-delete is enabled only when deleteEnable is true and pointOpType is
                // exactly "1"; otherwise the button is hidden and swiping is turned off.
                buttonDelete.visibility = View.VISIBLE
                sweepView.setExpandable(true)
            } else {
                buttonDelete.visibility = View.GONE
                sweepView.setExpandable(false)
            }
            // The listener is replaced on each bind; only the Open status sends the local
            // broadcast, and the two animation callbacks do nothing.
            sweepView.setOnSwipeStatusListener(object : SweepView.OnSwipeStatusListener {
                override fun onStatusChanged(status: SweepView.Status?) {
                    if (status == SweepView.Status.Open) {
                        val intent = Intent()
                        intent.action = "sdk_address_rec_left_drag_action"
                        LocalBroadcastManager.getInstance(itemLayout.context).sendBroadcast(intent)
                    }
                }

                override fun onStartOpenAnimation() {
                }

                override fun onStartCloseAnimation() {
                }
            })
            // Reports the address held at tap time, which is the one from the latest bind.
            buttonDelete.setOnClickListener {
                onItemActionListener?.onItemDeleted(address)
            }
            // A tap on the swipe view counts as selecting the whole POI, with -1 as the sub-POI
            // index.
            sweepView.setDragClickListener(View.OnClickListener {
                if (onItemActionListener != null) {
                    onItemActionListener!!.onItemSelected(
                        isRec,
                        address,
                        trackParameterForChild,
                        pos,
                        -1
                    )
                }
            })

            // The district line has three cases: a highlighted attribute with a non-empty name,
            // the plain business_district text, or cleared.
            if (address.extend_info?.business_district_attribute != null && !TextUtils.isEmpty(address.extend_info.business_district_attribute.name)) {
                sugDistrictText.text = address.extend_info.business_district_attribute.name
                // A new drawable is built each bind with 2dp corners; the attribute's color
                // strings go through safeParseColor and then parseColor.
                val gradientDrawable = GradientDrawable()
                gradientDrawable.cornerRadius =
                    UiUtils.dip2px(itemView.context, 2f).toFloat()
                gradientDrawable.setColor(
                    parseColor(
                        UiUtils.safeParseColor(
                            address.extend_info.business_district_attribute.backgroundColor
                        )
                    )
                )
                sugDistrictText.background = gradientDrawable
                sugDistrictText.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX, itemView.context.resources.getDimension(
                        R.dimen.poi_one_address_district_high_light_text
                    )
                )
                sugDistrictText.setTextColor(
                    parseColor(
                        UiUtils.safeParseColor(
                            address.extend_info.business_district_attribute.contentColor
                        )
                    )
                )
                sugDistrictText.setPadding(
                    UiUtils.dip2px(itemView.context, 4f),
                    UiUtils.dip2px(itemView.context, 1f),
                    UiUtils.dip2px(itemView.context, 4f),
                    UiUtils.dip2px(itemView.context, 1f)
                )
                val layoutParams = sugDistrictText.layoutParams
                if (layoutParams is ViewGroup.MarginLayoutParams) {
                    layoutParams.rightMargin = UiUtils.dip2px(itemView.context, 4f)
                }
            } else if (address.extend_info != null && !TextUtils.isEmpty(address.extend_info.business_district)) {
                // The plain district drops the highlight background and uses the dark color and
                // small text size.
                sugDistrictText.text = address.extend_info.business_district
                sugDistrictText.background = null
                sugDistrictText.setTextColor(
                    itemView.context.resources.getColor(R.color.poi_one_address_text_dark)
                )
                sugDistrictText.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX, itemView.context.resources.getDimension(
                        R.dimen.poi_one_address_text_small
                    )
                )
                sugDistrictText.setPadding(0, 0, UiUtils.dip2px(itemView.context, 4f), 0)
                val layoutParams = sugDistrictText.layoutParams
                if (layoutParams is ViewGroup.MarginLayoutParams) {
                    layoutParams.rightMargin = UiUtils.dip2px(itemView.context, 2f)
                }
            } else {
                // Text, padding and margin are all cleared so a recycled row drops any earlier
                // district styling.
                sugDistrictText.background = null
                sugDistrictText.text = ""
                sugDistrictText.setPadding(0, 0, 0, 0)
                val layoutParams = sugDistrictText.layoutParams
                if (layoutParams is ViewGroup.MarginLayoutParams) {
                    layoutParams.rightMargin = 0
                }
            }

            //设置POI地址
            val attributes: List<AddressAttribute>? =
                address.extend_info?.address_attribute
            // The address comes from base_info, while its colored ranges come from
            // extend_info.address_attribute.
            val poiAddress = address.base_info.address
            if (!attributes.isNullOrEmpty()) {
                val info = SpannableString(poiAddress)
                // Any exception while building spans, such as a range past the end of the text,
                // which makes setSpan throw, discards every span and shows the plain address.
                try {
                    for (attribute in attributes) {
                        val span =
                            ForegroundColorSpan(parseColor(attribute.color))
                        val location: Int = attribute.location
                        val length: Int = attribute.length
                        info.setSpan(
                            span, location, location + length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                    addressText.text = info
                } catch (e: Exception) {
                    addressText.text = poiAddress
                }
            } else {
                addressText.text = poiAddress
            }

            // Distance is shown only when it has text and at least one of business_district or the
            // address is non-empty; with both empty it stays hidden even if distance is set.
            if (address.extend_info != null && !TextUtils.isEmpty(address.extend_info.distance) &&
                !(TextUtils.isEmpty(address.extend_info.business_district) && TextUtils.isEmpty(
                    poiAddress
                ))
            ) {
                distanceText.visibility = View.VISIBLE
                distanceText.text = address.extend_info.distance
            } else {
                distanceText.visibility = View.GONE
            }
            // Channel rows get a null sub-POI list, so no sub-POIs appear under the card.
            subView.fillData(if (showChannel) null else address.sub_poi_list)
            // The listener is re-installed each bind and reads onItemActionListener when a sub-POI
            // is tapped.
            subView.setOnItemClickLister(object : SubPoiView.OnItemClickListener {
                override fun onItemClick(poi: RpcPoi?, pos: Int) {
                    if (onItemActionListener != null) {
                        // Before reporting, the tapped sub-POI's displayname is overwritten with
                        // its fullname when that is non-empty, changing the sub-POI object itself.
                        if (poi != null && !TextUtils.isEmpty(poi.base_info.fullname)) {
                            poi.base_info.displayname = poi.base_info.fullname
                        }
                        // The holder's own pos is passed with the qualified this, because the
                        // lambda parameter pos holds the sub-POI index.
                        onItemActionListener?.onItemSelected(
                            isRec,
                            poi,
                            trackParameterForChild,
                            this@BottomAddressItemViewHolder.pos,
                            pos
                        )
                    }
                }
            })
            // 设置poi名称
            if (isEn) {
                // Each attribute with a color gets its own try, so a bad color or range is logged
                // and skipped without dropping the other spans, unlike the address block.
                if (address.extend_info != null && address.extend_info.displayname_attribute != null
                    && !TextUtils.isEmpty(address.base_info.displayname)
                ) {
                    val displayAttributes: List<AddressAttribute> =
                        address.extend_info.displayname_attribute
                    val display_name = address.base_info.displayname
                    val info = SpannableString(display_name)
                    for (attribute in displayAttributes) {
                        if (!TextUtils.isEmpty(attribute.color)) {
                            try {
                                val span = ForegroundColorSpan(
                                    parseColor(
                                        attribute.color
                                    )
                                )
                                val location: Int = attribute.location
                                val length: Int = attribute.length
                                info.setSpan(
                                    span, location, location + length,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            } catch (e: java.lang.Exception) {
                                PoiBaseBamaiLog.i(
                                    "PoiSelectAddressAdapter",
                                    "address.extend_info.displayName_attribute color Error, color: " + attribute.color
                                )
                            }
                        }
                    }
                    // EnglishTextView receives both the raw attributes and the spanned text; the
                    // change only takes effect at the update call at the end.
                    englishNameText?.setTextAttribute(address.extend_info.displayname_attribute)
                    englishNameText?.setContent(info)
                } else {
                    englishNameText?.setTextAttribute(null)
                    englishNameText?.setContent(SpannableString(address.base_info.displayname))
                }
                val tagList: List<RpcPoiBaseInfoTag?>? =
                    address.base_info.poi_tag
                // Only the first poi_tag is shown; a tag without a background color falls back to
                // "#3cbca3".
                if (!isHidePoiTag(address) && tagList != null && tagList.size > 0) {
                    val poiTag: RpcPoiBaseInfoTag? = address.base_info.poi_tag[0]
                    if (poiTag != null) {
                        val tagString: String = address.base_info.poi_tag[0].name
                        englishNameText?.setTagContent(tagString)
                        if (!TextUtils.isEmpty(poiTag.contentColor)) {
                            englishNameText?.setTagTextColor(poiTag.contentColor)
                        }
                        if (!TextUtils.isEmpty(poiTag.backgroundColor)) {
                            englishNameText?.setTagBgColor(poiTag.backgroundColor)
                        } else {
                            englishNameText?.setTagBgColor("#3cbca3")
                        }
                        englishNameText?.setShowTag(true)
                    } else {
                        englishNameText?.setShowTag(false)
                    }
                } else {
                    englishNameText?.setShowTag(false)
                }
                // Called after every setter so the English name and tag are redrawn once with the
                // final values.
                englishNameText?.update()
            } else {
                // Same span logic as the English branch, written into the plain name view.
                if (address.extend_info != null && address.extend_info.displayname_attribute != null &&
                    !TextUtils.isEmpty(address.base_info.displayname)
                ) {
                    val displayAttributes: List<AddressAttribute> =
                        address.extend_info.displayname_attribute
                    val display_name: String? = address.base_info.displayname
                    val info = SpannableString(display_name)
                    for (attribute in displayAttributes) {
                        if (!TextUtils.isEmpty(attribute.color)) {
                            try {
                                val span = ForegroundColorSpan(
                                    parseColor(
                                        attribute.color
                                    )
                                )
                                val location: Int = attribute.location
                                val length: Int = attribute.length
                                info.setSpan(
                                    span, location, location + length,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            } catch (e: java.lang.Exception) {
                                PoiBaseBamaiLog.i(
                                    "PoiSelectAddressAdapter",
                                    "address.extend_info.displayName_attribute color Error, color: " + attribute.color
                                )
                            }
                        }
                    }
                    displayNameText?.text = info
                } else {
                    displayNameText?.text = address.base_info.displayname
                }
                val tagList: List<RpcPoiBaseInfoTag?>? =
                    address.base_info.poi_tag
                // The tag is shown only when hiding is not in effect for this POI and its first
                // tag is non-null.
                if (!isHidePoiTag(address) && tagList != null && tagList.size > 0) {
                    val poiTag: RpcPoiBaseInfoTag? = address.base_info.poi_tag[0]
                    if (poiTag != null) {
                        suggestTagView?.text = address.base_info.poi_tag[0].name
                        if (!TextUtils.isEmpty(poiTag.contentColor)) {
                            suggestTagView?.let { it.setTColor(poiTag.contentColor) }
                        }
                        if (!TextUtils.isEmpty(poiTag.backgroundColor)) {
                            // mutate keeps the color change from reaching other views that share
                            // the same background drawable.
                            val gradientDrawable =
                                suggestTagView?.background?.mutate() as GradientDrawable
                            gradientDrawable.setColor(
                                parseColor(
                                    poiTag.backgroundColor
                                )
                            )
                        } else {
                            val gradientDrawable =
                                suggestTagView?.background?.mutate() as GradientDrawable
                            gradientDrawable.setColor(
                                itemView.context.resources.getColor(R.color.poi_confirm_tag_default_color)
                            )
                        }
                        suggestTagView?.visibility = View.VISIBLE
                    } else {
                        suggestTagView?.visibility = View.GONE
                    }
                } else {
                    suggestTagView?.visibility = View.GONE
                }
                // A screen-based cap is applied right away, then changeNameSize narrows it once
                // the real widths are known.
                displayNameText?.maxWidth = addressNameMaxTextWidth
                changeNameSize()
            }
        }
    }

    /**
     * Posted to nameLayout so it runs after layout, when the tag and distance widths are measured;
     * nameLayout must be a ConstraintLayout for the cast to succeed.
     */
    private fun changeNameSize() {
        nameLayout.post {
            if (displayNameText != null) {
                // 按标签和距离所占宽度限制名称的最大宽度
                constraintSet.clone(nameLayout as ConstraintLayout)
                constraintSet.constrainMaxWidth(displayNameText!!.id, getDisplayNameMaxSize())
                constraintSet.applyTo(nameLayout as ConstraintLayout)
            }
        }
    }

    /**
     * Space left for the name is the title width minus the tag plus its 10dp gap, minus the
     * distance width; for example 900 - (120 + 30) - 150 = 600px.
     */
    private fun getDisplayNameMaxSize(): Int {
        val txWidth: Int = suggestTagView!!.width + suggestTagViewMarginDistance
        val distanceWidth: Int = distanceText.measuredWidth
        return nameLayout.width - txWidth - distanceWidth
    }


    /**
     * Reserves four times tvRight's text size plus 40dp on the right; for a 1000px layout with
     * 36px text and 40dp at 120px, both the name and the bottom line are capped at 1000 - 144 -
     * 120 = 736px.
     */
    private fun changeChannelWidth(
        channelLayout: ConstraintLayout?,
        tvName: TextView,
        tvBottom: TextView,
        tvRight: TextView
    ) {
        channelLayout?.post {
            val width = channelLayout.width.toFloat()
            val rightWidth = 4 * tvRight.textSize
            var maxWidth = (width - rightWidth - UiUtils.dip2px(itemView.context, 40f)).toInt()
            tvName.maxWidth = maxWidth
            // 计算bottom宽度
            maxWidth =
                (channelLayout.width - 4 * tvRight.textSize - UiUtils.dip2px(itemView.context, 40f)).toInt()
            tvBottom.maxWidth = maxWidth
        }
    }

    /**
     * Takes effect from the next bind, since the value is only read inside initView.
     */
    fun setDeleteEnable(enable: Boolean) {
        deleteEnable = enable
    }

    fun setHidePoiTag(isHidePoiTag: Boolean) {
        this.isHidePoiTag = isHidePoiTag
    }

    /**
     * Returns true only when hiding was requested and the POI's enableEnterConfirmDropOffPage is
     * 1; a null extend_info gives false.
     */
    private fun isHidePoiTag(poi: RpcPoi): Boolean {
        if (isHidePoiTag) {
            val extendInfo = poi.extend_info
            return extendInfo != null && extendInfo.enableEnterConfirmDropOffPage == 1
        }
        return false
    }

}
