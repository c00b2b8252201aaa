package com.didi.unifylogin.presenter;

import android.content.Context;

import com.didi.unifylogin.base.presenter.LoginBasePresenter;
import com.didi.unifylogin.presenter.ability.IVerifyOrderPresenter;
import com.didi.unifylogin.utils.LoginLog;
import com.didi.unifylogin.view.ability.IVerifyOrderView;

/**
 * Presenter of the merchant order check. This app's passport has no order check call, so the
 * orders are only logged.
 */
public class VerifyOrderPresenter extends LoginBasePresenter<IVerifyOrderView> implements IVerifyOrderPresenter {

    public VerifyOrderPresenter(IVerifyOrderView view, Context context) {
        super(view, context);
    }

    @Override
    public void submitOrder(String orderOne, String orderTwo) {
        // Both orders are ignored and the view gets no answer.
        LoginLog.write(TAG, "submitOrder: no order check service");
    }
}
