/*
 * Classifies a throwable as a network failure by looking only at its direct cause. The cause's
 * toString is matched against connection, timeout, unknown-host and SSL exception names. A null
 * throwable, a null cause, or any other text returns false. Because toString includes the message,
 * a match anywhere in the message text also counts.
 */
package com.sdk.poibase.util;

import android.text.TextUtils;

public class NetUtils {

    public static boolean isNetException(Throwable e) {

        boolean isNetException = false;

        if (e != null) {
            Throwable throwable = e.getCause();
            if (throwable != null) {
                String errorMsg = throwable.toString();
                if (!TextUtils.isEmpty(errorMsg)) {
                    if (errorMsg.contains("ConnectException")) {
                        isNetException = true;
                    } else if (errorMsg.contains("SocketTimeoutException")) {
                        isNetException = true;
                    } else if (errorMsg.contains("UnknownHostException")) {
                        isNetException = true;
                    } else if (errorMsg.contains("SSLException")) {
                        isNetException = true;
                    }
                }
            }
        }

        return isNetException;
    }
}
