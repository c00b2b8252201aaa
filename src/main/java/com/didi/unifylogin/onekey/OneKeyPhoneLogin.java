/*
 * A login option shown as a phone-number entry with its own icon and label. Choosing it moves the
 * current fragment to the phone input state instead of running an outside login flow.
 */
package com.didi.unifylogin.onekey;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.didi.one.unifylogin.login.R;
import com.didi.thirdpartylogin.base.AbsThirdPartyLoginBase;
import com.didi.thirdpartylogin.base.ThirdPartyLoginListener;
import com.didi.thirdpartylogin.base.onekey.AbsOneKeyLogin;
import com.didi.unifylogin.base.manager.LoginFragmentManager;
import com.didi.unifylogin.base.presenter.LoginBasePresenter;
import com.didi.unifylogin.base.view.ability.ILoginBaseFragment;
import com.didi.unifylogin.utils.LoginState;

public class OneKeyPhoneLogin extends AbsThirdPartyLoginBase{

    /**
     * Kept from the constructor. The fragment drives the state change in startLogin, and the
     * context loads the label text in getText.
     */
    ILoginBaseFragment fragment;
    LoginBasePresenter presenter;
    Context context;

    public OneKeyPhoneLogin(Context context, LoginBasePresenter presenter, ILoginBaseFragment fragment,
                            AbsOneKeyLogin absOneKeyLogin) {
        super("");
        this.context = context;
        this.fragment = fragment;
        this.presenter = presenter;
        // The icon comes from a drawable resource, and the label text is looked up each time
        // getText is called.
        this.iconRes = R.drawable.login_unify_icon_one_key_phone;
    }

    @Override public void startLogin(Activity context, ThirdPartyLoginListener listener) {
        // Moves from whatever state the fragment is in now to phone input, then allows back
        // navigation again. The Activity and listener arguments are not used.
        LoginFragmentManager.transform(fragment.getNowState(), LoginState.STATE_INPUT_PHONE, fragment);
        fragment.setForbidBack(false);
    }

    @Override public void handleLoginResult(int requestCode, int resultCode, Intent data) {

    }

    @Override public String getText() {
        return context.getString(R.string.login_unify_third_phone);
    }

    /**
     * This channel name matches neither "oneKeyAli" nor "oneKeyCL", so OneKeyLoginHelper.isOneKey
     * returns false for it.
     */
    @Override public String getChannel() {
        return "OneKeyPhoneLogin";
    }
}
