/*
 * Forwards each config switch from the app into LoginPreferredConfig's static fields, so settings
 * are process-wide and the latest call wins; this class holds no state.
 */
package com.didi.unifylogin.api;

public class LoginConfigApi implements ILoginConfigApi {

    /**
     * Static, unlike the interface methods, so an adapter can be set without an instance; passing
     * null makes getTextAdapter fall back to the default adapter.
     */
    public static void setTextAdapter(LoginTextAdapter textAdapter) {
        LoginPreferredConfig.setTextAdapter(textAdapter);
    }

    @Override
    public void setHomeCanBack(boolean canBack) {
        LoginPreferredConfig.setHomeCanBack(canBack);
    }

    @Override
    public void setShowRealNameEntrance(boolean show) {
        LoginPreferredConfig.setShowRealNameEntrance(show);
    }

    @Override
    public void setCloseRetrieve(boolean close) {
        LoginPreferredConfig.setCloseRetrieve(close);
    }

    @Override
    public void setLawClauseConfig(String lawHint, String lawUrl, String lawScene) {
        LoginPreferredConfig.setLawClause(lawHint, lawUrl, lawScene);
    }

    @Override
    public void setIsLawCbUseCache(boolean useCache) {
        LoginPreferredConfig.setLawCbUseCache(useCache);
    }

    @Override
    public void setUseWeakPwd(boolean useWeakPwd) {
        LoginPreferredConfig.setUseWeakPwd(useWeakPwd);
    }
}
