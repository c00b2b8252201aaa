// Stand-in for ExoPlayer (com.google.android.exoplayer2, an AAR Maven cannot use): the media cache folder and its evictor.
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;

public final class SimpleCache {
    final File cacheDir;
    final LeastRecentlyUsedCacheEvictor evictor;

    /**
     * Creates and locks nothing, unlike ExoPlayer.
     */
    public SimpleCache(File cacheDir, LeastRecentlyUsedCacheEvictor evictor) {
        this.cacheDir = cacheDir;
        this.evictor = evictor;
    }
}
