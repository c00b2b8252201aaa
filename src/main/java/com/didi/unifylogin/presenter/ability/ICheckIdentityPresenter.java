package com.didi.unifylogin.presenter.ability;

import com.didi.unifylogin.base.presenter.ILoginBasePresenter;

/**
 * Presenter of the name and ID number check.
 */
public interface ICheckIdentityPresenter extends ILoginBasePresenter {
    void checkIdentity();
}
