package com.didi.unifylogin.presenter.ability;

import com.didi.unifylogin.base.presenter.ILoginBasePresenter;

/**
 * Presenter of the page before a face check.
 */
public interface IPreFacePresenter extends ILoginBasePresenter {
    void verifyFace();

    void onOtherWayClick(int type);
}
