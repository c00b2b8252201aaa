/*
 * Signs a user in through face verification. verifyFace builds a sign-in request from the
 * messenger's session id and cell, attaches the policy names from LoginLawClauseUtil, shows the
 * button spinner and calls signInByFace. With errno 0 the returned business status is saved and
 * the token is handed on. With 41030 the session id and access token are stored and the face web
 * page is opened with OPEN_FACE. With 41000 the flow moves to the code state. The session id that
 * toVerifyFace writes to the messenger is the one the next verifyFace call sends.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;

import com.didi.unifylogin.api.LoginPreferredConfig;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.pojo.request.SignInByFaceParam;
import com.didi.unifylogin.base.net.pojo.response.SignInByFaceResponse;
import com.didi.unifylogin.base.presenter.LoginBasePresenter;
import com.didi.unifylogin.base.view.ability.ILoginBaseFragment;
import com.didi.unifylogin.config.ConfigType;
import com.didi.unifylogin.entrance.OneLoginActivity;
import com.didi.unifylogin.listener.ListenerManager;
import com.didi.unifylogin.listener.pojo.FaceParam;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.utils.LoginLawClauseUtil;
import com.didi.unifylogin.utils.LoginOmegaUtil;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.RsaEncryptUtil;
import com.didi.unifylogin.utils.simplifycode.SignInServiceCallback;

/**
 * 人脸识别
 */
public class VerifyFacePresenter extends LoginBasePresenter<ILoginBaseFragment> {
    public VerifyFacePresenter(final ILoginBaseFragment fragment, final Context context) {
        super(fragment, context);
    }

    public void verifyFace() {
        SignInByFaceParam param = new SignInByFaceParam(context, getSceneNum())
                .setSessionId(messenger.getSessionId());
        // The cell travels either RSA-encrypted or plain, depending on the global sensitive-info
        // setting, never in both fields.
        if (LoginPreferredConfig.isSensitiveInfoEncrypt()) {
            param.setCellEncrypted(RsaEncryptUtil.getRSAData(context, messenger.getCell()));
        } else {
            param.setCell(messenger.getCell());
        }
        // The second argument is true only when isShowOptionalClause returns ConfigType.TREATMENT;
        // the first is always false here.
        param.setPolicyNameList(LoginLawClauseUtil.INSTANCE.getSceneArray(false, OneLoginActivity.isShowOptionalClause() == ConfigType.TREATMENT));
        view.showBtnLoading();

        LoginModel.getNet(context).signInByFace(param, new SignInServiceCallback<SignInByFaceResponse>(view, this, true) {
            @Override
            protected boolean handleResponse(final SignInByFaceResponse response) {
                switch (response.errno) {
                    case 0:
                        // The business status is saved before handToken so it is already in
                        // LoginStore when the token is processed.
                        LoginStore.getInstance().setAndSaveBizStatus(response.getStatusData());
                        handToken(response);
                        return true;

                    case 41030:
                        // 进人脸核身
                        toVerifyFace(response);
                        return true;
                    case 41000:
                        transform(LoginState.STATE_CODE);
                        return true;
                    default:
                        // Any errno not listed above is only tracked, and false is returned so
                        // this override does not mark the reply as handled.
                        LoginOmegaUtil.trackEvent("tone_p_x_login_face_failtoast");
                        break;
                }
                return false;
            }
        });
    }

    /**
     * 跳转到活体页面验证
     */
    private void toVerifyFace(final SignInByFaceResponse response) {
        // Storing the new session id lets a later verifyFace call send it through setSessionId.
        messenger.setSessionId(response.sessionId);
        FaceParam faceParam = new FaceParam();
        faceParam.setAccessToken(response.accessToken);
        faceParam.setSessionId(response.sessionId);
        // OPEN_FACE is passed as the request identifier for the face page opened through the
        // globally registered face listener.
        ListenerManager.getFaceListener().openFaceWebPageFromBiz(faceParam, OPEN_FACE);
    }
}
