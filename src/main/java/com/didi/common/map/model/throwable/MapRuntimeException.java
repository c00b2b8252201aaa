package com.didi.common.map.model.throwable;

/**
 * Unchecked wrapper for a map failure that the caller cannot handle.
 */
public class MapRuntimeException extends RuntimeException {

    /**
     * Keeps the cause, so its stack trace stays reachable.
     */
    public MapRuntimeException(Throwable cause) {
        super(cause);
    }

    public MapRuntimeException(String message) {
        super(message);
    }
}
