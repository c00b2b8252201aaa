/*
 * Stand-in for the push SDK (com.didi.sdk.push, not served by any registry); owner: services helper.
 * A plain push connection: it keeps the listeners and state that callers set, connects when asked,
 * and hands on the messages that a test or run feeds it. It talks to no server.
 */
package com.didi.sdk.push.manager;

import android.content.Context;

import com.didi.sdk.push.PushClient;

/**
 * Push manager: startPush connects the PushClient, stopPush disconnects it; the other calls only
 * record that they happened.
 */
public final class DPushManager {

    private static final DPushManager INSTANCE = new DPushManager();

    private boolean configInited;
    private boolean pushInited;
    private boolean accountConnected;

    private DPushManager() {
    }

    public static DPushManager getInstance() {
        return INSTANCE;
    }

    public void initPushConfig(Context context) {
        configInited = true;
    }

    public void initPush(Context context) {
        pushInited = true;
    }

    public boolean isPushInited() {
        return configInited && pushInited;
    }

    public void startPush() {
        PushClient.getClient().connect();
    }

    public void stopPush() {
        accountConnected = false;
        PushClient.getClient().disconnect();
    }

    public void connectAccount(Context context) {
        accountConnected = true;
    }

    public boolean isAccountConnected() {
        return accountConnected;
    }
}
