/*
 * Checks a code the user enters to verify personal information. nextOperate saves the code to the
 * messenger and builds a VerifyPersonInfoParam from LoginStore's uid, verify session id and app id
 * plus the code and cell, then calls verifyPersonInfo. Every reply first writes its remain value
 * into the messenger's temp data as a string. With errno 0 the token is handed on. With 53001 or
 * 41073 the error and code error are shown and the countdown is set to remain. With 41072 the
 * error is shown, the not-received entry is made visible and the view goes back.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.api.LoginPreferredConfig;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.pojo.request.VerifyPersonInfoParam;
import com.didi.unifylogin.base.net.pojo.response.VerifyPersonInfoResponse;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.utils.LoginLog;
import com.didi.unifylogin.utils.LoginOmegaUtil;
import com.didi.unifylogin.utils.RsaEncryptUtil;
import com.didi.unifylogin.utils.simplifycode.LoginServiceCallback;
import com.didi.unifylogin.view.ability.IVerifyCodeView;

/**
 * 验证-输入验证码
 */
public class VerifyPersonInfoPresenter extends BaseCodePresenter {

    public VerifyPersonInfoPresenter(final IVerifyCodeView view, final Context context) {
        super(view, context);
    }

    /**
     * An empty override, so calls to startCountDown here start nothing; the countdown is set only
     * from a reply's remain value.
     */
    @Override
    public void startCountDown() {
        // 占位
    }

    /**
     * 下一步操作
     */
    @Override
    public void nextOperate() {
        view.showLoading(context.getString(R.string.login_unify_code_verifying));
        // The typed code is stored first and read back from the messenger as the verify data.
        messenger.setCode(view.getCode());
        // The data length is sent as a fixed 6, whatever the length of the typed code.
        VerifyPersonInfoParam verifyParam = new VerifyPersonInfoParam(context, getSceneNum())
                .setUid(LoginStore.getInstance().getUid())
                .setVerifySessionId(LoginStore.getInstance().getVerifySessionId())
                .setDataLen(6)
                .setAppId(LoginStore.getInstance().getAppId())
                .setVerifyData(messenger.getCode());
        // The cell is sent RSA-encrypted or plain depending on the sensitive-info setting, never
        // in both fields.
        if(LoginPreferredConfig.isSensitiveInfoEncrypt()) {
            verifyParam.setCellEncrypted(RsaEncryptUtil.getRSAData(context, messenger.getCell()));
        } else {
            verifyParam.setCell(messenger.getCell());
        }
        LoginModel.getNet(context).verifyPersonInfo(verifyParam, new LoginServiceCallback<VerifyPersonInfoResponse>(view) {
            @Override
            protected boolean handleResponse(final VerifyPersonInfoResponse response) {
                // This runs before the switch for every errno, including success; a remain of 0 is
                // stored as "0".
                messenger.setTempData(String.valueOf(response.remain));
                switch (response.errno) {
                    case 0:
                        handToken(response);
                        return true;

                    case 53001:
                        // 剩余次数为0
                        LoginLog.write(TAG, "times is 0");
                        // The server's error text is shown when non-empty; otherwise the local
                        // frequent-operation string is used.
                        view.showError(!TextUtils.isEmpty(response.error) ? response.error : context.getString(R.string.login_unify_frequent_operation));
                        LoginOmegaUtil.trackEvent("pub_pas_login_authentication_fre_sw");
                        view.showCodeError();
                        // The countdown is reset to the server's remain value after each failure
                        // of this kind.
                        view.setCountDownTime(response.remain);
                        return true;

                    case 41072:
                        // 验证session过期
                        LoginLog.write(TAG, "session overdue");
                        // On an expired session the timeout string is the fallback message, and
                        // the view goes back instead of staying on the code entry.
                        view.showError(!TextUtils.isEmpty(response.error) ? response.error : context.getString(R.string.login_unify_request_timeout));
                        LoginOmegaUtil.trackEvent("pub_pas_login_authentication_overtime_sw");
                        // 显示收不到验证码
                        view.setNotReceiveVisibility(View.VISIBLE);
                        view.goBack();
                        return true;

                    case 41073:
                        // 验证失败
                        LoginLog.write(TAG, "verify failed");
                        // A failed check reuses the request-timeout string as its fallback and,
                        // like 53001, resets the countdown to remain.
                        view.showError(!TextUtils.isEmpty(response.error) ? response.error : context.getString(R.string.login_unify_request_timeout));
                        view.showCodeError();
                        view.setCountDownTime(response.remain);
                        return true;

                    default:
                        // Unlisted errnos show the code error, track the errno and return false so
                        // this override does not mark the reply as handled.
                        view.showCodeError();
                        new LoginOmegaUtil("tone_p_x_login_fail_sw").add("errno", response.errno).send();
                        break;
                }
                return false;
            }
        });
    }

    /**
     * It only opens the no-code dialog; no request is made here.
     */
    @Override
    public void notReceiveCode() {
        // 未收到验证码
        view.showNoCodeDialog();
    }
}
