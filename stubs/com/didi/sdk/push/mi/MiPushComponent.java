/*
 * Stand-in for the push SDK (com.didi.sdk.push, not served by any registry); owner: services helper.
 * A plain push connection: it keeps the listeners and state that callers set, connects when asked,
 * and hands on the messages that a test or run feeds it. It talks to no server.
 */
package com.didi.sdk.push.mi;

import android.content.Context;

import com.didi.sdk.component.protocol.IPushComponent;
import com.didi.sdk.push.manager.DPushType;

/** Push channel component (XIAOMI_PUSH): keeps whether it was started. */
public class MiPushComponent implements IPushComponent {

    private boolean started;

    public MiPushComponent() {
    }

    @Override
    public String getPushType() {
        return DPushType.XIAOMI_PUSH.getName();
    }

    @Override
    public void start(Context context) {
        started = true;
    }

    @Override
    public void stop(Context context) {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }
}
