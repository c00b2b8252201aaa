package com.didichuxing.foundation.rpc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 响应内容反序列化器注解。
 */
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Deserialization {

    /** 反序列化器类型，须有无参构造方法或以 {@link java.lang.reflect.Type} 为参数的构造方法。 */
    Class<? extends com.didichuxing.foundation.io.Deserializer> value();
}
