/*
 * Exercises RpcServiceFactory's annotation-driven HTTP calls against a MockWebServer on the
 * loopback address. A service interface becomes a proxy whose methods build requests from path,
 * method, parameter and serializer annotations, and whose replies are parsed with Gson.
 * Asynchronous calls deliver to a Callback on the main looper, so tests poll with await, which
 * idles that looper. Synchronous calls return the parsed object. Responses are queued in the order
 * the calls are made, and each recorded request is then checked for method, path, query, headers
 * and body.
 */
package com.didichuxing.foundation.rpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.sdk.poibase.RpcPoiService;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.net.UnsupportedSchemeException;
import com.didichuxing.foundation.net.rpc.http.FormSerializer;
import com.didichuxing.foundation.net.rpc.http.HttpRpcClient;
import com.didichuxing.foundation.net.rpc.http.annotation.Get;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** RPC: service interfaces (poibase's RpcPoiService and a local one) turned into HTTP calls, against a local server. */
@RunWith(RobolectricTestRunner.class)
public class RpcServiceFactoryTest {

    /**
     * Gson target type whose public fields share the names of the JSON keys errno and name.
     */
    public static class Reply {
        public int errno;
        public String name;
    }

    /**
     * The interface-level path is placed before each method's path, giving /mapapi/recommend,
     * /mapapi/detail and /mapapi/clear.
     */
    @Path("/mapapi")
    public interface PoiLikeService extends RpcService {
        @Post
        @Path("/recommend")
        @Deserialization(GsonDeserializer.class)
        @Serialization(FormSerializer.class)
        void recommend(@QueryParameter("") Map<String, Object> parameters,
                       @BodyParameter("") Map<String, Object> formParams,
                       @TargetThread(ThreadType.MAIN) Callback<Reply> callback);

        /**
         * The empty-named body parameter turns the whole map into the JSON body, as the test shows
         * with {"poi_id":"p1"}.
         */
        @Post(contentType = "application/json")
        @Path("/detail")
        @Deserialization(GsonDeserializer.class)
        @Serialization(GsonSerializer.class)
        void detail(@BodyParameter("") Map<String, Object> body,
                    @TargetThread(ThreadType.MAIN) Callback<Reply> callback);

        /**
         * Synchronous: returns the parsed Reply to the caller, with the declared IOException as
         * its failure path.
         */
        @Get
        @Path("/clear")
        @Deserialization(GsonDeserializer.class)
        Reply clear(@QueryParameter("id") int id) throws IOException;
    }

    private MockWebServer server;
    private RpcServiceFactory factory;
    private PoiLikeService service;

    @Before
    public void setUp() throws IOException {
        server = new MockWebServer();
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        factory = new RpcServiceFactory(RuntimeEnvironment.getApplication());
        // A proxy for the local interface built on the server's root URL, shared by the tests that
        // use PoiLikeService.
        service = factory.newRpcService(PoiLikeService.class, server.url("/").toString());
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    /**
     * Polls up to 200 times at 25 ms, about 5 s, idling the main looper each time, since callbacks
     * posted to it run only as it is idled. Returns null if nothing arrived.
     */
    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        for (int i = 0; i < 200 && ref.get() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ref.get();
    }

    @Test
    public void rpcServiceSendsTheAnnotatedRequestAndParsesTheReply() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"errno\":0,\"search_id\":\"s1\",\"city_id\":1}"));
        RpcPoiService poiService = factory.newRpcService(RpcPoiService.class, server.url("/").toString());
        final AtomicReference<RpcRecSug> result = new AtomicReference<>();
        final AtomicReference<Boolean> onMain = new AtomicReference<>();
        // A LinkedHashMap keeps the query in insertion order; the non-ASCII city value checks that
        // text survives URL encoding and decoding.
        Map<String, Object> query = new LinkedHashMap<>();
        query.put("lat", 39.9);
        query.put("city", "北京");
        poiService.getRecommendPoiList(query, Collections.<String, Object>singletonMap("a", "b c"),
                new RpcService.Callback<RpcRecSug>() {
                    @Override
                    public void onSuccess(RpcRecSug reply) {
                        // Records whether the callback ran on the main looper's thread, so the
                        // test thread can assert it later.
                        onMain.set(Looper.myLooper() == Looper.getMainLooper());
                        result.set(reply);
                    }

                    @Override
                    public void onFailure(IOException e) {
                        fail(e.toString());
                    }
                });

        RpcRecSug reply = await(result);
        assertNotNull(reply);
        assertEquals("s1", reply.search_id);
        assertEquals(1, reply.city_id);
        assertTrue(onMain.get());
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        assertEquals("/mapapi/recommend", request.getRequestUrl().encodedPath());
        assertEquals("39.9", request.getRequestUrl().queryParameter("lat"));
        assertEquals("北京", request.getRequestUrl().queryParameter("city"));
        // The space in "b c" is form-encoded as a plus sign.
        assertTrue(request.getHeader("Content-Type").startsWith("application/x-www-form-urlencoded"));
        assertEquals("a=b+c", request.getBody().readUtf8());
    }

    @Test
    public void jsonBodyAndSynchronousCall() throws Exception {
        // Replies are served in order: the first answers detail, and the second, with errno 7,
        // answers clear.
        server.enqueue(new MockResponse().setBody("{\"errno\":0}"));
        server.enqueue(new MockResponse().setBody("{\"errno\":7,\"name\":\"x\"}"));
        final AtomicReference<Reply> result = new AtomicReference<>();
        service.detail(Collections.<String, Object>singletonMap("poi_id", "p1"), new RpcService.Callback<Reply>() {
            @Override
            public void onSuccess(Reply reply) {
                result.set(reply);
            }

            @Override
            public void onFailure(IOException e) {
                fail(e.toString());
            }
        });
        assertNotNull(await(result));
        RecordedRequest detail = server.takeRequest(5, TimeUnit.SECONDS);
        assertTrue(detail.getHeader("Content-Type").startsWith("application/json"));
        assertEquals("{\"poi_id\":\"p1\"}", detail.getBody().readUtf8());

        // Blocks until the reply is parsed, so errno 7 can be checked at once; the int id becomes
        // the query id=12.
        Reply reply = service.clear(12);
        assertEquals(7, reply.errno);
        RecordedRequest clear = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("GET", clear.getMethod());
        assertEquals("/mapapi/clear?id=12", clear.getPath());
    }

    @Test
    public void serverErrorAndBadJsonReachOnFailure() throws Exception {
        // The first call gets an HTTP 500 and the second a body Gson cannot parse; both must reach
        // onFailure, never onSuccess.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("not json"));
        for (int i = 0; i < 2; i++) {
            final AtomicReference<IOException> failure = new AtomicReference<>();
            // Null query and form maps are passed; the request still goes out, because each queued
            // response gets consumed.
            service.recommend(null, null, new RpcService.Callback<Reply>() {
                @Override
                public void onSuccess(Reply reply) {
                    fail("no success expected");
                }

                @Override
                public void onFailure(IOException e) {
                    failure.set(e);
                }
            });
            assertNotNull(await(failure));
        }
    }

    @Test
    public void clientsBySchemeAndUnknownScheme() {
        HttpRpcClient http = factory.getRpcClient("http");
        HttpRpcClient https = factory.getRpcClient("https");
        assertNotNull(http);
        assertNotNull(https);
        // Identity comparison: the factory returns the same client object each time for one
        // scheme.
        assertTrue(http == factory.getRpcClient("http"));
        try {
            factory.getRpcClient("ftp");
            fail("ftp is not supported");
        } catch (UnsupportedSchemeException expected) {
            assertEquals("ftp", expected.getScheme());
        }
    }
}
