// Stand-in for ExoPlayer (com.google.android.exoplayer2, an AAR Maven cannot use): the clock the player reads.
package com.google.android.exoplayer2.util;

import android.os.SystemClock;

public interface Clock {
    Clock DEFAULT = SystemClock::elapsedRealtime;

    long elapsedRealtime();
}
