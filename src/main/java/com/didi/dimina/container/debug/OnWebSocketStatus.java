package com.didi.dimina.container.debug;

/**
 * The state of the debug socket to the IDE.
 */
public interface OnWebSocketStatus {
    void onOpen();

    /**
     * One text message from the IDE, as received.
     */
    void onMessage(String msg);

    void onClosed(int code, String reason);

    void onFailure(Throwable t);
}
