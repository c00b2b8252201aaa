/*
 * A vertical button that, once shown through showReportButton, opens a bottom dialog offering to
 * add a new address, to report a wrong address, or to cancel. EnterVisibleHelper drives
 * onVisibleCharged so a show event is tracked each time the button really becomes visible. The
 * stored params, search id and address list are read when the user acts, so the latest
 * showReportButton call decides what is reported. Each dialog choice is tracked through
 * AddressTrack with code 0, 1 or 2 and then closes the dialog.
 */
package com.sdk.address.report

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.didi.sdk.keyreport.ReportEntry
import com.sdk.address.R
import com.sdk.address.address.AddressTrack
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.model.RpcPoi

class ReportPoiButtonView(context: Context, attrs: AttributeSet?) :
        LinearLayout(context, attrs), EnterVisibleHelper.IVisibleChargedListener {

    /**
     * Passed to both report flows when an option is picked.
     */
    internal var mParams: PoiSelectParam<*, *>? = null

    internal var mSearchId: String? = null

    /**
     * Built on the first click and reused afterwards.
     */
    private var mSelectDialog: Dialog? = null

    /**
     * Handed to ReportPoiActivity with the wrong-address option.
     */
    private var mAddresses: ArrayList<RpcPoi>? = null

    private var isAttachToWindow = false


    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER

        setBackgroundResource(R.drawable.sug_wrong_report_button_bg)

        android.view.View.inflate(context, R.layout.view_wrong_report_button, this)

        val icon = ResourcesCompat.getDrawable(
                resources,
                com.sdk.address.R.drawable.sug_wrong_report_info_icon,
                null
        )
        // setCompoundDrawables draws using the drawable's own bounds, so the icon is sized here to
        // a 14 dp square first.
        icon?.let {
            val wrongReportIv = findViewById<TextView>(R.id.wrong_report_tv)
            val size = resources.getDimensionPixelSize(R.dimen.dimen_14_dp)
            icon.setBounds(0, 0, size, size)
            wrongReportIv.setCompoundDrawables(icon, null, null, null)
        }

        // The helper is not kept in a field; the attach listener it registers on this view holds
        // it.
        val visibleChargedHelper = EnterVisibleHelper(this)
        visibleChargedHelper.setOnVisibleChargedListener(this)

    }

    /**
     * Only becoming visible is tracked; hiding is ignored. If this fires before showReportButton,
     * mSearchId is still null.
     */
    override fun onVisibleCharged(visible: Boolean) {
        if (DEBUG) {
            Log.i(TAG, "onVisibleCharged() visible== $visible")
        }
        if (visible) {
            val uid: String? = null
            if (DEBUG) {
                Log.i(TAG, "onVisibleCharged() uid== $uid  mSearchId== $mSearchId")
            }
            AddressTrack.trackReportButtonShow(uid, mSearchId, 0)
        }
    }

    /**
     * A null activity returns early, leaving visibility and any earlier click listener unchanged.
     * Each call replaces the click listener.
     */
    fun showReportButton(hostActivity: Activity?, param: PoiSelectParam<*, *>?,
                         addresses: ArrayList<RpcPoi>?, searchId: String?) {
        if (hostActivity == null) {
            return
        }
        if (DEBUG) {
            Log.i(TAG, "showReportButton() 展示上报按钮")
        }
        mParams = param
        mSearchId = searchId
        mAddresses = addresses
        visibility = View.VISIBLE
        setOnClickListener(object : OnClickListener {
            override fun onClick(view: View) {
                showDialogMenu(hostActivity)

                val uid: String? = null
                if (DEBUG) {
                    Log.i(TAG, "showReportButton() 点击按钮 uid== $uid  mSearchId== $mSearchId")
                }
                AddressTrack.trackReportButtonClick(uid, mSearchId, 0)
            }
        })
    }

    private fun showDialogMenu(hostActivity: Activity) {
        if (DEBUG) {
            Log.i(TAG, "showDialogMenu() mSelectDialog=null? ${mSelectDialog == null}")
        }
        // The dialog, and the activity its item handlers start screens from, both come from the
        // first click; later calls with another activity reuse them.
        if (mSelectDialog == null) {
            val dialog = ReasonDialog(context)
            val dialogView = createDialogView(hostActivity) { dialog.dismiss() }
            dialog.setContentView(dialogView)
            dialog.window?.let {
                val attributes = it.attributes
                attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
                attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
                it.attributes = attributes
                it.setGravity(Gravity.BOTTOM)
            }

            mSelectDialog = dialog
        }
        // Dismissing before show makes a repeated click reopen an already showing dialog instead
        // of stacking it.
        if (mSelectDialog?.isShowing == true) {
            mSelectDialog?.dismiss()
        }
        mSelectDialog?.show()
    }

    /**
     * List positions follow dataList, so position 0 is add-address and 1 is address-wrong; dismiss
     * is passed in because the dialog does not exist yet when this view is built.
     */
    private fun createDialogView(hostActivity: Activity, dismiss: () -> Unit): View {
        if (DEBUG) {
            Log.i(TAG, "createDialogView() ")
        }

        val dialog = View.inflate(hostActivity, R.layout.poi_one_address_report_reasons, null)
        val addAddress: String =
                dialog.resources.getString(R.string.poi_one_address_add_address)
        val addressErrorStr: String =
                dialog.resources.getString(R.string.poi_one_address_address_wrong)
        val dataList: MutableList<String> = mutableListOf()
        dataList.add(addAddress)
        dataList.add(addressErrorStr)
        val adapter = ReasonItemAdapter(hostActivity, dataList)
        val reasonList: ListView = dialog.findViewById(R.id.reason_list)
        reasonList.adapter = adapter
        reasonList.onItemClickListener =
                object : AdapterView.OnItemClickListener {
                    override fun onItemClick(
                            parent: AdapterView<*>?,
                            itemView: View?,
                            position: Int,
                            id: Long
                    ) {
                        // A finishing or destroyed activity must not start screens, so the dialog
                        // only closes and nothing is tracked.
                        val activityDead = (hostActivity.isFinishing
                                || hostActivity.isDestroyed)
                        if (DEBUG) {
                            Log.i(TAG, "createDialogView() 点击上报选项 activityDead== $activityDead")
                        }
                        if (activityDead) {
                            dismiss()
                            return
                        }
                        val content = dataList[position]

                        val uid: String? = null
                        if (DEBUG) {
                            Log.i(
                                    TAG, "createDialogView() 点击上报选项 content== $content  uid== "
                                    + "$uid  mSearchId== $mSearchId"
                            )
                        }
                        // Options are matched by text; if both strings were equal, add-address
                        // would always win.
                        if (content == addAddress) {
                            SugReportPoiWrapper.startReport(
                                    hostActivity, mParams,
                                    ReportEntry.DetailPageType.TYPE_ADD_NEW, null
                            )
                            AddressTrack.trackReportDialogClick(uid, mSearchId, 0)
                        } else if (content == addressErrorStr) {
                            val intent = Intent()
                            intent.setClass(hostActivity, ReportPoiActivity::class.java)
                            // The key string, trailing space included, must match the one
                            // ReportPoiActivity reads.
                            intent.putExtra("poi_select_param ", mParams)
                            intent.putExtra("rpc_poi_list", mAddresses)
                            hostActivity.startActivity(intent)
                            AddressTrack.trackReportDialogClick(uid, mSearchId, 1)
                        }
                        dismiss()
                    }
                }
        val cancel = dialog.findViewById<View>(R.id.reason_cancel)
        cancel.setBackgroundResource(R.drawable.reason_cancel)
        cancel.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                dismiss()

                val uid: String? = null
                if (DEBUG) {
                    Log.i(TAG, "createDialogView() 点击取消 uid== $uid  mSearchId== $mSearchId")
                }
                // Cancel is tracked with code 2, after add-address (0) and address-wrong (1).
                AddressTrack.trackReportDialogClick(uid, mSearchId, 2)
            }
        })
        return dialog
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        isAttachToWindow = true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        isAttachToWindow = false
    }


    companion object {
        private const val TAG = "ReportPoiButtonView"

        private const val DEBUG = false

    }
}
