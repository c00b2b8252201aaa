/*
 * Marks the callback thread; a mark on the parameter beats one on the method, and without either
 * WORKER is used.
 */
package com.didichuxing.foundation.rpc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 回调线程注解。
 */
@Target({ElementType.PARAMETER, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface TargetThread {

    ThreadType value() default ThreadType.WORKER;
}
