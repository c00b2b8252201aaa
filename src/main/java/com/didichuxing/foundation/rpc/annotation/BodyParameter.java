package com.didichuxing.foundation.rpc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 消息体参数注解，参数由 {@link Serialization} 指定的序列化器写入消息体。
 */
@Target({ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface BodyParameter {

    /** 参数名；为空字符串时参数值本身即为消息体（通常是 Map）。 */
    String value();
}
