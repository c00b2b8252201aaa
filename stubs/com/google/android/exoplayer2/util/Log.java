// Stand-in for ExoPlayer (com.google.android.exoplayer2, an AAR Maven cannot use): log helpers.
package com.google.android.exoplayer2.util;

import androidx.annotation.Nullable;

public final class Log {
    private Log() {
    }

    @Nullable
    public static String getThrowableString(@Nullable Throwable throwable) {
        return throwable == null ? null : android.util.Log.getStackTraceString(throwable);
    }
}
