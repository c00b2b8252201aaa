/*
 * Immutable HTTP response holding the request it answers, protocol, status, reason, headers and an
 * optional entity, built only through its Builder. The header list is copied into an unmodifiable
 * list at build time. The entity is shared, so a response and any copy made through newBuilder
 * read the same body.
 */
package com.didichuxing.foundation.net.rpc.http;

import com.didichuxing.foundation.net.http.HttpEntity;
import com.didichuxing.foundation.net.http.HttpHeader;
import com.didichuxing.foundation.net.http.SimpleHttpHeader;
import com.didichuxing.foundation.rpc.RpcProtocol;
import com.didichuxing.foundation.rpc.RpcResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * HTTP RPC 响应。
 */
public class HttpRpcResponse implements RpcResponse, HttpRpcMessage {

    private final HttpRpcRequest mRequest;

    private final RpcProtocol mProtocol;

    /**
     * Stays -1 unless the builder was given a status.
     */
    private final int mStatus;

    private final String mReason;

    private final List<HttpHeader> mHeaders;

    private final HttpEntity mEntity;

    private HttpRpcResponse(Builder builder) {
        mRequest = builder.mRequest;
        mProtocol = builder.mProtocol;
        mStatus = builder.mStatus;
        mReason = builder.mReason;
        mHeaders = Collections.unmodifiableList(new ArrayList<HttpHeader>(builder.mHeaders));
        mEntity = builder.mEntity;
    }

    @Override
    public HttpRpcRequest getRequest() {
        return mRequest;
    }

    public RpcProtocol getProtocol() {
        return mProtocol;
    }

    public int getStatus() {
        return mStatus;
    }

    public String getReason() {
        return mReason;
    }

    @Override
    public List<HttpHeader> getHeaders() {
        return mHeaders;
    }

    @Override
    public String getHeader(String name) {
        // The first match that ignores case wins, so for repeated headers such as Set-Cookie only
        // the first value comes back; getHeaders lists them all.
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

    /**
     * @return 状态码在 [200, 300) 之间时为 true
     */
    @Override
    public boolean isSuccessful() {
        // For example, 204 counts as success, while 304, 404 and the default -1 do not.
        return mStatus >= 200 && mStatus < 300;
    }

    /**
     * @return 响应实体
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T getContent() throws IOException {
        // Returns the entity itself; the cast is unchecked, so asking for any type other than the
        // entity's own fails with ClassCastException where the result is assigned.
        return (T) mEntity;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    @Override
    public String toString() {
        // With an HttpRpcProtocol this reads like "http/1.1 200 OK".
        return mProtocol + " " + mStatus + " " + mReason;
    }

    /**
     * HTTP RPC 响应构造器。
     */
    public static class Builder implements RpcResponse.Builder {

        private HttpRpcRequest mRequest;

        /**
         * HTTP/1.1 unless setProtocol replaces it.
         */
        private RpcProtocol mProtocol = HttpRpcProtocol.HTTP_1_1;

        private int mStatus = -1;

        private String mReason;

        private final List<HttpHeader> mHeaders = new ArrayList<HttpHeader>();

        private HttpEntity mEntity;

        public Builder() {
        }

        /**
         * Copies every field and shares the entity, so a rebuilt response can change its status or
         * headers and keep the same body.
         */
        Builder(HttpRpcResponse response) {
            mRequest = response.mRequest;
            mProtocol = response.mProtocol;
            mStatus = response.mStatus;
            mReason = response.mReason;
            mHeaders.addAll(response.mHeaders);
            mEntity = response.mEntity;
        }

        public Builder setRequest(HttpRpcRequest request) {
            mRequest = request;
            return this;
        }

        public Builder setProtocol(RpcProtocol protocol) {
            mProtocol = protocol;
            return this;
        }

        public Builder setStatus(int status) {
            mStatus = status;
            return this;
        }

        public Builder setReason(String reason) {
            mReason = reason;
            return this;
        }

        public Builder addHeader(String name, String value) {
            mHeaders.add(new SimpleHttpHeader(name, value));
            return this;
        }

        public Builder addHeaders(List<? extends HttpHeader> headers) {
            if (headers != null) {
                mHeaders.addAll(headers);
            }
            return this;
        }

        public Builder setEntity(HttpEntity entity) {
            mEntity = entity;
            return this;
        }

        public HttpRpcResponse build() {
            // Nothing is checked here; a request, reason or entity that was never set stays null.
            return new HttpRpcResponse(this);
        }
    }
}
