package com.didi.unifylogin.presenter.ability;

/**
 * Presenter of the phone input home screen.
 */
public interface IInputPhonePresenter extends ILoginHomePresenter {
    void goLogin(int loginType);
}
