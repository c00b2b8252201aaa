/*
 * Routes the chain by LoginStore.isNewPhone. A new phone skips the cached third-party check and
 * goes straight to the one-key step, while any other phone runs CacheRecommendStrategy first.
 */
package com.didi.unifylogin.strategy;

import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.utils.LoginLog;

class NewUserRecommendStrategy extends AbsRecommendStrategy {

    private boolean isTimeOut = false;

    public NewUserRecommendStrategy(LoginWayHelper loginWayHelper) {
        super(loginWayHelper);
    }

    /**
     * Only logs the flag, then defers to nextStrategy, which reads isNewPhone again.
     */
    void doStrategy() {
        LoginLog.write("NewUserRecommendStrategy isNewPhone:" + LoginStore.getInstance().isNewPhone());
        nextStrategy();
    }

    void nextStrategy() {
        if (LoginStore.getInstance().isNewPhone()) {
            OneKeyRecommendStrategy oneKeyRecommendStrategy = new OneKeyRecommendStrategy(helper);
            oneKeyRecommendStrategy.doStrategy();
        } else {
            CacheRecommendStrategy cacheRecommendStrategy = new CacheRecommendStrategy(helper);
            cacheRecommendStrategy.doStrategy();
        }
    }
}
