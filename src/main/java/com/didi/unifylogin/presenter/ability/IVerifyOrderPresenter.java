/*
 * Declares the order check; VerifyOrderPresenter's implementation only writes a log line.
 */
package com.didi.unifylogin.presenter.ability;

import com.didi.unifylogin.base.presenter.ILoginBasePresenter;

/**
 * Presenter of the order check.
 */
public interface IVerifyOrderPresenter extends ILoginBasePresenter {
    void submitOrder(String orderOne, String orderTwo);
}
