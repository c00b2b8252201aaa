/*
 * Handles the verification-code step of forgot password on top of BaseCodePresenter. nextOperate
 * sends the entered code with the cell to forgetPassword and routes by errno to the set-password,
 * email-verification or identity-prompt steps. getChoices builds the inherited choice list once
 * and may add a retrieve entry, and notReceiveCode opens the view's no-code dialog.
 */
package com.didi.unifylogin.presenter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.api.LoginPreferredConfig;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.pojo.request.ForgetPasswordParam;
import com.didi.unifylogin.base.net.pojo.response.BaseLoginSuccessResponse;
import com.didi.unifylogin.config.ConfigType;
import com.didi.unifylogin.entrance.OneLoginActivity;
import com.didi.unifylogin.utils.LoginChoicePopUtil;
import com.didi.unifylogin.utils.LoginLawClauseUtil;
import com.didi.unifylogin.utils.LoginOmegaUtil;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.RsaEncryptUtil;
import com.didi.unifylogin.utils.simplifycode.LoginServiceCallback;
import com.didi.unifylogin.view.ability.IVerifyCodeView;

import java.util.List;

public class ForgetPwdCodePresenter extends BaseCodePresenter {

    public ForgetPwdCodePresenter(IVerifyCodeView view, Context context) {
        super(view, context);
    }

    @Override
    public void nextOperate() {
        view.showLoading(null);
        // The entered code is kept in the messenger, so ForgetCertificationPresenter and
        // ForgetSetPwdPresenter later send the same code and code type.
        messenger.setCode(view.getCode());
        // 绑定或忘记密码
        ForgetPasswordParam param = new ForgetPasswordParam(context, getSceneNum())
                .setCode(messenger.getCode())
                .setCodeType(messenger.getCodeType());
        if (LoginPreferredConfig.isSensitiveInfoEncrypt()) {
            param.setCellEncrypted(RsaEncryptUtil.getRSAData(context, messenger.getCell()));
        } else {
            param.setCell(messenger.getCell());
        }

        param.setPolicyNameList(LoginLawClauseUtil.INSTANCE.getSceneArray(false,
                OneLoginActivity.isShowOptionalClause() == ConfigType.TREATMENT));

        LoginModel.getNet(context).forgetPassword(param, new LoginServiceCallback<BaseLoginSuccessResponse>(view) {
            @Override
            protected boolean handleResponse(BaseLoginSuccessResponse response) {
                // The failure event is logged with the errno for every response, before the
                // switch, including the ones handled below.
                new LoginOmegaUtil("tone_p_x_login_fail_sw").add("errno", response.errno).send();

                switch (response.errno) {
                    case 41004: {
                        // 41004 means the code was accepted and the next step is setting a
                        // password.
                        transform(LoginState.STATE_SET_PWD);
                        return true;
                    }
                    case 41006: {
                        // The account-status dialog's only button ends the whole flow with
                        // RESULT_CANCELED.
                        showStatusExceptionPromptInfo();

                        return true;
                    }
                    case 41015: {
                        view.showIdentityAuthPromptInfo();
                        return true;
                    }
                    case 41012: {
                        // 41012 moves to email verification instead of setting a password.
                        transform(LoginState.STATE_VERIFY_EMAIL);
                        return true;
                    }
                }
                //验证码错误
                view.showCodeError();
                // Every errno not in the switch reaches here: showCodeError runs first, and then
                // the response is returned to LoginServiceCallback as not handled.
                return false;
            }
        });
    }

    @Override
    public List<LoginChoicePopUtil.ChoiceItem> getChoices() {
        // The list is built only on the first call and cached in choiceItems; later calls return
        // the same list, so the login and config checks are read only once.
        if (choiceItems == null) {
            choiceItems = super.getChoices();
            // A retrieve choice with id 2 is added only when no user is logged in and retrieve is
            // not closed in the config.
            if (!OneLoginFacade.getStore().isLoginNow() && !LoginPreferredConfig.isCloseRetrieve()) {
                choiceItems.add(new LoginChoicePopUtil.ChoiceItem(2, context.getString(R.string.login_unify_choice_retrieve)));
            }
        }
        return choiceItems;
    }

    /**
     * 账号状态有异常
     */
    private void showStatusExceptionPromptInfo() {
        view.showInfoDialog(context.getString(R.string.login_unify_verify_dialog_status_exception_title),
                context.getString(R.string.login_unify_verify_dialog_status_exception_message),
                context.getString(R.string.login_unify_verify_dialog_know_button),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        view.onFlowFinish(Activity.RESULT_CANCELED);
                    }
                });
    }

    @Override
    public void notReceiveCode() {
        view.showNoCodeDialog();
    }
}
