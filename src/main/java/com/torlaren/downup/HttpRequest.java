/*
 * Describes one HTTP request of a transfer: the TransRequest it serves, its URL and its header
 * list, plus the HttpWrapper that runs it. The runner is stored with setHook so that abort can
 * reach the live connection; before a hook is set, abort does nothing.
 */
package com.torlaren.downup;

import android.util.Pair;

import com.torlaren.downup.trans.TransRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 一次传输的 HTTP 请求：所属的传输任务、地址与头部；执行它的 {@link HttpWrapper} 记为 hook，以便中止。
 */
public class HttpRequest {

    private final TransRequest mTransInfo;

    private final String mUrl;

    /**
     * Headers keep the order they were added in, and duplicate names are kept.
     */
    private final List<Pair<String, String>> mHeaders = new ArrayList<>();

    private HttpWrapper mHook;

    public HttpRequest(TransRequest transInfo, String url) {
        mTransInfo = transInfo;
        mUrl = url;
    }

    public TransRequest getTransInfo() {
        return mTransInfo;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * Delegates to the transfer task, so the request needs a non-null TransRequest.
     */
    public boolean isUpload() {
        return mTransInfo.isUpload();
    }

    public void addHeader(String name, String value) {
        mHeaders.add(Pair.create(name, value));
    }

    public List<Pair<String, String>> getHeaders() {
        // Read-only view; headers added later show through it.
        return Collections.unmodifiableList(mHeaders);
    }

    public void setHook(HttpWrapper hook) {
        mHook = hook;
    }

    public HttpWrapper getHook() {
        return mHook;
    }

    /** 中止正在进行的连接。 */
    public void abort() {
        // Read once into a local so the null check and the call use the same hook.
        HttpWrapper hook = mHook;
        if (hook != null) {
            hook.abort();
        }
    }
}
