// Stand-in for ExoPlayer (com.google.android.exoplayer2, an AAR Maven cannot use): the caching data source's configuration.
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.upstream.DataSource;

public final class CacheDataSource {
    public static final int FLAG_BLOCK_ON_CACHE = 1;

    private CacheDataSource() {
    }

    /**
     * This only stores the settings and has no createDataSource(), unlike ExoPlayer's factory,
     * which builds data sources that read and write the cache.
     */
    public static final class Factory implements DataSource.Factory {
        SimpleCache cache;
        DataSource.Factory upstream;
        DataSource.Factory cacheRead;
        CacheDataSink.Factory cacheWrite;
        int flags;

        public Factory setCache(SimpleCache cache) {
            this.cache = cache;
            return this;
        }

        public Factory setUpstreamDataSourceFactory(DataSource.Factory upstream) {
            this.upstream = upstream;
            return this;
        }

        public Factory setCacheReadDataSourceFactory(DataSource.Factory cacheRead) {
            this.cacheRead = cacheRead;
            return this;
        }

        public Factory setCacheWriteDataSinkFactory(CacheDataSink.Factory cacheWrite) {
            this.cacheWrite = cacheWrite;
            return this;
        }

        public Factory setFlags(int flags) {
            this.flags = flags;
            return this;
        }
    }
}
