/*
 * Starts the third-party or one-key token flow for a login fragment. getThirdPartyToken checks
 * whether the given login channel is supported, shows a loading state on the view, and hands off
 * either to toThirdPartyLogin or to OneKeyLoginHelper. An unsupported channel gets an error
 * message instead. Every call with a non-null base ends by sending a click event for that channel.
 */
package com.didi.unifylogin.component;

import android.content.Context;

import com.didi.one.unifylogin.login.R;
import com.didi.thirdpartylogin.base.AbsThirdPartyLoginBase;
import com.didi.unifylogin.base.presenter.LoginBasePresenter;
import com.didi.unifylogin.base.view.ability.ILoginBaseFragment;
import com.didi.unifylogin.onekey.OneKeyLoginHelper;
import com.didi.unifylogin.utils.LoginOmegaUtil;

public class ThirdPartLoginPresenter extends LoginBasePresenter<ILoginBaseFragment> {
    public ThirdPartLoginPresenter(ILoginBaseFragment view, Context context) {
        super(view, context);
    }

    public void onWindowVisibilityChanged(int visibility) {

    }

    /**
     * isLoading picks the indicator: false shows the full loading overlay, true shows loading on
     * the button. A null base returns before any tracking event is sent, and an unsupported
     * one-key channel also sends a failure event with error_type getphone.
     */
    public void getThirdPartyToken(AbsThirdPartyLoginBase base, boolean isLoading) {
        if (base == null) {
            return;
        }

        if (base.isSupport()) {
            if (!isLoading) {
                view.showLoading(null);
            } else {
                view.showBtnLoading();
            }
            if (!base.isOneKeyLogin()) {
                toThirdPartyLogin(base, isLoading);
            } else {
                // 一键登录
                OneKeyLoginHelper.openOneKey(view, context);
            }
        } else {
            if (!base.isOneKeyLogin()) {
                view.showError(context.getResources().getString(R.string.login_unify_third_party_get_token_error));
            } else {
                view.showError(context.getResources().getString(R.string.login_unify_onekey_get_token_error));
                new LoginOmegaUtil("tone_p_x_onekeylogin_fail").add("error_type", "getphone").send();
            }

        }
        new LoginOmegaUtil("tone_p_x_login_social_ck", base).send();
    }

}
