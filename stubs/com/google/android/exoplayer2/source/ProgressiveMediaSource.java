// Stand-in for ExoPlayer (com.google.android.exoplayer2, an AAR Maven cannot use): a whole media file read through a data source factory.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.upstream.DataSource;

public final class ProgressiveMediaSource extends BaseMediaSource {
    private ProgressiveMediaSource(MediaItem mediaItem) {
        super(mediaItem, 0, Long.MIN_VALUE);
    }

    public static final class Factory {
        final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ProgressiveMediaSource createMediaSource(MediaItem mediaItem) {
            // The data source factory goes unused, unlike ExoPlayer.
            return new ProgressiveMediaSource(mediaItem);
        }
    }
}
