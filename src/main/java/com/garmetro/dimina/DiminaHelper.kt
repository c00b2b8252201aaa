/*
 * Reads string values from the application's manifest meta-data. Each public getter returns an
 * empty string when the key is absent, no meta-data bundle exists, or the package lookup fails,
 * and it logs the value it returns.
 */
package com.garmetro.dimina

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.util.Log

object DiminaHelper {
    private fun getMetaData(context: Context, name: String): String? {

        try {
            val applicationInfo: ApplicationInfo = context.packageManager
                .getApplicationInfo(
                    context.packageName,
                    PackageManager.GET_META_DATA
                )
            val bundle = applicationInfo.metaData
            if (bundle != null) {
                // Bundle.getString returns null for non-string entries; for example, a purely
                // numeric manifest value such as 12345 is stored as an integer, so the getter
                // yields "".
                return bundle.getString(name)
            }
        } catch (exception: PackageManager.NameNotFoundException) {
            exception.printStackTrace()
        }

        return null
    }

    @JvmStatic
    fun getDiminaAppId(context: Context): String {
        var diminaAppId = getMetaData(context, "DIMINA_APP_ID") ?: ""

        Log.d(
            "DiminaHelper",
            "DIMINA_APPID: $diminaAppId"
        )

        return diminaAppId
    }

    @JvmStatic
    fun getWXAppId(context: Context): String {
        var wxAppId = getMetaData(context, "WX_APP_ID") ?: ""

        Log.d(
            "DiminaHelper",
            "WX_APP_ID: $wxAppId"
        )

        return wxAppId
    }

    @JvmStatic
    fun getOriginId(context: Context): String {
        var originId = getMetaData(context, "ORIGIN_ID") ?: ""
        Log.d("DiminaHelper", "ORIGIN_ID: $originId")
        return originId
    }
}
