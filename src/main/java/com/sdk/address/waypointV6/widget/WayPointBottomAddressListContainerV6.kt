/*
 * RelativeLayout for the bottom address list area, made up of a common address section, a tips
 * layout holding a suggestion tip line and text, and an optional search record switch. Callers
 * toggle each part through separate setters rather than one shared state. The suggestion tip text
 * and its colors come from a TipsInfo. mPoiSelectParam must be assigned before
 * SetSugTipsBarCallback runs or before setSearchRecordView(true) is called.
 */
package com.sdk.address.waypointV6.widget

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.sdk.address.address.confirm.search.widget.SearchRecordSwitchView
import com.sdk.address.waypointV6.WayPointActivityV6
import com.sdk.address.waypointV6.presenter.IWayPointPresenterV6
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.model.recsug.TipsInfo

class WayPointBottomAddressListContainerV6 protected constructor() : RelativeLayout(null) {

    private lateinit var mCommonAddressLayout: ViewGroup //常用地址
    private lateinit var mTipsLayout: ViewGroup

    private lateinit var mSugTipLine: View
    private lateinit var mSugTipView: TextView

    private var carPoolTipView: View? = null

    private var wayPointActivityV6: WayPointActivityV6? = null

    /**
     * lateinit, so reading it before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var mPoiSelectParam: PoiSelectParam<*, *>

    fun setWayPointActivity(wayPointActivityV6: WayPointActivityV6) {
        this.wayPointActivityV6 = wayPointActivityV6

    }


    /**
     * 是否显示常用地址
     */
    fun setCommonAddressViewShow(isShow: Boolean) {
        mCommonAddressLayout.visibility = if (isShow) VISIBLE else GONE
        if (mCommonAddressLayout.visibility == VISIBLE) {
            // 列表适配器在此从未初始化
            throw UninitializedPropertyAccessException("lateinit property mContentListAdapter has not been initialized")
        }
    }

    /**
     * 展示返回的提示条的数据，可能为空
     */
    fun setAddressSugTips(tips: TipsInfo?) {
        // A null tips object or null content gives an empty string here, so the else branch hides
        // the tip line and text.
        if (!TextUtils.isEmpty(tips?.content)) {
            mSugTipView.text = tips?.content
            // content_color and background_color must be color strings that Color.parseColor
            // accepts, such as "#RRGGBB", or parseColor throws.
            mSugTipView.setTextColor(Color.parseColor(tips?.content_color))
            mTipsLayout.setBackgroundColor(
                Color.parseColor(
                    tips?.background_color
                )
            )
            mSugTipLine.visibility = VISIBLE
            mSugTipView.visibility = VISIBLE
        } else {
            mSugTipLine.visibility = GONE
            mSugTipView.visibility = GONE
        }
    }

    /**
     * 设置顶部tips 显示 隐藏事件
     */
    fun setTipsLayoutViewShow(isShow: Boolean) { //判断一起拼的tips是否存在
        // The tips layout is shown only when the caller asks for it and no carpool tip view is
        // present. For example, isShow = true with carPoolTipView set still gives GONE.
        mTipsLayout.visibility =
            if (isShow && carPoolTipView == null) VISIBLE else GONE
    }

    /**
     * 使用 visible 来控制显示
     */
    fun setVisible(isVisibility: Boolean) {
        // The hidden state is GONE, so the container takes no layout space. An INVISIBLE container
        // counts as not visible and is switched to VISIBLE on request.
        if (isVisibility && visibility != VISIBLE) {
            visibility = VISIBLE
        } else if (!isVisibility && visibility == VISIBLE) {
            visibility = GONE
        }
    }

    private var searchRecordSwitchView: SearchRecordSwitchView? = null

    /**
     * 设置搜索记录视图，当前总是隐藏
     */
    fun setSearchRecordView(isShow: Boolean) {
        // Without a switch view there is nothing to hide, so the method returns before touching
        // mPoiSelectParam.
        if (searchRecordSwitchView == null) {
            return
        }

        if (isShow) {
            // 仅检查参数是否已设置
            mPoiSelectParam
        }
        searchRecordSwitchView?.visibility = GONE

    }


    fun setAddressSelectedListener(addressSelectedListener: OnAddressSelectedListener?) {

    }

    fun setWayPointAddressPresenter(mPresenter: IWayPointPresenterV6?) {
    }

    companion object

}
