package com.sdk.poibase;

import com.sdk.poibase.model.IHttpListener;

import java.io.IOException;

/** Keeps the reply or the failure that a place API listener hears. */
final class Replies<T> implements IHttpListener<T> {
    /**
     * Either callback sets heard, so await also ends on a failure. Check failure before reply.
     */
    T reply;
    IOException failure;
    boolean heard;

    @Override
    public void onSuccess(T t) {
        reply = t;
        heard = true;
    }

    @Override
    public void onFail(IOException e) {
        failure = e;
        heard = true;
    }

    /** Waits on the main looper until the listener has heard something. */
    Replies<T> await() throws InterruptedException {
        PoiServer.await(() -> heard);
        return this;
    }
}
