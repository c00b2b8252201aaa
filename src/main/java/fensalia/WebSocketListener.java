/*
 * Callback base for WebSocket events. Every method is an empty default, so a subclass overrides
 * only the events it handles, from open through messages to closing, closed or failure.
 */
package fensalia;

import okio.ByteString;

/**
 * WebSocket 事件监听（okhttp3 3.x 接口）。
 */
public abstract class WebSocketListener {

    public void onOpen(WebSocket webSocket, Response response) {
    }

    public void onMessage(WebSocket webSocket, String text) {
    }

    public void onMessage(WebSocket webSocket, ByteString bytes) {
    }

    public void onClosing(WebSocket webSocket, int code, String reason) {
    }

    public void onClosed(WebSocket webSocket, int code, String reason) {
    }

    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
    }
}
