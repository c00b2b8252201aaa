/*
 * Stand-in for the push SDK (com.didi.sdk.push, not served by any registry); owner: services helper.
 * A plain push connection: it keeps the listeners and state that callers set, connects when asked,
 * and hands on the messages that a test or run feeds it. It talks to no server.
 */
package com.didi.sdk.push.ui;

import com.didi.sdk.push.log.LogEventListener;

/** Keeps the last log event. */
public class LogEventStateHandler implements LogEventListener {

    private String last;

    @Override
    public void onLogEvent(String event) {
        last = event;
    }

    public String getLastEvent() {
        return last;
    }
}
