/*
 * Declares a code screen's actions; BaseCodePresenter restarts a 60-second countdown on
 * startCountDown and cancels it on stopCountDown.
 */
package com.didi.unifylogin.presenter.ability;

import com.didi.unifylogin.base.presenter.ILoginBasePresenter;
import com.didi.unifylogin.utils.LoginChoicePopUtil;
import java.util.List;

/**
 * Presenter of a verification code screen.
 */
public interface IVerifyCodePresenter extends ILoginBasePresenter {
    void notReceiveCode();

    List<LoginChoicePopUtil.ChoiceItem> getChoices();

    /**
     * BaseCodePresenter returns the messenger's cell.
     */
    String getPhone();

    int getCodeType();

    void setCodeType(int codeType);

    void startCountDown();

    void stopCountDown();
}
