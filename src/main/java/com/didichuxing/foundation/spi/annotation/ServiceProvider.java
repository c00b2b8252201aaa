/*
 * Kept at runtime and allowed only on types, so the marker can be read from a class by reflection.
 * value has no default and must be given on every use.
 */
package com.didichuxing.foundation.spi.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记模块实现类。
 * <p> value 为所实现的模块接口，alias 为别名，priority 为优先级（越大越优先）。
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ServiceProvider {
    Class<?>[] value();

    String alias() default "";

    int priority() default 0;
}
