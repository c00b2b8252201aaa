package com.didi.aoe.core;

/**
 * A failure of the AOE client or of a model interceptor.
 */
public class AoeException extends Exception {

    /**
     * Checked, so callers must catch or declare it.
     */
    public AoeException(String message) {
        super(message);
    }
}
