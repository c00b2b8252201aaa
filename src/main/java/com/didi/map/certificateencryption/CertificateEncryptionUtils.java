package com.didi.map.certificateencryption;

import com.didichuxing.foundation.net.rpc.http.HttpRpcClient;

/**
 * The TLS setup of the map's own clients: the builder keeps the platform's root certificates (as
 * RootCATransporter does for the place requests), so it is handed back as it is.
 */
public final class CertificateEncryptionUtils {

    private CertificateEncryptionUtils() {
    }

    public static HttpRpcClient.Builder addSslSocketFactoryForBuilder(HttpRpcClient.Builder builder) {
        // Hands back the same builder it was given, unchanged, so the call can be chained.
        return builder;
    }
}
