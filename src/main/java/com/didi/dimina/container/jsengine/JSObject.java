package com.didi.dimina.container.jsengine;

/**
 * A JavaScript object handed to Java, readable as JSON.
 */
public interface JSObject {
    /**
     * The object as JSON text; DMMessageTransfer parses it into a call's params.
     */
    String toJSONString();
}
