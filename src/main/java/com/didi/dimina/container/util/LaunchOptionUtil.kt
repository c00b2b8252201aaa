/*
 * Builds the query parameters a mini program is launched with by merging several JSON sources.
 * getLaunchQueryParam picks an entry path and chooses a navigator for the requested stack. It then
 * combines the launch config's extra options, the navigator's extra and show options, and the
 * query parsed from the entry path into one object. An exception hands back the caller's obj
 * instead.
 */
package com.didi.dimina.container.util

import android.text.TextUtils
import com.didi.dimina.container.DMMina
import org.json.JSONObject

/*
 * LaunchOptionUtil
 *
 * 用于获取小程序的启动参数
 *
 *
 */
class LaunchOptionUtil {

    companion object {

        /**
         * 获取启动参数
         *
         * @param obj   JSONObject 调用参数，可携带 stackId
         * @param mina  DMMina minaContext
         * @return JSONObject，launchOption；出现异常时返回 obj
         */
        fun getLaunchQueryParam(obj: JSONObject, mina: DMMina?): JSONObject {
            var jsonObject = JSONObject()
            try {
                // Without mina or its config an empty object is returned, not obj.
                if (mina == null || mina.config == null) {
                    return jsonObject
                }
                // A non-empty configured entryPath is used first; otherwise the JS app's
                // entryPagePath, and failing that the configured value again.
                val entryPath: String? = if (!TextUtil.isEmpty(mina.config.launchConfig.entryPath)) {
                    mina.config.launchConfig.entryPath
                } else {
                    val jsApp = mina.getJSAppConfig()
                    if (jsApp != null && !TextUtils.isEmpty(jsApp.entryPagePath)) {
                        jsApp.entryPagePath
                    } else {
                        mina.config.launchConfig.entryPath
                    }
                }
                var extraOptions: JSONObject? = null
                var extraShowOptions: JSONObject? = null
                var delegate = NavigateUtil.getCurNavigator(mina)
                // A navigator found for obj's stackId, which defaults to -1, replaces the current
                // navigator.
                val navigatorDelegate = mina.getNavigator(obj.optInt("stackId", -1))
                if (navigatorDelegate != null) {
                    delegate = navigatorDelegate
                }
                val parentExtraOptions: JSONObject? = mina.config.launchConfig.extraOptions
                if (delegate != null) {
                    extraOptions = delegate.extraOptions
                    // Show options stay null unless the navigator supplies them.
                    if (delegate.extraShowOptions != null) {
                        extraShowOptions = delegate.extraShowOptions
                    }
                }
                val schemaQueryObj =
                    HttpUtil.parseUrlQueryJSONObject(mina.config.launchConfig.appId, entryPath)
                jsonObject = JSONUtil.combineJson(
                    JSONUtil.combineJson(
                        JSONUtil.combineJson(parentExtraOptions, extraOptions),
                        extraShowOptions
                    ), schemaQueryObj
                )
            } catch (e: Exception){
                e.printStackTrace()
                return obj
            }
            return jsonObject
        }
    }
}
