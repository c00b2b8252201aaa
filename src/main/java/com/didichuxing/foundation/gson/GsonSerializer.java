package com.didichuxing.foundation.gson;

import com.didichuxing.foundation.io.Serializer;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * 以 Gson 把对象写成 JSON 字节流。
 */
public class GsonSerializer<T> implements Serializer<T> {

    private final Gson mGson;

    public GsonSerializer() {
        this(new Gson());
    }

    public GsonSerializer(Gson gson) {
        mGson = gson;
    }

    @Override
    public InputStream serialize(T t) throws IOException {
        return new ByteArrayInputStream(mGson.toJson(t).getBytes(StandardCharsets.UTF_8));
    }
}
