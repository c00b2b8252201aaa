// Stand-in for ExoPlayer (com.google.android.exoplayer2, an AAR Maven cannot use): where media bytes come from; Android's MediaPlayer reads the URI for the stand-in player, so a
// factory only records the configuration callers give it.
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {
    }
}
