// Stand-in for ExoPlayer (com.google.android.exoplayer2, an AAR Maven cannot use): the analytics collector; the stand-in collects nothing.
package com.google.android.exoplayer2.analytics;

import com.google.android.exoplayer2.util.Clock;

public class AnalyticsCollector {
    public AnalyticsCollector(Clock clock) {
    }
}
