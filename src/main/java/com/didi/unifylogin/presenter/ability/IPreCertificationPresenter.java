package com.didi.unifylogin.presenter.ability;

import com.didi.unifylogin.base.presenter.ILoginBasePresenter;
import com.didi.unifylogin.base.net.pojo.entity.PromptPageData;

/**
 * Presenter of the page before a real-name certification.
 */
public interface IPreCertificationPresenter extends ILoginBasePresenter {
    void openCertification();

    void checkResult();

    PromptPageData getPromptPageData();

    void goFillNextInfo();
}
