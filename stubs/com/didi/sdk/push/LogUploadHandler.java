/*
 * Stand-in for the push SDK (com.didi.sdk.push, not served by any registry); owner: services helper.
 * A plain push connection: it keeps the listeners and state that callers set, connects when asked,
 * and hands on the messages that a test or run feeds it. It talks to no server.
 */
package com.didi.sdk.push;

import com.didi.sdk.push.log.LogEventListener;
import com.didi.sdk.push.proxy.LogupBindListener;

/** Keeps the last log event and bound uid; uploads nothing. */
public class LogUploadHandler implements LogEventListener, LogupBindListener {

    private String lastEvent;
    private String uid;

    @Override
    public void onLogEvent(String event) {
        lastEvent = event;
    }

    @Override
    public void onBind(String uid) {
        this.uid = uid;
    }

    public String getLastEvent() {
        return lastEvent;
    }

    public String getUid() {
        return uid;
    }
}
