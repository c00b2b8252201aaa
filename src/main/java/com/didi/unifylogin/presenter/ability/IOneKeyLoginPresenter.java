package com.didi.unifylogin.presenter.ability;

/**
 * Presenter of the one-key home screen.
 */
public interface IOneKeyLoginPresenter extends ILoginHomePresenter {
    void editPhone();

    void loginTypeNotAvailable();
}
