/*
 * A WebSocket connection that can send text or binary messages, close gracefully with a code and
 * reason, or be cancelled; Factory opens one for a request and reports its events to a
 * WebSocketListener.
 */
package fensalia;

import okio.ByteString;

/**
 * WebSocket 连接（okhttp3 3.x 接口）。
 */
public interface WebSocket {

    Request request();

    long queueSize();

    boolean send(String text);

    boolean send(ByteString bytes);

    boolean close(int code, String reason);

    void cancel();

    interface Factory {
        WebSocket newWebSocket(Request request, WebSocketListener listener);
    }
}
