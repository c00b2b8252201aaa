package com.didichuxing.foundation.rpc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 传输层注解。
 */
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Transportation {

    /**
     * 传输层类型，须有无参构造方法；实现 {@link com.didichuxing.foundation.rpc.RpcInterceptor} 的传输层
     * 作为最后一个拦截器加入调用链。
     */
    Class<?> value();
}
