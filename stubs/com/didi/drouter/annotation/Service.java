// Stand-in for DRouter's @Service (com.didi.drouter, not served by a registry): marks a class as the
// implementation of the given functions under an alias.
package com.didi.drouter.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Service {
    String alias() default "";

    Class<?>[] function();
}
