/*
 * Single-method callback that hands one value of type T to its receiver.
 */
package com.didi.dimina.container.secondparty.jsmodule.jsbridge.photo;

public interface SingleCallback<T> {
    void onCallback(T data);
}
