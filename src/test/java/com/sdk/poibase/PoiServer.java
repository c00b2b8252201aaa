package com.sdk.poibase;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sdk.poibase.homecompany.AddressRepository;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The place server of the tests: a MockWebServer on loopback that the place API's base URL points
 * at. Replies are set per path; unknown paths answer 404.
 */
public final class PoiServer {
    /**
     * One server for the whole process, shared by every test class and started on first use.
     */
    private static MockWebServer sServer;
    /**
     * The dispatcher reads replies on the server's thread while tests write them, hence a
     * concurrent map.
     */
    private static final Map<String, MockResponse> REPLIES = new ConcurrentHashMap<>();

    private PoiServer() {
    }

    /**
     * Starts the server once and points the place API at it. Other tests (sdkmap's) point the API
     * at their own servers, so it is pointed here again, and rebuilt, before every test.
     */
    static synchronized MockWebServer start() throws Exception {
        if (sServer == null) {
            MockWebServer server = new MockWebServer();
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    // Looked up by encoded path only, so query parameters never change which reply
                    // is chosen.
                    MockResponse reply = REPLIES.get(request.getRequestUrl().encodedPath());
                    return reply != null ? reply : new MockResponse().setResponseCode(404);
                }
            });
            // Port 0 takes any free port. The base URL is read back from the server below.
            server.start(InetAddress.getByName("127.0.0.1"), 0);
            sServer = server;
        }
        String url = sServer.url("/").toString();
        pointPlaceApiAt(url.substring(0, url.length() - 1));
        // Cleared after repointing, so a test answers only the paths it sets itself.
        REPLIES.clear();
        // Requests left over from an earlier test are dropped.
        while (sServer.takeRequest(0, TimeUnit.MILLISECONDS) != null) {
            // drain
        }
        return sServer;
    }

    /**
     * Points the place API at {@code baseUrl} through its own base-URL setting. The API is built
     * once per process with the URL and the Application of that moment, and the home/company
     * repository keeps the API it was built with, so both built ones are dropped: the next
     * {@code PoiBaseApiFactory.createDidiApi} builds them for this test. Every test that serves the
     * place API calls this before its first request.
     */
    public static void pointPlaceApiAt(String baseUrl) throws Exception {
        PoiBaseApiFactory.setBaseUrl(baseUrl);
        drop(PoiBaseApiImpl.class, "sPoiBaseApiImpl");
        drop(AddressRepository.class, "instance");
    }

    /**
     * Writes null into the static field by reflection. The field names passed in must match those
     * classes.
     */
    private static void drop(Class<?> clazz, String singleton) throws Exception {
        Field instance = clazz.getDeclaredField(singleton);
        instance.setAccessible(true);
        instance.set(null, null);
    }

    static void reply(String path, String json) {
        REPLIES.put(path, new MockResponse().setHeader("Content-Type", "application/json").setBody(json));
    }

    static void reply(String path, MockResponse response) {
        REPLIES.put(path, response);
    }

    static RecordedRequest request() throws InterruptedException {
        // Waits up to five seconds and returns null if nothing came, so the caller fails on
        // dereference.
        return sServer.takeRequest(5, TimeUnit.SECONDS);
    }

    static RecordedRequest requestNow() throws InterruptedException {
        // A short wait, used to show that no further request follows.
        return sServer.takeRequest(200, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper until done holds (replies are delivered on the main thread). */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Ten-second limit. On timeout it returns without failing and leaves the verdict to the
        // caller's assertions.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last idle runs work posted after the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
