/*
 * Validates an email typed during password recovery and submits it as a forget-password request.
 * The request also carries the code, code type and phone number kept in the shared messenger.
 * verifyEmail rejects input that is empty or lacks '@' before any network call. It then records
 * the email in messenger, builds the request and passes the server reply to an inline callback,
 * which moves the flow to the set-password state on errno 41004.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;

import com.didi.one.unifylogin.login.R;
import com.didi.sdk.util.TextUtil;
import com.didi.unifylogin.api.LoginPreferredConfig;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.pojo.request.ForgetPasswordParam;
import com.didi.unifylogin.base.net.pojo.response.BaseLoginSuccessResponse;
import com.didi.unifylogin.base.presenter.LoginBasePresenter;
import com.didi.unifylogin.config.ConfigType;
import com.didi.unifylogin.entrance.OneLoginActivity;
import com.didi.unifylogin.presenter.ability.IVerifyEmailPresenter;
import com.didi.unifylogin.utils.LoginLawClauseUtil;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.RsaEncryptUtil;
import com.didi.unifylogin.utils.simplifycode.LoginServiceCallback;
import com.didi.unifylogin.view.ability.IVerifyEmailView;

public class ForgetVerifyEmailPresenter extends LoginBasePresenter<IVerifyEmailView> implements IVerifyEmailPresenter {

    public ForgetVerifyEmailPresenter(IVerifyEmailView view, Context context) {
        super(view, context);
    }

    @Override
    public void verifyEmail() {
        // The only format check is whether '@' is present. view.getEmail() is read again below, so
        // the stored value is whatever the view returns at that moment.
        if (TextUtil.isEmpty(view.getEmail()) || !view.getEmail().contains("@")) {
            //邮箱格式错误
            view.showError(context.getString(R.string.login_unify_input_right_email));
            return;
        }
        view.showLoading(null);
        messenger.setEmail(view.getEmail());
        ForgetPasswordParam forgetPasswordParam = new ForgetPasswordParam(context, getSceneNum()).setCode(messenger.getCode())
        .setCodeType(messenger.getCodeType()).setEmail(messenger.getEmail());
        // The phone number is sent either RSA-encrypted or in plain form, never both, depending on
        // the global sensitive-info switch.
        if (LoginPreferredConfig.isSensitiveInfoEncrypt()) {
            forgetPasswordParam.setCellEncrypted(RsaEncryptUtil.getRSAData(context, messenger.getCell()));
        } else {
            forgetPasswordParam.setCell(messenger.getCell());
        }
        // set Policy List
        forgetPasswordParam.setPolicyNameList(LoginLawClauseUtil.INSTANCE.getSceneArray(false, OneLoginActivity.isShowOptionalClause() == ConfigType.TREATMENT));
        LoginModel.getNet(context)
                .forgetPassword(forgetPasswordParam, new LoginServiceCallback<BaseLoginSuccessResponse>(view) {
                    @Override
                    protected boolean handleResponse(BaseLoginSuccessResponse data) {
                        // Only errno 41004 counts as handled here; any other errno returns false
                        // and is not acted on in this method.
                        switch (data.errno) {
                            case 41004:
                                //邮箱验证成功状态
                                transform(LoginState.STATE_SET_PWD);
                                return true;
                            default:
                                return false;
                        }
                    }
                });
    }
}
