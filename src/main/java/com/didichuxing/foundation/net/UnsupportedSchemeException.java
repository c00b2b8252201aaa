/*
 * Unchecked exception for a URL scheme that nothing handles; it keeps the scheme and also puts it
 * in the message.
 */
package com.didichuxing.foundation.net;

/**
 * 不被支持的 URL 协议。
 */
public class UnsupportedSchemeException extends RuntimeException {

    private final String mScheme;

    public UnsupportedSchemeException(String scheme) {
        super("Unsupported scheme: " + scheme);
        mScheme = scheme;
    }

    public String getScheme() {
        return mScheme;
    }
}
