/*
 * Completes an email change after the user enters a verification code: the code, new email, stored
 * token and code type go to the resetEmail request, and a success saves the returned masked email
 * and shows a dialog whose button ends the flow.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;
import android.view.View;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.api.LoginPreferredConfig;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.pojo.request.ResetEmailParam;
import com.didi.unifylogin.base.net.pojo.response.SetEmailResponse;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.utils.RsaEncryptUtil;
import com.didi.unifylogin.utils.simplifycode.LoginServiceCallback;
import com.didi.unifylogin.view.ability.IVerifyCodeView;

public class SetEmailCodePresenter extends BaseCodePresenter {

    public SetEmailCodePresenter(IVerifyCodeView view, Context context) {
        super(view, context);
    }

    @Override
    public void nextOperate() {
        view.showLoading(null);
        // The entered code is copied into the shared messenger first, so the request below is
        // built from it.
        messenger.setCode(view.getCode());
        ResetEmailParam param = new ResetEmailParam(context, getSceneNum())
                .setCode(messenger.getCode())
                .setNewEmail(messenger.getNewEmail())
                .setTicket(LoginStore.getInstance().getToken())
                .setCodeType(getCodeType());
        // The phone number is sent either RSA-encrypted or in plain form depending on the
        // sensitive-info config; only one of the two fields is set.
        if (LoginPreferredConfig.isSensitiveInfoEncrypt()) {
            param.setCellEncrypted(RsaEncryptUtil.getRSAData(context, messenger.getCell()));
        } else {
            param.setCell(messenger.getCell());
        }
        LoginModel.getNet(context).resetEmail(param, new LoginServiceCallback<SetEmailResponse>(view) {
            @Override
            protected boolean handleResponse(SetEmailResponse response) {
                // Only errno 0 changes stored state; any other value shows the code error and
                // returns false.
                if (response.errno == 0) {
                    //修改成功
                    LoginStore.getInstance().setAndSaveHideEmail(response.email);

                    view.showInfoDialog(
                            context.getString(R.string.login_unify_activated_dialog_title),
                            context.getString(R.string.login_unify_activated_dialog_msg),
                            context.getString(R.string.login_unify_str_know_btn),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The flow ends when the user taps the dialog button, not when
                                    // the response arrives.
                                    view.onFlowFinish(-1);
                                }
                            });
                    return true;
                } else {
                    view.showCodeError();
                    return false;
                }
            }
        });

    }
}
