/*
 * Decides whether the cached list of available login types in the LoginStore singleton can be
 * used, and then moves on to the next recommendation strategy. The validity flag is cleared first.
 * It is set again straight away if a cached list exists and is under an hour old. Otherwise a
 * getLoginType request runs asynchronously and sets the flag only on a zero-errno reply. The next
 * strategy starts at once, without waiting for that reply, so later steps may see the flag still
 * false. isTimeOut reads the stored request time, which the success callback writes from the
 * server's response.
 */
package com.didi.unifylogin.strategy

import com.didi.unifylogin.base.model.LoginModel
import com.didi.unifylogin.base.net.pojo.request.LoginTypeParam
import com.didi.unifylogin.base.net.pojo.response.LoginTypeResponse
import com.didi.unifylogin.callback.CallbackManager
import com.didi.unifylogin.config.ConfigType
import com.didi.unifylogin.entrance.OneLoginActivity
import com.didi.unifylogin.store.LoginStore
import com.didi.unifylogin.utils.LoginLog
import com.didichuxing.foundation.rpc.RpcService
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale

class IssuedRecommendStrategy(helper: LoginWayHelper) : AbsRecommendStrategy(helper) {

    companion object {
        private const val TAG = "IssuedRecommendStrategy"
    }

    override fun doStrategy() {
        // Cleared first so that the flag stays false on every path that does not confirm the data:
        // network failure, non-zero errno or a null response.
        LoginStore.getInstance().setAndSaveLoginTypeValidity(false)
        val loginTypesResponse = LoginStore.getInstance().availableLoginType
        if (loginTypesResponse != null && !isTimeOut()) {
            LoginStore.getInstance().setAndSaveLoginTypeValidity(true)
        } else {
            LoginModel.getNet(activity.baseContext).getLoginType(LoginTypeParam(activity.baseContext), object : RpcService.Callback<LoginTypeResponse?> {
                override fun onSuccess(response: LoginTypeResponse?) {
                    if (null != response) {
                        // A non-zero errno is only logged; the old list and time stay in the store
                        // and validity stays false.
                        if (response.errno != 0) {
                            LoginLog.write(TAG, "expired and retry - getLoginType response " + response.errno)
                        } else {
                            LoginLog.write(TAG, "expired and retry - getLoginType success " + response.errno)
                            LoginStore.getInstance().availableLoginType = response.loginTypeList
                            // The server-supplied time becomes the base for isTimeOut, so it must
                            // be in the yyyy-MM-dd HH:mm:ss form parsed there.
                            LoginStore.getInstance().loginTypeRequestTime = response.time
                            LoginStore.getInstance().setAndSaveLoginTypeValidity(true)
                            // The optional callback is told only when a fresh list has been
                            // stored.
                            CallbackManager.loginTypeCallback?.onSuccess()
                        }
                    } else {
                        LoginLog.write(TAG, "response is null")
                    }
                }

                override fun onFailure(ioException: IOException?) {
                    LoginLog.write(TAG, "expired and retry - getLoginType failure " + ioException?.message)
                }
            })
        }
        // Runs synchronously, before any reply to the request above can arrive.
        nextStrategy()
    }

    override fun nextStrategy() {
        // TREATMENT leads to the half-screen strategy; any other value leads to the new-user
        // strategy.
        if (OneLoginActivity.isHalfScreenLogin() == ConfigType.TREATMENT) {
            HalfScreenRecommendStrategy(helper).doStrategy()
        } else {
            NewUserRecommendStrategy(helper).doStrategy()
        }
    }

    /**
     * 1小时后数据为过期
     */
    private fun isTimeOut(): Boolean {
        val store = LoginStore.getInstance()
        // A null or empty time means no request has been recorded, so the data counts as expired.
        if (store.loginTypeRequestTime.isNullOrEmpty()) {
            return true
        }

        val current = System.currentTimeMillis()
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        // Parsed in the device's default locale and time zone; a string that does not match the
        // pattern makes parse throw ParseException, which is not caught here.
        val date = format.parse(store.loginTypeRequestTime)
        val requestTime = date.time
        // The limit is 3,600,000 ms: a list 59 minutes old (3,540,000 ms) is kept, and one exactly
        // 60 minutes old counts as expired.
        return (current - requestTime >= 60 * 60 * 1000)
    }


}
