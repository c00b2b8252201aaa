// Stand-in for ExoPlayer (com.google.android.exoplayer2, an AAR Maven cannot use): the error a failed playback reports.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
    ExoPlaybackException(String message, Throwable cause) {
        super(message, cause);
    }
}
