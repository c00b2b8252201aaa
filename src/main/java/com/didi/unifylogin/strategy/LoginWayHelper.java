/*
 * Holds the activity and result callback that every recommendation step reads from its public
 * fields at construction. getRecommend starts the chain with IssuedRecommendStrategy.
 */
package com.didi.unifylogin.strategy;

import com.didi.unifylogin.base.view.AbsLoginBaseActivity;

import java.util.Map;

public class LoginWayHelper {

    public RecommendBack recommendBack;
    public AbsLoginBaseActivity activity;

    public LoginWayHelper(AbsLoginBaseActivity loginBaseActivity, RecommendBack recommendBack) {
        this.recommendBack = recommendBack;
        this.activity = loginBaseActivity;
    }

    public void getRecommend() {
        IssuedRecommendStrategy issuedRecommendStrategy = new IssuedRecommendStrategy(this);
        issuedRecommendStrategy.doStrategy();
    }

    /**
     * Receives the chosen login way and optional extra parameters, which are null when a step uses
     * the single-argument callBack.
     */
    public interface RecommendBack {
        void recommend(int loginWay, Map<String, Object> recommendParams);
    }
}
