package com.didichuxing.foundation.io;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * 把字节流读成字符串（默认 UTF-8）。
 */
public class StringDeserializer implements Deserializer<String> {

    private final Charset mCharset;

    public StringDeserializer() {
        this(StandardCharsets.UTF_8);
    }

    public StringDeserializer(Charset charset) {
        mCharset = charset;
    }

    @Override
    public String deserialize(InputStream in) throws IOException {
        return new String(Streams.readFully(in), mCharset);
    }
}
