/*
 * Drives the verification-code step of sign-in. It submits the typed code with the phone kept in
 * messenger as a code sign-in request, then routes the reply. It also supplies the alternative
 * delivery options and the not-received dialog. nextOperate stores the code in messenger before
 * building the request, so the request and later steps read the same value. A reply either
 * completes sign-in through handToken, shows an identity prompt, moves to email verification, or
 * shows the code error and sends tracking events.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.api.LoginPreferredConfig;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.pojo.request.SignInByCodeParam;
import com.didi.unifylogin.base.net.pojo.response.SignInByCodeResponse;
import com.didi.unifylogin.config.ConfigType;
import com.didi.unifylogin.entrance.OneLoginActivity;
import com.didi.unifylogin.listener.ListenerManager;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.utils.LoginChoicePopUtil;
import com.didi.unifylogin.utils.LoginLawClauseUtil;
import com.didi.unifylogin.utils.LoginOmegaUtil;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.RsaEncryptUtil;
import com.didi.unifylogin.utils.simplifycode.SignInServiceCallback;
import com.didi.unifylogin.view.ability.IVerifyCodeView;

import java.util.ArrayList;
import java.util.List;

public class LoginCodePresenter extends BaseCodePresenter {

    public LoginCodePresenter(IVerifyCodeView view, Context context) {
        super(view, context);
    }

    @Override
    public void nextOperate() {
        view.showLoading(context.getString(R.string.login_unify_code_verifying));
        messenger.setCode(view.getCode());
        SignInByCodeParam param = new SignInByCodeParam(context, getSceneNum())
                .setCodeType(messenger.getCodeType())
                .setCode(messenger.getCode());
        if (LoginPreferredConfig.isSensitiveInfoEncrypt()) {
            param.setCellEncrypted(RsaEncryptUtil.getRSAData(context, messenger.getCell()));
        } else {
            param.setCell(messenger.getCell());
        }
        // set Policy List
        param.setPolicyNameList(LoginLawClauseUtil.INSTANCE.getSceneArray(false, OneLoginActivity.isShowOptionalClause() == ConfigType.TREATMENT));
        LoginModel.getNet(context).signInByCode(param, new SignInServiceCallback<SignInByCodeResponse>(view, this, false) {

            @Override
            protected boolean handleResponse(SignInByCodeResponse data) {
                switch (data.errno) {
                    case 0:
                        LoginStore.getInstance().setAndSaveBizStatus(data.getStatusData());
                        // When signup is distinguished and messenger marks the user type as 1, a
                        // registration-success toast is shown before the token is handled.
                        // Otherwise handToken runs straight away with loading still shown.
                        if (LoginPreferredConfig.isDistinguishSignup() && messenger.getUserType() == 1) {
                            view.hideLoading();
                            view.showShortCompleted(R.string.login_unify_register_success);
                            new LoginOmegaUtil("pub_qj_login_success_toast_sw").send();
                        }
                        handToken(data);
                        return true;
                    case 41015:
                        view.hideLoading();
                        view.showIdentityAuthPromptInfo();
                        return true;
                    case 41012:
                        view.hideLoading();
                        // The email-verification texts are passed to the next state as a string in
                        // messenger's temp data, or as null when the reply has none.
                        messenger.setTempData(data.verifyEmailTexts == null ? null : data.verifyEmailTexts.toString());
                        transform(LoginState.STATE_VERIFY_EMAIL);
                        return true;
                    // Every errno not listed is handled here and returns true. The server message
                    // or a generic error is shown, the code field is marked wrong, and two
                    // tracking events are sent.
                    default:
                        view.hideLoading();
                        view.showError(!TextUtils.isEmpty(data.error)? data.error : context.getResources().getString(R.string.login_unify_net_error));
                        view.showCodeError();

                        new LoginOmegaUtil("tone_p_x_login_fail_sw")
                                .add("errno", data.errno)
                                .send();
                        LoginOmegaUtil u = new LoginOmegaUtil("pub_sms_result_sw")
                                .add("errno", data.errno);
                        // The uid is added to the result event only when positive; a uid of 0 or
                        // below is left out.
                        if (data.uid > 0) {
                            u.add("uid", data.uid);
                        }
                        u.send();
                        return true;
                }
            }
        });
    }

    @Override
    public List<LoginChoicePopUtil.ChoiceItem> getChoices() {
        // The list is built on the first call and the same instance is returned afterwards. Later
        // changes to voice support or the hidden email therefore do not change it.
        if (choiceItems == null) {
            choiceItems = new ArrayList<>();
            ListenerManager.getWhatsAppListener();
            // Item id 1 is the voice option and id 3 is the email-code option. With neither
            // available, the cached list is empty, not null.
            if (messenger.isVoiceSupport()) {
                choiceItems.add(new LoginChoicePopUtil.ChoiceItem(
                        1,
                        context.getString(R.string.login_unify_choice_voice)));
            }
            if (!TextUtils.isEmpty(messenger.getHideEmail())) {
                choiceItems.add(new LoginChoicePopUtil.ChoiceItem(
                        3,
                        context.getString(R.string.login_unify_choice_email_code)));
            }
        }
        return choiceItems;
    }

    /**
     * Only shows the no-code dialog; no request is sent.
     */
    @Override
    public void notReceiveCode() {
        view.showNoCodeDialog();
    }
}
