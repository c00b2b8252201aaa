package com.didi.unifylogin.presenter;

import com.didi.one.unifylogin.login.R;
import com.didi.thirdpartylogin.base.AbsThirdPartyLoginBase;
import com.didi.thirdpartylogin.base.ThirdPartyLoginListener;
import com.didi.unifylogin.base.presenter.LoginBasePresenter;
import com.didi.unifylogin.utils.LoginLog;

/**
 * The answer of a third-party provider to a login presenter. The passport of this app has no
 * sign-in by a third-party token, so a provider's token ends the wait and the user signs in by
 * phone.
 */
public class ThirdLoginListener implements ThirdPartyLoginListener {
    /**
     * May be null; both callbacks check for it.
     */
    private final LoginBasePresenter presenter;

    public ThirdLoginListener(LoginBasePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSucess(AbsThirdPartyLoginBase loginBase, String authToken) {
        // Only the channel is logged, never the token.
        LoginLog.write("ThirdLoginListener", "third-party token of " + (loginBase == null ? null : loginBase.getChannel()));
        if (presenter != null) {
            // Only the loading is closed; no login follows the token.
            presenter.getView().hideLoading();
        }
    }

    @Override
    public void onFailure(Exception e) {
        // A null exception is logged as null instead of throwing.
        LoginLog.write("ThirdLoginListener", "third-party login failed: " + (e == null ? null : e.getMessage()));
        if (presenter != null) {
            presenter.getView().hideLoading();
            // The user sees a fixed text; the exception's message only goes to the log.
            presenter.getView().showError(R.string.login_unify_third_party_get_token_error);
        }
    }
}
