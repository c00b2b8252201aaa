/*
 * Stand-in for the push SDK (com.didi.sdk.push, not served by any registry); owner: services helper.
 * A plain push connection: it keeps the listeners and state that callers set, connects when asked,
 * and hands on the messages that a test or run feeds it. It talks to no server.
 */
package com.didi.sdk.push;

/** Data of the vendor push channels (none asked by the stand-in). */
public interface OutPushDataGenerator {
}
