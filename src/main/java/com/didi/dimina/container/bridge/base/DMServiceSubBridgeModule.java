package com.didi.dimina.container.bridge.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a bridge module of the service layer. Its @JsInterface methods join the sub-bridge registry;
 * preCreateInstance builds the module when the mina starts instead of at the first call.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DMServiceSubBridgeModule {
    int level() default 0;

    /**
     * Either way the class needs a public constructor taking only a DMMina, or creation fails and
     * yields null.
     */
    boolean preCreateInstance() default false;
}
