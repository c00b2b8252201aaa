/*
 * Intercepts each HTTP RPC call to record its URL, request body, trace id and response body, then
 * passes the response on. The request body is read into a map before the chain proceeds. After the
 * response arrives, its trace id is taken from the "didi-header-rid" header. A body with a
 * positive length is buffered in full, gunzipped when flagged, parsed as JSON, and reported with
 * the subclass's getRavenAppId. The call then returns a rebuilt response whose entity reads the
 * same buffered source.
 */
package com.didi.raven.net.interceptor;

import android.text.TextUtils;

import com.didi.raven.model.RavenRequestTrack;
import com.didi.raven.net.protocol.RavenHttpRpcProtocol;
import com.didi.raven.utils.RavenUtils;
import com.didi.raven.utils.StringUtils;
import com.didichuxing.foundation.net.MimeType;
import com.didichuxing.foundation.net.http.HttpBody;
import com.didichuxing.foundation.net.http.HttpEntity;
import com.didichuxing.foundation.net.http.HttpHeader;
import com.didichuxing.foundation.net.http.SimpleHttpHeader;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcInterceptor;

import fensalia.Headers;
import fensalia.MediaType;
import fensalia.Protocol;
import fensalia.Request;
import fensalia.RequestBody;
import fensalia.Response;
import fensalia.ResponseBody;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.GzipSource;
import okio.Okio;

public abstract class RavenRequestInterception implements RpcInterceptor<HttpRpcRequest, HttpRpcResponse> {

    @Override
    public HttpRpcResponse intercept(RpcInterceptor.RpcChain<HttpRpcRequest, HttpRpcResponse> chain) throws IOException {
        HttpRpcRequest request = chain.getRequest();
        String URL = request.getUrl();
        HttpEntity requestEntity = request.getEntity();
        // A missing entity yields a null string, which is handed to jsonToMap as is.
        String bodyStr = requestEntity == null ? null : StringUtils.inputStreamToString(requestEntity.getContent());

        Map<String, Object> bodyMap = jsonToMap(bodyStr);
        // The track object is built before the call proceeds but is only reported after the
        // response is known.
        RavenRequestTrack requestTrack = new RavenRequestTrack(URL, bodyMap);

        HttpRpcResponse response = chain.proceed(request);
        String traceId = getTraceId(response.getHeaders());
        // Only a body with a known positive length is buffered and rebuilt; a length of 0 or -1
        // skips that and returns the original response, tracking a null response map.
        if (response.getEntity() != null && response.getEntity().getContentLength() > 0) {

            // This one source is shared: getResponseData fills its buffer, and the rebuilt
            // response reads its body from it.
            BufferedSource source = Okio.buffer(Okio.source(response.getEntity().getContent()));
            String string = (String) getResponseData(source, response);
            HttpRpcResponse newResponse = parseResponse(request, parseHttpRpcResponse(response, source));
            Map<String, Object> responseMap = jsonToMap(string);

            // The trailing 0 is passed the same way on both branches.
            requestTrack.track(getRavenAppId(), traceId, responseMap, 0);
            return newResponse;
        } else {
            requestTrack.track(getRavenAppId(), traceId, null, 0);
        }
        return response;
    }

    private Map<String, Object> jsonToMap(String string) {
        return RavenUtils.jsonToMap(string);
    }

    private Object getResponseData(BufferedSource source, HttpRpcResponse response) throws IOException {
        // Asking for Long.MAX_VALUE bytes pulls the whole stream into the source's buffer, so the
        // full body can be read from memory.
        source.request(Long.MAX_VALUE);
        okio.Buffer okBuffer = source.buffer();
        // Gzip is assumed when either header equals "gzip" exactly; a value such as "gzip,
        // deflate" does not match.
        if (TextUtils.equals("gzip", getGzip1(response.getHeaders()))
                || TextUtils.equals("gzip", getGzip2(response.getHeaders()))) {
            GzipSource gzippedResponseBody = null;
            try {
                // Decompressing a clone leaves the source's own buffer untouched, so the rebuilt
                // response still carries the original, still-compressed bytes.
                gzippedResponseBody = new GzipSource(okBuffer.clone());
                okBuffer = new okio.Buffer();
                okBuffer.writeAll(gzippedResponseBody);
            } finally {
                if (gzippedResponseBody != null) {
                    gzippedResponseBody.close();
                }
            }
        }
        // Reading a clone rather than the buffer itself keeps the bytes in place for any later
        // reader.
        String string = okBuffer.clone().readString(Charset.forName("UTF-8"));
        return string;
    }

    /**
     * 从头部列表中获取指定名称的值
     *
     * @param headers 头部列表
     * @param key     头部名称
     */
    private String getValueFromHeaders(List<HttpHeader> headers, String key) {
        // Names are compared exactly and case-sensitively, and the first match wins. For example,
        // "content-encoding" would not match "Content-Encoding".
        for (HttpHeader header : headers) {
            if (TextUtils.equals(header.getName(), key)) {
                return header.getValue();
            }
        }
        // An absent header gives an empty string rather than null, so callers can compare without
        // a null check.
        return "";
    }

    private String getTraceId(List<HttpHeader> headers) {
        return getValueFromHeaders(headers, "didi-header-rid");
    }

    private String getGzip1(List<HttpHeader> headers) {
        return getValueFromHeaders(headers, "Content-Encoding");
    }

    private String getGzip2(List<HttpHeader> headers) {
        return getValueFromHeaders(headers, "Accept-Encoding");
    }

    /**
     * Adapts the RPC request entity into a RequestBody so the rebuilt Response can point at an
     * equivalent Request.
     */
    private RequestBody createRequestBody(HttpRpcRequest mRequest) {
        final HttpEntity entity = mRequest.getEntity();
        if (entity == null) {
            return null;
        }
        return new RequestBody() {

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // Each write streams the entity into the sink's output stream.
                entity.writeTo(sink.outputStream());
            }

            @Override
            public MediaType contentType() {
                final MimeType contentType = entity.getContentType();
                // A missing MIME type gives a null media type rather than a parse of "null".
                return contentType != null ? MediaType.parse(contentType.toString()) : null;
            }

            @Override
            public long contentLength() throws IOException {
                return entity.getContentLength();
            }
        };
    }

    private Headers createHeaders(List<HttpHeader> headers) {
        Headers.Builder mHeaderBuilder = new Headers.Builder();
        for (HttpHeader header : headers) {
            mHeaderBuilder.add(header.getName(), header.getValue());
        }
        return mHeaderBuilder.build();
    }

    /**
     * Rebuilds the request with its URL, headers, method name, body and tag.
     */
    private Request createRequest(HttpRpcRequest mRequest) {
        return new Request.Builder()
                .url(mRequest.getUrl())
                .headers(createHeaders(mRequest.getHeaders()))
                .method(mRequest.getMethod().name(), createRequestBody(mRequest))
                .tag(mRequest.getTag())
                .build();
    }

    /**
     * The rebuilt body does not reread the network stream; it hands out the shared source that is
     * already buffered.
     */
    private Response parseHttpRpcResponse(final HttpRpcResponse rpcResponse, final BufferedSource mSource)
            throws IOException {
        final HttpEntity entity = rpcResponse.getEntity();
        return new Response.Builder()
                .request(createRequest(rpcResponse.getRequest()))
                .protocol(Protocol.get(rpcResponse.getProtocol().toString().toLowerCase()))
                .code(rpcResponse.getStatus())
                .message(rpcResponse.getReason())
                .headers(createHeaders(rpcResponse.getHeaders()))
                .body(entity == null ? null : new ResponseBody() {
                    final long mContentLength = entity.getContentLength();
                    // The length and type are read once, when the body is built, not on each call.
                    final MediaType mContentType = MediaType.parse(String.valueOf(entity.getContentType()));

                    @Override
                    public BufferedSource source() {
                        return mSource;
                    }

                    @Override
                    public MediaType contentType() {
                        return mContentType;
                    }

                    @Override
                    public long contentLength() {
                        return mContentLength;
                    }
                }).build();
    }

    /**
     * Converts the rebuilt Response back to the RPC type while keeping the caller's original
     * HttpRpcRequest.
     */
    private HttpRpcResponse parseResponse(HttpRpcRequest mRequest, Response response) throws IOException {
        return new HttpRpcResponse.Builder()
                .setProtocol(RavenHttpRpcProtocol.parse(response.protocol().toString()))
                .setStatus(response.code())
                .setReason(response.message())
                .addHeaders(createHttpHeaders(response.headers()))
                .setEntity(createHttpRpcResponseEntity(response))
                .setRequest(mRequest)
                .build();
    }

    private List<HttpHeader> createHttpHeaders(Headers headers) {
        final List<HttpHeader> list = new ArrayList<>();
        final int size = headers.size();
        // Copying by index keeps the header order and any repeated names.
        for (int i = 0; i < size; i++) {
            list.add(new SimpleHttpHeader(headers.name(i), headers.value(i)));
        }
        return list;
    }

    private HttpEntity createHttpRpcResponseEntity(final Response response) throws IOException {
        final ResponseBody responseBody = response.body();
        if (responseBody == null) {
            return null;
        }
        // The content type is resolved once, from the string form of the body's media type.
        final MimeType contentType = MimeType.parse(String.valueOf(responseBody.contentType()));
        return new HttpBody() {
            @Override
            public MimeType getContentType() {
                return contentType;
            }

            @Override
            public InputStream getContent() throws IOException {
                // Each call gives a byte stream over the body, which reads from the shared
                // buffered source.
                return responseBody.byteStream();
            }

            @Override
            public long getContentLength() throws IOException {
                return responseBody.contentLength();
            }

            @Override
            public void close() throws IOException {
                // Closing the entity closes the response body behind it.
                responseBody.close();
            }
        };
    }

    /**
     * The subclass supplies the app id, which is read once per intercepted call after the response
     * arrives.
     */
    public abstract String getRavenAppId();
}
