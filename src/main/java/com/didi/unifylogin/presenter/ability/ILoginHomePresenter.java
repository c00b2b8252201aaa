package com.didi.unifylogin.presenter.ability;

import com.didi.unifylogin.base.presenter.ILoginBasePresenter;
import com.didi.thirdpartylogin.base.AbsThirdPartyLoginBase;
import java.util.List;

/**
 * Presenter of a home screen (phone, one-key, recommended third party).
 */
public interface ILoginHomePresenter extends ILoginBasePresenter {
    void toLogin();

    void loginWithProblem();

    /**
     * ThirdPartLoginView calls size() on this list, so return an empty list rather than null.
     */
    List<AbsThirdPartyLoginBase> getThirdPartyLoginList();
}
