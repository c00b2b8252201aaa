/*
 * Binds a new phone number to the account once its code has been entered. nextOperate optionally
 * clears the session id, then calls setCell. setCell gathers the new code and code type, session
 * id, LoginStore token, old cell and new cell into a SetCellParam, calls the setCell service and
 * routes by errno: it finishes the flow, moves to another login state, asks for confirmation,
 * opens the face page or starts the four-element real-name check. Confirming the dialog calls
 * setCell again with checkChangeable false. isRealNameBack marks a call made after the real-name
 * check; such calls record extra tracking and do not start that check again.
 */
package com.didi.unifylogin.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.api.LoginPreferredConfig;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.base.net.pojo.request.SetCellParam;
import com.didi.unifylogin.base.net.pojo.response.SetCellResponse;
import com.didi.unifylogin.config.ConfigType;
import com.didi.unifylogin.listener.ListenerManager;
import com.didi.unifylogin.listener.pojo.FaceParam;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.utils.CertificationController;
import com.didi.unifylogin.utils.LoginChoicePopUtil;
import com.didi.unifylogin.utils.LoginOmegaUtil;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.RsaEncryptUtil;
import com.didi.unifylogin.utils.simplifycode.LoginServiceCallback;
import com.didi.unifylogin.view.ability.IVerifyCodeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入新手机号验证码
 */
public class VerifyNewCodePresenter extends BaseCodePresenter {
    public VerifyNewCodePresenter(final IVerifyCodeView view, final Context context) {
        super(view, context);
    }

    /**
     * 下一步操作 -- 绑定新手机号
     */
    @Override
    public void nextOperate() {
        // The previous session id is kept only when new retrieve is TREATMENT; otherwise it is
        // nulled, so the request goes out without the session from an earlier face step.
        if (LoginPreferredConfig.isEnableNewRetrieve() != ConfigType.TREATMENT) {
            messenger.setSessionId(null);
        }
        // The first attempt is never marked as a return from real-name checking and asks the
        // server to check whether the number can be changed.
        setCell(false, true);
    }

    /**
     * 绑定新手机号
     * <p>
     * isRealNameBack：是否为实名认证后返回
     */
    @Override
    public void setCell(boolean isRealNameBack, boolean checkChangeable) {
        view.showLoading(null);

        // The typed code is saved to the messenger before the param is built, because the param
        // reads it back from there.
        messenger.setNewCode(view.getCode());

        boolean hasEncryptedCell = !TextUtils.isEmpty(messenger.getEncryptedCell());
        // Snatch checking is always requested; only checkChangeable varies between the first
        // attempt (true) and the dialog's confirm (false).
        SetCellParam param = new SetCellParam(context, getSceneNum())
                .setCheckChangeable(checkChangeable).setCheckSnatchable(true)
                .setNewCode(messenger.getNewCode())
                .setNewCodeType(messenger.getNewCodeType())
                .setSessionId(messenger.getSessionId())
                .setTicket(LoginStore.getInstance().getToken());


        // Version 1 and the verify type are added only when both the retrieve scene and
        // new-retrieve TREATMENT hold; other scenes send neither.
        if (getScene() == LoginScene.SCENE_RETRIEVE
                && LoginPreferredConfig.isEnableNewRetrieve() == ConfigType.TREATMENT) {
            param.setVersion(1);
            param.setVerifyType(messenger.getVerifyType());
        }

        // With an encrypted cell present, encryptedCell is set, the plain cell is forced to "",
        // and the RSA cell is sent whatever the sensitive-info setting. Without one, encryptedCell
        // is "" and the old cell follows that setting.
        if (hasEncryptedCell) {
            param.setEncryptedCell(messenger.getEncryptedCell());
            param.setCell("");
            param.setCellEncrypted(RsaEncryptUtil.getRSAData(context, messenger.getCell()));
        } else {
            param.setEncryptedCell("");
            if (LoginPreferredConfig.isSensitiveInfoEncrypt()) {
                param.setCellEncrypted(RsaEncryptUtil.getRSAData(context, messenger.getCell()));
            } else {
                param.setCell(messenger.getCell());
            }
        }

        // The new cell's encoding depends only on the sensitive-info setting, not on whether an
        // encrypted old cell existed.
        if (LoginPreferredConfig.isSensitiveInfoEncrypt()) {
            param.setNewCellEncrypted(RsaEncryptUtil.getRSAData(context, messenger.getNewCell()));
        } else {
            param.setNewCell(messenger.getNewCell());
        }

        LoginModel.getNet(context).setCell(param, new LoginServiceCallback<SetCellResponse>(view) {
            @Override
            protected boolean handleResponse(final SetCellResponse response) {
                // Loading is hidden for every reply before any branch, including replies that move
                // to another state.
                view.hideLoading();
                // Real-name result tracking is sent only for calls made after returning from the
                // real-name check; the SMS result event is sent for every reply.
                if (isRealNameBack) {
                    new LoginOmegaUtil("tone_p_x_real_name_auth_result_sw").add("errno", response.errno).send();
                }
                new LoginOmegaUtil("pub_phoechange_new_sms_result_sw").add("errno", response.errno).send();
                switch (response.errno) {
                    case 0:
                        // The new number is saved to LoginStore before the flow finishes, so
                        // callers reading the store after RESULT_OK see it.
                        LoginStore.getInstance().setAndSavePhone(messenger.getNewCell());
                        view.onFlowFinish(Activity.RESULT_OK);
                        return true;
                    case 41000:
                        transform(LoginState.STATE_CODE);
                        return true;

                    case 41033:
                        // Both the prompt's URL and the whole prompt are stored for the
                        // pre-certification state, which reads them from the messenger.
                        messenger.setWebUrl(response.prompt.getUrl());
                        messenger.setPromptPageData(response.prompt);
                        transform(LoginState.STATE_PRE_CERTIFICATION);
                        return true;

                    case 41017:
                        // The server's text is preferred; when it is empty, the error field is
                        // shown instead.
                        showChangeDialog(TextUtils.isEmpty(response.text) ? response.error : response.text);
                        return true;

                    case 41018:
                        messenger.setPromptPageData(response.prompt);
                        transform(LoginState.STATE_CONFIRM_SNATCH);
                        return true;

                    case 41023:
                        messenger.setPromptPageData(response.prompt);
                        transform(LoginState.STATE_SETCELL_ERROR);
                        return true;

                    case 41030:
                        // The session id is stored so the next setCell call sends it, unless
                        // nextOperate clears it first because new retrieve is not TREATMENT.
                        messenger.setSessionId(response.sessionId);
                        openFace(response.sessionId, response.accessToken);
                        return true;

                    case 41003:
                        // 走真名认证
                        if (!isRealNameBack) {
                            CertificationController.checkFourElements(view.getBaseActivity(), messenger);
                            new LoginOmegaUtil("tone_p_x_real_name_auth_sw").send();
                        }
                        return true;
                    default:
                        // Unlisted errnos show the code error and return false, leaving the reply
                        // unhandled by this override.
                        view.showCodeError();
                        break;
                }
                return false;
            }
        });
    }

    private void openFace(final String sessionId, final String accessToken) {
        // 进人脸核身
        FaceParam faceParam = new FaceParam();
        faceParam.setSessionId(sessionId);
        faceParam.setAccessToken(accessToken);
        ListenerManager.getFaceListener().openFaceWebPageFromBiz(faceParam, OPEN_FACE);
    }

    /**
     * 显示弹窗
     */
    private void showChangeDialog(final String msg) {
        // Confirming resends with checkChangeable false and isRealNameBack false; cancelling
        // clears the typed code. this.view is needed because the lambda parameter named view
        // shadows the field.
        view.showInfoDialog(context.getString(R.string.login_unify_confirm_set_phone), msg, context.getString(R.string.login_unify_dialog_change_btn), context.getString(R.string.login_unify_str_cancel_btn), view -> {
            setCell(false, false);
            new LoginOmegaUtil("pub_change_phone_number_popconfirmok_ck").send();
        }, view -> {
            this.view.cleanCode();
            new LoginOmegaUtil("pub_change_phone_number_popconfirmcancel_ck").send();
        });
        // The impression event is sent right after the dialog is requested, before either button
        // is pressed.
        new LoginOmegaUtil("pub_change_phone_number_popconfirm_sw").send();
    }

    @Override
    public List<LoginChoicePopUtil.ChoiceItem> getChoices() {
        // The list is cached after the first call; it holds one item labelled with the voice
        // string only if voice was supported at that moment.
        if (choiceItems == null) {
            choiceItems = new ArrayList<>();
            if (messenger.isVoiceSupport()) {
                choiceItems.add(new LoginChoicePopUtil.ChoiceItem(1, context.getString(R.string.login_unify_choice_voice)));
            }
        }
        return choiceItems;
    }

    @Override
    public String getPhone() {
        // The code screen sends codes to and shows the new number, not the account's current one.
        return messenger.getNewCell();
    }

    @Override
    public int getCodeType() {
        return messenger.getNewCodeType();
    }

    @Override
    public void setCodeType(final int codeType) {
        messenger.setNewCodeType(codeType);
    }
}
