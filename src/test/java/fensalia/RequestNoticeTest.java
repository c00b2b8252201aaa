/*
 * Checks that requests sent through FensaLiaClient are reported to listeners on the RequestNotice
 * singleton, with the URL, the headers as a JSON string and the body text. A local MockWebServer
 * answers each call, and the listener only collects each RequestInfo into seen. The listener is
 * added before and removed after each test, so the shared singleton holds it only while a test
 * runs. One test follows a JSON POST end to end; the other checks that octet-stream bodies and
 * bodies with a br Content-Encoding are reported as empty strings.
 */
package fensalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;


import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** fensalia: RequestNotice listeners see each request's url, headers and plain-text body. */
@RunWith(RobolectricTestRunner.class)
public class RequestNoticeTest {

    private MockWebServer server;
    /**
     * The assertions read this list right after execute returns, so they expect the notice to be
     * given by the time the call finishes.
     */
    private final List<RequestNotice.RequestInfo> seen = new ArrayList<>();
    private final RequestNotice.Listener listener = new RequestNotice.Listener() {
        @Override
        public void onRequest(RequestNotice.RequestInfo info) {
            seen.add(info);
        }
    };

    @Before
    public void setUp() throws IOException {
        server = new MockWebServer();
        // Binds to the loopback address on port 0 so the system picks a free port; server.url then
        // gives the address actually used.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        RequestNotice.getInstance().addListener(listener);
    }

    @After
    public void tearDown() throws IOException {
        // Without this, the singleton would keep this test's listener, and keep adding to its
        // list, in later tests.
        RequestNotice.getInstance().removeListener(listener);
        server.shutdown();
    }

    @Test
    public void requestNoticeListenersSeeUrlHeadersAndBody() throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));
        String url = server.url("/api/v1?q=1").toString();
        // Two Accept headers that differ only in case show how header names are merged.
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Accept", "a")
                .addHeader("accept", "b")
                .addHeader("X-Token", "t1")
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"k\":\"v\"}"))
                .build();
        Response response = new FensaLiaClient().newCall(request).execute();

        assertEquals(200, response.code());
        assertEquals("ok", response.body().string());
        assertEquals(1, seen.size());
        RequestNotice.RequestInfo info = seen.get(0);
        assertEquals(url, info.getUrl());
        JSONObject headers = new JSONObject(info.getHeaders());
        // Both Accept values are expected under one lower-cased key, joined by a comma in the
        // order they were added: "a,b". X-Token likewise becomes x-token.
        assertEquals("a,b", headers.getString("accept"));
        assertEquals("t1", headers.getString("x-token"));
        // The listener sees the body text and the server still gets the same bytes, so reading the
        // body for the notice must not use it up.
        assertEquals("{\"k\":\"v\"}", info.getBody());
        assertEquals("{\"k\":\"v\"}", server.takeRequest().getBody().readUtf8());
    }

    @Test
    public void binaryOrUnknownEncodingBodyIsNotShown() throws Exception {
        server.enqueue(new MockResponse());
        server.enqueue(new MockResponse());
        FensaLiaClient client = new FensaLiaClient();
        // Each response is closed without its body being read.
        client.newCall(new Request.Builder().url(server.url("/bin"))
                .post(RequestBody.create(MediaType.parse("application/octet-stream"), new byte[]{0, 1, 2, 3}))
                .build()).execute().close();
        // The br encoding is set by hand on a text/plain body, so this body is hidden because of
        // its encoding, not its media type.
        client.newCall(new Request.Builder().url(server.url("/br"))
                .header("Content-Encoding", "br")
                .post(RequestBody.create(MediaType.parse("text/plain"), "plain"))
                .build()).execute().close();

        assertEquals(2, seen.size());
        assertEquals("", seen.get(0).getBody());
        assertEquals("", seen.get(1).getBody());
        // Headers are still reported when the body is withheld.
        assertNotNull(seen.get(1).getHeaders());
    }
}
