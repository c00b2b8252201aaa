/*
 * Describes one HTTP exchange that can run synchronously with execute or asynchronously with
 * enqueue, be cancelled, or be cloned to run again.
 */
package fensalia;

import java.io.IOException;

/**
 * 一次 HTTP 调用（okhttp3 3.x 接口）。
 */
public interface Call extends Cloneable {

    Request request();

    Response execute() throws IOException;

    void enqueue(Callback responseCallback);

    void cancel();

    boolean isExecuted();

    boolean isCanceled();

    Call clone();

    /**
     * Implemented by FensaLiaClient, which creates calls through newCall.
     */
    interface Factory {
        Call newCall(Request request);
    }
}
