package com.didi.unifylogin.api;

/**
 * Switches of the login screens set by the app.
 */
public interface ILoginConfigApi {
    void setHomeCanBack(boolean canBack);

    void setShowRealNameEntrance(boolean show);

    void setCloseRetrieve(boolean close);

    /**
     * Sets the agreement's hint text, link and scene together, replacing the earlier three.
     */
    void setLawClauseConfig(String lawHint, String lawUrl, String lawScene);

    void setIsLawCbUseCache(boolean useCache);

    void setUseWeakPwd(boolean useWeakPwd);
}
