package com.didichuxing.foundation.rpc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 拦截器注解：接口上的拦截器先于方法上的拦截器。
 */
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Interception {

    /** 拦截器类型，须有无参构造方法。 */
    Class<? extends com.didichuxing.foundation.rpc.RpcInterceptor>[] value();
}
