package com.didi.unifylogin.presenter.ability;

import com.didi.unifylogin.base.presenter.ILoginBasePresenter;

/**
 * Presenter of the login problem page.
 */
public interface ILoginWithProblemPresenter extends ILoginBasePresenter {
    void gotoRetrievePhone();

    void gotoCertificationPage();

    void gotoProblemWeb();
}
