/*
 * Confirms that the messenger's phone number has real-name identity on file. It sends only the
 * cell, RSA-encrypted when configured, to the identity-check endpoint, without a name or ID. On
 * success it switches the scene to certification login and transforms to the identity-check state.
 * A phone error goes to the view's phone field when the view supports one, and missing identity
 * opens a dialog that offers to call support. getVerifyTypes does nothing.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.didi.one.unifylogin.login.R;
import com.didi.sdk.util.TextUtil;
import com.didi.unifylogin.api.LoginPreferredConfig;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.base.net.pojo.request.CheckIdentityParam;
import com.didi.unifylogin.base.net.pojo.response.BaseResponse;
import com.didi.unifylogin.base.presenter.LoginBasePresenter;
import com.didi.unifylogin.base.view.BaseViewUtil;
import com.didi.unifylogin.base.view.ability.ILoginBaseFragment;
import com.didi.unifylogin.presenter.ability.IConfirmPhonePresenter;
import com.didi.unifylogin.utils.LoginOmegaUtil;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.RsaEncryptUtil;
import com.didi.unifylogin.utils.simplifycode.LoginServiceCallback;
import com.didi.unifylogin.view.ability.IConfirmPhoneView;

/**
 * Description:身份 信息确认
 */
public class ConfirmIdentityPresenter extends LoginBasePresenter<ILoginBaseFragment> implements IConfirmPhonePresenter {

    public ConfirmIdentityPresenter(ILoginBaseFragment view, Context context) {
        super(view, context);
    }

    @Override
    public void getIdentity() {
        CheckIdentityParam param = new CheckIdentityParam(context, messenger.getSceneNum());

        if (LoginPreferredConfig.isSensitiveInfoEncrypt()) {
            param.setCellEncrypted(RsaEncryptUtil.getRSAData(context, messenger.getCell()));
        } else {
            param.setCell(messenger.getCell());
        }
        LoginModel.getNet(context).checkUserIdentity(param, new LoginServiceCallback<BaseResponse>(view) {
            @Override
            protected boolean handleResponse(BaseResponse response) {
                switch (response.errno) {
                    case 0:
                        /* 校验成功 */
                        setScene(LoginScene.SCENE_CERTIFICATION_LOGIN);
                        transform(LoginState.STATE_CHECK_IDENTITY);
                        return true;
                    case 40001:
                        /* 手机号错误 */
                        if (ConfirmIdentityPresenter.this.view instanceof IConfirmPhoneView) {
                            ((IConfirmPhoneView) ConfirmIdentityPresenter.this.view).showPhoneError(response.error);
                        } else {
                            ConfirmIdentityPresenter.this.view.showError(TextUtil.isEmpty(response.error) ?
                                    context.getString(R.string.login_unify_net_error) : response.error);
                        }
                        return true;
                    case 41003:
                        /* 没有实名信息，弹窗提示，可联系客服 */
                        showNoIdentityDialog();
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Two-button info dialog with an empty title argument: contact-us logs a click event and then
     * opens the dialer, while the acknowledge button only logs. The impression event is sent once
     * the dialog has been requested.
     */
    private void showNoIdentityDialog() {
        BaseViewUtil.showInfoDialog(view.getBaseActivity(), context.getString(R.string.login_unify_dialog_no_identity_tip),
                "", context.getString(R.string.login_unify_contact_us)
                , context.getString(R.string.login_unify_str_know_btn), v -> {
                    new LoginOmegaUtil("pub_real_name_login_popupkefu_ck").send();
                    call();
                }, v -> {
                    new LoginOmegaUtil("pub_real_name_login_popupok_ck").send();
                });
        new LoginOmegaUtil("pub_real_name_login_popupwrg_sw").send();
    }

    /**
     * 拨打电话
     */
    private void call() {
        // ACTION_DIAL only opens the dialer with the fixed number filled in; it does not place the
        // call, so no call permission is required.
        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
        // The new-task flag launches the dialer in its own task.
        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        view.getBaseActivity().startActivity(callIntent);
    }

    /**
     * Required by IConfirmPhonePresenter; this flow offers no verify types, so the method is left
     * empty.
     */
    @Override
    public void getVerifyTypes() {
        // do nothing
    }
}
