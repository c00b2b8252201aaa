package com.didichuxing.foundation.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * 反序列化器：从字节流读出对象。
 */
public interface Deserializer<T> {

    T deserialize(InputStream in) throws IOException;
}
