package com.didi.unifylogin.callback

/**
 * Callback of the fresh login types fetched by the recommend strategy, set by the home screen
 * on show.
 */
class CallbackManager {
    fun interface LoginTypeCallback {
        fun onSuccess()
    }

    companion object {
        /**
         * One static slot: a later set replaces the earlier callback, and null means none.
         */
        var loginTypeCallback: LoginTypeCallback? = null
    }
}
