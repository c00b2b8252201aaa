package com.didichuxing.foundation.rpc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 超时注解。
 */
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Timeout {

    /** 连接超时（毫秒），0 表示使用客户端的设置。 */
    long connectTimeout() default 0;

    /** 读取超时（毫秒），0 表示使用客户端的设置。 */
    long readTimeout() default 0;

    /** 写超时（毫秒），0 表示使用客户端的设置。 */
    long writeTimeout() default 0;
}
