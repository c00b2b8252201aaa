package com.didi.unifylogin.presenter.ability;

import com.didi.unifylogin.base.presenter.ILoginBasePresenter;

/**
 * Presenter of a real-name (name and ID number) step.
 */
public interface ICertificationPresenter extends ILoginBasePresenter {
    void certification();
}
