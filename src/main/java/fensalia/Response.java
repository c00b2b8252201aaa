/*
 * Immutable HTTP response in the okhttp3 3.x shape, produced either by the Builder or by of, which
 * adapts an okhttp3.Response and keeps the fensalia Request that started it. Builder requires a
 * request, a protocol and a non-negative code. Closing a response closes its body, and for an
 * adapted response that closes the okhttp3 body underneath.
 */
package fensalia;

import java.io.Closeable;
import java.util.List;

/**
 * HTTP 响应（okhttp3 3.x 接口）。
 */
public final class Response implements Closeable {

    final Request request;

    final Protocol protocol;

    final int code;

    final String message;

    final Headers headers;

    final ResponseBody body;

    Response(Builder builder) {
        this.request = builder.request;
        this.protocol = builder.protocol;
        this.code = builder.code;
        this.message = builder.message;
        this.headers = builder.headers.build();
        this.body = builder.body;
    }

    public Request request() {
        return request;
    }

    public Protocol protocol() {
        return protocol;
    }

    public int code() {
        return code;
    }

    public boolean isSuccessful() {
        // Only 2xx counts: 200 and 299 succeed, while 199 and 300 do not, so redirects count as
        // unsuccessful.
        return code >= 200 && code < 300;
    }

    public String message() {
        return message;
    }

    public Headers headers() {
        return headers;
    }

    public String header(String name) {
        return header(name, null);
    }

    /**
     * Falls back to defaultValue only when headers.get finds nothing for the name.
     */
    public String header(String name, String defaultValue) {
        String result = headers.get(name);
        return result != null ? result : defaultValue;
    }

    public List<String> headers(String name) {
        return headers.values(name);
    }

    public ResponseBody body() {
        return body;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    @Override
    public void close() {
        // A response with no body closes without doing anything.
        if (body != null) {
            body.close();
        }
    }

    @Override
    public String toString() {
        return "Response{protocol=" + protocol + ", code=" + code + ", message=" + message
                + ", url=" + (request == null ? null : request.url()) + '}';
    }

    static Response of(Request request, okhttp3.Response response) {
        Protocol protocol;
        // The okhttp3 protocol is converted through its string form; if Protocol.get rejects that
        // string with IOException, the response is labelled HTTP/1.1 instead of failing.
        try {
            protocol = Protocol.get(response.protocol().toString());
        } catch (java.io.IOException e) {
            protocol = Protocol.HTTP_1_1;
        }
        // A null okhttp3 body gives a null body here; otherwise ResponseBody.of wraps it, so reads
        // and close go to okhttp3.
        return new Builder()
                .request(request)
                .protocol(protocol)
                .code(response.code())
                .message(response.message())
                .headers(new Headers(response.headers()))
                .body(response.body() == null ? null : ResponseBody.of(response.body()))
                .build();
    }

    public static class Builder {

        Request request;

        Protocol protocol;

        /**
         * Starts at -1 to mark the code as unset, so a build without code() fails.
         */
        int code = -1;

        String message;

        Headers.Builder headers;

        ResponseBody body;

        public Builder() {
            headers = new Headers.Builder();
        }

        Builder(Response response) {
            this.request = response.request;
            this.protocol = response.protocol;
            this.code = response.code;
            this.message = response.message;
            this.headers = response.headers.newBuilder();
            // The body is shared, not copied: closing either the old or the new response closes
            // the same body.
            this.body = response.body;
        }

        public Builder request(Request request) {
            this.request = request;
            return this;
        }

        public Builder protocol(Protocol protocol) {
            this.protocol = protocol;
            return this;
        }

        public Builder code(int code) {
            this.code = code;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder header(String name, String value) {
            headers.set(name, value);
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.add(name, value);
            return this;
        }

        public Builder headers(Headers headers) {
            this.headers = headers.newBuilder();
            return this;
        }

        public Builder body(ResponseBody body) {
            this.body = body;
            return this;
        }

        public Response build() {
            if (request == null) {
                throw new IllegalStateException("request == null");
            }
            if (protocol == null) {
                throw new IllegalStateException("protocol == null");
            }
            // 0 passes; only negative codes fail.
            if (code < 0) {
                throw new IllegalStateException("code < 0: " + code);
            }
            return new Response(this);
        }
    }
}
