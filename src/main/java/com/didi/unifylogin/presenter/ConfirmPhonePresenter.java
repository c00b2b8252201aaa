/*
 * Backs the account-retrieval step that confirms a phone number: it sends the cell held by the
 * shared messenger to the network layer and turns the server's errno into a view action or a state
 * change. Both getIdentity and getVerifyTypes encode the cell through LoginPreferredConfig and
 * react the same way to errno 40001 and 41009. On success they differ: getIdentity moves straight
 * to STATE_NEW_PHONE, while getVerifyTypes first stores the returned verify types in the messenger
 * and then moves to STATE_SELECT_VERIFY_TYPE. Any other errno is returned to LoginServiceCallback
 * as not handled.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;

import com.didi.one.unifylogin.login.R;
import com.didi.sdk.util.TextUtil;
import com.didi.unifylogin.api.LoginPreferredConfig;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.pojo.request.GetIdentityParam;
import com.didi.unifylogin.base.net.pojo.request.GetVerifyTypesParam;
import com.didi.unifylogin.base.net.pojo.response.BaseResponse;
import com.didi.unifylogin.base.net.pojo.response.GetVerifyTypesResponse;
import com.didi.unifylogin.base.presenter.LoginBasePresenter;
import com.didi.unifylogin.presenter.ability.IConfirmPhonePresenter;
import com.didi.unifylogin.utils.LoginOmegaUtil;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.RsaEncryptUtil;
import com.didi.unifylogin.utils.simplifycode.LoginServiceCallback;
import com.didi.unifylogin.view.ability.IConfirmPhoneView;

//查找账号-确认手机号的页面
public class ConfirmPhonePresenter extends LoginBasePresenter<IConfirmPhoneView> implements IConfirmPhonePresenter {

    public ConfirmPhonePresenter(IConfirmPhoneView view, Context context) {
        super(view, context);
    }

    @Override
    public void getIdentity() {
        // The scene number comes from the messenger, so this request is tied to the same scene as
        // the rest of the flow.
        GetIdentityParam param = new GetIdentityParam(context, messenger.getSceneNum());
        // When the messenger has no encrypted cell, the encrypted-cell field is sent empty and the
        // plain cell goes out either RSA-encrypted or as is, depending on the sensitive-info flag.
        if (TextUtil.isEmpty(messenger.getEncryptedCell())) {
            param.setEncryptedCell("");
            if (LoginPreferredConfig.isSensitiveInfoEncrypt()) {
                param.setCellEncrypted(RsaEncryptUtil.getRSAData(context, messenger.getCell()));
            } else {
                param.setCell(messenger.getCell());
            }
        } else {
            param.setCell("");
            param.setEncryptedCell(messenger.getEncryptedCell());
            // When an encrypted cell is present, the plain cell field is emptied, but an RSA copy
            // of the cell is still sent whatever the sensitive-info flag says.
            param.setCellEncrypted(RsaEncryptUtil.getRSAData(context, messenger.getCell()));
        }
        //检查输入手机号的合法性
        //如果此账号至今尚未注册账号，则errno = 41009
        LoginModel.getNet(context).getIdentity(param, new LoginServiceCallback<BaseResponse>(view) {
            @Override
            protected boolean handleResponse(BaseResponse response) {
                // Returning true marks the errno as handled here; each case below returns right
                // after acting.
                switch (response.errno) {
                    case 40001: {
                        // The server's error text is shown against the phone field and the page
                        // stays open, so the user can correct the number.
                        view.showPhoneError(response.error);
                        return true;
                    }
                    case 41009: {
                        // Per the comment above, 41009 means the account was not found; the
                        // dialog's only button logs a click event and then leaves the page through
                        // goBack.
                        view.showInfoDialog(
                                context.getString(R.string.login_unify_verify_dialog_not_find_account_title),
                                context.getString(R.string.login_unify_verify_dialog_not_find_account_message),
                                context.getString(R.string.login_unify_verify_dialog_know_button),
                                v -> {
                                    //监听框上的按钮
                                    new LoginOmegaUtil("pub_unable_retrieve_account_popup_ok_ck").send();
                                    view.goBack();
                                });
                        // The show event is logged when the dialog is requested, while the click
                        // event inside the listener is logged only when the button is tapped.
                        new LoginOmegaUtil("pub_unable_retrieve_account_popup_sw").send();
                        return true;
                    }
                    case 0: {
                        // Nothing is read from the response on success; only the state moves on.
                        transform(LoginState.STATE_NEW_PHONE);
                        return true;
                    }
                }
                // Errno values outside the switch, such as an unknown server code, are handed back
                // to LoginServiceCallback.
                return false;
            }
        });
    }

    @Override
    public void getVerifyTypes() {
        GetVerifyTypesParam param = new GetVerifyTypesParam(context, messenger.getSceneNum());
        // Unlike getIdentity, this request ignores the messenger's encrypted cell, and the
        // sensitive-info flag alone picks between the encrypted and the plain cell.
        if (LoginPreferredConfig.isSensitiveInfoEncrypt()) {
            param.setCellEncrypted(RsaEncryptUtil.getRSAData(context, messenger.getCell()));
        } else {
            param.setCell(messenger.getCell());
        }
        // Loading is shown before this request, which getIdentity does not do.
        view.showLoading(null);
        LoginModel.getNet(context).getVerifyTypes(param, new LoginServiceCallback<GetVerifyTypesResponse>(view) {
            @Override
            protected boolean handleResponse(GetVerifyTypesResponse response) {
                switch (response.errno) {
                    case 40001: {
                        view.showPhoneError(response.error);
                        return true;
                    }
                    case 41009: {
                        view.showInfoDialog(
                                context.getString(R.string.login_unify_verify_dialog_not_find_account_title),
                                context.getString(R.string.login_unify_verify_dialog_not_find_account_message),
                                context.getString(R.string.login_unify_verify_dialog_know_button),
                                v -> {
                                    //监听框上的按钮
                                    new LoginOmegaUtil("pub_unable_retrieve_account_popup_ok_ck").send();
                                    view.goBack();
                                });
                        new LoginOmegaUtil("pub_unable_retrieve_account_popup_sw").send();
                        return true;
                    }
                    case 0: {
                        // The verify types are stored before transform, so they are already in the
                        // shared messenger when the selection state takes over.
                        messenger.setVerifyTypes(response.getData());
                        transform(LoginState.STATE_SELECT_VERIFY_TYPE);
                        return true;
                    }
                }
                return false;
            }
        });
    }
}
