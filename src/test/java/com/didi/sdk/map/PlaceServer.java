package com.didi.sdk.map;

import com.sdk.poibase.PoiServer;

import okhttp3.mockwebserver.MockWebServer;

/**
 * Starts a place server on loopback for one test and points the place API at it, through the
 * shared step of the place-API tests (PoiServer.pointPlaceApiAt: the base-URL setting, and the
 * built API dropped so the next one is built for this server).
 */
public final class PlaceServer {
    private PlaceServer() {
    }

    /**
     * Each call binds a fresh port and repoints the place API, so call it before the controller
     * sends its first request. The caller shuts the server down.
     */
    public static MockWebServer start() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        PoiServer.pointPlaceApiAt(server.url("/").toString());
        return server;
    }
}
