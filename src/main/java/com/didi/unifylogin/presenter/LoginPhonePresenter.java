/*
 * Drives the phone-number entry screen. toLogin sends the typed number to the gatekeeper request,
 * plain or RSA-encrypted depending on config. The response fields are copied into the shared
 * messenger and LoginStore. Then either the view is asked to pick among several roles, or goLogin
 * routes by the single role's login_type to a password, face, ID-card or code page.
 * getThirdPartyLoginList narrows the provider list by the stored allowed login types.
 * loginWithProblem saves the typed number before the base handling runs.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.didi.one.unifylogin.login.R;
import com.didi.thirdpartylogin.base.AbsThirdPartyLoginBase;
import com.didi.thirdpartylogin.base.ThirdPartyLoginManager;
import com.didi.unifylogin.api.LoginPreferredConfig;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.base.net.pojo.request.GateKeeperParam;
import com.didi.unifylogin.base.net.pojo.response.GateKeeperResponse;
import com.didi.unifylogin.listener.ListenerManager;
import com.didi.unifylogin.presenter.ability.IInputPhonePresenter;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.utils.LoginOmegaUtil;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.RsaEncryptUtil;
import com.didi.unifylogin.utils.simplifycode.LoginServiceCallback;
import com.didi.unifylogin.view.ability.IInputPhoneView;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入手机号
 */
public class LoginPhonePresenter extends AbsLoginHomeBasePresenter<IInputPhoneView> implements IInputPhonePresenter {

    public LoginPhonePresenter(IInputPhoneView view, Context context) {
        super(view, context);
    }

    @Override
    public void toLogin() {
        ListenerManager.getBeforeRegisterInterceptor();
        gateKeeper();
    }

    /**
     * 进行下一步操作，gatekeeper自动判断下一步跳转
     */
    private void gateKeeper() {
        view.showBtnLoading();
        // The number is stored in messenger first so both encryption branches and later screens
        // read the same value.
        messenger.setCell(view.getPhone());
        ThirdPartyLoginManager.getAbsOneKeyLogin();
        GateKeeperParam param = new GateKeeperParam(context, getSceneNum()).setPreCell("");
        // Only one of the two cell fields is filled, chosen by the global sensitive-info flag.
        if (LoginPreferredConfig.isSensitiveInfoEncrypt()) {
            param.setCellEncrypted(RsaEncryptUtil.getRSAData(context, messenger.getCell()));
        } else {
            param.setCell(messenger.getCell());
        }
        LoginModel.getNet(context).gatekeeper(param, new LoginServiceCallback<GateKeeperResponse>(view) {
            @Override
            protected boolean handleResponse(GateKeeperResponse info) {
                // Each handled case returns true; any other errno is logged with its code and
                // false is returned to LoginServiceCallback.
                switch (info.errno) {
                    case 0:
                        // A zero errno with no roles is still shown as an error: the server's text
                        // if present, otherwise the generic network-error string.
                        if (info.roles == null) {
                            view.showError(TextUtils.isEmpty(info.error) ? context.getResources().getString
                                    (R.string.login_unify_net_error) : info.error);
                            return true;
                        }
                        // Gatekeeper fields are copied before navigating so that the page reached
                        // next can read them from messenger and LoginStore.
                        LoginStore.getInstance().setUserType(info.usertype);
                        messenger.setUserType(info.usertype);
                        messenger.setHideEmail(info.email);
                        messenger.setCredential(info.credential);
                        messenger.setFaceDes(info.faceDes);
                        messenger.setBackUpEntry(info.backUpEntry);
                        messenger.setSignupText(info.signupText);

                        // With two or more roles the double-id flag is saved and the view lets the
                        // user choose. With exactly one role, its id is saved and its login_type
                        // picks the page.
                        if (info.roles.size() > 1) {
                            //多身份
                            LoginStore.getInstance().setAndSaveDoubleId(true);
                            view.selectDoubleIdentity(info.roles);
                        } else {
                            LoginStore.getInstance().setAndSaveDoubleId(false);
                            LoginStore.getInstance().setAndSaveRole(info.roles.get(0).id);
                            goLogin(info.roles.get(0).login_type);
                        }
                        // These events are sent for both role branches after routing. The new-user
                        // event is sent only when the store marks the user as new.
                        new LoginOmegaUtil("tone_p_x_login_user_enter").send();

                        new LoginOmegaUtil("tone_p_x_login_confm_usertype_ck").send();
                        if (OneLoginFacade.getStore().isNewUser()) {
                            new LoginOmegaUtil("tone_p_x_login_confm_newuser_ck").send();
                        }

                        return true;
                    case 40001:
                        //手机号有误
                        ((IInputPhoneView) view).showPhoneError(info.error);
                        return true;

                    default:
                        new LoginOmegaUtil("tone_p_x_login_phone_check").add("errno", info.errno).send();

                        return false;
                }
            }
        });

    }


    /**
     * 根据login_type跳转
     *
     * @param loginType 1验证码登陆 2密码登录 4身份证登陆 8人脸识别登陆
     */
    @Override
    public void goLogin(int loginType) {
        // Every branch sets the scene before calling transform. preFaceOtherWayType records 2 for
        // password, 1 for ID card and 0 for face. Any other value, including 1, falls to code
        // login; for example, loginType 16 goes to STATE_CODE.
        switch (loginType) {
            case 2:
                //密码登录
                messenger.setPreFaceOtherWayType(2);
                setScene(LoginScene.SCENE_PWD_LOGIN);
                transform(LoginState.STATE_PASSWORD);
                break;
            case 4:
                //身份证登录
                messenger.setPreFaceOtherWayType(1);
                setScene(LoginScene.SCENE_FACE_LOGIN);
                transform(LoginState.STATE_PRE_FACE);
                break;
            case 8: // 刷脸登录
                messenger.setPreFaceOtherWayType(0);
                setScene(LoginScene.SCENE_FACE_LOGIN);
                transform(LoginState.STATE_PRE_FACE);
                break;
            default:
                //验证码登录
                view.showBtnLoading();
                setScene(LoginScene.SCENE_CODE_LOGIN);
                transform(LoginState.STATE_CODE);
                break;
        }
    }


    @Override
    public List<AbsThirdPartyLoginBase> getThirdPartyLoginList() {
        // Unsupported providers are filtered out before the list is read.
        ThirdPartyLoginManager.filterUnsupported();
        List<AbsThirdPartyLoginBase> thirdPartyLogins = ThirdPartyLoginManager
                .getThirdPartyLogins();
        //当前的策略优先级高
        List<String> availableLoginType = LoginStore.getInstance().getAvailableLoginType();
        // If the stored type list is marked invalid or is null, the providers are returned
        // unfiltered.
        if (!LoginStore.getInstance().getLoginTypeValidity() || availableLoginType == null) {
            return thirdPartyLogins;
        }
        // Otherwise a provider is kept only if the list names it. The one-key provider is matched
        // by the fixed key "onekey", the others by their channel. A null provider list yields an
        // empty list, not null.
        List<AbsThirdPartyLoginBase> list = new ArrayList<>(); //过滤后的集合
        if (thirdPartyLogins != null) {
            for (AbsThirdPartyLoginBase login : thirdPartyLogins) {
                if (login.isOneKeyLogin()) {
                    if (availableLoginType.contains("onekey")) {
                        list.add(login);
                    }
                } else {
                    if (availableLoginType.contains(login.getChannel())) {
                        list.add(login);
                    }
                }
            }
        }
        return list;
    }

    @Override
    public void loginWithProblem() {
        // The current input is saved so the problem flow knows which number the user typed.
        messenger.setCell(view.getPhone());
        super.loginWithProblem();
    }
}
