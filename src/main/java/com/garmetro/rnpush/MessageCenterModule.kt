/*
 * React Native module that starts and stops the message-center push connection and turns each raw
 * push into a system notification. Its constructor stores the context in a static field, which
 * lets other classes call sendMessage to emit events to JavaScript. Until a module has been
 * constructed, sendMessage drops events silently. startPush needs the stored privacy flag. It then
 * runs the matching IApplication init, copies the connection settings into
 * MessageCenterDataGenerator, and sets up the subscription.
 */
package com.garmetro.rnpush

import android.annotation.SuppressLint
import android.app.Application
import android.util.Log

import com.didi.bike.utils.JsonUtil
import com.didi.sdk.messagecenter.MessageCenter
import com.didi.sdk.messagecenter.interfaces.IHandler
import com.didi.sdk.messagecenter.model.UnifyMessage
import com.didi.sdk.messagecenter.model.pb.UnifyReq
import com.didichuxing.foundation.spi.ServiceLoader
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.tencent.mmkv.MMKV
import com.garmetro.lifecycle_api.IApplication

class MessageCenterModule(private val context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {
    companion object {
        const val TAG = "MessageCenterModule"
        @SuppressLint("StaticFieldLeak")
        private var mContext: ReactApplicationContext? = null
        fun sendMessage(event: String, params: WritableMap?) {
            if (mContext == null) {
                return
            }
            mContext!!.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                .emit(event, params)
        }
    }
    init {
        mContext = context
    }


    @ReactMethod
    fun startPush(appId: String, ip: String, port: Int, role: Int, appType: String) {
        Log.d("MessageCenterModule", "startPush")
        // startPush does nothing until IS_PRIVACY_ALLOW has been stored as true, since the flag
        // defaults to false.
        if (!MMKV.defaultMMKV().decodeBool("IS_PRIVACY_ALLOW", false)) {
            return
        }
        // If no loaded IApplication has this canonical name, initClass is null and the init step
        // is skipped.
        val initClass: IApplication? = ServiceLoader.load(IApplication::class.java).find {
            it.javaClass.canonicalName == "com.garmetro.rnpush.MessageCenterInit";
        }
        initClass?.apply {
            // When startPush is called off the UI thread, this onCreate may run after the settings
            // and push calls below.
            UiThreadUtil.runOnUiThread {
                onCreate(context.applicationContext as Application)
            }
        }
        MessageCenterDataGenerator.APP_ID = appId
        MessageCenterDataGenerator.IP = ip
        MessageCenterDataGenerator.PORT = port
        MessageCenterDataGenerator.ROLE = role
        MessageCenterDataGenerator.APP_TYPE = appType
        // The release, start, login notice and subscribe calls share one try. An exception in any
        // of them skips the rest and is only logged, so the JavaScript caller gets no error.
        try {
            MessageCenter.release(this);
            MessageCenter.startPush()
            MessageCenter.notifyLoginSuccess(context)
            MessageCenter.create(this).subscribe(UnifyMessage.RAW::class.java).handler(IHandler<UnifyMessage.RAW> { message ->
                Log.d("MessageCenterInit", (message.msg as UnifyReq).msg_body)
                // msg_body should be JSON matching UnifyMessageBody; when it is not, objectFromJson
                // gives null and the notification has no title or content.
                val unifyMessageBody = JsonUtil.objectFromJson((message.msg as UnifyReq).msg_body, UnifyMessageBody::class.java)
                // When parsing fails, title and content are null, and the raw msgBody is still
                // passed on.
                val title = unifyMessageBody?.title
                val content = unifyMessageBody?.content
                val msgBody = (message.msg as UnifyReq).msg_body
                MessageCenterHelper.showNotification(context, title, content, msgBody)
            });
        } catch (e: Exception) {
            Log.e("MessageCenterModule", "startPush error", e)
        }
    }

    @ReactMethod
    fun stopPush() {
        Log.d("MessageCenterModule", "stopPush")
        // Unlike startPush, this is not gated by the privacy flag.
        MessageCenter.stopPush()
    }

    override fun getName(): String {
        return "MessageCenterModule"
    }
}
