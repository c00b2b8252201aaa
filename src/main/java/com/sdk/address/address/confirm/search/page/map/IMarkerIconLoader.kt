/*
 * Builder-style contract for loading a marker icon bitmap from a URL into a listener, with a
 * default resource and a destroy flag for late results.
 */
package com.sdk.address.address.confirm.search.page.map

import android.content.Context

interface IMarkerIconLoader {
    /**
     * 可传入application context
     */
    fun with(context: Context?): IMarkerIconLoader

    /**
     * 默认图标
     */
    fun defIcon(iconResId: Int): IMarkerIconLoader

    /**
     * 设置图标url、size
     */
    fun loadIcon(url: String, width: Int, height: Int)

    /**
     * set listener
     */
    fun loadListener(loaderListener: OnMarkerIconLoaderListener?): IMarkerIconLoader

    /**
     * 标记为已销毁，之后返回的图标加载结果不再回调
     */
    fun destroy()
}
