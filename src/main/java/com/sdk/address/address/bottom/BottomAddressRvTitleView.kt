/*
 * Builds the title row shown above an address list: it inflates one layout, looks up its child
 * views, and then shows, hides or fills them on demand. Flags such as isRec, isEn and titleType
 * are plain fields with no side effects, so callers have to set them before the methods that read
 * them, mainly setTitleIcon and setTitleContent. Clicks on the clear button and on the
 * search-record switch go to one optional OnItemActionListener. Title, default-title,
 * wrong-address and no-result states are switched by toggling visibility on views that stay in the
 * layout.
 */
package com.sdk.address.address.bottom

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.sdk.address.R
import com.sdk.address.address.confirm.search.widget.SearchRecordSwitchView
import com.sdk.address.util.setColor
import com.sdk.address.util.UrlUtil

class BottomAddressRvTitleView(context: Context) : FrameLayout(context) {

    /**
     * Every lateinit view is assigned in initView, which runs from init, so all of them are ready
     * once the constructor returns.
     */
    private lateinit var titleStub: View
    private lateinit var titleIcon: ImageView
    private lateinit var titleTv: TextView
    private lateinit var clearTv: TextView
    private lateinit var searchRecordView: SearchRecordSwitchView
    private lateinit var titleContainer: LinearLayout
    private lateinit var searchRecordNoResult: LinearLayout
    private lateinit var selectWrongAddress: LinearLayout
    private lateinit var titleLayout: ConstraintLayout

    /**
     * Only read in setTitleIcon, where a match with RecSplitType.DEPARTURE_PICKUP.type picks the
     * green fallback icon.
     */
    private var titleType: Int = 0

    /**
     * Controls whether setTitleIcon shows an icon at all, so it has to be set before that call.
     */
    private var isRec: Boolean = false
    private var isEn: Boolean = false
    private var isSupportHistory: Boolean = false

    private var onItemActionListener: OnItemActionListener? = null

    init {
        initView()
    }

    fun setRec(isRec: Boolean) {
        this.isRec = isRec
    }

    fun getTitleType() = titleType

    fun setTitleType(titleType: Int) {
        this.titleType = titleType
    }

    fun setSupportHistory(isSupportHistory: Boolean) {
        this.isSupportHistory = isSupportHistory
    }

    fun setEn(isEn: Boolean) {
        this.isEn = isEn
    }

    private fun initView() {
        // Inflating with this as the root attaches the layout's views directly under this
        // FrameLayout.
        val rootView = LayoutInflater.from(context).inflate(R.layout.poi_one_address_address_rv_title_view, this)
        titleStub = rootView.findViewById(R.id.poi_one_address_rv_title_stub)
        titleIcon = rootView.findViewById(R.id.poi_one_address_rv_title_iv)
        titleTv = rootView.findViewById(R.id.poi_one_address_rv_title_tv)
        clearTv = rootView.findViewById(R.id.poi_one_address_rv_title_clear_tv)
        titleContainer = rootView.findViewById(R.id.poi_one_address_rv_title_container)
        searchRecordView = rootView.findViewById(R.id.poi_one_address_title_search_record_view)
        titleLayout = rootView.findViewById(R.id.poi_one_address_rv_title_layout)
        searchRecordNoResult = rootView.findViewById(R.id.poi_one_address_title_search_record_no_result)
        selectWrongAddress = rootView.findViewById(R.id.poi_one_address_title_select_wrong_address)


        clearTv.setOnClickListener {
            onItemActionListener?.onClearHistoryClicked()
        }

        searchRecordView.setOnSwitchListener {
            // Passes the switch view itself, the same type that
            // IBottomAddressPresenter.batchUpdateRecInfoSync accepts.
            onItemActionListener?.onSearchRecordSwitched(searchRecordView)
        }

    }

    fun setOnItemActionListener(listener: OnItemActionListener?) {
        this.onItemActionListener = listener
    }

    fun setTitleIcon(url: String?) {
        // 只有 rec 的数据才展示这个 icon
        if (isRec) {
            setTitleIconVisible(true)
            // The URL is the same in both branches. Only the placeholder and error drawables
            // change: green for DEPARTURE_PICKUP, the default icon for every other type.
            if (titleType == RecSplitType.DEPARTURE_PICKUP.type) {
                // Glide shows the placeholder while loading and the error drawable if the load
                // fails, so the icon view is never left empty.
                Glide.with(context.applicationContext)
                        .load(UrlUtil.getGiftUrl(url, 48, 48))
                        .placeholder(R.drawable.poi_one_address_nearby_location_icon_green)
                        .error(R.drawable.poi_one_address_nearby_location_icon_green)
                        .into(titleIcon)
            } else {
                Glide.with(context.applicationContext)
                        .load(UrlUtil.getGiftUrl(url, 48, 48))
                        .placeholder(R.drawable.poi_one_address_nearby_location_icon)
                        .error(R.drawable.poi_one_address_nearby_location_icon)
                        .into(titleIcon)
            }
        } else {
            // Hiding the icon brings the stub view back in its place.
            setTitleIconVisible(false)
        }
    }

    fun setTitleContent(charSequence: CharSequence) {
        // maxLines is set again on every call because a reused view might have switched language:
        // English text gets two lines, other text gets one.
        titleTv.maxLines = if (isEn) 2 else 1
        titleTv.text = charSequence
    }

    fun setClearVisible(isShow: Boolean) {
        clearTv.visibility = if (isShow) VISIBLE else GONE
    }

    fun setBackgroundColor(color: String?) {
        // The cast throws ClassCastException unless the layout's background is a GradientDrawable.
        val drable = titleLayout.background as GradientDrawable
        drable.setColor(color)
    }

    fun setSearchRecordView(isShow: Boolean, isOpen: Boolean) {
        searchRecordView.visibility = if (isShow) VISIBLE else GONE
        // The switch state is applied even when isShow is false, so the view is correct when it is
        // shown later.
        searchRecordView.setSwitchBtn(isOpen)
    }

    fun getSearchRecordVisible(): Boolean {
        return searchRecordView.visibility == VISIBLE
    }

    fun setDefaultTitle(isShow: Boolean) {
        titleLayout.visibility = if (!isShow) VISIBLE else GONE
        // The wrong-address row is hidden here whatever the argument is.
        selectWrongAddress.visibility = GONE
    }

    fun setNoResultVisible(isShow: Boolean) {
        searchRecordNoResult.visibility = if (isShow) VISIBLE else GONE
    }

    fun setWrongAddressTitle(isShow: Boolean) {
        titleLayout.visibility = if (!isShow) VISIBLE else GONE
        selectWrongAddress.visibility = if (isShow) VISIBLE else GONE
    }

    private fun setTitleIconVisible(isShow: Boolean) {
        // The stub and the icon are never visible together: when one is shown, the other is gone.
        titleStub.visibility = if (!isShow) VISIBLE else GONE
        titleIcon.visibility = if (isShow) VISIBLE else GONE
    }


}
