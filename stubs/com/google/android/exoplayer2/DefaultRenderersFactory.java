// Stand-in for ExoPlayer (com.google.android.exoplayer2, an AAR Maven cannot use): the renderers; Android's MediaPlayer renders for the stand-in player.
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory {
    public DefaultRenderersFactory(Context context) {
    }
}
