/*
 * Lists the HTTP protocol versions with their lowercase identifiers such as "h2", and turns an
 * identifier back into a constant.
 */
package fensalia;

import java.io.IOException;

/**
 * HTTP 协议版本（okhttp3 3.x 接口）。
 */
public enum Protocol {
    HTTP_1_0("http/1.0"),
    HTTP_1_1("http/1.1"),
    SPDY_3("spdy/3.1"),
    HTTP_2("h2");

    private final String protocol;

    Protocol(String protocol) {
        this.protocol = protocol;
    }

    public static Protocol get(String protocol) throws IOException {
        // Exact, case-sensitive match; "HTTP/1.1" or null finds nothing and throws IOException.
        for (Protocol p : values()) {
            if (p.protocol.equals(protocol)) {
                return p;
            }
        }
        throw new IOException("Unexpected protocol: " + protocol);
    }

    @Override
    public String toString() {
        return protocol;
    }
}
