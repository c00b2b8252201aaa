package com.didi.unifylogin.api;

/**
 * Reads of the signed-in session.
 */
public interface ILoginStoreApi {
    /**
     * Whether a user is signed in now; the other getters read that session.
     */
    boolean isLoginNow();

    String getToken();

    String getUid();

    String getPhone();

    boolean isNewUser();
}
