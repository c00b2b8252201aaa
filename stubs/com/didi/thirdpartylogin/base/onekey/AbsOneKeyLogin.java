// Stand-in for the carrier one-key sign-in SDK (com.didi.thirdpartylogin.base.onekey): a provider
// that signs in with the SIM's number.
package com.didi.thirdpartylogin.base.onekey;

import android.app.Activity;

import com.didi.thirdpartylogin.base.AbsThirdPartyLoginBase;
import com.didi.thirdpartylogin.base.ThirdPartyLoginListener;

public abstract class AbsOneKeyLogin extends AbsThirdPartyLoginBase {

    public AbsOneKeyLogin(String channel) {
        super(channel);
    }

    @Override
    public boolean isOneKeyLogin() {
        return true;
    }

    public void login(Activity activity, ThirdPartyLoginListener listener) {
        startLogin(activity, listener);
    }
}
