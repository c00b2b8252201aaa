/*
 * Holds a flag fixed at first use from the platform SDK level and codename, runs submitted tasks
 * at once on the calling thread, and logs to both the SDK logger and logcat.
 */
package com.didiglobal.privacy

import android.content.Context
import android.os.Build
import android.util.Log
import com.didi.sdk.logging.LoggerFactory

object OkPrivacy {

    private val logger = LoggerFactory.getLogger("OkPrivacy")

    /**
     * Evaluated once, when the object is first initialised; true when the SDK level is above 34 or
     * the codename matches.
     */
    private val open = Build.VERSION.SDK_INT > 34 || Build.VERSION.CODENAME == "VanillaIceCream"

    fun enable(): Boolean {
        return open
    }

    private val runList = ArrayList<Task>()

    fun runOrEnqueue(name: String, func: Runnable) {
        val task = Task(name, func)
        enable()
        log("task run immediately, name=$name")
        task.func.run()
    }

    val splashLayoutId: Int
        get() = -1

    fun showPrivacyDialog(context: Context) {
        enable()
    }

    private fun log(content: String) {
        logger.info(content)
        Log.e("OkPrivacy", content)
    }

    private class Task(
        private val name: String,
        val func: Runnable
    )

}
