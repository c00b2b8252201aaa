// Stand-in for ExoPlayer (com.google.android.exoplayer2, an AAR Maven cannot use): track selection; Android's MediaPlayer picks the tracks for the stand-in player.
package com.google.android.exoplayer2.trackselection;

import android.content.Context;

public class DefaultTrackSelector {
    public DefaultTrackSelector(Context context) {
    }
}
