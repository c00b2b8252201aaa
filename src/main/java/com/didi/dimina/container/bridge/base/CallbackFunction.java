package com.didi.dimina.container.bridge.base;

/**
 * The answer of a bridge call, handed back to the mini-program JS that made it.
 */
public interface CallbackFunction {
    /**
     * The number and types of the arguments depend on the bridge method answering.
     */
    void onCallBack(Object... obj);
}
