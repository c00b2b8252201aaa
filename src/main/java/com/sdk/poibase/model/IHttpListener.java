package com.sdk.poibase.model;

import java.io.IOException;

/**
 * Reply of one place-server request, delivered on the main thread.
 */
public interface IHttpListener<T> {
    void onSuccess(T t);

    /**
     * Only IOException reaches callers, so any other error must be wrapped in one.
     */
    void onFail(IOException e);
}
