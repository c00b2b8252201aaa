package com.didi.unifylogin.base.presenter;

import android.app.Activity;
import android.content.Context;

import com.didi.unifylogin.base.view.ability.ILoginBaseFragment;

/**
 * Presenter of a screen that fills in account data after sign-in; when it is done the flow ends.
 */
public class LoginBaseFillerPresenter<V extends ILoginBaseFragment> extends LoginBasePresenter<V> {

    public LoginBaseFillerPresenter(V view, Context context) {
        super(view, context);
    }

    /**
     * Hides the loading first, so no cover is left over the host when the flow ends.
     */
    public void goFillNextInfo() {
        view.hideLoading();
        view.onFlowFinish(Activity.RESULT_OK);
    }
}
