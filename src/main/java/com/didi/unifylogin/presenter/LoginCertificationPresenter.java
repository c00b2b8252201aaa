/*
 * Sends a code-based sign-in that also carries the first name, last name and ID number the user
 * typed, as an identity check step. certification copies those fields into messenger, then builds
 * the request from them plus the code, code type and phone kept there. The reply goes to a sign-in
 * callback. Errno 0 saves the business status and hands the token on, while 41010 shows the
 * failure.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.api.LoginPreferredConfig;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.pojo.request.SignInByCodeParam;
import com.didi.unifylogin.base.net.pojo.response.SignInByCodeResponse;
import com.didi.unifylogin.base.presenter.LoginBasePresenter;
import com.didi.unifylogin.config.ConfigType;
import com.didi.unifylogin.entrance.OneLoginActivity;
import com.didi.unifylogin.presenter.ability.ICertificationPresenter;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.utils.LoginLawClauseUtil;
import com.didi.unifylogin.utils.LoginOmegaUtil;
import com.didi.unifylogin.utils.RsaEncryptUtil;
import com.didi.unifylogin.utils.simplifycode.SignInServiceCallback;
import com.didi.unifylogin.view.ability.ICertificationView;

public class LoginCertificationPresenter extends LoginBasePresenter<ICertificationView> implements ICertificationPresenter {

    public LoginCertificationPresenter(ICertificationView view, Context context) {
        super(view, context);
    }

    @Override
    public void certification() {
        view.showLoading(null);
        messenger.setName(view.getName()).setLastName(view.getLastName()).setIdNum(view.getIdNum());
        SignInByCodeParam param = new SignInByCodeParam(context, getSceneNum())
                .setCode(messenger.getCode())
                .setCodeType(messenger.getCodeType())
                .setName(messenger.getName()).setLastName(messenger.getLastName());
        // With the sensitive-info switch on, both the phone and the ID number are RSA-encrypted;
        // otherwise both are sent in plain form. The names are always sent plain.
        if (LoginPreferredConfig.isSensitiveInfoEncrypt()) {
            param.setCellEncrypted(RsaEncryptUtil.getRSAData(context, messenger.getCell()));
            param.setIdNoEncrypted(RsaEncryptUtil.getRSAData(context, messenger.getIdNum()));
        } else {
            param.setCell(messenger.getCell()).setIdNum(messenger.getIdNum());
        }
        // set Policy List
        param.setPolicyNameList(LoginLawClauseUtil.INSTANCE.getSceneArray(false, OneLoginActivity.isShowOptionalClause() == ConfigType.TREATMENT));
        LoginModel.getNet(context).signInByCode(param, new SignInServiceCallback<SignInByCodeResponse>(view, this, false) {
            @Override
            protected boolean handleResponse(SignInByCodeResponse data) {
                switch (data.errno) {
                    case 0:
                        // The business status is saved before the token is handed on, and the
                        // success event is sent after handToken returns.
                        LoginStore.getInstance().setAndSaveBizStatus(data.getStatusData());
                        handToken(data);
                        new LoginOmegaUtil("tone_p_x_idcheck_success_sw").send();
                        return true;
                    // Errno 41010 marks a failed identity check. The server message is shown if
                    // non-empty, otherwise a generic network error, and the reply counts as
                    // handled.
                    case 41010:
                        view.hideLoading();
                        view.showError(!TextUtils.isEmpty(data.error)? data.error : context.getResources().getString(R.string.login_unify_net_error));
                        new LoginOmegaUtil("tone_p_x_idcheck_fail_sw").send();
                        return true;
                    // Other errnos only hide loading and return false without showing anything
                    // here.
                    default:
                        view.hideLoading();
                        return false;
                }
            }
        });
    }
}
