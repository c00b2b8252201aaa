package com.didichuxing.foundation.rpc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 重试次数注解。
 * <pre>
 * 1. 该注解影响接口中所有的方法。
 * 2. 该注解对单个方法有效。
 * </pre>
 */
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Retry {

    /**
     * 重试次数。
     *
     * @return 重试次数
     */
    int value() default 0;
}
