/*
 * Bottom confirm card for a minibus station, with a loading state and a content state. The loading
 * state shows skeleton placeholders and a Lottie button animation. The content state shows a tip
 * text and a confirm button, both set from the station scene. Callers switch setLoading on and off
 * around a fetch and then pass the results to setMinibusStationInfo. That method writes everything
 * through setDesc and setButtonEnable.
 */
package com.sdk.address.address.confirm

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.sdk.address.R
import com.sdk.address.address.widget.SkeletonLoadingView
import com.sdk.poibase.model.minibus.MiniBusCardInfo
import com.sdk.poibase.model.minibus.MiniBusStationInfo

class MiniBusConfirmBottomCardView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Inflation has to run before the findViewById property initializers below, because Kotlin
     * runs init blocks and property initializers in declaration order.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.minibus_confirm_bottom_card_view, this)
        setBackgroundResource(R.drawable.departure_shadow_bg)
    }

    private val vgRealContentParent: ViewGroup = findViewById(R.id.ll_real_view_container)
    private val vgLoadingParent: ViewGroup = findViewById(R.id.ll_loading_placeholder_container)
    private val tvDesc: TextView = findViewById(R.id.minibus_card_tips)
    private val btnConfirm: TextView = findViewById(R.id.btn_minibus_bottom_confirm)


    private val btnLoading: LottieAnimationView = findViewById(R.id.minibus_btn_lottie_loading)
    private val skLoadingView1: SkeletonLoadingView = findViewById(R.id.sk_loading_view_1)
    private val skLoadingView2: SkeletonLoadingView = findViewById(R.id.sk_loading_view_2)

    /**
     * This block runs after the view fields are bound, so btnLoading exists here. It only loads
     * the animation asset; playback starts in setLoading.
     */
    init {
        btnLoading.setAnimation("lottie/anim_minibus_loading_button.json")
        // 拦截卡片上的点击，避免点击穿透到下层
        this.setOnClickListener {  }

    }

    fun setConfirmButtonClickListener(l: OnClickListener?) {
        btnConfirm.setOnClickListener(l)
    }

    /**
     * 设置对应的站点信息时的card显示
     */
    fun setMinibusStationInfo(stationInfo: MiniBusStationInfo?, cardInfo: MiniBusCardInfo?, exceptionMsg: String) {
        // If either the station or the card is missing, the card falls back to the retry message
        // with the button disabled, so a partial result never enables confirm.
        if (stationInfo == null || cardInfo == null) {
            setDesc(resources.getString(R.string.minibus_error_and_retry))
            setButtonEnable(false)
            return
        }
        // Only scene 1 enables the button. Scene 4 uses a fixed not-in-operation string, and
        // scenes 2, 3 and any other value show the caller's exceptionMsg.
        val (desc, isValid) = when (stationInfo.stationScene) {
            // 卡片文案 + 按钮可点击
            1 -> Pair(cardInfo.bottomCard?.cardTop?.contentDesc + " " + cardInfo.bottomCard?.cardTop?.contentAddition, true)
            // exceptionMsg + 按钮不可点击
            2 -> Pair(exceptionMsg, false)
            // exceptionMsg + 按钮不可点击
            3 -> Pair(exceptionMsg, false)
            // 未运营提示文案 + 按钮不可点击
            4 -> Pair(resources.getString(R.string.minibus_tips_current_not_in_operation), false)
            else -> Pair(exceptionMsg, false)
        }
        setDesc(desc)
        setButtonEnable(isValid)
    }

    fun setDesc(msg: String?) {
        tvDesc.text = msg
    }

    fun setButtonEnable(enable: Boolean) {
        btnConfirm.isEnabled = enable
    }

    /**
     * Loading hides the real content, shows the placeholders and starts all three animations.
     * Clearing it reverses this, and stops the animations before the loading container is hidden.
     */
    fun setLoading(loading: Boolean) {
        if (loading) {
            vgRealContentParent.visibility = View.GONE
            vgLoadingParent.visibility = View.VISIBLE
            btnLoading.playAnimation()
            skLoadingView1.startAnim()
            skLoadingView2.startAnim()
        } else {
            vgRealContentParent.visibility = View.VISIBLE
            skLoadingView1.stopAnim()
            skLoadingView2.stopAnim()
            btnLoading.cancelAnimation()
            vgLoadingParent.visibility = View.GONE
        }
    }
}
