/*
 * Drives the identity-certification step of a phone-number change. openCertification opens a web
 * certification page with the temporary token, a two-letter language and the current phone,
 * throttled so rapid taps open it once; checkResult then submits the old and new phone numbers
 * with the new code to setCell and reacts to the response errno. Both read their inputs from the
 * shared messenger, which must already hold the web URL, the phones and the new code.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.api.LoginPreferredConfig;
import com.didi.unifylogin.base.api.BaseListenerContainer;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.LoginNetParamListener;
import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.base.net.pojo.entity.PromptPageData;
import com.didi.unifylogin.base.net.pojo.request.SetCellParam;
import com.didi.unifylogin.base.net.pojo.response.SetCellResponse;
import com.didi.unifylogin.base.presenter.LoginBasePresenter;
import com.didi.unifylogin.config.ConfigType;
import com.didi.unifylogin.presenter.ability.IPreCertificationPresenter;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.utils.CertificationController;
import com.didi.unifylogin.utils.LoginLog;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.RsaEncryptUtil;
import com.didi.unifylogin.utils.simplifycode.LoginServiceCallback;
import com.didi.unifylogin.view.ability.IPreCertificationView;

/**
 * Modify phone Certification
 */
public class SetPhoneCertificationPresenter extends LoginBasePresenter<IPreCertificationView> implements
        IPreCertificationPresenter {

    public SetPhoneCertificationPresenter(IPreCertificationView view, Context context) {
        super(view, context);
    }

    @Override
    public void openCertification() {
        String url = messenger.getWebUrl();
        // An empty URL shows a network error and logs, without touching the open-time throttle.
        if (TextUtils.isEmpty(url)) {
            view.showError(R.string.login_unify_net_error);
            LoginLog.write(TAG + "openCertification() url is empty");
            return;
        }

        long nowTime = System.currentTimeMillis();
        // Calls within 500 ms of the last open are dropped, e.g. a call at 1000 ms after one at
        // 700 ms is ignored; the stamp is updated only for calls that pass this check.
        if (nowTime - lastOepnTime < 500) {
            return;
        }

        lastOepnTime = System.currentTimeMillis();

        // 获取当前语言环境
        String language = "";
        LoginNetParamListener paramListener = BaseListenerContainer.getNetParamListener();
        if (paramListener != null) {// 集成层提供语言选择
            language = paramListener.getLanguage();
            // Keeps only the first two characters, e.g. "en-US" becomes "en"; an empty or
            // two-character value passes unchanged.
            if (!TextUtils.isEmpty(language) && language.length() > 2) {
                language = language.substring(0, 2);
            }
        } else {// 默认取当前中文环境; 国际化环境自己集成
            language = "zh";
        }

        CertificationController
                .openCertification(view.getBaseActivity()
                        , url
                        , LoginStore.getInstance().getTemporaryToken()
                        , language
                        , messenger.getCell()
                );
    }

    @Override
    public void checkResult() {
        view.showLoading(null);
        SetCellParam param = new SetCellParam(context, getSceneNum())
                .setCheckChangeable(false)
                .setNewCode(messenger.getNewCode())
                .setNewCodeType(messenger.getNewCodeType())
                .setTicket(LoginStore.getInstance().getToken());
        // In the retrieve scene with the new-retrieve config set to TREATMENT, the request is
        // marked version 1 and carries the verify type.
        if (getScene() == LoginScene.SCENE_RETRIEVE && LoginPreferredConfig.isEnableNewRetrieve() == ConfigType.TREATMENT) {
            param.setVersion(1);
            param.setVerifyType(messenger.getVerifyType());
        }
        // Without an encrypted cell the old phone is sent encrypted or plain per config; with one,
        // the encrypted cell is sent, the plain cell is blanked and the RSA-encrypted cell is
        // added regardless of config.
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
                        view.hideLoading();
                        // Loading is hidden first; then errno 0 saves the new phone and ends the
                        // flow, 41000 moves to the code state, 41033 returns true with no further
                        // view change, and any other value returns false.
                        switch (response.errno) {
                            case 0:
                                LoginStore.getInstance().setAndSavePhone(messenger.getNewCell());
                                view.onFlowFinish(-1);
                                return true;
                            case 41000:
                                transform(LoginState.STATE_CODE);
                                return true;
                            case 41033:
                                return true;
                            default:
                                break;
                        }
                        return false;
                    }
                }

        );
    }

    @Override
    public PromptPageData getPromptPageData() {
        return messenger.getPromptPageData();
    }

    @Override
    public void goFillNextInfo() {

    }

    /**
     * Time of the last certification open in epoch milliseconds; zero lets the first call through.
     */
    private long lastOepnTime = 0;

}
