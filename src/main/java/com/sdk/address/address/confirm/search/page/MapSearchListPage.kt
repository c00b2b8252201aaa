/*
 * Runs a search-result list that slides over a map. Showing it animates the list upward and places
 * the map logo relative to the list's height; hiding animates it back and then sets it GONE.
 * reFreshContent clones the given parameters, marks the clone as a search, and asks a lazily
 * created presenter for recommendations when the query is empty or for suggestions otherwise. The
 * overridden view methods feed the chosen POI list both to the list layout and, as markers, to the
 * map element controller. On error, the retry action clears the presenter's last key and repeats
 * the request using the last clone.
 */
package com.sdk.address.address.confirm.search.page

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import com.didi.common.map.Map
import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil
import com.didi.sdk.util.SystemUtil
import com.sdk.address.address.confirm.search.ISearchView
import com.sdk.address.address.confirm.search.page.map.ISearchMapElementControlIer
import com.sdk.address.address.confirm.search.page.map.SearchPoiDataPair
import com.sdk.address.address.confirm.search.widget.SearchListLayout
import com.sdk.address.address.confirm.search.widget.SearchSelectAddressAdapter
import com.sdk.address.address.presenter.DestinationAddressPresenter
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.recsug.RpcRecSug

class MapSearchListPage(
    map: Map,
    mPoiSelectParam: PoiSelectParam<*, *>,
    searchView: ISearchView,
    searchMapElementControlIer: ISearchMapElementControlIer,
    private var mSearchListLayout: SearchListLayout,
    private val onItemSelectedListener: SearchSelectAddressAdapter.OnItemSelectedListener?
) : BaseMapPage(map, mPoiSelectParam, searchView, searchMapElementControlIer), ISimpleAddressView {

    var presenter: DestinationAddressPresenter? = null
        private set
    var tryParam: PoiSelectParam<*, *>? = null
        private set

    /**
     * The background is a vertical gradient that runs from a transparent gray to opaque white.
     */
    init {
        mSearchListLayout.setOnItemSelectedListener(onItemSelectedListener)
        val gradientDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            colors = intArrayOf(Color.parseColor("#00E7EAF0"), Color.WHITE)
            gradientType = GradientDrawable.LINEAR_GRADIENT
        }
        mSearchListLayout.background = gradientDrawable
    }

    /**
     * The visibility change is posted so it runs after the current message. The logo is placed 100
     * ms later, 5 dp above the list's top and 8 dp in, after the list has had a chance to be
     * measured.
     */
    override fun show(isAnimDelay: Boolean) {
        mMap?.setZoomInTapCenterSwitch(true)
        mMap?.setZoomOutTapCenterSwitch(true)
        super.show(isAnimDelay)
        showAnim(isAnimDelay)
        mSearchListLayout.post {
            mSearchListLayout.visibility = View.VISIBLE
        }
        if (searchView.isDisplayLogo) {
            mSearchListLayout.postDelayed({
                setMapLogo(
                    getSearchListHeight() - CommonPoiSelectUtil.dip2px(
                        mSearchListLayout.context, 5f
                    ), CommonPoiSelectUtil.dip2px(mSearchListLayout.context, 8f)
                )
            }, 100)
        }
    }

    override fun hide() {
        super.hide()
        hideAnim()
    }

    /**
     * The animated value runs from 0 to -1 but is clamped to at most -0.01, so the first frame is
     * never exactly 0. With a 1000 px list, the offset moves from -10 px to -1000 px over 360 ms,
     * and the start is delayed by 360 ms when isAnimDelay is true.
     */
    private fun showAnim(isAnimDelay: Boolean) {
        val animation = ValueAnimator.ofFloat(0f, -1f)
        animation.addUpdateListener { valueAnimator: ValueAnimator ->
            var value = valueAnimator.animatedValue as Float
            if (value > -0.01f) value = -0.01f
            mSearchListLayout.translationY = value * getSearchListHeight()
        }
        animation.duration = 360
        animation.startDelay = if (isAnimDelay) 360 else 0.toLong()
        animation.start()
    }

    /**
     * This reverses showAnim, moving from minus the full height back to 0. The list is set GONE
     * whether the animation ends or is cancelled.
     */
    private fun hideAnim() {
        val animation = ValueAnimator.ofFloat(-1f, 0f)
        animation.addUpdateListener { valueAnimator: ValueAnimator ->
            mSearchListLayout.translationY = valueAnimator.animatedValue as Float * getSearchListHeight()
        }
        animation.duration = 360
        animation.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                mSearchListLayout.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {
                super.onAnimationCancel(animation)
                mSearchListLayout.visibility = View.GONE
            }
        })
        animation.start()
    }

    /**
     * Before the list has been measured, 55.55% of the screen height is used instead. For example,
     * a 2000 px screen gives 1111 px.
     */
    private fun getSearchListHeight(): Int =
        if (mSearchListLayout.measuredHeight == 0) (SystemUtil.getScreenHeight() * 0.5555f).toInt() else mSearchListLayout.measuredHeight

    fun resetPage() {
        mSearchListLayout.post { mapElementControlIer.resetSearchList() }
    }

    /**
     * The presenter is built only once, so its global-request flag comes from the first call's
     * parameters. mMap must be non-null here.
     */
    fun reFreshContent(poiSelectParam: PoiSelectParam<*, *>) {
        if (presenter == null) {
            val isGlobalRequest = poiSelectParam.isGlobalRequest
            presenter = DestinationAddressPresenter(isGlobalRequest, mMap!!.context, this)
        }
        // The clone is kept in tryParam so that the retry in showErrorView can repeat this exact
        // request.
        tryParam = poiSelectParam.clone()
        tryParam?.isSearch = 1
        if (TextUtils.isEmpty(tryParam?.query)) {
            presenter?.getRecommendPoiList(tryParam!!)
        } else {
            presenter?.getSuggestPoiList(tryParam!!, tryParam?.query!!, false)
        }
    }

    /**
     * This overload is intentionally empty; results are handled by the RpcRecSug overload below.
     */
    override fun updateContentView(
        isRec: Boolean,
        trackParameterForChild: RpcRecSug.TrackParameterForChild,
        addresses: ArrayList<RpcPoi>,
        lang: String?
    ) {
    }

    /**
     * The same list is used for the rows and the markers, so they always correspond: rec_poi_list
     * for recommendations, resultList for suggestions.
     */
    override fun updateContentView(isRec: Boolean, rpcRecSug: RpcRecSug, lang: String?) {
        val rpcPois = if (isRec) {
            rpcRecSug.rec_poi_list
        } else {
            rpcRecSug.resultList
        }
        val trackParameter = rpcRecSug.trackParameter
        mSearchListLayout.updateContentView(isRec, trackParameter, rpcPois, lang)
        mapElementControlIer.setLang(lang)
        val poiDataPairs = SearchPoiDataPair.createSearchPoiDataPairList(
            rpcPois, "search_page_main_poi_type"
        )
        mapElementControlIer.addSearchListMarkers(poiDataPairs)
    }

    override fun setChannelLayout(
        isChannel: Boolean,
        address: RpcPoi
    ) {
        TODO("Not yet implemented")
    }

    override fun showNoSearchView(searchId: String?) {
        super<ISimpleAddressView>.showNoSearchView(searchId)
        mSearchListLayout.showNoSearchView()
    }

    override fun showErrorView(visable: Boolean, errorMessage: String?) {
        super<ISimpleAddressView>.showErrorView(visable, errorMessage)
        // Retry does nothing if no request has been made yet, because tryParam is still null.
        mSearchListLayout.showErrorView(errorMessage) {
            tryParam?.let {
                presenter?.clearLastKey()
                reFreshContent(it)
            }
        }
    }

    override fun showProgressView() {
        super<ISimpleAddressView>.showProgressView()
        mSearchListLayout.showProgressView()
    }

    override fun showBackupServerLayout(showLayout: Boolean, switchOn: Boolean) {
    }

    override fun getID(): String {
        return "SEARCH_LIST_PAGE_ID"
    }

    override fun getCurrentState(): Int {
        return 1
    }
}
