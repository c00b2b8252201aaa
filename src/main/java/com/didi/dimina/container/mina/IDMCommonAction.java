/*
 * A single-method callback that hands one result of type T back to the caller.
 */
package com.didi.dimina.container.mina;

public interface IDMCommonAction<T> {
    void callback(T t);
}
