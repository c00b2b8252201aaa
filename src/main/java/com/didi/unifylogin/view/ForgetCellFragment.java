/*
 * A static screen for the forgotten-phone-number state. It inflates its layout, reports
 * STATE_FORGET_CELL, and is backed by the plain LoginBasePresenter.
 */
package com.didi.unifylogin.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.presenter.ILoginBasePresenter;
import com.didi.unifylogin.base.presenter.LoginBasePresenter;
import com.didi.unifylogin.base.view.AbsLoginBaseFragment;
import com.didi.unifylogin.utils.LoginState;

public class ForgetCellFragment extends AbsLoginBaseFragment {

    @Override
    protected ILoginBasePresenter bindPresenter() {
        return new LoginBasePresenter(this, context);
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.login_unify_fragment_forget_cell, container, false);
    }

    @Override
    public LoginState getNowState() {
        return LoginState.STATE_FORGET_CELL;
    }

    /**
     * Left empty because initView binds no views of its own that could take listeners.
     */
    @Override
    public void initListener() {

    }
}
