/*
 * Wraps an HttpURLConnection that must be set with setHttpUrlConncontion before any getter;
 * status, headers and streams are read straight from it, and close disconnects it.
 */
package com.torlaren.downup;

import android.util.Pair;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * 一次传输的 HTTP 应答，读自 HttpURLConnection。
 */
public class HttpResp {

    private HttpURLConnection mConnection;

    public void setHttpUrlConncontion(HttpURLConnection connection) {
        mConnection = connection;
    }

    public int getStatusCode() throws IOException {
        // Throws NullPointerException if no connection was set yet.
        return mConnection.getResponseCode();
    }

    /** @return 该名称的第一个头部（名称, 值），没有时为 null */
    public Pair<String, String> getFirstHeader(String name) {
        String value = mConnection.getHeaderField(name);
        // The returned pair reuses the name as the caller passed it.
        return value == null ? null : Pair.create(name, value);
    }

    public InputStream getInputStream() throws IOException {
        return mConnection.getInputStream();
    }

    public OutputStream getOutputStream() throws IOException {
        return mConnection.getOutputStream();
    }

    public void close() {
        // close on a response whose connection was never set does nothing.
        if (mConnection != null) {
            mConnection.disconnect();
        }
    }
}
