/*
 * Stand-in for the push SDK (com.didi.sdk.push, not served by any registry); owner: services helper.
 * A plain push connection: it keeps the listeners and state that callers set, connects when asked,
 * and hands on the messages that a test or run feeds it. It talks to no server.
 */
package com.didi.sdk.push;

import com.didi.sdk.protobuf.PushMsg;

/** A message handed on by the connection: its frame type and the pushed message. */
public class PushMsgResponse {

    private final int msgType;
    private final PushMsg pushMsg;

    public PushMsgResponse(int msgType, PushMsg pushMsg) {
        this.msgType = msgType;
        this.pushMsg = pushMsg;
    }

    public int getMsgType() {
        return msgType;
    }

    public PushMsg getPushMsg() {
        return pushMsg;
    }
}
