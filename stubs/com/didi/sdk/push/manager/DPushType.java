/*
 * Stand-in for the push SDK (com.didi.sdk.push, not served by any registry); owner: services helper.
 * A plain push connection: it keeps the listeners and state that callers set, connects when asked,
 * and hands on the messages that a test or run feeds it. It talks to no server.
 */
package com.didi.sdk.push.manager;

/** Push channels: the own long connection and the vendor channels. */
public enum DPushType {
    TENCENT_PUSH("tencent"),
    XIAOMI_PUSH("xiaomi"),
    HUAWEI_PUSH("huawei"),
    OPPO_PUSH("oppo"),
    VIVO_PUSH("vivo"),
    HONOR_PUSH("honor");

    private final String name;

    DPushType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
