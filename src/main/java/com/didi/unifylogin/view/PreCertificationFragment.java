package com.didi.unifylogin.view;

import com.didi.unifylogin.presenter.SetPhoneCertificationPresenter;
import com.didi.unifylogin.presenter.ability.IPreCertificationPresenter;
import com.didi.unifylogin.utils.CertificationController;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.view.ability.IPreCertificationView;

/**
 * The prompt before a real-name certification asked for by a phone change (errno 41033): the
 * button opens the certification page; back from it, the change is tried again.
 */
public class PreCertificationFragment extends AbsPromptFragment<IPreCertificationPresenter> implements IPreCertificationView {

    @Override
    protected IPreCertificationPresenter bindPresenter() {
        // The presenter is the phone-change one, because this prompt only appears inside a number
        // change.
        return new SetPhoneCertificationPresenter(this, context);
    }

    @Override
    public void initListener() {
        mNextButton.setOnClickListener(v -> presenter.openCertification());
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs on first show and again on return from the certification page. The result
        // is checked only once CertificationController reports a check, so the first show does not
        // retry the change.
        if (CertificationController.isAlreadyCheck()) {
            presenter.checkResult();
        }
    }

    @Override
    public LoginState getNowState() {
        return LoginState.STATE_PRE_CERTIFICATION;
    }
}
