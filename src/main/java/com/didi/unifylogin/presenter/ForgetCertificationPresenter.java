/*
 * Sends the identity check of the forgot-password flow. certification copies the name, last name
 * and ID number from the view into the shared messenger, then builds a ForgetPasswordParam from
 * the earlier code and code type, those names, the cell and the ID number, and calls
 * forgetPassword. Errno 41004 moves on to STATE_SET_PWD and 41010 shows an error; other values go
 * back to LoginServiceCallback.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.api.LoginPreferredConfig;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.pojo.request.ForgetPasswordParam;
import com.didi.unifylogin.base.net.pojo.response.BaseLoginSuccessResponse;
import com.didi.unifylogin.base.presenter.LoginBasePresenter;
import com.didi.unifylogin.config.ConfigType;
import com.didi.unifylogin.entrance.OneLoginActivity;
import com.didi.unifylogin.presenter.ability.ICertificationPresenter;
import com.didi.unifylogin.utils.LoginLawClauseUtil;
import com.didi.unifylogin.utils.LoginOmegaUtil;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.RsaEncryptUtil;
import com.didi.unifylogin.utils.simplifycode.LoginServiceCallback;
import com.didi.unifylogin.view.ability.ICertificationView;

public class ForgetCertificationPresenter extends LoginBasePresenter<ICertificationView> implements ICertificationPresenter {


    public ForgetCertificationPresenter(ICertificationView view, Context context) {
        super(view, context);
    }

    @Override
    public void certification() {
        view.showLoading(null);
        // The input is written to the messenger before the param is built, because the param reads
        // it from there; ForgetSetPwdPresenter also reads the name, last name and ID number from
        // the messenger later.
        messenger.setName(view.getName())
                .setLastName(view.getLastName())
                .setIdNum(view.getIdNum());

        //绑定或忘记密码
        ForgetPasswordParam param = new ForgetPasswordParam(context, getSceneNum())
                .setCode(messenger.getCode())
                .setCodeType(messenger.getCodeType())
                .setName(messenger.getName())
                .setLastName(messenger.getLastName());


        // The cell and the ID number follow the same sensitive-info flag, so both are sent
        // encrypted or both are sent plain.
        if (LoginPreferredConfig.isSensitiveInfoEncrypt()) {
            param.setCellEncrypted(RsaEncryptUtil.getRSAData(context, messenger.getCell()));
            param.setIdNoEncrypted(RsaEncryptUtil.getRSAData(context, messenger.getIdNum()));
        } else {
            param.setCell(messenger.getCell());
            param.setIdNum(messenger.getIdNum());
        }

        // The optional clauses are included in the policy list only when isShowOptionalClause
        // returns TREATMENT.
        param.setPolicyNameList(LoginLawClauseUtil.INSTANCE.getSceneArray(false,
                OneLoginActivity.isShowOptionalClause() == ConfigType.TREATMENT));

        LoginModel.getNet(context).forgetPassword(param, new LoginServiceCallback<BaseLoginSuccessResponse>(view) {
            @Override
            protected boolean handleResponse(BaseLoginSuccessResponse response) {
                switch (response.errno) {
                    case 41004: {
                        // 41004 lets the user go on to set a new password, and a success event is
                        // logged after the state change.
                        transform(LoginState.STATE_SET_PWD);
                        new LoginOmegaUtil("tone_p_x_idcheck_success_sw").send();
                        return true;
                    }
                    case 41010: {
                        // The server's error text is shown, or the generic network error string
                        // when that text is empty.
                        view.showError(!TextUtils.isEmpty(response.error)?response.error:context.getResources().getString(R.string.login_unify_net_error));
                        new LoginOmegaUtil("tone_p_x_idcheck_fail_sw").send();
                        return true;
                    }
                }
                return false;
            }
        });
    }
}
