/*
 * Shared base for login home presenters: onResume hides the view's loading indicator unless
 * isThirdCallBack is set, loginWithProblem moves to the login-problem state, and nextOperate lets
 * toLogin run only after the legal agreement is accepted.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;

import com.didi.unifylogin.api.LoginPreferredConfig;
import com.didi.unifylogin.base.presenter.LoginBasePresenter;
import com.didi.unifylogin.config.ConfigType;
import com.didi.unifylogin.presenter.ability.ILoginHomePresenter;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.view.ability.ILoginHomeView;

public abstract class AbsLoginHomeBasePresenter<V extends ILoginHomeView> extends LoginBasePresenter<V> implements ILoginHomePresenter{
    public AbsLoginHomeBasePresenter(V view, Context context) {
        super(view, context);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!isThirdCallBack) {
            view.hideLoading();
        }
    }

    /**
     * 遇到问题
     */
    @Override
    public void loginWithProblem() {
        transform(LoginState.STATE_LOGIN_PROBLEM);
    }

    /**
     * 用于跳转到下一步，需要处理一下法律协议状态
     */
    @Override
    public void nextOperate() {
        if (!view.isAgreeLaw()) {

            // In TREATMENT mode the dialog lets the user agree in place, which ticks the checkbox
            // and continues straight to toLogin; otherwise only a tip is shown and the user must
            // tick the box and retry.
            if (LoginPreferredConfig.isRemindLawByDialog() == ConfigType.TREATMENT) {
                // 提示同意协议
                view.showLawDialog(() -> {
                    view.updateCheckState(true);
                    toLogin();
                });
            } else {
                view.showLawTip();
            }
        } else {
            toLogin();
        }
    }
}
