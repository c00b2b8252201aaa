package com.didi.hawaii.utils;

import java.io.Closeable;
import java.io.IOException;

final class IO {

    private IO() {
    }

    static void safeClose(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
