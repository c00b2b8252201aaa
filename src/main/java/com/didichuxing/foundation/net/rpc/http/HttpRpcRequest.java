/*
 * Immutable HTTP request holding a url, method, headers, an optional entity and a tag, built only
 * through its Builder. build copies the header list into an unmodifiable list. newBuilder copies
 * the request back into a builder, so a changed copy can be made without touching the original.
 * The entity and tag are shared between copies, not duplicated.
 */
package com.didichuxing.foundation.net.rpc.http;

import com.didichuxing.foundation.net.http.HttpEntity;
import com.didichuxing.foundation.net.http.HttpHeader;
import com.didichuxing.foundation.net.http.HttpMethod;
import com.didichuxing.foundation.net.http.SimpleHttpHeader;
import com.didichuxing.foundation.rpc.RpcRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * HTTP RPC 请求。
 */
public class HttpRpcRequest implements RpcRequest, HttpRpcMessage {

    private final String mUrl;

    private final HttpMethod mMethod;

    /**
     * Kept in insertion order, with repeated names allowed.
     */
    private final List<HttpHeader> mHeaders;

    private final HttpEntity mEntity;

    /**
     * Opaque value that the client hands to okhttp3 as the request tag; this class never reads it.
     */
    private final Object mTag;

    private HttpRpcRequest(Builder builder) {
        mUrl = builder.mUrl;
        mMethod = builder.mMethod;
        mHeaders = Collections.unmodifiableList(new ArrayList<HttpHeader>(builder.mHeaders));
        mEntity = builder.mEntity;
        mTag = builder.mTag;
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    public HttpMethod getMethod() {
        return mMethod;
    }

    @Override
    public List<HttpHeader> getHeaders() {
        return mHeaders;
    }

    @Override
    public String getHeader(String name) {
        // A null name matches nothing, so the result is null.
        for (HttpHeader header : mHeaders) {
            if (header.getName().equalsIgnoreCase(name)) {
                return header.getValue();
            }
        }
        return null;
    }

    @Override
    public HttpEntity getEntity() {
        return mEntity;
    }

    public Object getTag() {
        return mTag;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    @Override
    public String toString() {
        return mMethod + " " + mUrl;
    }

    /**
     * HTTP RPC 请求构造器。
     */
    public static class Builder {

        private String mUrl;

        /**
         * Stays GET until setMethod, get or post changes it.
         */
        private HttpMethod mMethod = HttpMethod.GET;

        private final List<HttpHeader> mHeaders = new ArrayList<HttpHeader>();

        private HttpEntity mEntity;

        private Object mTag;

        public Builder() {
        }

        Builder(HttpRpcRequest request) {
            mUrl = request.mUrl;
            mMethod = request.mMethod;
            mHeaders.addAll(request.mHeaders);
            mEntity = request.mEntity;
            mTag = request.mTag;
        }

        public Builder setUrl(String url) {
            mUrl = url;
            return this;
        }

        /**
         * Method and entity are set together, so switching with get() also drops any entity set
         * earlier.
         */
        public Builder setMethod(HttpMethod method, HttpEntity entity) {
            mMethod = method;
            mEntity = entity;
            return this;
        }

        public Builder get() {
            return setMethod(HttpMethod.GET, null);
        }

        public Builder get(String url) {
            return setUrl(url).get();
        }

        public Builder post(HttpEntity entity) {
            return setMethod(HttpMethod.POST, entity);
        }

        public Builder post(String url, HttpEntity entity) {
            return setUrl(url).post(entity);
        }

        public Builder addHeader(String name, String value) {
            // A null value is kept here and is sent as an empty string.
            mHeaders.add(new SimpleHttpHeader(name, value));
            return this;
        }

        public Builder addHeaders(List<? extends HttpHeader> headers) {
            if (headers != null) {
                // The given header objects are added as they are; a null list is ignored.
                mHeaders.addAll(headers);
            }
            return this;
        }

        /**
         * 以一个值替换所有同名（不区分大小写）头部。
         */
        public Builder setHeader(String name, String value) {
            // Matching headers are removed first and the new one is appended at the end: with
            // [Accept: a, accept: b], setHeader("ACCEPT", "c") leaves [ACCEPT: c] after any other
            // headers.
            removeHeaders(name);
            return addHeader(name, value);
        }

        public Builder removeHeaders(String name) {
            for (Iterator<HttpHeader> it = mHeaders.iterator(); it.hasNext(); ) {
                if (it.next().getName().equalsIgnoreCase(name)) {
                    it.remove();
                }
            }
            return this;
        }

        public Builder setTag(Object tag) {
            mTag = tag;
            return this;
        }

        public HttpRpcRequest build() {
            // The url is the only required field, and its format is not checked here.
            if (mUrl == null) {
                throw new IllegalStateException("url == null");
            }
            return new HttpRpcRequest(this);
        }
    }
}
