package com.didi.common.map.model.throwable;

/**
 * Thrown by a vendor delegate when the active map does not have the API asked for.
 */
public class MapNotExistApiException extends Exception {

    /**
     * Checked, so every delegate call that throws it must be caught, as Marker and Circle do.
     */
    public MapNotExistApiException() {
        super();
    }

    public MapNotExistApiException(String message) {
        super(message);
    }
}
