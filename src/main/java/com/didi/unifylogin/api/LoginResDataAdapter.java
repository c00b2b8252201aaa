package com.didi.unifylogin.api;

/**
 * Remote resources of the login screens chosen by the app.
 */
public interface LoginResDataAdapter {
    /**
     * Supplied by the app. LoginPreferredConfig.getResDataAdapter may answer null instead of an
     * adapter.
     */
    String getOneKeyGuideImageUrl();
}
