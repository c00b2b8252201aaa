/*
 * Checks that an HTTP RPC client with a RavenRequestInterception added records one tracking entry
 * per call, while the caller still reads the full response body. The entry should carry the app id
 * from the overridden getRavenAppId, the trace id from a response header, and the parsed request
 * and response JSON. A second test checks the values that several small utilities return in the
 * test environment. Each test gets a fresh loopback MockWebServer from setUp, which tearDown shuts
 * down.
 */
package com.didi.raven.net.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import com.didi.bike.utils.JsonUtil;
import com.didi.raven.model.RavenRequestTrack;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.foundation.io.StringDeserializer;
import com.didichuxing.foundation.net.http.HttpBody;
import com.didichuxing.foundation.net.http.HttpMethod;
import com.didichuxing.foundation.net.rpc.http.HttpRpcClient;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.mas.sdk.quality.report.collector.PackageCollector;
import com.didichuxing.mas.sdk.quality.report.collector.ScreenCollector;
import com.fenrano.apollo.ApolloDelegate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** RavenRequestInterception on an HTTP RPC client, and the small utilities of the services part. */
@RunWith(RobolectricTestRunner.class)
public class RavenRequestInterceptionTest {

    /**
     * Replaced before each test, so queued responses and recorded requests never carry over
     * between tests.
     */
    private MockWebServer server;

    @Before
    public void setUp() throws IOException {
        server = new MockWebServer();
        // Port 0 lets the system pick a free port; server.url later builds URLs with the port
        // actually bound.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void tearDown() throws IOException {
        // JUnit runs this after every test, including failed ones, so the port is released either
        // way.
        server.shutdown();
    }

    @Test
    public void ravenTracksRequestResponseAndTraceId() throws Exception {
        // The header value is what the record must show as trace_id, and the body's errno 0 must
        // appear in the record's response map.
        server.enqueue(new MockResponse().setHeader("didi-header-rid", "rid-7")
                .setBody("{\"errno\":0,\"data\":{\"n\":1}}"));
        HttpRpcClient client = new HttpRpcClient.Builder()
                .addInterceptor(new RavenRequestInterception() {
                    @Override
                    public String getRavenAppId() {
                        return "app-9";
                    }
                })
                .build();
        // A POST with the JSON body {"q":"x"}, so the record's request map should hold q mapped to
        // "x".
        HttpRpcRequest request = new HttpRpcRequest.Builder()
                .setUrl(server.url("/track").toString())
                .setMethod(HttpMethod.POST, HttpBody.newInstance("application/json", "{\"q\":\"x\"}"))
                .build();
        // The tracked list is read before the call, so the check below expects exactly one new
        // entry rather than an absolute size that earlier tests could change.
        int before = RavenRequestTrack.getTracked().size();

        HttpRpcResponse response = client.newRpc(request).execute();

        // The caller still reads the whole body after the interceptor looked at it.
        assertEquals("{\"errno\":0,\"data\":{\"n\":1}}",
                new StringDeserializer().deserialize(response.getEntity().getContent()));
        List<Map<String, Object>> tracked = RavenRequestTrack.getTracked();
        assertEquals(before + 1, tracked.size());
        // The newest entry is taken as the one this call produced.
        Map<String, Object> record = tracked.get(tracked.size() - 1);
        assertEquals("app-9", record.get("app_id"));
        assertEquals("rid-7", record.get("trace_id"));
        assertEquals("x", ((Map<?, ?>) record.get("request")).get("q"));
        // The int 0 is boxed to Integer for assertEquals(Object, Object), so the parsed errno must
        // be stored as an Integer; an equal Long would not match.
        assertEquals(0, ((Map<?, ?>) record.get("response")).get("errno"));
    }

    @Test
    public void utilitiesDefaults() {
        // The test expects the toggle to allow, and the experiment parameter level to come back as
        // the given default 3.
        IToggle toggle = new ApolloDelegate().getToggle("hawaii_log", true);
        assertEquals(true, toggle.allow());
        assertEquals(Integer.valueOf(3), toggle.getExperiment().getParam("level", 3));
        // Input that is not JSON is expected to give null rather than throw.
        assertNull(JsonUtil.objectFromJson("not json", Map.class));
        // A non-numeric argument is expected to give an empty string, and the screen size to read
        // 0x0 under Robolectric.
        assertEquals("", PackageCollector.getOomAdj("abc"));
        assertEquals("0x0", ScreenCollector.getScreenSize());
    }
}
