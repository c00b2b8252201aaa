package com.didi.dimina.container.util

import com.didi.dimina.container.DMMina
import com.didi.dimina.container.bridge.base.CallbackFunction

/**
 * 敏感数据管理类
 *
 */
object PrivacyUtil {

    /**
     * 用户是否同意隐私协议，用于判断 js call api 是否返回结果
     * @return 目前始终返回 true
     */
    fun isUserAgreePrivacy(mDimina: DMMina?, functionId: PrivacyFunction, callback: CallbackFunction?) : Boolean{
        // The callback is read but not invoked, so every call is allowed.
        mDimina?.config?.callbackConfig?.privacyCallback
        return true
    }
}
