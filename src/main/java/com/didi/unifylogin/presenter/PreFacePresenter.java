/*
 * Presents the pre-face-login page: face verification is handed to a fresh VerifyFacePresenter
 * sharing this view and context, and the other-way buttons either switch to code login or close
 * the page.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;

import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.base.presenter.LoginBasePresenter;
import com.didi.unifylogin.presenter.ability.IPreFacePresenter;
import com.didi.unifylogin.utils.LoginOmegaUtil;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.view.ability.IPreFaceView;

public class PreFacePresenter extends LoginBasePresenter<IPreFaceView> implements IPreFacePresenter {

    public PreFacePresenter(IPreFaceView view, Context context) {
        super(view, context);
    }

    @Override
    public void verifyFace() {
        new VerifyFacePresenter(view, context).verifyFace();
    }

    @Override
    public void onOtherWayClick(int type) {
        // Type 1 returns before the guide-click event is sent, so only type 2 and any other value
        // reach the event below.
        if (type == 1) {
            // 走验证码登录
            setScene(LoginScene.SCENE_CODE_LOGIN);
            transform(LoginState.STATE_CODE);
            return;
        } else if (type == 2) {
            // 关闭人脸页面
            view.goBack();
        }
        new LoginOmegaUtil("pub_face_login_guide_ck").send();
    }
}
