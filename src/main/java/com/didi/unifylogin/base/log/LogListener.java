package com.didi.unifylogin.base.log;

/**
 * Receives every line the login module logs.
 */
public interface LogListener {
    /**
     * Gets each line as it is logged; the app sets it through LoginInitParam.logListener.
     */
    void addLogWithTab(String log);
}
