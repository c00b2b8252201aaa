/*
 * Builds an image URL that requests a fixed-size resize by appending a query to the base URL, and
 * returns an empty string for an empty base URL.
 */
package com.sdk.address.util;

import com.didi.sdk.util.TextUtil;

public class UrlUtil {

    /**
     * The weight argument becomes the w_ value: weight 100 and height 50 give
     * base?x-s3-process=image/resize,m_fixed,w_100,h_50.
     */
    public static String getGiftUrl(String giftUrl, int weight, int height) {

        if (TextUtil.isEmpty(giftUrl)) {
            return "";
        }

        StringBuilder urlStr = new StringBuilder(giftUrl);
        urlStr.append("?");
        urlStr.append("x-s3-process=image/resize,m_fixed,w_");
        urlStr.append(weight);
        urlStr.append(",h_");
        urlStr.append(height);
        return urlStr.toString();
    }
}
