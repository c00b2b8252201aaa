/*
 * Keeps one shared notifier that passes a summary of each request to registered listeners.
 * onRequest builds a RequestInfo only when at least one listener is registered, then hands it to
 * each listener in turn. Any exception from building or delivery is logged and swallowed, so the
 * caller's request handling carries on. RequestInfo holds the URL, the headers as a JSON object
 * string, and the body text when it can be read.
 */
package fensalia;

import didinet.Logger;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

import okio.Buffer;

import org.json.JSONObject;

public class RequestNotice {
    private static final String TAG = "RequestNotice";
    private static final RequestNotice notice = new RequestNotice();
    /**
     * A copy-on-write set lets listeners be added or removed from other threads, or from inside a
     * callback, while notice is looping; adding the same listener twice stores it once.
     */
    private final CopyOnWriteArraySet<Listener> listeners = new CopyOnWriteArraySet<>();

    private RequestNotice() {
    }

    public static RequestNotice getInstance() {
        return notice;
    }

    public void addListener(Listener listener) {
        this.listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        this.listeners.remove(listener);
    }

    protected boolean hasListeners() {
        return this.listeners.size() != 0;
    }

    protected void notice(RequestInfo info) {
        // Loops over a snapshot array, so a listener removed during delivery may still get this
        // call.
        for (Listener l : this.listeners.toArray(new Listener[0])) {
            l.onRequest(info);
        }
    }

    void onRequest(Request request) {
        try {
            // Avoids copying the body into a RequestInfo when nobody is listening.
            if (this.hasListeners()) {
                this.notice(RequestInfo.fromRequest(request));
            }
        } catch (Exception e) {
            Logger.e(TAG, "onRequest exception:", e);
        }
    }

    public interface Listener {
        void onRequest(RequestInfo info);
    }

    public static class RequestInfo {
        /**
         * Empty-string defaults mean the getters return "" rather than null when there is no body
         * or it is skipped.
         */
        String url = "";
        String headers = "";
        String body = "";

        public RequestInfo() {
        }

        public String getUrl() {
            return url;
        }

        public String getHeaders() {
            return headers;
        }

        public String getBody() {
            return body;
        }

        public static RequestInfo fromRequest(Request request) throws IOException {
            RequestInfo info = new RequestInfo();

            info.url = request.url.toString();
            info.headers = (new JSONObject(toMapString(request.headers))).toString();

            RequestBody requestBody = request.body;
            if (requestBody != null) {
                // When LogoutInterceptor reports an unknown encoding, the body is not read and
                // stays "".
                boolean unknownEncoding = LogoutInterceptor.bodyHasUnknownEncoding(request.headers);
                if (!unknownEncoding) {
                    MediaType contentType = requestBody.contentType();
                    Charset charset = null;
                    if (contentType != null) {
                        charset = contentType.charset(StandardCharsets.UTF_8);
                    }

                    // Covers a missing content type, where the UTF-8 default above is never
                    // applied.
                    if (charset == null) {
                        charset = StandardCharsets.UTF_8;
                    }

                    Buffer buffer = new Buffer();
                    // Copies the whole body into memory before the plaintext check.
                    requestBody.writeTo(buffer);
                    if (LogoutInterceptor.isPlaintext(buffer)) {
                        info.body = buffer.readString(charset);
                    }
                }
            }

            return info;
        }

        public static Map<String, String> toMapString(Headers headers) {
            Map<String, String> map = new HashMap<>();
            int len = headers.size();

            for (int i = 0; i < len; i++) {
                String key = headers.name(i).toLowerCase(Locale.US);
                // Names are lowercased with Locale.US and repeated values are joined with commas,
                // so "Accept: a" then "accept: b" becomes {"accept": "a,b"}.
                String value = (map.containsKey(key) ? map.get(key) + "," : "") + headers.value(i);
                map.put(key, value);
            }
            return map;
        }
    }
}
