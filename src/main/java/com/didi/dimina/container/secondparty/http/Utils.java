/*
 * Static helpers for the HTTP layer. Two of them build request URLs by appending a query string,
 * taken either from a map they URL-encode or from an already encoded string, and the third copies
 * an input stream into a file.
 */
package com.didi.dimina.container.secondparty.http;

import android.text.TextUtils;

import com.didi.dimina.container.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

class Utils {

    /**
     * Returns url unchanged when params is null or empty.
     */
    static String getUrlWithParameters(String url, Map<String, Object> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder urlBuilder = new StringBuilder();

        //如果没有参数和&,用?
        urlBuilder.append(url);
        if (url.indexOf('&') > 0 || url.indexOf('?') > 0) {
            urlBuilder.append("&");
        } else {
            urlBuilder.append("?");
        }
        try {
            Iterator<Map.Entry<String, Object>> entryIterator = params.entrySet().iterator();
            while (entryIterator.hasNext()) {
                Map.Entry<String, Object> entry = entryIterator.next();
                // Entries with a null value or an empty key are skipped.
                if (null != entry.getValue() && !TextUtils.isEmpty(entry.getKey())) {
                    String key = URLEncoder.encode(entry.getKey(), "UTF-8");
                    String value = URLEncoder.encode(entry.getValue().toString(), "UTF-8");
                    urlBuilder.append(key).append("=").append(value).append("&");
                }
            }
            // Removes the trailing &. If every entry was skipped, this removes the separator
            // appended earlier instead, so the result equals url.
            urlBuilder.deleteCharAt(urlBuilder.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while encoding falls back to the URL without parameters.
            return url;
        }

        return urlBuilder.toString();
    }

    /**
     * 将已经encode的参数拼接到url后
     * @param url host和路径
     * @param urlParameterAfterEncode 用户传入的参数,经过encode
     * @return url的拼接,直接请求用
     */
    static String getUrlWithParametersForEncode(String url, String urlParameterAfterEncode) {
        if (TextUtils.isEmpty(urlParameterAfterEncode)) {
            return url;
        }

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(url);
        // Only ? is checked here: a?x=1 with y=2 gives a?x=1&y=2, and a with y=2 gives a?y=2.
        if (url.contains("?")) {
            urlBuilder.append("&");
            urlBuilder.append(urlParameterAfterEncode);
        } else {
            urlBuilder.append("?");
            urlBuilder.append(urlParameterAfterEncode);
        }

        LogUtil.iRelease("getUrlWithParametersForEncode", ">>>>>>>> request请求, encode编码, get最后结果:"
                + urlBuilder.toString());
        return urlBuilder.toString();
    }

    static boolean writeFile(InputStream inputStream, String fileName, String path) {
        byte[] buf = new byte[2048];

        File file = new File(path);


        try {
            // Parent directories are not created. A missing parent makes createNewFile throw, and
            // the method then returns false before the stream is read or closed.
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        BufferedInputStream bis = null;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bis = new BufferedInputStream(inputStream);
            int len;
            // Copies in 2048-byte chunks until read returns -1.
            while ((len = bis.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();

            return true;
        } catch (Exception e) {
            // A failed copy deletes the partial file.
            file.delete();
            return false;
        } finally {
            // Once the copy is attempted, the caller's input stream is closed on both success and
            // failure, and errors while closing are ignored.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (fos != null) {
                    fos.close();
                }

                if (bis != null) {
                    bis.close();
                }
            } catch (IOException e) {
            }
        }
    }
}
