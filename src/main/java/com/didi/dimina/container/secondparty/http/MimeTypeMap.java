/*
 * Resolves a MIME type for a URL from the extension that Android's webkit MimeTypeMap extracts
 * from it. The platform's table is checked first, and the static table filled in the class
 * initializer is used only for extensions the platform does not know.
 */
package com.didi.dimina.container.secondparty.http;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * MimeType映射表
 */
class MimeTypeMap {

    private static final Map<String, String> extensionToMimeTypeMap = new HashMap<>();

    static {
        add("png", "image/png");
        add("jpeg", "image/jpeg");
        add("jpg", "image/jpeg");
        add("jfif", "image/jpeg");
        add("gif", "image/gif");
        add("css", "text/css");
        add("js", "application/javascript");
        add("html", "text/html");
        add("htm", "text/html");
        add("svg", "image/svg+xml");
        add("webp", "image/webp");
        add("webm", "video/webm");
    }

    static String getMimeTypeFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String extension = android.webkit.MimeTypeMap.getFileExtensionFromUrl(url);
        if (android.webkit.MimeTypeMap.getSingleton().hasExtension(extension)) {
            return android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        } else {
            // Used only when the platform has no entry: for example, if it lacks "jfif",
            // "photo.jfif" still gives "image/jpeg", while an extension in neither table gives
            // null, as an empty URL does.
            return extensionToMimeTypeMap.get(extension);
        }
    }

    private static void add(String extension, String type) {
        extensionToMimeTypeMap.put(extension, type);
    }
}
