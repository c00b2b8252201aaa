/*
 * Step that logs, calls ThirdPartyLoginManager.getAbsOneKeyLogin, and then reports login way 0
 * through nextStrategy.
 */
package com.didi.unifylogin.strategy;

import com.didi.thirdpartylogin.base.ThirdPartyLoginManager;
import com.didi.unifylogin.utils.LoginLog;

class OneKeyRecommendStrategy extends AbsRecommendStrategy {

    private boolean isTimeOut = false;

    public OneKeyRecommendStrategy(LoginWayHelper loginWayHelper) {
        super(loginWayHelper);
    }

    void doStrategy() {
        LoginLog.write("OneKeyRecommendStrategy" + " doStrategy");
        ThirdPartyLoginManager.getAbsOneKeyLogin();
        LoginLog.write("OneKeyRecommendStrategy" + "->oneKeyLogin is null");
        nextStrategy();
    }

    /**
     * Ends this branch of the chain with no parameters, and no further step is started.
     */
    void nextStrategy() {
        callBack(0);
    }
}
