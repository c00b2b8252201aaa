package com.didi.dimina.starbox.module.jsbridge.gift;

/**
 * What an {@link Interceptor} step gives.
 */
public class InterceptorResult<T> {
    private final T data;

    public InterceptorResult(T data) {
        this.data = data;
    }

    /**
     * May be null when the step gave no data.
     */
    public T getData() {
        return data;
    }
}
