// Stand-in for the third-party sign-in SDK base (com.didi.thirdpartylogin.base), which no registry
// serves: one sign-in provider (a social account or the carrier one-key login). It keeps what
// callers set; the provider itself is not here.
package com.didi.thirdpartylogin.base;

import android.app.Activity;
import android.content.Intent;

public abstract class AbsThirdPartyLoginBase {
    protected final String channel;
    protected int iconRes;
    protected boolean support = true;

    public AbsThirdPartyLoginBase(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    public abstract String getText();

    public int getIconResource() {
        return iconRes;
    }

    public boolean isSupport() {
        return support;
    }

    public boolean isOneKeyLogin() {
        return false;
    }

    public abstract void startLogin(Activity activity, ThirdPartyLoginListener listener);

    public abstract void handleLoginResult(int requestCode, int resultCode, Intent data);
}
