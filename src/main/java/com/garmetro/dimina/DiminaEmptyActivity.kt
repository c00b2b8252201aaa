/*
 * Forwards an intent's msg_body string to the mini-program as a postMessage "Notification" and
 * closes right away. If SoLoader is already initialized, the message is sent at once; otherwise it
 * waits 3000 ms first.
 */
package com.garmetro.dimina

import android.os.Bundle
import android.os.Handler
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.facebook.soloader.SoLoader
import org.json.JSONObject

class DiminaEmptyActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Log.d("DiminaEmptyActivity", "msg_body ?::" + intent.hasExtra("msg_body"))
        if (intent.hasExtra("msg_body") == true) {

            val interval: Long = if (SoLoader.isInitialized()) {
                0L
            } else {
                3000L
            }

            Log.d("DiminaEmptyActivity", "interval ?::" + interval)


            // The Handler uses the onCreate thread's looper; the posted task still runs after
            // finish and reads this activity's intent.
            Handler().postDelayed({


                val msgBody = intent.getStringExtra("msg_body")
                Log.d("DiminaEmptyActivity", "msg_body: $msgBody")

                val paramsObj = JSONObject()
                paramsObj.put("msg_body", msgBody)

                // 发送自定义消息到小程序
                DFJSBridgeModule.sendMessage(
                    "postMessage",
                    "Notification",
                    paramsObj,
                )
            }, interval)

        }

        // Runs whether or not msg_body is present, and before the delayed send fires.
        this.finish()
    }
}
