package com.garmetro.rnlogin;

import android.view.View;
import android.widget.EditText;

import com.didi.unifylogin.base.net.LoginEnvironment;

import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * A passport on loopback for the login tests: each call's path gets the JSON reply set for it
 * (errno 0 by default), and the calls made are recorded. The login module's release environment
 * points at it.
 */
public class PassportServer {
    public final MockWebServer server = new MockWebServer();
    private final Map<String, Deque<String>> replies = new HashMap<>();
    public final List<String> calls = new CopyOnWriteArrayList<>();
    public final List<String> bodies = new CopyOnWriteArrayList<>();

    public PassportServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The leading slash is dropped so keys match call names like "gatekeeper"; any
                // query string would stay in the key.
                String path = request.getPath().substring(1);
                calls.add(path);
                // Every request is recorded before the reply is chosen, including calls that have
                // no reply set.
                bodies.add(request.getBody().readUtf8());
                Deque<String> queue = replies.get(path);
                // While more than one reply is queued, poll advances; the last one is only peeked,
                // so it repeats. reply("x", "a", "b") answers a, b, b, b...
                String body = queue == null ? null : queue.size() > 1 ? queue.poll() : queue.peek();
                return new MockResponse().setBody(body == null ? "{\"errno\":0}" : body);
            }
        });
        server.start();
        // url() needs the started server's port, so the release environment is pointed here only
        // after start().
        LoginEnvironment.RELEASE.setBaseUrl(server.url("/").toString());
    }

    /** The replies of a call, in order; the last one stays for later calls. */
    public synchronized PassportServer reply(String call, String... json) {
        // Replaces any replies set earlier for that call.
        replies.put(call, new ArrayDeque<>(java.util.Arrays.asList(json)));
        return this;
    }

    public void shutdown() throws Exception {
        server.shutdown();
    }

    /** Runs the main looper until the condition holds (the passport answers on other threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 300 rounds with a 10 ms sleep each, about 3 s plus idle time, before the wait
        // fails.
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("condition not reached");
    }

    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
        // Idling runs whatever the text change posted to the main looper before the next step.
        ShadowLooper.idleMainLooper();
    }
}
