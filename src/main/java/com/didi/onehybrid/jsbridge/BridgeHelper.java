/*
 * Turns a bridge protocol URL sent from JavaScript into an InvokeMessage, and injects a JavaScript
 * asset into a WebView. parseInvokeMessage reads the module, method and arguments query parameters
 * and tags the call with a random 11-character trace id. webViewLoadLocalJs reads the asset
 * through assetFileToString and loads its text as a javascript: URL.
 */
package com.didi.onehybrid.jsbridge;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.didi.onehybrid.util.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class BridgeHelper {


    /**
     * Returns null for a null or empty protocol. A query parameter that is absent leaves the
     * matching field null.
     */
    public static InvokeMessage parseInvokeMessage(String protocol) {
        if (TextUtils.isEmpty(protocol)) {
            return null;
        }
        Uri uri = Uri.parse(protocol);
        InvokeMessage invokeMessage = new InvokeMessage();
        invokeMessage.setTraceId(Util.generateRandomString(11));
        invokeMessage.setModuleName(uri.getQueryParameter("module"));
        invokeMessage.setFunctionName(uri.getQueryParameter("method"));
        invokeMessage.setArgs(uri.getQueryParameter("arguments"));
        invokeMessage.setOrgProtocol(protocol);
        return invokeMessage;
    }

    public static void webViewLoadLocalJs(WebView webView, String url) {
        String first = "javascript:";
        // The whole asset text follows the javascript: prefix, so the WebView runs it in the
        // current page.
        webView.loadUrl(first + assetFileToString(webView.getContext(), url));
    }

    public static String assetFileToString(Context context, String urlString) {

        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(urlString);

        } catch (IOException e) {
            e.printStackTrace();
        }

        // If the asset cannot be opened, the stream stays null and the result is the empty string.
        return inputStreamToString(inputStream);
    }

    private static String inputStreamToString(InputStream inputStream) {
        if (inputStream == null) {
            return "";
        }
        try {
            BufferedReader inputReader = new BufferedReader(new InputStreamReader(
                    inputStream));
            String inputStr;
            StringBuilder builder = new StringBuilder();
            // Every line gets a newline appended, so a file holding the lines "a" and "b" returns
            // "a\nb\n" even if its last line had no newline.
            do {
                inputStr = inputReader.readLine();
                if (inputStr != null) {
                    builder.append(inputStr).append("\n");
                }

            } while (inputStr != null);
            inputReader.close();
            inputStream.close();

            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
        }
        return null;
    }

}
