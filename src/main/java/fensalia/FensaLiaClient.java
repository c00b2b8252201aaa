/*
 * Exposes an okhttp3-3.x-style client whose settings, HTTP calls and WebSockets all live in one
 * wrapped okhttp3.OkHttpClient. The Builder forwards each setting to an okhttp3 builder, build
 * turns that builder into the delegate, and newBuilder starts from the delegate's settings.
 * newCall hands requests to RealCall, while the Dispatcher reads okhttp3's queues and maps them
 * back through the calls map. newWebSocket wraps okhttp3's socket and listener, so callers see
 * only this package's types.
 */
package fensalia;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okio.ByteString;

/**
 * HTTP 客户端（okhttp3 3.x 接口），HTTP 与 WebSocket 的传输交给 okhttp3。
 */
public class FensaLiaClient implements Call.Factory, WebSocket.Factory {

    /**
     * Every setting lives here; the timeout getters read it back instead of keeping copies.
     */
    final okhttp3.OkHttpClient delegate;

    /** okhttp3 的异步调用到本客户端调用的对应，{@link Dispatcher} 以此列出调用。 */
    final Map<okhttp3.Call, Call> calls = new ConcurrentHashMap<okhttp3.Call, Call>();

    private final Dispatcher dispatcher;

    public FensaLiaClient() {
        this(new Builder());
    }

    FensaLiaClient(Builder builder) {
        this.delegate = builder.delegate.build();
        // The dispatcher reaches the delegate and the calls map through this client, so it is
        // created after the delegate is set.
        this.dispatcher = new Dispatcher(this);
    }

    public Dispatcher dispatcher() {
        return dispatcher;
    }

    public int connectTimeoutMillis() {
        return delegate.connectTimeoutMillis();
    }

    public int readTimeoutMillis() {
        return delegate.readTimeoutMillis();
    }

    public int writeTimeoutMillis() {
        return delegate.writeTimeoutMillis();
    }

    @Override
    public Call newCall(Request request) {
        return new RealCall(this, request);
    }

    @Override
    public WebSocket newWebSocket(final Request request, final WebSocketListener listener) {
        // Shared by the wrapper and the okhttp3 listener; the wrapper forwards every operation to
        // whatever socket this holds.
        final AtomicReference<okhttp3.WebSocket> socket = new AtomicReference<okhttp3.WebSocket>();
        // The wrapper is created before the okhttp3 socket, so the listener below can hand this
        // same object to every callback.
        final WebSocket wrapper = new WebSocket() {
            @Override
            public Request request() {
                return request;
            }

            @Override
            public long queueSize() {
                return socket.get().queueSize();
            }

            @Override
            public boolean send(String text) {
                return socket.get().send(text);
            }

            @Override
            public boolean send(ByteString bytes) {
                return socket.get().send(bytes);
            }

            @Override
            public boolean close(int code, String reason) {
                return socket.get().close(code, reason);
            }

            @Override
            public void cancel() {
                socket.get().cancel();
            }
        };
        // The request is converted to okhttp3 form. The returned socket fills the reference, and
        // onOpen and onFailure also store the socket that okhttp3 reports.
        socket.set(delegate.newWebSocket(request.toOkHttp(), new okhttp3.WebSocketListener() {
            @Override
            public void onOpen(okhttp3.WebSocket webSocket, okhttp3.Response response) {
                socket.set(webSocket);
                // Response.of pairs okhttp3's response with the caller's original request.
                listener.onOpen(wrapper, Response.of(request, response));
            }

            @Override
            public void onMessage(okhttp3.WebSocket webSocket, String text) {
                listener.onMessage(wrapper, text);
            }

            @Override
            public void onMessage(okhttp3.WebSocket webSocket, ByteString bytes) {
                listener.onMessage(wrapper, bytes);
            }

            @Override
            public void onClosing(okhttp3.WebSocket webSocket, int code, String reason) {
                listener.onClosing(wrapper, code, reason);
            }

            @Override
            public void onClosed(okhttp3.WebSocket webSocket, int code, String reason) {
                listener.onClosed(wrapper, code, reason);
            }

            @Override
            public void onFailure(okhttp3.WebSocket webSocket, Throwable t, okhttp3.Response response) {
                socket.set(webSocket);
                // A failure may come without a response; in that case null is passed on rather
                // than wrapped.
                listener.onFailure(wrapper, t, response == null ? null : Response.of(request, response));
            }
        }));
        // RequestNotice hears of the request only after okhttp3 has accepted it.
        RequestNotice.getInstance().onRequest(request);
        return wrapper;
    }

    /**
     * The new builder starts from this client's settings; building it yields a separate client.
     */
    public Builder newBuilder() {
        return new Builder(this);
    }

    public static final class Builder {

        final okhttp3.OkHttpClient.Builder delegate;

        public Builder() {
            delegate = new okhttp3.OkHttpClient.Builder();
        }

        Builder(FensaLiaClient client) {
            // okhttp3's newBuilder carries over this client's settings, so only the changed ones
            // need setting.
            delegate = client.delegate.newBuilder();
        }

        /**
         * Each setter forwards to okhttp3 and returns this for chaining.
         */
        public Builder connectTimeout(long timeout, TimeUnit unit) {
            delegate.connectTimeout(timeout, unit);
            return this;
        }

        public Builder readTimeout(long timeout, TimeUnit unit) {
            delegate.readTimeout(timeout, unit);
            return this;
        }

        public Builder writeTimeout(long timeout, TimeUnit unit) {
            delegate.writeTimeout(timeout, unit);
            return this;
        }

        public Builder pingInterval(long interval, TimeUnit unit) {
            delegate.pingInterval(interval, unit);
            return this;
        }

        /**
         * okhttp3 needs the trust manager alongside the socket factory.
         */
        public Builder sslSocketFactory(SSLSocketFactory factory, X509TrustManager trustManager) {
            delegate.sslSocketFactory(factory, trustManager);
            return this;
        }

        public Builder hostnameVerifier(HostnameVerifier verifier) {
            delegate.hostnameVerifier(verifier);
            return this;
        }

        public Builder retryOnConnectionFailure(boolean retry) {
            delegate.retryOnConnectionFailure(retry);
            return this;
        }

        public FensaLiaClient build() {
            return new FensaLiaClient(this);
        }
    }
}
