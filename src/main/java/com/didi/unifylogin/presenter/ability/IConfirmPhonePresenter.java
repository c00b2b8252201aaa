package com.didi.unifylogin.presenter.ability;

import com.didi.unifylogin.base.presenter.ILoginBasePresenter;

/**
 * Presenter of the screen confirming the phone number of an account.
 */
public interface IConfirmPhonePresenter extends ILoginBasePresenter {
    void getIdentity();

    void getVerifyTypes();
}
