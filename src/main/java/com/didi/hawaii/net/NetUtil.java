package com.didi.hawaii.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/** Plain HTTP GET/POST on the calling thread (a worker); a reply other than 200 throws. */
public final class NetUtil {

    /** The body of a reply. */
    public static class NetResponse {
        public byte[] bytResponse;
    }

    private NetUtil() {
    }

    public static NetResponse doGet(String url) throws Exception {
        return request(url, null, null);
    }

    public static NetResponse doPost(String url, byte[] body) throws Exception {
        return request(url, body == null ? new byte[0] : body, null);
    }

    public static NetResponse doPost(String url, byte[] body, Map<String, String> headers) throws Exception {
        return request(url, body == null ? new byte[0] : body, headers);
    }

    private static NetResponse request(String url, byte[] body, Map<String, String> headers) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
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
                throw new Exception("http code " + code);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    bytes.write(buf, 0, n);
                }
            }
            NetResponse response = new NetResponse();
            response.bytResponse = bytes.toByteArray();
            return response;
        } finally {
            conn.disconnect();
        }
    }
}
