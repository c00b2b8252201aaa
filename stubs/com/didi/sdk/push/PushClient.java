/*
 * Stand-in for the push SDK (com.didi.sdk.push, not served by any registry); owner: services helper.
 * A plain push connection: it keeps the listeners and state that callers set, connects when asked,
 * and hands on the messages that a test or run feeds it. It talks to no server.
 */
package com.didi.sdk.push;

import android.content.Context;

import com.didi.sdk.component.protocol.IPushDispatcher;
import com.didichuxing.foundation.spi.ServiceLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The push connection. connect() and disconnect() change the state and tell the connection
 * listeners (code 0 on connect); receive() hands a fed message to the listeners of its key,
 * receiveExternal() a fed vendor message to the host's IPushDispatcher.
 */
public final class PushClient {

    private static final PushClient CLIENT = new PushClient();

    private final List<PushConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final Map<PushKey, List<PushReceiveListener>> messageListeners = new ConcurrentHashMap<>();
    private final List<PushRequest> sentRequests = new CopyOnWriteArrayList<>();
    private volatile boolean connected;

    private PushClient() {
    }

    public static PushClient getClient() {
        return CLIENT;
    }

    public void registerConnectionListener(PushConnectionListener l) {
        if (l != null && !connectionListeners.contains(l)) {
            connectionListeners.add(l);
        }
    }

    public void unregisterConnectionListener(PushConnectionListener l) {
        connectionListeners.remove(l);
    }

    public void registerMessageListener(PushKey key, PushReceiveListener l) {
        if (key == null || l == null) {
            return;
        }
        List<PushReceiveListener> list = messageListeners.get(key);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            messageListeners.put(key, list);
        }
        if (!list.contains(l)) {
            list.add(l);
        }
    }

    public void unregisterMessageListener(PushKey key, PushReceiveListener l) {
        if (key == null) {
            return;
        }
        List<PushReceiveListener> list = messageListeners.get(key);
        if (list != null) {
            list.remove(l);
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public void connect() {
        connected = true;
        notifyConnection(new PushConnResult(0, 0, ""));
    }

    public void disconnect() {
        connected = false;
    }

    /** Tells the connection listeners of a result, as the connection would. */
    public void notifyConnection(PushConnResult result) {
        for (PushConnectionListener l : connectionListeners) {
            l.onConnection(result);
        }
    }

    /** Hands a message to the listeners of key. */
    @SuppressWarnings("unchecked")
    public void receive(PushKey key, PushMsgResponse response) {
        List<PushReceiveListener> list = messageListeners.get(key);
        if (list == null) {
            return;
        }
        for (PushReceiveListener l : list) {
            l.onReceive(response);
        }
    }

    /** Hands a vendor-channel message to the host's dispatchers, as a vendor receiver would. */
    public void receiveExternal(Context context, String pushType, String title, String content, String body,
                                boolean passThrough, boolean clicked) {
        for (IPushDispatcher d : ServiceLoader.load(IPushDispatcher.class)) {
            d.dispatchExternal(context, pushType, title, content, body, passThrough, clicked);
        }
    }

    public void sendRequest(PushRequest request) {
        sentRequests.add(request);
    }

    public List<PushRequest> getSentRequests() {
        return new ArrayList<>(sentRequests);
    }
}
