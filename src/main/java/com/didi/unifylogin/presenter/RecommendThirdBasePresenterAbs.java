/*
 * Builds the third-party login list for a page that promotes one recommended channel, and starts
 * login with a chosen channel. getThirdPartyLoginList must run before toLogin, because it is what
 * stores the recommended channel in recommendThirdLogin and sets the button text; toLogin does
 * nothing while that field is null. Starting a login shows a loading state, then opens one-key
 * login or hands off to toThirdPartyLogin, and shows an error instead when the channel reports
 * itself unsupported.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;

import com.didi.one.unifylogin.login.R;
import com.didi.thirdpartylogin.base.AbsThirdPartyLoginBase;
import com.didi.thirdpartylogin.base.ThirdPartyLoginManager;
import com.didi.unifylogin.base.manager.LoginFragmentManager;
import com.didi.unifylogin.onekey.OneKeyLoginHelper;
import com.didi.unifylogin.onekey.OneKeyPhoneLogin;
import com.didi.unifylogin.presenter.ability.IThirdLoginPresenter;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.utils.LoginOmegaUtil;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.view.ability.IRecommendThirdView;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐第三方基类
 */
public class RecommendThirdBasePresenterAbs extends AbsLoginHomeBasePresenter<IRecommendThirdView> implements IThirdLoginPresenter {
    /**
     * Channel whose getChannel equals the messenger's recommended type, set while the list is
     * built; stays null if none matches.
     */
    AbsThirdPartyLoginBase recommendThirdLogin;

    public RecommendThirdBasePresenterAbs(IRecommendThirdView view, Context context) {
        super(view, context);
    }

    @Override
    public List<AbsThirdPartyLoginBase> getThirdPartyLoginList() {
        ThirdPartyLoginManager.filterUnsupported();
        // The recommended channel and every one-key entry are kept out of this list; a single
        // OneKeyPhoneLogin is appended at the end whenever the manager returns a non-null list.
        List<AbsThirdPartyLoginBase> thirdPartyList = new ArrayList<>(5);
        List<AbsThirdPartyLoginBase> loginList = ThirdPartyLoginManager.getThirdPartyLogins();
        if (loginList != null) {
            List<String> availableLoginType = LoginStore.getInstance().getAvailableLoginType();
            for (AbsThirdPartyLoginBase loginBase : loginList) {
                if (loginBase.isOneKeyLogin()) {
                    continue;
                }
                if (loginBase.getChannel().equals(messenger.getRecommendThirdType())) {
                    recommendThirdLogin = loginBase;
                    view.setButtonTxt(context.getString(R.string.login_unify_recommend_third_btn, loginBase.getText()));
                    view.setThirdChannel(loginBase.getChannel());
                    continue;
                }
                // With type validity off every remaining channel is listed; with it on, a null
                // allowed list also lists all, otherwise only channels named in it, e.g. an
                // allowed list ["a"] keeps channel "a" and drops "b".
                if (!LoginStore.getInstance().getLoginTypeValidity()) {
                    thirdPartyList.add(loginBase);
                } else {
                    if (availableLoginType == null) {
                        thirdPartyList.add(loginBase);
                    } else {
                        if (availableLoginType.contains(loginBase.getChannel())) {
                            thirdPartyList.add(loginBase);
                        }
                    }
                }
            }
            ThirdPartyLoginManager.getAbsOneKeyLogin();
            thirdPartyList.add(new OneKeyPhoneLogin(context, this, view, null));
        }
        return thirdPartyList;
    }

    @Override
    public void toLogin() {
        if (recommendThirdLogin != null) {
            getThirdPartyToken(recommendThirdLogin, true);
        }
    }

    @Override
    public void loginTypeNotAvailable() {
        LoginFragmentManager.transform(null, LoginState.STATE_INPUT_PHONE, view);
    }

    /**
     * useDefaultTemplate picks the loading style: true, as passed by toLogin, shows loading on the
     * button, false shows page-wide loading. The click event is sent on every non-null call,
     * whether the channel is supported or not.
     */
    public void getThirdPartyToken(AbsThirdPartyLoginBase absThirdPartyLoginBase, boolean useDefaultTemplate) {
        if (absThirdPartyLoginBase == null) {
            return;
        }
        if (absThirdPartyLoginBase.isSupport()) {
            if (!useDefaultTemplate) {
                view.showLoading(null);
            } else {
                view.showBtnLoading();
            }

            // 一键登录
            if (absThirdPartyLoginBase.isOneKeyLogin()) {
                OneKeyLoginHelper.openOneKey(view, context);
            } else {
                toThirdPartyLogin(absThirdPartyLoginBase, useDefaultTemplate);
            }
        } else {
            if (absThirdPartyLoginBase.isOneKeyLogin()) {
                view.showError(context.getResources().getString(R.string.login_unify_onekey_get_token_error));
                new LoginOmegaUtil("tone_p_x_onekeylogin_fail").add("error_type", "getphone").send();
            } else {
                view.showError(context.getResources().getString(R.string.login_unify_third_party_get_token_error));
            }
        }
        new LoginOmegaUtil("tone_p_x_login_social_ck", absThirdPartyLoginBase).send();
    }

}
