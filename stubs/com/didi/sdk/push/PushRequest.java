/*
 * Stand-in for the push SDK (com.didi.sdk.push, not served by any registry); owner: services helper.
 * A plain push connection: it keeps the listeners and state that callers set, connects when asked,
 * and hands on the messages that a test or run feeds it. It talks to no server.
 */
package com.didi.sdk.push;

/** A request sent on the connection; the stand-in keeps the ones sent (PushClient.getSentRequests). */
public class PushRequest {

    private final int msgType;
    private final byte[] data;
    private final boolean needResponse;
    private final byte[] seqIdOut;

    PushRequest(Builder b) {
        msgType = b.msgType;
        data = b.data;
        needResponse = b.needResponse;
        seqIdOut = b.seqIdOut;
    }

    public int getMsgType() {
        return msgType;
    }

    public byte[] getData() {
        return data;
    }

    public boolean isNeedResponse() {
        return needResponse;
    }

    public byte[] getSeqIdOut() {
        return seqIdOut;
    }

    public static class Builder {
        int msgType;
        byte[] data;
        boolean needResponse;
        byte[] seqIdOut;

        public Builder msgType(int msgType) {
            this.msgType = msgType;
            return this;
        }

        public Builder data(byte[] data) {
            this.data = data;
            return this;
        }

        public Builder needResponse(boolean needResponse) {
            this.needResponse = needResponse;
            return this;
        }

        public Builder seqIdOut(byte[] seqIdOut) {
            this.seqIdOut = seqIdOut;
            return this;
        }

        public PushRequest build() {
            return new PushRequest(this);
        }
    }
}
