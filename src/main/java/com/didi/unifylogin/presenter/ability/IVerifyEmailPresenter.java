package com.didi.unifylogin.presenter.ability;

import com.didi.unifylogin.base.presenter.ILoginBasePresenter;

/**
 * Presenter of the email step.
 */
public interface IVerifyEmailPresenter extends ILoginBasePresenter {
    void verifyEmail();
}
