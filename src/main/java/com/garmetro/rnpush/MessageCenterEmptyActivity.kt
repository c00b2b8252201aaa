/*
 * Invisible trampoline that forwards a tapped notification's msg_body extra to React Native as a
 * PUSH_MESSAGE_CLICK event and closes at once.
 */
package com.garmetro.rnpush

import android.os.Bundle
import android.os.Handler
import android.util.Log

import androidx.fragment.app.FragmentActivity

import com.facebook.react.bridge.WritableNativeMap
import com.facebook.soloader.SoLoader

class MessageCenterEmptyActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.hasExtra("msg_body")) {
            // 与 soloader 初始化对齐
            val delay = if(SoLoader.isInitialized()) 0L else 3000L
            Handler().postDelayed({
                val msgBody = intent.getStringExtra("msg_body")
                Log.d("DFDiminaActivity", "msg_body: $msgBody")
                val params = WritableNativeMap()
                params.putString("msg_body", msgBody)
                MessageCenterModule.sendMessage("PUSH_MESSAGE_CLICK", params)
            }, delay)
        }
        // finish() runs right away, and the posted lambda still reads the intent later.
        finish()
    }

}
