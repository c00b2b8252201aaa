/*
 * Final step of forgot password: setPassword gathers what earlier steps left in the shared
 * messenger (code, code type, email, names, cell, ID number), adds the LoginStore token as the
 * ticket and the new password, and calls forgetPassword. On errno 0 it saves the business status
 * and passes the response to handToken. Any other errno logs a failure event when no user is
 * logged in, hides loading and is returned as not handled.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;

import com.didi.unifylogin.api.LoginPreferredConfig;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.pojo.request.ForgetPasswordParam;
import com.didi.unifylogin.base.net.pojo.response.BaseLoginSuccessResponse;
import com.didi.unifylogin.base.presenter.LoginBaseFillerPresenter;
import com.didi.unifylogin.config.ConfigType;
import com.didi.unifylogin.entrance.OneLoginActivity;
import com.didi.unifylogin.presenter.ability.ISetPwdPresenter;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.utils.LoginLawClauseUtil;
import com.didi.unifylogin.utils.LoginOmegaUtil;
import com.didi.unifylogin.utils.RsaEncryptUtil;
import com.didi.unifylogin.utils.simplifycode.LoginServiceCallback;
import com.didi.unifylogin.view.ability.ISetPwdView;

public class ForgetSetPwdPresenter extends LoginBaseFillerPresenter<ISetPwdView> implements ISetPwdPresenter {


    public ForgetSetPwdPresenter(ISetPwdView view, Context context) {
        super(view, context);
    }

    @Override
    public void setPassword(String password) {
        ForgetPasswordParam param = new ForgetPasswordParam(context, getSceneNum())
                .setCode(messenger.getCode())
                .setCodeType(messenger.getCodeType())
                .setEmail(messenger.getEmail())
                .setName(messenger.getName())
                .setLastName(messenger.getLastName())
                .setTicket(LoginStore.getInstance().getToken());

        // The cell and the ID number share the sensitive-info flag, just as in
        // ForgetCertificationPresenter.
        if (LoginPreferredConfig.isSensitiveInfoEncrypt()) {
            param.setCellEncrypted(RsaEncryptUtil.getRSAData(context, messenger.getCell()));
            param.setIdNoEncrypted(RsaEncryptUtil.getRSAData(context, messenger.getIdNum()));
        } else {
            param.setCell(messenger.getCell());
            param.setIdNum(messenger.getIdNum());
        }

        // The password has its own flag; when it is on, passwordEncrypt is set to 1 and the RSA
        // form of the password is sent instead of the plain text.
        if (LoginPreferredConfig.isPasswordEncrypt()) {
            param.setPasswordEncrypt(1)
                    .setNewPassword(RsaEncryptUtil.getRSAData(context, password));
        } else {
            param.setNewPassword(password);
        }

        param.setPolicyNameList(LoginLawClauseUtil.INSTANCE.getSceneArray(false,
                OneLoginActivity.isShowOptionalClause() == ConfigType.TREATMENT));

        LoginModel.getNet(context).forgetPassword(param,
                new LoginServiceCallback<BaseLoginSuccessResponse>(view, false) {
            @Override
            protected boolean handleResponse(BaseLoginSuccessResponse response) {
                if (response.errno == 0) {
                    // The business status from the response is saved before handToken is called.
                    LoginStore.getInstance().setAndSaveBizStatus(response.getStatusData());
                    handToken(response);
                    return true;
                }

                // The failure event is logged only when no user is logged in at this point.
                if (!OneLoginFacade.getStore().isLoginNow()) {
                    new LoginOmegaUtil("tone_p_x_login_fail_sw").add("errno", response.errno).send();
                }
                // Loading is hidden here only on the failure path.
                view.hideLoading();
                return false;
            }
        });
    }
}
