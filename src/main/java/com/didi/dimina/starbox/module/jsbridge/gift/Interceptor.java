package com.didi.dimina.starbox.module.jsbridge.gift;

/**
 * One step of the tool box's jobs: takes the step's input and gives its result, or throws.
 */
public abstract class Interceptor<I, O> {

    /**
     * Package-private, so only classes in this package can implement a step.
     */
    abstract InterceptorResult<O> onExecute(I params) throws Exception;
}
