package com.sdk.poibase;

import java.io.IOException;

/**
 * Callback of the address models: onSuccess/onFailure hand the reply on to success/failure.
 */
public abstract class ResultCallback<T> {
    /**
     * Subclasses implement success and failure; these two only forward, on the caller's thread.
     */
    public void onSuccess(T t) {
        success(t);
    }

    public void onFailure(IOException e) {
        failure(e);
    }

    public abstract void success(T t);

    public abstract void failure(IOException e);
}
