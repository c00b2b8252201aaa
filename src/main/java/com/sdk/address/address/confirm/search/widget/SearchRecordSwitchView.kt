/*
 * Wraps an inflated layout that holds a switch icon and a tips text. setSwitchBtn stores the state
 * in isOpen and swaps both the icon and the tip string. Clicks on the icon go to a listener
 * supplied by the caller. The view never toggles itself, so that listener has to call setSwitchBtn
 * for the display to change.
 */
package com.sdk.address.address.confirm.search.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.sdk.address.R

class SearchRecordSwitchView(context: Context?, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    /**
     * Only setSwitchBtn changes this value; clicks on the icon leave it as it is.
     */
    var isOpen: Boolean = false
    init {
        initView()
    }

    private fun initView() {
        // Inflates straight into this layout, so iv_switch and text_tips are found later as
        // children of this view.
        LayoutInflater.from(context).inflate(R.layout.search_record_switch_view, this)
    }

    /**
     * Until this is first called, the icon and text are whatever the layout file sets.
     */
    fun setSwitchBtn(isSwitchOpen: Boolean) {
        isOpen = isSwitchOpen
        if (isSwitchOpen) {
            findViewById<ImageView>(R.id.iv_switch).setImageResource(R.drawable.poi_one_address_backup_server_on)
            findViewById<TextView>(R.id.text_tips).setText(R.string.search_record_switch_tips_open)
        } else {
            findViewById<ImageView>(R.id.iv_switch).setImageResource(R.drawable.poi_one_address_backup_server_off)
            findViewById<TextView>(R.id.text_tips).setText(R.string.search_record_switch_tips_close)
        }

    }

    /**
     * Only the icon receives clicks, not the rest of the row.
     */
    fun setOnSwitchListener(listener: View.OnClickListener) {
        findViewById<ImageView>(R.id.iv_switch).setOnClickListener(listener)
    }
}
