/*
 * Frame layout with three states: a spinning loading icon, a failed state with a retry icon and a
 * tappable view, and hidden. The click listener is swapped with the state. showLoadFailed attaches
 * whatever retry listener is stored at that moment, so setRetryListener must come first.
 */
package com.didi.map.element.card.gallery

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.didi.map.element.draw.R

class LoadingView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val tvLoadingStatus: TextView
    private val loadingIcon: ImageView
    private val retryIcon: ImageView
    private var refreshAction: OnClickListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.departure_live_gallery_loading_layout, this)
        tvLoadingStatus = findViewById(R.id.departure_live_gallery_loading_status_tv)
        loadingIcon = findViewById(R.id.departure_live_gallery_loading_iv)
        retryIcon = findViewById(R.id.departure_live_gallery_retry_iv)
    }

    fun showLoading() {
        this.visibility = VISIBLE
        loadingIcon.visibility = VISIBLE
        retryIcon.visibility = GONE

        // One full turn per second around the icon's own center. It repeats until showLoadFailed
        // or stopLoading calls clearAnimation.
        val rotateAnimation = RotateAnimation(
            0f,
            360f,
            RotateAnimation.RELATIVE_TO_SELF,
            .5f,
            RotateAnimation.RELATIVE_TO_SELF,
            .5f
        )
        rotateAnimation.interpolator = LinearInterpolator()
        rotateAnimation.duration = 1000
        rotateAnimation.repeatCount = Animation.INFINITE
        // Keeps the final rotated frame once the animation ends or is stopped.
        rotateAnimation.fillAfter = true
        loadingIcon.animation = rotateAnimation
        tvLoadingStatus.text = context.getString(R.string.departure_live_gallery_loading_text)

        // Drops the retry click, so taps while loading do nothing.
        this.setOnClickListener(null)
    }

    fun setRetryListener(refreshAction: OnClickListener) {
        this.refreshAction = refreshAction
    }

    fun showLoadFailed() {
        this.visibility = VISIBLE
        loadingIcon.clearAnimation()
        loadingIcon.visibility = GONE
        retryIcon.visibility = VISIBLE
        tvLoadingStatus.text = context.getString(R.string.departure_live_gallery_load_failed_text)
        this.setOnClickListener(refreshAction)
    }

    /**
     * Hides only the loading icon and the whole view. The retry icon and text are left as they
     * are, and the next showLoading or showLoadFailed resets them.
     */
    fun stopLoading() {
        loadingIcon.clearAnimation()
        loadingIcon.visibility = GONE
        this.visibility = GONE
    }

}
