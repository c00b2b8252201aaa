// Stand-in for ExoPlayer (com.google.android.exoplayer2, an AAR Maven cannot use): the media's
// timeline, handed to listeners when the duration becomes known.
package com.google.android.exoplayer2;

public class Timeline {
    Timeline() {
    }
}
