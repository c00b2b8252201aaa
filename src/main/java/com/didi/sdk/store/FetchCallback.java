package com.didi.sdk.store;

/**
 * The answer of an asynchronous fetch: the result, or an error code.
 */
public interface FetchCallback<T> {

    /**
     * Called once with the fetched result; on error onFail is called instead.
     */
    void onSuccess(T result);

    void onFail(int errcode);
}
