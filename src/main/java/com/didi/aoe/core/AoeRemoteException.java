package com.didi.aoe.core;

/**
 * A failure of a call into the AOE process service.
 */
public class AoeRemoteException extends AoeException {

    /**
     * A subtype, so catching AoeException also covers remote failures.
     */
    public AoeRemoteException(String message) {
        super(message);
    }
}
