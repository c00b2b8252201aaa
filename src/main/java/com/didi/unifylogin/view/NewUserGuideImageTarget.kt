/*
 * Receives the Glide result for the guide background and sets it on the image view on success. On
 * both success and failure it logs and tracks an event with the URL and the time elapsed since the
 * start timestamp.
 */
package com.didi.unifylogin.view

import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.widget.ImageView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.didi.unifylogin.utils.LoginLog
import com.didichuxing.omega.sdk.Omega

class NewUserGuideImageTarget(
    private val image: ImageView,
    private val start: Long,
    private val url: String?,
    private val fragment: NewUserGuideFragment
) : CustomTarget<Drawable>() {
    /**
     * No action on clear; the image view keeps the drawable it last received.
     */
    override fun onLoadCleared(placeholder: Drawable?) {

    }

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        val end = SystemClock.elapsedRealtime()
        image.setImageDrawable(resource)
        // The state value is 1 on success and 0 on failure, and time is in elapsedRealtime
        // milliseconds.
        Omega.trackEvent("tech_zhunxing_login_bgloading_time", mapOf("state" to 1, "time" to (end - start), "url" to url))
        LoginLog.write(fragment.TAG, "Glide onResourceReady, load url: $url, used time: ${end - start}")
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        // A failure leaves the image view unchanged.
        super.onLoadFailed(errorDrawable)
        val end = SystemClock.elapsedRealtime()
        Omega.trackEvent("tech_zhunxing_login_bgloading_time", mapOf("state" to 0, "time" to (end - start), "url" to url))
        LoginLog.write(fragment.TAG, "Glide onLoadFailed, load url: $url, used time: ${end - start}")
    }

}
