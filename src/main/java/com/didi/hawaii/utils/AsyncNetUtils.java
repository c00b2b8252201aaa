package com.didi.hawaii.utils;

import com.didi.hawaii.log.HWThreadPool;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Plain HTTP GET/POST on a worker thread; the callback runs on that thread. The returned object
 * is the request handle (its connection once opened).
 */
public final class AsyncNetUtils {

    public static final int NO_NEED_SET_CONNECTIME = -1;

    private static final int NET_REQUEST_MAP_SIZE = 20;

    /** The recent requests: url to the time (ms) it was sent, the last 20. */
    public static final Map<String, Long> netRequestMap = Collections.synchronizedMap(new LinkedHashMap<String, Long>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Long> eldest) {
            return size() > NET_REQUEST_MAP_SIZE;
        }
    });

    public interface Callback {
        void onSuccess(byte[] data);

        void onFailed(int code, Exception e);
    }

    private AsyncNetUtils() {
    }

    public static Object doGet(String url, Callback callback) {
        return doGet(url, callback, NO_NEED_SET_CONNECTIME);
    }

    public static Object doGet(final String url, final Callback callback, final int connectTimeout) {
        final Object[] handle = new Object[1];
        HWThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                request(url, null, callback, connectTimeout, handle);
            }
        });
        return handle;
    }

    public static Object doPost(final String url, final byte[] body, final Callback callback) {
        final Object[] handle = new Object[1];
        HWThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                request(url, body == null ? new byte[0] : body, callback, NO_NEED_SET_CONNECTIME, handle);
            }
        });
        return handle;
    }

    /** A POST with these request headers. */
    public static Object doPost(final String url, final byte[] body, final Callback callback, final Map<String, String> headers) {
        final Object[] handle = new Object[1];
        HWThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                request(url, body == null ? new byte[0] : body, callback, NO_NEED_SET_CONNECTIME, handle, headers);
            }
        });
        return handle;
    }

    /** With inCurrentThread the request runs on the calling thread (already a worker). */
    public static Object doPost(final String url, final byte[] body, final Callback callback, boolean inCurrentThread) {
        if (!inCurrentThread) {
            return doPost(url, body, callback);
        }
        Object[] handle = new Object[1];
        request(url, body == null ? new byte[0] : body, callback, NO_NEED_SET_CONNECTIME, handle);
        return handle;
    }

    /** Stops the request of this handle (as doGet/doPost returned it). */
    public static void cancel(Object handle) {
        if (handle instanceof Object[]) {
            Object[] h = (Object[]) handle;
            if (h.length > 0 && h[0] instanceof HttpURLConnection) {
                ((HttpURLConnection) h[0]).disconnect();
            }
        }
    }

    private static void request(String url, byte[] body, Callback callback, int connectTimeout, Object[] handle) {
        request(url, body, callback, connectTimeout, handle, null);
    }

    private static void request(String url, byte[] body, Callback callback, int connectTimeout, Object[] handle,
                                Map<String, String> headers) {
        HttpURLConnection conn = null;
        netRequestMap.put(url, System.currentTimeMillis());
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            handle[0] = conn;
            if (connectTimeout > 0) {
                conn.setConnectTimeout(connectTimeout);
            }
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                if (callback != null) {
                    callback.onFailed(code, new Exception("http code " + code));
                }
                return;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                bytes.write(buf, 0, n);
            }
            in.close();
            if (callback != null) {
                callback.onSuccess(bytes.toByteArray());
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailed(-1, e);
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
