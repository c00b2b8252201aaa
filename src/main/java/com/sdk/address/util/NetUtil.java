/*
 * Decides whether a failure came from the network by looking only at the text of its cause.
 */
package com.sdk.address.util;

import android.text.TextUtils;

public class NetUtil {

    public static boolean isNetException(Throwable e){
        // Only the cause is inspected, never e itself; a match is by substring of the cause's
        // toString, so a subclass whose name contains one of the three names also counts.
        if (e != null && e.getCause() != null) {
            String cause = e.getCause().toString();
            if (TextUtils.isEmpty(cause)) {
                return false;
            }
            if (cause.contains("ConnectException") || cause.contains("SocketTimeoutException")
                    || cause.contains("UnknownHostException")) {
                return true;
            }
        }

        return false;
    }
}
