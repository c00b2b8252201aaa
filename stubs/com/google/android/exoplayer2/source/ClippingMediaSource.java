// Stand-in for ExoPlayer (com.google.android.exoplayer2, an AAR Maven cannot use): a source played from startPositionUs to endPositionUs only.
package com.google.android.exoplayer2.source;

public final class ClippingMediaSource extends BaseMediaSource {
    public ClippingMediaSource(BaseMediaSource mediaSource, long startPositionUs, long endPositionUs) {
        super(mediaSource.mediaItem, mediaSource.startUs + startPositionUs, mediaSource.startUs + endPositionUs);
    }
}
