package com.didi.unifylogin.api;

import android.content.Context;

/**
 * Texts of the login screens chosen by the app; an empty text keeps the module's own.
 */
public class LoginTextAdapter {

    /** Logo of the home screen; 0 keeps the default logo. */
    public int getHomeLogoResId(Context context) {
        return 0;
    }

    /**
     * A subclass is installed with LoginConfigApi.setTextAdapter. This base class itself is the
     * default used while none is set, so each null here means no override.
     */
    public String getHomeNewUserTitle(Context context) {
        return null;
    }

    public String getHomeNewUserSubTitle(Context context) {
        return null;
    }

    public String getHomeNewTitle(Context context) {
        return null;
    }

    public String getHomeNewSubTitle(Context context) {
        return null;
    }

    public String getHomeOldTitle(Context context) {
        return null;
    }

    public String getHomeOldSubTitle(Context context) {
        return null;
    }

    public String getInputCodeTitle(Context context) {
        return null;
    }

    public String getInputNewPhoneTitle(Context context) {
        return null;
    }

    public String getInputNewPhoneSubTitle(Context context) {
        return null;
    }

    /** The phone that a new phone must differ from, when the app knows it. */
    public String getInputNewPhoneTel(Context context) {
        return null;
    }
}
