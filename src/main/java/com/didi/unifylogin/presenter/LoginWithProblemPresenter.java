/*
 * Backs the "problem logging in" menu. Two options each set a scene, move to another login state
 * and send a click event; the third opens a help page in a web view.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;

import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.base.presenter.LoginBasePresenter;
import com.didi.unifylogin.presenter.ability.ILoginWithProblemPresenter;
import com.didi.unifylogin.utils.LoginOmegaUtil;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.LoginWebUtil;
import com.didi.unifylogin.view.ability.ILoginWithProblemView;

/**
 * 遇到登录问题Presenter
 */
public class LoginWithProblemPresenter extends LoginBasePresenter<ILoginWithProblemView>
        implements ILoginWithProblemPresenter {

    public LoginWithProblemPresenter(ILoginWithProblemView view, Context context) {
        super(view, context);
    }

    /**
     * 无法使用原手机号，跳转到更换手机号页面
     */
    @Override
    public void gotoRetrievePhone() {
        // The scene is set before transform so the confirm-phone state runs under the retrieve
        // scene.
        setScene(LoginScene.SCENE_RETRIEVE);
        transform(LoginState.STATE_CONFIRM_PHONE);
        new LoginOmegaUtil("pub_no_longer_used_ck").send();
    }

    /**
     * 手机号丢失，跳转到身份认证页面
     */
    @Override
    public void gotoCertificationPage() {
        // Same order: the certification scene is set before the identity-phone state.
        setScene(LoginScene.SCENE_CERTIFICATION_LOGIN);
        transform(LoginState.STATE_IDENTITY_PHONE);
        new LoginOmegaUtil("pub_mobile_phone_lost_ck").send();
    }

    @Override
    public void gotoProblemWeb() {
        // Opens the help page from the view's activity.
        LoginWebUtil.showWebView(view.getBaseActivity(), "https://help.example/login-problem", null, null, true);
    }
}
