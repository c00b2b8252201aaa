/*
 * Opens the Android package installer for an APK whose path comes from the React Native caller,
 * then resolves the promise with null. If the context is null, nothing runs and the promise is
 * never settled.
 */
package com.didi.dfactory.kit.bridge

import android.content.Intent
import android.util.Log

import androidx.core.content.FileProvider

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.garmetro.bridge_api.IExecutor

import java.io.File

class InnerUpdateBridge: IExecutor {
    override fun invoke(context: ReactApplicationContext?, params: ReadableMap?, promise: Promise?) {
        context?.let {
            // A missing path turns into the text "null" through toString(), so the File then names
            // that path.
            val file = File(params?.getString("path").toString())
            Log.d("InnerUpdateBridge", params?.getString("path").toString())
            //7.0以上手机，访问APP私有数据，需要通过 FileProvider 的方式跨应用传递，传递的方式就是拿到文件的 ContentUri
            val data = FileProvider.getUriForFile(context, context.packageName + ".kit.fileprovider", file)
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(data, "application/vnd.android.package-archive")
            // NEW_TASK is required because the activity is started from the application context,
            // not from an Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // Lets the installer read the content URI, which it could not open otherwise.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            context.applicationContext.startActivity(intent)
            promise?.resolve(null)
        }
    }
}
