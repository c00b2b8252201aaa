/*
 * Base for a chain of login-way recommendation steps. Each step is built from a shared
 * LoginWayHelper and copies its callback and activity. It runs doStrategy, then either hands
 * control to another step through nextStrategy or reports a login way through callBack.
 */
package com.didi.unifylogin.strategy;

import com.didi.sdk.util.UiThreadHandler;
import com.didi.unifylogin.base.view.AbsLoginBaseActivity;

import java.util.Map;

public abstract class AbsRecommendStrategy {

    LoginWayHelper.RecommendBack recommendBack;
    AbsLoginBaseActivity activity;
    LoginWayHelper helper;

    public AbsRecommendStrategy(LoginWayHelper loginWayHelper) {
        this.helper = loginWayHelper;
        // Copied once at construction, so reassigning helper.recommendBack afterwards does not
        // reach this step.
        this.recommendBack = helper.recommendBack;
        this.activity = helper.activity;
    }

    abstract void doStrategy();

    abstract void nextStrategy();

    public void callBack(final int loginWay) {
        callBack(loginWay, null);
    }

    /**
     * The delivery is posted through UiThreadHandler instead of being called inline, and a null
     * recommendBack drops the result silently.
     */
    public void callBack(final int loginWay, final Map<String, Object> recommendParams) {
        if (recommendBack != null) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    recommendBack.recommend(loginWay, recommendParams);
                }
            });
        }
    }
}
