// Stand-in for ExoPlayer (com.google.android.exoplayer2, an AAR Maven cannot use): buffering control; Android's MediaPlayer buffers for the stand-in player.
package com.google.android.exoplayer2;

public class DefaultLoadControl {
}
