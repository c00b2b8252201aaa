/*
 * Handles the email-verification step of a code sign-in. verifyEmail checks the typed address,
 * then sends one signInByCode request. That request combines the code and code type already in
 * messenger with the email, the cell (plain or encrypted) and the policy list. On success the
 * business status is saved and the response goes to handToken.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;

import com.didi.one.unifylogin.login.R;
import com.didi.sdk.util.TextUtil;
import com.didi.unifylogin.api.LoginPreferredConfig;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.pojo.request.SignInByCodeParam;
import com.didi.unifylogin.base.net.pojo.response.SignInByCodeResponse;
import com.didi.unifylogin.base.presenter.LoginBasePresenter;
import com.didi.unifylogin.config.ConfigType;
import com.didi.unifylogin.entrance.OneLoginActivity;
import com.didi.unifylogin.presenter.ability.IVerifyEmailPresenter;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.utils.LoginLawClauseUtil;
import com.didi.unifylogin.utils.RsaEncryptUtil;
import com.didi.unifylogin.utils.simplifycode.SignInServiceCallback;
import com.didi.unifylogin.view.ability.IVerifyEmailView;

/**
 * 邮件验证
 */
public class LoginVerifyEmailPresenter extends LoginBasePresenter<IVerifyEmailView> implements
        IVerifyEmailPresenter {

    public LoginVerifyEmailPresenter(IVerifyEmailView view, Context context) {
        super(view, context);
    }

    @Override
    public void verifyEmail() {
        // The check is minimal: the email must be non-empty and contain '@'. For example, "a@b"
        // passes, while "ab" shows the input error and sends nothing.
        if(TextUtil.isEmpty(view.getEmail()) || !view.getEmail().contains("@")){
            view.showError(context.getString(R.string.login_unify_input_right_email));
        } else {
            view.showLoading(null);
            messenger.setEmail(view.getEmail());
            // Code and code type are read from messenger, so an earlier step must have set them.
            SignInByCodeParam param = new SignInByCodeParam(context, getSceneNum())
                    .setCode(messenger.getCode()).setCodeType(messenger.getCodeType()).setEmail(messenger.getEmail());

            if (LoginPreferredConfig.isSensitiveInfoEncrypt()) {
                param.setCellEncrypted(RsaEncryptUtil.getRSAData(context, messenger.getCell()));
            } else {
                param.setCell(messenger.getCell());
            }

            // The optional clause is included only when the activity's optional-clause setting
            // equals ConfigType.TREATMENT.
            param.setPolicyNameList(LoginLawClauseUtil.INSTANCE.getSceneArray(false, OneLoginActivity.isShowOptionalClause() == ConfigType.TREATMENT));
            LoginModel.getNet(context).signInByCode(param, new SignInServiceCallback<SignInByCodeResponse>(view, this, true) {
                @Override
                protected boolean handleResponse(SignInByCodeResponse result) {
                    // A nonzero errno hides loading and returns false to SignInServiceCallback.
                    // Zero saves the status data before handToken uses the response.
                    if(result.errno != 0) {
                        view.hideLoading();
                        return false;
                    } else {
                        LoginStore.getInstance().setAndSaveBizStatus(result.getStatusData());
                        handToken(result);
                        return true;
                    }
                }
            });
        }
    }

}
