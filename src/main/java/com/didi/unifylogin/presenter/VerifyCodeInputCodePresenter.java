/*
 * Handles entry of the code sent to a new phone number. nextOperate copies the typed code into the
 * shared messenger, sends it with the new cell to verifyCode, and finishes the flow with RESULT_OK
 * once the reply carries errno 0, saving its access token as the verify-code key; any other errno
 * clears the input. The phone and code-type accessors read and write the messenger's "new" cell
 * and code type instead of the ordinary ones, so the shared BaseCodePresenter logic works against
 * the number chosen on the previous screen.
 */
package com.didi.unifylogin.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.api.LoginPreferredConfig;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.pojo.request.VerifyCodeParam;
import com.didi.unifylogin.base.net.pojo.response.VerifyCodeResponse;
import com.didi.unifylogin.utils.LoginChoicePopUtil;
import com.didi.unifylogin.utils.RsaEncryptUtil;
import com.didi.unifylogin.utils.simplifycode.LoginServiceCallback;
import com.didi.unifylogin.view.ability.IVerifyCodeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入新验证码
 */
public class VerifyCodeInputCodePresenter extends BaseCodePresenter {

    public VerifyCodeInputCodePresenter(final IVerifyCodeView view, final Context context) {
        super(view, context);
    }

    /**
     * 更新视图
     */
    @Override
    public void updateView() {
        super.updateView();
        // The title comes from the preferred text adapter; an empty or null title leaves whatever
        // super.updateView() put on the view.
        String title = LoginPreferredConfig.getTextAdapter(messenger).getInputCodeTitle(context);
        if (!TextUtils.isEmpty(title)) {
            view.setTitle(title);
        }
    }

    /**
     * 下一步操作
     */
    @Override
    public void nextOperate() {
        getKey();
    }

    private void getKey() {
        // The typed code is written to the messenger first and read back on the next lines, so the
        // request always sends the messenger's copy.
        messenger.setNewCode(view.getCode());
        String cell = messenger.getNewCell();
        String code = messenger.getNewCode();
        view.showLoading(null);
        VerifyCodeParam param = new VerifyCodeParam(context, messenger.getSceneNum())
                .setCode(code);
        // Only one of the two cell fields is filled: the RSA-encrypted one when sensitive-info
        // encryption is on, otherwise the plain cell.
        if (LoginPreferredConfig.isSensitiveInfoEncrypt()) {
            param.setCellEncrypted(RsaEncryptUtil.getRSAData(context, cell));
        } else {
            param.setCell(cell);
        }

        LoginModel.getNet(context)
                .verifyCode(param, new LoginServiceCallback<VerifyCodeResponse>(view) {
                    @Override
                    protected boolean handleResponse(VerifyCodeResponse response) {
                        // Returning true tells the callback this override handled the reply; on
                        // any non-zero errno the code box is cleared and false is returned.
                        if (response.errno == 0) {
                            messenger.setVerifyCOdeKey(response.access_token);
                            view.onFlowFinish(Activity.RESULT_OK);
                            return true;
                        }

                        view.cleanCode();
                        return false;
                    }
                });
    }

    @Override
    public List<LoginChoicePopUtil.ChoiceItem> getChoices() {
        // The list is built once and cached in the inherited choiceItems field, so later calls
        // return the same list even if voice support changes afterwards; with no voice support it
        // stays empty.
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
        // Points the code screen at the new number stored by the phone-entry step rather than the
        // account's current cell.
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
