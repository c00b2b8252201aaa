/*
 * Adds tracing query parameters to a URL. appendCommonParam sets a fixed caller_id, a span_id and
 * a log_id. The log_id joins two more independently generated session IDs, so all three IDs
 * differ.
 */
package com.didi.map.hawaii;

import android.content.Context;
import android.net.Uri;

import com.didi.hawaii.utils.MD5;
import com.didi.hawaii.utils.StringUtil;

public class Utils {
    private static long seed = System.currentTimeMillis();

    /**
     * An empty URL returns null. A null context makes every generated ID empty, so span_id and
     * log_id are added with empty values.
     */
    public static String appendCommonParam(String url, Context activityContext) {
        if (StringUtil.isEmpty(url)) {
            return null;
        }

        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        builder.appendQueryParameter("caller_id", "android.sdk");
        builder.appendQueryParameter("span_id", gengerateSessionId(activityContext));
        builder.appendQueryParameter("log_id", gengerateSessionId(activityContext) + gengerateSessionId(activityContext));

        return builder.build().toString();
    }

    /**
     * The context is only checked for null. The ID is the last 6 digits of the current millisecond
     * time followed by a random integer from 100000 to 999999, hashed with MD5. For example, a
     * time ending in 123456 and a random 583201 hash "123456583201".
     */
    private static String gengerateSessionId(Context context) {
        if (context == null) {
            return "";
        }
        StringBuilder sbSessionID = new StringBuilder(12);
        String strStamp = Long.toString(System.currentTimeMillis());
        int length = strStamp.length();
        sbSessionID.append(strStamp.substring(length - 6, length)).append((int)((Math.random() * 9.0D + 1.0D) * 100000.0D));
        return MD5.toMD5(sbSessionID.toString());
    }

}
