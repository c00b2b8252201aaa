/*
 * Collects a new password for the forgotten-password flow and hands it to a ForgetSetPwdPresenter.
 * The next button follows the field: the watcher enables it only while the text is non-empty. A
 * click first puts the button into its loading state and then passes the raw text, untrimmed, to
 * the presenter.
 */
package com.didi.unifylogin.view;

import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.view.AbsLoginBaseFragment;
import com.didi.unifylogin.presenter.ForgetSetPwdPresenter;
import com.didi.unifylogin.presenter.ability.ISetPwdPresenter;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.simplifycode.LoginTextWatcher;
import com.didi.unifylogin.view.ability.ISetPwdView;

/**
 * The new password of a forgotten-password flow.
 */
public class SetPwdFragment extends AbsLoginBaseFragment<ISetPwdPresenter> implements ISetPwdView {
    protected EditText pwdEt;

    @Override
    protected ISetPwdPresenter bindPresenter() {
        return new ForgetSetPwdPresenter(this, context);
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.login_unify_fragment_set_pwd, container, false);
        mLoginTopInfoView = view.findViewById(R.id.login_top_view);
        pwdEt = view.findViewById(R.id.et_pwd);
        mNextButton = view.findViewById(R.id.btn_next);
        return view;
    }

    @Override
    protected void updateView() {
        super.updateView();
        // The subtitle is an empty string, so only the title line carries text on this screen.
        setTopViewInfo(false, getString(R.string.login_unify_set_pwd_title), "");
    }

    @Override
    public void initListener() {
        pwdEt.addTextChangedListener(new LoginTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // This reacts only to edits, and this class sets no starting state, so before the
                // first keystroke the button keeps whatever enabled state it already had.
                mNextButton.setEnabled(!TextUtils.isEmpty(s));
            }
        });
        mNextButton.setOnClickListener(v -> {
            // Loading starts here before the request is made. Nothing in this class ends it; that
            // is left to whoever handles the presenter's result.
            showBtnLoading();
            presenter.setPassword(pwdEt.getText().toString());
        });
    }

    @Override
    public LoginState getNowState() {
        return LoginState.STATE_SET_PWD;
    }
}
