/*
 * Submits a phone-number change from the step where the user enters the code sent to the old
 * phone. updateView sets the header to ask for that code; nextOperate sends the old code and type,
 * the new code and type, the session id and the stored token with both numbers to setCell, saving
 * the new phone on success.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.api.LoginPreferredConfig;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.pojo.request.SetCellParam;
import com.didi.unifylogin.base.net.pojo.response.SetCellResponse;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.utils.RsaEncryptUtil;
import com.didi.unifylogin.utils.simplifycode.LoginServiceCallback;
import com.didi.unifylogin.view.ability.IVerifyCodeView;

public class SetPhoneCodePresenter extends BaseCodePresenter {

    public SetPhoneCodePresenter(IVerifyCodeView view, Context context) {
        super(view, context);
    }

    @Override
    public void updateView() {
        super.updateView();
        view.setTopViewInfo(false,
                context.getString(R.string.login_unify_input_old_cell_code),
                "");
    }

    @Override
    public void nextOperate() {
        view.showLoading(null);
        // The typed code is stored in the messenger before the request is built from it.
        messenger.setCode(view.getCode());
        SetCellParam param = new SetCellParam(context, getSceneNum())
                .setCode(messenger.getCode())
                .setCodeType(messenger.getCodeType())
                .setNewCode(messenger.getNewCode())
                .setNewCodeType(messenger.getNewCodeType())
                .setSessionId(messenger.getSessionId())
                .setTicket(LoginStore.getInstance().getToken());

        // Same old-phone rule as the certification step: when an encrypted cell exists it is sent
        // with the plain cell blanked and an RSA-encrypted cell added whatever the encryption
        // config says.
        if (TextUtils.isEmpty(messenger.getEncryptedCell())) {// 老手机号
            param.setEncryptedCell("");
            if (LoginPreferredConfig.isSensitiveInfoEncrypt()) {
                param.setCellEncrypted(RsaEncryptUtil.getRSAData(context, messenger.getCell()));
            } else {
                param.setCell(messenger.getCell());
            }
        } else {// 缩略手机号
            param.setEncryptedCell(messenger.getEncryptedCell());
            param.setCell("");
            param.setCellEncrypted(RsaEncryptUtil.getRSAData(context, messenger.getCell()));
        }

        // 加密
        if (LoginPreferredConfig.isSensitiveInfoEncrypt()) {
            param.setNewCellEncrypted(RsaEncryptUtil.getRSAData(context, messenger.getNewCell()));
        } else {
            param.setNewCell(messenger.getNewCell());
        }

        LoginModel.getNet(context).setCell(param, new LoginServiceCallback<SetCellResponse>(view) {
            @Override
            protected boolean handleResponse(SetCellResponse response) {

                // Like the certification path, success saves the new phone locally before
                // finishing.
                if (response.errno == 0) {
                    LoginStore.getInstance().setAndSavePhone(messenger.getNewCell());
                    view.onFlowFinish(-1);
                    return true;
                } else {
                    view.showCodeError();
                    return false;
                }
            }
        });
    }
}
