/*
 * Asks for the full email behind the hidden one shown in the subtitle. Checking goes to a
 * presenter chosen by the previous scene: forget-password gets ForgetVerifyEmailPresenter, and
 * every other scene gets LoginVerifyEmailPresenter. The next button only calls verifyEmail, while
 * getEmail hands out the typed text.
 */
package com.didi.unifylogin.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.base.view.AbsLoginBaseFragment;
import com.didi.unifylogin.presenter.ForgetVerifyEmailPresenter;
import com.didi.unifylogin.presenter.LoginVerifyEmailPresenter;
import com.didi.unifylogin.presenter.ability.IVerifyEmailPresenter;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.view.ability.IVerifyEmailView;

/**
 * The email step the passport may ask for (errno 41012), in a login or a forgotten password.
 */
public class VerifyEmailFragment extends AbsLoginBaseFragment<IVerifyEmailPresenter> implements IVerifyEmailView {
    protected EditText emailEt;

    @Override
    protected IVerifyEmailPresenter bindPresenter() {
        if (preScene == LoginScene.SCENE_FORGETPWD) {
            return new ForgetVerifyEmailPresenter(this, context);
        }
        return new LoginVerifyEmailPresenter(this, context);
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.login_unify_fragment_verify_email, container, false);
        mLoginTopInfoView = view.findViewById(R.id.login_top_view);
        emailEt = view.findViewById(R.id.et_email);
        mNextButton = view.findViewById(R.id.btn_next);
        return view;
    }

    @Override
    protected void updateView() {
        super.updateView();
        // The subtitle is the messenger's hidden email, so the user can see which address to type.
        setTopViewInfo(false, getString(R.string.login_unify_verify_email_title), messenger.getHideEmail());
    }

    @Override
    public void initListener() {
        mNextButton.setOnClickListener(v -> presenter.verifyEmail());
    }

    @Override
    public LoginState getNowState() {
        return LoginState.STATE_VERIFY_EMAIL;
    }

    @Override
    public String getEmail() {
        // Returns the text exactly as typed, with no trimming or format check; an empty field
        // gives an empty string.
        return emailEt.getText().toString();
    }
}
