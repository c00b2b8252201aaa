package com.didi.sdk.map;

import com.sdk.poibase.PoiBaseApiFactory;

import java.lang.reflect.Field;

import okhttp3.mockwebserver.MockWebServer;

/**
 * Starts a place server on loopback and points the place API at it through its own base-URL
 * setting. The API is built once per process and keeps the URL it was built with, so the built
 * one is dropped first.
 */
public final class PlaceServer {
    private PlaceServer() {
    }

    public static MockWebServer start() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        PoiBaseApiFactory.setBaseUrl(server.url("/").toString());
        Field instance = Class.forName("com.sdk.poibase.PoiBaseApiImpl").getDeclaredField("sPoiBaseApiImpl");
        instance.setAccessible(true);
        instance.set(null, null);
        return server;
    }
}
