package com.didi.unifylogin.utils.simplifycode;

import com.didi.unifylogin.base.net.pojo.response.BaseLoginSuccessResponse;
import com.didi.unifylogin.base.presenter.LoginBasePresenter;
import com.didi.unifylogin.base.view.ability.ILoginBaseFragment;

/**
 * Callback of a sign-in call, whose handleResponse hands the token to the presenter.
 */
public abstract class SignInServiceCallback<T extends BaseLoginSuccessResponse> extends LoginServiceCallback<T> {
    private final LoginBasePresenter presenter;

    public SignInServiceCallback(ILoginBaseFragment view, LoginBasePresenter presenter, boolean hideLoading) {
        super(view, hideLoading);
        this.presenter = presenter;
    }
}
