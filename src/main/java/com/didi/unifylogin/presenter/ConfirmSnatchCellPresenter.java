/*
 * Runs the confirmation step for taking over ("snatching") a phone number: setCell builds one
 * SetCellParam from the shared messenger and LoginStore, sends it, and acts on the errno. Some
 * answers lead back into setCell. Errno 41017 opens a dialog whose change button calls
 * setCell(false, false), and errno 41030 saves a session id in the messenger that the next setCell
 * sends. Errno 41003 starts a real-name check that a later call marks through isRealNameBack. On
 * errno 0 the new cell is saved in LoginStore as the phone and the flow ends with RESULT_OK.
 */
package com.didi.unifylogin.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.api.LoginPreferredConfig;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.base.net.pojo.request.SetCellParam;
import com.didi.unifylogin.base.net.pojo.response.SetCellResponse;
import com.didi.unifylogin.base.presenter.LoginBasePresenter;
import com.didi.unifylogin.config.ConfigType;
import com.didi.unifylogin.listener.ListenerManager;
import com.didi.unifylogin.listener.pojo.FaceParam;
import com.didi.unifylogin.presenter.ability.IConfirmSnatchPresenter;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.utils.CertificationController;
import com.didi.unifylogin.utils.LoginOmegaUtil;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.RsaEncryptUtil;
import com.didi.unifylogin.utils.simplifycode.LoginServiceCallback;
import com.didi.unifylogin.view.ability.IPromptView;

//抢绑确认界面的逻辑
public class ConfirmSnatchCellPresenter extends LoginBasePresenter<IPromptView> implements IConfirmSnatchPresenter {

    public ConfirmSnatchCellPresenter(IPromptView view, Context context) {
        super(view, context);
    }

    /**
     * 设置新手机号
     *
     * @param isRealNameBack 是否实名认证回流
     *
     * @param isCheckChangeable 是否需要检查可换绑性
     */
    @Override
    public void setCell(boolean isRealNameBack, boolean isCheckChangeable) {
        // Loading is shown before the request; handleResponse hides it first thing, before any
        // branch.
        view.showLoading(null);
        // Worked out once and used to choose which field carries the current cell.
        final boolean hasEncryptedCell = !TextUtils.isEmpty(messenger.getEncryptedCell());

        // The snatchable check is always turned off, while the changeable check follows the
        // caller; the LoginStore token is sent as the ticket.
        SetCellParam setCellParam = new SetCellParam(context, getSceneNum())
                .setCheckChangeable(isCheckChangeable)
                .setCheckSnatchable(false)
                .setNewCode(messenger.getNewCode())
                .setNewCodeType(messenger.getNewCodeType())
                .setSessionId(messenger.getSessionId())
                .setTicket(LoginStore.getInstance().getToken());

        // Version 1 and the chosen verify type are added only in the retrieve scene when the
        // new-retrieve config is TREATMENT.
        if (getScene() == LoginScene.SCENE_RETRIEVE && LoginPreferredConfig.isEnableNewRetrieve() == ConfigType.TREATMENT) {
            setCellParam.setVersion(1);
            setCellParam.setVerifyType(messenger.getVerifyType());
        }

        // The current cell is encoded the same way as in ConfirmPhonePresenter.getIdentity: with
        // an encrypted cell present, the plain field is emptied but an RSA copy is always added.
        if (hasEncryptedCell) {
            setCellParam.setEncryptedCell(messenger.getEncryptedCell());
            setCellParam.setCell("");
            setCellParam.setCellEncrypted(RsaEncryptUtil.getRSAData(context, messenger.getCell()));
        } else {
            setCellParam.setEncryptedCell("");
            if (LoginPreferredConfig.isSensitiveInfoEncrypt()) {
                setCellParam.setCellEncrypted(RsaEncryptUtil.getRSAData(context, messenger.getCell()));
            } else {
                setCellParam.setCell(messenger.getCell());
            }
        }

        // The new cell is encoded on its own, and only the sensitive-info flag decides its form.
        if (LoginPreferredConfig.isSensitiveInfoEncrypt()) {
            setCellParam.setNewCellEncrypted(RsaEncryptUtil.getRSAData(context, messenger.getNewCell()));
        } else {
            setCellParam.setNewCell(messenger.getNewCell());
        }
        LoginModel.getNet(context).setCell(setCellParam, new LoginServiceCallback<SetCellResponse>(view) {
            @Override
            protected boolean handleResponse(SetCellResponse response) {
                view.hideLoading();

                // The real-name result event, carrying the errno, is logged only when this call
                // follows a return from real-name authentication.
                if (isRealNameBack) {
                    new LoginOmegaUtil("tone_p_x_real_name_auth_result_sw").add("errno", response.errno).send();
                }

                switch (response.errno) {
                    case 41000: {
                        transform(LoginState.STATE_CODE);
                        return true;
                    }
                    case 41017: {
                        //二次确认
                        showChangeDialog(TextUtils.isEmpty(response.text) ? response.error : response.text);
                        return true;
                    }
                    case 41003: {
                        // On the first pass the four-element certification is started; when the
                        // call already follows real-name authentication, the errno is treated as
                        // handled without any UI, so the flow does not start certification a
                        // second time.
                        if (!isRealNameBack) {
                            CertificationController.checkFourElements(view.getBaseActivity(), messenger);
                            new LoginOmegaUtil("tone_p_x_real_name_auth_sw").send();
                        }
                        return true;
                    }
                    case 41033: {
                        // The prompt URL and page data go into the messenger before the state
                        // change, so the pre-certification state finds them there.
                        messenger.setWebUrl(response.prompt.getUrl());
                        messenger.setPromptPageData(response.prompt);
                        transform(LoginState.STATE_PRE_CERTIFICATION);
                        return true;
                    }
                    case 41030: {
                        // The session id is kept in the messenger, so the next setCell sends it
                        // through setSessionId after face verification.
                        messenger.setSessionId(response.sessionId);
                        openFace(response.sessionId, response.accessToken);
                        return true;
                    }
                    case 0: {
                        // The new cell is saved as the stored phone before the flow finishes with
                        // RESULT_OK.
                        LoginStore.getInstance().setAndSavePhone(messenger.getNewCell());
                        view.onFlowFinish(Activity.RESULT_OK);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Confirming re-sends setCell with isRealNameBack false and isCheckChangeable false, so the
     * second request skips the changeable check; cancel does nothing, and the page stays open.
     */
    private void showChangeDialog(String title) {
        view.showInfoDialog(context.getString(R.string.login_unify_confirm_set_phone), title,
                context.getString(R.string.login_unify_dialog_change_btn), context.getString(R.string.login_unify_str_cancel_btn), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setCell(false, false);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
    }

    /**
     * 启动face验证
     */
    private void openFace(String sessionId, String accessToken) {
        // The face page is opened with the session id and access token from the 41030 response and
        // the inherited OPEN_FACE request code.
        FaceParam param = new FaceParam();
        param.setSessionId(sessionId);
        param.setAccessToken(accessToken);
        ListenerManager.getFaceListener().openFaceWebPageFromBiz(param, OPEN_FACE);
    }
}
