/*
 * Inflates a footer holding a map-select entrance and a powered-by logo, and exposes both views
 * for callers to wire up.
 */
package com.sdk.address.address.bottom

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.sdk.address.R

class BottomAddressRvSubFooterLayout(context: Context) : FrameLayout(context) {

    /**
     * Both lateinit views are assigned in initView during construction, so they are set before any
     * caller can read them.
     */
    lateinit var mapSelectEntranceView: View

    lateinit var poweredByLogo: ImageView

    init {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.poi_one_address_address_rv_sub_footer_view, this, true)
        mapSelectEntranceView = findViewById(R.id.poi_one_address_rv_sub_footer_map_select_entrance_container)
        poweredByLogo = findViewById(R.id.poi_one_address_rv_sub_footer_powered_by_logo)
    }

    companion object

}
