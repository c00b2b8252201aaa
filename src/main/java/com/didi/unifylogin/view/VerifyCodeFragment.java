/*
 * Renders the code entry screen and picks one of four presenters from its tag and the previous
 * scene. That presenter then drives the screen through the view methods below. The presenter
 * supplies the masked phone, runs the resend countdown (stopped when the view is destroyed), lists
 * the resend choices and acts once the input reports a complete code. A wrong code clears the
 * input and shows a retry message, which resetCodeStatus hides again.
 */
package com.didi.unifylogin.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.base.view.AbsLoginBaseFragment;
import com.didi.unifylogin.presenter.ForgetPwdCodePresenter;
import com.didi.unifylogin.presenter.LoginCodePresenter;
import com.didi.unifylogin.presenter.SetPhoneCodePresenter;
import com.didi.unifylogin.presenter.VerifyNewCodePresenter;
import com.didi.unifylogin.presenter.ability.IVerifyCodePresenter;
import com.didi.unifylogin.utils.LoginChoicePopUtil;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.customview.CodeInputView;
import com.didi.unifylogin.utils.phone.PhoneUtils;
import com.didi.unifylogin.view.ability.IVerifyCodeView;

import java.util.List;

/**
 * The verification code screen. Its presenter follows the flow: the new number's code when a
 * number changes (STATE_NEW_CODE), the forgotten password, the old number's code of a change, or
 * the code login. A whole code goes to the presenter at once.
 */
public class VerifyCodeFragment extends AbsLoginBaseFragment<IVerifyCodePresenter> implements IVerifyCodeView {
    protected CodeInputView codeInputView;
    protected TextView countDownTimeTv;
    protected TextView retryCodeBtn;
    protected TextView notReceiveCodeTv;
    protected TextView retryInfoText;

    @Override
    protected IVerifyCodePresenter bindPresenter() {
        // Order matters: the new-code tag is checked first, so a new number's code uses
        // VerifyNewCodePresenter even when preScene is forget-password or retrieve. Any scene
        // other than those two falls through to LoginCodePresenter.
        if (getNowState() == LoginState.STATE_NEW_CODE) {
            return new VerifyNewCodePresenter(this, context);
        }
        if (preScene == LoginScene.SCENE_FORGETPWD) {
            return new ForgetPwdCodePresenter(this, context);
        }
        if (preScene == LoginScene.SCENE_RETRIEVE) {
            return new SetPhoneCodePresenter(this, context);
        }
        return new LoginCodePresenter(this, context);
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.login_unify_fragment_code, container, false);
        mLoginTopInfoView = view.findViewById(R.id.login_top_view);
        codeInputView = view.findViewById(R.id.code_input_view);
        countDownTimeTv = view.findViewById(R.id.tv_count_down);
        retryCodeBtn = view.findViewById(R.id.tv_retry_code);
        notReceiveCodeTv = view.findViewById(R.id.tv_not_receive_code);
        retryInfoText = view.findViewById(R.id.tv_retry_info);
        return view;
    }

    @Override
    protected void updateView() {
        // The top info is set before super.updateView(), with a subtitle that masks the middle
        // digits of the presenter's phone, so the presenter must already be bound when this runs.
        setTopViewInfo(false, getString(R.string.login_unify_input_code_title),
                getString(R.string.login_unify_code_sent_to, PhoneUtils.hideMiddleDigital(presenter.getPhone())));
        super.updateView();
        showKeyBoardDelay(codeInputView.getCodeView(0), false);
    }

    @Override
    public void onDestroyView() {
        // The countdown is stopped before the base teardown so it does not keep ticking against
        // views that are going away.
        presenter.stopCountDown();
        super.onDestroyView();
    }

    @Override
    public void initListener() {
        // The text the listener receives is dropped. The presenter gets no argument, and getCode()
        // is how this view hands the code out.
        codeInputView.setInputCompleteListener(text -> presenter.nextOperate());
        notReceiveCodeTv.setOnClickListener(v -> presenter.notReceiveCode());
        retryCodeBtn.setOnClickListener(v -> showChoicePopupMenu());
    }

    @Override
    public LoginState getNowState() {
        // Only a tag equal to STATE_NEW_CODE's name gives STATE_NEW_CODE; any other tag, or none,
        // gives STATE_CODE. bindPresenter depends on this, so the tag has to be in place when the
        // presenter is bound.
        return LoginState.STATE_NEW_CODE.name().equals(getTag()) ? LoginState.STATE_NEW_CODE : LoginState.STATE_CODE;
    }

    @Override
    public String getCode() {
        return codeInputView.getCode();
    }

    @Override
    public void cleanCode() {
        codeInputView.clearCode();
    }

    @Override
    public void showRetryGetCode() {
        // Hides the countdown and shows the resend button in its place. Nothing in this class
        // brings the countdown back.
        countDownTimeTv.setVisibility(View.GONE);
        retryCodeBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void showIdentityAuthPromptInfo() {
        showInfoDialog(getString(R.string.login_unify_identity_auth_title), getString(R.string.login_unify_identity_auth_msg),
                getString(R.string.login_unify_str_know_btn), null);
    }

    @Override
    public void setNotReceiveVisibility(int visibility) {
        notReceiveCodeTv.setVisibility(visibility);
    }

    @Override
    public void resetCodeStatus() {
        // Clears the input and hides any message left by showCodeError.
        cleanCode();
        retryInfoText.setVisibility(View.GONE);
    }

    @Override
    public void showNoCodeDialog() {
        showInfoDialog(getString(R.string.login_unify_no_code_title), getString(R.string.login_unify_no_code_msg),
                getString(R.string.login_unify_str_know_btn), null);
    }

    @Override
    public void voiceDialog() {
        showInfoDialog(getString(R.string.login_unify_choice_voice), getString(R.string.login_unify_voice_msg),
                getString(R.string.login_unify_str_know_btn), null);
    }

    @Override
    public void showChoicePopupMenu() {
        // The click lambda maps the tapped position back into this same list; for example, tapping
        // row 2 passes choices.get(2).id to setCodeType.
        final List<LoginChoicePopUtil.ChoiceItem> choices = presenter.getChoices();
        LoginChoicePopUtil.showPopMenu(getActivity(), choices,
                (parent, view, position, id) -> presenter.setCodeType(choices.get(position).id), null);
    }

    /** A wrong code: the field empties for another try. */
    @Override
    public void showCodeError() {
        cleanCode();
        retryInfoText.setText(R.string.login_unify_code_error);
        retryInfoText.setVisibility(View.VISIBLE);
    }

    @Override
    public void setCountDownTime(int num) {
        countDownTimeTv.setText(getString(R.string.login_unify_count_down, num));
    }
}
