/*
 * Answers each session read by asking the LoginStore singleton at call time, so every value
 * reflects the store's current state and nothing is cached here.
 */
package com.didi.unifylogin.api;

import com.didi.unifylogin.store.LoginStore;

public class LoginStoreApi implements ILoginStoreApi {
    @Override
    public boolean isLoginNow() {
        return LoginStore.getInstance().isLoginNow();
    }

    @Override
    public String getToken() {
        return LoginStore.getInstance().getToken();
    }

    @Override
    public String getUid() {
        return LoginStore.getInstance().getUid();
    }

    @Override
    public String getPhone() {
        return LoginStore.getInstance().getPhone();
    }

    @Override
    public boolean isNewUser() {
        return LoginStore.getInstance().isNewUser();
    }
}
