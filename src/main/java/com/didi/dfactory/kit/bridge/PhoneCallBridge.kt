/*
 * Opens the phone dialer with the number from the "tel" param already filled in. The promise
 * resolves with null on success, or is rejected with a message if the dialer cannot be started.
 */
package com.didi.dfactory.kit.bridge

import android.content.Intent
import android.net.Uri

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.garmetro.bridge_api.IExecutor

class PhoneCallBridge: IExecutor {
    override fun invoke(context: ReactApplicationContext?, params: ReadableMap?, promise: Promise?) {
        context?.let {
            // ACTION_DIAL only fills in the number, so the user still has to press call.
            val intent = Intent(Intent.ACTION_DIAL)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.data = Uri.parse("tel:${params?.getString("tel")}")
            try {
                context.startActivity(intent)
                promise?.resolve(null)
            } catch (e: Exception) {
                promise?.reject(null, "操作异常，未能拉起系统通话")
            }
        }
    }
}
