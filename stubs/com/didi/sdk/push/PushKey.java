/*
 * Stand-in for the push SDK (com.didi.sdk.push, not served by any registry); owner: services helper.
 * A plain push connection: it keeps the listeners and state that callers set, connects when asked,
 * and hands on the messages that a test or run feeds it. It talks to no server.
 */
package com.didi.sdk.push;

/** Key of a message listener: the push message type it listens to. */
public final class PushKey {

    private final int type;

    private PushKey(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PushKey && ((PushKey) o).type == type;
    }

    @Override
    public int hashCode() {
        return type;
    }

    public static final class Creator {
        private Creator() {
        }

        public static PushKey createAppPushMsgKey(int type) {
            return new PushKey(type);
        }
    }
}
