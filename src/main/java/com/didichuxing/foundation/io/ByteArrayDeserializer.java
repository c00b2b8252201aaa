package com.didichuxing.foundation.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * 把字节流整个读成字节数组。
 */
public class ByteArrayDeserializer implements Deserializer<byte[]> {

    @Override
    public byte[] deserialize(InputStream in) throws IOException {
        return Streams.readFully(in);
    }
}
