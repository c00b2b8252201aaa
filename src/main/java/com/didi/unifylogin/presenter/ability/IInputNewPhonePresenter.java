package com.didi.unifylogin.presenter.ability;

import com.didi.unifylogin.base.presenter.ILoginBasePresenter;

/**
 * Presenter of the new phone number input.
 */
public interface IInputNewPhonePresenter extends ILoginBasePresenter {
    void verifyPhone();
}
