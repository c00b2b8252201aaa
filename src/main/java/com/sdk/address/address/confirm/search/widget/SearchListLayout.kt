/*
 * Shows search results in a TouchListView, or one of three other states in the same space: a
 * no-result group, a no-network group with a retry action, or a loading view. Each public show or
 * update method makes one of the four visible and hides the other three, so the last call decides
 * what is shown. The list's adapter is created in init, before any listener or data can be given
 * to it. Result data goes through updateContentView into the adapter, which is then refreshed.
 */
package com.sdk.address.address.confirm.search.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.Group

import com.sdk.address.R
import com.sdk.address.widget.TouchListView
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.recsug.RpcRecSug

import java.util.ArrayList

class SearchListLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var mPoiSelectParam: PoiSelectParam<*, *>? = null


    private var mContentListAdapter: SearchSelectAddressAdapter? = null

    private val mAddressContentListView: TouchListView

    init {
        LayoutInflater.from(context).inflate(R.layout.search_list_layout, this)
        mAddressContentListView = findViewById<View>(R.id.list_content) as TouchListView
        initAddressAdapter()
    }

    fun setPoiSelectParam(mPoiSelectParam: PoiSelectParam<*, *>?) {
        this.mPoiSelectParam = mPoiSelectParam
    }

    /**
     * A null listener is ignored, so any listener already on the adapter stays in place.
     */
    fun setOnItemSelectedListener(onItemSelectedListener: SearchSelectAddressAdapter.OnItemSelectedListener?) {
        if (onItemSelectedListener != null) {
            mContentListAdapter?.setOnItemSelectedListener(onItemSelectedListener)
        }
    }

    private fun initAddressAdapter() {
        mContentListAdapter = SearchSelectAddressAdapter(context)
        mAddressContentListView.adapter = mContentListAdapter
    }

    fun updateContentView(
        isRec: Boolean,
        trackParameterForChild: RpcRecSug.TrackParameterForChild,
        addresses: ArrayList<RpcPoi>,
        lang: String?
    ) {
        findViewById<Group>(R.id.no_result_group).visibility = View.GONE;
        findViewById<Group>(R.id.no_network_group).visibility = View.GONE;
        findViewById<SearchLoadingSpaceView>(R.id.loading_view).setVisibility(View.GONE);

        // The list is sized to this layout's last measured height, which is 0 if the layout has
        // not been measured yet.
        mAddressContentListView.layoutParams.height = this.measuredHeight;
        mAddressContentListView.visibility = View.VISIBLE;
        mContentListAdapter?.run {
            updateAddress(isRec, addresses, trackParameterForChild, lang)
            // The adapter gets the new addresses first, and only then is it told to redraw.
            notifyDataSetChanged()
        }
    }

     fun showNoSearchView() {
        mAddressContentListView.visibility = View.GONE;
        findViewById<Group>(R.id.no_network_group).visibility = View.GONE
        findViewById<Group>(R.id.no_result_group).visibility = View.VISIBLE
        findViewById<SearchLoadingSpaceView>(R.id.loading_view).setVisibility(View.GONE);
    }

    /**
     * An empty or null message keeps whatever text the no-network label already shows.
     */
    fun showErrorView(
        errorMessage: String?,
        callback: () -> Unit
    ) {
        if (!TextUtils.isEmpty(errorMessage)) {
            findViewById<TextView>(R.id.no_network_text).text = errorMessage
        }

        findViewById<Group>(R.id.no_result_group).visibility = View.GONE
        mAddressContentListView.visibility = View.GONE

        findViewById<Group>(R.id.no_network_group).visibility = View.VISIBLE
        findViewById<SearchLoadingSpaceView>(R.id.loading_view).setVisibility(View.GONE)

        // Each call replaces the retry click listener, so only the latest callback runs when retry
        // is tapped.
        findViewById<TextView>(R.id.no_network_try_text).setOnClickListener {
            callback.invoke()
        }
    }

     fun showProgressView() {
        findViewById<SearchLoadingSpaceView>(R.id.loading_view).visibility = View.VISIBLE
        findViewById<Group>(R.id.no_result_group).visibility = View.GONE
        mAddressContentListView.visibility = View.GONE
        findViewById<Group>(R.id.no_network_group).visibility = View.GONE
    }



}
