/*
 * Confirms moving a phone number onto this account, using the prompt layout from AbsPromptFragment
 * with a themed cell icon. Both paths end in presenter.setCell with different flag pairs: a button
 * tap, or a resume after certification has completed.
 */
package com.didi.unifylogin.view;

import android.view.View;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.view.BaseViewUtil;
import com.didi.unifylogin.presenter.ConfirmSnatchCellPresenter;
import com.didi.unifylogin.presenter.ability.IConfirmSnatchPresenter;
import com.didi.unifylogin.utils.CertificationController;
import com.didi.unifylogin.utils.LoginLog;
import com.didi.unifylogin.utils.LoginOmegaUtil;
import com.didi.unifylogin.utils.LoginState;

public class ConfirmSnatchCellFragment extends AbsPromptFragment<IConfirmSnatchPresenter> {

    @Override
    protected void updateView() {
        super.updateView();
        setTitleImageView(BaseViewUtil.getThemeDrawable(context, R.attr.login_unify_set_cell_icon));
    }

    @Override
    public void initListener() {
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new LoginOmegaUtil("tone_p_x_phoechge_change_ck").send();
                new LoginOmegaUtil("pub_login_confirm_ck").send();
                // The button path passes (false, true), while the resume path below passes (true,
                // false).
                presenter.setCell(false, true);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs each time the fragment returns to the foreground. While
        // CertificationController reports a finished check, setCell therefore runs on every
        // resume.
        if (CertificationController.isAlreadyCheck()) {
            LoginLog.write(TAG + " onResume handleIdentityBack");
            presenter.setCell(true, false);
        }
    }

    @Override
    public LoginState getNowState() {
        return LoginState.STATE_CONFIRM_SNATCH;
    }

    @Override
    protected IConfirmSnatchPresenter bindPresenter() {
        return new ConfirmSnatchCellPresenter(this, context);
    }
}
