/*
 * Stand-in for the push SDK (com.didi.sdk.push, not served by any registry); owner: services helper.
 * A plain push connection: it keeps the listeners and state that callers set, connects when asked,
 * and hands on the messages that a test or run feeds it. It talks to no server.
 */
package com.didi.sdk.push;

/** Connection listener: keeps the last result it was told. */
public class PushAuxiliaryController implements PushConnectionListener {

    private PushConnResult last;

    @Override
    public void onConnection(PushConnResult result) {
        last = result;
    }

    public PushConnResult getLastResult() {
        return last;
    }
}
