/*
 * Loads a marker icon through Glide as a bitmap of the requested size and passes it to the
 * listener after PoiSelectorCommonUtil.bitmapResize. Each loadIcon call bumps a version counter
 * and stores the URL. The Glide target keeps the version it started with, so a result is delivered
 * only if the loader is not destroyed and no newer request has replaced it. With no context, an
 * empty URL, or a Glide failure on a current request, the default-resource bitmap goes out
 * instead. Call with, defIcon and loadListener before loadIcon.
 */
package com.sdk.address.address.confirm.search.page.map

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.didi.map.alpha.maps.internal.BitmapFormater
import com.sdk.address.util.PoiSelectorCommonUtil
import com.sdk.poibase.PoiBaseLog

class MarkerIconLoader : IMarkerIconLoader {
    private val TAG = "MarkerIconLoader"

    var mContext: Context? = null
    var defResId: Int = 0
    var mIconUrl = ""
    /**
     * Starts at -1 so the first request gets version 0.
     */
    var mVer = -1
    /**
     * Only destroy sets this, and nothing resets it. The synchronous fallback in loadIcon does not
     * read it.
     */
    var isDestroy = false

    var loaderListener: OnMarkerIconLoaderListener? = null
        private set


    override fun with(context: Context?): IMarkerIconLoader {
        mContext = context
        return this
    }

    override fun defIcon(iconResId: Int): MarkerIconLoader {
        defResId = iconResId
        return this
    }

    override fun loadIcon(url: String, width: Int, height: Int) {
        mIconUrl = url
        // Bumped before the early return, so a pending older Glide request is made stale even when
        // this call falls back at once.
        mVer++

        if (mContext == null || TextUtils.isEmpty(url)) {
            onLoadIconFailed()
            return
        }
        mContext?.let {
            Glide.with(it)
                .asBitmap()
                .load(mIconUrl)
                .override(width, height)
                .into(object : BitmapTarget(mIconUrl, mVer) {

                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        // Delivers only if this is still the latest request: same version, same
                        // URL, and the loader not destroyed. Otherwise it only logs.
                        if (!isDestroy && mVer == ver && TextUtils.equals(mIconUrl, url)) {
                            loaderListener?.onLoadFinish(PoiSelectorCommonUtil.bitmapResize(mContext, resource))
                        } else {
                            PoiBaseLog.i(
                                TAG, "isDestroy=" + isDestroy + ",isVerSame="
                                    + (mVer == ver) + "+,isUrlSame=" + TextUtils.equals(mIconUrl, url)
                            )
                        }
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        PoiBaseLog.i(TAG, "loadIcon failed")
                        // A stale or destroyed request gets no fallback, so it cannot replace a
                        // newer icon with the default.
                        if (isDestroy || mVer != ver || !TextUtils.equals(mIconUrl, url)) {
                            PoiBaseLog.i(
                                TAG, "isDestroy=" + isDestroy + ",isVerSame=" + (mVer == ver)
                                    + "+,isUrlSame=" + TextUtils.equals(mIconUrl, url)
                            )
                            return
                        }

                        // Builds the default-resource bitmap the same way as onLoadIconFailed.
                        val formater = BitmapFormater(1)
                        formater.setResourceId(defResId)
                        loaderListener?.onLoadFinish(formater.getBitmap(mContext))
                    }
                })
        }
    }

    override fun loadListener(loaderListener: OnMarkerIconLoaderListener?): IMarkerIconLoader {
        this.loaderListener = loaderListener
        return this
    }

    private fun onLoadIconFailed() {
        val formater = BitmapFormater(1)
        formater.setResourceId(defResId)
        loaderListener?.onLoadFinish(formater.getBitmap(mContext))
    }

    override fun destroy() {
        isDestroy = true
    }

    /**
     * Target that remembers the url and request version it was started for.
     */
    abstract class BitmapTarget(
        private val url: String,
        val ver: Int
    ) : SimpleTarget<Bitmap>()

}
