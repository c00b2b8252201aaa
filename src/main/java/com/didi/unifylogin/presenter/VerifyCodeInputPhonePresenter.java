/*
 * Drives the screen where a user types a new phone number. updateView fills the top title and
 * subtitle from the text adapter when they are non-empty. verifyPhone normalises the input and
 * compares it with the number the adapter returns; if they match, a warning is shown and nothing
 * else happens. Otherwise the number is stored as the messenger's new cell and the flow moves to
 * STATE_NEW_CODE, whose code presenters read it through getNewCell.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.api.LoginPreferredConfig;
import com.didi.unifylogin.base.presenter.LoginBasePresenter;
import com.didi.unifylogin.base.view.BaseViewUtil;
import com.didi.unifylogin.presenter.ability.IInputNewPhonePresenter;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.phone.PhoneUtils;
import com.didi.unifylogin.view.ability.IInputNewPhoneView;

/**
 * 输入新手机号
 */
public class VerifyCodeInputPhonePresenter extends LoginBasePresenter<IInputNewPhoneView> implements IInputNewPhonePresenter {
    public VerifyCodeInputPhonePresenter(final IInputNewPhoneView view, final Context context) {
        super(view, context);
    }

    @Override
    public void updateView() {
        super.updateView();
        // Title and subtitle are applied independently, so an empty title can still leave a
        // non-empty subtitle on the view.
        String title = LoginPreferredConfig.getTextAdapter(messenger).getInputNewPhoneTitle(context);
        if (!TextUtils.isEmpty(title)) {
            view.setTopViewTitle(title);
        }

        String subTitle = LoginPreferredConfig.getTextAdapter(messenger).getInputNewPhoneSubTitle(context);
        if (!TextUtils.isEmpty(subTitle)) {
            view.setTopViewSubTitle(subTitle);
        }
    }

    /**
     * 验证手机号
     */
    @Override
    public void verifyPhone() {
        // The normalised form from PhoneUtils.toNormalPhone is both compared and stored, so later
        // steps receive that form, not the raw input.
        String cell = PhoneUtils.toNormalPhone(view.getPhone());
        String oldCell = LoginPreferredConfig.getTextAdapter(messenger).getInputNewPhoneTel(context);
        // A null adapter number skips the comparison, and the flow always proceeds.
        if (oldCell != null && oldCell.equals(cell)) {
            BaseViewUtil.showShortWarning(context, context.getString(R.string.login_unify_str_input_new_phone));
        } else {
            // The new cell must be stored before the transform, because the next state's presenter
            // reads it from the messenger.
            getMessenger().setNewCell(cell);
            transform(LoginState.STATE_NEW_CODE);
        }
    }
}
