package com.didichuxing.foundation.io;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * 把对象的字符串形式写成 UTF-8 字节流。
 */
public class StringSerializer implements Serializer<Object> {

    @Override
    public InputStream serialize(Object o) throws IOException {
        return new ByteArrayInputStream(String.valueOf(o).getBytes(StandardCharsets.UTF_8));
    }
}
