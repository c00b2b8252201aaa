/*
 * Shows a prompt screen saying the phone number cannot be changed, built on the parent prompt
 * layout with a plain base presenter; its next button leaves the screen and then sends a
 * "pub_login_confirm_ck" event.
 */
package com.didi.unifylogin.view;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.presenter.ILoginBasePresenter;
import com.didi.unifylogin.base.presenter.LoginBasePresenter;
import com.didi.unifylogin.base.view.BaseViewUtil;
import com.didi.unifylogin.utils.LoginOmegaUtil;
import com.didi.unifylogin.utils.LoginState;

public class SetCellErrorFragment extends AbsPromptFragment<ILoginBasePresenter> {

    @Override
    protected void updateView() {
        // The parent's setup runs first, so the icon and title set next are applied on top of it.
        super.updateView();
        setTitleImageView(BaseViewUtil.getThemeDrawable(context, R.attr.login_unify_set_cell_icon));
        setTitle(getString(R.string.login_unify_unable_change_phone));
    }

    @Override
    public void initListener() {
        mNextButton.setOnClickListener(v -> {
            goBack();

            new LoginOmegaUtil("pub_login_confirm_ck").send();
        });
    }

    @Override
    public LoginState getNowState() {
        return LoginState.STATE_SETCELL_ERROR;
    }

    @Override
    protected ILoginBasePresenter bindPresenter() {
        return new LoginBasePresenter<>(this, context);
    }
}
