/*
 * One shared OkHttpClient performs the tool box's blocking HTTP downloads.
 */
package com.didi.dimina.starbox.util;

import java.io.File;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * The tool box's HTTP calls.
 */
public class DHttpUtil {
    private static final OkHttpClient sClient = new OkHttpClient();

    /** Downloads {@code url} into {@code file}; throws on a failed request or reply. */
    public static void download(String url, File file) throws IOException {
        Request request = new Request.Builder().url(url).build();
        // execute blocks the calling thread, so callers must stay off the main thread;
        // try-with-resources closes the response and its body on every path.
        try (Response response = sClient.newCall(request).execute()) {
            // Any non-2xx status ends the call with an IOException carrying that code, before the
            // file is touched.
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("download failed: " + response.code());
            }
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                // writeAll streams the body into the file instead of loading it all into memory;
                // an existing file is overwritten.
                sink.writeAll(response.body().source());
            }
        }
    }
}
