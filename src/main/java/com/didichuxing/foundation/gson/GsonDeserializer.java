package com.didichuxing.foundation.gson;

import com.didichuxing.foundation.io.Deserializer;
import com.didichuxing.foundation.io.Streams;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

/**
 * 以 Gson 把 JSON 字节流读成指定类型的对象。
 */
public class GsonDeserializer<T> implements Deserializer<T> {

    private final Gson mGson;

    private final Type mType;

    public GsonDeserializer(Type type) {
        this(new Gson(), type);
    }

    public GsonDeserializer(Gson gson, Type type) {
        mGson = gson;
        mType = type;
    }

    @Override
    public T deserialize(InputStream in) throws IOException {
        // The whole stream is read into memory and always decoded as UTF-8.
        String text = new String(Streams.readFully(in), StandardCharsets.UTF_8);
        try {
            // Gson returns null for empty input, so callers get null rather than an exception.
            return mGson.fromJson(text, mType);
        } catch (JsonParseException e) {
            // Parse errors become IOException, so callers handle a single failure type.
            throw new IOException(e);
        }
    }
}
