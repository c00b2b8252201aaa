// Stand-in for ExoPlayer (com.google.android.exoplayer2, an AAR Maven cannot use): a media source: the item to play and, when clipped, its start and end.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.MediaItem;

public abstract class BaseMediaSource {
    final MediaItem mediaItem;
    final long startUs;
    final long endUs;

    BaseMediaSource(MediaItem mediaItem, long startUs, long endUs) {
        this.mediaItem = mediaItem;
        this.startUs = startUs;
        this.endUs = endUs;
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }

    public long getStartUs() {
        return startUs;
    }

    public long getEndUs() {
        return endUs;
    }
}
