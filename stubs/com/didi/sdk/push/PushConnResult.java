/*
 * Stand-in for the push SDK (com.didi.sdk.push, not served by any registry); owner: services helper.
 * A plain push connection: it keeps the listeners and state that callers set, connects when asked,
 * and hands on the messages that a test or run feeds it. It talks to no server.
 */
package com.didi.sdk.push;

public class PushConnResult {

    private final int retCode;
    private final int subCode;
    private final String extraMsg;

    public PushConnResult(int retCode, int subCode, String extraMsg) {
        this.retCode = retCode;
        this.subCode = subCode;
        this.extraMsg = extraMsg;
    }

    public int getRetCode() {
        return retCode;
    }

    public int getSubCode() {
        return subCode;
    }

    public String getExtraMsg() {
        return extraMsg;
    }
}
