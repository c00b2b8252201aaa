/*
 * Collects a new phone number during a change-of-phone flow and asks the server to bind it with a
 * set-cell request. verifyPhone compares the input with the current number held in messenger and
 * stores the normalized input as the new cell. It then fills the request from messenger and
 * LoginStore: the token, the session id, the old number in one of three forms and the new number.
 * Depending on the errno in the reply, it moves to the code-entry state or the new-code state.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.api.LoginPreferredConfig;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.base.net.pojo.request.SetCellParam;
import com.didi.unifylogin.base.net.pojo.response.SetCellResponse;
import com.didi.unifylogin.base.presenter.LoginBasePresenter;
import com.didi.unifylogin.config.ConfigType;
import com.didi.unifylogin.presenter.ability.IInputNewPhonePresenter;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.RsaEncryptUtil;
import com.didi.unifylogin.utils.phone.PhoneUtils;
import com.didi.unifylogin.utils.simplifycode.LoginServiceCallback;
import com.didi.unifylogin.view.ability.IInputNewPhoneView;

public class InputNewPhonePresenter extends LoginBasePresenter<IInputNewPhoneView> implements IInputNewPhonePresenter {

    public InputNewPhonePresenter(IInputNewPhoneView view, Context context) {
        super(view, context);
    }

    @Override
    public void verifyPhone() {
        // The check runs only when no encrypted cell is held. In that case it stops with the
        // old-and-new-are-the-same message both when the plain cell is empty and when it equals
        // the normalized input. With an encrypted cell present, the comparison is skipped.
        if (TextUtils.isEmpty(messenger.getEncryptedCell()) && (TextUtils.isEmpty(messenger.getCell()) || messenger.getCell().equals(PhoneUtils.toNormalPhone(view.getPhone())))) {
            view.showShortError(R.string.login_unify_old_new_cell_consistent);
            return;
        }
        view.showBtnLoading();
        getMessenger().setNewCell(PhoneUtils.toNormalPhone(view.getPhone()));
        SetCellParam param = new SetCellParam(context, getSceneNum()).setCheckSnatchable(true).setTicket(LoginStore.getInstance().getToken()).setSessionId(messenger.getSessionId());
        // Only the retrieve scene with the new-retrieve switch on sends version 1 and the verify
        // type; verify type 1 also carries the session id.
        if (getScene() == LoginScene.SCENE_RETRIEVE && LoginPreferredConfig.isEnableNewRetrieve() == ConfigType.TREATMENT) {
            param.setVersion(1).setVerifyType(messenger.getVerifyType());
            if (messenger.getVerifyType() == 1) {
                param.setSessionId(messenger.getSessionId());
            }
        }
        // Without an encrypted cell, the old number is sent encrypted or plain according to the
        // global switch, and the encrypted cell is blank. With an encrypted cell, that value is
        // sent as given, the plain cell is blanked, and the RSA form of messenger's cell is
        // attached regardless of the switch.
        if (TextUtils.isEmpty(messenger.getEncryptedCell())) {
            param.setEncryptedCell("");
            if (LoginPreferredConfig.isSensitiveInfoEncrypt()) {
                param.setCellEncrypted(RsaEncryptUtil.getRSAData(context, messenger.getCell()));
            } else {
                param.setCell(messenger.getCell());
            }
        } else {
            param.setEncryptedCell(messenger.getEncryptedCell());
            param.setCell("");
            param.setCellEncrypted(RsaEncryptUtil.getRSAData(context, messenger.getCell()));
        }

        if (LoginPreferredConfig.isSensitiveInfoEncrypt()) {
            param.setNewCellEncrypted(RsaEncryptUtil.getRSAData(context, messenger.getNewCell()));
        } else {
            param.setNewCell(messenger.getNewCell());
        }
        LoginModel.getNet(context).setCell(param, new LoginServiceCallback<SetCellResponse>(view) {

            @Override
            protected boolean handleResponse(SetCellResponse data) {
                // Loading is hidden for every reply; the two success codes show button loading
                // again before the state change.
                view.hideLoading();
                switch (data.errno) {
                    case 41000:
                        view.showBtnLoading();
                        transform(LoginState.STATE_CODE);
                        return true;
                    case 41019:
                        view.showBtnLoading();
                        transform(LoginState.STATE_NEW_CODE);
                        return true;
                    // Any other errno returns false and is not acted on here.
                    default:
                        return false;
                }
            }
        });
    }
}
