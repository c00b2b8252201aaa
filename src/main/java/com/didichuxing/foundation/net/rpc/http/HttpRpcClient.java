/*
 * Runs HTTP RPC calls on top of okhttp3. The constructor folds a builder's timeouts, TLS settings
 * and interceptors into one okhttp3 client that every call from this client shares. Each call made
 * by newRpc passes its request through the interceptors in the order they were added. It then
 * converts the final request to an okhttp3 request, runs it, and converts the okhttp3 response
 * back, wrapping the body without reading it. newBuilder goes the other way and seeds a builder
 * from an existing client, so a derived client can be built.
 */
package com.didichuxing.foundation.net.rpc.http;

import com.didichuxing.foundation.net.MimeType;
import com.didichuxing.foundation.net.http.HttpBody;
import com.didichuxing.foundation.net.http.HttpEntity;
import com.didichuxing.foundation.net.http.HttpHeader;
import com.didichuxing.foundation.net.http.SimpleHttpHeader;
import com.didichuxing.foundation.rpc.Rpc;
import com.didichuxing.foundation.rpc.RpcClient;
import com.didichuxing.foundation.rpc.RpcInterceptor;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;

/**
 * HTTP RPC 客户端，HTTP 传输交给 okhttp3。
 * <p> 调用依次经过客户端的拦截器，最后由 okhttp3 发送。
 */
public class HttpRpcClient extends RpcClient<HttpRpcRequest, HttpRpcResponse> {

    private final OkHttpClient mOkHttpClient;

    /**
     * Unmodifiable copy of the builder's list, so later changes to the builder do not reach this
     * client.
     */
    private final List<RpcInterceptor<HttpRpcRequest, HttpRpcResponse>> mInterceptors;

    /**
     * Kept, along with the trust manager and verifier, so that newBuilder can carry them into a
     * derived client.
     */
    private final SSLSocketFactory mSSLSocketFactory;

    private final X509TrustManager mTrustManager;

    private final HostnameVerifier mHostnameVerifier;

    HttpRpcClient(Builder builder) {
        mInterceptors = Collections.unmodifiableList(
                new ArrayList<RpcInterceptor<HttpRpcRequest, HttpRpcResponse>>(builder.mInterceptors));
        mSSLSocketFactory = builder.mSSLSocketFactory;
        mTrustManager = builder.mTrustManager;
        mHostnameVerifier = builder.mHostnameVerifier;
        // Starting from the base client keeps its other okhttp3 settings; the base is set only
        // when the builder came from an existing client.
        OkHttpClient.Builder ok = builder.mBase != null ? builder.mBase.newBuilder() : new OkHttpClient.Builder();
        ok.connectTimeout(builder.mConnectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(builder.mReadTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(builder.mWriteTimeout, TimeUnit.MILLISECONDS);
        // The two-argument okhttp3 call takes a trust manager with the socket factory, so when
        // none was given the platform default is looked up.
        if (builder.mSSLSocketFactory != null) {
            X509TrustManager trustManager = builder.mTrustManager != null
                    ? builder.mTrustManager : defaultTrustManager();
            ok.sslSocketFactory(builder.mSSLSocketFactory, trustManager);
        }
        if (builder.mHostnameVerifier != null) {
            ok.hostnameVerifier(builder.mHostnameVerifier);
        }
        mOkHttpClient = ok.build();
    }

    /**
     * Initialises the default-algorithm factory with a null key store, which selects the system
     * trust store, and returns the first X509 manager. A missing one, or a security error, becomes
     * an IllegalStateException.
     */
    private static X509TrustManager defaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
            throw new IllegalStateException("No X509TrustManager: " + Arrays.toString(factory.getTrustManagers()));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return 承担 HTTP 传输的 okhttp3 客户端
     */
    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    @Override
    public HttpRpc newRpc(HttpRpcRequest request) {
        return new RealHttpRpc(this, request);
    }

    @Override
    public Builder newBuilder() {
        return new Builder(this);
    }

    @Override
    public long getConnectTimeout() {
        return mOkHttpClient.connectTimeoutMillis();
    }

    @Override
    public long getReadTimeout() {
        return mOkHttpClient.readTimeoutMillis();
    }

    @Override
    public long getWriteTimeout() {
        return mOkHttpClient.writeTimeoutMillis();
    }

    @Override
    public List<RpcInterceptor<HttpRpcRequest, HttpRpcResponse>> getInterceptors() {
        return mInterceptors;
    }

    public SSLSocketFactory getSSLSocketFactory() {
        return mSSLSocketFactory;
    }

    public HostnameVerifier getHostnameVerifier() {
        return mHostnameVerifier;
    }

    /**
     * Headers are added in order with duplicates kept; addUnsafeNonAscii lets values with
     * non-ASCII characters through, and a null value is sent as an empty string.
     */
    static Request toOkHttpRequest(HttpRpcRequest request) throws IOException {
        Headers.Builder headers = new Headers.Builder();
        for (HttpHeader header : request.getHeaders()) {
            headers.addUnsafeNonAscii(header.getName(), header.getValue() == null ? "" : header.getValue());
        }
        RequestBody body = null;
        final HttpEntity entity = request.getEntity();
        // Without an entity, POST, PUT, DELETE and PATCH still get an empty body with no media
        // type, because okhttp3 rejects POST, PUT and PATCH without one. An entity on GET or HEAD
        // is passed on, and okhttp3 refuses it.
        if (entity != null) {
            body = new EntityRequestBody(entity);
        } else if (request.getMethod().permitsBody()) {
            body = RequestBody.create(new byte[0], null);
        }
        // The url string is parsed by okhttp3, which throws IllegalArgumentException for a
        // malformed URL or a scheme other than http or https; the request's tag rides along as the
        // okhttp3 tag.
        return new Request.Builder()
                .url(request.getUrl())
                .headers(headers.build())
                .method(request.getMethod().name(), body)
                .tag(request.getTag())
                .build();
    }

    /**
     * Copies headers by index so that repeated names stay separate entries, and maps okhttp3's
     * protocol name, such as "h2", through HttpRpcProtocol.parse. The body is wrapped, not read,
     * so the caller owns it and must close the entity to release the connection.
     */
    static HttpRpcResponse fromOkHttpResponse(HttpRpcRequest request, Response response) {
        List<HttpHeader> headers = new ArrayList<HttpHeader>();
        Headers h = response.headers();
        for (int i = 0; i < h.size(); i++) {
            headers.add(new SimpleHttpHeader(h.name(i), h.value(i)));
        }
        ResponseBody body = response.body();
        return new HttpRpcResponse.Builder()
                .setRequest(request)
                .setProtocol(HttpRpcProtocol.parse(response.protocol().toString()))
                .setStatus(response.code())
                .setReason(response.message())
                .addHeaders(headers)
                .setEntity(body == null ? null : new ResponseBodyEntity(body))
                .build();
    }

    /**
     * 以 HTTP 实体写出的 okhttp3 请求体。
     */
    private static final class EntityRequestBody extends RequestBody {

        private final HttpEntity mEntity;

        EntityRequestBody(HttpEntity entity) {
            mEntity = entity;
        }

        @Override
        public MediaType contentType() {
            // With a null type the okhttp3 body has no Content-Type; otherwise the full string,
            // parameters included, is parsed again by okhttp3.
            MimeType type = mEntity.getContentType();
            return type == null ? null : MediaType.parse(type.toString());
        }

        @Override
        public long contentLength() throws IOException {
            // A length of -1 from the entity means unknown, and okhttp3 then sends the body
            // chunked.
            return mEntity.getContentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            mEntity.writeTo(sink.outputStream());
        }
    }

    /**
     * okhttp3 响应体的 HTTP 实体。
     */
    private static final class ResponseBodyEntity extends HttpBody {

        private final ResponseBody mBody;

        ResponseBodyEntity(ResponseBody body) {
            mBody = body;
        }

        @Override
        public MimeType getContentType() {
            MediaType type = mBody.contentType();
            // Null when okhttp3 has no media type, or when MimeType cannot parse the type string.
            return type == null ? null : MimeType.parse(type.toString());
        }

        @Override
        public InputStream getContent() {
            return mBody.byteStream();
        }

        @Override
        public long getContentLength() {
            return mBody.contentLength();
        }

        @Override
        public void close() {
            mBody.close();
        }
    }

    /**
     * 一次 HTTP RPC 调用：依次经过拦截器，最后由 okhttp3 发送。
     */
    private static final class RealHttpRpc implements HttpRpc {

        private final HttpRpcClient mClient;

        private final HttpRpcRequest mRequest;

        /**
         * The okhttp3 call currently in flight, replaced on each send; it is volatile so cancel
         * can reach it from another thread.
         */
        private volatile Call mCall;

        /**
         * Set by cancel and checked before each send, so a cancel that lands before the chain
         * reaches okhttp3 stops the request there.
         */
        private volatile boolean mCanceled;

        RealHttpRpc(HttpRpcClient client, HttpRpcRequest request) {
            mClient = client;
            mRequest = request;
        }

        @Override
        public HttpRpcRequest getRequest() {
            return mRequest;
        }

        @Override
        public HttpRpcResponse execute() throws IOException {
            // Runs on the calling thread; the chain starts at the first interceptor, and the
            // response returns back through the same chain.
            return new Chain(0, mRequest).proceed(mRequest);
        }

        @Override
        public void enqueue(final Rpc.Callback<HttpRpcRequest, HttpRpcResponse> callback) {
            // The work runs directly on okhttp3's dispatcher executor, so it shares that pool but
            // not the dispatcher's request limits. An IOException goes to onFailure unchanged, a
            // RuntimeException is first wrapped in an IOException, and with a null callback the
            // outcome is dropped.
            mClient.mOkHttpClient.dispatcher().executorService().execute(new Runnable() {
                @Override
                public void run() {
                    HttpRpcResponse response;
                    try {
                        response = execute();
                    } catch (IOException e) {
                        if (callback != null) {
                            callback.onFailure(mRequest, e);
                        }
                        return;
                    } catch (RuntimeException e) {
                        if (callback != null) {
                            callback.onFailure(mRequest, new IOException(e));
                        }
                        return;
                    }
                    if (callback != null) {
                        callback.onSuccess(response);
                    }
                }
            });
        }

        @Override
        public void cancel() {
            // The flag is set before mCall is read, so a send that has not started yet sees it; a
            // call already running is cancelled through okhttp3, which makes its execute throw an
            // IOException.
            mCanceled = true;
            Call call = mCall;
            if (call != null) {
                call.cancel();
            }
        }

        /**
         * Each send builds a new okhttp3 call, so an interceptor that proceeds twice sends twice,
         * and mCall holds the latest call.
         */
        private HttpRpcResponse send(HttpRpcRequest request) throws IOException {
            if (mCanceled) {
                throw new IOException("Canceled");
            }
            Call call = mClient.mOkHttpClient.newCall(toOkHttpRequest(request));
            mCall = call;
            return fromOkHttpResponse(request, call.execute());
        }

        /**
         * Pairs a position in the interceptor list with the request for this step. With two
         * interceptors, Chain(0).proceed calls interceptor 0 with Chain(1), whose proceed calls
         * interceptor 1 with Chain(2), and that proceed finds index 2 equal to the size and sends.
         */
        private final class Chain implements RpcInterceptor.RpcChain<HttpRpcRequest, HttpRpcResponse> {

            private final int mIndex;

            private final HttpRpcRequest mChainRequest;

            Chain(int index, HttpRpcRequest request) {
                mIndex = index;
                mChainRequest = request;
            }

            @Override
            public HttpRpcRequest getRequest() {
                return mChainRequest;
            }

            @Override
            public Rpc<HttpRpcRequest, HttpRpcResponse> getRpc() {
                return RealHttpRpc.this;
            }

            @Override
            public HttpRpcResponse proceed(HttpRpcRequest request) throws IOException {
                List<RpcInterceptor<HttpRpcRequest, HttpRpcResponse>> interceptors = mClient.mInterceptors;
                if (mIndex < interceptors.size()) {
                    // The next chain carries the request passed in here, so an interceptor can
                    // replace the request for every step after it.
                    return interceptors.get(mIndex).intercept(new Chain(mIndex + 1, request));
                }
                return send(request);
            }
        }
    }

    /**
     * HTTP RPC 客户端构造器。
     */
    public static class Builder implements RpcClient.Builder<HttpRpcRequest, HttpRpcResponse> {

        /**
         * The okhttp3 client to derive from; it is set only when the builder was made from an
         * existing client.
         */
        private OkHttpClient mBase;

        /**
         * Timeouts are in milliseconds, 10 seconds each by default.
         */
        private long mConnectTimeout = 10000;

        private long mReadTimeout = 10000;

        private long mWriteTimeout = 10000;

        private SSLSocketFactory mSSLSocketFactory;

        private X509TrustManager mTrustManager;

        private HostnameVerifier mHostnameVerifier;

        private final List<RpcInterceptor<HttpRpcRequest, HttpRpcResponse>> mInterceptors =
                new ArrayList<RpcInterceptor<HttpRpcRequest, HttpRpcResponse>>();

        public Builder() {
        }

        /**
         * Copies everything from the client, interceptors included, so a derived client keeps
         * them; the builder can only add interceptors, not remove them.
         */
        Builder(HttpRpcClient client) {
            mBase = client.mOkHttpClient;
            mConnectTimeout = client.getConnectTimeout();
            mReadTimeout = client.getReadTimeout();
            mWriteTimeout = client.getWriteTimeout();
            mSSLSocketFactory = client.mSSLSocketFactory;
            mTrustManager = client.mTrustManager;
            mHostnameVerifier = client.mHostnameVerifier;
            mInterceptors.addAll(client.mInterceptors);
        }

        @Override
        public Builder setConnectTimeout(long timeoutMillis) {
            mConnectTimeout = timeoutMillis;
            return this;
        }

        @Override
        public Builder setReadTimeout(long timeoutMillis) {
            mReadTimeout = timeoutMillis;
            return this;
        }

        @Override
        public Builder setWriteTimeout(long timeoutMillis) {
            mWriteTimeout = timeoutMillis;
            return this;
        }

        /**
         * Clears any trust manager given earlier, so build falls back to the platform default
         * trust manager.
         */
        @Override
        public Builder setSSLSocketFactory(SSLSocketFactory factory) {
            mSSLSocketFactory = factory;
            mTrustManager = null;
            return this;
        }

        public Builder setSSLSocketFactory(SSLSocketFactory factory, X509TrustManager trustManager) {
            mSSLSocketFactory = factory;
            mTrustManager = trustManager;
            return this;
        }

        @Override
        public Builder setHostnameVerifier(HostnameVerifier verifier) {
            mHostnameVerifier = verifier;
            return this;
        }

        @Override
        public Builder addInterceptor(RpcInterceptor<HttpRpcRequest, HttpRpcResponse> interceptor) {
            // A null interceptor is ignored, and interceptors run in the order they were added.
            if (interceptor != null) {
                mInterceptors.add(interceptor);
            }
            return this;
        }

        @Override
        public HttpRpcClient build() {
            return new HttpRpcClient(this);
        }
    }
}
