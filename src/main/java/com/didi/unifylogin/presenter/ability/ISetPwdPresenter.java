package com.didi.unifylogin.presenter.ability;

import com.didi.unifylogin.base.presenter.ILoginBasePresenter;

/**
 * Presenter of the new password input.
 */
public interface ISetPwdPresenter extends ILoginBasePresenter {
    void setPassword(String password);
}
