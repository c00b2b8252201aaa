/*
 * Shows a screen where the user types two order numbers to verify the account, then hands both to
 * the presenter. initView inflates the layout and keeps the views. updateView fills the subtitle
 * with a 90-day date range, numbers the two field labels and builds a tappable help line.
 * initListener enables the confirm button only while both fields hold text and submits them on
 * click. The presenter reports a rejected entry back through showOrderError, which marks the
 * second field until it is edited again.
 */
package com.didi.unifylogin.view

import android.graphics.Color
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.didi.one.unifylogin.login.R
import com.didi.unifylogin.base.view.AbsLoginBaseFragment
import com.didi.unifylogin.base.view.BaseViewUtil
import com.didi.unifylogin.base.view.FragmentBgStyle
import com.didi.unifylogin.presenter.VerifyOrderPresenter
import com.didi.unifylogin.presenter.ability.IVerifyOrderPresenter
import com.didi.unifylogin.utils.LoginOmegaUtil
import com.didi.unifylogin.utils.LoginState
import com.didi.unifylogin.utils.LoginWebUtil
import com.didi.unifylogin.utils.simplifycode.LoginTextWatcher
import com.didi.unifylogin.view.ability.IVerifyOrderView

import java.util.Calendar

/**
 * 平台上传订单页面
 */
class VerifyOrderFragment : AbsLoginBaseFragment<IVerifyOrderPresenter>(), IVerifyOrderView {

    private var orderOneTv: TextView? = null
    private var orderOneEt: EditText? = null
    private var orderTwoTv: TextView? = null
    private var orderTwoEt: EditText? = null
    private var orderTwoBorderLl: LinearLayout? = null
    private var orderTwoErrorTv: TextView? = null
    private var getOrderTv: TextView? = null

    /**
     * Pairs this view with its presenter; the confirm click later calls submitOrder on it.
     */
    override fun bindPresenter(): IVerifyOrderPresenter {
        return VerifyOrderPresenter(this, context)
    }

    override fun initView(inflater: LayoutInflater?, container: ViewGroup?): View? {
        // With a null inflater every view field stays null, which is why later access goes through
        // ?. calls.
        val mView = inflater?.inflate(R.layout.login_unify_fragment_verify_order, container, false)
        mLoginTopInfoView = mView?.findViewById(R.id.v_top_info)
        orderOneTv = mView?.findViewById(R.id.tv_order_one)
        orderOneEt = mView?.findViewById(R.id.et_order_one)
        orderTwoTv = mView?.findViewById(R.id.tv_order_two)
        orderTwoEt = mView?.findViewById(R.id.et_order_two)
        orderTwoBorderLl = mView?.findViewById(R.id.ll_order_two_border)
        orderTwoErrorTv = mView?.findViewById(R.id.tv_error)
        mNextButton = mView?.findViewById(R.id.btn_confirm)
        getOrderTv = mView?.findViewById(R.id.tv_get_order)
        return mView
    }

    override fun updateView() {
        super.updateView()
        // The first formatted value is today; the calendar is then moved back to give the second.
        val calendar = Calendar.getInstance()
        val startTime = String.format(resources.getString(R.string.login_unify_verify_order_time_format),
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH) + 1,
            calendar.get(Calendar.DATE))
        // The default lenient Calendar carries a day of zero or below into earlier months, so day
        // 10 minus 90 becomes a day roughly three months before.
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - 90)
        val endTime = String.format(resources.getString(R.string.login_unify_verify_order_time_format),
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH) + 1,
            calendar.get(Calendar.DATE))
        val subTitle = String.format(resources.getString(R.string.login_unify_verify_order_subtitle),
            endTime, startTime)
        setTopViewSubTitle(subTitle)
        orderOneTv?.text = String.format(resources.getString(R.string.login_unify_verify_order_order_number), 1)
        orderTwoTv?.text = String.format(resources.getString(R.string.login_unify_verify_order_order_number), 2)

        // Without the help TextView the method stops here; the subtitle and labels are already
        // set.
        val textView = getOrderTv ?: return
        val ssb = SpannableStringBuilder()
        val data = textView.resources.getString(R.string.login_unify_verify_order_explain_purpose)
        ssb.append(data)
        ssb.append(textView.resources.getString(R.string.login_unify_verify_order_how_to_get_order))
        // The span runs from the end of the first string to the end of the whole text, so only the
        // appended part is coloured: with 20 and 8 characters it covers positions 20 to 28.
        ssb.setSpan(ForegroundColorSpan(BaseViewUtil.getThemeColor(activity, R.attr.login_unify_color_basic_theme)), data.length, ssb.toString().length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssb.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                LoginWebUtil.showWebView(baseActivity, "https://help.example/verify-order", null, null, false)
            }

            override fun updateDrawState(ds: TextPaint) {
                // Drops the default link underline so only the theme colour marks the link.
                ds.isUnderlineText = false
            }
        }, data.length, ssb.toString().length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Without a LinkMovementMethod the ClickableSpan would not receive taps.
        textView.movementMethod = LinkMovementMethod.getInstance()
        // A fully transparent highlight hides the background flash when the link is pressed.
        textView.highlightColor = Color.parseColor("#00000000")
        textView.text = ssb
    }

    override fun initListener() {
        super.initListener()
        orderOneEt?.addTextChangedListener(object : LoginTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                setButtonEnable()
            }
        })
        orderTwoEt?.addTextChangedListener(object : LoginTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // Editing the second field clears a shown error and restores the normal border;
                // INVISIBLE keeps its space so the layout does not shift.
                if (orderTwoErrorTv?.visibility == View.VISIBLE) {
                    orderTwoErrorTv?.visibility = View.INVISIBLE
                    orderTwoBorderLl?.setBackgroundResource(R.drawable.login_unify_edit_layout_bg)
                }
                setButtonEnable()
            }
        })
        mNextButton.setOnClickListener {
            // Logs the confirm tap before the two entries go to the presenter.
            LoginOmegaUtil("pub_login_confirm_ck").send()
            presenter.submitOrder(orderOneEt?.text.toString(), orderTwoEt?.text.toString())
        }
    }

    private fun setButtonEnable() {
        // The button is enabled only when both fields are non-empty; each watcher reruns this on
        // every change.
        mNextButton.isEnabled = orderOneEt?.text.toString().isNotEmpty() && orderTwoEt?.text.toString().isNotEmpty()
    }

    override fun showOrderError(error: String) {
        // If the error view is missing, nothing changes, including the border.
        orderTwoErrorTv?.let {
            it.visibility = View.VISIBLE
            it.text = error
            orderTwoBorderLl?.setBackgroundResource(R.drawable.login_unify_edit_error_layout_bg)
        }
    }

    override fun getNowState(): LoginState {
        return LoginState.STATE_MERCHANT_VERIFY
    }

    override fun getFragmentBgStyle(): FragmentBgStyle {
        return FragmentBgStyle.LOGIN_STYLE
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
