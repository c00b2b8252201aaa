// Stand-in for ExoPlayer (com.google.android.exoplayer2, an AAR Maven cannot use): the cache evictor, keeping its size limit.
package com.google.android.exoplayer2.upstream.cache;

public final class LeastRecentlyUsedCacheEvictor {
    final long maxBytes;

    public LeastRecentlyUsedCacheEvictor(long maxBytes) {
        this.maxBytes = maxBytes;
    }
}
