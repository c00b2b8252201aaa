/*
 * Checks the entered name and ID number, together with the messenger's phone number, against the
 * identity-check endpoint. When sensitive-info encryption is configured, the cell and ID are
 * RSA-encrypted. Success hands off to face verification.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.api.LoginPreferredConfig;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.pojo.request.CheckIdentityParam;
import com.didi.unifylogin.base.net.pojo.response.BaseResponse;
import com.didi.unifylogin.base.presenter.LoginBasePresenter;
import com.didi.unifylogin.presenter.ability.ICheckIdentityPresenter;
import com.didi.unifylogin.utils.LoginOmegaUtil;
import com.didi.unifylogin.utils.RsaEncryptUtil;
import com.didi.unifylogin.utils.simplifycode.LoginServiceCallback;
import com.didi.unifylogin.view.ability.ICheckIdentityView;

/**
 * Description:姓名和身份证号校验
 */
public class CheckIdentityPresenter extends LoginBasePresenter<ICheckIdentityView> implements ICheckIdentityPresenter {


    public CheckIdentityPresenter(ICheckIdentityView view, Context context) {
        super(view, context);
    }

    @Override
    public void checkIdentity() {
        // The button shows loading before the request goes out; the callback is built with the
        // same view.
        view.showBtnLoading();

        CheckIdentityParam param = new CheckIdentityParam(context, messenger.getSceneNum())
                .setName(view.getUserName());
        // The encrypted and plain fields are alternatives, so each request carries only one pair
        // of cell and ID values.
        if (LoginPreferredConfig.isSensitiveInfoEncrypt()) {
            param.setCellEncrypted(RsaEncryptUtil.getRSAData(context, messenger.getCell()));
            param.setIdNoEncrypted(RsaEncryptUtil.getRSAData(context, view.getUserId()));
        } else {
            param.setCell(messenger.getCell());
            param.setIdNo(view.getUserId());
        }
        LoginModel.getNet(context).checkUserIdentity(param, new LoginServiceCallback<BaseResponse>(view) {
            @Override
            protected boolean handleResponse(BaseResponse response) {
                // Returning true marks the errno as handled here; returning false hands any other
                // code back to LoginServiceCallback's own handling.
                switch (response.errno) {
                    case 0:
                        // Success goes straight to face verification through a new
                        // VerifyFacePresenter that reuses this view and context.
                        new VerifyFacePresenter(CheckIdentityPresenter.this.view, context).verifyFace();
                        return true;

                    // A mismatch shows a failure dialog whose button callback is empty, then logs
                    // an impression event.
                    case 41010:
                        ((ICheckIdentityView) CheckIdentityPresenter.this.view).showTitleDialog(context.getString(R.string.login_unify_check_identity_fail),
                                context.getString(R.string.login_unify_str_know_btn),
                                v -> {});
                        new LoginOmegaUtil("pub_real_name_login_typewrg_sw").send();
                        return true;

                    default:
                        return false;
                }
            }
        });
    }
}
