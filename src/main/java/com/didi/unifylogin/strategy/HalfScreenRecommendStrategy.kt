/*
 * One step in the chain of login-way recommendation strategies: it calls
 * ThirdPartyLoginManager.getAbsOneKeyLogin, then hands control to CacheRecommendStrategy.
 */
package com.didi.unifylogin.strategy

import com.didi.thirdpartylogin.base.ThirdPartyLoginManager

class HalfScreenRecommendStrategy(helper: LoginWayHelper) : AbsRecommendStrategy(helper) {

    public override fun doStrategy() {
        //获取接入的一键登录
        ThirdPartyLoginManager.getAbsOneKeyLogin()
        nextStrategy()
    }

    override fun nextStrategy() {
        CacheRecommendStrategy(helper).doStrategy()
    }
}
