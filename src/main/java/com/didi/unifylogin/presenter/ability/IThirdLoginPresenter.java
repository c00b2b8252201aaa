package com.didi.unifylogin.presenter.ability;

/**
 * Presenter of the recommended third-party home screen.
 */
public interface IThirdLoginPresenter extends ILoginHomePresenter {
    void loginTypeNotAvailable();
}
