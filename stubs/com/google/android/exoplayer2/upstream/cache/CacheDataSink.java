// Stand-in for ExoPlayer (com.google.android.exoplayer2, an AAR Maven cannot use): the cache writer's configuration.
package com.google.android.exoplayer2.upstream.cache;

public final class CacheDataSink {
    private CacheDataSink() {
    }

    public static final class Factory {
        SimpleCache cache;
        long fragmentSize;

        public Factory setCache(SimpleCache cache) {
            this.cache = cache;
            return this;
        }

        public Factory setFragmentSize(long fragmentSize) {
            this.fragmentSize = fragmentSize;
            return this;
        }
    }
}
