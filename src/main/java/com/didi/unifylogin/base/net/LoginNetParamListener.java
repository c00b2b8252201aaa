package com.didi.unifylogin.base.net;

/**
 * Common request values supplied by the app.
 */
public interface LoginNetParamListener {
    String getLanguage();
}
