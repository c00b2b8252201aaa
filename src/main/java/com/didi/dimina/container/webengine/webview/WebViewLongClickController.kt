/*
 * Decides whether a page's WebView should block long-press, and returns true to block it. It reads
 * a switch and a JSON page list from the apollo service under
 * "dimina_saga_enable_page_long_click". Long-press is allowed only when the switch is 0 and the
 * page path, minus one leading slash, appears in an entry whose jsAppId matches the current
 * mini-program. A nonzero switch, an empty config, a missing path, no match, or any exception all
 * block long-press.
 */
package com.didi.dimina.container.webengine.webview

import android.text.TextUtils
import android.util.Log
import com.didi.dimina.container.DMMina
import com.didi.dimina.container.Dimina
import com.didi.dimina.container.mina.DMMinaHelper
import com.didi.dimina.container.page.DMPage
import com.didi.dimina.container.util.CollectionsUtil
import com.didi.dimina.container.util.HttpUtil
import com.didi.dimina.container.util.JSONUtil
import com.didi.dimina.container.util.LogUtil

class WebViewLongClickController {
    companion object {
        private const val TAG = "WebViewLongClickController"

        @JvmStatic
        fun disableLongClick(dmPage: DMPage?, dmMina: DMMina): Boolean {
            try {
                // 开关不为 0 时整体禁止长按
                val disableThisFeature: Int =
                    Dimina.getConfig().adapterConfig.apolloService.getApolloValue(
                        "dimina_saga_enable_page_long_click",
                        "disable_this_feature", 1
                    ) as Int
                // Because the default is 1, a missing setting blocks long-press, and only an
                // explicit 0 goes on to the page check.
                if (disableThisFeature != 0) {
                    LogUtil.i(
                        TAG,
                        "disableLongClick, dimina_saga_enable_page_long_click, disable_this_feature=" + disableThisFeature + ", 禁止该功能,(即:default情况, 设置 禁止掉长按)"
                    )
                    return true
                }

                // 从 apollo 读取允许长按的页面配置
                val pageInfo: String? = Dimina.getConfig().adapterConfig.apolloService.getApolloValue(
                    "dimina_saga_enable_page_long_click", "page_info", ""
                )
                LogUtil.i(TAG, "disableLongClick, url: " + (if (dmPage != null) dmPage.url else null) + ", dimina_saga_enable_page_long_click, page_info 值是:" + pageInfo)

                // A null or empty page_info blocks long-press without any parsing.
                if (TextUtils.isEmpty(pageInfo)) {
                    return true
                }

                // 将json字符串 转成 实体列表
                val list = JSONUtil.jsonToList(pageInfo, PageEnableLongClickBean::class.java)

                // An empty or null list skips straight to the final return true.
                if (!CollectionsUtil.isEmpty(list)) {
                    var path: String? = HttpUtil.splitPath(dmPage?.url)
                    // path 以 "/" 开头时去掉，以便和 apollo 配置的 path 匹配
                    if (path != null && path.indexOf("/") == 0) {
                        // Only one leading slash is removed, so "/pages/index" becomes
                        // "pages/index".
                        path = path.substring(1, path.length)
                    }

                    LogUtil.i(TAG, "路径信息: url:" + (if (dmPage != null) dmPage.url else null) + ", path:" + path)

                    // 解析不到 path 时禁止长按
                    if (path == null) {
                        return true
                    } else {
                        // 在当前小程序配置的页面列表中查找该 path
                        val jsAppId = DMMinaHelper.getJsAppId(dmMina)
                        // Every entry with a matching jsAppId is searched, and the first exact,
                        // case-sensitive path match allows long-press.
                        for (bean in list) {
                            if (TextUtils.equals(jsAppId, bean.jsAppId)) {
                                for (itPath in bean.pageList) {
                                    if (TextUtils.equals(itPath, path)) {
                                        return false
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                LogUtil.eRelease(TAG, "判断页面长按, 发生异常, " + Log.getStackTraceString(e))
                e.printStackTrace()
            }

            // Reached when no entry matched or an exception was caught.
            return true
        }
    }

}
