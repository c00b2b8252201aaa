package com.didi.sdk.event;

/**
 * An event that a store dispatches to its receivers, named by its type.
 */
public abstract class Event {

    private final String type;

    protected Event(String type) {
        this.type = type;
    }

    /**
     * Fixed at construction. Receivers are told apart by it.
     */
    public String getType() {
        return type;
    }
}
