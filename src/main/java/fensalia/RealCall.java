/*
 * Wraps one okhttp3 call built from a fensalia Request. Execution, cancellation and state queries
 * all go to that okhttp3 call, and results come back as fensalia Responses tied to the original
 * request. Each execute or enqueue also reports the request to the RequestNotice singleton. An
 * asynchronous call is put in the client's calls map, keyed by its okhttp3 call, and removed when
 * either callback fires.
 */
package fensalia;

import java.io.IOException;

/**
 * 交给 okhttp3 执行的调用；发送前告知 {@link RequestNotice} 的监听者。
 */
final class RealCall implements Call {

    private final FensaLiaClient client;

    private final Request originalRequest;

    /**
     * Built once in the constructor, so one RealCall maps to exactly one okhttp3 call; clone makes
     * a new RealCall to get a fresh one.
     */
    private final okhttp3.Call delegate;

    RealCall(FensaLiaClient client, Request request) {
        this.client = client;
        this.originalRequest = request;
        this.delegate = client.delegate.newCall(request.toOkHttp());
    }

    @Override
    public Request request() {
        return originalRequest;
    }

    @Override
    public Response execute() throws IOException {
        // Listeners hear of the request before the blocking send starts, so they are told even
        // when execute then throws.
        RequestNotice.getInstance().onRequest(originalRequest);
        return Response.of(originalRequest, delegate.execute());
    }

    @Override
    public void enqueue(final Callback responseCallback) {
        // The entry is put in the map before enqueueing, so it is already there when a callback
        // removes it.
        client.calls.put(delegate, this);
        delegate.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                client.calls.remove(call);
                responseCallback.onFailure(RealCall.this, e);
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                client.calls.remove(call);
                responseCallback.onResponse(RealCall.this, Response.of(originalRequest, response));
            }
        });
        RequestNotice.getInstance().onRequest(originalRequest);
    }

    @Override
    public void cancel() {
        delegate.cancel();
    }

    @Override
    public boolean isExecuted() {
        return delegate.isExecuted();
    }

    @Override
    public boolean isCanceled() {
        return delegate.isCanceled();
    }

    @Override
    @SuppressWarnings("CloneDoesntCallSuperClone")
    public Call clone() {
        // A new RealCall converts the request again and gets its own okhttp3 call, so the clone
        // can run even after this call has executed.
        return new RealCall(client, originalRequest);
    }
}
