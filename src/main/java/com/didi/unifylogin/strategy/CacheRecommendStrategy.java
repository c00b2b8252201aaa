/*
 * Recommends a login way from the last third-party channel saved in LoginStore, or otherwise hands
 * off to a later step. doStrategy reports way 2 only when three things hold: a registered
 * third-party login matches that channel, it is not one-key, and it is supported. If the
 * login-type list is valid, it must also list that channel. Every other path goes through
 * nextStrategy.
 */
package com.didi.unifylogin.strategy;

import android.text.TextUtils;

import com.didi.thirdpartylogin.base.AbsThirdPartyLoginBase;
import com.didi.thirdpartylogin.base.ThirdPartyLoginManager;
import com.didi.unifylogin.config.ConfigType;
import com.didi.unifylogin.entrance.OneLoginActivity;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.utils.LoginLog;

class CacheRecommendStrategy extends AbsRecommendStrategy {

    public CacheRecommendStrategy(LoginWayHelper loginWayHelper) {
        super(loginWayHelper);
    }

    void doStrategy() {
        String lastThirdLoginChannel = LoginStore.getInstance().getThirdLoginChannel();
        LoginLog.write("CacheRecommendStrategy" + "doStrategy ");
        if (!TextUtils.isEmpty(lastThirdLoginChannel) && ThirdPartyLoginManager.getThirdPartyLogins() != null) {
            LoginLog.write("CacheRecommendStrategy" + "doStrategy lastThirdLoginChannel is NoEmpty");
            for (AbsThirdPartyLoginBase thirdPartyLogin : ThirdPartyLoginManager.getThirdPartyLogins()) {
                // Only the first matching login counts, because both branches below return and
                // later entries are never checked.
                if (thirdPartyLogin.getChannel().equals(lastThirdLoginChannel) && !thirdPartyLogin.isOneKeyLogin() && thirdPartyLogin.isSupport()) {
                    // A valid login-type list that lacks this channel overrides the cached choice,
                    // and the chain moves on instead of reporting way 2.
                    if (LoginStore.getInstance().getLoginTypeValidity() &&
                            !LoginStore.getInstance().getAvailableLoginType().contains(thirdPartyLogin.getChannel())) {
                        nextStrategy();
                        return;
                    }
                    LoginLog.write("CacheRecommendStrategy" + "doStrategy third part");
                    callBack(2);
                    return;
                }
            }
        }
        // Reached when no channel is cached, no logins are registered, or none matched.
        nextStrategy();
    }

    void nextStrategy() {
        // In the half-screen TREATMENT case the chain stops here with way 0, and the one-key step
        // is never built.
        if (OneLoginActivity.isHalfScreenLogin() == ConfigType.TREATMENT) {
            //半屏登录直接推荐手机号输入
            callBack(0);
            return;
        }
        OneKeyRecommendStrategy oneKeyRecommendStrategy = new OneKeyRecommendStrategy(helper);
        oneKeyRecommendStrategy.doStrategy();
    }
}
