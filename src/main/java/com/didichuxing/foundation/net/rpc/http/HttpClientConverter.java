/*
 * Maps an HTTP RPC client to the okhttp3 client it sends with, and maps a null client to null.
 */
package com.didichuxing.foundation.net.rpc.http;

import com.didichuxing.foundation.util.Converter;

import okhttp3.OkHttpClient;

/**
 * 把 HTTP RPC 客户端转换为承担其传输的 okhttp3 客户端。
 */
public class HttpClientConverter implements Converter<HttpRpcClient, OkHttpClient> {

    @Override
    public OkHttpClient convert(HttpRpcClient client) {
        return client == null ? null : client.getOkHttpClient();
    }
}
