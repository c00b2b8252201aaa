/*
 * Single-method conversion from a source value of type S to a result of type T.
 */
package com.didichuxing.foundation.util;

/**
 * 类型转换器。
 */
public interface Converter<S, T> {

    T convert(S source);
}
