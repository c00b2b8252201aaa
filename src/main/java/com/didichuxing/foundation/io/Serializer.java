package com.didichuxing.foundation.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * 序列化器：把对象写成字节流。
 */
public interface Serializer<T> {

    InputStream serialize(T t) throws IOException;
}
